/*
 * Holds the reply to a single-video detail request: a success flag, a result code and description,
 * and one VodDataBean. The detail nests three levels below that: an owner, a list of seasons, and
 * inside each season a list of episodes with their own URL. A caller reaches an episode by going
 * through getVodData, then getVod_season, then getVod_season_episode. Every method only reads or
 * writes its own field, with no checks; unset ints read 0 and unset references, lists included,
 * read null. The owner and top-level fields match those of the category list reply, but the types
 * are separate nested classes, so an object of one cannot be passed where the other is expected.
 */
package com.pridatia.PSIRemote_Model;

import java.util.List;

public class M_VODGetVodDetail {

    private boolean status;
    /**
     * A single object, not a list, and null when never set, so check getVodData before calling its
     * getters.
     */
    private VodDataBean VodData;
    private String result_code;
    private String result_desc;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public VodDataBean getVodData() {
        return VodData;
    }

    public void setVodData(VodDataBean VodData) {
        this.VodData = VodData;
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

    /**
     * Full record for one video. It repeats the fields of a category list entry except
     * vod_categories_id and adds the season list.
     */
    public static class VodDataBean {

        private int vod_id;
        private String vod_cover;
        private String vod_name;
        private String vod_description;
        private int has_one_episode_status;
        /**
         * A video-level URL sits alongside per-episode URLs in the seasons, and nothing here
         * chooses between them; that choice is left to the caller.
         */
        private String video_url;
        private int vod_views;
        private VodOwnerBean vod_owner;
        /**
         * Seasons keep the order of the list as it was set, because this class never sorts them.
         */
        private List<VodSeasonBean> vod_season;

        public int getVod_id() {
            return vod_id;
        }

        public void setVod_id(int vod_id) {
            this.vod_id = vod_id;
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

        public List<VodSeasonBean> getVod_season() {
            return vod_season;
        }

        public void setVod_season(List<VodSeasonBean> vod_season) {
            this.vod_season = vod_season;
        }

        /**
         * Owner record with the same three fields as the one in the category list model, declared
         * again here as its own type.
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

        /**
         * One season, with an id, a name, a description and its episode list, which is null if it
         * was never set.
         */
        public static class VodSeasonBean {

            private int vod_season_id;
            private String vod_season_name;
            private String vod_season_description;
            private List<VodSeasonEpisodeBean> vod_season_episode;

            public int getVod_season_id() {
                return vod_season_id;
            }

            public void setVod_season_id(int vod_season_id) {
                this.vod_season_id = vod_season_id;
            }

            public String getVod_season_name() {
                return vod_season_name;
            }

            public void setVod_season_name(String vod_season_name) {
                this.vod_season_name = vod_season_name;
            }

            public String getVod_season_description() {
                return vod_season_description;
            }

            public void setVod_season_description(String vod_season_description) {
                this.vod_season_description = vod_season_description;
            }

            public List<VodSeasonEpisodeBean> getVod_season_episode() {
                return vod_season_episode;
            }

            public void setVod_season_episode(List<VodSeasonEpisodeBean> vod_season_episode) {
                this.vod_season_episode = vod_season_episode;
            }

            /**
             * One episode. Its URL is in vod_video_url, which has a different name from video_url
             * on VodDataBean, so code that handles both must call getVod_video_url here and
             * getVideo_url there.
             */
            public static class VodSeasonEpisodeBean {

                /**
                 * The id is an int, so an episode with no id set reads 0.
                 */
                private int vod_episode_id;
                private String vod_episode_name;
                private String vod_episode_description;
                private String vod_video_url;

                public int getVod_episode_id() {
                    return vod_episode_id;
                }

                public void setVod_episode_id(int vod_episode_id) {
                    this.vod_episode_id = vod_episode_id;
                }

                public String getVod_episode_name() {
                    return vod_episode_name;
                }

                public void setVod_episode_name(String vod_episode_name) {
                    this.vod_episode_name = vod_episode_name;
                }

                public String getVod_episode_description() {
                    return vod_episode_description;
                }

                public void setVod_episode_description(String vod_episode_description) {
                    this.vod_episode_description = vod_episode_description;
                }

                public String getVod_video_url() {
                    return vod_video_url;
                }

                public void setVod_video_url(String vod_video_url) {
                    this.vod_video_url = vod_video_url;
                }
            }
        }
    }
}
