/*
 * Shows one vacation application's details, with its leave items in a list and its attachments as
 * tappable icons. initview reads the ids from the "vacationapply" extra. getlocaldata then fills
 * the screen from the local accessory and item tables, and starts GetVacationItemsAsync only when
 * both tables are empty. Server results pass through the listeners to handler, which calls
 * parsexmltolist; that method replaces the cached rows, sets serverFetched and reads the cache
 * again. Tapping an icon opens the file from /sdcard/Jeez-cache if it is there, otherwise
 * DownloadAsync fetches it as Base64.
 */
package jeez.pms.mobilesys.vacationapply;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.GetVacationItemsAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.VacationApply;
import jeez.pms.bean.VacationItem;
import jeez.pms.bean.VacationItems;
import jeez.pms.common.AccessoriesDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.VacationItemDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

import org.ksoap2.serialization.SoapObject;

public class VacationApplyDetailsActivity extends BaseActivity {
	private TextView title;
	private Context cxt;
	/**
	 * fileType, fileName and accessoryId are shared between getlocaldata, downloadClick and
	 * DownloadAsync, so by the time the download runs they hold the values of the last tapped
	 * attachment.
	 */
	private String fileType;
	private String fileName;
	/**
	 * VacationApplyId keys the local item rows, AccessoryID keys the local accessory rows, and ID
	 * is the first id sent to the server.
	 */
	private int VacationApplyId;
	private int accessoryId;
	private int AccessoryID;
	private int ID;
	private LinearLayout ll_download;// 附件按钮
	private ListView lv_item;// 项item
	
