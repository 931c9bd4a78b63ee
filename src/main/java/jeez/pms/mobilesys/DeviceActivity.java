/*
 * Runs the device repair screen, where a user creates, views or approves a repair record. Form
 * values go into a MainTain bean, which CommonHelper turns into XML and hands to SOAP or workflow
 * async tasks; their listeners answer through the shared handler or by calling the next step.
 * GetOnMainTainBill reads the launch extras and picks the mode: a non-positive KID leaves a
 * new-record form submitted with Save, while a positive KID loads the bill through GetNowDealer
 * and offers agree, disagree or reply. Submitting and approving share one chain: optional user
 * pre-selection, the server call, IsAfterSelectedUser, then optional post-selection, with each
 * pick returning through onActivityResult. Fields such as _MainTain, mBillID, mUserList, htReturn
 * and mIsAddNew carry state between these asynchronous steps.
 */
package jeez.pms.mobilesys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteDeviceAdapter;
import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetEquipmentDetailAsync;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Archives;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.DeviceService;
import jeez.pms.bean.Employee;
import jeez.pms.bean.EquipmentDetail;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.InputTypeEnum;
import jeez.pms.bean.MainTain;
import jeez.pms.bean.Material;
import jeez.pms.bean.Materials;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelectedValue;
import jeez.pms.bean.ServiceType;
import jeez.pms.bean.Type;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.ItemTypeDb;
import jeez.pms.common.MaintainDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.PhotoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.listener.TwoDecimalListener;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.view.MyListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Extends BaseActivity and uses its helpers ($, loading, alert, Sync, AddView, enableAllView and
 * others) throughout; the one handler instance is also handed to the accessory view and the
 * material adapter.
 */
public class DeviceActivity extends BaseActivity
{
	private EditText et_faultdesc,et_date,et_store_address,et_faultcase,et_scancode,et_device_billNO,et_startdate,et_enddate,et_reason,et_result,et_company,et_fixfee,device_billNu;
	private LinearLayout ly_addview,ly_detail,ly_detailZ,rel_device_container,layout_device;
	private ListView mMaterialListView;
	private TextView tv_detailZ,tv_cehui,tv_detailZAdd;
	private ImageView iv_detailZ;
	private AutoCompleteTextView  auto_responsor,auto_device;
	private AccessoryView av_checkwork;
	private ImageView imgbtn_devicescan,imgbtn_responsor,imgbtn_date,imgbtn_device_startdate,imgbtn_device_enddate;
	private Button mPhoto,bt_addMaterial;
	private Button btn_save,btn_agree,btn_noAgree,btn_delete,btn_device_photo,btn_deshistory;
	private Button btnCommunicate;
	private ImageButton bt_back;
	private TextView title;
	private Spinner sp_faulttype;
	
	/**
	 * Result codes compared with a child screen's resultCode; the scan branch accepts
	 * RETURN_CODE_NO (0), and a device pick under SELECTED_CODE needs RETURN_CODE_OK (1).
	 */
	public static final int RETURN_CODE_NO = 0;
	public static final int RETURN_CODE_OK = 1;
	public static final int SELECTED_CODE = 6;

	private OpinionsView opinionsView;
	private Context cxt;
	private InputTypeEnum inputType;

	/**
	 * Request codes for startActivityForResult, distinct from REQUEST_CODE 0, SELECTED_CODE 6 and
	 * the literal 30, 31, 33 and 6789 used for photos and drawing, because onActivityResult
	 * branches on requestCode alone for most of them.
	 */
	private static final int SELECTEMPLOYEE = 3;
	private static final int AFTERSELECTEMPLOYEE = 4;
	private static final int ADDMATERIAL = 5;
	private static final int SELECTED_RESPONSOR = 7;
	private static final int SELECTED_COMMUNICATE = 8;

	private static final String TAG = "DeviceActivity";

	/**
	 * Snapshot of form values taken by getValues; faultType is the selected spinner name and stays
	 * null while the spinner has no item, which validate rejects.
	 */
	private String faultType,faultDate,faultCase,expalin,device;

	/**
	 * Server id of the responsible employee; 0 means none was chosen, and 0 is never copied into a
	 * MainTain, so the bean keeps whatever value it already had.
	 */
	private int responsorid;

	/**
	 * Record being shown: null for a fresh form unless the maintain extra supplied one, later
	 * replaced by the server copy; its ID and AproveStatusID choose between the new-record and
	 * handling paths.
	 */
	private MainTain _MainTain = null;

	/**
	 * type comes from the Type extra and picks the display mode (1 is editable handling, 2 and 3
	 * are view only, 0 is a new record); width is the screen width in pixels.
	 */
	private int type,width;
	/**
	 * Set true only by Save, so the shared later steps know to call savetosever and to report a
	 * submit rather than a handled approval.
	 */
	private boolean mIsAddNew ;
	
	private String reason,result,company,fixfee,address;
	private String responsorname;

	/**
	 * mBillID starts as the KID extra and is overwritten with the id in the server reply inside
	 * IsAfterSelectedUser; billID is the separate BillID extra, used only by getServerData.
	 */
	private int mBillID;
	private int billID ;
	/**
	 * Workflow message id from the MsgID extra, sent with approval, reply, recall and user
	 * selection calls; 0 for new records.
	 */
	private int mMsgID;
	private String mSourceID;
	
	private boolean isSubmit = false;

	private ServiceMaterialDataAdapter mServiceMaterialDataAdapter;
	/**
	 * mUserList holds the chosen employee ids separated by commas, e.g. a picker result "12;15"
	 * becomes "12,15"; htReturn is the Return value of the submit reply, which the after-selection
	 * calls send back.
	 */
	private String mUserList ="";
	private String htReturn ="";
	/**
	 * Backs the material list; bindMaterialsList appends to it, so it grows across picks.
	 */
	private  List<Material> mServiceMaterialslist=new ArrayList<Material>();
	private List<Accessory> accessories = new ArrayList<>();
	/**
	 * isdetailZ tracks whether the material list is expanded; isaddtuya false lets an empty
	 * material section be hidden in the view modes.
	 */
	private boolean isdetailZ=true;
	private boolean isaddtuya= true;
	
	/**
	 * Path of the last photo taken, stored by handler message 8000 and read when request 30
	 * returns.
	 */
	private String theLarge ="";
	/**
	 * which_scancode picks the field a scanned code fills (1 the device box, 2 the scan code box);
	 * which_date picks the field clickDialog fills (1 fault date, 2 start, anything else end).
	 * IsCommunicate and ReadOnly are 0/1 launch flags.
	 */
	private int typeId, which_scancode = 1,which_date = 1,IsCommunicate,ReadOnly;
	private CustomFields CustomFields = new CustomFields();
	private String scancode;
	/**
	 * Custom and scan fields drawn into ly_addview; approvals send them through
	 * Config.ScanCodeFieldValue and submits save them with SaveAddView.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<>();
	/**
	 * Request code for scan results; it shares the value 0 with RETURN_CODE_NO but is compared
	 * only against requestCode.
	 */
	private static final int REQUEST_CODE = 0;

	/**
	 * The which_scancode value that sends a scanned code to the device box.
	 */
	private final int ORDER = 1;
	/**
	 * True for agree and false for disagree; passed to every approval and reply task, and lets
	 * IsSelectedUser skip the opinion check.
	 */
	private boolean mIsAgree;

	/**
	 * Runs once super.Sync reports success: it re-reads item type 2 rows from the local database
	 * and rebinds the spinner so newly synced fault types appear.
	 */
	private MyEventListener SyncOkListener = new MyEventListener()
	{

		@Override
		public void doEvent(Object source, Object data)
		{
			List<Type> types = new ItemTypeDb().getItemType(2);
			// The shared database is closed right after each local read, here and in every other
			// local lookup in this class.
			DatabaseManager.getInstance().closeDatabase();
			bindFaultType(types);
		}  
	};
	
