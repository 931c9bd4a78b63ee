/*
 * Android form that builds one TiaoBanItem and hands it back to the activity that started it, with
 * result code 2. onCreate fills the employee fields from stored personal data, then from any item
 * passed in under "tiaobanItem", and starts two SOAP calls. GetPreWorkClass fills the before class
 * for the current employee and before date. GetLastWorkClass fills the after-class spinner.
 * Changing the employee or the before date runs GetPreWorkClass again. Tapping "完成" validates the
 * text fields, copies the shared fields into a new item, sets the result and finishes.
 */
package jeez.pms.mobilesys.tiaoban;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.bean.AfterTiaoBanItem;
import jeez.pms.bean.AfterTiaoBanItems;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.Employee;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.TiaoBanItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.OrganizeDb;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.worklog.WorkLogActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Form state lives in fields that three paths overwrite: initview from personal data, filldata
 * from an incoming item, and employee picks from the autocomplete list or the selector screen. The
 * submit handler only reads them.
 */
public class AddTiaoBanItemActivity extends BaseActivity {

	private TextView title;
	private TextView tv_edit;
	private ImageButton btn_back;
	private AutoCompleteTextView auto_employee;
	private EditText et_beforetime;
	private EditText et_aftertime;
	private TextBox et_before;
	private TextBox et_remark;
	private Spinner sp_after;
	private String mEmployeeName;
	/**
	 * The background GetPreWorkClass task reads this field when it runs, not when it is queued, so
	 * a later pick can change what an earlier queued task sends.
	 */
	private int mEmployeeID;

