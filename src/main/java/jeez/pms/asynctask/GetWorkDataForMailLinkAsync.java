/*
 * Asks the web service, under Config.GETWORKDATAFORMAILLINK, for the work data behind one message
 * ID, sending the database number and user ID read from configuration with it. doInBackground
 * makes the call and onPostExecute reads the first property of the SOAP reply into a
 * ResponseResult. On success, parseXml, bindListView and bindUnDeal decode the result down to
 * Undeal records and fill the shared workItemInfo field, which the OK listener then receives. Call
 * errors, service-reported errors and parse exceptions reach the fail listener as message strings.
 * parseXml must run before the OK notification because it is what sets workItemInfo.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.MyWorkBean;
import jeez.pms.bean.MyWorkContent;
import jeez.pms.bean.MyWorkItem;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.UnDealed;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * Silences the compiler warning about the return inside the finally block in doInBackground.
 */
@SuppressWarnings("finally")
public class GetWorkDataForMailLinkAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context _cxt;
    private int messageID;
    public ListenerSource OklistenerSource;
    public ListenerSource failListenerSource;
    private static final String tag = "GetWorkDataForMailLinkAsync";



    public boolean mIsNoReaded;

    /**
     * Both listener sources are created here, so handlers have to be attached to them before the
     * task runs in order to receive its outcome.
     */
    public GetWorkDataForMailLinkAsync(Context cxt, int messageID) {
        _cxt = cxt;
        this.messageID = messageID;

        OklistenerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        // DbName and UserID come from stored configuration; MessageID is sent as the decimal
        // string of the int, so 42 becomes "42".
        HashMap<String, Object> params1 = new HashMap<String, Object>();
        params1.put("DbName",
                CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        params1.put("UserID",
                CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
        params1.put("MessageID", String.valueOf(messageID));
        SoapObject response = null;

        // If Invoke throws, response stays null and the fail listener gets the message here;
        // onPostExecute then skips all its work for the null result.
        try {
            response = ServiceHelper.Invoke(Config.GETWORKDATAFORMAILLINK,
                    params1, _cxt);
        } catch (Exception e) {
            if (failListenerSource != null) {
                failListenerSource.notifyEvent(e.getMessage());
            }
        } finally {
            // Returning from finally discards anything thrown in the try, so this method never
            // throws and hands back null after a failed call.
            return response;

        }

    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (null != result) {
            // Only the first property of the SOAP reply is read, and its string form is treated as
            // the XML to deserialize.
            String xml = result.getProperty(0).toString();
            if (!TextUtils.isEmpty(xml)) {

                Log.i("GetWorkDataForMailLinkAsync", xml);

                try {

                    ResponseResult res = XmlHelper.deResponseResultSerialize(xml);

                    // On success the string form of the result is decoded a second time, now as a
                    // MyWorkBean, before the OK listener is told.
                    if (res.isSuccess()) {

                        parseXml(res.toString());

                        // workItemInfo stays null if parseXml hit an exception or found no usable
                        // item or Undeal record, so the OK listener can receive null.
                        OklistenerSource.notifyEvent(workItemInfo);


                    } else {

                        failListenerSource.notifyEvent(res.getErrorMessage());


                    }
                } catch (Exception ex) {
                    // Exceptions from deserialization, from res.isSuccess or from the listeners
                    // all end here and are reported by their message only.
                    failListenerSource.notifyEvent(ex.getMessage());


                }

            }

        }
        super.onPostExecute(result);
    }


    /**
     * Empty input is ignored, and exceptions are only printed, which leaves workItemInfo unchanged
     * instead of reaching the fail listener.
     */
    private void parseXml(String xmlStr) {
        if (!TextUtils.isEmpty(xmlStr)) {
            try {
                MyWorkBean work = XmlHelper.deMyWorkBeanSerialize(xmlStr);
                if (work != null) {
                    MyWorkContent mwc = work.getContent();
                    bindListView(mwc);

                }
            } catch (Exception ex) {
                ex.printStackTrace();


            }

        }
    }


    /**
     * Written by bindUnDeal during onPostExecute and passed to the OK listener right after; it
     * stays null until an Undeal is decoded.
     */
    private WorkItemInfo<Undeal> workItemInfo;
    private void bindListView(MyWorkContent mwc) {
        // bind listview

        List<MyWorkItem> myworkItem = mwc.getItems();
        // Only the first MyWorkItem is used, and only when its item XML is non-empty; any further
        // items are ignored.
        if (myworkItem != null && myworkItem.size() > 0) {
            MyWorkItem myWork = myworkItem.get(0);
            if (!TextUtils.isEmpty(myWork.getItemXml())) {
                // bind view
                bindUnDeal(myWork);

            }
        }
    }


    /**
     * Decodes the string form of the item as an UnDealed list and copies each Undeal's fields,
     * plus the item's content type and flags, into a WorkItemInfo.
     */
    private void bindUnDeal(MyWorkItem myWork) {
        UnDealed unDealed = null;
        try {
            String xmlStr = myWork.toString();
            if (!TextUtils.isEmpty(xmlStr)) {
                unDealed = XmlHelper.deUnDealedSerialize(xmlStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            unDealed = null;
        } finally {
            // The build sits in finally so it runs whether or not decoding threw; a thrown
            // exception leaves unDealed null, and then nothing is built.
            if (null != unDealed) {
                List<Undeal> undealList = unDealed.getUndeal();
                if (null != undealList && undealList.size() > 0) {
                    for (Undeal undeal : undealList) {
                        // A new WorkItemInfo replaces the field on every pass, so with three
                        // Undeal entries only the one built from the third remains after the loop.
                        workItemInfo = new WorkItemInfo<Undeal>();
                        workItemInfo.setSubject(undeal.getSubject());
                        // EntityID comes from the item's content type rather than from the Undeal.
                        workItemInfo.setEntityID(myWork.getContentType());

                        workItemInfo.setKID(undeal.getKID());
                        workItemInfo.setSourceID(undeal.getSourceID());
                        workItemInfo.setMsgID(undeal.getMsgID());
                        workItemInfo.setEntity(undeal);


                        workItemInfo.setExtendData(undeal.getExtendData());

                        workItemInfo.setIsCommunicate(myWork.getIsCommunicate());
                        workItemInfo.setReadOnly(myWork.getReadOnly());
                        workItemInfo.setIsQD(myWork.getIsQD());
                        workItemInfo.setSuspended(undeal.getSuspended());

                    }
                }


            }

        }


    }


}
