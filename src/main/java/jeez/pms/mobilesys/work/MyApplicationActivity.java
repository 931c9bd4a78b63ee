/*
 * A list screen shows the user's own application documents, fetched page by page from the server,
 * and opens a detail screen for whichever row is tapped. Server results reach the handler as
 * messages. The handler re-enables the list, stops the pull animation and rebinds the adapter.
 * Requests are keyed by the last loaded record ID, which refresh resets to 0. Opened with no
 * EntityID, the screen reloads on the "myapprove" broadcast. Opened with an EntityID, it loads
 * once through the UNDEAL_FLAG message.
 */
package jeez.pms.mobilesys.work;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.MyWorkAdapter;
import jeez.pms.asynctask.GetWorkDataListAsync;
import jeez.pms.bean.Email;
import jeez.pms.bean.LicenseBorrow;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CheckExamineActivity;
import jeez.pms.mobilesys.CheckWorkActivity;
import jeez.pms.mobilesys.ComplainActivity;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DeviceMaintainActivity;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.LegacyProject.LegacyProjectActivity;
import jeez.pms.mobilesys.MeetingRoomActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.VehicleRequestActivity;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.bookborrow.BookBorrowActivity;
import jeez.pms.mobilesys.businessmanage.CustomerTraceListActivity;
import jeez.pms.mobilesys.calendar.NewCalendarActivity;
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.emails.EmailDetailsActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseBorrowActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseReturnActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.outwork.StartOutWorkActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.planmanage.AddPlanCompletionActivity;
import jeez.pms.mobilesys.tiaoban.NewTiaoBanActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;
import jeez.pms.mobilesys.worklog.WorkLogActivity;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * Serves as the XListView pull-to-refresh and load-more listener; both callbacks only post
 * what-codes 4 and 5 to the handler.
 */
