/*
 * Shared contract for the dlog parsers, plus constants for profile and version names.
 */
package org.ixvanix.device.manager.logview.parser;

import java.util.ArrayList;

import org.ixvanix.device.manager.logview.data.Log;

public interface IDlogParser {

    public static final String PROFILE_TV = "tv";

    public static final String PROFILE_MOBILE = "mobile";

    public static final String PROFILE_WEARABLE = "wearable";

    public static final String VERSION_2_3_2 = "2.3.2";

    public static final String VERSION_2_4_0 = "2.4.0";

    public static final String VERSION_3_0 = "3.0";

    public static final String VERSION_4_0 = "4.0";

    /**
     * Group 1 takes a dotted number after a hyphen, so "abc-3.0.1" gives "3.0.1"; at least two
     * characters are needed, so "x-4" fails.
     */
    public static final String PLATFORM_VERSION_REGEXP = "^.+\\-[.+\\-]*(\\d+[\\.\\d]+).*$";

    public static final String DLOG_COMMAND_FORMAT = "";

    public Log parse(String line);

    public ArrayList<Log> parse(String[] lines);

    public String getDlogUtilCommandFormat();

}