	private ImageButton bt_back;
	/**
	 * Set after a server reply has been handled, so the second pass of getlocaldata cannot start
	 * another fetch when the cache is still empty.
	 */
	private boolean serverFetched;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_journaldetails);
		cxt = this; 
		
		isUnderLine = CommonHelper.getConfigSingleboolKey(VacationApplyDetailsActivity.this, "isUnderLine");
		
		// Must run before getlocaldata: it finds the views and reads the ids, and without it the
		// ids would stay 0 and the views null.
		initview();
		
		getlocaldata();
	}
	
	/**
	 * Runs on the main thread through handler, with the XML carried in the response tag.
	 */
	protected void parsexmltolist(Object data) {
		String xml = data.toString();
		Log.i("xml", xml);
		if (!TextUtils.isEmpty(xml)) {
			try {
				VacationItems vacationitems = XmlHelper
						.deVacationDetailsSerialize(xml);
				if (vacationitems != null) {
					List<VacationItem> list = vacationitems.getVacationItems();
					if(vacationitems.getFiles()!=null){
						List<Accessory> acclist = vacationitems.getFiles().getAccessories();
						AccessoriesDb accessoriesDb = new AccessoriesDb(cxt);
						Log.i("AccessoryID", String.valueOf(AccessoryID));
						// Deleting before adding replaces the cached attachments for this
						// AccessoryID, so repeated fetches do not duplicate rows.
						accessoriesDb.deletebyid(AccessoryID);
						accessoriesDb.add(acclist, AccessoryID);
						accessoriesDb.close();
					}
					// Cached items are replaced only when the reply holds at least one item, so an
					// empty list leaves the old rows in place.
					boolean issave = list!=null&&list.size()>0; 
					if (issave) {						
						VacationItemDb vacationitemdb = new VacationItemDb();
						vacationitemdb.delete(VacationApplyId);
						vacationitemdb.add(VacationApplyId, list);
						DatabaseManager.getInstance().closeDatabase();
					}
				} else {
					hideLoadingBar() ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set even when parsing threw or returned null, so the cache reload below shows
			// whatever is stored and skips the fetch.
			serverFetched = true;
			getlocaldata(); 
		}
	}

	/**
	 * Reads the local cache first and goes to the server only when both the accessories and the
	 * items for these ids are empty. Accessories are shown as attachment icons and items fill the
	 * item list.
	 */
	private void getlocaldata() {
		AccessoriesDb accessoriesDb = new AccessoriesDb(cxt);
		List<Accessory> acclist = accessoriesDb.querybyid(AccessoryID);
		accessoriesDb.close();
		VacationItemDb vacationitemdb = new VacationItemDb();
		List<VacationItem> itemlist = vacationitemdb.query(VacationApplyId);
		DatabaseManager.getInstance().closeDatabase();
		// Each cached accessory adds one icon, chosen by the suffix of the lowercased type. For
		// example, "DOCX" becomes "docx" and gets the word icon, while "jpg" matches no case and
		// falls through to the picture icon.
		if (acclist != null && acclist.size() > 0) {
			ll_download.setVisibility(View.VISIBLE);
			for (Accessory ac : acclist) {
				ImageView btn = new ImageView(cxt);

				fileType = ac.getFileType();
				fileType = fileType.toLowerCase();
				accessoryId = ac.getAccessoriesID();
				fileName = ac.getFileName();
				if (fileType.endsWith("doc") || fileType.endsWith("docx")) {// word
					btn.setImageResource(R.drawable.word);
				} else if (fileType.endsWith("ppt")
						|| fileType.endsWith("pptx")) {// ppt
					btn.setImageResource(R.drawable.ppt);
				} else if (fileType.endsWith("xls")
						|| fileType.endsWith("xlsx")) {// excel
					btn.setImageResource(R.drawable.xls);
				} else if (fileType.endsWith("txt")) {// txt
					btn.setImageResource(R.drawable.txt);
				} else if (fileType.endsWith("pdf")) {// pdf
					btn.setImageResource(R.drawable.pdf);
				} else {
					btn.setImageResource(R.drawable.pic);
				}
				ll_download.addView(btn);
				// The tag carries the Accessory so downloadClick knows which file was tapped.
				btn.setTag(ac);
				btn.setOnClickListener(downloadClick);
			}
		}
		if (itemlist != null && itemlist.size() > 0) {
			VacationItemAdapter adapter = new VacationItemAdapter(itemlist, cxt);  
			lv_item.setAdapter(adapter); 
		} else if ((acclist == null || acclist.size() == 0) && !serverFetched) {
			getserverdata();
		}
	}

	private void getserverdata() {
		loading(cxt, "正在下载");
		GetVacationItemsAsync async = new GetVacationItemsAsync(cxt);
		async.listenerSource.addListener(callbacklistener);
		async.failListenerSource.addListener(failedlisener);
		// ID goes first and AccessoryID second, and both listeners forward the outcome to handler
		// rather than touching views themselves.
		async.execute(new Integer[] { ID,AccessoryID });
	}
	
	private void initview(){
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("休假详情");
		title.setTextColor(Color.WHITE);
		
		ll_download=(LinearLayout) findViewById(R.id.layoutll);// 附件按钮
		lv_item=(ListView) findViewById(R.id.lv_item);//项目item
		
		Intent intent = getIntent();
		// Without the extra, all three ids keep their default of 0.
		if (intent != null) {
			VacationApply vacationapply = (VacationApply) intent
					.getSerializableExtra("vacationapply");
			if (vacationapply != null) {
				VacationApplyId = vacationapply.get_id();
				AccessoryID = vacationapply.getAccessoriesID();
				ID = vacationapply.getID();
			}
		}
		
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The codes mean: 1 is success with the XML, 2 is a failure message reported by the server, 3
	 * is text from the fail listener, and 4 only hides the loading bar.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 未做异常检测
			switch (msg.what) {
			case 1:// success
				parsexmltolist(msg.obj);
				hideLoadingBar();
				break;
			case 2:// fail
				String str = (String) msg.obj;
				alert(str);
				hideLoadingBar();
				break;
			case 3:// fail
				String errorstr = (String) msg.obj;
				alert(errorstr);
				hideLoadingBar();
				break;
			case 4:
				hideLoadingBar();
				break;
			default:
				break;
			}
		}
	};

	private MyEventListener callbacklistener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object data) {
			// Null data is ignored; otherwise success sends the tag as what 1, and failure sends
			// the error message as what 2.
			if (data != null) {
				ResponseResult result = (ResponseResult) data;
				Message msg = handler.obtainMessage();
				if (result.isSuccess()) {
					msg.what = 1;
					msg.obj = result.getTag();
					handler.sendMessage(msg);
				} else {
					msg.what = 2;
					msg.obj = result.getErrorMessage();
					handler.sendMessage(msg);
				}
			}
		}

	};

	private MyEventListener failedlisener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object data) {
			if (data != null) {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				// The failure object's text is what gets shown in the alert.
				msg.obj = data.toString();
				handler.sendMessage(msg);
			}
		}

	};

	private View.OnClickListener downloadClick = new View.OnClickListener() {
		public void onClick(View v) {
			Accessory val = (Accessory) v.getTag();
			fileType = val.getFileType();
			fileType = fileType.toLowerCase();
			accessoryId = val.getAccessoriesID();
			fileName = val.getFileName();

			// Only the last path segment after either separator is kept, so "C:\docs\plan.doc"
			// becomes "plan.doc".
			if (fileName.lastIndexOf("\\") > -1) {
				fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);
			}
			if (fileName.lastIndexOf("/") > -1) {
				fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
			}

			// The lowercase type is appended to the name as it stands.
			if (fileName.indexOf(".") == -1) {// 如果不带后缀名则 加上后缀名
				fileName = fileName + fileType;
			}

			// A file already cached under the same name is opened directly, with no network call.
			File file = new File("/sdcard/Jeez-cache/" + fileName);
			if (file.exists()) {
				CommonHelper.openDownload("/sdcard/Jeez-cache/"
						+ fileName, cxt, fileType);
			} else {
				new DownloadAsync().execute();
			}
		}
	};
	
	/**
	 * Reads accessoryId, fileName and fileType from the activity fields at the time it runs.
	 */
	private class DownloadAsync extends AsyncTask<Void, Void, SoapObject> {
		String msg = "";

		protected SoapObject doInBackground(Void... params) {
			SoapObject result = null;
			try {

				HashMap<String, Object> properties = new HashMap<String, Object>();
				properties.put("DbName",
						CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				properties.put("UserID",
						CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				properties.put("AccessoryID", accessoryId);
				result = ServiceHelper.Invoke("DownLoadByEntryID", properties,
						cxt);
			} catch (Exception e) {
				// Keeps the exception text so the error sent below can explain the failure.
				msg = e.getMessage();
			}
			// A failure is reported here, from the background thread, with the exception message,
			// or with an empty string when the call returned null without throwing.
			if (result == null) {
				sendErrorMsg(msg);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			loading(cxt, "正在下载...");
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			// The loading bar is hidden whatever the result, including on failure.
			hideLoadingBar();
			if (result != null) {
				// The first property of the reply holds the Base64 content; an empty value is
				// skipped with no message.
				String d = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(d)) {
					try {
						CommonHelper.donwLoadByBase64(d, fileName, fileType,
								cxt);
					} catch (ActivityNotFoundException anfe) {
						alert("对不起，你的手机不支持该文件格式或没有安装相应的阅读器");
					} catch (Exception e) {
						alert("下载错误：" + e.getMessage());
					}
				}
			}
		}
	}
	
	 //vacationapply列表适配器
	public class VacationItemAdapter extends BaseAdapter{
		private List<VacationItem> list = null;
		private Context context = null;
		
		/**
		 * Binds each VacationItem to one row of the activity_addvacationitem_list layout.
		 */
		public VacationItemAdapter (List<VacationItem> listobj,Context contextobj){
			this.list = listobj;
			this.context = contextobj;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row id is simply its position in the list.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so only a fresh row is inflated.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_addvacationitem_list, null);
			}	
			
			TextView tv_leaveitem = (TextView) convertView.findViewById(R.id.tv_leaveitem);
			TextView tv_leavelastyear = (TextView) convertView.findViewById(R.id.tv_leavelastyear);
			TextView tv_canleavedays = (TextView) convertView.findViewById(R.id.tv_canleavedays);
			TextView tv_haveleavedays = (TextView) convertView.findViewById(R.id.tv_haveleavedays);
			TextView tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
			TextView tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
			TextView tv_leavedays = (TextView) convertView.findViewById(R.id.tv_leavedays);
			TextView tv_leavereason = (TextView) convertView.findViewById(R.id.tv_leavereason);		
			
			VacationItem item = list.get(position);
			if(item != null){
				int leaveitemid = item.getLeaveitemid();
				// The leave item's name is looked up in the local database each time a row is
				// bound, and the database is closed right after.
				String leaveitemname = new VacationItemDb().getNameById(leaveitemid);
				DatabaseManager.getInstance().closeDatabase();
				tv_leaveitem.setText(leaveitemname);
				tv_leavelastyear.setText(item.getLeavelastyear());
				tv_canleavedays.setText(item.getCanleavedays());
				tv_haveleavedays.setText(item.getHaveleavedays());
				tv_starttime.setText(item.getStarttime());
				tv_endtime.setText(item.getEndtime());
				tv_leavedays.setText(item.getLeavedays());
				tv_leavereason.setText(item.getLeavereason());	
				convertView.setTag(item);
			}
			return convertView;
		}
		
	}
}
