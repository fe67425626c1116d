package matrix.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import matrix.db.Context;

public class DateFormatUtil {
    public static SimpleDateFormat initDateFormat(Context ctx, Locale locale) throws MatrixException { throw new UnsupportedOperationException("TODO"); }
}
