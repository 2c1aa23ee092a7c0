package com.pridatia.PSIRemote_Model;

/**
 * Response of GetChannelAdvertisementMobilePopup. Only the status is read.
 */
public class M_GetChannelAdvertisementMobilePopup {

    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
