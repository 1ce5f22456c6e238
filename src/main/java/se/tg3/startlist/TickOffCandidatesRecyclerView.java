/*
 * A RecyclerView whose measured height is capped at maxHeight pixels and which starts at 240.
 */
package se.tg3.startlist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TickOffCandidatesRecyclerView extends RecyclerView {

    public int maxHeight;

    public TickOffCandidatesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = 240;
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the parent's height constraint with AT_MOST maxHeight, so the view shrinks to
        // its content but never grows past the cap, even when the parent allows more.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, newHeightSpec);
    }

    /**
     * No relayout is requested here, so the new cap applies from the next measure pass.
     */
    public void setMaxHeight(int height) {
        maxHeight = height;
    }
}
