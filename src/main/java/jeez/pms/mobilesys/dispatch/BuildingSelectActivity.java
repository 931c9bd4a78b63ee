/*
 * Lets the user pick a building for a dispatch. It loads the community's buildings into a grid and
 * filters them by name on a keyboard search. When no building name matches, it falls back to a
 * server room search. Task listeners never touch views; they post numbered messages to handler,
 * which updates the grid or opens RoomSelectActivity. buildingList holds the full load and
 * searchList the current filter, and handler codes 5 and 4 swap the grid between them. Inspection,
 * item and accessory extras received at start are forwarded to RoomSelectActivity, and a
 * DispatchSubmitComplete broadcast closes the screen.
 */
package jeez.pms.mobilesys.dispatch;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.DispatchBuildingAdapter;
import jeez.pms.asynctask.GetBuildingsSearchAsync;
import jeez.pms.asynctask.GetHousesV2Async;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Building;
import jeez.pms.bean.InspectionDispatch;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.ClearEditText;

/**

 * 类描述：楼栋选择的界面
 * 
 * 调用异步任务：GetBuildingsSearchAsync、GetHousesV2Async
 * 
 */
public class BuildingSelectActivity extends BaseActivity {
	private Context cxt;
	/**
	 * Both default to 0 when the starting intent lacks them. Both scope the building load, and
	 * communityID alone scopes the room search.
	 */
	private int communityID;
	private int orgID;

