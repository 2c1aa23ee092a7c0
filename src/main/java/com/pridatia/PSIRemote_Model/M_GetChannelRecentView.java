package com.pridatia.PSIRemote_Model;

import java.util.List;

/**
 * Response of GetChannelRecentView: entries as in GetChannelHits. recentChannels is null when the
 * response has no list.
 */
public class M_GetChannelRecentView {

    private boolean status;
    private List<M_GetChannelHits.ChannelListBean> recentChannels;

    public boolean isStatus() {
        return status;
    }

    public List<M_GetChannelHits.ChannelListBean> getRecentChannels() {
        return recentChannels;
    }
}
