package eu.ixvara.arduinorc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