	private RelativeLayout rl_title;
	private LinearLayout ll_edittext;
	private LinearLayout ll_search1;
	private TextView titlestring;
	private ImageButton bt_back;
	private TextView search_text;
	private ClearEditText mClearEditText;
	private Button bt_pre;
	private Button search_button;
	private GridView gv_building;
	/**
	 * Last submitted search text. resetSearchStatus clears it, and it is forwarded to
	 * RoomSelectActivity after a room search.
	 */
	private String SearchStr = "";
	private boolean isSearch = false;
	/**
	 * Stays null until the first successful load; until then getSearchData only shows its no-data
	 * alert.
	 */
	private List<Building> buildingList; // 由GetBuildingsSearchAsync获取的楼栋数据
	/**
	 * Created up front so handler codes 2 and 4 can bind it to the grid even before any search.
	 * getSearchData clears and refills this same list.
	 */
	private List<Building> searchList = new ArrayList();// 用户搜索出的楼栋列表
	private DispatchBuildingAdapter adapter;
	private BroadcastReceiver receiver;
	private InspectionDispatch inspection;
	private boolean IsItem;// 是否是项检
	private int ItemID;// 任务项Id
	private String insDescription;
	private List<Accessory> accList;
	private Button btn_dishistory;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoadingBar();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					buildingList = (List<Building>) msg.obj;
					// An empty result is still stored but leaves the grid unbound, so a later
					// search ends in the alert branch of getSearchData.
					if (buildingList.size() == 0) {
						alert("没有数据");
					} else {
						adapter = new DispatchBuildingAdapter(cxt, buildingList);
						gv_building.setAdapter(adapter);
					}
				}
				break;
			case 2:
				if (msg.obj != null) {
					alert(msg.obj.toString());
				}
				// When the failure text is exactly the no-data message, the grid is rebound to
				// searchList. After a room search that list is empty, so stale grid contents are
				// cleared.
				if (msg.obj.toString().equals("没有数据")) {
					adapter = new DispatchBuildingAdapter(cxt, searchList);
					gv_building.setAdapter(adapter);
				}
				break;
			// Posted when the search bar opens. The edit text is made focusable again because
			// resetSearchStatus turns focus off, and then the soft keyboard is requested for it.
			case 3:
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) mClearEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mClearEditText, 0);
				break;
			case 4:
				adapter = new DispatchBuildingAdapter(cxt, searchList);
				gv_building.setAdapter(adapter);
				break;
			case 5:
				adapter = new DispatchBuildingAdapter(cxt, buildingList);
				gv_building.setAdapter(adapter);
				break;
			case 6:
				if (msg.obj != null) {
					// Reached only from getRoomData when no building name matched. The room list
					// goes to RoomSelectActivity with the original search text instead of a
					// BuildingID.
					List roomList = (List) msg.obj;
					Intent intent = new Intent(BuildingSelectActivity.this,
							RoomSelectActivity.class);
					intent.putExtra("Inspection", inspection);
					intent.putExtra("roomList", (ArrayList) roomList);
					intent.putExtra("CommunityID", communityID);
					intent.putExtra("OrgID", orgID);
					intent.putExtra("SearchStr", SearchStr);// 原始Key
					// Item-inspection extras are added only for item tasks, the same way the grid
					// click path does.
					if (IsItem) {
						intent.putExtra("Description", insDescription);
						intent.putExtra("IsItem", true);
						intent.putExtra("ItemID", ItemID);
						intent.putExtra("AccList", (ArrayList) accList);
					}
					startActivity(intent);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_building_select);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);

		cxt = this;
		Intent intent = getIntent();
		// Extras are read before initViews and getdata because the building request uses
		// communityID and orgID.
		inspection = (InspectionDispatch) intent
				.getSerializableExtra("Inspection");
		communityID = intent.getIntExtra("CommunityID", 0);
		orgID = intent.getIntExtra("OrgID", 0);
		IsItem = intent.getBooleanExtra("IsItem", false);
		ItemID = intent.getIntExtra("ItemID", 0);
		insDescription = intent.getStringExtra("Description");
		accList = (List<Accessory>) intent.getSerializableExtra("AccList");
		initViews();
		setListener();
		getdata();
		// Registered last and unregistered in onDestroy, so each creation pairs with one
		// unregister.
		IntentFilter filter = new IntentFilter("DispatchSubmitComplete");
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, filter);
	}

	private void initViews() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		ll_edittext.setVisibility(View.GONE);
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setHint("楼栋/房间");
		search_text = $(TextView.class, R.id.search_text);
		search_text.setText("楼栋/房间");
		titlestring = $(TextView.class, R.id.titlestring);
		titlestring.setText("选择楼栋");
		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageedit);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		gv_building = $(GridView.class, R.id.gv_building);
		bt_pre = $(Button.class, R.id.bt_pre);
		btn_dishistory = $(Button.class, R.id.bt_tlist);
		btn_dishistory.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		btn_dishistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", 506);
				intent.putExtra("Title", "派工列表");
				startActivity(intent);
			}
		});
		// The header back button does not finish directly; it hands off to
		// CommonUtils.showDialogToDispatchEdit, whereas bt_pre simply finishes.
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showDialogToDispatchEdit(cxt);
			}
		});
		bt_pre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		ll_search1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Swaps the title bar for the search edit box. The focus and keyboard work is
				// posted as message 3 rather than done inline.
				isSearch = true;
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(3);
			}
		});
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button cancels the search: it hides the keyboard, and resetSearchStatus
				// restores the full building list.
				hideInputSoft(mClearEditText);
				resetSearchStatus();
			}
		});
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 3 is EditorInfo.IME_ACTION_SEARCH, so only the keyboard's search key runs a
				// search. Returning false lets other actions keep their default handling.
				if (actionId == 3) {
					hideInputSoft(mClearEditText);
					SearchStr = mClearEditText.getText().toString();
					getSearchData();
					return true;
				}
				return false;
			}
		});
		gv_building.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The adapter is read back from the grid, so a click resolves against whichever
				// list, full or filtered, is currently shown.
				Building building = ((DispatchBuildingAdapter) parent
						.getAdapter()).getItem(position);
				if (building != null) {
					view.setSelected(true);
					int buildingID = building.getID();
					Intent intent = new Intent(BuildingSelectActivity.this,
							RoomSelectActivity.class);
					intent.putExtra("Inspection", inspection);
					intent.putExtra("BuildingID", buildingID);
					intent.putExtra("CommunityID", communityID);
					intent.putExtra("OrgID", orgID);
					if (IsItem) {
						intent.putExtra("Description", insDescription);
						intent.putExtra("IsItem", true);
						intent.putExtra("ItemID", ItemID);
						intent.putExtra("AccList", (ArrayList) accList);
					}
					startActivity(intent);
				} else {
					alert("获取不到该楼栋信息");
				}
			}
		});
	}

	/** 重置搜索栏状态 **/
	private void resetSearchStatus() {
		isSearch = false;
		rl_title.setVisibility(View.VISIBLE);
		mClearEditText.setText("");
		mClearEditText.clearFocus();
		mClearEditText.setFocusable(false);
		ll_search1.setVisibility(View.VISIBLE);
		ll_edittext.setVisibility(View.GONE);
		SearchStr = "";
		// Message 5 rebinds buildingList, replacing any filtered view with the full list.
		handler.sendEmptyMessage(5);
	}

	/** 处理搜索 **/
	private void getSearchData() {
		// Each building whose name passes CommonUtils.contain2 against SearchStr is kept. One or
		// more matches show the filtered grid through message 4, and zero matches send the same
		// text to the server room search. An empty or unloaded building list ends with an alert
		// and no request.
		searchList.clear();
		if (buildingList != null && buildingList.size() > 0) {
			for (Building b : buildingList) {
				if (CommonUtils.contain2(b.getName(), SearchStr)) {
					searchList.add(b);
				}
			}
			if (searchList.size() > 0) {
				handler.sendEmptyMessage(4);
			} else {
				getRoomData();
			}
		} else {
			alert("没有搜索的相关数据");
		}
	}

	/** 请求楼栋信息 **/
	private void getdata() {
		// The empty last argument asks for the unfiltered list, and searching later filters it
		// locally. Both listeners only post messages. A null failure payload is replaced by a
		// fixed error text, so handler code 2 receives a non-null object from this task.
		GetBuildingsSearchAsync buildingTask = new GetBuildingsSearchAsync(cxt,
				communityID, orgID, "");
		buildingTask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object o, Object data) {
				if (data != null) {
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = data;
					handler.sendMessage(message);
				}
			}
		});
		buildingTask.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object o, Object data) {
				if (data != null) {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = data;
					handler.sendMessage(message);
				} else {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = "获取楼栋出错了";
					handler.sendMessage(message);
				}
			}
		});
		buildingTask.execute();
	}

	/** 请求房间搜索 **/
	private void getRoomData() {
		// Shows the loading bar that handler hides on its next message. Only communityID and
		// SearchStr carry real values; the other numeric arguments are zero.
		loading(cxt, "请稍候...");
		GetHousesV2Async roomTask = new GetHousesV2Async(cxt, 0, 0,
				communityID, 0, SearchStr);
		roomTask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object o, Object data) {
				if (data != null) {
					Message message = handler.obtainMessage();
					message.what = 6;
					message.obj = data;
					handler.sendMessage(message);
				}
			}
		});
		roomTask.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object o, Object data) {
				if (data != null) {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = data;
					handler.sendMessage(message);
				} else {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = "搜索房间出错了";
					handler.sendMessage(message);
				}
			}
		});
		roomTask.execute();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 派工页面提交成功后，关闭当前页面
			if (intent != null
					&& intent.getAction().equals("DispatchSubmitComplete")) {
				finish();
			}
		}
	}
}
