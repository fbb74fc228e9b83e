package org.ixvanix.device.manager.exception;

import java.util.concurrent.Callable;

/**
 * Callable interface whose call() declares no checked exception.
 * 
 * @param <T> type which suppose to return
 */
public interface NoExceptionCallable<T> extends Callable<T> {

    /**
     * Narrows Callable.call() by dropping its throws clause, so callers need no try/catch.
     */
    @Override
    T call();
}
