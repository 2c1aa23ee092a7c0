package com.pridatia.PSIRemote_Model;

import java.util.List;

/**
 * Response of GetChannelHits. channelList is null when the response has no list.
 */
public class M_GetChannelHits {

    private boolean status;
    private List<ChannelListBean> channelList;

    public boolean isStatus() {
        return status;
    }

    public List<ChannelListBean> getChannelList() {
        return channelList;
    }

    public static class ChannelListBean {

        private String channel_ascii_code;
        private String channel_name;
        private String channel_logo;

        public String getChannel_ascii_code() {
            return channel_ascii_code;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public String getChannel_logo() {
            return channel_logo;
        }
    }
}
