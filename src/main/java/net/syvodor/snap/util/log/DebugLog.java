/*
 * Forwards Logger calls to android.util.Log at the debug, info and error levels.
 */
package net.syvodor.snap.util.log;

import android.content.Context;
import android.util.Log;

/**
 * Sends log output to Android's debug log.
 */
public class DebugLog implements Logger {

    /**
     * Exceptions are logged under one fixed tag because logException takes no tag.
     */
    private static final String EXCEPTION_TAG = "GalleroSDK";

    public DebugLog(Context context) {
    }

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void logException(Throwable throwable) {
        // Passing the throwable makes Log.e write its stack trace too, even when getMessage
        // returns null.
        Log.e(EXCEPTION_TAG, throwable.getMessage(), throwable);
    }
}
