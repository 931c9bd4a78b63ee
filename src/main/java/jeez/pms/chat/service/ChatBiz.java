/*
 * ChatBiz sends SOAP 1.1 calls to the intercom web service, whose host comes from the "Url" config
 * key, and passes all arguments as one JSON string in the "strParams" property. sendVoiceMessage
 * and Invoke build their envelopes inline and return or discard the response body.
 * getServiceResponse hands the call to CallWebService and reports the outcome to a Handler as
 * what-codes 102, 103 or 104.
 */
package jeez.pms.chat.service;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ChatBiz {
    /**
     * Only sendVoiceMessage reads this name; the static methods take the web method name as an
     * argument.
     */
    private String methodName = "SendVocieToServer";
    private static String namespace = "http://tempuri.org/";
    private static final String tag = "ChatBiz";

    public ChatBiz() {
    }

    public static String getUrl(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(CommonHelper.getConfigSingleStringKey(context, "Url"));
        sb.append("/jeezweb/jeezintercomservice.asmx");
        return sb.toString();
    }

    public void sendVoiceMessage(Context context, int groupID, String voiceData) throws Exception {
        JSONObject param = new JSONObject();

        // A JSONException is only printed, and the request is still sent with whichever fields
        // were put before it.
        try {
            param.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
            param.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
            param.put("SenderID", CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
            param.put("GroupID", groupID);
            param.put("VoiceData", voiceData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The namespace ends in a slash, so plain concatenation forms the SOAPAction header.
        String SOAP_ACTION = namespace + this.methodName;
        SoapObject rpc = new SoapObject(namespace, this.methodName);
        rpc.addProperty("strParams", param.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        // dotNet makes ksoap2 namespace-qualify the parameters the way ASP.NET services expect.
        envelope.dotNet = true;
        HttpTransportSE httpTransport = new HttpTransportSE(getUrl(context));

        try {
            httpTransport.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                SoapObject object = (SoapObject) envelope.bodyIn;
            }
        } catch (IOException e) {
            Log.e("jeez", e.getMessage());
            throw new IOException(e.getMessage());
        } catch (XmlPullParserException e) {
            throw new XmlPullParserException(e.getMessage());
        }

    }

    /**
     * The connectivity check comes first, so an offline device gets NetworkErrorException before
     * any request is built.
     */
    public static SoapObject Invoke(String methodName, HashMap<String, Object> hashParam, Context context) throws Exception {
        if (!CommonHelper.isConnectNet(context)) {
            throw new NetworkErrorException("没有连接到网络,请检查网络设置");
        } else {
            String SOAP_ACTION = getNamespace() + methodName;
            SoapObject rpc = new SoapObject(getNamespace(), methodName);
            JSONObject param = new JSONObject();
            JSONArray ary = new JSONArray();
            if (hashParam != null && hashParam.size() > 0) {
                Object[] keys = hashParam.keySet().toArray();

                for (int index = 0; index < keys.length; ++index) {
                    // Values that are neither int[] nor List go straight into the JSON object, so
                    // a map entry GroupID=5 becomes "GroupID":5.
                    if (!(hashParam.get(keys[index]) instanceof int[]) && !(hashParam.get(keys[index]) instanceof List)) {
                        param.put(keys[index].toString(), hashParam.get(keys[index]));
                    } else {
                        int i;
                        // An int[] or List value is copied element by element into a JSONArray
                        // stored under its key, so int[]{1,2} becomes [1,2].
                        if (hashParam.get(keys[index]) instanceof int[]) {
                            int[] jarray = (int[]) hashParam.get(keys[index]);

                            for (i = 0; i < jarray.length; ++i) {
                                ary.put(jarray[i]);
                            }
                        }

                        if (hashParam.get(keys[index]) instanceof List) {
                            List jarray = (List) hashParam.get(keys[index]);

                            for (i = 0; i < jarray.size(); ++i) {
                                ary.put(jarray.get(i));
                            }
                        }

                        param.put(keys[index].toString(), ary);
                    }
                }
            }

            // A null or empty map sends the string "{}".
            rpc.addProperty("strParams", param.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            HttpTransportSE httpTransport = new HttpTransportSE(getUrl(context));

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // rpc is replaced only when a response exists; otherwise it still holds the
                // request, and the log below reads its first property, the strParams string.
                if (envelope.getResponse() != null) {
                    rpc = (SoapObject) envelope.bodyIn;
                }
            } catch (IOException e) {
                Log.e("jeez", e.getMessage());
                throw new IOException(e.getMessage());
            } catch (XmlPullParserException e) {
                throw new XmlPullParserException(e.getMessage());
            }

            Log.e("ChatBiz", "param=" + param.toString() + "\nvalcity=" + rpc.getProperty(0).toString());
            return rpc;
        }
    }

    /**
     * Outcomes reach the handler as: identity 202 with success gives 103 and the raw JSON,
     * identity 201 with success gives 102, and an unsuccessful reply gives 104 with ErrorMessage.
     * Any exception, including unparseable JSON, gives 104 with a fixed server-error text. A null
     * result or any other identity sends no message.
     */
    public static void getServiceResponse(Context context, String methodName, String param, int identity, Handler handler) {
        String result = null;

        try {
            result = CallWebService(context, methodName, param);
            Log.e("ChatBiz", "param=" + param + "\nvalcity=" + result);
            String error;
            if (result != null) {
                JSONObject object = new JSONObject(result);
                String success = object.optString("IsSuccess");
                error = object.optString("ErrorMessage");
                if (identity == 202) {
                    // optString turns a JSON boolean true into "true" and a missing key into "",
                    // so an absent IsSuccess counts as failure.
                    if (success.equals("true")) {
                        handler.obtainMessage(103, result).sendToTarget();
                    } else {
                        handler.obtainMessage(104, error).sendToTarget();
                    }
                } else if (identity == 201) {
                    if (success.equals("true")) {
                        handler.obtainMessage(102, result).sendToTarget();
                    } else {
                        handler.obtainMessage(104, error).sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ChatBiz", "服务器异常：" + e.toString());
            handler.obtainMessage(104, "服务器异常").sendToTarget();
        }

    }

    /**
     * Unlike Invoke, this does no connectivity check and lets transport and parse exceptions reach
     * the caller unchanged. It returns the first property of the response body as text, or null
     * when the envelope has no response.
     */
    public static String CallWebService(Context context, String methodName, String param) throws Exception {
        SoapObject rpc = new SoapObject(namespace, methodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        rpc.addProperty("strParams", param);
        envelope.dotNet = true;
        // setOutputSoapObject assigns bodyOut, the same as the direct assignment in the other
        // methods.
        envelope.setOutputSoapObject(rpc);
        HttpTransportSE transport = new HttpTransportSE(getUrl(context));
        transport.call(namespace + methodName, envelope);
        String result = null;
        SoapObject object;
        if (envelope.getResponse() != null) {
            object = (SoapObject) envelope.bodyIn;
            result = object.getProperty(0).toString();
        }

        return result;
    }

    public static String getNamespace() {
        return namespace;
    }
}