public class MyApplicationActivity extends BaseActivity
		implements XListView.IXListViewListener {
	private LinearLayout ll_title;
	private TextView tv_title;
	private ImageButton bt_back;
	private Button bt_tlist;
	private XListView listview;
	private Context cxt;
	private MyBroadCast mMyBroadCast;
	/**
	 * Used only in the selection arithmetic after a load; the request itself does not pass a page
	 * size.
	 */
	private final int PAGESIZE = 10;
	private final int REQUEST_CODE = 1;
	
	/**
	 * Cursor sent to the server. It is set from the last item's getLastID after each successful
	 * load and reset to 0 on refresh.
	 */
	private int mLastID = 0; // 最后一条单据 ID值
	/**
	 * Number of load-more pages since the last refresh; it is reset to 0 when the refresh result
	 * clears the list.
	 */
	private int mStartIndex = 0;
	public static final int UNDEAL_FLAG = 1;
	private TextView mLoading;
	private boolean isFirstLoading = true;
	/**
	 * Accumulates every page since the last refresh; the adapter is rebuilt over this list on each
	 * success.
	 */
	private List<WorkItemInfo> GolabEntityList = new ArrayList<WorkItemInfo>();
	private MyWorkAdapter adapter;
	/**
	 * Decides whether a finished request stops the load-more footer or the refresh header.
	 */
	private boolean isUp = false;
	/**
	 * Tells the success listener to clear the accumulated list before appending, so a refresh
	 * replaces rather than extends.
	 */
	private boolean isRefresh;
	/**
	 * Zero means the general list; non-zero is passed to the server task and switches onCreate and
	 * onDestroy to the non-broadcast path.
	 */
	private int mEntityID = 0;
	private String title,content;
	private int suspended;
	/**
	 * Message codes: 4 starts a refresh, 5 loads the next page, 6 reports a failure, 0 shows
	 * loaded data, 1 builds the loading view and refreshes. Any other code falls into the branch
	 * that only resets the list state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The list is disabled while a request runs so taps cannot hit rows that are about to
			// be replaced; codes 6 and 0 re-enable it.
			if(msg.what==4){
				isUp = false;
				mLastID = 0;
				isRefresh = true;
				listview.setEnabled(false);
				getServerData();
			}else if(msg.what == 5){
				isUp = true;
				mStartIndex++;
				listview.setEnabled(false);
				getServerData();
			}else if(msg.what == 6){
				if(msg.obj!=null){
					Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				hideLoadingText();
				listview.setEnabled(true);
				if(isUp){
					listview.stopLoadMore();
				}else{
					listview.stopRefresh();
				}
			}else{
				// Shared by codes 0 and 1: the list is unlocked and the matching pull animation
				// stopped before the code-specific work.
				hideLoadingText();
				listview.setEnabled(true);
				if(isUp){
					listview.stopLoadMore();
				}else{
					listview.stopRefresh();
				}
				if (msg.what == 0) {
					try {
						if(mEntityID == 0){
							hideLoadingText();
						}else{
							mLoading.setVisibility(View.GONE);
						}
						int count = 0;
						// A new adapter is created on each success instead of notifying the old
						// one, which is why the scroll position is restored below.
						if (GolabEntityList != null && GolabEntityList.size() > 0) {

							adapter = new MyWorkAdapter(cxt, 0,
									GolabEntityList);
							listview.setAdapter(adapter);
							count = GolabEntityList.size();
						}

						// The "no data" text reuses the overlay view, creating and adding it only
						// if it does not exist yet.
						if (count == 0) {
							if (mLoading == null) {
								mLoading = new TextView(cxt);
								ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT,
										ViewGroup.LayoutParams.FILL_PARENT);
								mLoading.setTextSize(16);
								mLoading.setGravity(Gravity.CENTER);
								addContentView(mLoading, params);
							}
							mLoading.setVisibility(View.VISIBLE);
							mLoading.setText("没有找到数据！");
						} else {

							// arg1 is the size of the page just received. Example: with
							// mStartIndex 1, count 20 and arg1 10, this is a load-more, so row
							// 1*10+1 = 11 is selected, the first new row.
							if (msg.arg1 < count) {
								// 往下看时定位第一条新加载的数据
								listview.setSelection(mStartIndex
										* PAGESIZE + 1);
							} else {
								// 下拉刷新时，定位到之前选中行
								if (!isFirstLoading) {
									// Reached when the page is the whole list, as after a refresh.
									// With count 10 this selects row 10-10+1 = 1.
									listview.setSelection(count - PAGESIZE + 1);
								}
							}
						}
					} catch (Exception ex) {

					}
				} else if (msg.what == 1) {

					// A full-screen loading text is added on top of the layout before the first
					// request for a specific entity.
					mLoading = new TextView(cxt);
					mLoading.setText("正在努力的加载中...");
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					mLoading.setTextSize(16);
					mLoading.setGravity(Gravity.CENTER);
					addContentView(mLoading, params);
					refresh();
				}
			}


		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myapplication);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		// EntityID and Title come from the caller; a missing intent leaves EntityID at 0 and the
		// title empty.
		Intent intent = getIntent();
		if(intent!=null){
			mEntityID = intent.getIntExtra("EntityID", 0);
			title = intent.getStringExtra("Title");
		}
		initview();
		setlistener();
		// Only the general list registers the receiver; onDestroy unregisters under the same
		// condition, so the two must stay in step.
		if(mEntityID == 0){
			loadingText(cxt);
			IntentFilter filter = new IntentFilter();
			filter.addAction("myapprove");
			mMyBroadCast = new MyBroadCast();
			registerReceiver(mMyBroadCast, filter);
		}else{
			// Posting from a thread puts the loading setup on the handler queue, after onCreate
			// returns.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(UNDEAL_FLAG);
				}
			}).start();
		}
	}

	/**
	 * The title bar is made visible only when a Title extra was supplied; back simply finishes the
	 * activity.
	 */
	private void initview() {
		listview = (XListView) findViewById(R.id.country_lvcountry);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(MyApplicationActivity.this);
		ll_title  = (LinearLayout) findViewById(R.id.layoutl);
		tv_title = (TextView) findViewById(R.id.titlestring);
		bt_tlist = (Button) findViewById(R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		// Without a title the layout's own visibility for the title bar is kept.
		if(!TextUtils.isEmpty(title)){
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
	
	/**
	 * Builds a fresh task per request with the current cursor and entity ID. Results come back
	 * through the two listeners, and exceptions here are swallowed.
	 */
	private void getServerData(){
		try {
			Log.i("wj", "获取申请");
			GetWorkDataListAsync mTask = new GetWorkDataListAsync(cxt, mLastID, 2,mEntityID);
			mTask.OklistenerSource.addListener(OkListenerSource);
			mTask.failListenerSource.addListener(failListenerSource);
			mTask.execute();
		} catch (Exception e) {
			
		}
	}
	
	private void setlistener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows without a tag, such as header or footer views, are ignored.
				Object item = view.getTag();
				if (item == null)
					return;
				WorkItemInfo info = (WorkItemInfo) item;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				if(info !=null){
					content = info.getContent();
					suspended = info.getSuspended();
				}
				// Rows are routed by entity ID. The listed cases fill the bundle and start the
				// activity at the end; the default path launches its own activity and returns.
				switch(info.getEntityID()){
				// Case -4 has no break. It adds box = "1" and then runs the -5 email handling, so
				// both open the email detail screen.
				case -4:
					bundle.putString("box", "1");
				case -5:
					Email email = (Email) info.getEntity();
					email.setImportanceName(email.getImportanceName());
					bundle.putSerializable("email", email);
					intent.setClass(cxt,EmailDetailsActivity.class);
					break;
				// A LicenseBorrow whose isIsReturn is true opens LicenseBorrowActivity with plain
				// extras; otherwise the entity is passed serialized to LicenseReturnActivity.
				case 2272284:// 证照借用审批
					LicenseBorrow license = (LicenseBorrow) info.getEntity();
					if(license.isIsReturn()){
						// 证照返还
						intent.putExtra("MsgID", license.getMsgID());
						intent.putExtra("KID", license.getID());
						intent.putExtra("SourceID", license.getSourceID());
						intent.putExtra("Type", 3);
						intent.setClass(cxt, LicenseBorrowActivity.class);
						break;
					}					
					bundle.putSerializable("LicenseBorrow",(Serializable) info.getEntity());
					intent.setClass(cxt, LicenseReturnActivity.class);		
					break;
				case 2271098:// 日程				
					bundle.putSerializable("Calendar",(Serializable) info.getEntity());
					bundle.putSerializable("joins", info.getJoins());
					bundle.putBoolean("FromMyApprove", true);
					intent.setClass(cxt, NewCalendarActivity.class);
					break;
				case 2271154:
					bundle.putSerializable("OutWork", (Serializable) info.getEntity());
					intent.setClass(cxt, StartOutWorkActivity.class);
					break;
				// The extend data, if present, names the target screen; otherwise the generic flow
				// screen is opened by message ID.
				default:// 待办事项
					Undeal undeal = (Undeal) info.getEntity();
					String str = "";
					if(undeal!=null)
					 str = undeal.getExtendData();
					if(!TextUtils.isEmpty(str)){
						// 扩展数据为实体ID和单据ID，以逗号分隔
						String[] split = str.split(",");
						// Example: extend data "506,12" gives entityId 506 and type 12. A value
						// without a comma or with non-numeric parts would throw here.
						int entityId = Integer.parseInt(split[0]);
						int type = Integer.parseInt(split[1]);
						GotoNewBill(undeal.getMsgID(),entityId, type,undeal.getSourceID());
						return;
					}
					// A null Undeal with no extend data opens nothing.
					if(undeal!=null)
						gotoDefaultBill(undeal.getMsgID());
					return;
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE);
		
			}
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object tag = view.getTag();
				if (null != tag) {
					int position1[] = new int[2];
					view.getLocationOnScreen(position1);
					WorkItemInfo info = (WorkItemInfo) tag;		
					if (info.getSuspended() == 1)
						alert("单据已被挂起，请先取消挂起才可操作");
					else {			
						if (info.getMsgID() > 0)
							CommonHelper.chehuiDialog(cxt, info.getMsgID(),
									3, position1,
									MyApplicationActivity.this);
					}
				}
				return true;
			}
		});	

	}
	
	/**
	 * 按实体ID打开对应单据
	 * 
	 * @param msgID
	 * @param entityId
	 * @param type
	 * @param sourceID
	 */
	private void GotoNewBill(int msgID, int entityId, int type,String sourceID) {
		// Every bill screen gets the same extras: the message ID, the type from the extend data as
		// KID, the source ID, Type 3, and the content of the last tapped row.
		Intent intent = new Intent();
		intent.putExtra("MsgID",msgID);
		intent.putExtra("KID", type);
		intent.putExtra("SourceID", sourceID);
		intent.putExtra("Type", 3);
        intent.putExtra("content", content);
		switch (entityId) {
		case 510:// 投诉
			intent.setClass(cxt, ComplainActivity.class);
			break;
		case 2270950: // 工作日志
			intent.setClass(cxt, WorkLogActivity.class);
			break;
		// Only this case also forwards the tapped row's suspended flag.
		case 506:
			// 派工单
			intent.putExtra("Suspended", suspended);			
			intent.setClass(cxt, DispatchInfoActivity.class);
			break;
		case 2270077: // 考勤异常
			intent.setClass(cxt, CheckWorkActivity.class);
			break;
		case 2271976:
			intent.setClass(cxt, CheckExamineActivity.class);
			break;
		case 2272285:// 证照借用
			intent.setClass(cxt, LicenseReturnActivity.class);		
			break;
		case 2272249:
			intent.setClass(cxt, SendJournalActivity.class);
			break;
		case 849: // 车辆申请
			intent.setClass(cxt, VehicleRequestActivity.class);
			break;
		case 875:// 图书借用申请
			intent.setClass(cxt, BookBorrowActivity.class);
			break;
		case 2272484:
			intent.setClass(cxt, NewTiaoBanActivity.class);
			break;	
		case 2270785:// 调休
			intent.setClass(cxt, NewTiaoxiuActivity.class);
			break;			
		case 2270362: // 客户信息
			intent.setClass(cxt, CustomerTraceListActivity.class);
			break;
		case 2270783: //加班申请
			intent.setClass(cxt, OvertimeApplyActivity.class);
			break;
		case 2271156:
			intent.setClass(cxt, NewAffixActivity.class);
			break;
		case 874:
			intent.setClass(cxt, MeetingRoomActivity.class);
			break;
		case 2270392:
			intent.setClass(cxt, DeviceMaintainActivity.class);
			break;
		case 2270395:
			intent.setClass(cxt, DeviceActivity.class);
			break;
		case 2271944:
			intent.setClass(cxt, LegacyProjectActivity.class);
			break;
		case 648: 
			intent.setClass(cxt, NewMaterialBillActivity.class);
			break;
		case 2271138:
			intent.setClass(cxt, NewTravelApplyActivity.class);
			break;
		case 2273018:
			intent.setClass(cxt, UndertakeCheckActivity.class);
			break;
		case 2273125:
			intent.setClass(cxt, DecorateInspectActivity.class);
			break;
		case 2271904:
			intent.setClass(cxt, FileTransActivity.class);
			break;
		case 2271154:
			intent.setClass(cxt, StartOutWorkActivity.class);
			break;
		case 2274370:
			intent.setClass(cxt, AddPlanCompletionActivity.class);
			break;
		// Unknown entity IDs fall back to the flow-info screen instead of doing nothing.
		default:
			gotoDefaultBill(msgID);
			return;
		}
		startActivityForResult(intent, REQUEST_CODE);
		
	}
	
	/**
	 * flag 1 and type 3 are fixed for every call from this list.
	 */
	private void gotoDefaultBill(int msgID){
		Intent intent = new Intent(cxt,
				FlowInfoActivity.class);
		intent.putExtra("msgId", msgID);
		intent.putExtra("flag",1); 

		intent.putExtra("type", 3);
		startActivityForResult(intent, REQUEST_CODE);
	}
	


    /**
     * Resets the cursor and marks the next result as a replacement; mStartIndex is reset only when
     * that result arrives.
     */
    public void refresh(){
    	isRefresh = true;
        isFirstLoading = true;
        mLastID = 0;
		getServerData();			
	}
	
	/**
	 * Runs when the task succeeds. It appends the page, posts code 0 with the page size in arg1,
	 * and then advances the cursor. A null result posts nothing.
	 */
	private MyEventListener OkListenerSource = new MyEventListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData == null)
				return;
			// 是下拉刷新 则清空数据
			if (isRefresh) {
				// Clearing here rather than before the request keeps the old rows visible while
				// the refresh is in flight.
				GolabEntityList.clear();
				isRefresh = false;
				mStartIndex = 0;
			}

			List<WorkItemInfo> list = (List<WorkItemInfo>) eventData;
			GolabEntityList.addAll(list);

			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.arg1 = list.size();
			handler.sendMessage(msg);
			// An empty page leaves the cursor unchanged, so the next load-more asks for the same
			// position again.
			if (!list.isEmpty())
				mLastID = list.get(list.size() - 1).getLastID();
		}
	};
	
	/**
	 * Null event data posts nothing; non-null data becomes the failure toast text.
	 */
	private MyEventListener failListenerSource = new MyEventListener() {

		@SuppressWarnings("unused")
		@Override
		public void doEvent(Object sender, Object eventData) {
			if(eventData!=null){
				Message msg = handler.obtainMessage();
				msg.obj = eventData;
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}
	};
	
	@Override
	protected void onResume() {
		// Reloads on return from a detail screen, but only once something has been loaded; the
		// first load comes from onCreate.
		if (GolabEntityList != null && GolabEntityList.size() != 0) {
			onRefresh();
		}
		super.onResume();
	}
    
    @Override
	protected void onDestroy() {
    	// Must mirror the registration condition in onCreate, or unregistering would fail for a
    	// receiver that was never registered.
    	if(mEntityID == 0){
    		unregisterReceiver(mMyBroadCast);
    	}
		super.onDestroy();
	}
	
	/**
	 * Both pull callbacks go through the handler, so all state changes happen on the handler's
	 * thread.
	 */
	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(4);
			}
		}).start();
	}
	
	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(5);
			}
		}).start();
	}
	
	/**
	 * 接收广播，刷新列表
	 * 
	 */
	private class MyBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent arg1) {
			// The loading text is only updated if the overlay view exists; the refresh runs either
			// way.
			if(mLoading!=null){
				SharedPreferences sp = cxt.getSharedPreferences(
						"Config",
						Context.MODE_PRIVATE);
				// When the IsNonetLogin preference is true and there is no connection, the overlay
				// shows "没有网络"; the request is still sent.
				boolean isnonetlogin = sp.getBoolean("IsNonetLogin", false);
				if (isnonetlogin) {
					if (!CommonHelper.isConnectNet(cxt)) {
						mLoading.setText("没有网络");
					}
				} else {
					mLoading.setText("正在努力的加载中...");
				}
			}

			refresh();
		}

	};
}
