package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Book;
import jeez.pms.bean.Books;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.BookDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 下载Book列表
 *
 */
public class DownloadBookAsync {

	private Context mContext;		//上下文
	private int UserID;		//用户ID
	public ListenerSource OkListenerSource;					//下载完成事件源
	public ListenerSource FailedListenerSource;
	
	/**
	 * 构造
	 * @param _cxt 上下文
	 */
	public DownloadBookAsync(Context _cxt){
		mContext = _cxt;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		// UserID is read once here and used when saving rows. The request itself rereads UserID
		// from config on every pass.
		UserID =  CommonHelper.getConfigSingleIntKey(mContext, "UserID");
	}
	
	/**
	 * 开始下载
	 */
	public void download(){
		// start() runs on a plain thread, so OkListenerSource fires off the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				start();
			}
		}).start();
	}
	
	/**
	 * 开始下载
	 */
	private void start()
	{
		try {
			SoapObject rpc = null;
			// If the call throws, FailedListenerSource is notified and start() returns. Any non-null
			// response ends the loop after a single pass, with or without rows.
			while(true)
			{
				
				HashMap<String, Object> argsMap = new HashMap<String, Object>();
				argsMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
				argsMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
				try {
					//取得列表
					rpc = ServiceHelper.Invoke("GetOABook", argsMap,mContext);
				} catch (Exception e) {
					//调用失败时通知失败事件
					if (FailedListenerSource != null)
						FailedListenerSource.notifyEvent(false);
					return;
				}
				if (rpc != null) {
					String xml = rpc.getProperty(0).toString();
					Log.i("book", xml);
					// ksoap2 renders an empty reply element as anyType{}, and that text is treated
					// like an empty reply.
					if (!TextUtils.isEmpty(xml)
							&& !xml.equals("anyType{}")) {
						try {
							ResponseResult responseResult = XmlHelper
									.deResponseResultSerialize(xml);

							Log.i("book", responseResult.toString());

							// 解析返回的XML为实体对象
							if (responseResult.isSuccess()) {

								Books books = XmlHelper.deBooksSerialize(responseResult.toString());

								if (books != null) {
									// The old list is cleared only once the server has answered
									// with a list, so every stored row comes from this download
									// and a failed call or answer keeps the stored rows.
									BookDb bookDb = new BookDb();
									bookDb.deleteAll();
									DatabaseManager.getInstance().closeDatabase();
									List<Book> bookList = books.getList();
									if(bookList==null || bookList.size()==0)
									{
										break;
									}
									if (bookList != null && bookList.size() > 0) {
										// 持久化 保存
										new BookDb().add(bookList,UserID);
										DatabaseManager.getInstance().closeDatabase();
									}
								}
							}
						} catch (Exception ex) {

						}
					}
					break;
				}
			}
			// Fires true even when the reply was empty or failed to parse. An exception outside
			// the inner handlers ends start() with no event.
			if (OkListenerSource != null)
				OkListenerSource.notifyEvent(true);
		} catch (Exception e) {

		}
	}

}