	/**
	 * Order matters: initView must run first because GetOnMainTainBill hides and shows the views
	 * it looks up, and the type and ReadOnly checks below rely on GetOnMainTainBill having read
	 * those extras. The spinner is bound at once from cached types and bound again when the sync
	 * listener fires.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		cxt = this;
		initView();
		
		// Starts a sync for category 2 and then binds the cached types straight away, so the
		// spinner has items before the sync answers.
		super.Sync(cxt, this, 2);
		OkListenerSource.addListener(SyncOkListener);
		List<Type> types = new ItemTypeDb().getItemType(2);
		DatabaseManager.getInstance().closeDatabase();
		bindFaultType(types);

		GetOnMainTainBill();
		// Custom fields are requested only for new records on servers reporting ApiVersion 40900
		// or above; the reply is rendered by handler message 1996.
		if (Config.ApiVersion >= 40900 && type == 0){
			getCustomFieldsByEntityID(cxt, 2270395, handler);
		}

		// Read-only launches lock every input and hide every picker and add control; this runs
		// after GetOnMainTainBill, so these settings are the final ones.
		if(ReadOnly == 1){

			av_checkwork.setAddBtnVisible(false);
			tv_detailZAdd.setVisibility(View.GONE);
			mPhoto.setVisibility(View.GONE);
			imgbtn_devicescan.setVisibility(View.GONE);
			imgbtn_responsor.setVisibility(View.GONE);
			imgbtn_date.setVisibility(View.GONE);
			imgbtn_device_startdate.setVisibility(View.GONE);
			imgbtn_device_enddate.setVisibility(View.GONE);



			tv_detailZAdd.setEnabled(false);
			mPhoto.setEnabled(false);
			et_date.setEnabled(false);
			bt_addMaterial.setEnabled(false);
			auto_device.setEnabled(false);
			et_faultdesc.setEnabled(false);
			et_faultcase.setEnabled(false);
			et_store_address.setEnabled(false);
			et_device_billNO.setEnabled(false);
			et_startdate.setEnabled(false);
			et_enddate.setEnabled(false);
			et_reason.setEnabled(false);
			et_company.setEnabled(false);
			et_fixfee.setEnabled(false);
			et_result.setEnabled(false);
			auto_responsor.setEnabled(false);
			sp_faulttype.setEnabled(false);
			imgbtn_devicescan.setEnabled(false);
			imgbtn_date.setEnabled(false);
			imgbtn_device_startdate.setEnabled(false);
			imgbtn_device_enddate.setEnabled(false);
			imgbtn_responsor.setEnabled(false);


		}




	}

	/**
	 * 读取传入的单据参数，并按单据类型设置界面
	 */
	private void GetOnMainTainBill()
	{
		// Only a positive KID switches to existing-bill mode; with 0 the form stays as initView
		// left it, ready for a new record.
		Intent intent = getIntent();
		mBillID = intent.getIntExtra("KID",0);
		//IsCommunicate是否是沟通消息0:默认，不是沟通，1：沟通
		billID = intent.getIntExtra("BillID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate",0);
		ReadOnly = intent.getIntExtra("ReadOnly",0);



		
		// Communication messages swap agree and disagree for a single reply button that reply()
		// handles.
		if(IsCommunicate == 1)
		{
			btn_agree.setVisibility(View.GONE);
			btn_noAgree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}
		if (mBillID > 0)
		{
			// Types 2 and 3 are view modes: the action area and the material add link are hidden,
			// and the recall link appears only when a message id exists.
			if(type == 2||type == 3)
			{
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				tv_detailZAdd.setVisibility(View.GONE);
				isaddtuya=false;
				
				if(mMsgID>0)
				{
					tv_cehui.setVisibility(View.VISIBLE);
				}
			}else if(type == 1){

				// Type 1 shows the action area and the device section; the material add link and
				// the photo button appear only when the screen is not read-only.
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				layout_device.setVisibility(View.VISIBLE);
				if(ReadOnly==0)
				{
					tv_detailZAdd.setVisibility(View.VISIBLE);
					isaddtuya =true;
					mPhoto.setVisibility(View.VISIBLE);
				}




			}
			// Existing bills never show the submit, history, device photo or accessory-add
			// controls; an editable type 1 bill gets the accessory button back below.
			btn_save.setVisibility(View.GONE);
			btn_deshistory.setVisibility(View.GONE);
			btn_device_photo.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
			$(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);


			
			// GetNowDealer loads the bill asynchronously, so the form is filled later in its
			// listener, after enableAllView has already run.
			GetNowDealer();
			enableAllView(this, type);
			if (type == 1&&ReadOnly==0)
			{
				av_checkwork.setAddBtnVisible(true);
			}
			
		}
	}

