/*
 * Downloads the examine base information, replaces the ExamineDb contents with it and reports the
 * outcome, running on its own thread. download() uses the static SelfInfo.isdownexaminebase flag
 * to refuse a second run while one is active. run() clears that flag before each listener event it
 * sends, so a listener can start a new download from its callback. The reply is parsed directly by
 * deExamineInfoSerialize, without going through a ResponseResult.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ExamineInfos;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ExamineDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadCheckExamineBaseInfoAsync implements Runnable {
    private Context mContext;			//上下文

    private int mUserID;	//用户ID

    public ListenerSource OkListenerSource; //下载完成事件源

    public ListenerSource FailedListenerSource;

    /**
     * 构造
     *
     * @param _cxt 上下文
     */
    public DownloadCheckExamineBaseInfoAsync(Context _cxt) {
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();

        mContext = _cxt;
        mUserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
    }

    /**
     * 开始下载
     */
    public void download() {
        // The flag is tested and set on the calling thread before the worker starts, so two calls
        // from the same thread cannot both start a run.
        if (SelfInfo.isdownexaminebase) {
            if (FailedListenerSource != null) {
                // The busy case sends null, the same payload as an empty or missing reply in
                // run().
                FailedListenerSource.notifyEvent(null);
            }
        } else {
            SelfInfo.isdownexaminebase = true;
            new Thread(this).start();
        }
    }

    /**
     * 开始下载
     */
    @Override
    public void run() {
        // Old rows are deleted only after a reply is parsed, so a failed request keeps the stored rows.
        try {
            HashMap<String, Object> argsMap = new HashMap<String, Object>();
            argsMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
            // Uses the user ID read once in the constructor, not one read again from the config.
            argsMap.put("UserID", mUserID);

            //访问GETAMTITEMS
            SoapObject rpc = ServiceHelper.Invoke(Config.GETAMTITEMS, argsMap, mContext);
            if (rpc != null) {
                String xml = rpc.getProperty(0).toString();
                Log.i("wj", xml);
                if (!TextUtils.isEmpty(xml)) {
                    try {
                        // 解析返回的XML为实体对象
                        ExamineInfos examineInfos = XmlHelper.deExamineInfoSerialize(xml);
                        // A null parse result leaves the stored rows untouched but still sends the
                        // success event.
                        if (examineInfos != null) {
                            //清空上次审批分类数据
                            new ExamineDb().delete();
                            // If the insert below throws, the table is left empty after this
                            // delete and the catch reports the message.
                            DatabaseManager.getInstance().closeDatabase();
                            //持久化 保存
                            new ExamineDb().insertInfo(examineInfos);
                            DatabaseManager.getInstance().closeDatabase();
                        }
                        SelfInfo.isdownexaminebase = false;
                        if (OkListenerSource != null) {
                            OkListenerSource.notifyEvent(true);
                        }
                    } catch (Exception e) {
                        SelfInfo.isdownexaminebase = false;
                        Log.e("wj", e.toString());
                        if (FailedListenerSource != null) {
                            FailedListenerSource.notifyEvent(e.getMessage());
                        }
                    }
                } else {
                    SelfInfo.isdownexaminebase = false;
                    if (FailedListenerSource != null) {
                        FailedListenerSource.notifyEvent(null);
                    }
                }
            } else {
                SelfInfo.isdownexaminebase = false;
                if (FailedListenerSource != null) {
                    FailedListenerSource.notifyEvent(null);
                }
            }
        } catch (Exception e) {
            SelfInfo.isdownexaminebase = false;
            Log.e("wj", e.toString());
            if (FailedListenerSource != null) {
                FailedListenerSource.notifyEvent(e.getMessage());
            }
        }
    }

}
