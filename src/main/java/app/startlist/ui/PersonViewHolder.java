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
 * <p>Clicks on the edit button and on the entry are passed to the
 * adapter's {@link PersonActionListener}. In read-only mode the edit
 * button is hidden.
 */
public final class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final PersonAdapter adapter;
    public final TextView commentText;
    public final TextView newCardText;
    public final ConstraintLayout card;
    public final TextView startTimeText;
    public final TextView clubText;
    public final TextView startNameText;
    public final TextView classText;
    public final TextView cardText;
    public final View editButton;
    public final View divider;
    public final View neutralArea;
    public final View edgeMarker;
    public final TextView nameText;
    public final TextView numberText;
    public final ImageView statusIcon;

    public PersonViewHolder(PersonAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.card = view.findViewById(R.id.row_background);
        this.clubText = view.findViewById(R.id.row_club);
        this.classText = view.findViewById(R.id.row_race_class);
        this.numberText = view.findViewById(R.id.row_number);
        this.commentText = view.findViewById(R.id.row_comment);
        this.startTimeText = view.findViewById(R.id.row_start_time);
        this.newCardText = view.findViewById(R.id.row_control_card_new);
        this.nameText = view.findViewById(R.id.row_name);
        this.startNameText = view.findViewById(R.id.row_start_name);
        this.cardText = view.findViewById(R.id.row_control_card);
        this.statusIcon = view.findViewById(R.id.row_status_icon);
        this.editButton = view.findViewById(R.id.row_edit_touch_area);
        this.neutralArea = view.findViewById(R.id.row_neutral_area);
        this.divider = view.findViewById(R.id.row_divider);
        this.edgeMarker = view.findViewById(R.id.row_edge_marker);

        // On screens wider than 500 dp the card is centered at dialogWidthPx; read-only lists
        // keep the default width.
        if (MainActivity.screenWidthDp > 500 && !adapter.readOnly) {
            // Example: a 1200 px screen and an 800 px threshold give a 200 px margin on each side.
            int margin = (MainActivity.screenWidthPx - MainActivity.dialogWidthPx) / 2;
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) card.getLayoutParams();
            params.width = MainActivity.dialogWidthPx;
            params.leftMargin = margin;
            params.setMarginStart(margin);
            card.setLayoutParams(params);
            // Club and comment are capped at 112/500 of the card width, e.g. 179 px for an 800 px
            // card.
            int maxTextWidth = MainActivity.dialogWidthPx * 112 / 500;
            clubText.setMaxWidth(maxTextWidth);
            commentText.setMaxWidth(maxTextWidth);
        }
        // In read-only mode the edit button is GONE (8), and another image is INVISIBLE (4),
        // keeping its space.
        if (adapter.readOnly) {
            editButton.setVisibility(View.GONE);
            view.findViewById(R.id.row_edit_icon).setVisibility(View.INVISIBLE);
        }

        // The edit button gets no listener in read-only mode, so onEditClick cannot be triggered.
        if (!adapter.readOnly) {
            editButton.setOnClickListener(this);
        }
        // neutralArea takes its own clicks, which onClick then ignores, so tapping it does not
        // count as a click on the entry.
        neutralArea.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // position stays -1 unless the lookup below finds a valid index; listeners must accept -1.
        int position = -1;
        if (v == editButton) {
            PersonActionListener listener = adapter.listener;
            // The person is read from the card's tag, which must be set when the holder is bound.
            Person person = (Person) card.getTag();
            position = getBindingAdapterPosition();
            listener.onEditClick(person, position);
        } else if (v != neutralArea) {
            PersonActionListener listener = adapter.listener;
            Person person = (Person) card.getTag();
            position = getBindingAdapterPosition();
            listener.onRowClick(person, position);
        }
    }
}
