package org.ixvanix.device.manager;

/**
 * Strings shared by this module.
 */
public class StringResources {

    /**
     * The platform's line separator
     */
    public static final String NEW_LINE = System.lineSeparator();
}
