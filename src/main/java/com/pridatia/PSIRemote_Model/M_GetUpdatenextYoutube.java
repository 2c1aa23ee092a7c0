package com.pridatia.PSIRemote_Model;

/**
 * Response of the YouTube script request. result holds the script's source, run in the YouTube
 * browser.
 */
public class M_GetUpdatenextYoutube {

    private String result;

    public String getResult() {
        return result;
    }
}
