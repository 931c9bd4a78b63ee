/*
 * Lists the buildings of a community as an alphabetically indexed list and lets the user pick one,
 * either returning it directly or opening a room or customer picker for it. getdata calls the
 * GetBuildingsSearch service on a worker thread and turns the Building list into SortModel rows
 * through filledData1. It sorts them and posts them to handler, which builds the adapter on the
 * main thread. When CheckExamine is 1, a tapped building is returned as a CustomerInfo; otherwise
 * DispatchInfoActivity.RoomOrCustomer picks the room or customer picker, and onActivityResult
 * passes that picker's choice back to the caller.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.RoomCustmerCommunityAdapter;
import jeez.pms.bean.Building;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

import org.ksoap2.serialization.SoapObject;

public class RoomCustmerCommunitygActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Request codes for the customer and room pickers; onActivityResult tells the returned picks
	 * apart only by these values.
	 */
	private static final int SELECTED_CODE = 7;
	private static final int SELECTED_ROOM_CODE = 8;
	private RoomCustmerCommunityAdapter adapter;
	private ClearEditText mClearEditText;
	private ImageButton bt_back;
	private TextView textview_confirm, search_text;
	private Context cxt;
	private LinearLayout ll_edittext, ll_search1;
	private XListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Sent as the Search parameter on every load; it stays empty until the user submits a query
	 * from the edit box.
	 */
	private String SearchStr = "";
	private int communityId = 0;
	private int orgId = 0;
	private TextView tv_all_title, titlestring;
	private RelativeLayout rl_all, rl_title;
	private Button search_button;
	private String search;
	/**
	 * Passed to each new adapter; once a search is submitted it stays true for all later loads,
	 * refreshes included.
	 */
	public boolean IsSearch = false;
	private List<String> ids = new ArrayList<String>();
	/**
	 * A value of 1 selects building-picking mode: the "all" row is hidden, the search bar filters
	 * in place, and a tapped building is returned to the caller.
	 */
	int CheckExamine = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.roomcustmertissue);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);

		Intent intent = getIntent();
		if (intent != null) {
			communityId = intent.getIntExtra("communityId", 0);
			orgId = intent.getIntExtra("orgId", 0);
			CheckExamine = intent.getIntExtra("CheckExamine", 0);
			search = intent.getStringExtra("search");
		}
		cxt = this;
		initViews();
		// In search mode the list starts empty, and data loads only when the user submits a query.
		if (search == null || (!("search").equals(search))) {
			getdata();
		}
	}

	private void initViews() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_all_title = (TextView) findViewById(R.id.title);
		tv_all_title.setText("全部");
		titlestring = (TextView) findViewById(R.id.titlestring);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		textview_confirm = (TextView) findViewById(R.id.tv_edit);
		textview_confirm.setText("完成");
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		if (CheckExamine == 1) {
			rl_all.setVisibility(View.GONE);
		}
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		search_button = (Button)findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		// Search mode opens straight into the edit box with the keyboard shown, hiding the title
		// bar and the search entry row.
		if (search != null && ("search").equals(search)) {
			rl_title.setVisibility(View.GONE);
			ll_search1.setVisibility(View.GONE);
			ll_edittext.setVisibility(View.VISIBLE);
			mClearEditText.setFocusable(true);
			mClearEditText.setFocusableInTouchMode(true);
			mClearEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mClearEditText, 0);
		}
		ll_search1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In building mode the search row opens the inline edit box; otherwise it launches
				// the room or customer picker in that picker's own search mode, without a
				// community or building filter.
				if (CheckExamine == 1) {
					rl_title.setVisibility(View.GONE);
					ll_search1.setVisibility(View.GONE);
					ll_edittext.setVisibility(View.VISIBLE);
					mClearEditText.setFocusable(true);
					mClearEditText.setFocusableInTouchMode(true);
					mClearEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mClearEditText, 0);
				} else {
					switch (DispatchInfoActivity.RoomOrCustomer) {
					case 0:// 房间
						Intent intent = new Intent(cxt, SelectRoomActivity.class);
						intent.putExtra("param", "single");
						intent.putExtra("title", "选择房间");
						intent.putExtra("search", "search");
						intent.putExtra("isdownload", 1);
						startActivityForResult(intent, SELECTED_ROOM_CODE);

						break;
					case 1:// 客户
						Intent intent1 = new Intent(cxt, SelectCustomerActivity.class);
						intent1.putExtra("param", "single");
						intent1.putExtra("search", "search");
						startActivityForResult(intent1, SELECTED_CODE);
						break;
					default:
						break;
					}
				}
			}
		});
		search_text = (TextView) findViewById(R.id.search_text);
		if (CheckExamine == 1) {
			search_text.setText("搜索");
		} else {
			switch (DispatchInfoActivity.RoomOrCustomer) {
			case 1:
				search_text.setText("客户名称/房间");
				break;
			default:
				search_text.setText("搜索");
				break;
			}
		}
		// Opens the picker across the whole community by passing communityId instead of a building
		// id.
		rl_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					switch (DispatchInfoActivity.RoomOrCustomer) {
					case 0:// 房间
						Intent intent = new Intent(cxt, SelectRoomActivity.class);
						intent.putExtra("param", "single");
						intent.putExtra("communityId", communityId);
						intent.putExtra("title", "选择房间");
						intent.putExtra("isdownload", 1);
						startActivityForResult(intent, SELECTED_ROOM_CODE);

						break;
					case 1:// 客户
						Intent intent1 = new Intent(cxt, SelectCustomerActivity.class);
						intent1.putExtra("param", "single");
						intent1.putExtra("communityId", communityId);
						startActivityForResult(intent1, SELECTED_CODE);
						break;
					default:
						break;
					}
			}
		});
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Converts 12dp to pixels for the screen density, truncated to an int; at density 2.0 this
		// gives 24 px.
		int textSize1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		sideBar.setTextSize(textSize1);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Letter touches do nothing until a list has loaded, because there are no rows to
				// jump to.
				if (SourceDateListlinxin == null || SourceDateListlinxin.size() <= 0) {
				} else {
					// getPositionForSection gives -1 when no row has that letter. The +1 matches
					// the position - 1 used in the click handler, since list view positions run
					// one ahead of adapter positions.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + 1);
					}
				}

			}
		});
		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		// Load-more is off at first; onLoadMore only closes its footer, because all buildings
		// arrive in one response.
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		if (CheckExamine == 1) {
			titlestring.setText("选择楼宇");
		} else {
			switch (DispatchInfoActivity.RoomOrCustomer) {
			case 0:
				titlestring.setText("选择房间");
				break;
			case 1:
				titlestring.setText("选择客户");
				break;
			default:
				break;
			}
		}
		textview_confirm.setVisibility(View.GONE);
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (CheckExamine == 1) {
					CustomerInfo customerInfo = new CustomerInfo();
					SortModel sortModel = new SortModel();
					// position - 1 turns the list view position into the adapter index, for the
					// same one-row offset the side bar adds back.
					sortModel = (SortModel) adapter.getItem(position - 1);
					customerInfo.setName(sortModel.getName());
					customerInfo.setCode(sortModel.getNumber());
					customerInfo.setID(sortModel.getId());
					customerInfo.setOrgID(sortModel.getOrgId());
					customerInfo.setOrg(sortModel.getOrg());
					customerInfo.setOrgNumber(sortModel.getOrgNumber());
					Intent intent = new Intent();
					intent.putExtra("customer", customerInfo);
					// Result code 1 is also what onActivityResult uses when it forwards room and
					// customer picks.
					setResult(1, intent);
					finish();
				} else {
					switch (DispatchInfoActivity.RoomOrCustomer) {
					// Restricts the room picker to the tapped building by passing its id as
					// buildingId.
					case 0://房间
						Intent intent = new Intent(cxt, SelectRoomActivity.class);
						intent.putExtra("param", "single");
						intent.putExtra("buildingId", ((SortModel) adapter.getItem(position - 1)).getId());
						intent.putExtra("title", "选择房间");
						intent.putExtra("isdownload", 1);
						startActivityForResult(intent, SELECTED_ROOM_CODE);
						break;
					case 1:
						Intent intent1 = new Intent(cxt, SelectCustomerActivity.class);
						intent1.putExtra("param", "single");
						intent1.putExtra("buildingId", ((SortModel) adapter.getItem(position - 1)).getId());
						startActivityForResult(intent1, SELECTED_CODE);
						break;
					default:
						break;
					}
				}
			}
		});
		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a cancel button: it restores the title bar and search entry, clears the
				// text and hides the keyboard. SearchStr keeps the last submitted query, so a
				// later refresh still filters by it.
				sortListView.setPullLoadEnable(true);
		        rl_title.setVisibility(View.VISIBLE);
				mClearEditText.setText("");
				mClearEditText.clearFocus();
				mClearEditText.setFocusable(false);
		        ll_search1.setVisibility(View.VISIBLE);
			    ll_edittext.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
			}
		});

		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's Search action starts a load; returning true consumes it so
				// the editor takes no default action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					IsSearch = true;
					SearchStr = mClearEditText.getText().toString();
					getdata();
					hideInputSoft(mClearEditText);
					return true;
				}
				return false;
			}
		});
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	List<SortModel> SourceDateListlinxin;
	/**
	 * Shows the loading bar, then runs the service call off the main thread. Results reach the UI
	 * only as handler messages: what 1 for no data or any failure, and what 2 carrying the sorted
	 * list.
	 */
	private void getdata() {
		loading(cxt, "正在加载数据...");
		Intent intent = getIntent();
		int communityID = intent.getIntExtra("communityId", 0);
		Thread thread = new Thread((new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				SoapObject result = null;
				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				// Database name and user id come from the app's stored configuration; community,
				// organization and search text come from this activity.
				paramMap.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				paramMap.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				paramMap.put("CommunityID", communityId);
				paramMap.put("OrganizationID", orgId);
				paramMap.put("Search", SearchStr);
				try {
					// A failed call posts the no-data message and leaves result null.
					result = ServiceHelper.Invoke("GetBuildingsSearch", paramMap, cxt);
				} catch (Exception ex) {
					handler.sendEmptyMessage(1);
				}
				if (result != null) {
					String resultStr = result.getProperty(0).toString();
					if (!TextUtils.isEmpty(resultStr)) {
						// ksoap2 renders an empty SOAP element as "anyType{}", so this response is
						// treated as no data.
						if (resultStr.equals("anyType{}")) {
							Message message = handler.obtainMessage();
							message.obj = this;
							message.what = 1;
							handler.sendMessage(message);
						} else {
							try {
								ResponseResult dataList = XmlHelper.deResponseResultSerialize(resultStr);
								// A response the service marks as unsuccessful is reported the
								// same way as an empty one.
								if (!dataList.isSuccess()) {
									Message message = handler.obtainMessage();
									message.obj = this;
									message.what = 1;
									handler.sendMessage(message);
								} else {
									List<Building> Datas = XmlHelper.deRoomCustmerCommunitySerialize(dataList.toString()).getList();
									if (Datas == null || Datas.size() == 0) {
										Message message = handler.obtainMessage();
										message.obj = this;
										message.what = 1;
										handler.sendMessage(message);
									}else {
										// Assigned on the worker thread; the side bar listener and
										// onRefresh read it on the main thread.
										SourceDateListlinxin = filledData1(Datas);
										Collections.sort(SourceDateListlinxin, pinyinComparator);
										Message message = handler.obtainMessage();
										message.obj = SourceDateListlinxin;
										message.what = 2;
										handler.sendMessage(message);
									}
								}
							} catch (Exception ex) {
								handler.sendEmptyMessage(1);
							}
						}
					}
				
				}
				
			}
		}));
		thread.start();
	}

	/**
	 * Maps each Building to a SortModel row and derives its index letter from the first pinyin
	 * character. A pinyin starting with "lou" gives "L", one starting with a digit gives "#", and
	 * a null name leaves pinyin unset and also gives "#".
	 */
	private List<SortModel> filledData1(List<Building> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			sortModel.setNumber(date.get(i).getNumber());
			sortModel.setId(date.get(i).getID());
			sortModel.setOrgId(date.get(i).getOrgID());
			sortModel.setOrg(date.get(i).getOrgName());
			sortModel.setOrgNumber(date.get(i).getOrgNumber());
			String pinyin = "";
			if (date.get(i).getName() != null) {
				pinyin = characterParser.getSelling(date.get(i).getName());
				sortModel.setPinyin(pinyin);
			}
			String sortString = "";
			if (pinyin.length() > 0) {
				// Uppercasing before the match lets lowercase pinyin pass the [A-Z] test; an empty
				// pinyin leaves sortString empty, which fails the test.
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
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
	 * Runs on the main thread, where the activity was built; every message first closes the
	 * loading bar and the pull-to-refresh animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			hideLoadingBar();
			sortListView.stopRefresh();
			switch (message.what) {
			case 1:
				Toast.makeText(cxt, "没有数据", Toast.LENGTH_LONG).show();
				break;
			case 2:
				List<SortModel> list = (List<SortModel>) message.obj;
				if (list != null) {
					// Each successful load builds a new adapter instead of updating the old one,
					// so the side bar's adapter lookups always use the latest list.
					adapter = new RoomCustmerCommunityAdapter(list, cxt, "single", ids, IsSearch);
					sortListView.setVisibility(View.VISIBLE);
					sortListView.setAdapter(adapter);
					break;
				}
			}
			hideLoadingBar();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null data from the picker counts as a selection, whatever its resultCode. The
		// pick is returned unchanged under result code 1, and this activity finishes.
		if (requestCode == SELECTED_ROOM_CODE && data != null) {
			Room room = (Room) data.getSerializableExtra("room");
			Intent intent = new Intent();
			intent.putExtra("room", room);
			setResult(1, intent);
			finish();
		}
		if (requestCode == SELECTED_CODE && data != null) {
			CustomerInfo customerInfo = (CustomerInfo)data.getSerializableExtra("customer");
			Intent intent = new Intent();
			intent.putExtra("customer", customerInfo);
			setResult(1, intent);
			finish();
		}
	}
	@Override
	public void onRefresh() {
		// Empties the current list before reloading; a successful load replaces the reference with
		// a new sorted list.
		if (SourceDateListlinxin != null) {
			SourceDateListlinxin.clear();
		}
		getdata();
		
	}
	@Override
	public void onLoadMore() {
		// There is never more data to fetch, so the footer is reset right away.
		sortListView.stopLoadMore();
		
	}
}
