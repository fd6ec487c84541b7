/*
 * Owns one RFCOMM socket and its output stream. A non-null socket is the only sign of a
 * connection: connect replaces it, and a failed write drops it. Because of this, callers check
 * isConnected before they write.
 */
package eu.ixvara.btconnection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Holds the RFCOMM connection to the Arduino board.
 */
public class BluetoothChatService {

	private BluetoothSocket socket;
	private OutputStream outputStream;

	/**
	 * Drops the current connection and connects to the device; the connection stays down when
	 * this throws.
	 * */
	public synchronized void connect(BluetoothDevice device, UUID uuid) throws IOException {
		disconnect();
		BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(uuid);
		// connect blocks until the link is up or throws; the socket field is set only after it
		// succeeds, so a failure leaves isConnected false.
		newSocket.connect();
		outputStream = newSocket.getOutputStream();
		socket = newSocket;
	}

	public synchronized boolean isConnected() {
		return socket != null;
	}

	/**
	 * Writes the bytes to the board; a failed write drops the connection.
	 * */
	public synchronized void write(byte[] bytes) {
		try {
			outputStream.write(bytes);
		} catch (IOException e) {
			// After a failed write, isConnected is false, so the next BTMessenger send opens the
			// connection screen instead.
			disconnect();
		}
	}

	/**
	 * Called only from the synchronized connect and write, so it always runs while holding the
	 * lock.
	 */
	private void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
}
