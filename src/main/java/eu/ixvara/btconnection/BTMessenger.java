/*
 * Writes a command's bytes through the shared chat service while it is connected. Otherwise it
 * opens LocateDeviceActivity and the command is not sent.
 */
package eu.ixvara.btconnection;

import android.content.Context;
import android.content.Intent;

/**
 * Sends commands over the connection, or opens the connection screen while there is none.
 */
public class BTMessenger {

	private final BluetoothChatService chatService;

	public BTMessenger(BluetoothChatService chatService) {
		this.chatService = chatService;
	}

	public void sendMessage(String message, Context context) {
		if (chatService.isConnected()) {
			// getBytes uses the platform default charset, so each ASCII command letter is sent as
			// one byte.
			chatService.write(message.getBytes());
		} else {
			context.startActivity(new Intent(context, LocateDeviceActivity.class));
		}
	}
}
