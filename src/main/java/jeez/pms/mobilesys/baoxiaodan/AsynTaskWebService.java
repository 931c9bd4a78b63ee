/*
 * Background SOAP call that adds the configured database number and user ID to the caller's
 * parameter map, invokes the named web method, and reports the outcome to a Handler.
 * doInBackground runs the call off the UI thread, and onPostExecute parses the first response
 * property as a ResponseResult. A success with a tag sends requestFlag with response.toString(). A
 * server failure or parse error sends 106, and a null result sends 104. An exception in the call
 * sends its own 104 and then returns null, so onPostExecute sends a second 104.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * webservice请求
 */

public class AsynTaskWebService extends AsyncTask<String, Void, SoapObject> {
	private Context cxt;
	private String methodName; // webservice 方法
	/**
	 * Filled by the caller and changed here, because doInBackground adds two keys to it.
	 */
	HashMap<String, Object> map;
	private Handler handler; // webservice 回调
	private int requestFlag; // 请求标记

	public AsynTaskWebService(Context context, String methodName, HashMap<String, Object> map, Handler handler, int requestFlag) {
		this.cxt = context;
		this.methodName = methodName;
		this.map = map;
		this.handler = handler;
		this.requestFlag = requestFlag;
	}

	@Override
	protected SoapObject doInBackground(String... arg0) {
		try {
			// put replaces any DbName or UserID the caller already put in the map.
			map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			Log.i("wslog", "DBNAME = "+CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			Log.i("wslog", "USERID = "+CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			Log.i("wslog", "map = "+map.toString());
			SoapObject Invoke = ServiceHelper.Invoke(methodName, map,cxt);
			return Invoke;
		} catch (XmlPullParserException e) {
			// Code 104 marks failures in the call itself; 106 marks a response the server rejected
			// or that could not be parsed.
			handler.obtainMessage(104, "Xml解析异常").sendToTarget();
		} catch (Exception e) {
			handler.obtainMessage(104, "出现不明异常").sendToTarget();
		}
		return null;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String xmlText = result.getProperty(0).toString();
			// An empty response body sends no message at all.
			if (!TextUtils.isEmpty(xmlText)) {
				try {
					ResponseResult response = XmlHelper.deResponseResultSerialize(xmlText);
					Log.e(methodName + ":xml", xmlText.toString());
					if (response.isSuccess()) {
						if (response.getTag() != null) {
							Log.e(methodName + ":response", response.toString());
							// requestFlag becomes the message's what, so one handler can tell
							// several request kinds apart.
							handler.obtainMessage(requestFlag, response.toString()).sendToTarget();
						} else {
							handler.obtainMessage(106, "请求失败").sendToTarget();
						}
					} else {
						handler.obtainMessage(106, response.getErrorMessage()).sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(106, "请求失败").sendToTarget();
					e.printStackTrace();
				}
			}
		} else {
			handler.obtainMessage(104, "网络通信异常").sendToTarget();
		}
	}

}
