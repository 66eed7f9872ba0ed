/*
 * Routes debug, info, warning and error messages to android.util.Log, all of it gated by one
 * static isDebuggable flag. init should be called once with a Context first: it sets the flag from
 * the app's debuggable bit and makes the package name the default tag. Before init runs, logging
 * is on and the tag is "TK". Overloads with a TAG parameter use the caller's tag instead of the
 * shared one. Most single-string overloads drop null or empty messages.
 */
package com.bribetec.tkringtone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.regex.Matcher;

/**
 * 打印出来相关的信息(info debug error)
 */

public class LoggerFactory {
	public static String TAG = "TK";
	/**
	 * Starts true, so anything logged before init is still written.
	 */
	public static boolean isDebuggable = true;
	
	public static void init(Context context) {
		// True only when the FLAG_DEBUGGABLE bit is set, so a non-debuggable build logs nothing.
		isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		TAG = context.getApplicationInfo().packageName;
	}

	public static void d(String TAG, String message) {
		if (isDebuggable) {
			Log.d(TAG, message);
		}
	}

	public static void d(String message) {
		if (isDebuggable && message != null && message.length() > 0)
			Log.d(TAG, message);
	}

    /**
     * With no values the message is logged unchanged. Values beyond the last "{}" are ignored, so
     * "a {}" with (1, 2) gives "a 1".
     */
    public static void d(String TAG, String message, Object... messages) {
        if (isDebuggable) {
            for (Object m : messages) {
                // Each "{}" is replaced in order. Example: "a {} b {}" with (1, 2) gives "a 1 b
                // 2". A "$" or "\" in a value is quoted, so it is logged as it is.
                message = message.replaceFirst("\\{\\}", Matcher.quoteReplacement(String.valueOf(m)));
            }
            if (message != null && message.length() > 0) {
                Log.d(TAG, message);
            }
        }
    }

	/**
	 * The stack trace goes to standard error through printStackTrace, not to Log; only the message
	 * is logged under TAG.
	 */
	public static void e(Throwable trw, String message) {
		if (isDebuggable) {
			trw.printStackTrace();
			Log.e(TAG, message);
		}
	}

	public static void e(Exception ex, String message) {
		if (isDebuggable) {
			ex.printStackTrace();
			Log.e(TAG, message);
		}
	}

	public static void e(String TAG, String message) {
		if (isDebuggable) {
			Log.e(TAG, message);
		}
	}

	public static void e(String message) {
		if (isDebuggable && message != null && message.length() > 0)
			Log.e(TAG, message);
	}

	public static void error(String message) {
		if (isDebuggable && message != null && message.length() > 0)
			Log.e(TAG, message);
	}

	public static void i(String TAG, String message) {
		if (isDebuggable) {
			Log.i(TAG, message);
		}
	}

	/**
	 * A call with exactly two strings, such as i("x", "y"), picks i(String TAG, String message)
	 * instead, because the fixed-arity overload wins.
	 */
	public static void i(String formart, Object... message) {
		if (isDebuggable) {
			String s = String.format(formart, message);
			Log.i(TAG, s);
		}
	}

	/**
	 * As with i above, e("x", "y") binds to e(String TAG, String message), not to this formatting
	 * overload.
	 */
	public static void e(String formart, Object... message) {
		if (isDebuggable) {
			String s = String.format(formart, message);
			Log.e(TAG, s);
		}
	}

	public static void i(String message) {
		if (isDebuggable && message != null && message.length() > 0)
			Log.i(TAG, message);
	}

	public static void info(String message) {
		if (isDebuggable && message != null && message.length() > 0)
			Log.i(TAG, message);
	}

	public static void warn(String message) {
		if (isDebuggable && message != null && message.length() > 0)
			Log.w(TAG, message);
	}

	public static void w(String message) {
		if (isDebuggable && message != null && message.length() > 0)
			Log.w(TAG, message);
	}

	public static void w(String TAG, String message) {
		if (isDebuggable && message != null && message.length() > 0)
			Log.w(TAG, message);
	}

	/**
	 * Skips a null exception, so callers need not check first.
	 */
	public static void printStackTrace(Exception ex) {
		if (isDebuggable && ex != null && ex != null
				&& ex.getStackTrace() != null)
			ex.printStackTrace();
	}

	public static void printStackTrace(Throwable trw) {
		if (isDebuggable && trw != null && trw != null
				&& trw.getStackTrace() != null)
			trw.printStackTrace();
	}
}
