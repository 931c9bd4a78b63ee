/*
 * Turns a raw response string into a ResponseResult by reading it with the Simple XML Persister,
 * without checking whether the result reports success or unwrapping any nested payload. Any
 * failure during the read reaches the caller as a RequestException of type XML.
 */
package com.mitevia.requestmanger.callback.webservice;

import jeez.pms.bean.ResponseResult;
import com.mitevia.requestmanger.error.RequestException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The basic response resule callback
 * if you what more manual call , you could use it
 */
public abstract class WebServiceResponseResultCallback extends WebServiceAbstractCallback<ResponseResult> {

    @Override
    protected ResponseResult bindData(String result) throws RequestException {
        ResponseResult response;
        try {
            // The helper already wraps read failures as XML exceptions; this catch rewraps
            // whatever arrives into a new XML RequestException that keeps only the message.
            response = deResponseResultSerialize(result);
        } catch (Exception e) {
            throw new RequestException(RequestException.ErrorType.XML, e.getMessage());
        }
        return response;
    }

    /**
     * serialize the response result
     *
     * @param result
     * @return
     * @throws RequestException
     */
    private ResponseResult deResponseResultSerialize(String result) throws RequestException {
        ResponseResult responseResult;
        Serializer serializer = new Persister();
        try {
            // The false argument turns off strict mode, so XML elements that ResponseResult does
            // not map are ignored instead of failing the read.
            responseResult = serializer.read(ResponseResult.class, result, false);
        } catch (Exception e) {
            throw new RequestException(RequestException.ErrorType.XML, e.getMessage());
        }
        return responseResult;
    }
}
