/*
 * Sends SOAP 1.1 requests to the server's .asmx web services with ksoap2 and returns the parsed
 * response body. The server host comes from the "Url" config key and is joined to a fixed service
 * path by the URL builders. Invoke, DoorInvoke and Invoke1 follow the same steps: check
 * connectivity, possibly trigger an automatic login, add an AppVer HTTP header, wrap the map
 * entries as request parameters under getNamespace(), send with a 90-second timeout, then turn
 * failures into exceptions. The three differ in their endpoint, in when they auto-login, and in
 * how they report failures while the IsNonetLogin flag in the "Config" preferences is set.
 */
package jeez.pms.common;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.SelfInfo;
import jeez.pms.mobilesys.R;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 说  明：服务调用帮助类
 */
public class ServiceHelper {
    public static String getUrl(Context context) {

        return "http://" + CommonHelper.getConfigSingleStringKey(context, "Url") + "/JeezWeb/JeezPmsPDAService.asmx?wsdl";
    }

    public static String getDoorUrl(Context context) {

        // Same host as getUrl, with the door service path; DoorInvoke sends here and names this
        // address in its error reports.
        return "http://" + CommonHelper.getConfigSingleStringKey(context, "Url") + "/JeezWeb/DoorMOAsyncservice.asmx?wsdl";
    }

    public static String getScanOpenDoorUrl(Context context) {

        // Same host with the door communication sync path; none of the invokers in this class use
        // it.
        return "http://" + CommonHelper.getConfigSingleStringKey(context, "Url") + "/JeezWeb/DoorCommSyncService.asmx?wsdl";
    }

    /**
     * 获取当前版本号
     */
    public static String getAppVersion(Context context) {
        return context.getResources().getString(R.string.jeezMSPVersion);
    }

    /**
     * 获取更新服务地址
     */
    public static String getUpdateUrl(Context context) {
        // Invoke1 treats an empty value of this resource as absent and falls back to getUrl.
        return context.getResources().getString(R.string.update_url);
    }

