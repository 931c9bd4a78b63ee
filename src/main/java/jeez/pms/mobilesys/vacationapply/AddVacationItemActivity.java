/*
 * Android screen for entering or editing one leave detail row of a leave application and handing
 * it back to the calling screen. onCreate reads the employee id from the intent, defaults the
 * application date and leave year to today, binds the views, wires the listeners, fills the
 * leave-type spinner from the local database (or downloads the types via GetFurloughItemAsync when
 * the table is empty and offline mode is off), then shows any VacationItem passed in for editing.
 * Picking a leave type starts GetFurloughDaysAsync to fetch the balance fields. The days field is
 * checked against the available days, and Save validates the form and returns a VacationItem with
 * result code 1.
 */
package jeez.pms.mobilesys.vacationapply;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.SpinnerAdapter;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ForloughItems;
import jeez.pms.bean.ForlounghItem;
import jeez.pms.bean.VacationItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.VacationItemDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;

import org.ksoap2.serialization.SoapObject;

/**
 * 类描述：考勤明细项添加明细  
 */
public class AddVacationItemActivity extends BaseActivity{

	
	private ImageView imgbt_starttime, imgbt_endtime;
	private Spinner sp_leaveitem;
	private EditText et_leavelastyear,et_canleavedays,et_haveleavedays,et_starttime,et_endtime,et_leavedays,et_reason;
	private Button btn_back;
	private Button bt_save,bt_back;
	private Context cxt;
	private int itemid;//休假项目id
	private String itemname;//休假项目名称
	/**
	 * Falls back to 0 when the caller sends no "empId" extra. It is sent to the server as the
	 * employee whose balances are fetched.
	 */
	private int EmpID;//职员查询编号
	private String SQDate;//申请日期
	private int ReqYear;//休假年度
	/**
	 * Non-null only when editing an existing row. In that case the spinner shows just this row's
	 * type, and selecting it does not refetch balances.
	 */
	private VacationItem vacationItem;
	private TextView title;//标题栏
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addvacationitem);
		cxt=this;
		// The offline flag must be read before getfurloughitem, which uses it to decide whether a
		// server download is allowed.
		isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		Intent intent = this.getIntent();
		EmpID = intent.getIntExtra("empId", 0);
		SQDate = getNowDate();// 申请日期默认当前日期
		ReqYear = Calendar.getInstance().get(Calendar.YEAR);//休假年度默认当前年
		// initview must run first because the listener setup and spinner filling below dereference
		// the bound views. filldata runs last, so when editing, its one-entry adapter replaces the
		// list loaded from the database.
		initview();//控件初始化并赋值
		setlisterner();//事件监听
		getfurloughitem();//获取休假项目
		filldata();//加载数据
		
	}

	/**
	 * 功能描述：加载传入的休假明细
	 * 
	 */
	private void filldata() {
		Intent intent = getIntent();
		if (intent != null) {
			vacationItem =(VacationItem) intent.getSerializableExtra("vacationItem");
			if (vacationItem != null) {
				itemid=vacationItem.getLeaveitemid();
				VacationItemDb vdc= new VacationItemDb();
				// The display name is resolved from the local leave-type table by id, and the
				// shared database is closed right after each query.
				itemname=vdc.getNameById(itemid);
				DatabaseManager.getInstance().closeDatabase();
				// A single-element array, so when editing the spinner offers only the row's
				// current type and it cannot be changed.
				String[] itemn={itemname};
				ArrayAdapter adapter = new ArrayAdapter(cxt,
						 android.R.layout.simple_spinner_item,itemn);
				sp_leaveitem.setAdapter(adapter);
				et_reason.setText(vacationItem.getLeavereason());
				et_endtime.setText(vacationItem.getEndtime());
				et_starttime.setText(vacationItem.getStarttime());
				et_haveleavedays.setText(vacationItem.getHaveleavedays());
				et_canleavedays.setText(vacationItem.getCanleavedays());
				et_leavelastyear.setText(vacationItem.getLeavelastyear());
				et_leavedays.setText(vacationItem.getLeavedays());
			}
			
		}
		
	}

	

	

	/**
	 * 功能描述:获取所有休假项目
	 * 1、先查询本地数据库存
	 * 2、本地数据库没有数据  从服务端获取
	 */
	private void getfurloughitem() {
		VacationItemDb vdc= new VacationItemDb();
		List<ContentValue> cvlst =vdc.queryfl();
		DatabaseManager.getInstance().closeDatabase();
		// If the table is empty and the app is offline, the spinner stays empty, itemname stays
		// unset, and validate blocks saving.
		if(cvlst!=null&&cvlst.size()>0){
			SpinnerAdapter xnospinaper=new SpinnerAdapter(cxt,0,cvlst);
			sp_leaveitem.setAdapter(xnospinaper);
		}else{
			if(!isUnderLine)//非离线模式可以去服务端获取休假项目
			downloadfurloughitem();
		}
	}
	
	
	/**
	 * 功能描述：从服务端下载休假项目信息并保存本地数据库
	 */
	private void downloadfurloughitem() {
		// This is asynchronous: the spinner is filled later, in
		// GetFurloughItemAsync.onPostExecute, not when this method returns.
		new GetFurloughItemAsync().execute();
	}
	
	/**
	 * 事件监听
	 */
	private void setlisterner(){
		
		//选择开始时间
		imgbt_starttime.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v) {
						showdatedialog(et_starttime,cxt);
					}
				});
	
				
				//选择结束时间
				
				imgbt_endtime.setOnClickListener(new View.OnClickListener()
				{
			
			@Override
				public void onClick(View v) {
				showdatedialog(et_endtime,cxt);
				}
			});
			
			
				
			
			
			//返回
			bt_back.setOnClickListener(new View.OnClickListener() 
			{
			
			@Override
			public void onClick(View v) {
		
			finish();
				}

			});
			
			//保存
			bt_save.setOnClickListener(new View.OnClickListener()
			
			{
			
			@Override
					public void onClick(View v) {
						boolean validate = validate();
						if(!validate){
							return;
						}
						VacationItem vd = new VacationItem();
						// itemid and itemname come either from the spinner selection or, when
						// editing, from the passed-in row via filldata.
						vd.setLeaveitemid(itemid);
						vd.setLeaveitem(itemname);
						vd.setLeavelastyear(et_leavelastyear.getText().toString());
						vd.setCanleavedays(et_canleavedays.getText().toString());
						vd.setHaveleavedays(et_haveleavedays.getText().toString());
						vd.setStarttime(et_starttime.getText().toString());
						vd.setEndtime(et_endtime.getText().toString());
						vd.setLeavedays(et_leavedays.getText().toString());
						vd.setLeavereason(et_reason.getText().toString());
						// Used only as result data for the caller. The extra key is lowercase
						// "vacationitem", unlike the "vacationItem" key read in filldata.
						Intent data = new Intent(cxt,VacationApplyActivity.class);
						data.putExtra("vacationitem", vd);
						setResult(1,data);
						finish();
				
			}
		});
			
			//下拉框选择监听
			
			sp_leaveitem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
					
			{
			
			@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					TextView tv_leaveitem=(TextView) view;
					// When editing, the original id is kept and no refetch is made, so the balance
					// values loaded from the intent stay as they were.
					if(vacationItem!=null){
						itemid=vacationItem.getLeaveitemid();
					}else{
						if (tv_leaveitem!=null) 
						{
						itemname=tv_leaveitem.getText().toString();
							// Each item view produced by SpinnerAdapter is expected to carry the
							// leave-type id in its tag as numeric text; Integer.valueOf throws if
							// it is not.
							Object tag = tv_leaveitem.getTag();
							itemid= Integer.valueOf(tag.toString());
							//休假明细项改变，重新计算可用天数
							new GetFurloughDaysAsync().execute();
						}
						
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
			// 填写休假天数输入框监听事件
			et_leavedays.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
                            // s.clear() below fires this callback again with empty text, and this
                            // early return ends that second pass.
                            if (TextUtils.isEmpty(s.toString()))
                                return;
                            String stringExtra = et_canleavedays.getText().toString();
                            double canleavedays = 0.0;
                            // An empty available-days field counts as 0, so any positive entry is
                            // then rejected.
                            if (!TextUtils.isEmpty(stringExtra))
                                canleavedays = Double.valueOf(stringExtra);
                            double leavedays;
                            try {
                                // Partial input such as "." cannot be parsed and is ignored rather
                                // than cleared.
                                leavedays = Double.valueOf(s.toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Example: with available "5", typing "6" gives 6 > 5, so the field is
                            // cleared and the alert is shown; typing "5" is accepted.
                            if (leavedays > canleavedays) {
                                s.clear();
                                alert("请假天数不能超过可休天数");
                            }
						}
					});


	}


	
	
	/**
	 * 功能描述 ：验证输入
	 * 
	 * @return
	 */
	protected  boolean validate() {
		// The checks run in form order and stop at the first empty field, alerting and focusing
		// it. Only presence is tested here; the day limit is enforced by the text watcher.
		if (TextUtils.isEmpty(itemname)) {
			alert("请选择休假项目");
			return false;
		}
		
		if (TextUtils.isEmpty(et_starttime.getText().toString())) {
			alert("请选择开始时间");
			et_starttime.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(et_endtime.getText().toString())) {
			alert("请选择结束时间");
			et_endtime.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(et_leavedays.getText().toString())) {
			alert("请输入休假天数");
			et_leavedays.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(et_reason.getText().toString())) {
			alert("请输入休假原因");
			et_reason.requestFocus();
			return false;
		}
		return true;
	}
	

	/**
	 * 功能描述：初始化控件
	 */
	private void initview(){
		
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("添加明细");
		// 0xFFFFFFFF is opaque white (ARGB).
		title.setTextColor(0xFFFFFFFF);
		// 控件初始化
		bt_save =(Button) findViewById(R.id.bt_save);
		bt_back =(Button) findViewById(R.id.btn_back);
		// DropdownList and TextBox are wrapper views; the inner Spinner and EditText are taken out
		// so the rest of the class works with the standard widgets.
		sp_leaveitem = ((DropdownList) findViewById(R.id.sp_leaveitem)).getSp();//休假项目
		imgbt_starttime =(ImageView) findViewById(R.id.imgbt_starttime);//开始选择时间按钮
		imgbt_endtime =(ImageView) findViewById(R.id.imgbt_endtime);//结束时间选择按钮
		et_leavelastyear =((TextBox) findViewById(R.id.et_leavelastyear)).getEditText();//上年度结余天数
		et_canleavedays =((TextBox) findViewById(R.id.et_canleavedays)).getEditText();//可用天数
		et_haveleavedays =((TextBox) findViewById(R.id.et_haveleavedays)).getEditText();//已用天数
		et_starttime =((TextBox) findViewById(R.id.et_starttime)).getEditText();//开始时间编辑框
		et_endtime =((TextBox) findViewById(R.id.et_endtime)).getEditText();//结束时间编辑框
		et_leavedays =((TextBox) findViewById(R.id.et_leavedays)).getEditText();//休假时长
		et_reason =((TextBox) findViewById(R.id.et_reason)).getEditText();//休假原因
		//返回
		btn_back=(Button) findViewById(R.id.bt_back);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
		
			finish();
			}
		});
		

	}

		
	

	/**
	 * 功能描述：根据休假明细项、开始时间、结束时间 获取休假天数
	 */
	public class GetFurloughDaysAsync extends AsyncTask<Void, Void, SoapObject> {
		
        @Override
        protected void onPreExecute() {
                loading(cxt, "正在计算休假天数");
        }


        @Override
        protected SoapObject doInBackground(Void... params) {

        	// The database number and user id come from the stored configuration and are sent with
        	// every service call.
        	String dbnum = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
        	int userid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

        	HashMap<String, Object> rpc = new HashMap<String, Object>();
        	rpc.put("DbName", dbnum);
        	rpc.put("UserID", userid);
        	rpc.put("EmpID", EmpID);
        	rpc.put("FurloughID", itemid);
        	rpc.put("SqDate", SQDate);
        	rpc.put("ReqYear", ReqYear);
        	
			Log.i("empid", String.valueOf(EmpID));
			Log.i("itemid", String.valueOf(SQDate));
        	
            
            SoapObject result = null;
            try {
                // Any failure is swallowed and leaves result null, so onPostExecute just hides the
                // loading bar and the fields keep their values.
                result = ServiceHelper.Invoke("GetFurloughDays", rpc, cxt);
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
                if (result != null) {
                        String res = result.getProperty(0).toString();
                        if (!TextUtils.isEmpty(res)) {
                                try {
									// The reply is "last-year balance;available;used", for example
									// "3;10;2", which sets the three fields to 3, 10 and 2. With
									// fewer parts the index error is caught, and fields already
									// set keep their new values.
									String[] split = res.split("\\;");
									et_leavelastyear.setText(split[0]);
									et_canleavedays.setText(split[1]);
									et_haveleavedays.setText(split[2]);
								} catch (Exception e) {
								}
                        }

                }
               
                // Runs on every path, including null or failed results, so the dialog opened in
                // onPreExecute is always dismissed.
                hideLoadingBar();
                super.onPostExecute(result);
        }
	}
	



	/**
	 * 功能描述：从服务端获取所有休假项目
	 * 保存至本地数据库
	 */
	public class GetFurloughItemAsync extends
	AsyncTask<Void, Void, SoapObject> {
		@Override
		protected void onPreExecute() {
			loading(cxt, "正在下载休假项目");
		}

		@Override
		protected SoapObject doInBackground(Void... params) {

			String dbnum = CommonHelper
					.getConfigSingleStringKey(cxt, "DbNumber");
			int userid = CommonHelper.getConfigSingleIntKey(cxt,
					"UserID");
			HashMap<String, Object> rpc = new HashMap<String, Object>();

			rpc.put("DbName", dbnum);
			rpc.put("UserID", userid);
			SoapObject result = null;
			try {
				// Only the database name and user id are sent; the server returns every leave type
				// as an XML string in the first property.
				result = ServiceHelper.Invoke("GetForloughItem", rpc, cxt);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				String res = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(res)) {
					try {
					    // The parsed list is written to the local table, so later screens can read
					    // it without a download.
					    ForloughItems deForlounghItemSerialize = XmlHelper.deForlounghItemSerialize(res);
						if (deForlounghItemSerialize != null) {
							List<ForlounghItem> fls = deForlounghItemSerialize.getList();
							VacationItemDb vdc= new VacationItemDb();
							vdc.addfl(fls);
							DatabaseManager.getInstance().closeDatabase();
						}
						
						// The spinner is refilled from the database rather than from the parsed
						// list, which keeps the same ContentValue format that getfurloughitem
						// uses. This re-query also runs when parsing returned null.
						VacationItemDb vdb = new VacationItemDb();
						List<ContentValue> cvlst = vdb.queryfl();
						DatabaseManager.getInstance().closeDatabase();
						if (cvlst != null && cvlst.size() > 0) {
							sp_leaveitem.setAdapter(new SpinnerAdapter(cxt, 0, cvlst));
						}
						
					} catch (Exception e) {
					}
				}
			}
			// The loading bar is hidden even when the download or parsing failed, leaving the
			// spinner empty in that case.
			hideLoadingBar();
			super.onPostExecute(result);
		}
		
	}
	
	
}
