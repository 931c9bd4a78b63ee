/*
 * Creates a chat group on the intercom web service from a name and a list of member IDs. It builds
 * the JSON strParams payload itself and sends it through the URL and namespace that ChatBiz
 * provides. The current employee is always added to the member list, and the SOAP response body is
 * returned for the caller to read.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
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

public class CreateGroupBiz {
    private String methodName = "CreateGroup";

    public CreateGroupBiz() {
    }

    /**
     * An empty memberListID yields a group whose only listed member is the current employee. A
     * null list throws a NullPointerException, which the JSONException catch does not handle.
     */
    public SoapObject createGroup(Context context, String name, List<Integer> memberListID) throws Exception {
        JSONObject param = new JSONObject();
        JSONArray ary = new JSONArray();

        try {
            param.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
            param.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
            param.put(Config.EMPLOYEEID, CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
            param.put("Name", name);

            int i;
            for (i = 0; i < memberListID.size(); ++i) {
                ary.put(memberListID.get(i));
            }

            // The creator is appended last without checking the list, so if memberListID already
            // holds that ID it is sent twice.
            ary.put(CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
            param.put("MemberList", ary);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String SOAP_ACTION = ChatBiz.getNamespace() + this.methodName;
        SoapObject rpc = new SoapObject(ChatBiz.getNamespace(), this.methodName);
        rpc.addProperty("strParams", param.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        HttpTransportSE httpTransport = new HttpTransportSE(ChatBiz.getUrl(context));

        try {
            httpTransport.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                rpc = (SoapObject) envelope.bodyIn;
            }
        } catch (IOException e) {
            // IO and XML-parsing failures are rethrown with their message only.
            Log.e("jeez", e.getMessage());
            throw new IOException(e.getMessage());
        } catch (XmlPullParserException e) {
            throw new XmlPullParserException(e.getMessage());
        }

        return rpc;
    }
}
