package app.startlist.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

/**
 * RecyclerView adapter for the person list.
 *
 * <p>Can flash the background color of an entry through a sequence of
 * three colors. Clicks are reported through {@link PersonActionListener}.</p>
 */
public final class PersonAdapter extends e0.D_2 {
    public PersonActionListener listener;
    public AnimatorSet colorAnimator = null;
    public boolean readOnly = false;
    public final LayoutInflater inflater;
    public final List items;

    public PersonAdapter(Context context, List list) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    /**
     * Only one flash runs at a time: a running one is ended first, which jumps it to its final
     * color.
     */
    public final void animateBackground(ConstraintLayout layout, int colorA, int colorB, int colorC) {
        AnimatorSet animator = this.colorAnimator;
        if (animator != null && animator.isRunning()) {
            this.colorAnimator.end();
        }
        ObjectAnimator animationFirst = ObjectAnimator.ofInt(layout, "backgroundColor", new int[]{colorA, colorB});
        animationFirst.setInterpolator(new LinearInterpolator());
        animationFirst.setDuration(300L);
        // ArgbEvaluator blends each color channel; without it ofInt would interpolate the packed
        // ints as plain numbers.
        animationFirst.setEvaluator(new ArgbEvaluator());
        ObjectAnimator animationSecond = ObjectAnimator.ofInt(layout, "backgroundColor", new int[]{colorB, colorC});
        animationSecond.setInterpolator(new LinearInterpolator());
        animationSecond.setDuration(300L);
        animationSecond.setEvaluator(new ArgbEvaluator());
        this.colorAnimator = new AnimatorSet();
        // A to B, then B to C, 300 ms each, 600 ms in total.
        colorAnimator.play(animationFirst).before(animationSecond);
        this.colorAnimator.start();
    }
}
