/*
 * Accepting needs at least one DatabaseAccept row: it reads the first row's Code, loads that row,
 * and writes it back with only column 1 changed. Each of the two policy lines is underlined and
 * opens its address in whatever app handles a view intent. Cancel only closes the screen and
 * writes nothing.
 */
package com.pridatia.psiremoteaec;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatia.database.DatabaseAccept;

/**
 * The terms, opened after the first login while DatabaseAccept col1 is "0". It shows the two
 * policies that dialogaccept links to. Accepting sets col1 to "1", keeping the other columns, and
 * goes on to Setting_Bluetooth as Activity_Login does once the terms are accepted.
 */
public class Termandconnition_Accept extends AppCompatActivity {

    private DatabaseAccept accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogaccept);
        accept = new DatabaseAccept(this);
        SetLink((TextView) findViewById(R.id.type1), "https://vendor.example/media/policy/s3aec/pdpa.html");
        SetLink((TextView) findViewById(R.id.type2), "https://vendor.example/media/policy/s3aec/user_agreement.html");
        Button ok_btn = (Button) findViewById(R.id.ok_btn);
        ok_btn.setText("Accept");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get(0) throws on an empty table, and the array SelectDataCode returns must hold
                // at least 11 entries, indexes 0 to 10, for the next line.
                String[] row = accept.SelectDataCode(accept.SelectAllData().get(0).get("Code"));
                // Every value except index 1 goes back as read, so the country in col10 survives;
                // index 1 becomes "1".
                accept.UpdateData(row[0], "1", row[2], row[3], row[4], row[5], row[6], row[7], row[8], row[9], row[10]);
                startActivity(new Intent(Termandconnition_Accept.this, Setting_Bluetooth.class));
                // Finishing keeps Back on the Bluetooth screen from returning to the terms.
                finish();
            }
        });
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Col1 keeps its value, so the terms are asked again at the next login.
                finish();
            }
        });
    }

    private void SetLink(TextView text, final String url) {
        // OR-ing the flag keeps the text's other paint flags.
        text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
