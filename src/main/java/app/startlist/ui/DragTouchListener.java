package app.startlist.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

import se.tg3.startlist.MainActivity;

/**
 * Touch listener that lets a view be dragged within the screen bounds.
 *
 * <p>The status overlay follows the dragged view and fades out when the
 * touch ends. The drag bounds and the overlay offset are computed from the
 * view's width on the first touch.</p>
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public boolean initialized;
    public float rightInset;
    public float bottomInset;
    public float minX;
    public float touchDownX;
    public float minY;
    public float touchDownY;
    public float overlayDy;
    public float overlayDx;

    public DragTouchListener(MainActivity activity) {
        this.activity = activity;
        initialized = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Bounds are computed from the width at the first touch only; later size changes are not
        // picked up.
        boolean initialized = this.initialized;
        MainActivity activity = this.activity;
        if (!initialized) {
            float width = view.getWidth();
            // Example: width 100 gives minX 50, rightInset 150, a vertical minimum of 100, a vertical
            // margin of 200 and an overlay margin of 15.
            minX = 0.5F * width;
            rightInset = 1.5F * width;
            minY = width;
            bottomInset = 2.0F * width;
            float margin = width * 0.15F;
            overlayDx = margin - activity.statusText.getWidth();
            overlayDy = margin - activity.statusText.getHeight();
            this.initialized = true;
        }

        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // Keeps the offset between the view and the finger, so the view does not jump to the
            // touch point.
            touchDownX = view.getX() - event.getRawX();
            touchDownY = view.getY() - event.getRawY();
            // Cancels a running fade so the overlay reappears fully opaque.
            activity.statusText.animate().cancel();
            activity.statusText.setAlpha(1.0F);
            activity.statusText.setVisibility(View.VISIBLE);
            return true;
        }
        if (actionMasked == MotionEvent.ACTION_MOVE) {
            // X stays within [0.5w, screenWidth - 1.5w] and Y within [w, screenHeight - 2w]; the
            // overlay keeps its fixed offset from the view.
            float clampedX = Math.min(Math.max(event.getRawX() + touchDownX, minX), MainActivity.screenWidthPx - rightInset);
            float clampedY = Math.min(Math.max(event.getRawY() + touchDownY, minY), MainActivity.screenHeightPx - bottomInset);
            view.setX(clampedX);
            view.setY(clampedY);
            activity.statusText.setX(clampedX + overlayDx);
            activity.statusText.setY(clampedY + overlayDy);
            return true;
        }
        // On UP the overlay fades out over 750 ms; other actions, such as CANCEL, are not handled
        // and return false.
        if (actionMasked == MotionEvent.ACTION_UP) {
            activity.statusText.animate().alpha(0.0F).setDuration(750L).setListener(new AnimatorListenerAdapter() {
                // When the fade ends, the label is hidden.
                @Override
                public void onAnimationEnd(Animator animation) {
                    DragTouchListener.this.activity.statusText.setVisibility(View.INVISIBLE);
                }
            });
            return true;
        }
        return false;
    }
}
