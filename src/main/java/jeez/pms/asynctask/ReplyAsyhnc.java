/*
 * Sends reply content for one message ID to the SOAP operation "ReplyCommunication" and reports
 * through an ok and a failed listener. The Boolean parameters passed to execute are not read.
 * doInBackground adds the configured DbNumber and UserID, and a thrown call notifies
 * FailedListenerSource with its message. In onPostExecute, a failed result sends its error message
 * to FailedListenerSource and a successful one sends true to OkListenerSource. Parse exceptions,
 * null results and empty replies produce no notification.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class ReplyAsyhnc extends AsyncTask<Boolean, Void, SoapObject> {

	private Context mContext;
	private int mMsgID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private String Content;
	/**
	 * Log tag used by both Log.i calls in onPostExecute.
	 */
	private static final String tag = "AsyhncApprove";

	public ReplyAsyhnc(Context context, int MsgID, String Content) {
		mContext = context;
		mMsgID = MsgID;
		this.Content = Content;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Boolean... params) {
		// 定义变量保存服务的值
		SoapObject result = null;
		// 设置参数
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(
				mContext, "DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// The message ID and the reply text go under the keys MsgID and content.
		properties.put("MsgID", mMsgID);
		properties.put("content", Content);
		// 调用服务
		try {
			result = ServiceHelper.Invoke("ReplyCommunication", properties,
					mContext);
		} catch (Exception e) {
			FailedListenerSource.notifyEvent(e.getMessage());
			result = null;
		}
		// 返回值
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		ResponseResult mResponseResult;
		if (result != null) {
			String xml = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(xml)) {
				Log.i(tag, xml.toString() + "68");
				try {
					mResponseResult = XmlHelper
							.deResponseResultSerialize(xml);
					if (mResponseResult != null) {
						if (!mResponseResult.isSuccess()) {
							FailedListenerSource.notifyEvent(mResponseResult
									.getErrorMessage());
						} else {
							Log.i(tag, mResponseResult.toString() + "75");
							// isSuccess() is true in this branch, so the ok listener receives
							// true.
							OkListenerSource.notifyEvent(mResponseResult
									.isSuccess());
						}
					}
				} catch (Exception e) {
					// A parse failure ends the task quietly; neither listener is notified.
					return;
				}
			}
		}
	}
}
