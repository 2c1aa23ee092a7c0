/*
 * Decodes JSON text into a tree of plain Java objects with Gson: the root holds a status code, a
 * more-results flag and a list of items, and each item nests video, author, music, stats, duet,
 * author-stats, challenge and text-extra objects. Every class here has a static objectFromData
 * that builds a new Gson and parses a string into that class alone, so a full response or a single
 * fragment can be decoded. Gson fills the private fields by reflection from keys spelled exactly
 * like the field names, without calling setters. Unknown keys are skipped and absent ones leave
 * fields at 0, false or null.
 */
package com.pridatia.PSIRemote_Model;

import com.google.gson.Gson;

import java.util.List;

/**
 * Root of the parsed tree; its three fields match the top-level keys statusCode, hasMore and
 * itemList.
 */
public class M_Tiktok {

    /**
     * Stays 0 when the key is missing, which cannot be told apart from an explicit 0 in the JSON.
     */
    private int statusCode;
    /**
     * A missing key or a JSON null both leave this primitive at false, since Gson does not assign
     * null to a primitive field.
     */
    private boolean hasMore;
    /**
     * Gson reads the element type from this generic declaration and builds ItemListDTO objects;
     * the field is null when the key is absent and an empty list for [], so a null check is needed
     * before iterating.
     */
    private List<ItemListDTO> itemList;

