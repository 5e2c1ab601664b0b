/*
 * Lists the seven schedule days, each with a display name and a number from 1 for Monday to 7 for
 * Sunday.
 */
package app.schedule.model;

/**
 * A day of the week, Monday first: its stored name, its shown name and its number (Monday = 1 ..
 * Sunday = 7).
 */
public enum ScheduleDay {
    MONDAY(1, "Monday"),
    TUESDAY(2, "Tuesday"),
    WEDNESDAY(3, "Wednesday"),
    THURSDAY(4, "Thursday"),
    FRIDAY(5, "Friday"),
    SATURDAY(6, "Saturday"),
    SUNDAY(7, "Sunday");

    private final int index;
    private final String name;

    ScheduleDay(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /** The name the schedule is stored under. */
    public String getDayName() {
        // name() is the constant's identifier, e.g. "MONDAY", not the "Monday" that getName()
        // gives, so renaming a constant changes the stored name.
        return name();
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the same number as getIndex(), Monday 1 through Sunday 7.
     */
    public int getDayOfWeek() {
        return index;
    }
}
