package com.pridatia.psiremoteaec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The floating remote button. The finger drags it anywhere inside its parent; a touch that ends
 * where it began (within CLICK_DRAG_TOLERANCE pixels) is a click.
 */
public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {
    private static final float CLICK_DRAG_TOLERANCE = 10;
    private float downRawX, downRawY;
    private float dX, dY;

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                float newX = Math.max(0, Math.min(parent.getWidth() - view.getWidth(), motionEvent.getRawX() + dX));
                float newY = Math.max(0, Math.min(parent.getHeight() - view.getHeight(), motionEvent.getRawY() + dY));
                view.setX(newX);
                view.setY(newY);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(motionEvent.getRawX() - downRawX) < CLICK_DRAG_TOLERANCE
                        && Math.abs(motionEvent.getRawY() - downRawY) < CLICK_DRAG_TOLERANCE) {
                    return performClick();
                }
                return true;
            default:
                return false;
        }
    }
}
