package com.pridatia.PSIRemote.Key;

/**
 * Single place the LINE channel id is kept; code that needs the id reads it from here.
 */
public class Line_Constants {

    // LINE channel id
    public static final String CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";
}
