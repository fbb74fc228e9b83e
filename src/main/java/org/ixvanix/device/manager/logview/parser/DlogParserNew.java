/*
 * Parses the newer dlogutil long format, whose header puts level and tag before pid and tid and
 * may follow leading text. Lines are grouped the same way as in DlogParser: a header plus the
 * non-blank lines after it are joined and matched against the full pattern. A constructor flag
 * picks which dlogutil command template is returned.
 */
package org.ixvanix.device.manager.logview.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvanix.device.manager.logview.data.Log;
import org.ixvanix.sdblib.util.LogLevel;

public class DlogParserNew implements IDlogParser {

    /**
     * Matches a header such as "junk[ 01-02 03:04:05.678 I/Tag  P 12, T 34]". The groups are time,
     * level, tag, pid (which may be empty) and tid.
     */
    public static final String DLOG_INFO_FORMAT_REGEX = "^.*\\[\\s(\\d\\d-\\d\\d\\s\\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s([VDIWEFS])\\/(.+)\\s+P\\s*(\\d*),\\sT\\s*(\\d+)\\]$";

    /**
     * Same as the header pattern, with group 6 taking the message after "] " in the joined text.
     */
    public static final String DLOG_FULL_FORMAT_REGEX = "^.*\\[\\s(\\d\\d-\\d\\d\\s\\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s([VDIWEFS])\\/(.+)\\s+P\\s*(\\d*),\\sT\\s*(\\d+)\\]\\s(.+)$";

    private final String DLOG_COMMAND_FORMAT_COLOR_ARG = "/usr/bin/dlogutil --color never -v long *:%s";

    private final String DLOG_COMMAND_FORMAT_NOCOLOR_ARG = "/usr/bin/dlogutil -v long *:%s";

    private String dlog_command_format;

    private Pattern pattern_info;

    private Pattern pattern_full;

    public DlogParserNew(boolean colored_logs) {
        this.pattern_info = Pattern.compile(DlogParserNew.DLOG_INFO_FORMAT_REGEX);
        this.pattern_full = Pattern.compile(DlogParserNew.DLOG_FULL_FORMAT_REGEX);
        // A true flag selects the template that adds "--color never"; a false flag selects the one
        // without it.
        if (colored_logs) {
            dlog_command_format = DLOG_COMMAND_FORMAT_COLOR_ARG;
        } else {
            dlog_command_format = DLOG_COMMAND_FORMAT_NOCOLOR_ARG;
        }
    }

    @Override
    public Log parse(String line) {
        Matcher matcher = this.pattern_info.matcher(line);
        if (matcher.matches()) {
            // The group order differs from DlogParser: level is group 2 and tag is group 3.
            LogLevel logLevel = LogLevel.getByLetter(matcher.group(2));
            String pid = matcher.group(4);
            String tid = matcher.group(5);
            String tag = matcher.group(3).trim();
            String time = matcher.group(1);
            return new Log(logLevel, pid, tid, tag, time, "");
        }
        return null;
    }

    @Override
    public ArrayList<Log> parse(String[] lines) {
        ArrayList<Log> logs = new ArrayList();
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = this.pattern_info.matcher(lines[i]);
            // A header on the last line is skipped, and a header followed directly by a blank line
            // fails the full match.
            if (matcher.matches() && i + 1 < lines.length) {
                // check if it is the full info format
                String str = lines[i];
                int off = 1;
                while (i + off < lines.length && !lines[i + off].isEmpty()) {
                    str += " " + lines[i + off];
                    off++;
                }
                matcher = this.pattern_full.matcher(str);
                if (matcher.matches()) {
                    LogLevel logLevel = LogLevel.getByLetter(matcher.group(2));
                    String pid = matcher.group(4);
                    String tid = matcher.group(5);
                    String tag = matcher.group(3).trim();
                    String time = matcher.group(1);
                    String message = matcher.group(6);
                    logs.add(new Log(logLevel, pid, tid, tag, time, message));
                    // Skips the joined lines and the blank separator once the loop adds 1; a
                    // failed match leaves i unchanged.
                    i += off;
                }
            }
        }
        return logs;
    }

    @Override
    public String getDlogUtilCommandFormat() {
        return this.dlog_command_format;
    }

}
