/*
 * Loads organizations and their communities from the SOAP method GetOrgListAndCommunityList on a
 * worker thread and shows them as a pinyin-sorted, letter-indexed list through which the user
 * picks a customer for the calling screen. getdata posts what=1 (no data), 2 (list ready) or 3
 * (error) to the handler, which updates the views on the UI thread. filledData builds the sorted
 * organization rows and records their index letters in sortletters. filledData1 must then run on
 * that sorted list to insert each organization's community rows. The static halt flag, set once a
 * list is shown, stops the "customer" broadcast from reloading, and onActivityResult passes a
 * returned customer back and finishes.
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
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.RoomCustmerOrgAdapter;
import jeez.pms.bean.Community;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.RoomCustmerOrg;
import jeez.pms.bean.RoomCustmerOrgs;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.SideBar;

import org.ksoap2.serialization.SoapObject;

public class CustmerOrgActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private RelativeLayout rl_all;
	private TextView titlestring, textview_confirm;
	private ImageButton bt_back;
	private XListView sortListView;
	private SideBar sideBar;
	private TextView dialog, tv_bar, search_text;
	private RoomCustmerOrgAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private RelativeLayout rl_search, rl_allview, rl_title;
	private Context cxt;
	private String SearchStr = "";
	private MyBroadCast MyBroadCast;
	private FrameLayout fl_content;
	List<RoomCustmerOrg> list;
	private final static int SELECTED_CODE = 7;
	private final static int SELECTED_ROOM_CODE = 8;
	private List<String> sortletters = new ArrayList<String>();
	/**
	 * Static, so it is shared by every instance: true only after case 2 installs an adapter, false
	 * after onCreate, onDestroy and a no-data result; MyBroadCast reloads only while it is false.
	 */
	static boolean halt;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Runs for every message code, so the pull-to-refresh header is closed whether the
			// load succeeded, found nothing or failed.
			sortListView.stopRefresh();
			switch (msg.what) {
			case 1:
				halt = false;
				hideLoadingBar();
				Toast.makeText(cxt, "没有数据", Toast.LENGTH_LONG).show();
				rl_all.setVisibility(View.GONE);
				fl_content.setVisibility(View.GONE);

				break;

			case 2:
				// Builds one section entry per distinct index letter that filledData collected on
				// the worker thread before sending this message; sorting it with the same
				// comparator as the rows keeps the adapter's section order matching the list
				// order.
				List<SortModel> sortModelList1 = new ArrayList<SortModel>();

				if (sortletters != null)
					for (int i = 0; i < sortletters.size(); i++) {
						SortModel sortModelTMP = new SortModel();
						sortModelTMP.setSortLetters(sortletters.get(i));
						sortModelList1.add(sortModelTMP);
					}
				Collections.sort(sortModelList1, pinyinComparator);
				hideLoadingBar();
				rl_all.setVisibility(View.VISIBLE);
				fl_content.setVisibility(View.VISIBLE);
				// When obj is null the views are still made visible, but the previous adapter
				// stays and halt is left unchanged.
				if ((List<SortModel>) msg.obj != null) {
					adapter = new RoomCustmerOrgAdapter(
							CustmerOrgActivity.this,
							(List<SortModel>) msg.obj, sortModelList1);
					sortListView.setVisibility(View.VISIBLE);

					sortListView.setAdapter(adapter);
					halt = true;
					break;
				}
				break;

			case 3:
				hideLoadingBar();
				if (msg.obj != null)
					alert(msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * The first list holds only the sorted organization rows and is used for the letter jump; the
	 * second is what the adapter shows, with community rows inserted after their organization.
	 */
	List<SortModel> SourceDateListlinxin = new ArrayList<SortModel>();
	List<SortModel> SourceDateListlinxin1 = new ArrayList<SortModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.roomcustmertissue);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		cxt = this;
		// Reset because halt is static and may still be true from an earlier instance, which would
		// block the broadcast reload.
		halt = false;
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction("customer");
		MyBroadCast = new MyBroadCast();
		// Registered before the first load and unregistered in onDestroy, so a "customer"
		// broadcast can trigger getdata at any time while this screen exists.
		registerReceiver(MyBroadCast, filter);
		getdata();

	}

	private void initViews() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		// TextView
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("客户");
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, CustomerActivity2.class);
				intent.putExtra("param", "search");
				intent.putExtra("tital", "全部客户");
				startActivity(intent);
			}
		});
		search_text = (TextView) findViewById(R.id.search_text);
		search_text.setText("客户名称/房间");
		// ImageButton
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		// RelativeLayout
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		rl_all.setVisibility(View.GONE);
		rl_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, CustomerActivity2.class);
				intent.putExtra("param", "single");
				intent.putExtra("tital", "全部客户");
				startActivityForResult(intent, SELECTED_CODE);
			}
		});

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		int textSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
						.getDisplayMetrics());
		sideBar.setTextSize(textSize);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The jump is skipped until organizations have been loaded. The match is made on
				// the first character only.
				if (SourceDateListlinxin != null
						&& SourceDateListlinxin.size() > 0) {

					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						// The +1 skips the list's refresh header; if the first row for "B" is
						// adapter position 3, the list selects row 4.
						sortListView.setSelection(position + 1);
					}
				}

			}
		});
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		fl_content.setVisibility(View.GONE);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表有下拉刷新头部,位置需减一
				if (((SortModel) adapter.getItem(position - 1)).getType() == 0) {
					Intent intent = new Intent(cxt, CustomerActivity2.class);
					intent.putExtra("param", "single");
					intent.putExtra("tital",
							((SortModel) adapter.getItem(position - 1))
									.getName());
					intent.putExtra("orgId",
							((SortModel) adapter.getItem(position - 1)).getId());
					startActivityForResult(intent, SELECTED_CODE);
				} else {
					// Sets a static flag on DispatchInfoActivity before the community screen
					// opens.
					DispatchInfoActivity.RoomOrCustomer = 1;
					Intent intent = new Intent(cxt, RoomCustmerCommunitygActivity.class);
					intent.putExtra("tital",
							((SortModel) adapter.getItem(position - 1))
									.getName());
					intent.putExtra("communityId",
							((SortModel) adapter.getItem(position - 1)).getId());
					startActivityForResult(intent, SELECTED_CODE);
				}

			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
		halt = false;
	}

	/**
	 * 获取组织机构及小区列表
	 */
	private void getdata() {
		loading(cxt, "正在加载数据...");
		fl_content.setVisibility(View.GONE);
		// Runs the SOAP call off the UI thread; results reach the UI only through handler
		// messages. If the call throws, an error message is sent. If it returns null or returns
		// an empty string, no message is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The database name comes from the stored "DbNumber" setting and the user from the
				// stored "UserID".
				HashMap<String, Object> paramValues = new HashMap<String, Object>();
				paramValues.put("DbName",
						CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				paramValues.put("UserID",
						CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				SoapObject object = null;
				try {
					object = ServiceHelper.Invoke(
							"GetOrgListAndCommunityList", paramValues, cxt);
				} catch (Exception ex) {
					// After a failure object is null, so only the what=3 error message is sent.
					object = null;
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = ex.toString();
					handler.sendMessage(msg);
				}
				if (object != null) {
					String cusRows = object.getProperty(0).toString();
					if (!TextUtils.isEmpty(cusRows)) {
						// ksoap2 renders an empty SOAP element as "anyType{}", so that text is
						// handled as an empty result.
						if (cusRows.equals("anyType{}")) {
							// 没有数据
							Message msg = handler.obtainMessage();
							msg.obj = this;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							try {
								ResponseResult response = XmlHelper
										.deResponseResultSerialize(cusRows);
								if (response.isSuccess()) {

									if (response.toString() != null) {
										RoomCustmerOrgs roomCustmerOrgs = XmlHelper
												.deRoomCustmerOrgSerialize(response
														.toString());
										list = roomCustmerOrgs.getList();
										if (list != null && list.size() != 0) {
											// The order matters: filledData creates the
											// organization rows and the index letters, the sort
											// orders them, and filledData1 walks that sorted list,
											// so the community rows follow their organization in
											// sorted order. These fields are assigned on the
											// worker thread.
											SourceDateListlinxin = filledData(list);
											Collections
													.sort(SourceDateListlinxin,
															pinyinComparator);
											SourceDateListlinxin1 = filledData1(list);
											Message message = handler
													.obtainMessage();
											message.obj = SourceDateListlinxin1;
											message.what = 2;
											handler.sendMessage(message);
										} else {
											Message msg = handler
													.obtainMessage();
											msg.obj = this;
											msg.what = 1;
											handler.sendMessage(msg);
										}
									} else {
										Message msg = handler.obtainMessage();
										msg.obj = this;
										msg.what = 1;
										handler.sendMessage(msg);
									}

								} else {
									Message msg = handler.obtainMessage();
									msg.obj = this;
									msg.what = 1;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								Message msg = handler.obtainMessage();
								msg.what = 3;
								if (e != null)
									msg.obj = e.toString();
								else
									msg.obj = "获取组织机构出错了";
								handler.sendMessage(msg);
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Maps each organization to a type 0 row. Its index letter is the upper-cased first pinyin
	 * letter when that falls in A–Z, otherwise "#". A null name gives empty pinyin and so "#"; a
	 * name whose pinyin starts with a digit also gets "#". New letters are appended to sortletters
	 * without duplicates, and nothing here clears it, so onRefresh must do that.
	 */
	private List<SortModel> filledData(List<RoomCustmerOrg> date)
	{
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			sortModel.setId(date.get(i).getID());
			sortModel.setType(0);
			// 汉字转换成拼音
			String pinyin = "";
			if (date.get(i).getName() != null) {
				pinyin = characterParser.getSelling(date.get(i).getName());
				sortModel.setPinyin(pinyin);
			}
			// 取拼音首字母并转成大写
			String sortString = "";
			if (pinyin.length() > 0)
				sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
				if (!sortletters.contains(sortString.toUpperCase())) {
					sortletters.add(sortString.toUpperCase());
				}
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
	 * The loop walks the sorted SourceDateListlinxin rather than date, which is used only to find
	 * matches by ID. An organization with two communities yields three rows: the organization,
	 * then two type 1 rows. Each community row copies its organization's pinyin and letter so it
	 * stays in the same section, and it records the organization's name via setOrg.
	 */
	private List<SortModel> filledData1(List<RoomCustmerOrg> date)
	{
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < SourceDateListlinxin.size(); i++) {
			mSortList.add(SourceDateListlinxin.get(i));
			for (RoomCustmerOrg org : date) {
				if (SourceDateListlinxin.get(i).getId() == org.getID()) {
					if (org.getComunities() != null
							&& org.getComunities().getList() != null
							&& org.getComunities().getList().size() > 0) {
						for (Community community : org.getComunities().getList()) {
							SortModel sortModel = new SortModel();
							sortModel.setName(community.getName());
							sortModel.setId(community.getID());
							sortModel.setOrg(org.getName());
							sortModel.setType(1);
							sortModel.setPinyin(SourceDateListlinxin.get(i)
									.getPinyin());
							sortModel.setSortLetters(SourceDateListlinxin
									.get(i).getSortLetters());
							mSortList.add(sortModel);
						}
					}
				}
			}

		}
		return mSortList;

	}

	/*页面跳转*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for SELECTED_CODE that carry data are used, whatever their result code. The
		// customer extra is passed on with result code 1 and this screen closes, so the selection
		// reaches the screen that started this one.
		if (requestCode == SELECTED_CODE && data != null){
			CustomerInfo customer = (CustomerInfo) data.getSerializableExtra("customer");
			Intent intent = new Intent();
			intent.putExtra("customer",customer);
			setResult(1,intent);
			finish();
		}
	}

	/**
	 * 收到广播时刷新数据
	 */
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This prevents a broadcast from reloading and rebuilding the list once one is already
			// on screen.
			if (!halt) {
				getdata();
			}

		}
	}

	@Override
	public void onRefresh() {
		// All four lists are emptied before reloading because filledData only appends letters to
		// sortletters and would otherwise keep letters from the previous load.
		SourceDateListlinxin.clear();
		SourceDateListlinxin1.clear();
		list.clear();
		sortletters.clear();
		getdata();

	}

	@Override
	public void onLoadMore() {
		// Loading more is disabled in initViews, so this only closes the footer.
		sortListView.stopLoadMore();
	}
}
