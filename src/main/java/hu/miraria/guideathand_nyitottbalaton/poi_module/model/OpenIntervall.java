package hu.miraria.guideathand_nyitottbalaton.poi_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A date range, given as month and day with an optional year, plus the weekdays that are open
 * inside it.
 */
public class OpenIntervall implements Serializable {
    /**
     * Serial ID
     */
    private static final long serialVersionUID = -4488262445950269359L;

    private int fromYear = 0;
    private int fromMonth;
    private int fromDay;
    private int toYear = 0;
    private int toMonth;
    private int toDay;
    private List<OpenDay> openDays;
    /**
     * The dates, timestamps and weekday map are computed lazily and cached. Setters do not clear
     * them, so changing fields after first use has no effect.
     */
    private Date fromDate = null;
    private Date toDate = null;
    private long fromTime = 0;
    private long toTime = 0;
    private Map<Integer, OpenDay> dowMap = null;

    public OpenIntervall()
    {
        this.openDays = new ArrayList<OpenDay>();
    }

    /**
     * @return Start date month: 0-11
     */
    public final int getFromMonth()
    {
        return this.fromMonth;
    }
    /**
     * @param fromMonth Start date month: 0-11
     */
    public final void setFromMonth(int fromMonth)
    {
        this.fromMonth = fromMonth;
    }

    /**
     * @return Start date day: 1-31
     */
    public final int getFromDay()
    {
        return this.fromDay;
    }
    /**
     * @param fromDay Start date day: 1-31
     */
    public final void setFromDay(int fromDay)
    {
        this.fromDay = fromDay;
    }

    /**
     * @return End date month: 0-11
     */
    public final int getToMonth()
    {
        return this.toMonth;
    }
    /**
     * @param toMonth End date month: 0-11
     */
    public final void setToMonth(int toMonth)
    {
        this.toMonth = toMonth;
    }

    /**
     * @return End date day: 1-31
     */
    public final int getToDay()
    {
        return this.toDay;
    }
    /**
     * @param toDay End date day: 1-31
     */
    public final void setToDay(int toDay)
    {
        this.toDay = toDay;
    }

    /**
     * @return Array of active days
     */
    public final List<OpenDay> getOpenDays()
    {
        return this.openDays;
    }

    /**
     * @param fromYear Start year, zero means the current year
     */
    public final void setFromYear(int fromYear)
    {
        this.fromYear = fromYear;
    }
    /**
     * @return Start year, zero means the current year
     */
    public final int getFromYear()
    {
        return fromYear;
    }

    /**
     * @param toYear End year, zero means the current year
     */
    public final void setToYear(int toYear)
    {
        this.toYear = toYear;
    }
    /**
     * @return End year, zero means the current year
     */
    public final int getToYear()
    {
        return toYear;
    }

    /**
     * Generate Date object
     * @return Start date object
     */
    public final Date getFromDate()
    {
        if (fromDate != null) return fromDate;
        Calendar c = Calendar.getInstance();
        // Year 0 resolves to the year current at first call, which is then cached.
        c.set(Calendar.YEAR, (fromYear == 0) ? c.get(Calendar.YEAR) : fromYear);
        c.set(Calendar.MONTH, fromMonth);
        c.set(Calendar.DAY_OF_MONTH, fromDay);
        // Seconds and milliseconds are not reset, so they keep the values of the moment of the
        // call.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        fromDate = c.getTime();
        return fromDate;
    }
    /**
     * Generate Date object
     * @return End date object
     */
    public final Date getToDate()
    {
        if (toDate != null) return toDate;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, (toYear == 0) ? c.get(Calendar.YEAR) : toYear);
        c.set(Calendar.MONTH, toMonth);
        c.set(Calendar.DAY_OF_MONTH, toDay);
        // The end is set to 23:59 of the last day, so it covers that whole day except its last
        // minute.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        toDate = c.getTime();
        return toDate;
    }

    /**
     *
     * @return Start date as a timestamp
     */
    public final long getFromTime()
    {
        // 0 marks "not computed"; a date exactly at the epoch would be recomputed each call.
        if (fromTime == 0) fromTime = getFromDate().getTime();
        return fromTime;
    }

    /**
     *
     * @return End date as a timestamp
     */
    public final long getToTime()
    {
        if (toTime == 0) toTime = getToDate().getTime();
        return toTime;
    }

    /**
     *
     * @return OpenDay array index by weekday Calendar ID
     */
    public final Map<Integer, OpenDay> getDayOfWeekMap()
    {
        // Built once from openDays. Days added later are missed, and a duplicate day number keeps
        // the last entry.
        if(dowMap == null)
        {
            dowMap = new HashMap<Integer, OpenDay>();
            for(OpenDay day:openDays)
            {
                dowMap.put(day.getDayNum(), day);
            }
        }
        return dowMap;
    }
}
