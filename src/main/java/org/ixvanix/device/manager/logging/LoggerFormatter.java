package org.ixvanix.device.manager.logging;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import org.ixvanix.device.manager.StringResources;

/**
 * LoggerFormatter shows timestamp, log-level and string message.
 * When error occoured, it shows stack trace of the error on console/log-file.
 */
class LoggerFormatter extends Formatter {

    /**
     * Timestamp format is Year,Month, day, hour, min, sec, millisec.
     * After that it shows log-level and string message.
     * When error occoured, it shows stack trace of the error on console/log-file.
     * 
     * @param record : log information
     * @return formatted log string
     */
    @Override
    public String format(LogRecord record) {
        // Fields are not zero-padded, so 09:05:03.007 prints as "9:5:3.7".
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(record.getMillis());

        sb.append('[');
        sb.append(cal.get(Calendar.YEAR));
        sb.append('.');
        // Calendar.MONTH is zero-based, so January is 0 and prints as 1.
        sb.append(cal.get(Calendar.MONTH) + 1);
        sb.append('.');
        sb.append(cal.get(Calendar.DAY_OF_MONTH));
        sb.append(' ');
        sb.append(cal.get(Calendar.HOUR_OF_DAY));
        sb.append(':');
        sb.append(cal.get(Calendar.MINUTE));
        sb.append(':');
        sb.append(cal.get(Calendar.SECOND));
        sb.append('.');
        sb.append(cal.get(Calendar.MILLISECOND));
        sb.append(']');
        sb.append('['); // start of log level
        sb.append(record.getLevel());
        sb.append(']');
        sb.append('['); // start of ClassName.MethodName
        // Strips the package: "a.b.Foo" becomes "Foo". With no dot, lastIndexOf gives -1 and the
        // whole name is kept.
        sb.append(record.getSourceClassName().substring(
                record.getSourceClassName().lastIndexOf(".") + 1)); //$NON-NLS-1$
        sb.append('.');
        sb.append(record.getSourceMethodName());
        sb.append("] "); // end of ClassName.MethodName //$NON-NLS-1$
        // The raw message is used, so "{0}"-style parameters are not substituted.
        sb.append(record.getMessage());

        Throwable t = record.getThrown();
        // Only the throwable's own toString() and frames are printed. Causes are not.
        if (t != null) {
            StackTraceElement[] stacks = t.getStackTrace();
            sb.append(StringResources.NEW_LINE);
            sb.append(t.toString());
            for (int i = 0; i < stacks.length; i++) {
                sb.append(StringResources.NEW_LINE);
                sb.append(stacks[i].toString());
            }
        }

        sb.append(StringResources.NEW_LINE);

        return sb.toString();
    }

}
