/*
 * Formats the current moment as day/month/year hour:minute in the default time zone, with a new
 * formatter each call, since SimpleDateFormat is not thread-safe.
 */
package cl.fendetia.pokemongo.server.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * The current local date and time as text, as the screens show the time of the last refresh.
     */
    public static String getLocaltime() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date());
    }
}
