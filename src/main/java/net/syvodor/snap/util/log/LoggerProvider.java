package net.syvodor.snap.util.log;

/**
 * Holds the SDK's logger; a StubLogger until one is set.
 */
public class LoggerProvider {

    private static Logger logger = new StubLogger();

    public static void setLogger(Logger logger) {
        LoggerProvider.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }
}
