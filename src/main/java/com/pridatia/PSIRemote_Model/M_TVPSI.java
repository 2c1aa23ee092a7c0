package com.pridatia.PSIRemote_Model;

import java.util.List;

/**
 * GetAllChannelList response as the IPTV and TikTok screens read it (internet_tv request).
 * channels is null when the response has no list.
 */
public class M_TVPSI {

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
        private String channel_description;
        private String channel_logo;

        public int getChannel_id() {
            return channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public String getChannel_description() {
            return channel_description;
        }

        public String getChannel_logo() {
            return channel_logo;
        }
    }
}