    /**
     * Creates a fresh Gson for each call and parses the whole string; a null argument returns
     * null, while malformed JSON or a type mismatch, such as an object where a number belongs,
     * throws JsonSyntaxException.
     */
    public static M_Tiktok objectFromData(String str) {

        return new Gson().fromJson(str, M_Tiktok.class);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list change this object
     * too.
     */
    public List<ItemListDTO> getItemList() {
        return itemList;
    }

    /**
     * Stores the given reference as is; null is accepted and nothing is copied.
     */
    public void setItemList(List<ItemListDTO> itemList) {
        this.itemList = itemList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * One element of itemList; declared static so Gson can create it without an enclosing M_Tiktok
     * instance, which also lets its own objectFromData parse a lone item.
     */
    public static class ItemListDTO {

        /**
         * Held as a String, so a JSON number here is also accepted and kept as its text, with no
         * int range limit.
         */
        private String id;
        private String desc;
        /**
         * Stored as an int, so a JSON number above 2,147,483,647 or with a fraction makes the
         * whole parse throw rather than truncate.
         */
        private int createTime;
        /**
         * Each nested object stays null when its key is missing or null, so chained calls such as
         * getVideo().getCover() need the middle value checked first.
         */
        private VideoDTO video;
        private AuthorDTO author;
        private MusicDTO music;
        private StatsDTO stats;
        private DuetInfoDTO duetInfo;
        /**
         * The boolean flags from here on are primitives: Gson leaves each one false both when its
         * key is absent and when its value is null.
         */
        private boolean originalItem;
        private boolean officalItem;
        private boolean secret;
        private boolean forFriend;
        private boolean digged;
        /**
         * Kept as a raw int; no range or meaning is checked during parsing.
         */
        private int itemCommentStatus;
        private boolean showNotPass;
        /**
         * Gson matches this field to the JSON key vl1 exactly as spelled.
         */
        private boolean vl1;
        private boolean itemMute;
        private AuthorStatsDTO authorStats;
        private boolean privateItem;
        private boolean duetEnabled;
        private boolean stitchEnabled;
        private boolean shareEnabled;
        /**
         * Field name isAd maps to the JSON key isAd; its getter and setter are therefore named
         * isIsAd and setIsAd.
         */
        private boolean isAd;
        /**
         * The two display counters are ints with the same overflow rule as createTime.
         */
        private int duetDisplay;
        private int stitchDisplay;
        /**
         * Both lists are built from the element type in the declaration and are null when their
         * key is absent.
         */
        private List<ChallengesDTO> challenges;
        private List<TextExtraDTO> textExtra;

        /**
         * Parses one item object on its own; null input returns null and bad JSON throws, as with
         * the root parser.
         */
        public static ItemListDTO objectFromData(String str) {

            return new Gson().fromJson(str, ItemListDTO.class);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        /**
         * May return null when the item JSON had no video object.
         */
        public VideoDTO getVideo() {
            return video;
        }

        public void setVideo(VideoDTO video) {
            this.video = video;
        }

        /**
         * May return null when the author key was absent.
         */
        public AuthorDTO getAuthor() {
            return author;
        }

        public void setAuthor(AuthorDTO author) {
            this.author = author;
        }

        public MusicDTO getMusic() {
            return music;
        }

        public void setMusic(MusicDTO music) {
            this.music = music;
        }

        /**
         * May return null when no stats object was sent.
         */
        public StatsDTO getStats() {
            return stats;
        }

        public void setStats(StatsDTO stats) {
            this.stats = stats;
        }

        public DuetInfoDTO getDuetInfo() {
            return duetInfo;
        }

        public void setDuetInfo(DuetInfoDTO duetInfo) {
            this.duetInfo = duetInfo;
        }

        public boolean isOriginalItem() {
            return originalItem;
        }

        public void setOriginalItem(boolean originalItem) {
            this.originalItem = originalItem;
        }

        public boolean isOfficalItem() {
            return officalItem;
        }

        public void setOfficalItem(boolean officalItem) {
            this.officalItem = officalItem;
        }

        public boolean isSecret() {
            return secret;
        }

        public void setSecret(boolean secret) {
            this.secret = secret;
        }

        public boolean isForFriend() {
            return forFriend;
        }

        public void setForFriend(boolean forFriend) {
            this.forFriend = forFriend;
        }

        public boolean isDigged() {
            return digged;
        }

        public void setDigged(boolean digged) {
            this.digged = digged;
        }

        public int getItemCommentStatus() {
            return itemCommentStatus;
        }

        public void setItemCommentStatus(int itemCommentStatus) {
            this.itemCommentStatus = itemCommentStatus;
        }

        public boolean isShowNotPass() {
            return showNotPass;
        }

        public void setShowNotPass(boolean showNotPass) {
            this.showNotPass = showNotPass;
        }

        public boolean isVl1() {
            return vl1;
        }

        public void setVl1(boolean vl1) {
            this.vl1 = vl1;
        }

        public boolean isItemMute() {
            return itemMute;
        }

        public void setItemMute(boolean itemMute) {
            this.itemMute = itemMute;
        }

        /**
         * May return null when the item JSON carried no authorStats object.
         */
        public AuthorStatsDTO getAuthorStats() {
            return authorStats;
        }

        public void setAuthorStats(AuthorStatsDTO authorStats) {
            this.authorStats = authorStats;
        }

        public boolean isPrivateItem() {
            return privateItem;
        }

        public void setPrivateItem(boolean privateItem) {
            this.privateItem = privateItem;
        }

        public boolean isDuetEnabled() {
            return duetEnabled;
        }

        public void setDuetEnabled(boolean duetEnabled) {
            this.duetEnabled = duetEnabled;
        }

        public boolean isStitchEnabled() {
            return stitchEnabled;
        }

        public void setStitchEnabled(boolean stitchEnabled) {
            this.stitchEnabled = stitchEnabled;
        }

        public boolean isShareEnabled() {
            return shareEnabled;
        }

        public void setShareEnabled(boolean shareEnabled) {
            this.shareEnabled = shareEnabled;
        }

        public boolean isIsAd() {
            return isAd;
        }

        public void setIsAd(boolean isAd) {
            this.isAd = isAd;
        }

        public int getDuetDisplay() {
            return duetDisplay;
        }

        public void setDuetDisplay(int duetDisplay) {
            this.duetDisplay = duetDisplay;
        }

        public int getStitchDisplay() {
            return stitchDisplay;
        }

        public void setStitchDisplay(int stitchDisplay) {
            this.stitchDisplay = stitchDisplay;
        }

        /**
         * Returns the live list, or null when the key was missing.
         */
        public List<ChallengesDTO> getChallenges() {
            return challenges;
        }

        public void setChallenges(List<ChallengesDTO> challenges) {
            this.challenges = challenges;
        }

        /**
         * Returns the live list, or null when the key was missing.
         */
        public List<TextExtraDTO> getTextExtra() {
            return textExtra;
        }

        public void setTextExtra(List<TextExtraDTO> textExtra) {
            this.textExtra = textExtra;
        }

        /**
         * Video details of one item; the address and cover fields are kept as plain strings with
         * no URL parsing or checking.
         */
        public static class VideoDTO {

            private String id;
            /**
             * height, width and duration are ints, so 0 can mean either a real zero or a missing
             * key.
             */
            private int height;
            private int width;
            private int duration;
            /**
             * ratio is a String, so whatever text the JSON holds is stored without numeric
             * parsing.
             */
            private String ratio;
            private String cover;
            private String originCover;
            private String dynamicCover;
            private String playAddr;
            private String downloadAddr;
            private String reflowCover;
            /**
             * An int like the others: a bitrate above 2,147,483,647 throws during parsing instead
             * of wrapping.
             */
            private int bitrate;
            private String encodedType;
            private String format;
            private String videoQuality;
            private String encodeUserTag;
            private String codecType;
            private String definition;
            /**
             * Filled from a JSON array of strings; a number element is kept as its text, while an
             * object element makes the parse throw.
             */
            private List<String> shareCover;

            /**
             * Parses a lone video object with a new Gson instance; null input gives null.
             */
            public static VideoDTO objectFromData(String str) {

                return new Gson().fromJson(str, VideoDTO.class);
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getRatio() {
                return ratio;
            }

            public void setRatio(String ratio) {
                this.ratio = ratio;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getOriginCover() {
                return originCover;
            }

            public void setOriginCover(String originCover) {
                this.originCover = originCover;
            }

            public String getDynamicCover() {
                return dynamicCover;
            }

            public void setDynamicCover(String dynamicCover) {
                this.dynamicCover = dynamicCover;
            }

            public String getPlayAddr() {
                return playAddr;
            }

            public void setPlayAddr(String playAddr) {
                this.playAddr = playAddr;
            }

            public String getDownloadAddr() {
                return downloadAddr;
            }

            public void setDownloadAddr(String downloadAddr) {
                this.downloadAddr = downloadAddr;
            }

            public String getReflowCover() {
                return reflowCover;
            }

            public void setReflowCover(String reflowCover) {
                this.reflowCover = reflowCover;
            }

            public int getBitrate() {
                return bitrate;
            }

            public void setBitrate(int bitrate) {
                this.bitrate = bitrate;
            }

            public String getEncodedType() {
                return encodedType;
            }

            public void setEncodedType(String encodedType) {
                this.encodedType = encodedType;
            }

            public String getFormat() {
                return format;
            }

            public void setFormat(String format) {
                this.format = format;
            }

            public String getVideoQuality() {
                return videoQuality;
            }

            public void setVideoQuality(String videoQuality) {
                this.videoQuality = videoQuality;
            }

            public String getEncodeUserTag() {
                return encodeUserTag;
            }

            public void setEncodeUserTag(String encodeUserTag) {
                this.encodeUserTag = encodeUserTag;
            }

            public String getCodecType() {
                return codecType;
            }

            public void setCodecType(String codecType) {
                this.codecType = codecType;
            }

            public String getDefinition() {
                return definition;
            }

            public void setDefinition(String definition) {
                this.definition = definition;
            }

            /**
             * Returns the stored list directly, or null when the key was absent.
             */
            public List<String> getShareCover() {
                return shareCover;
            }

            /**
             * Keeps the caller's list reference, so later changes to that list show through this
             * object.
             */
            public void setShareCover(List<String> shareCover) {
                this.shareCover = shareCover;
            }
        }

        /**
         * Author of one item; every field is filled by exact key name and none is validated.
         */
        public static class AuthorDTO {

            private String id;
            private String uniqueId;
            private String nickname;
            private String avatarThumb;
            private String avatarMedium;
            private String avatarLarger;
            private String signature;
            /**
             * verified and secret are primitives, so absent or null values read as false.
             */
            private boolean verified;
            private String secUid;
            private boolean secret;
            private boolean ftc;
            /**
             * relation and the three setting fields below are raw ints with no check on their
             * range.
             */
            private int relation;
            private boolean openFavorite;
            private int commentSetting;
            private int duetSetting;
            private int stitchSetting;
            private boolean privateAccount;
            /**
             * Gson matches names case-sensitively, so only the key isADVirtual with this
             * capitalization fills this field.
             */
            private boolean isADVirtual;

            /**
             * Parses a lone author object; malformed JSON throws JsonSyntaxException.
             */
            public static AuthorDTO objectFromData(String str) {

                return new Gson().fromJson(str, AuthorDTO.class);
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUniqueId() {
                return uniqueId;
            }

            public void setUniqueId(String uniqueId) {
                this.uniqueId = uniqueId;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatarThumb() {
                return avatarThumb;
            }

            public void setAvatarThumb(String avatarThumb) {
                this.avatarThumb = avatarThumb;
            }

            public String getAvatarMedium() {
                return avatarMedium;
            }

            public void setAvatarMedium(String avatarMedium) {
                this.avatarMedium = avatarMedium;
            }

            public String getAvatarLarger() {
                return avatarLarger;
            }

            public void setAvatarLarger(String avatarLarger) {
                this.avatarLarger = avatarLarger;
            }

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public boolean isVerified() {
                return verified;
            }

            public void setVerified(boolean verified) {
                this.verified = verified;
            }

            /**
             * Returns the text exactly as received, or null when the key was absent.
             */
            public String getSecUid() {
                return secUid;
            }

            public void setSecUid(String secUid) {
                this.secUid = secUid;
            }

            public boolean isSecret() {
                return secret;
            }

            public void setSecret(boolean secret) {
                this.secret = secret;
            }

            public boolean isFtc() {
                return ftc;
            }

            public void setFtc(boolean ftc) {
                this.ftc = ftc;
            }

            public int getRelation() {
                return relation;
            }

            public void setRelation(int relation) {
                this.relation = relation;
            }

            public boolean isOpenFavorite() {
                return openFavorite;
            }

            public void setOpenFavorite(boolean openFavorite) {
                this.openFavorite = openFavorite;
            }

            public int getCommentSetting() {
                return commentSetting;
            }

            public void setCommentSetting(int commentSetting) {
                this.commentSetting = commentSetting;
            }

            public int getDuetSetting() {
                return duetSetting;
            }

            public void setDuetSetting(int duetSetting) {
                this.duetSetting = duetSetting;
            }

            public int getStitchSetting() {
                return stitchSetting;
            }

            public void setStitchSetting(int stitchSetting) {
                this.stitchSetting = stitchSetting;
            }

            public boolean isPrivateAccount() {
                return privateAccount;
            }

            public void setPrivateAccount(boolean privateAccount) {
                this.privateAccount = privateAccount;
            }

            /**
             * Named isIsADVirtual because the field itself already starts with is.
             */
            public boolean isIsADVirtual() {
                return isADVirtual;
            }

            public void setIsADVirtual(boolean isADVirtual) {
                this.isADVirtual = isADVirtual;
            }
        }

        /**
         * Track information of one item; string fields are null when absent and are not checked.
         */
        public static class MusicDTO {

            private String id;
            private String title;
            private String playUrl;
            private String coverThumb;
            private String coverMedium;
            private String coverLarge;
            private String authorName;
            /**
             * A missing or null original value reads as false.
             */
            private boolean original;
            /**
             * Stored as an int; a fractional duration in the JSON makes the parse throw rather
             * than round.
             */
            private int duration;
            private String album;

            /**
             * Parses a lone music object with a fresh Gson instance; null input gives null.
             */
            public static MusicDTO objectFromData(String str) {

                return new Gson().fromJson(str, MusicDTO.class);
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPlayUrl() {
                return playUrl;
            }

            public void setPlayUrl(String playUrl) {
                this.playUrl = playUrl;
            }

            public String getCoverThumb() {
                return coverThumb;
            }

            public void setCoverThumb(String coverThumb) {
                this.coverThumb = coverThumb;
            }

            public String getCoverMedium() {
                return coverMedium;
            }

            public void setCoverMedium(String coverMedium) {
                this.coverMedium = coverMedium;
            }

            public String getCoverLarge() {
                return coverLarge;
            }

            public void setCoverLarge(String coverLarge) {
                this.coverLarge = coverLarge;
            }

            public String getAuthorName() {
                return authorName;
            }

            public void setAuthorName(String authorName) {
                this.authorName = authorName;
            }

            public boolean isOriginal() {
                return original;
            }

            public void setOriginal(boolean original) {
                this.original = original;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getAlbum() {
                return album;
            }

            public void setAlbum(String album) {
                this.album = album;
            }
        }

        /**
         * Four counters for one item, each an int: a value such as 3000000000 exceeds
         * 2,147,483,647 and makes the whole enclosing parse fail, not just this object.
         */
        public static class StatsDTO {

            private int diggCount;
            private int shareCount;
            private int commentCount;
            private int playCount;

            /**
             * Parses a lone stats object; a missing counter stays 0.
             */
            public static StatsDTO objectFromData(String str) {

                return new Gson().fromJson(str, StatsDTO.class);
            }

            public int getDiggCount() {
                return diggCount;
            }

            public void setDiggCount(int diggCount) {
                this.diggCount = diggCount;
            }

            public int getShareCount() {
                return shareCount;
            }

            public void setShareCount(int shareCount) {
                this.shareCount = shareCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public int getPlayCount() {
                return playCount;
            }

            public void setPlayCount(int playCount) {
                this.playCount = playCount;
            }
        }

        /**
         * Holds a single string taken from the key duetFromId; the whole object is null when
         * duetInfo is absent.
         */
        public static class DuetInfoDTO {

            private String duetFromId;

            /**
             * Parses a lone duet object; any extra keys in the JSON are skipped.
             */
            public static DuetInfoDTO objectFromData(String str) {

                return new Gson().fromJson(str, DuetInfoDTO.class);
            }

            public String getDuetFromId() {
                return duetFromId;
            }

            public void setDuetFromId(String duetFromId) {
                this.duetFromId = duetFromId;
            }
        }

        /**
         * Author-wide counters; heart and heartCount are separate fields, each filled only from
         * its own key, so one can be 0 while the other holds a value.
         */
        public static class AuthorStatsDTO {

            private int followingCount;
            private int followerCount;
            private int heart;
            private int heartCount;
            private int videoCount;
            /**
             * Same name as the diggCount in StatsDTO but a separate field, filled from this
             * object's own key.
             */
            private int diggCount;

            /**
             * Parses a lone author-stats object; ints out of range throw JsonSyntaxException.
             */
            public static AuthorStatsDTO objectFromData(String str) {

                return new Gson().fromJson(str, AuthorStatsDTO.class);
            }

            public int getFollowingCount() {
                return followingCount;
            }

            public void setFollowingCount(int followingCount) {
                this.followingCount = followingCount;
            }

            public int getFollowerCount() {
                return followerCount;
            }

            public void setFollowerCount(int followerCount) {
                this.followerCount = followerCount;
            }

            public int getHeartCount() {
                return heartCount;
            }

            public void setHeartCount(int heartCount) {
                this.heartCount = heartCount;
            }

            public int getVideoCount() {
                return videoCount;
            }

            public void setVideoCount(int videoCount) {
                this.videoCount = videoCount;
            }

            public int getDiggCount() {
                return diggCount;
            }

            public void setDiggCount(int diggCount) {
                this.diggCount = diggCount;
            }

            /**
             * Getter order does not matter to Gson, which reads fields by name, not by declaration
             * or method order.
             */
            public int getHeart() {
                return heart;
            }

            public void setHeart(int heart) {
                this.heart = heart;
            }
        }

        /**
         * One element of the challenges list; every string is kept as received and null when
         * absent.
         */
        public static class ChallengesDTO {

            private String id;
            private String title;
            private String desc;
            private String profileThumb;
            private String profileMedium;
            private String profileLarger;
            private String coverThumb;
            private String coverMedium;
            private String coverLarger;
            /**
             * Field name isCommerce maps to the JSON key isCommerce, so the getter is
             * isIsCommerce.
             */
            private boolean isCommerce;

            /**
             * Parses a lone challenge object; null input returns null.
             */
            public static ChallengesDTO objectFromData(String str) {

                return new Gson().fromJson(str, ChallengesDTO.class);
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getProfileThumb() {
                return profileThumb;
            }

            public void setProfileThumb(String profileThumb) {
                this.profileThumb = profileThumb;
            }

            public String getProfileMedium() {
                return profileMedium;
            }

            public void setProfileMedium(String profileMedium) {
                this.profileMedium = profileMedium;
            }

            public String getProfileLarger() {
                return profileLarger;
            }

            public void setProfileLarger(String profileLarger) {
                this.profileLarger = profileLarger;
            }

            public String getCoverThumb() {
                return coverThumb;
            }

            public void setCoverThumb(String coverThumb) {
                this.coverThumb = coverThumb;
            }

            public String getCoverMedium() {
                return coverMedium;
            }

            public void setCoverMedium(String coverMedium) {
                this.coverMedium = coverMedium;
            }

            public String getCoverLarger() {
                return coverLarger;
            }

            public void setCoverLarger(String coverLarger) {
                this.coverLarger = coverLarger;
            }

            public boolean isIsCommerce() {
                return isCommerce;
            }

            public void setIsCommerce(boolean isCommerce) {
                this.isCommerce = isCommerce;
            }
        }

        /**
         * One element of the textExtra list; ints and strings are read by exact key name with no
         * link checked between them.
         */
        public static class TextExtraDTO {

            private String awemeId;
            /**
             * start and end are independent ints; nothing here checks that start is not greater
             * than end.
             */
            private int start;
            private int end;
            private String hashtagName;
            private String hashtagId;
            /**
             * type and subType are stored as raw ints; no set of allowed values is enforced.
             */
            private int type;
            private String userId;
            /**
             * Primitive flag, so a missing or null isCommerce reads as false.
             */
            private boolean isCommerce;
            private String userUniqueId;
            private String secUid;
            private int subType;

            /**
             * Parses a lone text-extra object with a new Gson; malformed JSON throws
             * JsonSyntaxException.
             */
            public static TextExtraDTO objectFromData(String str) {

                return new Gson().fromJson(str, TextExtraDTO.class);
            }

            public String getAwemeId() {
                return awemeId;
            }

            public void setAwemeId(String awemeId) {
                this.awemeId = awemeId;
            }

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public String getHashtagName() {
                return hashtagName;
            }

            public void setHashtagName(String hashtagName) {
                this.hashtagName = hashtagName;
            }

            public String getHashtagId() {
                return hashtagId;
            }

            public void setHashtagId(String hashtagId) {
                this.hashtagId = hashtagId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public boolean isIsCommerce() {
                return isCommerce;
            }

            public void setIsCommerce(boolean isCommerce) {
                this.isCommerce = isCommerce;
            }

            public String getUserUniqueId() {
                return userUniqueId;
            }

            public void setUserUniqueId(String userUniqueId) {
                this.userUniqueId = userUniqueId;
            }

            public String getSecUid() {
                return secUid;
            }

            public void setSecUid(String secUid) {
                this.secUid = secUid;
            }

            public int getSubType() {
                return subType;
            }

            /**
             * Plain setter; any int is accepted, and the value is kept only in this object.
             */
            public void setSubType(int subType) {
                this.subType = subType;
            }
        }
    }
}
