/*
 * Request names and endpoint URLs for the VOD API and the tiktok feed. Each VOD URL is the base
 * path plus its request name, and GlobalVar stores responses under keys equal to these names.
 */
package Services;

import com.pridatia.psiremoteaec.Confix;

public class RequestUrl {

    public static final String requestNametiktok = "tiktok";
    public static final String setjsonfile = "GSONFILE";
    public static final String urltiktok = "https://m.tiktok.com/api/recommend/item_list";



    public static final String funtion_tiktok = "YOUR_TIKTOK_COOKIE";





    // Request
    private static final String url = "http://vod.example/" + Confix.lng + "/vod/api/youtube/v1/";
    public static final String GetAllCategories = "GetAllCategories";
    /**
     * Base path followed by "GetAllCategories"; the two URLs below are built the same way.
     */
    public static final String url_Api_GetAllCategories = url + GetAllCategories;
    public static final String GetVodByCategoryId = "GetVodByCategoryId";
    public static final String url_Api_GetVodByCategoryId = url + GetVodByCategoryId;
    public static final String GetVodDetail = "GetVodDetail";
    public static final String url_Api_GetVodDetail = url + GetVodDetail;
    public static final String SetVodClick = "SetVodClick";
}
