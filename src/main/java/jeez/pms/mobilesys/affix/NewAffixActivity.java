/*
 * Screen for creating, viewing, approving and replying to a 签报 bill. It collects subject, time,
 * organization, department, two type dropdowns, amount, copies, remark, attachments and extra
 * custom fields, and submits them as XML through a chain of async tasks. Intent extras (KID, Type,
 * MsgID, IsCommunicate, ReadOnly, affix) choose between a blank new form, an existing bill loaded
 * by GetNowDealer, an approval view and a reply view. Both submitting and approving first ask the
 * workflow whether handlers must be picked, pause in WorkerSelectActivity when needed, and may ask
 * for a second pick after the server answers. Callbacks report back directly or through the shared
 * Handler, while mIsAddNew, mUserList, mBillID and htReturn carry state between the steps.
 */
package jeez.pms.mobilesys.affix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.AutoCompleteExamineAdapter;
import jeez.pms.adapter.SpinnerAdapter;
import jeez.pms.asynctask.AddAffixAsync;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.DeleteAffixAsync;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Affix;
import jeez.pms.bean.AffixViewModel;
import jeez.pms.bean.Affixs;
import jeez.pms.bean.BaseItem;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.common.AffixDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeptDb;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.OrganizeDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.listener.TwoDecimalListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.PhotoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectDeptAndOrgActivity;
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

/**
 * 签报模块
 */
public class NewAffixActivity extends BaseActivity {
	/** 上下文对象*/
	private Context mContext;
	/** Title控件*/
	private TextView mTitle;
	/** 标题控件*/
	private EditText mSubject;
	/** 时间控件*/
	private EditText mTime;
	/** 组织机构控件*/
	private AutoCompleteTextView mAutoOrg;
	/** 部门自动完成控件*/
	private AutoCompleteTextView mAutoDept;
	/** 类型控件*/
	private Spinner mType;
	/** 价格控件*/
	private EditText mAmount; 
	/** 份数*/
	private EditText mNum;
	/** 备注*/
	private EditText mRemark; 
	/** 保存按钮*/
	private Button mSave;
	/** 签报列表按钮*/
	private Button mList;
	/** 回复和评论按钮*/
	private Button btnCommunicate;
	/** 附件控件*/
	private AccessoryView av_checkwork;
	/** ImageButton返回*/
	private ImageButton bt_back;
	/** 选择照片按钮*/
	private Button mPhoto;
	/** 审批时添加附件按钮*/
	private Button mApprovePhoto;
	/** 删除按钮*/
	private Button mDelete;
	/** 同意按钮*/
	private Button mAgree;
	/** 不同意按钮*/
	private Button mNoAgree;
	/** 时间的图片控件*/
	private ImageView mIVTime;
	/** 组织机构图片控件*/
	private ImageView mIVOrg;
	/** 部门图片控件*/
	private ImageView mIVDept;
	/** 返回按钮*/
	private Button mBack;
	/** 组织机构*/
	private ContentValue mOrg;
	/** 部门*/
	private ContentValue mDept;
	/** 签报实体*/
	private Affix mAffix;
	/** 签报视图模型*/
	private AffixViewModel mAffixViewModel;
	/** 业务类型*/
	private Spinner mBusinessType;
	/** 业务类型适配器*/
	private SpinnerAdapter mBusinessSpinnerAdapter;
	/** 类型适配器*/
	private SpinnerAdapter mTypeSpinnerAdapter;

