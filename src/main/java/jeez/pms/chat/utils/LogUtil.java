/*
 * Wraps android.util.Log so each call is tagged with the calling class, method and line, found by
 * walking the current stack. Each public level method checks its own allow flag and builds the
 * tag. It then sends the message to customLogger when one is set, or to Log otherwise. The i, e,
 * v, w and wtf methods also append the entry to a file on external storage when isSaveLog is on;
 * the d methods never write a file. point, createDipPath and isSDAva do the file work, writeToFile
 * does it on a new thread regardless of the flags, and format offers a reusable Formatter per
 * thread.
 */
package jeez.pms.chat.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * @Description: 日志打印的工具类
 *
 */
public class LogUtil {

    /**
     * This is the master switch. The level flags below copy its value once, when the class loads,
     * so changing it later does not turn the levels on or off.
     */
    public static boolean allow = true;

    public static boolean allowD = allow;

    public static boolean allowE = allow;

    public static boolean allowI = allow;

    public static boolean allowV = allow;

    public static boolean allowW = allow;

    public static boolean allowWtf = allow;

    /**
     * Prepended with a colon to every generated tag; null or empty leaves the tag bare.
     */
    public static String customTagPrefix = "applog";

    /**
     * Off by default. When true, i, e, v, w and wtf also append each entry to a file through
     * point.
     */
    public static boolean isSaveLog = false;

    /**
     * When non-null, this replaces android.util.Log for every level, and saving to file under
     * isSaveLog still happens alongside it.
     */
    public static CustomLogger customLogger;

