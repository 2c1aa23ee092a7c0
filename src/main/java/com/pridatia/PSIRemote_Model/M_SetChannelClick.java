package com.pridatia.PSIRemote_Model;

/**
 * Response of SetChannelClick. channelData is null when the response has none.
 */
public class M_SetChannelClick {

    private boolean status;
    private String result_code;
    private ChannelDataBean channelData;

    public boolean isStatus() {
        return status;
    }

    public String getResult_code() {
        return result_code;
    }

    public ChannelDataBean getChannelData() {
        return channelData;
    }

    public static class ChannelDataBean {

        private String channel_url;

        public String getChannel_url() {
            return channel_url;
        }
    }
}
