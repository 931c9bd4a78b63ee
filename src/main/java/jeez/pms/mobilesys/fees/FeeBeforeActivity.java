/*
 * Takes an advance payment for one of a customer's houses by scanning a payment code and then
 * tracking the payment until it settles. Background threads and async tasks load the houses, the
 * fee items, the optional receipt types and a month rule. Replies reach the UI thread as `handler`
 * message codes, which fill the lists and views. The items the user adds live in Celecttypelist;
 * their amounts are fetched per item or in one batch and summed into amountTotal. Save validates
 * the items and opens the scanner, and the scanned code is submitted with the items. The reply
 * passes through Payhandler to fillGetCodeData, which either shows a final status or starts
 * endTimeCount to poll getCodePayStatuData for up to 120000 ms.
 */
package jeez.pms.mobilesys.fees;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.Zxing.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.FeeChooseAdapter;
import jeez.pms.asynctask.GetFeeCodePayStatuAsync;
import jeez.pms.asynctask.GetHouseListAsync;
import jeez.pms.asynctask.QueryTollFeeCanPayAsync;
import jeez.pms.bean.FeeCodeBean;
import jeez.pms.bean.HouseBean;
import jeez.pms.bean.HouseListsBean;
import jeez.pms.bean.MonthRuleBean;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.ShouldAmount;
import jeez.pms.bean.ShouldAmountListsBean;
import jeez.pms.bean.TypeListsBean;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CustomerInfoActivity2;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.MyListView;
import jeez.pms.view.TextBox;

import org.ksoap2.serialization.SoapObject;

/**
 * 预收-付款
 */
public class FeeBeforeActivity extends BaseActivity {
	private Context cxt;
	private ImageButton bt_back;
	private Button bt_save;
	private TextView title;
	/**
	 * Read from the "Config" preferences in onCreate; when it is 40700 or more, the balance link
	 * may show and the month-rule request runs after each house choice.
	 */
	private int ApiVersion;
	private int CustomerID = 0;
	/**
	 * Stays 0 until the house list arrives. Every request thread reads it when it runs, so a
	 * change of house has to be followed by getTypeData to reload that house's items.
	 */
	private int HouseID = 0;
	private String ClientCode = "";
	private String timeStamp = getNowDate() + " " + getNowTimeWithSecond();
	private EditText etTime;
	private TextView txt_House, txt_Type, txt_Total, txt_Mouse;
	private TextView tv_addItem;//添加收费项目
	private TextView tv_FeeList;//查看预收余额按钮
	private ImageView ivSelectTime;
	private EditText mRemark;// 备注

	private ListView gridview;//收费项目显示
	private FeeBeforeAdapter BeforeAdapter;

	private Dialog mAlertDialog;

	/**
	 * Active poll timer. It is cancelled before it is replaced, on a final status, on a poll
	 * failure, before a new submit and in onDestroy.
	 */
	private endTimeCount endtime;
	private boolean isFeeing = false;
	/**
	 * Sum of the selected item amounts, rebuilt by calculateTotalMoney. The submit sends it
	 * through getRemainTwoDecimal.
	 */
	private double amountTotal = 0;
	/**
	 * -1 means no receipt type is chosen, and the submit then leaves out TollRecType. It is set
	 * only from the receipt-type reply or from dialog type 4.
	 */
	private int TypeID = -1;
	/**
	 * Holds the month count itself, because every month entry's ID equals its number of months. It
	 * is sent as MonthCount.
	 */
	private int  MouseID = 0;
	private int DialogType = 0;//1为房间弹窗 2为收费项目弹窗 3为收费缴费月数 4为收费类型
	private String FeeCanPayError = "客户所在组织机构没有设置收款账号，不能进行扫码收款操作";//不能收款时的提示
	/**
	 * Only the value "0" blocks scanning. It starts as "0", so Save refuses with FeeCanPayError
	 * until the can-pay query returns something else.
	 */
	private String FeeCanPayInt = "0";//是否收款
	/**
	 * Payment code read from the scanner result and sent as AuthCode.
	 */
	String Code = "";
	/**
	 * Armed by each submit reply so that fillGetCodeData starts a single poll timer. Poll replies
	 * with status 2 find it false and leave the running timer alone.
	 */
	private boolean isBeginTime = false;
	/**
	 * Order number from the last pay-status reply; getCodePayStatuData queries with it.
	 */
	private String OrderNo = "";

	/**
	 * houselist holds the houses, Rectypelist the receipt types, typelist every item offered for
	 * the house, Celecttypelist the items the user added (bound to BeforeAdapter and carrying
	 * their amounts), and mouselist the month choices.
	 */
	private List<HouseBean> houselist = new ArrayList<HouseBean>();
	private List<HouseBean> Rectypelist = new ArrayList<HouseBean>();
	private List<HouseBean> typelist = new ArrayList<HouseBean>();
	private List<HouseBean> Celecttypelist = new ArrayList<HouseBean>();
	private List<HouseBean> mouselist = new ArrayList<HouseBean>();

