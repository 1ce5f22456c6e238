package app.importui;

import java.util.List;

/**
 * Class representing a group of persons
 */
public final class PersonGroup
{
    // The key of the group and the label it is listed under
    public final String key;

    /**
     * Not final because ImportView.populateView replaces a null or empty label.
     */
    public String label;

    // The list of persons belonging to this group
    public final List persons;

    /**
     * persons is expected to hold Person objects, which ImportClickListener casts them to.
     */
    public PersonGroup(String key, String label, List persons)
        {
            this.key = key;
            this.label = label;
            this.persons = persons;
        }
}
