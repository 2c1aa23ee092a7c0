/*
 * Holds one shared Context and uses it to persist API responses and user flags in a single
 * SharedPreferences file named by PREF_CHECK. Setters store raw JSON strings under fixed keys;
 * getters return them as text or parse them with Gson into model classes. The static accessors all
 * go through the static instance, so getInstance must run with a Context before any of them.
 * isOnline is the exception and uses the Context it is given.
 */
package Services;

import static Helper.Constant.PREF_CHECK;
import static Helper.Constant.PREF_EMP_LEVEL;
import static Helper.Constant.PREF_EMP_PROFILE;
import static Helper.Constant.PREF_KEY_RATING;
import static Services.RequestUrl.setjsonfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.pridatia.PSIRemote_Model.M_JsonFile;
import com.pridatia.PSIRemote_Model.M_VODGetAllCategories;
import com.pridatia.PSIRemote_Model.M_VODGetVodByCategoryId;
import com.pridatia.PSIRemote_Model.M_VODGetVodDetail;

public class GlobalVar {
    /**
     * Set by the first getInstance call; later calls ignore their Context argument and return this
     * same object.
     */
    public static GlobalVar instance = null;
    private Context context;

    public GlobalVar(Context context) {
        this.context = context;
    }

    public static GlobalVar getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalVar(context);
        }
        return instance;
    }

    private SharedPreferences getSharedPreferences() {
        // Every read and write looks up the preference file by name again instead of keeping a
        // reference.
        return context.getSharedPreferences(PREF_CHECK, Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }


    public static void setVODAllCategories(String _data) {
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here.
        instance.getEditor().putString("GetAllCategories", _data).commit();
    }

    public static void setJsonFile(String _data) {
        // The key comes from RequestUrl.setjsonfile, so getJsonfile must read the same constant.
        instance.getEditor().putString(setjsonfile, _data).commit();
    }

    public static String getVODAllCategories() {
        return instance.getSharedPreferences().getString("GetAllCategories", "");
    }

    public static M_VODGetAllCategories getVODAllCategories_m() {
        SharedPreferences pref = instance.getSharedPreferences();
        Gson gson = new Gson();
        // Parses the stored JSON on each call; a malformed stored string makes Gson throw
        // JsonSyntaxException.
        return gson.fromJson(pref.getString("GetAllCategories", ""), M_VODGetAllCategories.class);
    }


    public static M_JsonFile getJsonfile() {
        SharedPreferences pref = instance.getSharedPreferences();
        Gson gson = new Gson();
        return gson.fromJson(pref.getString(setjsonfile, ""), M_JsonFile.class);
    }


    public static void setVODGetVodByCategoryId(String _data) {
        instance.getEditor().putString("GetVodByCategoryId", _data).commit();
    }

    /**
     * The key "GetVodByCategoryId" matches the request name used in RequestUrl, as the other VOD
     * keys do.
     */
    public static String getVODGetVodByCategoryId() {
        return instance.getSharedPreferences().getString("GetVodByCategoryId", "");
    }

    public static M_VODGetVodByCategoryId getVODGetVodByCategoryId_m() {
        SharedPreferences pref = instance.getSharedPreferences();
        Gson gson = new Gson();
        return gson.fromJson(pref.getString("GetVodByCategoryId", ""), M_VODGetVodByCategoryId.class);
    }


    public static void setVODGetVodDetail(String _data) {
        instance.getEditor().putString("GetVodDetail", _data).commit();
    }

    public static String getVODGetVodDetail() {
        return instance.getSharedPreferences().getString("GetVodDetail", "");
    }

    public static M_VODGetVodDetail getVODGetVodDetail_m() {
        SharedPreferences pref = instance.getSharedPreferences();
        Gson gson = new Gson();
        return gson.fromJson(pref.getString("GetVodDetail", ""), M_VODGetVodDetail.class);
    }


    /**
     * Returns the commit result, so false means the removal was not written.
     */
    public static boolean delEmpProfile() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_EMP_PROFILE);
        return editor.commit();
    }


    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active; the null check must come before
        // isConnectedOrConnecting.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static void setEmpLevel(String _data) {
        instance.getEditor().putString(PREF_EMP_LEVEL, _data).commit();
    }

    /**
     * Like delEmpProfile, removes one key and reports whether the commit succeeded.
     */
    public static boolean delKeyRating() {
        SharedPreferences.Editor editor = instance.getEditor();
        editor.remove(PREF_KEY_RATING);
        return editor.commit();
    }

}
