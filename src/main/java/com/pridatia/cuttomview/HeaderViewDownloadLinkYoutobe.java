/*
 * Header bar with a single icon whose click does one of two things, chosen by check_step. In state
 * 0 the icon opens MainActicityAddLinkYoutube if DataLinkYoutube holds any rows. In state 1 it
 * saves the current link from the static Confix.link_url and Confix.name_link into that table,
 * unless the link is already stored. Once the table reaches 201 rows, each new save first deletes
 * the first row returned. Callers switch states with setTextImageLoad and setTextImageLoadhit, and
 * a save also moves to state 1 and shows the active icon.
 */
package com.pridatia.cuttomview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatia.database.DataLinkYoutube;
import com.pridatia.psiremoteaec.Confix;
import com.pridatia.psiremoteaec.MainActicityAddLinkYoutube;
import com.pridatia.psiremoteaec.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class HeaderViewDownloadLinkYoutobe extends RelativeLayout implements View.OnClickListener {
    private ImageView  click_packget;
    private TextView tvTitle;
    private Context context;
    private DataLinkYoutube databaseaddlink;

    /**
     * 0 opens the stored list on click and 1 saves the current link; only setTextImageLoad,
     * setTextImageLoadhit and Savedata change it.
     */
    private int check_step = 0;


    public HeaderViewDownloadLinkYoutobe(Context context) {
        super(context);
        this.context = context;
    }

    public HeaderViewDownloadLinkYoutobe(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bar_youtube_androidnewaddsyncdata,
                null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        tvTitle = (TextView) findViewById(R.id.settitle);
        click_packget = (ImageView) findViewById(R.id.syncdata);

        click_packget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(click_packget)) {


            // In state 0 nothing is written; the table is only counted.
            if (check_step == 0) {
                databaseaddlink = new DataLinkYoutube(context);

                if (databaseaddlink.SelectAllData().size() > 0) {
                    Intent intent = new Intent(context, MainActicityAddLinkYoutube.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_out_right,
                            R.anim.pull_in_left);
                } else {
                    showDialogOne(context, "Not have the playlist Please select the item", "OK", 0);

                }
            } else {
                // Needs at least two characters, so an empty or one-character link shows the
                // "press play first" dialog. A null link_url throws NullPointerException here,
                // before any dialog.
                if (Confix.link_url.length() > 1) {
                    databaseaddlink = new DataLinkYoutube(context);

                    // Below 201 rows the link is added directly, so 200 stored rows grow to 201.
                    // From 201 rows on, the oldest row is deleted only when the link is saved.
                    if (databaseaddlink.SelectAllData().size() < 201) {
                        try {
                            // A null result is the only case that saves; any other result means
                            // the link is already stored and only the dialog shows.
                            HashMap<String, String> storedRow = databaseaddlink.SelectLink(Confix.link_url);
                            if (storedRow == null) {
                                Savedata();
                            } else {
                                showDialogOne(context, "This information has been saved.", "OK", 0);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Same lookup as in the branch above; the list is full, so the oldest
                        // entry is dropped before a new one is saved. Exceptions in either branch
                        // are dropped with no message.
                        try {
                            HashMap<String, String> storedRow = databaseaddlink.SelectLink(Confix.link_url);
                            if (storedRow == null) {
                                // Reads the "Code" value of the first row returned by a second
                                // SelectAllData call and deletes by it. With 201 rows, a new link
                                // leaves the count at 201, since one row goes out and one comes
                                // in.
                                databaseaddlink.DeleteData(databaseaddlink.SelectAllData().get(0).get("Code"));
                                Savedata();
                            } else {
                                showDialogOne(context, "This information has been saved.", "OK", 0);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    showDialogOne(context, "Please press play first.", "OK", 0);

                }

            }


        }
    }





    public void setTextTitle(String txt) {
        tvTitle.setText(txt);
    }
    /**
     * Puts the header in save mode and shows the given drawable; the int is a drawable resource
     * id, despite the method name.
     */
    public void setTextImageLoad(int image) {
        check_step = 1;
        click_packget.setImageResource(image);
    }
    /**
     * Returns to list mode and restores the playlist icon.
     */
    public void setTextImageLoadhit() {
        check_step = 0;
        click_packget.setImageResource(R.drawable.playlist_icon);
    }



    /**
     * The same non-cancelable one-button dialog as in HeaderViewDownloadLink, where only OK closes
     * it.
     */
    public void showDialogOne(final Context activity, String title, String mass_ok, final int potition) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialogsycnone);
        TextView txt_mass = (TextView) dialog.findViewById(R.id.title);
        txt_mass.setText(title);

        Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
        btn_ok.setText(mass_ok);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * The state and icon change before InsertData runs, so if the insert throws, the icon still
     * shows the saved look and the error is dropped. The call passes null first, then the link,
     * the date and the name, then seven empty strings: eleven arguments in all.
     */
    private void Savedata()
    {
        // With no Locale given, the default locale is used. The pattern gives a two-digit day and
        // month and a four-digit year, separated by dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        try {
            check_step = 1;
            click_packget.setImageResource(R.drawable.fav_active_icon);
            databaseaddlink.InsertData(null, Confix.link_url, sdf.format(date), Confix.name_link, "", "", "", "","", "", "");
        } catch (Exception e) {

        }
    }


}
