/*
 * Fetches check issues for one value and temporary ID from the service, then saves every
 * attachment of those issues and their histories to local files before handing the issues to the
 * success listener. doInBackground only makes the SOAP call. onPostExecute unwraps the response
 * envelope and the issue list, then starts a plain thread for the attachment downloads, since they
 * are further blocking network calls. The success event fires on that extra thread, not on the UI
 * thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.History;
import jeez.pms.bean.Historys;
import jeez.pms.bean.RecheckIssue;
import jeez.pms.bean.RecheckIssues;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownCJCheckIssuesAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	private String value;
	private int temporaryId;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	/**
	 * Set only when the service call throws; it stays null if Invoke returns null without
	 * throwing, so the failure event can then carry null.
	 */
	private String errMsg;

	public DownCJCheckIssuesAsync(Context context, String value, int temporaryId) {
		super();
		mContext = context;
		this.value = value;
		this.temporaryId = temporaryId;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		mapData.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		mapData.put("Value", value);
		mapData.put(Config.TEMPORARYID, temporaryId);
		Log.d("DownCJCheckIssuesAsync", mapData.toString());
		SoapObject result = null;
		try {
			result = ServiceHelper.Invoke("DownCJCheckIssues", mapData, mContext);
		} catch (Exception e) {
			// The exception is kept here so its message can be reported later from onPostExecute.
			errMsg = e.getMessage();
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {

		try {
			String xmlresult = "";
			if (result != null) {
				xmlresult = result.getProperty(0).toString();
			} else {
				// xmlresult stays empty after this, so the parsing branch below is skipped and no
				// second event fires.
				FailedListenerSource.notifyEvent(errMsg);
			}
			if (!TextUtils.isEmpty(xmlresult)) {
				Log.i("DownCJCheckIssuesAsync", xmlresult);

				try {
					ResponseResult rr = XmlHelper.deResponseResultSerialize(xmlresult);
					if (rr.isSuccess()) {
						if (rr.toString() != null) {

							// The envelope's toString yields the inner payload XML, which is then
							// parsed again as a list of issues.
							xmlresult = rr.toString();
							try {
								final RecheckIssues recheckIssues = XmlHelper.deRecheckIssuesSerialize(xmlresult);
								// A null issue list notifies neither listener.
								if (recheckIssues != null) {
									// Attachments are fetched one by one before the success event,
									// so listeners hear about the issues only after every file has
									// been attempted.
									new Thread(new Runnable() {
										@Override
										public void run() {
											downloadAccessories(recheckIssues);
											OkListenerSource.notifyEvent(recheckIssues);
										}
									}).start();
								}
							} catch (Exception e) {
								e.printStackTrace();
								FailedListenerSource.notifyEvent(e.toString());
							}
						} else {
							FailedListenerSource.notifyEvent("没有可下载的数据");
						}
					} else {
						Log.e("DownCJCheckIssuesAsync", rr.getErrorMessage());
						FailedListenerSource.notifyEvent(rr.getErrorMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					FailedListenerSource.notifyEvent(e.toString());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			FailedListenerSource.notifyEvent(e.toString());
		}
	}

	/**
	 * 下载所有检查问题及其历史记录包含的附件文件
	 */
	private void downloadAccessories(RecheckIssues recheckIssues) {
		// Attachments are gathered from the issue itself and from each of its history entries, and
		// missing holders or lists are skipped. Nothing removes repeats, so an ID listed twice is
		// fetched twice.
		List<Accessory> accessoryList = null;
		List<Accessory> allAccessories = new ArrayList<Accessory>();

		for (RecheckIssue recheckIssue : recheckIssues.getList()) {
			Accessories accessories = recheckIssue.getAccessories();
			if (accessories != null) {
				accessoryList = accessories.getAccessoryList();
				if (accessoryList != null) {
					allAccessories.addAll(accessoryList);
				}
			}
			Historys historys = recheckIssue.getHistorys();
			if (historys != null) {
				List<History> list = historys.getList();
				if (list != null) {
					for (History history : list) {
						Accessories accessories1 = history.getAccessories();
						if (accessories1 != null) {
							accessoryList = accessories1.getAccessoryList();
							if (accessoryList != null) {
								allAccessories.addAll(accessoryList);
							}
						}
					}
				}
			}
		}

		if (allAccessories.size() > 0) {
			for (Accessory accessory : allAccessories) {
				int accessoryID = accessory.getAccessoriesID();
				String accessoryFileType = accessory.getFileType();
				try {
					HashMap<String, Object> mapData = new HashMap<String, Object>();
					mapData.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
					mapData.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
					mapData.put("AccessoriesEntryID", accessoryID);
					// Each attachment is a separate blocking call. Exceptions are caught per item,
					// so one bad file does not stop the rest, and no listener is told about it.
					SoapObject result = ServiceHelper.Invoke("DownLoadByEntryID", mapData, mContext);
					if (result != null) {
						String str = result.getProperty(0).toString();
						// An empty string or anyType{}, the text of an empty SOAP element, means
						// the server sent no file.
						if (TextUtils.isEmpty(str) || str.equals("anyType{}")) {
							Log.e("DownCJCheckIssuesAsync", "str = " + str);
							Log.e("DownCJCheckIssuesAsync", "下载文件失败，服务端返回空对象");
						} else {
							try {
								// The local name is the database number, the letter d and the
								// entry ID; for example, DbNumber 01 and ID 42 give 01d42.
								String fileName = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber") + "d"
										+ String.valueOf(accessoryID);
								CommonHelper.donwLoadByBase64(str, fileName, accessoryFileType);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("DownCJCheckIssuesAsync", "下载错误，错误信息：" + e.getMessage());

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
