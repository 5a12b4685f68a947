package gartedor.com.Other;

import android.content.Context;

/**
 * The handler that screens set for exceptions nobody catches. It reports the exception through
 * CrashReport and then hands it on to the handler that was in place before the first screen set
 * one, so the app still ends as it would without it. It keeps the screen's name and the
 * application, not the screen itself, so a destroyed screen is not held.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final String tag;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public UnCaughtException(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.tag = context != null ? context.getClass().getSimpleName() : UnCaughtException.class.getSimpleName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Every screen sets a new one, so the handler taken over is the one before them all.
        if (current instanceof UnCaughtException) {
            current = ((UnCaughtException) current).defaultHandler;
        }
        this.defaultHandler = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Exception exception = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
            CrashReport.sendCrashReport(context, tag, exception);
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
