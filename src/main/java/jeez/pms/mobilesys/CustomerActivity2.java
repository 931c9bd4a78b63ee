/*
 * Shows a paged customer list fetched from the "GetCustomers_V2" SOAP service, with a letter index
 * built from each name's pinyin. The "param" intent extra picks the mode: "single" loads at once,
 * "search" also opens the keyboard, and any other value waits for a "scustomer" broadcast.
 * filldatafenye runs each request on a worker thread and reports back through handler message
 * codes; handler makes every UI change. Pages are chained by the TempID cursor and pile up in
 * SourceDateList. firstList and firstTempID keep a snapshot of the first page, so cancelling a
 * search can restore it without a request.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.CustomerAdapter2;
import jeez.pms.bean.CustomerHouse;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.Customers;
import jeez.pms.bean.Houses;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.RoomOrgCommunityBuilding;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;

import org.ksoap2.serialization.SoapObject;

/**
 * 客户列表
 * 
 */

public class CustomerActivity2 extends BaseActivity implements
		XListView.IXListViewListener {

	// 字段
	private Handler handler;
	private XListView sortListView;
	private CustomerAdapter2 adapter;
	private RelativeLayout rl_title;
	private ClearEditText mClearEditText;
	private LinearLayout ll_search1;
	private LinearLayout ll_edittext;
	private TextView search_text;
	private Button search_button;
	private TextView tv_cancel;
	private TextView tv_confirm;
	private ImageButton bt_back;
	private LinearLayout ll_bottom;
	private CharacterParser characterParser;
	private TextView dialog;
	private TextView titlestring;
	private int UserID;
	private TextView textview_confirm;
	private boolean value;
	private String param;
	public static List<String> selectstr = new ArrayList<String>();
	private PinyinComparator pinyinComparator;
	private List<CustomerInfo> customerInfos;
	private boolean havedata;
	private int localtotal;
	private Context cxt;
	private String SearchStr = "";
	/**
	 * Every page loaded since the last reset is appended here, and each new adapter is built from
	 * the whole list.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	private int IntPage = 0;// 显示页数
	/**
	 * The first visible row, captured just before a page is appended so the rebuilt list can
	 * scroll back to it.
	 */
	private int listShowId = 0;// 显示位置
	private List<String> Values = new ArrayList<String>();
	private List<String> empids = new ArrayList<String>();
	private MyEventListener SyncOkListener;// 同步完成通知
	private int pagesize = 0;
	private MyBroadCast MyBroadCast;
	private MyBroadCast1 MyBroadCast1;
	private int index = 0;
	private int type;
	private int id;
	/**
	 * Paging cursor sent as MaxTempID. Zero starts from the beginning, and after each page it
	 * becomes that page's last TempID; for example, a page ending at TempID 120 makes the next
	 * load-more send 120.
	 */
	private int TempID = 0;
	private int orgId = 0;
	private int communityId = 0;
	private int buildingId = 0;
	/**
	 * True while the search box is active. The search key is ignored unless this is set, and
	 * load-more sends SearchStr only when it is true.
	 */
	private boolean isSearch = false;//判断是否搜索
	private boolean haveloadingtext=false;
	private boolean isasync=false;
	/**
	 * Copy of SourceDateList taken when the first page arrives while isFirst is true. firstTempID
	 * holds the cursor that went with it.
	 */
	private List<SortModel> firstList=new ArrayList<SortModel>();
	private boolean isFirst=true;
	private int firstTempID=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; requesting it after
		// content is set throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workerselect);
		CommonHelper.initSystemBar(this);
		cxt = this;
		isUnderLine=CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		// initViews has to run first, because it creates handler, mClearEditText and param, and
		// setlistener and the mode checks below use them.
		initViews();
		// 监听
		setlistener();
		if (param.equals("single")) {
			filldatafenye("");
		}
		else if (param.equals("search")) {
			isSearch = true;
			handler.sendEmptyMessage(9);
			filldatafenye("");
		} else {
			// In any other mode nothing loads here. The first load comes from a "scustomer"
			// broadcast through MyBroadCast.
			IntentFilter filter = new IntentFilter();
			filter.addAction("scustomer");
			MyBroadCast = new MyBroadCast();
			registerReceiver(MyBroadCast, filter);
		}
		// The "finishcustomer" receiver is registered in every mode, and each broadcast it gets
		// reloads the list from the first page.
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishcustomer");
		MyBroadCast1 = new MyBroadCast1();
		registerReceiver(MyBroadCast1, filter);
	}

	// 填充分页数据
	private void filldatafenye(final String Search) {
		loading(cxt, "正在加载数据...");
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				String DbName = CommonHelper.getConfigSingleStringKey(cxt,
						"DbNumber");
				params.put("DbName", DbName);
				params.put("UserID",
						CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				params.put("MaxTempID", TempID);
				RoomOrgCommunityBuilding filter = new RoomOrgCommunityBuilding();
				filter.setOrgId(orgId);
				filter.setCommunityId(communityId);
				filter.setBuildingId(buildingId);
				// The search text travels inside the JSON filter object as OtherParam, next to the
				// three location ids.
				filter.setOtherParam(Search);
				Gson gson = new Gson();
				String res = gson.toJson(filter);
				params.put("filter", res);
				SoapObject soapObject = null;
				try {
					soapObject = ServiceHelper.Invoke("GetCustomers_V2", params,
							cxt);
				} catch (Exception e) {
					// On a failed call soapObject stays null, so only this message 10 reaches the
					// handler, which shows the text and stops the refresh and load-more
					// indicators.
					Message msg = handler.obtainMessage();
					msg.obj = "加载数据失败";
					msg.what = 10;
					handler.sendMessage(msg);
				}
				// When the call returns null, nothing is posted to the handler. The
				// loading indicator started above is then never hidden by this request.
				if (soapObject != null) {
					String temp = soapObject.getProperty(0).toString();
					if (!TextUtils.isEmpty(temp)) {
						// An empty SOAP property prints as "anyType{}". It is handled like an
						// empty result with message 7, which shows "no data" or "no more data" and
						// turns off pull-to-load.
						if (temp.equals("anyType{}")) {
							Message msg = handler.obtainMessage();
							msg.obj = this;
							msg.what = 7;
							handler.sendMessage(msg);
						} else {
							try {
								ResponseResult r = XmlHelper
										.deResponseResultSerialize(temp);
								Log.i("room", r.toString());
								if (r.isSuccess()) {
									Customers customers = XmlHelper
											.deCustomersSerialize(r.toString());
									List<CustomerInfo> customerInfos = customers
											.getCustomer();
									if (customerInfos != null
											&& customerInfos.size() != 0) {
										// The last item's TempID becomes the cursor for the next
										// request, so the service's result order decides what the
										// next page holds.
										final int lastTempID = customerInfos.get(
												customerInfos.size() - 1)
												.getTempID();
										List<SortModel> jsonlist = new ArrayList<SortModel>();
										final List<SortModel> filledData = filledData1(customerInfos);
										// 是否可以上拉加载
										if (filledData.size() < 1
												|| customers.getIsDownloaded() == 1) {
											Message msg = handler.obtainMessage();
											msg.obj = this;
											msg.what = 8;
											handler.sendMessage(msg);
										} else {
											Message msg = handler.obtainMessage();
											msg.obj = this;
											msg.what = 13;
											handler.sendMessage(msg);
										}
										// The cursor and list are updated on the handler's thread,
										// the same thread that reads them when building the
										// adapter, so the worker never writes them.
										handler.post(new Runnable() {
											public void run() {
												TempID = lastTempID;
												// 保存显示的位置
												listShowId = sortListView
														.getFirstVisiblePosition();
												SourceDateList.addAll(filledData);
												//第一次刷新的列表数据
												if (isFirst) {
													isFirst=false;
													firstList.clear();
													firstList.addAll(SourceDateList);
													firstTempID=TempID;
												}
												Log.i("TempID", TempID + "");
												// Message 12 is sent after the addAll, so the
												// adapter it builds holds every page loaded so far.
												Message msg = handler.obtainMessage();
												msg.obj = SourceDateList;
												msg.what = 12;
												handler.sendMessage(msg);
											}
										});
									} else {
										Message msg = handler.obtainMessage();
										msg.obj = this;
										msg.what = 7;
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.obj = this;
									msg.what = 7;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								// Parsing errors are handled the same way as an empty or failed
								// result: message 7.
								Log.i("room", "");
								Message msg = handler.obtainMessage();
								msg.obj = this;
								msg.what = 7;
								handler.sendMessage(msg);
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Shows the loading text only if neither havedata nor haveloadingtext is set, then sends
	 * message 6 from a worker thread. Message 6 clears the list and reloads from cursor 0 with no
	 * search text.
	 */
	private void filldata() {
		if (!havedata&&!haveloadingtext) {
			hideLoadingText();
			haveloadingtext = true;
			loadingText(cxt);

		}
		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(0);
					handler.sendEmptyMessage(6);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void setlistener() {
		// 搜索按钮点击事件
		search_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves search mode without a request. The list goes back to the snapshot and
				// cursor from the first page, the location filters are read again from the intent,
				// and SearchStr is emptied.
				hideLoadingText();
				isSearch=false;
				rl_title.setVisibility(View.VISIBLE);
				// 清空输入框中的内容
				mClearEditText.setText("");
				mClearEditText.clearFocus();
				mClearEditText.setFocusable(false);
				ll_search1.setVisibility(View.VISIBLE);
				ll_edittext.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) mClearEditText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0); 
				SourceDateList.clear();
				SourceDateList.addAll(firstList);
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				// The cursor must go back with the snapshot; otherwise the next load-more would
				// continue from the end of the search results.
				TempID=firstTempID;
				listShowId=0;
				sortListView.setSelection(listShowId);
				sortListView.setPullLoadEnable(true);
				// The search key sets orgId, communityId and buildingId to zero, so they are read
				// again here to bring back the caller's filters.
				Intent intent = getIntent();
				if (intent != null) {
					orgId = intent.getIntExtra("orgId", 0);
					communityId = intent.getIntExtra("communityId", 0);
					buildingId = intent.getIntExtra("buildingId", 0);
					param = intent.getStringExtra("param");
				}
				SearchStr="";
			}
		});

		//返回按钮点击事件
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//设置listview选项点击事件,进入详细条目中。
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(CustomerActivity2.this,CustomerInfoActivity2.class);
				// The list position is one ahead of the adapter index, so one is taken off before
				// looking up the tapped SortModel.
				SortModel s = (SortModel) adapter.getItem(position-1);
				intent.putExtra("sortmodel", s);
				startActivity(intent);
			}
		});

		//编辑框编辑事件 （搜索）
		mClearEditText.setOnEditorActionListener(new OnEditorActionListener() {   
			@Override  
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) { 
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					//隐藏软键盘
					hideInputSoft(mClearEditText);
					// A search runs only when isSearch is set, which happens in "search" mode or
					// after tapping ll_search1. The list, the cursor and all three location
					// filters are reset, so the search covers every location from the start.
					if (isSearch) {
						//要搜索的结果
						SearchStr=mClearEditText.getText().toString();
						isSearch=true;
						//清空原来的数据
						SourceDateList.clear();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
						TempID=0;
						listShowId = 0;
						orgId = 0;
						communityId = 0;
						buildingId = 0;
						filldatafenye(SearchStr);
					}
					// Returning true consumes the search key even when no search was started.
					return true;  
				}  
				return false;   
			} 
		});

		//搜索按钮的点击事件
		ll_search1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the title bar for the edit box, then message 9 focuses the box and opens
				// the soft keyboard.
				isSearch = true;
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(9);
			}
		});

	}

	private void initViews() {

		ll_edittext=(LinearLayout) findViewById(R.id.ll_edittext);
		ll_edittext.setVisibility(View.GONE);
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);
		search_text = (TextView) findViewById(R.id.search_text);
		search_text.setText("客户名称/房间");
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setVisibility(View.GONE);

		// 搜索按钮
		search_button = (Button) findViewById(R.id.search_button);
		// 标题栏
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		// 标题
		titlestring = (TextView) findViewById(R.id.titlestring);
		// 确定取消编辑
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) findViewById(R.id.tv_cancle);
		// 底部编辑信息区域
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// 编辑按钮
		textview_confirm = (TextView) findViewById(R.id.tv_edit);

		// 中文转拼音工具
		characterParser = CharacterParser.getInstance();
		// 创建中文工具类
		pinyinComparator = new PinyinComparator();
		dialog = (TextView) findViewById(R.id.dialog);
		// 客户列表
		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		sortListView.setPullLoadEnable(true);
		sortListView.setXListViewListener(this);
		// Every message, whatever its code, ends with the loading bar hidden and both pull
		// indicators stopped.
		handler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 3:
					hideLoadingText();
					break;
				case 6:
					SourceDateList.clear();
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					TempID = 0;
					listShowId = 0;
					filldatafenye("");
					break;
				case 7:
					// With nothing loaded, a "no data" text fills the list; with rows already
					// shown, a "no more data" toast appears instead. In both cases pull-to-load is
					// turned off.
					if (SourceDateList == null || SourceDateList.size() == 0) {
						hideLoadingText();
						loadingText(cxt, "没有数据");
					}
					else {
						Toast.makeText(cxt, "没有更多数据", Toast.LENGTH_LONG).show();
					}
					sortListView.setPullLoadEnable(false);
					break;
				case 8:
					sortListView.setPullLoadEnable(false);
					break;
				case 9:
					mClearEditText.setFocusable(true);
					mClearEditText.setFocusableInTouchMode(true);
					mClearEditText.requestFocus();
					InputMethodManager homevalue = (InputMethodManager) mClearEditText
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					homevalue.showSoftInput(mClearEditText, 0);
					break;
				case 10:
					String str=(String)msg.obj;
					if (str!=null) {
						alert(str);
					}
					sortListView.stopRefresh();
					sortListView.stopLoadMore();
					break;
				case 11:
					if (msg.obj != null) {
						adapter = new CustomerAdapter2(cxt,
								(List<SortModel>) msg.obj, param, empids);
						sortListView.setAdapter(adapter);
						hideLoadingText();
						sortListView.setSelection(IntPage * 100 - 100);
					}
					break;
				case 12:
					sortListView.stopRefresh();
					sortListView.stopLoadMore();
					if (msg.obj != null) {
						// A new adapter is built for every page, not the old one refreshed, and
						// the saved listShowId restores the scroll position.
						adapter = new CustomerAdapter2(cxt,
								(List<SortModel>) msg.obj, param, empids);
						sortListView.setAdapter(adapter);
						sortListView.setSelection(listShowId);
						hideLoadingText();
					}
					break;
				case 13:
					sortListView.setPullLoadEnable(true);
					break;
				}
				hideLoadingBar();
				sortListView.stopRefresh();
				sortListView.stopLoadMore();
			}
		};

		// Once triggered, this listener sends message 8, which turns off pull-to-load.
		SyncOkListener = new MyEventListener() {
			public void doEvent(Object s_, Object e_) {
				handler.sendEmptyMessage(8);
			}
		};

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// Missing location ids default to 0. param must be present, because it is compared right
		// away here and again in onCreate and onDestroy.
		Intent data = getIntent();
		if (data != null) {
			orgId = data.getIntExtra("orgId", 0);
			communityId = data.getIntExtra("communityId", 0);
			buildingId = data.getIntExtra("buildingId", 0);
			param = data.getStringExtra("param");
		}
		//设置视图
		if (param.equals("single")) {
			rl_title.setVisibility(View.VISIBLE);
			textview_confirm.setVisibility(View.GONE);
		}
		else if (param.equals("search")) {
			rl_title.setVisibility(View.GONE);
			ll_search1.setVisibility(View.GONE);
			ll_edittext.setVisibility(View.VISIBLE);
		}
		if (data != null) {
			String titalstr = data.getStringExtra("tital");
			// An empty title extra falls back to "客户".
			if (titalstr.equals("")) {
				titalstr = "客户";
			}
			titlestring.setText(titalstr);
		}
	}

	/**
	 * 将客户信息转换为带字母索引的列表
	 * 
	 * @param customerInfos
	 * @return
	 */
	private List<SortModel> filledData1(List<CustomerInfo> customerInfos) {
		// Maps each CustomerInfo to a SortModel in the same order. Houses are joined as
		// "BuildName, HouseNum" with CRLF between entries and none after the last; two houses
		// A/101 and B/202 become "A, 101\r\nB, 202". When Houses is null, no house text is set.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < customerInfos.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setNumber(customerInfos.get(i).getCode());
			Houses hs=customerInfos.get(i).getHouses();
			if (hs!=null) {
				List<CustomerHouse> houses = hs.getList();
				String sh="";
				if (houses!=null &&houses.size()>0) {
					for (int j = 0; j < houses.size(); j++) {
						if (j==houses.size()-1) {
							sh+=houses.get(j).getBuildName()+", "+houses.get(j).getHouseNum();
						}else {
							sh+=houses.get(j).getBuildName()+", "+houses.get(j).getHouseNum()+"\r\n";
						}
					}
				}
				sortModel.setHouse(sh);
			}
			
			sortModel.setName(customerInfos.get(i).getName());
			
			sortModel.setDepartment(customerInfos.get(i).getOrg());
			sortModel.setPost(customerInfos.get(i).getCustomertype());
			
			sortModel.setEmail(customerInfos.get(i).getEmail());
			// 电话
			sortModel.setPhone(customerInfos.get(i).getPhone());
			// 手机
			sortModel.setMobilephone(customerInfos.get(i).getMobilephone());
			
			//客户id
			sortModel.setId(customerInfos.get(i).getID());
			
			// 部门名称
			sortModel.setOrg(customerInfos.get(i).getOrg());
			// 部门id
			sortModel.setOrgId(customerInfos.get(i).getOrgID());
			
			sortModel.setAccessoriesid(customerInfos
					.get(i).getPhotoID());
			// 性别
			sortModel.setSex(customerInfos.get(i).getSexID());
			//客户编号
			sortModel.setClientCode(customerInfos.get(i).getClientCode());

			// 汉字转换成拼音
			String pinyin = "";
			// A null name leaves pinyin empty, so the customer sorts under "#".
			if (customerInfos.get(i).getName() != null) {
				pinyin = characterParser.getSelling(customerInfos.get(i)
						.getName());
				sortModel.setPinyin(pinyin);

			}

			String sortString = "";
			if (pinyin.length() > 0) {
				sortString = (pinyin).substring(0, 1).toUpperCase();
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

	@Override
	protected void onPause() {
		super.onPause();
		CustmerOrgActivity.halt = true;
	}

	@Override
	protected void onDestroy() {
		if (customerInfos != null) {
			customerInfos.clear();
		}
		if (SourceDateList!=null) {
			SourceDateList.clear();
		}
		// Unregisters MyBroadCast only in the mode that registered it in onCreate. Unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (!param.equals("single") && !param.equals("search")) {
			unregisterReceiver(MyBroadCast);
		}
		unregisterReceiver(MyBroadCast1);
		super.onDestroy();
	}
	
	@Override
	public void onRefresh() {
		// With search text, the search reloads from cursor 0 and the snapshot is kept. Without it,
		// isFirst is set again so the fresh first page replaces the snapshot.
		if (!TextUtils.isEmpty(SearchStr)) {
			isSearch=true;
			SourceDateList.clear();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			TempID=0;
			listShowId=0;
			filldatafenye(SearchStr);
		}else {
			isSearch=false;
			isFirst=true;
			SourceDateList.clear();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			TempID=0;
			listShowId=0;
			filldatafenye("");
		}
	}

	@Override
	public void onLoadMore() {
		// Continues from the current TempID, sending the stored search text only while isSearch is
		// set.
		if (!isSearch) {
			filldatafenye("");
		}
		else {
			filldatafenye(SearchStr);
		}
	}

	// 注册广播刷新数据
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads through filldata only while havedata is false.
			if (!havedata) {
				filldata();
			}
		}
	}

	private class MyBroadCast1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads whatever havedata is, so each "finishcustomer" broadcast restarts the list
			// from the first page.
			filldata();
		}
	}
}
