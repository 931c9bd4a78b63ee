/*
 * Shows an address book with two tabs: departments and organizations read from the local database,
 * sorted by the first letter of their pinyin with a letter side bar, and chat groups fetched from
 * the chat service and filtered by the search field. Worker threads and the download and sync
 * listeners never touch views themselves; they post numbered messages to handler, which rebuilds
 * adapters and toggles views on the main thread. Local data flows filldata, getdata, then sync,
 * and a sync that reports true posts message 2 to rebuild through displaydata. Broadcast receivers
 * reload departments or edit the group list in place, and tapping a row opens either
 * DeptWorkerActivity or ChatActivity.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.DepartmentAdapter;
import jeez.pms.asynctask.DownloadDepartmentByPageAsync;
import jeez.pms.bean.Dept;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.activity.ChatActivity;
import jeez.pms.chat.service.ChatBiz;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeptDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentActivity extends BaseActivity implements jeez.pms.mobilesys.xlistview.XListView.IXListViewListener {
	private static final String tag = "DepartmentActivity";

	/**
	 * Set true when a sync starts and false when it finishes or fails; no method in this class
	 * reads it.
	 */
	private boolean issync = false;
	/**
	 * Becomes true once the database returns at least one row; until then the "dept" broadcast
	 * triggers filldata and filldata shows the loading text.
	 */
	private boolean havedata = false;
	/**
	 * Makes filldata show the loading text at most once, however many times filldata runs before
	 * data arrives.
	 */
	private boolean haveloadingtext = false;
	/**
	 * Every distinct sort letter that filledData1 has produced; it is only added to, so letters
	 * from earlier reloads remain, and it feeds the letter header rows given to DepartmentAdapter.
	 */
	private List<String> sortletters = new ArrayList<String>();
	private XListView sortListView;
	private Context cxt;
	private ClearEditText mClearEditText;
	private TextView dialog;
	private SideBar sideBar;
	private DepartmentAdapter adapter;
	private List<SortModel> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private MyBroadCast MyBroadCast;
	private MyBroadCast1 MyBroadCast1;
	private List<Dept> depts;
	private SimpleAdapter groupAdapter;
	private MyBroadCast2 MyBroadCast2;

	private View layRadioGroup;
	private RadioButton rbOrganization;
	private RadioButton rbGroup;
	private RelativeLayout rl_all;
	private ImageView ivAllSuperTalk;
	private LinearLayout ll_edittext;
	/**
	 * Search text of the group tab, saved while the organization tab is shown and restored by
	 * showSearchFrame.
	 */
	private String searchCondition = "";
	/**
	 * Rows shown in the group tab; groupAdapter is bound to this very list object, so it must be
	 * changed in place (clear, add, remove) and never reassigned, or notifyDataSetChanged would
	 * refresh a list no longer shown.
	 */
	private List<Map<String, String>> groupList = new ArrayList<Map<String, String>>();
	/**
	 * Full copy of the fetched groups; searchData rebuilds groupList from it. Both lists hold the
	 * same map objects, so editing a map changes both.
	 */
	private List<Map<String, String>> backList = new ArrayList<Map<String, String>>();
	/**
	 * Target of a talk: turnToSuperTalk fills it before the request, and case 102 of handler reads
	 * it to open the chat.
	 */
	private SortModel talkSortOrg = new SortModel();
	/**
	 * Set and read on the main thread only: getGroupListInfo runs there, from a tab switch or from
	 * onRefresh.
	 */
	private boolean isAlreadyGetGroupInfo = false;

	/**
	 * Central dispatcher for every result: cases 1, 2 and 4 rebuild the organization list, 5 shows
	 * a download error, 102 to 104 handle chat-service replies, and 3 does nothing beyond the
	 * final hideLoadingBar. Cases that break reach that call; cases 102 to 104 return and hide the
	 * bar themselves.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					getdata();
					break;
				case 2:
					displaydata();
					break;
				case 3:
					break;
				case 102:
					hideLoadingBar();
					try {
						// The reply is a JSON string; a parse failure is only printed, so the chat
						// still opens with the values turnToSuperTalk stored.
						JSONObject json = new JSONObject(msg.obj.toString());
						// Only for group types 5, 6 and 7 does the reply replace id and name; for
						// types 2 and 3 (the user's own organization or department) the tapped
						// row's values stay.
						if (CommonUtils.Current_GroupType == 7 || CommonUtils.Current_GroupType == 6
								|| CommonUtils.Current_GroupType == 5) {
							talkSortOrg.setId(json.optInt("GroupID"));
							talkSortOrg.setName(json.optString("GroupName"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(DepartmentActivity.this, ChatActivity.class);
					intent.putExtra("GroupID", talkSortOrg.getId());
					intent.putExtra("GroupName", talkSortOrg.getName());
					startActivity(intent);
					hideLoadingBar();
					return;
				// Group list reply: clearing both lists first means a reply that fails to parse
				// leaves the group tab empty instead of stale.
				case 103:
					hideLoadingText();
					sortListView.stopRefresh();
					try {
						groupList.clear();
						backList.clear();
						groupList.addAll(parseGroupListInfo(msg.obj.toString()));
						backList.addAll(groupList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A new adapter is made on every reply, but it is only attached if the group
					// tab is still selected; otherwise switchToGroup attaches it later.
					groupAdapter = new SimpleAdapter(cxt, groupList, R.layout.jz_group_item, new String[] { "groupName" },
							new int[] { R.id.tvGroupName });
					if (rbGroup.isChecked()) {
						showSearchFrame();
						sortListView.setVisibility(View.VISIBLE);
						sortListView.setAdapter(groupAdapter);
					}
					hideLoadingBar();
					return;
				case 104:
					// A failed fetch resets the flag so the next tab switch or pull-to-refresh can
					// request the list again.
					isAlreadyGetGroupInfo = false;
					hideLoadingBar();
					hideLoadingText();
					sortListView.stopRefresh();
					ToastUtil.toastShort(DepartmentActivity.this, msg.obj.toString());
					hideLoadingBar();
					return;
				// Sent after a successful pull-to-refresh download: rebuilds the department list
				// like displaydata but starts no sync and leaves the side bar and search row as
				// they are.
				case 4:
					try {
						DeptDb deptDb = new DeptDb();
						depts = deptDb.getDeptAndOrgforAddressbook();
						DatabaseManager.getInstance().closeDatabase();
						if (depts != null && depts.size() > 0) {
							SourceDateList = filledData1(depts);
							Collections.sort(SourceDateList, pinyinComparator);

							// One SortModel per known letter, carrying only the letter, sorted
							// with the same comparator as the rows so headers line up with
							// sections.
							List<SortModel> header = new ArrayList<SortModel>();
							if (sortletters != null) {
								for (int i = 0; i < sortletters.size(); i++) {
									SortModel sortmodel = new SortModel();
									sortmodel.setSortLetters(sortletters.get(i));
									header.add(sortmodel);
								}
							}
							Collections.sort(header, pinyinComparator);
							adapter = new DepartmentAdapter(DepartmentActivity.this, SourceDateList, header);
							if (rbOrganization.isChecked()) {
								sortListView.setVisibility(View.VISIBLE);
								sortListView.setAdapter(adapter);
							}
						}
					} catch (Exception exception) {
					}
					sortListView.stopRefresh();
					break;
				case 5:
					String error = (String) msg.obj;
					if (error != null) {
						alert(error);
					}
					sortListView.stopRefresh();
					break;
			}
			hideLoadingBar();
		}
	};

	private MyEventListener SyncOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object e) {
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * Starts a talk with an organization, a department or everyone: stores the target, marks the
	 * shared group type from the target's type, and asks the chat service for the group on a
	 * worker thread. With no network it only shows a toast.
	 */
	public void turnToSuperTalk(final SortModel sortOrg) {
		if (!CommonHelper.IsConnectNet(cxt)) {
			ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
			return;
		}
		talkSortOrg.setId(sortOrg.getId());
		talkSortOrg.setName(sortOrg.getName());
		loading(DepartmentActivity.this.getParent(), "正在发起对讲...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
					json.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
					json.put(Config.EMPLOYEEID, CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
					json.put("GroupID", sortOrg.getId());
					// Type 0 is an organization (2 if it is the user's own, else 6), type 1 a
					// department (3 if own, else 7), and any other type gives 5; the all-staff
					// button builds a type 5 target.
					if (sortOrg.getType() == 0) {
						if (SelfInfo.OrganizationID == sortOrg.getId()) {
							CommonUtils.Current_GroupType = 2;// 查看自己所在的组织id
						} else {
							CommonUtils.Current_GroupType = 6;// 查看其他组织id的成员
						}
					} else if (sortOrg.getType() == 1) {
						if (SelfInfo.DepartmentID == sortOrg.getId()) {
							CommonUtils.Current_GroupType = 3;
						} else {
							CommonUtils.Current_GroupType = 7;
						}
					} else {
						CommonUtils.Current_GroupType = 5;
					}
					json.put("GroupType", CommonUtils.Current_GroupType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ChatBiz.getServiceResponse(cxt, "GetGroupDetailByID", json.toString(), 201, handler);
			}
		}).start();
	}

	/**
	 * Shows the organization tab. Saving and then clearing the search text fires the TextWatcher
	 * with an empty string, which refills groupList with every group; showSearchFrame later puts
	 * the saved text back and filters again.
	 */
	private void switchToOrganization() {
		hideLoadingText();
		sortListView.stopRefresh();
		if (adapter != null) {
			rl_all.setVisibility(View.VISIBLE);
			searchCondition = mClearEditText.getText().toString().trim();
			mClearEditText.setText("");
			mClearEditText.clearFocus();
			// With no input type the field raises no keyboard here; its click listener opens
			// WorkerActivity1 for the search instead.
			mClearEditText.setInputType(InputType.TYPE_NULL);
			ll_edittext.setVisibility(View.VISIBLE);
			sideBar.setVisibility(View.VISIBLE);
			sortListView.setPullRefreshEnable(true);
			sortListView.setVisibility(View.VISIBLE);
			sortListView.setAdapter(adapter);
		} else {
			// No department adapter exists yet, so only the loading text is shown until getdata or
			// case 4 attaches one.
			loadingText(DepartmentActivity.this);
			ll_edittext.setVisibility(View.GONE);
			sortListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the group tab, using the existing adapter if there is one; otherwise it starts a fetch
	 * unless one is already running.
	 */
	private void switchToGroup() {
		hideLoadingText();
		rl_all.setVisibility(View.GONE);
		sideBar.setVisibility(View.GONE);
		sortListView.stopRefresh();
		if (groupAdapter != null) {
			showSearchFrame();
			sortListView.setVisibility(View.VISIBLE);
			sortListView.setAdapter(groupAdapter);
		} else {
			sortListView.setVisibility(View.GONE);
			ll_edittext.setVisibility(View.GONE);
			if (!isAlreadyGetGroupInfo) {
				getGroupListInfo();
			} else {
				// A fetch is already running, but hideLoadingText above removed its loading text,
				// so it is shown again.
				loadingText(DepartmentActivity.this);
			}
		}
	}


	private void showSearchFrame() {
		mClearEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		mClearEditText.setText(searchCondition);
		mClearEditText.setSelection(searchCondition.length());
		ll_edittext.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds groupList from backList by substring match on the name; an empty keyword matches
	 * every group, so clearing the field shows them all. Example: with groups "Sales A", "Sales B"
	 * and "Repair", keyword "Sales" leaves two rows.
	 */
	private void searchData(String keyWords) {
		groupList.clear();
		for (Map<String, String> map : backList) {
			if (map.get("groupName").contains(keyWords)) {
				groupList.add(map);
			}
		}
		if (groupAdapter != null) {
			groupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the group list on a worker thread; the reply reaches handler, where cases 103 and
	 * 104 fill or reset the list. With no network it stops the refresh spinner and returns.
	 */
	private void getGroupListInfo() {
		if (!CommonHelper.IsConnectNet(cxt)) {
			ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
			sortListView.stopRefresh();
			return;
		}
		// The loading text appears only for the first request; a pull-to-refresh while the flag is
		// already true keeps the list on screen.
		if (!isAlreadyGetGroupInfo) {
			loadingText(DepartmentActivity.this);
		}
		isAlreadyGetGroupInfo = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
					json.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
					json.put(Config.EMPLOYEEID, CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ChatBiz.getServiceResponse(cxt, "GetGroupList", json.toString(), 202, handler);
			}
		}).start();
	}

	/**
	 * Turns the reply into maps keyed "groupId" and "groupName"; a null response gives an empty
	 * list, and a reply without a GroupList array throws JSONException.
	 */
	private List<Map<String, String>> parseGroupListInfo(String response) throws Exception {
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		if (response != null) {
			JSONObject json = new JSONObject(response);
			JSONArray jsonArr = json.getJSONArray("GroupList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = jsonArr.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// The id is stored as text and parsed back with Integer.parseInt wherever a row is
				// opened or matched.
				map.put("groupId", "" + obj.optInt("GroupID"));
				map.put("groupName", obj.optString("GroupName"));
				groups.add(map);
			}
		}
		return groups;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_workmate_organization);
		cxt = this;

		// Views must exist before the receivers are registered, because every receiver touches
		// them.
		initViews();

		// The same MyBroadCast instance is registered for four actions, and its onReceive tells
		// them apart by intent action; the one unregisterReceiver call in onDestroy removes all
		// four.
		IntentFilter filter = new IntentFilter();
		filter.addAction("dept");
		MyBroadCast = new MyBroadCast();
		registerAppReceiver(MyBroadCast, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("receiver_create_group_success");
		registerAppReceiver(MyBroadCast, filter2);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("receiver_exit_or_dissolve_group");
		registerAppReceiver(MyBroadCast, filter3);

		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("changename");
		registerAppReceiver(MyBroadCast, filter4);

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("finishemp");
		MyBroadCast1 = new MyBroadCast1();
		registerAppReceiver(MyBroadCast1, filter1);

		IntentFilter filter5 = new IntentFilter();
		filter5.addAction("finishdept");
		MyBroadCast2 = new MyBroadCast2();
		registerAppReceiver(MyBroadCast2, filter5);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 a receiver must state whether other apps may reach it;
		// RECEIVER_NOT_EXPORTED limits these to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Starts loading the department list: if nothing has been shown yet it hides the side bar and
	 * the all-staff row and shows the loading text once, then posts message 1 so getdata runs on
	 * the main thread.
	 */
	private void filldata() {
		if (!havedata && !haveloadingtext) {
			sideBar.setVisibility(View.GONE);
			rl_all.setVisibility(View.GONE);
			haveloadingtext = true;
			loadingText(cxt, "正在努力加载中...");
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * Runs on message 2 after a sync reports new data: reloads the database, rebuilds the sorted
	 * adapter, shows the organization views if that tab is selected, then starts another sync with
	 * param 0. Any exception is ignored, so a failed read leaves the previous list.
	 */
	protected void displaydata() {
		try {
			DeptDb deptDb = new DeptDb();
			depts = deptDb.getDeptAndOrgforAddressbook();
			DatabaseManager.getInstance().closeDatabase();
			if (depts != null && depts.size() > 0) {
				havedata = true;
				SourceDateList = filledData1(depts);
				Collections.sort(SourceDateList, pinyinComparator);

				List<SortModel> header = new ArrayList<SortModel>();
				if (sortletters != null) {
					for (int i = 0; i < sortletters.size(); i++) {
						SortModel sortmodel = new SortModel();
						sortmodel.setSortLetters(sortletters.get(i));
						header.add(sortmodel);
					}
				}
				Collections.sort(header, pinyinComparator);
				adapter = new DepartmentAdapter(DepartmentActivity.this, SourceDateList, header);
				if (rbOrganization.isChecked()) {
					sortListView.setVisibility(View.VISIBLE);
					sortListView.setAdapter(adapter);
					ll_edittext.setVisibility(View.VISIBLE);
					sideBar.setVisibility(View.VISIBLE);
					rl_all.setVisibility(View.VISIBLE);
				}
				// Param 0 means rows are already on screen, so the sync does not hide the side bar
				// and search row.
				sync(DepartmentActivity.this, 0);
			}
			hideLoadingText();
		} catch (Exception exception) {
		}
	}

	/**
	 * First load: shows whatever the database already holds, then syncs with the server. With rows
	 * it syncs with param 0; with no rows it syncs with param 1, and the list appears when the
	 * sync's true result posts message 2.
	 */
	private void getdata() {
		try {
			DeptDb deptDb = new DeptDb();
			depts = deptDb.getDeptAndOrgforAddressbook();
			DatabaseManager.getInstance().closeDatabase();
			if (depts != null && depts.size() > 0) {
				havedata = true;
				Log.i("cyx","获取部门历史数据");
				SourceDateList = filledData1(depts);
				Collections.sort(SourceDateList, pinyinComparator);

				List<SortModel> header = new ArrayList<SortModel>();
				if (sortletters != null) {
					for (int i = 0; i < sortletters.size(); i++) {
						SortModel sortmodel = new SortModel();
						sortmodel.setSortLetters(sortletters.get(i));
						header.add(sortmodel);
					}
				}
				Collections.sort(header, pinyinComparator);
				adapter = new DepartmentAdapter(DepartmentActivity.this, SourceDateList, header);
				// The loading text is hidden only when the organization tab is selected; otherwise
				// it stays until switchToOrganization or switchToGroup removes it.
				if (rbOrganization.isChecked()) {
					sortListView.setVisibility(View.VISIBLE);
					sortListView.setAdapter(adapter);
					sideBar.setVisibility(View.VISIBLE);
					ll_edittext.setVisibility(View.VISIBLE);
					rl_all.setVisibility(View.VISIBLE);
					hideLoadingText();
				}

				sync(DepartmentActivity.this, 0);
			} else {
				sync(DepartmentActivity.this, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one NeedDataSync with three listeners: start marks issync and, for param 1, hides the
	 * side bar, all-staff row and search row; success posts message 2 only when the event value
	 * parses as true; failure posts message 3, which only hides the loading bar.
	 */
	private void sync(final Activity thisacty, final int param) {
		synchronized (cxt) {
			NeedDataSync needdata = new NeedDataSync(cxt);
			needdata.PrepareListenerSource.addListener(new MyEventListener() {

				@SuppressWarnings("unused")
				@Override
				public void doEvent(Object sender, Object e) {
					issync = true;
					if (param == 1) {
						sideBar.setVisibility(View.GONE);
						rl_all.setVisibility(View.GONE);
						ll_edittext.setVisibility(View.GONE);
					}
				}

			});

			needdata.OkListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object e) {
					issync = false;

					// Boolean.parseBoolean is true only for the text "true" in any case, so any
					// other value ends the sync without a reload.
					if (e != null && Boolean.parseBoolean(e.toString()))
						handler.sendEmptyMessage(2);
				}

			});

			needdata.FailedListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object e) {
					issync = false;

					Message msg = handler.obtainMessage();
					msg.obj = e;
					msg.what = 3;
					handler.sendMessage(msg);
				}

			});

			needdata.Sync(thisacty);
		}
	}


	/**
	 * Only hides the tab bar and the all-staff button when the talk feature is off; nothing here
	 * shows them again.
	 */
	private void hideOrShowSuperTalk() {
		if (CommonUtils.IsSuperTalkEnabled == 0) {
			layRadioGroup.setVisibility(View.GONE);
			ivAllSuperTalk.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the views and wires every listener; it is called once, from onCreate.
	 */
	private void initViews() {
		layRadioGroup = findViewById(R.id.layRadioGroup);
		ivAllSuperTalk = (ImageView) findViewById(R.id.ivAllSuperTalk);
		ivAllSuperTalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SortModel allOrg = new SortModel();
				allOrg.setName("全体员工");
				allOrg.setType(5);
				turnToSuperTalk(allOrg);
			}
		});
		hideOrShowSuperTalk();
		rbOrganization = (RadioButton) findViewById(R.id.radio_button1);
		rbOrganization.setChecked(true);
		rbGroup = (RadioButton) findViewById(R.id.radio_button2);
		rbOrganization.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switchToOrganization();
			}
		});
		rbGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Without network the group tab is refused and the organization button is checked
				// again; the organization views are still showing, so no switch is needed.
				if (!CommonHelper.IsConnectNet(cxt)) {
					ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
					rbOrganization.setChecked(true);
					return;
				}
				switchToGroup();
			}
		});
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		ll_edittext.setBackgroundColor(getResources().getColor(R.color.jz_gray_F7));
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		// Marks the shared group type as 5 before opening WorkerActivity1 for all staff.
		rl_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CommonUtils.Current_GroupType = 5;
				Intent intent = new Intent(DepartmentActivity.this, WorkerActivity1.class);
				startActivity(intent);
			}
		});

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Converts 12 dp to pixels for the side bar text, so the letters keep their size across
		// screen densities.
		int size = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 12, this.getResources()
				.getDisplayMetrics());
		sideBar.setTextSize(size);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (depts != null && depts.size() > 0) {
					// getPositionForSection returns -1 for a letter with no rows, and the list is
					// then left where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						// the list has a header row, so shift by one
						sortListView.setSelection(position + 1);
					}
				}

			}
		});

		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		sortListView.setOnScrollListener(new MyListOnScroll());
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (rbOrganization.isChecked()) {
					// XListView places its refresh header at position 0, so row n of the adapter
					// is at position n + 1; type 0 rows are organizations and get group type 2,
					// others get 3.
					if (((SortModel) adapter.getItem(position - 1)).getType() == 0){
						CommonUtils.Current_GroupType = 2;
					}else{
						CommonUtils.Current_GroupType = 3;
					}
					Intent intent = new Intent(DepartmentActivity.this, DeptWorkerActivity.class);
					intent.putExtra("deptname", ((SortModel) adapter.getItem(position - 1)).getName());
					intent.putExtra("id", ((SortModel) adapter.getItem(position - 1)).getId());
					Log.i("id",String.valueOf(((SortModel) adapter.getItem(position - 1)).getId()));
					intent.putExtra("type", ((SortModel) adapter.getItem(position - 1)).getType());
					Log.i("type",String.valueOf(((SortModel) adapter.getItem(position - 1)).getType()));

					startActivity(intent);
				} else {
					Intent intent = new Intent(cxt, ChatActivity.class);
					// In the group tab the position indexes groupList, which holds exactly the
					// rows now shown, including after a search.
					intent.putExtra("GroupID", Integer.parseInt(groupList.get(position - 1).get("groupId")));
					intent.putExtra("GroupName", groupList.get(position - 1).get("groupName"));
					CommonUtils.Current_GroupType = 1;
					startActivity(intent);
				}
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// The field starts without a keyboard because the organization tab is selected first.
		mClearEditText.setInputType(InputType.TYPE_NULL);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change, including the setText calls in the tab switches, filters the
				// group list.
				searchData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Tapping the field in the organization tab opens WorkerActivity1 with param 1; in the
		// group tab the tap falls through to normal editing.
		mClearEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rbOrganization.isChecked()) {
					Intent intent = new Intent(DepartmentActivity.this, WorkerActivity1.class);
					intent.putExtra("param", 1);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Pull-to-refresh for the organization tab: downloads departments page by page; success posts
	 * message 4 to rebuild from the database, failure posts message 5 with the error.
	 */
	private void getdept() {
		DownloadDepartmentByPageAsync dl = new DownloadDepartmentByPageAsync(cxt);
		dl.download();
		dl.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				handler.sendEmptyMessage(4);
			}
		});
		dl.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.obj = e;
				handler.sendMessage(msg);
			}
		});
	}


	/**
	 * Builds SortModels from bare names, using characterParser to get the pinyin and taking its
	 * first letter; anything but A to Z becomes "#".
	 */
	private List<SortModel> filledData(String[] data) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * Copies each Dept into a SortModel and picks its section letter from the first character of
	 * the stored pinyin, adding new letters to sortletters. Example: pinyin "caiwu" gives "C"; a
	 * null name leaves the pinyin empty and gives "#".
	 */
	private List<SortModel> filledData1(List<Dept> depts2) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < depts2.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(depts2.get(i).getName());
			sortModel.setId(depts2.get(i).getDeptID());
			sortModel.setType(depts2.get(i).getType());
			sortModel.setOrgId(depts2.get(i).getOrgID());
			String pinyin = "";
			// The pinyin is read only when the name is non-null; otherwise it stays empty and the
			// row sorts under "#".
			if (depts2.get(i).getName() != null) {
				pinyin = depts2.get(i).getPinyin();
				sortModel.setPinyin(pinyin);
			}
			String sortString = "";
			if (pinyin.length() > 0) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
				if (!sortletters.contains(sortString.toUpperCase()))
					sortletters.add(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
				if (!sortletters.contains("#")) {
					sortletters.add("#");
				}
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * Filters the department rows by name, matching either exactly or ignoring case, then sorts
	 * and hands the result to the adapter. An empty filter reuses SourceDateList itself, so the
	 * sort reorders the source list.
	 */
	private void filterData(String filterStr) {
		List<SortModel> filteredDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filteredDateList = SourceDateList;
		} else {
			filteredDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1) {
					filteredDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filteredDateList, pinyinComparator);
		adapter.updateListView(filteredDateList);
	}

	private final class MyListOnScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当不滚动时
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 判断滚动到底部
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int lastItem = sortListView.getLastVisiblePosition() + 1;
		}
	}

	@Override
	protected void onDestroy() {
		// Each receiver is registered in onCreate, so all three are unregistered before the
		// activity is destroyed.
		unregisterReceiver(MyBroadCast);
		unregisterReceiver(MyBroadCast1);
		unregisterReceiver(MyBroadCast2);
		super.onDestroy();
	}

	/**
	 * One receiver for four actions: a created group is appended, an exited or dissolved group is
	 * removed, a renamed group is updated, and "dept" (or any other action) loads departments if
	 * none are shown and rechecks the talk switch.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("receiver_create_group_success".equals(intent.getAction())) {
				if (groupAdapter != null && intent != null) {
					Map<String, String> map = new HashMap<String, String>();
					// The new group goes into both lists as one shared map, so a later search or
					// removal finds it in either.
					map.put("groupId", "" + intent.getExtras().getInt("GroupID"));
					map.put("groupName", intent.getExtras().getString("GroupName"));
					groupList.add(map);
					backList.add(map);
					groupAdapter.notifyDataSetChanged();
				}
			} else if ("receiver_exit_or_dissolve_group".equals(intent.getAction())) {
				if (groupAdapter != null && intent != null) {
					int groupId = intent.getIntExtra("GroupID", -1);
					if (groupId != -1) {
						for (int i = 0; i < groupList.size(); i++) {
							if (groupId == Integer.parseInt(groupList.get(i).get("groupId"))) {
								// backList holds the same map, at its own index when a search
								// narrows groupList, so it is removed from backList by itself.
								backList.remove(groupList.remove(i));
								groupAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			} else if ("changename".equals(intent.getAction())) {
				int groupId = intent.getIntExtra("Id", -1);
				String changeContent = intent.getStringExtra("Name");
				if (groupId != -1) {
					if (groupList != null) {
						for (int i = 0; i < groupList.size(); i++) {
							if (groupId == Integer.parseInt(groupList.get(i).get("groupId"))) {
								// The map is shared with backList, so the new name also shows
								// after the search text changes.
								groupList.get(i).put("groupName", changeContent);
								groupAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			} else {
				// Once data is present, a "dept" broadcast only rechecks the talk switch.
				if (!havedata) {
					filldata();
				}
				hideOrShowSuperTalk();
			}
		}

	}

	private class MyBroadCast1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "finishemp" starts a sync with param 0, so the shown views stay visible while it
			// runs.
			sync(DepartmentActivity.this, 0);
		}

	}

	private class MyBroadCast2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "finishdept" reloads unconditionally, unlike the "dept" action, which reloads only
			// while no data is shown.
			filldata();
		}

	}

	@Override
	public void onRefresh() {
		// Run on the main thread, since getGroupListInfo shows a toast or the loading text; both
		// loads start their own threads.
		runOnUiThread(new Runnable() {
			public void run() {
				if (rbGroup.isChecked()) {
					getGroupListInfo();
				} else {
					getdept();
				}
			}
		});
	}

	/**
	 * Pull-to-load is turned off in initViews, and this method is empty.
	 */
	@Override
	public void onLoadMore() {
	}
}
