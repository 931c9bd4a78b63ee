/*
 * Static helper that calls one SOAP 1.1 method with a single string argument named strParams and
 * returns the response as text. Transport and SOAP errors propagate to the caller through the
 * throws clause. The onClick override does nothing.
 */
package jeez.pms.chat.service;

import android.view.View;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceUtil implements View.OnClickListener {

	/**
	 * 功能: 调用WebService 参数: serviceUrl :服务地址 namespace:命名空间 methodName：方法名称
	 * strParams :参数
	 *
	 */
	public static String CallWebService(String serviceUrl, String namespace, String methodName, String strParams) throws Exception {
		String strResult = null;
		SoapObject soapRequest = new SoapObject(namespace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapRequest.addProperty("strParams", strParams);
		// Switches ksoap2 to its .NET-compatible serialization for the request.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapRequest);
		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceUrl);
		// The SOAPAction is the namespace and the method name joined directly, e.g. namespace
		// "ns/" and method "Get" give "ns/Get", so the namespace must carry its own trailing
		// separator.
		httpTransportSE.call(namespace + methodName, envelope);
		strResult = envelope.getResponse().toString();
		return strResult;
	}

	@Override
	public void onClick(View v) {

	}

}
