/*
 * Unwraps a ResponseResult envelope into a type T chosen by the subclass. The outer XML is read
 * into ResponseResult, and if it reports success, its decoded tag is read again as XML into T. The
 * class of T is found by reflection on the subclass's generic superclass. A server-reported
 * failure, like any read or reflection error thrown on the way, reaches the caller as a
 * RequestException of type XML.
 */
package com.mitevia.requestmanger.callback.webservice;

import android.text.TextUtils;

import jeez.pms.bean.ResponseResult;
import com.mitevia.requestmanger.error.RequestException;

import java.lang.reflect.ParameterizedType;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * the common Xml callback
 * all you request is also bsic response result ,you could use it
 * just send your real return bean to T
 */
public abstract class WebServiceXmlCallback<T> extends WebServiceAbstractCallback<T> {

    @Override
    protected T bindData(String result) throws RequestException {
        ResponseResult response;
        // t stays null, and null is returned, when the envelope reads as null, when the decoded
        // tag is empty, or when getT cannot build an instance.
        T t = null;
        try {
            response = deResponseResultSerialize(result);
            if (response != null) {
                if (response.isSuccess()) {
                    Serializer serializer = new Persister();
                    if (!TextUtils.isEmpty(response.getDecodedTag())) {
                        // read the tag into the class of the generic type
                        T instance = getT();
                        if (instance != null) {
                            // The instance is made only to learn its runtime class, which then
                            // drives the second read with strict mode off.
                            t = serializer.read((Class<T>) instance.getClass(), response.getDecodedTag(), false);
                        }
                    }
                } else {
                    // This SERVER exception is caught by the catch below and rethrown as type XML,
                    // keeping only the server's error message.
                    throw new RequestException(RequestException.ErrorType.SERVER, response.getErrorMessage());
                }
            }
        } catch (Exception e) {
            throw new RequestException(RequestException.ErrorType.XML, e.getMessage());
        }
        return t;
    }

    /**
     * serialize the response result
     *
     * @param result
     * @return
     * @throws RequestException
     */
    private ResponseResult deResponseResultSerialize(String result)
            throws RequestException {
        ResponseResult responseResult;
        Serializer serializer = new Persister();
        try {
            responseResult = serializer.read(ResponseResult.class, result, false);
        } catch (Exception e) {
            throw new RequestException(RequestException.ErrorType.XML, e.getMessage());
        }
        return responseResult;
    }


    /**
     * Reads the first type argument of the direct generic superclass. For example, new
     * WebServiceXmlCallback<Foo>(){} yields a new Foo. A raw subclass or one whose argument is
     * still a type variable causes a ClassCastException, which is caught, as is a class without an
     * accessible no-argument constructor; either way null is returned.
     */
    public <T> T getT() {
        Class<T> tClass = null;
        T t = null;
        try {
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            tClass = (Class<T>) parameterizedType.getActualTypeArguments()[0];
            t = tClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return t;
    }

}
