/*
 * Shows a pageable, searchable list of customers fetched from the GetCustomers_V2 SOAP service.
 * The user either picks one customer (param "single", returned through setResult) or ticks several
 * as SMS or email recipients. Pages are requested on background threads, with TempID as the
 * cursor. Results come back to the main thread as numbered handler messages, which rebuild the
 * adapter from SourceDateList and then always stop the refresh and load-more indicators. onCreate
 * must run initViews before anything reads param. In non-single modes the first load comes from a
 * "scustomer" or "finishcustomer" broadcast or a user action, and search, refresh and cancel each
 * reset the cursor and list before reloading the first page.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.SelectCustomerAdapter;
import jeez.pms.asynctask.DownloadCustomersByPageAsync;
import jeez.pms.bean.CustomerHouse;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.Houses;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.RoomOrgCommunityBuilding;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.CustomerDb;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements XListView.IXListViewListener so that pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class SelectCustomerActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/** 选择客户 **/
	private XListView sortListView;
	private ClearEditText mClearEditText;
	private TextView dialog;
	private SelectCustomerAdapter adapter;
	private ImageButton bt_back;
	private CharacterParser characterParser;
	private TextView titlestring;
	private PinyinComparator pinyinComparator;
	private List<CustomerInfo> customerInfos;
	private TextView tv_confirm;
	private TextView textview_confirm;
	private TextView tv_cancel;
	private MyBroadCast MyBroadCast;
	private MyBroadCast1 MyBroadCast1;
	/**
	 * The query in effect; empty means the unfiltered list. onRefresh checks it to decide whether
	 * to repeat the search.
	 */
	private String SearchStr = "";
	/**
	 * Rows shown so far across all pages. Loads append to it and message 12 wraps it in a new
	 * adapter; it is cleared before each first-page reload.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	private Button search_button;
	private Context cxt;
	/**
	 * Mode taken from the intent extra "param": "single", "短信外部收件人" or "邮件外部收件人". It picks the
	 * title, the click behaviour and whether loading starts at once, and it must not be null
	 * because equals is called on it.
	 */
	private String param;
	private String search;
	/**
	 * Set to true only by displaydata when the local customer table had rows; while it is true,
	 * the "scustomer" broadcast triggers no fetch.
	 */
	private boolean havedata;
	private boolean value;
	private int id;
	/**
	 * Static, so the ticked "name(mobile)" or "name(email)" labels outlive this activity instance.
	 * Entries are added and removed by their label text.
	 */
	public static List<String> selectstr = new ArrayList<String>();
	private int UserID;// 当前用户ID
	private int IntPage = 0;
	private int type;
	/**
	 * Row to scroll to after message 12 rebuilds the adapter: the first visible row for
	 * filldatafenye, the first new row for getdata.
	 */
	private int listShowId = 0;
	private LinearLayout ll_search1;
	private TextView search_text;
	private List<String> Values = new ArrayList<String>();
	/**
	 * Names of ticked customers, handed to each new adapter. The name is the key, so customers
	 * with the same name share one entry.
	 */
	private List<String> empids = new ArrayList<String>();// 选中客户的名称
	private int localtotal;
	private LinearLayout ll_bottom;
	private int pagesize = 0;
	private LinearLayout ll_edittext;
	private int index = 0;
	/**
	 * Paging cursor: the TempID of the last customer received, sent as MaxTempID. A value of 0
	 * asks for the first page.
	 */
	private int TempID = 0;
	/**
	 * Incremented by each filldatafenye call. A page whose generation no longer matches is
	 * dropped, so an older request that finishes late cannot append into a list already reset by a
	 * newer one.
	 */
	private int loadGeneration = 0;
	/**
	 * Filter ids taken from the intent; a typed search sets all three to 0.
	 */
	private int orgId = 0;
	private int communityId = 0;
	private int buildingId = 0;
	private boolean isSearch = false;// 是否搜索
	/**
	 * Tracks whether a loading or empty text is on screen, so filldata and sync do not show a
	 * second one.
	 */
	private boolean haveloadingtext = false;
	private RelativeLayout rl_title;
	private boolean isasync = false;// 是否正在同步
	private List<CustomerInfo> list = new ArrayList<CustomerInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workerselect);
		cxt = this;
		isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");// 当前用户ID
		// initViews reads param and the filter ids from the intent and binds every view, so it
		// must run before setlistener and the mode check below.
		initViews();
		setlistener();
		/** 获取数据 **/
		if (param.equals("single")) {
			// Single mode fetches the first page immediately; the other modes wait for the
			// "scustomer" broadcast.
			filldatafenye("");
			CommonHelper.initSystemBar(this);
		} else {// 注册
			IntentFilter filter = new IntentFilter();
			filter.addAction("scustomer");
			MyBroadCast = new MyBroadCast();
			registerReceiver(MyBroadCast, filter);
		}
		// Registered in every mode, so onDestroy unregisters it without a null check; each arrival
		// triggers another load through filldata.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("finishcustomer");
		MyBroadCast1 = new MyBroadCast1();
		registerReceiver(MyBroadCast1, filter1);
	}

	private class MyBroadCast1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			filldata();
		}

	}

	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips fetching when displaydata already found local rows.
			if (havedata != true) {
				filldata();
			}
		}

	}

	/**
	 * Fills the list from the local customer table instead of the service. On no rows it shows the
	 * empty text and clears havedata. Exceptions are swallowed, leaving the list as it was.
	 */
	protected void displaydata() {
		try {
			CustomerDb db = new CustomerDb();
			customerInfos = db.getCustomerforAddressbook(UserID);
			// 关闭数据库的连接
			DatabaseManager.getInstance().closeDatabase();
			if (customerInfos != null && customerInfos.size() > 0) {
				havedata = true;
				Log.i("cyx", "获取往来单位历史数据");
				SourceDateList = filledData1(customerInfos);
				// Only local data is sorted by pinyin; service pages are appended in the order the
				// server returns them.
				Collections.sort(SourceDateList, pinyinComparator);
				adapter = new SelectCustomerAdapter(cxt, SourceDateList, param,
						empids);
				sortListView.setAdapter(adapter);
				hideLoadingText();
			} else {
				hideLoadingText();
				loadingText(cxt, "没有数据");
				haveloadingtext = true;
				havedata = false;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 分页获取数据
	 */
	private void filldatafenye(final String Search) {
		// Loads one page after TempID for the given query, off the main thread. Outcomes map to
		// messages: 10 with text when the call throws; 7 when the reply is empty XML,
		// unsuccessful, has no customers or fails to parse; 8 when the page is short; 12 once the
		// page is appended. A null reply posts nothing.
		loading(cxt, "正在加载数据...");
		// Captured before the thread starts, so the main-thread callback can tell whether a newer
		// load has begun since.
		final int generation = ++loadGeneration;
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> parameters = new HashMap<String, Object>();
				parameters.put(
						"DbName",
						CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				parameters.put("UserID",
						CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				// TempID is read on the worker thread when the request is built; callers reset it
				// to 0 before asking for a first page.
				parameters.put("MaxTempID", TempID);

				RoomOrgCommunityBuilding filter = new RoomOrgCommunityBuilding();
				filter.setOrgId(orgId);
				filter.setCommunityId(communityId);
				filter.setBuildingId(buildingId);
				filter.setOtherParam(Search);

				// The filter travels as a JSON string inside the SOAP parameters.
				String filterstr = new Gson().toJson(filter);
				parameters.put("filter", filterstr);
				SoapObject detail = null;
				try {
					detail = ServiceHelper.Invoke("GetCustomers_V2", parameters,
							cxt);
				} catch (Exception ex) {
					Message message = handler.obtainMessage();
					message.obj = "加载数据失败";
					message.what = 10;
					handler.sendMessage(message);
					return;
				}
				if (detail != null) {
					String str = detail.getProperty(0).toString();
					// An empty reply returns without posting any message, and the handler does not
					// run for that request.
					if (TextUtils.isEmpty(str)) {
						return;
					}
					// An empty SOAP element prints as anyType{}, so this reply counts as no data.
					if (str.equals("anyType{}")) {
						Message message = handler.obtainMessage();
						message.obj = this;
						message.what = 7;
						handler.sendMessage(message);
						return;
					} else {
						try {
							ResponseResult responseresult = XmlHelper
									.deResponseResultSerialize(str);
							if (responseresult.isSuccess()) {
								// On success, the result's string form is the payload that
								// deCustomersSerialize reads next.
								str = responseresult.toString();
							} else {
								Message message = handler.obtainMessage();
								message.obj = this;
								message.what = 7;
								handler.sendMessage(message);
								return;
							}
							List<CustomerInfo> customers = XmlHelper
									.deCustomersSerialize(str).getCustomer();
							if (customers != null && customers.size() != 0) {
								// Read on the worker thread but applied on the main thread below,
								// together with the append.
								final int lastTempID = customers.get(customers.size() - 1).getTempID();
								List<SortModel> list = new ArrayList<SortModel>();
								list = filledData1(customers);
								// A page shorter than Config.itemNumber is taken as the last one,
								// and message 8 turns off pull-up loading. For example, with an
								// itemNumber of 20 and 7 rows returned, load-more is disabled and
								// the 7 rows are still appended by the runnable queued after it.
								if (list.size() < Config.itemNumber) {
									Message message = handler.obtainMessage();
									message.obj = this;
									message.what = 8;
									handler.sendMessage(message);
								}

								final List<SortModel> page = list;
								// TempID, listShowId and SourceDateList are changed here on the
								// main thread, and only after the generation check.
								handler.post(new Runnable() {

									@Override
									public void run() {
										// A load started after this one has taken over the list.
										if (generation != loadGeneration) {
											return;
										}
										TempID = lastTempID;
										// Keeps the user's current scroll position for when
										// message 12 rebuilds the adapter.
										listShowId = sortListView
												.getFirstVisiblePosition();
										SourceDateList.addAll(page);
										Log.i("TempID", TempID + "");
										Message messagee = handler.obtainMessage();
										messagee.obj = SourceDateList;
										messagee.what = 12;
										handler.sendMessage(messagee);
									}
								});
							} else {
								Message message = handler.obtainMessage();
								message.obj = this;
								message.what = 7;
								handler.sendMessage(message);
							}
						} catch (Exception ex) {
							Log.i("room", "");
							Message message = handler.obtainMessage();
							message.obj = this;
							message.what = 7;
							handler.sendMessage(message);
							return;
						}
					}
				}

			}
		}).start();

	}

	/**
	 * 获取数据
	 */
	private void filldata() {
		// Shows the loading text only when nothing is displayed yet. It then hands off to getdata
		// through message 6, so the request starts from the main thread.
		if (havedata != true && haveloadingtext != true) {
			hideLoadingText();
			haveloadingtext = true;
			loadingText(cxt);
		}
		handler.sendEmptyMessage(6);
	}

	/**
	 * 分页获取数据
	 */
	private void getdata(final String Search) {
		// Same request as filldatafenye, but with no loading dialog and no generation check, and
		// every failure only disables load-more through message 8. An exception from the call is
		// ignored and leaves detail null, so nothing is posted. SourceDateList and TempID are
		// updated on this worker thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> parameters = new HashMap<String, Object>();
				parameters.put(
						"DbName",
						CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				parameters.put("UserID",
						CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				parameters.put("MaxTempID", TempID);

				RoomOrgCommunityBuilding filter = new RoomOrgCommunityBuilding();
				filter.setOrgId(orgId);
				filter.setCommunityId(communityId);
				filter.setBuildingId(buildingId);
				filter.setOtherParam(Search);

				String filterstr = new Gson().toJson(filter);
				parameters.put("filter", filterstr);
				SoapObject detail = null;
				try {
					detail = ServiceHelper.Invoke("GetCustomers_V2", parameters,
							cxt);
				} catch (Exception ex) {

				}
				if (detail != null) {
					String str = detail.getProperty(0).toString();
					if (TextUtils.isEmpty(str)) {
						return;
					}
					if (str.equals("anyType{}")) {
						Message message = handler.obtainMessage();
						message.obj = this;
						message.what = 8;
						handler.sendMessage(message);
						return;
					} else {
						try {
							ResponseResult responseresult = XmlHelper
									.deResponseResultSerialize(str);
							if (responseresult.isSuccess()) {
								str = responseresult.toString();
							} else {
								Message message = handler.obtainMessage();
								message.obj = this;
								message.what = 8;
								handler.sendMessage(message);
								return;
							}
							List<CustomerInfo> customers = XmlHelper
									.deCustomersSerialize(str).getCustomer();
							if (customers != null && customers.size() != 0) {
								List<SortModel> list = new ArrayList<SortModel>();
								list = filledData1(customers);
								// Index of the first new row, so the list scrolls to the start of
								// this page.
								listShowId = SourceDateList.size();
								SourceDateList.addAll(list);

								TempID = customers.get(customers.size() - 1).getTempID();
								Log.i("TempID", TempID + "");
								Message messagee = handler.obtainMessage();
								messagee.obj = SourceDateList;
								messagee.what = 12;
								handler.sendMessage(messagee);

							} else {
								Message message = handler.obtainMessage();
								message.obj = this;
								message.what = 8;
								handler.sendMessage(message);
							}
						} catch (Exception ex) {
							Message message = handler.obtainMessage();
							message.obj = this;
							message.what = 8;
							handler.sendMessage(message);
							return;
						}
					}
				}

			}
		}).start();

	}

	/**
	 * 同步数据
	 */
	private void sync(Activity activity, final int param) {
		// Runs NeedDataSync and reports through three listeners. Prepare marks isasync and, for
		// param 1, shows the loading text; ok clears isasync and sends 8; failed clears isasync
		// and sends 3, which hides the loading text.
		NeedDataSync sync = new NeedDataSync(cxt);
		sync.PrepareListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object t, Object o) {
				isasync = true;
				if (param == 1) {
					hideLoadingText();
					if (!haveloadingtext) {
						loadingText(cxt);
					}
				}
			}
		});
		sync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object result) {
				isasync = false;
				// Boolean.parseBoolean gives false for anything other than "true" (any case), so a
				// null or other result posts nothing.
				if (result != null && Boolean.parseBoolean(result.toString())) {
					handler.sendEmptyMessage(8);
				}
			}
		});
		sync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object error) {
				isasync = false;
				Message msg = handler.obtainMessage();
				msg.obj = error;
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
		sync.Sync(activity);
	}

	/**
	 * 线程
	 */
	private Handler handler = new Handler() {

		// Runs on the main thread. After whichever case matched, including unknown codes, the
		// loading bar is hidden and both refresh indicators are stopped.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				hideLoadingText();
				break;
			case 6:
				getdata("");
				break;
			case 7:// listview没数据的时候提示
				// With nothing loaded, the empty text replaces the list; otherwise the earlier
				// pages stay and a toast says there is no more. Load-more is disabled either way.
				if (SourceDateList == null || SourceDateList.size() == 0) {
					hideLoadingText();
					loadingText(cxt, "没有数据");

					sortListView.setPullLoadEnable(false);

				} else {
					Toast.makeText(cxt, "没有更多数据", Toast.LENGTH_LONG).show();
					sortListView.setPullLoadEnable(false);
				}

				break;
			case 8:
				sortListView.setPullLoadEnable(false);
				break;
			case 9:// 显示人信息
				// Rereads the local customer table and sorts it by pinyin. An empty table leaves
				// the current adapter untouched.
				try {
					CustomerDb db = new CustomerDb();
					customerInfos = db.getCustomerforAddressbook(UserID);
					// 关闭数据库的连接
					DatabaseManager.getInstance().closeDatabase();
					if (customerInfos != null && customerInfos.size() > 0) {
						/** 显示数据 **/
						SourceDateList = filledData1(customerInfos);
						Collections.sort(SourceDateList, pinyinComparator);
						adapter = new SelectCustomerAdapter(cxt,
								SourceDateList, param, empids);
						sortListView.setAdapter(adapter);
					}
				} catch (Exception ex) {
				}
				sortListView.stopRefresh();// 下拉刷新完成
				sortListView.stopLoadMore();// 取消加载
				break;
			case 10:
				// Only a non-null message is shown as an alert; the indicators are stopped in
				// either case.
				String str = (String) msg.obj;
				if (str != null) {
					alert(str);
				}
				sortListView.stopRefresh();// 下拉刷新完成
				sortListView.stopLoadMore();// 取消加载
				break;
			case 11:
				if (msg.obj != null) {
					/** 显示数据 **/// 搜索结果
					adapter = new SelectCustomerAdapter(cxt,
							(List<SortModel>) msg.obj, param, empids);
					sortListView.setAdapter(adapter);
					hideLoadingText();
					sortListView.setSelection(IntPage * 100 - 100);
				}
				break;
			case 12:
				// A new adapter is built over the whole list each time, which resets the scroll,
				// so setSelection(listShowId) restores it.
				sortListView.stopRefresh();// 下拉刷新完成
				sortListView.stopLoadMore();// 取消加载
				if (msg.obj != null) {
					/** 显示数据 **/
					adapter = new SelectCustomerAdapter(cxt,
							(List<SortModel>) msg.obj, param, empids);
					sortListView.setAdapter(adapter);
					sortListView.setSelection(listShowId);
					hideLoadingText();
				}
				break;
			case 13:
				// Arrives from the search placeholder click, so focus and the keyboard are
				// requested in a later message, after the edit box was made visible.
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mClearEditText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mClearEditText, 0);
				break;

			}
			hideLoadingBar();
			sortListView.stopRefresh();// 下拉刷新完成
			sortListView.stopLoadMore();// 取消加载
		};
	};
	/**
	 * Disables load-more whenever it is notified.
	 */
	private MyEventListener SyncOkListener = new MyEventListener() {

		@Override
		public void doEvent(Object t, Object o) {
			handler.sendEmptyMessage(8);
		}
	};

	/** 设置监听事件 */
	private void setlistener() {
		// Leaves search mode. It restores the title bar (kept hidden for the two recipient modes),
		// clears and unfocuses the box, hides the keyboard and reloads the first unfiltered page.
		// orgId, communityId and buildingId are not restored here, so after a typed search they
		// stay 0.
		search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sortListView.setPullLoadEnable(true);
				if (param.equals("短信外部收件人") || param.equals("邮件外部收件人")) {
					rl_title.setVisibility(View.GONE);
				} else {
					rl_title.setVisibility(View.VISIBLE);
				}
				mClearEditText.setText("");
				mClearEditText.clearFocus();
				mClearEditText.setFocusable(false);
				ll_search1.setVisibility(View.VISIBLE);
				ll_edittext.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) mClearEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
				isSearch = false;
				SearchStr = "";
				// The list and cursor are reset before filldatafenye, so the new first page does
				// not append to the old rows.
				SourceDateList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				TempID = 0;
				listShowId = 0;
				filldatafenye("");
			}
		});

		// 返回按钮
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 点击listview逻辑
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView positions are one ahead of adapter indexes, so every lookup uses
				// position - 1. adapter.map records the checked state under that index.
				CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
				// 改变勾选状态

				cb.toggle();
				adapter.map.put(position - 1, cb.isChecked());
				// 保存选中的值在集合中
				if (param.equals("single")) {
					// 单选只能返回一个
					SortModel model = (SortModel) adapter
							.getItem(position - 1);
					// Copies the chosen row into a CustomerInfo, then returns it under the
					// "customer" extra with result code 1 and finishes.
					CustomerInfo customer = new CustomerInfo();
					customer.setCode(model.getNumber());
					customer.setName(model.getName());
					customer.setID(model.getId());
					customer.setPhone(model.getPhone());
					customer.setMobilephone(model.getMobilephone());
					customer.setEmail(model.getEmail());
					customer.setOrg(model.getOrg());
					customer.setOrgID(model.getOrgId());
					customer.setCustomertype(model.getCustomerType());
					customer.setSexID(model.getSex());
					customer.setAddress(model.getAddress());
					customer.setPersonID(model.getPersonID());

					Intent intent = new Intent();
					intent.putExtra("customer", customer);
					setResult(1, intent);
					SelectCustomerActivity.this.finish();
				} else if (param.equals("短信外部收件人")) {
					// A customer without a mobile number only gets a toast. The tick is kept, and
					// the label below then holds an empty number, such as "Ann()".
					if (TextUtils
							.isEmpty(adapter.list.get(position - 1)
									.getMobilephone())) {
						Toast.makeText(cxt, "没有该客户的移动电话", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (param.equals("邮件外部收件人")) {
					if (TextUtils
							.isEmpty(adapter.list.get(position - 1).getEmail())) {
						Toast.makeText(cxt, "没有该客户的邮箱地址", Toast.LENGTH_SHORT)
								.show();
					}
				}

				// Rebuilds the whole selection from adapter.map on every click, walking indexes 0
				// to map.size() - 1. Checked rows add their label to selectstr (SMS or email mode
				// only) and their name to empids; unchecked rows remove them. The contains checks
				// keep each label and name only once.
				for (int i = 0; i < adapter.map.size(); i++) {
					// Label format is the name followed by the contact in parentheses, for example
					// "Ann(555)", or "Ann()" when the contact is empty.
					String sign = adapter.list.get(i).getName() + "("
							+ (TextUtils.isEmpty(adapter.list.get(i).getMobilephone()) ? "" : adapter.list.get(i).getMobilephone()) + ")";
					String signemail = adapter.list.get(i).getName() + "("
							+ (TextUtils.isEmpty(adapter.list.get(i).getEmail()) ? "" : adapter.list.get(i).getEmail()) + ")";
					if (adapter.map.get(i)) {
						if (param.equals("短信外部收件人")) {
							if (selectstr != null && !selectstr.contains(sign)) {
								selectstr.add(sign);
							}
						} else if (param.equals("邮件外部收件人")) {
							if (selectstr != null
									&& !selectstr.contains(signemail)) {
								selectstr.add(signemail);
							}
						}
						if (empids != null
								&& !empids
										.contains(String.valueOf(adapter.list
												.get(i).getName()))) {
							empids.add(String.valueOf(adapter.list.get(i)
									.getName()));
						}
					} else {
						if (param.equals("短信外部收件人")) {
							if (selectstr != null && selectstr.contains(sign)) {
								selectstr.remove(sign);
							}
						} else if (param.equals("邮件外部收件人")) {
							if (selectstr != null
									&& selectstr.contains(signemail)) {
								selectstr.remove(signemail);
							}
						}
						if (empids != null
								&& empids.contains(String
										.valueOf(adapter.list.get(i).getName()))) {
							empids.remove(String.valueOf(adapter.list.get(i)
									.getName()));
						}
					}
				}
			}
		});

		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action starts a query; other actions return false so the
				// editor handles them itself.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideInputSoft(mClearEditText);
					/** 网络联网查询 **/

					sortListView.setPullLoadEnable(true);
					SearchStr = mClearEditText.getText().toString();
					isSearch = true;
					SourceDateList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					TempID = 0;
					listShowId = 0;
					// From here on the search ignores the org, community and building filters from
					// the intent.
					orgId = 0;
					communityId = 0;
					buildingId = 0;
					filldatafenye(SearchStr);
					return true;
				}
				return false;
			}
		});

		ll_search1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the placeholder for the edit box and hides the title bar.
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);

				handler.sendEmptyMessage(13);
			}
		});

	}

	/**
	 * 有网络获取
	 */
	private void getcustomers() {
		// Starts DownloadCustomersByPageAsync. Success sends message 9, which rereads the local
		// customer table; failure sends message 10 carrying the error.
		DownloadCustomersByPageAsync task = new DownloadCustomersByPageAsync(cxt);
		task.download();
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object t, Object o) {
				handler.sendEmptyMessage(9);
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object error) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = error;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 视图内容
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		// Start state: search placeholder shown, edit box and title bar hidden. Single mode and
		// the "search" extra change this below.
		ll_search1.setVisibility(View.VISIBLE);
		search_text = (TextView) findViewById(R.id.search_text);
		search_text.setText("客户名称/房间");
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		ll_edittext.setVisibility(View.GONE);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setVisibility(View.GONE);

		search_button = (Button) findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) findViewById(R.id.tv_cancle);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		textview_confirm = (TextView) findViewById(R.id.tv_edit);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		sortListView.setPullLoadEnable(true);
		sortListView.setXListViewListener(this);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		Intent intent = getIntent();
		// param is required: the equals calls below and in onCreate assume the extra is present.
		if (intent != null) {
			orgId = intent.getIntExtra("orgId", 0);
			communityId = intent.getIntExtra("communityId", 0);
			buildingId = intent.getIntExtra("buildingId", 0);
			search = intent.getStringExtra("search");
			param = intent.getStringExtra("param");
			if (param.equals("短信外部收件人")) {
				titlestring.setText("选择短信收件人");
			} else if (param.equals("邮件外部收件人")) {
				titlestring.setText("选择邮件外部收件人");
			} else if (param.equals("single")) {
				rl_title.setVisibility(View.VISIBLE);
				textview_confirm.setVisibility(View.GONE);
				titlestring.setText("选择客户");
			}
		}

		// With the extra search=search, the screen opens directly in typing mode.
		if (search != null && "search".equals(search)) {
			rl_title.setVisibility(View.GONE);
			ll_search1.setVisibility(View.GONE);
			ll_edittext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(String[] date) {
		// Builds rows from bare names, holding only the name and the sort letter. The pinyin for
		// every entry must be non-empty, since substring(0, 1) is taken without a length check.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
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
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData1(List<CustomerInfo> date) {
		// Maps each CustomerInfo to a SortModel for the adapter, copying code, contact fields,
		// ids, sex, address, type and person id. It also derives two display values: the house
		// text and the index letter.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setNumber(date.get(i).getCode());  //客户代码
			Houses houselist = date.get(i).getHouses(); // 租户房间
			if (houselist != null) {
				List<CustomerHouse> listElement = houselist.getList();
				// Houses are joined as "building, number" lines with "\r\n" between them and none
				// after the last. For example, A/101 and B/202 give "A, 101\r\nB, 202". An empty
				// or null list gives "", and a null Houses leaves house unset.
				String house = "";
				if (listElement != null) {
					if (listElement.size() > 0) {
						for (int j = 0; j < listElement.size(); j++) {
							if (j == listElement.size() - 1) {
								house += listElement.get(j).getBuildName()
										+ ", "
										+ listElement.get(j).getHouseNum();// 最后一个房间后面不换行
							} else {
								house += listElement.get(j).getBuildName() + ", " + listElement.get(j).getHouseNum() + "\r\n";
							}
						}
					}
				}
				sortModel.setHouse(house); // 租户房间

			}
			sortModel.setName(date.get(i).getName());
			sortModel.setDepartment(date.get(i).getOrg());
			// The customer type is stored both as post and as customerType.
			sortModel.setPost(date.get(i).getCustomertype());
			sortModel.setEmail(date.get(i).getEmail());
			sortModel.setPhone(date.get(i).getPhone());
			sortModel.setMobilephone(date.get(i).getMobilephone());
			sortModel.setId(date.get(i).getID()); // 客户ID
			sortModel.setOrg(date.get(i).getOrg()); // 客户所属单位
			sortModel.setOrgId(date.get(i).getOrgID());// 客户所属单位ID
			sortModel.setAccessoriesid(date.get(i).getPhotoID());
			sortModel.setSex(date.get(i).getSexID());
			sortModel.setAddress(date.get(i).getAddress());
			sortModel.setCustomerType(date.get(i).getCustomertype());

			sortModel.setPersonID(date.get(i).getPersonID());
			// A null name leaves pinyin empty, so its row falls under "#".
			String pinyin = "";
			if (date.get(i).getName() != null) {
				pinyin = characterParser.getSelling(date.get(i).getName());
				sortModel.setPinyin(pinyin);
			}

			// 汉字转换成拼音
			String sortString = "";
			// Only a first pinyin letter from A to Z becomes the index letter; for example, pinyin
			// "wang" gives "W", while a digit, a symbol or an empty pinyin gives "#".
			if (pinyin.length() > 0) {
				sortString = pinyin.substring(0, 1).toUpperCase();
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
	protected void onDestroy() {
		// MyBroadCast exists only in non-single modes, hence the null check; MyBroadCast1 is
		// registered in every mode.
		if (customerInfos != null) {
			customerInfos.clear();
		}
		if (SourceDateList != null) {
			SourceDateList.clear();
		}
		if (MyBroadCast != null) {
			unregisterReceiver(MyBroadCast);
		}
		unregisterReceiver(MyBroadCast1);
		super.onDestroy();
	}

	/**
	 * 下拉刷新
	 */

	@Override
	public void onRefresh() {
		// Pull-down restarts paging from TempID 0 and keeps the current search if one is typed.
		// The two branches differ only in isSearch and the query passed.
		sortListView.setPullLoadEnable(true);
		if (!TextUtils.isEmpty(SearchStr)) {
			isSearch = true;
			SourceDateList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			TempID = 0;
			listShowId = 0;
			filldatafenye(SearchStr);
		} else {
			isSearch = false;
			SourceDateList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			TempID = 0;
			listShowId = 0;
			filldatafenye("");
		}
	}

	@Override
	public void onLoadMore() {
		// Continues from the current TempID in the same query mode; isSearch decides whether
		// SearchStr is sent.
		if (!isSearch) {
			filldatafenye("");
		} else {
			filldatafenye(SearchStr);
		}
	}
}
