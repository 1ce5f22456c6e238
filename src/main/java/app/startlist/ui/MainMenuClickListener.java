/*
 * Single click handler for the main screen's buttons, where the action code fixed at construction
 * chooses what happens. The codes open a file picker, fill the list with 100 random demo entrants,
 * open settings, step backward or forward through search matches, clear the search, or show a help
 * dialog; any code above 6 shows the glossary. Several branches clear the search first. The demo
 * branch replaces the activity's event and person list, then refreshes the title and list and
 * rebuilds the indexes under the activity's lock.
 */
package app.startlist.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.timing.SerialFrames;

import java.time.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;

import se.tg3.importer.Event;
import se.tg3.startlist.R;
import se.tg3.importer.Person;
import se.tg3.startlist.MainActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                MainActivity activity = this.activity;
                activity.clearSearch();
                // Asks for any openable file of any type; the result arrives through the
                // activity's intent launcher.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE").setType("*/*");
                activity.intentLauncher.launch(intent);
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                activity.clearSearch();
                // Fills the start list with random demo entrants.
                String[] ages = {"10", "12", "14", "16", "18", "20", "21", "35", "40", "45", "50", "55", "60", "65",
                        "70", "75", "80"};
                int regionalRes;
                // Uses the first configured locale on API 24 and up and the older locale field
                // before that; only an ISO3 country of USA selects the US club list.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? activity.getResources().getConfiguration().getLocales().get(0)
                        : activity.getResources().getConfiguration().locale).getISO3Country().equals("USA")) {
                    regionalRes = R.array.demo_local_clubs_usa;
                } else {
                    regionalRes = R.array.demo_local_clubs;
                }
                String today = LocalDate.now().toString();
                String[] regionalNames = activity.getResources().getStringArray(regionalRes);
                // The event location is one random entry from the same regional list that later
                // supplies the clubs.
                String eventLocation = regionalNames[new Random().nextInt(regionalNames.length)];
                activity.event = new Event(activity.getString(R.string.demo_event_name), today, eventLocation);
                String[] classPrefixes = activity.getResources().getStringArray(R.array.demo_male_female_class_prefixes);
                String[][] firstNames = {activity.getResources().getStringArray(R.array.demo_male_first_names),
                        activity.getResources().getStringArray(R.array.demo_female_first_names)};
                String[] lastNames = activity.getResources().getStringArray(R.array.demo_surnames);
                String[] clubs = activity.getResources().getStringArray(regionalRes);
                String extraText = activity.getString(R.string.sample_start_name);
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // Every demo start falls within the current hour. For example, at 14:xx
                // hourStartSec is 50400, and a minute of 37 gives a startTimeSec of 52620.
                int hourStartSec = hour * 3600;
                Random random = new Random();
                HashSet usedCards = new HashSet<>();
                ArrayList persons = new ArrayList<>(100);
                for (int n = 0; n < 100; n++) {
                    // group indexes both the prefix array and the two-entry first-name array, so
                    // the prefix resource must have at most two entries.
                    int group = random.nextInt(classPrefixes.length);
                    String[] names = firstNames[group];
                    String firstName = names[random.nextInt(names.length)];
                    String lastName = lastNames[random.nextInt(lastNames.length)];
                    // A surname written as two forms separated by a slash gives the form at index
                    // group, for example the second form for group 1.
                    if (lastName.contains("/")) {
                        lastName = lastName.split("/")[group];
                    }
                    String club = clubs[random.nextInt(clubs.length)];
                    // The bound 17 equals the length of ages, so every age can be drawn.
                    String className = classPrefixes[group] + ages[random.nextInt(17)];
                    // Bibs run from 100 to 199 in loop order. Ids fall between 1000+100n and
                    // 1099+100n, so n=3 gives 1300 to 1399 and ids never collide.
                    String bib = String.valueOf(n + 100);
                    String id = String.valueOf(random.nextInt(100) + (n * 100 + 1000));
                    int minute = random.nextInt(60);
                    String startTime = TimeFormatter.format(hour, minute, 0);
                    // Picks one of the first 14 card ranges and then a number inside it, bounds
                    // included; a range of {1, 10} gives 1 to 10.
                    int[] range = SerialFrames.CARD_ID_RANGES[random.nextInt(14)];
                    String card = String.valueOf(random.nextInt(range[1] - range[0] + 1) + range[0]);
                    // Draw another card number until it is unused.
                    while (usedCards.contains(card)) {
                        int[] retryRange = SerialFrames.CARD_ID_RANGES[random.nextInt(14)];
                        card = String.valueOf(random.nextInt(retryRange[1] - retryRange[0] + 1) + retryRange[0]);
                    }
                    usedCards.add(card);
                    Person person = new Person(id, firstName, lastName, club, className, bib, startTime, "", card, extraText);
                    person.startTimeSec = minute * 60 + hourStartSec;
                    persons.add(person);
                }
                // The generated list replaces the activity's persons outright, and dataChanged
                // marks the data as modified.
                activity.persons = persons;
                activity.updateTitle();
                activity.setupRecyclerView();
                activity.dataChanged = true;
                // Visibility update and index rebuild run while holding the activity's lock, so
                // they do not interleave with other code synchronized on it.
                synchronized (activity.lock) {
                    activity.updateListVisibility();
                    activity.rebuildIndexes();
                    return;
                }
            }
            case 2: {
                this.activity.openSettings();
                return;
            }
            case 3: {
                MainActivity activity = this.activity;
                // With no matches the button does nothing, which also keeps the wrap-around below
                // from producing -1.
                if (!activity.matches.isEmpty()) {
                    int previous = activity.currentMatch;
                    // Steps back and wraps from the first match to the last. showCurrentMatch receives
                    // the index held before the step.
                    if ((activity.currentMatch = previous - 1) < 0) {
                        activity.currentMatch = activity.matches.size() - 1;
                    }
                    activity.showCurrentMatch(previous);
                }
                return;
            }
            case 4: {
                MainActivity activity = this.activity;
                if (!activity.matches.isEmpty()) {
                    int previous = activity.currentMatch;
                    // Steps forward and wraps past the last match to 0. Here too, showCurrentMatch gets
                    // the earlier index.
                    if ((activity.currentMatch = 1 + previous) >= activity.matches.size()) {
                        activity.currentMatch = 0;
                    }
                    activity.showCurrentMatch(previous);
                }
                return;
            }
            case 5: {
                this.activity.clearSearch();
                return;
            }
            case 6: {
                MainActivity activity = this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Shows a help text only; the OK button just closes it.
                builder.setTitle(R.string.tick_off_window);
                builder.setMessage(R.string.help_tick_off_window);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                return;
            }
            default: {
                Activity activity = this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The glossary layout is inflated with no parent and used as the whole dialog
                // body.
                View content = activity.getLayoutInflater().inflate(R.layout.dialog_key_terms, null);
                builder.setView(content);
                builder.setTitle(R.string.glossary);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                return;
            }
        }
    }
}