	/** 标记是否是新建*/
	private boolean mIsAddNew;
	/** 选择组织机构请求码*/
	private final int REQUESTCODE_ORG = 0;
	/** 选择部门请求码 */
	private final int REQUESTCODE_DEPT = 1;
	/** 选择职员请求码*/
	private static final int SELECTEMPLOYEE = 3;
	/**选择职员请求码 */
	private static final int AFTERSELECTEMPLOYEE = 4;
	/**评论*/
	private static final int SELECTED_COMMUNICATE = 8;
	/**保存选择好的照片*/
	private static final int Select_PHOTO = 10;
	private final int AUTO_ORG = 0;
	private final int AUTO_DEPT = 1;	
	/**
	 * Shown only for type 2 or 3 bills that carry a message ID; tapping it calls Cehui with mMsgID
	 * and type.
	 */
	private TextView tv_cehui;
	/** 数据库ID*/
	private int mBillID;
	/** 消息ID*/
	private int mMsgID;
	/**
	 * Read from the SourceID extra and used only as an argument to GetNowDealerAsync.
	 */
	private String mSourceID;
	/** 选择的人员*/
	private String mUserList = "";
	/** 是同意者还是不同意*/
	private boolean mIsAgree;
	/**
	 * The "Return" value from the server's JSON after a save or an approval. IsAfterSelectedUser
	 * must set it before getSelectedUserList or dealSelectedUser runs, because both send it back
	 * to the server.
	 */
	private String htReturn = "";
	/**界面类型*/
	private int type = 0;
	/** 附件列表*/
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/** 拍照图片路径*/
	private String theLarge = "";
	/**附加字段布局*/
	private LinearLayout ly_addview; 
	/**滚屏*/
	private ScrollView sv_affix;
	/** 自定义字段*/
	private CustomFields CustomFields = new CustomFields();
	/**附加字段实体*/
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
	/** 同步事件处理*/
	private MyEventListener SyncOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			// Runs when the Sync started in onCreate succeeds. The dropdowns are rebuilt from the
			// freshly synced local type table, and the employee's default organization and
			// department are applied again.
			bindType();
			setDefaultValue();
		}
	};
	/**审批记录控件*/
	private OpinionsView ov;
	/** 是否是回复和评论*/
	private int IsCommunicate = 0;
	/** 是否只读*/
	private int ReadOnly = 0;
	/** 下载类型成功*/
	private MyEventListener downloadOkTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			// Rebinds both type dropdowns from the local table, which also reapplies any selection
			// held in mAffixViewModel.
			bindType();
		}
	};
	/** 下载类型失败*/
	private MyEventListener downloadFailedTypeListener = new MyEventListener() {
		// The failure is ignored, so the dropdowns keep whatever bindType last produced.
		@Override
		public void doEvent(Object sender, Object data) {
		}
	};
	
	/**类型下拉框选中事件*/
	private AdapterView.OnItemSelectedListener typeItemClick = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			try {
				// One listener serves both spinners. The selected row view's tag is copied onto
				// the spinner because getValues reads the type ID from the spinner tag, not from
				// the selected position; if this never fires, the business-type tag stays null and
				// getValues refuses to submit.
				if (parent == mBusinessType) {
					mBusinessType.setTag(view.getTag());
				}
				
				if (parent == mType) {
					mType.setTag(view.getTag());
					Log.i("typeid", String.valueOf(view.getTag()));
				}
			} catch (Exception e) {
				// Any failure here is only logged, and the spinner keeps its previous tag.
				Log.e("wj", e.toString());
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	/** 组织机构自动完成框项改变时*/
	private AdapterView.OnItemClickListener autoOrgItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Suggestion captions are expected to contain "(", and only the text before the first
			// "(" is kept; for example "Head Office(HQ)" becomes "Head Office". The row's tag
			// becomes the organization ID that getValues later parses.
			String caption = ((TextView) view).getText().toString();
			mAutoOrg.setText(caption.substring(0, caption.indexOf("(")));
			mAutoOrg.setTag(view.getTag());
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// toggleSoftInput switches the keyboard state rather than forcing it closed. Focus
			// then moves to the department box, whose focus listener installs the department
			// suggestion adapter.
			im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			mAutoDept.requestFocus();
		}
	};
	
	/** 部门自动完成框项改变时*/
	private AdapterView.OnItemClickListener autoDeptItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String caption = ((TextView) view).getText().toString();
			// Keeps the caption up to the first "(" and takes the row tag as the department ID, as
			// the organization listener does.
			mAutoDept.setText(caption.substring(0, caption.indexOf("(")));
			mAutoDept.setTag(view.getTag());
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			mAutoDept.clearFocus();	
			// After the department is picked, focus moves on to the business-type dropdown.
			mBusinessType.requestFocus();
		}
	};
	/** 改变自动完成框自动完成的数据源*/
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// A new adapter is installed each time a box gains focus, so the suggestion source
			// matches the focused box: type 0 lists organizations and type 1 lists departments.
			if (hasFocus == true) {
				AutoCompleteExamineAdapter adapter2 = new AutoCompleteExamineAdapter(mContext, 0, null, "Name", 0);
				if (v == mAutoOrg) {
					adapter2.setType(0);
					mAutoOrg.setAdapter(adapter2);
				}
				if (v == mAutoDept) {
					adapter2.setType(1);
					mAutoDept.setAdapter(adapter2);
				}
			}
		}
	};

	/** 按钮电击事件*/
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnCommunicate://回复和评论
					// Reply only acts in communicate mode; GetOneAffixBill makes this button
					// visible only when IsCommunicate is 1.
					if(IsCommunicate == 1){
						reply();					
					}
					break;

				case R.id.bt_tlist: //签报列表					
					list();
					break;
				case R.id.iv_affix_time:
					selectDateDialog(mTime, mContext);
					break;
				case R.id.btn_affix_org:
					selectOrg();
					break;
				case R.id.btn_affix_dept:
					selectDept();
					break;
				case R.id.btn_affix_Save:
					save();
					break;
				case R.id.btn_affix_delete:
					deleteServer();
					break;
				case R.id.btn_affix_back:
					finish();
					break;
				case R.id.btnPhoto:
					
					av_checkwork.showTabMoreDialog(handler);
					break;
				case R.id.btn_affix_photo:
					av_checkwork.showdialogAddAcc(handler);
					break;
				case R.id.btn_agree:					
					// Agreeing needs no opinion text. It first runs the workflow check for handler
					// selection through IsSelectedUser, and only then reaches Approval. mIsAgree
					// is later passed to the approve task's execute.
					mIsAgree = true;
					loading(mContext, "正在处理...");
					IsSelectedUser();
						
					break;
				case R.id.btn_disagree:
					// Disagreeing requires opinion text. It skips the handler-selection check and
					// calls Approval directly with isSubMit 1.
					mIsAgree = false;
					EditText sugView = $(EditText.class, R.id.et_sug);
					if (TextUtils.isEmpty(sugView.getText().toString())) {
						alert("请填写审批意见");
						sugView.requestFocus();
						break;
					}
					loading(mContext, "正在处理...");
					Approval(1);
					
					
					break;
			}

		}
	};
	/**评论的确定点击事件*/
	private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
	};
	/**信息处理*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Central callback for the async tasks and the attachment view, keyed by msg.what.
			// Code 10 is the failure route shared by every FailedListener in this class.
			Intent intent = null;			
			switch (msg.what) {
				// Shows the task's error text when there is one, then hides the loading bar.
				case 10:
					String filePathList = (String)msg.obj;
					if(filePathList!=null)
						alert(filePathList);					
					hideLoadingBar();
					break;
					
				case 1:
					if(msg.obj!=null)
						alert(msg.obj.toString());
					break;
				// Code 0 shows a success message before closing. Code 2 is what deleteServer sends
				// on success, and it closes silently.
				case 0:
					alert("提交成功！");
					finish();
					break;
				case 2:
					finish();
					break;
				// Sent by selectedUserAsync when the workflow node needs handlers chosen. The
				// server's UserList is passed as the "key" extra to WorkerSelectActivity in
				// multi-select mode, and the pick returns to onActivityResult under the same
				// request code.
				case SELECTEMPLOYEE:
					hideLoadingBar();

					String key = "";
					if (msg.obj != null) {
						key = msg.obj.toString();
					}
					intent = new Intent(mContext,
							WorkerSelectActivity.class);
					intent.putExtra("param", "more");

					if (!TextUtils.isEmpty(key)) {
						intent.putExtra("key", key);
					}
					intent.putExtra("title", "选择职员");
					startActivityForResult(intent, SELECTEMPLOYEE);
					break;
				case AFTERSELECTEMPLOYEE:
				
					// Sent when no handler choice is needed. Only save() sets mIsAddNew, so a new
					// bill is saved here, while the approve buttons reach Approval with isSubMit
					// 1.
					if (mIsAddNew) {

						saveToServer();
					} else {
						Approval(1);
					} 
				break;
				case 1996:
					hideLoadingBar();
				
						try {
							
							// The payload is a custom-field XML string. Each field becomes an
							// editable FlowInfoContentValue entry appended to ContentValueList.
							CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
							if(CustomFields!=null)
							{
								if(CustomFields.getList()!=null&&CustomFields.getList().size()>0)
								{
									//遍历自定义字段集合
									for(CustomField customField:CustomFields.getList())
									{
										// Each entry starts with empty text and ID value "0" and
										// takes the field's column ID as a string. The list is
										// serialized by SaveAddViewXml after a save and by
										// ApprovalAddViewXml during an approval.
										FlowInfoContentValue Tmp_FlowInfoContentValue = new FlowInfoContentValue();
										Tmp_FlowInfoContentValue.setTital(customField.getName());
										Tmp_FlowInfoContentValue.setInfoText("");
									    Tmp_FlowInfoContentValue.setCanEdit("1");
										Tmp_FlowInfoContentValue.setColID("" + customField.getColID());
									    Tmp_FlowInfoContentValue.setDataType(customField.geDataType());
									    Tmp_FlowInfoContentValue.setIscanEdit(true);
										Tmp_FlowInfoContentValue.setIdValue("0");	
										ContentValueList.add(Tmp_FlowInfoContentValue);	
										
									}
									// The extra-field layout is shown only when at least one field
									// arrived. AddView is passed the whole ContentValueList to
									// render.
									ly_addview.setVisibility(View.VISIBLE);		
									//绑定
									AddView(mContext,ly_addview, ContentValueList);
									
								}
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					
					break;
					case 8000:
						// Stores the photo path; request code 30 in onActivityResult later hands
						// theLarge to the doodle screen.
						theLarge = (String) msg.obj;
						break;
					case 1998:
						
							// Restarts the submit path at selectedUserAsync, the same step save()
							// takes directly when GetWfWorkflow is skipped.
							loading(mContext, "正在提交...");
							selectedUserAsync();					
							break;
			}
			// Runs after every case, whatever the message code.
			hideLoadingBar();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView installs the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_affix);
		CommonHelper.initSystemBar(this);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		// initView must run first, because every later step writes to the view fields it assigns.
		initView();
		// Syncs local data; the listener registered next rebinds the types and defaults once the
		// sync reports success.
		Sync(mContext, this, 2);
		OkListenerSource.addListener(SyncOkListener);
		setFeature();
		// setFeature runs fillData before this. When the Type extra is 0, the current employee's
		// organization and department therefore replace any that came in the affix extra.
		setDefaultValue();
		// GetOneAffixBill reads the mode extras into type, ReadOnly, mBillID and mMsgID. Until
		// this call those fields are still 0, so the checks below depend on it running first.
		GetOneAffixBill();
		// Custom fields are fetched only for the new-bill form (type 0) and only when ApiVersion
		// is at least 40900; the result comes back as handler message 1996.
		if(Config.ApiVersion>=40900&&type==0){
			getCustomFieldsByEntityID(mContext, 2271156, handler);
		}
		
		
		//只读处理逻辑
		if(ReadOnly == 1){
			av_checkwork.setAddBtnVisible(false);
			mApprovePhoto.setVisibility(View.GONE);			
			mIVTime.setVisibility(View.GONE);
			mIVOrg.setVisibility(View.GONE);
			mIVDept.setVisibility(View.GONE);
			mSubject.setEnabled(false);
			mBusinessType.setEnabled(false);
			mType.setEnabled(false);
			mIVTime.setEnabled(false);
			mIVOrg.setEnabled(false);
			mIVDept.setEnabled(false);
			mAmount.setEnabled(false);
			mNum.setEnabled(false);
			mRemark.setEnabled(false);
			mApprovePhoto.setEnabled(false);
		}
	}

	/**
	 *@Description: 获取单个签报
	 */
	private void GetOneAffixBill() {	
		Intent intent = getIntent();
		
		// A KID of 0 means a new bill; any other value switches the screen to viewing an existing
		// bill.
		mBillID = intent.getIntExtra("KID", 0);

		mMsgID = intent.getIntExtra("MsgID", 0);

		mSourceID = intent.getStringExtra("SourceID");

		type = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		// Communicate mode replaces the agree and disagree buttons with a single reply button and
		// turns the opinion box into the reply input.
		if(IsCommunicate == 1){
			mAgree.setVisibility(View.GONE);
			mNoAgree.setVisibility(View.GONE);
			EditText et = $(EditText.class, R.id.et_sug);
			et.setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}
	
		if (mBillID != 0) {
			
			// Types 2 and 3 hide the approval area. Type 1 shows it along with the attachment
			// section and the approve-attachment button.
			if (type == 2 || type == 3) { 			
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				
				// The withdraw text appears only when a message ID came with the intent.
				if (mMsgID > 0) {
					tv_cehui.setVisibility(View.VISIBLE);
				}
			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				$(LinearLayout.class, R.id.layout_affix).setVisibility(View.VISIBLE);
				mApprovePhoto.setVisibility(View.VISIBLE);
			}
			// An existing bill cannot be saved or listed from here, so the save and list buttons
			// and the bottom button bar are hidden.
			mSave.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
			LinearLayout LinearLayout_Button = $(LinearLayout.class, R.id.ll_bt);
			LinearLayout_Button.setVisibility(View.GONE);
		
			// GetNowDealer fills the form asynchronously, and enableAllView is applied at once
			// with the current type. Attachment adding is then turned back on for editable type 1
			// approvals, after enableAllView has run.
			GetNowDealer();			
			enableAllView(this, type);
			if(type == 1&&ReadOnly == 0){
				av_checkwork.setAddBtnVisible(true);
			}
	}
	}


	/**
	 * @Description: 设置默认值  
	 */
	private void setDefaultValue()
	{
		Intent intent = getIntent();
		// Reads Type from the intent itself because in onCreate this runs before GetOneAffixBill
		// has set the type field.
		int Type = intent.getIntExtra("Type", 0);
		
		EmployeeDb db = new EmployeeDb();
		Employee mEmployee = db.getEmployeeOrgAndDept();
		// Each local-database query in this class is followed by closeDatabase on the shared
		// manager.
		DatabaseManager.getInstance().closeDatabase();
		//判断类型是不是需要拉取默认的部门和组织机构
		if(mEmployee != null && Type == 0)
		{
			mAutoOrg.setText(mEmployee.getOrgName());
			mAutoOrg.setTag(mEmployee.getOrgID());
			mAutoDept.setText(mEmployee.getDeptName());
			mAutoDept.setTag(mEmployee.getDeptID());
		}
	}
	
	/**
	 *@Description: 设置属性
	 */
	private void setFeature() {
		// The time is reset to now here and then overwritten by fillData when a view model exists.
		// setFeature runs twice: once in onCreate and again after GetNowDealer has built
		// mAffixViewModel.
		mTitle.setText("签报");
		mTime.setText(getNowDate());
		setSaveButtonState(mContext, mSave, isUnderLine);
		bindType();
		fillData();

	}

	/**
	 *@Description: 填充数据
	 */
	private void fillData() {
		Intent intent = getIntent();
		// The "affix" extra is used only when present. On the later call from GetNowDealer the
		// field already holds the loaded model, so a missing extra does not clear it.
		Serializable seral = intent.getSerializableExtra("affix");
		if (seral != null) {
			mAffixViewModel = (AffixViewModel) seral;
		}
		if (mAffixViewModel != null) {
			// 主题
			mSubject.setText(mAffixViewModel.getSubject());
			// 时间
			mTime.setText(mAffixViewModel.getTime());
			// 组织机构
			if (!TextUtils.isEmpty(mAffixViewModel.getOrgName())) {
				mAutoOrg.setText(mAffixViewModel.getOrgName());
			} else {
				// When the model has no organization name, the name is looked up locally by ID.
				// The department branch below does the same.
				OrganizeDb organizeDb = new OrganizeDb();
				String orgName = organizeDb.queryname(mAffixViewModel.getOrgID());
				DatabaseManager.getInstance().closeDatabase();
				mAutoOrg.setText(orgName);
			}
			mAutoOrg.setTag(mAffixViewModel.getOrgID());
			// 部门
			if (!TextUtils.isEmpty(mAffixViewModel.getDeptName())) {
				mAutoDept.setText(mAffixViewModel.getDeptName());
			} else {
				DeptDb deptDb = new DeptDb();
				String deptName = deptDb.queryname(mAffixViewModel.getDeptID());
				DatabaseManager.getInstance().closeDatabase();
				mAutoDept.setText(deptName);
			}
			mAutoDept.setTag(mAffixViewModel.getDeptID());
			// 类型
			selectType(mAffixViewModel.getBusinessTypeID(), mBusinessSpinnerAdapter, mBusinessType);
			selectType(mAffixViewModel.getTypeID(), mTypeSpinnerAdapter, mType);
			mAmount.setText(mAffixViewModel.getAmount());
			mNum.setText(mAffixViewModel.getNumner());
			mRemark.setText(mAffixViewModel.getRemark());
			// When onCreate calls this, mBillID is still 0, so the delete button shows whenever a
			// view model exists. On the call from GetNowDealer the bill ID is non-zero and the
			// button is left as it was.
			if (mBillID <= 0) {
				mDelete.setVisibility(View.VISIBLE);
			}
		}
		// FromMyApprove hides the save, list and delete buttons and the approval area whatever the
		// other extras say.
		boolean sign = intent.getBooleanExtra("FromMyApprove", false);
		if (sign) {
			mSave.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
			mDelete.setVisibility(View.GONE);
			$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
		}
	}

	/**
	 *@Description: 选择类型
	 */
	private void selectType(int id, SpinnerAdapter adapter, Spinner spinner) {
		// Finds the position whose tag, parsed as an int, equals id. For example, with tags
		// "5","7","9" and id 7 the loop stops at i = 1 and selects the second row. Tags must parse
		// as integers or parseInt throws.
		if (adapter == null) {
			return ;
		}
		List<ContentValue> itens = adapter.list;
		if (itens != null && itens.size() > 0) {

			int i = 0;
			for (ContentValue item : itens) {
				int itemValue = Integer.parseInt(item.getTag());
				if (id == itemValue) {
					break;
				} else {
					i++;
				}
			}
			spinner.setSelection(i);
		}
	}

	private void bindType() {
		// Both dropdowns come from one local type table, split by item type: 0 for business types
		// and 1 for the 签报 type. An empty group leaves the dropdown disabled.
		List<BaseItem> allTypes = new AffixDb().getType();
		DatabaseManager.getInstance().closeDatabase();
		List<ContentValue> values = convertBaseItenToContentValue(allTypes, 0);
		if (values != null && values.size() > 0) {
			mBusinessSpinnerAdapter = new SpinnerAdapter(mContext, 0, values);
			mBusinessType.setAdapter(mBusinessSpinnerAdapter);
			mBusinessType.setEnabled(true);
		} else {
			mBusinessType.setEnabled(false);
		}

		List<ContentValue> values2 = convertBaseItenToContentValue(allTypes, 1);
		if (values2 != null && values2.size() > 0) {
			mTypeSpinnerAdapter = new SpinnerAdapter(mContext, 0, values2);
			mType.setAdapter(mTypeSpinnerAdapter);
			mType.setEnabled(true);
		} else {
			mType.setEnabled(false);
		}
		// The adapters are recreated here, so any selection from the loaded model has to be
		// applied again.
		if (mAffixViewModel != null) {
			selectType(mAffixViewModel.getBusinessTypeID(), mBusinessSpinnerAdapter, mBusinessType);
			selectType(mAffixViewModel.getTypeID(), mTypeSpinnerAdapter, mType);
		}
	}
	

	/**
	 * Keeps only the items whose getType equals the requested group. The item ID becomes the tag
	 * string that selectType and getValues parse back to an int.
	 */
	private List<ContentValue> convertBaseItenToContentValue(List<BaseItem> allTypes, int type) {
		List<ContentValue> values = new ArrayList<ContentValue>();
		for (BaseItem item : allTypes) {
			if (item.getType() == type) {
				ContentValue value = new ContentValue();
				value.setText(item.getName());
				value.setTag(String.valueOf(item.getID()));
				values.add(value);
			}
		}
		return values;
	}

	/**
	 *@Description: 初始化
	 */
	private void initView() {
		// The attachment view gets the activity and the handler, so its dialogs can start
		// activities and post messages such as 8000. It is bound to the same accessories list that
		// getValues attaches and GetNowDealer refills.
		av_checkwork = $(AccessoryView.class, R.id.av_affix);
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		sv_affix = $(ScrollView.class, R.id.sv_affix);
		mTitle = $(TextView.class, R.id.titlestring);
		// The TextBox, AutoCompleteTextBox and DropdownList wrappers are unwrapped to their inner
		// EditText, AutoCompleteTextView and Spinner.
		mSubject = $(TextBox.class, R.id.et_affix_subject).getEditText();
		mTime = $(TextBox.class, R.id.et_affix_starttime).getEditText();
		mIVTime = $(ImageView.class, R.id.iv_affix_time);
		mIVOrg = $(ImageView.class, R.id.btn_affix_org);
		mIVDept = $(ImageView.class, R.id.btn_affix_dept);
		mAutoOrg = $(AutoCompleteTextBox.class, R.id.auto_affix_org).getAuto();
		mAutoDept = $(AutoCompleteTextBox.class, R.id.auto_affix_dept).getAuto();
		mBusinessType = $(DropdownList.class, R.id.sp_business_type).getSp();
		mType = $(DropdownList.class, R.id.sp_affix_type).getSp();
		mAmount = $(TextBox.class, R.id.et_affix_price).getEditText();
		mNum = $(TextBox.class, R.id.et_affix_num).getEditText();
		mRemark = $(TextBox.class, R.id.et_affix_remark).getEditText();
		mSave = $(Button.class, R.id.btn_affix_Save);
		mPhoto =$(Button.class, R.id.btn_affix_photo);
		mApprovePhoto = $(Button.class, R.id.btnPhoto);
		mBack = $(Button.class, R.id.btn_affix_back);
		mList = $(Button.class, R.id.bt_tlist);
		mDelete = $(Button.class, R.id.btn_affix_delete);
		mAgree = $(Button.class, R.id.btn_agree);
		mNoAgree = $(Button.class, R.id.btn_disagree);
		$(LinearLayout.class, R.id.layout_affix);
		//回复和评论
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(buttonClickListener);
		mSave.setOnClickListener(buttonClickListener);
		mApprovePhoto.setOnClickListener(buttonClickListener);
		mBack.setOnClickListener(buttonClickListener);
		mList.setOnClickListener(buttonClickListener);
		mPhoto.setOnClickListener(buttonClickListener);
		mIVTime.setOnClickListener(buttonClickListener);
		mIVOrg.setOnClickListener(buttonClickListener);
		mIVDept.setOnClickListener(buttonClickListener);
		mDelete.setOnClickListener(buttonClickListener);
		mAgree.setOnClickListener(buttonClickListener);
		mNoAgree.setOnClickListener(buttonClickListener);
		mAutoOrg.setOnFocusChangeListener(focusChangeListener);
		// These starting tags are what getValues parses as the organization and department IDs
		// when no default, loaded bill or selection replaces them.
		mAutoOrg.setTag(1);
		mAutoDept.setOnFocusChangeListener(focusChangeListener);
		mAutoOrg.setOnItemClickListener(autoOrgItemClick);
		mAutoDept.setOnItemClickListener(autoDeptItemClick);
		mAutoDept.setTag(2);
		mType.setOnItemSelectedListener(typeItemClick);
		mBusinessType.setOnItemSelectedListener(typeItemClick);
		bt_back=(ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_cehui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Cehui(mContext,mMsgID,type);
			}
		});
		mAmount.addTextChangedListener(new TwoDecimalListener(mAmount));
	}
	

	
	/**回复并评论*/
	private void reply() {
		// Reads the reply text from the same opinion box used for approval opinions.
		EditText editText = $(EditText.class, R.id.et_sug);
		String msg = editText.getText().toString();
		

		if (TextUtils.isEmpty(msg)) {
			alert("请输入回复内容！");
		} else {
			loading(mContext, "正在发送...");
			// Sends the reply against mMsgID. On success getreply closes the screen; on failure
			// the text is routed to handler code 10.
			ReplyAsyhnc replyAsyhnc = new ReplyAsyhnc(mContext, mMsgID, msg);
			replyAsyhnc.OkListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object data) {
					if (data != null){
						getreply(data);
					}
				}
			});
			replyAsyhnc.FailedListenerSource.addListener(new MyEventListener() {				
				@Override
				public void doEvent(Object sender, Object data) {
					Message msg = handler.obtainMessage();
					msg.what = 10;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			});
			replyAsyhnc.execute(mIsAgree);
		}

	}
	
	private void getreply(Object data) {

		hideLoadingBar();
		alert("回复成功");
		// Result code 2 tells the calling list to refresh, the same code used after successful
		// submits.
		setResult(2);
		finish();

	}

	
	/**
	 *@Description: 判断是否需要选择人员
	 */
	private void IsSelectedUser() {
		EditText descView = $(EditText.class, R.id.et_sug);
		String content = descView.getText().toString();
		// The opinion is required only when mIsAgree is false; the agree button sets it to true
		// before calling here.
		if(TextUtils.isEmpty(content) && !mIsAgree){
			alert("请填写审批意见");
			descView.requestFocus();
			return;
		}
		
		selectedUserAsync();
		
	}
	/**
	 *@Description: 审批
	 */
	private void Approval(int isSubMit) {
		EditText descView = $(EditText.class, R.id.et_sug);
		String content = descView.getText().toString();

		// Builds the bill XML from the current fields, so getValues validation runs here too.
		// Invalid input stops the approval before any request is sent.
		Affix affix = getValues();
		if (affix == null) {
			return;
		}
		String xml = CommonHelper.createAffixXml(affix);
		loading(mContext, "正在处理...");
		
		Config.ScanCodeFieldValue = "";

		 // The extra and scan fields are serialized into the shared Config field before the
		 // approve task is built.
		 Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		
			// 只读时不提交单据内容
			if(ReadOnly == 1){
				// In read-only mode no bill content is sent, and the submit flag becomes 3 instead
				// of the caller's value.
				xml = "";
				isSubMit = 3;
			}
			// On success the server's JSON goes through IsAfterSelectedUser, the same handling a
			// new save gets, so a second handler pick may follow.
			AsyhncApprove asyhnc = new AsyhncApprove(mContext, mMsgID, content, xml, mUserList, 3, isSubMit);
			asyhnc.OkListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object data) {
					if (data != null){
						
						IsAfterSelectedUser(data.toString());
					}
				}
			});
			asyhnc.FailedListenerSource.addListener(new MyEventListener() {				
				@Override
				public void doEvent(Object sender, Object data) {
					Message msg = handler.obtainMessage();
					msg.what = 10;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			});
			asyhnc.execute(mIsAgree);
		
	            
		
	}

	/**
	 *@Description: 删除服务器上的签报
	 */
	private void deleteServer() {
		loading(mContext, "正在删除...");
		// Needs mAffixViewModel to be set; fillData makes the delete button visible only when it
		// is. Success closes the screen through handler code 2.
		DeleteAffixAsync async = new DeleteAffixAsync(mContext, mAffixViewModel.getAffixID());
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		async.FailedListenerSource.addListener(addFailedListener);
		async.execute();

	}

	/**
	 *@Description: 选择部门
	 */
	private void selectDept() {
		Intent intent = new Intent(mContext, SelectDeptAndOrgActivity.class);
		intent.putExtra("param", "选择部门");
		// The picked department comes back in onActivityResult as a ContentValue under
		// "SelectValue".
		startActivityForResult(intent, REQUESTCODE_DEPT);
	}

	/**
	 *@Description: 选择组织机构
	 */
	private void selectOrg() {
		Intent intent = new Intent(mContext, SelectDeptAndOrgActivity.class);
		intent.putExtra("param", "选择组织机构");
		// Handled by the REQUESTCODE_ORG branch at the end of onActivityResult.
		startActivityForResult(intent, REQUESTCODE_ORG);
	}

	/**
	 *@Description: 照片
	 */
	private void photo() {
		// Uses the view model's ID when there is one, otherwise the last built Affix, otherwise 0.
		int id = 0;
		if (mAffix != null) {
			id = mAffix.getID();
		}
		if (mAffixViewModel != null) {
			id = mAffixViewModel.getID();
		}
		startPreview(mContext, PhotoActivity.class, "af_", id, 11);
	}

	/**
	 *@Description: 保存
	 */
	private void save() {
		// Validates the form before anything is sent; the bill itself is built again in
		// saveToServer once handlers are known.
		Affix affix = getValues();
		if (affix == null) {
			return;
		}
		loading(mContext, "正在提交...");
		
		// 标记为新建
		mIsAddNew = true;
		// With ApiVersion at least 40800 and NotWfWorkFlowDefID set, GetWfWorkflow runs first and
		// receives the handler; otherwise the handler-selection check starts at once.
		if(Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID){
			GetWfWorkflow(mContext, 2271156, handler);
		}else{
			selectedUserAsync();
		}
	}


	/**
	 *@Description: 查询节点是否需要选择人员
	 */
	private void selectedUserAsync() {
		// Asks the workflow whether the next node needs handlers chosen. For example,
		// {"IsSelected":false} posts AFTERSELECTEMPLOYEE, while
		// {"IsSelected":true,"UserList":"..."} posts SELECTEMPLOYEE carrying that UserList.
		WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(mContext, mMsgID, 2271156);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				if (data != null){
					String returnString = data.toString();
					Log.i("wj", returnString);
					// An empty response or malformed JSON posts nothing, so the flow stops at this
					// step.
					if (!TextUtils.isEmpty(returnString)) {
						try {
							JSONObject jsonObject = new JSONObject(returnString);
							boolean isSelectedUser = jsonObject.getBoolean("IsSelected");
							if (isSelectedUser) {
								Message msg = handler.obtainMessage();
								msg.what = SELECTEMPLOYEE;
								msg.obj = jsonObject.getString("UserList");
								handler.sendMessage(msg);

							} else {
								handler.sendEmptyMessage(AFTERSELECTEMPLOYEE);
								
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
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}
	
	
	private void saveToServer() {
		// Rebuilds the bill from the current fields; by now mUserList holds any handlers picked in
		// WorkerSelectActivity.
		Affix affix = getValues();
		if (affix == null) {
			return;
		}
		String xml = CommonHelper.createAffixXml(affix);
		AddAffixAsync async = new AddAffixAsync(mContext, xml);
		async.OkListenerSource.addListener(addOkListener);
		async.FailedListenerSource.addListener(addFailedListener);
		async.execute();

	}
	

	/** 新建提交成功*/
	private MyEventListener addOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			if (data != null) {
				IsAfterSelectedUser(data.toString());
			}
		}
	};
	
	/** 新建提交失败*/
	private MyEventListener addFailedListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			Message msg = handler.obtainMessage();
			msg.what = 10;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};
	
	
	/**
	 * 保存成功后新建人员选择
	 */
	private void IsAfterSelectedUser(Object object) {
		if(object == null){
			return ;
		}
		try {
			// Expects IsSelected, id and Return in the server's JSON. For example, id "105" sets
			// mBillID to 105, which the extra-field save and dealSelectedUser then use.
			JSONObject jsonObject = new JSONObject(object.toString());
			boolean isSelectedUser = jsonObject.getBoolean("IsSelected");
			mBillID = Integer.parseInt(jsonObject.getString("id"));
			htReturn = jsonObject.getString("Return");
			
			//附加字段的保存
			if(ContentValueList!=null&&ContentValueList.size()>0)
			{
				// Extra fields are saved separately, under the bill ID the server just returned.
				String itemXml=CommonHelper.SaveAddViewXml(ContentValueList);
				SaveAddView(mContext, 2271156, mBillID, itemXml);
			}
			
			// When the server wants handlers picked after submitting, a second selection screen
			// opens; otherwise the screen closes with result 2.
			if (isSelectedUser) {
				// 进入返回接口
				AfterSelectedUser();
				
			} else {
				hideLoadingBar();
				// 标记是否是办理
				if (mIsAddNew) {
					alert("提交成功");
					
				} else {
					alert("处理成功");
				}
				setResult(2);//刷新列表
				finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 *@Description: 提交后选择人员以及处理
	 */
	private void dealSelectedUser(int billId) {		
		// Sends the post-submit handler choice together with htReturn for the given bill.
		WorkFlowAfterSelectedUserAsync async = new WorkFlowAfterSelectedUserAsync(mContext, mMsgID, 2271156, billId,
					mUserList,htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {				
			@Override
			public void doEvent(Object sender, Object data) {
				// The screen closes only when mUserList is non-empty; otherwise success leaves the
				// screen open with no message.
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
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}
	
	private void AfterSelectedUser(){
		// Fetches the suggested handler list first, then opens the selection screen.
		getSelectedUserList();
	}
	
	private void getSelectedUserList(){
		GetWorkFlowAfterSelectedUserListAsync async = new GetWorkFlowAfterSelectedUserListAsync(mContext, htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				String key = "";
				if(data!=null){
					// Semicolons become commas, for example "12;15" becomes "12,15". The
					// aftersubmit flag is sent only when a key list exists.
					key = data.toString().replace(';', ',');
				}
				hideLoadingBar();
				Intent intent = new Intent(mContext,	WorkerSelectActivity.class);
				intent.putExtra("param", "more");

				if (!TextUtils.isEmpty(key)) {
					intent.putExtra("key", key);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}

	/**
	 *@Description: 获取签报控件的值，组织成签报实体
	 */
	private Affix getValues() {
		// Validates in order: subject, organization text, then business type. Each failure alerts,
		// returns null and stops the caller. Department and type are optional.
		mAffix = new Affix();
		// 主题
		String subject = mSubject.getText().toString();
		if (TextUtils.isEmpty(subject)) {
			alert("请输入主题");
			mSubject.requestFocus();
			return null;
		}
		mAffix.setSubject(subject);
		// 组织机构
		String org = mAutoOrg.getText().toString();
		if (TextUtils.isEmpty(org)) {
			alert("请输入或者选择组织机构");
			mAutoOrg.requestFocus();
			return null;
		}
		Object orgID = mAutoOrg.getTag();
		if (orgID != null) {
			// The tag may be an Integer set by code or a String from a suggestion row, so it is
			// parsed through toString.
			mAffix.setOrgID(Integer.parseInt(orgID.toString()));
		}
		// 部门
		mAutoDept.getText().toString();
		// Department text is not checked; only a tag, if one is present, is used.
		Object deptId = mAutoDept.getTag();
		if (deptId != null) {
			mAffix.setDeptID(Integer.parseInt(deptId.toString()));
		}
		
		Object businessTypeTag = mBusinessType.getTag();
		if (businessTypeTag != null) {
			mAffix.setBusinessTypeID(Integer.parseInt(businessTypeTag.toString()));
		} else {
			alert("请选择业务类型");
			return null;
		}
		
		// A missing type tag falls back to type 0.
		Object typeTag = mType.getTag();
		if(typeTag!=null){
		mAffix.setType(Integer.parseInt(typeTag.toString()));
		}else {
			mAffix.setType(0);
		}
		
		// 报销金额
		String amount = mAmount.getText().toString();
		// A blank amount leaves the Affix default; otherwise the text is parsed as a float, for
		// example "12.50" becomes 12.5.
		if (!TextUtils.isEmpty(amount)) {
			mAffix.setAmount(Float.parseFloat(amount));
		}
		mAffix.setTime(mTime.getText().toString());
		mAffix.setNumner(mNum.getText().toString());
		mAffix.setRemark(mRemark.getText().toString());
		// Existing affix and message IDs are kept so the server receives them with an existing
		// bill.
		if (mAffixViewModel != null) {
			mAffix.setAffixID(mAffixViewModel.getAffixID());
			mAffix.setMessageID(mAffixViewModel.getMessageID());
		}
		// The chosen handlers and the attachment list travel with the bill.
		mAffix.setUserList(mUserList);
		mAffix.setImages(accessories);
		return mAffix;
	}

	/**
	 *@Description: 签报列表
	 */
	private void list() {
		// Opens the application list for the same entity ID that the workflow calls in this class
		// use.
		Intent intent = new Intent(mContext, MyApplicationActivity.class);
		intent.putExtra("EntityID", 2271156);
		intent.putExtra("Title", "签报列表");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result of the first handler pick. The flow continues with a save or an approval,
		// depending on mIsAddNew.
		if (requestCode == SELECTEMPLOYEE) {
			
			// Backing out of the picker returns no intent; the flow stops here with a notice.
			if (intent == null) {
				alert("没有选择用户");
				return;
			}
			
			String key = intent.getStringExtra("id");
			if (!TextUtils.isEmpty(key)) {
				// Semicolon-separated IDs become comma-separated, for example "3;8" becomes "3,8";
				// an empty result keeps the previous mUserList.
				mUserList = key.replace(';', ',');
			}
			
			
			if (mIsAddNew) {
				
				loading(mContext, "正在提交...");
				saveToServer();
				
			} else {
				loading(mContext, "正在处理...");
				Approval(1);
			}
		} else if(requestCode == SELECTED_COMMUNICATE){					
			String activity = "";			
			// Without an intent, activity stays empty and the screen stays open.
			activity = intent==null?activity:intent.getStringExtra("Activity");
			if(activity.equals("finish")){			
				setResult(2);
				finish();
			}
			
		}
		else if (requestCode == AFTERSELECTEMPLOYEE) {
			String key = "";
			
			if(intent!=null){
				key = intent.getStringExtra("id");
			}
			if (!TextUtils.isEmpty(key)) {
				mUserList = key.replace(';', ',');
			}	
			
			// dealSelectedUser runs even when nothing new was picked, using the earlier mUserList.
			dealSelectedUser(mBillID);

		}else if (requestCode == 6789) {//涂鸦截图返回
			if (intent == null) {return;/*没有选择要添加的文件 直接返回*/	}
			String filePathString = intent.getStringExtra("url");
			if (filePathString != null && !filePathString.equals("")) {
				av_checkwork.updateAccessoryView(filePathString);
			}
		}
		// Codes 30, 31 and 33 come from the attachment dialogs and are acted on only when the
		// result is OK. Code 30 uses the photo path stored by handler message 8000.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 31:
				// 选择图片并执行涂鸦
				Intent intent2 = new Intent(mContext, ImageTuyaActivity.class);
				// The picked image's URI is turned into a path and opened in the doodle screen;
				// its result returns under code 6789.
				intent2.putExtra("path", getUriString(NewAffixActivity.this, intent));
				intent2.putExtra("position", 0);
				startActivityForResult(intent2, 6789);
				break;
			case 33:
				// 获取文件并添加为附件
				if (intent == null) {return;/*没有选择要添加的文件 直接返回*/}	
				try {
					String filePathString = getUriString(NewAffixActivity.this,intent) ;
					if (filePathString != null && !filePathString.equals("")) {
						av_checkwork.updateAccessoryView(filePathString);
					}
				} catch (Exception e) {
					Log.e("wj",e.toString());
					alert("读取文件失败");
				}				
				break;
			case 30:
				// 拍照并执行涂鸦
				Intent intent1 = new Intent(mContext, ImageTuyaActivity.class);
				intent1.putExtra("path", theLarge);
				intent1.putExtra("position", 0);
				startActivityForResult(intent1, 6789);
			}
		}

		// The organization and department pickers return a ContentValue whose value is parsed as
		// the integer ID tag.
		if (intent == null) {
			return;
		}
		Serializable selectValue = intent.getSerializableExtra("SelectValue");
		if (requestCode == REQUESTCODE_ORG && selectValue != null) {
			mOrg = (ContentValue) selectValue;
			mAutoOrg.setText(mOrg.getText());
			// Focus moves on to the department box after an organization is picked, and to the
			// copies field after a department is picked.
			mAutoOrg.setTag(Integer.valueOf(mOrg.getValue()));
			mAutoDept.requestFocus();
		}
		if (requestCode == REQUESTCODE_DEPT && selectValue != null) {
			mDept = (ContentValue) selectValue;
			mAutoDept.setText(mDept.getText());
			mAutoDept.setTag(Integer.valueOf(mDept.getValue()));
			mNum.requestFocus();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 *@Description: 获取当前待办数据，并绑定
	 */
	private void GetNowDealer() {
		
		// Loads the current handler, opinions, scan field, attachments and bill data for mBillID
		// in one call.
		loading(mContext, "正在拉取数据...");
		GetNowDealerAsync async = new GetNowDealerAsync(mContext, mSourceID, 2271156, mBillID);
		async.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				hideLoadingBar();
				// The success data is assumed to be a GetOneNewsAndOpinions instance.
				GetOneNewsAndOpinions object = (GetOneNewsAndOpinions) data;
				// 处理人
				String dealer = object.getDealer();
				// 获取单条信息字符串
				String oneInfoObject = object.ConvertDealData();
				//处理人员不为空
				if (!TextUtils.isEmpty(dealer))
				{
					FrameLayout frameLayout = $(FrameLayout.class, R.id.frame_affix);
					frameLayout.setVisibility(View.VISIBLE);
					// 处理人员
					TextBox dealerView = $(TextBox.class, R.id.tv_affix_dealer);
					dealerView.setText(dealer);
				}
				
				// 处理节点记录
				Opinions opinions  = object.getOpinions();
				
				//加载扫描字段
				if (!TextUtils.isEmpty(object.getScanFielName())) {
					// The scan field is added as an extra-field entry with data type "8999". It
					// can be edited only when scanning is allowed, the screen is an approval (type
					// 1) and it is not read-only.
					FlowInfoContentValue Tmp_FlowInfoContentValue = new FlowInfoContentValue();
					Tmp_FlowInfoContentValue.setTital(object.getScanFielName());
					Tmp_FlowInfoContentValue.setInfoText(object.getScanFielValue());
					Tmp_FlowInfoContentValue.setColID(object.getColID()+"");
					Tmp_FlowInfoContentValue.setDataType("8999");
					// 是扫码字段 则根据配置文件是否可编辑
					if (object.getCanScan() == 1 && type == 1 && ReadOnly == 0) {
						Tmp_FlowInfoContentValue.setIscanEdit(true);
					} else {
						Tmp_FlowInfoContentValue.setIscanEdit(false);
					}
					ContentValueList.add(Tmp_FlowInfoContentValue);
					ly_addview.setVisibility(View.VISIBLE);				
					//绑定
					AddView(mContext,ly_addview, ContentValueList);
				}
				
				//附件字段
				Accessories accessoriesObj  = object.getAccessories();
				if (accessoriesObj!=null) {
					
					try {
						List<Accessory> datasource = accessoriesObj.getAccessoryList();
						// The shared accessories list is cleared and refilled in place, so the
						// attachment view and getValues both see the server's attachments. The
						// view is rebound only when the list is non-empty.
						accessories.clear();
						if (datasource!=null&&datasource.size()>0) {
							accessories.addAll(datasource);
						}						
						if(accessories!=null&&accessories.size()>0){
							av_checkwork.bind(accessories);
						}
						
					} catch (Exception e) {
					}

					
				}
				//处理是否显示处理和回复
				if(opinions!=null)
				{
					List<Opinion> listOpinion= opinions.getOpinions();
					if(listOpinion!=null&&listOpinion.size()>0){
						// Opinions are shown only when at least one exists. The view receives the
						// screen type, message ID and communicate flag before binding.
						ov = $(OpinionsView.class, R.id.ov_affix);
						ov.setVisibility(View.VISIBLE);
						ov.mDataSouce = listOpinion;
						ov.Type = type;
						ov.MsgID = mMsgID;
						ov.IsCommunicate = IsCommunicate;
						try {
							ov.bind();	
						} catch (Exception e) {
							
							Log.e("wj",e.toString());
						}
						
						}
					}

				if (!TextUtils.isEmpty(oneInfoObject)) {
					try {
						Log.i("oneInfoObject", oneInfoObject);
						// The bill XML is deserialized, and only the first Affix in it is used.
						Affixs affixs = XmlHelper.deAffixsSerialize(oneInfoObject);
						if (affixs != null) {
							List<Affix> affixeList = affixs.getAffixs();
							if (affixeList != null && affixeList.size() > 0) {
								Affix affix = affixeList.get(0);
								
								AffixViewModel affixViewModel = new AffixViewModel();
								affixViewModel.setID(affix.getID());
								affixViewModel.setAffixID(affix.getAffixID());
								affixViewModel.setSubject(affix.getSubject());
								affixViewModel.setTime(affix.getTime());
								affixViewModel.setAmount(affix.getAmount() + "");
								affixViewModel.setRemark(affix.getRemark());
								// Organization and department names come from local tables; the
								// department lookup uses both department and organization IDs.
								String orgName = new OrganizeDb().queryname(affix.getOrgID());
								DatabaseManager.getInstance().closeDatabase();
								String deptName = new DeptDb().querybyid(affix.getDeptID(), affix.getOrgID());
								affixViewModel.setDeptName(deptName);
								affixViewModel.setOrgID(affix.getOrgID());
								affixViewModel.setOrgName(orgName);
								affixViewModel.setDeptID(affix.getDeptID());
								affixViewModel.setBusinessTypeID(affix.getBusinessTypeID());
								affixViewModel.setTypeID(affix.getType());
								affixViewModel.setMessageID(affix.getMessageID());
								affixViewModel.setAproveStatusID(affix.getAproveStatusID());
								affixViewModel.setIsDealed(affix.isIsDealed());
								affixViewModel.setNumner(affix.getNumner());
								mAffixViewModel = affixViewModel;
								// With mAffixViewModel set, setFeature rebinds the types and
								// fillData copies the loaded values into the form.
								setFeature();
							}

						}
					} catch (Exception e) {
						Log.e("wj", e.toString());
					}
				}

			}

		});
		async.execute();
	}
}
