/*
 * Downloads vehicle licence records into CarLicenseDb in batches on a background thread. start()
 * uses an IsDlCarLisence mark, stored per user in SelfInfoDb, as a lock: it refuses to run while
 * the mark is set, then sets it and empties the table. It then requests batches, sending the
 * lowest stored ID each time, until a reply brings no rows, fails or is unsuccessful. Every path
 * that set the mark clears it before finishing, and the result goes out through the two listener
 * sources.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.CarLicense;
import jeez.pms.bean.CarLicenses;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CarLicenseDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckUtil;

import org.ksoap2.serialization.SoapObject;

public class DownloadCarLisenceAsync {
	private Context mContext;			//上下文
	private int UserID;  //用户ID
	public ListenerSource OkListenerSource;					//下载完成事件源
	public ListenerSource FailedListenerSource;
	public DownloadCarLisenceAsync(Context _cxt)
	{
		mContext = _cxt;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		UserID =  CommonHelper.getConfigSingleIntKey(mContext, "UserID");
	}
	
	public void download(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				start();
			}
		}).start();
	}
	
	private void start()
	{
		// started records whether this run set the mark. The catch below clears the mark and
		// reports failure only when it is true, so an exception from the first read of the mark
		// sends no event.
		boolean started = false;
		try
		{
			SoapObject rpc = null;
			boolean isDlCarLisence = (new SelfInfoDb().getIsDlCarLisence(String.valueOf(UserID)));
			DatabaseManager.getInstance().closeDatabase();
			if(!isDlCarLisence) //如果其他地方没有正在下载
			{
				new SelfInfoDb().ModifyIsDlCarLisence(true, String.valueOf(UserID)); //正在下载
				DatabaseManager.getInstance().closeDatabase();
				started = true;
				new CarLicenseDb().deleteAll();
				DatabaseManager.getInstance().closeDatabase();
			}
			else
			{
				if(FailedListenerSource!=null)
				{
					FailedListenerSource.notifyEvent("其他地方正在下载");
				}
				return;
			}
			while(true)
			{
				// Each pass sends the smallest ID in the table as Value. For example, after a
				// batch whose lowest ID is 120 is saved, the next request carries 120.
				int minId =  new CarLicenseDb().getMinId();
				DatabaseManager.getInstance().closeDatabase();
				HashMap<String, Object> argsMap = new HashMap<String, Object>();
				argsMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
				argsMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
				argsMap.put("Value", minId);
				// A throwing call ends the download through the outer catch.
				try {
					//取得车辆证件列表
					rpc = ServiceHelper.Invoke("GetOACar", argsMap,mContext);
				} catch (Exception e) {
					//调用失败时结束下载
					throw e;
				}
				// A null reply clears nothing and loops again, resending the same minimum ID.
				if (rpc != null) {
					String xml = rpc.getProperty(0).toString();
					Log.i("carlisence", xml);
					if (!TextUtils.isEmpty(xml)) {
						// An "anyType{}" reply means no data: the mark is cleared here, and again
						// by the common clear-and-break below.
						if(xml.equals("anyType{}"))
						{
							//没有数据标注已下载完成
							new SelfInfoDb().ModifyIsDlCarLisence(false, String.valueOf(UserID));
							DatabaseManager.getInstance().closeDatabase();
						}
						else {
							// A parse error is swallowed here, so the loop ends through the common
							// clear-and-break and the run is reported as a success.
							try {
								ResponseResult responseResult = XmlHelper
										.deResponseResultSerialize(xml);

								Log.i("carlisence", responseResult.toString());

								// 解析返回的XML为实体对象
								if (responseResult.isSuccess()) {
									CarLicenses carlisences = UndertakeCheckUtil.deCarLicensesSerialize(responseResult.toString());
									// A null parse result clears the mark and then falls through
									// to the common clear-and-break below the reply checks.
									if(carlisences==null)
									{
										//没有数据标注已下载完成
										new SelfInfoDb().ModifyIsDlCarLisence(false, String.valueOf(UserID));
										DatabaseManager.getInstance().closeDatabase();
									}
									else {
										List<CarLicense> carlist = carlisences.getLists();
										if (carlist == null || carlist.size() == 0) {
											//没有数据标注已下载完成
											new SelfInfoDb().ModifyIsDlCarLisence(false, String.valueOf(UserID));
											DatabaseManager.getInstance().closeDatabase();
											break;
										}
										if (carlist != null && carlist.size() > 0) {
											// 持久化 保存
											CarLicenseDb carLicenseDb = new CarLicenseDb();
											carLicenseDb.add(carlist, UserID);
											DatabaseManager.getInstance().closeDatabase();
											//仍在下载，保持标注
											new SelfInfoDb().ModifyIsDlCarLisence(true, String.valueOf(UserID));
											DatabaseManager.getInstance().closeDatabase();
										}
										//本次有数据，继续取下一批
										continue;
									}
								}
								else
								{
									//没有数据标注已下载完成
									new SelfInfoDb().ModifyIsDlCarLisence(false, String.valueOf(UserID));
									DatabaseManager.getInstance().closeDatabase();
									break;
								}
							} catch (Exception ex) {

							}
						}
					}
					new SelfInfoDb().ModifyIsDlCarLisence(false, String.valueOf(UserID));
					DatabaseManager.getInstance().closeDatabase();
					break;
				}
			}
			// Sends true for every normal end, including no data. Failures are the busy message
			// above and the exception text of a started download below.
			if(OkListenerSource!=null)
			{
				OkListenerSource.notifyEvent(true);
			}
		}catch(Exception e)
		{
			if(started)
			{
				new SelfInfoDb().ModifyIsDlCarLisence(false, String.valueOf(UserID));
				DatabaseManager.getInstance().closeDatabase();
				if(FailedListenerSource!=null)
				{
					FailedListenerSource.notifyEvent(e.getMessage());
				}
			}
			
		}
	}

}
