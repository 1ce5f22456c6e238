/*
 * Builds the import screen from a DialogState and keeps the maps that link group labels and keys
 * to the check box ids it creates. The constructor only prepares listeners and layout params.
 * populateView stamps the event with the file name and import time and fills blank group labels.
 * It then creates one bold group box per distinct label, in sorted order, each followed by a
 * wrapping row of key boxes, and finally adds the Cancel and OK buttons. CheckToggleListener and
 * ImportClickListener later find the boxes through groupNames, groupBoxIds, idsByGroup and
 * keyBoxIds.
 */
package app.importui;

import app.schedule.DialogState;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.tasks.SortComparator;

import java.util.Objects;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.Pattern;

import se.tg3.importer.Event;
import se.tg3.startlist.R;

/*
    ImportView builds the import screen:
    * Event data and the imported filename are shown
    * A check box per group, followed by the check boxes of the keys in that group
    * Cancel button and OK button
*/
public final class ImportView
{
    public static final Pattern TIME_PATTERN;

    static {
        // Accepts exactly HH:MM:SS with hours 00 to 23 and minutes and seconds 00 to 59;
        // ImportClickListener relies on the fixed positions of the three fields.
        TIME_PATTERN = Pattern.compile("^([01]\\d|2[0-3]):([0-5]\\d):([0-5]\\d)$");
    }

    // Click handlers for the group check boxes and for the check boxes within a group
    public final CheckToggleListener groupToggleListener;

    public final CheckToggleListener keyToggleListener;

    // Layout params
    public final LinearLayout.LayoutParams weightParams;
    /**
     * Full-width, 5 pixel high params shared by every separator line.
     */
    public final ViewGroup.LayoutParams spacerParams;

    /**
     * Sorted, distinct group labels; TreeSet iteration fixes the order of the group boxes on
     * screen.
     */
    public TreeSet groupNames;

    public final Activity activity;

    /**
     * Filled by populateView; the values are Integer ids, or lists of Integer ids in idsByGroup.
     */
    public HashMap keyBoxIds;
    public HashMap idsByGroup;
    public HashMap groupBoxIds;

    /**
     * Source groups; populateView may overwrite a PersonGroup label in place.
     */
    public final DialogState importData;
    public final Event event;

    public ImportView(Activity activity, DialogState importData)
    {
        this.groupToggleListener = new CheckToggleListener(this, 0);
        this.keyToggleListener = new CheckToggleListener(this, 1);

        // Zero width with weight 1, so the spaces sharing these params divide the leftover row
        // width equally.
        this.weightParams = new LinearLayout.LayoutParams(0, 1, 1.0F);
        this.spacerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);

        this.activity = activity;
        this.importData = importData;

