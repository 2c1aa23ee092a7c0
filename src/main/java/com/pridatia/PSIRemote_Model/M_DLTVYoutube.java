package com.pridatia.PSIRemote_Model;

/**
 * Channel entry of the DLTV YouTube list. Only the entry type is used, by AdapterDLTVyoutube.
 */
public class M_DLTVYoutube {

    public static class ChannelsBean {

        private String channel_name;
        private String channel_logo;

        public String getChannel_name() {
            return channel_name;
        }

        public String getChannel_logo() {
            return channel_logo;
        }
    }
}
