/*
 * Parses single-line "[DLOG]" entries, each carrying time, pid, tid, level, tag and message. Both
 * parse methods apply one pattern to each line and replace tabs in the message with four spaces.
 * Lines that do not match are dropped from the batch result, and the single-line form returns null
 * for them.
 */
package org.ixvanix.device.manager.logview.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvanix.device.manager.logview.data.Log;
import org.ixvanix.sdblib.util.LogLevel;

public class DlogTVParser implements IDlogParser {

    /**
     * Groups are time (an optional decimal number), pid in P(...), tid in T(...), the level
     * letter, the tag before the colon, and the message after it.
     */
    public static final String DLOG_FORMAT_REGEX = "^\\[DLOG\\]\\s*(\\d*\\.?\\d*)\\s+[P]\\(\\s*(\\d+)\\)\\s+[T]\\(\\s*(\\d+)\\)\\s+(V|D|I|W|E|F|S)\\s([*s[^:]]*):(.*)$";

    private final String DLOG_COMMAND_FORMAT = "/usr/bin/dlogutil -v threadtime *:%s";

    private Pattern pattern;

    public DlogTVParser() {
        this.pattern = Pattern.compile(DlogTVParser.DLOG_FORMAT_REGEX);
    }

    @Override
    public Log parse(String line) {
        Matcher matcher = this.pattern.matcher(line);
        if (matcher.matches()) {
            LogLevel logLevel = LogLevel.getByLetter(matcher.group(4));
            String pid = matcher.group(2);
            String tid = matcher.group(3);
            String tag = matcher.group(5).trim();
            String time = matcher.group(1);
            // A tab becomes four spaces, so "a\tb" turns into "a    b".
            String message = matcher.group(6).replaceAll("\t", "    ");
            return new Log(logLevel, pid, tid, tag, time, message);
        }
        return null;
    }

    @Override
    public ArrayList<Log> parse(String[] lines) {
        ArrayList<Log> logs = new ArrayList();
        // Each line is matched on its own, so a message never spans several lines.
        for (String line : lines) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                LogLevel logLevel = LogLevel.getByLetter(matcher.group(4));
                String pid = matcher.group(2);
                String tid = matcher.group(3);
                String tag = matcher.group(5).trim();
                String time = matcher.group(1);
                String message = matcher.group(6).replaceAll("\t", "    ");
                logs.add(new Log(logLevel, pid, tid, tag, time, message));
            }
        }
        return logs;
    }

    @Override
    public String getDlogUtilCommandFormat() {
        // Template with one %s slot after "*:", asking dlogutil for threadtime output.
        return this.DLOG_COMMAND_FORMAT;
    }

}
