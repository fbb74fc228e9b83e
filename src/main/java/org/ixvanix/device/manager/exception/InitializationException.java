/*
 * Declares an unchecked exception type that extends NullPointerException and adds no state or
 * behaviour of its own.
 */
package org.ixvanix.device.manager.exception;

/**
 * Because it subclasses NullPointerException, any catch block for NullPointerException also
 * catches this type.
 */
public class InitializationException extends NullPointerException {

    private static final long serialVersionUID = 7846067113861833469L;

}
