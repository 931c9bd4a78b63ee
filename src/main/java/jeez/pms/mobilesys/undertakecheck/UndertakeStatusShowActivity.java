/*
 * Loads the undertake-check records for one bill from the GetCJCheckRecordBills SOAP service and
 * shows them as a grouped list. A worker thread fetches one page per request, keyed by
 * TemporaryID. parseXml appends each page to checkList and, while a page holds a multiple of 20
 * rows, starts the next fetch. After the last page the rows are grouped by building or put into
 * one device group, and message 3 hands the result to the main-thread handler. A refresh_data
 * broadcast or a result code of 2 resets the cursor and the accumulated rows, then fetches again
 * from the start.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.CheckListViewAdapter;
import jeez.pms.bean.CheckPlanBean;
import jeez.pms.bean.CheckPlanData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.UndertakeCheckBean;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DebugUtil;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;

import org.ksoap2.serialization.SoapObject;

//承接查验设备状态显示界面 ：按照 楼栋 ，或者 按照 设备 编号来分组

public class UndertakeStatusShowActivity extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * Listens for the refresh_data action; it is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private MyBroadcastReceiver mMyBroadCast;
	
	private static final String tag = UndertakeStatusShowActivity.class.getSimpleName();
	
	private ListView mListView;
	
	private TextView titlestring;
	private int BillID;
	
	private Context cxt;
	
	private CheckPlanData checkData;
	/**
	 * Paging cursor sent as TemporaryID: 0 asks for the first page, and after that it holds the
	 * TemporaryID of the last row read.
	 */
	private int TemporaryID = 0;  // 结束的编号 
	
	/**
	 * Rows from every page read since the last reset; it is cleared before each reload so pages
	 * are not appended twice.
	 */
	private List<CheckPlanBean> checkList = new ArrayList<CheckPlanBean>();
	
	private List<UndertakeCheckBean> listViewList = new ArrayList<UndertakeCheckBean>();
	
	private ImageButton bt_back;
	
	
	/**
	 * DeviceID of the first row of the latest page read; it stays -1 until a page with rows
	 * arrives, and it picks the grouping used for display.
	 */
	private int firstDeviceID = -1;
	//0: 代表的是房屋的相关设备详情 , 有多少个房屋
	//大于0: 代表的是 设备的相关的数据
	
	private int CheckTypeID;
	
	private View layTips;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_undertack_check_status_show);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		
		Intent intent = getIntent();
		// Both extras default to -1 when absent; BillID is sent with every request, and
		// CheckTypeID is only passed on to the adapter.
		BillID = intent.getIntExtra("BillID", -1);
		CheckTypeID = intent.getIntExtra("CheckTypeID", -1);
		
		Log.i(tag,  "BillID=" + BillID + ",CheckTypeID=" + CheckTypeID ) ;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_data");
		mMyBroadCast = new MyBroadcastReceiver();
		registerReceiver(mMyBroadCast, filter);
		
		initview() ;
		//用于直接显示出加载文本 。加载 ……
		loadingText(cxt) ;
		// The fetch runs on a worker thread, so the loading text stays up until the handler
		// receives a message.
		getServerData() ;
	
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if("refresh_data".equals(intent.getAction())) {
					// Resetting the cursor and the list together makes the reload start from the
					// first page instead of appending to old rows.
					TemporaryID = 0;
					checkList.clear();
					getServerData();
				}
			}
		}
	}
	
	private void getServerData() {
		
		// The network call and the parsing run off the main thread; results reach the UI only
		// through handler messages.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				SoapObject so = null;
				
				HashMap<String, Object> param = CommonUtils.getParamCommonHashMap(cxt);
				param.put("BillID", BillID) ;
				param.put("TemporaryID", TemporaryID) ;
				Log.i(tag,  "TemporaryID=" + TemporaryID ) ;
				
				Log.i(tag, "param=" + param.toString());
				try {
					so = ServiceHelper.Invoke("GetCJCheckRecordBills", param, cxt);
				} catch(Exception e) {
					e.printStackTrace();
					// On failure so stays null, so nothing below runs after the error message.
					handler.sendEmptyMessage(1);
				}
				if(so != null)
				{
					
					String xml = so.getProperty(0).toString();
					
					DebugUtil.show(tag + "-so-xml", xml);
					String proInfo = "";
					if (TextUtils.isEmpty(xml)) {
						// An empty reply returns here without sending any message.
						return;
					} else 
					{
						try {
							ResponseResult result = XmlHelper.deResponseResultSerialize(xml);
							if(result != null) {
								proInfo = result.toString();
								if (null == proInfo) {
									//处理异常,重新构造数据并显示到界面上
									reconstructData();
									return;
								}
								DebugUtil.show(tag + "-xml-str", proInfo);
								parseXml(proInfo);
								
							}else {
								//处理异常,重新构造数据并显示到界面上
								if(firstDeviceID == 0) {
									reconstructHouseData();
								} else if(firstDeviceID > 0) {
									reconstructDeviceData() ;
								}
								return;
							}
						
						} catch(Exception e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}
					}
				
				}
			}
		}).start();	
	}
	
	
	
	/** Shows the pages read so far; with no page read yet (firstDeviceID -1) message 2 says 没有数据. */
	private void reconstructData() {
		if(firstDeviceID == 0) {
			reconstructHouseData();
		} else if(firstDeviceID > 0) {
			reconstructDeviceData() ;
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	private void parseXml(String proInfo) {
		if (!TextUtils.isEmpty(proInfo)) {
			try {
					
				CheckPlanData data = XmlHelper.deSerializeCheckPlanData(proInfo);
				if(data != null) {
					
						
						List<CheckPlanBean> checkBeanlist = data.getContent().getItemList();
			
						// An empty page ends paging; rows gathered from earlier pages are still
						// shown through reconstructData.
						if(checkBeanlist == null || checkBeanlist.size() == 0) {
							reconstructData();
							
						
						} else{
							checkList.addAll(checkBeanlist);
							// The last row's TemporaryID becomes the cursor for the next request,
							// and the first row's DeviceID replaces firstDeviceID on every page.
							TemporaryID = checkBeanlist.get(checkBeanlist.size() - 1).getTemporaryID() ;
							firstDeviceID = checkBeanlist.get(0).getDeviceID();
							
							Log.d(tag,  "@@TemporaryID = " + TemporaryID ) ;
							
							// A page of 20 rows, or any multiple of 20, may have more behind it,
							// so another fetch starts on a new thread; a shorter page is the last.
							// For example, pages of 20, 20 and 7 rows trigger two more fetches,
							// and then 47 rows are grouped. With exactly 20 rows in total, the
							// next page comes back empty and reconstructData shows them.
							if((checkBeanlist.size() % 20) == 0) {
								
								//设置数据，然后接着加载下一页数据
								getServerData();
						
							}  else {
								if(firstDeviceID == 0) {
									
									reconstructHouseData();
								} else if(firstDeviceID > 0) {
									reconstructDeviceData() ;
								}
							}
						}
					
				}
			} catch(Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			
		}
	}
	
	
	/**
	 * Groups consecutive rows that share a building name, in server order, so a name that returns
	 * after another starts a new group. For example, names A, A, B, A give groups A(2), B(1),
	 * A(1).
	 */
	private void reconstructHouseData() {
		
		if(checkList != null && checkList.size() > 0) {
			String titleStr = checkList.get(0).getBuildName() ;
			// The first group is created empty and is filled by the first row, because titleStr
			// starts as that row's name.
			UndertakeCheckBean under = new UndertakeCheckBean();
			// A fresh list is built on each call, so a reload replaces the shown groups rather
			// than adding to them.
			listViewList = new ArrayList<UndertakeCheckBean>();
			listViewList.add(under);
			CheckPlanBean checkPlan;
			for (int i=0;i < checkList.size();i++) {
				checkPlan = checkList.get(i);
				String buildName = checkPlan.getBuildName();
				
				
				if (buildName.equals(titleStr)) {
					UndertakeCheckBean group  = listViewList.get(listViewList.size() - 1) ;
					List<CheckPlanBean> tempList = group.getPlanBeanList();
					tempList.add(checkPlan);
					group.setTitle(titleStr);
					group.setPlanBeanList(tempList);
				} else {
					titleStr = buildName;
					UndertakeCheckBean group = new UndertakeCheckBean();
					List<CheckPlanBean> tempList = group.getPlanBeanList();
					tempList.add(checkPlan);
					group.setTitle(titleStr);
					group.setPlanBeanList(tempList);
					listViewList.add(group);
				}
			} 
			
			// Message 3 is handled on the main thread, which builds the adapter from listViewList.
			Message msg = handler.obtainMessage();
			msg.what = 3 ;
			handler.sendMessage(msg);

		} else {
			handler.sendEmptyMessage(2);
		}
		
	} 
	

	
	/**
	 * Puts every row into a single group with the fixed title 设备查验; the title is set on each pass,
	 * but it is the same every time.
	 */
	private void reconstructDeviceData() {
		
		if(checkList != null && checkList.size() > 0) {
			UndertakeCheckBean under = new UndertakeCheckBean();
			listViewList = new ArrayList<UndertakeCheckBean>();
			listViewList.add(under);
			List<CheckPlanBean> undertakeBean ;
			for (int i=0;i < checkList.size();i++) {
				undertakeBean = under.getPlanBeanList();
				undertakeBean.add(checkList.get(i));
				
				//这个数值是放死的
				under.setTitle("设备查验");
				
				under.setPlanBeanList(undertakeBean);
			} 
			
			Message msg = handler.obtainMessage();
			msg.what = 3 ;
			handler.sendMessage(msg);

		} else {
			handler.sendEmptyMessage(2);
		}
		
	} 
	
	
	
	private void initview() {
		mListView = $(ListView.class, R.id.undertake_check_listview);
		
		bt_back = (ImageButton) this.findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(this);
		
		titlestring = (TextView) this.findViewById(R.id.titlestring);
		titlestring.setText("承接查验");
		
		layTips = findViewById(R.id.layTips);
		
		
	}
	
    /**
     * The handler is created while the activity is constructed, so handleMessage runs on that
     * thread. Every message first hides the loading text and the loading bar, including case 8,
     * which then shows the 请稍候... loading again.
     */
    private 	Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideLoadingText();
				hideLoadingBar();
				switch(msg.what){
				case 8:
					//显示 加载 不同的 文本
					loading(cxt, "请稍候...");
					break ;
				case 1:
					ToastUtil.toastShort(cxt, "出错了!");
					break;
				case 2:
					ToastUtil.toastShort(cxt, "没有数据");
					break;
				case 3:
					
					layTips.setVisibility(View.VISIBLE);
					CheckListViewAdapter adapter = new CheckListViewAdapter(cxt,
								listViewList, CheckTypeID, handler);
					mListView.setAdapter(adapter);
					break;
				case 4:
					Intent intent = (Intent) msg.obj;
					startActivityForResult(intent, 1);
					break;
				case 5:
					Intent intent2 = (Intent) msg.obj;
					startActivity(intent2);
					break;
				case 6:
					Intent intent3 = (Intent) msg.obj;
					startActivityForResult(intent3, 2);
					break;
				case 7:
					Intent intent4 = (Intent) msg.obj;
					startActivityForResult(intent4, 3);;
					break;
				default:
					break;
				}
				
			}
    };
		

	
	@Override
	public void onClick(View view) {
		switch(view.getId()) { 
		case R.id.bt_back:
			finish();
			break;
		
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any started screen that returns 2 triggers a full
		// reload from the first page.
		if(resultCode == 2){ 
				//添加之前先清空列表
				//刷新列表
				loading(cxt, "请稍候...");
				TemporaryID = 0;
				checkList.clear();
				getServerData();
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mMyBroadCast);
	}
	
	
}
