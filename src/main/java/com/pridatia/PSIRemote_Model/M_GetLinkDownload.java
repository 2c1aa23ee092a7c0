package com.pridatia.PSIRemote_Model;

/**
 * Response of CheckDownloadLink. links is the single playlist address the server returns.
 */
public class M_GetLinkDownload {

    private boolean status;
    private String links;

    public boolean isStatus() {
        return status;
    }

    public String getLinks() {
        return links;
    }
}
