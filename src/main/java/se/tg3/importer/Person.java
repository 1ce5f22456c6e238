/*
 * Serializable start-list entry for one competitor that holds fixed import data plus editable
 * check-in state. A single int packs the check-in (OTC) code and flag bits, and the synchronized
 * applyChange is the entry point that reads or changes the OTC code, new control card, comment,
 * change-request flags and new-person mark, chosen by an action number from 1 to 9. Actions 5 and
 * 6 return a copy made with the copy constructor while the lock is held. The marked and excluded
 * flags are set by separate setters.
 */
package se.tg3.importer;

import app.importui.TimeParser;

import java.io.Serializable;

public class Person implements java.io.Serializable {

    /**
     * Kept fixed so that stored instances deserialize while the field layout is unchanged.
     */
    private static final long serialVersionUID = 4584163683532533000L;

    public final String id;
    public final String givenName;
    public final String familyName;
    public final String organisation;
    public final String className;
    public final String bibNumber;
    public String startTime;
    public String startDate;
    public final String controlCard;
    public String controlCardNew;
    public String newControlCardTimestamp;
    public final String startName;
    public String comment;
    public String commentTimestamp;
    /**
     * Not set by either constructor, so it is 0 until assigned; the copy constructor carries it
     * over.
     */
    public int startTimeSec;

    private int status;					// All the status flags are packed into a single int.
    // Bits 0-2: OTC (0 = no record; 1 = OTC - No further action; 2 = DNS; 3 = Late start)
    // Bit 4: Marked with tick/cross
    // Bit 5: Excluded from print-out
    // Bit 6: Change requested (new, changed or completed)
    // Bit 7: Change complete

    public String tickedOffTimestamp;
    public String dnsTimestamp;
    public String lateStartTimestamp;
    /**
     * Public and not final, so it may be null; actions 5 and 6 turn null into "" before testing
     * it.
     */
    public String newPersonTimestamp; 		// Non-empty if this is a new person

    // Not serialised.
    public transient int tickCount;
    public transient boolean ticked;
    public transient int lastPosition;
    public transient boolean finished;

    public Person(String id, String givenName, String familyName, String organisation, String className,
                  String bibNumber, String startTime, String startDate, String controlCard, String startName) {
        // Each null argument becomes an empty string, so the empty checks in applyChange and
        // getFullName do not meet null from here.
        this.id = id == null ? "" : id;
        this.givenName = givenName == null ? "" : givenName;
        this.familyName = familyName == null ? "" : familyName;
        this.organisation = organisation == null ? "" : organisation;
        this.className = className == null ? "" : className;
        this.bibNumber = bibNumber == null ? "" : bibNumber;
        this.startTime = startTime == null ? "" : startTime;
        this.startDate = startDate == null ? "" : startDate;
        this.controlCard = controlCard == null ? "" : controlCard;
        this.startName = startName == null ? "" : startName;

        this.controlCardNew = "";
        this.newControlCardTimestamp = "";
        this.comment = "";
        this.commentTimestamp = "";
        // A new entry starts with no OTC record and every flag clear.
        status = 0;
        tickedOffTimestamp = "";
        dnsTimestamp = "";
        lateStartTimestamp = "";
        newPersonTimestamp = "";
    }

