package app.importui;

/**
 * Three strings read from one XML start-list element: a person (id, given name, family name) or a
 * start (bib number, start time, control card).
 */
public final class RaceEntry {
    public String first;
    public String second;
    public String third;

    public RaceEntry(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fills second and third; first is set later (the person's id).
     */
    public RaceEntry(String second, String third) {
        this(null, second, third);
    }
}