	/**
	 * Looks up every view and wires the listeners; the fault date and start date boxes start with
	 * the current date and time. The MainTain in the maintain extra, if any, becomes _MainTain
	 * here, before bindFaultType uses it to preselect a type.
	 */
	private void initView()
	{
		ly_detail = $(LinearLayout.class, R.id.ly_detail);
		ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
		ly_detailZ.setOnClickListener(clickListener);
		iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
		tv_detailZ = $(TextView.class, R.id.tv_detailZ);
		tv_detailZAdd = $(TextView.class, R.id.tv_detailZAdd);
		tv_detailZAdd.setOnClickListener(clickListener);
		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		
		av_checkwork = $(AccessoryView.class, R.id.av_device);
		// The accessory view reports back through the shared handler, for example message 8000
		// carrying a photo path.
		av_checkwork.bindActivityAndHandler(this,handler);
		try
		{
			// Binds the accessory list while it is still empty; GetNowDealer and fillData later
			// clear, refill and rebind this same list.
			av_checkwork.bind(accessories);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(clickListener);
		
		Intent intent = getIntent();
		_MainTain = (MainTain) intent.getSerializableExtra("maintain");
		btn_save = $(Button.class, R.id.btn_faultsave);
		btn_agree = $(Button.class, R.id.btn_agree);
		btn_noAgree = $(Button.class, R.id.btn_disagree);
		btn_delete = $(Button.class, R.id.btn_fault_delete);
		mPhoto = $(Button.class, R.id.btnPhoto);
		btn_deshistory = $(Button.class, R.id.bt_tlist);
		btn_device_photo = $(Button.class, R.id.btn_device_photo);
		et_date = $(TextBox.class, R.id.et_falutdate).getEditText();
		bt_addMaterial = $(Button.class, R.id.bt_addMaterial);
		auto_device = $(AutoCompleteTextBox.class, R.id.auto_device) .getAuto();
		et_faultdesc = $(TextBox.class, R.id.et_faultdesc).getEditText();
		et_faultcase = $(TextBox.class, R.id.et_faultcase).getEditText();
		device_billNu = $(TextBox.class, R.id.device_billNu).getEditText();
		et_store_address = $(TextBox.class, R.id.et_store_address).getEditText();
		et_device_billNO = $(TextBox.class, R.id.et_device_billNO).getEditText();
		et_startdate = $(TextBox.class, R.id.et_device_startdate).getEditText();
		et_enddate = $(TextBox.class, R.id.et_device_enddate).getEditText();
		et_reason = $(TextBox.class, R.id.et_reason).getEditText();
		et_company = $(TextBox.class, R.id.et_fixcompany).getEditText();
		et_fixfee = $(TextBox.class, R.id.et_fixfee).getEditText();
		et_result = $(TextBox.class, R.id.et_fixresult).getEditText();
		auto_responsor = $(AutoCompleteTextBox.class, R.id.auto_responsor).getAuto();
		sp_faulttype = $(DropdownList.class, R.id.sp_faulttype).getSp();
		imgbtn_devicescan = $(ImageView.class, R.id.imgbtn_devicescan);
		imgbtn_responsor = $(ImageView.class, R.id.imgbtn_responsor);
		imgbtn_date = $(ImageView.class, R.id.imgbtn_date);
		imgbtn_device_startdate = $(ImageButton.class, R.id.imgbtn_device_startdate);
		imgbtn_device_enddate = $(ImageButton.class, R.id.imgbtn_device_enddate);
		rel_device_container = $(LinearLayout.class, R.id.rel_device_container);
		layout_device = $(LinearLayout.class, R.id.layout_device);
		mMaterialListView= $(ListView.class, R.id.lv_material);
		et_startdate.setText(getNowDate()+getNowTime());
		imgbtn_date.setOnClickListener(clickListener);
		mPhoto.setOnClickListener(clickListener);
		imgbtn_device_startdate.setOnClickListener(clickListener);
		imgbtn_device_enddate.setOnClickListener(clickListener);
		sp_faulttype.setOnItemSelectedListener(itemSelectedListener);
		btn_delete.setOnClickListener(clickListener);
		btn_device_photo.setOnClickListener(clickListener);
		btn_deshistory.setOnClickListener(clickListener);
		btn_save.setOnClickListener(clickListener);
		imgbtn_devicescan.setOnClickListener(clickListener);
		imgbtn_responsor.setOnClickListener(clickListener);
		btn_agree.setOnClickListener(clickListener);
		btn_noAgree.setOnClickListener(clickListener);
		et_date.setText(getNowDate()+getNowTime());
		// The EType setting decides whether the device is typed or scanned; validate uses it only
		// to choose the prompt text.
		inputType = InputType(cxt, "EType");
		bt_addMaterial.setOnClickListener(clickListener);
		
		auto_device.setOnFocusChangeListener(onFocusChangelistener);

		auto_device.setOnItemClickListener(autoClickListener);
		auto_device.setTextColor(Color.BLACK);
		// Restores the focusability that autoClickListener removes after a pick, so tapping the
		// box again allows typing.
		auto_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				auto_device.setFocusable(true);
				auto_device.setFocusableInTouchMode(true);
				auto_device.requestFocus();
			}
		});

		// Picking a suggestion only copies its text; responsorid is set only through the picker
		// under SELECTED_RESPONSOR or from a loaded record.
		auto_responsor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String result = ((TextView) view).getText().toString();
				auto_responsor.setText(result);
			}
		});

		// A new employee adapter is built each time the box gains focus; threshold 1 starts
		// suggestions after one typed character.
		auto_responsor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					AutoCompleteEmployeeAdapter autoCompleteEmployeeAdapter = new AutoCompleteEmployeeAdapter(cxt,0,null,"Number",0);
					auto_responsor.setAdapter(autoCompleteEmployeeAdapter);
					auto_responsor.setThreshold(1);
					auto_responsor.setTextColor(Color.BLACK);
				}
			}
		});

		auto_responsor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				auto_responsor.setFocusable(true);
				auto_responsor.setFocusableInTouchMode(true);
				auto_responsor.requestFocus();
			}
		});
		
		title= (TextView) findViewById(R.id.titlestring);
		title.setText("设备维修");
		btn_save.setText("提交");
		
		et_fixfee.addTextChangedListener(new TwoDecimalListener(et_fixfee));
				  
				  bt_back = (ImageButton) findViewById(R.id.bt_back);
				  bt_back.setImageResource(R.drawable.imageback);
				  bt_back.setBackgroundResource(R.drawable.btn_back_bg);
				   bt_back.setOnClickListener(new View.OnClickListener() {
				   @Override public void onClick(View v) { finish(); } });
				   
			   tv_cehui=(TextView) findViewById(R.id.tv_cehui);
			   tv_cehui.setOnClickListener(new View.OnClickListener() {  
				   @Override 
				   public void onClick(View v) 
				   { 
					   // Recalls the current message; the link is shown only in view types 2 and 3
					   // when a message id exists.
					   Cehui(cxt, mMsgID, type);
				   } 
			   }); 
			   
			   setSaveButtonState(cxt, btn_save, isUnderLine);
		 
		
		  // Opening from the approval list hides the submit, history, photo, delete and action
		  // controls, whatever the type.
		  if(intent.getBooleanExtra("FromMyApprove", false)){
	 
		 btn_save.setVisibility(View.GONE); 
		 
		 btn_deshistory.setVisibility(View.GONE);
		  btn_device_photo.setVisibility(View.GONE);
		  btn_delete.setVisibility(View.GONE);
		 $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE); 
		 }

	}

	
	/**
	 * 页面赋值
	 */
	private void filDataToView()
	{
		// Copies _MainTain into the form and must run only after _MainTain is set. Device name and
		// number are filled for new and existing records alike; bill number and install position
		// only when the record has a server ID.
		enabledView();
		Archives archives = _MainTain.getArchives();
		if(_MainTain.getID()>0)
		{
			visibleView();
			
			// Removes the literal "(离线)" text from the bill number before showing it.
			et_device_billNO.setText(_MainTain.getBillNo().replace("(离线)", ""));
			et_store_address.setText(archives != null ? archives.getInstallPosition() : "");
			if(archives!=null)
			{
				auto_device.setText(archives.getName());
				// The device number goes into the tag because getValues reads the device code from
				// the tag, not from the visible name.
				auto_device.setTag(archives.getNumber());
				device_billNu.setText(archives.getNumber());
			}
		} else {

			if(archives!=null)
			{
				auto_device.setText(archives.getName());
				auto_device.setTag(archives.getNumber());
				device_billNu.setText(archives.getNumber());
			}

		}
		et_date.setText(_MainTain.getDate());
		et_faultcase.setText(_MainTain.getFailurecontent());
		et_faultdesc.setText(_MainTain.getDescription());
		String startdate=_MainTain.getStartDate();
		String enddate=_MainTain.getEndDate();
		// An empty start date becomes today and is written back to _MainTain, so getparams sends
		// that value too.
		if(TextUtils.isEmpty(startdate)){
			startdate=getNowDate();	
			_MainTain.setStartDate(startdate);
		}
		et_startdate.setText(startdate);
		et_enddate.setText(enddate);
		et_reason.setText(_MainTain.getReason());
		et_result.setText(_MainTain.getMaintianContent());
		et_company.setText(_MainTain.getMaintainCompany());
		responsorid = _MainTain.getEmployeeID();
		et_fixfee.setText(_MainTain.getMaintainAmount());
		auto_responsor.setText(_MainTain.getEmployeeName());
		
		
		int id = mBillID;
		// The spinner is matched by type name and then locked, so the fault type of a loaded
		// record cannot be changed here.
		CommonHelper.setSpinnerItemSelectedByValue(sp_faulttype,_MainTain.getType().getName());
		
		sp_faulttype.setEnabled(false);

		
	}

	/**
	 * Shows the device container, address and bill number only when AproveStatusID is above 1, the
	 * same threshold getparams and AsyncSaveService use to treat the record as being handled.
	 */
	private void visibleView()
	{
		if(_MainTain.getAproveStatusID()>1)
		{
			rel_device_container.setVisibility(View.VISIBLE);
			$(TextBox.class, R.id.et_store_address).setVisibility(View.VISIBLE); 
			$(TextBox.class, R.id.et_device_billNO).setVisibility(View.VISIBLE); 
			
		
		}
	}

	/**
	 * Locks the device box and hides the fault date and device scan buttons for every loaded
	 * record; records with a server ID also lock bill number, start and end dates and address.
	 */
	private void enabledView()
	{
		auto_device.setEnabled(false);
		imgbtn_date.setVisibility(View.GONE);

		imgbtn_devicescan.setVisibility(View.GONE);
		if (_MainTain != null)
		{
			if (_MainTain.getID() > 0)
			{
				et_device_billNO.setEnabled(false);
				et_startdate.setEnabled(false);
				et_enddate.setEnabled(false);
				et_store_address.setEnabled(false);
			}
		}
	}
	
	/**
	 * Reads the form into fields before validate, getparams and the save paths use them. The
	 * device code comes from auto_device's tag, so a typed name with no picked suggestion leaves
	 * device empty unless a tag was set earlier. For new records (no _MainTain, or ID 0) it stops
	 * after the fault fields; getparams then reads the remaining boxes directly.
	 */
	private void getValues()
	{
		
		device = auto_device.getTag()==null?"":auto_device.getTag().toString();
		scancode=device;
		Object selectedType = sp_faulttype.getSelectedItem();
		if (selectedType != null)
		{
			faultType = selectedType.toString();
		}
		
		faultDate = et_date.getText().toString();
		faultCase = et_faultcase.getText().toString();
		expalin = et_faultdesc.getText().toString();
		if (_MainTain == null || _MainTain.getID()==0)
		{
			return ;
		}
		
		_MainTain.setStartDate(et_startdate.getText().toString());
		_MainTain.setEndDate(et_enddate.getText().toString());
		reason = et_reason.getText().toString();
		result = et_result.getText().toString();

		address = et_store_address.getText().toString();
		
		company = et_company.getText().toString();
		fixfee = et_fixfee.getText().toString();

		responsorname = auto_responsor.getText().toString();
		
		_MainTain.setReason(reason);
		_MainTain.setMaintianContent(result);
		_MainTain.setMaintainCompany(company);
		_MainTain.setMaintainAmount(fixfee);

		// 0 means no responsible person was picked, so the record keeps its loaded employee.
		if(responsorid!=0) {
			_MainTain.setEmployeeID(responsorid);
		}
	}
	//回复
	private void reply() {
		// Needs non-empty reply text; success reaches getreply, which finishes with result 2, and
		// failure posts handler message 10, which shows the error and hides the loading bar.
		String sug = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(sug))
		{
			alert("请输入回复内容！");
			return;
		}
		loading(cxt,"正在发送...");
		ReplyAsyhnc rpa  =new ReplyAsyhnc(cxt,mMsgID, sug);
		rpa.OkListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object source, Object data)
			{
				if(data != null) {
					getreply(data);
				}
			}
		});
		rpa.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		rpa.execute(mIsAgree);

	}
	
	private void getreply(Object data) {
		hideLoadingBar();
		alert("回复成功");
		// Result 2 is what this screen returns after every completed workflow action.
		setResult(2);
		finish();

	}
	
	/**
	 * Called only from the agree button, after mIsAgree is set true, so the opinion check passes;
	 * it then asks the workflow which users to pick before approving.
	 */
	private void IsSelectedUser()
	{
		EditText et_chuli = $(EditText.class, R.id.et_sug);
		if (!TextUtils.isEmpty(et_chuli.getText().toString()) || mIsAgree)
		{
			WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
		} else {
			alert("请填写审批意见");
			et_chuli.requestFocus();
		}
	}

	/**
	 * 审批
	 */
	private void Approval(int ApproveTypeID)
	{
		// Sends the approval of mMsgID with the opinion text, the record as XML, mUserList and
		// ApproveTypeID. A null from getparams (a material with count 0) stops before any request.
		// Custom field values travel through the static Config.ScanCodeFieldValue, which is
		// cleared and rebuilt on each call. A successful reply goes to IsAfterSelectedUser, just
		// as a save does.
		String sug = $(EditText.class, R.id.et_sug).getText().toString();

		getValues();
		MainTain st = getparams();
		if (st == null)
		{
			return;
		}
		String xml = CommonHelper.DeviceToXml(st);
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);

		// Read-only approvers send no record XML and always use approve type 3, whatever the
		// caller passed.
		if (ReadOnly == 1){
			xml = "";
            ApproveTypeID = 3;
        }

		loading(cxt,"正在处理...");
		AsyhncApprove aasa = new AsyhncApprove(cxt, mMsgID, sug, xml, mUserList,3,ApproveTypeID);
		aasa.OkListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object source, Object data)
			{
				if (data != null)
				{
					IsAfterSelectedUser(data.toString());

				}

			}
		});
		aasa.FailedListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object source, Object data)
			{
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		aasa.execute(mIsAgree);
	}
	
	/**
	 * Handles every child screen result. Most branches test only requestCode, so a cancelled
	 * picker with null data reaches the null checks that alert and hide the loading bar. Photo
	 * requests 30, 31 and 33 also need RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//扫码返回
		if(requestCode == REQUEST_CODE)
		{
			if(resultCode == RETURN_CODE_NO) 
			{
				if(data != null) {
					Bundle bundle = data.getExtras();
					if(bundle != null)
					{
						String bar_code = bundle.getString("bar_code");
						device = bar_code;
						if(which_scancode == ORDER) {
							auto_device.setText(bar_code);
						}
						if(which_scancode == 2)
						{
							et_scancode.setText(bar_code);
						}

					}
				}
			}
		}
    //调协同选人页面后,点击确定  在startactivity携带finish信息跳到当前页面关闭当前页面
		if(requestCode == SELECTED_COMMUNICATE)
		{
			String activity = "";
			if(data != null)
			{
				activity=data.getStringExtra("Activity");
				
			}
			if(activity.equals("finish"))
			{
				setResult(2);
				finish();
			}
		}
		
		// A picked employee fills the name, puts the number in the tag and sets responsorid; a
		// cancelled picker keeps the previous person.
		if(requestCode == SELECTED_RESPONSOR)
		{
			if (data == null) {
				hideLoadingBar();
				alert("没有选择责任人");
				return;
			}


			Employee employee = (Employee) data.getSerializableExtra("employee");
			if(employee!=null){
				auto_responsor.setText(employee.getName()==null?"":employee.getName());
				auto_responsor.setTag(employee.getNumber());
				// responsorid is looked up by name in the local employee table, not taken from the
				// picked Employee object.
				responsorid = getIDbyName(employee.getName());
			}

		} else
		if (requestCode == SELECTEMPLOYEE)
		{
			if (data == null)
			{
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String id = data.getStringExtra("id");
			if (!TextUtils.isEmpty(id))
			{
				this.mUserList = id.replace(';', ',');
			}
			if (mIsAddNew)
			{
				loading(cxt,"正在提交...");
				savetosever();
			} else {
				loading(cxt,"正在处理...");
				Approval(1);
			}
		}
		else if (requestCode == AFTERSELECTEMPLOYEE)
		{
			// After-submit picks always reach dealSelectedUser, even with no data; its listener
			// finishes only when mUserList is non-empty.
			String id = "";
			if (data != null)
			{
				id = data.getStringExtra("id");
			}
			if (!TextUtils.isEmpty(id))
			{
				mUserList = id.replace(';', ',');
			}
			dealSelectedUser(mBillID);
			
			
		} else if (requestCode == ADDMATERIAL) // 新增物料
		{
			// Picked materials are appended to the ones already shown; an empty pick changes
			// nothing.
			if (data == null)
			{
				return;
			}
			List<Material> selMats = (List<Material>) data.getSerializableExtra("material");
			if (selMats == null || selMats.size() == 0)
			{
				return;
			}
			bindMaterialsList(selMats);
		} else if(requestCode == SELECTED_CODE && resultCode == RETURN_CODE_OK) {
			// Device chosen from the data source list: the visible name comes from getText, and
			// getNumber goes into the tag and the number box, where getValues later reads it.
			SelectedValue selectedValue = (SelectedValue) data.getSerializableExtra("value");
			if(selectedValue != null){
				auto_device.setText(selectedValue.getText());
				scancode = selectedValue.getNumber();
				auto_device.setTag(scancode);
				auto_device.clearFocus();
				device_billNu.setText(selectedValue.getNumber());
			}

		}else if (requestCode == 6789){
			// Result of ImageTuyaActivity: the url of the drawn image is added to the accessory
			// view.
			if(data == null)
				return;
			String path= data.getStringExtra("url");
			if(path != null && !path.equals(""))
			{
				av_checkwork.updateAccessoryView(path);
			}

		}
		
		
		if (resultCode == RESULT_OK)
		{
			switch (requestCode) {
				case 30:{
                    // Camera photo: the path stored earlier by handler message 8000 opens in the
                    // drawing screen, whose result returns as 6789.
                    Intent intenttuya= new Intent(cxt,ImageTuyaActivity.class); 
                    intenttuya.putExtra("path", theLarge);
                    intenttuya.putExtra("position", 0);
                    startActivityForResult(intenttuya,6789);
                    break;
					}
				case 31:{
					Intent intenttuya= new Intent(cxt,ImageTuyaActivity.class); 
                    // Gallery pick: the content uri is turned into a path and sent to the same
                    // drawing step.
                    intenttuya.putExtra("path", getUriString(this, data));
                    intenttuya.putExtra("position", 0);
                    startActivityForResult(intenttuya,6789);
                    break;
                    }
				// A picked file is attached directly without drawing; read errors raise an alert
				// instead of ending the screen.
				case 33: {
					if(data == null)
						return;
					try {
						String path = getUriString(this, data);
						if(path != null && !path.equals(""))
						{
							av_checkwork.updateAccessoryView(path);
						}
					} catch (Exception e) {
						Log.e("wj", e.toString());
						alert("读取文件失败");
					}
					
					break;
				}
			}
			
		}
		
		

	}
	/**
	 * Looks up the employee id by name in the local table and closes the shared database before
	 * returning.
	 */
	private int getIDbyName(String name)
	{
		int ID = new EmployeeDb().getIdByname(name);
		DatabaseManager.getInstance().closeDatabase();
		return ID;
	}
	/**
	 * Appends selMats and rebuilds the adapter over the whole list, so the title shows the total,
	 * e.g. 2 shown plus 3 picked gives 5. Read-only screens get adapter mode 3 without the
	 * handler; others pass type and the handler. The list is always left expanded, and callers
	 * that want it collapsed change that afterwards.
	 */
	private void bindMaterialsList(List<Material> selMats)
	{
		
		mServiceMaterialslist.addAll(selMats);
		if(ReadOnly == 1)
		{
			mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist,3);
		} else {
			mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist,type,handler);
		}
		mMaterialListView.setAdapter(mServiceMaterialDataAdapter);
		CommonHelper.setListViewHeight(mMaterialListView);
		tv_detailZ.setText("物料明细（" + mServiceMaterialslist.size() + "）");
		isdetailZ =true;
		
			mMaterialListView.setVisibility(View.VISIBLE);
			iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
	}
	
	/**
	 * Sends the post-submit user choice: message id, the 2270395 value also used as EntityID, the
	 * record id, mUserList and htReturn from the submit reply. On success it finishes with result
	 * 2 only when mUserList is non-empty. Failures post handler message 10.
	 */
	private void dealSelectedUser(int ID)
	{
		WorkFlowAfterSelectedUserAsync wfa = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID, 2270395 ,ID, mUserList,htReturn);
		wfa.OkListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object source, Object data)
			{
				if (!TextUtils.isEmpty(mUserList))
				{
					if (mIsAddNew)
					{
						alert("提交成功");
					}
					else
					{
						alert("处理成功");
					}
					setResult(2);
					finish();
				}
			}
		});
        wfa.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
		wfa.execute();
		
	}
	
	private void AfterSelectedUser()
	{
		getSelectedUserList();
	}

	/**
	 * Asks the server, using htReturn, which users may be picked after submitting, then opens the
	 * multi-select employee picker under AFTERSELECTEMPLOYEE. A non-empty list, with semicolons
	 * turned into commas, is passed as key along with aftersubmit true.
	 */
	private void getSelectedUserList()
	{
		GetWorkFlowAfterSelectedUserListAsync wfa = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
		wfa.OkListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object source, Object data)
			{
				String userid = "";
				if (data != null)
				{
					userid = data.toString().replace(';', ',');
				}
				hideLoadingBar();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userid))
				{
					intent.putExtra("key", userid); 
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
				
			}
		});
        wfa.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
		wfa.execute();
	}

	/**
	 * Deletes only the local copy, and only after confirmation. The confirm label sits in the
	 * negative button slot and cancel in the positive one, so dialogOkListener runs from
	 * BUTTON_NEGATIVE.
	 */
	protected void delete()
	{
		if (_MainTain == null)
		{
			alert("请选择要删除的记录");
			return;
		}
		AlertDialog builder = new AlertDialog.Builder(cxt).create();
		builder.setTitle("提示");
		builder.setMessage("确定要删除吗?");
		builder.setButton(AlertDialog.BUTTON_NEGATIVE, "确定",
				dialogOkListener);
		builder.setButton(AlertDialog.BUTTON_POSITIVE, "取消",
				dialogCancelListener);
		builder.show();
	}

	/**
	 * 在线提交
	 */
	protected void Save()
	{
		getValues();
		//通过验证判断输入的数据是否符合要求
		if (validate() == false)
		{
			return ;
		}
		mIsAddNew = true;
		loading(cxt,"正在提交...");
		if(Config.ApiVersion>=40800&&Config.NotWfWorkFlowDefID) {
			GetWfWorkflow(cxt, 2270395, handler);
		} else {
			WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
		}
	}
	
	/**
	 * Asks whether users must be picked before this step. In the JSON reply, IsSelected true posts
	 * message 1 with UserList as candidates, which opens the picker; false posts message 2, which
	 * saves or approves at once. A null, empty or unparsable reply posts nothing.
	 */
	private void WorkFlowBeforeSelectedUser(int type)
	{
		WorkFlowSelectedUserAsync wf = new WorkFlowSelectedUserAsync(cxt, mMsgID,2270395);
		wf.OkListenerSource.addListener(new MyEventListener()
		{
			
			@Override
			public void doEvent(Object source, Object data)
			{
				if(data != null)
				{
					String jsonSelectedUser = data.toString();
					Log.i("wj",jsonSelectedUser);
					try {
						if(!TextUtils.isEmpty(jsonSelectedUser))
						{
							JSONObject jo = new JSONObject(jsonSelectedUser);
							boolean ISSELECTED = jo.getBoolean("IsSelected");
							if(ISSELECTED)
							{
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.arg1 = type;
								msg.obj = jo.getString("UserList");
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		wf.FailedListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object source, Object data)
			{
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		wf.execute();
	}

	/**
	 * Collects the values again, so edits made while picking users are included; a null from
	 * getparams (a material with count 0) stops here after its alert.
	 */
	protected void savetosever()
	{
		getValues();
		AsyncSaveService as = new AsyncSaveService();
		MainTain mt = getparams();
		if (mt == null)
		{
			return;
		}
		as.execute(mt);
	}

	

	/**
	 * Builds the bean sent to the server. For records past approval status 1 it carries over id,
	 * message id, bill number and dates from _MainTain and adds the edited fields. Otherwise it
	 * reads the boxes directly, because getValues stopped early for new records. Both paths send
	 * the device code as scan code and number, plus the spinner's typeId and name.
	 */
	private MainTain getparams()
	{
		MainTain mt = new MainTain();
		if (_MainTain != null && _MainTain.getAproveStatusID()>1)
		{
			mt.setID(_MainTain.getID());
			mt.setMsgID(_MainTain.getMsgID());
			mt.setBillNo(_MainTain.getBillNo());
			mt.setDate(_MainTain.getDate());
			mt.setStartDate(_MainTain.getStartDate());
			mt.setEndDate(_MainTain.getEndDate());
			mt.setFailurecontent(faultCase);
			mt.setReason(et_reason.getText().toString());
			mt.setMaintianContent(result);
			mt.setMaintainCompany(company);
			mt.setMaintainAmount(fixfee);
			if(responsorid!=0) {
				mt.setEmployeeID(responsorid);
			}
			mt.setDescription(expalin);
			
			Archives scan = new Archives();
			scan.setScanCode(scancode);
			scan.setNumber(scancode);
			mt.setArchives(scan);
            Type type = new Type();
            type.setID(typeId);
            type.setName(faultType);
            mt.setType(type);
			mt.setImage(accessories);
		} else
		{
			Archives scan = new Archives();
			scan.setScanCode(scancode);
			scan.setNumber(scancode);
			mt.setArchives(scan);
			Type type = new Type();
			type.setID(typeId);
			type.setName(faultType);
			mt.setType(type);
			
			mt.setDate(faultDate);
			mt.setStartDate(et_startdate.getText().toString());
			mt.setEndDate(et_enddate.getText().toString());
			mt.setReason(et_reason.getText().toString());
			mt.setMaintianContent(et_result.getText().toString());
			mt.setMaintainCompany(et_company.getText().toString());
			mt.setMaintainAmount(et_fixfee.getText().toString());
			if(responsorid!=0) {
				mt.setEmployeeID(responsorid);
			}
			mt.setFailurecontent(faultCase);
			mt.setDescription(expalin);
			mt.setImage(accessories);
		}


		// Every material needs a non-zero count: the first zero, e.g. in row 2, scrolls to that
		// row, alerts, hides loading and returns null, so callers send nothing.
		if(mServiceMaterialDataAdapter!=null) {
			List<Material> archives=mServiceMaterialDataAdapter.mMaterials;
			int i = 0;
			for(Material arch : archives)
			{
				Log.i("count", String.valueOf(arch.getCount()));
				if(arch.getCount() == 0)
				{
					alert("所添加的物料档案数量不能为0");
					mMaterialListView.setSelection(i);
					hideLoadingBar();
					return null;
				}
				i++;
			}
			mt.setMaterials(archives);
		}

		// mUserList stays empty until a picker returns ids.
		mt.setUserList(mUserList);
		return mt;
	}

	/**
	 * 保存至本地
	 */
	protected void savetolocal()
	{
		if (_MainTain == null)					//判断是否是新增的维修记录
		{
			MainTain mt = getmaintain();
			MaintainDb mdb = new MaintainDb(cxt);
			int id = (int) mdb.add(mt, 1);
			mdb.close();
			if (id > 0)
			{
				addPhoto(id);
			}
			alert("保存成功");
			finish();
		} else								//离线修改的保存至本地
		{
			int kid = _MainTain.getKid();
			MaintainDb mdb = new MaintainDb(cxt);
			boolean result = mdb.updateByKid(kid, faultCase, expalin,
					scancode, reason, this.result, address, isSubmit);
			mdb.close();
			Intent intent = getIntent();
			if (result)
			{
				setResult(1, intent);
				alert("保存成功");
				finish();
			}
			else
			{
				alert("修改失败！");
			}
		}
	}

	/**
	 * Only device, fault type, date, fault text, description and isSubmit go into the offline
	 * bean, and the bill number is a fixed literal.
	 */
	private MainTain getmaintain()
	{
		
		MainTain mainTain = new MainTain();
		Archives scan = new Archives();
		scan.setScanCode(scancode);
		scan.setNumber(scancode);
		scan.setName(auto_device.getText().toString());
		mainTain.setArchives(scan);
		mainTain.setBillNo("离线数据");
		Type type = new Type();
		type.setID(typeId);
		type.setName(faultType);
		mainTain.setType(type);
		mainTain.setDate(faultDate);
		mainTain.setFailurecontent(faultCase);
		mainTain.setDescription(expalin);
		mainTain.setIsSubmit(isSubmit);
		return mainTain;
	}

	/**
	 * Reads the temporary photo names stored under kid 1 and closes the table on both branches.
	 */
	private void addPhoto(int id)
	{
		PhotoDb pdb = new PhotoDb(cxt);
		List<String> pics = pdb.getTempFileNameByKid(1);
		if (pics == null || pics.isEmpty())
		{
			pdb.close();
			return;
		}
		pdb.close();
	}
	
	
	
	/**
	 * Returns true at once for read-only screens. getValues must run first, since this reads
	 * device, faultType and scancode. A non-empty end date must parse, with the start date, as
	 * yyyy-MM-dd HH:mm and must not be earlier: an end one minute before the start gives between =
	 * -60000 and an alert, while an unparsable date returns false with no message.
	 */
	private boolean validate()
	{
		if(ReadOnly == 1)
		{
			return true;
		}
		//判断完成时间是否合法
		if(!et_enddate.getText().toString().equals("")){
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 
        try {
        	Date date=format.parse(et_startdate.getText().toString()); 
        	long between=(format.parse(et_enddate.getText().toString()).getTime()-date.getTime());
        	if (between<0)
					{
						alert("完成时间不能小于开始时间");
						return false;
					}
        } catch (Exception e) {
            return false;
        }
		}
		// 新建的时候保存需要判断输入的必要项
		if (TextUtils.isEmpty(device.trim()))
		{
			if (inputType == InputTypeEnum.Handler)
			{
				alert("请输入设备信息");
			} else
			{
				alert("请扫描设备信息");
			}

			auto_device.requestFocus();
			return false;
		}
		if (faultType == null)
		{
			alert("请选择故障类型");
			return false;
		}
		// Existing records also need scancode, which getValues copies from device, so this passes
		// whenever the device check above passed.
		if (_MainTain != null && _MainTain.getID()>0)
		{
			if (TextUtils.isEmpty(scancode))
			{
				if (inputType == InputTypeEnum.Handler)
				{
					alert("请输入扫描码");
				}
				else
				{
					alert("请扫描设备条码");
				}

				et_scancode.requestFocus();
				return false;
			}
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Any dialog id gives a date picker opened on today, which reports to clickDialog.
		Calendar calendar = Calendar.getInstance();
		return new DatePickerDialog(this, clickDialog,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Binds the names through FaultTypeSpinner, whose views carry the type id as tag for
	 * itemSelectedListener. If _MainTain has a type, the position with the same name is selected;
	 * with duplicate names the last match wins.
	 */
	private void bindFaultType(List<Type> types)
	{
		FaultTypeSpinner spinnerAdapter = new FaultTypeSpinner(cxt, 0, types);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_faulttype.setAdapter(spinnerAdapter);

		if (_MainTain != null)
		{
			Type ty = _MainTain.getType();
			int count = 0;
			if (ty != null)
			{
				String name = ty.getName();
				for (Type type : types)
				{
					String temp = type.getName();
					if (temp.equals(name))
					{
						sp_faulttype.setSelection(count);
					}
					count++;
				}
			}
		}
	}

	private void asyncFaultTypeService()
	{
		AsyncFaultTypeService as = new AsyncFaultTypeService();
		as.execute();
	}

	/**
	 * Fetches one record by mBillID through Config.GETONEMAINTAIN and shows the first MainTain in
	 * the reply; a null reply, empty XML or empty list leaves the form unchanged.
	 */
	private class GetOneMainTainAsync extends
			AsyncTask<Void, Void, SoapObject>
	{
		@Override
		protected SoapObject doInBackground(Void... params)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			String dbNumber = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int uid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			
			map.put("DbName", dbNumber);
			map.put("UserID", uid);
			map.put("Value", mBillID);
			SoapObject so = null;
			try
			{
				String Method = Config.GETONEMAINTAIN;
				so = ServiceHelper.Invoke(Method, map, cxt);
			} catch (Exception e)
			{
			}
			if (so == null)
			{
				hideLoadingBar();
			}
			return so;

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			loading(cxt,"正在拉取数据...");
		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			hideLoadingBar();
			if (result == null)
			{
				return;
			}
			// Property 0 of the SOAP reply holds the XML payload.
			String xml = result.getProperty(0).toString();
			if (TextUtils.isEmpty(xml))
			{
				return;
			}
			try
			{
				if (!TextUtils.isEmpty(xml))
				{
					DeviceService deviceService = XmlHelper
							.deDeviceServiceSerialize(xml);
					if (deviceService != null)
					{
						List<MainTain> mainTains = deviceService
								.getMainTain();

						if (mainTains == null || mainTains.size() == 0)
						{
							return;
						}
						_MainTain = mainTains.get(0);
						// The launch MsgID is attached to the loaded record, so later approvals
						// carry it.
						_MainTain.setMsgID(mMsgID);
						filDataToView();
						auto_device.performCompletion();
					} else
					{
						alert("获取信息失败");
					}
				}
			} catch (Exception e)
			{
				Log.e("wj", e.toString());
			}

		}
	}

	private void asyncSaveService()
	{
		getValues();
		AsyncSaveService as = new AsyncSaveService();
		as.execute();
	}

	/**
	 * Sends the bean as XML, with database name and user id read from config. Records past status
	 * 1 go to HandleMaintain, others to CreateMaintainMobile. A null reply cancels the task, so
	 * onCancelled shows the server error and onPostExecute is skipped.
	 */
	private class AsyncSaveService extends
			AsyncTask<MainTain, Void, SoapObject>
	{
		/**
		 * Holds the exception text that onCancelled appends to its alert.
		 */
		String msg = null;
		@Override
		protected SoapObject doInBackground(MainTain... params)
		{
			String xml = CommonHelper.DeviceToXml(params[0]);
			Log.i("wj", xml);
			HashMap<String, Object> map = new HashMap<String, Object>();
			String dbNumber = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int uid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

			map.put("DbName", dbNumber);
			map.put("UserID", uid);
			map.put("Value", xml);
			SoapObject so = null;
			String Method = "";
			if (_MainTain != null && _MainTain.getAproveStatusID() > 1)
			{
				Method = "HandleMaintain";
			} else
			{
				Method = "CreateMaintainMobile";
			}
			try
			{
				
				so = ServiceHelper.Invoke(Method, map, cxt);
			} catch (Exception e)
			{
				msg = e.getMessage();
			}
			if(so == null)
			{
				hideLoadingBar();
				cancel(true);
				sendErrorMsg(msg);
			}
			return so;
		}
		
		@Override
		protected void onCancelled()
		{
			alert(getText(R.string.server_error)+msg);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(SoapObject result)
		{

			if (result != null)
			{
				String xml = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml))
				{
					try
					{
						//反序列化对象
						ResponseResult rr = XmlHelper
								.deResponseResultSerialize(xml);
						// On success, IsAfterSelectedUser parses rr.toString() as JSON for the
						// next step; otherwise the server's error message is shown.
						if (rr.isSuccess())
						{
							IsAfterSelectedUser(rr.toString());
						}
						else
						{
							alert(rr.getErrorMessage(), true);
						}
					} catch (Exception e)
					{
					}
				}
				else
				{
					alert("服务端异常");
				}

			}
			hideLoadingBar();
		}

	}

	/**
	 * Loads fault types with GetFailureType. The spinner stays disabled during the call and is
	 * enabled again afterwards only for new records. A null reply cancels the task, which shows an
	 * error alert.
	 */
	private class AsyncFaultTypeService extends
			AsyncTask<Void, Void, SoapObject>
	{

		String msg = null;
		@Override
		protected SoapObject doInBackground(Void... params)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			String dbNumber = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int uid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			map.put("DbName", dbNumber);
			map.put("UserID", uid);
			SoapObject so = null;
			String Method = "GetFailureType";
			try
			{
				so = ServiceHelper.Invoke(Method, map, cxt);
			}
			catch (Exception e)
			{
				msg = e.getMessage();
			}if(so == null)
			{
				cancel(true);
			}
			
			return so;
		}
		
		@Override
		protected void onCancelled()
		{
			alert(getText(R.string.server_error)+msg);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			sp_faulttype.setEnabled(false);
		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			if (_MainTain == null)
			{
				sp_faulttype.setEnabled(true);
			}
			if (result != null)
			{
				String xml = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml))
				{
					ServiceType type = null;
					try
					{
						type = XmlHelper.deServiceItemSerialize(xml);
					}
					catch (Exception e)
					{
						alert(e.getMessage());
						return;
					}
					
					if (type != null)
					{
						bindFaultType(type.getType());
					}
				}
			}

		}

	}

	/**
	 * Shared end of save and approval. The reply's id becomes mBillID and its Return becomes
	 * htReturn, both used later by dealSelectedUser. IsSelected true goes on to pick more users;
	 * false finishes with result 2 and a submitted or handled message, chosen by mIsAddNew. Bad
	 * JSON is only logged.
	 */
	private void IsAfterSelectedUser(Object obj){
		if (obj == null)
		{
			return;
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(obj.toString());
			boolean ISSELECTED = jo.getBoolean("IsSelected");
			mBillID = Integer.parseInt(jo.getString("id"));
			htReturn = jo.getString("Return");

			 // Custom field values are saved against the new id before any further picking, so
			 // they are stored even if the user stops at the picker.
			 if (ContentValueList != null && ContentValueList.size() > 0) {
				 SaveAddView(cxt, 2270395, mBillID, CommonHelper.SaveAddViewXml(ContentValueList));

			 }

			if (ISSELECTED) {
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
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	/**
	 * One listener for most buttons, dispatched by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btnCommunicate:
			{
				if(IsCommunicate == 1)
				{
				reply();
				}
			}
				break;
			case R.id.imgbtn_date:
				showdatedialog(et_date, cxt);
				break;
			case R.id.imgbtn_device_startdate:
				which_date = 2;
				showdatedialog(et_startdate, cxt);
				break;
			case R.id.imgbtn_device_enddate:
				showdatedialog(et_enddate, cxt);
				break;
			case R.id.btn_fault_delete:
				delete();
				break;
			case R.id.btn_faultsave:
				Save();
				break;
			// Device selection opens the data source list; the pick returns under SELECTED_CODE.
			case R.id.imgbtn_devicescan:{
				Intent intent = new Intent(cxt, SelectedDataSourceActivity.class);
				intent.putExtra("title", "请选择设备");
				startActivityForResult(intent, SELECTED_CODE);
				break;
			}
			
			
				
			case R.id.imgbtn_responsor:
			{
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				startActivityForResult(intent, SELECTED_RESPONSOR);
				break;
			}
			// Both the add link and the add button open the material picker under ADDMATERIAL.
			case R.id.tv_detailZAdd:
			{
				Intent intent = new Intent(cxt, MaterialActivity.class);
				startActivityForResult(intent, ADDMATERIAL);
				break;
			}
			case R.id.ly_detailZ:
			{
				// Toggles the material list and its arrow icon; isdetailZ records which state is
				// showing.
				if (isdetailZ)
				{
					isdetailZ = false;
					mMaterialListView.setVisibility(View.GONE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				}
				else
				{
					isdetailZ = true;
					mMaterialListView.setVisibility(View.VISIBLE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
				}
			}
				break;
			case R.id.btnPhoto:
				av_checkwork.showTabMoreDialog(handler);
				break;
				
			case R.id.btn_device_photo:
				av_checkwork.showdialogAddAcc(handler);
				break;
			case R.id.bt_tlist:
			{
				Intent intenttuya= new Intent(cxt,MyApplicationActivity.class);
				intenttuya.putExtra("EntityID", 2270395);
				intenttuya.putExtra("Title","维修记录");
				startActivity(intenttuya);
			}
				break;
				
			// Agree validates and then goes through user pre-selection via IsSelectedUser;
			// disagree validates and approves at once with type 1, with no user selection.
			case R.id.btn_agree:
                getValues();
                if (validate()==false)
                {
                    return ;
                }
				mIsAgree = true;
				loading(cxt,"正在处理...");
				IsSelectedUser();
				break;
			case R.id.btn_disagree:
                getValues();
                if (validate()==false)
                {
                    return ;
                }
				mIsAgree = false;
				loading(cxt,"正在处理...");
				Approval(1);
				break;
			
			case R.id.bt_addMaterial:
			{
				Intent intent = new Intent(cxt, MaterialActivity.class);
				startActivityForResult(intent, ADDMATERIAL);
				break;
			}
			default:
				break;
			}

		}
	};
	

	// 设备输入框焦点变化时，新增单据绑定设备自动补全适配器
	private View.OnFocusChangeListener onFocusChangelistener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			// Only new records (mBillID not positive) get device suggestions, and the adapter is
			// rebuilt both when the box gains focus and when it loses it.
			if(mBillID<=0)
			{
				AutoCompleteDeviceAdapter adapter = new AutoCompleteDeviceAdapter(
						cxt, 0, null, "Number", 0);
				auto_device.setAdapter(adapter);
				auto_device.setThreshold(1);
				auto_device.setTextColor(Color.BLACK);
			}
			

		}
	};
	
	//当设备完成自动补全时应该做的事
		private AdapterView.OnItemClickListener autoClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//自动补全时触发
				
				if(view!=null)
				{
					// The suggestion text must have the form number(name): "A01(Pump)" gives "A01"
					// for the tag and number box and "Pump" for the visible name. Text without '('
					// makes substring(0, -1) throw.
					String dstring = ((TextView) view).getText().toString();
					String scanSstring = dstring.substring(0,dstring.indexOf('('));
					String deviceName = dstring.substring(dstring.indexOf('(')+1).replace(")","");
					// 将设备名设到视图中
					auto_device.setText(deviceName);
					// 将设备编号放到编辑框的tag中
					auto_device.setTag(scanSstring);
					//将设备编号放到编辑框里。
					device_billNu.setText(scanSstring);
					// Hides the keyboard and makes the box unfocusable; its click listener
					// restores focus on the next tap.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					auto_device.setFocusableInTouchMode(false);
					auto_device.setFocusable(false);
					
				}
				
				
			}
		};
	
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id)
		{
			// The tag is the type id set by FaultTypeSpinner.getView, which keeps typeId in step
			// with the selected name that becomes faultType.
			if (view != null)
			{
				TextView tv = (TextView) view;
				Object tag = tv.getTag();
				if (tag != null)
					typeId = Integer.parseInt(tag.toString());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}
	};
	private DialogInterface.OnClickListener dialogOkListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			try
			{
				// Removes the local row with _MainTain's kid; any exception is swallowed without a
				// message.
				int kid = _MainTain.getKid();
				MaintainDb mhelper = new MaintainDb(cxt);
				boolean result = mhelper.deleteById(kid);
				if (!result)
				{
					alert("删除失败");
					mhelper.close();
					return;
				}
				alert("删除成功");
				finish();
			} catch (Exception e)
			{
			}
		}
	};
	private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
		}
	};

	private DatePickerDialog.OnDateSetListener clickDialog = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			// Months are zero based, so monthOfYear 0 is written as 1, and getNowTime() follows
			// the last dash.
			String date = year + "-" + (monthOfYear+1) + "-" + getNowTime();
			if(which_date==1)
			et_date.setText(date);
			else if(which_date==2)
				et_startdate.setText(date);
			else
				et_enddate.setText(date);
			
		}
	};
	/**
	 * Main-thread dispatcher: 1 opens the pre-selection picker, 2 continues without picking, 3 and
	 * 10 show an error and hide loading, 9001 refreshes the material count, 8000 stores a photo
	 * path, 1998 restarts user pre-selection, and 1996 renders custom fields.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				// userid is the candidate list from the workflow; a non-empty one goes to the
				// picker as the key extra.
				String userid = "";
				if (msg.obj != null)
				{
					userid = msg.obj.toString();
				}
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userid))
				{
					intent.putExtra("key", userid);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, SELECTEMPLOYEE);

			} 
			else if (msg.what == 2)
			{
				if (mIsAddNew)
				{
					savetosever();
				} else
				{
					// 处理
					Approval(1);
				}
			}
			else if (msg.what == 3)
			{
				String errormessage = (String)msg.obj;
				if(errormessage!= null)
					alert(errormessage);
				hideLoadingBar();
			}
			else if(msg.what == 10)
			{
				String errormessage = (String)msg.obj;
				if(errormessage!= null)
					alert(errormessage);
				hideLoadingBar();
			}else if (msg.what == 9001)
			{
				try
				{
					// Reads the count from whatever adapter the material list holds now, so the
					// title follows changes made through that adapter.
					MyListView listView = (MyListView) findViewById(R.id.lv_material);
					ServiceMaterialDataAdapter adapter = (ServiceMaterialDataAdapter) listView.getAdapter();
					tv_detailZ.setText("物料明细（"+adapter.getCount()+"）");
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}

			}
			else if(msg.what == 8000){
                theLarge = (String)msg.obj;

            } else if (msg.what == 1998) {
				loading(cxt, "正在提交...");
				WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
			}

			else if (msg.what == 1996) {
				hideLoadingBar();
				try {
					// Each custom field becomes an editable entry with empty text and id value
					// "0", appended to ContentValueList and drawn into ly_addview; a null or empty
					// result leaves the section hidden.
					CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					if (CustomFields == null) {
						return;
					}
					if(CustomFields.getList() == null || CustomFields.getList().size() == 0)
					{
						return;
					}
					for (CustomField customField : CustomFields.getList()) {
						FlowInfoContentValue infoContentValue = new FlowInfoContentValue();
						infoContentValue.setTital(customField.getName());
						infoContentValue.setInfoText("");
						infoContentValue.setCanEdit("1");
						infoContentValue.setColID(customField.getColID()+"");
						infoContentValue.setDataType(customField.geDataType());
						infoContentValue.setIscanEdit(true);
						infoContentValue.setIdValue("0");
						ContentValueList.add(infoContentValue);
					}
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt,ly_addview,ContentValueList);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};
	/**
	 * Loads an existing bill's workflow view using mSourceID, the 2270395 value and mBillID, and
	 * does nothing without a source id. The reply supplies the dealer text, an optional scan
	 * field, accessories, opinions and the record XML, which replaces _MainTain and refills the
	 * form.
	 */
	private void GetNowDealer(){
		if(TextUtils.isEmpty(mSourceID))
			return;
		loading(cxt,"正在拉取数据...");
		GetNowDealerAsync async = new GetNowDealerAsync(cxt,mSourceID,2270395,mBillID);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object data) {
				hideLoadingBar();
				GetOneNewsAndOpinions getOneInfo = (GetOneNewsAndOpinions) data;
				String dealer = getOneInfo.getDealer();
				String oneInfoObject = getOneInfo.ConvertDealData();

				//扫描设备的自定义字段
				if(!TextUtils.isEmpty(getOneInfo.getScanFielName()))
				{
					FlowInfoContentValue infoContentValue = new FlowInfoContentValue();
					infoContentValue.setTital(getOneInfo.getScanFielName());
					infoContentValue.setInfoText(getOneInfo.getScanFielValue());
					infoContentValue.setColID(getOneInfo.getColID()+"");
					// Scan field entries use data type "8999" and are editable only when the
					// server allows scanning, type is 1 and the screen is not read-only.
					infoContentValue.setDataType("8999");
					if(getOneInfo.getCanScan() == 1 && type == 1 && ReadOnly == 0){
						infoContentValue.setIscanEdit(true);
					}else {
						infoContentValue.setIscanEdit(false);
					}
					ContentValueList.add(infoContentValue);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt,ly_addview,ContentValueList);
				}


				Log.i("oneinfoobject", oneInfoObject);
				if (!TextUtils.isEmpty(dealer)){
					$(FrameLayout.class, R.id.frame_device).setVisibility(View.VISIBLE);
					$(TextBox.class, R.id.tv_device_dealer).setText(dealer);
				}
				Opinions oneOpinions = getOneInfo.getOpinions();

				Accessories accs = getOneInfo.getAccessories();
				if (accs != null)
				{
					try
					{
						List<Accessory> lf = accs.getAccessoryList();
						// The shared list is cleared and refilled in place, so getparams later
						// sends this same list object.
						accessories.clear();
						if(lf!=null&&lf.size()>0)
						{
							accessories.addAll(lf);
						}
						if(accessories!=null&&accessories.size()>0)
						{
							av_checkwork.bind(accessories);
						}
					} catch (Exception e)
					{
					}
				}
				if(oneOpinions != null){
					List<Opinion> opinions = oneOpinions.getOpinions();
					if (opinions!= null && opinions.size() > 0)
					{
						opinionsView = $(OpinionsView.class, R.id.ov_device);
						opinionsView.setVisibility(View.VISIBLE);
						// OpinionsView receives type, message id and IsCommunicate together with
						// the opinions before bind runs.
						opinionsView.mDataSouce = opinions;
						opinionsView.Type = type;
						opinionsView.MsgID = mMsgID;
						opinionsView.IsCommunicate = IsCommunicate;
						try {
							opinionsView.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}

					}

				}
				if(!TextUtils.isEmpty(oneInfoObject)){
					try {
						DeviceService deviceService = XmlHelper.deDeviceServiceSerialize(oneInfoObject);
						if (deviceService != null) {
							List<MainTain> mainTains = deviceService.getMainTain();

							if (mainTains != null && mainTains.size() > 0) {
								_MainTain = mainTains.get(0);
								_MainTain.setMsgID(mMsgID);
								filDataToView();
								auto_device.performCompletion();
								
								// Materials are bound and the list is then collapsed; when there
								// are no materials in a view mode, the whole detail section is
								// hidden.
								Materials mats = _MainTain.getMaterialsList();
								if(mats != null)
								{
									List<Material> materials = mats.getMaterials();
									if(materials != null && materials.size() > 0)
									{
										bindMaterialsList(materials);
									} else
									{
										if (!isaddtuya)
										{
											ly_detail.setVisibility(View.GONE);
										}
									}
									isdetailZ =false;
									mMaterialListView.setVisibility(View.GONE);
									iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
								}
							}
							
						} else {
							alert("获取信息失败");
						}
						
					} catch (Exception e) {
						Log.e("wj", e.toString());
						
					}
					
				}
				
			}
		});
		async.execute();
	}
	
	/**
	 * Fetches equipment detail by the BillID extra and passes the XML to fillData; null data only
	 * hides loading, and failures post handler message 10.
	 */
	private void getServerData()
	{
		loading(cxt,"正在拉取数据...");
		GetEquipmentDetailAsync async = new GetEquipmentDetailAsync(cxt, billID);
		async.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object source, Object data) {
				if (data != null) {
					String result = data.toString();
					Log.i("MaintainRecordDetail", result);
					if(TextUtils.isEmpty(result))
					{
						return;
					}
					try
					{
						fillData(result);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						hideLoadingBar();
						alert(e.toString());
						return;
					}
					
				}else{
					hideLoadingBar();
				}
				
			}
		});
		
		
		async.FailedListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object source, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		async.execute();

	}
	/**
	 * Handles materials, accessories and opinions the same way GetNowDealer does. It then copies
	 * ids, bill number, dates and texts from the detail onto _MainTain, which must already exist,
	 * and refills the form. Exceptions are printed, and loading is hidden at the end in every
	 * case.
	 */
	private void fillData(String xmlString)
	{
		try
		{
			//反序列化对象
			EquipmentDetail equipmentDetail = XmlHelper.deEquipmentDetailDataSerialize(xmlString);
			if(equipmentDetail != null)
			{
				Materials mats = equipmentDetail.getMaterials();
				Accessories accs = equipmentDetail.getAccessories();
				Opinions ops = equipmentDetail.getOpinions();
				
				if(mats != null)
				{
					List<Material> materials = mats.getMaterials();
					if(materials != null && materials.size() > 0)
					{
						bindMaterialsList(materials);
					} else
					{
						if (!isaddtuya)
						{
							ly_detail.setVisibility(View.GONE);
						}
					}
					isdetailZ =false;
					mMaterialListView.setVisibility(View.GONE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				}
				if (accs != null)
				{
					try
					{
						List<Accessory> lf = accs.getAccessoryList();
						accessories.clear();
						if(lf!=null&&lf.size()>0)
						{
							accessories.addAll(lf);
						}
						if(accessories!=null&&accessories.size()>0)
						{
							av_checkwork.bind(accessories);
						}
					} catch (Exception e)
					{
					}
				}
				
				if(ops != null)
				{
					List<Opinion> opinions = ops.getOpinions();
					if(opinions != null && opinions.size() > 0)
					{
						opinionsView = $(OpinionsView.class, R.id.ov_device);
						opinionsView.setVisibility(View.VISIBLE);
						opinionsView.mDataSouce = opinions;
						opinionsView.Type = type;
						opinionsView.MsgID = mMsgID;
						opinionsView.IsCommunicate = IsCommunicate;
						try {
							opinionsView.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
						
					}
					
				}
				
				_MainTain.setID(equipmentDetail.getId());
				_MainTain.setMsgID(equipmentDetail.getCheckMsgID());
				_MainTain.setBillNo(equipmentDetail.getBillNo());
				_MainTain.setStartDate(equipmentDetail.getBeginDate());
				_MainTain.setEndDate(equipmentDetail.getEndDate());
				_MainTain.setDate(equipmentDetail.getFailureTime());
				_MainTain.setFailurecontent(equipmentDetail.getFailureContent());
				_MainTain.setReason(equipmentDetail.getReason());
				_MainTain.setMaintianContent(equipmentDetail.getRepairContent());
				_MainTain.setDescription(equipmentDetail.getDesc());
				
				filDataToView();
				
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		hideLoadingBar();
	}

	/**
	 * Adapter over Type objects. getItem returns the name, so getSelectedItem().toString() gives
	 * faultType, and each view carries the type ID as its tag. An empty list gives empty names.
	 */
	private class FaultTypeSpinner extends ArrayAdapter
	{
		Context cxt = null;
		List<Type> items;
		int rid = 0;

		public FaultTypeSpinner(Context context, int textViewResourceId,
				List<Type> objects)
		{
			super(context, textViewResourceId, objects);
			this.cxt = context;
			items = objects;
			this.rid = textViewResourceId;
		}

		@Override
		public String getItem(int position)
		{
			String value = "";
			if (items != null && items.size() > 0)
			{
				value = items.get(position).getName();
			}
			return value;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are inflated from spinner_item only when no convertView is supplied for reuse.
			if (convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(cxt);
				convertView = inflater
						.inflate(R.layout.spinner_item, null);
			}
			TextView tv = null;
			if (items != null && items.size() > 0)
			{
				Type item = items.get(position);
				tv = (TextView) convertView;
				tv.setText(item.getName());
				tv.setTag(item.getID());
			}
			return tv;
		}

	}
}
