package com.pridatia.psiremoteaec;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.pridatia.database.DatabaseProfileUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google and Facebook sign-in are hosts that are not rebuilt: the real SDKs run, and each test
 * hands the app what the sign-in host would give back.
 */
public class SignInTest extends JobCase {

    private Activity_Login loginIn(int row) {
        Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        click(login.findViewById(R.id.cambodia_bg));
        click(login.findViewById(row));
        click(inDialog(R.id.ok_btn));
        return login;
    }

    /** The SDK keeps the login in its own static state, which outlives a test: log out. */
    @After
    public void facebookLogout() {
        LoginManager.getInstance().logOut();
    }

    /** The screen the login started for its result, taken off the list of started screens. */
    private static ShadowActivity.IntentForResult startedForResult(Activity_Login login) {
        shadowOf(login).getNextStartedActivity();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    @Test
    public void googleAccountFromTheSignInResultBecomesTheMember() throws Exception {
        Activity_Login login = loginIn(R.id.btLoginLine);
        ShadowActivity.IntentForResult signIn = startedForResult(login);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                signIn.intent.getComponent().getClassName());

        // The sign-in failed (the host's status, no account): the app says so and stays.
        Intent failed = new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.NETWORK_ERROR));
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, failed);
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());

        // The account as the library keeps it (GoogleSignInAccount's own JSON form).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1001\",\"email\":\"dara@example.com\","
                + "\"displayName\":\"Dara Sok\",\"givenName\":\"Dara\",\"familyName\":\"Sok\","
                + "\"expirationTime\":\"4102444800\",\"grantedScopes\":[\"email\",\"profile\"],\"obfuscatedIdentifier\":\"x1001\"}");
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        JsonObject sent = StandinServer.start().received("SetLoginWithGoogle").get(0);
        assertEquals("g-1001", sent.get("google_id").getAsString());
        assertEquals("dara@example.com", sent.get("email").getAsString());
        assertEquals("Dara", sent.get("firstname").getAsString());
        assertEquals("Sok", sent.get("lastname").getAsString());
        HashMap<String, String> member = new DatabaseProfileUser(login).SelectAllData().get(0);
        assertEquals(StandinServer.start().members().get(0).get("id").getAsString(), member.get("col1"));
        assertEquals("google", member.get("col4"));
        next(login, Termandconnition_Accept.class);
    }

    @Test
    public void facebookLoginGoesThroughTheSdkAndItsProfileBecomesTheMember() throws Exception {
        Activity_Login login = loginIn(R.id.btLoginFB);
        // The SDK's login starts FacebookActivity; backing out of it is a cancelled login.
        ShadowActivity.IntentForResult start = startedForResult(login);
        assertEquals(FacebookActivity.class.getName(), start.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(start.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Login attempt cancelled.", ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.btLoginFB));
        click(inDialog(R.id.ok_btn));
        start = startedForResult(login);
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, start.intent);
        shadowOf(controller.get()).setCallingActivity(login.getComponentName());
        FacebookActivity facebook = controller.setup().get();
        // FacebookActivity hands the login to the Facebook app, a host not rebuilt here: its answer,
        // a token for user 7001, is handed back as the app would give it.
        Intent app = shadowOf(facebook).getNextStartedActivity();
        String user = Base64.encodeToString("{\"user_id\":\"7001\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        shadowOf(facebook).receiveResult(app, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "token-7001").putExtra("expires_in", "5183999")
                .putExtra("granted_scopes", "email,public_profile").putExtra("signed_request", "sig." + user));
        assertTrue(facebook.isFinishing());
        // Right after the login the SDK may not have its profile yet; without the Graph host's
        // answer as well, the login says it failed.
        shadowOf(login).receiveResult(start.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        waitFor(() -> "Login attempt failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The profile is what the SDK reads from the Graph host, also not rebuilt here.
        Profile.setCurrentProfile(new Profile("7001", "Sophea", null, "Chan", "Sophea Chan", null));
        shadowOf(login).receiveResult(start.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        JsonObject sent = StandinServer.start().received("SetLoginWithFacebook").get(0);
        assertEquals("7001", sent.get("facebook_id").getAsString());
        assertEquals("Sophea", sent.get("firstname").getAsString());
        HashMap<String, String> member = new DatabaseProfileUser(login).SelectAllData().get(0);
        assertEquals(StandinServer.start().members().get(0).get("id").getAsString(), member.get("col1"));
        assertEquals("facebook", member.get("col4"));
        next(login, Termandconnition_Accept.class);
    }
}
