/*
 * Pins down the four dlog text formats. Each parser's array parse turns lines into Log records,
 * its single-line parse reads one header line or returns null, and its command format gives the
 * dlogutil command for a level letter. A missing pid becomes an empty string, and the time is kept
 * as the text found.
 */
package org.ixvanix.device.manager.logview.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.ixvanix.device.manager.logview.data.Log;
import org.ixvanix.sdblib.util.LogLevel;
import org.junit.jupiter.api.Test;

class DlogParserTest {

    /**
     * Compares every Log field, so a change in any column of any parser fails here.
     */
    private static void assertLog(Log log, LogLevel level, String pid, String tid, String tag, String time,
            String message) {
        assertEquals(level, log.getLogLevel());
        assertEquals(pid, log.getPid());
        assertEquals(tid, log.getTid());
        assertEquals(tag, log.getTag());
        assertEquals(time, log.getTime());
        assertEquals(message, log.getMessage());
    }

    @Test
    void longFormatJoinsMessageLinesUpToBlankLine() {
        DlogParser parser = new DlogParser();
        // In the long format, a bracketed header starts a record, the following lines are joined
        // with single spaces, and a blank line ends it. The body line "frame [ 3 ] dropped"
        // contains brackets yet must stay message text.
        List<Log> logs = parser.parse(new String[] {
            "[ 01-02 03:04:05.678  123: 456 I/APP_TAG ]", "first line", "second line", "",
            "[ 12-31 23:59:59.001   :   7 E/OTHER ]", "failed", "",
            "[ 12-31 23:59:59.002   :   7 E/OTHER ]", "frame [ 3 ] dropped", "" });

        assertEquals(3, logs.size());
        assertLog(logs.get(0), LogLevel.I, "123", "456", "APP_TAG", "01-02 03:04:05.678", "first line second line");
        // The empty pid before the colon gives "" rather than null, and the padded tid "   7" is
        // trimmed to 7.
        assertLog(logs.get(1), LogLevel.E, "", "7", "OTHER", "12-31 23:59:59.001", "failed");
        assertLog(logs.get(2), LogLevel.E, "", "7", "OTHER", "12-31 23:59:59.002", "frame [ 3 ] dropped");

        // The single-line parse reads just a header, so the message is empty; a body line gives
        // null.
        assertLog(parser.parse("[ 01-02 03:04:05.678  123: 456 W/APP_TAG ]"), LogLevel.W, "123", "456", "APP_TAG",
                "01-02 03:04:05.678", "");
        assertNull(parser.parse("first line"));
        assertEquals("/usr/bin/dlogutil -v long *:V", String.format(parser.getDlogUtilCommandFormat(), "V"));
    }

    @Test
    void newLongFormatTakesPidAndTidAfterTag() {
        DlogParserNew parser = new DlogParserNew(true);
        // The newer long format puts level/tag first and pid and tid after it as "P n, T n". A
        // leading escape sequence before the bracket must be skipped, and the last record ends at
        // the end of input without a blank line.
        List<Log> logs = parser.parse(new String[] {
            "\u001b[0m[ 01-02 03:04:05.678 D/APP_TAG P 123, T 456]", "hello", "world", "",
            "[ 01-02 03:04:06.000 F/SYS P , T 9]", "fatal" });

        assertEquals(2, logs.size());
        assertLog(logs.get(0), LogLevel.D, "123", "456", "APP_TAG", "01-02 03:04:05.678", "hello world");
        assertLog(logs.get(1), LogLevel.F, "", "9", "SYS", "01-02 03:04:06.000", "fatal");

        assertLog(parser.parse("[ 01-02 03:04:05.678 V/APP_TAG P 1, T 2]"), LogLevel.V, "1", "2", "APP_TAG",
                "01-02 03:04:05.678", "");
        assertNull(parser.parse("hello"));
        // The true constructor flag adds "--color never" to the command; false gives the plain
        // long command.
        assertEquals("/usr/bin/dlogutil --color never -v long *:I",
                String.format(parser.getDlogUtilCommandFormat(), "I"));
        assertEquals("/usr/bin/dlogutil -v long *:I",
                String.format(new DlogParserNew(false).getDlogUtilCommandFormat(), "I"));
    }

    @Test
    void tvFormatDropsLinesThatDoNotMatch() {
        DlogTVParser parser = new DlogTVParser();
        // The TV format has one record per line: time, P(pid), T(tid), level letter, tag, colon,
        // then the message. "garbage" matches nothing and is dropped instead of being joined to
        // the previous record.
        List<Log> logs = parser.parse(new String[] {
            "[DLOG] 1234.567 P(  12) T(  34) W TV_TAG:\tindented: yes", "garbage",
            "[DLOG]  P(5) T(6) S SILENT:done" });

        assertEquals(2, logs.size());
        // The tab after the colon becomes four spaces, and the padding in P(  12) is trimmed.
        assertLog(logs.get(0), LogLevel.W, "12", "34", "TV_TAG", "1234.567", "    indented: yes");
        // An empty time field gives an empty time string, not null.
        assertLog(logs.get(1), LogLevel.S, "5", "6", "SILENT", "", "done");
        assertNull(parser.parse("garbage"));
    }

    @Test
    void threadtimeFormatKeepsZoneOffsetInTime() {
        DlogTVParserNew parser = new DlogTVParserNew();
        // threadtime keeps the +0900 offset in the time and allows parentheses in the tag, as in
        // APP(TAG). "not a log" is dropped.
        List<Log> logs = parser.parse(new String[] {
            "01-02 03:04:05.678+0900 I/APP(TAG)(P 123, T 456):\tsaid (x): y", "not a log" });

        assertEquals(1, logs.size());
        assertLog(logs.get(0), LogLevel.I, "123", "456", "APP(TAG)", "01-02 03:04:05.678+0900", "    said (x): y");
        // A negative offset parses too, and the empty pid before the comma gives "".
        assertLog(parser.parse("01-02 03:04:05.678-0100 E/X(P , T 1):m"), LogLevel.E, "", "1", "X",
                "01-02 03:04:05.678-0100", "m");
        assertEquals("/usr/bin/dlogutil -v threadtime *:E", String.format(parser.getDlogUtilCommandFormat(), "E"));
    }
}
