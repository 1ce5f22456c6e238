package app.importui;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Iterator;

/*
    If a check box for a group of persons is checked or unchecked
    the click listener causes all check boxes for the persons in this group to get checked or unchecked.
    If a check box within a group is clicked, each group check box is checked only when all of its
    check boxes are checked
*/
public final class CheckToggleListener implements View.OnClickListener
{
    /**
     * Kind 0 is set on group boxes; any other kind is set on the boxes inside a group.
     */
    public final int kind;

    public final ImportView owner;

    public CheckToggleListener(ImportView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        ImportView importView;
        switch (this.kind)
        {
            case 0:
                // The text of the check box is the name of its person group
                CheckBox checkboxView = (CheckBox) view;
                // The lookup only works while the box text equals its label in idsByGroup, as
                // ImportView sets it.
                String groupName = checkboxView.getText().toString();
                importView = this.owner;

                // The list of view IDs of the check boxes
                // for the persons belonging to this group
                ArrayList ids = (ArrayList) importView.idsByGroup.get(groupName);
                ids = Objects.requireNonNull(ids);
                Iterator idIterator = ids.iterator();

                while (idIterator.hasNext()) {
                    int id = (Integer) idIterator.next();
                    ((CheckBox) importView.activity.findViewById(id)).setChecked(checkboxView.isChecked());
                }

                break;

            default:
                importView = this.owner;
                // Every group is recomputed, not only the one holding the clicked box.
                Iterator nameIterator = importView.groupNames.iterator();

                while (nameIterator.hasNext()) {
                    String groupKey = (String) nameIterator.next();
                    int groupBoxId = Objects.requireNonNull((Integer) importView.groupBoxIds.get(groupKey));

                    Activity activity = importView.activity;
                    CheckBox groupBox = activity.findViewById(groupBoxId);

                    ArrayList memberIds = (ArrayList) importView.idsByGroup.get(groupKey);
                    memberIds = Objects.requireNonNull(memberIds);

                    // A group with no inner boxes stays checked.
                    boolean allChecked = true;
                    Iterator memberIterator = memberIds.iterator();

                    while (memberIterator.hasNext()) {
                        int memberId = (Integer) memberIterator.next();
                        CheckBox memberBox = activity.findViewById(memberId);
                        allChecked = allChecked && memberBox.isChecked();
                    }

                    groupBox.setChecked(allChecked);
                }
        }

    }
}
