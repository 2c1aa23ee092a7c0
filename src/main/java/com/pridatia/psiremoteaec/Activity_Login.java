/*
 * Runs the login screen: the user picks a country, accepts a policy dialog, and signs in with
 * Google, Facebook or as a guest, after which the app's server is called and the returned member
 * is stored locally. Picking a country sets Confix.lng, which is part of each login request URL,
 * and sets country_selected, which gates all three sign-in paths. check_return records which
 * provider started an external activity, so onActivityResult can route the result to the Facebook
 * CallbackManager or to the Google sign-in handler. Each successful server reply inserts a profile
 * row, then opens either the terms screen or the Bluetooth settings screen, depending on the
 * stored accept row.
 */
package com.pridatia.psiremoteaec;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pridatia.PSIRemote_Model.M_Login_Facebook;
import com.pridatia.PSIRemote_Model.M_Login_Google;
import com.pridatia.PSIRemote_Model.M_Login_WithGuest;
import com.pridatia.database.DatabaseAccept;
import com.pridatia.database.DatabaseProfileUser;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Activity_Login extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Read permission requested from the Facebook LoginButton; only the email permission is asked
     * for.
     */
    private static final String EMAIL = "email";

    /**
     * Receives activity results forwarded from onActivityResult and passes them to the callback
     * registered on loginButton.
     */
    private CallbackManager callbackManager;
    /**
     * Routing flag for onActivityResult: "0" sends results to the Facebook CallbackManager, "1" to
     * the Google sign-in handler, and any other value is only logged. It starts at "0", so the
     * Facebook path works even before a button sets it.
     */
    private String check_return = "0";
    /**
     * SDK login widget that is clicked from code by the Facebook consent dialog rather than by the
     * user directly.
     */
    private LoginButton loginButton;

    /**
     * Built in onCreate with email scope and used both to launch the sign-in intent and to sign
     * out in onStart.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Progress overlay created in onCreate by SetDialog, so it exists before any click handler or
     * onDestroy touches it.
     */
    private TransparentProgressDialog pd_Dialog;
    private TextView text_myanmar, text_Cambodia;
    private LinearLayout cambodia_bg, myanmar_bg;
    /**
     * Becomes true once either country panel is tapped, and stays true for the life of this
     * activity; all three consent dialogs refuse to sign in while it is false.
     */
    private boolean country_selected = false;
    /**
     * Local table holding the accept row; its first row's Code selects the row cached in
     * acceptRow.
     */
    private DatabaseAccept accept;
    /**
     * Columns of the accept row read once in onCreate. Index 1 equal to "0" sends a logged-in user
     * to the terms screen, and indexes 0 to 9 are written back unchanged when the country changes.
     */
    private String[] acceptRow;
    /**
     * Local store where each successful login inserts the member's id, names and provider tag.
     */
    private DatabaseProfileUser profileUser;

    /**
     * Logs out of the Facebook SDK and clears the current access token, initialising the SDK first
     * so LoginManager can be used.
     */
    private void CallFacebookLogout() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        LoginManager.getInstance().logOut();
        AccessToken.setCurrentAccessToken(null);
    }


    /**
     * Creates the progress overlay with the launcher loading image; it is shown only by the Google
     * and guest paths.
     */
    private void SetDialog() {
        pd_Dialog = new TransparentProgressDialog(this, R.mipmap.ic_launcher_load_psi);

    }

    /**
     * Dismisses the progress overlay if it is still showing before the activity goes away, which
     * avoids a leaked window when a request is still in flight.
     */
    @Override
    protected void onDestroy() {
        if (pd_Dialog.isShowing()) {
            pd_Dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sets up the SDKs, local data, country selection and the three login buttons; the Facebook
     * callback registered here is what later receives the result routed by onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tries to switch Bluetooth on when it is off; any exception is printed and ignored, so
        // the login screen still opens.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (!bluetoothAdapter.isEnabled()) {
            try {
                bluetoothAdapter.enable();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Initialises the Facebook SDK before setContentView inflates the LoginButton widget and
        // before CallbackManager is created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        accept = new DatabaseAccept(this);
        // Loads the full accept row by taking the Code of the first stored row and selecting that
        // row again by that code.
        acceptRow = accept.SelectDataCode(accept.SelectAllData().get(0).get("Code"));

        // Created before registerCallback below, which needs it, and before any result can arrive
        // in onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        SetDialog();

        setContentView(R.layout.activity_login);
        text_myanmar = (TextView) findViewById(R.id.text_myanmar);
        text_Cambodia = (TextView) findViewById(R.id.text_Cambodia);
        cambodia_bg = (LinearLayout) findViewById(R.id.cambodia_bg);
        myanmar_bg = (LinearLayout) findViewById(R.id.myanmar_bg);
        // Selecting Cambodia sets the API language segment to "KH", stores it, highlights the
        // Cambodia panel and dims the Myanmar one.
        cambodia_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Confix.lng = "KH";
                // Rewrites the accept row with its first ten columns unchanged and the country
                // code as the last value, so the choice is kept in the local table.
                accept.UpdateData(acceptRow[0], acceptRow[1], acceptRow[2], acceptRow[3], acceptRow[4], acceptRow[5],
                        acceptRow[6], acceptRow[7], acceptRow[8], acceptRow[9], "KH");
                cambodia_bg.setBackgroundResource(R.drawable.bg_wite);
                myanmar_bg.setBackgroundColor(Color.parseColor("#00000000"));
                text_Cambodia.setTextColor(Color.parseColor("#3499FF"));
                text_myanmar.setTextColor(Color.parseColor("#ffffff"));
                // Unlocks the sign-in buttons; the Myanmar handler below does the same with "MM"
                // and the colours swapped.
                country_selected = true;
            }
        });
        myanmar_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Confix.lng = "MM";
                accept.UpdateData(acceptRow[0], acceptRow[1], acceptRow[2], acceptRow[3], acceptRow[4], acceptRow[5],
                        acceptRow[6], acceptRow[7], acceptRow[8], acceptRow[9], "MM");
                myanmar_bg.setBackgroundResource(R.drawable.bg_wite);
                cambodia_bg.setBackgroundColor(Color.parseColor("#00000000"));
                text_myanmar.setTextColor(Color.parseColor("#3499FF"));
                text_Cambodia.setTextColor(Color.parseColor("#ffffff"));
                country_selected = true;

            }
        });
        // Opened here, before any login callback can run, since every success handler inserts into
        // it.
        profileUser = new DatabaseProfileUser(this);
        Confix.connext_home = true;
        // Digests each signing certificate; the result is not used
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.pridatia.psiremoteaec",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The same client serves the sign-out in onStart and the sign-in intent started from the
        // Google consent dialog.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        LinearLayout btGoogle = (LinearLayout) findViewById(R.id.btLoginLine);
        // Google, Facebook and guest buttons each open a consent dialog first; the actual sign-in
        // starts only from that dialog's OK button.
        btGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotiAcceptGoogle();
            }
        });
        LinearLayout btFacebook = (LinearLayout) findViewById(R.id.btLoginFB);
        btFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotiAcceptFacebook();
            }
        });
        TextView guestText = (TextView) findViewById(R.id.guetText);
        guestText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout btRegisterGuest = (LinearLayout) findViewById(R.id.btRegisterGuest);
        // Guest login has no external activity, so it does not touch check_return.
        btRegisterGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RbtRegisterGuest();

            }
        });
        // Only the email read permission is requested; getUserDetails asks the Graph API for more
        // fields with this token.
        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList(EMAIL));
// Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Resets the routing flag to the Facebook value and then fetches the user's Graph
                // profile before calling the server.
                check_return = "0";
                getUserDetails(loginResult);
            }

            @Override
            public void onCancel() {
                // Cancelling the Facebook flow only shows a toast; no server call is made.
                Toast.makeText(Activity_Login.this, "Login attempt cancelled.", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(FacebookException e) {
                // Logs the SDK error and tells the user; the login screen stays as it was.
                PSI_Debug.out(e.toString());
                Toast.makeText(Activity_Login.this, "Login attempt failed.", Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Signs out any Google account cached from an earlier session each time the screen starts, so
     * a later Google login goes through the sign-in intent again; the completion listener does
     * nothing.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            googleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        }

    }


    /**
     * Routes an activity result by check_return: "0" hands it to the Facebook CallbackManager, "1"
     * treats it as the Google sign-in result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (check_return.equals("0")) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (check_return.equals("1")) {
            // Only request code 101 with RESULT_OK is handled. That is the code used by the Google
            // consent dialog; a cancelled sign-in falls through silently.
            if (resultCode == RESULT_OK && requestCode == 101) {
                try {
                    // getResult throws ApiException when sign-in failed, which is turned into a
                    // toast instead of a server call.
                    GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                    SetLoginGoogle(account);
                } catch (ApiException e) {
                    Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();

                }

            }
        } else {
            PSI_Debug.out("else");
        }

    }


    /**
     * Issues an asynchronous Graph "me" request with the login token; when it completes, the
     * profile is sent to the server by SetLoginWithFacebook.
     */
    protected void getUserDetails(LoginResult loginResult) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject json_object,
                                            GraphResponse response) {
                        // Prefers the SDK's cached Profile; only when that is null and JSON came
                        // back is a Profile built from the id, first_name, last_name and name
                        // fields, with middle name and link left null.
                        Profile profile = Profile.getCurrentProfile();
                        if (profile == null && json_object != null) {
                            profile = new Profile(json_object.optString("id"), json_object.optString("first_name"), null,
                                    json_object.optString("last_name"), json_object.optString("name"), null);
                        }
                        if (profile != null) {
                            SetLoginWithFacebook(profile);
                        } else {
                            // Reached when there is no cached profile and the Graph response
                            // carried no JSON.
                            Toast.makeText(Activity_Login.this, "Login attempt failed.", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
        Bundle permission_param = new Bundle();
        // Graph fields requested; the picture is asked for at 120 by 120 pixels, matching the size
        // later passed to getProfilePictureUri.
        permission_param.putString("fields", "id,name, first_name, last_name, email,gender, birthday,picture.width(120).height(120)");
        data_request.setParameters(permission_param);
        // Runs off the calling thread; the result arrives in onCompleted above.
        data_request.executeAsync();

    }

    /**
     * Posts the Facebook profile as JSON to the server's Facebook login function and, on a true
     * status, stores the member and moves on to the next screen.
     */
    private void SetLoginWithFacebook(final Profile profile) {
        // URL is the API base, the country code chosen on this screen, Confix.api and the function
        // name, so changing the country changes the endpoint; for example "KH" goes into the path
        // after the base.
        String url = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_SetLoginWithFacebook);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("facebook_id", profile.getId());
        params.put("firstname", profile.getFirstName());
        params.put("lastname", profile.getLastName());
        // Email, gender, birthday and phone are sent as fixed placeholder values rather than taken
        // from the profile.
        params.put("email", "");
        params.put("gender", " ");
        params.put("birthday", " ");
        params.put("phone", " ");
        params.put("picture_profile", profile.getProfilePictureUri(120, 120));
        // Device id comes from Build.SERIAL here; the guest path instead falls back to ANDROID_ID
        // when the serial is unknown.
        params.put("uuid", Build.SERIAL);
        params.put("os", "Android");
        params.put("device_type", Confix.model);
        params.put("os_version", Confix.versionRelease);
        JSONObject json = new JSONObject(params);
        StringEntity entity = null;
        try {
            // If building the entity throws, the exception is printed and the post below is made
            // with a null entity.
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setURLEncodingEnabled(true);
        // Timeout of 120000 milliseconds, i.e. 120 seconds.
        httpClient.setTimeout(120000);
        // Server authentication and the target function travel as request headers read from string
        // resources; the same four headers are sent by the Google and guest paths.
        httpClient.addHeader("username", getString(R.string.username_));
        httpClient.addHeader("password", getString(R.string.password_));
        httpClient.addHeader("secretkey", getString(R.string.secretkey_));
        httpClient.addHeader("function", getString(R.string.function_SetLoginWithFacebook));
        httpClient.post(Activity_Login.this, url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = null;
                try {
                    data = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The overlay is dismissed even though this path never showed it; dismiss on a
                // hidden dialog has no effect.
                pd_Dialog.dismiss();
                Gson gson = new Gson();
                // The whole body is parsed into M_Login_Facebook; only a true status leads
                // anywhere, a false one leaves the user on this screen.
                M_Login_Facebook info = gson.fromJson(data, M_Login_Facebook.class);
                if (info.isStatus()) {
                    String fname = info.getMemberData().getFirstname();
                    String lastnmae = info.getMemberData().getLastname();

                    // A blank or single-space name is replaced by the member id, e.g. id 42 with
                    // first name " " stores "42" as the first name; the last name is handled the
                    // same way.
                    if (info.getMemberData().getFirstname().equals("") || info.getMemberData().getFirstname().equals(" ")) {
                        fname = Integer.toString(info.getMemberData().getId());
                    }
                    if (info.getMemberData().getLastname().equals("") || info.getMemberData().getLastname().equals(" ")) {
                        lastnmae = Integer.toString(info.getMemberData().getId());
                    }
                    // Stores the member with the provider tag "facebook" and state "Login"; the
                    // remaining columns are empty strings.
                    profileUser.InsertData(null, Integer.toString(info.getMemberData().getId()), fname, lastnmae, "facebook"
                            , "Login", "", "", "", "", "");


                    // A "0" in column 1 of the cached accept row sends the user to the terms
                    // screen first; anything else goes straight to Bluetooth setup, switching
                    // Bluetooth on if it can.
                    if (acceptRow[1].equals("0")) {
                        Intent termandpolicy = new Intent(Activity_Login.this, Termandconnition_Accept.class);
                        startActivity(termandpolicy);
                    } else {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                        if (!bluetoothAdapter.isEnabled()) {
                            try {
                                bluetoothAdapter.enable();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Intent bluetooth = new Intent(Activity_Login.this, Setting_Bluetooth.class);
                        startActivity(bluetooth);
                    }

                }


            }

            // A failed Facebook login request does nothing here.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });
    }


    /**
     * Same flow as SetLoginWithFacebook, but for a Google account: it shows the overlay itself,
     * posts the account fields and dismisses the overlay on both success and failure.
     */
    private void SetLoginGoogle(final GoogleSignInAccount profile) {
        pd_Dialog.show();
        // Built the same way as the Facebook URL, ending with the Google login function name.
        String url = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_SetLoginWithGoogle);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("google_id", profile.getId());
        params.put("firstname", profile.getGivenName());
        params.put("lastname", profile.getFamilyName());
        params.put("email", profile.getEmail());
        params.put("gender", "-");
        params.put("birthday", " ");
        params.put("phone", "-");
        // Email and photo URL come from the Google account; gender and phone are sent as "-".
        params.put("picture_profile", profile.getPhotoUrl());
        params.put("uuid", Build.SERIAL);
        params.put("os", "Android");
        params.put("device_type", Confix.model);
        params.put("os_version", Confix.versionRelease);

        // Logs the outgoing parameters before they are serialised.
        PSI_Debug.out("" + params);
        JSONObject json = new JSONObject(params);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setURLEncodingEnabled(true);
        httpClient.setTimeout(120000);
        httpClient.addHeader("username", getString(R.string.username_));
        httpClient.addHeader("password", getString(R.string.password_));
        httpClient.addHeader("secretkey", getString(R.string.secretkey_));
        httpClient.addHeader("function", getString(R.string.function_SetLoginWithGoogle));
        httpClient.post(Activity_Login.this, url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = null;
                try {
                    data = new String(responseBody, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("isLoggedIn loginline " + data);
                PSI_Debug.out(check_return + "isLoggedIn " + data);
                // Dismissed before parsing, so the overlay is gone whatever the status turns out
                // to be.
                pd_Dialog.dismiss();
                Gson gson = new Gson();
                M_Login_Google info = gson.fromJson(data, M_Login_Google.class);
                if (info.isStatus()) {
                    String fname = info.getMemberData().getFirstname();
                    String lastnmae = info.getMemberData().getLastname();

                    // Same blank-name rule as the Facebook path: "" or " " becomes the member id.
                    if (info.getMemberData().getFirstname().equals("") || info.getMemberData().getFirstname().equals(" ")) {
                        fname = Integer.toString(info.getMemberData().getId());
                    }
                    if (info.getMemberData().getLastname().equals("") || info.getMemberData().getLastname().equals(" ")) {
                        lastnmae = Integer.toString(info.getMemberData().getId());
                    }
                    // Stored with provider tag "google"; the next screen is chosen from
                    // acceptRow[1] exactly as in the Facebook path.
                    profileUser.InsertData(null, Integer.toString(info.getMemberData().getId()), fname, lastnmae, "google"
                            , "Login", "", "", "", "", "");


                    if (acceptRow[1].equals("0")) {
                        Intent termandpolicy = new Intent(Activity_Login.this, Termandconnition_Accept.class);
                        startActivity(termandpolicy);
                    } else {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                        if (!bluetoothAdapter.isEnabled()) {
                            try {
                                bluetoothAdapter.enable();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Intent bluetooth = new Intent(Activity_Login.this, Setting_Bluetooth.class);
                        startActivity(bluetooth);
                    }
                }


            }

            // Logs the error body, if any can be decoded, and removes the overlay so the screen is
            // usable again.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String data = null;
                try {
                    data = new String(responseBody, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PSI_Debug.out("onFailure " + data);
                pd_Dialog.dismiss();

            }

        });
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Registers the device as a guest using only device details; the overlay is shown by the
     * consent dialog before this is called.
     */
    private void SetLoginWithGuest() {
        String url = getString(R.string.url_Api_) + Confix.lng + Confix.api + getString(R.string.function_SetLoginWithGuest);
        Map<String, String> params = new HashMap<String, String>();
        // Uses Build.SERIAL unless it equals Build.UNKNOWN, in which case the Settings.Secure
        // ANDROID_ID is sent as the uuid.
        params.put("uuid", Build.SERIAL.equals(Build.UNKNOWN) ? Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) : Build.SERIAL);
        params.put("os", "Android");
        params.put("device_type", Confix.model);
        params.put("os_version", Confix.versionRelease);
        JSONObject json = new JSONObject(params);
        StringEntity entity = null;
        try {
            // Built without a charset argument, unlike the other two login paths, which pass
            // "UTF-8".
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setURLEncodingEnabled(true);
        httpClient.setTimeout(120000);
        httpClient.addHeader("username", getString(R.string.username_));
        httpClient.addHeader("password", getString(R.string.password_));
        httpClient.addHeader("secretkey", getString(R.string.secretkey_));
        httpClient.addHeader("function", getString(R.string.function_SetLoginWithGuest));
        httpClient.post(Activity_Login.this, url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = null;
                try {
                    data = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Dismissed before parsing; a false status leaves the user on this screen with no
                // message.
                pd_Dialog.dismiss();
                Gson gson = new Gson();
                M_Login_WithGuest info = gson.fromJson(data, M_Login_WithGuest.class);
                if (info.isStatus()) {
                    // A guest with member id 42 is stored with first name "Member 42", last name
                    // "42" and provider tag "Guest".
                    profileUser.InsertData(null, Integer.toString(info.getMemberData().getId()),
                            "Member " + Integer.toString(info.getMemberData().getId()),
                            Integer.toString(info.getMemberData().getId()), "Guest", "Login", "", "", "", "", "");

                    // Next screen is chosen from acceptRow[1], the same way as in the other two
                    // paths.
                    if (acceptRow[1].equals("0")) {
                        Intent termandpolicy = new Intent(Activity_Login.this, Termandconnition_Accept.class);
                        startActivity(termandpolicy);
                    } else {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                        if (!bluetoothAdapter.isEnabled()) {
                            try {
                                bluetoothAdapter.enable();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Intent bluetooth = new Intent(Activity_Login.this, Setting_Bluetooth.class);
                        startActivity(bluetooth);
                    }

                }


            }

            // On failure only the overlay is removed; no message is shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pd_Dialog.dismiss();
            }

        });
    }

    /**
     * Returns true when there is an active network that is connected or connecting; with no active
     * network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Tells the user a country must be picked first; shown when a consent dialog's OK is pressed
     * before either country panel was tapped.
     */
    private void DialogNotselect() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder
                .setMessage("You not have selected to the country")
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.dismiss();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        // The positive button exists only after show(), so its text colour is set last.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Shows the policy consent dialog for Google login; OK starts the Google sign-in intent only
     * when online and a country is chosen, and every OK press closes the dialog.
     */
    private void NotiAcceptGoogle() {
        // Called from a click listener on the UI thread, so the runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(Activity_Login.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so only the OK or Cancel button can close it.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialogaccept);
                // The two underlined texts open the two policy pages in a browser and leave the
                // dialog open.
                TextView type1 = (TextView) dialog.findViewById(R.id.type1);
                type1.setPaintFlags(type1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                type1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/media/policy/s3aec/pdpa.html"));
                        startActivity(browserIntent);
                    }
                });
                TextView type2 = (TextView) dialog.findViewById(R.id.type2);
                type2.setPaintFlags(type2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                type2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/media/policy/s3aec/user_agreement.html"));
                        startActivity(browserIntent);
                    }
                });
                Button dialogButton = (Button) dialog.findViewById(R.id.ok_btn);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks connectivity first, then the country choice; if either check
                        // fails no sign-in starts.
                        if (isOnline()) {
                            if (country_selected) {
                                check_return = "1";
                                Intent signInIntent = googleSignInClient.getSignInIntent();
                                // check_return is set to "1" before launching, so onActivityResult
                                // treats the result with request code 101 as a Google sign-in.
                                startActivityForResult(signInIntent, 101);
                            } else {
                                DialogNotselect();
                            }


                        } else {
                            // Shown when there is no active connection; the dialog still closes
                            // below.
                            Toast.makeText(Activity_Login.this, "กรุณาเชื่อมต่ออินเทอร์เน็ต", Toast.LENGTH_LONG).show();

                        }
                        // Closes the dialog in every OK outcome, including after the country
                        // warning or the offline toast.
                        dialog.dismiss();
                    }
                });
                // Cancel only closes the dialog; no state changes.
                Button cancelbtn = (Button) dialog.findViewById(R.id.cancel);
                cancelbtn.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Same consent dialog as NotiAcceptGoogle, but OK starts the Facebook flow.
     */
    private void NotiAcceptFacebook() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(Activity_Login.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialogaccept);
                TextView type1 = (TextView) dialog.findViewById(R.id.type1);
                type1.setPaintFlags(type1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                type1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/media/policy/s3aec/pdpa.html"));
                        startActivity(browserIntent);
                    }
                });
                TextView type2 = (TextView) dialog.findViewById(R.id.type2);
                type2.setPaintFlags(type2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                type2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/media/policy/s3aec/user_agreement.html"));
                        startActivity(browserIntent);
                    }
                });
                Button dialogButton = (Button) dialog.findViewById(R.id.ok_btn);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isOnline()) {

                            if (country_selected) {
                                check_return = "0";
                                // Sets the flag to "0" so onActivityResult forwards the SDK's
                                // result to callbackManager, then clicks the LoginButton in code
                                // to start the registered flow.
                                loginButton.performClick();
                            } else {
                                DialogNotselect();
                            }


                        } else {
                            Toast.makeText(Activity_Login.this, "กรุณาเชื่อมต่ออินเทอร์เน็ต", Toast.LENGTH_LONG).show();

                        }
                        // The dialog closes whether or not login was started.
                        dialog.dismiss();


                    }
                });
                Button cancelbtn = (Button) dialog.findViewById(R.id.cancel);
                cancelbtn.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();


                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Same consent dialog again; OK registers a guest instead of launching an external sign-in.
     */
    private void RbtRegisterGuest() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(Activity_Login.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialogaccept);
                TextView type1 = (TextView) dialog.findViewById(R.id.type1);
                type1.setPaintFlags(type1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                type1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/media/policy/s3aec/pdpa.html"));
                        startActivity(browserIntent);
                    }
                });
                TextView type2 = (TextView) dialog.findViewById(R.id.type2);
                type2.setPaintFlags(type2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                type2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/media/policy/s3aec/user_agreement.html"));
                        startActivity(browserIntent);
                    }
                });
                Button dialogButton = (Button) dialog.findViewById(R.id.ok_btn);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isOnline()) {
                            if (country_selected) {
                                // The overlay is shown here, before the request, because
                                // SetLoginWithGuest does not show it itself; both of its handlers
                                // dismiss it.
                                pd_Dialog.show();
                                SetLoginWithGuest();
                            } else {
                                DialogNotselect();
                            }
                        } else {
                            // The guest path shows this offline message in English.
                            Toast.makeText(Activity_Login.this, "Please connect to the internet.", Toast.LENGTH_LONG).show();
                        }
                        // Closes the consent dialog immediately; the guest request continues in
                        // the background behind the overlay.
                        dialog.dismiss();


                    }
                });
                Button cancelbtn = (Button) dialog.findViewById(R.id.cancel);
                cancelbtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
        });
    }


}
