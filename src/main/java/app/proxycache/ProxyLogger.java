/*
 * Wraps android.util.Log under one tag fixed at creation. debug, info and warn pass the message
 * through format, while trace, verbose and error log the text as given.
 */
package app.proxycache;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the cache proxy. A message is formatted only when arguments come with it, so messages
 * holding url-encoded text ("%2F") are logged as they are.
 */
public final class ProxyLogger {

    private final String tag;

    private ProxyLogger(String tag) {
        this.tag = tag;
    }

    public static ProxyLogger create(String tag) {
        return new ProxyLogger(tag);
    }

    /**
     * A null message becomes "null". With no arguments the text is returned untouched, so a stray
     * "%" in it cannot throw.
     */
    private static String format(String message, Object... args) {
        if (args == null || args.length == 0 || message == null) {
            return String.valueOf(message);
        }
        try {
            return String.format(Locale.US, message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    public void trace(String message) {
        Log.v(tag, String.valueOf(message));
    }

    public void verbose(String message) {
        Log.v(tag, String.valueOf(message));
    }

    public void debug(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public void info(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public void warn(String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public void error(String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
