/*
 * Shows a paged, pull-to-refresh list of work items fetched by GetWorkDataListAsync, and opens a
 * matching detail or bill screen when a row is tapped. Emails, calendar entries, journals, license
 * borrowing and approval bills each have their own screen. List work runs through MyHandler: pull
 * and load-more gestures post UP_REFRESH or DOWN_REFRESH, which call getServerData. Its success
 * listener appends the batch to GolabEntityList, moves the mLastID cursor and posts GET_SUCESS to
 * redraw and reposition the list. When mEntityID is 0 the first load waits for an "emailreceive"
 * broadcast; otherwise a GET_EMAIL message starts it.
 */
package jeez.pms.mobilesys.emails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.EmailAdapter;
import jeez.pms.asynctask.GetWorkDataListAsync;
import jeez.pms.bean.Email;
import jeez.pms.bean.Journal;
import jeez.pms.bean.LicenseBorrow;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CheckExamineActivity;
import jeez.pms.mobilesys.CheckWorkActivity;
import jeez.pms.mobilesys.ComplainActivity;
import jeez.pms.mobilesys.CrashHandler;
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
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseBorrowActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseReturnActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;
import jeez.pms.mobilesys.vacationapply.VacationApplyActivity;
import jeez.pms.mobilesys.xlistview.XListView;

public class EmailListActivity extends BaseActivity implements XListView.IXListViewListener

