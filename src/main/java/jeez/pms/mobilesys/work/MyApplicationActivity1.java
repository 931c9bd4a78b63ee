/*
 * Shows the user's own submitted applications in a pull-to-refresh, pageable list and opens the
 * matching bill or flow screen when a row is tapped. A fetch begins in getServerData, which starts
 * GetWorkDataListAsync with the paging cursor mLastID, the entity filter and the search text. Its
 * success and failure listeners post messages to the handler, and the handler updates the list and
 * the loading text on the UI thread. The cursor, the isRefresh and isUp flags and GolabEntityList
 * are shared by the listeners, the handler and the refresh paths, so each request must reset or
 * advance them before it is started.
 */
package jeez.pms.mobilesys.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.MyApplicationAdapter;
import jeez.pms.asynctask.GetWorkDataListAsync;
import jeez.pms.bean.Email;
import jeez.pms.bean.LicenseBorrow;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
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
import jeez.pms.mobilesys.businessmanage.BusinessManageActivity;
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
import jeez.pms.view.ClearEditText;

/**
 * 我的申请页面
 */
public class MyApplicationActivity1 extends BaseActivity implements
		XListView.IXListViewListener
{
	public static final int UNDEAL_FLAG = 1;
	private LinearLayout ll_title;
	private ImageButton bt_back;
	private Context cxt;
	private final int PAGESIZE = 10;
	private final int REQUEST_CODE = 1;
	private XListView listview;
	private MyApplicationAdapter adapter;
	/**
	 * Paging cursor sent with each request: 0 asks for the first page, and after a successful load
	 * it holds the getLastID() of the last row received.
	 */
	private int mLastID = 0;
	/**
	 * Incremented on each load-more and reset to 0 when a refresh result clears the list; the
	 * request itself is built from mLastID.
	 */
	private int mStartIndex = 0;
	/**
	 * isRefresh makes the next successful result clear GolabEntityList before appending, and the
	 * success listener resets it to false.
	 */
	private boolean isRefresh, isFirstLoading = true;
	/**
	 * Rows currently shown; the handler passes the whole list to a new adapter after every
	 * successful load.
	 */
	private List<WorkItemInfo> GolabEntityList = new ArrayList<WorkItemInfo>();
	/**
	 * Tells the handler whether to end the footer load-more spinner (true) or the header refresh
	 * spinner (false).
	 */
	private boolean isUp = false;
	/**
	 * suspended and content are copied from the last tapped row and later passed as extras when
	 * the bill screen opens.
	 */
	private int suspended;

	private Button cancel_button;
	/**
	 * Entity filter taken from the launching intent; 0 means no filter and also selects the direct
	 * loading path in onCreate.
	 */
	private int mEntityID = 0;
	/**
	 * Search text sent with every request; an empty string is sent when no search is active.
	 */
	private String SearchStr = "";
	private ClearEditText mClearEditText;
	/**
	 * List size before the latest page was appended; used to scroll to the first new row.
	 */
	private int LastSize = 0;
	private String title;
	private SharedPreferences sp;
	private LinearLayout ll_edittext;
	private MyBroadCast mMyBroadCast;
	private TextView tv_title;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, so this order is required.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myapplication);
		cxt = this;
		CommonHelper.initSystemBar(this);
		Intent intent = getIntent();
		if (intent != null)
		{
			mEntityID = intent.getIntExtra("EntityID", 0);
			title = intent.getStringExtra("Title");
		}

		sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
		initview();
		setlistener();
		// With no EntityID the inherited mLoading label is updated and data loads at once;
		// otherwise a background thread posts message 1, and the handler builds its own loading
		// label before refreshing.
		if (mEntityID == 0)
		{
			loadingText(cxt);

			initData();
		}
		else
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					handler.sendEmptyMessage(1);
				}
			}).start();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("myapprove");
		mMyBroadCast = new MyBroadCast();
		// Reloads the list whenever a "myapprove" broadcast arrives; onDestroy unregisters this
		// receiver.
		registerReceiver(mMyBroadCast, filter);
	}

	private void initData()
	{
		// The status text is set only if a loading label already exists, but refresh runs either
		// way.
		if (mLoading != null)
			if (cxt.getSharedPreferences("Config", Context.MODE_PRIVATE)
					.getBoolean("IsNonetLogin", false))
			{
				if (!CommonHelper.isConnectNet(cxt))
				{
					mLoading.setText("没有网络");
				}
			}
			else
			{
				mLoading.setText("正在努力的加载中...");
			}

		refresh();
	}

	private void initview()
	{
		listview = (XListView) findViewById(R.id.country_lvcountry);
		listview.setDividerHeight(0);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);

		tv_title = (TextView) findViewById(R.id.titlestring);
		tv_title.setText("我的申请");
		Button bt_tlist = (Button) findViewById(R.id.bt_tlist);

		bt_tlist.setVisibility(View.GONE);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Sends a "mywork" broadcast before closing, the same as onBackPressed, so the
				// back button and the system back key leave the same way.
				Intent intent = new Intent("mywork");
				sendBroadcast(intent);
				finish();
			}
		});
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		// The search bar stays hidden unless the ApiVersion stored in the Config preferences is at
		// least 40900.
		int api = sp.getInt("ApiVersion", 0);
		if (api >= 40900)
		{
			ll_edittext.setVisibility(View.VISIBLE);
		}

		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Clears the search and the rows, then reloads the unfiltered first page through
				// onRefresh.
				hideInputSoft(mClearEditText);
				GolabEntityList.clear();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				SearchStr = "";
				mClearEditText.setText("");
				onRefresh();
				cancel_button.setVisibility(View.GONE);
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					// An empty search box is ignored; returning false lets the editor handle the
					// action normally.
					if (TextUtils.isEmpty(mClearEditText.getText().toString()))
						return false;
					hideInputSoft(mClearEditText);
					SearchStr = mClearEditText.getText().toString();
					cancel_button.setVisibility(View.VISIBLE);
					// Message 4 restarts paging from cursor 0 with the new SearchStr.
					handler.sendEmptyMessage(4);
					return true;
				}
				return false;
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
				// Visibility follows SearchStr, the search that was last submitted, not the text
				// being typed, so the cancel button stays visible until a search is cancelled.
				if (!TextUtils.isEmpty(SearchStr))
					cancel_button.setVisibility(View.VISIBLE);
				else
					cancel_button.setVisibility(View.GONE);
			}
		});
	}

	private void getServerData()
	{

		try
		{
			Log.i("wj", "获取申请");

			// Each call creates a new task, so the listeners are attached to that instance before
			// execute; any exception raised while starting it is swallowed, and the list then
			// stays in its current state.
			GetWorkDataListAsync getWorkDataList = new GetWorkDataListAsync(cxt, mLastID, 2, mEntityID,
					SearchStr);
			getWorkDataList.OklistenerSource.addListener(OkListenerSource);
			getWorkDataList.failListenerSource.addListener(failListenerSource);
			getWorkDataList.execute();

		}
		catch (Exception e)
		{

		}

	}

	private void setlistener()
	{
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Rows with no tag are ignored; the tag holds the WorkItemInfo that the adapter
				// bound to the row.
				Object obj = view.getTag();
				if (obj == null)
					return;
				WorkItemInfo info = (WorkItemInfo) obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (info != null)
				{
					content = info.getContent();
					suspended = info.getSuspended();
				}

				switch (info.getEntityID())
				{
					// Case -4 has no break: it adds box "1" and then runs the -5 email path, so
					// both open EmailDetailsActivity, and only -4 carries the box flag.
					case -4:
						bundle.putString("box", "1");
					case -5:
						Email email = (Email) info.getEntity();
						email.setImportanceName(email.getImportanceName());
						bundle.putSerializable("email", email);
						intent.setClass(cxt, EmailDetailsActivity.class);
						break;
					case 2271098:
						bundle.putSerializable("Calendar", (Serializable) info.getEntity());
						bundle.putSerializable("joins", info.getJoins());
						bundle.putBoolean("FromMyApprove", true);
						intent.setClass(cxt, NewCalendarActivity.class);
						break;

					case 2271154:// 外出签到
						bundle.putSerializable("OutWork", (Serializable) info.getEntity());
						intent.setClass(cxt, StartOutWorkActivity.class);
						break;
					case 2272284:// 证照借阅
						// A borrow record marked as returned opens LicenseBorrowActivity with ids
						// and Type 3; otherwise the entity is passed whole to
						// LicenseReturnActivity.
						LicenseBorrow licenseBorrow = (LicenseBorrow) info.getEntity();
						if (licenseBorrow.isIsReturn())
						{
							intent.putExtra("MsgID", licenseBorrow.getMsgID());
							intent.putExtra("KID", licenseBorrow.getID());
							intent.putExtra("SourceID", licenseBorrow.getSourceID());
							intent.putExtra("Type", 3);
							intent.setClass(cxt, LicenseBorrowActivity.class);
						}
						else
						{
							bundle.putSerializable("LicenseBorrow", (Serializable) info.getEntity());
							intent.setClass(cxt, LicenseReturnActivity.class);
						}
						break;
					default:
						// Any other entity id is treated as an Undeal; its ExtendData, when
						// present, is "billtype,kid", and the first two fields must parse as
						// integers.
						Undeal undeal = (Undeal) info.getEntity();

						String extendData = "";

						if (undeal != null)
							extendData = undeal.getExtendData();
						if (!TextUtils.isEmpty(extendData))

						{
							// Example: ExtendData "875,42" gives billtype 875 and kid 42, and
							// GotoNewBill opens BookBorrowActivity.
							String[] extend = extendData.split(",");
							int billtype = Integer.parseInt(extend[0]);
							int kid = Integer.parseInt(extend[1]);
							GotoNewBill(undeal.getMsgID(), billtype, kid, undeal.getSourceID());

						}
						else
							gotoDefaultBill(undeal.getMsgID());
						// Returns here because GotoNewBill and gotoDefaultBill start their own
						// activities; the shared bundle code below is for the cases above only.
						return;
				}
				// Every screen is started for a result, so returning from it triggers
				// onActivityResult and a full reload.
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE);
			}

		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				Object obj = view.getTag();
				// Returning true consumes the long press even when nothing is done, so no click
				// follows it.
				if (obj == null)
					return true;
				int location[] = new int[2];
				view.getLocationOnScreen(location);
				WorkItemInfo msgInfo = (WorkItemInfo) obj;
				// A suspended row only shows a message; otherwise chehuiDialog is shown for rows
				// with a positive MsgID at the row's screen position.
				if (msgInfo.getSuspended() == 1)
				{
					alert("单据已被挂起，请先取消挂起才可操作");
				}
				else if (msgInfo.getMsgID() > 0)
				{
					CommonHelper.chehuiDialog(cxt, msgInfo.getMsgID(), 3, location, MyApplicationActivity1.this);
				}
				return true;
			}
		});

	}

	private void GotoNewBill(int msgid, int billtype, int kid, String sourceid)
	{
		// The common extras are added before the switch, so every target screen gets MsgID, KID,
		// SourceID, Type 3 and the tapped row's content.
		Intent intent = new Intent();
		intent.putExtra("MsgID", msgid);
		intent.putExtra("KID", kid);
		intent.putExtra("SourceID", sourceid);
		intent.putExtra("Type", 3);
		intent.putExtra("content", content);
		switch (billtype)
		{
			case 849:
				intent.setClass(cxt, VehicleRequestActivity.class);
				break;
			case 874:
				intent.setClass(cxt, MeetingRoomActivity.class);
				break;
			case 2270783:
				intent.setClass(cxt, OvertimeApplyActivity.class);
				break;
			case 2272484:
				intent.setClass(cxt, NewTiaoBanActivity.class);
				break;
			case 2270785:
				intent.setClass(cxt, NewTiaoxiuActivity.class);
				break;
			case 2273125:
				intent.setClass(cxt, DecorateInspectActivity.class);
				break;
			case 510:
				intent.setClass(cxt, ComplainActivity.class);
				break;
			case 2274370:// 计划完成
				intent.setClass(cxt, AddPlanCompletionActivity.class);
				break;
			case 2273018:
				intent.setClass(cxt, UndertakeCheckActivity.class);
				break;
			case 2270077:
				intent.setClass(cxt, CheckWorkActivity.class);
				break;

			case 2271976:
				intent.setClass(cxt, CheckExamineActivity.class);
				break;
			case 2271138:
				intent.setClass(cxt, NewTravelApplyActivity.class);
				break;
			case 2270950:
				intent.setClass(cxt, WorkLogActivity.class);
				break;
			case 2272249:
				intent.setClass(cxt, SendJournalActivity.class);
				break;
			case 648:
				intent.setClass(cxt, NewMaterialBillActivity.class);
				break;
			case 875:
				intent.setClass(cxt, BookBorrowActivity.class);
				break;
			case 2272285:
				intent.setClass(cxt, LicenseReturnActivity.class);
				break;
			// Only DispatchInfoActivity also receives IfDownload and the suspended state copied
			// from the tapped row.
			case 506:
				intent.putExtra("IfDownload", 1);
				intent.putExtra("Suspended", suspended);
				intent.setClass(cxt, DispatchInfoActivity.class);
				break;
			case 2270392:
				intent.setClass(cxt, DeviceMaintainActivity.class);
				break;
			case 2270395:
				intent.setClass(cxt, DeviceActivity.class);
				break;
			case 2270362:
				intent.setClass(cxt, BusinessManageActivity.class);
				break;
			case 2271904:
				intent.setClass(cxt, FileTransActivity.class);
				break;
			case 2271944:
				intent.setClass(cxt, LegacyProjectActivity.class);
				break;
			case 2271154:
				intent.setClass(cxt, StartOutWorkActivity.class);
				break;
			case 2271156:
				intent.setClass(cxt, NewAffixActivity.class);
				break;
			// Bill types with no dedicated screen fall back to the generic flow view.
			default:
				gotoDefaultBill(msgid);
				return;
		}
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void gotoDefaultBill(int msgid)
	{
		// Generic flow screen, keyed only by the message id.
		Intent intent = new Intent(cxt, FlowInfoActivity.class);
		intent.putExtra("msgId", msgid);
		intent.putExtra("flag", 1);
		intent.putExtra("type", 3);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Restarts paging: the cursor goes back to 0 and isRefresh makes the next result replace the
	 * list.
	 */
	public void refresh()
	{
		System.out.println("2@@@@@@@@@@@@@@@@@@@@@@");
		isRefresh = true;
		isFirstLoading = true;
		mLastID = 0;
		getServerData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Reloads whenever any started screen returns, whatever the result code; the list stays
		// disabled until the handler receives the result.
		loading(cxt, "请稍候...");
		listview.setEnabled(false);
		refresh();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(mMyBroadCast);
		super.onDestroy();
	}

	/**
	 * Message codes: 0 data arrived, 1 first setup when opened with an EntityID, 4 reload from the
	 * start, 5 next page, 6 failure with its text in obj.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 4)
			{
				// isUp false makes the result end the pull-to-refresh header; isRefresh makes the
				// result clear the old rows before the new ones are added.
				isUp = false;
				mLastID = 0;
				isRefresh = true;

				listview.setEnabled(false);
				getServerData();

			}
			else if (msg.what == 5)
			{
				isUp = true;
				// The cursor is left as is, so the request continues after the last row already
				// loaded.
				mStartIndex++;
				listview.setEnabled(false);
				getServerData();
			}
			else if (msg.what == 6)
			{
				// Shows the failure payload as a long toast, then ends whichever spinner is
				// active, the same as on success.
				if (msg.obj != null)
				{
					Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				hideLoadingText();
				listview.setEnabled(true);
				if (isUp)
					listview.stopLoadMore();
				else
					listview.stopRefresh();
			}
			else
			{
				hideLoadingText();
				// Every message other than 4 and 5 re-enables the list. Codes 4 and 5 disable
				// it while a request is in flight.
				listview.setEnabled(true);
				if (isUp)
					listview.stopLoadMore();
				else
					listview.stopRefresh();
				if (msg.what == 0)
				{
					try
					{
						if (mEntityID == 0)
							hideLoadingText();
						else
							mLoading.setVisibility(View.GONE);
						int size = 0;
						if (GolabEntityList != null && GolabEntityList.size() > 0)
						{
							// A new adapter is attached with the whole list on every load, so
							// setSelection below is needed to keep the scroll position.
							adapter = new MyApplicationAdapter(cxt, 0, GolabEntityList);
							listview.setAdapter(adapter);
							size = GolabEntityList.size();
						}
						// With no rows, a full-screen label is added if none exists, and it shows
						// a not-found message over the list.
						if (size == 0)
						{
							if (mLoading == null)
							{
								mLoading = new TextView(cxt);
								ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								mLoading.setTextSize(16);
								mLoading.setGravity(Gravity.CENTER);
								addContentView(mLoading, layoutParams);
							}
							if (adapter != null)
								adapter.notifyDataSetChanged();
							mLoading.setVisibility(View.VISIBLE);
							mLoading.setText("没有找到数据！");
						}
						else
						{
							mLoading.setText("");
							// Example: 10 rows are shown and load-more adds 10, so LastSize is 10
							// and the list jumps to row 10, the first new one.
							listview.setSelection(LastSize);
						}
					}
					catch (Exception e)
					{
						Log.i("wj", e.toString());
					}
				}
				else if (msg.what == 1)
				{
					// Builds the loading label for the EntityID path; it is added over the whole
					// content view before the first refresh.
					mLoading = new TextView(cxt);
					if (cxt.getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean(
							"IsNonetLogin", false))
					{
						if (!CommonHelper.isConnectNet(cxt))
						{
							mLoading.setText("没有网络");
						}
					}
					else
					{
						mLoading.setText("正在努力的加载中...");
					}
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					mLoading.setTextSize(16);
					mLoading.setGravity(Gravity.CENTER);
					addContentView(mLoading, layoutParams);
					System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@我是handler");

					refresh();
				}
			}
			// Runs for every message code, including 4 and 5, which have just started a request.
			hideLoadingBar();
		};
	};
	private MyEventListener OkListenerSource = new MyEventListener()
	{
		public void doEvent(Object sender, Object listData)
		{
			// A null result is ignored, and no handler message is posted.
			if (listData != null)
			{
				if (isRefresh)
				{
					// The clear happens only when the result arrives, so the old rows stay visible
					// while a refresh request is in flight.
					GolabEntityList.clear();
					isRefresh = false;
					mStartIndex = 0;
				}
				@SuppressWarnings("unchecked")
				List<WorkItemInfo> list = (List<WorkItemInfo>) listData;
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
					{
						WorkItemInfo it = list.get(i);
						// Group type 3 is shown as group type 2 in this list.
						if (it.getGroupType() == 3)
							it.setGroupType(2);
					}
				}
				// LastSize is taken before the append so that the handler can scroll to the first
				// new row.
				LastSize = GolabEntityList.size();
				GolabEntityList.addAll(list);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = list.size();
				handler.sendMessage(msg);
				// An empty page leaves the cursor unchanged, so a later load-more repeats the same
				// request.
				if (!list.isEmpty())
					mLastID = list.get(list.size() - 1).getLastID();

			}
		}
	};

	private MyEventListener failListenerSource = new MyEventListener()
	{
		public void doEvent(Object sender, Object eventData)
		{
			// A null failure payload is ignored, so no message is posted and the spinners keep
			// running.
			if (eventData != null)
			{
				Message msg = handler.obtainMessage();
				msg.obj = eventData;
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}
	};

	public void onRefresh()
	{
		// onRefresh and onLoadMore post from a background thread; Handler still runs the work on
		// the thread that created it.
		new Thread(new Runnable()
		{

			public void run()
			{
				handler.sendEmptyMessage(4);
			}
		}).start();
	}

	public void onLoadMore()
	{
		new Thread(new Runnable()
		{

			public void run()
			{
				handler.sendEmptyMessage(5);
			}
		}).start();
	}
	@Override
	public void onBackPressed()
	{
		// Broadcasts "mywork" so the receiver of that action learns that this screen is closing.
		Intent intent = new Intent("mywork");
		sendBroadcast(intent);
		super.onBackPressed();
	}
	private class MyBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Updates the loading label text if one exists, then reloads from the first page.
			if (mLoading != null)
				if (cxt.getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean(
						"IsNonetLogin", false))
				{
					if (!CommonHelper.isConnectNet(cxt))
					{
						mLoading.setText("没有网络");
					}
				}
				else
				{
					mLoading.setText("正在努力的加载中...");
				}

			refresh();
		}

	}
}
