/*
 * Fetches re-inspection work items from the GetCJCheckRetifyItemsBills SOAP method and turns them
 * into a list of WorkItemInfo for listeners. doInBackground builds the request from stored config
 * plus the value and temporaryID given to the constructor. onPostExecute runs on the UI thread: it
 * unwraps the response XML into a MyWorkBean and hands its content to bindListView. bindListView
 * walks each MyWorkItem and SerializableEntityByType routes it to bindUnDeal, which parses the
 * item's Undeal entries and appends one WorkItemInfo per entry to GolabEntityList. Listeners then
 * get that list through OkListenerSource, or a message through FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Items;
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
 * 获取复验工单
 */
public class GetCJCheckRetifyItemsAsync extends AsyncTask<Void, Void, SoapObject> {

    /**
     * Used both to read DbNumber and UserID from config and to invoke the service.
     */
    private Context mContext;
    /**
     * Set only when Invoke throws, and reported by onPostExecute when the result is null; it stays
     * null if Invoke returned null without throwing.
     */
    private String errorMsg;
    /**
     * value and temporaryID are passed unchanged as the Value and Config.TEMPORARYID request
     * fields.
     */
    private int value;
    private int temporaryID;
    /**
     * Notified with GolabEntityList after a successful response.
     */
    public ListenerSource OkListenerSource;
    /**异步执行失败通知**/
    public ListenerSource FailedListenerSource;

