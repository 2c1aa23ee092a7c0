package com.pridatia.psiremoteaec;

import android.os.Build;

import com.clj.fastble.data.BleDevice;
import com.pridatia.PSIRemote_Model.M_GetAllChannelList;
import com.pridatia.PSIRemote_Model.M_GetChannelAdvertisementMobilePopup;
import com.pridatia.PSIRemote_Model.M_GetChannelHits;
import com.pridatia.PSIRemote_Model.M_GetChannelRecentView;
import com.pridatia.PSIRemote_Model.M_SetChannelClick;
import com.pridatia.PSIRemote_Model.M_TVPSI;
import com.pridatia.PSIRemote_Model.M_Tiktok;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The state the screens share, in static fields. "-" marks a value that is not known yet (no box
 * address, no chip code, no Wi-Fi on the box).
 */
public class Confix {

    // Every app API URL is url_Api_ + lng + api + the function name.
    public static String lng = "KH";
    public static String api = "/api/v1/";

    // The phone, sent at login.
    public static String model = Build.MODEL;
    public static String versionRelease = Build.VERSION.RELEASE;
    // The push token, sent as it is with SetMemberDeviceToken.
    public static String registrationId = "";

    // The box: its address, the connected device and the UUIDs the main menu sets.
    public static String Mac = "-";
    public static BleDevice bleDevice_login;
    public static String ServicegetUuid;
    public static String getUuid;
    public static String chip_code = "-";
    public static String wifiusernameS = "-";
    public static String Type_Band = "KU";
    // Where the device stands, until a fix is known.
    public static double latitude = 13.735986;
    public static double longitude = 100.6407271;
    public static boolean set_eme = true;

    // The action the floating remote button broadcasts; each screen listens for it.
    public static String Type_Brod = "REMOTE";
    public static boolean connext_home = false;
    public static boolean check_intent = true;
    public static boolean check_click_chanel = false;
    public static String check_pang = "1";

    // The YouTube browser: its start page, the script that finds the next video, the link playing.
    public static String url_m = "https://m.youtube.com/";
    public static String GetUpdatenextYoutube = "GetUpdatenextYoutube";
    public static String url_GetUpdatenextYoutube = "http://vod.example/youtube/" + GetUpdatenextYoutube;
    public static String sCripYoutube = "";
    public static String link_url = "";
    public static String name_link = "";
    public static String getVideoId;
    public static String getNameChanel;
    public static String getByChanel;
    public static String getVisitChanel;
    public static String getUrlImage;

    // Positions chosen in one list and read by the next screen.
    public static int potition_adlink = 0;
    public static int potition_tiktok = 0;
    public static int potition_vod_Vod_by_category = 0;
    // 0 when syncing YouTube favourites, 1 when syncing the playlist.
    public static int type_sy = 0;
    public static ArrayList<HashMap<String, String>> SelectAllDataSycn = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> databaseaddlinkDataSycn = new ArrayList<HashMap<String, String>>();

    // The last answers of the servers, read by the lists that show them.
    public static M_SetChannelClick getSetChannelClick;
    public static M_TVPSI getTechnicialJobList_M_TVPSI;
    public static M_GetAllChannelList getTechnicialJobList;
    public static M_GetChannelAdvertisementMobilePopup getbenner;
    public static M_GetChannelHits getChannelHits;
    public static M_GetChannelRecentView getChannelRecentView;
    public static M_Tiktok getm_tictok;

    // Birth years: yEAR_[i] is sent, yEAR_ddd[i] is shown; this year first, back 100 years.
    public static String[] yEAR_ = new String[101];
    public static String[] yEAR_ddd = new String[101];
    // A length byte in a frame to the box: ASCII_hex[n] == n.
    public static byte[] ASCII_hex = new byte[128];

    static {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < yEAR_.length; i++) {
            yEAR_[i] = String.valueOf(year - i);
            yEAR_ddd[i] = yEAR_[i];
        }
        for (int i = 0; i < ASCII_hex.length; i++) {
            ASCII_hex[i] = (byte) i;
        }
    }
}
