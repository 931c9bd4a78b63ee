/*
 * Runs a vehicle-request bill screen in two modes: with a KID extra of 0 or absent it is a blank
 * application form, and with a positive KID it loads an existing bill to view, approve, reply to
 * or recall. Pickers, text watchers and validate() copy widget input into plain fields, and
 * getvalue() packs those fields into a VehicleRequest for XML. Both submitting and approving first
 * ask the workflow whether handlers must be chosen, may detour through WorkerSelectActivity, and
 * then send either the bill over AddCarRequest SOAP or the approval. After that step the server
 * reply can ask for follow-up handlers before the screen finishes with result 2. Async results
 * return through listener callbacks or through the message codes of the shared Handler.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CarLicense;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.VehicleRequest;
import jeez.pms.bean.VehicleRequests;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckUtil;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.util.StringUtil;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 车辆申请处理页面
 */
public class VehicleRequestActivity extends BaseActivity {

	private static final int Select_PHOTO = 10;

	/**
	 * Request codes for the multi-select handler picker: 6 is used before the workflow step and 7
	 * after the bill is saved. Code 8 closes this screen when the returned Activity extra is
	 * "finish".
	 */
	private static final int SELECTEMPLOYEE = 6;
	private static final int AFTERSELECTEMPLOYEE = 7;
	private static final int SELECTED_COMMUNICATE = 8;

	/**
	 * Set to true only by send() and never reset here. It decides which checks validate() makes,
	 * whether a picked handler list leads to submitToServer or Approval, and which success message
	 * is shown.
	 */
	private boolean mIsAddNew = false;// false为查看或处理模式；true为申请模式

	private Context cxt;

	private String mSourceID;// 消息标识列
	private int mEmployeeID;// 当前员工编号
	private String mEmployeeName;// 当前员工姓名
	private int mBillID;// 单据编号
	/**
	 * Values this class acts on: 0 loads custom fields for a new form, 1 is processing (opinion
	 * bar, photo button, editable scan field), and 2 or 3 is a history view that hides the action
	 * layout and shows recall when MsgID is positive.
	 */
	private int type;// 是查看处理还是查看工作流历史记录
	private int mMsgID;// 消息编号
	/**
	 * 1 hides agree and disagree and turns the opinion box into a reply box sent through reply().
	 */
	private int IsCommunicate = 0;// 是否是沟通消息
	/**
	 * 1 hides every picker, disables every input, makes validate() pass at once, and makes
	 * Approval send type 3 with empty bill XML.
	 */
	private int ReadOnly = 0;// 是否ReadOnly
	/**
	 * Comma-separated ids of the chosen handlers. The picker returns them separated by ';', which
	 * is replaced by ','. The list is sent with approvals, in the bill, and to the follow-up
	 * workflow call.
	 */
	private String mUserList = "";
	/**
	 * Photo path stored by handler message 8000 and handed to the image editor when request 30
	 * returns.
	 */
	private String theLarge = "";
	private Button bt_List, bt_Photo;
	private Button bt_Send;
	private ImageButton bt_back;
	private AutoCompleteTextView auto_vehiclelisence, auto_employee, auto_driver, auto_userperson, auto_dept;
	private EditText et_applytime, et_starttime, et_endtime, et_beforeuse, et_afteruse, et_mileage, et_from_to,
			et_unit_price, et_arround_city_cost, et_wait_cost, et_total_amount;
	private EditText et_usernum, et_userreason;
	private String applytime, starttime, endtime, beforeuse, afteruse, mileage, usernum, usereason, drivername,
			carusername, deptname, fromTo;
	/**
	 * Numeric copies of the cost fields, filled by the text watchers or by a loaded bill.
	 * getvalue() sends them through String.valueOf, so an empty field is sent as "0.0".
	 */
	private double unitPriceTemp, mileageTemp, arroundCityCostTemp, waitCostTemp, totalAmount;
	private int driverid, caruserid, deptid, licenseid;
	private String licensename;
	private ImageView imgbt_vehiclelisence;
	private ImageView imgbt_employee;
	private ImageView imgbt_driver;
	private LinearLayout ly_addview;
	private TextView tv_cehui;

	private ImageView imgbt_userperson;
	private ImageView imgbt_applytime;
	private ImageView imgbt_starttime;
	private ImageView imgbt_endtime;
	private OpinionsView ov_vehiclerequest;
	private ImageView img_dept;
	private LinearLayout bt_opinion;
	private Button btn_agree, btnCommunicate;
	private Button mPhoto;
	private Button btn_disagree;
	private AccessoryView av_checkwork;
	private FrameLayout frame_work_dealer;
	private TextBox tv_work_dealer;

	private EditText et_sug;
	private LinearLayout ll_bt;
	private boolean mIsAgree;
	private List<Accessory> accessories = new ArrayList<Accessory>();

	private TextView titlestring;

	// 自定义字段
	private CustomFields CustomFields = new CustomFields();
	/**
	 * Extra rows drawn into ly_addview: the scan field of a loaded bill and any custom fields.
	 * They are serialized into Config.ScanCodeFieldValue when approving and saved against the bill
	 * after submission.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();

	/**
	 * Read from the "Config" preferences in initview. At 40901 or above it enables the before-use
	 * reading and shows the route and cost rows. onCreate checks Config.ApiVersion instead.
	 */
	private int ApiVersion;
	/**
	 * Last accepted text of the mileage, unit price, around-city cost and wait cost fields, with
	 * "0" standing for an empty field. The total is computed from these strings with BigDecimal,
	 * not from the double copies.
	 */
	private String mileStr = "0";
	private String priceStr = "0";
	private String roundStr = "0";
	private String timeStr = "0";

