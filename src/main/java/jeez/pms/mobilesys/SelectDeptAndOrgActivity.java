/*
 * Shows a picker that loads either departments or organizations from a SOAP service, chosen by the
 * "param" intent extra. The list refreshes on pull, is sorted by pinyin, has an A–Z side index and
 * a name filter, and returns the tapped entry to the caller. Each async task parses the XML reply
 * into SortModel rows through filledData1, sorts them with pinyinComparator and installs a new
 * adapter. SourceDateList and adapter are shared by both tasks, filterData and the side bar
 * listener. They stay null until the first load succeeds, so the readers check for null first.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.SelectDeptAdapter;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.Dept;
import jeez.pms.bean.Depts;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 选择部门或组织机构
 */
public class SelectDeptAndOrgActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageButton bt_back;
	private TextView titlestring;
	private CharacterParser characterParser;
	/**
	 * Full sorted list from the latest load; filterData reads from it and hands it to the adapter
	 * unchanged when the filter is empty.
	 */
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private Button search_button;
	private ClearEditText mClearEditText;
	private SelectDeptAdapter adapter;
	private XListView sortListView;
	private LinearLayout ll_search1,ll_bottom,ll_edittext;
	private List<Dept> depts;
	private Context cxt;
	private String param;
	private RelativeLayout rl_title;
	private TextView textview_confirm;
	/**
	 * True while a pull-to-refresh load runs, so onPreExecute skips the loading dialog; set back
	 * to false only after a reply with non-empty XML has parsed.
	 */
	private boolean isrefresh = false;
	private int UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workerselect);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		isUnderLine=CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		UserID=CommonHelper.getConfigSingleIntKey(cxt,"UserID");

		// initViews must come first: it reads param, which getdata branches on, and finds the
		// views that setlistener attaches to.
		initViews();
		getdata();

		setlistener();
	}


	private void setlistener() {
		search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves search mode: restores the title and search bar, hides the edit box and
				// keyboard, and shows the full list again through filterData("").
				rl_title.setVisibility(View.VISIBLE);
				mClearEditText.setText("");
				mClearEditText.clearFocus();
				mClearEditText.setFocusable(false);
				ll_search1.setVisibility(View.VISIBLE);
				ll_edittext.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
				filterData("");
			}
		});
		/**
		 * 右侧字母搜索栏
		 */
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});
		/**
		 * item点击事件
		 */
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
				// Positions count the list's header row, so tapping the first data row (position
				// 1) reads adapter item 0.
				SortModel sortModel = (SortModel) adapter.getItem(position - 1);
				// Maps the row into the result: number goes to tag, id to value, plus the
				// organization id and name.
				ContentValue contentValue = new ContentValue();
				contentValue.setText(sortModel.getName());
				contentValue.setTag(sortModel.getNumber());
				contentValue.setValue(sortModel.getId());
				contentValue.setOrgID(sortModel.getOrgId());
				contentValue.setOrgName(sortModel.getOrg());
				Intent result = new Intent();
				result.putExtra("SelectValue", contentValue);
				// The caller gets result code 0 with the chosen row in the "SelectValue" extra.
				SelectDeptAndOrgActivity.this.setResult(0, result);
				SelectDeptAndOrgActivity.this.finish();
			}
		});

		/**
		 *根据输入框输入值的改变来过滤搜索
		 */
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Enters search mode; focusing the edit box and opening the keyboard go through handler
		// message 4, so they run on a later pass of the main loop, after the box has become
		// visible.
		ll_search1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(4);
			}
		});
	}
	private void getdata() {
		// Any other param value starts no load, and the list stays empty.
		if(param.equals("选择部门")){
			new getdeptAsync().execute();
		}else if(param.equals("选择组织机构")){
			new getOrgAsync().execute();
		}
	}
	/**
	 * Loads departments through GetDepartmentList2, sending the configured DbName and UserID.
	 */
	private class getdeptAsync extends AsyncTask<Void, Void, SoapObject> {
		private String msg;

		@Override
		protected void onPreExecute() {
			if (!isrefresh)
				loadingText(cxt);
		}

		@Override
		protected SoapObject doInBackground(Void... arg0) {
			SoapObject pObject = null;
			HashMap<String, Object> dic = new HashMap<String, Object>();
			dic.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			dic.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			try {
				pObject = ServiceHelper.Invoke("GetDepartmentList2", dic, cxt);

			} catch (XmlPullParserException e) {
				hideLoadingText();
				alert("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
				alert(msg);
			}
			// A null result makes onPostExecute skip parsing; it still stops the refresh header
			// and shows the side bar.
			if (pObject == null) {
				hideLoadingText();
				alert(msg);
				return null;
			}
			return pObject;
		}

		@Override
		protected void onPostExecute(SoapObject result) {

			hideLoadingText();
			sortListView.stopRefresh();
			sideBar.setVisibility(View.VISIBLE);
			Depts deptss = null;
			List<Dept> list = null;
			if (result != null) {
				// The first property carries the XML text. If it is empty, the task ends without
				// replacing the list or resetting isrefresh.
				String xml = result.getProperty(0).toString();
				if (TextUtils.isEmpty(xml)) {
					return;
				}
				Log.i("department", xml);
					try {
						deptss = XmlHelper.deDeptSerialize(xml);
					} catch (Exception e) {
						alert(e.getMessage());
						return;
					}
				if (deptss != null) {
					list = deptss.getList();
					// Type-0 records are first gathered into a separate list and then removed,
					// because removing them while the for-each loop walks the same list would
					// throw ConcurrentModificationException. Three records with one of type 0 give
					// two rows.
					List<Dept> temp_list = new ArrayList<Dept>();
					if(list!=null){
						for(Dept dept:list){
							if(dept.getType()==0){
								temp_list.add(dept);
							}
						}
						if(temp_list.size()>0){
							list.removeAll(temp_list); // 过滤掉类型为0的记录
						}
					}
					// If every record was type 0, or none came back, a "no data" message is shown
					// instead of a list.
					if (list != null && list.size() > 0) {
						SourceDateList = filledData1(list);
						Collections.sort(SourceDateList, pinyinComparator);
						adapter = new SelectDeptAdapter(cxt,SourceDateList);
						sortListView.setAdapter(adapter);
					} else {
						loadingText(cxt, "没有数据");
					}
				}
				isrefresh = false;
			}
		}
	}

	/**
	 * Same flow as the department task, but it calls GetOrgList, reports failures through
	 * sendErrorMsg and keeps every record, with no type filter.
	 */
	private class getOrgAsync extends AsyncTask<Void, Void, SoapObject> {
		private String msg;

		@Override
		protected void onPreExecute() {
			if (!isrefresh)
				loadingText(cxt);
		}

		@Override
		protected SoapObject doInBackground(Void... arg0) {
			SoapObject dObject = null;
			HashMap<String, Object> dic = new HashMap<String, Object>();
			dic.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			dic.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			try {
				dObject = ServiceHelper.Invoke("GetOrgList", dic, cxt);
			} catch (XmlPullParserException e) {
				hideLoadingText();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			// The general exception branch only records the message; it is reported here, together
			// with the null result.
			if (dObject == null) {
				hideLoadingText();
				sendErrorMsg(msg);
				return null;
			}
			return dObject;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			hideLoadingText();
			sortListView.stopRefresh();
			sideBar.setVisibility(View.VISIBLE);
			Depts depts = null;
			List<Dept> list = null;
			if (result != null) {
				String xml = result.getProperty(0).toString();
				if (TextUtils.isEmpty(xml)) {
					return;
				}
				Log.i("org", xml);
				try {
					depts = XmlHelper.deDeptSerialize(xml);
				} catch (Exception e) {
					alert (e.getMessage());
					return;
				}
				if (depts != null) {
					list = depts.getList();
					if (list != null && list.size() > 0) {
						SourceDateList = filledData1(list);
						Collections.sort(SourceDateList, pinyinComparator);
						adapter = new SelectDeptAdapter(cxt, SourceDateList);
						sortListView.setAdapter(adapter);
					} else {
						loadingText(cxt, "没有数据");
					}
				}
				isrefresh = false;
			}
		}
	}
	/** 为ListView填充数据 */
		private List<SortModel> filledData(String[] date){
		List<SortModel> mSortList = new ArrayList<SortModel>();


		for(int i=0; i<date.length; i++){
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			//汉字转换成汉语拼音首字母，如果不是汉字母，在进行转换
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			//判断字母是否是A-Z
			if(sortString.matches("[A-Z]"))
				sortModel.setSortLetters(sortString.toUpperCase());
			else
				sortModel.setSortLetters("#");

			mSortList.add(sortModel);
		}
		return mSortList;
	}
	/**
	 * Copies id, type, number and organization from each Dept. The sort letter is the uppercased
	 * first pinyin letter: a name whose pinyin starts with "b" gets "B", and one starting with a
	 * digit gets "#". A null name leaves pinyin empty, so the row gets "#" and no pinyin is set.
	 */
	private List<SortModel> filledData1(List<Dept> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			String sortString = "";
			sortModel.setName(date.get(i).getName());
			sortModel.setId(date.get(i).getDeptID());
			sortModel.setType(date.get(i).getType());
			sortModel.setNumber(date.get(i).getNumber());
			sortModel.setOrg(date.get(i).getOrgName());
			sortModel.setOrgId(date.get(i).getOrgID());

			// 汉字转换成汉语拼音首字母，如果不是汉字母，在进行转换
			String pinyin = "";
			if (date.get(i).getName() != null) {
				pinyin = characterParser.getSelling(date.get(i).getName());
				sortModel.setPinyin(pinyin);
			}
			if (pinyin.length() > 0) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			// 判断字母是否是A-Z
			if (sortString.matches("[A-Z]"))
				sortModel.setSortLetters(sortString.toUpperCase());
			else
				sortModel.setSortLetters("#");

			mSortList.add(sortModel);
		}
		return mSortList;
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// Before the first successful load there is nothing to filter, so typing or cancelling
		// search does nothing.
		if (SourceDateList == null || adapter == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty filter reuses SourceDateList itself. Otherwise a name is kept if it contains
		// the text as typed or ignoring case: filter "ab" keeps "XABY" through the lower-case
		// check.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(SortModel sortModel : SourceDateList){
				String name = sortModel.getName();
				if(name != null && (name.indexOf(filterStr.toString()) != -1 || name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1)){
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Only the adapter's view changes; SourceDateList keeps every row, so clearing the filter
		// restores the full list.
		adapter.updateListView(filterDateList);
	}
	private void initViews() {
		param = getIntent().getStringExtra("param");
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		rl_title = (RelativeLayout)findViewById(R.id.rl_title);
		ll_search1 = (LinearLayout)findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);
		ll_edittext = (LinearLayout)findViewById(R.id.ll_edittext);
		ll_edittext.setVisibility(View.GONE);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Converts 12 dp to pixels for this screen's density, so the side bar letters keep the
		// same physical size on every device.
		int defaultSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
				.getDisplayMetrics());
		sideBar.setTextSize(defaultSize);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		ll_bottom=(LinearLayout)findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.GONE);
		titlestring = (TextView)findViewById(R.id.titlestring);
		bt_back = (ImageButton)findViewById(R.id.bt_back);
		bt_back = (ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The title follows param; any other value leaves the layout's default title.
		if(param.equals("选择部门")){
			titlestring.setText("选择部门");
		}else if(param.equals("选择组织机构")){
			titlestring.setText("选择组织机构");
		}
		textview_confirm = (TextView)findViewById(R.id.tv_edit);
		textview_confirm.setVisibility(View.GONE);
	}
	/**
	 * Code 1 reloads data, code 3 hides the loading bar, and code 4 focuses the search box and
	 * opens the keyboard; hideLoadingBar also runs after every message, whatever its code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					getdata();
					break;
				case 3:
					hideLoadingBar();
					break;
				case 4:
					// The box has to be made focusable again, because leaving search mode through
					// search_button set it unfocusable.
					mClearEditText.setFocusable(true);
					mClearEditText.setFocusableInTouchMode(true);
					mClearEditText.requestFocus();

					InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(mClearEditText, 0);
					break;
			}
			hideLoadingBar();
		}
	};
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the same list type without the loading dialog; when the load
		// completes, the whole adapter is replaced, which drops any filter in use.
		isrefresh = true;
		getdata();
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard when the screen is destroyed, so it does not stay open over the
		// screen that comes back.
		InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
	}
}
