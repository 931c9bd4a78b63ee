/*
 * Shows the current user's offline check plans from a local database, downloads fresh plans from a
 * SOAP service in pages, and submits locally saved check records through a workflow approval
 * chain. Worker threads and async tasks report back through the Handler's numeric message codes,
 * so every UI change runs on the main thread. Submission works as a queue: myitems holds the saved
 * work items and submit() always handles the head. Each success, each failure dialog and each
 * cancelled user selection removes the head and calls submit() again until the queue is empty.
 * Fields such as undertakeCheck, mMsgID, mUserList, mBillID and htReturn hold the state of the
 * item currently in flight and are shared by the chained callbacks.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.UndertakeListAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.MyWorkItem;
import jeez.pms.bean.ParentItem;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.UndertakeBean;
import jeez.pms.bean.UndertakeBeans;
import jeez.pms.bean.UndertakeCheck;
import jeez.pms.bean.UndertakeCheckItem;
import jeez.pms.bean.UndertakeCheckItems;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UndertakeCheckDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.view.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LocalUndertakecheckActivity extends BaseActivity {
	private ListView listview;
	private Context cxt;
	private TextView titlestring;
	private ImageButton bt_back;
	private Button btn_download;
	private Button btn_save;
	private int MsgID = 0;
	private int UserID;
	private String dbname;
	/**
	 * Set from whether itemList is empty after each plan query; it decides between the empty-list
	 * text and the adapter, and whether the download button asks for confirmation first.
	 */
	private boolean havedata = false;
	private static final String tag = LocalUndertakecheckActivity.class.getSimpleName();
	/**
	 * Message codes: 1 reloads plans, 2 shows an error, 3 and 4 end a download with failure or
	 * success, 5 and 6 show an empty or filled list, 7 checks for incomplete records, 11 opens
	 * worker selection, 12 approves directly, and 13 reports a workflow failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				showCheckPlan();
				break;
			case 2:
				String errStr = (String)msg.obj;
				if(!TextUtils.isEmpty(errStr)) {
					alert(errStr);
				}
				hideLoadingBar();
				break;
			case 3:
				hideLoadingBar();
				// Resetting the paging cursor makes the next download start from the first page
				// again.
				temporaryID = 0;
				ToastUtil.toastShort(cxt, "出错了");
				break;
			case 4:
				hideLoadingBar();
				temporaryID = 0;
				// The download has written everything to the database, so the list is rebuilt from
				// local data rather than from the response.
				showCheckPlan();
				break;
			case 5:
				hideLoadingText();
				loadingText(cxt, "没有数据");
				break;
			case 6:
				hideLoadingText();
				// itemList was filled by the worker thread in showCheckPlan just before it posted
				// this message.
				UndertakeListAdapter adapter = new UndertakeListAdapter(cxt,
						R.layout.jz_item_undertake_list, itemList);
				listview.setAdapter(adapter);
				break;
			case 7:
				dealUncomplete();
				break;
			case 11:
				hideLoadingBar();
				String str = "";
				if (msg.obj != null) {
					str = msg.obj.toString();
				}
				Intent intentselect = new Intent(cxt, WorkerSelectActivity.class);
				intentselect.putExtra("param", "more");
				if (!TextUtils.isEmpty(str))
					intentselect.putExtra("key", str);
				intentselect.putExtra("title", "选择职员");
				// arg1 carries the request code chosen by WorkFlowBeforeSelectedUser, so
				// onActivityResult can tell which selection stage returned.
				startActivityForResult(intentselect, msg.arg1);
				break;
			case 12:
				Approval();
				break;
			case 13:
				hideLoadingBar();
				String error = (String) msg.obj;
				// For this one server error, the record's save status is updated for mMsgID, which
				// is the same database call the success paths make.
				if(error != null && "待办已经处理".equals(error)){
					UndertakeCheckDb db = new UndertakeCheckDb();
					db.updateSaveStatus(mMsgID, UserID);
					DatabaseManager.getInstance().closeDatabase();
				}
				// Records with device ID 0 are named by floor and room; all other records are
				// named by region.
				String content = undertakeCheck.getDeviceID() == 0 ? "计划号["+undertakeCheck.getBillNo()+"]中的"+undertakeCheck.getFloor() + undertakeCheck.getRoom()+" 处理失败.\r\n\r\n原因:"+error : 
					"计划号["+undertakeCheck.getBillNo()+"]中的"+undertakeCheck.getRegion()+" 处理失败.\r\n\r\n原因:"+error;
				// This dialog can only be closed with its button, and that button moves the submit
				// queue on to the next item.
				showdialog(content);
				break;
			default:
				break;
			}
		}
	};

	
	// 注册一个监视网络状态的广播接收器
	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			// Only matters in offline-login mode: once any network becomes active, an automatic
			// login is attempted.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				SharedPreferences ISAutologin = cxt.getSharedPreferences(
						"Config", 0);
				boolean IsNonetLogin = ISAutologin.getBoolean("IsNonetLogin",
						false);
				if (IsNonetLogin) {

					NetworkInfo info = CommonHelper.getActiveNetwork(context);
					if (info != null) {
						CommonHelper.AutoLogin(context, 0, false);
					}
				}
			}
		}

	};
	/**
	 * Paging cursor sent with each download request; parseXml advances it and handler codes 3 and
	 * 4 reset it.
	 */
	private int temporaryID = 0;
	/**
	 * Replaced as a whole by getCheckPlan; read by the adapter and by the item-click listener.
	 */
	private List<UndertakeBean> itemList = new ArrayList<UndertakeBean>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the platform throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localundertakechecklist);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		dbname = CommonHelper.getConfigSingleStringKey(LocalUndertakecheckActivity.this, "DbNumber");
		initview();
		setlistener();
		loadingText(cxt, "正在努力加载中...");
		showCheckPlan();
		super.Sync(cxt, LocalUndertakecheckActivity.this, 2);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's lifetime.
		registerReceiver(myReceiver, filter);
	}
	
	private boolean hasUncomplete(){
		boolean flag = false;
		
		UndertakeCheckDb db = new UndertakeCheckDb();
		// Incomplete records are those the user has not fully filled in; this check is used to
		// send the user on to finish them.
		flag = db.queryUncompleteByUserID(String.valueOf(UserID));
		DatabaseManager.getInstance().closeDatabase();
		return flag;
	}
	
	/**
	 * Runs at the end of every submit round: it opens the incomplete-records screen if any exist,
	 * then re-enables the save button that the click disabled.
	 */
	private void dealUncomplete() {
		if(hasUncomplete()){
			Intent intent = new Intent(cxt, LocalCheckNotCompleteActivity.class);
			startActivity(intent);
		}
		btn_save.setEnabled(true);
		btn_save.setClickable(true);
	}
	/**
	 * 展示巡查计划表
	 */
	protected void  showCheckPlan() {
		// The database query runs off the main thread; the list is bound only later, when message
		// 6 arrives.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getCheckPlan();
				havedata = itemList.isEmpty() ? false : true;
				if (havedata) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}
	
	
	/**
	 * 查询巡查计划
	 */
	private List<UndertakeBean> getCheckPlan() {
		UndertakeCheckDb db = new UndertakeCheckDb();
		// Overwrites the shared itemList field as well as returning it, so any caller changes what
		// the list click handler indexes.
		itemList = db.queryUndertakeCheckPlan(UserID);
		DatabaseManager.getInstance().closeDatabase();
		return itemList;
	}
	

	/**
	 * 自定义提示框
	 */
	private void showdialog(String str) {
		try {
			final Dialog dialog = new Dialog(cxt, R.style.transparentFrameWindowStyle);

			LayoutInflater inflate = LayoutInflater.from(cxt);
			View view = inflate
					.inflate(R.layout.one_button_dialog, null);

			TextView tv_context = (TextView) view
					.findViewById(R.id.tv__content);
			tv_context.setText(str);
			Button btn_ok = (Button) view.findViewById(R.id.bt_ensure);
			// Converts 300dp to pixels; for example, a display density of 2.0 gives a 600px wide
			// dialog.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, cxt.getResources().getDisplayMetrics());			
			dialog.show();
			dialog.addContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(false); 
			dialog.setCancelable(false); 

			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// The head item has failed, so it is dropped before the next one is submitted;
					// once none remain, the save button is restored through dealUncomplete.
					if(myitems != null && myitems.size() > 0){
						myitems.remove(0);
					}
					if(myitems != null && myitems.size() > 0){
						submit();
					}else{
						dealUncomplete();
					}
				}
			});

		}catch(Exception ex){
			return;
		}
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		hideLoadingBar();
		super.onDestroy();
	}

	/**
	 * 下载
	 */
	private void download() {
		// Local plan data is deleted before any network call, so a failed download leaves the list
		// empty.
		MsgID = 0;
		loading(cxt, "正在下载...");
		UndertakeCheckDb db = new UndertakeCheckDb();
		db.delete();
		DatabaseManager.getInstance().closeDatabase();
		new Thread(new Runnable() {
			public void run() {
				
				downloadData();
			}
		}).start();
	}

	/**
	 * Runs on the worker thread started by download and calls itself again through parseXml, one
	 * request per page.
	 */
	protected void downloadData() {
		Map<String, Object> rpc = new HashMap<String, Object>();
		rpc.put("DbName", dbname);
		rpc.put("UserID", UserID);	
		rpc.put(Config.TEMPORARYID, temporaryID);
		
		SoapObject object = null;
		try {
			
			object = ServiceHelper.Invoke("GetUncheckedCJCheckPlan", rpc,
					cxt);
		} catch (Exception e) {
			// After an invoke failure the object stays null, so the parsing below is skipped and
			// message 3 is the only outcome.
			Log.d("devlog", "11111111");
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		}

		if (object != null) {
			String strRet = object.getProperty(0).toString();
			if(!TextUtils.isEmpty(strRet)){
				try {
					ResponseResult response = XmlHelper.deResponseResultSerialize(strRet);
					if(response != null){
						// The response object's string form is the plan XML handed to parseXml.
						String xml = response.toString();
						
						if (xml == null) {
							handler.sendEmptyMessage(4);
						} else {
							parseXml(xml);
						}
						
					}else{
						handler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解析XML
	 */
	private void parseXml(String xml) {
		// Stores one page of plans, with their check items per plan, for UserID, and then either
		// asks for the next page or ends the download.
		if (!TextUtils.isEmpty(xml)) {
			try {
				UndertakeBeans undertakeBeans = XmlHelper.deSerializeUndertakeCheckList(xml);
				if (undertakeBeans != null) {
					List<UndertakeBean> beans = undertakeBeans.getItemList();
					UndertakeCheckDb db = new UndertakeCheckDb();
					db.insertCheckPlan(beans, UserID);
					for (UndertakeBean bean : beans) {
						List<UndertakeCheck> cjlist = bean.getUndertakeChecks();
						db.insertUndertakeCheckItem(bean.getCheckPlanBeans().getItemList(), cjlist, UserID);
					}
					DatabaseManager.getInstance().closeDatabase();
					// The last bean's temporaryID is the cursor for the next request. An empty
					// page ends the download with message 4.
					if (beans.isEmpty()) {
						handler.sendEmptyMessage(4);
						return;
					}
					// The temporaryID of the last bean on this page becomes the cursor for the
					// next request.
					temporaryID = beans.get(beans.size() - 1).getTemporaryID();
					Log.d("devlog", "temporaryID = " + temporaryID);
					beans.clear();
					// Another page is requested only when the cursor is a multiple of 10; for
					// example, a cursor of 20 fetches the next page, while 23 ends with message 4.
					if ((temporaryID % 10) == 0) {
						
						// Each page adds a stack frame on the same worker thread, because this
						// call is recursive rather than a loop.
						downloadData();
					} else {
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(3);
				e.printStackTrace();
			}
		} else {
			handler.sendEmptyMessage(4);
		}
	}

	private void initview() {
		listview = (ListView) this.findViewById(R.id.listview);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("离线查验计划");
		btn_download = (Button) findViewById(R.id.btn_download);
		btn_save = (Button) findViewById(R.id.btn_save);

	}
	
	/**
	 * Unsubmitted local records would be wiped by download(), which deletes the local tables, so
	 * the download button checks this first.
	 */
	private boolean hasUnsubmit(){
		boolean flag = false;
		String userID = String.valueOf(UserID);
		UndertakeCheckDb db = new UndertakeCheckDb();
		flag = db.queryUnsubmitByUserID(userID);
		DatabaseManager.getInstance().closeDatabase();
		return flag;
	}

	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {


				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,

			int postion, long id) {
				
				// The plan ID and type ID are enough for the status screen to load that plan's
				// records from the local database.
				UndertakeBean bean = itemList.get(postion);
				final int planID = bean.getID();
				final int typeID = bean.getTypeID();
				Intent intent = new Intent(cxt, LocalUndertakeCheckStatusActivity.class);		
				intent.putExtra("CheckPlanID", planID);
				intent.putExtra("CheckTypeID", typeID);
				startActivity(intent);
			}
		});
		
		btn_download.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				//判断是否有未提交的数据
				if(hasUnsubmit()){
					showHasUnsubmitTip();
				}else{
					//已经下载过，提示要不要重新下载
					getCheckPlan();			
					havedata = itemList.isEmpty() ? false : true;
					if (havedata) {	
						// The network is checked only before a re-download; when no local data
						// exists, download starts straight away.
						if (!CommonHelper.isConnectNet(cxt)) {
							
							alert("没有连接到网络,请检查网络设置");
						} else {
							dialog();
						}
					} else {
						download();
					}
				}
				
			
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button stays disabled until the submit round finishes in dealUncomplete or a
				// no-record branch enables it again.
				btn_save.setEnabled(false);
				btn_save.setClickable(false);
				try{
					getUnsubmit();
				}catch(Exception ex){
					
				}
			}
		});
	}
	/**
	 * Submit queue whose head is the item being processed; every completion path removes index 0.
	 */
	private List<MyWorkItem> myitems = new ArrayList<MyWorkItem>();
	private void getUnsubmit(){
		UndertakeCheckDb db = new UndertakeCheckDb();
		List<MyWorkItem> items = db.queryUnsubmit(String.valueOf(UserID));
		DatabaseManager.getInstance().closeDatabase();
		if (items != null && items.size() > 0) {
			Log.i(tag, "有未提交查验单据");
			for(int i=0;i < items.size();i++){
				// Only items flagged as saved are queued; unsaved ones fall to the
				// incomplete-record path.
				if(items.get(i).isIsSave()){
					Log.i(tag, "myitems有未提交查验单据");
					Log.i(tag, "billID="+items.get(i).getBillID());
					myitems.add(items.get(i));
				}
				
			}			
			if(myitems != null && myitems.size() > 0){
				// Batch mode shows only one success alert, for the last item, instead of one per
				// item.
				isBatch = true;
				submit();
			}else{
				if(hasUncomplete()){
					handler.sendEmptyMessage(7);
				}else{
					alert("没有可提交的单据");
					btn_save.setEnabled(true);
					btn_save.setClickable(true);
				}
			}		
		} else {
			if(hasUncomplete()){
				handler.sendEmptyMessage(7);
			}else{
				alert("没有可提交的单据");
				btn_save.setEnabled(true);
				btn_save.setClickable(true);
			}
			
		}
	}
	
	/**
	 * 弹出对话框
	 */
	protected void dialog() {
		CommonDialog dialog = new CommonDialog(cxt, "数据已下载过是否重新下载", "取消",
				"确定") {

			@Override
			public void onBtnRightClick() {
				dismiss();
				download();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		};
		dialog.show();
	}
	private void showHasUnsubmitTip(){
		// The left button submits the local data first; the right button downloads anyway and
		// overwrites it.
		CommonDialog dialog = new CommonDialog(cxt, "您有未提交的本地数据,直接下载本地数据将被覆盖,是否提交", "提交",
				"立即下载") {

			@Override
			public void onBtnRightClick() {
				dismiss();
				if (!CommonHelper.isConnectNet(cxt)) {
					
					alert("没有连接到网络,请检查网络设置");
				} else {
					download();
				}
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
				getUnsubmit();
			}
		};
		dialog.show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getOrder()){
		case 0:
			// Submits the current myWorkItem only when it is marked saved.
			if(myWorkItem.isIsSave()){
				submit();
			}else{
				alert("请先将单据补充完整");
			}			
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Request codes for the two worker-selection stages: before approval and after approval.
	 */
	private static final int SELECTEMPLOYEE = 3;
	private MyWorkItem myWorkItem;
	private int checktype;
	private UndertakeCheck undertakeCheck;
	private List<ParentItem> parentItems;
	private int mMsgID;
	private boolean mIsAgree;
	private String msg;
	private String mUserList = "";
	private String htReturn = "";
	private int mBillID;
	private boolean isBatch = false;
	private static final int AFTERSELECTEMPLOYEE = 4;

	/**
	 * Loads the head item's check record and check items from the database, then takes the agree
	 * path or the direct-approval path.
	 */
	private void submit() {
		if(myitems != null && myitems.size() > 0){
			myWorkItem = myitems.get(0);
		}
		// Cleared so that a previous item's selected users are not sent with this item.
		mUserList = "";
		
		loading(cxt, "正在处理...");
		UndertakeCheckDb db = new UndertakeCheckDb();
		//查询出查验内容
		undertakeCheck = db.queryUndertakeCheck(String.valueOf(UserID), 
				String.valueOf(myWorkItem.getMsgID()), myWorkItem.getBillID());
		// 1 marks a recheck and 0 marks a first check.
		checktype = undertakeCheck.isIsReCheck() ? 1 : 0; 
		
		parentItems = db.queryUnderItems(dbname, String.valueOf(UserID), String.valueOf(myWorkItem.getMsgID()), 
				undertakeCheck.getCheckItems());
		
		mMsgID = myWorkItem.getMsgID();
		mIsAgree = undertakeCheck.isIsAgree();
		msg = undertakeCheck.getOpinion();
		Log.i("msgid", String.valueOf(mMsgID));
		// Agreeing may require choosing next handlers first; disagreeing goes straight to
		// approval.
		if(mIsAgree){
			IsSelectedUser();
		}else{
			Approval();
		}


	}

	private void IsSelectedUser() {
		WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}

	/**
	 * The async result is JSON: when IsSelected is true, message 11 opens selection with UserList
	 * as the key; otherwise message 12 approves directly.
	 */
	private void WorkFlowBeforeSelectedUser(final int flag) {

		WorkFlowSelectedUserAsync workFlowSelectedUserAsync = new WorkFlowSelectedUserAsync(
				cxt, mMsgID, 2273018);
		workFlowSelectedUserAsync.OkListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object source, Object eventArgs) {

						if (eventArgs != null) {
							String result = eventArgs.toString();
							Log.i("wj", result);

							if (!TextUtils.isEmpty(result)) {

								try {
									JSONObject object = new JSONObject(result);
									boolean isSelected = object
											.getBoolean("IsSelected");
									if (isSelected) {
										Message message = handler
												.obtainMessage();
										message.what = 11;
										message.arg1 = flag;
										message.obj = object
												.getString("UserList");
										handler.sendMessage(message);
									} else {
										handler.sendEmptyMessage(12);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					}
				});

		workFlowSelectedUserAsync.FailedListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object source, Object eventArgs) {
						
						Message message = handler.obtainMessage();
						message.what = 13;
						message.obj = eventArgs;
						handler.sendMessage(message);

					}
				});
		workFlowSelectedUserAsync.execute();
	}
	
	/**
	 * Flattens all check items into XML for the current record and sends it, together with the
	 * opinion and any selected users, to the approval task.
	 */
	private void Approval() {
		
		List<UndertakeCheckItem> items = getCheckItemList();
		String str = UndertakeCheckUtil.createLocalUndertakeCheckListXml(undertakeCheck, items);
		Log.i("xml",str);
		
		loading(cxt, "正在处理...");
		
		AsyhncApprove asyhncApprove = new AsyhncApprove(cxt, mMsgID, msg,
				str, mUserList, 3, 1);
		asyhncApprove.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object eventArgs) {

				IsAfterSelectedUser(eventArgs.toString());

			}
		});
		asyhncApprove.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object eventArgs) {
				if(eventArgs != null){
					Message message = handler.obtainMessage();
					message.what = 13;
					message.obj = eventArgs;
					handler.sendMessage(message);
				}
				

			}
		});
		// The agree flag given to execute decides whether the approval is sent as agree or
		// disagree.
		asyhncApprove.execute(mIsAgree);
	}

	/**
	 * Collects the child items of every parent group into one list; parents without children are
	 * skipped, and a null or empty parentItems gives an empty list.
	 */
	private List<UndertakeCheckItem> getCheckItemList() {
		List<UndertakeCheckItem> items = new ArrayList<UndertakeCheckItem>();
		if(parentItems != null && parentItems.size() > 0){
			for(ParentItem parentItem : parentItems){
				UndertakeCheckItems checkItems = parentItem.getUndertakeCheckItems();
				if(checkItems != null){
					items.addAll(checkItems.getUndertakeCheckItems());
				}
			}
		}
		return items;
	}

	/**
	 * Reads IsSelected, id and Return from the approval result; id and Return are kept for the
	 * after-selection stage.
	 */
	private void IsAfterSelectedUser(Object eventArgs) {

		if (eventArgs == null) {
			return;
		}

		try {
			JSONObject object = new JSONObject(eventArgs.toString());
			boolean isSelected = object.getBoolean("IsSelected");
			mBillID = Integer.parseInt(object.getString("id"));
			htReturn = object.getString("Return");
			if (isSelected) {

				AfterSelectedUser();

			} else {
				UndertakeCheckDb db = new UndertakeCheckDb();
				db.updateSaveStatus(mMsgID, UserID);
				DatabaseManager.getInstance().closeDatabase();
				hideLoadingBar();
				// In batch mode the alert and message 7 fire only while the last item is still
				// queued; for example, with three items only the third shows "处理成功".
				if(isBatch){
					if(myitems != null && myitems.size() ==1){
						alert("处理成功");
						handler.sendEmptyMessage(7);
					}
				}else{
					alert("处理成功");
					handler.sendEmptyMessage(7);
				}
				
				// The head is removed and the next item submitted, which chains the queue without
				// going back through the dialog.
				if(myitems != null && myitems.size() > 0){
					myitems.remove(0);
				}
				if(myitems != null && myitems.size() > 0){
					submit();
				}
                
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void AfterSelectedUser() {
		getSelectedUserList();
	}

	/**
	 * Fetches candidate users for the next workflow step from htReturn and opens the worker
	 * selector with request code AFTERSELECTEMPLOYEE.
	 */
	private void getSelectedUserList() {

		GetWorkFlowAfterSelectedUserListAsync getWorkFlowAfterSelectedUserListAsync = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		getWorkFlowAfterSelectedUserListAsync.OkListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object source, Object eventArgs) {

						String str = "";
						if (eventArgs != null) {
							// Semicolons become commas, so "3;7;9" is passed on as "3,7,9".
							str = eventArgs.toString().replace(';', ',');

						}
						Intent intent = new Intent(cxt,
								WorkerSelectActivity.class);
						intent.putExtra("param", "more");
						if (!TextUtils.isEmpty(str)) {
							intent.putExtra("key", str);
							// The aftersubmit flag is set only when a candidate list exists.
							intent.putExtra("aftersubmit", true);
						}
						
						intent.putExtra("title", "选择职员");
						startActivityForResult(intent, AFTERSELECTEMPLOYEE);

					}
				});

		getWorkFlowAfterSelectedUserListAsync.FailedListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object source, Object eventArgs) {

						Message message = handler.obtainMessage();
						message.what = 13;
						message.obj = eventArgs;
						handler.sendMessage(message);
					}
				});
		getWorkFlowAfterSelectedUserListAsync.execute();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECTEMPLOYEE) {

			// A null result means nothing was selected, so this item is skipped and the queue
			// moves on.
			if (data == null) {
				alert("没有选择用户");
				if(myitems != null && myitems.size() > 0){
					myitems.remove(0);
				}
				if(myitems != null && myitems.size() > 0){
					submit();
				}else{
					dealUncomplete();
					hideLoadingBar();
				}			
				return;
			}

			String uid = data.getStringExtra("id");
			if (!TextUtils.isEmpty(uid))
				mUserList = uid.replace(';', ',');
			loading(cxt, "正在处理...");
			Approval();

		} else if(requestCode == AFTERSELECTEMPLOYEE){
			// Without a result, dealSelectedUser still runs, using whatever mUserList already
			// holds.
			if(data != null){
				String uid = data.getStringExtra("id");
				if (!TextUtils.isEmpty(uid))
					mUserList = uid.replace(';', ',');
			}
			
			dealSelectedUser(mBillID);
		}
	}

	/**
	 * Sends the chosen users for the bill created by approval, passing along the htReturn context.
	 */
	private void dealSelectedUser(int billID) {

		WorkFlowAfterSelectedUserAsync workFlowAfterSelectedUserAsync = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, 2273018, billID, mUserList,
				htReturn);
		workFlowAfterSelectedUserAsync.OkListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object source, Object eventArgs) {
						// On success the record's save status is updated and the queue advances in
						// the same way as when approval needed no selection.
						UndertakeCheckDb db = new UndertakeCheckDb();
						db.updateSaveStatus(mMsgID, UserID);
						DatabaseManager.getInstance().closeDatabase();
						hideLoadingBar();
						if(isBatch){
							if(myitems != null && myitems.size() ==1){
								alert("处理成功");
								handler.sendEmptyMessage(7);
							}
						}else{
							alert("处理成功");
							handler.sendEmptyMessage(7);
						}
						
						if(myitems != null && myitems.size() > 0){
							myitems.remove(0);
						}
						if(myitems != null && myitems.size() > 0){
							submit();
						}

					}
				});

		workFlowAfterSelectedUserAsync.FailedListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object source, Object eventArgs) {

						Message message = handler.obtainMessage();
						message.what = 13;
						message.obj = eventArgs;
						handler.sendMessage(message);
					}
				});

		workFlowAfterSelectedUserAsync.execute();
	}

}
