/*
 * Debug helpers. show writes long text to the debug log in 2000-character pieces, and write saves
 * a message to a new timestamped text file.
 */
package jeez.pms.common;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugUtil {
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    // Logs the message in chunks of 2000 characters
    public static void show(String tag, String msg) {
        // A 4500-character message logs the pieces 0–2000, 2000–4000 and 4000–4500, each preceded
        // by "index=" with 2000, 4000 and 6000. An empty message logs nothing.
        int tmpIndex = 0;
        while (tmpIndex < msg.length()) {
            String info = (msg.length() <= 2000 + tmpIndex) ?
                    msg.substring(tmpIndex) : msg.substring(tmpIndex, tmpIndex + 2000);
            tmpIndex += 2000;
            Log.d(tag, "index=" + tmpIndex);
            Log.d(tag, info);
        }
    }

    public static void write(String msg) {
        try {
            long timeStamp = System.currentTimeMillis();
            // Combining the formatted time with the millisecond timestamp keeps two writes in the
            // same second from sharing a name.
            String fileName = "Log-" + formatter.format(new Date()) + "-" + timeStamp + ".txt";
            String storePath = "/sdcard/";
            File file = new File(storePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(storePath + fileName);
            fos.write(msg.getBytes());
            fos.close();
        } catch (Exception e) {
            // A failed write is only logged, and nothing is thrown to the caller.
            Log.e("DebugUtil", "an error occured while writing file...", e);
        }
    }
}
