/*
 * Holds the reply to a category video-list request as plain fields: a success flag, a result code
 * and description, and a list of video entries, each of which nests one owner record. No method
 * does more than read or write its own field, so nothing here checks or converts values. Until a
 * setter runs, the boolean reads false, int fields read 0, and every reference, including the
 * list, reads null. Callers should test the list for null or empty before iterating it.
 */
package com.pridatia.PSIRemote_Model;

import java.util.List;

public class M_VODGetVodByCategoryId {

    private boolean status;
    private String result_code;
    private String result_desc;
    /**
     * Stored and returned as the same reference, so changes made to the list returned by
     * getVodList show up in this object too.
     */
    private List<VodListBean> VodList;


    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getResult_desc() {
        return result_desc;
    }

    public void setResult_desc(String result_desc) {
        this.result_desc = result_desc;
    }

    public List<VodListBean> getVodList() {
        return VodList;
    }

    public void setVodList(List<VodListBean> VodList) {
        this.VodList = VodList;
    }

    /**
     * One video in the list, with its category id, cover, name, description, episode flag, video
     * URL, view count and owner. An entry built without setters keeps 0 in its ints and null in
     * its strings and owner.
     */
    public static class VodListBean {

        private int vod_id;
        private int vod_categories_id;
        private String vod_cover;
        private String vod_name;
        private String vod_description;
        /**
         * Kept as an int, not a boolean, and no method here gives any value a meaning, so callers
         * compare the number themselves.
         */
        private int has_one_episode_status;
        private String video_url;
        private int vod_views;
        /**
         * Nested owner object that stays null until setVod_owner runs, so its fields must not be
         * read through getVod_owner without a null check.
         */
        private VodOwnerBean vod_owner;

        public int getVod_id() {
            return vod_id;
        }

        public void setVod_id(int vod_id) {
            this.vod_id = vod_id;
        }

        public int getVod_categories_id() {
            return vod_categories_id;
        }

        public void setVod_categories_id(int vod_categories_id) {
            this.vod_categories_id = vod_categories_id;
        }

        public String getVod_cover() {
            return vod_cover;
        }

        public void setVod_cover(String vod_cover) {
            this.vod_cover = vod_cover;
        }

        public String getVod_name() {
            return vod_name;
        }

        public void setVod_name(String vod_name) {
            this.vod_name = vod_name;
        }

        public String getVod_description() {
            return vod_description;
        }

        public void setVod_description(String vod_description) {
            this.vod_description = vod_description;
        }

        public int getHas_one_episode_status() {
            return has_one_episode_status;
        }

        public void setHas_one_episode_status(int has_one_episode_status) {
            this.has_one_episode_status = has_one_episode_status;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public int getVod_views() {
            return vod_views;
        }

        public void setVod_views(int vod_views) {
            this.vod_views = vod_views;
        }

        public VodOwnerBean getVod_owner() {
            return vod_owner;
        }

        public void setVod_owner(VodOwnerBean vod_owner) {
            this.vod_owner = vod_owner;
        }

        /**
         * Owner of one video, with a numeric id, a display name and a cover string, each stored
         * exactly as given.
         */
        public static class VodOwnerBean {

            private int vod_owner_id;
            private String vod_owner_name;
            private String vod_owner_cover;

            public int getVod_owner_id() {
                return vod_owner_id;
            }

            public void setVod_owner_id(int vod_owner_id) {
                this.vod_owner_id = vod_owner_id;
            }

            public String getVod_owner_name() {
                return vod_owner_name;
            }

            public void setVod_owner_name(String vod_owner_name) {
                this.vod_owner_name = vod_owner_name;
            }

            public String getVod_owner_cover() {
                return vod_owner_cover;
            }

            public void setVod_owner_cover(String vod_owner_cover) {
                this.vod_owner_cover = vod_owner_cover;
            }
        }
    }
}
