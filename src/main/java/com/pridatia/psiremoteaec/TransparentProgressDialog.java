/*
 * A frameless, centred dialog whose single image spins around its own centre once a second,
 * without end, for as long as it is shown; the animation starts only in show().
 */
package com.pridatia.psiremoteaec;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Progress dialog with no frame: one image, turning while the dialog shows. Back and outside
 * taps do not close it; the screen that shows it dismisses it.
 */
public class TransparentProgressDialog extends Dialog {
    private ImageView iv;

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, only the image is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        iv = new ImageView(context);
        iv.setImageResource(resourceIdOfImage);
        layout.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        // Pivots of 0.5 relative to the view put the rotation at the image's centre.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // A linear interpolator keeps the speed even, so the turns join up with no pause.
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        // A fresh animation is built on each show, so showing the dialog again restarts the spin.
        iv.startAnimation(anim);
    }
}
