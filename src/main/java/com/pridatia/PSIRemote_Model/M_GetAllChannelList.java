package com.pridatia.PSIRemote_Model;

import java.util.List;

/**
 * GetAllChannelList response as the satellite channel grid reads it (band_type request).
 * channel_ascii_code is the channel number the box is sent.
 */
public class M_GetAllChannelList {

    private boolean status;
    private String result_code;
    private int totals;
    private List<ChannelsBean> channels;

    public boolean isStatus() {
        return status;
    }

    public String getResult_code() {
        return result_code;
    }

    public int getTotals() {
        return totals;
    }

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public static class ChannelsBean {

        private int channel_id;
        private String channel_name;
        private String channel_logo;
        private String channel_ascii_code;

        public int getChannel_id() {
            return channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public String getChannel_logo() {
            return channel_logo;
        }

        public String getChannel_ascii_code() {
            return channel_ascii_code;
        }
    }
}
