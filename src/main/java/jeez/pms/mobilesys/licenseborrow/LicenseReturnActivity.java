/*
 * Shows one license-return bill: it either starts a new return or opens an existing one to view,
 * approve or reply to. When the "KID" extra is zero or missing, the form is new and may be
 * prefilled from a LicenseBorrow extra; when it is above zero, GetNowDealer loads the bill, its
 * dealer, opinions and attachments from the server. Sending runs send, then
 * WorkFlowBeforeSelectedUser. The handler then either opens approver selection (message 2) or
 * submits right away (message 3) through submitToServer or Approval. Both paths end in
 * IsAfterSelectedUser, which may ask for a second round of approvers handled by dealSelectedUser
 * before finishing with result 2. The fields mIsAddNew, mUserList, mBillID and htReturn carry
 * state between these asynchronous steps.
 */
package jeez.pms.mobilesys.licenseborrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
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
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.LicenseBorrow;
import jeez.pms.bean.LicenseReturn;
import jeez.pms.bean.LicenseReturns;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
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
import jeez.pms.mobilesys.SelectDeptAndOrgActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class LicenseReturnActivity extends BaseActivity {
	/**
	 * Request code for choosing approvers after the bill has been submitted; its result always
	 * leads to dealSelectedUser, even when no data comes back.
	 */
	private static final int AFTERSELECTEMPLOYEE = 7;
	/**
	 * Request code checked in onActivityResult; a returned "Activity" extra equal to "finish"
	 * closes this screen with result 2.
	 */
	private static final int SELECTED_COMMUNICATE = 8;
	
	/**
	 * Request code for choosing approvers before submission; handler message 2 starts it, and its
	 * result triggers submitToServer or Approval.
	 */
	private static final int SELECTEMPLOYEE = 6;
	private static final int Select_PHOTO = 10;
	private Button bt_Photo, bt_List;// 上传照片按钮
	private ImageButton bt_back;
	private Context cxt;
	private TextView titlestring;
	private TextView tv_cehui;
	// 审批
	private LinearLayout bt_opinion;
	private Button btn_agree, btn_disagree;
	private Button btnCommunicate;
	private EditText et_sug; // 意见

	private LinearLayout ll_bt;
	
	// 未分组相关控件定义
	private Button bt_Send;
	private Button mPhoto;
	private ImageView imgbt_licensename;// 证照选择
	private ImageView imgbt_returnperson;// 归还人
	private ImageView img_returndept;// 归还部门 
	private ImageView imgbt_recipient;// 领取人
	private ImageView img_receivedept;// 领取部门
	private ImageView imgbt_date;// 日期选择

	private TextBox tv_work_dealer;
	private FrameLayout frame_work_dealer;
	
	// 是否新建
	private boolean mIsAddNew = false;
	// 选中的审批人
	private String mUserList = "";
	/**
	 * The "Return" string from the submission reply JSON, passed on to both after-submit workflow
	 * tasks.
	 */
	private String htReturn;

	private OpinionsView ov_licenseborrow;

	private AutoCompleteTextView auto_licensename, auto_returnperson,
			auto_recipient, auto_receivedept, auto_returndept; // 归还人归还部门领取人领取部门
	private EditText et_date;
	private TextBox et_licensetype; // 证照类型
	private TextBox et_remark; // 备注
	/**
	 * Each name/id pair mirrors one form field. Picker results, auto-complete choices, the borrow
	 * record or the loaded bill fill it in. getvalue reads these fields instead of the widgets, so
	 * an id only changes when one of those paths runs.
	 */
	private String licensename;
	private int licenseId;
	private String returnperson;
	private int returnpersonId;
	private String recipent;
	private int recipentId;
	private String returndept;
	private int returndeptId;
	private String receivedept;
	private int receivedeptId;
	/**
	 * Taken from the "KID" extra; a value above zero marks an existing bill. It is replaced by the
	 * borrow record's ID for a prefilled new return, and by the "id" in the submission reply.
	 */
	private int mBillID;
	private int mMsgID;// 消息ID
	private String mSourceID;// 来源mSourceID
	private int type;// type// 0是发送 1是待办 2为已发送 3为待阅
	private String date;
	/**
	 * Set by the agree or disagree button before validation, then passed to AsyhncApprove.execute
	 * and ReplyAsyhnc.execute.
	 */
	private boolean mIsAgree;
	/**
	 * 1 puts the approval bar into reply mode: agree and disagree are hidden, and btnCommunicate
	 * sends a reply instead.
	 */
	private int IsCommunicate = 0;
	/**
	 * 1 disables every editing control, makes validate always pass, and makes Approval send empty
	 * bill XML with submit type 3.
	 */
	private int ReadOnly = 0;
	
	// 选择的图片路径
	private String theLarge = "";
	
	private LinearLayout ly_addview;
	private CustomFields CustomFields = new CustomFields();
	/**
	 * Dynamic fields drawn into ly_addview: custom fields from message 1996 and the scan field
	 * from GetNowDealer. The list is serialized into Config.ScanCodeFieldValue on approval and
	 * saved with SaveAddView after a successful submission.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
	/**
	 * Attachment list shared with av_checkwork. GetNowDealer replaces its contents with the
	 * server's list, and getvalue sends it as the bill's images.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private AccessoryView av_checkwork;
	
	/**
	 * Runs on the main thread and turns async results into UI steps: 3 submit directly, 10 show an
	 * error and hide loading, 1996 custom field XML, 2 open multi-select of approvers, 8000
	 * thumbnail path, 1998 workflow started.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Reached when the server says no approver choice is needed; a new bill is
				// submitted, otherwise the approval runs with submit type 1.
				if (mIsAddNew)
					submitToServer();
				else
					Approval(1);
				break;
			case 10:
				String msgg = (String) msg.obj;
				if (msgg != null) {
					alert(msgg);
				}
				hideLoadingBar();
				break;
				
			case 1996:  // 获取自定义字段成功
				hideLoadingBar();
				
				try {	
					// Each custom field becomes an editable FlowInfoContentValue with empty text
					// and id value "0". Entries are appended after any already in
					// ContentValueList, and then the whole list is drawn again.
					CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					if(CustomFields != null && CustomFields.getList() != null && CustomFields.getList().size() != 0)
					{
						for(CustomField editbox : CustomFields.getList())
						{
							FlowInfoContentValue cv = new FlowInfoContentValue();
							cv.setTital(editbox.getName());
							cv.setInfoText("");
							cv.setCanEdit("1");
							cv.setColID(""+editbox.getColID());
							cv.setDataType(editbox.geDataType());
							cv.setIscanEdit(true);
							cv.setIdValue("0");
							ContentValueList.add(cv);
						}
						ly_addview.setVisibility(View.VISIBLE);
						AddView(cxt,ly_addview,ContentValueList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;	
			case 2:  //启动提交
				// msg.obj holds the server's suggested user keys. When it is empty,
				// WorkerSelectActivity opens without a "key" extra.
				String Keys = "";
				if(msg.obj!=null)
					Keys = msg.obj.toString();
				
				hideLoadingBar();
				Intent entitySelect = new Intent(cxt,WorkerSelectActivity.class);
				entitySelect.putExtra("param", "more");
				if(!TextUtils.isEmpty(Keys))
				{
					entitySelect.putExtra("key", Keys);
				}
				entitySelect.putExtra("title", "选择职员");
				startActivityForResult(entitySelect, SELECTEMPLOYEE);
				break;
			case 8000:  //获取缩略图成功
				theLarge = (String)msg.obj;
				break;	
			case 1998:  //启动工作流提交成功
				// Once the workflow has started, the same check as in send's else branch runs:
				// whether approvers must be chosen. The flag 6 only ends up in msg.arg1, which
				// this handler never reads.
				loading(cxt, "正在提交...");
				WorkFlowBeforeSelectedUser(6);  //获取是否要选择审批人
				break;
			}
		}
	};
	
	/**
	 * Order matters here. initview must bind the widgets before getonelicensereturn uses them, and
	 * getonelicensereturn must set type and ReadOnly before the custom field check and the
	 * read-only block read them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.licensereturn);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		initview();
		Sync(cxt, this, 2);
		getonelicensereturn();
		setlistener();
		
		// Custom fields for entity 2272285 are requested only for type 0 on API version 40900 or
		// later; they arrive as handler message 1996.
		if (Config.ApiVersion >= 40900 && type == 0)
			getCustomFieldsByEntityID(cxt, 2272285, handler);

		// Read-only mode hides the picker icons and the photo button, and disables every field, so
		// neither the picker launchers nor the auto-complete listeners can change the bill.
		if (ReadOnly == 1) {
			
			// 未分组View
			av_checkwork.setAddBtnVisible(false);
			imgbt_licensename.setVisibility(View.GONE);
			imgbt_returnperson.setVisibility(View.GONE);
			img_returndept.setVisibility(View.GONE);
			imgbt_recipient.setVisibility(View.GONE);
			img_receivedept.setVisibility(View.GONE);
			imgbt_date.setVisibility(View.GONE);
			mPhoto.setVisibility(View.GONE);				
			tv_work_dealer.getEditText().setEnabled(false);
			et_licensetype.getEditText().setEnabled(false);
			et_remark.getEditText().setEnabled(false);		
			auto_licensename.setEnabled(false);
			imgbt_licensename.setEnabled(false);
			auto_returnperson.setEnabled(false);
			imgbt_returnperson.setEnabled(false);
			auto_returndept.setEnabled(false);		
			img_returndept.setEnabled(false);
			auto_recipient.setEnabled(false);
			imgbt_recipient.setEnabled(false);
			auto_receivedept.setEnabled(false);
			img_receivedept.setEnabled(false);
			et_date.setEnabled(false);
			imgbt_date.setEnabled(false);
			mPhoto.setEnabled(false);

		}
	}

	/**
	 * Reads the routing extras. When KID is above zero, the approval controls are set by type and
	 * the content is loaded from the server. Otherwise the form is prefilled from a LicenseBorrow:
	 * the borrower and borrow department become the returner and return department, and the lender
	 * and lend department become the recipient and receive department.
	 */
	private void getonelicensereturn() {

		Intent intent = getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);  
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		
		// Reply mode swaps the approve buttons for a single reply button and changes the opinion
		// box hint.
		if( IsCommunicate == 1){
			
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}
		if (mBillID > 0) { // 待办或者已办
			
			switch (type) {
			case 1:   // 待办
				
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				bt_opinion.setVisibility(View.VISIBLE);
				if (ReadOnly == 0) {
					mPhoto.setVisibility(View.VISIBLE);
				}
				
				break;
			case 2:  // 已办
				
			case 3:  // 待阅
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				if(mMsgID > 0)
					tv_cehui.setVisibility(View.VISIBLE);
				
				break;
			default:
				break;
			}		
			
			// Existing bills never show the send and list row; new entry is only possible through
			// bt_Send.
			ll_bt.setVisibility(View.GONE);
			bt_List.setVisibility(View.GONE);
			
			av_checkwork.setAddBtnVisible(false);
			GetNowDealer();
			
			// 按单据类型设置控件可用状态
			enableAllView(this, type);
			
			// Attachments can be added again only for an editable to-do, after enableAllView has
			// set the other controls for this type.
			if (type == 1 && ReadOnly == 0)
				av_checkwork.setAddBtnVisible(true);
		} else { // 新建
			
			Serializable serialize = intent.getSerializableExtra("LicenseBorrow");
			if (null != serialize) {
				LicenseBorrow licensereturn = (LicenseBorrow) serialize;				
				licensename = licensereturn.getLicensename();
				licenseId = licensereturn.getLicenseid();
				auto_licensename.setText(licensename);
				et_licensetype.setText( licensereturn.getLicensetype());	
				
				returnperson = licensereturn.getBorrower();
				returnpersonId = licensereturn.getBorrowerId();
				auto_returnperson.setText(returnperson);
				returndept = licensereturn.getBorrowdept();
				returndeptId = licensereturn.getBorrowdeptid();
				auto_returndept.setText(returndept);
				recipent = licensereturn.getLender();
				recipentId = licensereturn.getLenderId();
				auto_recipient.setText(recipent);
				receivedept = licensereturn.getLenddept();
				receivedeptId = licensereturn.getLenddeptid();
				auto_receivedept.setText(receivedept);	
				// The new return takes over the borrow record's ID as mBillID, and getvalue sends
				// that value as the license id.
				mBillID = licensereturn.getID();
			}
			
		}
	}
	
	/**
	 * Fetches the current dealer, opinions, attachments, an optional scan field and the bill XML
	 * for entity 2272285. The form is filled only from the first LicenseReturn in the parsed list.
	 * Errors while parsing the bill or attachments are swallowed, so those fields keep their
	 * earlier values.
	 */
	private void GetNowDealer() {
		loading(cxt,"正在拉取数据...");
		GetNowDealerAsync opinionasync = new GetNowDealerAsync(cxt,mSourceID, 2272285,mBillID);
		opinionasync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object EventData) {
				hideLoadingBar();
				GetOneNewsAndOpinions onetodo = (GetOneNewsAndOpinions) EventData;
				String dealername = onetodo.getDealer();
				if (!TextUtils.isEmpty(dealername)) {  // 当前处理人
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(dealername);
				}
				Opinions ops = onetodo.getOpinions();    // 审批意见
				Accessories accessories = onetodo.getAccessories(); // 附件信息
				String oneinfoobject = onetodo.ConvertDealData();
				// The scan field uses data type "8999". It is editable only when the server allows
				// scanning, type is 1 and ReadOnly is 0.
				if(!TextUtils.isEmpty(onetodo.getScanFielName()))
				{
					FlowInfoContentValue cv = new FlowInfoContentValue();
					cv.setTital(onetodo.getScanFielName());
					cv.setInfoText(onetodo.getScanFielValue());
					cv.setColID(""+onetodo.getColID());
					cv.setDataType("8999");
					if(onetodo.getCanScan() == 1 && type == 1 && ReadOnly == 0)
					cv.setIscanEdit(true);
					else
						cv.setIscanEdit(false);	
					ContentValueList.add(cv);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt,ly_addview,ContentValueList);
				}
				
				Log.i("oneinfoobject",oneinfoobject);
				if(accessories != null)
				{
					try
					{
						List<Accessory> aclist = accessories.getAccessoryList();
						
						// The shared list is cleared before the server's attachments are added, so
						// it mirrors the server. av_checkwork is rebound only when the list is not
						// empty.
						LicenseReturnActivity.this.accessories.clear();
						if(aclist != null && aclist.size() > 0)
						{				
							LicenseReturnActivity.this.accessories.addAll(aclist);
						}
						if(LicenseReturnActivity.this.accessories != null && LicenseReturnActivity.this.accessories.size()>0)
							av_checkwork.bind(LicenseReturnActivity.this.accessories);
					}	
					catch(Exception e)
					{
						
					}
			
				}
				if(ops != null)
				{
					List<Opinion> opinions = ops.getOpinions();
					if(opinions != null && opinions.size() > 0)
					{
						// The opinions view needs type, MsgID and IsCommunicate set before bind,
						// since they are fields read at bind time.
						ov_licenseborrow.setVisibility(View.VISIBLE);
						ov_licenseborrow.mDataSouce = opinions;
						ov_licenseborrow.Type = type;
						ov_licenseborrow.MsgID  = mMsgID;
						ov_licenseborrow.IsCommunicate  = IsCommunicate;
						
						try {
							ov_licenseborrow.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}
				
				try	
				{
					if(!TextUtils.isEmpty(oneinfoobject))
					{
						LicenseReturns ContentData = XmlHelper.deLicenseReturnSerialize(oneinfoobject);
						
						if(ContentData != null)
						{
							List<LicenseReturn> entityinfolist = ContentData.getList();
							if (entityinfolist != null && entityinfolist.size() > 0) {
								LicenseReturn licenseinfos = entityinfolist.get(0);   // 对象
								licensename  =  licenseinfos.getLicensename();
								licenseId  = licenseinfos.getLicenseid();
								auto_licensename.setText(licensename);   // 证件
								et_licensetype.setText(licenseinfos.getLicensetype()); // 证件类型
								returnperson  = licenseinfos.getReturnperson();
								returnpersonId  = licenseinfos.getReturnpersonId();
								auto_returnperson.setText(returnperson);   // 归还人
								returndept  = licenseinfos.getReturndept();
								returndeptId  = licenseinfos.getReturndeptId();
								auto_returndept.setText(returndept);  // 归还部门
								recipent  =  licenseinfos.getRecipient();
								recipentId  = licenseinfos.getRecipientId();
								auto_recipient.setText(recipent);    // 领取人
								receivedept  = licenseinfos.getReceivedept();
								receivedeptId  = licenseinfos.getReceivedeptId();
								auto_receivedept.setText(receivedept);    // 领取部门
								et_date.setText(licenseinfos.getDate());
								et_remark.setText(licenseinfos.getRemark());
							}	
						}
					}
				}
				catch(Exception e)
				{
					
				}
			}
		});
		opinionasync.execute();
	}
	
	
	// 提交
	protected void Approval(int submittype) {
		String ReplyAdvise = et_sug.getText().toString();
		String xml = "";
		xml = CommonHelper.CreateLicenseReturnXml(getvalue());
		Log.i("xml",xml);
		// Config.ScanCodeFieldValue is a shared static, so it is reset and then filled from this
		// screen's fields before the task reads it.
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		loading(cxt, "正在处理...");
		if(ReadOnly == 1)
		{
			xml = "";
			submittype = 3;
		}
		AsyhncApprove approve = new AsyhncApprove(cxt, mMsgID, ReplyAdvise, xml, mUserList, 3,submittype);
		approve.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object o, Object eventdata) {	
				
				IsAfterSelectedUser(eventdata.toString());
			}
		});
		approve.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object EventData) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = EventData;
				handler.sendMessage(msg);
			}
		});
		approve.execute(mIsAgree);
	}

	// 方法
	protected void submitToServer() {
		String xml = CommonHelper.CreateLicenseReturnXml(getvalue());
		Log.i("xml", xml);
		
		LicenseReturnAsync submitasync = new LicenseReturnAsync();
		submitasync.execute(xml);
	
	}

	/**
	 * Gathers the bill from the stored fields. The license id is mBillID, and the date is the
	 * value validate last read from et_date.
	 */
	private LicenseReturn getvalue() {
		LicenseReturn returnmodel = new LicenseReturn();
		returnmodel.setLicensename(licensename); // 证照
		returnmodel.setLicenseid(mBillID);
		returnmodel.setLicensetype(et_licensetype.getText().toString()); // 证照类型
		returnmodel.setReturnperson(returnperson); // 归还人
		returnmodel.setReturnpersonId(returnpersonId);		
		returnmodel.setReturndept(returndept); // 归还部门
		returnmodel.setReturndeptId(returndeptId);
		returnmodel.setRecipient(recipent); // 领取人
		returnmodel.setRecipientId(recipentId);
		returnmodel.setReceivedept(receivedept); // 领取部门
		returnmodel.setReceivedeptId(receivedeptId);		
		returnmodel.setDate(date); // 归还时间
		returnmodel.setRemark(et_remark.getText().toString());		
		returnmodel.setUserList(mUserList);// 选中的审批人
		returnmodel.setImages(accessories);
		return returnmodel;
	}

	private void setlistener() {
		tv_cehui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Cehui(cxt,  mMsgID, type);
			}
		});
		
		mPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				av_checkwork.showTabMoreDialog(handler);
			}
		});
		
		// 返回按钮
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				finish();				
			}
		});

		bt_Photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				av_checkwork.showdialogAddAcc(handler);
			}
		});

		// 退还列表
		bt_List.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(cxt,MyApplicationActivity.class);
				intent.putExtra("EntityID", 2272285);
				intent.putExtra("Title", "退还列表");
				startActivity(intent);

			}
		});
		// 归还人开始
		imgbt_returnperson.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				startActivityForResult(intent, 1);
			}
		});

		// Suggestion rows look like "code(name)", and only the part between the first "(" and the
		// last character is kept. For example, "N1(abc)" has "(" at index 2 and length 7, so
		// substring(3, 6) gives "abc". That name is then used to look up the id and department in
		// the local employee database.
		auto_returnperson
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						String text = ((TextView) v).getText().toString();
						returnperson = text
								.substring(text.indexOf("(") + 1, text.length() - 1);
						returnpersonId = getIDbyName(returnperson);
						auto_returnperson.setText(returnperson);

						EmployeeDb empdb = new EmployeeDb();
						returndept = empdb.getDeptName(returnperson);
						returndeptId = empdb.getDeptID(returnperson);
						// The employee database is closed right after each lookup, so every lookup
						// opens its own EmployeeDb.
						DatabaseManager.getInstance().closeDatabase();
						auto_returndept.setText(returndept);

					}
				});
		auto_returnperson.setOnFocusChangeListener(new OnFocusChangeListener() {					
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The adapter is created on focus with threshold 1, so suggestions appear
					// after the first typed character.
					AutoCompleteEmployeeAdapter Adapter =  new AutoCompleteEmployeeAdapter(cxt, 0, null, "Number", 0);
					auto_returnperson.setAdapter(Adapter);
					auto_returnperson.setThreshold(1);
					auto_returnperson.setTextColor(Color.BLACK);
				}				
			}
		});
		
		// Clicking forces focus onto the field, which fires the focus listener above and installs
		// the adapter.
		auto_returnperson.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				auto_returnperson.setFocusable(true);
				auto_returnperson.setFocusableInTouchMode(true);
				auto_returnperson.requestFocus();
				
			}
		});
		// 领取人开始
		imgbt_recipient.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择领取人的逻辑代码
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				startActivityForResult(intent, 2);
			}
		});
		auto_recipient.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				String text = ((TextView) v).getText().toString();
				recipent = text
						.substring(text.indexOf("(") + 1, text.length() - 1);
				recipentId = getIDbyName(recipent);
				auto_recipient.setText(recipent);

				EmployeeDb empdb = new EmployeeDb();
				receivedept = empdb.getDeptName(recipent);
				receivedeptId = empdb.getDeptID(recipent);
				DatabaseManager.getInstance().closeDatabase();
				auto_receivedept.setText(receivedept);
			}
		});

		auto_recipient.setOnFocusChangeListener(new OnFocusChangeListener() {					
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AutoCompleteEmployeeAdapter Adapter =  new AutoCompleteEmployeeAdapter(cxt, 0, null, "Number", 0);
					auto_recipient.setAdapter(Adapter);
					auto_recipient.setThreshold(1);
					auto_recipient.setTextColor(Color.BLACK);
				}				
			}
		});
		
		auto_recipient.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				auto_recipient.setFocusable(true);
				auto_recipient.setFocusableInTouchMode(true);
				auto_recipient.requestFocus();
				
			}
		});
		
		// 归还部门开始
		img_returndept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择部门的代码
				Intent intent = new Intent(cxt,
						SelectDeptAndOrgActivity.class);
				intent.putExtra("param", "选择部门");
				startActivityForResult(intent, 3);
			}
		});

		// 领取部门开始
		img_receivedept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择部门的逻辑代码
				Intent intent = new Intent(cxt,
						SelectDeptAndOrgActivity.class);
				intent.putExtra("param", "选择部门");
				startActivityForResult(intent, 4);
			}
		});

		// 日期
		imgbt_date.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 选择归还日期
		
				selectDateDialog(et_date, cxt);
			}
		});
		// 发送按钮
		bt_Send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 发送到服务器的提交方法
				send();
			}
		});

		// Agree goes through IsSelectedUser so the server can ask for approvers; disagree (below)
		// calls Approval(1) directly without that step.
		btn_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 同意
				mIsAgree = true;
				if (!validate())
					return;
				loading(cxt, "正在处理...");

				IsSelectedUser();
			}
		});
		btn_disagree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 不同意
				mIsAgree = false;
				if (!validate())
					return;
				loading(cxt, "正在处理...");
				
				Approval(1);
			}
		});
	}

	/**
	 * An empty opinion is rejected only when mIsAgree is false. Otherwise the server is asked
	 * whether approvers must be selected.
	 */
	private void IsSelectedUser() {

		if (TextUtils.isEmpty(et_sug.getText().toString())) {
			if (!mIsAgree) {
				alert("请填写审批意见");
				et_sug.requestFocus();
				return;
			}
		}
		WorkFlowBeforeSelectedUser(6);
	}

	/**
	 * mIsAddNew is set before validation, so every later approver result from this screen is
	 * treated as a new submission. On API 40800 or later with NotWfWorkFlowDefID set, the workflow
	 * is started first and the flow continues through handler message 1998.
	 */
	protected void send() {
		mIsAddNew = true;
		if (!validate())
			return;

		loading(cxt, "正在提交...");
		
		if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
			GetWfWorkflow(cxt, 2272285, handler);  //获取是否启动工作流
		} else {

			WorkFlowBeforeSelectedUser(6);  //获取是否要选择审批人
		}


	}
	/**
	 * Expects JSON like {"IsSelected":true,"UserList":"..."}. true sends handler message 2 with
	 * UserList as the suggested keys; false sends message 3. A reply that is not valid JSON is
	 * only printed, so no message is sent and the loading bar stays up.
	 */
	private void WorkFlowBeforeSelectedUser(final int flag) {
		
		final WorkFlowSelectedUserAsync opinionasync = new WorkFlowSelectedUserAsync(cxt,mMsgID,2272285);
		opinionasync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object EventData) {
				if(EventData != null)
				{
					String strJson = EventData.toString();
					Log.i("wj", strJson);
					if (!TextUtils.isEmpty(strJson)) {
						try {
							JSONObject jsonObj = new JSONObject(strJson);
							boolean isSelectedUser = jsonObj.getBoolean("IsSelected");
							if (isSelectedUser) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.arg1 = flag;
								msg.obj = jsonObj.getString("UserList");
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
		opinionasync.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object EventData) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = EventData;
				handler.sendMessage(msg);
			}
		});
		opinionasync.execute();
	}
	/**
	 * Copies the license name, returner and date text from the widgets into fields, then requires
	 * all three to be non-empty. The id fields are not touched, so they keep whatever the last
	 * picker or lookup set.
	 */
	private boolean validate() {
		if (ReadOnly == 1)
			return true;
		licensename = auto_licensename.getText().toString();
		returnperson = auto_returnperson.getText().toString();
		date = et_date.getText().toString();
		if (TextUtils.isEmpty(licensename)) {
			alert("请先选择证照");
			return false;
		}
		if (TextUtils.isEmpty(returnperson)) {
			alert("请先录入归还人");
			return false;
		}
		if (TextUtils.isEmpty(date)) {
			alert("请先录入归还时间");
			return false;
		}
		return true;
	}
	

	/**
	 * 归还人 归还部门 领取人 领取部门 返回函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 30:
				// A taken photo first goes to ImageTuyaActivity for editing; its result comes back
				// as 6789 and is then added as an attachment.
				Intent intent3 = new Intent(cxt, ImageTuyaActivity.class);
				intent3.putExtra("path", theLarge);
				intent3.putExtra("position", 0);
				startActivityForResult(intent3, 6789);			
				break;
			case 31:
				Intent intent4 = new Intent(cxt, ImageTuyaActivity.class);
				intent4.putExtra("path", getUriString(this, data));
				intent4.putExtra("position", 0);
				startActivityForResult(intent4, 6789);
				break;
			case 33:
				if (data == null)
					return;
				try {
					// 照片的原始资源地址
					String uri = getUriString(this,data);
					if (uri != null && !uri.equals("")) {
						av_checkwork.updateAccessoryView(uri);
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());				
					alert("读取文件失败");				
				}				
				break;
			}
		} 
		else if(requestCode == 6789)  // 图片编辑返回
		{
			if (data == null)
				return;
			String uri = data.getStringExtra("url");
			if (uri != null && !uri.equals("")) {
				av_checkwork.updateAccessoryView(uri);
			}
		}

		// Person pickers return result code 1 with an "employee" extra. The name fills the field,
		// and the id and department come from the local employee database by that name.
		if (requestCode == 1) {

			if (resultCode == 1) {
				if (data != null) {
					// 归还人
					Employee emp = (Employee) data.getSerializableExtra("employee");
					auto_returnperson.setText(emp.getName() == null ? "" : emp.getName());
					auto_returnperson.performCompletion();
					returnperson = emp.getName();
					returnpersonId = getIDbyName(returnperson);
					// 通过职员数据库获取对应的部门
					EmployeeDb empdb = new EmployeeDb();
					returndept = empdb.getDeptName(returnperson);
					returndeptId = empdb.getDeptID(returnperson);
					DatabaseManager.getInstance().closeDatabase();
					auto_returndept.setText(returndept);
				}
			}
		} else if (requestCode == SELECTED_COMMUNICATE) {
			// Defaults to an empty string so a missing data intent does not throw on equals.
			String Activity = "";
			if(data != null)
				Activity = data.getStringExtra("Activity");
			
			if(Activity.equals("finish"))
			{
				setResult(2);
				finish();
			}
		} else if (requestCode == 2) { // 领取人

			if (resultCode == 1) {
				if (data != null) {
					Employee emp = (Employee) data.getSerializableExtra("employee");
					auto_recipient.setText(emp.getName() == null ? "" : emp.getName());
					auto_recipient.performCompletion();
					recipent = emp.getName();
					recipentId = getIDbyName(recipent);
					// 通过职员数据库获取对应的部门
					EmployeeDb empdb = new EmployeeDb();
					receivedept = empdb.getDeptName(recipent);
					receivedeptId = empdb.getDeptID(recipent);
					DatabaseManager.getInstance().closeDatabase();
					auto_receivedept.setText(receivedept);
				}
			}
		} else if (requestCode == 3) {// 归还部门
			if (data != null) {
				ContentValue dept = (ContentValue) data.getSerializableExtra("SelectValue");
				returndept = dept.getText();
				returndeptId = dept.getValue();
				auto_returndept.setText(returndept);
				auto_returndept.setTag(returndeptId);
			}
		} else if (requestCode == 4) {// 领取部门
			if (data != null) {
				ContentValue dept = (ContentValue) data.getSerializableExtra("SelectValue");
				receivedept = dept.getText();
				receivedeptId = dept.getValue();
				auto_receivedept.setText(receivedept);
				auto_receivedept.setTag(receivedeptId);
			}
		}
		else if (requestCode == SELECTEMPLOYEE) {
			// No data means the picker was left without a choice: an alert is shown and nothing is
			// submitted. An empty id string keeps the previous mUserList but still submits.
			if(data == null)
			{
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String UserList = data.getStringExtra("id");
			if (!TextUtils.isEmpty(UserList))
			{
				mUserList = UserList.replace(';', ',');
			}
			
			if(mIsAddNew)
			{
				loading(cxt, "正在提交...");
				submitToServer();  // 交单
			}					
			else
			{
				loading(cxt, "正在处理...");
				Approval(1); // 审批提交
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			// The after-submit selection always proceeds to dealSelectedUser; missing data only
			// leaves mUserList unchanged.
			if(data != null)
			{
				String UserList = data.getStringExtra("id");
				if (!TextUtils.isEmpty(UserList))
				{
					mUserList = UserList.replace(';', ',');
				}
			}
			dealSelectedUser(mBillID);
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据职员名称获取职员id
	 */
	private int getIDbyName(String empname) {
		int id = 0;
		EmployeeDb empdb = new EmployeeDb();
		id = empdb.getIdByname(empname);
		DatabaseManager.getInstance().closeDatabase();
		return id;
	}
	
	/**
	 * An empty reply is rejected before any request. On success getreply closes the screen with
	 * result 2, and a failure shows the error through handler message 10.
	 */
	private void reply() 
	{
		String strText = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(strText)) {
			alert("请输入回复内容！");
			return;
		}
		loading(cxt, "正在发送...");
		ReplyAsyhnc asyhnc = new ReplyAsyhnc(cxt,mMsgID,strText);
		asyhnc.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object o, Object eventdata) {
				if(eventdata!=null)
				{
					getreply(eventdata);
				}
			}
		});
		asyhnc.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object EventData) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = EventData;
				handler.sendMessage(msg);
			}
		});
		
		asyhnc.execute(mIsAgree);
	}
	
	private void getreply(Object eventdata) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}
	
	/**
	 * Binds all widgets and starts av_checkwork with the still-empty attachment list. The return
	 * date defaults to today. The license and both department picker icons are hidden for every
	 * bill.
	 */
	private void initview() {
		
		av_checkwork = $(AccessoryView.class, R.id.av_licenseborrow);
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button acts only in reply mode; its visibility is also set only in that
				// mode.
				if( IsCommunicate == 1){
					reply();
				}
   			}
		});
		
		frame_work_dealer= (FrameLayout) findViewById(R.id.frame_work_dealer);
		tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);		
		
		ov_licenseborrow = (OpinionsView) findViewById(R.id.ov_licenseborrow);

		bt_back = (ImageButton) findViewById(R.id.bt_back);// 返回
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("证照退还");

		// 审批
		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);// 意见
		btn_disagree = (Button) findViewById(R.id.btn_disagree);// 不同意
		btn_agree = (Button) findViewById(R.id.btn_agree);// 同意
		et_sug = (EditText) findViewById(R.id.et_sug);// 意见输入

		// 列表按钮部分
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);// 控制整行隐藏
		bt_Send = (Button) findViewById(R.id.bt_Send); // 发送按钮
		bt_List = (Button)findViewById(R.id.bt_tlist); // 列表按钮
		bt_Photo = (Button) findViewById(R.id.bt_Photo);// 照相按钮		
		
		// 未分组
		auto_licensename = ((AutoCompleteTextBox) findViewById(R.id.auto_licensename)).getAuto();
		imgbt_licensename = (ImageView) findViewById(R.id.imgbt_licensename);
		et_licensetype = ((TextBox) findViewById(R.id.et_licensetype));
		auto_returnperson = ((AutoCompleteTextBox) findViewById(R.id.auto_returnperson))  // 归还人
				.getAuto();
		imgbt_returnperson = (ImageView) findViewById(R.id.imgbt_returnperson);
		auto_returndept = ((AutoCompleteTextBox) findViewById(R.id.auto_returndept)) // 归还部门
				.getAuto();
		img_returndept = (ImageView) findViewById(R.id.img_returndept);
		auto_recipient = ((AutoCompleteTextBox) findViewById(R.id.auto_recipient)) // 领取人
				.getAuto();
		imgbt_recipient = (ImageView) findViewById(R.id.imgbt_recipient);
		auto_receivedept = ((AutoCompleteTextBox) findViewById(R.id.auto_receivedept)) // 领取部门
				.getAuto();
		img_receivedept = (ImageView) findViewById(R.id.img_receivedept);

		et_date = ((TextBox) findViewById(R.id.et_date)).getEditText();
		et_date.setText(BaseActivity.getNowDate());	// 退还时间
		imgbt_date = (ImageView) findViewById(R.id.imgbt_date);
		et_remark = (TextBox) findViewById(R.id.et_remark);				

		mPhoto = (Button) findViewById(R.id.btnPhoto);
		
		// 不可见
		imgbt_licensename.setVisibility(View.GONE);
		img_returndept.setVisibility(View.GONE);
		img_receivedept.setVisibility(View.GONE);
		
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
	}
	
	// 提交到服务器
	private class LicenseReturnAsync extends
			AsyncTask<String, Void, SoapObject> {

		private String msg;		

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected SoapObject doInBackground(String... params) {

			String xItem = params[0];

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));

			map.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));

			map.put("Value", xItem);
			SoapObject result = null;
			try {
				result = ServiceHelper.Invoke("CreateReturnCertificationInfo",
						map, cxt);
			} catch (XmlPullParserException e) {
				// An XML parse failure reports a fixed server error message; other exceptions keep
				// their message for the null-result report below.
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");

			} catch (Exception e) {
				msg = e.getMessage();
			}

			if (result == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				// Property 0 is response XML. On success its ResponseResult string is handed to
				// IsAfterSelectedUser, which parses it as JSON. On failure the server's error
				// message is shown as a toast.
				String reValue = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(reValue)) {
					try {
						Log.i("licensereturn", reValue);
						ResponseResult rr = XmlHelper.deResponseResultSerialize(reValue);
							if (rr.isSuccess()) {// 提交成功后
								Log.i("licenreturn", rr.toString());
								IsAfterSelectedUser(rr.toString());
											
							} else {
								Toast.makeText(cxt, rr.getErrorMessage(),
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

		/**
		 * Parses IsSelected, id and Return from the submission reply. mBillID becomes the returned
		 * id, and dynamic fields are saved against that id before branching. For example,
		 * {"IsSelected":false,"id":"57","Return":"r"} sets mBillID to 57, saves the fields, shows
		 * the success alert and finishes with result 2. IsSelected true starts the after-submit
		 * approver selection instead.
		 */
		private void IsAfterSelectedUser(Object eventdata) {
			if(eventdata == null)
				return;
			try
			{
				JSONObject jsonObj;
				jsonObj = new JSONObject(eventdata.toString());
				boolean isSelectedUser = jsonObj.getBoolean("IsSelected");
				mBillID = Integer.parseInt(jsonObj.getString("id"));
				htReturn = jsonObj.getString("Return");
				
				if(ContentValueList != null && ContentValueList.size() > 0)
				{
					String savexml = CommonHelper.SaveAddViewXml(ContentValueList);
					SaveAddView(cxt, 2272285, mBillID, savexml);
				}
				
				if(isSelectedUser){
					
					AfterSelectedUser();
				}
				else{
					
					hideLoadingBar();
					if(mIsAddNew)
						alert("提交成功");
					else
						alert("处理成功");
					setResult(2);
					finish();
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}	
			
		}

	/**
	 * 获取选人的userlist
	 */
	private void AfterSelectedUser() {
		getSelectedUserList();
	}

	/**
	 * Asks the server for candidate users using htReturn. Semicolons become commas, and "key" plus
	 * "aftersubmit" are added only when the list is not empty. The picker result returns under
	 * AFTERSELECTEMPLOYEE.
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync getuserlist = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
		getuserlist.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object EventData) {
				String keys = "";
				if (EventData != null) {
					keys = EventData.toString().replace(';', ',');
				}

				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(keys)) {
					intent.putExtra("key", keys);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});
		getuserlist.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object EventData) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = EventData;
				handler.sendMessage(msg);
			}
		});
		getuserlist.execute();
	}

	/**
	 * Sends the chosen approvers for this bill. On success the screen finishes with result 2 only
	 * when mUserList is not empty; otherwise it stays open.
	 */
	private void dealSelectedUser(final int billid) {
		WorkFlowAfterSelectedUserAsync usertask = new WorkFlowAfterSelectedUserAsync(cxt,mMsgID,2272285, billid, mUserList, htReturn);
		usertask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object EventData) {
				if(!TextUtils.isEmpty(mUserList)){
					if(mIsAddNew)
						alert("提交成功");
					else
						alert("处理成功");
					setResult(2);
					finish();
				}
			}
		});
		usertask.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object EventData) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = EventData;
				handler.sendMessage(msg);
			}
		});
		usertask.execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
