package app.importui;

import java.util.Comparator;

import se.tg3.importer.Person;

public final class StartTimeComparator implements Comparator
{
    public final int pivotSec;

    public StartTimeComparator(int firstStartTimeTodaySec)
    {
        /*  The sorting of persons on start times is done as follows:
            Start times later than the pivot are placed before those up to the pivot.
            For times on the same side of the pivot, the chronological order defines
            the mutual ordering. The pivot lies twelve hours from the first start time.
         */
        int pivot = firstStartTimeTodaySec - 43200;
        if (pivot < 0)
        {
            pivot = firstStartTimeTodaySec - -43200;
        }
        this.pivotSec = pivot;

    }

    @Override
    public final int compare(Object first, Object second)
    {
        Person firstPerson = (Person)first;
        Person secondPerson = (Person)second;
        int firstSec = firstPerson.startTimeSec;
        int secondSec = secondPerson.startTimeSec;
        // Persons without a start time (-1) come first
        if (firstSec == -1 && secondSec == -1)
        {
            return 0;
        }
        else if (firstSec != -1)
        {
            if (secondSec != -1)
            {
                if (firstSec <= this.pivotSec && secondSec <= this.pivotSec)
                {
                    // Times lie within 0 to 86399, so the subtraction cannot overflow. Equal times
                    // return 0, and Collections.sort keeps their input order.
                    return firstSec - secondSec;
                }
                else if (firstSec > this.pivotSec && secondSec > this.pivotSec)
                {
                    return firstSec - secondSec;
                }
                else
                {
                    if (firstSec > this.pivotSec)
                    {
                        return -1;
                    }
                    return 1;
                }
            }
            else
            {
                return 1;
            }
        }
        else
        {
            return -1;
        }
    }
}
