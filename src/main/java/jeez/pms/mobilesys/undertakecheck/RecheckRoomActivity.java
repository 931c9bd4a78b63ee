/*
 * Shows a paged, searchable list of rooms for a recheck and returns the rooms the user has
 * selected to the calling screen. onCreate reads the org, community and building filters and the
 * selection map `houseMap` from the Intent. Online, rooms are fetched page by page from the
 * `GetHouses_V2` web service on a worker thread. Offline, they are read from `RecheckDB` all at
 * once. Every result is posted to `handler`, which appends the rows to `SourceDateList` and
 * rebuilds the adapter on the main thread. `MaxID`, `SearchStr` and `isSearch` carry the paging
 * and query state between refresh, load-more and search.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.SelectRoomAdapter;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomOrgCommunityBuilding;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.RecheckDB;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.PinyinComparator;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 复检选择房间界面
 *
 */
public class RecheckRoomActivity extends BaseActivity implements XListView.IXListViewListener{
	
	/** 标题 */
	private String title;
	
	/**
	 * When this extra equals "search", initViews opens the screen directly in search mode, with
	 * the title bar and search placeholder hidden.
	 */
	private String search;
	/** 搜索词 */
	private String SearchStr="";
	/** 最大id */
	private int MaxID=0;
	/** 列表显示位置 */
	private int listShowId=0;
	
	private Context cxt;
	
	
	/**
	 * Decides whether onLoadMore continues the filtered query or the unfiltered one.
	 */
	private boolean isSearch = false;
	/**
	 * 组织ID
	 */
	private int orgId = 0;
	/**
	 * 物业ID
	 */
	private int communityId = 0;

	/**
	 * 楼栋ID
	 */
	private int buildingId = 0;
	
	private LinearLayout ll_search1;
	private LinearLayout ll_edittext;
	
	private Button search_button;
	private ImageButton bt_back;
	private TextView titlestring;
	private RelativeLayout rl_title;
	
	private Button bt_clear,bt_complete;
	
	
	private CharacterParser characterParser;
	
	private XListView sortListView;
	private ClearEditText mClearEditText;
	/** 当前用户ID */
	private int UserID;
	
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	
	private SelectRoomAdapter adapter;
	
	/**
	 * Rows gathered across all loaded pages; it is cleared whenever a new search, refresh or reset
	 * starts from page one.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();

	private  List<Room> list=new ArrayList<Room>();
	
	/** 选中的 */
	private HashMap<Integer, SortModel> houseMap = new HashMap<Integer, SortModel>();
	

	private TextView textview_confirm;
	
	/**
	 * When true, rooms come from the local database, and pull-to-refresh and load-more are turned
	 * off.
	 */
	private boolean isOffLine = false;
	
