/*
 * Shows the employees of one department or organization as a list sorted by the first pinyin
 * letter of each name, with a side letter bar for jumping and a text box for filtering. onCreate
 * reads the group id and type from the launching Intent, then getdata has the handler load
 * employees from the local EmployeeDb, convert them to SortModel rows with filledData1, sort them
 * with PinyinComparator and bind a WorkerAdapter. Pull-to-refresh downloads employees on a worker
 * thread and reports through handler messages 8 and 9, after which the local database is read
 * again. The fields list, SourceDateList and adapter are shared by the handler, filter, side bar
 * and item click, and are replaced whenever data is reloaded.
 */
package jeez.pms.mobilesys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.WorkerAdapter;
import jeez.pms.asynctask.DownloadEmployeesByPageAsync;
import jeez.pms.asynctask.DownloadNewEmployeeByFiltrationTimeAsync;
import jeez.pms.asynctask.GetdeptworkerAsync;
import jeez.pms.bean.Employee;
import jeez.pms.bean.Employees;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.service.SetForbidTalkAsyn;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class DeptWorkerActivity extends BaseActivity implements
		XListView.IXListViewListener {
    
	/**
	 * 消息接收广播
	 */
	private MyBroadCast1 MyBroadCast1;
	/**
	 * Filter box; every text change calls filterData with the full current text.
	 */
	private jeez.pms.view.ClearEditText mClearEditText;

	private RelativeLayout rl_title;
	/**
	 * Employees from the latest local read or server parse; side bar touches act only while it is
	 * non-empty.
	 */
	private List<Employee> list;
	private Context cxt;
	private int UserID;

	/**
	 * Group id from the Intent extra "id" (default 0); copied into every SortModel and sent as
	 * GroupID.
	 */
	private int id;
	/**
	 * 1 means department and 0 means organization in findlocaldata; any other value leaves list
	 * unchanged on load.
	 */
	private int type;
	private TextView titlestring;
	private ImageButton bt_back;

	
	private LinearLayout ll_edittext;
	/**
	 * 全体禁言/解除禁言按钮
	 */
	private TextView tvAllForbidTalk;
	private boolean isclick=false;
	
	private CharacterParser characterParser;
	/**
	 * Full sorted row set; filterData always filters from this rather than from the adapter, so
	 * clearing the filter brings back every row.
	 */
	private List<SortModel> SourceDateList;

	private XListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private WorkerAdapter adapter;
	private PinyinComparator pinyinComparator;

	private static String[] nicks = new String[] { "阿妹b", "阿妹a", "陈奕迅", "周杰伦",
		"曾一鸣", "成龙", "王力宏", "汪峰", "王菲", "那英", "张伟", "张学友", "李德华", "郑源",
		"白水水", "白天不亮", "陈龙", "陈丽丽", "哈林", "高进", "高雷", "阮今天", "龚琳娜",
		 "苏醒","苏永康", "陶喆", "沙宝亮","宋冬野", "宋伟", "袁成杰","戚薇","齐大友", "齐天大圣", "品冠", "吴克群",
		 "BOBO", "Jobs", "动力火车", "伍佰", "#蔡依林", "$797835344$", "Jack", "~夏先生","阿妹f"};

	/**
	 * Order matters: initViews must run before filldata, which writes to rl_title and titlestring,
	 * and filldata must run before getdata so id and type are set when the handler queries the
	 * database.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deptworker);
		CommonHelper.initSystemBar(this);
		this.cxt = this;
		UserID=CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		initViews();
		filldata();
		setlistener();
		getdata();
		
		//查询是否处于全体禁言的状态
		if(CommonUtils.IsSuperTalkEnabled==1){
			getIsForbidTalkStatus();
		}
		
		// Registered here and unregistered in onDestroy; each "finishemp" broadcast reloads the
		// list.
		IntentFilter filter=new IntentFilter();  
	    filter.addAction("finishemp");     
	    MyBroadCast1=new MyBroadCast1();
	    registerReceiver(MyBroadCast1, filter);     
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// On returning to this screen with IsBack2MessageQueue set, the activity closes itself so
		// the back stack keeps unwinding.
		if(CommonUtils.IsBack2MessageQueue){
			finish();
		}
	}



	/**
	 * 解析查询是否处于全体禁言状态的返回结果
	 * @param result
	 */
	protected void parseForbidInfo(String result) {
		
		// Expects JSON with booleans IsHaveRight and IsAllGag; optBoolean gives false for a
		// missing key, so a reply without IsHaveRight leaves the button untouched. The label
		// "解除禁言" means the group is currently gagged and "全体禁言" means it is not, and later code
		// reads this label as the state.
		try {
			JSONObject obj = new JSONObject(result);
			boolean isHaveRight = obj.optBoolean("IsHaveRight");
			if (isHaveRight) {
				//是否已经全体禁言
				boolean isAllGag = obj.optBoolean("IsAllGag");
				if (isAllGag) {// 已经全体禁言了
					tvAllForbidTalk.setText("解除禁言");
					tvAllForbidTalk.setVisibility(View.GONE);
				} else {
					tvAllForbidTalk.setText("全体禁言");
					tvAllForbidTalk.setVisibility(View.GONE);
				}
				tvAllForbidTalk.setVisibility(View.VISIBLE);
				tvAllForbidTalk.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Checks connectivity on the calling thread, showing a toast and stopping when offline, then
	 * builds the request JSON from stored config values, the group id and
	 * CommonUtils.Current_GroupType on a background thread.
	 */
	private void getIsForbidTalkStatus() {
		// 判断网络
		if(!CommonHelper.IsConnectNet(cxt)){
			ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
					json.put("UserID",
							CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
					json.put("CurEmployeeID",
							CommonHelper.getConfigSingleIntKey(cxt,
									Config.EMPLOYEEID));
					json.put("GroupID", id);
					json.put("GroupType", CommonUtils.Current_GroupType);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}
	
	private void forbidOrAllowSuperTalk() {
		// 判断网络
		if(!CommonHelper.IsConnectNet(cxt)){
			ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
			return;
		}
		loading(this, "正在提交...");
		// The label decides the direction: "全体禁言" sends IsAllGag true (gag everyone), any other
		// text sends false (lift the gag). The outcome returns to the handler, where message 105
		// flips the label.
		boolean IsAllGag = "全体禁言".equals(tvAllForbidTalk.getText().toString()) ? true : false;
		// IsAllGag=true,表示要设为禁言,IsAllGag=false,表示要设为取消禁言
		SetForbidTalkAsyn setForbidTalkAsyn = new SetForbidTalkAsyn(cxt,
				"SetAllMembersGag", handler, IsAllGag);
		loading(cxt, "正在提交数据...");
		setForbidTalkAsyn.execute(id);
	}
	
	/**
	 * Picks the query by type; the database is closed right after, and any exception is swallowed
	 * so list keeps its previous contents.
	 */
	protected void findlocaldata() {
		try {
			EmployeeDb emp = new EmployeeDb();

			if (type == 1) {// 如果是部门
				list = emp.GetempbydeptID(id);
			} else if (type == 0) {// 如果是机构
				list = emp.GetempbyorgID(id);
			}
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {

		}
	}

	/**
	 * Handles message 2 with the server reply tag, deserializing it into Employees and building
	 * rows the same way as message 7. A null Employees leaves the loading text on screen.
	 */
	protected void parsexmltolist(Object obj) {
		String xml = obj.toString();
		if (!TextUtils.isEmpty(xml)) {
			try {
				Log.i("deptworker", xml);
				Employees templist = XmlHelper.deEmployeeSerialize(xml);
				if (templist != null) {
					list = templist.getList();
					if (list != null && list.size() > 0) {
						SourceDateList = filledData1(list);// 绑定数据
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						adapter = new WorkerAdapter(cxt, SourceDateList);
						sortListView.setAdapter(adapter);
						sideBar.setVisibility(View.VISIBLE);
						ll_edittext.setVisibility(View.VISIBLE);
						hideLoadingText();
					} else {
						hideLoadingText();
						loadingText(cxt, "没有数据");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shows loading text, then posts message 7 after 500 ms from a background thread, so the
	 * database read itself happens in the handler on the main thread.
	 */
	private void getdata() {
		loadingText(cxt);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					handler.sendEmptyMessage(7);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Success and error replies reach callbacklistener as messages 2 or 3; failures reach
	 * failedlisener as message 4.
	 */
	private void getserverdata() {
		GetdeptworkerAsync worker = new GetdeptworkerAsync(cxt, id, type);
		worker.listenerSource.addListener(callbacklistener);
		worker.failListenerSource.addListener(failedlisener);
		worker.execute();

		
	}

	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DeptWorkerActivity.this.finish();
			}
		});

		//全体禁言 or 解除禁言
		tvAllForbidTalk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				forbidOrAllowSuperTalk();	
			}
		});
		
	}

	/**
	 * Main-thread dispatcher: 2 server XML, 3 and 4 server errors, 6 generic error, 7 local load,
	 * 8 refresh done, 9 refresh failed, 103 and 104 gag status query, 105 gag change succeeded.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				if (msg.obj != null) {
					parsexmltolist(msg.obj);
				}
				break;
			case 3:
			{
				String m = (String) msg.obj;
				alert(m);
				hideLoadingText();
			}
			break;
			case 4:
				String m1 = (String) msg.obj;
				alert(m1);
				hideLoadingText();
				break;
			case 6:

				if (msg.obj != null) {
					alert(msg.obj.toString());
				}
				hideLoadingText();
				break;
			case 7:
				// Unlike case 8, an empty result here replaces the loading text with "没有数据".
				findlocaldata();
				if (list != null && list.size() > 0) {
					SourceDateList = filledData1(list);// 绑定数据
					// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);
					adapter = new WorkerAdapter(cxt, SourceDateList);
					sortListView.setAdapter(adapter);
					sideBar.setVisibility(View.VISIBLE);
					ll_edittext.setVisibility(View.VISIBLE);
					hideLoadingText();
				} else {
					hideLoadingText();
					loadingText(cxt, "没有数据");
				}
				break;
			case 8:// 下拉刷新更新数据
			{
				findlocaldata();
				if (list != null && list.size() > 0) {
					SourceDateList = filledData1(list);// 绑定数据
					// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);
					adapter = new WorkerAdapter(cxt, SourceDateList);
					sortListView.setAdapter(adapter);
					sideBar.setVisibility(View.VISIBLE);
					ll_edittext.setVisibility(View.VISIBLE);
				}
				// Runs whether or not rows were found so the pull-down header always closes; with
				// no rows the old list stays bound.
				sortListView.stopRefresh();
			}
			break;
			case 9:// 下拉刷新更新数据出错
			{
				String m = (String) msg.obj;
				if (m != null) {
					alert(m);
				}
				sortListView.stopRefresh();
			}
			break;
				case 103:{//查询是否禁言状态:成功
					// Cases 103 and 104 call toString on msg.obj directly, so senders must supply
					// a non-null object.
					String result = msg.obj.toString();
					parseForbidInfo(result);
				}
				break;
				case 104:{//查询是否禁言状态:失败
					hideLoadingBar();
					String errMsg = msg.obj.toString();
					ToastUtil.toastShort(DeptWorkerActivity.this, errMsg);
				}
				break;
				
				
				case 105:// 禁言or解除禁言:成功
				hideLoadingBar();
				// The label still names the action just requested, so "全体禁言" here means gagging
				// succeeded and the label switches to the reverse action.
				if("全体禁言".equals(tvAllForbidTalk.getText().toString())){
					ToastUtil.toastShort(DeptWorkerActivity.this, "禁言成功");
					tvAllForbidTalk.setText("解除禁言");
					tvAllForbidTalk.setVisibility(View.GONE);
				}
				else{
					ToastUtil.toastShort(DeptWorkerActivity.this, "解除禁言成功");
					tvAllForbidTalk.setText("全体禁言");
					tvAllForbidTalk.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Null data is ignored; otherwise the ResponseResult is forwarded as message 2 with its tag or
	 * message 3 with its error text, so UI work runs on the handler's thread.
	 */
	private MyEventListener callbacklistener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object data) {
			if (data != null) {
				ResponseResult result = (ResponseResult) data;
				Message msg = handler.obtainMessage();
				if (result.isSuccess()) {
					msg.what = 2;
					msg.obj = result.getTag();
					handler.sendMessage(msg);
				} else {
					msg.what = 3;
					msg.obj = result.getErrorMessage();
					handler.sendMessage(msg);
				}
			}
		}

	};
	/**
	 * Forwards the failure's text as message 4; null data is dropped.
	 */
	private MyEventListener failedlisener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object data) {
			if (data != null) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = data.toString();
				handler.sendMessage(msg);
			}
		}

	};
	/**
	 * Missing int extras default to 0, so an Intent without "type" is treated as an organization.
	 * The title bar is shown only when "deptname" is present.
	 */
	private void filldata() {
		Intent intent = getIntent();
		if (intent != null) {
			String content = intent.getStringExtra("deptname");
			id = intent.getIntExtra("id", 0);
			type = intent.getIntExtra("type", 0);
			Log.i("id", String.valueOf(id));
			Log.i("type", String.valueOf(type));
			if (content != null) {
				rl_title.setVisibility(View.VISIBLE);
				titlestring.setText(content);
			}
		}
	}

	private void initViews() {
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setTextColor(Color.WHITE);
		titlestring.setSingleLine(true);
		tvAllForbidTalk = (TextView) findViewById(R.id.tv_edit);
		
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// 12 dp converted to pixels for the side bar letters, e.g. 24 px on a screen with density
		// 2.0.
		int textversion = 12;
		textversion = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, textversion, getResources()
						.getDisplayMetrics());
		sideBar.setTextSize(textversion);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		//可以下拉刷新的ListView--Start
		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		// Only pull-down refresh is used; onLoadMore does nothing.
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		//可以下拉刷新的ListView--End
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				 if (list!=null&&list.size()>0) {
					 // getPositionForSection returns -1 when no row starts with the touched
					 // letter, and then the list does not scroll.
					 int position = adapter.getPositionForSection(s.charAt(0));
					 if (position != -1) {
					 sortListView.setSelection(position);
					 }
				 }

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Sets the global group type before opening the detail screen: organization (type
				// 0) gives 2, anything else gives 3.
				if (type==0) {
					CommonUtils.Current_GroupType=2;
				} else {
					CommonUtils.Current_GroupType=3;
				}
				
				// 通过adapter.getItem获取当前position所对应的对象
				Intent indent = new Intent(DeptWorkerActivity.this, WorkerInfoActivity.class);
				// The adapter index is one less than the list position to account for the list's
				// header row.
				indent.putExtra("sortmodel", (SortModel) adapter.getItem(position-1));
				// Tells the detail screen the group is currently gagged, based on the button
				// label.
				if("解除禁言".equals(tvAllForbidTalk.getText().toString())){
					indent.putExtra("isAllForbidTalk", true);
				}
				startActivity(indent);
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			// Sort letter is the first pinyin character uppercased, e.g. pinyin "zhang" gives "Z";
			// anything not A to Z falls into "#".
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
	 * Copies each Employee into a SortModel; setId receives the group id, not the employee's.
	 * Names with empty pinyin keep sortString "", which fails the [A-Z] test and becomes "#", as
	 * does a name starting with a digit.
	 */
	private List<SortModel> filledData1(List<Employee> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setId(id);
			sortModel.setSex(date.get(i).getSex());
			sortModel.setName(date.get(i).getName());
			sortModel.setDepartment(date.get(i).getDeptName());
			sortModel.setPost(date.get(i).getGangwei());
			sortModel.setEmail(date.get(i).getEmail());
			sortModel.setPhone(date.get(i).getPhone());
			sortModel.setMobilephone(date.get(i).getMobile());
			sortModel.setCulturedegree(date.get(i).getCulturedegree());
			sortModel.setBirthday(date.get(i).getBirthday());
			sortModel.setBirthaddress(date.get(i).getBirthaddress());
			sortModel.setAddress(date.get(i).getAddress());
			sortModel.setEmployeeid(date.get(i).getEmployeeID());
			sortModel.setAccessoriesid(date.get(i).getAccessoryid());
			sortModel.setUserid(date.get(i).getUserid());
			sortModel.setUpdatetime(date.get(i).getUpdateTime());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			String sortString = "";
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

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter shows all of SourceDateList; otherwise a row matches if its name
		// contains the text either as typed or case-insensitively, e.g. "ann" matches "Anna". With
		// no matches the adapter is not updated, so the previous rows stay visible.
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| name.toLowerCase()
								.indexOf(filterStr.toString().toLowerCase()) != -1) {
					filterDateList.add(sortModel);
				}
			}
		}
		if (filterDateList!=null&&filterDateList.size()>0) {
			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}

	}

	/**
	 * Asks the GETEMPLOYEESHEADBYID service about the first employee in list, so list must be
	 * non-empty before it runs. onPostExecute parses the first SOAP property as a ResponseResult
	 * and only logs it.
	 */
	private class getdeptworkerheadAsync extends
			AsyncTask<Void, Void, SoapObject> {
		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(Void... arg0) {
			HashMap<String, Object> parms = new HashMap<String, Object>();
			parms.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			parms.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			Log.i("employeeid", String.valueOf(list.get(0).getEmployeeID()));
			parms.put("Value", list.get(0).getEmployeeID());
			SoapObject result = null;
			try {

				result = ServiceHelper.Invoke(Config.GETEMPLOYEESHEADBYID, parms,
						cxt);
			} catch (XmlPullParserException e) {
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			// A null result hides the loading bar and reports either the parse error text or the
			// exception message.
			if (result == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				String hcyx = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(hcyx)) {
					Log.i("hcyx", hcyx);
					try {
						ResponseResult temp = XmlHelper
								.deResponseResultSerialize(hcyx);
						if (temp != null) {
							String hxml = temp.toString();
							if (hxml != null) {
								Log.i("hxml", hxml);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Each "finishemp" broadcast reruns getdata, reloading rows from the local database.
	 */
	private class MyBroadCast1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getdata();
		}

	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(MyBroadCast1);
		super.onDestroy();
	}

	/**
	 * Called by XListView on pull-down; with no saved "FiltrationTime" it downloads employees page
	 * by page, otherwise it downloads only those newer than that time. Both paths report through
	 * messages 8 and 9.
	 */
	@Override
	public void onRefresh() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String filtrationTime=CommonHelper.getConfigSingleStringKey(cxt, "FiltrationTime");
				if (TextUtils.isEmpty(filtrationTime)) {
					getemployee();
				} else {
					getemployeeBytime();
				}
			}
		}).start();
		
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Success sends only message 8, which rebuilds rows from the local database rather than from
	 * the callback data; failure sends message 9 with the failure data.
	 */
	private void getemployee() {
		DownloadEmployeesByPageAsync employee = new DownloadEmployeesByPageAsync(cxt);
		employee.download();
		employee.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, Object arg1) {
				handler.sendEmptyMessage(8);
			}
		});
		employee.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 9;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Same reporting as getemployee, using the download filtered by the saved FiltrationTime.
	 */
	private void getemployeeBytime() {
					
			DownloadNewEmployeeByFiltrationTimeAsync employee = new DownloadNewEmployeeByFiltrationTimeAsync(cxt);
			employee.download();
			employee.OkListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object arg0, Object arg1) {
					handler.sendEmptyMessage(8);
				}
			});
			employee.FailedListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object data) {
					Message msg = handler.obtainMessage();
					msg.what = 9;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			});
		
	}
}
