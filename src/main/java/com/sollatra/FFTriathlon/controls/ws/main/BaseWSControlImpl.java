package com.sollatra.FFTriathlon.controls.ws.main;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the place app's SOAP controls.
 */
public abstract class BaseWSControlImpl {
    private static final Pattern SOAP_DATE = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2}))?(?:\\.\\d+)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");

    /**
     * A SOAP date such as "2019-05-01T10:30:00+02:00" in ms. Without a zone it is device-local
     * time; a text that is not a date gives 0.
     */
    public static long getSOAPDateLong(String date) {
        Matcher m = date == null ? null : SOAP_DATE.matcher(date.trim());
        if (m == null || !m.matches()) {
            return 0;
        }
        String zone = m.group(7);
        Calendar calendar = zone == null ? Calendar.getInstance()
                : Calendar.getInstance(TimeZone.getTimeZone("GMT" + (zone.equals("Z") ? "" : zone)));
        calendar.clear();
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        return calendar.getTimeInMillis();
    }
}
