/*
 * Runs one screen for creating, reviewing and approving an overtime application. onCreate builds
 * the views and starts downloading overtime types into the local table and the spinner. It then
 * reads the intent extras. For an existing bill it fetches the dealer, opinions, attachments and
 * bill XML, and fills the form from them. Submitting and approving share one chain. save or the
 * agree button first asks the server whether next approvers must be picked. The chain then runs
 * saveToServer or Approval, and IsAfterSelectedUser may open a further picker before
 * dealSelectedUser finishes it. Results from background tasks come back through handler message
 * codes, while mIsAddNew, mUserList, htReturn and mBillID carry state between steps.
 */
package jeez.pms.mobilesys.overtimeapply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.DeleteOverTimeApplyAsync;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.OvertimeApply;
import jeez.pms.bean.OvertimeApplys;
import jeez.pms.bean.OvertimeType;
import jeez.pms.bean.OvertimeTypes;
import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.OvertimeApplyDb;
import jeez.pms.common.OvertimeTypeDb;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class OvertimeApplyActivity extends BaseActivity {

	/**
	 * bt_save, bt_list and bt_delete serve the applicant; bt_agree and bt_noAgree serve an
	 * approver; btnCommunicate only acts when IsCommunicate is 1, where it sends a reply.
	 */
	private Button bt_save, bt_list, bt_delete, btnCommunicate, bt_agree,
			bt_noAgree,bt_photo;
	private ImageButton btn_back;
	private EditText et_applytime, et_starttime, et_endtime, et_overtimes,
			et_reason, et_org, et_rank, et_costdept, et_workdept, et_post;
	private AutoCompleteTextView auto_employee;
	private List<ContentValue> overTimeTypes;
	private RadioButton rbt_pay, rbt_dayoff;
	/**
	 * Set true only in save(). It picks the submit branch (saveToServer, "提交成功") over the approval
	 * branch (Approval(1), "处理成功") in handler case 8, in the SELECTEMPLOYEE result, in
	 * IsAfterSelectedUser and in dealSelectedUser.
	 */
	private boolean mIsAddNew;
	/**
	 * ID comes from a loaded bill and goes into getvalues. employeeid starts from the config
	 * EMPLOYEEID and is replaced by an autocomplete pick or the picker. typeid comes from the
	 * spinner row tag, and 0 makes validate reject the form.
	 */
	private int ID, employeeid, typeid;
	private OvertimeApply mOvertimeApply;
	private LinearLayout layout_over, ly_addview;
	private Spinner sp_overtimetype;
	private ImageView imgbt_employee, imgbt_starttime, imgbt_endtime, imageView;
	/**
	 * SELECTED_COMMUNICATE (8) is also the handler code for "no approver choice needed".
	 * Select_PHOTO (10) is the code that each task failure listener posts, and handler case 10
	 * shows it as an error.
	 */
	private static final int SELECTEMPLOYEE = 3, AFTERSELECTEMPLOYEE = 4,
			SELECTED_COMMUNICATE = 8, Select_PHOTO = 10;
	/**
	 * Request code for the single-employee picker; onActivityResult accepts its answer only with
	 * resultCode 1.
	 */
	private int RequestCode = 2;
	private TextView title, tv_cehui;

	private Context cxt;
	private int mMsgID;
	private String mSourceID;
	/**
	 * Read from the "Type" extra. 0 gets default times and custom fields, 1 shows the apply layout
	 * with attachment editing, and 2 or 3 hide the apply layout.
	 */
	private int type;
	/**
	 * Comes from the "KID" extra, and a value above 0 means an existing bill is loaded.
	 * IsAfterSelectedUser overwrites it with the id returned by the server, which is then passed
	 * to dealSelectedUser.
	 */
	private int mBillID;
	private boolean mIsAgree;
	/**
	 * mUserList holds the chosen approver ids, with ';' turned into ',', and is sent with
	 * Approval, getvalues and dealSelectedUser.
	 */
	private String mUserList = "", typename;
	/**
	 * Holds the "Return" string from the server JSON. It is passed on to
	 * GetWorkFlowAfterSelectedUserListAsync and WorkFlowAfterSelectedUserAsync.
	 */
	private String htReturn = "";
	/** 设备添图片 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**调用相机的路径*/
	private String theLarge = "";
	/** 设备添加字段 */
	private CustomFields CustomFields = new CustomFields();
	/**
	 * Holds the rows drawn by AddView: custom fields from case 1996 and the scan field from
	 * GetNowDealer. It is serialized in Approval and in IsAfterSelectedUser.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
	private AccessoryView av_checkwork;// 附件管理
	private OpinionsView ov;
	private Button mPhoto;
	private int IsCommunicate = 0;
	/**
	 * When 1, onCreate disables every input, validate passes at once, and Approval sends an empty
	 * XML with answer 3.
	 */
	private int ReadOnly = 0;

	/**
	 * Runs on the main thread, so background task listeners post codes here instead of touching
	 * views themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted with a two-second delay by setovertimedays.
			case 1:// 按加班天数重设完成时间
				setvalue();
				break;
			case 3:
				hideLoadingBar();
				alert("提交成功");
				finish();
				break;
			// Shows the error and closes the screen. Without a message object it only closes, and
			// the loading bar is not hidden first.
			case 4:
				if (msg.obj != null) {
					alert(msg.obj.toString());
					hideLoadingBar();
				}
				finish();
				break;
			case 5:// 删除成功
				finish();
				break;
			case 6:// 删除失败
				if (msg.obj != null) {
					alert(msg.obj.toString());
				}
				break;
			// The server asked for an approver choice. The candidate list goes to the picker as
			// "key", and the answer arrives in onActivityResult under SELECTEMPLOYEE.
			case 7: {// 选择下一任审批人
				hideLoadingBar();
				String userlist = "";
				if (msg.obj != null) {
					userlist = msg.obj.toString();
				}
				Intent i = new Intent(cxt, WorkerSelectActivity.class);
				i.putExtra("param", "more");
				if (!TextUtils.isEmpty(userlist)) {
					i.putExtra("key", userlist);
				}
				i.putExtra("title", "选择职员");
				startActivityForResult(i, SELECTEMPLOYEE);
				break;
			}
			// Sent by selectedUserAsync when IsSelected is false, so the form goes straight on
			// with no picker.
			case 8:// 无需选择审批人，直接提交或审批
				if (mIsAddNew) {
					saveToServer();
				} else {
					Approval(1);
				}
				break;
			case 10: {// 请求失败
				String error = (String) msg.obj;
				if (error != null) {
					alert(error);
				}
				hideLoadingBar();
				break;
			}
			// Reply to getCustomFieldsByEntityID. With no fields it returns before touching the
			// layout, so ly_addview stays as it was.
			case 1996:// 自定义字段
				hideLoadingBar();
				try {
					CustomFields = XmlHelper
							.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					if (CustomFields == null || CustomFields.getList() == null
							|| CustomFields.getList().size() == 0) {
						return;
					}
					// Each field becomes an empty, editable row with IdValue "0", appended after
					// any rows already in the list.
					for (CustomField field : CustomFields.getList()) {
						FlowInfoContentValue contentValue = new FlowInfoContentValue();
						contentValue.setTital(field.getName());
						contentValue.setInfoText("");
						contentValue.setCanEdit("1");
						contentValue.setColID("" + field.getColID());
						contentValue.setDataType(field.geDataType());
						contentValue.setIscanEdit(true);
						contentValue.setIdValue("0");
						ContentValueList.add(contentValue);
					}
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Posted after GetWfWorkflow in save(), so the approver check runs only once the
			// workflow is loaded.
			case 1998:// 已获取工作流，继续提交
				loading(cxt, "正在提交...");
				selectedUserAsync();
				break;
			// Saves the path that onActivityResult needs for request 30.
			case 8000:// 相机拍照路径
				theLarge = (String) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Used by the delete task: success closes the screen through case 5.
	 */
	private MyEventListener okListener = new MyEventListener() {

		@Override
		public void doEvent(Object source, Object result) {
			handler.sendEmptyMessage(5);
		}
	};

	/**
	 * Delete failure: the server result travels through case 6 as the alert text.
	 */
	private MyEventListener failedListener = new MyEventListener() {

		@Override
		public void doEvent(Object source, Object result) {
			Message msg = handler.obtainMessage();
			msg.what = 6;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener myEventListener = new MyEventListener() {

		@Override
		public void doEvent(Object source, Object result) {
			if (result != null) {
				IsAfterSelectedUser(result.toString());
			}
		}
	};

	/**
	 * The call order matters here. initview must create the views before Sync and setlisteners use
	 * them. GetOneOvertimeBill sets type and ReadOnly from the intent, so it must run before the
	 * checks below; otherwise both stay 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_overtimeapply);

		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);

		initview();
		super.Sync(cxt, this, 2);
		setlisteners();
		getovertimetype();
		GetOneOvertimeBill();
		// 获取设备添加字段
		if (Config.ApiVersion >= 40900 && type == 0) {
			// Custom fields load only for a new application on API 40900 or later. The answer
			// arrives as handler case 1996.
			getCustomFieldsByEntityID(cxt, 2270783, handler);
		}
		// 只读
		if (ReadOnly == 1) {
			// The read-only state is applied last so it overrides any visibility that
			// GetOneOvertimeBill set.
			av_checkwork.setAddBtnVisible(false);
			mPhoto.setVisibility(View.GONE);
			imgbt_employee.setVisibility(View.GONE);
			imgbt_starttime.setVisibility(View.GONE);
			imgbt_endtime.setVisibility(View.GONE);
			mPhoto.setEnabled(false);
			auto_employee.setEnabled(false);
			imgbt_employee.setEnabled(false);
			imgbt_starttime.setEnabled(false);
			imgbt_endtime.setEnabled(false);
			et_applytime.setEnabled(false);
			et_starttime.setEnabled(false);
			et_endtime.setEnabled(false);
			et_overtimes.setEnabled(false);
			et_org.setEnabled(false);
			et_rank.setEnabled(false);
			et_costdept.setEnabled(false);
			et_workdept.setEnabled(false);
			et_post.setEnabled(false);
			et_reason.setEnabled(false);
			sp_overtimetype.setEnabled(false);
			rbt_dayoff.setEnabled(false);
			rbt_pay.setEnabled(false);
		}
	}

	/**
	 * 获取一条加班单据
	 */
	private void GetOneOvertimeBill() {
		// Missing extras default to 0 (mSourceID to null), which gives a new, editable
		// application.
		Intent intent = getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);

		// Reply mode hides agree and disagree and turns btnCommunicate into the reply button.
		if (IsCommunicate == 1) {
			bt_agree.setVisibility(View.GONE);
			bt_noAgree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}

		// A new form starts at the current hour with minutes set to 00 and ends two hours later.
		// For example, at 14:37 the start is 14:00 and the end is 16:00. The hours text is set to
		// "2.00" after the end time, so it is set even if the listener's own calculation fails.
		if (type == 0) {
			et_starttime.setText(BaseActivity.getNowDate() + getstarttimehour());
			getendtime();
			et_overtimes.setText("2.00");
		}

		// 从待办或者抄送进入
		if (mBillID > 0) {
			// Types 2 and 3 hide the apply section, and tv_cehui is shown only when the bill came
			// with a message id.
			if (type == 2 || type == 3) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				if (mMsgID > 0) {
					tv_cehui.setVisibility(View.VISIBLE);
				}
			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				layout_over.setVisibility(View.VISIBLE);
				if (ReadOnly == 0)
					mPhoto.setVisibility(View.VISIBLE);
			}
			imgbt_employee.setVisibility(View.GONE);
			bt_save.setVisibility(View.GONE);
			bt_list.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);// 附件添加按钮
			$(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);// 审批按钮
			// GetNowDealer fills the form when its reply arrives, so enableAllView below runs
			// before the data is present.
			GetNowDealer();
			// 启用特殊情况下控件
			enableAllView(this, type);
			// 特殊情况下使用
			if (type == 1 && ReadOnly == 0) {
				// The attachment add button was hidden just above; it comes back only for an
				// editable type 1 bill.
				av_checkwork.setAddBtnVisible(true);
			}
		}

	}

	/**
	 * 保存一个加班请求
	 */
	private void saveToLocal(int id) {
		OvertimeApply overtimeapply = getvalues();
		overtimeapply.setID(id);
		OvertimeApplyDb overtimeapplydb = new OvertimeApplyDb(cxt);
		int userid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		overtimeapplydb.add(overtimeapply, userid);
		overtimeapplydb.close();
	}

	/**
	 * 获取加班类型
	 */
	private void getovertimetype() {
		downloadovertimetype();
	}

	/**
	 * 从服务器端下载加班类型
	 */
	private void downloadovertimetype() {
		// Runs on a background task. Its result replaces the spinner adapter, and any loading bar
		// open at that time is hidden.
		GetOvertimeTypeAsync getovertimetypetask = new GetOvertimeTypeAsync();
		getovertimetypetask.execute();
	}

	/**
	 * 加载数据
	 */
	private void filldata() {
		// An "overtimeapply" extra takes priority over the bill loaded from the server. If neither
		// exists, only the FromMyApprove check below runs.
		Intent i = getIntent();
		OvertimeApply overtimeapply = (OvertimeApply) i
				.getSerializableExtra("overtimeapply");
		if (overtimeapply != null) {
			mOvertimeApply = overtimeapply;
		}
		if (mOvertimeApply != null) {
			ID = mOvertimeApply.getID();
			employeeid = mOvertimeApply.getEmployeeid();
			String name = mOvertimeApply.getEmloyeename();

			EmployeeDb employeedb = new EmployeeDb();
			// The name is shown as "number(name)", which getvalues and the autocomplete parse
			// again by the last "(". A null number becomes an empty string, giving "(name)".
			String empNumber = employeedb.getnumberByname(name);
			DatabaseManager.getInstance().closeDatabase();
			if (empNumber == null)
				empNumber = "";
			String fullname = empNumber + "(" + name + ")";
			auto_employee.setText(fullname);
			et_applytime.setText(CommonHelper.getFormatDate(mOvertimeApply
					.getApplytime()));
			typeid = mOvertimeApply.getOvertimetypeid();
			OvertimeTypeDb overtimetypedb = new OvertimeTypeDb();
			typename = overtimetypedb.getNameById(typeid);
			DatabaseManager.getInstance().closeDatabase();
			String[] strs = { typename == null ? "" : typename };
			setSpinnerItemSelectedByValue(sp_overtimetype, typename);
			et_starttime.setText(CommonHelper.getDateFormat(
					"yyyy-MM-dd HH:mm", mOvertimeApply.getStarttime()));
			et_endtime.setText(CommonHelper.getDateFormat("yyyy-MM-dd HH:mm",
					mOvertimeApply.getEndtime()));
			et_overtimes.setText(mOvertimeApply.getOvertimes());
			// Converts hours into half-day units of 8 hours. "10" gives 10 % 8 = 2 > 0, so 10 / 8
			// = 1 plus 0.5 = 1.5; "16" gives exactly 2.0. Non-numeric text throws, and
			// GetNowDealer's catch only logs it, leaving the fields after this point unset.
			double r = Double.valueOf(mOvertimeApply.getOvertimes());
			if ((r % 8) > 0) {
				number = ((int) r) / 8 + 0.5;
			} else {
				number = r / 8;
			}

			et_reason.setText(mOvertimeApply.getApplyreason());
			if (mOvertimeApply.isPayornot()) {
				rbt_pay.setChecked(true);
			} else {
				rbt_dayoff.setChecked(true);
			}
			// Delete appears only for a bill that did not come in with a "KID" extra.
			if (mBillID <= 0) {// 新添加单可以删除
				bt_delete.setVisibility(View.VISIBLE);
			}
		}
		// Opened from the approve list: every applicant button and the apply section are hidden.
		boolean fromMyApprove = i.getBooleanExtra("FromMyApprove", false);
		if (fromMyApprove) {
			bt_save.setVisibility(View.GONE);
			bt_list.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
			bt_photo.setVisibility(View.GONE);
			// 审批状态下，隐藏申请
			$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
		}
	}

	/**
	 * 回复
	 */
	private void reply() {
		// An empty reply is rejected before any request is made.
		String content = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(content)) {
			alert("请输入回复内容！");
			return;
		}
		loading(cxt, "正在发送...");
		ReplyAsyhnc replyAsyhnc = new ReplyAsyhnc(cxt, mMsgID, content);
		// Success closes the screen through getreply. Failure goes to handler case 10, which shows
		// the error and hides the loading bar.
		replyAsyhnc.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				if (result != null) {
					getreply(result);
				}
			}
		});
		replyAsyhnc.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = Select_PHOTO;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		replyAsyhnc.execute(mIsAgree);
	}

	/**
	 * Result code 2 is the same value the submit and approve paths return to the caller.
	 */
	private void getreply(Object result) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	private void initview() {
		// 申请页面 附件控件
		av_checkwork = $(AccessoryView.class, R.id.av_overtime);
		// The attachment view gets this activity and the handler so it can start pickers and post
		// messages such as case 8000.
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 自定义字段的控件
		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsCommunicate == 1) {
					reply();
				}
			}
		});
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("加班申请");
		bt_save = (Button) findViewById(R.id.btn_save);
		bt_photo = (Button) findViewById(R.id.btn_photo);
		bt_list = (Button) findViewById(R.id.bt_tlist);
		bt_delete = (Button) findViewById(R.id.btn_apply_delete);
		bt_agree = (Button) findViewById(R.id.btn_agree);
		bt_noAgree = (Button) findViewById(R.id.btn_disagree);
		mPhoto = (Button) findViewById(R.id.btnPhoto);

		layout_over = $(LinearLayout.class, R.id.layout_over);

		// The view inside AutoCompleteTextBox is kept; suggestions start after one typed
		// character.
		auto_employee = ((AutoCompleteTextBox) findViewById(R.id.auto_employee))
				.getAuto();
		auto_employee.setTextColor(Color.BLACK);
		auto_employee.setThreshold(1);
		imgbt_employee = (ImageView) findViewById(R.id.imgbt_employee);
		imgbt_starttime = (ImageView) findViewById(R.id.imgbt_starttime);
		imgbt_endtime = (ImageView) findViewById(R.id.imgbt_endtime);
		et_applytime = ((TextBox) findViewById(R.id.et_applytime)).getEditText();
		et_applytime.setText(BaseActivity.getNowDate());
		et_starttime = ((TextBox) findViewById(R.id.et_starttime)).getEditText();
		et_endtime = ((TextBox) findViewById(R.id.et_endtime)).getEditText();
		et_overtimes = ((TextBox) findViewById(R.id.et_overtimes)).getEditText();
		et_org = ((TextBox) findViewById(R.id.et_org)).getEditText();
		et_org.setEnabled(false);
		et_rank = ((TextBox) findViewById(R.id.et_rank)).getEditText();
		et_rank.setEnabled(false);
		et_costdept = ((TextBox) findViewById(R.id.et_costdept)).getEditText();
		et_costdept.setEnabled(false);
		et_workdept = ((TextBox) findViewById(R.id.et_workdept)).getEditText();
		et_workdept.setEnabled(false);
		et_post = ((TextBox) findViewById(R.id.et_post)).getEditText();
		et_post.setEnabled(false);
		et_reason = ((TextBox) findViewById(R.id.et_reason)).getEditText();
		sp_overtimetype = ((DropdownList) findViewById(R.id.sp_overtimetype))
				.getSp();
		rbt_dayoff = (RadioButton) findViewById(R.id.rbt_dayoff);
		rbt_dayoff.setChecked(true);
		rbt_pay = (RadioButton) findViewById(R.id.rbt_pay);
		// The default employee is "number(contact)". The number comes from EmployeeDb by contact
		// name, or from SelfInfoDb if that lookup returns null, and the field stays empty when no
		// contact is stored.
		String contactName = CommonHelper.getConfigSingleStringKey(cxt,
				"Contact");
		employeeid = CommonHelper.getConfigSingleIntKey(cxt,
				Config.EMPLOYEEID);
		if (!TextUtils.isEmpty(contactName)) {
			EmployeeDb employeedb = new EmployeeDb();
			String EmployeeNumber = employeedb.getnumberByname(contactName);
			DatabaseManager.getInstance().closeDatabase();
			SelfInfoDb selfinfodb = new SelfInfoDb();
			String number = selfinfodb.getEmpNumber();
			DatabaseManager.getInstance().closeDatabase();
			String userinfo = (EmployeeNumber == null ? number : EmployeeNumber)
					+ (contactName == null ? "" : "(" + contactName + ")");
			auto_employee.setText(userinfo);
		}
		btn_back = (ImageButton) findViewById(R.id.bt_back);
		btn_back.setImageResource(R.drawable.imageback);
		btn_back.setBackgroundResource(R.drawable.btn_back_bg);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both time fields share one watcher, so editing either recomputes et_overtimes.
		et_starttime.addTextChangedListener(textChangedListener);
		et_endtime.addTextChangedListener(textChangedListener);

		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		tv_cehui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Cehui(cxt, mMsgID, type);
			}
		});
	}

	/**
	 * 得到开始时间后的两个小时
	 */
	private void getendtime() {
		// Adds 7,200,000 ms (2 h) to the start. Date.getYear counts from 1900 and getMonth from 0,
		// hence the +1900 and +1. A start of 23:30 gives 01:30 on the next day. Text that fails to
		// parse leaves the end unchanged.
		String str = et_starttime.getText().toString();
		if (!TextUtils.isEmpty(str)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			try {
				Date date = format.parse(str);
				long l = date.getTime();
				l += 1000 * 60 * 60 * 2;
				Date date1 = new Date(l);
				String endtime = (1900 + date1.getYear()) + "-"
						+ CommonHelper.doubleFormat(date1.getMonth() + 1) + "-"
						+ CommonHelper.doubleFormat(date1.getDate()) + " "
						+ CommonHelper.doubleFormat(date1.getHours()) + ":"
						+ CommonHelper.doubleFormat(date1.getMinutes());
				et_endtime.setText(endtime);
			} catch (ParseException e) {
			}
		}
	}

	/**
	 * 得到当前小时
	 */
	private String getstarttimehour() {
		Calendar canlendar = Calendar.getInstance();
		int hour = canlendar.get(Calendar.HOUR_OF_DAY);
		String houstr = String.valueOf(hour);
		// The hour is padded to two digits and minutes are zeroed. The leading space lets the
		// result be appended straight to getNowDate().
		String hstr = hour < 10 ? "0" + houstr : houstr;
		return " " + hstr + ":00";
	}

	/**
	 * 审核接口
	 */
	private void Approval(int answer) {
		// The opinion text and an XML of the current form are sent together.
		String content = $(EditText.class, R.id.et_sug).getText()
				.toString();
		String ApplicationXml = CommonHelper.createOvertimeApplyXml(getvalues());
		loading(cxt, "正在处理...");

		// Config.ScanCodeFieldValue is global and is rebuilt from ContentValueList right before
		// the task starts, so stale values from an earlier bill are not sent.
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		if (ReadOnly == 1) {
			ApplicationXml = "";
			answer = 3;
		}
		AsyhncApprove approve = new AsyhncApprove(cxt, mMsgID, content,
				ApplicationXml, mUserList, 3, answer);

		// Success returns the same JSON shape as the submit path, so both paths continue in
		// IsAfterSelectedUser.
		approve.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				if (result != null) {
					IsAfterSelectedUser(result.toString());
				}
			}
		});
		approve.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = Select_PHOTO;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		approve.execute(mIsAgree);
	}

	/**
	 * 是否有下一任审批人 用于同意按钮
	 */
	private void IsSelectedUser() {
		EditText et = $(EditText.class, R.id.et_sug);
		// An opinion is required only when mIsAgree is false. An agreeing approver may leave it
		// empty.
		if (TextUtils.isEmpty(et.getText().toString()) && !mIsAgree) {
			alert("请填写审批意见");
			et.requestFocus();
			return;
		}
		selectedUserAsync();
	}

	private void setlisteners() {
		// 添加附件
		mPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showTabMoreDialog(handler);
			}
		});
		// 同意
		bt_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// validate runs before the loading bar, so a rejected form leaves no spinner open.
				// Agreeing goes through the approver check.
				getvalues();
				if (!validate())
					return;
				mIsAgree = true;
				loading(cxt, "正在处理...");
				IsSelectedUser();
			}
		});
		// 拒绝
		bt_noAgree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disagreeing skips the approver check and calls Approval directly, with mIsAgree
				// false passed to the task.
				getvalues();
				if (!validate())
					return;
				mIsAgree = false;
				loading(cxt, "正在处理...");
				Approval(1);
			}
		});

		imgbt_starttime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showdatedialog(et_starttime, cxt);
			}
		});

		imgbt_endtime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showdatedialog(et_endtime, cxt);
			}
		});
		bt_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the application list, filtered by the same entity id used throughout this
				// screen.
				Intent i = new Intent(cxt, MyApplicationActivity.class);
				i.putExtra("EntityID", 2270783);
				i.putExtra("Title", "申请列表");
				startActivity(i);
			}
		});

		bt_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting uses mOvertimeApply's ID. The button is shown only after filldata has
				// set that object.
				new AlertDialog.Builder(cxt).setTitle("确定删除吗")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loading(cxt, "正在删除...");
								DeleteOverTimeApplyAsync deleteovertimeapply = new DeleteOverTimeApplyAsync(
										cxt, mOvertimeApply.getID());
								deleteovertimeapply.OkListenerSource
										.addListener(okListener);
								deleteovertimeapply.FailedListenerSource
										.addListener(failedListener);
								deleteovertimeapply.execute();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
		});
		bt_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showdialogAddAcc(handler);
			}
		});
		bt_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				save();
			}
		});

		imgbt_employee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A single-choice picker; its answer is handled under RequestCode in
				// onActivityResult.
				Intent i = new Intent(cxt, WorkerSelectActivity.class);
				i.putExtra("param", "single");
				startActivityForResult(i, RequestCode);
			}
		});

		auto_employee.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView tv = (TextView) view;
				String userinfo = tv.getText().toString();
				auto_employee.setText(userinfo);
				// Takes the text between the last "(" and the final character: "0012(abc)" gives
				// "abc", which is looked up for the id. Text without "(" leaves employeeid
				// unchanged.
				if (userinfo.lastIndexOf("(") > -1) {
					String empname = userinfo.substring(
							userinfo.lastIndexOf("(") + 1,
							userinfo.length() - 1);
					EmployeeDb employeedb = new EmployeeDb();
					employeeid = employeedb.getIdByname(empname);
					DatabaseManager.getInstance().closeDatabase();
				}
			}
		});

		auto_employee.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The suggestion adapter is attached only for a bill that did not come in with a
				// "KID" extra, so a loaded bill gets no suggestions.
				if (hasFocus && mBillID <= 0) {
					AutoCompleteEmployeeAdapter employeeadapter = new AutoCompleteEmployeeAdapter(
							cxt, 0, null, "Number", 0);
					auto_employee.setAdapter(employeeadapter);
					auto_employee.setThreshold(1);
					auto_employee.setTextColor(Color.BLACK);
				}
			}
		});
		auto_employee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				auto_employee.setFocusable(true);
				auto_employee.setFocusableInTouchMode(true);
				auto_employee.requestFocus();
			}
		});

		sp_overtimetype
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The row text becomes typename and the row tag is parsed as typeid. A
						// null view leaves both unchanged.
						TextView tv = (TextView) view;
						if (tv != null) {
							typename = tv.getText().toString();
							Object obj = tv.getTag();
							typeid = Integer.valueOf(obj.toString());
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		daytw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				et_overtimes.removeTextChangedListener(timetw);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				if (flag) {
					s.clear();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						setovertimedays(s);
					}
				}).start();
			}
		};
		timetw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					if (flag) {
						s.clear();
					}
					double r = Double.valueOf(s.toString());
					if ((r % 8) > 0) {
						int i = ((int) r) / 8;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		et_overtimes.addTextChangedListener(timetw);
	}

	private double number;
	private int value;
	private boolean flag;
	private TextWatcher daytw, timetw;

	private void setovertimedays(final Editable s) {
		try {
			if (s.toString().indexOf(".") > -1) {
				number = Double.valueOf(s.toString());
				value = Integer.valueOf(s.toString().substring(0,
						s.toString().indexOf(".")));
				if (number > (value + 0.5)) {
					number = value + 1;
					handler.sendEmptyMessageDelayed(1, 2000);
				} else if (number < (value + 0.5)) {
					number = value + 0.0;
					handler.sendEmptyMessageDelayed(1, 2000);
				} else {
					setvalue();
				}
			} else {
				setvalue();
			}
			et_overtimes.addTextChangedListener(timetw);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setvalue() {
		String str = et_starttime.getText().toString();
		if (!TextUtils.isEmpty(str)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			try {
				format.parse(str);
				Date date1 = new Date(0L);
				String endtime = (1900 + date1.getYear()) + "-"
						+ CommonHelper.doubleFormat(date1.getMonth() + 1)
						+ "-" + date1.getDate() + " "
						+ CommonHelper.doubleFormat(date1.getHours()) + ":"
						+ CommonHelper.doubleFormat(date1.getMinutes()) + ":"
						+ CommonHelper.doubleFormat(date1.getSeconds());
				et_endtime.setText(endtime);
			} catch (ParseException e) {
			}
		}
	}

	/**
	 * Derives hours from the two time fields. For example, 09:00 to 11:30 is 9,000,000 ms /
	 * 3,600,000 = 2.5, formatted by CommonUtils.getRemainTwoDecimal. Partly typed text fails to
	 * parse and the error is swallowed. An end before the start only raises an alert, and in both
	 * cases et_overtimes keeps its old value.
	 */
	private TextWatcher textChangedListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * 开始时间与完成时间计算加班时间
		 */
		@Override
		public void afterTextChanged(Editable s) {
			SimpleDateFormat myFmt = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			try {
				String dateStartStr = et_starttime.getText().toString();
				String dateEndStr = et_endtime.getText().toString();
				Date d1 = myFmt.parse(dateStartStr);
				Date d2 = myFmt.parse(dateEndStr);
				long diff = d2.getTime() - d1.getTime();
				if (diff < 0) {
					alert("完成时间不能小于开始时间");
					return;
				}
				double diffHours = diff / (double) (60 * 60 * 1000);
				String tempStr = CommonUtils
						.getRemainTwoDecimal(diffHours);
				et_overtimes.setText(tempStr);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Starts the submit chain. On API 40800 or later with NotWfWorkFlowDefID set, the workflow is
	 * fetched first and the chain resumes at handler case 1998; otherwise the approver check
	 * starts at once.
	 */
	protected void save() {
		if (!validate())
			return;
		mIsAddNew = true;
		loading(cxt, "正在提交...");
		if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
			GetWfWorkflow(cxt, 2270783, handler);
		} else {
			selectedUserAsync();
		}
	}

	/**
	 * Both submitting and agreeing use this. A reply with IsSelected true sends the server's
	 * UserList to case 7 for a picker; false sends case 8 to carry on. Empty or malformed JSON is
	 * only logged, and no message is posted.
	 */
	private void selectedUserAsync() {
		/*
		 * 判断是否有下一个审批人
		 */
		WorkFlowSelectedUserAsync selectUserasync = new WorkFlowSelectedUserAsync(
				cxt, mMsgID, 2270783);
		selectUserasync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				if (result != null) {
					String jsonstr = result.toString();
					Log.i("wj", jsonstr);
					if (!TextUtils.isEmpty(jsonstr)) {
						try {
							JSONObject json = new JSONObject(jsonstr);
							boolean bool = json.getBoolean("IsSelected");
							if (bool) {
								Message msg = handler.obtainMessage();
								msg.what = 7;
								msg.obj = json.getString("UserList");
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(SELECTED_COMMUNICATE);// 申请提交请求
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		selectUserasync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = Select_PHOTO;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		selectUserasync.execute();
	}

	/**
	 * The form is serialized at this moment, so it includes the mUserList chosen in the picker
	 * just before.
	 */
	private void saveToServer() {
		String xml = CommonHelper.createOvertimeApplyXml(getvalues());
		Log.i("xml", xml);
		RequestOvertimeAsync requestovertimeasync = new RequestOvertimeAsync();
		requestovertimeasync.execute(xml);
	}

	private void IsAfterSelectedUser(Object result) {
		if (result == null)
			return;
		try {
			JSONObject json = new JSONObject(result.toString());
			// Expects "IsSelected", "id" and "Return". The id goes into mBillID before SaveAddView
			// runs, so custom field values are stored against the new bill.
			boolean bool = json.getBoolean("IsSelected");
			// 保存实体ID

			mBillID = Integer.parseInt(json.getString("id"));
			// 标识参数
			htReturn = json.getString("Return");
			if (ContentValueList != null && ContentValueList.size() > 0) {
				SaveAddView(cxt, 2270783, mBillID,
						CommonHelper.SaveAddViewXml(ContentValueList));
			}
			// True means approvers must be chosen after submitting. False ends the flow with
			// result code 2.
			if (bool) {
				AfterSelectedUser();
			} else {
				hideLoadingBar();
				if (mIsAddNew) {
					alert("提交成功");
				} else {
					alert("处理成功");
				}
				setResult(2);
				finish();
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void dealSelectedUser(int isAgree) {

		// The only caller passes mBillID as isAgree. mUserList and htReturn carry the picker
		// choice and the server token.
		WorkFlowAfterSelectedUserAsync selectuser = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, 2270783, isAgree, mUserList, htReturn);

		selectuser.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				// The screen closes only when approvers were chosen. With an empty mUserList the
				// success reply changes nothing here.
				if (!TextUtils.isEmpty(mUserList)) {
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
		selectuser.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = Select_PHOTO;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		selectuser.execute();
	}

	/**
	 * 是否选择下一任审批人
	 */
	private void AfterSelectedUser() {
		getSelectedUserList();
	}

	/**
	 * 下一任审批人集合
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync userlistasync = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		userlistasync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object result) {
				String userlist = "";
				if (result != null) {
					// Candidate ids come back separated by ';' and are passed on separated by ','.
					// "aftersubmit" is added only when candidates exist.
					userlist = result.toString().replace(';', ',');
				}
				hideLoadingBar();
				Intent i = new Intent(cxt, WorkerSelectActivity.class);
				i.putExtra("param", "more");
				if (!TextUtils.isEmpty(userlist)) {
					i.putExtra("key", userlist);
					i.putExtra("aftersubmit", true);
				}
				i.putExtra("title", "选择职员");
				startActivityForResult(i, AFTERSELECTEMPLOYEE);
			}
		});
		userlistasync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = Select_PHOTO;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		userlistasync.execute();
	}

	/**
	 * Builds a new object from the current widgets on each call and leaves the views unchanged.
	 * The employee name is parsed the same way as in the autocomplete listener.
	 */
	private OvertimeApply getvalues() {
		OvertimeApply o = new OvertimeApply();
		o.setID(ID);
		String name = auto_employee.getText().toString();
		if (name.lastIndexOf("(") > -1) {
			String empname = name.substring(name.lastIndexOf("(") + 1,
					name.length() - 1);
			o.setEmloyeename(empname);
		}
		o.setEmployeeid(employeeid);
		String applytime = et_applytime.getText().toString();
		o.setApplytime(applytime);
		o.setOvertimetype(typename);
		o.setOvertimetypeid(typeid);
		String iptstarttime = et_starttime.getText().toString();
		o.setStarttime(iptstarttime);
		String iptendtime = et_endtime.getText().toString();
		o.setEndtime(iptendtime);
		String iptovertime = et_overtimes.getText().toString();
		o.setOvertimes(iptovertime);
		String reason = et_reason.getText().toString();
		o.setApplyreason(reason);
		o.setMsgID(mMsgID);
		o.setBillID(mBillID);
		if (mOvertimeApply != null) {
			o.setAproveStatusID(mOvertimeApply.getAproveStatusID());
		}
		// Pay is set to 1 only when rbt_pay is checked. Otherwise it stays at the object's
		// default.
		if (rbt_pay.isChecked()) {
			o.setPay(1);
		}
		o.setImages(accessories);
		o.setUserList(mUserList);
		return o;
	}

	private boolean validate() {
		if (ReadOnly == 1) {
			return true;
		}
		// Any exception, such as an unparseable time, rejects the form without an alert. A zero
		// difference passes.
		try {
			String iptstarttime = et_starttime.getText().toString();
			String iptendtime = et_endtime.getText().toString();
			if (CommonHelper.getDateFormat(iptendtime)
					- CommonHelper.getDateFormat(iptstarttime) < 0) {
				alert("完成时间不能小于开始时间");
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		if (TextUtils.isEmpty(auto_employee.getText().toString())) {
			alert("请选择职员");
			auto_employee.requestFocus();
			return false;
		}
		// typeid stays 0 until a spinner row is chosen or a loaded bill sets it.
		if (typeid == 0) {
			alert("请选择加班类型");
			return false;
		}
		if (TextUtils.isEmpty(et_reason.getText().toString())) {
			alert("请输入加班事由");
			et_reason.requestFocus();
			et_reason.setCursorVisible(true);
			et_reason.setFocusable(true);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Requests 30 (camera, using theLarge from case 8000) and 31 (picked image) both open
		// ImageTuyaActivity under 6789. Request 33 adds the chosen file straight to the attachment
		// view.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 30:
				Intent drawIntent = new Intent(cxt, ImageTuyaActivity.class);
				drawIntent.putExtra("path", theLarge);
				drawIntent.putExtra("position",0);
				startActivityForResult(drawIntent, 6789);
				break;
			case 31:
				Intent drawIntent2 = new Intent(cxt, ImageTuyaActivity.class);
				drawIntent2.putExtra("path", getUriString(this, data));
				drawIntent2.putExtra("position",0);
				startActivityForResult(drawIntent2, 6789);
				break;
			case 33:
				if (data == null) {
					return;
				}
				try {
					String uri = getUriString(this, data);
					if (uri != null && !uri.equals("")) {
						av_checkwork.updateAccessoryView(uri);
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());
					alert("读取文件失败");
				}
				break;
			}
		} else if (requestCode == 6789) {// 显示从本地或者是涂鸦获得的图片
			if (data == null) {
				return;
			}
			String uri = data.getStringExtra("url");
			if (uri != null && !uri.equals("")) {
				av_checkwork.updateAccessoryView(uri);
			}
		}

		// The picker returns resultCode 1 with an Employee. Its number and name, with null parts
		// as empty strings, are shown as "number(name)".
		if (requestCode == RequestCode) {
			if (resultCode == 1) {
				Employee emp = (Employee) data.getSerializableExtra("employee");
				String empname = (emp.getNumber() == null ? "" : emp
						.getNumber())
						+ "("
						+ (emp.getName() == null ? "" : emp.getName()) + ")";
				auto_employee.setText(empname);
				employeeid = emp.getEmployeeID();
			}
		}

		else if (requestCode == SELECTED_COMMUNICATE) {
			// With no data, stype stays "" so equals() is safe, and only "finish" closes the
			// screen.
			String stype = "";
			if (data != null) {
				stype = data.getStringExtra("Activity");
			}

			if (stype.equals("finish")) {
				setResult(2);
				finish();
			}
		} else if (requestCode == SELECTEMPLOYEE) {
			// No data means the picker was cancelled. The chain stops and the loading bar is
			// hidden.
			if (data == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}

			// An empty selection keeps the earlier mUserList. The submit or approve branch is
			// chosen by mIsAddNew.
			String userlist = data.getStringExtra("id");
			if (!TextUtils.isEmpty(userlist))
				mUserList = userlist.replace(';', ',');
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				saveToServer();
			} else {
				loading(cxt, "正在处理...");
				Approval(1);
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			// The chain goes on even with no data or an empty choice; dealSelectedUser then
			// finishes the screen only if mUserList is non-empty.
			String userlist = "";
			if (data != null) {
				userlist = data.getStringExtra("id");
			}
			if (!TextUtils.isEmpty(userlist))
				mUserList = userlist.replace(';', ',');
			dealSelectedUser(mBillID);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * 选定spinner中符合值的项
	 */
	private void setSpinnerItemSelectedByValue(Spinner spinner, String tagString) {
		SpinnerAdapter apsAdapter = spinner.getAdapter();
		if (apsAdapter != null) {
			int k = apsAdapter.getCount();
			// Compares each adapter item's toString with the name and selects the first match.
			// With no adapter yet, for example before the types download finishes, nothing is
			// selected.
			for (int i = 0; i < k; i++) {
				if (tagString.equals(apsAdapter.getItem(i).toString())) {
					spinner.setSelection(i, true);// 默认选中项
					break;
				}
			}
		}
		return;
	}

	/**
	 * 通过eventsourceID获取当前处理人和加班单信息
	 */
	private void GetNowDealer() {
		// Loads the dealer, the scan field, attachments, opinions and the bill XML in one reply.
		// The form itself is filled last, through filldata.
		loading(cxt, "正在拉取数据...");
		GetNowDealerAsync getnowdealer = new GetNowDealerAsync(cxt, mSourceID,
				2270783, mBillID);
		getnowdealer.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object result) {
				hideLoadingBar();
				GetOneNewsAndOpinions oneOvertimeBill = (GetOneNewsAndOpinions) result;
				String dealer = oneOvertimeBill.getDealer();
				String overtimeInfo = oneOvertimeBill.ConvertDealData();
				// 处理人信息
				if (!TextUtils.isEmpty(dealer)) {
					$(FrameLayout.class, R.id.frame_overtime)
							.setVisibility(View.VISIBLE);
					$(TextBox.class, R.id.tv_overtime_dealer).setText(dealer);
				}

				Opinions opinions = oneOvertimeBill.getOpinions();
				Accessories acc = oneOvertimeBill.getAccessories();
				// The scan field becomes an extra row with data type "8999". It can be edited only
				// when CanScan is 1, type is 1 and ReadOnly is 0.
				if (!TextUtils.isEmpty(oneOvertimeBill.getScanFielName())) {
					FlowInfoContentValue value = new FlowInfoContentValue();
					value.setTital(oneOvertimeBill.getScanFielName());
					value.setInfoText(oneOvertimeBill.getScanFielValue());
					value.setColID("" + oneOvertimeBill.getColID());
					value.setDataType("8999");
					if (oneOvertimeBill.getCanScan() == 1 && type == 1
							&& ReadOnly == 0) {
						value.setIscanEdit(true);
					} else {
						value.setIscanEdit(false);
					}

					ContentValueList.add(value);
					// 添加自定义控件
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}
				if (acc != null) // 获取图片
				{
					try {
						List<Accessory> accs = acc.getAccessoryList();
						// The server list replaces any local attachments, and the view is rebound
						// only when at least one is present.
						accessories.clear();
						if (accs != null && accs.size() > 0) {
							accessories.addAll(accs);
						}
						if (accessories != null && accessories.size() > 0) {
							av_checkwork.bind(accessories);
						}
					} catch (Exception e) {
					}
				}
				// 获取操作记录
				if (opinions != null) {
					// The opinion view is shown only when at least one opinion exists. It gets the
					// type, message id and reply flag along with the list.
					List<Opinion> opinionList = opinions.getOpinions();
					if (opinionList != null && opinionList.size() > 0) {
						ov = $(OpinionsView.class, R.id.ov_overtime);
						ov.setVisibility(View.VISIBLE);
						ov.mDataSouce = opinionList;
						ov.Type = type;
						ov.MsgID = mMsgID;
						ov.IsCommunicate = IsCommunicate;
						try {
							ov.bind();
						} catch (Exception ex) {
							Log.e("wj", ex.toString());
						}
					}
				}
				if (!TextUtils.isEmpty(overtimeInfo)) {
					try {
						OvertimeApplys overtimeapplys = XmlHelper
								.deOvertimeApplySerialize(overtimeInfo);
						if (overtimeapplys != null) {
							List<OvertimeApply> o = overtimeapplys.getList();
							// Only the first bill in the XML is used. Its message and bill ids are
							// overwritten with this screen's values before filldata reads them.
							if (o != null && o.size() > 0) {
								// 加班单对象
								mOvertimeApply = o.get(0);
								mOvertimeApply.setMsgID(mMsgID);
								mOvertimeApply.setBillID(mBillID);
								filldata();
								// 填充基本信息
							}
						}

					} catch (Exception e) {
						Log.e("wj", e.toString());
					}
				}
			}
		});
		getnowdealer.execute();
	}

	/**
	 * Sends the form XML to the "AddJiaBan" SOAP method with the stored DbNumber and UserID.
	 */
	private class RequestOvertimeAsync extends
			AsyncTask<String, Void, SoapObject> {
		private String msg;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			String Value = params[0];
			String Method = "AddJiaBan";
			HashMap<String, Object> params1 = new HashMap<String, Object>();
			String DbName = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int UserID = CommonHelper.getConfigSingleIntKey(cxt,
					"UserID");
			params1.put("DbName", DbName);
			params1.put("UserID", UserID);
			params1.put("Value", Value);
			SoapObject soap = null;
			// A parser error reports a fixed message, while other exceptions keep their message.
			// Either way, a null reply is reported through sendErrorMsg.
			try {
				soap = ServiceHelper.Invoke(Method, params1, cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (soap == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return soap;
		}

		@Override
		protected void onPostExecute(SoapObject result) {

			if (result != null) {
				// Property 0 holds a ResponseResult XML. On success, its toString() text is what
				// IsAfterSelectedUser parses as JSON.
				String resultValue = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(resultValue)) {
					try {
						Log.i("jiaban", resultValue);
						ResponseResult responseresult = XmlHelper
								.deResponseResultSerialize(resultValue);
						// A rejected request shows the server's error message, hides the loading
						// bar and stops the chain.
						if (responseresult.isSuccess()) {
							Log.i("jiaban", responseresult.toString());
							IsAfterSelectedUser(responseresult.toString());
						} else {
							Toast.makeText(cxt, responseresult.getErrorMessage(),
									Toast.LENGTH_LONG).show();
							hideLoadingBar();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取加班类型
	 */
	public class GetOvertimeTypeAsync extends AsyncTask<Void, Void, SoapObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(Void... arg0) {
			// Calls "GetJiaBanType" with the stored DbNumber and UserID. Exceptions leave the
			// result null, so onPostExecute skips the update.
			String Method = "GetJiaBanType";
			String DbName = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int UserID = CommonHelper.getConfigSingleIntKey(cxt,
					"UserID");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("DbName", DbName);
			params.put("UserID", UserID);
			SoapObject result = null;
			try {
				result = ServiceHelper.Invoke(Method, params, cxt);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				String resultValue = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(resultValue)) {
					Log.i("xml", resultValue);
					try {
						OvertimeTypes overtimetypes = XmlHelper
								.deOvertimeTypeSerialize(resultValue);
						// Downloaded types are written to OvertimeTypeDb. The whole table is then
						// read back, so the spinner lists every stored row.
						if (overtimetypes != null) {
							List<OvertimeType> o = overtimetypes.getList();
							OvertimeTypeDb overtimetypedb = new OvertimeTypeDb();
							overtimetypedb.add(o);
							DatabaseManager.getInstance().closeDatabase();
						}
						OvertimeTypeDb overtimetypedb = new OvertimeTypeDb();
						overTimeTypes = overtimetypedb.query();
						DatabaseManager.getInstance().closeDatabase();
						if (overTimeTypes != null && overTimeTypes.size() > 0) {
							jeez.pms.adapter.SpinnerAdapter adapter = new jeez.pms.adapter.SpinnerAdapter(
									cxt, 0, overTimeTypes);
							sp_overtimetype.setAdapter(adapter);
						}
					} catch (Exception ex) {
					}
				}
			}
			// Runs whether or not the download worked, hiding any loading bar open at that time.
			hideLoadingBar();
			super.onPostExecute(result);
		}
	}

}
