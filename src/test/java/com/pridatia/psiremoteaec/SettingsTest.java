/*
 * Tests tile 4 of the main menu. The first time, it opens Insert_Profile. Skip goes on to Setting
 * and sends nothing, while a complete gender and birth year are sent and mark the profile accepted
 * (col2 of DatabaseAccept), after which the tile opens Setting directly. Setting shows the store's
 * version, opens the account screen, Profile_User, where the consent box is stored in
 * Databasesenddata, and opens the TikTok login. A second test feeds version strings straight to
 * GetVersioncode to check how they compare.
 */
package com.pridatia.psiremoteaec;

import android.Manifest;
import android.app.Application;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.pridatia.database.DatabaseAccept;
import com.pridatia.database.DatabaseProfileUser;
import com.pridatia.database.Databasesenddata;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends JobCase {

    /**
     * The main menu with the box connected: the profile row a Google login leaves (as
     * Activity_Login writes it), then the box chosen on the Bluetooth screen.
     */
    private static MenuS3AECMenuMain menuAfterGoogleLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // A profile row as a Google login leaves it, with "google" in the fourth value, the column
        // that the Google sign-in checks read as col4.
        new DatabaseProfileUser(app).InsertData(null, "1", "Dara", "1", "google", "Login", "", "", "", "", "");
        // Location and Bluetooth permissions are granted so that Setting_Bluetooth can list the
        // box.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        Setting_Bluetooth bluetooth = Robolectric.buildActivity(Setting_Bluetooth.class).setup().get();
        // The idle lets the device list fill before row 0's connect button is pressed.
        shadowOf(getMainLooper()).idle();
        click(row(bluetooth.findViewById(R.id.list_device), 0).findViewById(R.id.btn_bluetooth));
        MenuS3AECMenuMain menu = next(bluetooth, MenuS3AECMenuMain.class);
        shadowOf(getMainLooper()).idle();
        return menu;
    }

    @Test
    public void settingsAskTheProfileOnceThenShowAccountTiktokAndVersion() throws Exception {
        MenuS3AECMenuMain menu = menuAfterGoogleLogin();
        DatabaseAccept accept = new DatabaseAccept(menu);
        // The profile has not been sent yet, so the tile opens Insert_Profile rather than Setting.
        tile(menu, 4);
        Insert_Profile profile = next(menu, Insert_Profile.class);

        // Skip goes on to Setting and leaves the profile unsent.
        click(profile.findViewById(R.id.skip_s));
        // next takes the Setting started by Skip, so the later next(profile, Setting.class) checks
        // the start made by the confirmation.
        next(profile, Setting.class);
        assertEquals("0", accept.SelectAllData().get(0).get("col2"));

        // A gender but no birth year is refused.
        RadioGroup gender = profile.findViewById(R.id.radio_group_gender);
        // Child 1 of the gender group is the choice that is later sent as "Female".
        click(gender.getChildAt(1));
        click(profile.findViewById(R.id.confrime_data_profile));
        assertEquals("Please fill in the information", ShadowToast.getTextOfLatestToast());
        // The refusal starts no screen.
        assertNull(shadowOf(profile).getNextStartedActivity());

        click(profile.findViewById(R.id.btn_connect));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 30, 30);
        assertEquals(Confix.yEAR_ddd[30], ((TextView) profile.findViewById(R.id.btn_connect)).getText().toString());
        click(profile.findViewById(R.id.confrime_data_profile));
        // The request to the server finishes before Setting is started, so the test waits for the
        // start.
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        List<JsonObject> sent = StandinServer.start().received("SetMemberGenderAndBirthday");
        assertEquals("Female", sent.get(0).get("gender").getAsString());
        assertEquals(Confix.yEAR_[30], sent.get(0).get("birthyear").getAsString());
        // login_type is "member" even though the stored profile came from a Google login.
        assertEquals("member", sent.get(0).get("login_type").getAsString());
        assertEquals("1", accept.SelectAllData().get(0).get("col2"));
        Setting setting = next(profile, Setting.class);

        // The store (1.6.0) has a newer version than the app (1.5.0).
        TextView version = setting.findViewById(R.id.vertionapp);
        // The store's version is fetched asynchronously, so the line stays empty until it arrives.
        waitFor(() -> version.getText().length() > 0);
        assertEquals("Version 1.6.0 is in the store.", version.getText().toString());

        click(setting.findViewById(R.id.btn_account));
        Profile_User account = next(setting, Profile_User.class);
        assertEquals("Dara", ((TextView) account.findViewById(R.id.name_user)).getText().toString());
        assertEquals("Connected", ((Button) account.findViewById(R.id.btn_connect_line)).getText().toString());
        assertEquals("Facebook", ((Button) account.findViewById(R.id.btn_connect_facebook)).getText().toString());
        CheckBox consent = account.findViewById(R.id.checkBox2);
        assertFalse(consent.isChecked());
        // Each click toggles col1 of Databasesenddata between "1" and "0"; after three clicks it
        // is "1" again.
        click(consent);
        Databasesenddata senddata = new Databasesenddata(account);
        assertEquals("1", senddata.SelectAllData().get(0).get("col1"));
        click(consent);
        assertEquals("0", senddata.SelectAllData().get(0).get("col1"));
        click(consent);
        // A newly built account screen shows the box checked, so the screen reads the stored value
        // when it starts.
        assertTrue(((CheckBox) Robolectric.buildActivity(Profile_User.class).setup().get()
                .findViewById(R.id.checkBox2)).isChecked());

        click(setting.findViewById(R.id.btn_tiktok));
        assertEquals(MainMenu_Tiktok_Login.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // Once the profile is sent, Settings opens at once.
        tile(menu, 4);
        next(menu, Setting.class);
    }

    @Test
    public void theVersionLineComparesVersionsPartByPart() {
        List<String> answers = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // The app is 1.5.0.
        for (String store : new String[]{"1.10", "2.0.0", "1.5.1", "1.5.0", "0.9.9", null}) {
            // onPostExecute is called directly, so each store string reaches the comparison
            // without a network fetch.
            new GetVersioncode(app, (update, version) -> answers.add(update + " " + version))
                    .onPostExecute(store);
        }
        assertEquals(List.of("true 1.10", "true 2.0.0", "true 1.5.1", "false ", "false ", "false "), answers);
    }
}
