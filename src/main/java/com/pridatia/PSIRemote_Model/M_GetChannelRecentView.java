package com.pridatia.PSIRemote_Model;

import java.util.List;

/**
 * Response of GetChannelRecentView. recentChannels is null when the response has no list.
 */
public class M_GetChannelRecentView {

    private boolean status;
    private List<RecentChannelsBean> recentChannels;

    public boolean isStatus() {
        return status;
    }

    public List<RecentChannelsBean> getRecentChannels() {
        return recentChannels;
    }

    public static class RecentChannelsBean {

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