    /**
     * 添加自动重新登录的设置
     */
    public static SoapObject Invoke(String methodName, java.util.Map<String, Object> properties, Context context) throws Exception {
        // Connectivity is read first because it decides both whether auto-login runs and whether
        // the NetworkErrorException below is thrown.
        boolean canNet = CommonHelper.isConnectNet(context);
        boolean isNetLogin = context.getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("IsNonetLogin", false);
        // Auto-login runs only when the session is not already auto-logged-in, IsNonetLogin is set
        // and the network is up; it runs before the request is built.
        if (!SelfInfo.IsAutoLogin && isNetLogin && canNet) {
            CommonHelper.Autologin(context, 0);
        }
        if (!canNet) {
            throw new NetworkErrorException("没有连接到网络,请检查网络设置");
        }
        List<HeaderProperty> list = new ArrayList<HeaderProperty>();
        // If the version cannot be read, the error is printed and the call goes ahead without the
        // AppVer header; with a version "3.2" the header value is "Android-3.2".
        try {

            String AppVer = getAppVersion(context);
            HeaderProperty addAppver = new HeaderProperty("AppVer", "Android" + "-" + AppVer);
            list.add(addAppver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SOAPAction is the namespace string with the method name appended, as the services
        // expect.
        String soapAction = getNamespace() + methodName;
        String namespace = getNamespace();
        SoapObject requestSoapObject;
        requestSoapObject = new SoapObject(namespace, methodName);
        // Parameters are added in the map's key order, which is unspecified for a HashMap, so pass
        // an ordered Map if the service depends on parameter order. A null or empty map sends the
        // method element with no parameters.
        if (properties != null && properties.size() > 0) {
            Object[] hmkeys = properties.keySet().toArray();
            for (int i = 0; i < hmkeys.length; i++) {
                requestSoapObject.addProperty(hmkeys[i].toString(), properties.get(hmkeys[i]));
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = requestSoapObject;
        // dotNet = true makes ksoap2 write the request in the namespace-qualified form that
        // ASP.NET services read.
        envelope.dotNet = true;
        // The timeout is 90 * 1000 = 90000 milliseconds.
        HttpTransportSE transport = new HttpTransportSE(getUrl(context), 90 * 1000);
        // This default is what is returned when the response is null.
        SoapObject soapObject = requestSoapObject;
        try {
            transport.call(soapAction, envelope, list);

            Object response = envelope.getResponse();

            if (response != null) {
                // The whole response body is returned, not just the value from getResponse, so
                // callers read their result properties from it.
                soapObject = (SoapObject) envelope.bodyIn;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // When IsNonetLogin is false, the error is logged and posted to the server, and a
            // connection timeout is rethrown with a generic message. When it is true, the original
            // exception propagates. The IOExceptions thrown inside this block are not caught by
            // the catch clauses below, because sibling catch blocks only handle exceptions from
            // the try body.
            if (!isNetLogin) {
                Log.e("jeez", "错误信息:" + e.getMessage());
                CommonHelper.postErrorMessage("Android" + ServiceHelper.getUrl(context) + e.getMessage());

                if (e.getMessage().contains("Connection timed out")) {
                    throw new IOException("请求服务器错误");
                } else {
                    throw new IOException(e.getMessage());
                }
            }
            throw e;
        } catch (XmlPullParserException e) {
            // Rethrown with only its message when IsNonetLogin is false, and not posted to the
            // server.
            if (!isNetLogin) {
                throw new XmlPullParserException(e.getMessage());
            }
            throw e;
        } catch (Exception e) {
            if (!isNetLogin) {
                CommonHelper.postErrorMessage("Android" + ServiceHelper.getUrl(context) + e.getMessage());
            }
            throw e;
        }
        return soapObject;
    }

    /**
     * 给服务类统一添加AppVer参数
     */
    public static SoapObject DoorInvoke(String methodName, HashMap<String, Object> properties, Context context) throws Exception {
        boolean canNet = CommonHelper.isConnectNet(context);
        boolean isNetLogin = context.getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("IsNonetLogin", false);
        if (!SelfInfo.IsAutoLogin && isNetLogin && canNet) {
            CommonHelper.Autologin(context, 0);
        }
        if (!canNet) {
            throw new NetworkErrorException("没有连接到网络,请检查网络设置");
        }
        List<HeaderProperty> list = new ArrayList<HeaderProperty>();
        try {

            String AppVer = getAppVersion(context);
            HeaderProperty addAppver = new HeaderProperty("AppVer", "Android" + "-" + AppVer);
            list.add(addAppver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String soapAction = getNamespace() + methodName;
        String namespace = getNamespace();
        SoapObject requestSoapObject;
        requestSoapObject = new SoapObject(namespace, methodName);
        if (properties != null && properties.size() > 0) {
            Object[] hmkeys = properties.keySet().toArray();
            for (int i = 0; i < hmkeys.length; i++) {
                requestSoapObject.addProperty(hmkeys[i].toString(), properties.get(hmkeys[i]));
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = requestSoapObject;
        envelope.dotNet = true;
        // Only the endpoint, and the URL named in posted errors, differ from Invoke.
        HttpTransportSE transport = new HttpTransportSE(getDoorUrl(context), 90 * 1000);
        SoapObject soapObject = requestSoapObject;
        try {
            transport.call(soapAction, envelope, list);

            Object response = envelope.getResponse();

            if (response != null) {
                soapObject = (SoapObject) envelope.bodyIn;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!isNetLogin) {
                Log.e("jeez", "错误信息:" + e.getMessage());
                CommonHelper.postErrorMessage("Android" + ServiceHelper.getDoorUrl(context) + e.getMessage());

                if (e.getMessage().contains("Connection timed out")) {
                    throw new IOException("请求服务器错误");
                } else {
                    throw new IOException(e.getMessage());
                }
            }
            throw e;
        } catch (XmlPullParserException e) {
            if (!isNetLogin) {
                throw new XmlPullParserException(e.getMessage());
            }
            throw e;
        } catch (Exception e) {
            if (!isNetLogin) {
                CommonHelper.postErrorMessage("Android" + ServiceHelper.getDoorUrl(context) + e.getMessage());
            }
            throw e;
        }
        return soapObject;
    }

    /**
     * 给服务类统一添加AppVer参数
     */
    public static SoapObject Invoke1(String methodName, HashMap<String, Object> properties, Context context) throws Exception {
        boolean canNet = CommonHelper.isConnectNet(context);
        boolean isNetLogin = context.getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("IsNonetLogin", false);
        // Unlike the other invokers, auto-login here runs when IsNonetLogin is false, and it uses
        // the three-argument AutoLogin.
        if (!isNetLogin && canNet) {
            CommonHelper.AutoLogin(context, 0, false);
        }
        if (!canNet) {
            throw new NetworkErrorException("没有连接到网络,请检查网络设置");
        }
        List<HeaderProperty> list = new ArrayList<HeaderProperty>();
        try {

            String AppVer = getAppVersion(context);

            HeaderProperty addAppver = new HeaderProperty("AppVer", "Android" + "-" + AppVer);
            list.add(addAppver);

        } catch (Exception e) {
            e.printStackTrace();

        }

        String soapAction = getNamespace() + methodName;

        String namespace = getNamespace();

        SoapObject requestSoapObject;
        requestSoapObject = new SoapObject(namespace, methodName);

        if (properties != null && properties.size() > 0) {
            Object[] hmkeys = properties.keySet().toArray();

            for (int i = 0; i < hmkeys.length; i++) {

                requestSoapObject.addProperty(hmkeys[i].toString(), properties.get(hmkeys[i]));
            }
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.bodyOut = requestSoapObject;

        envelope.dotNet = true;


        // Uses the update service address from resources, and the main service address when that
        // resource is empty.
        String urls = getUpdateUrl(context);
        if (TextUtils.isEmpty(urls)) {
            urls = getUrl(context);
        }

        HttpTransportSE transport = new HttpTransportSE(urls, 90 * 1000);

        SoapObject soapObject = requestSoapObject;
        try {
            transport.call(soapAction, envelope, list);

            Object response = envelope.getResponse();

            if (response != null) {
                soapObject = (SoapObject) envelope.bodyIn;


            }
        } catch (IOException e) {

            // When IsNonetLogin is true, none of these catch blocks rethrows, so the method
            // returns the request object built above. IOExceptions are logged but not posted, and
            // a timeout becomes "访问服务器错误".
            if (!isNetLogin) {
                Log.e("jeez", e.getMessage());
                if (e.getMessage().contains("Connection timed out")) {
                    throw new IOException("访问服务器错误");
                } else {

                    throw new IOException(e.getMessage());
                }
            }

        } catch (XmlPullParserException e) {
            if (!isNetLogin) {
                throw new XmlPullParserException(e.getMessage());
            }

        } catch (Exception e) {
            if (!isNetLogin) {
                CommonHelper.postErrorMessage("Android" + ServiceHelper.getUpdateUrl(context) + e.getMessage());
            }

        }
        return soapObject;
    }


    /**
     * Used both as the namespace of the request element and as the SOAPAction prefix, so it must
     * match the namespace the services declare; tempuri.org is the ASP.NET default.
     */
    public static String getNamespace() {
        return "http://tempuri.org/";
    }

}