    /**
     * Root for the log files, resolved once at class load; point appends /ChatApp/logutil under
     * it.
     */
    public final static String LOG_PATH = Environment.getExternalStorageDirectory()
            .getPath();

    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
            Locale.SIMPLIFIED_CHINESE);

    /**
     * Supplies both the timestamp in each file name and the prefix on each written line.
     */
    private static DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss");

    private LogUtil() {

    }

    static {

        if (!allow) {
            allowD = allow;
            allowE = allow;
            allowI = allow;
            allowV = allow;
            allowW = allow;
            allowWtf = allow;
        }
    }

    /**
     * A hook that mirrors Log's signatures so another output can stand in for Log; the level
     * methods pass it the generated tag.
     */
    public interface CustomLogger {
        void d(String tag, String content);

        void d(String tag, String content, Throwable tr);

        void e(String tag, String content);

        void e(String tag, String content, Throwable tr);

        void i(String tag, String content);

        void i(String tag, String content, Throwable tr);

        void v(String tag, String content);

        void v(String tag, String content, Throwable tr);

        void w(String tag, String content);

        void w(String tag, String content, Throwable tr);

        void w(String tag, Throwable tr);

        void wtf(String tag, String content);

        void wtf(String tag, String content, Throwable tr);

        void wtf(String tag, Throwable tr);
    }

    public static void i(String msg) {
        if (!allowI)
            return;
        // The tag must be built directly inside the public method, because
        // getCallerStackTraceElement counts a fixed number of frames back to reach the caller.
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, msg);
        }
    }

    /**
     * Debug output never goes to the file, even with isSaveLog on.
     */
    public static void d(String msg) {
        if (!allowD)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.d(tag, msg);
        } else {
            showLogByTextView(msg, tag);
            Log.d(tag, msg);
        }

    }

    private static void showLogByTextView(String msg, String tag) {
        if (!allow) {
            return;
        }
    }

    public static void e(String msg) {
        if (!allowE)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.e(tag, msg);
        } else {
            showLogByTextView(msg, tag);
            Log.e(tag, msg);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, msg);
        }
    }

    public static void v(String msg) {
        if (!allowV)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.v(tag, msg);
        } else {
            showLogByTextView(msg, tag);
            Log.v(tag, msg);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, msg);
        }
    }

    public static void w(String msg) {
        if (!allowW)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.w(tag, msg);
        } else {
            showLogByTextView(msg, tag);
            Log.w(tag, msg);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, msg);
        }
    }

    public static void wtf(String msg) {
        if (!allowWtf)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.wtf(tag, msg);
        } else {
            Log.wtf(tag, msg);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (!allowI)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.i(tag, msg, tr);
        } else {
            Log.i(tag, msg, tr);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (!allowD)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            showLogByTextView(msg, tag);
            customLogger.d(tag, msg, tr);

        } else {

            Log.d(tag, msg, tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (!allowE)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.e(tag, msg, tr);
        } else {
            showLogByTextView(msg, tag);
            Log.e(tag, msg, tr);
        }
        if (isSaveLog) {
            // The file gets the throwable's message rather than msg, so tr must be non-null
            // whenever isSaveLog is on.
            point(LOG_PATH, tag, tr.getMessage());
        }
    }

    public static void e(Throwable tr) {
        if (!allowE)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            // customLogger receives the fixed text "error", while Log gets the throwable's own
            // message; both also receive tr.
            customLogger.e(tag, "error", tr);
        } else {
            Log.e(tag, tr.getMessage(), tr);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, tr.getMessage());
        }
    }

    public static void v(String msg, Throwable tr) {
        if (!allowV)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.v(tag, msg, tr);

        } else {
            showLogByTextView(msg, tag);
            Log.v(tag, msg, tr);

        }
        if (isSaveLog) {
            point(LOG_PATH, tag, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (!allowW)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.w(tag, msg, tr);
        } else {
            showLogByTextView(msg, tag);
            Log.w(tag, msg, tr);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, msg);
        }
    }

    public static void w(Throwable tr) {
        if (!allowW)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.w(tag, tr);
        } else {
            Log.w(tag, tr);
        }
        if (isSaveLog) {
            // With no message given, the file gets tr.toString(), which is the class name plus the
            // message.
            point(LOG_PATH, tag, tr.toString());
        }
    }

    public static void wtf(String msg, Throwable tr) {
        if (!allowWtf)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.wtf(tag, msg, tr);
        } else {
            Log.wtf(tag, msg, tr);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, msg);
        }
    }

    public static void wtf(Throwable tr) {
        if (!allowWtf)
            return;
        String tag = generateTag(getCallerStackTraceElement());
        if (customLogger != null) {
            customLogger.wtf(tag, tr);
        } else {
            Log.wtf(tag, tr);
        }
        if (isSaveLog) {
            point(LOG_PATH, tag, tr.toString());
        }
    }

    private static String generateTag(StackTraceElement caller) {
        String tag = "%s.%s(Line:%d)"; // 占位符
        String callerClazzName = caller.getClassName(); // 获取到类名
        callerClazzName = callerClazzName.substring(callerClazzName
                .lastIndexOf(".") + 1);
        tag = String
                .format(tag, callerClazzName, caller.getMethodName(),
                        caller.getLineNumber()); // 替换
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":"
                + tag;
        return tag;
    }

    /**
     * Each thread gets its own ReusableFormatter, because the formatter's single StringBuilder
     * would mix output if two threads formatted at once.
     */
    private static final ThreadLocal<ReusableFormatter> thread_local_formatter = new ThreadLocal<ReusableFormatter>() {
        @Override
        protected ReusableFormatter initialValue() {
            return new ReusableFormatter();
        }
    };

    public static String format(String str, Object... args) {
        return thread_local_formatter.get().format(str, args);
    }

    private static class ReusableFormatter {

        private Formatter formatter;
        private StringBuilder builder;

        public ReusableFormatter() {
            builder = new StringBuilder();
            formatter = new Formatter(builder);
        }

        /**
         * Formats into the builder, copies the text out, then empties the builder so the next call
         * starts clean; format("%d items", 3) returns "3 items".
         */
        public String format(String str, Object... args) {
            formatter.format(str, args);
            String result = builder.toString();
            builder.setLength(0);
            return result;
        }
    }

    private static StackTraceElement getCallerStackTraceElement() {
        // Index 4 assumes that frames 0 and 1 belong to the runtime's stack walk, 2 to this method
        // and 3 to the public LogUtil method, so 4 is that method's caller. Calling through any
        // extra helper would tag the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * The file name includes the current millisecond, so nearly every call creates a new file, and
     * append mode only matters when two calls share a millisecond. Write failures are printed and
     * swallowed, never thrown to the logging caller.
     */
    public static void point(final String LOG_PATH, String tag, String log) {
        if (isSDAva()) {
            long status = System.currentTimeMillis();
            BufferedWriter writer = null;
            String log_date = dateFormat.format(new Date());
            String path = LOG_PATH + "/ChatApp/logutil/log" + "-" + log_date + "-"
                    + status + ".log";
            File file = new File(path);
            if (!file.exists()) {
                createDipPath(path);
            }

            try {
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(file, true)));
                // Each line holds the timestamp, tag and message, and ends in CRLF.
                writer.write(log_date + " " + tag + " " + log + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true when storage is mounted, or failing that, when the storage root directory
     * merely exists.
     */
    private static boolean isSDAva() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                || Environment.getExternalStorageDirectory().exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static void writeToFile(final String content) {
        // The tag is taken on the calling thread before the new thread starts, because the new
        // thread's stack would not contain the caller. The write ignores allow and isSaveLog.
        final String tag = generateTag(getCallerStackTraceElement());
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                point(LOG_PATH, tag, content);
            }
        };
        thread.start();
    }

    /**
     * Creates the parent directories and then the empty file, but only when the parent was
     * missing; otherwise the FileOutputStream in point creates the file itself.
     */
    public static void createDipPath(String file) {
        String paths = file.substring(0, file.lastIndexOf("/"));
        File dirFile = new File(file);
        File fileParent = new File(paths);
        if (!fileParent.exists()) {
            // mkdirs runs before its result is logged. So if isSaveLog is on, the nested point
            // call finds the directory already present and does not come back into this method.
            LogUtil.e("---createDipPath------parent.mkdirs():   "
                    + fileParent.mkdirs());
            if (fileParent.exists()) {
                try {
                    dirFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
