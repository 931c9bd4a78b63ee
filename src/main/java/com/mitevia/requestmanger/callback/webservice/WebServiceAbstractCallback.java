package com.mitevia.requestmanger.callback.webservice;

import com.mitevia.requestmanger.callback.AbstractBaseCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Base of the web-service callbacks: the method's string result is turned into T by bindData
 * (string, ResponseResult or the bean in its Tag), after a cancel check, and passed through
 * onPostRequest. Subclasses implement bindData, onResponse and onError.
 */
public abstract class WebServiceAbstractCallback<T> extends AbstractBaseCallback<T> {

    @Override
    public T parse(String response) throws RequestException {
        checkIfCancelled();
        T t = bindData(response);
        return onPostRequest(t);
    }

    @Override
    public T parse(HttpURLConnection httpURLConnection) throws RequestException {
        return parse(httpURLConnection, null);
    }

    /**
     * Reads the whole body as UTF-8 (reporting progress against Content-Length when it is known)
     * and parses it; a status outside 2xx is a SERVER error.
     */
    @Override
    public T parse(HttpURLConnection connection, OnProgressUpdateListener progressUpdateListener)
            throws RequestException {
        try {
            checkIfCancelled();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new RequestException(RequestException.ErrorType.SERVER,
                        "http status " + status + " " + connection.getResponseMessage());
            }
            int total = connection.getContentLength();
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                int count = 0;
                while ((len = is.read(buffer)) != -1) {
                    checkIfCancelled();
                    out.write(buffer, 0, len);
                    count += len;
                    if (progressUpdateListener != null && total > 0) {
                        progressUpdateListener.onProgressUpdate(count * 100 / total, total, count);
                    }
                }
            } finally {
                is.close();
            }
            return parse(new String(out.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            throw new RequestException(RequestException.ErrorType.IO, e.getMessage());
        }
    }

    @Override
    public void onProgressUpdate(int percent, int total, int count) {
    }
}
