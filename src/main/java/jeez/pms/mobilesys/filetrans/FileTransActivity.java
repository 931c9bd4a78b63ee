/*
 * Shows a circulated-document form that can be filled in and submitted as a new record, or opened
 * for an existing bill to view, approve, reject, reply to or recall. onCreate binds the views and
 * reads the intent; when a bill id is present, GetNowDealer loads the dealer, opinions,
 * attachments and form values. Submission and approval run as async tasks whose outcomes reach the
 * Handler as message codes 2, 3, 4, 10, 1996 and 1998. After the server returns a workflow id,
 * IsAfterSelectedUser may open WorkerSelectActivity for follow-up handlers, then attachments are
 * uploaded in chunks on a background thread before the activity finishes with result 2. mUserList,
 * mBillID, htReturn, accessories and ContentValueList carry state between these asynchronous
 * steps.
 */
package jeez.pms.mobilesys.filetrans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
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
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FileTrans;
import jeez.pms.bean.FileTranss;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectBussinessUnitActivity;
import jeez.pms.mobilesys.SelectCustomerActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 文件传阅
 * 
 */
public class FileTransActivity extends BaseActivity {
	private TextBox et_filename;
	private EditText et_date;
	private AutoCompleteTextView auto_sender;
	private RadioButton text1;
	private RadioButton text2;
	private RadioButton text3;
	private TextBox et_content;
	/**
	 * Set while the upload loop handles the last attachment; uploadToServer posts the success
	 * message 4 after a closing "ok" call only when this is true.
	 */
	private boolean uploadOk;
	private AutoCompleteTextView auto_employee;
	private TextBox et_description;
	private ImageButton bt_back;
	private TextView titlestring;
	private Button bt_File;
	private TextView tv_cehui;

	// 审批
	private LinearLayout bt_opinion;
	private Button btn_disagree;
	private Button btn_agree;
	private EditText et_sug;
	/**
	 * True after the agree button and false after the disagree button; passed to
	 * AsyhncApprove.execute and ReplyAsyhnc.execute.
	 */
	private boolean mIsAgree;
	/**
	 * Publisher name and employee id. initview defaults them to the configured contact and
	 * EMPLOYEEID, the picker or autocomplete replaces them, and getvalue copies them into the
	 * FileTrans.
	 */
	private String sender;
	private int senderId;
	private Button bt_Send;
	private ImageView imgbt_date;
	private ImageView imgbt_sender;
	private ImageView imgbt_employee;
	private Context cxt;
	private Button bt_addFile;
	private Button bt_List;
	/**
	 * Always one of "高", "中" or "低", kept in step with radio buttons text1 to text3; the default
	 * matches text1, which initview checks.
	 */
	private String importance = "高";
	/**
	 * Taken from the intent extra "KID", where a positive value means an existing bill.
	 * IsAfterSelectedUser overwrites it with the server's "id", and uploads and custom-field
	 * saving then use that id.
	 */
	private int mBillID;
	private int mMsgID;
	private String mSourceID;
	private LinearLayout ll_bt;
	/**
	 * Recipient ids from the multi-select picker (request code 2) or from the loaded bill;
	 * getvalue sends "" when this is null or empty.
	 */
	private String empids = "";
	private String empolyees;
	private Button btnCommunicate;
	private TextBox et_haveread;
	private TextBox et_nothaveread;
	private FrameLayout frame_work_dealer;
	private TextBox tv_work_dealer;
	private OpinionsView ov_filetrans;
	/**
	 * Set only by send(). It decides whether message 3 and the SELECTEMPLOYEE result submit a new
	 * record or approve, and which success text is shown.
	 */
	private boolean mIsAddNew = false;
	/**
	 * Comma-separated ids of the chosen next handlers. The pickers return ';' separators, which
	 * are replaced with ','. submitToServer resets it to "".
	 */
	private String mUserList = "";
	/**
	 * Passed to GetWorkFlowAfterSelectedUserListAsync and WorkFlowAfterSelectedUserAsync after
	 * IsAfterSelectedUser reads it from the "Return" key.
	 */
	private String htReturn;// 工作流流转返回id
	/**
	 * Request codes for the handler picker before approval and after submission;
	 * SELECTED_COMMUNICATE below is a third code that finishes the screen.
	 */
	private static final int SELECTEMPLOYEE = 6;
	private static final int AFTERSELECTEMPLOYEE = 7;
	private AccessoryView av_filetrans;
	private int num = 0;
	/**
	 * Sent with every upload chunk. It starts from the bill's AccessoryID and is replaced by the
	 * result of each file's closing "ok" call, so the next file's chunks carry the updated value.
	 */
	private int AccessoriesID = 0;
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private static final int SELECTED_COMMUNICATE = 8;
	private LinearLayout ly_addview;
	/**
	 * Fixed-size list view over fileTypes, used only for contains checks in getFiletype; other
	 * extensions fall back to CommonUtils.getFileType.
	 */
	private List<String> fileTypeList;
	private int type;
	private String[] fileTypes = { "jpg", "png", "gif", "tif", "bmp", "dwg",
			"psd", "rtf", "xml", "html", "eml", "doc", "xls", "xlsx", "mdb",
			"ps", "pdf", "docx", "rar", "wav", "avi", "rm", "mpg", "mov",
			"asf", "mid", "gz", };

