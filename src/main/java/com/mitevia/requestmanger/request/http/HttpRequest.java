package com.mitevia.requestmanger.request.http;

import com.mitevia.requestmanger.connectionutil.HttpUrlConnectionUtil;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;
import com.mitevia.requestmanger.request.AbstractBaseRequest;
import com.mitevia.requestmanger.upload.UploadUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain HTTP request, sent through HttpUrlConnectionUtil. GET and DELETE send no body; POST
 * and PUT send, in this order of precedence, the files in filePath (multipart), content plus the
 * files in fileEntities (multipart, with progress), or content alone.
 */
public class HttpRequest extends AbstractBaseRequest {

    public enum RequestMethod {
        GET, POST, PUT, DELETE
    }

    public String url;
    public RequestMethod method;
    public Map<String, String> headers = new HashMap<String, String>();
    public String content;
    public List<String> filePath;
    public List<File> fileEntities;

    public HttpRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    @Override
    public Object doRequest() throws RequestException {
        if (filePath != null || fileEntities != null) {
            headers.put("Content-Type", UploadUtil.CONTENT_TYPE);
        }
        OnProgressUpdateListener progressListener = new OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(int percent, int total, int count) {
                callBack.onProgressUpdate(percent, total, count);
            }
        };
        HttpURLConnection connection = HttpUrlConnectionUtil.execute(this, progressListener);
        if (connection == null) {
            throw new RequestException(RequestException.ErrorType.MANUAL, "unsupported method " + method);
        }
        try {
            return callBack.parse(connection, progressListener);
        } finally {
            connection.disconnect();
        }
    }
}
