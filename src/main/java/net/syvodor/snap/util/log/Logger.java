/*
 * Logging calls at debug and info level by tag, plus exceptions.
 */
package net.syvodor.snap.util.log;

public interface Logger {

    void d(String tag, String message);

    void i(String tag, String message);

    void logException(Throwable throwable);
}