	/**
	 * Custom field rows shown in ly_addview. Message 1996 fills them from field definitions and
	 * GetNowDealer adds a scan row. Approval and IsAfterSelectedUser serialize them to XML.
	 */
	private CustomFields CustomFields = new CustomFields();
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// No handler selection is needed, so a new form is submitted and an existing one is
			// approved directly.
			case 3:
				if (mIsAddNew) {
					submitToServer();
				} else {
					Approval(1);
				}
				break;
			// The three selector activities keep static selections, which are cleared so earlier
			// picks do not carry over. A non-empty candidate list goes in as "key"; msg.arg1 is
			// set by the sender but not read here.
			case 2:// 选择下一级处理人
				hideLoadingBar();
				String userList2 = "";
				if (msg.obj != null)
					userList2 = msg.obj.toString();
				WorkerSelectActivity.selectstr.clear();
				SelectCustomerActivity.selectstr.clear();
				SelectBussinessUnitActivity.selectstr.clear();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userList2))
					intent.putExtra("key", userList2);
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, SELECTEMPLOYEE);
				break;

			case 4:
				hideLoadingBar();
				if (mIsAddNew) {
					alert("提交成功");
				} else {
					alert("处理成功");
				}
				setResult(2);
				finish();
				break;
			// Shared failure path: shows the error text if there is one and always hides the
			// loading bar.
			case 10:// 失败
				String errMsg = (String) msg.obj;
				if (errMsg != null)
					alert(errMsg);
				hideLoadingBar();
				break;
			// Each custom field definition becomes an editable row with empty text and IdValue
			// "0". If the result is null or empty, the method returns early and ly_addview stays
			// as it was.
			case 1996:
				hideLoadingBar();
				try {
					CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					if (CustomFields == null
							|| CustomFields.getList() == null
							|| CustomFields.getList().size() == 0) {
						return;
					}
					for (CustomField customfield : CustomFields.getList()) {
						FlowInfoContentValue customContentValue = new FlowInfoContentValue();
						customContentValue.setTital(customfield.getName());
						customContentValue.setInfoText("");
						customContentValue.setCanEdit("1");
						customContentValue.setColID(customfield.getColID() + "");
						customContentValue.setDataType(customfield.geDataType());
						customContentValue.setIscanEdit(true);
						customContentValue.setIdValue("0");
						ContentValueList.add(customContentValue);
					}
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Shows progress and submits the form. Control then reaches default, which only
			// breaks.
			case 1998:
				loading(cxt, "正在提交...");
				submitToServer();
			default:
				break;
			}

		};
	};

	/**
	 * initview must run before getonefiletrans, which touches the views. getonefiletrans sets type
	 * and ReadOnly, which the custom-field request and the read-only block read below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filetrans);
		/** 沉浸式状态栏 */
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		initTypeList();
		initview();// 初始化控件
		super.Sync(cxt, this, 2);
		getonefiletrans();
		setlistener();//开启监听器
		// Custom field definitions are requested only for a form opened with type 0 on an API
		// version of 40900 or above; the reply arrives as message 1996.
		if (Config.ApiVersion >= 40900 && type ==0) {//流程设置
			getCustomFieldsByEntityID(cxt, 2271904, handler);
		}
		// Read-only mode hides the pickers and disables every input. validate() then always
		// passes, and Approval sends isapprove 3 with an empty value.
		if(ReadOnly==1){//只读模式
			av_filetrans.setAddBtnVisible(false);
			imgbt_date.setVisibility(View.GONE);
			imgbt_sender.setVisibility(View.GONE);
			imgbt_employee.setVisibility(View.GONE);
			/*设置为不可编辑*/
			tv_work_dealer.getEditText().setEnabled(false);
			et_filename.getEditText().setEnabled(false);
			et_date.setEnabled(false);
			imgbt_date.setEnabled(false);
			auto_sender.setEnabled(false);
			imgbt_sender.setEnabled(false);
			text1.setEnabled(false);
			text2.setEnabled(false);
			text3.setEnabled(false);
			et_content.getEditText().setEnabled(false);
			et_description.getEditText().setEnabled(false);
			et_haveread.getEditText().setEnabled(false);
			et_nothaveread.getEditText().setEnabled(false);
			auto_employee.setEnabled(false);
			imgbt_employee.setEnabled(false);
			bt_addFile.setEnabled(false);
		}
	}
	/*初始化文件类型*/
	private void initTypeList() {
		fileTypeList = Arrays.asList(fileTypes);
	}
	
	
	private int IsCommunicate=0;// 是否处理沟通请求1：处理沟通，0：正常处理
	private int ReadOnly =0;// 是否只读模式1：只读，0正常模式
	/* 获取一个文件传阅的详细信息 */
	private void getonefiletrans() {
		// Missing extras default to 0, which means a new form with type 0, no communicate request
		// and normal mode.
		Intent intent = getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		
		// In communicate mode the approve and reject buttons are hidden and btnCommunicate becomes
		// a reply button, which initview routes to reply().
		if (IsCommunicate==1) {// 处理沟通请求,开放意见回复,不开放意见操作
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}

		// For an existing bill, types 2 and 3 hide layoutll and the attachment add button, and
		// show recall only when mMsgID > 0. Type 1 opens the opinion panel. All existing bills
		// hide the send bar and list button, lock the recipient box, and load server data.
		if (mBillID > 0) {
			et_haveread.setVisibility(View.VISIBLE);
			et_nothaveread.setVisibility(View.VISIBLE);
			if (type == 2 || type == 3) {// 已处理开放意见回复
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				av_filetrans.setAddBtnVisible(false);
				if (mMsgID > 0) {// 传信时才可以进行撤回
					tv_cehui.setVisibility(View.VISIBLE);
				}
			} else if (type == 1) {// 待处理开放意见处理
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				bt_opinion.setVisibility(View.VISIBLE);
				av_filetrans.setAddBtnVisible(true);
			}
			ll_bt.setVisibility(View.GONE);
			auto_employee.setEnabled(false);
			bt_List.setVisibility(View.GONE);// 传阅不显示传阅列表
			GetNowDealer();
			enableAllView(this, type);
		}
	}

	/** 获取当前处理人信息 */
	private void GetNowDealer() {

		// The loading bar shown here is hidden first thing in the success callback.
		loading(cxt, "正在拉取数据...");
		GetNowDealerAsync async = new GetNowDealerAsync(cxt, mSourceID,
				2271904, mBillID);
		async.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object eventData) {
				hideLoadingBar();
				GetOneNewsAndOpinions mGetOneNewsAndOpinions = (GetOneNewsAndOpinions) eventData;
				String dealer = mGetOneNewsAndOpinions.getDealer();
				if (!TextUtils.isEmpty(dealer)) {
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(dealer);
				}
				Opinions opinions = mGetOneNewsAndOpinions.getOpinions();
				Accessories Accessories = mGetOneNewsAndOpinions
						.getAccessories();
				String DealData = mGetOneNewsAndOpinions.ConvertDealData();
				String ScanFielName = mGetOneNewsAndOpinions.getScanFielName();

				// The server's scan field becomes an extra row with data type "8999". It is
				// editable only when CanScan is 1, type is 1 and ReadOnly is 0.
				if (!TextUtils.isEmpty(ScanFielName)) {
					FlowInfoContentValue customContentValue = new FlowInfoContentValue();
					customContentValue.setTital(ScanFielName);
					customContentValue.setInfoText(mGetOneNewsAndOpinions.getScanFielValue());
					customContentValue.setColID(mGetOneNewsAndOpinions.getColID() + "");
					customContentValue.setDataType("8999");
					if (mGetOneNewsAndOpinions.getCanScan() == 1 && type == 1 && ReadOnly==0) {
						customContentValue.setIscanEdit(true);
					} else {
						customContentValue.setIscanEdit(false);
					}
					ContentValueList.add(customContentValue);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}
				// 预览
				Log.i("oneinfoobject", DealData);
				// The server list replaces the local attachment list; the view is rebound only
				// when the list is non-empty. Any exception is ignored.
				if (Accessories != null) {
					try {
						List<Accessory> list = Accessories.getAccessoryList();
						accessories.clear();
						if (list != null && list.size() > 0)
							accessories.addAll(list);
						if (accessories != null && accessories.size() > 0)
							av_filetrans.bind(accessories);
					} catch (Exception e) {
					}
				}
				// 设置意见可见
				if (opinions != null) {
					List<Opinion> list = opinions.getOpinions();
					if (list != null && list.size() > 0) {
						// OpinionsView takes its data and mode through public fields, which must
						// be set before bind().
						ov_filetrans.setVisibility(View.VISIBLE);
						ov_filetrans.mDataSouce = list;// 给自定义view进行赋值
						ov_filetrans.Type = type;
						ov_filetrans.MsgID = mMsgID;
						ov_filetrans.IsCommunicate = IsCommunicate;
						try {
							ov_filetrans.bind();
						} catch (Exception e) {
							Log.e("hq", e.toString());
						}
					}
				}
				// 设置内容信息
				if (!TextUtils.isEmpty(DealData)) {
					try {
						FileTranss fileTranss = XmlHelper
								.deFileTranssSerialize(DealData);
						if (fileTranss != null) {
							List<FileTrans> list = fileTranss.getList();
							if (list != null && list.size() > 0) {
								// Only the first FileTrans in the deserialized list fills the
								// form.
								FileTrans fileTrans = list.get(0);
								et_filename.setText(fileTrans.getFilename());
								et_date.setText(fileTrans.getDate());
								sender = fileTrans.getSender();
								senderId = fileTrans.getSendId();
								auto_sender.setText(sender);
								String impotance = fileTrans.getImpotance();
								// Any value other than the three known levels leaves importance
								// and the radio buttons unchanged.
								if (impotance.equals("高")) {
									importance = "高";
									selecthigh();
								} else if (impotance.equals("中")) {
									importance = "中";
									selectcommon();
								} else if (impotance.equals("低")) {
									importance = "低";
									selectlow();
								}

								et_content.setText(fileTrans.getContent());
								empids = fileTrans.getIds();
								String haveread = fileTrans.getHaveread();
								String nothaveread = fileTrans.getNothaveread();
								et_haveread.setText(haveread);
								et_nothaveread.setText(nothaveread);
								if (!TextUtils.isEmpty(haveread)
										|| !TextUtils.isEmpty(nothaveread)) {
									// Joins both read lists for display. For example, haveread "A"
									// and nothaveread "B" give "A;B", and haveread "A" alone gives
									// "A;".
									auto_employee.setText(((!TextUtils
											.isEmpty(haveread)) ? haveread + ";"
											: "")
											+ ((TextUtils.isEmpty(nothaveread)) ? ""
											: nothaveread));
								}
								et_description.setText(fileTrans
										.getDescription());
								// Kept so that later uploads for this bill send the existing
								// attachment id.
								AccessoriesID = fileTrans.getAccessoryID();// attached
								// Reports to the server, in the background, that the current
								// employee has viewed this bill.
								new SetFileViewerReadAsync().execute();
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});

		async.execute();
	}

	/** 审批 */
	protected void Approval(int isapprove) {
		String advice = $(EditText.class, R.id.et_sug).getText().toString();
		FileTrans oa_fiTrans = getvalue();
		String value = CommonHelper.CreateFileTransXml(oa_fiTrans);
		Log.i("xml", value);
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		loading(cxt, "正在处理...");
		// In read-only mode the form XML is dropped and isapprove is forced to 3, whatever the
		// caller passed.
		if (ReadOnly == 1) {// 只读模式，点击同意按钮设置不修改自定义字段，isapprove=3
			value = "";
			isapprove = 3;
		}
		AsyhncApprove async = new AsyhncApprove(cxt, mMsgID, advice, value,mUserList , 3,isapprove);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eventData) {
				IsAfterSelectedUser(eventData.toString());
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eventData) {
				android.os.Message message = handler.obtainMessage();
				message.what = 10;
				message.obj = eventData;
				handler.sendMessage(message);
			}
		});
		async.execute(mIsAgree);
	}

	/** 提交数据到服务器 */
	protected void submitToServer() {
		mUserList = ""; 
		String submitXml = CommonHelper.CreateFileTransXml(getvalue());
		Log.i("xml", submitXml);
		new FileTransAsync().execute(submitXml);
	}

	/** 获取输入框的新建或者修改的内容 */
	private FileTrans getvalue() {
		FileTrans oa_fiTrans = new FileTrans();
		oa_fiTrans.setFilename(et_filename.getText().toString());
		oa_fiTrans.setDate(et_date.getText().toString());
		oa_fiTrans.setSender(sender);
		oa_fiTrans.setSendId(senderId);
		oa_fiTrans.setImpotance(importance);
		oa_fiTrans.setContent(et_content.getText().toString());
		if (TextUtils.isEmpty(empids)) {
			oa_fiTrans.setIds("");
		} else {
			oa_fiTrans.setIds(empids);
		}
		oa_fiTrans.setDescription(et_description.getText().toString());
		oa_fiTrans.setUserList(mUserList);
		return oa_fiTrans;
	}

	/** 设置监听器 */
	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgbt_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateDialog(et_date, cxt);
			}
		});
		bt_List.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", 2271904);
				intent.putExtra("Title", "传阅列表");
				startActivity(intent);
			}
		});
		imgbt_sender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(cxt, WorkerSelectActivity.class);
				i.putExtra("param", "single");
				startActivityForResult(i, 1);
			}
		});
		// 联想控件的联想完成
		auto_sender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = ((TextView) view).getText().toString();
				sender = name.substring(name.indexOf("(") + 1, name.length()-1);
				senderId = getIDbyName(sender);
				auto_sender.setText(sender);
			}
		});
		// 联想控件的 performCompletion
		auto_sender.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AutoCompleteEmployeeAdapter acta = new AutoCompleteEmployeeAdapter(
							cxt, 0, null, "Number", 0);
					auto_sender.setAdapter(acta);
					auto_sender.setThreshold(1);
					auto_sender.setTextColor(Color.BLACK);
				}
			}
		});

		// Makes the box focusable and requests focus, which triggers the focus listener above that
		// attaches the adapter.
		auto_sender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				auto_sender.setFocusable(true);
				auto_sender.setFocusableInTouchMode(true);
				auto_sender.requestFocus();
			}
		});

		// Each priority button checks itself, unchecks the other two through its helper, and
		// stores the matching importance string.
		text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selecthigh();
				importance = "高";
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectcommon();
				importance = "中";
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectlow();
				importance = "低";
			}
		});
		// Opens multi-select for recipients with request code 2; the static selections are cleared
		// first so the picker starts empty.
		imgbt_employee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkerSelectActivity.selectstr.clear();
				SelectCustomerActivity.selectstr.clear();
				SelectBussinessUnitActivity.selectstr.clear();
				Intent i = new Intent(FileTransActivity.this,
						WorkerSelectActivity.class);
				i.putExtra("param", "more");
				startActivityForResult(i, 2);
			}
		});
		// Without storage permission, shows a dialog that can open the settings page and stops.
		// Otherwise it opens a chooser for any openable file type, and the pick returns on request
		// code 3.
		bt_addFile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//动态申请读取文件权限
				if(!CommonHelper.isWRITE(FileTransActivity.this) ){
					new CommonDialog(FileTransActivity.this, "未打开应用存储权限，请在设置界面允许"+getResources().getString(R.string.app_name)+"存储权限", "取消", "设置") {
						
						@Override
						public void onBtnRightClick() {
							dismiss();
							CommonHelper.gotoPermission(FileTransActivity.this);
						}
						
						@Override
						public void onBtnLeftClick() {
							dismiss();
							
						}
					}.show();
					return;
				}
				
				Intent chooseFile;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// 没有选择任何的文件格式
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				chooseFile = Intent.createChooser(intent, "请选择一个要上传的文件");
				// 3 为requestCode,供onActivityResult使用
				try {
					startActivityForResult(chooseFile, 3);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(FileTransActivity.this, "请安装文件管理器", Toast.LENGTH_LONG).show();
				}
				

			}
		});
		bt_Send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		/*
		 * ******************************审批*********************************
		 */
		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsAgree = true;
				if (!validate())
					return;
				loading(FileTransActivity.this, "正在处理...");
				IsSelectedUser();
			}
		});

		// Disagree needs an opinion text and skips the handler selection step, calling Approval(1)
		// directly.
		btn_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsAgree = false;
				if (!validate())// 判断字段是否填写完全
					return;
				if (TextUtils.isEmpty(et_sug.getText().toString())) {
					alert("请填写审批意见");
					return;
				}
				loading(FileTransActivity.this, "正在处理...");
				Approval(1);
			}
		});
		tv_cehui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Cehui(cxt, mMsgID, type);
			}
		});
	}

	/**
	 * An empty opinion blocks only a rejection; an approval goes on to the server check for
	 * handler selection.
	 */
	private void IsSelectedUser() {
		EditText et_sug = $(EditText.class, R.id.et_sug);
		if (TextUtils.isEmpty(et_sug.getText().toString()) && !mIsAgree) {
			alert("请填写审批意见");
			et_sug.requestFocus();
			return;
		}
		WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}

	/** 提交到服务器 */
	private void send() {
		mIsAddNew = true;
		if (!validate())
			return;
		if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
			GetWfWorkflow(cxt,2271904,handler);
		}else{
			submitToServer();
		}	
	}

	/** 判断是否有选择下一级审批人 */
	private void WorkFlowBeforeSelectedUser(final int isapprove) {
		WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(cxt,
				mMsgID, 2271904);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eventData) {
				if (eventData != null) {
					String strJson = eventData.toString();
					Log.i("hq", strJson);
					if (!TextUtils.isEmpty(strJson)) {
						try {
							JSONObject jobj = new JSONObject(strJson);
							boolean IsSelected = jobj.getBoolean("IsSelected");
							if (IsSelected) {
								android.os.Message message = handler
										.obtainMessage();
								message.what = 2;
								message.arg1 = isapprove;
								message.obj = jobj.getString("UserList");
								handler.sendMessage(message);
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
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eventData) {
				android.os.Message message = handler.obtainMessage();
				message.what = 10;
				message.obj = eventData;
				handler.sendMessage(message);
			}
		});
		async.execute();
	}

	/* 检查必填项是否填完 */
	private boolean validate() {
		if(ReadOnly==1)return true;//只读模式，无论是否输入都可以进行操作
		if (TextUtils.isEmpty(et_filename.getText().toString())) {
			alert("请先录入文件名");
			return false;
		}
		if (TextUtils.isEmpty(et_date.getText().toString())) {
			alert("请先录入发布日期");
			return false;
		}
		if (TextUtils.isEmpty(et_content.getText().toString())) {
			alert("请先录入主要内容");
			return false;
		}
		if (TextUtils.isEmpty(auto_sender.getText().toString())) {
			alert("请先录入发布人");
			return false;
		}
		return true;
	}

	/** 设置优先级 */
	private void selecthigh() {
		text1.setChecked(true);
		text2.setChecked(false);
		text3.setChecked(false);
	}

	/** 设置优先级 */
	private void selectcommon() {
		text2.setChecked(true);
		text1.setChecked(false);
		text3.setChecked(false);
	}

	/** 设置优先级 */
	private void selectlow() {
		text3.setChecked(true);
		text1.setChecked(false);
		text2.setChecked(false);
	}

	/**
	 * Get a file path from a Uri: the path for file Uris, or the _data field
	 * for content Uris.
	 * 
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(
					uri,
					new String[] { MediaStore.Images.ImageColumns.DATA },
					null,
					null,
					null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 审批流转后处理
	 */
	private void dealSelectedUser(int isapprove) {
		WorkFlowAfterSelectedUserAsync async = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, 2271904, isapprove, mUserList, htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eventData) {
				if (!TextUtils.isEmpty(mUserList)) {
					if (accessories!=null&&accessories.size()>0) {
						uploadfiles();
					}else{
						if (mIsAddNew) {
							alert("提交成功");
						} else {
							alert("处理成功");
						}
						setResult(2);
						finish();
					}
					
				}
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eventData) {
				android.os.Message message = handler.obtainMessage();
				message.what = 10;
				message.obj = eventData;
				handler.sendMessage(message);
			}
		});
		async.execute();
	}

	/**
	 * A null cursor falls back to the Uri path and an empty cursor gives null.
	 * getColumnIndexOrThrow throws if the DATA column is absent.
	 */
	private String getPath(Context context, Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);

		if (cursor == null)
			return uri.getPath();

		String path = null;

		if (cursor.moveToFirst()) {

			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			path = cursor.getString(column_index);

		}

		cursor.close();

		return path;

	}

	/**
	 * 将指定文件进行Base64编码
	 * 
	 * @param filefullname
	 *            ,文件的完全路径名称，比如说：SD卡中的文件
	 * @return
	 * @throws Exception
	 */
	private static String encodeBase64File(String filefullname) throws Exception {
		// 读取二进制文件
		File file = new File(filefullname);
		FileInputStream fis = new FileInputStream(file);
		int len = (int) file.length();
		byte[] bt = new byte[len];
		fis.read(bt);
		fis.close();
		@SuppressWarnings("unused")
		Base64 base64 = new Base64();

		String result = org.kobjects.base64.Base64.encode(bt);
		return result;
	}

	/**
	 * 根据姓名查找改姓名的id
	 * 
	 * @param name
	 * @return
	 */
	private int getIDbyName(String name) {
		int id = 0;
		EmployeeDb employeeDb = new EmployeeDb();
		id = employeeDb.getIdByname(name);
		DatabaseManager.getInstance().closeDatabase();
		return id;
	}

	/**
	 * 回复
	 */
	private void reply() {
		
		String sug = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(sug)) {
			alert("请输入回复内容！");
			return;
		}

		loading(cxt, "正在发送...");
		ReplyAsyhnc async = new ReplyAsyhnc(cxt, mMsgID, sug);
		async.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object eventData) {
				if (eventData != null) {
					getreply(eventData);
				}
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eventData) {
				android.os.Message message = handler.obtainMessage();
				message.what = 10;
				message.obj = eventData;
				handler.sendMessage(message);
			}
		});
		async.execute(mIsAgree);
	}

	/** 处理回复信息的返回结果 */
	private void getreply(Object obj) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	/**
	 * Binds views and sets defaults: an empty attachment list, today's date, and the configured
	 * contact as publisher. The accessory view receives this activity and the handler.
	 */
	private void initview() {
		ly_addview=$(LinearLayout.class,R.id.ly_addview);

		av_filetrans = (AccessoryView) findViewById(R.id.av_filetrans);
		av_filetrans.bindActivityAndHandler(this, handler);
		try {
			av_filetrans.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsCommunicate==1) {// 处理沟通请求
					reply();//点击回复
				} 
			}
		});
		frame_work_dealer = (FrameLayout) findViewById(R.id.frame_work_dealer);
		tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);
		ov_filetrans = (OpinionsView) findViewById(R.id.ov_filetrans);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("文件传阅");

		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);

		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		et_sug = (EditText) findViewById(R.id.et_sug);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		bt_Send = (Button) findViewById(R.id.bt_Send);
		bt_List = (Button) findViewById(R.id.bt_tlist);
		bt_File = (Button) findViewById(R.id.bt_File);

		et_filename = (TextBox) findViewById(R.id.et_filename);
		// Keeps the inner EditText of the TextBox so the date can be read and set directly.
		et_date = ((TextBox) findViewById(R.id.et_date)).getEditText();
		et_date.setText(getNowDate());
		imgbt_date = (ImageView) findViewById(R.id.imgbt_date);
		auto_sender = ((AutoCompleteTextBox) findViewById(R.id.auto_sender))
				.getAuto();
		sender = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
		senderId = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);// 默认发布人
		if (!TextUtils.isEmpty(sender)) {
			auto_sender.setText(sender);
		}
		imgbt_sender = (ImageView) findViewById(R.id.imgbt_sender);
		text1 = (RadioButton) findViewById(R.id.text1);
		text1.setChecked(true);
		text2 = (RadioButton) findViewById(R.id.text2);
		text3 = (RadioButton) findViewById(R.id.text3);
		et_content = (TextBox) findViewById(R.id.et_content);
		auto_employee = ((AutoCompleteTextBox) findViewById(R.id.auto_employee))
				.getAuto();
		imgbt_employee = (ImageView) findViewById(R.id.imgbt_employee);
		bt_addFile = (Button) findViewById(R.id.bt_addFile);
		et_description = (TextBox) findViewById(R.id.et_description);
		et_haveread = (TextBox) findViewById(R.id.et_haveread);
		et_nothaveread = (TextBox) findViewById(R.id.et_nothaveread);
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
	}

	/**
	 * 获取工作流ID，判断是否需要选择后续处理人
	 * 
	 * @param value
	 */
	private void IsAfterSelectedUser(Object value) {
		if (value == null)
			return;
		try {
			JSONObject jobj = new JSONObject(value.toString());
			boolean IsSelected = jobj.getBoolean("IsSelected");
			mBillID = Integer.parseInt(jobj.getString("id"));
			htReturn = jobj.getString("Return");
			
			/*保存自定义字段内容*/
			if (ContentValueList != null && ContentValueList.size() > 0) {
				SaveAddView(cxt, 2271904, mBillID,
						CommonHelper.SaveAddViewXml(ContentValueList));
			}
			if (IsSelected)// 需要选择后续处理人
			{
				AfterSelectedUser();
			} else
				if (accessories!=null&&accessories.size()>0) {
					uploadfiles();
				}else{
					if (mIsAddNew) {
						alert("提交成功");
					} else {
						alert("处理成功");
					}
					hideLoadingBar();
					setResult(2);
					finish();
				}

		} catch (JSONException e) {
            e.printStackTrace();
		}

	}

	/** 附件上传 */
	private void uploadfiles() {

		loading(cxt, "正在上传附件");
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < accessories.size(); i++) {
					Accessory accessory = accessories.get(i);
					// Only attachments marked new are uploaded. If the last item is not new,
					// message 4 is posted directly.
					if (accessory.getIsNew()) {
						String FileName = accessory.getFileName();
						String filePath = accessory.getFilePath();
						String filetype = accessory.getFileType();
						if (TextUtils.isEmpty(filetype)) {
							filetype = getFiletype(filePath);
						}
						RandomAccessFile randomAccessFile;
						try {
							randomAccessFile = new RandomAccessFile(filePath,
									"r");
							long length = randomAccessFile.length();
							int len = 0;
							long position = 0;
							// Reads up to 512000 bytes per pass from the current offset until read
							// returns -1. For a 1,200,000-byte file, chunks start at 0, 512000 and
							// 1024000 (the last has 176000 bytes), then "ok" is sent with position
							// 1200000.
							while (len >= 0) {
								Log.i("len", String.valueOf(len));
								Log.i("filePath", filePath);
								byte[] info = new byte[512000];
								// randomAccessFile 从文件的position读到info的len长度
								randomAccessFile.seek(position);
								len = randomAccessFile.read(info);
								if (len < 0) {
									break;
								}
								// Arrays.copyOf trims the buffer to the bytes actually read before
								// Base64 encoding.
								uploadToServer(cxt, mBillID, FileName,
										filetype, CommonHelper.getBase64(Arrays.copyOf(info, len)),
										length, position);
								position += len;
							}
							// The flag is set before the closing call for the last attachment so
							// that its success posts message 4.
							if (i == accessories.size() - 1) {
								uploadOk = true;
							}
							uploadToServer(cxt, mBillID, FileName, filetype,
									"ok", length, position);
							randomAccessFile.close();
						} catch (Exception e) {
							e.printStackTrace();
							android.os.Message message = handler.obtainMessage();
							message.what = 10;
							message.obj = "附件上传失败";
							handler.sendMessage(message);
						}
					} else {
						if (i == accessories.size() - 1) {
							handler.sendEmptyMessage(4);
						}
					}
				}
			}
		}).start();

	}

	/** 上传附件到服务器 */
	private void uploadToServer(final Context cxt, int id, String FileName,
			String filetype, String base64, long filesize, long position) {

		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName",
				CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
		properties.put("ID", id);
		properties.put(Config.FILENAME, FileName);
		properties.put(Config.FILETYPE, filetype);
		properties.put(Config.BASE64STR, base64);
		properties.put(Config.FILESIZE, filesize);
		properties.put("Position", position);
		properties.put("AccessoriesID", AccessoriesID);
		Log.i("id", String.valueOf(id));
		Log.i("position", String.valueOf(position));
		Log.i("hq", String.valueOf(filesize));
		Log.i("position", String.valueOf(position));

		try {
			SoapObject soapObject = ServiceHelper.Invoke("UploadFileTrans",
					properties, cxt);
			String value = soapObject.getProperty(0).toString();
			Log.i("upload", value);
			ResponseResult responseResult = XmlHelper
					.deResponseResultSerialize(value);
			if (responseResult != null && responseResult.isSuccess()) {
				// Only the closing call stores the returned attachment id; chunk replies are
				// checked only for success.
				if (base64.equals("ok")) {
					AccessoriesID = Integer.valueOf(responseResult.toString());
					Log.i("upload", responseResult.toString());
					if (uploadOk) {
						Log.i("upload", responseResult.toString() + "enen");
						handler.sendEmptyMessage(4);
					}
				}
			} else if (null != responseResult) {// 回去错误信息
				android.os.Message message = handler.obtainMessage();
				message.what = 10;
				message.obj = responseResult.getErrorMessage();
				handler.sendMessage(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			android.os.Message message = handler.obtainMessage();
			message.what = 10;
			message.obj = "附件上传失败";
			handler.sendMessage(message);
		}

	}

	/** 通过文件名获取文件类型 */
	private String getFiletype(String filePath) {
		String filetype = "";
		if (filePath.contains(".")) {
			filetype = filePath.substring(filePath.lastIndexOf(".") + 1);
		}
		if(!fileTypeList.contains(filetype)){
			return CommonUtils.getFileType(filePath);
		}
		return filetype;
	}

	private void AfterSelectedUser() {

		getSelectedUserList();
	}

	/** 后续流转获取人员列表 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync async = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eventData) {
				String userList = "";
				if (eventData != null) {
					userList = eventData.toString().replace(';', ',');
				}
				hideLoadingBar();
				WorkerSelectActivity.selectstr.clear();
				SelectCustomerActivity.selectstr.clear();
				SelectBussinessUnitActivity.selectstr.clear();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userList)) {
					intent.putExtra("key", userList);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eventData) {
				android.os.Message message = handler.obtainMessage();
				message.what = 10;
				message.obj = eventData;
				handler.sendMessage(message);
			}
		});
		async.execute();
	}

	/**
	 * Request codes: 1 for the single publisher pick (resultCode 1), SELECTED_COMMUNICATE, 2 for
	 * recipients, 3 for a chosen file, then SELECTEMPLOYEE and AFTERSELECTEMPLOYEE for workflow
	 * handlers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 1 && data != null) {
				Employee employee = (Employee) data
						.getSerializableExtra("employee");
				auto_sender.setText(employee.getName() == null ? "" : employee
						.getName());
				// 显示下拉列表
				auto_sender.performCompletion();
				sender = employee.getName();
				senderId = getIDbyName(sender);
			}
		} else if (requestCode == SELECTED_COMMUNICATE) {
			// Defaults to "" so that a null intent does not finish the screen.
			String result ="";
			if (data !=null) {
				 result = data.getStringExtra("Activity");
			}
			if (result.equals("finish")) {
				setResult(2);
				finish();
			}
		} else if (requestCode == 2 && data != null) {
			empids = data.getStringExtra("id");
			empolyees = data.getStringExtra("name");
			auto_employee.setText(empolyees);
			WorkerSelectActivity.selectstr.clear();
			SelectCustomerActivity.selectstr.clear();
			SelectBussinessUnitActivity.selectstr.clear();
		}

		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				Log.i("zn", "方法被调用");
				try {
					// The chosen file's path is added to the accessory view as a new attachment,
					// which uploadfiles later sends.
					String filePath = getUriString(FileTransActivity.this, data);
					if (!TextUtils.isEmpty(filePath)) {
						av_filetrans.updateAccessoryView(filePath);
					} else {
						Toast.makeText(cxt, "没有得到文件", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// ---选择后续流转职员----
			if (requestCode == SELECTEMPLOYEE) {
				if (data == null) {
					alert("没有选择用户");
					hideLoadingBar();
					return;
				}
				String userid2 = data.getStringExtra("id");
				if (!TextUtils.isEmpty(userid2)) {
					mUserList = userid2.replace(';', ',');
				}
				WorkerSelectActivity.selectstr.clear();
				SelectCustomerActivity.selectstr.clear();
				SelectBussinessUnitActivity.selectstr.clear();
				if (mIsAddNew) {// 提交
					loading(cxt, "正在提交...");
					submitToServer();
				} else {// 处理
					loading(cxt, "正在处理...");
					Approval(1);
				}
			} else if (requestCode == AFTERSELECTEMPLOYEE) {
				if (data == null)
					return;
				String userid = data.getStringExtra("id");
				if (!TextUtils.isEmpty(userid)) {
					mUserList = userid.replace(';', ',');
				}
				WorkerSelectActivity.selectstr.clear();
				SelectCustomerActivity.selectstr.clear();
				SelectBussinessUnitActivity.selectstr.clear();
				dealSelectedUser(mBillID);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	protected void onDestroy() {
		hideLoadingBar();
		super.onDestroy();
	}
	/**
	 * Calls SetFileViewerRead with the bill id and the current employee id. Errors go through
	 * sendErrorMsg, and the parsed reply is only checked with isSuccess.
	 */
	private class SetFileViewerReadAsync extends AsyncTask<String, Void, SoapObject>{
		private String msg;
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject object = null;
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			properties.put("FileTransId", mBillID);
			properties.put("EmployeeId", CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
			Log.i("dbname", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			Log.i("userid", String.valueOf(CommonHelper.getConfigSingleIntKey(cxt, "UserID")));
			Log.i("FileTransId", String.valueOf(mBillID));
			Log.i("EmployeeId", String.valueOf(CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID)));
			try {
				object = ServiceHelper.Invoke("SetFileViewerRead", properties, cxt);
				
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (object == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return object;
		
		}
		
		@Override
		protected void onPostExecute(SoapObject object) {
			if (object != null) {
				String value = object.getProperty(0).toString();
				if (!TextUtils.isEmpty(value)) {
					try {
						ResponseResult rst = XmlHelper
								.deResponseResultSerialize(value);
						rst.isSuccess();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		
		}
				
	}
	/**
	 * Posts the form XML to CreateFileTransView. On success the result text is passed to
	 * IsAfterSelectedUser as its JSON; otherwise the server error is shown as a toast.
	 */
	private class FileTransAsync extends AsyncTask<String, Void, SoapObject> {
		private String msg;
		protected void onPreExecute() {
			loading(FileTransActivity.this, "正在提交...");
		};

		@Override
		protected SoapObject doInBackground(String... params) {
			// object stays null on any exception, and the null check below then reports the stored
			// message or the server-failure text.
			SoapObject object = null;
			String xml = params[0];
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties
					.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			properties.put("Value", xml);
			try {
				object = ServiceHelper.Invoke("CreateFileTransView",
						properties, cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (object == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return object;

		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				String value = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(value)) {
					try {
						Log.i("filetrans", value);
						ResponseResult rst = XmlHelper
								.deResponseResultSerialize(value);
						if (rst.isSuccess()) {
							Log.i("filetrans", rst.toString());
							IsAfterSelectedUser(rst.toString());
						} else {
							Toast.makeText(cxt, rst.getErrorMessage(),
									Toast.LENGTH_LONG).show();
							hideLoadingBar();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