    /**
     * Selects an operation by action: 1 returns the OTC code as an Integer, 5 and 6 may return a
     * copy, and every other path returns null. Being synchronized, it keeps the status bits and
     * the copies consistent when other threads call it.
     */
    public final synchronized Serializable applyChange(int action, String data, int status) {
        if (action == 1) {
            // Get the OTC status
            return this.status & 7;
        } else if (action == 2) {
            // Set the OTC status and timestamp it; clears the change requested/complete flags
            this.status = (this.status & ~7) | status;
            // Code 0 clears all three OTC timestamps. Codes 1 to 3 set only their own timestamp
            // and leave the others as they were.
            if (status == 0) {
                tickedOffTimestamp = "";
                dnsTimestamp = "";
                lateStartTimestamp = "";
            } else if (status == 1) {
                tickedOffTimestamp = TimeParser.now();
            } else if (status == 2) {
                dnsTimestamp = TimeParser.now();
            } else if (status == 3) {
                lateStartTimestamp = TimeParser.now();
            }
            // Any edit clears both the requested and complete bits, so a changed entry has to be
            // requested again.
            this.status &= ~0xc0;
        } else if (action == 3) {
            // New control card
            controlCardNew = data;
            // An empty card number clears the timestamp instead of stamping it.
            newControlCardTimestamp = data.isEmpty() ? "" : TimeParser.now();
            this.status &= ~0xc0;
        } else if (action == 4) {
            // Comment
            comment = data;
            // An empty comment also clears its timestamp.
            commentTimestamp = data.isEmpty() ? "" : TimeParser.now();
            this.status &= ~0xc0;
        } else if (action == 5) {
            // Copy if there is anything to report
            if (newPersonTimestamp == null) {
                newPersonTimestamp = "";
            }
            // Only an entry with an OTC code, a new card, a comment or a new-person mark gets a
            // copy; otherwise null is returned.
            if (((this.status & 7) != 0) || !controlCardNew.isEmpty() || !comment.isEmpty() || !newPersonTimestamp.isEmpty()) {
                return new Person(this);
            }
        } else if (action == 6) {
            // Request a change if there is anything to report and it is not already complete
            if (newPersonTimestamp == null) {
                newPersonTimestamp = "";
            }
            if (((this.status & 7) != 0) || !controlCardNew.isEmpty() || !comment.isEmpty() || !newPersonTimestamp.isEmpty()) {
                // Skipped once bit 7 is set; the request bit is set before copying so that the
                // copy also carries it.
                if ((this.status & 0x80) == 0) {
                    this.status |= 0x40;
                    return new Person(this);
                }
            }
        } else if (action == 7) {
            // Mark a requested change as complete
            if ((this.status & 0x40) != 0) {
                // Moves the entry from requested (0x40) to complete (0x80); with no request
                // pending it does nothing.
                this.status = (this.status & ~0x40) | 0x80;
            }
        } else if (action == 8) {
            // Withdraw a requested change
            if ((this.status & 0x40) != 0) {
                this.status &= ~0x40;
            }
        } else if (action == 9) {
            // Mark as a new person
            newPersonTimestamp = TimeParser.now();
        }

        return null;
    }

    /**
     * With an empty given name it returns the family name alone; otherwise the two are joined by
     * one space, so an empty family name leaves a trailing space.
     */
    public final String getFullName() {
        if (this.givenName.isEmpty()) {
            return this.familyName;
        } else {
            return this.givenName + " " + this.familyName;
        }
    }

    public final int getStatus() {
        // Goes through applyChange to read the OTC bits under the lock; the data and status
        // arguments are ignored for action 1.
        return (int) applyChange(1, null, -1);
    }

    public final boolean isMarked() {
        return ((status & 0x10) != 0);
    }

    public final boolean isExcluded() {
        return ((status & 0x20) != 0);
    }

    public final void setMarked(boolean marked) {
        if (marked) {
            // Unlike applyChange, the four flag accessors are not synchronized.
            status |= 0x10;
        } else {
            status &= ~0x10;
        }
    }

    public final void setExcluded(boolean excluded) {
        if (excluded) {
            status |= 0x20;
        } else {
            status &= ~0x20;
        }
    }

    /**
     * Copies every serialized field, including the packed status bits. The transient fields keep
     * their defaults, so the copy has tickCount 0 and ticked false.
     */
    public Person(Person copyMe) {
        id = copyMe.id;
        givenName = copyMe.givenName;
        familyName = copyMe.familyName;
        organisation = copyMe.organisation;
        className = copyMe.className;
        bibNumber = copyMe.bibNumber;
        startTime = copyMe.startTime;
        startDate = copyMe.startDate;
        controlCard = copyMe.controlCard;
        controlCardNew = copyMe.controlCardNew;
        newControlCardTimestamp = copyMe.newControlCardTimestamp;
        startName = copyMe.startName;
        comment = copyMe.comment;
        commentTimestamp = copyMe.commentTimestamp;
        startTimeSec = copyMe.startTimeSec;
        status = copyMe.status;
        tickedOffTimestamp = copyMe.tickedOffTimestamp;
        dnsTimestamp = copyMe.dnsTimestamp;
        lateStartTimestamp = copyMe.lateStartTimestamp;
        newPersonTimestamp = copyMe.newPersonTimestamp;
    }
}