	/**
	 * Order matters here: initview must create the views before GetOneVehicleRequest changes them.
	 * GetOneVehicleRequest must then read type and ReadOnly from the intent before the checks
	 * below use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehiclerequest);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		initview();
		super.Sync(cxt, this, 2);
		GetOneVehicleRequest();
		setlistener();
		// Custom fields are requested only for a new form (type 0) on servers at 40900 or above.
		// The reply goes to the handler passed in.
		if (Config.ApiVersion >= 40900) {
			if (type == 0) {
				getCustomFieldsByEntityID(cxt, 849, handler);
			}
		}
		// Read-only mode hides each picker icon and disables each field so that nothing can be
		// changed. Approval later ignores the form content anyway.
		if (ReadOnly == 1) {// 只读
			av_checkwork.setAddBtnVisible(false);
			mPhoto.setVisibility(View.GONE);
			imgbt_vehiclelisence.setVisibility(View.GONE);
			imgbt_employee.setVisibility(View.GONE);
			imgbt_driver.setVisibility(View.GONE);
			imgbt_userperson.setVisibility(View.GONE);
			imgbt_applytime.setVisibility(View.GONE);
			imgbt_starttime.setVisibility(View.GONE);
			imgbt_endtime.setVisibility(View.GONE);
			img_dept.setVisibility(View.GONE);
			tv_work_dealer.getEditText().setEnabled(false);
			mPhoto.setEnabled(false);
			imgbt_vehiclelisence.setEnabled(false);
			auto_employee.setEnabled(false);
			imgbt_employee.setEnabled(false);
			auto_driver.setEnabled(false);
			imgbt_driver.setEnabled(false);
			auto_userperson.setEnabled(false);
			imgbt_userperson.setEnabled(false);
			et_applytime.setEnabled(false);
			imgbt_applytime.setEnabled(false);
			et_starttime.setEnabled(false);
			imgbt_starttime.setEnabled(false);
			et_endtime.setEnabled(false);
			imgbt_endtime.setEnabled(false);
			et_beforeuse.setEnabled(false);
			et_afteruse.setEnabled(false);
			et_usernum.setEnabled(false);
			auto_dept.setEnabled(false);
			img_dept.setEnabled(false);
			et_userreason.setEnabled(false);
			et_from_to.setEnabled(false);
			et_unit_price.setEnabled(false);
			et_mileage.setEnabled(false);
			et_arround_city_cost.setEnabled(false);
			et_wait_cost.setEnabled(false);
			et_total_amount.setEnabled(false);
		}
	}

	/**
	 * 读取传入参数，查看或处理已有单据时加载单据数据
	 */
	private void GetOneVehicleRequest() {
		// Reads the launch extras into fields. KID is the bill id, and 0 means a new form; MsgID
		// is the message being processed.
		Intent intent = getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		// A communicate message can only be replied to. btnCommunicate routes to reply() only when
		// IsCommunicate is 1.
		if (IsCommunicate == 1) {// 沟通消息只允许回复
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}
		// An existing bill hides the new-form buttons (send, list) and then loads its data
		// asynchronously.
		if (mBillID > 0) {
			// History views hide the action layout. Recall is offered only when a message id came
			// with the intent.
			if (type == 2 || type == 3) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				if (mMsgID > 0) {
					tv_cehui.setVisibility(View.VISIBLE);
				}
			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				bt_opinion.setVisibility(View.VISIBLE);
				if (ReadOnly == 0) {
					mPhoto.setVisibility(View.VISIBLE);
				}
			}
			ll_bt.setVisibility(View.GONE);
			bt_List.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
			// The add-attachment button is hidden before enableAllView and turned back on
			// afterwards only for an editable processing view (type 1 with ReadOnly 0).
			GetNowDealer();
			enableAllView(this, type);
			if (type == 1 && ReadOnly == 0) {
				av_checkwork.setAddBtnVisible(true);
			}
		}
	}

	/**
	 * 获取当前处理人、审批意见、附件及单据数据
	 */
	private void GetNowDealer() {
		// Fetches the current dealer, opinions, attachments, an optional scan field and the
		// serialized bill for entity 849 and this bill id. The callback hides the loading bar
		// first.
		loading(cxt, "正在拉取数据...");
		GetNowDealerAsync async = new GetNowDealerAsync(cxt, mSourceID, 849, mBillID);
		async.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventArgs) {
				hideLoadingBar();
				GetOneNewsAndOpinions newsAndOpinions = (GetOneNewsAndOpinions) eventArgs;
				String dealer = newsAndOpinions.getDealer();
				// The dealer row stays hidden unless the server names a current dealer.
				if (!TextUtils.isEmpty(dealer)) {
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(dealer);
				}
				Opinions opinions = newsAndOpinions.getOpinions();
				Accessories accs = newsAndOpinions.getAccessories();
				String dealData = newsAndOpinions.ConvertDealData();
				// A scan field returned with the bill becomes one extra row with data type "8999".
				// It is editable only when the server allows scanning and the screen is an
				// editable processing view.
				if (!TextUtils.isEmpty(newsAndOpinions.getScanFielName())) {
					FlowInfoContentValue InfoContent = new FlowInfoContentValue();
					InfoContent.setTital(newsAndOpinions.getScanFielName());
					InfoContent.setInfoText(newsAndOpinions.getScanFielValue());
					InfoContent.setColID(newsAndOpinions.getColID() + "");
					InfoContent.setDataType("8999");
					if (newsAndOpinions.getCanScan() == 1 && type == 1 && ReadOnly == 0) {
						InfoContent.setIscanEdit(true);
					} else {
						InfoContent.setIscanEdit(false);
					}
					ContentValueList.add(InfoContent);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}
				Log.i("oneinfoobject", dealData);
				// The server attachment list replaces the local one instead of being appended. The
				// view is rebound only when at least one attachment came back.
				if (accs != null) {
					try {
						List<Accessory> accessoryList = accs.getAccessoryList();
						accessories.clear();
						if (accessoryList != null && accessoryList.size() > 0) {
							accessories.addAll(accessoryList);
						}
						if (accessories != null && accessories.size() > 0) {
							av_checkwork.bind(accessories);
						}
					} catch (Exception e) {
					}
				}
				// Opinions are shown only when the list is non-empty. The view also gets the mode,
				// message id and communicate flag before bind().
				if (opinions != null) {
					List<Opinion> opinionList = opinions.getOpinions();
					if (opinionList != null && opinionList.size() > 0) {
						ov_vehiclerequest.setVisibility(View.VISIBLE);
						ov_vehiclerequest.mDataSouce = opinionList;
						ov_vehiclerequest.Type = type;
						ov_vehiclerequest.MsgID = mMsgID;
						ov_vehiclerequest.IsCommunicate = IsCommunicate;
						try {
							ov_vehiclerequest.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}
				// Only the first VehicleRequest of the deserialized list fills the form. Each id
				// is kept in a field, and its name is shown in the matching box.
				if (!TextUtils.isEmpty(dealData)) {
					try {
						VehicleRequests requests = UndertakeCheckUtil.deVehicleRequestsSerialize(dealData);
						if (requests != null) {
							List<VehicleRequest> lists = requests.getLists();
							if (lists != null && lists.size() > 0) {
								VehicleRequest vehicleR = lists.get(0);
								licenseid = vehicleR.getLisenceid();
								licensename = vehicleR.getLisencename();
								auto_vehiclelisence.setText(licensename);
								mEmployeeID = vehicleR.getEmployeeid();
								mEmployeeName = vehicleR.getEmployeename();
								auto_employee.setText(mEmployeeName);
								driverid = vehicleR.getDriverid();
								drivername = vehicleR.getDrivername();
								auto_driver.setText(drivername);
								caruserid = vehicleR.getCaruserid();
								carusername = vehicleR.getCarusername();
								auto_userperson.setText(carusername);
								applytime = vehicleR.getApplytime();
								et_applytime.setText(applytime);
								starttime = vehicleR.getStarttime();
								et_starttime.setText(starttime);
								endtime = vehicleR.getEndtime();
								et_endtime.setText(endtime);
								beforeuse = vehicleR.getBeforeuse();
								et_beforeuse.setText(beforeuse);
								afteruse = vehicleR.getAfteruse();
								et_afteruse.setText(afteruse);
								mileage = vehicleR.getMileage();
								et_mileage.setText(mileage);
								usernum = vehicleR.getUsenum();
								et_usernum.setText(usernum);
								deptid = vehicleR.getDeptid();
								deptname = vehicleR.getDeptname();
								auto_dept.setText(deptname);
								usereason = vehicleR.getUsereason();
								et_userreason.setText(usereason);
								fromTo = vehicleR.getFromTo();
								et_from_to.setText(fromTo);
								// The cost strings are parsed in order. A null or non-numeric
								// value throws into the catch below and leaves the later costs
								// unfilled. Each setText on a cost field also runs that field's
								// watcher if setTextWatcher has attached one by then, so the total
								// is recomputed.
								unitPriceTemp = Float.parseFloat(vehicleR.getUnitPrice());
								et_unit_price.setText(vehicleR.getUnitPrice());
								arroundCityCostTemp = Float.parseFloat(vehicleR.getArroundCityCost());
								et_arround_city_cost.setText(vehicleR.getArroundCityCost());
								waitCostTemp = Float.parseFloat(vehicleR.getWaitCost());
								et_wait_cost.setText(vehicleR.getWaitCost());
								totalAmount = Float.parseFloat(vehicleR.getTotalCount());
								et_total_amount.setText(vehicleR.getTotalCount());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		async.execute();
	}

	/**
	 * 设置监听
	 */
	private void setlistener() {

		// The recall label is shown only in history views with a message id.
		tv_cehui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Cehui(cxt, mMsgID, type );
			}
		});
		// During processing the photo button opens the attachment view's dialog with more options.
		// bt_Photo, used on the new form, opens the plain add-attachment dialog.
		mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showTabMoreDialog(handler);

			}
		});

		bt_Photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				av_checkwork.showdialogAddAcc(handler);
			}
		});

		// Opens the application list filtered to the same entity id 849 used by every workflow
		// call here.
		bt_List.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", 849);
				intent.putExtra("Title", "申请列表");
				startActivity(intent);

			}
		});
		bt_Send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();

			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Single-select employee picker. The result returns as request code 1 with result code 1.
		imgbt_employee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent_select = new Intent(cxt, WorkerSelectActivity.class);
				intent_select.putExtra("param", "single");
				startActivityForResult(intent_select, 1);
			}
		});

		// Dropdown rows read "number(name)". The name is the text between the first '(' and the
		// last character; for example "N1(Name)" gives "Name". The id and department are then
		// looked up in the local employee table by that name.
		auto_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = ((TextView) view).getText().toString();
				auto_employee.setText(name);
				mEmployeeName = name.substring(name.indexOf("(") + 1, name.length() - 1);
				mEmployeeID = getIDbyName(mEmployeeName);
				EmployeeDb edb = new EmployeeDb();
				deptname = edb.getDeptName(mEmployeeName);
				deptid = edb.getDeptID(mEmployeeName);
				DatabaseManager.getInstance().closeDatabase();// 释放数据库资源
				auto_dept.setText(deptname);
			}
		});
		// A fresh employee adapter is attached on every focus gain, with a threshold of 1, so
		// suggestions start after one typed character.
		auto_employee.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void
					onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 显示完整序列
					AutoCompleteEmployeeAdapter mAdapter = new AutoCompleteEmployeeAdapter(cxt, 0, null, "Number", 0);
					auto_employee.setAdapter(mAdapter);
					auto_employee.setThreshold(1);
					auto_employee.setTextColor(Color.BLACK);
				}
			}
		});
		// The click makes the box focusable and requests focus, which triggers the focus listener
		// above to attach the adapter.
		auto_employee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_employee.setFocusable(true);
				auto_employee.setFocusableInTouchMode(true);
				auto_employee.requestFocus();
			}
		});

		// Car-user picker returns as request code 2.
		imgbt_userperson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent_select = new Intent(cxt, WorkerSelectActivity.class);
				intent_select.putExtra("param", "single");
				startActivityForResult(intent_select, 2);
			}
		});
		// Unlike the applicant box, the car user and driver take the name after the last '('
		// rather than the first.
		auto_userperson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = ((TextView) view).getText().toString();
				auto_userperson.setText(name);
				carusername = name.substring(name.lastIndexOf("(") + 1, name.length() - 1);
				caruserid = getIDbyName(carusername);
			}
		});
		auto_userperson.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void
					onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 显示完整序列
					AutoCompleteEmployeeAdapter mAdapter = new AutoCompleteEmployeeAdapter(cxt, 0, null, "Number", 0);
					auto_userperson.setAdapter(mAdapter);
					auto_userperson.setThreshold(1);
					auto_userperson.setTextColor(Color.BLACK);
				}
			}
		});
		auto_userperson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_userperson.setFocusable(true);
				auto_userperson.setFocusableInTouchMode(true);
				auto_userperson.requestFocus();
			}
		});

		// Driver picker returns as request code 4.
		imgbt_driver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent_select = new Intent(cxt, WorkerSelectActivity.class);
				intent_select.putExtra("param", "single");
				startActivityForResult(intent_select, 4);
			}
		});
		auto_driver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = ((TextView) view).getText().toString();
				auto_driver.setText(name);
				drivername = name.substring(name.lastIndexOf("(") + 1, name.length() - 1);
				driverid = getIDbyName(drivername);
			}
		});
		auto_driver.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void
					onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 显示完整序列
					AutoCompleteEmployeeAdapter mAdapter = new AutoCompleteEmployeeAdapter(cxt, 0, null, "Number", 0);
					auto_driver.setAdapter(mAdapter);
					auto_driver.setThreshold(1);
					auto_driver.setTextColor(Color.BLACK);
				}
			}
		});
		auto_driver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_driver.setFocusable(true);
				auto_driver.setFocusableInTouchMode(true);
				auto_driver.requestFocus();
			}
		});
		// Department picker returns as request code 3. Its result is used whenever data is
		// present, whatever the result code.
		img_dept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, SelectDeptAndOrgActivity.class);
				intent.putExtra("param", "选择部门");
				startActivityForResult(intent, 3);
			}
		});

		// The apply time uses selectDateDialog, while the start and end times use showdatedialog.
		imgbt_applytime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectDateDialog(et_applytime, cxt);
			}
		});
		imgbt_starttime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showdatedialog(et_starttime, cxt);
			}
		});
		imgbt_endtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showdatedialog(et_endtime, cxt);
			}
		});
		// License picker returns as request code 5 and also fills the driver, before-use reading
		// and mileage.
		imgbt_vehiclelisence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent_select = new Intent(cxt, CarLinsenceSelectActivity.class);
				startActivityForResult(intent_select, 5);
			}
		});

		// Agreeing validates and then goes through IsSelectedUser. That path asks the workflow
		// whether handlers must be picked before Approval runs.
		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = true;
				if (!validate()) {
					return;
				}
				loading(cxt, "正在处理...");
				IsSelectedUser();// 点击同意和不同意的时候进行提交信息到服务器
			}
		});

		// Disagreeing needs an opinion and calls Approval straight away with no handler selection.
		// mIsAgree is false, so execute sends the rejection.
		btn_disagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = false;
				if (!validate()) {
					return;
				}
				if (TextUtils.isEmpty(et_sug.getText().toString())) {
					alert("请输入审批意见");
					return;
				}
				loading(cxt, "正在处理...");
				// 不同意也直接提交给服务器
				Approval(1);
			}
		});
		// Watcher codes: 0 unit price, 1 mileage, 2 around-city cost, 3 wait cost, 4 and 5 the
		// before-use and after-use readings that derive mileage, and 6 the route text.
		setTextWatcher(et_unit_price, 0);
		setTextWatcher(et_mileage, 1);
		setTextWatcher(et_arround_city_cost, 2);
		setTextWatcher(et_wait_cost, 3);
		setTextWatcher(et_beforeuse, 4);
		setTextWatcher(et_afteruse, 5);
		setTextWatcher(et_from_to, 6);

		// Characters such as + * ; & " < > € £ are stripped as they are typed. The cursor is moved
		// to the end and a toast explains why.
		et_userreason.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable edt) {
				String str = StringUtil.filterSpecialCharacters(edt.toString(), "+*;&\"<>€£");
				if (!str.equals(edt.toString())) {
					et_userreason.setText(str);
					et_userreason.setSelection(et_userreason.getText().length());
					ToastUtil.toastShort(VehicleRequestActivity.this, "请勿输入+*;&\"<>€£等特殊字符");
				}
			}
		});
	}

	/**
	 * Attaches one watcher per field, with the code telling it which field it guards. Every
	 * numeric code ends by recomputing the total, so any cost change updates et_total_amount.
	 */
	private void setTextWatcher(final EditText et, final int type) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@SuppressLint("SetTextI18n")
			@Override
			public void afterTextChanged(Editable s) {
				// The route text is filtered like the reason field and cut to 100 characters. Each
				// setText re-enters this watcher, and the nested run leaves the text unchanged.
				if (type == 6) {
					String str = s.toString();
					String stringFilter = StringUtil.filterSpecialCharacters(str, "+*;&\"<>€£");
					if (!stringFilter.equals(str)) {
						et_from_to.setText(stringFilter);
						ToastUtil.toastShort(VehicleRequestActivity.this, "请勿输入+*;&\"<>€£等特殊字符");
						str = stringFilter;
					}
					if (str.length() > 100) {
						str = str.substring(0, 100);
						et_from_to.setText(str);
						ToastUtil.toastShort(VehicleRequestActivity.this, "起止地点只能输入100个字符");
					}
					et_from_to.setSelection(et_from_to.length());
				} else {
					String string = s.toString();
					// A lone "." is cleared. The setText re-enters the watcher with an empty
					// string, which resets the value to 0, and this outer run then returns.
					if (string.contains(".")) {
						if (".".equals(s.toString().trim())) {
							et.setText("");
							return;
						}
						// Keeps at most two decimals. For "12.345", length 6 minus 1 minus index 2
						// is 3, so the text becomes substring(0, 5) = "12.34". The nested watcher
						// run handles the shortened text first.
						if (string.length() - 1 - string.indexOf(".") > 2 && type != 6) {
							string = string.substring(0, string.indexOf(".") + 3);
							et.setText(string);
							et.setSelection(string.length());
						}
					}

					// An empty field counts as 0 in both the double and the string copy, so the
					// BigDecimal total below never parses an empty string.
					if (type == 0) {
						if (string.length() == 0) {
							unitPriceTemp = 0;
							priceStr = "0";
						} else {
							unitPriceTemp = Float.parseFloat(string);
							priceStr = string;
						}
					} else if (type == 1) {
						if (string.length() == 0) {
							mileageTemp = 0;
							mileStr = "0";
						} else {
							mileageTemp = Float.parseFloat(string);
							mileStr = string;
						}
					} else if (type == 2) {
						if (string.length() == 0) {
							arroundCityCostTemp = 0;
							roundStr = "0";
						} else {
							arroundCityCostTemp = Float.parseFloat(string);
							roundStr = string;
						}
					} else if (type == 3) {
						if (string.length() == 0) {
							waitCostTemp = 0;
							timeStr = "0";
						} else {
							waitCostTemp = Float.parseFloat(string);
							timeStr = string;
						}
					} else if (type == 4 || type == 5) {
						String afterUseStr = et_afteruse.getText().toString().trim();
						String beforeUseStr = et_beforeuse.getText().toString().trim();
						if (TextUtils.isEmpty(afterUseStr)) {
							afterUseStr = "0";
						}
						if (TextUtils.isEmpty(beforeUseStr)) {
							beforeUseStr = "0";
						}
						BigDecimal afterUseBig = new BigDecimal(afterUseStr);
						BigDecimal beforeUseBig = new BigDecimal(beforeUseStr);
						BigDecimal sub = afterUseBig.subtract(beforeUseBig);

						DecimalFormat df  = new DecimalFormat("0.00");
						et_mileage.setText(df.format(sub.doubleValue()));
					}

					// The total is unit price times mileage plus around-city cost plus wait cost.
					// For example, 2.5 × 10 + 5 + 3 = 33, shown as "33.00" and stored in
					// totalAmount.
					BigDecimal priceBig = new BigDecimal(priceStr);
					BigDecimal roundBig = new BigDecimal(roundStr);
					BigDecimal timeBig = new BigDecimal(timeStr);
					BigDecimal mileBig = new BigDecimal(mileStr);

					BigDecimal sum = priceBig.multiply(mileBig).add(roundBig).add(timeBig);
					totalAmount = sum.doubleValue();
					DecimalFormat df  = new DecimalFormat("0.00");
					et_total_amount.setText(df.format(sum.doubleValue()));
				}
			}
		});
	}

	/**
	 * 根据用户名获取用户id
	 * 
	 * @param employeename
	 * @return
	 */
	private int getIDbyName(String employeename) {
		// Looks up an employee id by name in the local table. The shared database is closed right
		// after use, as it is after every EmployeeDb and SelfInfoDb call in this class.
		EmployeeDb db = new EmployeeDb();
		int result = db.getIdByname(employeename);
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

	/**
	 * 审核时提交
	 * 
	 * @param IsApproval 审批类型，只读时改为3
	 */
	private void Approval(int IsApproval) {
		// Builds the bill XML from the fields that validate() refreshed just before this call, so
		// any edits made while processing are sent with the approval.
		String sugstring = et_sug.getText().toString();
		String value = CommonHelper.CreateVehicleRequestXml(getvalue());

		Log.i("sendverequest", value);

		loading(cxt, "正在处理...");
		// The extra rows are serialized into the global Config.ScanCodeFieldValue, which other
		// code reads while approving.
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		// In read-only mode the bill content is dropped and the approval type becomes 3.
		if (ReadOnly == 1) {// 只读，不允许编辑
			value = "";
			IsApproval = 3;
		}

		// Besides the opinion and bill XML, the approval carries the handler list chosen through
		// request code 6, if any.
		AsyhncApprove asyhnc = new AsyhncApprove(cxt, mMsgID, sugstring, value, mUserList, 3, IsApproval);

		asyhnc.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventArgs) {
				// A successful approval is handled like a new submission: the reply may ask for
				// follow-up handlers before the screen closes.
				IsAfterSelectedUser(eventArgs.toString());
			}
		});
		asyhnc.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventArgs) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eventArgs;
				handler.sendMessage(msg);
			}
		});
		// The agree or disagree choice is passed as the execute argument.
		asyhnc.execute(mIsAgree);
	}

	/**
	 * 查看流程中是否选择人员
	 */
	private void IsSelectedUser() {
		// The opinion is required only for a disagree. Disagree clicks go straight to Approval, so
		// from the agree button this check always passes.
		if (TextUtils.isEmpty(et_sug.getText().toString()) && !mIsAgree) {
			alert("请填写审批意见");
			et_sug.requestFocus();
			return;
		}
		// The flag 6 ends up in msg.arg1, which the handler does not read.
		WorkFlowBeforeSelectedUser(6);
	}

	private void send() {
		// Marks the screen as a new application before validating, so validate() applies the full
		// set of new-form checks.
		mIsAddNew = true;
		if (!validate()) {
			return;
		}

		loading(cxt, "正在提交...");
		// Newer servers without a workflow definition id take the GetWfWorkflow route with this
		// handler. Otherwise the handler check starts at once.
		if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
			GetWfWorkflow(cxt, 849, handler);
		} else {
			WorkFlowBeforeSelectedUser(6);
		}
	}

	/**
	 * 在执行工作流之前获取对应的user对象
	 * 
	 * @param flag
	 */
	private void WorkFlowBeforeSelectedUser(final int flag) {
		// Asks the workflow, for this message and entity 849, whether handlers must be chosen. A
		// JSON reply with IsSelected true sends message 2 with the preset UserList; false sends
		// message 3 to continue at once.
		WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(cxt, mMsgID, 849);

		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventArgs) {
				// A null, empty or malformed reply is dropped here, and the loading bar stays up.
				if (eventArgs != null) {
					String userobject = eventArgs.toString();
					Log.i("wj", userobject);
					if (!TextUtils.isEmpty(userobject)) {
						try {
							JSONObject json = new JSONObject(userobject);
							boolean isSelected = json.getBoolean("IsSelected");

							if (isSelected) {// 是否需要跳转到人员选择页面

								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.arg1 = flag;
								msg.obj = json.getString("UserList");
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		// Failures of every async call in this class arrive as message 10, which shows the error
		// text and hides the loading bar.
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventArgs) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eventArgs;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}

	/**
	 * 校验录入内容
	 * 
	 * @return
	 */
	private boolean validate
			() {
		// Read-only mode skips both reading the inputs and checking them.
		if (ReadOnly == 1) {
			return true;
		}
		// Copies the current text into the fields that getvalue() sends. Ids, department and cost
		// values are not read here; the pickers and watchers keep them up to date.
		applytime = et_applytime.getText().toString();
		starttime = et_starttime.getText().toString();
		endtime = et_endtime.getText().toString();
		beforeuse = et_beforeuse.getText().toString();
		afteruse = et_afteruse.getText().toString();
		mileage = et_mileage.getText().toString();
		fromTo = et_from_to.getText().toString().trim();
		usernum = et_usernum.getText().toString();
		usereason = et_userreason.getText().toString();
		licensename = auto_vehiclelisence.getText().toString();
		drivername = auto_driver.getText().toString().trim();

		// Processing an existing bill needs only a vehicle license. A new form also needs the
		// applicant, car user, all three times, the number of users and a license.
		if (!mIsAddNew) {// 审核时判断车辆牌照是否选择
			if (TextUtils.isEmpty(licensename)) {
				alert("请先选择车辆牌照");
				return false;
			}
		} else {// 当新建时判断改写
			if (TextUtils.isEmpty(auto_employee.getText().toString())) {
				alert("请先录入申请人");
				auto_employee.requestFocus();
				return false;
			}
			if (TextUtils.isEmpty(auto_userperson.getText().toString())) {
				alert("请先录入用车人");
				auto_userperson.requestFocus();
				return false;
			}
			if (TextUtils.isEmpty(applytime)) {
				alert("请先录入申请时间");
				et_applytime.requestFocus();
				return false;
			}
			if (TextUtils.isEmpty(starttime)) {
				alert("请先录入开始时间");
				et_starttime.requestFocus();
				return false;
			}
			if (TextUtils.isEmpty(endtime)) {
				alert("请先录入结束时间");
				et_endtime.requestFocus();
				return false;
			}
			if (TextUtils.isEmpty(usernum)) {
				alert("请先录入使用人数");
				et_usernum.requestFocus();
				return false;
			}
			if (TextUtils.isEmpty(licensename)) {
				alert("请先选择车辆牌照");
				return false;
			}
			// compareDate returning true means the end time is not after the start time.
			if (compareDate(starttime, endtime)) {
				alert("结束时间要大于开始时间！");
				return false;
			}
		}
		return true;
	}

	/**
	 * 回复
	 */
	private void reply() {
		// Sends the text of the opinion box as a reply to the current message. On success the
		// screen closes with result 2.
		String refer = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(refer)) {
			alert("请输入回复内容！");
			return;
		}
		loading(cxt, "正在发送...");
		ReplyAsyhnc asyhnc = new ReplyAsyhnc(cxt, mMsgID, refer);
		asyhnc.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventArgs) {
				if (eventArgs != null) {
					getreply(eventArgs);
				}
			}
		});
		asyhnc.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventArgs) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eventArgs;
				handler.sendMessage(msg);
			}
		});
		asyhnc.execute(mIsAgree);

	}

	private void getreply(Object reulst) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	@SuppressLint("SetTextI18n")
	private void initview() {

		// The attachment view is tied to this activity and handler before use, then bound to the
		// still-empty list. GetNowDealer fills that list later.
		av_checkwork = $(AccessoryView.class, R.id.av_vehiclerequest);
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsCommunicate == 1) {
					reply();
				}
			}
		});
		frame_work_dealer = (FrameLayout) findViewById(R.id.frame_work_dealer);
		tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);
		ov_vehiclerequest = (OpinionsView) findViewById(R.id.ov_vehiclerequest);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("车辆申请");
		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		mPhoto = (Button) this.findViewById(R.id.btnPhoto);

		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		et_sug = (EditText) findViewById(R.id.et_sug);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		bt_Send = (Button) findViewById(R.id.bt_Send);
		bt_List = (Button) findViewById(R.id.bt_tlist);
		bt_Photo = (Button) findViewById(R.id.bt_Photo);

		auto_vehiclelisence = ((AutoCompleteTextBox) findViewById(R.id.auto_vehiclelisence)).getAuto();
		imgbt_vehiclelisence = (ImageView) findViewById(R.id.imgbt_vehiclelisence);

		auto_employee = ((AutoCompleteTextBox) findViewById(R.id.auto_employee)).getAuto();
		imgbt_employee = (ImageView) findViewById(R.id.imgbt_employee);

		auto_driver = ((AutoCompleteTextBox) findViewById(R.id.auto_driver)).getAuto();
		imgbt_driver = (ImageView) findViewById(R.id.imgbt_driver);

		auto_userperson = ((AutoCompleteTextBox) findViewById(R.id.auto_userperson)).getAuto();
		imgbt_userperson = (ImageView) findViewById(R.id.imgbt_userperson);

		et_applytime = ((TextBox) findViewById(R.id.et_applytime)).getEditText();
		// A new form defaults the apply time to today and the start and end times to the current
		// date and time.
		et_applytime.setText(getNowDate());
		imgbt_applytime = (ImageView) findViewById(R.id.imgbt_applytime);

		et_starttime = ((TextBox) findViewById(R.id.et_starttime)).getEditText();
		et_starttime.setText(getNowDate() + getNowTime());
		imgbt_starttime = (ImageView) findViewById(R.id.imgbt_starttime);

		et_endtime = ((TextBox) findViewById(R.id.et_endtime)).getEditText();
		et_endtime.setText(getNowDate() + getNowTime());
		imgbt_endtime = (ImageView) findViewById(R.id.imgbt_endtime);

		et_beforeuse = ((TextBox) findViewById(R.id.et_beforeuse)).getEditText();
		et_afteruse = ((TextBox) findViewById(R.id.et_afteruse)).getEditText();
		et_usernum = ((TextBox) findViewById(R.id.et_usernum)).getEditText();
		auto_dept = ((AutoCompleteTextBox) findViewById(R.id.auto_dept)).getAuto();
		img_dept = (ImageView) findViewById(R.id.img_dept);
		et_userreason = ((TextBox) findViewById(R.id.et_userreason)).getEditText();

		// The before-use reading starts disabled and is enabled only on servers at 40901 or above,
		// together with the route and cost rows.
		et_beforeuse.setEnabled(false);
		ApiVersion = cxt.getSharedPreferences("Config", MODE_PRIVATE).getInt("ApiVersion", 0);
		if (ApiVersion >= 40901) {
			et_beforeuse.setEnabled(true);
			findViewById(R.id.et_from_to).setVisibility(View.VISIBLE);
			findViewById(R.id.et_unit_price).setVisibility(View.VISIBLE);
			findViewById(R.id.et_mileage).setVisibility(View.VISIBLE);
			findViewById(R.id.et_arround_city_cost).setVisibility(View.VISIBLE);
			findViewById(R.id.et_wait_cost).setVisibility(View.VISIBLE);
			findViewById(R.id.et_total_amount).setVisibility(View.VISIBLE);
		}
		// These cost fields are looked up whatever the version, so the watchers in setlistener
		// always have views to attach to.
		et_from_to = ((TextBox) findViewById(R.id.et_from_to)).getEditText();
		et_unit_price = ((TextBox) findViewById(R.id.et_unit_price)).getEditText();
		et_mileage = ((TextBox) findViewById(R.id.et_mileage)).getEditText();
		et_arround_city_cost = ((TextBox) findViewById(R.id.et_arround_city_cost)).getEditText();
		et_wait_cost = ((TextBox) findViewById(R.id.et_wait_cost)).getEditText();
		et_total_amount = ((TextBox) findViewById(R.id.et_total_amount)).getEditText();

		// Applicant and car user both default to the logged-in contact and employee id.
		mEmployeeName = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
		mEmployeeID = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
		carusername = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
		caruserid = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);

		try {
			if (!TextUtils.isEmpty(mEmployeeName)) {
				EmployeeDb db = new EmployeeDb();
				String number = db.getnumberByname(mEmployeeName);
				DatabaseManager.getInstance().closeDatabase();// 释放数据库资源
				SelfInfoDb sseinfoDb = new SelfInfoDb();
				String NumberSelf = sseinfoDb.getEmpNumber();
				DatabaseManager.getInstance().closeDatabase();
				// If the name is not in the employee table, the logged-in user's own number is
				// used. The box then shows "number(name)", the same format the pickers produce.
				if (number == null) {
					number = NumberSelf;
				}

				auto_employee.setText(number
						+ (mEmployeeName == null ? "" : ("(" + mEmployeeName + ")")));
				auto_userperson.setText(number
						+ (mEmployeeName == null ? "" : ("(" + mEmployeeName + ")")));
			}
			// The department defaults to the logged-in user's own department, whatever the
			// applicant is.
			SelfInfoDb sinfodb = new SelfInfoDb();
			deptname = sinfodb.getDeptName();
			deptid = sinfodb.getDeptID();
			DatabaseManager.getInstance().closeDatabase();// 释放数据库资源
			auto_dept.setText((deptname == null ? "" : deptname));

			tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		} catch (Exception e) {
			Log.d("VehicleRequestActivity", e.getMessage());
		}
	}

	/**
	 * Platform result codes are handled first, for photo and attachment requests. The chain below
	 * compares the request code alone, and the pickers signal success with result code 1, not
	 * RESULT_OK.
	 */
	@Override
	@SuppressLint("SetTextI18n")
	protected void
			onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 30 opens the image editor on the path kept in theLarge. Request 31 opens it
			// on the path taken from the returned data. Both come back as 6789.
			case 30:
				Intent getImageByPhotoAlbum = new Intent(cxt, ImageTuyaActivity.class);
				getImageByPhotoAlbum.putExtra("path", theLarge);
				getImageByPhotoAlbum.putExtra("position", 0);
				startActivityForResult(getImageByPhotoAlbum, 6789);
				break;
			case 31:
				Intent getCameraByPhotoAlbum = new Intent(cxt, ImageTuyaActivity.class);
				getCameraByPhotoAlbum.putExtra("path", getUriString(this, data));
				getCameraByPhotoAlbum.putExtra("position", 0);
				startActivityForResult(getCameraByPhotoAlbum, 6789);

				break;

			// Request 33 attaches the chosen file straight away without opening the editor.
			case 33:
				if (data == null) {
					return;
				}
				try {
					String uriString = getUriString(this, data);
					if (uriString != null && !uriString.equals("")) {
						av_checkwork.updateAccessoryView(uriString);
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());
					alert("读取文件失败");
				}
				break;

			default:
				break;
			}
		} else if (requestCode == 6789) {
			if (data == null) {
				return;
			}
			String newpath = data.getStringExtra("url");
			if ((newpath != null) && (!newpath.equals(""))) {
				av_checkwork.updateAccessoryView(newpath);
			}
		}

		// Picking an applicant also resets the department to that employee's department from the
		// local table.
		if (requestCode == 1) {
			if (resultCode == 1 && data != null) {
				Employee selectEmployee = (Employee) data.getSerializableExtra("employee");

				auto_employee.setText((selectEmployee.getNumber() == null ? "" : selectEmployee.getNumber()) + "("
						+ (selectEmployee.getName() == null ? "" : selectEmployee.getName()) + ")");

				auto_employee.performCompletion();
				mEmployeeName = selectEmployee.getName();
				mEmployeeID = getIDbyName(mEmployeeName);

				EmployeeDb edb = new EmployeeDb();
				deptname = edb.getDeptName(selectEmployee.getName());
				deptid = edb.getDeptID(selectEmployee.getName());
				DatabaseManager.getInstance().closeDatabase();// 释放数据库资源
				auto_dept.setText(deptname);
			}
		} else if (requestCode == SELECTED_COMMUNICATE) {
			String activity = "";
			if (data != null) {
				activity = data.getStringExtra("Activity");
			}
			if ("finish".equals(activity)) {
				setResult(2);
				finish();
			}

		} else if (requestCode == 2) {
			if (resultCode == 1 && data != null) {
				Employee selectEmployee = (Employee) data.getSerializableExtra("employee");
				auto_userperson.setText((selectEmployee.getNumber() == null ? "" : selectEmployee.getNumber()) + "("
						+ (selectEmployee.getName() == null ? "" : selectEmployee.getName()) + ")");
				auto_userperson.performCompletion();
				carusername = selectEmployee.getName();
				caruserid = getIDbyName(carusername);
			}
		} else if (requestCode == 3) {
			if (data != null) {
				ContentValue cv = (ContentValue) data.getSerializableExtra("SelectValue");
				deptname = cv.getText();
				deptid = cv.getValue();
				auto_dept.setText(deptname); // 回显文本
				auto_dept.setTag(deptid); // 存储id值
			}
		} else if (requestCode == 4) {
			if (resultCode == 1 && data != null) {
				Employee selectEmployee = (Employee) data.getSerializableExtra("employee");
				auto_driver.setText((selectEmployee.getNumber() == null ? "" : selectEmployee.getNumber()) + "("
						+ (selectEmployee.getName() == null ? "" : selectEmployee.getName()) + ")");
				auto_driver.performCompletion();

				drivername = selectEmployee.getName();
				driverid = getIDbyName(drivername);

			}
		} else if (requestCode == 5) {
			if (resultCode == 1 && data != null) {
				CarLicense carlicence = (CarLicense) data.getSerializableExtra("carlisence");
				licenseid = carlicence.getID();
				licensename = carlicence.getName();
				auto_vehiclelisence.setText(licensename);
				driverid = carlicence.getDriverID();
				drivername = carlicence.getDriver();
				auto_driver.setText(drivername);
				beforeuse = carlicence.getBeforeUse();
				et_beforeuse.setText(beforeuse);
				mileage = carlicence.getMileage();
				if (!TextUtils.isEmpty(mileage)) {
					et_mileage.setText(mileage);
				}
			}
		} else if (requestCode == SELECTEMPLOYEE) {
			if (data == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String id = data.getStringExtra("id");
			if (!TextUtils.isEmpty(id)) {
				mUserList = id.replace(';', ',');
			}
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				submitToServer();
			} else {
				loading(cxt, "正在处理...");
				Approval(1);
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			if (data == null) {
				return;
			}
			String id = data.getStringExtra("id");
			if (!TextUtils.isEmpty(id)) {
				mUserList = id.replace(';', ',');
			}
			dealSelectedUser(mBillID);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared message codes: 10 shows an error, 2 opens the handler picker, 3 continues without
	 * picking, 1998 restarts the handler check, 1996 carries custom-field XML, and 8000 carries a
	 * photo path.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String obj;
			switch (msg.what) {
			case 10:
				String errorMsg = (String) msg.obj;
				if (errorMsg != null) {
					alert(errorMsg);
				}
				hideLoadingBar();
				break;
			// Opens the multi-select picker, preselecting the users returned by the workflow if
			// there are any. The answer comes back as SELECTEMPLOYEE.
			case 2:// 需要选择处理人
				hideLoadingBar();

				obj = "";
				if (msg.obj != null) {
					obj = msg.obj.toString();
				}
				Intent intent_select = new Intent(cxt, WorkerSelectActivity.class);
				intent_select.putExtra("param", "more");
				if (!TextUtils.isEmpty(obj)) {// 存在之前选中的人员，则进行显示
					intent_select.putExtra("key", obj);
				}
				intent_select.putExtra("title", "选择职员");
				startActivityForResult(intent_select, SELECTEMPLOYEE);
				break;
			// No handlers need to be picked, so the bill is submitted or the approval sent
			// straight away, depending on the mode.
			case 3:
				if (mIsAddNew) {
					submitToServer();
				} else {
					Approval(1);
				}
				break;
			case 1998:
				loading(cxt, "正在提交...");

				WorkFlowBeforeSelectedUser(6);
				break;
			case 1996:
				hideLoadingBar();

				// 加载自定义字段并展示
				try {
					CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					// With no custom fields returned, nothing is added.
					if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0) {
						return;
					}

					for (CustomField customField : CustomFields.getList()) {
						FlowInfoContentValue InfoContent = new FlowInfoContentValue();
						InfoContent.setTital(customField.getName());
						InfoContent.setInfoText("");

						// Custom fields start empty with id value "0" and are always editable.
						// They are appended after any rows already in the list, and the whole list
						// is redrawn.
						InfoContent.setCanEdit("1");
						InfoContent.setColID(customField.getColID() + "");
						InfoContent.setDataType(customField.geDataType());

						InfoContent.setIscanEdit(true);
						InfoContent.setIdValue("0");
						ContentValueList.add(InfoContent);
					}
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8000:
				theLarge = (String) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	/********************************** 提 交 服 务 器 封装********************************/

	private String htReturn;

	/**
	 * Posts the bill XML to the AddCarRequest service with the database number and user id from
	 * the saved config, off the main thread.
	 */
	private class RequestMeetRoomAsync extends AsyncTask<String, Void, SoapObject> {

		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			String value = params[0];
			HashMap<String, Object> object = new HashMap<String, Object>();
			object.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			object.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			object.put("Value", value);
			SoapObject soapObject = null;

			// A parser error is reported as an unreachable server. Other exceptions keep their
			// message and report it through the null-result check below.
			try {
				soapObject = ServiceHelper.Invoke("AddCarRequest", object, cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}

			if (soapObject == null) {
				hideLoadingText();
				sendErrorMsg(msg);
			}

			return soapObject;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			// A successful response is handled by IsAfterSelectedUser, the same way as an approval
			// result. A failure shows the server message and hides the loading bar.
			if (result != null) {
				String resultXML = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(resultXML)) {
					try {
						Log.i("carrequest", resultXML);
						ResponseResult res = XmlHelper.deResponseResultSerialize(resultXML);
						if (res.isSuccess()) {
							Log.i("carrequest", res.toString());
							IsAfterSelectedUser(res.toString());
						} else {
							Toast.makeText(cxt, res.getErrorMessage(), Toast.LENGTH_LONG).show();
							hideLoadingBar();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 提交服务器
	 */
	protected void submitToServer() {

		// Uses the values captured by the preceding validate() call and the handler list from the
		// picker, if any.
		String xmlStr = CommonHelper.CreateVehicleRequestXml(getvalue());

		Log.i("sendverequest", xmlStr);

		RequestMeetRoomAsync task = new RequestMeetRoomAsync();
		task.execute(xmlStr);
	}

	/**
	 * Copies the screen's fields into a VehicleRequest. Text values come from the last validate()
	 * call or from a loaded bill.
	 */
	private VehicleRequest getvalue() {
		VehicleRequest vehicleR = new VehicleRequest();
		vehicleR.setLisenceid(licenseid);
		vehicleR.setLisencename(licensename);
		vehicleR.setEmployeeid(mEmployeeID);
		vehicleR.setEmployeename(mEmployeeName);
		vehicleR.setDriverid(driverid);
		vehicleR.setDrivername(drivername);
		vehicleR.setCaruserid(caruserid);
		vehicleR.setCarusername(carusername);

		vehicleR.setApplytime(applytime);
		vehicleR.setStarttime(starttime);
		vehicleR.setEndtime(endtime);
		vehicleR.setBeforeuse(beforeuse);
		vehicleR.setAfteruse(afteruse);
		vehicleR.setMileage(mileage);

		// Costs are sent from the double copies, while the total uses totalAmount as worked out by
		// the watchers.
		vehicleR.setUnitPrice(String.valueOf(unitPriceTemp));
		vehicleR.setFromTo(fromTo);
		vehicleR.setArroundCityCost(String.valueOf(arroundCityCostTemp));
		vehicleR.setWaitCost(String.valueOf(waitCostTemp));
		vehicleR.setTotalCount(String.valueOf(totalAmount));

		vehicleR.setUsenum(usernum);
		vehicleR.setDeptid(deptid);
		vehicleR.setDeptname(deptname);
		vehicleR.setUsereason(usereason);
		// The attachment list is sent as the bill's images.
		vehicleR.setUserList(mUserList);
		vehicleR.setImages(accessories);

		return vehicleR;
	}

	/**
	 * 处理执行新增工作流
	 * 
	 * @param eventArgs
	 */
	private void IsAfterSelectedUser(Object eventArgs) {
		// Expects JSON with IsSelected, the saved bill id and a Return value. The Return value is
		// kept in htReturn for the follow-up handler calls.
		if (eventArgs == null) {
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(eventArgs.toString());
			boolean isSelected = json.getBoolean("IsSelected");
			mBillID = Integer.parseInt(json.getString("id"));
			htReturn = json.getString("Return");

			// Extra rows are saved against the bill id that the server has just returned, so this
			// must happen after the id is parsed.
			if (ContentValueList != null && ContentValueList.size() > 0) {
				SaveAddView(cxt, 849, mBillID, CommonHelper.SaveAddViewXml(ContentValueList));
			}
			// If follow-up handlers are needed the screen stays open for the picker. Otherwise it
			// reports success and closes with result 2.
			if (isSelected) {// 需要选人
				AfterSelectedUser();
			} else {
				hideLoadingBar(); // 隐藏提示框
				if (mIsAddNew) { // 判断审核还是新增
					alert("提交成功");
				} else {
					alert("处理成功");
				}
				setResult(2);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 在执行完工作流之后，后续执行人员的选择
	 */
	private void AfterSelectedUser() {
		getSelectedUserList();

	}

	/**
	 * 获取工作流后续可选人员
	 */
	private void getSelectedUserList() {
		// Asks the workflow, using htReturn, which follow-up handlers are possible. Their ids,
		// turned into commas, preselect the picker.
		GetWorkFlowAfterSelectedUserListAsync GetUserListAsyncTemp = new GetWorkFlowAfterSelectedUserListAsync(cxt,
				htReturn);

		GetUserListAsyncTemp.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventArgs) {
				String obj = "";
				if (eventArgs != null) {
					obj = eventArgs.toString().replace(';', ',');
				}
				hideLoadingBar();
				Intent intent_select_employee = new Intent(cxt, WorkerSelectActivity.class);
				intent_select_employee.putExtra("param", "more");
				if (!TextUtils.isEmpty(obj)) {// 存在之前选中的人员，则进行显示
					intent_select_employee.putExtra("key", obj);
					// The aftersubmit flag is passed to the picker only together with a
					// preselected list.
					intent_select_employee.putExtra("aftersubmit", true);
				}
				intent_select_employee.putExtra("title", "选择职员");
				startActivityForResult(intent_select_employee, AFTERSELECTEMPLOYEE);
			}
		});
		GetUserListAsyncTemp.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventArgs) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eventArgs;
				handler.sendMessage(msg);
			}
		});
		GetUserListAsyncTemp.execute();

	}

	/**
	 * Sends the chosen follow-up handlers for the saved bill, with the same Return value and
	 * entity id.
	 */
	private void dealSelectedUser(final int billID) {
		WorkFlowAfterSelectedUserAsync WFAfterSelectU = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID,
				849, billID, mUserList, htReturn);
		WFAfterSelectU.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventArgs) {
				// The screen closes only when a handler list was chosen. If it is empty, the
				// success callback does nothing and the screen stays open.
				if (!TextUtils.isEmpty(mUserList)) {// 已经选择了人员
					if (mIsAddNew) {
						alert("提交成功");
					} else {
						alert("处理成功");
					}
					setResult(2);
					finish();
				}
			}
		});

		WFAfterSelectU.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventArgs) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eventArgs;
				handler.sendMessage(msg);

			}
		});
		WFAfterSelectU.execute();
	}

	/**
	 * Adds nothing to the platform teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
