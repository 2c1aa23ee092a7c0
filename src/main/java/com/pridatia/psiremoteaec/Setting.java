package com.pridatia.psiremoteaec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings, opened by the menu once the profile is sent and by Insert_Profile. It opens the
 * account (Profile_User) and TikTok (MainMenu_Tiktok_Login), and shows in one line what
 * GetVersioncode answers.
 */
public class Setting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        findViewById(R.id.btn_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Setting.this, Profile_User.class));
            }
        });
        findViewById(R.id.btn_tiktok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Setting.this, MainMenu_Tiktok_Login.class));
            }
        });
        final TextView version_line = (TextView) findViewById(R.id.vertionapp);
        new GetVersioncode(this, new GetVersioncode.VersionListener() {
            @Override
            public void gotVersion(boolean update, String version) {
                version_line.setText(update ? "Version " + version + " is in the store." : "The app is up to date.");
            }
        }).execute();
    }
}