{
	private Context cxt;
	private TextView mLoading;
	private XListView listview;
	private MyBroadCast mMyBroadCast;
	private LinearLayout ll_title;
	private TextView tv_title;
	private ImageButton bt_back;
	/**
	 * PAGESIZE is used only to work out scroll positions after a load, not to size the request.
	 */
	private final int PAGESIZE = 10,REQUEST_CODE=1;
	/**
	 * mLastID is the paging cursor sent to the server, 0 meaning start from the top. mStartIndex
	 * counts load-more pages since the last refresh.
	 */
	private int mLastID = 0,mStartIndex=0;
	private boolean isFirstLoading = true;
	/**
	 * Shared backing list: every EmailAdapter built in getServerData wraps this same instance, so
	 * clearing or appending here changes what the list shows.
	 */
	private List<WorkItemInfo> GolabEntityList = new ArrayList<WorkItemInfo>();
	/**
	 * Records whether the pending request came from load-more (true) or pull-to-refresh (false),
	 * so the handler stops the right list indicator.
	 */
	private boolean isUp=false;
	private EmailAdapter adapter;
	/**
	 * When true, the next successful result replaces the list instead of appending to it.
	 */
	private boolean isRefresh;
	//我的代办标识
	public static final int  UNDEAL_FLAG=1;
	private String title;
	/**
	 * Chooses the startup path: 0 waits for the broadcast and registers a receiver, which
	 * onDestroy unregisters under the same test; any other value loads at once.
	 */
	private int mEntityID=0;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.deptpulltorefresh4);
		cxt = EmailListActivity.this;
		isUnderLine  =CommonHelper.getConfigSingleboolKey(cxt, "isUnderLine");
		CrashHandler.getInstance().init(this);
		initview();
		setlistener();
		listview.setVisibility(View.GONE);
		// The receiver is registered only on this path, so onDestroy must keep the same condition
		// or unregisterReceiver throws on an unregistered receiver.
		if (mEntityID==0){
			loadingText(cxt);
			IntentFilter filter =new IntentFilter();
			filter.addAction("emailreceive");
			mMyBroadCast = new MyBroadCast();
			registerReceiver(mMyBroadCast, filter);
		}else{
			// The message is sent from a worker thread, but the handler was created with the
			// activity, so GET_EMAIL is handled on the main thread after onCreate returns.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(MyHandler.GET_EMAIL);
				}
			}).start();
		}
	}

	private void initview()
	{
		listview = (XListView) findViewById(R.id.country_lvcountry);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		ll_title=(LinearLayout) findViewById(R.id.layoutl);
		
		tv_title=(TextView) findViewById(R.id.titlestring);
		bt_back=(ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		
		// The header bar is shown only when a title is set; otherwise it keeps its layout
		// visibility.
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

	private void getServerData()
	{

		Log.i("wj", "获取申请");
		// A new adapter is set on every fetch, over the same GolabEntityList, before the async
		// call fills it.
		adapter = new EmailAdapter(cxt, 0, GolabEntityList);
		listview.setAdapter(adapter);
		GetWorkDataListAsync async;
		// Passes the current cursor: 0 after a refresh, otherwise the last item's LastID from the
		// previous batch.
		async = new GetWorkDataListAsync(cxt, mLastID,
				2, -5);
		async.OklistenerSource.addListener(OkListenerSource);
		async.failListenerSource.addListener(failListenerSource);
		async.execute();
	}

	private void setlistener()
	{
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row's WorkItemInfo is read from the view tag; rows without a tag are
				// ignored.
				Object obj=view.getTag();
				
				if(obj==null)
					return;
				WorkItemInfo temp=(WorkItemInfo) obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				if (temp!=null)
					content=	temp.getContent();
				switch (temp.getEntityID())
				{
					// Falls through on purpose: -4 adds box="1" and then opens the same email
					// detail screen as -5.
					case -4:
						bundle.putString("box", "1");
					case -5://email

						Email email=(Email) temp.getEntity();
						email.setImportanceName(email.getImportanceName());
						bundle.putSerializable("email", email);
						intent.setClass(cxt,EmailDetailsActivity.class);
						break;
					
					case 2271098://我的日程
						bundle.putSerializable("Calendar", (Serializable) temp.getEntity());
						bundle.putBoolean("FromMyApprove", true);
						intent.setClass(cxt,NewCalendarActivity.class);
						break;
					case 2272249://日志
						bundle.putSerializable("Journal", (Journal) temp.getEntity());
						intent.putExtra("FromMyApprove", true);
						intent.setClass(cxt,SendJournalActivity.class);
						break;
					
					case 2272284://借用授权申请邮件消息
						LicenseBorrow licenseBorrow=(LicenseBorrow) temp.getEntity();
						// The borrow/return flag decides the target: with it set the bill is
						// opened by ids as in GotoNewBill; without it the whole bean is passed to
						// the return screen.
						if (licenseBorrow.isIsReturn()){
							intent.putExtra("MsgID", licenseBorrow.getMsgID());
							intent.putExtra("KID", licenseBorrow.getID());
							intent.putExtra("SourceID", licenseBorrow.getSourceID());
							intent.putExtra("Type", 2);
							intent.setClass(cxt,LicenseBorrowActivity.class);
						}else {
							bundle.putSerializable("LicenseBorrow",(LicenseBorrow)  temp.getEntity());
							intent.setClass(cxt,LicenseReturnActivity.class);
						}
						
						break;
					default:
						// Any other entity is read as an Undeal. ExtendData holds "entityId,kId";
						// for example "2270774,35" opens VacationApplyActivity with KID 35. A
						// non-numeric part throws NumberFormatException and a value with no comma
						// throws ArrayIndexOutOfBoundsException.
						Undeal undeal=(Undeal) temp.getEntity();
						String code="";
						if (undeal!=null){
							code=undeal.getExtendData();
						}
						if (!TextUtils.isEmpty(code)){
							String[]codeData=code.split(",");
							int enTityId=Integer.parseInt(codeData[0]);
							int kId=Integer.parseInt(codeData[1]);
							GotoNewBill(undeal.getMsgID(), enTityId,kId,undeal.getSourceID());
						}else if (undeal!=null){
							gotoDefaultBill(undeal.getMsgID());
						}
					
						// Returns early because GotoNewBill and gotoDefaultBill start their own
						// activities, so the bundle built above is not used.
						return;
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, UNDEAL_FLAG);
			}
		});
	
	}

	/**
	 * Maps a bill entity id to its screen and passes MsgID, KID, SourceID, Type 2 and the clicked
	 * item's content. An unknown id falls back to the generic flow screen.
	 */
	private void GotoNewBill(int MsgID,int enTityId,int kId,String sourceId){
		Intent intent = new Intent();
		intent.putExtra("MsgID", MsgID);
		intent.putExtra("KID", kId);
		intent.putExtra("SourceID", sourceId);
		intent.putExtra("Type", 2);
		// content was stored by the click listener just before this call.
		intent.putExtra("content", content);
		switch (enTityId)
		{
			case 2270395://设备领用申请
				intent.setClass(cxt, DeviceActivity.class);
				break;
			case 2271904://行政文件交接申请
				intent.setClass(cxt, FileTransActivity.class);
				break;
			case 2272285:
				intent.setClass(cxt, LicenseReturnActivity.class);
				break;
			case 2271976:
				intent.setClass(cxt, CheckExamineActivity.class);
				break;
			case 510://我的投诉申请
				intent.setClass(cxt, ComplainActivity.class);
				break;
			case 648://物资登记
				intent.setClass(cxt, NewMaterialBillActivity.class);
				break;
			case 2270392://设备维保申请
				intent.setClass(cxt, DeviceMaintainActivity.class);
				break;
		
			case 2270077:
				intent.setClass(cxt, CheckWorkActivity.class);
				break;
			case 2270362://客户跟进申请
				intent.setClass(cxt, CustomerTraceListActivity.class);
				break;
			case 2271156://印章申请
				intent.setClass(cxt, NewAffixActivity.class);
				break;
			case 2273125:
				intent.setClass(cxt, DecorateInspectActivity.class);
				break;
			case 2271138://差旅申请
				intent.setClass(cxt, NewTravelApplyActivity.class);
				break;
			case 2271944:
				intent.setClass(cxt, LegacyProjectActivity.class);
				break;
			case 2270783://加班申请
				intent.setClass(cxt, OvertimeApplyActivity.class);
				break;
			case 2270774://请假申请
				intent.setClass(cxt, VacationApplyActivity.class);
				break;
			case 506://派工单申请
				intent.setClass(cxt, DispatchInfoActivity.class);
				break;
			case 875://书籍借用
				intent.setClass(cxt,BookBorrowActivity.class);
				break;
			case 849:// 车辆申请
				intent.setClass(cxt,VehicleRequestActivity.class);
				break;
			case 874: // 会议室预订单
				intent.setClass(cxt,MeetingRoomActivity.class);
				break;
			case 2270785:// 调休申请
				intent.setClass(cxt, NewTiaoxiuActivity.class);
				break;
			case 2273018:
				intent.setClass(cxt, UndertakeCheckActivity.class);
				break;	
			default:
				gotoDefaultBill(MsgID);
				return;
				
		}
		startActivityForResult(intent, UNDEAL_FLAG);
		
	}
	
	/**
	 * Opens the generic flow view for a message. It is started through getParent(), so this
	 * activity must be hosted inside a parent activity.
	 */
	private void gotoDefaultBill(int MsgID){
		Intent intent = new Intent(cxt,
				FlowInfoActivity.class);
		intent.putExtra("msgId", MsgID);
		intent.putExtra("flag", 1);
		getParent().startActivityForResult(intent, UNDEAL_FLAG);
	}
	
	
	private MyEventListener OkListenerSource = new MyEventListener()
	{
		@Override
		public void doEvent(Object sender, Object eventData)
		{
			// A null result is ignored, so the list keeps its old rows and the pull indicator
			// stays until another message arrives.
			if (eventData != null)
			{
				// On a refresh the old rows and the page counter are cleared before the new batch
				// is added. COLLECT redraws the list while it is empty.
				if (isRefresh)
				{
					GolabEntityList.clear();
					isRefresh=false;
					mStartIndex=0;
					handler.sendEmptyMessage(MyHandler.COLLECT);
				}
				List<WorkItemInfo> temp = (List<WorkItemInfo>) eventData;
				
				GolabEntityList.addAll(temp);
				Message msg = handler.obtainMessage();
				msg.what = MyHandler.GET_SUCESS;
				// arg1 carries the batch size so the handler can tell a first page from an
				// appended page.
				msg.arg1 = temp.size();
				handler.sendMessage(msg);

				// The cursor moves only when the batch has items, so an empty page leaves the next
				// load-more asking from the same point.
				if (!temp.isEmpty())
					mLastID = temp.get(temp.size() - 1).getLastID();
			}

		}
	};

	/**
	 * Forwards the failure payload to the handler, which shows it as a toast; a null payload is
	 * dropped.
	 */
	private MyEventListener failListenerSource = new MyEventListener()
	{
		@Override
		public void doEvent(Object sender, Object eventData)
		{
			if (eventData != null)
			{

				Message msg = handler.obtainMessage();
				msg.obj = eventData;
				msg.what = MyHandler.GET_FAIL;
				handler.sendMessage(msg);
			}
		}
	};

	private MyHandler handler = new MyHandler();

	private class MyHandler extends Handler
	{
		public static final int GET_SUCESS = 0;
		public static final int GET_FAIL = 6;
		public static final int GET_EMAIL = 1;
		public static final int COLLECT = 2;
		public static final int UP_REFRESH =3;
		public static final int DOWN_REFRESH =4;

		@Override
		public void handleMessage(Message msg)
		{
			// Every message, including the ones that start a fetch, first clears the loading text,
			// re-enables the list and stops the active pull indicator.
			hideLoadingText();
			listview.setEnabled(true);
			listview.setVisibility(View.VISIBLE);
			if (isUp)
				listview.stopLoadMore();
			else
				listview.stopRefresh();
			int flag = msg.what;
			if (flag == GET_SUCESS)
			{
				if (mEntityID==0)
					hideLoadingText();
				else
					mLoading.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				int size = GolabEntityList.size();
				if (size == 0)
				{
					
					// The no-data label is created once and reused; later empty results only show
					// it again.
					if (mLoading == null)
					{
						
						mLoading = new TextView(cxt);

						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

						mLoading.setTextSize(16);
						mLoading.setGravity(Gravity.CENTER);
						addContentView(mLoading, params);
					}
					mLoading.setVisibility(View.VISIBLE);
					mLoading.setText("没有找到数据！");
				}
				else if (msg.arg1 < size)// 初始加载,刷新加载
				{
					listview.setSelection(mStartIndex*PAGESIZE+1);
				}
				else// 加载更多
				{
					// Reached when the batch is the whole list, as after a refresh. refresh sets
					// isFirstLoading to true, so no scroll is done then.
					if (!isFirstLoading)
						listview.setSelection(size - PAGESIZE + 1);
				}

			}
			else if (flag == MyHandler.GET_EMAIL)
			{
				// Builds the loading label for the non-zero mEntityID path, then starts the first
				// load.
				mLoading = new TextView(cxt);
				mLoading.setText("正在努力的加载中...");
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				mLoading.setTextSize(16);
				mLoading.setGravity(Gravity.CENTER);
				addContentView(mLoading, params);
				refresh();
			}
			else if (flag == MyHandler.COLLECT)
			{
				adapter.notifyDataSetChanged();
			
			}
			else if (flag==MyHandler.UP_REFRESH){
				// Pull-to-refresh: resets the cursor and marks the result as a replacement; the
				// list stays disabled until the reply arrives.
				isUp=false;
				mLastID = 0;
				isRefresh = true;
				listview.setEnabled(false);
				getServerData();
			}
			else if (flag==MyHandler.DOWN_REFRESH){
				// Load-more keeps the current cursor and counts one more page for the scroll
				// position.
				isUp=true;
				mStartIndex+=1;
				listview.setEnabled(false);
				getServerData();
			}else if (flag == MyHandler.GET_FAIL)
			{
				if (msg.obj != null)
					Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				hideLoadingText();
			}
		}
	};

	/**
	 * Full reload from the first page, replacing the rows when the result arrives.
	 */
	public void refresh()
	{
		isRefresh = true;
		isFirstLoading = true;
		mLastID = 0;
		getServerData();
	}

	@Override
	protected void onDestroy()
	{
		if (mEntityID==0)
		unregisterReceiver(mMyBroadCast);
		super.onDestroy();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the result code is checked: any screen that returns 1 reloads the list, whatever
		// the request code.
		if (resultCode==UNDEAL_FLAG)
			refresh();
	}

	private class MyBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// mLoading may still be null here, since the label is created only by the handler.
			if (mLoading != null)
			{
				mLoading.setText("正在努力的加载中...");
			}
			refresh();
		}

	}

	@Override
	public void onRefresh()
	{
		// Gesture callbacks just post a message, so the state changes and the fetch happen in
		// handleMessage on the main thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				handler.sendEmptyMessage(MyHandler.UP_REFRESH);
			}
		}).start();
	}

	@Override
	public void onLoadMore()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Load-more posts DOWN_REFRESH, which appends the next page from mLastID.
				handler.sendEmptyMessage(MyHandler.DOWN_REFRESH);
			};
		}).start();
	}

}
