package com.sollatra.FFTriathlon.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Number to text for the store screens.
 */
public class StringUtils {

    /** At most two decimals, '.' as decimal mark and a space between thousands: 1234.5 gives "1 234.5", 3.0 gives "3". */
    public static String toString(double value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');
        return new DecimalFormat("#,##0.##", symbols).format(value);
    }
}
