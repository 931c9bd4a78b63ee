package com.mitevia.requestmanger.request;

import com.mitevia.requestmanger.callback.AbstractBaseCallback;
import com.mitevia.requestmanger.callback.ICallback;
import com.mitevia.requestmanger.error.RequestException;

/**
 * A request RequestManager runs on an AbstractBaseRequestTask: doRequest runs on the worker
 * thread and returns what callBack parsed; the task then hands it (or the RequestException) to
 * callBack on the main thread.
 */
public abstract class AbstractBaseRequest {

    /**
     * Gets every outcome; set it before the request is performed.
     */
    public ICallback callBack;

    /**
     * Sees every RequestException first; returning true means it was handled and callBack.onError
     * is not called.
     */
    public OnGlobalExceptionListener onGlobalExceptionListener;

    public void setCallback(ICallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Throws a CANCEL exception once the callback was cancelled (AbstractBaseCallback.onCancel), so
     * the request stops between its steps.
     */
    public void checkIfCancelled() throws RequestException {
        if (callBack instanceof AbstractBaseCallback) {
            ((AbstractBaseCallback) callBack).checkIfCancelled();
        }
    }

    /**
     * Performs the request on the calling (worker) thread and returns the parsed response.
     */
    public abstract Object doRequest() throws RequestException;

    public interface OnGlobalExceptionListener {
        boolean handlerException(RequestException e);
    }
}
