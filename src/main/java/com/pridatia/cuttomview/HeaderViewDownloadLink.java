/*
 * Header bar from R.layout.header_vod whose right icon is switched to a sync image and opens a
 * sync screen only when there is something to sync. The static Confix.Type_Brod picks the source.
 * For "YOUTUBE" the count is the number of rows in DataLinkYoutube; otherwise it is the size of
 * the shared list Confix.SelectAllDataSycn. If the chosen source is empty, a one-button dialog
 * appears instead of a new screen. The back icon and the bb text close the hosting activity.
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
import com.pridatia.psiremoteaec.MainActicityAddSyncData;
import com.pridatia.psiremoteaec.MainActicityYoutubeAddSync;
import com.pridatia.psiremoteaec.R;

public class HeaderViewDownloadLink extends RelativeLayout implements View.OnClickListener {
    private ImageView ibBack, click_packget;
    private TextView tvTitle, bb;
    private Context context;
    /**
     * Created anew on each sync click rather than once in init, so it exists only after the first
     * click in YouTube mode.
     */
    private DataLinkYoutube databaseaddlinkyoutube;

    public HeaderViewDownloadLink(Context context) {
        super(context);
        this.context = context;
    }

    public HeaderViewDownloadLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_vod,
                null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        ibBack = (ImageView) findViewById(R.id.ibBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        click_packget = (ImageView) findViewById(R.id.click_packget);
        // Set in code, so whatever image the layout gives this view is replaced before it is ever
        // shown.
        click_packget.setImageResource(R.drawable.sync_icon);
        bb = (TextView) findViewById(R.id.bb);
        bb.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        click_packget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibBack) || v.equals(bb)) {
            // close the screen and go back
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.pull_in_left,
                    R.anim.push_out_right);
        } else if (v.equals(click_packget)) {


            // Type_Brod is static state in Confix shared with other screens. Its value at click
            // time decides which store is counted, so it must be set before this button is
            // pressed.
            if(Confix.Type_Brod.equals("YOUTUBE")) {

                databaseaddlinkyoutube = new DataLinkYoutube(context);

                // Loads all rows only to test the count: with 3 stored rows the size is 3 and the
                // sync screen opens, while with 0 rows the dialog shows.
                if (databaseaddlinkyoutube.SelectAllData().size() > 0) {
                    Intent intent = new Intent(context, MainActicityYoutubeAddSync.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_out_right,
                            R.anim.pull_in_left);
                } else {
                    showDialogOne(context, "Not have the playlist Please select the item", "OK", 0);

                }
            }
            else
            {

                // This list is not loaded here; it holds whatever other code put into Confix
                // before the click.
                if(Confix.SelectAllDataSycn.size() > 0)
                {
                    Intent intent = new Intent(context, MainActicityAddSyncData.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_out_right,
                            R.anim.pull_in_left);

                }
                else
                {
                    showDialogOne(context, "Not have the playlist Please select the item", "OK", 0);
                }
            }

        }
    }

    public void setTextTitle(String txt) {
        tvTitle.setText(txt);
    }

    /**
     * Builds a title-less dialog from R.layout.dialogsycnone with the message and button text
     * passed in. Because of setCancelable(false), the back key and outside taps do not close it,
     * so the OK button is the only way out. The transparent window background lets the layout's
     * own background show in place of the default dialog frame.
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
}