    /**
     * Both listener sources are created here, so callers can attach listeners right after
     * construction and before execute().
     */
    public GetCJCheckRetifyItemsAsync(Context mContext, int value, int temporaryID) {
        super();
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.value = value;
        this.temporaryID = temporaryID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        // The keys are the SOAP parameter names the service expects, so renaming them changes the
        // request.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("Value", value);
        hashMap.put(Config.TEMPORARYID, temporaryID);
        SoapObject resObject = null;
        try {
            // On any exception resObject stays null, which onPostExecute treats as a failure.
            resObject = ServiceHelper.Invoke("GetCJCheckRetifyItemsBills", hashMap, mContext);
        } catch (Exception e) {
            errorMsg = e.getMessage();
        }
        return resObject;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String strXml = "";
            // The first property of the SOAP response carries the whole response XML as text.
            if (result != null) {
                strXml = result.getProperty(0).toString();
            } else {
                // strXml stays empty on this path, so the parsing block below is skipped and only
                // one failure is reported.
                Log.i("devtrace", errorMsg);
                FailedListenerSource.notifyEvent(errorMsg);
            }

            // A non-null result whose first property is empty notifies neither listener.
            if (!TextUtils.isEmpty(strXml)) {
                Log.i("GetCJCheckRetifyItemsAsync", strXml);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strXml);
                    // responseResult.toString() serves as the payload XML for the second
                    // deserialization.
                    if (responseResult.isSuccess()) {
                        MyWorkBean entity = null;
                        try {
                            entity = XmlHelper.deMyWorkBeanSerialize(responseResult.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (entity != null) {
                            bindListView(entity.getContent());
                        }
                        // This hands over the field itself, so listeners see the same list this
                        // task filled.
                        OkListenerSource.notifyEvent(GolabEntityList);
                    } else {
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception e) {
                    // This catch also covers exceptions thrown inside bindListView, and every one
                    // of them is reported with the same fixed no-more-data message instead of the
                    // exception text.
                    FailedListenerSource.notifyEvent("没有更多数据");
                }
            }
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.toString());
        }
    }

    /**
     * Accumulates entries across every item and Undeal bound by this task; an AsyncTask instance
     * runs only once, so the list starts empty for each request.
     */
    private List<WorkItemInfo> GolabEntityList = new ArrayList<>();

    /**
     * A null or empty item list leaves GolabEntityList untouched. Items with an empty ItemXml are
     * skipped, although bindUnDeal parses the item's toString() text rather than ItemXml.
     */
    private void bindListView(MyWorkContent content) {
        List<MyWorkItem> Items = content.getItems();
        String ItemsXml = "";
        if (Items != null && Items.size() > 0) {
            for (MyWorkItem myWorkItem : Items) {
                // The content type only selects a branch in SerializableEntityByType and later
                // becomes each info's EntityID.
                int type = myWorkItem.getContentType();
                ItemsXml = myWorkItem.getItemXml();
                if (TextUtils.isEmpty(ItemsXml)) {
                    continue;
                }
                SerializableEntityByType(type, myWorkItem);
            }
        }
    }

    private void SerializableEntityByType(int modeType, MyWorkItem myWorkItem) {
        Log.i("devtrace", "modeType = " + modeType);
        // Every case, including default, calls bindUnDeal, so types -3, -2 and 2273018 are handled
        // exactly like any other; the log line above is the only trace of the type.
        switch (modeType) {
            case -3:
                bindUnDeal(myWorkItem);
                break;
            case -2:
                bindUnDeal(myWorkItem);
                break;
            case 2273018:
                bindUnDeal(myWorkItem);
                break;
            default:
                bindUnDeal(myWorkItem);
                break;
        }
    }

    /**
     * Parses one MyWorkItem into an UnDealed and appends one WorkItemInfo per Undeal, so an item
     * with three Undeal entries adds three entries to GolabEntityList.
     */
    private void bindUnDeal(MyWorkItem myWorkItem) {
        UnDealed entity = null;
        try {
            String helperXml = myWorkItem.toString();
            if (TextUtils.isEmpty(helperXml)) {
                return;
            }
            entity = XmlHelper.deUnDealedSerialize(helperXml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity != null) {
            List<Undeal> undeal = entity.getUndeal();
            if (undeal != null && undeal.size() > 0) {
                for (Undeal undealItem : undeal) {
                    WorkItemInfo<Undeal> info = new WorkItemInfo<>();
                    info.setSubject(undealItem.getSubject());
                    // Each Undeal's content is a separate XML fragment, parsed into that info's
                    // items list.
                    String contentXml = undealItem.getContent();

                    if (!TextUtils.isEmpty(contentXml)) {
                        // A declaration is prepended so the fragment reaches deItemsSerialize as a
                        // complete XML document.
                        contentXml = "<?xml version='1.0' encoding='utf_8'?>" + contentXml;
                        Log.i("devtrace", contentXml);
                        try {
                            Items items = XmlHelper.deItemsSerialize(contentXml);
                            if (items != null) {
                                info.setItems(items.getContentitems());
                            }
                        } catch (Exception e) {
                            // If the content fails to parse, the info is still added, just without
                            // items.
                            e.printStackTrace();
                        }
                    }
                    // Sender, IDs, employee and extended data come from the Undeal. Send time,
                    // entity ID, LastID and the flags below come from the enclosing MyWorkItem, so
                    // all entries built from one item share them.
                    info.setSender(undealItem.getSender());
                    info.setSendTime(myWorkItem.getDate());
                    info.setEntityID(myWorkItem.getContentType());
                    info.setKID(undealItem.getKID());
                    info.setSourceID(undealItem.getSourceID());
                    info.setMsgID(undealItem.getMsgID());
                    info.setEntity(undealItem);
                    info.setEmployeeID(undealItem.getEmployeeID());
                    info.setExtendData(undealItem.getExtendData());
                    info.setLastID(myWorkItem.getTemporaryID());
                    info.setIsCommunicate(myWorkItem.getIsCommunicate());
                    info.setReadOnly(myWorkItem.getReadOnly());
                    info.setIsQD(myWorkItem.getIsQD());
                    info.setGroupType(myWorkItem.getGroupType());
                    info.setDeptName(myWorkItem.getDeptName());
                    info.setSexID(myWorkItem.getSexID());
                    GolabEntityList.add(info);
                }
            }
        }

    }
}