	/**
	 * Message codes: 1 shows an error text, 3 starts the first load, 9 appends a list of SortModel
	 * rows, 8 means no rows, 10 marks the last page, and 11 opens the keyboard on the search box.
	 * After any code, the loading bar and both list animations are stopped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				}
				hideLoadingText();
				break;
			case 3:
				getdatafenye("");
				break;
			case 9:
				sortListView.stopRefresh();
				sortListView.stopLoadMore();
				if (msg.obj != null) {
					
					// Read before setAdapter, because installing a new adapter resets the list to
					// the top.
					listShowId = sortListView.getFirstVisiblePosition();
					SourceDateList.addAll((List<SortModel>)msg.obj);
					// The adapter is rebuilt over the whole accumulated list on each page, and the
					// same houseMap is handed to it.
					adapter = new SelectRoomAdapter(SourceDateList, cxt, houseMap);
					sortListView.setAdapter(adapter);
					sortListView.setSelection(listShowId);// 恢复到之前的可见位置
					hideLoadingText();
					
				} 
				break;
			case 8:
				// An empty result with no rows loaded yet shows "no data"; after earlier pages, it
				// only means the end of paging was reached.
				if (SourceDateList == null || SourceDateList.size()==0) {
					hideLoadingText();
					loadingText(cxt, "没有数据");
					sortListView.setPullLoadEnable(false);
				} else {
					Toast.makeText(cxt, "没有更多数据", Toast.LENGTH_LONG).show();
					sortListView.setPullLoadEnable(false);
				}
				
				break;
			// Sent by getdatafenye before the rows of a short page, so both pulls are disabled
			// once the final page arrives.
			case 10:
				sortListView.setPullLoadEnable(false);
				sortListView.setPullRefreshEnable(false);
				break;
			case 11:
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				// 请求获得焦点
				mClearEditText.requestFocus();
				// 调用系统输入法
				InputMethodManager inputManager = (InputMethodManager) mClearEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mClearEditText, 0);
				break;
			}
			
			
			hideLoadingBar();
			sortListView.stopRefresh();
			sortListView.stopLoadMore();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView; Android rejects window features requested
		// afterward.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workerselect);
		CommonHelper.initSystemBar(this);
		cxt = this;
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		AppManager.getAppManager().addActivity(this);
		Intent intent = getIntent();
		if(intent != null){
			
			title = intent.getStringExtra("title");
			search = intent.getStringExtra("search");
			orgId = intent.getIntExtra("orgId", 0);
			communityId = intent.getIntExtra("communityId", 0);
			buildingId = intent.getIntExtra("buildingId", 0);
			
			// This replaces the empty map from the field initializer and is null if the caller
			// sent no such extra; the receiver checks for null before clearing.
			houseMap = (HashMap<Integer, SortModel>) intent.getSerializableExtra("houseMap");
			isOffLine = intent.getBooleanExtra("isOffLine", false);
			
		}

		// Registered here and unregistered in onDestroy; the bt_clear button sends this action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("clearSelectedData");
		registerReceiver(receiver, filter);
		
		initViews();
		setlistener();
		// The local query returns every matching row at once, so there is nothing to page and both
		// pulls are disabled.
		if(isOffLine){
			sortListView.setPullLoadEnable(false);
			sortListView.setPullRefreshEnable(false);
			getLocalHosue();
		}else {
			loadingText(cxt);
			filldata();
		}
	}
	/**
	 * Picks a local query by filter precedence: orgId first, then buildingId, otherwise all rooms
	 * of the user; communityId plays no part here. It runs on the calling main thread and closes
	 * the database when done.
	 */
	private void getLocalHosue() {
		RecheckDB recheckDB = new RecheckDB();
		List<SortModel> sortModels  = null;
		if (orgId != 0) {
			sortModels = recheckDB.queryRoomByOrg(String.valueOf(UserID), String.valueOf(orgId));
		} else if(buildingId != 0){
			
			sortModels = recheckDB.queryRoomByBuild(String.valueOf(UserID), String.valueOf(buildingId));
		} else {
			sortModels = recheckDB.queryAllRoom(String.valueOf(UserID));
		}
		// Results go through the handler even on the main thread, so they are applied once the
		// current callback returns.
		if (sortModels != null && sortModels.size() > 0) {
			Message msg = handler.obtainMessage();
			msg.obj = sortModels;
			msg.what = 9;
			handler.sendMessage(msg);
		}else {
			handler.sendEmptyMessage(8);
		}
		DatabaseManager.getInstance().closeDatabase();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (list != null) {
			list.clear();
		}
		if(SourceDateList != null){
			SourceDateList.clear();
		}
		unregisterReceiver(receiver);
		
	}
	
