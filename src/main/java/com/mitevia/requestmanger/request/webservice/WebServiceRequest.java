package com.mitevia.requestmanger.request.webservice;

import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.AbstractBaseRequest;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One call of an .asmx web-service method, made like ServiceHelper does: SOAP 1.1 (.NET style),
 * SOAPAction namespace + methodName, one element per entry of params, the header
 * "AppVer: Android-&lt;appVersion&gt;" and a 90 s timeout. The method's string result (the text of
 * the first child of the response, "anyType{}" when empty) goes to callBack.parse(String).
 */
public class WebServiceRequest extends AbstractBaseRequest {

    private static final int TIMEOUT = 90 * 1000;

    public String url;
    public String namespace;
    public String methodName;
    public String appVersion;
    public HashMap<String, Object> params;

    public WebServiceRequest(String url, String namespace, String methodName, String appVersion,
                             HashMap<String, Object> params) {
        this.url = url;
        this.namespace = namespace;
        this.methodName = methodName;
        this.appVersion = appVersion;
        this.params = params;
    }

    @Override
    public Object doRequest() throws RequestException {
        checkIfCancelled();
        SoapObject requestObject = new SoapObject(namespace, methodName);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestObject.addProperty(entry.getKey(), entry.getValue());
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = requestObject;
        envelope.dotNet = true;
        List<HeaderProperty> headers = new ArrayList<HeaderProperty>();
        if (appVersion != null) {
            headers.add(new HeaderProperty("AppVer", "Android" + "-" + appVersion));
        }
        HttpTransportSE transport = new HttpTransportSE(url, TIMEOUT);
        String result;
        try {
            transport.call(namespace + methodName, envelope, headers);
            if (!(envelope.bodyIn instanceof SoapObject)
                    || ((SoapObject) envelope.bodyIn).getPropertyCount() == 0) {
                throw new RequestException(RequestException.ErrorType.DATA_EMPTY,
                        methodName + " returned no result");
            }
            result = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
        } catch (InterruptedIOException e) {
            throw new RequestException(RequestException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new RequestException(RequestException.ErrorType.SERVER, e.getMessage());
        } catch (XmlPullParserException e) {
            throw new RequestException(RequestException.ErrorType.XML, e.getMessage());
        }
        checkIfCancelled();
        return callBack.parse(result);
    }
}
