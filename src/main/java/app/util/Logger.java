package app.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 自定义日志工具
 */
public class Logger {

    private static final String TAG = "com.melvetro.recipe_LOG";
    /**
     * Off by default, so nothing is logged until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置自定义日志是否可用
     */
    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * 格式化日志字符串
     *
     * @param module       模块名称
     * @param logParams    日志参数，如 "什么引起了的日志"
     * @return 格式化后的日志字符串，如 "[模块名]日志参数1,日志参数2,日志参数3"
     */
    private static String formatMessage(String module, String... logParams) {
        // Example: module "Net" with params "a", "b" gives "[Net]a,b". A null param appears as
        // "null". No params give "", which suppresses the log.
        if (logParams != null && logParams.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(module).append("]");
            for (int whichParam = 0, size = logParams.length; whichParam < size; whichParam++) {
                sb.append(logParams[whichParam]);
                if (whichParam != size - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public static void debug(String... text) {
        // The shorthand methods pass TAG as the module, so their messages start with
        // "[com.melvetro.recipe_LOG]".
        logDebug(TAG, text);
    }

    /**
     * 打印debug级别log
     *
     * @param module    模块名称
     * @param logParams （参数顺序是固定），如 "什么引起了的日志"
     */
    public static void logDebug(String module, String... logParams) {
        // The message is built before the enabled check, so formatting runs even when logging is
        // off. The module appears only inside the message. The Android tag is always TAG, and the
        // other levels follow the same rules.
        String message = formatMessage(module, logParams);
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.d(TAG, message);
        }
    }

    public static void error(String... text) {
        logError(TAG, text);
    }

    /**
     * 打印error级别log
     *
     * @param module    模块名称
     * @param logParams （参数顺序是固定），如 "什么引起了的日志"
     */
    public static void logError(String module, String... logParams) {
        String message = formatMessage(module, logParams);
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.e(TAG, message);
        }
    }

    public static void info(String... text) {
        logInfo(TAG, text);
    }

    /**
     * 打印info级别log
     *
     * @param module    模块名称
     * @param logParams （参数顺序是固定），如 "什么引起了的日志"
     */
    public static void logInfo(String module, String... logParams) {
        String message = formatMessage(module, logParams);
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.i(TAG, message);
        }
    }

    public static void verbose(String... text) {
        logVerbose(TAG, text);
    }

    /**
     * 打印verbose级别log
     *
     * @param module    模块名称
     * @param logParams （参数顺序是固定），如 "什么引起了的日志"
     */
    public static void logVerbose(String module, String... logParams) {
        String message = formatMessage(module, logParams);
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.v(TAG, message);
        }
    }

    public static void warn(String... text) {
        logWarn(TAG, text);
    }

    /**
     * 打印warn级别log
     *
     * @param module    模块名称
     * @param logParams （参数顺序是固定），如 "什么引起了的日志"
     */
    public static void logWarn(String module, String... logParams) {
        String message = formatMessage(module, logParams);
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.w(TAG, message);
        }
    }

}
