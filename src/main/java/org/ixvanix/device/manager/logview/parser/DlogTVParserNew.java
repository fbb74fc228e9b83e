/*
 * Parses newer single-line dlogutil threadtime entries whose timestamp carries a signed offset.
 * Each line is matched alone; in the message, tabs become four spaces. Lines that do not match are
 * left out of the batch result, and the single-line form returns null for them.
 */
package org.ixvanix.device.manager.logview.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvanix.device.manager.logview.data.Log;
import org.ixvanix.sdblib.util.LogLevel;

public class DlogTVParserNew implements IDlogParser {

    /**
     * Matches a line such as "01-02 03:04:05.678+0900 I/Tag (P 12, T 34): hi". The groups are time
     * with offset, level, tag, pid, tid and message.
     */
    public static final String DLOG_FORMAT_REGEX = "^(\\d\\d-\\d\\d\\s\\d\\d:\\d\\d:\\d\\d\\.\\d+[\\+|\\-]\\d+)\\s([VDIWEFS])\\/(.+)\\(P\\s(\\d*),\\sT\\s(\\d+)\\):(.*)$";

    private final String DLOG_COMMAND_FORMAT = "/usr/bin/dlogutil -v threadtime *:%s";

    private Pattern pattern;

    public DlogTVParserNew() {
        this.pattern = Pattern.compile(DlogTVParserNew.DLOG_FORMAT_REGEX);
    }

    @Override
    public Log parse(String line) {
        Matcher matcher = this.pattern.matcher(line);
        if (matcher.matches()) {
            LogLevel logLevel = LogLevel.getByLetter(matcher.group(2));
            String pid = matcher.group(4);
            String tid = matcher.group(5);
            // The greedy tag ends just before "(P", so trim removes the space left in front of it.
            String tag = matcher.group(3).trim();
            String time = matcher.group(1);
            // The message keeps any leading space after the colon; in the example above it is "
            // hi".
            String message = matcher.group(6).replaceAll("\t", "    ");
            return new Log(logLevel, pid, tid, tag, time, message);
        }
        return null;
    }

    @Override
    public ArrayList<Log> parse(String[] lines) {
        ArrayList<Log> logs = new ArrayList();
        for (String line : lines) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                LogLevel logLevel = LogLevel.getByLetter(matcher.group(2));
                String pid = matcher.group(4);
                String tid = matcher.group(5);
                String tag = matcher.group(3).trim();
                String time = matcher.group(1);
                String message = matcher.group(6).replaceAll("\t", "    ");
                logs.add(new Log(logLevel, pid, tid, tag, time, message));
            }
        }
        return logs;
    }

    @Override
    public String getDlogUtilCommandFormat() {
        return this.DLOG_COMMAND_FORMAT;
    }

}