	/**
	 * Runs one page request on a new thread. A thrown call sends code 1 with the exception
	 * message. An empty or `anyType{}` reply, an unsuccessful ResponseResult, an empty room list
	 * or a parse failure each send code 8. A page with rooms sends code 9, preceded by code 10 if
	 * the page is short.
	 */
	private void getdatafenye(final String Search) {
		loading(cxt, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String methodName = "GetHouses_V2";
				Object result = null;
				HashMap<String, Object> dic = new HashMap<String, Object>();
				dic.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				dic.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				dic.put("MaxId", MaxID);
				// The filter travels as JSON holding the org, community and building IDs plus the
				// search text in OtherParam.
				RoomOrgCommunityBuilding building = new RoomOrgCommunityBuilding();
				building.setOrgId(orgId);
				building.setCommunityId(communityId);
				building.setBuildingId(buildingId);
				building.setOtherParam(Search);
				dic.put("filter", new Gson().toJson(building));
				Log.i("devlog", dic.toString());
					try {
						result = ServiceHelper.Invoke(methodName, dic, cxt);
					} catch (Exception e) {
						Message errMsg = handler.obtainMessage();
						errMsg.obj = e.getMessage();
						errMsg.what = 1;
						handler.sendMessage(errMsg);
						return;
					}
					if (result != null) {
						// The first property of the SOAP reply holds the serialized response text;
						// `anyType{}` is how ksoap2 renders an empty value.
						String getResult = ((SoapObject) result).getProperty(0).toString();
						if (!TextUtils.isEmpty(getResult)) {
							if (getResult.equals("anyType{}")) {
								Message msg = handler.obtainMessage();
								msg.obj = this;
								msg.what = 8;
								handler.sendMessage(msg);
							}else {
								try {
									ResponseResult responseResult =  XmlHelper .deResponseResultSerialize(getResult);
									Log.i("room", responseResult.toString());
									if (responseResult.isSuccess()) {
										List<Room> list = XmlHelper.deRoomsSerialize(responseResult.toString()).getList();
										if(list!=null&&list.size()!=0){ 
											List<SortModel> sourceDateList = filledData1(list);
											// A page with fewer rows than Config.itemNumber is
											// treated as the last one.
											if(sourceDateList.size()<Config.itemNumber){
												Message msg1 = handler.obtainMessage();
												msg1.obj = this;
												msg1.what = 10;
												handler.sendMessage(msg1);
											}
											// The cursor is taken from the last room of the raw
											// page, so the next request continues after that
											// room's ID.
											MaxID= (list.get(list.size()-1)).getID();
											Message msg = handler.obtainMessage();
											msg.obj = sourceDateList;
											msg.what = 9;
											handler.sendMessage(msg);
										}else{
											Message msg = handler.obtainMessage();
											msg.obj = this;
											msg.what = 8;
											handler.sendMessage(msg);
										}
									}else {
										Message msg = handler.obtainMessage();
										msg.obj = this;
										msg.what = 8;
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									Message msg = handler.obtainMessage();
									msg.obj = this;
									msg.what = 8;
									handler.sendMessage(msg);
								}
							}
						} else {
							handler.sendEmptyMessage(8);
						}
					} else {
						handler.sendEmptyMessage(8);
					}
				
			}
		}).start();
		
	}
	
	
	/**
	 * Maps each Room to a SortModel in the same order, without sorting. The contact is the
	 * resident name, else the lessee, else the owner, else an empty string. The section letter is
	 * the upper-cased first letter of the room number's pinyin: pinyin beginning "b" gives "B",
	 * while a leading digit or a null number gives "#".
	 */
	private List<SortModel> filledData1(List<Room> list) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		
		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(list.get(i).getNumber());
		    sortModel.setAddress("("+list.get(i).getBuildName()+")");
		    sortModel.setId(list.get(i).getID());
		    if(!TextUtils.isEmpty(list.get(i).getResidentName())){
		    	 sortModel.setContactperson(list.get(i).getResidentName());
		    }else if(!TextUtils.isEmpty(list.get(i).getLesseeName())){
		    	 sortModel.setContactperson(list.get(i).getLesseeName());
		    }else if(!TextUtils.isEmpty(list.get(i).getOwnerName())){
		    	 sortModel.setContactperson(list.get(i).getOwnerName());
		    }else {
		    	 sortModel.setContactperson("");
			}
		    String pinyin1 = "";
		    if (list.get(i).getNumber() != null) {
		    	pinyin1 = characterParser.getSelling(list.get(i).getNumber());
			    sortModel.setPinyin(pinyin1);
			}
		   
		    String sortString = "";
		    if(pinyin1.length()>0){
		    	sortString = pinyin1.substring(0, 1).toUpperCase();
		    }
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
	 * Waits 200 ms off the main thread, then starts the first load through handler code 3; if the
	 * thread is interrupted, no load happens.
	 */
	private void filldata() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					handler.sendEmptyMessage(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	
	
	/**
	 * By default the search placeholder is shown, the edit box is hidden, and the top "完成" text is
	 * hidden; selection is finished with the bottom buttons.
	 */
	private void initViews() {
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		ll_edittext.setVisibility(View.GONE);
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.search_text)).setText("搜房间");
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		titlestring = (TextView) findViewById(R.id.titlestring);
		search_button = (Button) findViewById(R.id.search_button);
		
		search_button.setVisibility(View.VISIBLE);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		textview_confirm = (TextView) findViewById(R.id.tv_edit);
		textview_confirm.setText("完成");
		textview_confirm.setVisibility(View.GONE);
		
		LinearLayout ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		ll_btn.setVisibility(View.VISIBLE);
		bt_clear = (Button) findViewById(R.id.bt_clear);
		bt_complete = (Button) findViewById(R.id.bt_complete);
		
		
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();
		
		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		sortListView.setPullLoadEnable(true);
		sortListView.setXListViewListener(this);
		
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setHint("搜房间");
		
		titlestring.setText("选择房间");
		
		
		if(search!=null&&"search".equals(search)){
			 rl_title.setVisibility(View.GONE);
			 ll_search1.setVisibility(View.GONE);
			 ll_edittext.setVisibility(View.VISIBLE);
			}
			
		}
	
	
	
	
	/**
	 * 设置组件监听
	 * 
	 */
	private void setlistener() {
		
		
		// Acts as a cancel for search: it restores the title bar, hides the keyboard, forgets the
		// query and reloads the unfiltered list from the first page.
		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_title.setVisibility(View.VISIBLE);
				
				mClearEditText.setText("");
				mClearEditText.clearFocus();
				mClearEditText.setFocusable(false);
				
				ll_search1.setVisibility(View.VISIBLE);
				 ll_edittext.setVisibility(View.GONE);
				 //隐藏软键盘
				 InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(
			                Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
				
				isSearch = false;
				SearchStr = "";
				SourceDateList.clear();
				// Offline, getLocalHosue applies the same filters again in one call.
				if(isOffLine){
					getLocalHosue();
				}else {
					sortListView.setPullLoadEnable(true);
					MaxID = 0;
					listShowId = 0;
					getdatafenye("");
				}
				
				
				
			}
				
			
		});
		
		// Back returns result code 4 with the selection, as onBackPressed does; the complete
		// actions return code 2.
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("houseMap", houseMap);
				RecheckRoomActivity.this.setResult(4, intent);
				RecheckRoomActivity.this.finish();
			}
		});
		
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // Only the keyboard's search action starts a query; returning false for other
				 // actions leaves them to default handling.
				 if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
					 isSearch = true;
					 hideInputSoft(mClearEditText);
					 SearchStr = mClearEditText.getText().toString();
					 SourceDateList.clear();
					 if(isOffLine){
						 // The offline search runs synchronously on the main thread with orgId,
						 // buildingId and the typed text.
						 getSearchLocalData(SearchStr);
					 }else {
						 sortListView.setPullLoadEnable(true);
						 MaxID = 0;
						 listShowId = 0;
						 getdatafenye(SearchStr);
					 }
				        return true;  
				    }  
				    return false;  
			}
		});
		
		ll_search1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_title.setVisibility(View.GONE);
				 ll_search1.setVisibility(View.GONE);
				 ll_edittext.setVisibility(View.VISIBLE);
				// Posting code 11 defers the focus request and the keyboard until this click
				// handler has returned.
				handler.sendEmptyMessage(11);
			}
		});
		
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Tapping anywhere on a row toggles that row's checkbox.
				CheckBox check = (CheckBox) view.findViewById(R.id.checkbox);
				if(check.isChecked()){
					
					check.setChecked(false);
				}else{
					
					check.setChecked(true);
				}
				
			}});
		
		textview_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("houseMap", houseMap);
				RecheckRoomActivity.this.setResult(2, intent);
				RecheckRoomActivity.this.finish();
			}
		});
		
		bt_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // This activity's own receiver handles the broadcast, as does any other receiver
				 // registered for the same action.
				 Intent intent = new Intent("clearSelectedData");
				RecheckRoomActivity.this.sendBroadcast(intent);
				
			}

		});
		
		bt_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("houseMap", houseMap);
				RecheckRoomActivity.this.setResult(2, intent);
				RecheckRoomActivity.this.finish();
			}

		});
		
		
		
	}
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed so it is delivered to the caller.
		Intent intent = new Intent();
		intent.putExtra("houseMap", houseMap);
		RecheckRoomActivity.this.setResult(4, intent);
		super.onBackPressed();
		RecheckRoomActivity.this.finish();
	}
	/**
	 * Empties the shared selection and redraws the rows so every checkbox shows as cleared.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("clearSelectedData".equals(action)){
				if(houseMap != null){
					houseMap.clear();
				}
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				
			}
			
		}
	};
	/**
	 * Offline counterpart of a filtered getdatafenye; it returns all matches in one message, then
	 * closes the database.
	 */
	protected void getSearchLocalData(String s) {
		RecheckDB queryRoomBySearch = new RecheckDB();
		List<SortModel> sortModels =	queryRoomBySearch.queryRoomBySearch(String.valueOf(UserID), orgId, buildingId, s);
		if (sortModels != null && sortModels.size() > 0) {
			Message msg = handler.obtainMessage();
			msg.obj = sortModels;
			msg.what = 9;
			handler.sendMessage(msg);
		}else {
			handler.sendEmptyMessage(8);
		}
		DatabaseManager.getInstance().closeDatabase();
		
	}
	
	/**
	 * Both branches drop the loaded rows and reset the cursor to zero; they differ only in the
	 * query sent and in the isSearch flag set for later load-more calls.
	 */
	@Override
	public void onRefresh() {
		if (!TextUtils.isEmpty(SearchStr)) {
			isSearch = true;
			SourceDateList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			MaxID = 0;
			listShowId = 0;
			getdatafenye(SearchStr);	
		}else {
			isSearch = false;
			SourceDateList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			listShowId = 0;
			MaxID = 0;
			getdatafenye("");
		}
	}

	@Override
	public void onLoadMore() {
		if(!isSearch){
			loading(cxt, "正在加载数据...");
			getdatafenye("");
		}else {
			loading(cxt, "正在加载数据...");
			getdatafenye(SearchStr);
		}
		
	}
		
}
