/*
 * Shows a paged grid of rooms for the user to pick from when starting a dispatch, then passes the
 * chosen room and the inspection data it was opened with on to DispatchTypeActivity. Rooms come
 * either from a list in the launching intent or from GetHousesV2Async, scoped by the first
 * non-zero of building, community or org ID. Success and failure callbacks post messages to a
 * Handler, which appends results, moves the MaxID paging cursor and shows alerts. The first page
 * loaded is kept in firstInList so that closing a search can restore it without a new request, and
 * a broadcast receiver closes the screen once a dispatch is submitted.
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

import jeez.pms.adapter.DispatchRoomAdapter;
import jeez.pms.asynctask.GetHousesV2Async;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.InspectionDispatch;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomers;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.PullToRefreshView;

public class RoomSelectActivity extends BaseActivity {
	private Context cxt;
	private Button btn_dishistory;
	private GridView gv_room;
	private Button bt_pre;
	private ImageButton bt_back;
	private PullToRefreshView pullToRefreshView ;
	private RelativeLayout rl_title;
	private LinearLayout ll_edittext ;
	private LinearLayout ll_search1 ;
	private TextView search_text;
	private TextView titlestring;
	/**
	 * Paging cursor holding the ID of the last room in the most recent non-empty page; 0 makes the
	 * next request start from the first page.
	 */
	private int MaxID = 0 ;
	private DispatchRoomAdapter adapter;
	private int buildingID;
	private int communityID ;
	private int orgID ;
	private String search;
	private List<Room> roomList = new ArrayList<Room>();
	private String SearchStr = "";
	/**
	 * Set by an IME search; a room click while this is true resets the search UI before opening
	 * the next screen.
	 */
	private boolean isSearch = false;
	private Button search_button;
	private ClearEditText mClearEditText;
	private InspectionDispatch inspection;
	
	/**
	 * Set by the footer pull so that an empty result reads "no more data" instead of "no data";
	 * cleared by the handler and by the failure listener.
	 */
	private boolean isLoadMore = false;
	
	private boolean IsItem;
	private String insDescription; //巡检描述
	private int ItemID ;
	private List<Accessory> accList ; // 巡检图片集合
	
	/**
	 * Stays true until a first page has been captured into firstInList, so later pages and
	 * searches never replace that cached page.
	 */
	private boolean isFirstIn = true;
	private List<Room> firstInList = new ArrayList<Room>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_room_select);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		cxt = this;
		
		Intent intent = getIntent();
		inspection = (InspectionDispatch) intent.getSerializableExtra("Inspection");
		buildingID = intent.getIntExtra("BuildingID",0);
		communityID = intent.getIntExtra("CommunityID", 0);
		orgID = intent.getIntExtra("OrgID", 0);
		search = intent.getStringExtra("search");
		SearchStr = intent.getStringExtra("SearchStr");
		firstInList = (List<Room>) intent.getSerializableExtra("roomList");
		
		IsItem = intent.getBooleanExtra("IsItem", false);
		ItemID = intent.getIntExtra("ItemID", 0);
		insDescription = intent.getStringExtra("Description");
		accList = (List<Accessory>) intent.getSerializableExtra("AccList");
		
		initViews();
		setListener();
		
		// A non-empty list supplied by the caller is shown directly through the handler with no
		// request, and isFirstIn is cleared so fetched pages cannot overwrite it.
		if(firstInList != null && firstInList.size() > 0){
			isFirstIn = false;
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = firstInList;
			handler.sendMessage(msg);
		}else{
			getRoom();
		}
		
		//注册派工提交完成广播
		IntentFilter filter = new IntentFilter("DispatchSubmitComplete");
		// The receiver is stored in a field because onDestroy must unregister the same instance.
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, filter);
	}
	
	/**
	 * 初始化布局控件
	 */
	private void initViews(){
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		ll_edittext.setVisibility(View.GONE);
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
	   	mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
	   	mClearEditText.setHint("房间");
	   	search_text = $(TextView.class,R.id.search_text);
	   	search_text.setText("房间");
		titlestring = $(TextView.class,R.id.titlestring);
		titlestring.setText("选择房间");
		bt_back = $(ImageButton.class,R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageedit);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		gv_room = $(GridView.class,R.id.gv_room);
		pullToRefreshView = $(PullToRefreshView.class,R.id.pulltoreferesh);
		bt_pre = $(Button.class,R.id.bt_pre);
		btn_dishistory = $(Button.class, R.id.bt_tlist);
		btn_dishistory.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化监听
	 */
	private void setListener(){
		 //派工列表
		 btn_dishistory.setOnClickListener(new View.OnClickListener() {
		 	public void onClick(View arg0) {
		 		Intent intent = new Intent(cxt, MyApplicationActivity.class);
		 		intent.putExtra("EntityID", 506);
		 		intent.putExtra("Title", "派工列表");
		 		startActivity(intent);
		 	}
		 	});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.showDialogToDispatchEdit(cxt);
			}
		});
		bt_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ll_search1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);
				// Message 3 focuses the field and raises the keyboard; posting it runs that after
				// this click callback returns, once the field has been made visible.
				handler.sendEmptyMessage(3);
			}
		});
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputSoft(mClearEditText);
				resetSearchStatus();
			}
		});
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the search key is handled; returning false for other actions leaves them to
				// the default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					hideInputSoft(mClearEditText);
					SearchStr = mClearEditText.getText().toString();
					isSearch = true;
					roomList.clear();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					// Clearing the cursor makes the search query start at the first page of
					// matches.
					MaxID = 0;
					getRoom();
					return true;
				}
				return false;
			}
		});
		//下拉刷新
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				// Clears the cursor and list but keeps SearchStr, so a refresh during a search
				// reloads the filtered results.
				MaxID = 0;
				roomList.clear();
				getRoom() ;
			}
		});
		//上拉加载更多
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {
				// MaxID and roomList are left as they are, so the next page is appended after the
				// last loaded room.
				isLoadMore = true;
				getRoom() ;
			}
		});
		gv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Room room = ((DispatchRoomAdapter)parent.getAdapter()).getItem(position);
				if(room != null){
					RoomCustomers rc = room.getCustomers();
					// A room with no customers cannot be dispatched, so it is rejected here.
					if(rc != null && rc.getList() != null && rc.getList().size() > 0){
						// Resetting clears the grid and re-shows firstInList, so coming back to
						// this screen shows the unfiltered first page.
						if(isSearch)
							resetSearchStatus();
						view.setSelected(true);
						// Stamps this screen's org and community IDs onto the room before it is
						// passed on.
						room.setOrgID(orgID);
						room.setCommunityID(communityID);
						Intent intent = new Intent(RoomSelectActivity.this,DispatchTypeActivity.class);
						intent.putExtra("Room", room);
						intent.putExtra("Inspection", inspection);
						if(IsItem){ //带巡检跳转
							intent.putExtra("Description", insDescription);
							intent.putExtra("IsItem", true);
							intent.putExtra("ItemID", ItemID);
							intent.putExtra("AccList", (ArrayList<Accessory>)accList);
						}
						startActivity(intent);
					}else{ //房间没有对应客户则不能派工
						alert("当前房间没有对应客户，请重新选择");
					}
				}else{
					alert("获取不到该房间信息");
				}
			}
		});
		
		
	}
	
	/**
	 * 重置搜索状态
	 */
	private void resetSearchStatus(){
		rl_title.setVisibility(View.VISIBLE);
		mClearEditText.setText("");
		mClearEditText.clearFocus();
		// Focus stays disabled until message 3 turns it back on, so the hidden field cannot take
		// input.
		mClearEditText.setFocusable(false);

		ll_search1.setVisibility(View.VISIBLE);
		ll_edittext.setVisibility(View.GONE);
		isSearch = false;
		roomList.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		MaxID = 0;
		SearchStr = "";
		// Restores the cached first page without a request; if nothing was cached, the grid stays
		// empty until a pull refresh.
		if(firstInList != null && firstInList.size() > 0){
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = firstInList;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取房间
	 */
	private void getRoom() {
		// Picks the narrowest non-zero scope: for example, buildingID 5 with communityID 9 calls
		// getdata(5, 0, 0); if all are zero, it passes all zeros.
		if(buildingID != 0){
			getdata(buildingID , 0, 0);
		}else if(communityID != 0){
			getdata(0,communityID,0);
		}else if(orgID != 0 ){
			getdata(0, 0, orgID);
		}else
			getdata(0,0,0);
	}
	/**
	 * 调用获取房间数据接口
	 * @param buildingID
	 * @param communityID
	 * @param orgID
	 */
	private void  getdata(int buildingID , int communityID , int orgID) {
		// MaxID and SearchStr are read when the task is built, so callers must reset them before
		// calling getRoom.
		GetHousesV2Async booksAsync = new GetHousesV2Async(cxt, MaxID, buildingID, communityID,orgID, SearchStr);
		booksAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object data) {
				if (data == null)
					return;
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = data;
				handler.sendMessage(msg);
				
				// The first successful response is cached for resetSearchStatus; the flag flips so
				// later responses leave it unchanged.
				if(isFirstIn){
					isFirstIn = false;
					firstInList = (List<Room>) data;
				}
				
			}
		});
		booksAsync.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object msg) {
				if (msg != null) {
					// During a load-more, the server's "no data" message is reworded to "no more
					// data".
					if(msg.toString().equals("没有数据") && isLoadMore)
						msg = "没有更多数据";
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = msg;
					handler.sendMessage(message);
				}else{
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = "获取房间出错了";
					handler.sendMessage(message);
				}
				// Cleared on every failure so the next request is not treated as a load-more.
				isLoadMore = false;
			}
		});
		booksAsync.execute();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Every message hides the loading bar, including the focus request in case 3.
			hideLoadingBar();
			switch (msg.what) {
			case 1:
				// Both indicators are completed, since this result may come from either a header
				// or a footer pull.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				if(msg.obj != null){
					List<Room> rooms = (List<Room>) msg.obj;
					if (rooms != null && rooms.size() >0){
						// The cursor becomes the last room's ID: a page with rooms whose IDs are
						// 3, 7 and 12 sets MaxID to 12, which the next getdata passes to
						// GetHousesV2Async.
						MaxID = rooms.get(rooms.size()-1).getID();
					}else{
						// An empty page only alerts and exits the switch, leaving roomList and the
						// adapter untouched.
						if(isLoadMore)
							alert("没有更多数据");
						else
							alert("没有数据");
						isLoadMore = false;
						break;
					}
					
					roomList.addAll(rooms);
					
					// The adapter is created on the first non-empty page and bound to roomList
					// itself; later pages change that list in place, so notifying is enough.
					if(adapter == null){
						adapter = new DispatchRoomAdapter(cxt, roomList);
						gv_room.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					
					isLoadMore = false;
				}
				break;
			case 2:
				// Failure path: stops both refresh indicators and shows the message prepared by
				// the failure listener.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				if(msg.obj != null){
					alert(msg.obj.toString());
				}
				break;
			/*
			 * 搜索框获取焦点并弹出软键盘
			 */
			case 3:
				// Turns back on the focus that resetSearchStatus disabled, which requestFocus
				// needs in order to succeed.
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();
			    InputMethodManager inputManager = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputManager.showSoftInput(mClearEditText, 0);
				break;
			}
		}
	};
	private BroadcastReceiver receiver;
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);//注销广播
		super.onDestroy();
	}
	
	/**
	 * 广播
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Closes this screen when a dispatch submitted from a later screen broadcasts
	        // completion, so the user does not return to room selection.
	        if (intent != null && intent.getAction().equals("DispatchSubmitComplete")) {
	        	//派工提交完成后关闭页面
	        	finish();
	        }
	    }
	    
	}
	
}
