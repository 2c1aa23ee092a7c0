/*
 * Header bar built from R.layout.headerdownload. Its back targets close the hosting activity, and
 * its search_youtube icon starts MainActicityAddLinkDownload with a slide animation. setTextTitle
 * and all click handling depend on init having run, and only the constructor that takes an
 * AttributeSet, the one the framework calls when inflating from XML, runs it.
 */
package com.pridatia.cuttomview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatia.psiremoteaec.MainActicityAddLinkDownload;
import com.pridatia.psiremoteaec.R;

public class HeaderViewDonwload extends RelativeLayout implements View.OnClickListener {
    private LinearLayout layoutBack;
    private ImageView ibBack,loaddatam3u;
    private TextView tvTitle, bb;
    private Context context;

    public HeaderViewDonwload(Context context) {
        super(context);
        this.context = context;
    }

    public HeaderViewDonwload(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.headerdownload,
                null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        ibBack = (ImageView) findViewById(R.id.ibBack);
        // Named loaddatam3u although its layout id is search_youtube; this is the view whose click
        // starts MainActicityAddLinkDownload.
        loaddatam3u = (ImageView) findViewById(R.id.search_youtube);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
        bb = (TextView) findViewById(R.id.bb);
        bb.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        loaddatam3u.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back path is tested first, and any other clicked view falls through to the
        // loaddatam3u test.
        if (v.equals(ibBack) || v.equals(layoutBack) || v.equals(bb)) {
            // close the screen and go back
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.pull_in_left,
                    R.anim.push_out_right);
        }
        else if (v.equals(loaddatam3u))
        {
            // The current activity stays open under the new one, unlike the back path, which calls
            // finish. The Activity cast below needs the view's Context to be an Activity.
            Intent intent = new Intent(context, MainActicityAddLinkDownload.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_out_right,
                    R.anim.pull_in_right);
        }

    }

    public void setTextTitle(String txt) {
        tvTitle.setText(txt);
    }
}
