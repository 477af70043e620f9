package hu.miraria.guideathand_nyitottbalaton.poi_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One weekday inside an interval and its list of daily open time ranges.
 */
public class OpenDay implements Serializable {
    /**
     * Serial ID
     */
    private static final long serialVersionUID = 3492486008178144086L;

    private int dayNum;
    private List<OpenDayIntervall> dayIntervalls;

    public OpenDay()
    {
        // Starts with an empty list, so a day with no ranges never matches in the detailed open
        // check.
        this.dayIntervalls = new ArrayList<OpenDayIntervall>();
    }

    /**
     * @return Day of the week as a Calendar ID
     */
    public final int getDayNum()
    {
        return this.dayNum;
    }
    /**
     * @param dayNum Day of the week as a Calendar ID
     */
    public final void setDayNum(int dayNum)
    {
        this.dayNum = dayNum;
    }

    /**
     * @return Active time intervals on this day
     */
    public final List<OpenDayIntervall> getDayIntervalls()
    {
        return this.dayIntervalls;
    }
}
