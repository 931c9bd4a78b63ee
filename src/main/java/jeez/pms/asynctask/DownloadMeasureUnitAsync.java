/*
 * Replaces the locally stored measurement units with the list returned by the SOAP service.
 * download() starts a plain thread running start(). start() clears MeasureUnitDb, makes one
 * request built from DbNumber and UserID, and parses the response wrapper and its
 * ContentValueList. It then inserts the rows tagged with the UserID read at construction. Each
 * database call is followed by closeDatabase(), and the outcome goes to OkListenerSource or
 * FailedListenerSource as a Boolean from the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ContentValueList;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.MeasureUnitDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadMeasureUnitAsync {
	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	/**
	 * Read once in the constructor to tag inserted rows, while each request reads UserID from
	 * config again.
	 */
	private int UserID;

	public DownloadMeasureUnitAsync(Context context) {
		this.mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.UserID = CommonHelper.getConfigSingleIntKey(this.mContext, "UserID");
	}

	public void download() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				start();
			}
		});
		thread.start();
	}

	private void start() {
		try{
		       // The table is emptied before the request, so a failed call or an empty answer
		       // leaves no measurement units stored.
		       new MeasureUnitDb().deleteAll(); // 清空计量单位数据表
		       DatabaseManager.getInstance().closeDatabase();			
		
		try {
			// If Invoke throws or returns null, those exceptions are only logged and the failed
			// listener fires once.
			while (true) {
				HashMap<String, Object> request = new HashMap<String, Object>();
				// 项目帐套号
				request.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
				request.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
				SoapObject result = null;
				try {
					result = ServiceHelper.Invoke(Config.GETMEASUREUNIT, request, this.mContext);
				} catch (Exception e) {
					Log.e(Config.GETMEASUREUNIT, e.toString());
					// 失败暂不考虑如何处理
				}
				ResponseResult responseResult = null;
				if (result != null) {
					String responseString = result.getProperty(0).toString();
					Log.i(Config.GETMEASUREUNIT, responseString);
					// 反序列结果
					if (!TextUtils.isEmpty(responseString) && !responseString.equals("anyType{}")) {
						try {
							responseResult = XmlHelper.deResponseResultSerialize(responseString);
							Log.i(Config.GETMEASUREUNIT, responseResult.toString());
							// An unsuccessful wrapper skips the insert but still falls through to
							// the success notification below.
							if (responseResult.isSuccess()) {
								ContentValueList candv = XmlHelper.deContentValueListSerialize(responseResult.toString());
								if (candv != null) {
									List<ContentValue> list = candv.getList();
									if (list != null && list.size() != 0) {
										if (list != null && list.size() > 0) {
											new MeasureUnitDb().add(list, UserID); // 插入计量单位数据
											DatabaseManager.getInstance().closeDatabase();

										} else {
											continue;
										}
									}
								}
							}
						} catch (Exception e) {
							// A deserialization or insert error reports false and returns before
							// the success event is sent.
							Log.e(Config.GETMEASUREUNIT, e.toString());
							if (FailedListenerSource != null) {
								FailedListenerSource.notifyEvent(false);
							}
							return;
						}
					}
					// Success is reported for any non-null result that parses, including an empty
					// response.
					if (OkListenerSource != null) {
						OkListenerSource.notifyEvent(true);
					}
					break;
				}
				// Reached only when result is null, whether Invoke threw or returned null.
				if (FailedListenerSource != null) {
					FailedListenerSource.notifyEvent(false);
				}
				break;
			}
		} catch (Exception e) {
			Log.e(Config.GETMEASUREUNIT, e.toString());
		}
		}catch(Exception e){
			Log.e(Config.GETMEASUREUNIT, e.toString());
		}
	}
}
