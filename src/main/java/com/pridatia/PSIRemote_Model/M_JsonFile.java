package com.pridatia.PSIRemote_Model;

import java.util.List;

/**
 * A downloaded playlist file: its channels are imported into the stream links.
 */
public class M_JsonFile {

    private int totals;
    private List<ChannelsBean> channels;

    public int getTotals() {
        return totals;
    }

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public static class ChannelsBean {

        private String channel_url;
        private String channel_name;

        public String getChannel_url() {
            return channel_url;
        }

        public String getChannel_name() {
            return channel_name;
        }
    }
}
