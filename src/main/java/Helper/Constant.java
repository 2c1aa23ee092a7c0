/*
 * Preference key names and Activity request/result codes shared by the helper and service classes,
 * such as GlobalVar's preference keys.
 */
package Helper;

public class Constant {
    public static final String PREF_CHECK = "PREF_CHECK";
    public static final String PREF_EMP_LEVEL = "PREF_EMP_LEVEL_USER";
    public final static String PREF_KEY_RATING = "PREF_KEY_RATING";
    public final static String PREF_EMP_PROFILE = "PREF_EMP_PROFILE";
    public final static int REQUEST_CODE_DEFAULT = 0;
    public final static int RESULT_CODE_REFRESH_RELATIONLIST = 3333;
}
