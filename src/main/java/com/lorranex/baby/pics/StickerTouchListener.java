package com.lorranex.baby.pics;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a view with one finger and, with gestures enabled, turns it with two; reports down, move
 * and up to its callback.
 */
public class StickerTouchListener implements View.OnTouchListener {
    public boolean gesturesEnabled;
    public TouchCallbackListener callback;
    public float lastX, lastY;
    public NormalizedPointF lastVector;

    public interface TouchCallbackListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);
    }

    public void setGesturesEnabled(boolean enabled) {
        this.gesturesEnabled = enabled;
    }

    public void setTouchCallbackListener(TouchCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Finger positions mapped out of the view's own turn and offset, so moving or turning the
        // view does not shift them.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = parentEvent.getX();
                lastY = parentEvent.getY();
                callback.onTouchDown(view);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastVector = fingerVector(parentEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the view from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = parentEvent.getX(remaining);
                lastY = parentEvent.getY(remaining);
                lastVector = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    view.setX(view.getX() + parentEvent.getX() - lastX);
                    view.setY(view.getY() + parentEvent.getY() - lastY);
                    lastX = parentEvent.getX();
                    lastY = parentEvent.getY();
                } else if (gesturesEnabled && lastVector != null) {
                    NormalizedPointF vector = fingerVector(parentEvent);
                    view.setRotation(view.getRotation() + NormalizedPointF.angleBetween(lastVector, vector));
                    lastVector = vector;
                }
                callback.onTouchMove(view);
                break;
            case MotionEvent.ACTION_UP:
                callback.onTouchUp(view);
                break;
        }
        parentEvent.recycle();
        return true;
    }

    // From the first finger to the second.
    public static NormalizedPointF fingerVector(MotionEvent event) {
        NormalizedPointF vector = new NormalizedPointF();
        vector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        return vector;
    }
}
