/*
 * Shows a paged list of work items fetched by GetWorkDataListAsync and opens a detail or approval
 * screen for the tapped item. A fetch starts from refresh() (on an "emailreceive" broadcast) or
 * from the list's pull and load-more gestures, which post messages to a main-thread Handler. The
 * success callback appends each page to GolabEntityList, the list the adapter shows, and posts
 * message 0 so the handler redraws and scrolls. Paging is cursor based: mLastID is sent with each
 * request and then replaced by the last item's getLastID.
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

/**
 * Implements IXListViewListener so the XListView calls onRefresh for pull-down and onLoadMore for
 * the footer.
 */
public class SendBoxActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Request code passed to every startActivityForResult call made here.
	 */
	public static final int UNDEAL_FLAG = 1;
	/**
	 * Used only in the handler to work out the scroll position after a page arrives.
	 */
	private final int PAGESIZE = 10;
	private Context cxt;
	private EmailAdapter adapter;
	private XListView listview;
	private ImageButton bt_back;
	private LinearLayout ll_title;
	private TextView tv_title;
	private TextView mLoading;
	private MyBroadCast mMyBroadCast;
	private final int REQUEST_CODE = 1;
	/**
	 * Set by refresh() and message 3; OkListenerSource checks it to clear the old items before
	 * appending, then resets it.
	 */
	private boolean isRefresh;

	/**
	 * Paging cursor sent to the async task; 0 asks for the first page.
	 */
	private int mLastID = 0;
	/**
	 * Count of load-more pages since the last refresh, used for the scroll position in message 0.
	 */
	private int mStartIndex = 0;

	/**
	 * Set true by refresh(); while true, a page that fills the whole list does not trigger the
	 * scroll-to-tail branch in the handler.
	 */
	private boolean isFirstLoading = true;

	/**
	 * Shared with each adapter built in getServerData, so appending here and calling
	 * notifyDataSetChanged updates the list.
	 */
	private List<WorkItemInfo> GolabEntityList = new ArrayList<WorkItemInfo>();
	/**
	 * True after load-more and false after pull-down; the handler uses it to stop the matching
	 * XListView indicator.
	 */
	private boolean isUp = false;
	/**
	 * Chooses the startup path in onCreate and whether onDestroy unregisters the receiver, so both
	 * checks must stay in step.
	 */
	private int mEntityID = 0;

	private String title;
	/**
	 * Taken from the tapped item and sent as the "content" extra by GotoNewBill.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deptpulltorefresh4);
		cxt = this;
		isUnderLine = CommonHelper.getConfigSingleboolKey(cxt,"isUnderLine");
		/**
		 * 异常捕获机制
		 */
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		// initview must run first because setlistener attaches to the listview it finds.
		initview();
		setlistener();
		// Hidden until the handler's first message makes it visible.
		listview.setVisibility(View.GONE);

		// On this path no fetch starts here; the list stays empty until an "emailreceive"
		// broadcast calls refresh() or the user pulls down.
		if (mEntityID == 0) {
			loadingText(cxt);

			IntentFilter iFilter = new IntentFilter(); // 创建IntentFilter对象
			iFilter.addAction("emailreceive");
			mMyBroadCast = new MyBroadCast();
			registerReceiver(mMyBroadCast, iFilter); // 注册Broadcast Receiver
		} else {
			// Posts message 1, whose handler builds the loading view and calls refresh() on the
			// main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	@SuppressWarnings("deprecation")
	private void initview() {
		listview = (XListView) this.findViewById(R.id.country_lvcountry);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		ll_title = (LinearLayout) this.findViewById(R.id.layoutl);
		tv_title = (TextView) this.findViewById(R.id.titlestring);
		bt_back = (ImageButton) this.findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		if (!TextUtils.isEmpty(title)) {
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SendBoxActivity.this.finish();
			}
		});
	}

	/**
	 * Builds a new adapter over the same GolabEntityList on every call, then starts the async
	 * fetch with the current cursor and the fixed arguments 2 and -4.
	 */
	private void getServerData() {
		Log.i("wj", "获取申请");
		adapter = new EmailAdapter(cxt, 0, GolabEntityList);
		listview.setAdapter(adapter);
		GetWorkDataListAsync getWorkData = new GetWorkDataListAsync(cxt,
				mLastID, 2, -4);
		getWorkData.OklistenerSource.addListener(OkListenerSource);
		getWorkData.failListenerSource.addListener(failListenerSource);
		getWorkData.execute();
	}

	private MyEventListener OkListenerSource = new MyEventListener() {
		public void doEvent(Object source, Object result) {
			// A null result is ignored, so no message is posted for it.
			if (result != null) {
				// The old items are cleared only when the new page arrives, so they stay visible
				// while the request runs.
				if (isRefresh) {
					GolabEntityList.clear();
					isRefresh = false;
					mStartIndex = 0;
					handler.sendEmptyMessage(2);

				}

				@SuppressWarnings("unchecked")
				List<WorkItemInfo> tempList = (List<WorkItemInfo>) result;
				GolabEntityList.addAll(tempList);

				// arg1 carries the page size so the handler can choose the scroll position.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = tempList.size();
				handler.sendMessage(msg);

				// An empty page leaves mLastID as it was, so the next load-more sends the same
				// cursor again.
				if (!tempList.isEmpty()) {
					mLastID = tempList.get(tempList.size() - 1).getLastID();
				}
			}
		}
	};

	private MyEventListener failListenerSource = new MyEventListener() {

		// A non-null error is shown by message 6 as a toast using its toString.
		public void doEvent(Object source, Object error) {
			if (error != null) {
				Message msg = handler.obtainMessage();
				msg.obj = error;
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}
	};

	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates the text only when the loading view already exists.
			if (mLoading != null) {
				mLoading.setText("正在努力的加载中...");
			}

			refresh();
		}
	}

	private void setlistener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
									int arg2, long id) {
				// Rows with no tag are ignored; the tag is cast to WorkItemInfo.
				Object obj = view.getTag();
				if (obj == null) {
					return;
				}

				WorkItemInfo workItemInfo = (WorkItemInfo) obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (workItemInfo != null) {
					content = workItemInfo.getContent();
				}

				// Each matched case fills the intent and bundle, then breaks to the shared start
				// at the end; the default branch returns early because it starts its own screen.
				switch (workItemInfo.getEntityID()) {
					case 2271098: {
						// 日历计划
						bundle.putSerializable("Calendar",
								(Serializable) workItemInfo.getEntity());
						bundle.putBoolean("FromMyApprove", true);// 区分是否来自审批的跟踪记录
						intent.setClass(SendBoxActivity.this.cxt,
								NewCalendarActivity.class);
					}
					break;
					case 2272249: {// 工作日志
						bundle.putSerializable("Journal",
								(Journal) workItemInfo.getEntity());
						intent.putExtra("FromMyApprove", true);
						intent.setClass(SendBoxActivity.this.cxt,
								SendJournalActivity.class);

					}
					break;
					case 2272284: {// 借条
						LicenseBorrow licenseBorrow = (LicenseBorrow) workItemInfo
								.getEntity();
						// When isIsReturn is true the ids are sent as extras to
						// LicenseBorrowActivity with Type 2; otherwise the whole entity goes to
						// LicenseReturnActivity.
						if (licenseBorrow.isIsReturn()) {
							intent.putExtra("MsgID", licenseBorrow.getMsgID());
							intent.putExtra("KID", licenseBorrow.getID());
							intent.putExtra("SourceID",
									licenseBorrow.getSourceID());
							intent.putExtra("Type", 2);
							intent.setClass(SendBoxActivity.this.cxt,
									LicenseBorrowActivity.class);
						} else {
							bundle.putSerializable("LicenseBorrow",
									(Serializable) workItemInfo.getEntity());
							intent.setClass(SendBoxActivity.this.cxt,
									LicenseReturnActivity.class);
						}

					}
					break;
					// -4 matches the last argument given to GetWorkDataListAsync in getServerData;
					// only this case adds the "box" extra.
					case -4: {// 发件箱
						bundle.putString("box", "1");
						Email email = (Email) workItemInfo.getEntity();
						email.setImportanceName(email.getImportanceName());
						bundle.putSerializable("email", email);
						intent.setClass(SendBoxActivity.this.cxt,
								EmailDetailsActivity.class);
					}
					break;
					case -5:// 收件箱
						Email email = (Email) workItemInfo.getEntity();
						email.setImportanceName(email.getImportanceName());
						bundle.putSerializable("email", email);
						intent.setClass(SendBoxActivity.this.cxt,
								EmailDetailsActivity.class);
						break;
					default:
						Undeal undeal = (Undeal) workItemInfo.getEntity();
						if (undeal == null) {
							return;
						}
						// extendData must be "BillType,kid". For example "648,12" gives BillType
						// 648 and kid 12, which GotoNewBill routes to NewMaterialBillActivity. A
						// value with no comma or with non-numeric parts throws here.
						String extendData = "";
						if (undeal != null) {
							extendData = undeal.getExtendData();
						}
						if (!TextUtils.isEmpty(extendData)) {
							String[] arry = extendData.split(",");
							int BillType = Integer.parseInt(arry[0]);
							int kid = Integer.parseInt(arry[1]);

							GotoNewBill(undeal.getMsgID(), BillType, kid,
									undeal.getSourceID());
							return;
						} else {
							gotoDefaultBill(undeal.getMsgID());
							return;
						}
				}
				// Reached only by the four explicit cases above.
				intent.putExtras(bundle);
				startActivityForResult(intent, UNDEAL_FLAG);
			}
		});
	}

	/**
	 * 流程跳转
	 *
	 * @param MsgID
	 * @param BillType
	 * @param KID
	 * @param SourceID
	 */
	private void GotoNewBill(int MsgID, int BillType, int KID, String SourceID) {
		// The shared extras are set before the switch so each case only has to pick a class; Type
		// is always 2.
		Intent intent = new Intent();
		intent.putExtra("MsgID", MsgID);
		intent.putExtra("KID", KID);
		intent.putExtra("SourceID", SourceID);
		intent.putExtra("Type", 2);
		intent.putExtra("content", content);
		switch (BillType) {

			/**
			 * 车辆申请
			 * */
			case 849: {
				intent.setClass(cxt, VehicleRequestActivity.class);
			}
			break;
			/**
			 * 加班申请
			 * */
			case 2270783: {
				intent.setClass(cxt, OvertimeApplyActivity.class);
			}
			break;
			/**
			 * 设备维护
			 * */
			case 2270392: {
				intent.setClass(cxt, DeviceMaintainActivity.class);
			}
			break;


			/**
			 * 材料请购申请
			 * */
			case 648: {
				intent.setClass(cxt, NewMaterialBillActivity.class);
			}
			break;
			/**
			 * 会务申请
			 * */
			case 874: {
				intent.setClass(cxt, MeetingRoomActivity.class);
			}
			break;
			/**
			 * 客户跟踪记录
			 * */
			case 2270362: {
				intent.setClass(cxt, CustomerTraceListActivity.class);
			}
			break;
			/**
			 * 查房表
			 * */
			case 2270077: {
				intent.setClass(cxt, CheckWorkActivity.class);
			}
			break;
			/**
			 * 调休
			 * */
			case 2270785: {
				intent.setClass(cxt, NewTiaoxiuActivity.class);
			}
			break;
			/**
			 * 客户投诉
			 * */
			case 510: {
				intent.setClass(cxt, ComplainActivity.class);
			}
			break;
			/**
			 * 图书借阅
			 * */
			case 875: {
				intent.setClass(cxt, BookBorrowActivity.class);
			}
			break;
			/**
			 * 点名表
			 * */
			case 2271976: {
				intent.setClass(cxt, CheckExamineActivity.class);
			}
			break;
			/**
			 * 设备
			 * */
			case 2270395: {
				intent.setClass(cxt, DeviceActivity.class);
			}
			break;
			/**
			 * 法务专项
			 * */
			case 2271156: {
				intent.setClass(cxt, NewAffixActivity.class);
			}
			break;
			/**
			 * 调度记录
			 * */
			case 506: {
				intent.setClass(cxt, DispatchInfoActivity.class);
			}
			break;
			/**
			 * 借条
			 * */
			case 2272285: {
				intent.setClass(cxt, LicenseReturnActivity.class);
			}
			break;

			/**
			 * 工作承接检查
			 * */
			case 2273018: {
				intent.setClass(cxt, UndertakeCheckActivity.class);
			}
			break;

			case 2271138: {// 出差申请
				intent.setClass(cxt, NewTravelApplyActivity.class);
			}
			break;
			case 2270774: {// 请假申请
				intent.setClass(cxt, VacationApplyActivity.class);
			}
			break;

			case 2271904:// 法务部文件传递
				intent.setClass(cxt, FileTransActivity.class);
				break;
			case 2271944:// 遗留工程
				intent.setClass(cxt, LegacyProjectActivity.class);
				break;
			case 2273125:// 装修报验
				intent.setClass(cxt, DecorateInspectActivity.class);
				break;
			default: {
				// An unmatched BillType opens the flow page with only the MsgID, and the extras
				// built above are dropped.
				gotoDefaultBill(MsgID);
				return;
			}
		}

		startActivityForResult(intent, UNDEAL_FLAG);
	}

	/**
	 * 打开默认的流程信息页面
	 *
	 * @param msgID
	 */
	private void gotoDefaultBill(int msgID) {
		Intent intent = new Intent(cxt,
				FlowInfoActivity.class);
		intent.putExtra("msgId", msgID);
		intent.putExtra("flag", 1);
		// Started through the parent activity, so the result goes to the parent's
		// onActivityResult, not to this one.
		this.getParent().startActivityForResult(intent, UNDEAL_FLAG);
	}

	/**
	 * 刷新
	 */
	public void refresh() {

		// The cursor is reset to 0 and isRefresh is set so the next successful page replaces the
		// list instead of extending it.
		isRefresh = true;
		isFirstLoading = true;
		mLastID = 0;
		getServerData();
	}

	/**
	 * Created on the main thread, so every message runs there. Each one first hides the loading
	 * text, re-enables and shows the list and stops the indicator chosen by isUp.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideLoadingText();
			listview.setEnabled(true);

			listview.setVisibility(View.VISIBLE);

			if (isUp) {
				listview.stopLoadMore();
			} else {
				listview.stopRefresh();
			}

			if (msg.what == 0) {

				if (mEntityID == 0) {
					hideLoadingText();
				} else {
					mLoading.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();

				int size = GolabEntityList.size();
				// The "no data" view is created once when first needed and then only shown again.
				if (size == 0) {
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

					// When the list already held items, this jumps to the start of the new page.
					// After two load-mores, mStartIndex is 2 and a 10-item page added to 30 gives
					// selection 2*10+1 = 21. When the page is the whole list and isFirstLoading is
					// false, size 10 gives selection 10-10+1 = 1.
					if (msg.arg1 < size) {
						listview.setSelection(mStartIndex * PAGESIZE + (1));
					} else if (!isFirstLoading) {
						listview.setSelection(size - PAGESIZE + 1);
					}
				}
			} else if (msg.what == 1) {
				// Builds a fresh loading view on each message 1, then starts the first fetch.
				mLoading = new TextView(cxt);
				mLoading.setText("正在努力的加载中...");
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				mLoading.setTextSize(16);
				mLoading.setGravity(Gravity.CENTER);
				addContentView(mLoading, params);
				refresh();
			} else if (msg.what == 2) {
				// Redraws right after the callback clears the list, before the new page is
				// appended.
				adapter.notifyDataSetChanged();
			} else if (msg.what == 3) {
				// Pull-down: reset the cursor and mark a refresh. The list stays disabled until
				// the handler's next message re-enables it.
				isUp = false;
				mLastID = 0;
				isRefresh = true;
				listview.setEnabled(false);
				getServerData();
			} else if (msg.what == 4) {
				// Load-more: count the page and fetch from the current mLastID.
				isUp = true;
				mStartIndex = mStartIndex + 1;
				listview.setEnabled(false);
				getServerData();
			} else if (msg.what == 6) {
				if (msg.obj != null) {
					Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				hideLoadingText();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Must match the registration condition in onCreate, or unregisterReceiver would be called
		// for a receiver that was never registered.
		if (mEntityID == 0) {
			unregisterReceiver(mMyBroadCast);
		}

		super.onDestroy();
	}

	@Override
	public void onRefresh() {

		// Posts message 3 from a short-lived thread; the handler runs the work on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}).start();
	}

	@Override
	public void onLoadMore() {

		// Same pattern with message 4 for the next page.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(4);
			}
		}).start();
	}
}
