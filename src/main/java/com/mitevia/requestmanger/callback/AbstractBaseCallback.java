package com.mitevia.requestmanger.callback;

import com.mitevia.requestmanger.error.RequestException;

/**
 * 回调返回参数
 */
public abstract class AbstractBaseCallback<T> implements ICallback<T> {
    /**
     * 标记请求是否已经被取消
     */
    public volatile boolean isCancelled;

    /**
     * bind data to target object
     */
    protected abstract T bindData(String result) throws RequestException;

    /**
     * on before the request going to do network request
     */
    @Override
    public void onPreRequest() {
    }

    /**
     * on after the request going to do network request
     */
    @Override
    public T onPostRequest(T data) {
        return data;
    }

    /**
     * on cancel the request
     */
    @Override
    public void onCancel() {
        // Only sets the flag; a running request stops at its next checkIfCancelled call, not at
        // once.
        isCancelled = true;
    }

    /**
     * Throws a CANCEL exception once onCancel has run, so request steps can stop between stages.
     */
    public void checkIfCancelled() throws RequestException {
        if (isCancelled) {
            throw new RequestException(RequestException.ErrorType.CANCEL, "the request has been cancelled");
        }
    }
}
