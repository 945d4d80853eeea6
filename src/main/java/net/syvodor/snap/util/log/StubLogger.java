/*
 * Each Logger method has an empty body, so nothing is written when LoggerProvider hands out this
 * default.
 */
package net.syvodor.snap.util.log;

/**
 * Logs nothing.
 */
public class StubLogger implements Logger {

    @Override
    public void d(String tag, String message) {
    }

    @Override
    public void i(String tag, String message) {
    }

    @Override
    public void logException(Throwable throwable) {
    }
}
