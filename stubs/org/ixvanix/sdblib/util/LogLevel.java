/*
 * Stand-in for the device bridge library's log levels, named by their dlog letters.
 */
package org.ixvanix.sdblib.util;

public enum LogLevel {
    V, D, I, W, E, F, S;

    /**
     * @param letter one of V, D, I, W, E, F, S
     * @return the level of that letter
     */
    public static LogLevel getByLetter(String letter) {
        return valueOf(letter);
    }
}
