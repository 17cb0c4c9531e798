package com.galratia.batterytemperaturealarm;

/**
 * Collection of Strings to be used by various intents frequently throughout the application
 *
 *
 */
public final class Constants {

    /**
     * Values are package-qualified so they stay unique. Sender and receiver must use these
     * constants so the strings match exactly, including case.
     */
    public static final String BROADCAST_ACTION_TEMP = "com.galratia.batterytemperaturealarm.TEMP_ALARM";
    public static final String BROADCAST_ACTION_LEVEL = "com.galratia.batterytemperaturealarm.LEVEL_ALARM";
    public static final String TEMP_DATA  = "com.galratia.batterytemperaturealarm.TEMP";
    public static final String LEVEL_DATA = "com.galratia.batterytemperaturealarm.LEVEl";
    public static final String WHO_OPENED_ALARM = "com.galratia.batterytemperaturealarm.WHO_OPENED_ALARM";
}
