/*
 * Builds an HttpURLConnection for an HttpRequest. execute checks the URL, then sends GET and
 * DELETE to get, which only sets the method, timeouts and headers, and sends POST and PUT to post,
 * which also writes the body. Both check the request's cancel flag between steps. Interrupted I/O
 * becomes a TIMEOUT exception and other I/O failures become SERVER exceptions. Reading the
 * response from the returned connection is left to the caller.
 */
package com.mitevia.requestmanger.connectionutil;

import android.webkit.URLUtil;

import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;
import com.mitevia.requestmanger.request.http.HttpRequest;
import com.mitevia.requestmanger.upload.UploadUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * The util class, to help us to build the connection
 */
public class HttpUrlConnectionUtil {
    public static HttpURLConnection execute(HttpRequest request, OnProgressUpdateListener progressUpdateListener)
            throws RequestException {
        // URLUtil.isNetworkUrl accepts only http and https URLs, so a null, empty or other-scheme
        // URL fails with a MANUAL exception before anything is opened.
        if (!URLUtil.isNetworkUrl(request.url)) {
            throw new RequestException(RequestException.ErrorType.MANUAL, "the url : " + request.url + " is invalid!");
        }

        switch (request.method) {
            case GET:
            case DELETE:
                return get(request);
            case POST:
            case PUT:
                return post(request, progressUpdateListener);
            // Any other method returns null with no exception.
            default:
                return null;
        }
    }

    /**
     * 执行GET请求
     */
    public static HttpURLConnection get(HttpRequest request)
            throws RequestException {
        try {
            request.checkIfCancelled();
            URL url = new URL(request.url);
            // openConnection does not contact the server; the connection is made later, when the
            // caller reads it or, in post, when the output stream is requested.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(request.method.name());
            // Connecting and each read may each take up to 15000 ms before an
            // InterruptedIOException, which becomes TIMEOUT.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            addHeader(conn, request.headers);
            // The second check catches a cancel that arrived while the connection was being
            // configured, so a cancelled request never returns a connection.
            request.checkIfCancelled();
            return conn;
        } catch (InterruptedIOException e) {
            throw new RequestException(RequestException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new RequestException(RequestException.ErrorType.SERVER, e.getMessage());
        }
    }

    /**
     * 执行POST请求
     *
     */
    public static HttpURLConnection post(HttpRequest request, OnProgressUpdateListener progressUpdateListener)
            throws RequestException {
        HttpURLConnection conn;
        OutputStream stream = null;
        try {
            request.checkIfCancelled();
            URL url = new URL(request.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(request.method.name());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Writing a body requires doOutput to be set before getOutputStream is called below.
            conn.setDoOutput(true);
            addHeader(conn, request.headers);
            request.checkIfCancelled();
            // 得到请求的输出流对象
            stream = conn.getOutputStream();
            //上传一个或多个文件
            if (request.filePath != null) {
                // The body source is picked in a fixed order: a file path wins over file entities,
                // and file entities win over plain content. With file entities, content is sent
                // alongside the files.
                UploadUtil.upload(stream, request.filePath);
            }
            // upload file with content;
            else if (request.fileEntities != null) {
                UploadUtil.upload(stream, request.content,
                        request.fileEntities, progressUpdateListener);
            }
            // else upload simple content
            else if (request.content != null) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                stream.write(request.content.getBytes());
            } else {
                // With no body source, this MANUAL exception is thrown after the stream is already
                // open. It is not an IOException, so it passes the catches unchanged, while the
                // finally still closes the stream.
                throw new RequestException(RequestException.ErrorType.MANUAL, "the post request has no post content");
            }
            request.checkIfCancelled();
        } catch (InterruptedIOException e) {
            throw new RequestException(RequestException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new RequestException(RequestException.ErrorType.SERVER, e.getMessage());
        } finally {
            // The stream is flushed and closed on success and on failure. An IOException here
            // replaces any exception thrown above with one of type IO.
            try{
                if (stream != null) {
                    stream.flush();
                    stream.close();
                }
            }catch (IOException e){
                throw new RequestException(RequestException.ErrorType.IO, "the post outputstream can't be closed");
            }
        }
        return conn;
    }

    /**
     * add header to the requset
     *
     * @param conn
     */
    private static void addHeader(HttpURLConnection conn, Map<String, String> headers) {
        // A null or empty map adds nothing. addRequestProperty appends, so a key that already has
        // a value gains another rather than being replaced.
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            Map.Entry<String, String> item;
            while (iterator.hasNext()) {
                item = iterator.next();
                conn.addRequestProperty(item.getKey(), item.getValue());
            }
        }
    }
}
