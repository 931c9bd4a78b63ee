/*
 * Downloads the business-unit list page by page into BussinessUnitDb on a background thread and
 * reports the outcome through the two listener sources. download() checks the network and the
 * static SelfInfo.isdownbussinessunit flag before it calls start(). start() empties the local
 * table, then loops, sending a value read back from that table with each request. The static flag
 * is cleared on every exit from start(), and each database helper is closed right after its single
 * use.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.BussinessUnit;
import jeez.pms.bean.BussinessUnits;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.BussinessUnitDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadBussinessUnitByPageAync {
	private Context mContext;			//上下文
	
	private int UserID;  //用户ID
	public ListenerSource OkListenerSource;					//下载完成事件源
	public ListenerSource FailedListenerSource;      //下载失败事件源
	
	/**
	 * 构造
	 * @param _cxt 上下文
	 */
	public DownloadBussinessUnitByPageAync(Context _cxt)
	{
		mContext = _cxt;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");

	}
	
	public void download()
	{
		// Both the busy check and the setting of the static flag run on the new thread, so they
		// happen after download() has already returned to its caller.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(!CommonHelper.isConnectNet(mContext))
				{
					if(FailedListenerSource!=null)
					{
						FailedListenerSource.notifyEvent("没有网络,请检查网络设置");
					}
					return;
				}
				if(SelfInfo.isdownbussinessunit) //如果正在下载
				{
					if(FailedListenerSource!=null)
					{
						// A missing network sends a message string, but a busy download sends
						// null, so listeners can tell the two apart only by the payload.
						FailedListenerSource.notifyEvent(null);
					}
					return;
				}
				SelfInfo.isdownbussinessunit  =true;
				start();
			}
		}).start();
	}
	
	private void start()
	{
		try
		{

			// The stored IsDlBusunit mark is set before the table is emptied and is cleared only
			// after a page with rows is saved, so an empty first page leaves it set.
			SelfInfoDb selfDb = new SelfInfoDb();
			//标注个人信息数据库中IsDlBusunit是否在下载标志
			selfDb.ModifyIsDlBusunit(true, String.valueOf(UserID));
			DatabaseManager.getInstance().closeDatabase();
	
			//删除数据
			BussinessUnitDb bussUnitDb = new BussinessUnitDb();
			bussUnitDb.deleteAll();
			DatabaseManager.getInstance().closeDatabase();
			int index = 0; 
			SoapObject rpc = null;
			try {
				while (true)
				{				
					// Each pass sends getMaxId of the table filled so far as Value. For example,
					// once rows up to id 40 are stored, the next request carries 40; the first
					// request carries whatever getMaxId gives on the emptied table.
					int maxId = new BussinessUnitDb().getMaxId();
					DatabaseManager.getInstance().closeDatabase();
					HashMap<String, Object> argsMap = new HashMap<String, Object>();
					argsMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
					argsMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
					argsMap.put("Value",maxId);
					// index only numbers the passes in the log, starting from 0.
					index++;
					
					Log.i("bussiuit", "第"+(index-1)+"次获取==>"+maxId);

					try {

						rpc = ServiceHelper.Invoke("GetRelatedOrgAndGroupByPage", argsMap,mContext);

					} catch (Exception ex) {
						SelfInfo.isdownbussinessunit = false;
						if (FailedListenerSource != null) {
							FailedListenerSource.notifyEvent(ex.toString());
						}
						return;
					}

					// A null reply skips every branch and leaves the loop running, so the next
					// pass resends the request with the same Value.
					if (rpc != null) {

						String xml = rpc.getProperty(0).toString();

						Log.i("bussiunit", xml);

						if (!TextUtils.isEmpty(xml)
								&& !xml.equals("anyType{}")) {
							try {

								ResponseResult responseResult = XmlHelper
										.deResponseResultSerialize(xml);
								Log.i("bussinit", responseResult.toString());
								// A successful reply with rows loops for the next page. A
								// successful empty page or an unsuccessful reply ends the loop; a
								// parse error ends the download as a failure.
								if(responseResult.isSuccess())
								{
									BussinessUnits units = XmlHelper.deBusunitSerialize(responseResult.toString());
									// A null units object throws here, and the catch below reports
									// that through the failure source.
									List<BussinessUnit> busList = units.getList();

									// 解析返回的XML为实体对象
									if (busList == null || busList.size() == 0) //如果一条都没有
									{
										break;
									}
									// Rows are saved with the user ID read again from the config,
									// not with the UserID field set in the constructor.
									if (busList != null && busList.size() > 0) {

										// 持久化 保存
										new BussinessUnitDb().add(units.getList(),CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
										DatabaseManager.getInstance().closeDatabase();
										//标注个人信息数据库中IsDlBusunit是完成下载标志为0
										new SelfInfoDb().ModifyIsDlBusunit(false, String.valueOf(UserID));
										DatabaseManager.getInstance().closeDatabase();

									}
									//本页有数据，继续取下一页
									continue;
								}

							} catch (Exception ex) {
								SelfInfo.isdownbussinessunit = false;
								if (FailedListenerSource != null) {
									FailedListenerSource.notifyEvent(ex.toString());
								}
								return;
							}
						}
						//返回为空或出错时结束下载
						break;
					}
				}
				SelfInfo.isdownbussinessunit = false;
				// Fires only when the loop ends normally. A failed call or parse reports failure;
				// other exceptions reset the flag without any event.
				if (OkListenerSource != null) {
					OkListenerSource.notifyEvent(true);
				}
			}catch(Exception e)
			{	
				SelfInfo.isdownbussinessunit = false;
			}
		}catch(Exception e)
		{
			SelfInfo.isdownbussinessunit = false;
		}
	}
}
