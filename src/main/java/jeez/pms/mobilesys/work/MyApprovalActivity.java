/*
 * Shows a paged, pull-to-refresh list of already-handled work items ("已办事宜"), fetched with
 * GetWorkDataListAsync, and opens the matching detail or bill screen when a row is tapped. A
 * reload starts from refresh(), from handler message 3 (pull-down or search) or from the
 * "myundealed" broadcast. Handler message 4 loads the next page. Each of these reaches
 * getServerData, which sends mLastID and SearchStr to the async task. Its success listener appends
 * to GolabEntityList and posts message 0, which rebuilds the adapter; failure posts message 6.
 * Leaving through the back button or the back key broadcasts "mywork".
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
import android.view.KeyEvent;
import android.view.View;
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
import jeez.pms.adapter.MyWorkAdapter;
import jeez.pms.asynctask.GetWorkDataListAsync;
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
import jeez.pms.mobilesys.PostRemind.PostRemindActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.VehicleRequestActivity;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.announces.AnnounceDetailsActivity;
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
import jeez.pms.mobilesys.message.SendMessageActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.planmanage.AddPlanCompletionActivity;
import jeez.pms.mobilesys.tiaoban.NewTiaoBanActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;
import jeez.pms.mobilesys.worklog.WorkLogActivity;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;

public class MyApprovalActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * Used both as the "flag" extra and as the request code when opening FlowInfoActivity and the
	 * bill screens.
	 */
	public static final int UNDEAL_FLAG = 1;
	private XListView listview;
	private ImageButton bt_back;
	private TextView title, tv_title;
	private MyApplicationAdapter adapter;
	private MyWorkAdapter adapter40700;
	private LinearLayout ll_edittext;
	private ClearEditText mClearEditText;
	private Button cancel_button;
	private final int PAGESIZE = 10;
	private Context cxt;
	/**
	 * Request code for the email, announcement, message and calendar screens; onActivityResult
	 * here only delegates to the superclass.
	 */
	private final int REQUEST_CODE = 1;
	private MyBroadCast mMyBroadCast;
	/**
	 * Paging cursor passed to GetWorkDataListAsync; 0 asks for the first page, and after each
	 * non-empty batch it becomes the last item's LastID so the next load continues after it.
	 */
	private int mLastID = 0;

	/**
	 * Copied from the last tapped row and read later by GotoNewBill: content always goes out as an
	 * extra, and suspended only for bill type 506.
	 */
	private int suspended;
	private String content;
	private int mStartIndex = 0; // 当前页的开始索引
	private boolean isFirstLoading = true; // 是否为第一次加载

	/**
	 * Accumulated rows for whichever adapter is active; the same list instance is handed to each
	 * new adapter, so clearing it and calling notifyDataSetChanged empties the screen.
	 */
	private List<WorkItemInfo> GolabEntityList = new ArrayList<WorkItemInfo>();
	private LinearLayout ll_title;
	/**
	 * True while a load-more request is in flight; decides whether the handler ends it with
	 * stopLoadMore or stopRefresh.
	 */
	private boolean isUp = false;

	/**
	 * Marks that the next successful batch replaces the list instead of extending it. Example:
	 * with 30 rows loaded, a pull-down sets this and mLastID to 0, and the next batch of 10 clears
	 * the 30 rows and leaves 10.
	 */
	private boolean isRefresh;
	private SharedPreferences sp;
	/**
	 * Filter text sent with every request; an empty string means no search filter.
	 */
	private String SearchStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_approval_activity);
		CommonHelper.initSystemBar(this);
		cxt = this;
		// Must be read before initview(), which checks ApiVersion in it to decide whether to show
		// the search bar.
		sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
		initview();
		setlistener();

		loadingText(cxt);
		IntentFilter filter = new IntentFilter();
		filter.addAction("myundealed");
		mMyBroadCast = new MyBroadCast();
		// Unregistered in onDestroy; each "myundealed" broadcast repeats the same reload as
		// initData.
		registerReceiver(mMyBroadCast, filter);
		initData();
	}

	/**
	 * If IsNonetLogin is set and there is no network, it shows "没有网络"; if it is set and the
	 * network is up, the text is left as is; otherwise it shows the loading text. The fetch starts
	 * in every case.
	 */
	private void initData() {
		if (mLoading != null) {
			SharedPreferences sp = cxt.getSharedPreferences("Config",
					Context.MODE_PRIVATE);
			boolean IsNoNetLogin = sp.getBoolean("IsNonetLogin", false);
			if (IsNoNetLogin) {
				if (!CommonHelper.isConnectNet(cxt))
					mLoading.setText("没有网络");
			} else {
				mLoading.setText("正在努力的加载中...");
			}
		}
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMyBroadCast);
		super.onDestroy();
	}

	/**
	 * Row count before the latest batch was appended; after the adapter is rebuilt the list
	 * scrolls here. Example: 10 rows plus a load-more of 10 gives LastSize 10 and
	 * setSelection(10), the first new row.
	 */
	private int LastSize = 0;

	/**
	 * Message codes: 3 starts a filtered or plain reload from the first page, 4 loads the next
	 * page, 6 reports a failure, and any other code ends the loading UI, with 0 also rebuilding
	 * the list. Created on the main thread, so onRefresh and onLoadMore can post to it from
	 * background threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 3) {
				isUp = false;
				mLastID = 0;
				isRefresh = true;
				// The list stays disabled until message 6 or a success message re-enables it.
				listview.setEnabled(false);
				getServerData();
			} else if (msg.what == 4) {
				isUp = true;
				// The request itself pages by mLastID, which is left unchanged here so the fetch
				// continues after the last received item.
				mStartIndex++;
				listview.setEnabled(false);
				getServerData();
			} else if (msg.what == 6) {
				if (msg.obj != null) {
					Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_LONG)
							.show();
				}
				listview.setEnabled(true);
				hideLoadingText();
				if (isUp) {
					listview.stopLoadMore();
				} else {
					listview.stopRefresh();
				}
			} else {
				listview.setEnabled(true);
				hideLoadingText();
				if (isUp) {
					listview.stopLoadMore();
				} else {
					listview.stopRefresh();
				}
				if (msg.what == 0) {
					try {
						int GolabEntityListsize = 0;
						if (GolabEntityList != null
								&& GolabEntityList.size() > 0) {
							// Servers at ApiVersion 40700 or above get MyWorkAdapter, and older
							// ones MyApplicationAdapter. A new adapter is set on every batch,
							// which resets the scroll position, hence the setSelection below.
							if (sp.getInt("ApiVersion", 0) >= 40700) {
								adapter40700 = new MyWorkAdapter(cxt, 0,
										GolabEntityList, true);
								listview.setAdapter(adapter40700);
							} else {
								adapter = new MyApplicationAdapter(cxt, 0,
										GolabEntityList);
								listview.setAdapter(adapter);
							}
							GolabEntityListsize = GolabEntityList.size();
						}
						// 如果集合没有数据
						if (GolabEntityListsize == 0) {

							// With no rows the adapter is not rebuilt, so existing adapters
							// sharing the cleared list are notified to show it empty.
							if (adapter40700 != null) {
								adapter40700.notifyDataSetChanged();
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							mLoading.setVisibility(View.VISIBLE);
							mLoading.setText("没有找到数据！");
						} else {
							// 此处恢复’加载更多‘前的ListView的位置
							listview.setSelection(LastSize);

						}

					} catch (Exception e) {
						Log.i("wj", e.toString());
					}
				}
			}
		};
	};

	/**
	 * Listeners are attached before execute() so the outcome reaches OkListenerSource or
	 * failListenerSource.
	 */
	private void getServerData() {
		try {
			Log.i("wj", "获取已办");
			GetWorkDataListAsync getCallDataListAsync = new GetWorkDataListAsync(
					cxt, mLastID, 1, 0, SearchStr);
			getCallDataListAsync.OklistenerSource.addListener(OkListenerSource);
			getCallDataListAsync.failListenerSource
					.addListener(failListenerSource);
			getCallDataListAsync.execute();
		} catch (Exception e) {

		}
	}

	private void initview() {

		title = $(TextView.class, R.id.titlestring);
		title.setText("已办事宜");
		Button bt_tlist = (Button) findViewById(R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		// Broadcasts "mywork" before finishing, the same as onBackPressed.
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("mywork");
				sendBroadcast(intent);
				finish();

			}
		});

		listview = (XListView) findViewById(R.id.country_lvcountry);
		// Enables the footer load-more gesture; this activity receives both onRefresh and
		// onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);

		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		// The search bar is only made visible for ApiVersion 40900 or above; otherwise it keeps
		// the layout's default visibility.
		if (sp.getInt("ApiVersion", 0) >= 40900) {
			ll_edittext.setVisibility(View.VISIBLE);
		}

		cancel_button = (Button) findViewById(R.id.cancel_button);
		// Clears the rows, the submitted search and the field, then reloads the unfiltered list.
		// Only adapter40700 is notified here.
		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputSoft(mClearEditText);
				GolabEntityList.clear();
				if (adapter40700 != null) {
					adapter40700.notifyDataSetChanged();
				}

				SearchStr = "";
				mClearEditText.setText("");
				onRefresh();
				cancel_button.setVisibility(View.GONE);
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// An empty field returns false, leaving the key to default handling.
						// Otherwise the text becomes SearchStr and message 3 reloads from the
						// first page with that filter.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (TextUtils.isEmpty(mClearEditText.getText()
									.toString()))
								return false;

							// 隐藏软键盘
							hideInputSoft(mClearEditText);
							SearchStr = mClearEditText.getText()
									.toString();
							cancel_button.setVisibility(View.VISIBLE);
							handler.sendEmptyMessage(3);
							return true;
						}
						return false;
					}
				});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Visibility follows the submitted search in SearchStr, not the typed text, so
				// typing alone never shows the cancel button.
				if (!TextUtils.isEmpty(SearchStr))
					cancel_button.setVisibility(View.VISIBLE);
				else
					cancel_button.setVisibility(View.GONE);
			}
		});
	}

	private void setlistener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows without a WorkItemInfo tag are ignored.
				Object tag = view.getTag();
				if (tag == null) {
					return;
				}
				WorkItemInfo workinfo = (WorkItemInfo) tag;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				if (workinfo != null) {
					content = workinfo.getContent();
					suspended = workinfo.getSuspended();
				}

				// EntityID picks the screen: -1, 881, 902 and 2271098 pass the entity serialized
				// under their own keys with REQUEST_CODE. -3 is read as an Undeal with optional
				// ExtendData, and every other id opens the default flow view.
				switch (workinfo.getEntityID()) {
				case -1:
					bundle.putSerializable("email",
							(Serializable) workinfo.getEntity());
					intent.setClass(cxt, EmailDetailsActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CODE);
					break;
				case 881:
					// 公告
					bundle.putSerializable("announce",
							(Serializable) workinfo.getEntity());
					intent.setClass(cxt, AnnounceDetailsActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CODE);
					break;
				case 902:
					// 站内消息
					bundle.putSerializable("msg",
							(Serializable) workinfo.getEntity());
					intent.setClass(cxt, SendMessageActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CODE);
					break;
				case 2271098:
					bundle.putSerializable("Calendar",
							(Serializable) workinfo.getEntity());
					bundle.putSerializable("joins", workinfo.getJoins());
					intent.setClass(cxt, NewCalendarActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CODE);
					break;
				case -3:
					Undeal undeal = (Undeal) workinfo.getEntity();

					String extendData = "";
					if (undeal != null) {
						extendData = undeal.getExtendData();
					}
					// ExtendData holds "billTypeId,kid". Example: "875,12" gives clientbilltypeid
					// 875 and kid 12, which GotoNewBill opens in BookBorrowActivity. Empty data
					// falls back to the default flow view.
					if (!TextUtils.isEmpty(extendData)) {
						String[] getedvalue = extendData.split(",");
						int clientbilltypeid = Integer.parseInt(getedvalue[0]);
						int kid = Integer.parseInt(getedvalue[1]);
						GotoNewBill(undeal.getMsgID(), clientbilltypeid, kid,
								undeal.getSourceID());

					} else {
						gotoDefaultBill(undeal.getMsgID());
					}

					break;
				default:
					Undeal undealed = (Undeal) workinfo.getEntity();
					gotoDefaultBill(undealed.getMsgID());
					break;
				}

			}
		});

		// Suspended rows show an alert instead of the dialog. Other rows need a positive msgID,
		// and their on-screen position is passed to the dialog. Returns true in every case, so a
		// long press never also fires the click.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object tag = view.getTag();
				if (tag != null) {
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					WorkItemInfo workinfoTag = (WorkItemInfo) tag;
					int suspend = workinfoTag.getSuspended();
					if (suspend == 1) {
						alert("单据已被挂起，请先取消挂起才可操作");
					} else {

						int msgID = workinfoTag.getMsgID();
						if (msgID > 0)
							CommonHelper.chehuiDialog(cxt, msgID, 2, location,
									MyApprovalActivity.this);
					}

				}

				return true;
			}
		});
	}

	/**
	 * Opens FlowInfoActivity for the message with flag UNDEAL_FLAG and type 2.
	 */
	private void gotoDefaultBill(int msgID) {
		Intent intent = new Intent(cxt, FlowInfoActivity.class);
		intent.putExtra("msgId", msgID);
		intent.putExtra("flag", UNDEAL_FLAG);
		intent.putExtra("type", 2);
		startActivityForResult(intent, UNDEAL_FLAG);
	}

	/**
	 * Every screen gets the same MsgID, KID, SourceID, Type 2 and content extras; only 506 adds
	 * IfDownload and Suspended. Unknown bill types fall back to gotoDefaultBill and return, so the
	 * partly filled intent is never started.
	 */
	private void GotoNewBill(int msgID, int clientbilltypeid, int kid,
			String sourceID) {
		Intent intent = new Intent();
		intent.putExtra("MsgID", msgID);
		intent.putExtra("KID", kid);
		intent.putExtra("SourceID", sourceID);
		intent.putExtra("Type", 2);
		intent.putExtra("content", content);
		switch (clientbilltypeid) {

		case 2273125:
			// 装修巡检
			intent.setClass(cxt, DecorateInspectActivity.class);
			break;
		case 2272249:
			intent.setClass(cxt, SendJournalActivity.class);
			break;
		case 2270950:
			// 工作日志
			intent.setClass(cxt, WorkLogActivity.class);
			break;
		case 875:
			// 书籍借阅
			intent.setClass(cxt, BookBorrowActivity.class);
			break;
		case 2270395:
			// 设备管理
			intent.setClass(cxt, DeviceActivity.class);
			break;
		case 2270392:
			// 设备保养
			intent.setClass(cxt, DeviceMaintainActivity.class);
			break;
		case 874:
			// 会议室预定
			intent.setClass(cxt, MeetingRoomActivity.class);
			break;
		case 2274862:
			// 岗位提醒
			intent.setClass(cxt, PostRemindActivity.class);
			break;
		case 849:
			// 叫车
			intent.setClass(cxt, VehicleRequestActivity.class);
			break;
		case 2270785:
			// 调休单
			intent.setClass(cxt, NewTiaoxiuActivity.class);
			break;
		case 2271156:
			// 收发文
			intent.setClass(cxt, NewAffixActivity.class);
			break;
		case 2272285:
			// 证书归还
			intent.setClass(cxt, LicenseReturnActivity.class);
			break;
		case 2272284:
			// 证书借用
			intent.setClass(cxt, LicenseBorrowActivity.class);
			break;
		case 2270362:
			// 业务资源统一管理
			intent.setClass(cxt, BusinessManageActivity.class);
			break;
		case 2271904:
			// 文件传阅
			intent.setClass(cxt, FileTransActivity.class);
			break;
		case 510:
			// 投诉
			intent.setClass(cxt, ComplainActivity.class);
			break;
		case 648:
			// 物资领用
			intent.setClass(cxt, NewMaterialBillActivity.class);
			break;
		case 2271944:
			// 外来项目申请
			intent.setClass(cxt, LegacyProjectActivity.class);
			break;
		case 506:
			// 调度单
			intent.putExtra("IfDownload", 1);
			intent.putExtra("Suspended", suspended);
			intent.setClass(cxt, DispatchInfoActivity.class);
			break;
		case 2270783:
			intent.setClass(cxt, OvertimeApplyActivity.class);
			break;
		case 2271138:
			intent.setClass(cxt, NewTravelApplyActivity.class);
			break;
		case 2272484:
			intent.setClass(cxt, NewTiaoBanActivity.class);
			break;
		case 2270077:
			intent.setClass(cxt, CheckWorkActivity.class);
			break;
		case 2271976:
			intent.setClass(cxt, CheckExamineActivity.class);
			break;
		case 2274370:
			intent.setClass(cxt, AddPlanCompletionActivity.class);
			break;
		case 2273018:
			intent.setClass(cxt, UndertakeCheckActivity.class);
			break;

		default:
			gotoDefaultBill(msgID);
			return;
		}
		startActivityForResult(intent, UNDEAL_FLAG);
	}

	/*
	 * 刷新
	 */
	public void refresh() {
		System.out.println("1@@@@@@@@@@@@@@@@@@@@@@");
		isRefresh = true;
		isFirstLoading = true;
		mLastID = 0;
		getServerData();
	}

	/**
	 * Group type 3 is mapped to 2 before the rows are added. LastSize is captured before addAll so
	 * the handler can scroll to the first new row. An empty batch leaves mLastID unchanged, so the
	 * next load-more asks from the same cursor.
	 */
	private MyEventListener OkListenerSource = new MyEventListener() {

		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {

				if (isRefresh) {
					GolabEntityList.clear();
					isRefresh = false;
					mStartIndex = 0;
				}

				List<WorkItemInfo> getedList = (List<WorkItemInfo>) eventData;
				if (getedList != null && getedList.size() > 0) {
					for (int i = 0; i < getedList.size(); i++) {
						if (getedList.get(i).getGroupType() == 3) {
							getedList.get(i).setGroupType(2);
						}
					}
				}
				LastSize = GolabEntityList.size();
				GolabEntityList.addAll(getedList);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = getedList.size();
				handler.sendMessage(msg);
				if (getedList.size() > 0) {
					int lastindex = getedList.size() - 1;
					mLastID = getedList.get(lastindex).getLastID();
				}
			}
		}
	};

	/**
	 * The failure data is forwarded as msg.obj, and the handler shows its text in a toast. Null
	 * data posts nothing.
	 */
	private MyEventListener failListenerSource = new MyEventListener() {

		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Message msg = handler.obtainMessage();
				msg.obj = eventData;
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * The background thread only posts message 3; the handler does the real work.
	 */
	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(4);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Notifies "mywork" listeners before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent("mywork");
		sendBroadcast(intent);
		super.onBackPressed();
	}

	/**
	 * Reacts to "myundealed" by setting the same loading text as initData and reloading from the
	 * first page.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mLoading != null) {
				SharedPreferences sp = cxt.getSharedPreferences("Config",
						Context.MODE_PRIVATE);
				boolean IsNoNetLogin = sp.getBoolean("IsNonetLogin", false);
				if (IsNoNetLogin) {
					if (!CommonHelper.isConnectNet(cxt))
						mLoading.setText("没有网络");
				} else {
					mLoading.setText("正在努力的加载中...");
				}
			}
			refresh();
		}
	}
}
