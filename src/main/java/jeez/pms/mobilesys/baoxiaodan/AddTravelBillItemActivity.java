/*
 * Form screen that edits one travel-expense detail row and hands it back to the caller as an
 * activity result. onCreate binds the views in initview, which pre-fills the start time with the
 * current date and time, then wires buttons and decimal limits in setlistener, and finally
 * filldata overwrites the fields from a serialized "item" extra when one is passed in. Tapping the
 * finish text checks for a start time, builds a new item from the fields with empty numeric fields
 * turned into zero, and returns it under the "item" key with result code 2. The back button
 * finishes without calling setResult.
 */
package jeez.pms.mobilesys.baoxiaodan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jeez.pms.bean.ChaiLvFeiBillItem;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.util.LimitDecimal;
import jeez.pms.view.TextBox;

/**
 * 添加日常差旅费项目
 * 
 */
public class AddTravelBillItemActivity extends BaseActivity {
	private static final String tag = "AddTravelBillItemActivity";
	
	private ImageButton btn_back;
	private TextView title;
	private TextView tv_edit;
	/**
	 * Tapping either icon opens the date-time picker for the start field or the end field.
	 */
	private ImageView imgbt_time,ivEndTime;//要选择的时间
	private EditText et_time;//开始时间
	private EditText etBeginLocation,etEndTime,etEndLocation;
	private EditText etTransTool, etTransFee ;;
	private EditText etTransPersonNum,etStayDays,etStayFee,etOtherFeeType;
	private EditText etOtherFee;//其他费用
	private EditText etRemark,etBillNum;
	private Context cxt;
	/**
	 * Result code sent with the edited item; the cancel path sets no result.
	 */
	public static final int resultcode = 2;
	// 所在机构id
	private int mOrganizationID;
	/**
	 * Item received from the launching intent, set by filldata; the finish handler builds a
	 * separate object instead of changing this one.
	 */
	private ChaiLvFeiBillItem item = null;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_add_travel_bill_item);
		CommonHelper.initSystemBar(this);
		cxt = this;
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		// initview has to run first, since setlistener and filldata both use the views it looks
		// up. filldata runs last so an incoming item's start date replaces the current-time
		// default.
		initview();
		setlistener();
		filldata();
	}
	
	/**
	 * 数据填充
	 */
	private void filldata() {
		Intent intent = getIntent();
		if (intent != null) {
			// When there is no extra, item stays null and the fields keep their defaults.
			item = (ChaiLvFeiBillItem) intent.getSerializableExtra("item");
			if (item != null) {
				et_time.setText(item.getBeginDate());
				etBeginLocation.setText(item.getBeginLocation());
				etEndTime.setText(item.getEndDate());
				etEndLocation.setText(item.getEndLocation());
				etTransTool.setText(item.getTransTool());
				// Concatenating with "" turns the int into text; passing an int to setText would
				// be read as a string resource id.
				etTransPersonNum.setText(""+item.getTravelNum());
				// Amounts go through the same money formatter the list adapter uses, so the form
				// and the list show the same text.
				etTransFee.setText(CommonUtils.getFormatMoneyForDecimal(item.getTravelAmount()));
				etStayDays.setText(""+item.getDormNum());
				etStayFee.setText(CommonUtils.getFormatMoneyForDecimal(item.getDormAmount()));
				etOtherFeeType.setText(item.getOtherFeeType());
				etOtherFee.setText(CommonUtils.getFormatMoneyForDecimal(item.getOtherAmount()));
				etBillNum.setText(""+item.getBillCount());
				etRemark.setText(item.getDescription());
			}
		}
	}

	/**
	 * 添加监听
	 */
	private void setlistener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes the soft keyboard before the screen goes away.
				hideInputSoft(AddTravelBillItemActivity.this);
				finish();
			}
		});

		imgbt_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 时间选择器 **/
				showDateTimeSecondDialog(et_time, cxt);
			}
		});
		ivEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 时间选择器 **/
				showDateTimeSecondDialog(etEndTime, cxt);
			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputSoft(AddTravelBillItemActivity.this);
				// Only the start time is required; every other field may be left empty.
				if(!validate()){
					return;
				}
				// A fresh object is built from the fields, so an item passed in is never changed
				// in place.
				ChaiLvFeiBillItem item = new ChaiLvFeiBillItem();
				item.setBeginDate(et_time.getText().toString());
				item.setBeginLocation(etBeginLocation.getText().toString());
				item.setEndDate(etEndTime.getText().toString());
				item.setEndLocation(etEndLocation.getText().toString());
				item.setTransTool(etTransTool.getText().toString());
				// Empty text becomes 0; otherwise the text is parsed, so "3" gives 3.
				if(TextUtils.isEmpty(etTransPersonNum.getText().toString())){
					item.setTravelNum(0);
				}else{
					item.setTravelNum(Integer.parseInt(etTransPersonNum.getText().toString()));
				}
				if(TextUtils.isEmpty(etTransFee.getText().toString())){
					item.setTravelAmount(0.0);
				}else{
					// Decimal fields parse as double, so "12.50" gives 12.5 and an empty field
					// gives 0.0.
					item.setTravelAmount(Double.parseDouble(etTransFee.getText().toString()));
				}
				if(TextUtils.isEmpty(etStayDays.getText().toString())){
					item.setDormNum(0);
				}else{
					item.setDormNum(Integer.parseInt(etStayDays.getText().toString()));
				}
				if(TextUtils.isEmpty(etStayFee.getText().toString())){
					item.setDormAmount(0.0);
				}else{
					item.setDormAmount(Double.parseDouble(etStayFee.getText().toString()));
				}
				item.setOtherFeeType(etOtherFeeType.getText().toString());
				if(TextUtils.isEmpty(etOtherFee.getText().toString())){
					item.setOtherAmount(0.0);
				}else{
					item.setOtherAmount(Double.parseDouble(etOtherFee.getText().toString()));
				}
				if(TextUtils.isEmpty(etBillNum.getText().toString())){
					item.setBillCount(0);
				}else{
					item.setBillCount(Integer.parseInt(etBillNum.getText().toString()));
				}
				item.setDescription(etRemark.getText().toString());
				Intent data = new Intent();
				data.putExtra("item", item);
				setResult(resultcode, data);
				finish();
			}
		});
		// These are the three decimal-input fields configured in initview.
		LimitDecimal.limitTwoDecimalForEditText(etTransFee);
		LimitDecimal.limitTwoDecimalForEditText(etStayFee);
		LimitDecimal.limitTwoDecimalForEditText(etOtherFee);
	}

	/**
	 * Shows an alert and returns false when the start time is empty. Because initview pre-fills
	 * that field, this only happens after the user clears it.
	 */
	private boolean validate() {
		if(TextUtils.isEmpty(et_time.getText().toString())){
			alert("请录入时间");
			return false;
		}
		return true;
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("日常差旅费明细");

		btn_back = (ImageButton) findViewById(R.id.bt_back);
		btn_back.setImageResource(R.drawable.imageback);
		btn_back.setBackgroundResource(R.drawable.btn_back_bg);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("完成");
		tv_edit.setVisibility(View.VISIBLE);

		et_time = ((TextBox) findViewById(R.id.et_time)).getEditText();
		// Default start value: current date string followed directly by the current time string.
		et_time.setText(getNowDate() + getNowTime());
		imgbt_time = (ImageView) findViewById(R.id.imgbt_time);

		etBeginLocation = ((TextBox) findViewById(R.id.etBeginLocation))
				.getEditText();
		etEndTime = ((TextBox) findViewById(R.id.etEndTime))
				.getEditText();
		ivEndTime = (ImageView) findViewById(R.id.ivEndTime);
		etEndLocation = ((TextBox) findViewById(R.id.etEndLocation))
				.getEditText();
		etTransTool = ((TextBox) findViewById(R.id.etTransTool))
				.getEditText();
		etTransFee = ((TextBox) findViewById(R.id.etTransFee))
				.getEditText();
		// Fee fields get a numeric keypad with a decimal point, while person count, stay days and
		// bill count get integers only.
		etTransFee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etTransPersonNum = ((TextBox) findViewById(R.id.etTransPersonNum)).getEditText();
		etTransPersonNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		etStayDays = ((TextBox) findViewById(R.id.etStayDays)).getEditText();
		etStayDays.setInputType(InputType.TYPE_CLASS_NUMBER);
		etStayFee = ((TextBox) findViewById(R.id.etStayFee)).getEditText();
		etStayFee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etOtherFeeType = ((TextBox) findViewById(R.id.etOtherFeeType)).getEditText();
		etOtherFee = ((TextBox) findViewById(R.id.etOtherFee)).getEditText();
		etOtherFee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etBillNum = ((TextBox) findViewById(R.id.etBillNum)).getEditText();
		etBillNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		etRemark = ((TextBox) findViewById(R.id.etRemark)).getEditText();
	}
	
}
