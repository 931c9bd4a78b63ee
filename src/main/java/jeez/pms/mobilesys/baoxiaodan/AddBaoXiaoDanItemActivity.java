/*
 * Shows a form for one expense-claim line, filled from an "item" extra when editing or from the
 * logged-in user's defaults otherwise, and returns a new BaoXiaoDanItem with result code 2 when
 * the finish button passes validation. Bill-type and bank-name lists are fetched through
 * AsynTaskWebService and parsed in the handler. They are cached in static CommonUtils lists, so
 * later screens skip the request. onCreate builds the views, attaches listeners, then fills data
 * before loading the lists, so the spinner selection for an edited item is applied again once each
 * adapter is set. Bank account details for the chosen employee arrive as a third message and are
 * copied into the bank fields.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.BankInfoBean;
import jeez.pms.bean.BankNameBean;
import jeez.pms.bean.BaoXiaoDanItem;
import jeez.pms.bean.BillTypeBean;
import jeez.pms.bean.Employee;
import jeez.pms.bean.SelfInfo;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.IdNameBean;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;

public class AddBaoXiaoDanItemActivity extends BaseActivity {

	/**
	 * Each code is passed to AsynTaskWebService as the message id and picked apart in
	 * handleMessage, so a request and its handler case must use the same constant.
	 */
	private static final int Msg_Get_Base_Info_BillType = 100;
	private static final int Msg_Get_Base_Info_BankName = 101;
	private static final int Msg_Get_Employee_Bank_Info = 102;
	private static final String tag = "AddBaoXiaoDanItemActivity";
	private ImageButton btn_back;
	private ImageView imgbt_time,ivSelectEmployee;//选择时间
	private TextView title,tv_edit;
	private EditText etBillNum,etCheckMoneyNum,etMoneyNum,etFeeDescribe,etAccountName,etBankNo,etRemark;
	private EditText et_time;//时间
	private AutoCompleteTextView auto_employee; //员工姓名
	private Spinner spBillType,spBankName;
	private Context cxt;
	private int mEmployeeID;
	private String mEmployeeName;
	private int mOrganizationID;
	private int billTypeId;
	private int bankId;
	private Intent intent;
	private BaoXiaoDanItem item;
	private BankInfoBean bankInfo;
	/**
	 * Runs on the main thread, which lets it touch views. Each list case parses the XML only when
	 * the shared cache is still null, so a second response never overwrites an earlier one. A
	 * parse failure leaves the cache null, and the setBaseData method then does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Get_Base_Info_BillType:
				if(CommonUtils.billTypeList == null){
					try {
						CommonUtils.billTypeList = XmlHelper.deSerializeBillTypeList(msg.obj.toString()).getBillTypeList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				setBaseDataBillType();
				// A bill-type response always triggers a bank-name request, even when onCreate has
				// already asked for bank names.
				getBaseInfoBankName();
				break;
			case Msg_Get_Base_Info_BankName:
				if(CommonUtils.bankNameList == null){
					try {
						CommonUtils.bankNameList = XmlHelper.deSerializeBankNameList(msg.obj.toString()).getBankNameList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				setBaseDataBankName();
				break;
			case Msg_Get_Employee_Bank_Info:
				// Parsing and filling must use the same employee check, because both pick between
				// the shared default and the per-screen field on that test.
				parseBankInfo(msg.obj.toString());
				setBankInfo();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_add_feiyong_item);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		initview();
		setlistener();
		filldata();
		// A cached list is bound at once with no network round trip; otherwise the bind waits for
		// the handler.
		if(CommonUtils.billTypeList == null){
			getBaseInfoBillType();
	   	}else{
	   		setBaseDataBillType();
	   	}
		if(CommonUtils.bankNameList == null){
			getBaseInfoBankName();
	   	}else{
	   		setBaseDataBankName();
	   	}
	}
	/**
	 * For the logged-in employee the details come from the static CommonUtils.defBankInfo, so they
	 * survive across screens; for anyone else they come from this screen's bankInfo.
	 */
	private void setBankInfo() {
		if(mEmployeeID == CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID)){
			fillBankInfo(CommonUtils.defBankInfo);
		}else{
			fillBankInfo(bankInfo);
		}
	}
	/**
	 * A null bean leaves the bank fields untouched. The spinner is matched by bank name text, not
	 * by id.
	 */
	private void fillBankInfo(BankInfoBean b) {
		if(b!=null){
			CommonUtils.setSpinnerItemSelectedByValue(spBankName,b.getBankName());
			etAccountName.setText(b.getAccountName());
			etBankNo.setText(b.getBankAccount());
		}
	}
	private void parseBankInfo(String xml) {
		if(mEmployeeID == CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID)){
			try {
				CommonUtils.defBankInfo =XmlHelper.deSerializeBankInfo(xml);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				bankInfo =XmlHelper.deSerializeBankInfo(xml);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The result reaches handler case Msg_Get_Base_Info_BillType as a string in msg.obj.
	 */
	private void getBaseInfoBillType() {
		HashMap<String, Object> paramHashMap = CommonUtils.getParamCommonHashMap(cxt);
		paramHashMap.put("entityID",2271878);
		Log.e(tag, "param="+paramHashMap.toString());
		new AsynTaskWebService(this,"GetBaseInfo",paramHashMap,handler,Msg_Get_Base_Info_BillType).execute();
	}
	private void getBaseInfoBankName() {
		HashMap<String, Object> paramHashMap = CommonUtils.getParamCommonHashMap(cxt);
		paramHashMap.put("entityID",703);	
		Log.e(tag, "param="+paramHashMap.toString());
		new AsynTaskWebService(this,"GetBaseInfo",paramHashMap,handler,Msg_Get_Base_Info_BankName).execute();
	}
	/**
	 * Sends whatever mEmployeeID holds at call time, so it must be called after the employee
	 * fields are updated.
	 */
	private void getBankInfoByEmployeeID() {
		HashMap<String, Object> paramHashMap = CommonUtils.getParamCommonHashMap(cxt);
		paramHashMap.put("Value",mEmployeeID);	
		Log.e(tag, "param="+paramHashMap.toString());
		new AsynTaskWebService(this,"GetEmployeeBankInfo",paramHashMap,handler,Msg_Get_Employee_Bank_Info).execute();
	}
	/**
	 * Maps each BankNameBean to an id/name pair and appends one blank entry with id 0, so three
	 * banks give four rows, the last of them empty. After binding, an edited item gets its own
	 * bank selected. The logged-in user with cached details is filled locally. Any other case asks
	 * the server, and the reply is filled through handler case Msg_Get_Employee_Bank_Info.
	 */
	private void setBaseDataBankName() {
		if(CommonUtils.bankNameList != null){
			List<IdNameBean> infos = new ArrayList<IdNameBean>();
			for(BankNameBean b:CommonUtils.bankNameList){
				IdNameBean idNameBean = new IdNameBean();
				idNameBean.setId(b.getValue());
				idNameBean.setName(b.getName());
				infos.add(idNameBean);
			}
			IdNameBean idNameBean = new IdNameBean();
			idNameBean.setId(0);
			idNameBean.setName("");
			infos.add(idNameBean);
			SpinnerTextViewAdapter adapter = new SpinnerTextViewAdapter(cxt, R.layout.jz_item_textview_left, infos);
			spBankName.setAdapter(adapter);
			if(item != null){
				CommonUtils.setSpinnerItemSelectedByValue(spBankName,item.getBankName());
			}else if(CommonUtils.defBankInfo != null && mEmployeeID == CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID)){
				setBankInfo();
			}else{
				getBankInfoByEmployeeID();
			}
		}
	}
	/**
	 * Unlike the bank list this has no blank entry, so a non-empty list always has a bill type
	 * selected when validate runs.
	 */
	private void setBaseDataBillType() {
		if(CommonUtils.billTypeList != null){
			List<IdNameBean> infos = new ArrayList<IdNameBean>();
			for(BillTypeBean b:CommonUtils.billTypeList){
				IdNameBean idNameBean = new IdNameBean();
				idNameBean.setId(b.getValue());
				idNameBean.setName(b.getName());
				infos.add(idNameBean);
			}
			SpinnerTextViewAdapter adapter = new SpinnerTextViewAdapter(cxt, R.layout.jz_item_textview_left, infos);
			spBillType.setAdapter(adapter);
			if(item != null){
				CommonUtils.setSpinnerItemSelectedByValue(spBillType,item.getBillTypeName());
			}
		}
	}
	/**
	 * Copies the item's fields into the views and into the id fields. Finishing without changes
	 * therefore returns the same employee, organization, bill type and bank ids. These values
	 * overwrite the logged-in defaults set by initview.
	 */
	private void filldata() {
		Intent intent = getIntent();
		if(intent!=null){
			item = (BaoXiaoDanItem) intent.getSerializableExtra("item");
			if(item!=null){
				auto_employee.setText(item.getEmployeeName());
				et_time.setText(item.getCurrDate());
				CommonUtils.setSpinnerItemSelectedByValue(spBillType,item.getBillTypeName());
				CommonUtils.setSpinnerItemSelectedByValue(spBankName,item.getBankName());
				etBillNum.setText(item.getBillCount()+"");
				etCheckMoneyNum.setText(CommonUtils.getFormatMoneyForDecimal(item.getCheckAmount()));
				etMoneyNum.setText(CommonUtils.getFormatMoneyForDecimal(item.getAmount()));
				etFeeDescribe.setText(item.getFeeDesc());
				etAccountName.setText(item.getAccountName());
				etBankNo.setText(item.getBankAccount());
				etRemark.setText(item.getDescription());	
				
				mEmployeeID = item.getEmployeeID();
				mEmployeeName = item.getEmployeeName();
				mOrganizationID = item.getOrganizationID();	
				
				et_time.setText(item.getCurrDate());
				billTypeId = item.getBillTypeID();
				bankId = item.getBankID();	
				etBillNum.setText(item.getBillCount()+"");
				// This later setText replaces the formatted amount text set above. The amount
				// watcher, attached earlier in setlistener, then trims it to two decimals; for
				// example, "12.345" becomes "12.34".
				etCheckMoneyNum.setText(item.getCheckAmount()+"");
				etMoneyNum.setText(item.getAmount()+"");		
				etFeeDescribe.setText(item.getFeeDesc());
				etBankNo.setText(item.getBankAccount());
				etRemark.setText(item.getDescription());			
				etAccountName.setText(item.getAccountName());
				
			}
		}
	}

	private void setlistener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideInputSoft(AddBaoXiaoDanItemActivity.this);
				finish();
			}
		});	
		//选择员工
		ivSelectEmployee.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 and the "single" extra are what onActivityResult checks when the
				// picker returns.
				intent = new Intent(cxt,WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				startActivityForResult(intent, 1);
			}
		});
		//选择时间
		imgbt_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDateDialog(et_time, cxt);// 对话框显示当前日期
			}
		});
		spBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long arg3) {
				// The id comes from the selected row view's tag, cast to int, not from the adapter
				// data.
				billTypeId = (int)view.getTag();
				Log.e(tag, "billTypeId="+billTypeId);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spBankName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long arg3) {
				if(view!=null){
					// With no row view, bankId keeps its previous value.
					bankId = (int)view.getTag();
				}
				Log.e(tag, "bankId="+bankId);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		//完成修改项
		tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				hideInputSoft(AddBaoXiaoDanItemActivity.this);
				if(!validate()){
					return;
				}
				// A fresh object is built and the passed-in item is not changed; this local hides
				// the field of the same name.
				BaoXiaoDanItem item = new BaoXiaoDanItem();
				item.setEmployeeID(mEmployeeID);
				item.setEmployeeName(mEmployeeName);
				item.setOrganizationID(mOrganizationID);
				item.setCurrDate(et_time.getText().toString());
				item.setBillTypeID(billTypeId);
				// validate has already made sure a bill type is selected, so getSelectedItem is
				// non-null here.
				item.setBillTypeName(spBillType.getSelectedItem().toString());
				item.setBankID(bankId);
				// The bank spinner may have no selection yet, for example before its list is
				// bound, so it falls back to an empty name.
				item.setBankName(spBankName.getSelectedItem() == null ? "" : spBankName.getSelectedItem().toString());
				// A blank numeric field leaves the matching setter uncalled, so the item keeps its
				// own default for that value.
				if(!TextUtils.isEmpty(etBillNum.getText().toString().trim())){
					item.setBillCount(Integer.parseInt(etBillNum.getText().toString().trim()));
				}
				if(!TextUtils.isEmpty(etCheckMoneyNum.getText().toString().trim())){
					item.setCheckAmount(Double.parseDouble(etCheckMoneyNum.getText().toString().trim()));
				}
				if(!TextUtils.isEmpty(etMoneyNum.getText().toString().trim())){
					item.setAmount((Double.parseDouble(etMoneyNum.getText().toString().trim())));
				}
				item.setFeeDesc(etFeeDescribe.getText().toString());
				item.setAccountName(etAccountName.getText().toString());
				item.setBankAccount(etBankNo.getText().toString());
				item.setDescription(etRemark.getText().toString());
				Intent data = new Intent();
				data.putExtra("item", item);
				// The caller reads the "item" extra under resultcode (2).
				setResult(resultcode, data);	
				finish();
			}
		});
		etCheckMoneyNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The field is rewritten only when trimming changed the text. The setText call
				// fires this watcher again, but the second pass returns the same string, so it
				// stops. The cursor is then moved to the end.
				String result = limitTwoDecimal(s.toString());
				if(!s.toString().equals(result)) {
					etCheckMoneyNum.setText(result);
					etCheckMoneyNum.setSelection(result.length());
				}
			}
		});
		etMoneyNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String result = limitTwoDecimal(s.toString());
				if(!s.toString().equals(result)) {
					etMoneyNum.setText(result);
					etMoneyNum.setSelection(result.length());
				}
			}
		});
	}
	/**
	 * Applies three rules in order. A leading "0" not followed by "." is cut back to "0", so "05"
	 * becomes "0" while "0.5" stays. A lone "." becomes empty. More than two digits after the dot
	 * are cut, so "3.14159" becomes "3.14".
	 */
	private String limitTwoDecimal(String s) {
		if(s.startsWith("0") && s.trim().length()>1 && !s.substring(1, 2).equals(".")){
			return s.substring(0, 1);
		}
		if(s.contains(".")) {
			String r = ".";
	    	if(r.equals(s.trim())) {
	    		s = "";
	    	}else if(s.length()-1-s.indexOf(".")>2){
	    		s = s.substring(0,s.indexOf(".")+3);
	    	}
	    }
		return s;
	}
	/**
	 * Checks employee, date and bill type in that order and alerts only the first failure.
	 * Amounts, count and bank fields are not required.
	 */
	private boolean validate() {
		Log.e(tag, "billType="+String.valueOf(spBillType.getSelectedItem()));
		if (TextUtils.isEmpty(auto_employee.getText().toString())) {
			alert("请录入员工");
			return false;
		}
		if (TextUtils.isEmpty(et_time.getText().toString())) {
			alert("请录入时间");
			return false;
		}
		if (spBillType.getSelectedItem() == null || TextUtils.isEmpty(spBillType.getSelectedItem().toString())) {
			alert("请录入报销单类型");
			return false;
		}
		return true;
	}
	/**
	 * Must run before setlistener and filldata, which use these fields. It defaults the form to
	 * today's date, the configured "Contact" name, the EMPLOYEEID key and SelfInfo.OrganizationID.
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("报销单明细");
		btn_back = (ImageButton) findViewById(R.id.bt_back);
		btn_back.setImageResource(R.drawable.imageback);
		btn_back.setBackgroundResource(R.drawable.btn_back_bg);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("完成");
		tv_edit.setVisibility(TextView.VISIBLE);
		// TextBox, AutoCompleteTextBox and DropdownList wrap the actual widgets, which are taken
		// out through getEditText, getAuto and getSp.
		et_time = ((TextBox)findViewById(R.id.et_time)).getEditText();
		et_time.setText(super.getNowDate());
		imgbt_time = (ImageView) findViewById(R.id.imgbt_time);// 选择时间的按钮
		auto_employee = ((AutoCompleteTextBox) findViewById(R.id.auto_employee)).getAuto();
		mEmployeeName = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
		mEmployeeID = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
		mOrganizationID = SelfInfo.OrganizationID;
		if(!TextUtils.isEmpty(mEmployeeName)){
			auto_employee.setText(mEmployeeName); 
		}
		auto_employee.setTextColor(Color.BLACK);
		auto_employee.setThreshold(1); //至少一个字符开始搜寻
		ivSelectEmployee = (ImageView) findViewById(R.id.imgbt_employee);
		spBillType = ((DropdownList)findViewById(R.id.spBillType)).getSp();
		spBankName = ((DropdownList)findViewById(R.id.spBankName)).getSp();
		etBillNum = ((TextBox)findViewById(R.id.etBillNum)).getEditText();
		// Count and bank number accept digits only, while the two amount fields also allow a
		// decimal point; limitTwoDecimal then limits the digits after it.
		etBillNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		etCheckMoneyNum = ((TextBox)findViewById(R.id.etCheckMoneyNum)).getEditText();
		etCheckMoneyNum.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL| InputType.TYPE_CLASS_NUMBER);
		etMoneyNum = ((TextBox)findViewById(R.id.etMoneyNum)).getEditText();
		etMoneyNum.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL| InputType.TYPE_CLASS_NUMBER);
		etFeeDescribe = ((TextBox)findViewById(R.id.etFeeDescribe)).getEditText();
		etAccountName = ((TextBox)findViewById(R.id.etAccountName)).getEditText();
		etBankNo = ((TextBox)findViewById(R.id.etBankNo)).getEditText();
		etBankNo.setInputType(InputType.TYPE_CLASS_NUMBER);
		etRemark = ((TextBox)findViewById(R.id.etRemark)).getEditText();
	}
	
/**
 * Only request code 1 with result code 1 is handled. The picked employee replaces the name, id and
 * organization, and that employee's bank details are then requested.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if(requestCode== 1){
		switch(resultCode){
		case 1:
			Employee employee = (Employee)data.getSerializableExtra("employee");
			auto_employee.setText(employee.getName());
			mEmployeeID = employee.getEmployeeID();
			mEmployeeName = employee.getName();
			mOrganizationID = employee.getOrgID();
			auto_employee.performCompletion(); //自动完成
			getBankInfoByEmployeeID();
			break;
		}
	}
}
/**
 * Result code returned with the finished item, which the calling screen tells apart from other
 * results.
 */
public static final int resultcode = 2; // 2 代表从添加项返回的数据值


}
