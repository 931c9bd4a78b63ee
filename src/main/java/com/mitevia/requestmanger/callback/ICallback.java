package com.mitevia.requestmanger.callback;

import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;

import java.net.HttpURLConnection;

/**
 * this is the top level of all callbacks, it will define the basic request flow
 */
public interface ICallback<T> {

    /**
     * on before the request going to do network request
     */
    void onPreRequest();

    /**
     * on after the request going to do network request
     */
    T onPostRequest(T data);

    /**
     * on when an error occurs
     */
    void onError(RequestException e);

    /**
     * on when the request has be cancelled
     */
    void onCancel();

    /**
     * when the request is success , go to the main thread and
     * modify ui or other things you happy to do on main thread
     */
    void onResponse(T response);

    /**
     * Three ways to turn a response into T: from an open connection, from an already read string,
     * or from a connection while reporting progress.
     */
    T parse(HttpURLConnection httpURLConnection) throws RequestException;

    T parse(String response) throws RequestException;

    /**
     * Any failure while reading or binding is reported as a RequestException.
     */
    T parse(HttpURLConnection connection, OnProgressUpdateListener progressUpdateListener) throws RequestException;

    /**
     * the callback when the percent of the request is changed , this is for
     * post method and file upload;
     * <p>
     * it may not be satisfied to be reliable for progress upload , but it's
     * enough for showing the upload process;
     */
    void onProgressUpdate(int percent, int total, int count);
}
