/*
 * Immutable record of one parsed dlog entry: the constructor stores level, pid, tid, tag, time and
 * message as given, and the getters return them unchanged. The parser tests show a missing pid is
 * stored as an empty string.
 */
package org.ixvanix.device.manager.logview.data;

import org.ixvanix.sdblib.util.LogLevel;

/**
 * One parsed dlog record.
 */
public class Log {

    private final LogLevel logLevel;

    private final String pid;

    private final String tid;

    private final String tag;

    /**
     * Kept as the text found in the line, e.g. "01-02 03:04:05.678+0900" with its zone offset, not
     * as a parsed time value.
     */
    private final String time;

    private final String message;

    public Log(LogLevel logLevel, String pid, String tid, String tag, String time, String message) {
        this.logLevel = logLevel;
        this.pid = pid;
        this.tid = tid;
        this.tag = tag;
        this.time = time;
        this.message = message;
    }

    public LogLevel getLogLevel() {
        return this.logLevel;
    }

    public String getPid() {
        return this.pid;
    }

    public String getTid() {
        return this.tid;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTime() {
        return this.time;
    }

    public String getMessage() {
        return this.message;
    }
}
