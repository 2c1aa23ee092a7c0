/*
 * Shows the account screen, filling it from the first row of two local database helpers. The
 * profile row supplies the user name and the login provider, which marks one of two buttons as
 * connected. If reading that row throws, the login activity is started instead. The send-data row
 * sets a checkbox, and each tap on the checkbox writes its new state back to that same row. The
 * back image, the underlined text, the back key and the home item all just finish the activity.
 */
package com.pridatia.psiremoteaec;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pridatia.database.DatabaseProfileUser;
import com.pridatia.database.Databasesenddata;

public class Profile_User extends AppCompatActivity {
    /**
     * Holds the send-data consent state; its value is stored as "1" or "0" in col1 of the first
     * send-data row.
     */
    private CheckBox checkSendData;
    private DatabaseProfileUser profileUser;
    private Databasesenddata senddata;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_information);
        // Both helpers are built with this activity as context and are read again inside the click
        // listeners below.
        profileUser = new DatabaseProfileUser(this);
        senddata = new Databasesenddata(this);
        TextView settitle = (TextView) findViewById(R.id.settitle);
        settitle.setText("Account");
        ImageView backimage = (ImageView) findViewById(R.id.backimage);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Profile_User.this.finish();
            }
        });
        TextView bb = (TextView) findViewById(R.id.bb);
        bb.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Profile_User.this.finish();
            }
        });
        final TextView nameUser = (TextView) findViewById(R.id.name_user);
        final Button btn_facebook1 = (Button) findViewById(R.id.btn_connect_facebook);
        final Button btn_line1 = (Button) findViewById(R.id.btn_connect_line);
        try {
            // If the profile table has no rows, get(0) throws and the catch block below takes
            // over, so an empty profile leads to the login screen.
            nameUser.setText(""+ profileUser.SelectAllData().get(0).get("col2").toString());
            // col4 holds the provider: "facebook" marks the Facebook button, "google" marks
            // btn_line1, and any other value leaves both buttons as the layout draws them.
            if (profileUser.SelectAllData().get(0).get("col4").equals("facebook")) {
                btn_facebook1.setText("Connected");
                btn_facebook1.setBackgroundResource(R.drawable.bg_d_setting);
            }else if (profileUser.SelectAllData().get(0).get("col4").equals("google")) {
                btn_line1.setText("Connected");
                btn_line1.setBackgroundResource(R.drawable.bg_d_setting);
            }
        } catch (Exception e) {
            // The login activity is started without finishing this one, so this screen stays on
            // the back stack beneath it.
            startActivity(new Intent(Profile_User.this, Activity_Login.class));
            PSI_Debug.out("Exception onStartConnect ");
        }
        final Button btn_datadetail = (Button) findViewById(R.id.btn_datadetail);
        btn_datadetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Profile_User.this);
                builder.setMessage("Channel information you select to watch Sent back to evaluate the popularity To improve the quality of the list To match the interest of the audience if you do not want to send the information to choose \n\"Do not want to send information\"");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // getButton returns the button only once the dialog exists, so its colour is set
                // after show() has run.
                Button alertButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                alertButton.setTextColor(Color.WHITE);
            }
        });
        checkSendData = (CheckBox) findViewById(R.id.checkBox2);
        // "1" in col1 checks the box and uses the active background; any other value unchecks it
        // and uses the dimmed one; with no row the box is unchecked and the button keeps its
        // layout background.
        if (senddata.SelectAllData().size() > 0) {
            if (senddata.SelectAllData().get(0).get("col1").equals("1")) {
                checkSendData.setChecked(true);
                btn_datadetail.setBackgroundResource(R.drawable.bg_d_setting);
            }else{
                checkSendData.setChecked(false);
                btn_datadetail.setBackgroundResource(R.drawable.bg_d_setting_d_);
            }
        }else{
            checkSendData.setChecked(false);
        }
        checkSendData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox)v).isChecked()) {
                    btn_datadetail.setBackgroundResource(R.drawable.bg_d_setting);
                    // On the first check with an empty table a row is inserted with a null Code;
                    // later changes update that row by its Code key. Only col1 carries meaning,
                    // and the other fields are written as empty strings.
                    if (senddata.SelectAllData().size() > 0) {
                        String code = senddata.SelectAllData().get(0).get("Code");
                        senddata.UpdateData(code, "1", "", "", "", "", "", "", "", "", "");
                    }else{
                        senddata.InsertData(null, "1", "", "", "", "", "", "", "", "", "");
                    }
                }else{
                    btn_datadetail.setBackgroundResource(R.drawable.bg_d_setting_d_);
                    // Unchecking writes "0" to col1 of the first row, matching the state the next
                    // onCreate reads back.
                    String code = senddata.SelectAllData().get(0).get("Code");
                    senddata.UpdateData(code, "0", "", "", "", "", "", "", "", "", "");
                }
            }
        });
        LinearLayout Delete_Account = (LinearLayout) findViewById(R.id.Delete_Account);
        Delete_Account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
    public boolean isOnline() {
        // Returns true only when an active network exists and reports that it is connected or
        // connecting.
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // The back key closes this screen the same way the back image and the underlined text do.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home or up item finishes the activity, and every other item falls back to the
            // default handling.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        // These lifecycle overrides only call super and add no behaviour.
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
