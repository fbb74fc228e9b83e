/*
 * Parses dlogutil long-format output, where each entry is a bracketed header line followed by
 * message lines and a blank line. The batch parse joins a header with its following non-blank
 * lines and matches the result against the full pattern. The single-line parse reads only the
 * header and gives a message-less Log, or null when the line does not match.
 */
package org.ixvanix.device.manager.logview.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvanix.device.manager.logview.data.Log;
import org.ixvanix.sdblib.util.LogLevel;

public class DlogParser implements IDlogParser {

    /**
     * Matches a header such as "[ 01-02 03:04:05.678  12: 34 I/Tag  ]". The groups are time, pid
     * (which may be empty), tid, level letter and tag.
     */
    public static final String DLOG_INFO_FORMAT_REGEX = "^\\[\\s(\\d\\d-\\d\\d\\s\\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s+"
            + "(\\d*):\\s*(\\d+)\\s([VDIWEFS])\\/(.+)\\s+\\]$";

    /**
     * The lazy tag stops at the first whitespace before "]", and group 6 takes everything after "]
     * ".
     */
    public static final String DLOG_FULL_FORMAT_REGEX = "^\\[\\s(\\d\\d-\\d\\d\\s\\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s+"
            + "(\\d*):\\s*(\\d+)\\s([VDIWEFS])\\/(.+?)\\s+\\]\\s(.+)$";

    private final String DLOG_COMMAND_FORMAT = "/usr/bin/dlogutil -v long *:%s";

    private Pattern pattern_info;

    private Pattern pattern_full;

    public DlogParser() {
        this.pattern_info = Pattern.compile(DlogParser.DLOG_INFO_FORMAT_REGEX);
        this.pattern_full = Pattern.compile(DlogParser.DLOG_FULL_FORMAT_REGEX);
    }

    @Override
    public Log parse(String line) {
        Matcher matcher = this.pattern_info.matcher(line);
        if (matcher.matches()) {
            LogLevel logLevel = LogLevel.getByLetter(matcher.group(4));
            String pid = matcher.group(2);
            String tid = matcher.group(3);
            String tag = matcher.group(5).trim();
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
            // A header on the last line has nothing to join, so it is skipped.
            if (matcher.matches() && i + 1 < lines.length) {
                // check if it is the full info format
                String str = lines[i];
                int off = 1;
                // Joins lines with single spaces up to the next empty line or the end.
                while (i + off < lines.length && !lines[i + off].isEmpty()) {
                    str += " " + lines[i + off];
                    off++;
                }
                matcher = this.pattern_full.matcher(str);
                if (matcher.matches()) {
                    LogLevel logLevel = LogLevel.getByLetter(matcher.group(4));
                    String pid = matcher.group(2);
                    String tid = matcher.group(3);
                    String tag = matcher.group(5).trim();
                    String time = matcher.group(1);
                    String message = matcher.group(6);
                    logs.add(new Log(logLevel, pid, tid, tag, time, message));
                    // Moves i to the blank separator, and the loop's i++ then steps past it. For
                    // example, a header at 0, text at 1 and a blank at 2 give off 2, so the next
                    // check is at 3. On a failed match, i is left alone.
                    i += off;
                }
            }
        }
        return logs;
    }

    @Override
    public String getDlogUtilCommandFormat() {
        return this.DLOG_COMMAND_FORMAT;
    }

}
