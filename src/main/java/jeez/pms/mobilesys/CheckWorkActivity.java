/*
 * Runs a work-inspection form screen. It can create a new inspection bill, or open an existing one
 * to approve, reject, reply to or view. The server workflow drives both paths. onCreate looks up
 * the views and fills the spinners from local database tables. When a KID extra is present, it
 * then fetches the bill, current dealer, opinions and attachments from the server and refills the
 * form from that data. Submitting and approving first ask the server whether the next step needs
 * users picked. If it does, WorkerSelectActivity opens and onActivityResult resumes the flow; if
 * not, handler message 3 continues directly. Flow state is shared through fields such as
 * mIsAddNew, mIsAgree, mUserList, htReturn and mBillID.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.HandlerCheckWorkAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CheckWork;
import jeez.pms.bean.CheckWorks;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.OrganizeDb;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.WorkCheckDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.DropdownList;
import jeez.pms.view.DropdownList3;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckWorkActivity extends BaseActivity {

	private Context cxt;
	private TextView title;
	private Button btnSave;   //保存
	private Button btnList;	//列表
	private ImageButton bt_back;
	private Button btnDelete; //删除
	private OpinionsView ov;
	private AccessoryView av_checkwork;
	private LinearLayout ly_addview;
	/**
	 * Custom field definitions parsed from handler message 1996; the field is replaced on each
	 * parse.
	 */
	private CustomFields CustomFields = new CustomFields();
	/**
	 * Extra rows shown in ly_addview: one per custom field from message 1996, plus the scan-code
	 * field from GetNowDealer. After a submit this list is serialized into SaveAddView, and before
	 * approval into Config.ScanCodeFieldValue, so the values held in these objects are what gets
	 * sent.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
	
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Marks the bill submitted, returns RESULT_CODE with the launching intent, and
				// closes the screen.
				isSubmit = true;
				Intent data = getIntent();
			    setResult(RESULT_CODE, data);
			    finish();
			    alert(msg.obj.toString());
				hideLoadingBar();				
				break;
			case 1:
				if (msg.obj != null) {
					alert(msg.obj.toString());
				}
				hideLoadingBar();
				break;
			// The server asked for a user pick. msg.obj holds its suggested user list, which is
			// passed as the key extra only when non-empty. The chosen users come back as
			// SELECTEMPLOYEE in onActivityResult.
			case 2://单发流程第一次加载
				hideLoadingBar();
				String object = "";
				if (msg.obj != null) {
					object = msg.obj.toString();
				}

				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");

				if (!TextUtils.isEmpty(object)) {
					intent.putExtra("key", object);
				}

				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, SELECTEMPLOYEE);
				break;
			// No pick needed. mIsAddNew, which only save() sets, decides between creating a new
			// bill and approving the loaded one with process ID 1.
			case 3:
				if (mIsAddNew) {
					submitToServer();
				} else {
					Approval(1);
				}
				break;	
			case 10:
				String error = (String) msg.obj;
				if (error != null) {
					alert(error);
				}
				hideLoadingBar();
				break;
			// msg.obj is XML of custom field definitions. Each definition becomes a blank editable
			// row with IdValue "0" and is appended to ContentValueList, and the whole list is then
			// drawn into ly_addview. Parse errors are only printed, so the form stays without the
			// extra rows.
			case 1996:
				hideLoadingBar();
				 try {
					CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					if(CustomFields == null&&
							CustomFields.getList()==null&&
							CustomFields.getList().size()==0){
						
					}else{

						for(CustomField cfs:CustomFields.getList()){
							FlowInfoContentValue fv = new FlowInfoContentValue();
							fv.setTital(cfs.getName());
							fv.setInfoText("");
							fv.setCanEdit("1");
							fv.setColID("" + cfs.getColID());
							fv.setDataType(cfs.geDataType() );
							fv.setIscanEdit(true);
							fv.setIdValue("0");
							ContentValueList.add(fv);
						}
						ly_addview.setVisibility(View.VISIBLE);
						AddView(cxt, ly_addview, ContentValueList);
					}
				} catch (Exception ee) {
						ee.printStackTrace();
				}
				 break;
			// Runs the same user-pick check, with type 3, that save() runs directly on the
			// branches where it does not call GetWfWorkflow with this handler.
			case 1998:

				loading(cxt, "正在提交...");
	    		WorkFlowBeforeSelectedUser(3);
				break;
            // Stores the camera output path that request code 30 later hands to ImageTuyaActivity.
            case 8000:
                theLarge = (String) msg.obj;
                break;
			default:
			}
		}

	};
	private EditText etDate;
	private ImageView btnDate;
	private int width;
	private EditText etMemo;
	private Button btnPhoto;
	/**
	 * Workflow message ID from the MsgID extra, 0 when absent. It is sent with every workflow,
	 * approval and reply call.
	 */
	private int mMsgID;
	private Spinner spType;
	private Spinner spCheckCase;
	private CheckWork cw;
	private String orgName;
	private String orgNumber;
	private Spinner spOrg;

	public final static int RESULT_CODE = 1;
	/**
	 * Check type 0 to 5, matching the tags in getTypeList; it selects which case list LoadWorkCase
	 * reads.
	 */
	private int selectedTypeID = 0;
	private boolean isSubmit = false;
	/**
	 * Comma-separated user IDs picked in WorkerSelectActivity. The ';' separators it returns are
	 * replaced, so "12;15" becomes "12,15". The value is sent with the bill and with the
	 * after-selection workflow call.
	 */
	private String mUserList = "";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int SELECTEMPLOYEE = 3;
	private static final int AFTERSELECTEMPLOYEE = 4;
	private static final int SELECTED_COMMUNICATE = 8;
	private static final int Select_PHOTO = 10;
	/**
	 * Set to true only by save(). Message 3 and the SELECTEMPLOYEE result then submit a new bill
	 * instead of approving one.
	 */
	private boolean mIsAddNew;
	private Button mPhoto;
	/**
	 * Bill ID from the KID extra; a value above 0 means an existing bill is opened.
	 * IsAfterSelectedUser overwrites it with the ID the server returns.
	 */
	private int mBillID;
	/**
	 * Approve-or-reject choice passed to AsyhncApprove. The agree and disagree buttons set it
	 * before any approval call.
	 */
	private boolean mIsAgree;
	/**
	 * The Return value from the last submit or approval reply, passed on to the after-selection
	 * user-list and workflow tasks.
	 */
	private String htReturn = "";
	/**
	 * Current check-case text. It comes from the bill, from the case spinner's row tag, or is
	 * empty when the type has no cases.
	 */
	private String workCase;
	private EditText et_checkcase;
	/**
	 * Counts case-spinner selections made while a bill is loaded. Only the first keeps the bill's
	 * own case text; later ones copy the chosen row's tag. It never resets during the activity's
	 * life.
	 */
	private int getfirstone = 0;
    private EditText et_result;
	private Button btn_agree,btn_noAgree;
	private TextView tv_cehui;
	private String mSourceID;
	/**
	 * Type extra, 0 when absent. Type 0 enables custom fields, 1 shows the work area and photo
	 * controls, and 2 and 3 hide layoutll.
	 */
	private int mType;
	/**
	 * Attachments bound to av_checkwork and sent as the bill's images. GetNowDealer clears and
	 * refills this same list rather than replacing it.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private Button btnCommunicate;
	private LinearLayout layout_work;
	private String theLarge = "";
	private TextBox ll_result;
	/**
	 * mode extra; the value 1 makes LoadOrganize preselect the organization taken from
	 * SelfInfoDb's personal data.
	 */
	private int mode = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_work);
        CommonHelper.initSystemBar(this);
		Locale.setDefault(Locale.PRC);
		
		cxt = this;
		mode = getIntent().getIntExtra("mode",-1);

		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(CheckWorkActivity.this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width must be known before initView, which sizes the form fields to width
		// minus 110 pixels; on a 1080-pixel screen that gives 970.
		width = dm.widthPixels;
		initView();
		// Starts the base-class sync. SyncOkListener, registered on the next line, reloads the
		// organization and case lists when that source fires.
		super.Sync(cxt, this, 2);
		OkListenerSource.addListener(SyncOkListener);
		// initData must run after initView, because it fills the spinners and boxes that initView
		// looks up.
		initData();
        // Reads the extras that set mBillID, mType, IsCommunicate and ReadOnly, so the checks
        // below must come after this call.
        GetOnCheckWrokBill();
        // Custom fields are fetched only for a new bill (mType 0) on server API version 40900 or
        // later. The result arrives as handler message 1996.
        if(Config.ApiVersion >= 40900){
        	if(mType == 0){
		    	getCustomFieldsByEntityID(cxt, 2270077, handler);
        	}
	    }
	    // A read-only bill locks every input and hides the date, photo and add-attachment
	    // controls.
	    if(ReadOnly == 1){
	    	av_checkwork.setAddBtnVisible(false);
	    	btnDate.setVisibility(View.GONE);
			mPhoto.setVisibility(View.GONE);
			spOrg.setEnabled(false);
			etDate.setEnabled(false);
			spType.setEnabled(false);
			spCheckCase.setEnabled(false);
			et_checkcase.setEnabled(false);
			etMemo.setEnabled(false);
			mPhoto.setEnabled(false);
			btnDate.setEnabled(false);
			et_result.setEnabled(false);
	    }
	}
	/**
	 * Reads the launch extras. For an existing bill (KID above 0) it switches the screen from
	 * entry mode to processing mode and starts loading the bill from the server.
	 */
	private void GetOnCheckWrokBill() {
		Intent intent = getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		mType = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		// Reply mode hides approve and reject, relabels the opinion box, and turns btnCommunicate
		// into the reply button.
		if(IsCommunicate == 1){
			btn_agree.setVisibility(View.GONE);
			btn_noAgree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}
		if(mBillID>0){
			// Types 2 and 3 hide layoutll; the recall link is shown only when there is a workflow
			// message ID.
			if(mType==2 ||mType==3){
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				if(mMsgID>0){
					tv_cehui.setVisibility(View.VISIBLE);
				}
			} else if (mType == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				layout_work.setVisibility(View.VISIBLE);
				if(ReadOnly == 0){
					mPhoto.setVisibility(View.VISIBLE);
				}
			}
			// Entry-only buttons are hidden for every existing bill, whatever its type.
			btnSave.setVisibility(View.GONE);
			btnList.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			btnPhoto.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
			$(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);
			GetNowDealer();
            enableAllView(this,mType);
			if(mType == 1){
				if(ReadOnly == 0){
					av_checkwork.setAddBtnVisible(true);
				}
			}
		} 
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {

		// 绑定组织下拉框
		LoadOrganize();
		// 绑定类型下拉框
		LoadType();
		// 绑定检查情况
		LoadWorkCase();
		// Defaults the date to the current date and time; fillData overwrites it when a bill is
		// present.
		etDate.setText(getNowDate() + getNowTime());

		// 初始化变量
		View organizeView = null;
		
		// A spinner adapter is missing when its local table is empty, so each first row is read
		// only if an adapter exists.
		if(spOrg.getAdapter()!=null){
			organizeView = spOrg.getAdapter().getView(0, null, null);
		}

		View checkCaseView = null;
		
		if(spCheckCase.getAdapter()!=null){
			checkCaseView = spCheckCase.getAdapter().getView(0, null, null);
		}
		
		// The first case row's tag is copied into the text box only when its string form does not
		// contain the ContentValue class name, so only plain-text tags are copied.
		if(checkCaseView != null){
			workCase = checkCaseView.getTag().toString();  //获取检查情况
			if(!workCase.contains("jeez.pms.bean.ContentValue")){
				et_checkcase.setText(workCase);
				et_checkcase.setSelection(workCase.length());
			}
		}
		fillData();
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		Intent intent = getIntent();
		// Keeps a cw already set by GetNowDealer; the selectedCW extra is used only while cw is
		// still null.
		if(cw == null){
			cw = (CheckWork) intent.getSerializableExtra("selectedCW");
		}
		int position = intent.getIntExtra("position", 0);
		if (cw != null) {

			ContentValue cv = new ContentValue();
			etMemo.setText(cw.getMemo());
			
			// The result box appears only once the approval status is above 1.
			if(cw.getAproveStatusID()>1){
				$(TextBox.class, R.id.et_result).setVisibility(View.VISIBLE);
            }
			et_result.setText(cw.getResult());
			orgNumber = cw.getOrgNumber();
			// selectedTypeID must be set before LoadWorkCase runs, so that the case list matches
			// the bill's type.
			selectedTypeID = cw.getType();

			// 绑定检查情况
			LoadWorkCase();

			// 获取组织列表
			OrganizeDb db = new OrganizeDb();
			// The bill's organization row is built from its number and the name looked up in
			// OrganizeDb.
			cv.setText(db.getname(orgNumber));
			cv.setTag(orgNumber);
			List<ContentValue> orgList = db.GetOrgs();
			DatabaseManager.getInstance().closeDatabase();
			if (orgList != null && orgList.size() != 0) {
				if (_OrgAdapte == null) {
					_OrgAdapte = new CommonHelper.SpinnerAdapter(cxt, 0, orgList);
					_OrgAdapte.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spOrg.setAdapter(_OrgAdapte);
				}
				// Inserting at position 0 makes the bill's organization the spinner's top row,
				// ahead of the local organization list.
				_OrgAdapte.insert(cv, 0);
				_OrgAdapte.notifyDataSetChanged();
			}

			// 初始化日期
			etDate.setText(cw.getDate());
			// 初始化类型
			ContentValue cv2 = new ContentValue();
			// cv2 has a name but no tag. Selecting it therefore leaves selectedTypeID as read from
			// the bill, because the listener only parses tagged rows.
			String typeName = CommonHelper.getCheckType(cw.getType());
			cv2.setText(typeName);
			List<ContentValue> typeList = getTypeList();
			
			// The type adapter is rebuilt here so that the bill's type name sits above the six
			// fixed types.
			_typeAdaAdapter = new CommonHelper.SpinnerAdapter(cxt, 0, typeList);
			_typeAdaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spType.setAdapter(_typeAdaAdapter);
			_typeAdaAdapter.insert(cv2, 0);

			// 检查结果
			et_result.setText(cw.getResult());
			// 检查情况
			workCase = cw.getCase();

			et_checkcase.setText(workCase);
			// Puts the cursor at the end of the case text, or at 0 when the bill has no case.
			et_checkcase.setSelection(workCase == null ? 0 : workCase.length());

			cv = new ContentValue();
			etMemo.setText(cw.getMemo());
			
			//返回数据，增加提交状态
			if(cw.getIsSubmit() != null){
				isSubmit = cw.getIsSubmit(); 
			}
			if(cw.getAproveStatusID()>1){
	            $(TextBox.class, R.id.et_result).setVisibility(View.VISIBLE);
	        } 
			int temp = mBillID;
		}
		
		// When opened from the approval list, the screen hides the entry buttons and layoutll.
		boolean FromMyApprove = intent.getBooleanExtra("FromMyApprove", false);
		if(FromMyApprove){
			btnSave.setVisibility(View.GONE);
			btnList.setVisibility(View.GONE);
			btnPhoto.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定检查情况下拉框
	 */
	private void LoadWorkCase() {

		WorkCheckDb caseDb = new WorkCheckDb();
		// Case options come from the local table for the current selectedTypeID.
		List<ContentValue> caseList = caseDb.getCheckCase(selectedTypeID);

		List<ContentValue> finalList = new ArrayList<ContentValue>();
		boolean flag = true;
			
		// A loaded bill's own case is kept selectable. If no row's text equals it, a row with
		// empty text and the case as its tag is placed first. With rows "A" and "B" and case "C",
		// the list becomes ["" tagged "C", "A", "B"].
		if(cw != null){
			if(cw.getCase() != null){
				for(int i=0; i<caseList.size(); i++){
					if(caseList.get(i).getText().equals(cw.getCase())){
						flag = false;
					}
				}
				
				if(flag){
					ContentValue cv = new ContentValue();
					cv.setText("");
					cv.setTag(cw.getCase());
					finalList.add(cv);
				}
			}else {
				for(int i=0; i<caseList.size(); i++){
					if(caseList.get(i).getText().equals("")){
						flag = false;
					}
				}
				
				if(flag){
					ContentValue cv = new ContentValue();
					cv.setText("");
					cv.setTag("");
					finalList.add(cv);
				}
			}
		}
		
		finalList.addAll(caseList);
		DatabaseManager.getInstance().closeDatabase();
		
		// With no options, the spinner is disabled and the text box cleared, leaving only the text
		// box for the case.
		if (caseList == null || caseList.size() == 0) {
			workCase = "";
			spCheckCase.setEnabled(false);
			et_checkcase.setText("");
		} else {
			spCheckCase.setEnabled(true);
			// Read-only screens keep the option list but cannot change the selection.
			if(ReadOnly == 1){
				spCheckCase.setEnabled(false);
			}
			et_checkcase.setVisibility(View.VISIBLE);
			// The box is cleared here; the selection listener then fills it from the chosen row.
			et_checkcase.setText("");
			_caseAdapte = new CommonHelper.SpinnerAdapter(cxt, 0, finalList);
			_caseAdapte.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCheckCase.setAdapter(_caseAdapte);
		}
	}

	/**
	 * 绑定检查类型
	 */
	private void LoadType() {
		List<ContentValue> items = getTypeList();
		_typeAdaAdapter = new CommonHelper.SpinnerAdapter(cxt, 0, items);
		_typeAdaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spType.setAdapter(_typeAdaAdapter);
	}

	/**
	 * 检查类型列表
	 * 
	 * @return
	 */
	private List<ContentValue> getTypeList() {
		// Fixed list of six check types. Their tags "0" to "5" are parsed into selectedTypeID when
		// a row is picked.
		List<ContentValue> items = new ArrayList<ContentValue>();

		ContentValue cv = new ContentValue();
		cv.setText("房屋管理");
		cv.setTag("0");
		items.add(cv);

		cv = new ContentValue();
		cv.setText("设施设备");
		cv.setTag("1");
		items.add(cv);

		cv = new ContentValue();
		cv.setText("协管服务");
		cv.setTag("2");
		items.add(cv);

		cv = new ContentValue();
		cv.setText("保洁服务");
		cv.setTag("3");
		items.add(cv);

		cv = new ContentValue();
		cv.setText("绿化服务");
		cv.setTag("4");
		items.add(cv);

		cv = new ContentValue();
		cv.setText("其他");
		cv.setTag("5");
		items.add(cv);

		return items;
	}

	/**
	 * Spinner adapters kept as fields, so later calls can insert a row at the top instead of
	 * rebuilding the list.
	 */
	private CommonHelper.SpinnerAdapter _OrgAdapte;
	private CommonHelper.SpinnerAdapter _caseAdapte;
	private CommonHelper.SpinnerAdapter _typeAdaAdapter;

	/**
	 * 绑定组织机构
	 */
	private void LoadOrganize() {
		OrganizeDb db = new OrganizeDb();
		List<ContentValue> orgList = db.GetOrgs();
		DatabaseManager.getInstance().closeDatabase();
		// With no organizations stored locally this returns without an adapter. orgNumber stays
		// unset, and getCheckWork will then refuse to submit.
		if (orgList == null || orgList.size() == 0) {
			return;
		}

		// The adapter is built only once; later calls only add rows to it.
		if (_OrgAdapte == null) {
			_OrgAdapte = new CommonHelper.SpinnerAdapter(cxt, 0, orgList);

			_OrgAdapte.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spOrg.setAdapter(_OrgAdapte);
		}
		// In mode 1, the personal-data organization goes on top and becomes orgNumber and orgName.
		// Its number is looked up from the stored org ID.
		if (mode == 1){
			SelfInfoDb selfInfo = new SelfInfoDb();
			PersonalData info = selfInfo.getPersonalData();
			if (info != null) {
				ContentValue cv = new ContentValue();
				OrganizeDb dbOrg = new OrganizeDb();
				String orgFID = dbOrg.querynumber(info.getOrgID());
				DatabaseManager.getInstance().closeDatabase();
				cv.setText(info.getOrgName());
				cv.setTag("" + orgFID);
				_OrgAdapte.insert(cv, 0);
				_OrgAdapte.notifyDataSetChanged();
				orgNumber = cv.getTag();
				orgName = cv.getText();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		
	}
	/**
	 * Both are set from extras in GetOnCheckWrokBill; 1 means reply mode or read-only
	 * respectively.
	 */
	private int IsCommunicate=0;
	private int ReadOnly=0;
	/**
	 * 下拉框选择事件
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListtener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

			// Each row view is expected to carry its ContentValue as its tag. A missing view or
			// tag is ignored.
			if (v == null)
				return;

			
			Object obj = v.getTag();
			ContentValue cv = null;
			if (obj != null) {
				cv = (ContentValue) obj;
			} else {
				return;
			}
			if (cv == null)
				return;

			// A type change parses the tag ("0" to "5") and reloads the case list for that type.
			// Untagged rows, such as the bill's inserted type name, change nothing.
			if (parent == spType) {
				if (cv.getTag() != null) {
					String type = cv.getTag();
					selectedTypeID = Integer.valueOf(type);

					LoadWorkCase();
				}
			} else if (parent == spOrg) {
				orgNumber = cv.getTag();
				orgName = cv.getText();
			} else {
				// Case spinner: the first selection after a bill is loaded writes the bill's case,
				// or empty text, instead of the row tag, so that first selection does not replace
				// the bill's text.
				if(cw != null && getfirstone==0){
					getfirstone++;
					if(cw.getCase()!=null){//如果第一次进来
						workCase = cw.getCase();
						et_checkcase.setText(workCase);
					}else{
						workCase="";
						et_checkcase.setText(workCase);
					}
				}else{
					// Later picks copy the row's tag into the box and move the cursor to its end.
					workCase = cv.getTag();
					et_checkcase.setText(workCase);
					et_checkcase.setSelection(workCase.length());
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {

			int id = v.getId();
			// Submit requires a non-blank check case. saveStrInnerSpace returns null for null
			// input, hence both checks.
			if (id == R.id.btn_checkSave) {
				if (saveStrInnerSpace(et_checkcase.getText().toString()) == null
						|| saveStrInnerSpace(et_checkcase.getText().toString()).equals("")) {
					alert("检查情况不能为空");
					return;
				}
				save();
			} else if (id == R.id.bt_tlist) {
				list();
			} else if (id == R.id.btn_check_delete) {
				delete();
			} else if (id == R.id.imgbtn_workdate) {
				openDate();
			} else if (id == R.id.btnPhoto) {
				av_checkwork.showTabMoreDialog(handler);
			} else if (id == R.id.btn_checkWorkPhoto) {
				av_checkwork.showdialogAddAcc(handler);
			} else if (id == R.id.btn_agree) {
                if(ReadOnly == 0){
                    if (saveStrInnerSpace(et_checkcase.getText().toString()) == null
                            || saveStrInnerSpace(et_checkcase.getText().toString()).equals("")) {
                        alert("检查情况不能为空");
                        return;
                    }
                }
				mIsAgree = true;
				loading(cxt, "正在处理...");
				IsSelectedUser();
			} else if (id == R.id.btn_disagree) {
                if(ReadOnly == 0){
                    if (saveStrInnerSpace(et_checkcase.getText().toString()) == null
                            || saveStrInnerSpace(et_checkcase.getText().toString()).equals("")) {
                        alert("检查情况不能为空");
                        return;
                    }
                }
				mIsAgree = false;
				loading(cxt, "正在处理...");
                Approval(1);
			}
		}

	};

	/**
	 * 处理结果事件
	 */
	private MyEventListener MyEventListener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object object) {

			// Turns the ResponseResult from HandlerCheckWorkAsync into handler message 0 or 1. A
			// null result sends no message.
			if (object != null) {
				ResponseResult result = (ResponseResult) object;
				Message msg = handler.obtainMessage();
				if(result.isSuccess()){
					msg.what = 0;
					msg.obj = "处理成功";
					handler.sendMessage(msg);
				}else{
					msg.what = 1;
					msg.obj = result.getErrorMessage();
					handler.sendMessage(msg);
				}
			}
		}

	};

	/**
	 * 删除
	 */
	protected void delete() {

		new AlertDialog.Builder(cxt)
		.setTitle("确定删除吗?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 删除处理
				if (cw == null) {
					return;
				}
				WorkCheckDb cwdb = new WorkCheckDb();
				boolean result = cwdb.delete(cw.get_id());
				DatabaseManager.getInstance().closeDatabase();
				if (result) {
					alert("删除成功");
					finish();
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				return;
			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 保存内容
	 */
	private void save() {

		// Marks the flow as a new submission, so the later steps create a bill rather than approve
		// one.
		mIsAddNew = true;

		loading(cxt, "正在提交...");
        // On API 40800 or later with NotWfWorkFlowDefID set, GetWfWorkflow is called with the
        // handler, whose message 1998 runs the same next step. Otherwise the user-pick check
        // starts at once.
        if(Config.ApiVersion >= 40800){
            if(Config.NotWfWorkFlowDefID){
                GetWfWorkflow(cxt, 2270077, handler);

            }else{
                WorkFlowBeforeSelectedUser(3);
            }

        }else{
            WorkFlowBeforeSelectedUser(3);
        }
	}

	private void submitToServer() {

		
		// A loaded bill with approval status above 1 is resent as a handling update through
		// HandlerCheckWorkAsync, whose result goes to MyEventListener. Otherwise a new bill is
		// built from the form and posted as XML.
		if(cw != null && cw.getAproveStatusID()>1){
			
			CheckWork checkWork = gethandlerCheckWork();
			List<CheckWork> listCw = new ArrayList<CheckWork>();
			listCw.add(checkWork);
			loading(cxt, "正在提交...");
			HandlerCheckWorkAsync asynTask = new HandlerCheckWorkAsync(cxt);
			asynTask.listnerSource.addListener(MyEventListener);
			asynTask.execute(listCw);
		}else{
			CheckWork checkWork = getCheckWork();
			// getCheckWork has already shown an alert about the missing organization, so only the
			// loading bar needs clearing.
			if (checkWork == null) {
				hideLoadingBar();
				return;
			}
			List<CheckWork> listCw = new ArrayList<CheckWork>();
			listCw.add(checkWork);
			String formXml = CommonHelper.CreateWorkCheckXml(listCw);
			CommonHelper.AsyncCheckWork asynTask = new CommonHelper.AsyncCheckWork(cxt);
			// The server reply is JSON, handled by IsAfterSelectedUser; failures become handler
			// message 10.
			asynTask.lsListenerSource.addListener(new MyEventListener() {
	
			@Override
				public void doEvent(Object sender, Object object) {
	
					if (object == null)
						return;
	
					String content = object.toString();
					IsAfterSelectedUser(content);
				}
	
			});
	
			asynTask.failListenerSource.addListener(new MyEventListener() {
	
				@Override
				public void doEvent(Object sender, Object object) {
					Message msg = handler.obtainMessage();
					msg.what = 10;
					msg.obj = object;
					handler.sendMessage(msg);
				}
	
			});
	
			asynTask.execute(formXml);
		}
	}

	/**
	 * 判断是否有选择用户
	 * 
	 * @param object
	 */
	private void IsAfterSelectedUser(String object) {
		if (object == null) {
			return;
		}
		// Expects JSON with IsSelected, id and Return. A missing key throws JSONException, which
		// is only printed, and the flow goes no further.
		try {
			JSONObject json = new JSONObject(object.toString());
			boolean isAfterSelected = json.getBoolean("IsSelected");
			// The returned id replaces mBillID, so the custom-field save and the later
			// after-selection call both use the server's bill ID.
			mBillID = Integer.parseInt(json.getString("id"));
			htReturn = json.getString("Return");
			if(ContentValueList!=null&&ContentValueList.size()>0){
				SaveAddView(cxt, 2270077, mBillID, CommonHelper.SaveAddViewXml(ContentValueList));
			}
			
			// IsSelected true means the server wants the next handlers picked. Otherwise the flow
			// ends here with result 2.
			if (isAfterSelected) {
				AfterSelectedUser();
			} else {
				hideLoadingBar();
				// 提交成功
				if(mIsAddNew){
					alert("提交成功");	
				}else
					alert("处理成功");
				setResult(2);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择职员返回处理流程
	 * 
	 * @param processID
	 */
	private void dealSelectedUser(int processID) {

		// Sends the picked users and htReturn to the workflow. On success it closes the screen
		// only when mUserList is non-empty; a failure becomes handler message 10.
		WorkFlowAfterSelectedUserAsync asyncTask = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, 2270077, processID, mUserList, htReturn);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object object) {
				if (!TextUtils.isEmpty(mUserList)) {
					if(mIsAddNew){
						alert("提交成功");	
					}else
						alert("处理成功");
					setResult(2);
					finish();
				}
			}

		});

		asyncTask.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}

		});

		asyncTask.execute();
	}

	/**
	 * 选择之后的方法
	 */
	private void AfterSelectedUser() {

		getSelectedUserList();
	}

	/**
	 * 选择用户
	 */
	private void getSelectedUserList() {

		// Fetches suggested users for the post-submit step using htReturn, then opens
		// WorkerSelectActivity with AFTERSELECTEMPLOYEE. When there are suggestions it also passes
		// key and aftersubmit.
		GetWorkFlowAfterSelectedUserListAsync asyncTask = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object object) {
				String mUserList = "";
				if (object != null) {
					// ';' separators become ',' before the list is passed on.
					mUserList = object.toString().replace(';', ',');
				}
				hideLoadingBar();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(mUserList)) {
					intent.putExtra("key", mUserList);
					intent.putExtra("aftersubmit", true);
				}

				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);

			}
		});

		asyncTask.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		asyncTask.execute();
	}

	/**
	 * 去掉字符串首尾的空格
	 * 
	 * @param strInner
	 *            原始字符串
	 * @return 处理后的字符串
	 */
	public String saveStrInnerSpace(String strInner) {

		// Null and empty input are returned unchanged, so callers must test for null as well as
		// empty.
		if (TextUtils.isEmpty(strInner))
			return strInner;

		String str = "";
		// 去掉文本框中前面和尾部的空格
		str = strInner.trim();
		while (str.startsWith(" ")) {
			str = str.substring(1, str.length()).trim();// startsWith判断以“ ”开头
		}
		while (str.endsWith(" ")) {
			str = str.substring(0, str.length() - 1).trim();// endsWith判断以“ ”结尾
		}
		return str;
	}

	/**
	 * 通过文本框内信息生成CheckWork对象
	 * 
	 * @return CheckWork对象
	 */
	private CheckWork gethandlerCheckWork() {

		// Builds the handling payload from the form. It needs this.cw to be set, because the
		// message ID and bill number come from the loaded bill, not from the form.
		CheckWork cw = new CheckWork();
		cw.setOrgNumber(orgNumber);
		cw.setOrgName(orgName);
		cw.setResult(et_result.getText().toString());
		cw.setDate(etDate.getText().toString());
		cw.setType(selectedTypeID);
		cw.setCase(et_checkcase.getText().toString());
		cw.setMemo(etMemo.getText().toString());
		cw.setMsgID(this.cw.getMsgID());
		cw.setBillNo(this.cw.getBillNo());
		cw.setUserList(mUserList);
		cw.setImages(accessories);
		return cw;
	}

	/**
	 * 通过文本框内信息生成CheckWork对象
	 * 
	 * @return CheckWork对象
	 */
	private CheckWork getCheckWork() {

		// Returns null after an alert when no organization is chosen. Otherwise it copies the form
		// fields, isSubmit, the picked users and the attachments.
		CheckWork cw = new CheckWork();
		if (TextUtils.isEmpty(orgNumber)) {
			alert("请选择组织机构");
			return null;
		}
		cw.setOrgNumber(orgNumber);
		cw.setOrgName(orgName);
		cw.setResult(et_result.getText().toString());
		cw.setDate(etDate.getText().toString());
		cw.setIsSubmit(isSubmit);
		cw.setType(selectedTypeID);
		cw.setCase(et_checkcase.getText().toString());
		cw.setMemo(etMemo.getText().toString());
		if(cw != null){
			cw.setMsgID(cw.getMsgID());
			cw.setBillNo(cw.getBillNo());
		}
		cw.setUserList(mUserList);
		cw.setImages(accessories);
		return cw;
	}

	/**
	 * 跳转列表界面
	 */
	private void list() {
		// Opens the record list for this form's entity ID.
		Intent intent = new Intent(cxt, MyApplicationActivity.class);
		intent.putExtra("EntityID", 2270077);
		intent.putExtra("Title", "检查记录");
		startActivity(intent);
	}

	/**
	 * 开启日期窗口
	 */
	private void openDate() {
		showdatedialog(etDate, cxt);
	}

	/**
	 * 日期窗口回调
	 */
	private DatePickerDialog.OnDateSetListener clickDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// Appends the current time, as the default in initData does; day and month are padded
			// through doubleFormat.
			etDate.setText(year + "-" + CommonHelper.doubleFormat(monthOfYear) + "-"
					+ CommonHelper.doubleFormat(dayOfMonth) + getNowTime());

		}
	};  

	@Override
	protected Dialog onCreateDialog(int which) {

		// 取得当前日期
		final Calendar c = Calendar.getInstance();
		// The picker opens on today's date and reports the choice through clickDateListener.
		return new DatePickerDialog(this, clickDateListener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 获取当前处理人及单据数据
	 */
	private void GetNowDealer() {
		// Fetches the dealer, opinions, attachments, scan field and bill XML for mBillID in one
		// call; the callback fills each part that came back.
		loading(cxt, "正在拉取数据...");
		GetNowDealerAsync asyncTask = new GetNowDealerAsync(cxt, mSourceID, 2270077, mBillID);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object object) {
				hideLoadingBar();
				GetOneNewsAndOpinions newsAndOpinions = (GetOneNewsAndOpinions) object;
				String dealer = newsAndOpinions.getDealer();
				// The dealer frame appears only when a dealer name is returned.
				if (!TextUtils.isEmpty(dealer)) {
					$(FrameLayout.class, R.id.frame_work).setVisibility(View.VISIBLE);
					$(TextBox.class, R.id.tv_work_dealer).setText(dealer);
				}
				Opinions opinions = newsAndOpinions.getOpinions();
				Accessories accs = newsAndOpinions.getAccessories();
				String dealData = newsAndOpinions.ConvertDealData();

				// 扫码字段
				if (!TextUtils.isEmpty(newsAndOpinions.getScanFielName())) {
					FlowInfoContentValue fv = new FlowInfoContentValue();
					fv.setTital(newsAndOpinions.getScanFielName());
					fv.setInfoText(newsAndOpinions.getScanFielValue());
					fv.setColID("" + newsAndOpinions.getColID());
					fv.setDataType("8999");
					if (newsAndOpinions.getCanScan() == 1 && mType == 1 && ReadOnly == 0) {
						fv.setIscanEdit(true);
					} else {
						fv.setIscanEdit(false);
					}
					ContentValueList.add(fv);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}

				// 附件
				if (accs != null) {
					try {
						List<Accessory> accessoryList = accs.getAccessoryList();
						// The attachment list is cleared and refilled in place; exceptions while
						// binding are ignored.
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

				// 审批意见
				if (opinions != null) {
					List<Opinion> opinionList = opinions.getOpinions();
					// Opinions are shown only when at least one exists, with the type, message ID
					// and reply mode handed to the view before binding.
					if (opinionList != null && opinionList.size() > 0) {
						ov = $(OpinionsView.class, R.id.ov_checkwork);
						ov.setVisibility(View.VISIBLE);
						ov.mDataSouce = opinionList;
						ov.Type = mType;
						ov.MsgID = mMsgID;
						ov.IsCommunicate = IsCommunicate;
						try {
							ov.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}

				// 单据数据
				if (!TextUtils.isEmpty(dealData)) {
					try {
						// The first bill in the XML becomes cw, gets the current message ID, and
						// fillData repopulates the form from it.
						CheckWorks works = XmlHelper.deCheckWorksSerialize(dealData);
						if (works != null) {
							List<CheckWork> list = works.getList();
							if (list != null && list.size() > 0) {
								cw = list.get(0);
								cw.setMsgID(mMsgID);
								fillData();
							}
						}
					} catch (Exception e) {
						Log.e("wj", e.toString());
					}
				}
			}
		});
		asyncTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		
		// Result of the pre-submit user pick. With data, the picked IDs go into mUserList and the
		// flow continues as message 3 would. With no data, it stops with an alert.
		if (requestCode == SELECTEMPLOYEE) {
			if(data != null){
				String Key = data.getStringExtra("id");
				if (!TextUtils.isEmpty(Key)) {
					mUserList = Key.replace(';', ',');
				}
				if (mIsAddNew) {
					
					loading(cxt, "正在提交...");
					submitToServer();
				} else {
					loading(cxt, "正在处理...");
					Approval(1);
				}
			}else{
				hideLoadingBar();
				alert("没有选择用户");
			}
			
		} else if (requestCode == SELECTED_COMMUNICATE) {
			String module = "";
			if (data != null) {
				module = data.getStringExtra("Activity");

			}
			if (module.equals("finish")) {
				setResult(2);
				finish();
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			String Key = "";
			if (data != null) {
				Key = data.getStringExtra("id");
			}
			if (!TextUtils.isEmpty(Key)) {
				mUserList = Key.replace(';', ',');
			}

			dealSelectedUser(mBillID);
		} else if(requestCode == 6789){
			if(data == null){
				return;
			}
			String path = data.getStringExtra("url");
			if(path != null && !path.equals("")){
				av_checkwork.updateAccessoryView(path);
			}
		}
        // Photo sources, handled only on RESULT_OK: 30 is the camera, using the path from message
        // 8000, and 31 is a picked image. Both go to ImageTuyaActivity and return as 6789. 33 adds
        // a picked file directly.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 30:
                    {
                        Intent intent = new Intent(cxt,
                                ImageTuyaActivity.class);
                        intent.putExtra("path", theLarge);
                        intent.putExtra("position", 0);
                        startActivityForResult(intent, 6789);
                    }
                    break;
                case 31:
                    {
                        Intent intent = new Intent(cxt,
                                ImageTuyaActivity.class);
                        intent.putExtra("path", getUriString(this, data));
                        intent.putExtra("position", 0);
                        startActivityForResult(intent, 6789);
                    }
                    break;
                case 33:
                    if (data == null) {
                        return;
                    }

                    try {
                        String strPath2 = getUriString(this, data);
                        if (strPath2 != null && !strPath2.equals("")) {
                            av_checkwork.updateAccessoryView(strPath2);
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;
            }

        }
	}
	private void initView(){
		av_checkwork = $(AccessoryView.class,R.id.av_checkwork);
		// The attachment view is bound to this activity and its handler before it receives the
		// initially empty attachment list.
		av_checkwork.bindActivityAndHandler(CheckWorkActivity.this, handler);
		
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		btnCommunicate = (Button)findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reply button does anything only in reply mode.
				if(IsCommunicate == 1){
					reply();
				}
			}
		});

		btnSave = $(Button.class, R.id.btn_checkSave);
		title = (TextView) this.findViewById(R.id.titlestring);
		title.setText("工作检查");

		
		btnSave.setText("提交");
		// Spinners and edit boxes are taken from the DropdownList, DropdownList3 and TextBox
		// wrappers; the case spinner and case text box share one DropdownList3.
		spOrg = $(DropdownList.class, R.id.sp_group).getSp();
		etDate = $(TextBox.class, R.id.et_wdate).getEditText();
		spType = $(DropdownList.class, R.id.sp_wtype).getSp();
		spCheckCase = $(DropdownList3.class, R.id.sp_checkcase).getSp();
		etMemo = $(TextBox.class, R.id.et_remark).getEditText();
		et_checkcase = $(DropdownList3.class, R.id.sp_checkcase).getEt();

		mPhoto = $(Button.class, R.id.btnPhoto);
		btnList = $(Button.class, R.id.bt_tlist);
		btnDelete = $(Button.class, R.id.btn_check_delete);
		btnDate = $(ImageView.class, R.id.imgbtn_workdate);
		btnPhoto = $(Button.class, R.id.btn_checkWorkPhoto);
		btn_agree = $(Button.class, R.id.btn_agree);
		btn_noAgree = $(Button.class, R.id.btn_disagree);
		layout_work = $(LinearLayout.class, R.id.layout_work);

		// set listener

		btnSave.setOnClickListener(clickListener);
		btnList.setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
		btnDate.setOnClickListener(clickListener);
		btnPhoto.setOnClickListener(clickListener);
		btn_agree.setOnClickListener(clickListener);
		btn_noAgree.setOnClickListener(clickListener);
		mPhoto.setOnClickListener(clickListener);

		// All three spinners share one listener, which tells them apart by their parent.
		spOrg.setOnItemSelectedListener(itemSelectedListtener);
		spType.setOnItemSelectedListener(itemSelectedListtener);
		spCheckCase.setOnItemSelectedListener(itemSelectedListtener);

		spOrg.setMinimumWidth(width - 110);
		etDate.setMinimumWidth(width - 110);
		spType.setMinimumWidth(width - 110);
		spCheckCase.setMinimumWidth(width - 110);
		etMemo.setMinimumWidth(width - 110);

		et_result = $(TextBox.class,R.id.et_result).getEditText();
		et_result.setWidth(width - 110);

		tv_cehui = (TextView)findViewById(R.id.tv_cehui);
		tv_cehui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The recall link acts on the current message ID and type.
				Cehui(cxt, mMsgID, mType);
			}
		});
		
		bt_back = (ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setSaveButtonState(cxt, btnSave, isUnderLine);
	}
	private void IsSelectedUser() {
		
		EditText et_sug = $(EditText.class,R.id.et_sug);
		// An opinion is demanded only when mIsAgree is false; otherwise the user-pick check runs.
		if(TextUtils.isEmpty(et_sug.getText().toString())&&!mIsAgree){
			alert("请填写审批意见");
			et_sug.requestFocus();
			return;
		}
		
		WorkFlowBeforeSelectedUser(3);
	}

	/**
	 * 单发流程第一次加载
	 */
	private void WorkFlowBeforeSelectedUser(int type) {

		// Asks the server whether the next step for the current message needs users picked. The
		// reply's IsSelected chooses handler message 2 (carrying UserList) or message 3. The type
		// argument is only copied into arg1. Null, empty or unparsable replies end the flow here.
		WorkFlowSelectedUserAsync asyncTask = new WorkFlowSelectedUserAsync(
				cxt, mMsgID, 2270077);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object object) {
				if (object == null)
					return;

				String content = object.toString();
				Log.i("wj", content);
				if (TextUtils.isEmpty(content)) {
					return;
				}

				// 解析是否为多选流程操作
				try {
					JSONObject json = new JSONObject(content);

					boolean isSelected = json.getBoolean("IsSelected");
					if (isSelected) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.arg1 = type;
						msg.obj = json.getString("UserList");
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

		asyncTask.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}

		});

		asyncTask.execute();
	}
	
	
	
	private void Approval(int processID) {
		
		EditText et_sug = $(EditText.class,R.id.et_sug);
		String sug = et_sug.getText().toString();
		// The form goes as handling XML, so cw must be loaded, as gethandlerCheckWork requires.
		CheckWork checkWork = gethandlerCheckWork();
		List<CheckWork> listCw = new ArrayList<CheckWork>();
		listCw.add(checkWork);
		// 将对象序列化为Xml
		String formXml = CommonHelper.createHandlerWorkCheckXml(listCw);
		loading(cxt, "正在处理...");
		// Custom-field and scan-field rows travel separately through the shared
		// Config.ScanCodeFieldValue, which is reset before being set.
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		// Read-only bills send no form data and use process ID 3 whatever argument was passed.
		if(ReadOnly == 1){
			formXml = "";
			processID = 3;
		}
		// The result JSON goes through IsAfterSelectedUser as a new submit does, so an
		// after-selection pick can follow an approval as well.
		AsyhncApprove asyncTask = new AsyhncApprove(cxt, mMsgID, sug, formXml, mUserList, 3, processID);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object object) {
				if (object != null) {
					String content = object.toString();
					IsAfterSelectedUser(content);
				}
			}
			
		});

		asyncTask.FailedListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		asyncTask.execute(mIsAgree);
		
	}
	private void reply(){
		String mInfo = $(EditText.class, R.id.et_sug).getText().toString();
		// A blank reply is refused before any server call is made.
		if(TextUtils.isEmpty(mInfo)){
			alert("请输入回复内容！");
			return;
		}
		
		
		loading(cxt, "正在发送...");
		
		ReplyAsyhnc asyh = new ReplyAsyhnc(cxt, mMsgID, mInfo);
		asyh.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object object) {
				if(object != null){
					getreply(object);
				}
			}
		});
		asyh.FailedListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object object) {

				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		asyh.execute(mIsAgree);
	}
	private void getreply(Object object) {

		// A successful reply closes the screen with result 2, the same code the workflow paths
		// return.
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	private MyEventListener SyncOkListener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object object) {
			// Rebinds organizations and case lists after the base sync, because the local tables
			// may have changed.
			LoadOrganize();
			LoadWorkCase();
		}
	};
}