	/**
	 * Set in onCreate when the app name resource equals one particular string. It shows the
	 * receipt-type row and enables loading the receipt types.
	 */
	private boolean isHYJ = false;
	private final static int SELECTED_CODE_Collection = 0x010;
	private final static int SELECTED_CODE_Refund = 0x011;
	/**
	 * Request code for the scanner activity. onActivityResult does not compare it.
	 */
	private static final int INSPECTION_REQUEST = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feebefore);
		CommonHelper.initSystemBar(this);
		if (getString(R.string.app_name).equals("汇益家物管")) {
			isHYJ = true;
		}
		cxt = this;
		SharedPreferences pres = cxt.getSharedPreferences("Config", Context.MODE_PRIVATE);
		ApiVersion = pres.getInt("ApiVersion", 0);

		// CustomerID falls back to 0 when the extra is missing. It is part of every request below.
		Intent intent = getIntent();
		CustomerID = intent.getIntExtra("CustomerID", 0);
		ClientCode = intent.getStringExtra("ClientCode");

		// initView has to run first, because the network replies write into the views it looks up
		// (for example fillHouseData sets txt_House).
		initView();
		if (!CommonHelper.isConnectNet(cxt)) {
			alert("没有连接到网络,请检查网络设置");
		} else {
			// The can-pay flag and the house list load in parallel. The house reply then triggers
			// the item load and, depending on ApiVersion, the month rule.
			getQueryTollFeeCanPay();
			getHouseData();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops polling so that no status query or dialog fires once the activity is gone.
		if (endtime != null) {
			endtime.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		txt_Total = (TextView) findViewById(R.id.txt_Total);
		txt_Total.setText("0元");

		title = (TextView) findViewById(R.id.titlestring);
		title.setText("预收款");
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivSelectTime = (ImageView) this.findViewById(R.id.imgbt_time);
		ivSelectTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDateDialog0(etTime, cxt);
			}
		});
		gridview = $(MyListView.class,R.id.gridview);
		// Disabled for typing. Only the date dialog or the month rule fill it, always in "yyyy-MM"
		// form.
		etTime = ((TextBox) this.findViewById(R.id.et_time)).getEditText();
		etTime.setEnabled(false);
		mRemark = (EditText) findViewById(R.id.mRemark);

		txt_House = (TextView) findViewById(R.id.txt_House);
		txt_House.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each selector ignores taps while its list is empty. Otherwise it sets DialogType
				// before opening the shared picker dialog.
				if (houselist == null || houselist.size() == 0) {
				} else {
					DialogType = 1;
					showHousesDialog();
				}
			}
		});
		txt_Type = (TextView) findViewById(R.id.txt_Type);
		txt_Type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typelist == null || typelist.size() == 0) {
				} else {
					DialogType = 4;
					// Opens the shared picker in receipt-type mode, which lists Rectypelist.
					showHousesDialog();
				}
			}
		});
		// The receipt-type row appears only when isHYJ is set; otherwise TypeID normally stays -1.
		if (isHYJ == true) {
			findViewById(R.id.ly_Type).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ly_Type).setVisibility(View.GONE);
		}

		tv_FeeList = (TextView) findViewById(R.id.tv_edit);
		tv_FeeList.setText("预收余额");
		tv_FeeList.setTextColor(Color.parseColor("#333333"));
		// Shown only when ApiVersion is at least 40700 and the static FeeBeforCount on
		// CustomerInfoActivity2 is positive; otherwise the visibility stays as the layout sets it.
		if (ApiVersion >= 40700) {
			if (CustomerInfoActivity2.FeeBeforCount > 0) {
				tv_FeeList.setVisibility(View.VISIBLE);
			}
		}
		tv_FeeList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeeBeforeActivity.this, FeeBeforeListActivity.class);
				intent.putExtra("CustomerID", CustomerID);
				startActivity(intent);
			}
		});

		tv_addItem = (TextView) findViewById(R.id.tv_addItem);
		tv_addItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typelist == null || typelist.size() == 0) {
				} else {
					DialogType = 2;
					showHousesDialog();
				}
			}
		});

		txt_Mouse = (TextView) findViewById(R.id.txt_Mouse);
		txt_Mouse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mouselist == null || mouselist.size() == 0) {
				} else {
					DialogType = 3;
					showHousesDialog();
				}
			}
		});

		bt_save = (Button) this.findViewById(R.id.bt_save);
		bt_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks run in order. Any selected item whose amount is empty or zero stops
				// the save first. Then an empty selection, and then a zero total. For example,
				// amounts "100" and "" fail on the first check.
				for (HouseBean bean : Celecttypelist) {
					if (TextUtils.isEmpty(bean.getAmount()) || 0 == Double.parseDouble(bean.getAmount())) {
						alert("每个预缴项目金额都必须大于0元");
						return;
					}
				}
				if (TextUtils.isEmpty(String.valueOf(amountTotal)) || amountTotal == 0 || Celecttypelist.size() == 0) {
					if (Celecttypelist.size() == 0) {
						alert("请选择预缴项目");
					} else if (TextUtils.isEmpty(String.valueOf(amountTotal)) || amountTotal == 0) {
						alert("请输入预缴金额");
					}
				} else {
					// After validation, a can-pay flag of "0" shows the stored reason in a dialog.
					// Otherwise the scanner opens behind a loading bar, which onActivityResult
					// hides.
					if (FeeCanPayInt.equals("0")) {
						PayStatusdialog(3, FeeCanPayError);
					} else if (!CommonHelper.isConnectNet(cxt)) {
						alert("没有连接到网络,请检查网络设置");
					} else {
						loading(cxt, "正在打开相机");
						Intent intent = new Intent();
						intent.setClass(cxt, CaptureActivity.class);
						startActivityForResult(intent, INSPECTION_REQUEST);
					}
				}
			}
		});

		// The adapter is bound to the Celecttypelist object itself, so every add or clear must be
		// followed by notifyDataSetChanged and a height recalculation.
		BeforeAdapter = new FeeBeforeAdapter(FeeBeforeActivity.this, Celecttypelist);
		gridview.setAdapter(BeforeAdapter);
		gridview.setDividerHeight(CommonUtils.dip2px(FeeBeforeActivity.this, 1));
		setListViewHeightBasedOnChildren(gridview);
		gridview.setVisibility(View.VISIBLE);

		// HouseID is still 0 here. fillHouseData repeats getTypeData once it picks the first
		// house.
		if (CommonHelper.isConnectNet(cxt)) {
			getTypeData();
			if (isHYJ == true) {
				getRecTypeData();
			}
		}
		// Seeds the default 1 to 12 month choices so the month selector works before any month
		// rule arrives.
		fillMouseData();
	}

	/**
	 * Handles only the successful submit reply (what 7). It does not hide the loading bar, so the
	 * bar stays up while polling runs.
	 */
	private Handler Payhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 7:
					String result_code = msg.obj.toString();
					Log.i("getCodeData()", result_code);
					if (endtime != null) {
						endtime.cancel();
					}
					// Arms isBeginTime so that a pending status (2) in this reply starts exactly
					// one poll timer.
					isBeginTime = true;
					if (!TextUtils.isEmpty(result_code)) {
						try {
							fillGetCodeData(result_code);
						} catch (Exception e) {
							hideLoadingBar();
							e.printStackTrace();
							Log.i("getCodeData()", e.toString());
						}
					}
					break;
			}
		}
	};
	/**
	 * Hides the loading bar before every message. Codes: 0 toast, 1 items, 2 failure dialog, 3
	 * single amount, 4 success dialog, 5 receipt types, 6 batch amounts, 7 month rule, 8 default
	 * month fallback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideLoadingBar();
			switch (msg.what) {
				case 0:// 错误提示
					Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 1:// 填充项目内容
					fillTypeData(msg.obj.toString());
					break;
				case 6:// 获得多个费用项目金额
					try {
						// Each returned amount is matched to the selected items by TollItemID.
						// Returned IDs that match nothing are ignored, and selected items missing
						// from the reply keep their amount. A parse failure shows the exception
						// text as a toast.
						ShouldAmountListsBean result = XmlHelper.deEquipmentShouldAmountListsSerialize(msg.obj.toString());
						if (Celecttypelist != null && Celecttypelist.size() != 0) {
							for (int i = 0; i < result.getShouldAmountLists().getShouldAmount().size(); i++) {
								for (int j = 0; j < Celecttypelist.size(); j++) {
									if (Celecttypelist.get(j).getID() == result.getShouldAmountLists()
											.getShouldAmount().get(i).getTollItemID()) {
										Celecttypelist.get(j).setAmount(
												result.getShouldAmountLists().getShouldAmount().get(i).getAmount());
									}
								}
							}
							BeforeAdapter.notifyDataSetChanged();
							calculateTotalMoney();
						}
					} catch (Exception e) {
						Toast.makeText(cxt, e.toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:// 获得费用项目金额
					try {
						// Updates only the first selected item with the matching ID. Parse
						// failures are swallowed, so the item keeps its "0".
						ShouldAmount result = XmlHelper.deEquipmentShouldAmountSerialize(msg.obj.toString());
						if (Celecttypelist != null && Celecttypelist.size() != 0) {
							for (int j = 0; j < Celecttypelist.size(); j++) {
								if (Celecttypelist.get(j).getID() == result.getTollItemID()) {
									Celecttypelist.get(j).setAmount(result.getAmount());
									break;
								}
							}
							BeforeAdapter.notifyDataSetChanged();
							calculateTotalMoney();
						}
					} catch (Exception e) {
					}
					break;
				case 4://缴费成功
					PayStatusdialog(1, "缴费成功");
					break;
				case 2://缴费失败
					PayStatusdialog(2, msg.obj.toString());
					break;
				case 5:// 收费类型
					fillRecTypeData(msg.obj.toString());
					break;
				case 7://填充最优费用规则
					fillPreMonthRule(msg.obj.toString());
					break;
				case 8://填充最优费用规则的默认数据
					// Fallback after the month-rule request throws. The date picker icon is shown
					// again, the months reset to 1 to 12, and every amount is refetched with those
					// defaults.
					ivSelectTime.setVisibility(View.VISIBLE);
					fillMouseData();
					getShouldAmounts();
					break;
			}
		}
	};

	/**
	 * 累加费用项目金额
	 */
	public void calculateTotalMoney() {
		// Empty amounts are rewritten to "0" in place, so the submit later sees a number too.
		// Example: "12.5", "", "30" gives 42.5, shown through getRemainTwoDecimal with the 元
		// suffix.
		amountTotal = 0;
		if (Celecttypelist == null || Celecttypelist.size() == 0) {
		} else {
			for (int i = 0; i < Celecttypelist.size(); i++) {
				if (TextUtils.isEmpty(Celecttypelist.get(i).getAmount())) {
					Celecttypelist.get(i).setAmount("0");
				}
				amountTotal = amountTotal + Double.parseDouble(Celecttypelist.get(i).getAmount());
			}
		}
		txt_Total.setText(getRemainTwoDecimal(amountTotal) + "元");
		// Re-measures the list so its height follows the current rows after amounts or rows
		// change.
		gridview.setDividerHeight(CommonUtils.dip2px(FeeBeforeActivity.this, 1));
		setListViewHeightBasedOnChildren(gridview);
	}

	/**
	 * 动态设置ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView mGridView) {
		// Sizes the list to show every row at once. It adds up each row's measured height plus one
		// divider between rows. Example: 3 rows of 40 px with a 2 px divider give 120 + 2×2 = 124.
		ListAdapter listAdapter = mGridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, mGridView);
			// measure(0,0) passes unspecified measure specs, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取listview的布局参数
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		// 设置高度
		params.height = totalHeight + mGridView.getDividerHeight() * (listAdapter.getCount() - 1);
		// 设置参数
		mGridView.setLayoutParams(params);
	}

	/**
	 * 日期选择
	 */
	@SuppressLint("SimpleDateFormat")
	protected void selectDateDialog0(final EditText et, Context context) {
		LayoutInflater inflater2 = getLayoutInflater();
		View view2 = inflater2.inflate(R.layout.dateandtimepicker, null);
		final DatePicker datepicker = (DatePicker) view2.findViewById(R.id.datepicker);
		View timepickerView = view2.findViewById(R.id.timepicker);
		timepickerView.setVisibility(View.GONE);
		TextView tv_title = (TextView) view2.findViewById(R.id.tv_title);
		tv_title.setText("选择日期");
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// A one-element array lets the anonymous date listener change a value that the button
		// handler later reads.
		final String[] dateValue = new String[1];
		// Starts at today's date, so pressing the set button without scrolling uses today.
		dateValue[0] = year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day);
		datepicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String m = CommonHelper.doubleFormat(monthOfYear + 1);
				String d = CommonHelper.doubleFormat(dayOfMonth);
				dateValue[0] = year + "-" + m + "-" + d;
			}
		});
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		new AlertDialog.Builder(context).setView(view2).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					// Keeps the first 7 characters, so "YYYY-MM-DD" becomes "YYYY-MM". The
					// requests later append "-01". All selected amounts are then refetched for the
					// new start month, and exceptions are swallowed.
					et.setText(dateValue[0].substring(0, 7));
					getShouldAmounts();
				} catch (Exception e) {
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 获取最优费用规则
	 */
	private void getPreMonthRule() {
		// Runs on a background thread. A successful reply goes to handler as code 7. An
		// unsuccessful or empty reply sends nothing and leaves the date and months as they are. An
		// exception sends an error toast and then code 8.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<>();
				params.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				params.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				params.put("HouseID", HouseID);
				try {
					SoapObject soapObject = ServiceHelper.Invoke("GetPreMonthRule",
							params, FeeBeforeActivity.this);
					if (soapObject != null) {
						String result = soapObject.getProperty(0).toString();
						if (!TextUtils.isEmpty(result)) {
							ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
							if (responseResult.isSuccess()) {
								Message msg = handler.obtainMessage();
								msg.obj = responseResult.toString();
								msg.what = 7;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.obj = e.toString();
					msg.what = 0;
					handler.sendMessage(msg);
					// 加载默认数据
					handler.sendEmptyMessage(8);
				}
			}
		}).start();
	}

	/**
	 * A BeginDate from the rule is fixed and hides the picker icon; without one the date is
	 * cleared and can be picked. Month "3,6,12" builds entries with IDs 3, 6 and 12, selects 3 and
	 * refetches amounts. An empty month falls back to 1 to 12. A non-numeric entry throws in
	 * parseInt, is caught, and leaves the partly rebuilt list.
	 */
	private void fillPreMonthRule(String json) {
		try {
			MonthRuleBean result = XmlHelper.deEquipmentMonthRuleSerialize(json);
			if (result != null) {
				if (!TextUtils.isEmpty(result.getBeginDate())) {
					etTime.setText(result.getBeginDate());
					ivSelectTime.setVisibility(View.GONE);
				} else {
					etTime.setText("");
					ivSelectTime.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(result.getMonth())) {
					String[] month = result.getMonth().split(",");
					mouselist.clear();
					for (int i = 0; i < month.length; i++) {
						HouseBean bean = new HouseBean();
						bean.setID(Integer.parseInt(month[i]));
						bean.setName(month[i] + "个月");
						mouselist.add(bean);
					}
					MouseID = mouselist.get(0).getID();
					txt_Mouse.setText(mouselist.get(0).getName());
					getShouldAmounts();
				}else{
					fillMouseData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得费用项目金额
	 */
	private void getShouldAmounts() {
		// Does nothing while no item is selected. It joins the selected IDs with a comma after
		// each one (IDs 5 and 9 give "5,9,") and reads HouseID, etTime and MouseID when the thread
		// runs. Only a successful reply reaches handler, as code 6.
		if (Celecttypelist == null || Celecttypelist.size() == 0) {
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
					params.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
					params.put("CustomerId", CustomerID);
					params.put("HouseId", HouseID);
					String TollItemIds = "";
					if (Celecttypelist == null || Celecttypelist.size() == 0) {
					} else {
						for (int i = 0; i < Celecttypelist.size(); i++) {
							TollItemIds = TollItemIds + Celecttypelist.get(i).getID() + ",";
						}
					}
					params.put("TollItemIds", TollItemIds);
					if (!TextUtils.isEmpty(etTime.getText())) {
						// Appending "-01" to "yyyy-MM" gives the first day of the chosen month. An
						// empty field sends an empty BeginDate.
						params.put("BeginDate", etTime.getText() + "-01");
					} else {
						params.put("BeginDate", "");
					}
					params.put("MonthCount", MouseID);
					try {
						SoapObject soapObject = ServiceHelper.Invoke("GetPreShouldAmountBatch",
								params, FeeBeforeActivity.this);
						if (soapObject != null) {
							String result = soapObject.getProperty(0).toString();
							if (!TextUtils.isEmpty(result)) {
								ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
								if (responseResult.isSuccess()) {
									Message msg = handler.obtainMessage();
									msg.obj = responseResult.toString();
									msg.what = 6;
									handler.sendMessage(msg);
								}
							}
						}
					} catch (Exception e) {
						Message msg = handler.obtainMessage();
						msg.obj = e.toString();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * 填充收费类型数据
	 */
	private void fillRecTypeData(String json) {
		// Preselects the first receipt type. With an empty list or a parse failure, the exception
		// is caught, Rectypelist stays empty and TypeID keeps its earlier value.
		Rectypelist.clear();
		try {
			TypeListsBean result = XmlHelper.deEquipmentTypelistsSerialize(json);
			Rectypelist.addAll(result.getHouseLists().getHouseList());
			TypeID = Rectypelist.get(0).getID();
			txt_Type.setText(Rectypelist.get(0).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充费用项目数据
	 */
	private void fillTypeData(String json) {
		// Replaces only the offered items. The selected items were already cleared by getTypeData.
		typelist.clear();
		try {
			TypeListsBean result = XmlHelper.deEquipmentTypelistsSerialize(json);
			typelist.addAll(result.getHouseLists().getHouseList());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充缴费月数数据
	 */
	private void fillMouseData() {
		// Twelve entries whose ID equals their number of months, with 1 month selected by default.
		mouselist.clear();
		HouseBean bean1 = new HouseBean();
		bean1.setID(1);
		bean1.setName("1个月");
		mouselist.add(bean1);
		HouseBean bean2 = new HouseBean();
		bean2.setID(2);
		bean2.setName("2个月");
		mouselist.add(bean2);
		HouseBean bean3 = new HouseBean();
		bean3.setID(3);
		bean3.setName("3个月");
		mouselist.add(bean3);
		HouseBean bean4 = new HouseBean();
		bean4.setID(4);
		bean4.setName("4个月");
		mouselist.add(bean4);
		HouseBean bean5 = new HouseBean();
		bean5.setID(5);
		bean5.setName("5个月");
		mouselist.add(bean5);
		HouseBean bean6 = new HouseBean();
		bean6.setID(6);
		bean6.setName("6个月");
		mouselist.add(bean6);
		HouseBean bean7 = new HouseBean();
		bean7.setID(7);
		bean7.setName("7个月");
		mouselist.add(bean7);
		HouseBean bean8 = new HouseBean();
		bean8.setID(8);
		bean8.setName("8个月");
		mouselist.add(bean8);
		HouseBean bean9 = new HouseBean();
		bean9.setID(9);
		bean9.setName("9个月");
		mouselist.add(bean9);
		HouseBean bean10 = new HouseBean();
		bean10.setID(10);
		bean10.setName("10个月");
		mouselist.add(bean10);
		HouseBean bean11 = new HouseBean();
		bean11.setID(11);
		bean11.setName("11个月");
		mouselist.add(bean11);
		HouseBean bean12 = new HouseBean();
		bean12.setID(12);
		bean12.setName("12个月");
		mouselist.add(bean12);
		MouseID = mouselist.get(0).getID();
		txt_Mouse.setText(mouselist.get(0).getName());
	}

	/**
	 * 获取费用项目
	 */
	private void getTypeData() {
		// Clears the selected items and resets the total first, because items belong to the house
		// being loaded. Success reaches handler as code 1; an error message or exception arrives
		// as a toast (code 0).
		if (BeforeAdapter != null) {
			Celecttypelist.clear();
			BeforeAdapter.notifyDataSetChanged();
			calculateTotalMoney();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				params.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				params.put("CustomerId", CustomerID);
				params.put("HouseId", HouseID);
				try {
					SoapObject soapObject = ServiceHelper.Invoke("GetCustomerTollItem",
							params, FeeBeforeActivity.this);
					if (soapObject != null) {
						String result = soapObject.getProperty(0).toString();
						if (!TextUtils.isEmpty(result)) {
							ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
							if (responseResult.isSuccess()) {
								Message msg = handler.obtainMessage();
								msg.obj = responseResult.toString();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.obj = responseResult.getErrorMessage() + "";
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.obj = e.toString();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获取收费类型
	 */
	private void getRecTypeData() {
		// Same request pattern as getTypeData. Success arrives as code 5, which preselects the
		// first receipt type.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				params.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				params.put("CustomerId", CustomerID);
				params.put("HouseId", HouseID);
				try {
					SoapObject soapObject = ServiceHelper.Invoke("GetTollRecTypes",
							params, FeeBeforeActivity.this);
					if (soapObject != null) {
						String result = soapObject.getProperty(0).toString();
						if (!TextUtils.isEmpty(result)) {
							ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
							if (responseResult.isSuccess()) {
								Message msg = handler.obtainMessage();
								msg.obj = responseResult.toString();
								msg.what = 5;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.obj = responseResult.getErrorMessage() + "";
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.obj = e.toString();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获取项目金额
	 */
	private void getShouldAmount(final int ID) {
		// Fetches the amount of one newly added item. Unlike the batch request, it forwards the
		// reply as code 3 without checking isSuccess, and handler silently ignores replies it
		// cannot parse.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				params.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				params.put("CustomerId", CustomerID);
				params.put("HouseId", HouseID);
				params.put("TollItemId", ID);
				if (!TextUtils.isEmpty(etTime.getText())) {
					params.put("BeginDate", etTime.getText()+"-01");
				} else {
					params.put("BeginDate", "");
				}
				params.put("MonthCount", MouseID);
				try {
					SoapObject soapObject = ServiceHelper.Invoke("GetPreShouldAmount",
							params, FeeBeforeActivity.this);
					if (soapObject != null) {
						String result = soapObject.getProperty(0).toString();
						if (!TextUtils.isEmpty(result)) {
							ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
							Message msg = handler.obtainMessage();
							msg.obj = responseResult.toString();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.obj = e.toString();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Shared by the submit reply and every poll reply. Any status other than 2 is final: status 3
	 * shows FailureDesc, the rest show PayStatusDesc, and the timer stops. Status 1 closes the
	 * page once the dialog is confirmed.
	 */
	private void fillGetCodeData(String json) {
		try {
			FeeCodeBean result = XmlHelper.deEquipmentFeeCodeSerialize(json);
			if (result != null) {
				OrderNo = result.getOrderNo();
				if (result.getPayStatus() != 2) {
					if (result.getPayStatus() == 3) {
						PayStatusdialog(result.getPayStatus(), result.getFailureDesc());
					} else {
						PayStatusdialog(result.getPayStatus(), result.getPayStatusDesc());
					}
					if (endtime != null) {
						endtime.cancel();
					}
					hideLoadingBar();
				} else {
					// 支付处理中，开始轮询支付结果
					if (isBeginTime) {
						isBeginTime = false;
						if (endtime != null) {
							endtime.cancel();
						}
						// Runs for 120000 ms and ticks every QueryTime seconds. Example: a
						// QueryTime of 5 polls every 5000 ms for two minutes, then onFinish
						// reports a timeout.
						endtime = new endTimeCount(120000, result.getQueryTime() * 1000);
						endtime.start();
					}
				}
			}
		} catch (Exception e) {
			hideLoadingBar();
			e.printStackTrace();
		}
	}

	/**
	 * 获得房间列表
	 */
	private void getHouseData() {
		// When the reply is null, only the loading bar is hidden. A failure reaches the user as a
		// code 0 toast through handler.
		GetHouseListAsync getAsync = new GetHouseListAsync(cxt, CustomerID);
		getAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object result) {
				if (result != null) {
					String json = result.toString();
					Log.i("getHouseData()", json);
					if (!TextUtils.isEmpty(json)) {
						try {
							fillHouseData(json);
						} catch (Exception e) {
							e.printStackTrace();
							hideLoadingBar();
							Log.i("getHouseData()", e.toString());
						}
					}
				} else {
					hideLoadingBar();
				}
			}
		});
		getAsync.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object result) {
				hideLoadingBar();
				Message msg = handler.obtainMessage();
				msg.obj = result.toString();
				msg.what = 0;
				handler.sendMessage(msg);
				Log.i("getHouseData()", result.toString());
			}
		});
		getAsync.execute();
	}

	/**
	 * Selects the first house automatically, then loads its items and, depending on ApiVersion,
	 * its month rule. An empty or unparsable list leaves HouseID at 0 and starts no further loads.
	 */
	private void fillHouseData(String json) {
		try {
			houselist.clear();
			HouseListsBean result = XmlHelper.deEquipmentHouselistsSerialize(json);
			if (result != null && result.getHouseLists() != null && result.getHouseLists().getHouseList() != null
					&& result.getHouseLists().getHouseList().size() != 0) {
				houselist.addAll(result.getHouseLists().getHouseList());
				HouseID = houselist.get(0).getID();
				txt_House.setText(houselist.get(0).getName());
				getTypeData();
				if (ApiVersion >= 40700) {
					getPreMonthRule();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否可以收款
	 */
	private void getQueryTollFeeCanPay() {
		// FeeCanPayInt takes the reply's string form, and only "0" blocks Save. A failed query
		// forces "0" and stores the failure text as the reason.
		QueryTollFeeCanPayAsync async = new QueryTollFeeCanPayAsync(cxt, CustomerID);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object result) {
				if (result != null) {
					String json = result.toString();
					Log.i("getQueryTollFeeCanPay()", json);
					try {
						ResponseResult result2 = XmlHelper.deResponseResultSerialize(json);
						// The reply's error text, with a space appended, is what the Save dialog
						// shows when scanning is blocked.
						FeeCanPayError = result2.getErrorMessage() + " ";
						FeeCanPayInt = result2.toString();
					} catch (Exception e) {
						Log.i("getQueryTollFeeCanPay()", e.toString());
					}
				}
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object result) {
				FeeCanPayError = result.toString();
				FeeCanPayInt = "0";
				Log.i("getQueryTollFeeCanPay()", result.toString());
			}
		});
		async.execute();
	}

	/**
	 * 获取付款状态
	 */
	private void getCodePayStatuData() {
		// Queries with the current OrderNo. Each reply goes back into fillGetCodeData, and a
		// failure stops the timer and shows the error.
		GetFeeCodePayStatuAsync getAsync = new GetFeeCodePayStatuAsync(cxt, CustomerID, OrderNo);
		getAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object result) {
				if (result != null) {
					String json = result.toString();
					Log.i("getCodePayStatuData()", json);
					if (!TextUtils.isEmpty(json)) {
						try {
							fillGetCodeData(json);
						} catch (Exception e) {
							e.printStackTrace();
							hideLoadingBar();
							Log.i("getCodePayStatuData()", e.toString());
						}
					}
				} else {
					hideLoadingBar();
				}
			}
		});
		getAsync.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object result) {
				hideLoadingBar();
				if (endtime != null) {
					endtime.cancel();
				}
				Message msg = handler.obtainMessage();
				msg.obj = result.toString();
				msg.what = 0;
				handler.sendMessage(msg);
				Log.i("getCodePayStatuData()", result.toString());
			}
		});
		getAsync.execute();
	}

	/**
	 * 计时器
	 */
	class endTimeCount extends CountDownTimer {

		/**
		 * millisInFuture is the whole polling window and countDownInterval the gap between status
		 * queries.
		 */
		public endTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			// Reached when no final status arrived within the window. It hides the spinner and
			// shows a dialog that only dismisses.
			hideLoadingBar();
			PayStatusdialog(3, "支付结果查询超时");
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick starts one async status query and does not wait for the previous reply.
			getCodePayStatuData();
		}
	}

	/**
	 * 扫码付款提交
	 */
	private void SubmitWftScanPrePay() {
		// Empty amounts are written back as "0" before joining. Items go out as "ID|amount" pairs
		// with the last comma trimmed, e.g. "5|100,9|50". TollRecType is included only when TypeID
		// is not -1.
		loading(cxt, "请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				params.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				params.put("CustomerID", CustomerID);
				params.put("HouseID", HouseID);
				String TollItemList = "";
				if (Celecttypelist == null || Celecttypelist.size() == 0) {
				} else {
					for (int i = 0; i < Celecttypelist.size(); i++) {
						if (TextUtils.isEmpty(Celecttypelist.get(i).getAmount())) {
							Celecttypelist.get(i).setAmount("0");
						}
						TollItemList = TollItemList + Celecttypelist.get(i).getID() + "|"
								+ Celecttypelist.get(i).getAmount() + ",";
					}
				}
				if (TollItemList.endsWith(",")) {//判断最后一个字符是不是“，”
					TollItemList = TollItemList.substring(0, TollItemList.length() - 1);
				}
				params.put("TollItems", TollItemList);// 格式: ID|金额,ID|金额
				params.put("Amount", getRemainTwoDecimal(amountTotal));
				params.put("AuthCode", Code);
				params.put("Remark", "" + mRemark.getText().toString());
				if (TypeID != -1) {
					params.put("TollRecType", TypeID);
				}
				if (!TextUtils.isEmpty(etTime.getText())) {
					params.put("BeginDate", etTime.getText() + "-01");
				} else {
					params.put("BeginDate", "");
				}
				params.put("MonthCount", MouseID);

				try {
					SoapObject soapObject = ServiceHelper.Invoke("SubmitWftScanPrePay",
							params, FeeBeforeActivity.this);
					if (soapObject != null) {
						String result = soapObject.getProperty(0).toString();
						if (!TextUtils.isEmpty(result)) {
							ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
							// Only a successful reply goes to Payhandler to start tracking. An
							// error, an empty reply, a null SoapObject or an exception all show
							// the failure dialog through handler code 2.
							if (responseResult.isSuccess()) {
								Message msg = Payhandler.obtainMessage();
								msg.obj = responseResult.toString();
								msg.what = 7;
								Payhandler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.obj = responseResult.getErrorMessage() + "";
								msg.what = 2;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.obj = "未获取到支付结果";
							msg.what = 2;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage();
						msg.obj = "未获取到支付结果";
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.obj = e.toString();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 缴费成功或者错误的弹窗
	 *
	 * @param what      弹窗类型，1为缴费成功，确定后关闭页面
	 * @param ErrorInfo 文本内容
	 */
	protected void PayStatusdialog(final int what, final String ErrorInfo) {
		// 创建自定义样式Dialog
		CommonDialog dl1 = new CommonDialog(cxt, ErrorInfo, "", "确定") {
			@Override
			public void onBtnRightClick() {
				// Only type 1 (success) closes the activity; the other types just dismiss. The
				// dialog cannot be cancelled, so the user has to press the button.
				if (what == 1) {
					finish();
				} else if (what == 2) {
				} else if (what == 3) {
				}
				dismiss();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		};
		dl1.setCanceledOnTouchOutside(false);
		dl1.setCancelable(false);
		dl1.show();
	}

	/**
	 * 显示房间或者项目信息弹窗
	 */
	private void showHousesDialog() {

		// One picker serves all four lists; the caller sets DialogType first. The width is 0.9 of
		// the display, e.g. 972 px on a 1080 px screen.
		mAlertDialog = new Dialog(cxt, R.style.transparentFrameWindowStyle);
		View v = LayoutInflater.from(cxt).inflate(R.layout.fee_select_dialog, null);
		mAlertDialog.setContentView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));


		Window window = mAlertDialog.getWindow();
		Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

		window.setAttributes(lp);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mAlertDialog.onWindowAttributesChanged(lp);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();

		ListView lv_room = (ListView) v.findViewById(R.id.lv_prohouse);
		TextView tv_ok = (TextView) v.findViewById(R.id.tv_puxiao);

		// One flag per row, true only for the row whose ID equals the current selection.
		// FeeChooseAdapter receives the flags.
		final List<Boolean> slectedHouse = new ArrayList<Boolean>();

		if (DialogType == 1) {// 房间选择
			for (int i = 0; i < houselist.size(); i++) {
				slectedHouse.add(false);
				if (houselist.get(i).getID() == HouseID) {
					slectedHouse.set(i, true);
				} else {
					slectedHouse.set(i, false);
				}
			}

			final FeeChooseAdapter adapter = new FeeChooseAdapter(cxt, houselist, slectedHouse);
			lv_room.setAdapter(adapter);
			// More than six rows caps the list at 306 dp, so it scrolls inside the dialog.
			if (houselist.size() > 6) {
				ViewGroup.LayoutParams params = lv_room.getLayoutParams();
				params.height = CommonUtils.dip2px(cxt, 306);
				lv_room.setLayoutParams(params);
			}
			lv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.initData(position);
					mAlertDialog.dismiss();
					// A new house reloads its items, which clears the selection and the total,
					// and, at ApiVersion 40700 or more, its month rule.
					HouseID = houselist.get(position).getID();
					txt_House.setText(houselist.get(position).getName());
					getTypeData();
					if (ApiVersion >= 40700) {
						getPreMonthRule();
					}
				}
			});
		} else if (DialogType == 2) {// 项目选择
			for (int i = 0; i < typelist.size(); i++) {
				slectedHouse.add(false);
				if (typelist.get(i).getID() == TypeID) {
					slectedHouse.set(i, true);
				} else {
					slectedHouse.set(i, false);
				}
			}
			final FeeChooseAdapter adapter = new FeeChooseAdapter(cxt, typelist, slectedHouse);
			lv_room.setAdapter(adapter);
			if (typelist.size() > 6) {
				ViewGroup.LayoutParams params = lv_room.getLayoutParams();
				params.height = CommonUtils.dip2px(cxt, 306);
				lv_room.setLayoutParams(params);
			}
			lv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.initData(position);
					mAlertDialog.dismiss();

					// An item already selected (same ID) only shows a toast. Otherwise the
					// typelist object itself is added with amount "0", and just its amount is
					// fetched.
					if (Celecttypelist != null && Celecttypelist.size() != 0) {
						for (int k = 0; k < Celecttypelist.size(); k++) {
							if (Celecttypelist.get(k).getID() == typelist.get(position).getID()) {
								Toast.makeText(cxt, "已存在此预缴项目内容", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					typelist.get(position).setAmount("0");
					Celecttypelist.add(typelist.get(position));
					BeforeAdapter.notifyDataSetChanged();
					gridview.setDividerHeight(CommonUtils.dip2px(FeeBeforeActivity.this, 1));
					setListViewHeightBasedOnChildren(gridview);
					getShouldAmount( typelist.get(position).getID());
				}
			});
		} else if (DialogType == 3) {// 缴费月数选择
			for (int i = 0; i < mouselist.size(); i++) {
				slectedHouse.add(false);
				if (mouselist.get(i).getID() == MouseID) {
					slectedHouse.set(i, true);
				} else {
					slectedHouse.set(i, false);
				}
			}
			final FeeChooseAdapter adapter = new FeeChooseAdapter(cxt, mouselist, slectedHouse);
			lv_room.setAdapter(adapter);
			if (mouselist.size() > 6) {
				ViewGroup.LayoutParams params = lv_room.getLayoutParams();
				params.height = CommonUtils.dip2px(cxt, 306);
				lv_room.setLayoutParams(params);
			}
			lv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.initData(position);
					mAlertDialog.dismiss();
					// A new month count refetches the amounts of every selected item.
					MouseID = mouselist.get(position).getID();
					txt_Mouse.setText(mouselist.get(position).getName());
					getShouldAmounts();
				}
			});
		} else if (DialogType == 4) {// 收费类型选择
			for (int i = 0; i < Rectypelist.size(); i++) {
				slectedHouse.add(false);
				if (Rectypelist.get(i).getID() == TypeID) {
					slectedHouse.set(i, true);
				} else {
					slectedHouse.set(i, false);
				}
			}
			final FeeChooseAdapter adapter = new FeeChooseAdapter(cxt, Rectypelist, slectedHouse);
			lv_room.setAdapter(adapter);
			if (Rectypelist.size() > 6) {
				ViewGroup.LayoutParams params = lv_room.getLayoutParams();
				params.height = CommonUtils.dip2px(cxt, 306);
				lv_room.setLayoutParams(params);
			}
			lv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.initData(position);
					mAlertDialog.dismiss();
					// Only records the receipt type for the submit; no amounts are refetched.
					TypeID = Rectypelist.get(position).getID();
					txt_Type.setText(Rectypelist.get(position).getName());
				}
			});
		}
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the picker without changing any selection.
				mAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 扫码结束的回调
	 *
	 * @param requestCode
	 *            请求代码
	 * @param resultCode
	 *            结果代码
	 * @param intent
	 *            data
	 *
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Continues only when resultCode is 0 and does not check requestCode. It hides the loading
		// bar that Save showed and reads the code from "bar_code". An empty code does nothing, and
		// any running poll timer is cancelled before a new submit.
		if (resultCode == 0) {
			hideLoadingBar();
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					Code = extras.getString("bar_code");
					if (!TextUtils.isEmpty(Code)) {
						if (endtime != null) {
							endtime.cancel();
						}
						if (!CommonHelper.isConnectNet(cxt)) {
							alert("没有连接到网络,请检查网络设置");
						} else {
							SubmitWftScanPrePay();
						}
					}
				}
			}
		}
	}
}
