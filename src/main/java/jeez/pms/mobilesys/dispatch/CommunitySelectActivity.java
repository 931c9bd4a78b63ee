/*
 * Shows the management areas handed over by the previous screen in a grid and lets the user pick
 * one to go on to building selection. The inspection record and org ID go along with the pick, and
 * for item dispatches so do the description, item ID and attachments. A search bar filters the
 * in-memory list by name. When no area name matches, it queries houses by the same text through
 * GetHousesV2Async and opens room selection with the result. Grid rebinding and navigation after
 * background work go through the handler's message codes 1 to 6, and a "DispatchSubmitComplete"
 * broadcast closes the screen.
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
import android.view.inputmethod.EditorInfo;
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

import jeez.pms.adapter.DispatchCommunityAdapter;
import jeez.pms.asynctask.GetHousesV2Async;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Community;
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
 * 管理区选择界面
 * 
 */
public class CommunitySelectActivity extends BaseActivity {
	private Context cxt;
	private Button bt_pre;
	private Button btn_dishistory;
	private GridView gv_community;
	private DispatchCommunityAdapter adapter ;
	/**
	 * Read from the "OrgID" extra, defaulting to 0; forwarded to building and room screens and
	 * passed to the house search.
	 */
	private int orgID;
	/**
	 * ItemID and insDescription are only forwarded when IsItem is true.
	 */
	private int ItemID;private String insDescription;
	private List<Accessory> accList;
	/**
	 * Set from the "IsItem" extra (default false); when true, description, item ID and attachments
	 * are added to the next screen's intent.
	 */
	private boolean IsItem;
	private TextView titlestring;
	private ImageButton bt_back;
	private TextView search_text;
	private ClearEditText mClearEditText;
	private RelativeLayout rl_title;
	private LinearLayout ll_search1;
	private LinearLayout ll_edittext;
	private Button search_button;
	/**
	 * True while the search edit row replaces the title bar; picking an area in this state first
	 * restores the normal bar.
	 */
	private boolean isSearch = false;
	private InspectionDispatch inspection;
	private BroadcastReceiver receiver;
	/**
	 * Full list from the "CommunityList" extra, stored by handler case 1; it is the source for
	 * name filtering and for restoring the grid in case 5.
	 */
	private List<Community> commList;
	/**
	 * Text last submitted by the keyboard search action; cleared by resetSearchStatus and passed
	 * to both the house query and the room screen.
	 */
	private String SearchStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_community_select);// 加载布局
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);// 将Activity添加到堆栈中
		cxt = this;

		initViews();
		setListener();
		// Runs after initViews because handler case 1 binds the grid found there.
		getData();
		
		// Listening for the action that signals a finished dispatch lets this step close itself;
		// onDestroy unregisters the receiver.
		IntentFilter localIntentFilter =
				new IntentFilter("DispatchSubmitComplete");
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, localIntentFilter);
	}

	private void initViews() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		// The edit row starts hidden; tapping ll_search1 swaps it in for the title and search
		// hint.
		ll_edittext.setVisibility(View.GONE);
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setHint("管理区/房间");

		search_text = $(TextView.class, R.id.search_text);
		search_text.setText("管理区/房间");

		titlestring = $(TextView.class, R.id.titlestring);
		titlestring.setText("选择管理区");

		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageedit);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		gv_community = $(GridView.class, R.id.gv_community);
		bt_pre = $(Button.class, R.id.bt_pre);

		btn_dishistory = $(Button.class, R.id.bt_tlist);
		btn_dishistory.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		btn_dishistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt,
						MyApplicationActivity.class);
				// Opens the dispatch list screen with the fixed entity ID 506.
				intent.putExtra("EntityID", 506);
				intent.putExtra("Title", "派工列表");
				startActivity(intent);
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.showDialogToDispatchEdit(cxt);
			}
		});
		bt_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_search1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enters search mode; message 3 then makes the field focusable and shows the soft
				// keyboard.
				isSearch = true;
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(3);
			}
		});
		// 搜索按钮
		search_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This button only closes the keyboard and leaves search mode, which restores the
				// full list; filtering runs only from the keyboard's search action.
				hideInputSoft(mClearEditText);
				resetSearchStatus();
			}
		});
		// 软键盘搜索键触发过滤搜索
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is consumed; returning false leaves other actions to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideInputSoft(mClearEditText);
					SearchStr = mClearEditText.getText().toString();
					getSearchData();
					return true;
				}
				return false;
			}
		});
		// 列表点击事件
		gv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter holds either the full or the filtered list, depending on which
				// handler case last bound it.
				Community item = ((DispatchCommunityAdapter) parent.getAdapter()).getItem(position);
				if (item != null) {
					int comid = item.getID();
					// An ID of 0 is treated as an area without building info, so it alerts instead
					// of navigating.
					if (comid != 0) {
						// Leaving search mode first means the full list is showing when the user
						// comes back.
						if (isSearch) {
							resetSearchStatus();
						}
						view.setSelected(true);
						Intent intent = new Intent(CommunitySelectActivity.this,
								BuildingSelectActivity.class);
						intent.putExtra("Inspection", inspection);
						intent.putExtra("CommunityID", comid);
						intent.putExtra("OrgID", orgID);
						// Item extras are forwarded only for item dispatches, the same way they
						// arrived.
						if(IsItem){
							intent.putExtra("Description", insDescription);
							intent.putExtra("IsItem", true);
							intent.putExtra("ItemID", ItemID);
							intent.putExtra("AccList", (ArrayList<Accessory>)accList);
						}
						startActivity(intent);
					} else {
						alert("该管理区下没有楼栋信息");
					}
				} else {
					alert("获取不到该管理区信息");
				}
			}
		});
	}

	// 重置搜索设置
	private void resetSearchStatus() {
		isSearch = false;
		rl_title.setVisibility(View.VISIBLE);
		mClearEditText.setText("");
		mClearEditText.clearFocus();
		// The field stays unfocusable until message 3 makes it focusable again on the next search.
		mClearEditText.setFocusable(false);
		ll_search1.setVisibility(View.VISIBLE);
		ll_edittext.setVisibility(View.GONE);
		SearchStr = "";
		// Message 5 rebinds the grid to commList.
		handler.sendEmptyMessage(5);
	}
	// 实现搜索项过滤，管理区无匹配时按房间搜索
	private void getSearchData() {
		// Cleared on every search so results from earlier searches don't pile up.
		searchList.clear();
		if (commList != null && commList.size()>0) {
			for (Community sb : commList) {
				if (CommonUtils.contain2(sb.getName(), SearchStr)) {
					searchList.add(sb);
				}
			}
			if (searchList.size() > 0) {
				handler.sendEmptyMessage(4); 
			}else{
				getRoomData();
			}
		}
		else{
			alert("没有搜索的相关数据");
		}
	}
	
	/**
	 * Shared by the name filter and handler cases 2 and 4, so an adapter built from it shows
	 * whatever the last search put in.
	 */
	private List<Community> searchList = new ArrayList<Community>();
	private void getData() {
		// This local shadows the bt_pre button field; it is the launching intent.
		Intent bt_pre = getIntent();
		inspection = (InspectionDispatch) bt_pre.getSerializableExtra("Inspection");
		IsItem = bt_pre.getBooleanExtra("IsItem", false);
		ItemID = bt_pre.getIntExtra("ItemID", 0);
		insDescription = bt_pre.getStringExtra("Description");
		accList = (List<Accessory>) bt_pre.getSerializableExtra("AccList");
		ArrayList<Community> commlist = (ArrayList<Community>) bt_pre
				.getSerializableExtra("CommunityList");
		orgID = bt_pre.getIntExtra("OrgID", 0);
		// A missing or empty list only alerts and leaves the grid unbound.
		if (commlist != null && commlist.size() > 0) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = commlist;
			handler.sendMessage(msg);
		} else {
			alert("没有数据");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, which is what ends the loading indicator started by
			// getRoomData.
			hideLoadingBar();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					commList = (ArrayList<Community>) msg.obj;
					adapter = new DispatchCommunityAdapter(cxt, commList);
					gv_community.setAdapter(adapter);
				}
				break;
			// Failure from the house query. When the text is "没有数据", the grid is rebound to
			// searchList, which is empty here because the room search only runs when no area
			// matched.
			case 2:
				if (msg.obj != null) {
					alert(msg.obj.toString());
				}
				if (msg.obj.toString().equals("没有数据")){
					adapter = new DispatchCommunityAdapter(cxt, searchList);
					gv_community.setAdapter(adapter);
				}
				break;
			// Makes the search field focusable again and shows the soft keyboard.
			case 3:
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mClearEditText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mClearEditText, 0);
				break;
			case 4:
				adapter = new DispatchCommunityAdapter(cxt, searchList);
				gv_community.setAdapter(adapter);
				break;
			case 5:
				adapter = new DispatchCommunityAdapter(cxt, commList);
				gv_community.setAdapter(adapter);
				break;
			// Room results from the house query: opens room selection with the list, search text,
			// org ID and, for item dispatches, the item extras.
			case 6:
				if (msg.obj != null) {
					List<?> roomlist = (List<?>) msg.obj;
					Intent roomSelect = new Intent(CommunitySelectActivity.this,
							RoomSelectActivity.class);
					roomSelect.putExtra("Inspection", inspection);
					roomSelect.putExtra("roomList", (ArrayList<?>) roomlist);
					roomSelect.putExtra("SearchStr", SearchStr);
					roomSelect.putExtra("OrgID", orgID);
					if(IsItem){
						roomSelect.putExtra("Description", insDescription);
						roomSelect.putExtra("IsItem", true);
						roomSelect.putExtra("ItemID", ItemID);
						roomSelect.putExtra("AccList", (ArrayList<Accessory>)accList);
					}
					startActivity(roomSelect);
				}
				break;
			}
		};
	};
	
	/**
	 * Shows a loading indicator and runs GetHousesV2Async with orgID and SearchStr. A non-null
	 * success result is posted as message 6. A failure is posted as message 2 carrying the failure
	 * object, or a fixed text when it is null. Posting through the handler keeps the UI work on
	 * the thread that created it.
	 */
	private void getRoomData() {
		loading(cxt, "请稍候...");
		GetHousesV2Async getHousesAsync = new GetHousesV2Async(cxt,
				0, 0, 0, orgID, SearchStr);
		getHousesAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object obj) {
				// A null success result posts nothing.
				if (obj != null) {
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			}
		});
		getHousesAsync.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object obj) {
				if (obj != null) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = obj;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = "搜索房间出错了";
					handler.sendMessage(msg);
				}
			}
		});
		getHousesAsync.execute();
	}
	


	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}



	class MyBroadcastReceiver extends BroadcastReceiver
    {      
		@Override   
        public void onReceive(Context context, 
        		Intent intent)   
        { 
			if (intent != null)   
    		{   
    			// Matches the same action string the IntentFilter was built with.
    			String str = intent.getAction();
    			if (str.equals("DispatchSubmitComplete"))
    			{
    				finish();
    			}
    		}
		}    

    }
}
