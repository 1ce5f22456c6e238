package app.startlist.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.tg3.importer.Person;
import se.tg3.startlist.R;

/**
 * RecyclerView adapter for the person list.
 *
 * <p>Can flash the background color of an entry through a sequence of
 * three colors. Clicks are reported through {@link PersonActionListener}.</p>
 */
public final class PersonAdapter extends RecyclerView.Adapter<PersonViewHolder> {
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

    // Row backgrounds: odd rows, a row in an open tick-off window, a search match, the current
    // match (in the read-only candidate list: the chosen candidate), and the flash after a status
    // change.
    static final int COLOR_ODD_ROW = 0x14808080;
    static final int COLOR_OPEN_WINDOW = 0x3300C853;
    static final int COLOR_MATCH = 0x33FFC107;
    static final int COLOR_CURRENT_MATCH = 0x80FFC107;
    static final int COLOR_FLASH = 0xFF64B5F6;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.person_row, parent, false);
        return new PersonViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        Person person = (Person) items.get(position);
        // The holder's click handler reads the person from this tag.
        holder.card.setTag(person);
        holder.nameText.setText(person.getFullName());
        holder.clubText.setText(person.organisation);
        holder.classText.setText(person.className);
        holder.numberText.setText(person.bibNumber);
        holder.startTimeText.setText(person.startTime);
        holder.cardText.setText(person.controlCard);
        holder.newCardText.setText(person.controlCardNew);
        holder.startNameText.setText(person.startName);
        holder.commentText.setText(person.comment);
        // Slot 0 (no status) holds no icon.
        holder.statusIcon.setImageDrawable(TimeFormatter.statusIcons[person.getStatus()]);
        // ticked marks the first row of a new start time, lastPosition 2 a row in an open window.
        holder.divider.setVisibility(person.ticked ? View.VISIBLE : View.INVISIBLE);
        holder.edgeMarker.setVisibility(person.lastPosition == 2 ? View.VISIBLE : View.INVISIBLE);
        int color = person.tickCount == 1 ? COLOR_ODD_ROW : 0;
        if (person.lastPosition == 2) {
            color = COLOR_OPEN_WINDOW;
        }
        // Search marks of the main list are not shown in the read-only candidate list.
        if (person.isMarked() && !readOnly) {
            color = COLOR_MATCH;
        }
        if (person.isExcluded()) {
            color = COLOR_CURRENT_MATCH;
        }
        // A status change sets finished; the row flashes once and ends in its normal colour.
        if (person.finished) {
            person.finished = false;
            animateBackground(holder.card, color, COLOR_FLASH, color);
        } else {
            holder.card.setBackgroundColor(color);
        }
    }
}
