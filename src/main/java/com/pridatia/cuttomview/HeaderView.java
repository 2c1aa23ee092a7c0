/*
 * Compound header bar that inflates R.layout.header into itself and keeps the back icon, the title
 * and the bb text view. When any of the three back targets is tapped, it closes the hosting
 * activity with a slide animation. The title text is set through setTextTitle.
 */
package com.pridatia.cuttomview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatia.psiremoteaec.R;

public class HeaderView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout layoutBack;
    private ImageView ibBack;
    private TextView tvTitle, bb;
    private Context context;

    public HeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with a null root leaves the layout unattached. addView must therefore run
        // before the findViewById calls below, which search only this view's children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header,
                null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        ibBack = (ImageView) findViewById(R.id.ibBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
        bb = (TextView) findViewById(R.id.bb);
        bb.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three views do the same thing. The Activity casts throw ClassCastException if the
        // view was built with a Context that is not an Activity.
        if (v.equals(ibBack) || v.equals(bb) || v.equals(layoutBack)) {
            // close the screen and go back
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.pull_in_left,
                    R.anim.push_out_right);
        }

    }

    public void setTextTitle(String txt) {
        tvTitle.setText(txt);
    }
}