	private String BeforeName;
	/**
	 * Filled only by filldata or by a successful GetPreWorkClass response, which replaces whatever
	 * filldata restored.
	 */
	private int BeforeID;
	private String AfterName;
	/**
	 * Set by spinner selection; AfterName restored by filldata is also used to preselect the
	 * matching spinner entry once the options arrive.
	 */
	private int AfterID;
	private Context cxt;
	private TiaoBanItem tiaoBanItem;
	private ImageView imgbt_employee;
	private ImageView imgbt_beforetime;
	private ImageView imgbt_aftertime;
	/**
	 * Any value above 0 hides the selector button, but the autocomplete box stays editable.
	 */
	private int type;
	private int OrgID;
	private String OrgName;
	public static final int resultcode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addtiaobanitem);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		// 获取实例对象
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 设置为未捕获异常处理器
		crashHandler.init(this);
		initview();
		setlistener();
		filldata();
		// filldata must run before these tasks so that an edited item's employee ID, before date
		// and AfterName are what the queries and the spinner preselection use.
		new GetPreWorkClassAsync().execute();
		GetAfterTiaoBanItemAsync();
		super.Sync(cxt, this, 2);
	}

	private void GetAfterTiaoBanItemAsync() {
		GetAfterTiaoBanItemAsync async = new GetAfterTiaoBanItemAsync();
		async.execute();
	}

	private void initview() {

		/** 绑定标题 */
		title = (TextView) findViewById(R.id.titlestring);

		title.setText("添加事项");

		btn_back = (ImageButton) findViewById(R.id.bt_back);
		btn_back.setImageResource(R.drawable.imageback);
		btn_back.setBackgroundResource(R.drawable.btn_back_bg);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("完成");
		tv_edit.setVisibility(View.VISIBLE);
		AutoCompleteTextBox tb = (AutoCompleteTextBox) findViewById(R.id.auto_employee);
		auto_employee = tb.getAuto();
		imgbt_employee = (ImageView) findViewById(R.id.imgbt_employee);
		imgbt_beforetime = (ImageView) findViewById(R.id.imgbt_beforetime);
		imgbt_aftertime = (ImageView) findViewById(R.id.imgbt_aftertime);

		TextBox beforetime = (TextBox) findViewById(R.id.et_beforetime);
		et_beforetime = beforetime.getEditText();
		// Defaults the before date to today; this runs before the watcher below is attached, so it
		// starts no query.
		et_beforetime.setText(BaseActivity.getNowDate());
		TextBox aftertime = (TextBox) findViewById(R.id.et_aftertime);
		et_aftertime = aftertime.getEditText();

		et_before = (TextBox) findViewById(R.id.et_before);
		et_remark = (TextBox) findViewById(R.id.et_remark);

		DropdownList listbox = (DropdownList) findViewById(R.id.sp_after);
		sp_after = listbox.getSp();

		auto_employee.setTextColor(Color.BLACK);
		auto_employee.setThreshold(1);

		// The form starts with the stored personal data's employee and organisation; filldata and
		// later picks may override them. The database is closed right after the read.
		SelfInfoDb selfDb = new SelfInfoDb();
		PersonalData data = selfDb.getPersonalData();
		// 关闭数据库
		DatabaseManager.getInstance().closeDatabase();

		mEmployeeName = data.getName();
		mEmployeeID = data.getEmployeeID();
		OrgID = data.getOrgID();
		OrgName = data.getOrgName();
		if (!TextUtils.isEmpty(mEmployeeName)) {
			auto_employee.setText(mEmployeeName);

		}
		
		// The watcher refetches the before class when the date text changes. beforeTextChanged
		// saves the old text, and onTextChanged queries only if the old text does not contain the
		// new one. Deleting the last character leaves a prefix of the old text, so no query runs.
		// Typing one more character makes a longer string, so a query runs. Setting the same value
		// again also skips the query.
		et_beforetime.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.e("输入过程中执行该方法", "文字变化");
				// The field is qualified because initview has a local TextBox with the same name.
				if(!AddTiaoBanItemActivity.this.beforetime.contains(s.toString())){
					
					new GetPreWorkClassAsync().execute();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.e("输入前确认执行该方法", "开始输入");
				
				AddTiaoBanItemActivity.this.beforetime = et_beforetime.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.e("输入结束执行该方法", "输入结束");
			}
		});

	}
	/**
	 * Holds the date text as it was just before the latest edit; the watcher compares against it.
	 */
	String beforetime = "";
	private void setlistener() {
		auto_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String name = ((TextView) view).getText().toString();
				// The item text has the adapter's form "number(name)". For example, "E003(Name)"
				// gives number "E003" and name "Name".
				String number = name.substring(0, name.lastIndexOf("("));
				mEmployeeName = name.substring(name.lastIndexOf("(") + 1,
						name.length() - 1);
				EmployeeDb eDb = new EmployeeDb();
				// The ID is resolved from the name and number pair, so the same name twice
				// stays distinct. The organisation is the picked employee's.
				mEmployeeID = eDb.getId(mEmployeeName, number);
				// The organisation sent with the item comes from this lookup, not from personal
				// data.
				Employee em = eDb.GetempInfobyempID(mEmployeeID);
				OrgID = em.getOrgID();
				OrgName = em.getOrgName();
				// 关闭数据库
				DatabaseManager.getInstance().closeDatabase();
				auto_employee.setText(mEmployeeName);
				// Refetches the before class for the newly picked employee and the current before
				// date.
				new GetPreWorkClassAsync().execute();
			}
		});

		auto_employee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// A new adapter is built every time the box gains focus, so suggestions are
					// recreated on each focus.
					AutoCompleteEmployeeAdapter adapter = new AutoCompleteEmployeeAdapter(
							cxt,
							0,
							null, "Number", 0);
					auto_employee.setAdapter(adapter);
					auto_employee.setThreshold(1);
					auto_employee.setTextColor(Color.BLACK);
				}
			}
		});

		auto_employee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_employee.setFocusable(true);
				auto_employee.setFocusableInTouchMode(true);
				auto_employee.requestFocus();
			}
		});

		imgbt_employee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(cxt, WorkerSelectActivity.class);
				myIntent.putExtra("param", "single");
				// Request code 1 matches the check in onActivityResult, which also needs result
				// code 1.
				startActivityForResult(myIntent, 1);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputSoft(AddTiaoBanItemActivity.this);
				finish();
			}
		});
		imgbt_beforetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateDialog(et_beforetime, cxt);
			}
		});
		imgbt_aftertime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateDialog(et_aftertime, cxt);
			}
		});
		sp_after.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected view may be null, and then the previous after values stay. Its tag
				// must be non-null and numeric, or Integer.valueOf throws.
				TextView tv = (TextView) view;
				if (tv != null) {
					AfterName = tv.getText().toString();
					Object tag = tv.getTag();
					AfterID = Integer.valueOf(tag.toString());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputSoft(AddTiaoBanItemActivity.this);
				// Only the employee text and the two dates are checked; the before and after
				// classes may still be empty or 0.
				if (!validate()) {
					return;
				}
				TiaoBanItem item = new TiaoBanItem();
				// Only an edited item carries over its DetailID; a new item leaves it unset.
				if (tiaoBanItem != null) {
					item.setDetailID(tiaoBanItem.getDetailID());
				}
				item.setEmployeeID(mEmployeeID);
				item.setEmployeeName(mEmployeeName);
				item.setBeforeDate(et_beforetime.getText().toString());
				item.setBefore(BeforeName);
				item.setBeforeID(BeforeID);
				item.setAfterDate(et_aftertime.getText().toString());
				item.setAfterID(AfterID);
				item.setAfter(AfterName);
				item.setRemark(et_remark.getText().toString());
				item.setOrgID(OrgID);
				item.setOrgName(OrgName);
				// setResult returns this intent to whichever activity started this one. The named
				// component does not route it.
				Intent intent1 = new Intent(cxt, WorkLogActivity.class);
				intent1.putExtra("tiaobanItem", item);
				AddTiaoBanItemActivity.this.setResult(
						AddTiaoBanItemActivity.resultcode, intent1);
				finish();
			}
		});

	}

	/**
	 * Checks run in order and stop at the first empty field, which gets an alert and the focus.
	 */
	private boolean validate() {
		if (TextUtils.isEmpty(auto_employee.getText().toString())) {
			alert("请录入职员");
			auto_employee.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(et_beforetime.getText().toString())) {
			alert("请录入调班前日期");
			et_beforetime.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(et_aftertime.getText().toString())) {
			alert("请录入调班后日期");
			et_aftertime.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * OrgID and OrgName are not taken from the incoming item, so they keep the personal-data
	 * values until an employee is picked.
	 */
	private void filldata() {
		Intent intent = getIntent();
		if (intent != null) {
			tiaoBanItem = (TiaoBanItem) intent
					.getSerializableExtra("tiaobanItem");
			type = intent.getIntExtra("type", 0);
			if (type > 0) {
				imgbt_employee.setVisibility(View.GONE);
			}
			if (tiaoBanItem != null) {
				mEmployeeID = tiaoBanItem.getEmployeeID();
				mEmployeeName = tiaoBanItem.getEmployeeName();
				auto_employee.setText(mEmployeeName);
				// The watcher is already attached, so this setText starts a GetPreWorkClass query
				// for the item's date unless today's text contains that date.
				et_beforetime.setText(tiaoBanItem.getBeforeDate());
				BeforeID = tiaoBanItem.getBeforeID();
				BeforeName = tiaoBanItem.getBefore();
				et_before.setText(BeforeName);

				et_aftertime.setText(tiaoBanItem.getAfterDate());
				AfterID = tiaoBanItem.getAfterID();
				AfterName = tiaoBanItem.getAfter();
				Log.i("aftername", String.valueOf(AfterName));
				et_remark.setText(tiaoBanItem.getRemark());
			}
		}
	}

	/**
	 * Linear search comparing value with each adapter item's toString(); the first match is
	 * selected and returned. With no match, or no adapter, the selection is left as it was.
	 */
	private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		android.widget.SpinnerAdapter adapter = spinner.getAdapter();
		if (adapter != null) {
			int k = adapter.getCount();
			int i = 0;
			for (i = 0; i < k; i++) {
				if (value.equals(adapter.getItem(i).toString())) {
					spinner.setSelection(i, true);// 默认选中项
					return;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1 && resultCode == 1) {
			Employee em = (Employee) intent.getSerializableExtra("employee");
			auto_employee.setText(em.getName());
			mEmployeeID = em.getEmployeeID();
			mEmployeeName = em.getName();
			OrgID = em.getOrgID();
			OrganizeDb odb = new OrganizeDb();
			OrgName = odb.queryname(OrgID);
			DatabaseManager.getInstance().closeDatabase();
			auto_employee.performCompletion();
			new GetPreWorkClassAsync().execute();
		}
	}

	@Override
	protected void onDestroy() {
		hideInputSoft(this);
		super.onDestroy();
	}

	/**
	 * A message with what equal to 1 starts a before-class refetch; every other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				new GetPreWorkClassAsync().execute();
			}
		}
	};

	/**
	 * Sends DbName, UserID, EmployeeID and WorkDate to GetPreWorkClass. The employee ID and date
	 * text are read on the background thread. Any exception leaves the response null, and then
	 * onPostExecute changes nothing.
	 */
	public class GetPreWorkClassAsync extends AsyncTask<Void, Void, SoapObject> {
		// onPreExecute用于异步处理前的操作
		@Override
		protected void onPreExecute() {
			
		}

		// 主要是完成耗时操作
		@Override
		protected SoapObject doInBackground(Void... params) {
			String DBNumber = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

			// 调用WebService
			HashMap<String, Object> webParams = new HashMap<String, Object>();

			// 服务方法参数列表
			webParams.put("DbName", DBNumber);
			webParams.put("UserID", UserID);

			webParams.put("EmployeeID", mEmployeeID);
			webParams.put("WorkDate", et_beforetime.getText().toString());

			SoapObject response = null;
			try {
				response = ServiceHelper.Invoke("GetPreWorkClass", webParams,
						cxt);
			} catch (Exception e) {

			}
			return response;
		}

		// onPostExecute用于UI的更新
		@Override
		protected void onPostExecute(SoapObject response) {

			if (response != null) {

				// The first property is XML that XmlHelper turns into a ResponseResult. On success
				// its text is parsed as JSON with ID and Name. A missing key gives 0 or an empty
				// string, and a parse error is ignored silently.
				String result = response.getProperty(0).toString();

				if (!TextUtils.isEmpty(result)) {
					Log.i("before", result);
					try {
						ResponseResult rresult = XmlHelper.deResponseResultSerialize(result);
						if (rresult.isSuccess()) {
							String resultStr = rresult.toString();
							Log.i("before", resultStr);
							JSONObject itemobj = new JSONObject(resultStr);
							 BeforeID= itemobj.optInt("ID");
							 BeforeName= itemobj.optString("Name");
							 et_before.setText(BeforeName);
						} else {
							// On a failure result only a toast is shown, and the before fields
							// keep their previous values.
							Toast.makeText(cxt, rresult.getErrorMessage(),
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception ex) {
						
					}
				}
			}
			super.onPostExecute(response);
		}

	}

	/**
	 * Sends only DbName and UserID, so it runs once in onCreate and does not depend on the
	 * employee or the dates.
	 */
	public class GetAfterTiaoBanItemAsync extends
			AsyncTask<Void, Void, SoapObject> {
		// onPreExecute用于异步处理前的操作
		@Override
		protected void onPreExecute() {

		}

		// 主要是完成耗时操作
		@Override
		protected SoapObject doInBackground(Void... params) {
			String DBNumber = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

			// 调用WebService
			HashMap<String, Object> webParams = new HashMap<String, Object>();

			// 服务方法参数列表
			webParams.put("DbName", DBNumber);
			webParams.put("UserID", UserID);
			SoapObject response = null;
			try {
				response = ServiceHelper.Invoke("GetLastWorkClass", webParams,
						cxt);
			} catch (Exception ex) {

			}
			return response;
		}

		// onPostExecute用于UI的更新
		@Override
		protected void onPostExecute(SoapObject response) {

			if (response != null) {

				String result = response.getProperty(0).toString();

				if (!TextUtils.isEmpty(result)) {
					Log.i("after", result);
					try {
						ResponseResult rresult =XmlHelper
								.deResponseResultSerialize(result);
						if (rresult.isSuccess()) {
							String resultStr = rresult.toString();
							Log.i("after", resultStr);
							AfterTiaoBanItems itemobj = XmlHelper
									.deAfterTiaoBanItemsSerialize(resultStr);
							if (itemobj != null) {
								List<AfterTiaoBanItem> items = itemobj
										.getItems();
								// A blank first entry with tag "0" is added before the server
								// items, so two returned items give three spinner entries.
								List<ContentValue> tgList = new ArrayList<ContentValue>();
								ContentValue cv = new ContentValue();
								cv.setTag("0");
								cv.setText("");
								tgList.add(cv);
								for (AfterTiaoBanItem item : items) {
									ContentValue cv1 = new ContentValue();
									cv1.setTag(String.valueOf(item.getID()));
									cv1.setText(String.valueOf(item.getName()));
									tgList.add(cv1);
								}
								if (tgList != null && tgList.size() > 0) {
									jeez.pms.adapter.SpinnerAdapter aspin = new jeez.pms.adapter.SpinnerAdapter(
											cxt, 0, tgList);
									sp_after.setAdapter(aspin);
									// Preselection runs only after the adapter is set, so an
									// edited item's after class is found among the loaded options.
									if (!TextUtils.isEmpty(AfterName)) {
										setSpinnerItemSelectedByValue(sp_after,
												AfterName);
									}
								}
							}
						} else {
							// On a failure result the spinner keeps its previous adapter, or none
							// if nothing was loaded yet.
							Toast.makeText(cxt, rresult.getErrorMessage(),
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception ex) {
						
					}
				}
			}
			super.onPostExecute(response);
		}

	}

}
