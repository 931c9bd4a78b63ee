package com.mitevia.requestmanger.callback.webservice;

import com.mitevia.requestmanger.error.RequestException;

/**
 * Hands the method's raw string result to onResponse, unparsed. It is typed on Object so that
 * callers override onResponse(Object).
 */
public abstract class WebServiceStringCallback extends WebServiceAbstractCallback<Object> {

    @Override
    protected Object bindData(String result) throws RequestException {
        return result;
    }
}