        event = importData.event;
    }


    /**
     * Each call appends a full set of separators, boxes and buttons to the layout.
     */
    public final void populateView(String importedFilename)
    {
        // Set imported filename and time of importing to the event object
        event.importedFilename = importedFilename;
        // The import time uses the default locale's default short date and time format.
        event.importedDateTime = DateFormat.getInstance().format(new Date());
        Activity a = this.activity;

        this.groupNames = new TreeSet();
        HashMap groups = new HashMap();
        Iterator groupIterator = this.importData.groups.iterator();

        String label;
        while (groupIterator.hasNext())
        {
            PersonGroup group = (PersonGroup) groupIterator.next();
            String groupLabel = group.label;
            label = groupLabel;
            // Blank labels are replaced in the group itself, so ImportClickListener later builds
            // the same label plus key string that keyBoxIds uses.
            if (groupLabel == null || groupLabel.isEmpty())
            {
                label = a.getString(R.string.import_group_unknown);
                group.label = label;
            }

            // add returns false for a label already seen, so groups sharing a label share one key
            // list.
            if (this.groupNames.add(label))
            {
                groups.put(label, new ArrayList());
            }

            ArrayList<String> labelKeys = (ArrayList) groups.get(label);
            labelKeys = Objects.requireNonNull(labelKeys);
            labelKeys.add(group.key);
        }

        TextView filenameView = a.findViewById(R.id.setup_import_filename);
        // An empty file name hides the line instead of showing an empty value.
        if (event.importedFilename.isEmpty())
        {
            filenameView.setVisibility(View.GONE);
        }
        else
        {
            filenameView.setText(String.format(a.getString(R.string.import_filename), event.importedFilename));
        }

        // Show event name, date and organiser unless all of them are empty
        TextView nameMessage = a.findViewById(R.id.setup_import_event_name);
        TextView dateMessage = a.findViewById(R.id.setup_import_event_date);
        TextView organiserMessage = a.findViewById(R.id.setup_import_event_organiser);
        if (event.name.isEmpty() && event.date.isEmpty() && event.organiser.isEmpty())
        {
            nameMessage.setVisibility(View.GONE);
            dateMessage.setVisibility(View.GONE);
            organiserMessage.setVisibility(View.GONE);
        }
        else
        {
            label = a.getString(R.string.event_name);
            nameMessage.setText(String.format(label, event.name));

            label = a.getString(R.string.event_date);
            dateMessage.setText(String.format(label, event.date));

            label = a.getString(R.string.event_organiser);
            organiserMessage.setText(String.format(label, event.organiser));
        }

        LinearLayout importLayout = a.findViewById(R.id.setup_import_mylayout);

        // Define separate line
        View separator = new View(a);
        separator.setLayoutParams(this.spacerParams);
        separator.setBackgroundColor(-8355712);
        importLayout.addView(separator);


        ViewGroup.LayoutParams wrapContentParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams matchWidthParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // groupBoxIds maps a label to its box id, idsByGroup a label to the ids of its inner
        // boxes, and keyBoxIds a label and key (joined by a newline) to its inner box id.
        this.groupBoxIds = new HashMap();
        this.idsByGroup = new HashMap();
        this.keyBoxIds = new HashMap();


        // Ids are assigned one after another from 1 in display order; for label A with keys k1 and
        // k2 and label B with key k3, A gets 1, k1 gets 2, k2 gets 3, B gets 4 and k3 gets 5.
        int id = 0;
        Iterator nameIterator = this.groupNames.iterator();

        while (nameIterator.hasNext()) {
            label = (String) nameIterator.next();

            // Set label for group person view
            CheckBox groupBox = new CheckBox(a);
            groupBox.setText(label);
            groupBox.setTypeface(groupBox.getTypeface(), Typeface.BOLD);
            groupBox.setLayoutParams(wrapContentParam);

            groupBox.setOnClickListener(this.groupToggleListener);
            // Every box starts checked, so by default every group is imported.
            groupBox.setChecked(true);
            id = id + 1;
            groupBox.setId(id);
            this.groupBoxIds.put(label, id);
            importLayout.addView(groupBox);

            // Wrapping layout holding the check boxes of this group
            FlexboxLayout flexBox = new FlexboxLayout(a);


            flexBox.setLayoutParams(wrapContentParam);
            flexBox.setFlexDirection(FlexDirection.ROW);
            flexBox.setFlexWrap(FlexWrap.WRAP);

            ArrayList keys = (ArrayList) groups.get(label);
            keys = Objects.requireNonNull(keys);

            // SortComparator kind 1 sets the order of the key boxes within a group.
            Collections.sort(keys, new SortComparator(1));
            ArrayList ids = new ArrayList();
            this.idsByGroup.put(label, ids);

            Iterator keyIterator = keys.iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                CheckBox keyBox = new CheckBox(a);
                keyBox.setText(key);
                keyBox.setLayoutParams(wrapContentParam);
                keyBox.setOnClickListener(this.keyToggleListener);
                keyBox.setPadding(0, 0, 10, 0);
                keyBox.setChecked(true);
                id = id + 1;
                keyBox.setId(id);
                ids.add(id);

                flexBox.addView(keyBox);
                // The newline joins label and key into the lookup string that ImportClickListener
                // rebuilds from each PersonGroup.
                this.keyBoxIds.put(label + "\n" + key, id);
            }

            // Add a widget made of wrapping FlexBox Layout per group
            importLayout.addView(flexBox);

            // Define a separating line between the groups
            View groupSeparator = new View(a);
            groupSeparator.setLayoutParams(this.spacerParams);
            groupSeparator.setBackgroundColor(-8355712);
            importLayout.addView(groupSeparator);

        }

        // Create a generic hole, left
        LinearLayout buttonRow = new LinearLayout(a);
        // Cancel and OK sit between three equally weighted spaces, so the free width is split
        // evenly around them.
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setLayoutParams(matchWidthParams);

        Space leftHole = new Space(a);
        leftHole.setLayoutParams(weightParams);


        buttonRow.addView(leftHole);

        // Cancel button:
        Button cancelButton = new Button(a);
        cancelButton.setLayoutParams(wrapContentParam);

        cancelButton.setText(android.R.string.cancel);
        // Kind 0 returns to the main activity and kind 1 runs the import; both take this view as
        // target.
        cancelButton.setOnClickListener(new ImportClickListener(0, this));
        buttonRow.addView(cancelButton);

        Space middleHole = new Space(a);
        middleHole.setLayoutParams(weightParams);
        buttonRow.addView(middleHole);

        // OK button
        Button okButton = new Button(a);
        okButton.setLayoutParams(wrapContentParam);

        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new ImportClickListener(1, this));
        buttonRow.addView(okButton);

        Space rightHole = new Space(a);
        rightHole.setLayoutParams(weightParams);
        buttonRow.addView(rightHole);

        // Add the horizontal layout with the cancel and ok buttons
        importLayout.addView(buttonRow);

    }
}
