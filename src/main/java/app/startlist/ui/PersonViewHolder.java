package app.startlist.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import se.tg3.importer.Person;
import se.tg3.startlist.R;
import se.tg3.startlist.MainActivity;

/**
 * ViewHolder for a single entry in the person list.
 *
 * <p>Clicks on the remove button and on the entry are passed to the
 * adapter's {@link PersonActionListener}. In read-only mode the remove
 * button is hidden.
 */
public final class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final PersonAdapter adapter;
    public final TextView ageText;
    public final TextView cityText;
    public final ConstraintLayout card;
    public final TextView clubText;
    public final TextView nameText;
    public final TextView noteText;
    public final TextView numberText;
    public final TextView rankText;
    public final View removeButton;
    public final View leftBadge;
    public final View noActionView;
    public final View rightBadge;
    public final TextView statusText;
    public final TextView teamText;
    public final ImageView photoView;

    public PersonViewHolder(PersonAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.card = view.findViewById(R.id.row_background);
        this.nameText = view.findViewById(R.id.row_club);
        this.numberText = view.findViewById(R.id.row_race_class);
        this.teamText = view.findViewById(R.id.row_number);
        this.ageText = view.findViewById(R.id.row_comment);
        this.clubText = view.findViewById(R.id.row_start_time);
        this.cityText = view.findViewById(R.id.row_control_card_new);
        this.statusText = view.findViewById(R.id.row_name);
        this.noteText = view.findViewById(R.id.row_start_name);
        this.rankText = view.findViewById(R.id.row_control_card);
        this.photoView = view.findViewById(R.id.row_status_icon);
        this.removeButton = view.findViewById(R.id.row_edit_touch_area);
        this.noActionView = view.findViewById(R.id.row_neutral_area);
        this.leftBadge = view.findViewById(R.id.row_divider);
        this.rightBadge = view.findViewById(R.id.row_edge_marker);

        // On screens wider than 500 dp the card is centered at dialogWidthPx; read-only lists
        // keep the default width.
        if (MainActivity.screenWidthDp > 500 && !adapter.readOnly) {
            // Example: a 1200 px screen and an 800 px threshold give a 200 px margin on each side.
            int margin = (MainActivity.screenWidthPx - MainActivity.dialogWidthPx) / 2;
            ViewGroup.MarginLayoutParams p = (RecyclerView.LayoutParams) card.getLayoutParams();
            p.width = MainActivity.dialogWidthPx;
            p.leftMargin = margin;
            p.setMarginStart(margin);
            card.setLayoutParams(p);
            // Name and age are capped at 112/500 of the card width, e.g. 179 px for an 800 px
            // card.
            int maxTextWidth = MainActivity.dialogWidthPx * 112 / 500;
            nameText.setMaxWidth(maxTextWidth);
            ageText.setMaxWidth(maxTextWidth);
        }
        // In read-only mode the remove button is GONE (8), and another image is INVISIBLE (4),
        // keeping its space.
        if (adapter.readOnly) {
            removeButton.setVisibility(View.GONE);
            view.findViewById(R.id.row_edit_icon).setVisibility(View.INVISIBLE);
        }

        // The remove button gets no listener in read-only mode, so onRemove cannot be triggered.
        if (!adapter.readOnly) {
            removeButton.setOnClickListener(this);
        }
        View selectionBg = noActionView;
        // noActionView takes its own clicks, which onClick then ignores, so tapping it does not
        // count as a click on the entry.
        selectionBg.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // position stays -1 unless the lookup below finds a valid index; listeners must accept -1.
        int position = -1;
        View removeableButton = removeButton;
        View tagCard = this.card;
        PersonAdapter personAdapter = adapter;
        if (v == removeableButton) {
            PersonActionListener listener = personAdapter.listener;
            // The person is read from the card's tag, which must be set when the holder is bound.
            Person person = (Person) tagCard.getTag();
            position = getBindingAdapterPosition();
            listener.onRemove(person, position);
        } else if (v != noActionView) {
            PersonActionListener listener = personAdapter.listener;
            Person person = (Person) tagCard.getTag();
            position = getBindingAdapterPosition();
            listener.onEdit(person, position);
        }
    }
}
