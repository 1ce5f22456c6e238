/*
 * Serializable record of an event's name, date and organiser plus import file name and time, whose
 * constructors replace null with empty strings.
 */
package se.tg3.importer;

import java.io.Serializable;

public class Event implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 4209167937395449272L;

    public String name;
    public String date;
    public String organiser;
    public String importedFilename;
    public String importedDateTime;

    public Event(String name, String date, String organiser) {
        // Null arguments become empty strings, so a new instance never holds null in these fields.
        this.name = name == null ? "" : name;
        this.date = date == null ? "" : date;
        this.organiser = organiser == null ? "" : organiser;
        // Both import fields start empty in each constructor.
        this.importedFilename = "";
        this.importedDateTime = "";
    }

    public Event() {
        name = "";
        date = "";
        organiser = "";
        importedFilename = "";
        importedDateTime = "";
    }
}
