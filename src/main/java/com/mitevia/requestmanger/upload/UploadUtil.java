package com.mitevia.requestmanger.upload;

import com.mitevia.requestmanger.listener.OnProgressUpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes multipart/form-data bodies (boundary BOUNDARY; the request must send CONTENT_TYPE). Each
 * file is a part named "file" with its file name; content, when given, is a first text part
 * named "content".
 */
public class UploadUtil {

    public static final String BOUNDARY = "----MiteviaRequestManagerBoundary";
    public static final String CONTENT_TYPE = "multipart/form-data; boundary=" + BOUNDARY;
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * Uploads one or more files given by path.
     */
    public static void upload(OutputStream out, List<String> filePaths) throws IOException {
        for (String path : filePaths) {
            writeFilePart(out, new File(path), null, 0, 0);
        }
        writeEnd(out);
    }

    /**
     * Uploads content and files, reporting progress over the file bytes.
     */
    public static void upload(OutputStream out, String content, List<File> files,
                              OnProgressUpdateListener listener) throws IOException {
        if (content != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"content\"").append(LINE_END);
            sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
            sb.append(LINE_END);
            sb.append(content).append(LINE_END);
            out.write(sb.toString().getBytes("UTF-8"));
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        long done = 0;
        for (File file : files) {
            done = writeFilePart(out, file, listener, done, total);
        }
        writeEnd(out);
    }

    private static long writeFilePart(OutputStream out, File file, OnProgressUpdateListener listener,
                                      long done, long total) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"").append(LINE_END);
        sb.append("Content-Type: application/octet-stream").append(LINE_END);
        sb.append(LINE_END);
        out.write(sb.toString().getBytes("UTF-8"));
        InputStream is = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (listener != null && total > 0) {
                    listener.onProgressUpdate((int) (done * 100 / total), (int) total, (int) done);
                }
            }
        } finally {
            is.close();
        }
        out.write(LINE_END.getBytes("UTF-8"));
        return done;
    }

    private static void writeEnd(OutputStream out) throws IOException {
        out.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
    }
}
