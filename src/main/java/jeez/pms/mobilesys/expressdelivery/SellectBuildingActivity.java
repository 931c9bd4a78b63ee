/*
 * Shows a grid of buildings for the community and org handed in by the caller, loads them with a
 * background task, and lets the user filter them by name. Every screen change goes through the
 * handler: the task's callbacks post codes 1 and 2, opening the search box posts 3, a filter
 * result posts 4 and leaving search posts 5. Search only scans buildingList, so it finds nothing
 * until the load has delivered data. Tapping a building sends it back to the caller with result
 * code 2 and closes the screen.
 */
package jeez.pms.mobilesys.expressdelivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.DispatchBuildingAdapter;
import jeez.pms.asynctask.GetBuildingsSearchAsync;
import jeez.pms.bean.Building;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.ClearEditText;

public class SellectBuildingActivity extends BaseActivity {

	private ImageButton bt_back;// 返回按钮
	private TextView titlestring;
	private DispatchBuildingAdapter adapter;
	private List<Building> buildingList;
	private Context cxt;
	private GridView gv_building;
	private int communityID, orgID;
	private Button bt_pre, btn_dishistory;

	// 搜索
	private Button search_button;
	private ClearEditText mClearEditText;
	private TextView search_text;
	private String SearchStr = "";
	private boolean isSearch = false;
	private RelativeLayout rl_title;
	private LinearLayout ll_edittext;
	private LinearLayout ll_search1;

	private List<Building> searchList = new ArrayList<Building>();

	/**
	 * Built with the no-argument constructor on the thread creating the activity, so messages
	 * posted from the task's callbacks are handled on that thread. Every message, including the
	 * purely visual ones, first hides the loading bar.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideLoadingBar();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					// The delivered list replaces buildingList, which getSearchData and case 5
					// read from then on.
					buildingList = (List<Building>) msg.obj;
					// On an empty result the grid keeps whatever adapter it had, which on first
					// load means no adapter at all.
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
				// When the failure text is exactly the no-data message, the grid switches to
				// searchList, which holds whatever the last filter left and may be empty.
				if (msg.obj.toString().equals("没有数据")) {
					adapter = new DispatchBuildingAdapter(cxt, searchList);
					gv_building.setAdapter(adapter);
				}
				break;
			case 3:

				// Focus is re-enabled here because resetSearchStatus turns it off; without that
				// the edit box could not take focus or receive the soft keyboard.
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mClearEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mClearEditText, 0);

				break;
			case 4:
				// searchList is one reused list, cleared and refilled by each search, so a fresh
				// adapter is built over it each time rather than kept.
				adapter = new DispatchBuildingAdapter(cxt, searchList);
				gv_building.setAdapter(adapter);
				break;
			case 5:
				adapter = new DispatchBuildingAdapter(cxt, buildingList);
				gv_building.setAdapter(adapter);
				break;
			case 6:
				if (msg.obj != null) {
					// Expects msg.obj to be a list of rooms and passes it, with the community, the
					// org and the current search text, to the room picker.
					List roomList = (List) msg.obj;
					Intent intent = new Intent(SellectBuildingActivity.this,
							SellectRoomActivity.class);
					intent.putExtra("roomList", (ArrayList) roomList);
					intent.putExtra("CommunityID", communityID);
					intent.putExtra("OrgID", orgID);
					intent.putExtra("SearchStr", SearchStr);
					startActivity(intent);
				}
				break;
			default:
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
		this.cxt = this;
		Intent intent = getIntent();
		// Both IDs fall back to 0 when the caller did not supply them, and are passed unchanged to
		// the loading task.
		communityID = intent.getIntExtra("CommunityID", 0);
		orgID = intent.getIntExtra("OrgID", 0);
		initViews();
		setListener();
		getdata();
	}

	private void initViews() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		// The search area starts collapsed: only the tappable bar is shown and the edit row stays
		// hidden until it is tapped.
		ll_edittext.setVisibility(View.GONE);
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setHint("楼栋");
		search_text = $(TextView.class, R.id.search_text);
		search_text.setText("楼栋");
		titlestring = $(TextView.class, R.id.titlestring);
		titlestring.setText("选择楼栋");
		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		gv_building = $(GridView.class, R.id.gv_building);
		bt_pre = $(Button.class, R.id.bt_pre);
		bt_pre.setVisibility(View.GONE);
		btn_dishistory = $(Button.class, R.id.bt_tlist);
		btn_dishistory.setVisibility(View.GONE);
	}

	private void setListener() {
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_search1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSearch = true;
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(3);
			}
		});
		// This button cancels the search: it hides the keyboard and restores the full list via
		// resetSearchStatus.
		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputSoft(mClearEditText);// 隐藏输入法
				resetSearchStatus();

			}
		});
		mClearEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				// Only the keyboard's search action runs the filter; other actions return false so
				// the edit box handles them normally.
				case EditorInfo.IME_ACTION_SEARCH:
					hideInputSoft(mClearEditText);
					SearchStr = mClearEditText.getText().toString();
					getSearchData();
					return true;
				default:
					return false;
				}
			}
		});
		gv_building.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is read from the grid itself, so position indexes whichever list is
				// showing, filtered or full.
				DispatchBuildingAdapter adapter = (DispatchBuildingAdapter) parent
						.getAdapter();
				Building building = adapter.getItem(position);
				if (building != null) {
					view.setSelected(true);
					Intent intent = new Intent();
					intent.putExtra("Building", building);
					// Result code 2 is the value SellectCommunityActivity checks before reading
					// the Building extra.
					setResult(2, intent);
					finish();
				} else {
					alert("获取不到该楼栋信息");
				}

			}
		});

	}

	private void resetSearchStatus() {
		isSearch = false;
		rl_title.setVisibility(View.VISIBLE);
		mClearEditText.setText("");
		mClearEditText.clearFocus();
		mClearEditText.setFocusable(false);
		ll_search1.setVisibility(View.VISIBLE);
		ll_edittext.setVisibility(View.GONE);
		SearchStr = "";
		// Message 5 rebuilds the grid from buildingList, so the full list returns after a search
		// is cancelled.
		handler.sendEmptyMessage(5);
	}

	private void getSearchData() {
		// Cleared first so results from a previous search never carry over.
		searchList.clear();
		if (buildingList != null && buildingList.size() > 0) {
			Building building = null;
			for (int i = 0; i < buildingList.size(); i++) {
				building = buildingList.get(i);
				String building_str = building.getName();
				// A building is kept when CommonUtils.contain2 accepts its name against SearchStr;
				// with three buildings and one match, searchList ends with one entry and message 4
				// shows only that one.
				if (CommonUtils.contain2(building_str, SearchStr)) {
					searchList.add(building);
				}
			}
			if (searchList.size() > 0) {
				handler.sendEmptyMessage(4);
			} else {
				// With no match the grid is left showing what it showed before.
				alert("没有搜索的相关数据");
			}
		} else {
			alert("没有搜索的相关数据");
		}
	}

	private void getdata() {
		GetBuildingsSearchAsync task = new GetBuildingsSearchAsync(cxt,
				communityID, orgID, "");
		// A success callback with a null result posts nothing, so the grid stays as it was.
		task.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object object) {
				if (object != null) {
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = object;
					handler.sendMessage(message);
				}
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object object) {
				if (object != null) {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = object;
					handler.sendMessage(message);
				} else {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = "获取楼栋出错了";
					handler.sendMessage(message);
				}
			}
		});
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
