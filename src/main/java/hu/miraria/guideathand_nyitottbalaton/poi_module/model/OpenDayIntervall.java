package hu.miraria.guideathand_nyitottbalaton.poi_module.model;

import java.io.Serializable;

/**
 * A daily time range stored as separate hours and minutes; callers compare the ends as HHMM
 * numbers.
 */
public class OpenDayIntervall implements Serializable {
    /**
     * Serial ID.
     */
    private static final long serialVersionUID = 4498826545830060637L;

    /**
     * Hours are expected in 0 to 23 and minutes in 0 to 59, or the HHMM packing mixes values up.
     */
    private int fromHour;
    private int fromMinute;
    private int toHour;
    private int toMinute;

    /**
     * @return The start hour
     */
    public final int getFromHour()
    {
        return fromHour;
    }
    /**
     * @param fromHour The start hour
     */
    public final void setFromHour(int fromHour)
    {
        this.fromHour = fromHour;
    }

    /**
     * @return The start minute
     */
    public final int getFromMinute()
    {
        return fromMinute;
    }
    /**
     * @param fromMinute The start minute
     */
    public final void setFromMinute(int fromMinute)
    {
        this.fromMinute = fromMinute;
    }

    /**
     * @return The end hour
     */
    public final int getToHour()
    {
        return toHour;
    }
    /**
     * @param toHour The end hour
     */
    public final void setToHour(int toHour)
    {
        this.toHour = toHour;
    }

    /**
     * @return The end minute
     */
    public final int getToMinute()
    {
        return toMinute;
    }
    /**
     * @param toMinute The end minute
     */
    public final void setToMinute(int toMinute)
    {
        this.toMinute = toMinute;
    }
}
