/*
 * Runs a request on an AsyncTask. onPreExecute calls the callback's onPreRequest, doInBackground
 * hands off to the subclass's doRequest with a retry count of 0, and onPostExecute routes the
 * result. A RequestException result goes to the global exception listener first, and to the
 * callback's onError only when that listener is absent or returns false. Any other result goes to
 * onResponse.
 */
package com.mitevia.requestmanger.request;

import android.os.AsyncTask;

import com.mitevia.requestmanger.error.RequestException;

/**
 * 请求线程
 */
public abstract class AbstractBaseRequestTask extends AsyncTask {

    private AbstractBaseRequest request;

    protected AbstractBaseRequestTask(AbstractBaseRequest request) {
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        if (request.callBack != null) {
            request.callBack.onPreRequest();
        }
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doRequest(0);
    }

    protected abstract Object doRequest(int retryTimes);

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Errors are recognised only by the result's type, so a null result is treated as success
        // and passed to onResponse.
        if (result instanceof RequestException) {
            RequestException e = (RequestException) result;
            if (request.onGlobalExceptionListener != null) {
                if (!request.onGlobalExceptionListener.handlerException(e) && request.callBack != null) {
                    request.callBack.onError(e);
                }
            } else if (request.callBack != null) {
                request.callBack.onError(e);
            }
        } else if (request.callBack != null) {
            request.callBack.onResponse(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
