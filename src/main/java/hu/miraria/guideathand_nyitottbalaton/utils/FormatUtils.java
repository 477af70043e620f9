/*
 * Stateless string helpers for display text: an hours:minutes clock built from minutes, distances
 * in metric or imperial units, localized month names, zero padding, truncation with an ellipsis,
 * and an accent-free lowercase form. formatHoursMinutes builds its result through concat, and
 * monthName reads its texts from the LanguageManager held by the application singleton.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

import java.text.Normalizer;

public final class FormatUtils {

    /**
     * Treats time as minutes and splits it into whole hours and rounded minutes; for example, 135
     * gives 2.25 hours, which becomes "2:15".
     */
    public static String formatHoursMinutes(float time) {
        final float minute = time / 60f;
        int hour = (int) minute;
        int min = Math.round((minute - (float) hour) * 60);
        // Rounding can yield 60: 119.9 minutes gives 1 hour and 60 minutes, and this loop carries
        // that into "2:00".
        while (min >= 60) {
            min -= 60;
            ++hour;
        }
        return concat(String.valueOf(hour), ":", String.format("%02d", min));
    }

    /**
     * Adds a zero only to one-character results, so 7 gives "07", while 12 stays "12" and -5 stays
     * "-5".
     */
    public static String twoDigits(int arg) {
        String _result = String.valueOf(arg);
        if (_result.length() <= 1) {
            _result = "0" + _result;
        }
        return _result;
    }

    /**
     * Keeps len - 4 characters and appends the four-character " ...", so the result is exactly len
     * long; len must be at least 4 for the substring bounds to hold.
     */
    public static String ellipsize(String s, int len) {

        if (s.length() > len) {
            s = s.substring(0, len - 4);
            return s + " ...";
        }
        return s;
    }

    /**
     * Returns the text from the first '{' onward, so "abc{x}" gives "{x}"; with no brace the index
     * runs to the end and the result is empty. The scan runs over the bytes of the default
     * charset.
     */
    public static String stripBeforeBrace(String s) {

        byte[] a = s.getBytes();
        int i = 0;
        while ((i < a.length) && (a[i] != '{'))
            i++;
        if (i == 0)
            return new String(a, 0, a.length);
        return new String(a, i, a.length - i);
    }

    /**
     * Takes meters. With "mile", 5000 gives "3 mi" (truncated) and 100 gives "328 ft"; any other
     * unit, null included, gives metric, where 2500 gives "2 km" and exactly 1000 stays "1000 m".
     * Negative input gives an empty string.
     */
    public static String formatDistance(int distance, String units) {
        String r = "";
        if (distance < 0)
            return r;
        if ("mile".equals(units)) {
            if (distance >= 1609.3F)
                r = (int) (distance / 1609.3F) + " mi";
            else {
                int feet = 0;
                if (distance != 0)
                    feet = (int) (distance / 0.3048F);
                r = feet + " ft";
            }
        } else {
            if (distance > 1000)
                r = (distance / 1000) + " km";
            else
                r = distance + " m";
        }
        return r;
    }

    /**
     * A null element is appended as the text "null".
     */
    public static String concat(String... strings) {
        StringBuilder _sb = new StringBuilder();
        for (String string : strings) {
            _sb.append(string);
        }
        return _sb.toString();
    }

    /**
     * The month is zero-based: 0 maps to the text key Month1 and 11 to Month12; any value outside
     * 0 to 11 gives an empty string.
     */
    public static String monthName(int month) {
        final LanguageManager _lang = GuideAtHandApplication.getInstance().getService(LanguageManager.class);
        if (month == 0)
            return _lang.getText("Month1");
        else if (month == 1)
            return _lang.getText("Month2");
        else if (month == 2)
            return _lang.getText("Month3");
        else if (month == 3)
            return _lang.getText("Month4");
        else if (month == 4)
            return _lang.getText("Month5");
        else if (month == 5)
            return _lang.getText("Month6");
        else if (month == 6)
            return _lang.getText("Month7");
        else if (month == 7)
            return _lang.getText("Month8");
        else if (month == 8)
            return _lang.getText("Month9");
        else if (month == 9)
            return _lang.getText("Month10");
        else if (month == 10)
            return _lang.getText("Month11");
        else if (month == 11)
            return _lang.getText("Month12");
        return "";
    }

    /**
     * Lowercases first. NFD then splits accented letters into a base letter plus combining marks,
     * and the regex drops every non-ASCII character, so "Árvíz" gives "arviz"; letters with no
     * ASCII base vanish. On an exception, the string is returned as it stood at that point.
     */
    public static String toAsciiLowercase(String s) {

        if (s == null) {
            return "";
        }
        s = s.toLowerCase();
        try {

            s = Normalizer.normalize(s, Normalizer.Form.NFD);
            s = s.replaceAll("[^\\p{ASCII}]", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Pads with '0' characters, so "42" at length 5 gives "00042"; longer input comes back whole
     * and is not cut.
     */
    public static String padLeft(String s, int length) {

        int pad = length - s.length();
        if (pad > 0) {
            StringBuilder _sb = new StringBuilder();
            for (int i = 0; i < pad; ++i) {
                _sb.append('0');
            }
            _sb.append(s);
            return _sb.toString();
        }
        return s;
    }
}
