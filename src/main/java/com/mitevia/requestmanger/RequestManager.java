package com.mitevia.requestmanger;

import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.AbstractBaseRequest;
import com.mitevia.requestmanger.request.AbstractBaseRequestTask;

/**
 * Runs requests in the background: performRequest starts a task that calls request.doRequest on
 * a worker thread and delivers the result or the RequestException to the request's callback on
 * the main thread (see AbstractBaseRequestTask).
 */
public class RequestManager {

    private static RequestManager instance;

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void performRequest(AbstractBaseRequest request) {
        new RequestTask(request).execute();
    }

    private static class RequestTask extends AbstractBaseRequestTask {
        private final AbstractBaseRequest request;

        RequestTask(AbstractBaseRequest request) {
            super(request);
            this.request = request;
        }

        @Override
        protected Object doRequest(int retryTimes) {
            try {
                return request.doRequest();
            } catch (RequestException e) {
                return e;
            }
        }
    }
}
