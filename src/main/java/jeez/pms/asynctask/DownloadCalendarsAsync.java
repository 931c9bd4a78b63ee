/*
 * Downloads the user's calendar entries through an AsyncTask. doInBackground sends the highest
 * calendar ID from CalendarDb along with the database name and user ID. onPostExecute parses the
 * reply, inserts any entries into CalendarDb and passes them to the success source. Empty results
 * and unsuccessful replies go to the failure source, and some other cases send no event at all.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.MyCalendars;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CalendarDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 下载个人日程
 */
public class DownloadCalendarsAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;    //上下文
    public ListenerSource OkListenerSource;                    //下载完成事件源
    public ListenerSource FailedListenerSource;


    /**
     * 构造
     *
     * @param _cxt 上下文
     */
    public DownloadCalendarsAsync(Context _cxt) {
        mContext = _cxt;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();

    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        CalendarDb calendarDb = new CalendarDb(mContext);
        // The local maximum is sent under the key MaxMessageId, so the request depends on what is
        // already stored on the device.
        int maxCalendarID = calendarDb.getMaxCalendarID();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        //UserID
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put("MaxMessageId", maxCalendarID);
        SoapObject rpc = null;
        try {
            //访问webservice方法GETCALENDARS
            rpc = ServiceHelper.Invoke(Config.GETCALENDARS, map, mContext);
        } catch (Exception ex) {
            // This fires on the worker thread. The null rpc then makes onPostExecute return at the
            // empty-reply check without a second event.
            FailedListenerSource.notifyEvent(ex.getMessage());
        }
        return rpc;
    }

    @Override
    protected void onPostExecute(SoapObject rpc) {
        String xml;
        try {
            //将访问的结果转为字符串
            xml = "";
            if (rpc != null) {
                xml = rpc.getProperty(0).toString();
            }
            // 判断返回是否为空
            if (TextUtils.isEmpty(xml)) {
                // An empty reply ends here silently, with no event to either source.
                return;
            }
        } catch (Exception e) {
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(e.toString());
            }
            return;
        }
        try {
            // 返回为xml数据
            ResponseResult responseResult;
            responseResult = XmlHelper.deResponseResultSerialize(xml);
            // Both outcomes below sit inside this check, so a null OkListenerSource also silences
            // the failure events.
            if (OkListenerSource != null && responseResult != null) {
                // 最终返回的数据实体
                if (responseResult.isSuccess()) {
                    MyCalendars calendars = XmlHelper.deMyCalendarsSerialize(responseResult.toString());
                    if (calendars != null) {
                        // 将返回的数据放在集合里面
                        List<MyCalendar> items = calendars.getCalendars();
                        // Entries are inserted before the success event, so listeners see them
                        // already stored. A successful reply with no entries sends null to the
                        // failure source, the same payload as an unsuccessful reply.
                        if (items != null && items.size() > 0) {
                            // 持久化
                            new CalendarDb(mContext).insert(calendars);
                            // 接口返回成功
                            OkListenerSource.notifyEvent(items);
                        } else {
                            FailedListenerSource.notifyEvent(null);
                        }
                    }
                } else {
                    FailedListenerSource.notifyEvent(null);
                }
            }
        } catch (Exception ex) {
            // 解析失败时忽略
        }
    }
}
