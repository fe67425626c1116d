/*
 * Stand-in for the PLM server's client API: the server's date format.
 */
package matrix.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import matrix.db.Context;

public class DateFormatUtil {

    /** The format of the server's dates, e.g. "1/2/2024 10:00:00 AM". */
    public static SimpleDateFormat initDateFormat(Context ctx, Locale locale) throws MatrixException {
        if (ctx == null || !ctx.isConnected()) {
            throw new MatrixException("Error: #1500001: not connected to a server - log on first");
        }
        return new SimpleDateFormat("M/d/yyyy h:mm:ss a", locale);
    }
}
