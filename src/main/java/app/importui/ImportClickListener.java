/*
 * Button handler for the import screen whose kind selects the action. Kind 0 cancels back to the
 * main activity. Kind 1 collects the persons of every checked key box, validates and orders their
 * start times, saves the event and starts the import on a new thread. Any other kind flips a
 * button's text between plus and dash. Kind 1 reads the check box ids stored by
 * ImportView.populateView, so that method must have run before a click.
 */
package app.importui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.schedule.ImportTask;
import app.util.FileStore;
import app.task.DispatchRunnable;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import se.tg3.importer.Person;
import se.tg3.startlist.R;

/*
    This class handles a cancel or a ok click event in the import dialog
    When the ok button is clicked it also handles the situation that maybe no check boxes were checked
    and presents a proper dialog
    Otherwise it toggles the text of a button between "+" and "–"
*/
public final class ImportClickListener implements View.OnClickListener
{
    public final int kind;

    public final Object target;

    public ImportClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        switch (this.kind) {
            // Cancel follows the same return path as DialogOkListener kind 0 and saves nothing.
            case 0 -> {
                ImportView importView = (ImportView) target;
                Intent startIntent = new Intent();
                Intent classIntent = startIntent.setClassName("se.tg3.startlist", "se.tg3.startlist.MainActivity");
                classIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                importView.activity.startActivity(startIntent);
                importView.activity.finish();
            }

            case 1 -> {
                ImportView importView = (ImportView) target;
                List<Person> personsToImport = new ArrayList();
                // Set once any key box is checked, even if its group has no persons; this is what
                // separates the no group dialog from the no persons dialog.
                boolean dialogNeeded = false;
                Iterator groupIterator = importView.importData.groups.iterator();
                Activity activity = importView.activity;
                while (groupIterator.hasNext()) {
                    PersonGroup group = (PersonGroup) groupIterator.next();
                    String key = group.key;
                    String label = group.label;
                    // The group label and key are looked up among the key check box ids built by
                    // ImportView.populateView; a key without a box throws here.
                    int checkBoxId = Objects.requireNonNull(
                            (Integer) importView.keyBoxIds.get(label + "\n" + key));
                    CheckBox keyBox = activity.findViewById(checkBoxId);
                    // Only key boxes are read here; a group box matters only through the key boxes
                    // it toggled.
                    if (!keyBox.isChecked()) {
                        continue;
                    }

                    dialogNeeded = true;
                    Iterator personIterator = group.persons.iterator();

                    while (personIterator.hasNext()) {
                        Person person = (Person) personIterator.next();
                        // Copy the person with the key and the label of its group
                        Person personCopy = new Person(
                                person.id,
                                person.givenName,
                                person.familyName,
                                person.organisation,
                                key,
                                person.bibNumber,
                                person.startTime,
                                person.startDate,
                                person.controlCard,
                                label
                        );
                        personsToImport.add(personCopy);
                    }
                }

                // No checked key shows the no group dialog; checked keys with zero persons show
                // the no persons dialog.
                if (dialogNeeded) {
                    if (personsToImport.isEmpty()) {
                        (new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.startlist_failure_title))
                                .setMessage(activity.getString(R.string.import_no_persons_to_import)).setPositiveButton(android.R.string.ok, null).create().show();
                    } else {
                        // Ends as the earliest valid start time in seconds, or stays
                        // Integer.MAX_VALUE when no person has a start time.
                        int startTimeEarliestToday = Integer.MAX_VALUE;

                        Person person;
                        // Scanning from the end, the first invalid time found aborts the whole
                        // import before any file is touched.
                        for (int index = personsToImport.size() - 1; index >= 0; --index) {
                            person = (Person) personsToImport.get(index);
                            if (!person.startTime.isEmpty()) {
                                Matcher matcher = ImportView.TIME_PATTERN.matcher(person.startTime);
                                // TIME_PATTERN accepts only zero-padded HH:MM:SS, which guarantees
                                // that each fixed substring below holds two digits.
                                if (!matcher.matches()) {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                                    dialog.setTitle(activity.getString(R.string.startlist_failure_title)).setMessage(String.format(activity.getString(R.string.import_start_time_not_valid), person.startTime, person.className, person.getFullName(), person.organisation)).setPositiveButton(android.R.string.ok, null).create().show();
                                    return;
                                }

                                // Seconds since midnight; for example, 09:05:30 gives 9*3600 +
                                // 5*60 + 30 = 32730.
                                person.startTimeSec = Integer.parseInt(person.startTime.substring(0, 2)) * 3600 + Integer.parseInt(person.startTime.substring(3, 5)) * 60 + Integer.parseInt(person.startTime.substring(6, 8));
                                startTimeEarliestToday = Math.min(startTimeEarliestToday, person.startTimeSec);
                            } else {
                                // -1 marks a missing start time for StartTimeComparator.
                                person.startTimeSec = -1;
                            }
                        }

                        // The comparator puts persons without a time first and orders the rest
                        // around a pivot derived from the earliest time.
                        Collections.sort(personsToImport, new StartTimeComparator(startTimeEarliestToday));
                        String successMessage = String.format(activity.getString(R.string.import_successful), personsToImport.size());
                        // The old event file is deleted before FileStore writes the new event; the
                        // old persons file is removed before the import thread starts.
                        activity.deleteFile("event.dat");

                        // Write event data to file
                        FileStore.save(activity, importView.event, "event.dat");

                        // The BackgroundWork handed to ImportTask carries this screen and
                        // successMessage, so its showResult can report on the import screen.
                        activity.deleteFile("persons.dat");

                        (new Thread(new DispatchRunnable(7, new ImportTask(activity, personsToImport, new BackgroundWork(importView, 0, successMessage))))).start();
                    }
                } else {
                    (new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.startlist_failure_title)).setMessage(activity.getString(R.string.import_no_group_to_import)).setCancelable(false).setPositiveButton(android.R.string.ok, null).create().show();
                }
            }
            default -> {
                Button button = (Button) target;
                // Any other kind treats target as a Button; any text other than "+" becomes "+".
                button.setText(button.getText().equals("+") ? "–" : "+");
            }
        }

    }
}
