/*
 * Edits a customer complaint: it creates a new one and sends it into a workflow, or loads an
 * existing bill for approval, rejection, reply or read-only viewing. onCreate wires the views,
 * loads complaint types from the local database and property/importance lists from the server,
 * then reads the intent extras that decide which controls are shown and enabled. Submit and agree
 * first ask the server whether the next handlers must be picked. Handler messages 1 and 2 then
 * open the employee picker or go straight to submitToServer or Approval, and onActivityResult
 * resumes the flow after the picker returns. IsAfterSelectedUser either finishes with result 2 or
 * fetches candidate users for the after-submit step and ends in dealSelectedUser. mUserList,
 * htReturn, mBillID and mIsAddNew carry state between these asynchronous steps.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteCustomerAdapter;
import jeez.pms.adapter.CommonItemAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetProtestBaseData;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.Complain;
import jeez.pms.bean.ComplainItem;
import jeez.pms.bean.ComplainItems;
import jeez.pms.bean.Complains;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Importances;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.Properties;
import jeez.pms.bean.Properties_Importances;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ComplainDb;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.PhotoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.view.DropdownList3;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 客户投诉编辑界面
 */

@SuppressLint("HandlerLeak")
public class ComplainActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult. onActivityResult branches on SELECTEMPLOYEE,
	 * AFTERSELECTEMPLOYEE, SELECTED_COMMUNICATE and SELECTED_CODE, while the image requests use
	 * the literal codes 30, 31, 33 and 6789.
	 */
	private static final int SELECTEMPLOYEE = 3;
	private static final int AFTERSELECTEMPLOYEE = 4;
	private static final int SELECTED_CODE = 7;
	private static final int SELECTED_COMMUNICATE = 8;
	private static final int Select_PHOTO = 10;
	private ImageView imgDate;
	private ImageButton bt_back;
	private AutoCompleteTextView autoCustomer;
	private Spinner spKind;
	private EditText etDate;
	private EditText etContent;
	private EditText etRemark;
	private Button btnSave;
	private Button btn_complainPhoto;
	/**
	 * Screen width in pixels, measured in onCreate before initView runs. initView sizes the input
	 * fields as this width minus 100 or 110.
	 */
	private int width;
	private ImageView imgbtn_customer;
	private Context cxt;
	private Button mPhoto;
	private AccessoryView av_checkwork;
	private Button btnList;
	private Button btnDelete;
	/**
	 * The bill on screen. It comes from the GetNowDealer result or the "complain" intent extra,
	 * and getComplain replaces it with a freshly built object when a new complaint is submitted.
	 * Approval sends nothing while it is null.
	 */
	private Complain mComplain;
	/**
	 * Attachment list handed to av_checkwork in initView. GetNowDealer clears and refills this
	 * same list object, and both the submit and the approve paths attach it as the complaint's
	 * images.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private String CustomerNumber;
	private String CustomerName;
	private String CustomerPhone;
	/**
	 * Selected complaint type id, written by itemSelectedListener from the row tag or by fillData
	 * from the loaded bill.
	 */
	private int typeID;
	/**
	 * Stays null until loadType finds at least one type. fillData reuses it to hold only the
	 * loaded bill's type.
	 */
	private CommonHelper.SpinnerAdapter kindAdapter;
	private FrameLayout ll_comDealDate;
	private Button btnCommunicate;
	private LinearLayout layout_complain;// 客户投诉正常的布局
	private TextView title;// 客户投诉的标题
	private TextView tv_cehui;
	private Button btn_agree;
	private Button btn_noAgree;
	/**
	 * True after the agree button and false after the disagree button. Approval and reply pass it
	 * to their task's execute call.
	 */
	private boolean mIsAgree;
	/**
	 * Comma-separated ids of the chosen next handlers. Picker results arrive with ';' separators,
	 * which are replaced with ','.
	 */
	private String mUserList = "";// 接口需要传的参数
	/**
	 * The "Return" value from the last submit or approve response. getSelectedUserList and
	 * dealSelectedUser both send it back to the server.
	 */
	private String htReturn = "";// 接口返回的参数
	/**
	 * Bill id from the "KID" extra, with 0 when the extra is absent. A value above 0 switches the
	 * screen to existing-bill mode, and IsAfterSelectedUser overwrites it with the id the server
	 * returns.
	 */
	private int mBillID;
	private int mMsgID;
	private String mSourceID;
	/**
	 * Set to true only in save(). Handler message 2, the SELECTEMPLOYEE result and the success
	 * messages use it to choose between submitting a new bill and approving an existing one.
	 */
	private boolean mIsAddNew;
	/**
	 * Tells dateCallBack which field receives the picked date: false for etDate, true for
	 * dtDealDate.
	 */
	private boolean isDealData = false;
    private OpinionsView ov;
  /**
   * The "Type" extra. A value of 1 shows the approval layout and keeps attachments addable, 2 or 3
   * hide it and pass ll_complain_views to enableAllView, and 0 with API 40900 or later loads the
   * custom fields.
   */
  private int mType;
  private LinearLayout ll_complain_views;
  /**
   * The "IsCommunicate" extra. A value of 1 turns the approval area into a reply form and routes
   * btnCommunicate to reply().
   */
  private int IsCommunicate = 0;//判断是否是回复
	private boolean isSubmit;
	private LinearLayout ly_addview;
	/**
	 * Path of the camera photo, delivered by handler message 8000 and later handed to
	 * ImageTuyaActivity for request 30.
	 */
	private String theLarge = "";
	private CustomFields CustomFields = new CustomFields();
	/**
	 * Extra field rows shown in ly_addview. They come from the custom-field message 1996 and from
	 * the scan field in GetNowDealer, and they are serialized by Approval and by
	 * IsAfterSelectedUser.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>(); //动态添加的集合
	/**
	 * Rebuilds the type spinner from the local table when the sync started in onCreate reports
	 * success.
	 */
	private MyEventListener SyncOkListener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object object) {
			loadType();
		}
	};

    /**
     * Property and importance ids and names, set by the two spinner listeners or by fillData. The
     * id is 0 when the blank first row is chosen.
     */
    private int propertyID;
    private String propertyName;
    private int importanceID;
    private String importanceName;
    private CheckBox cb_urgent;

    private RelativeLayout rl_urgent;

    private Spinner dl_property;  //属性
    private Spinner dl_importance; //重要程度
    private EditText et_property;  //属性
    private EditText et_importance; //重要程度
    /**
     * The "ReadOnly" extra, where 1 hides add buttons and disables inputs. It is read in
     * GetOnComplainBill, so the check in onCreate depends on that call having run first.
     */
    private int ReadOnly = 0;//判断是否只读
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_complain);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler crashHandler = CrashHandler.getInstance();  // 注册crashHandler
		crashHandler.init(this);

		// Runs in the background, and its callback binds the property and importance spinners
		// whenever it returns. fillData can only select a name in an adapter that is already bound
		// at that moment.
		getProtestBaseData();
		super.Sync(cxt, this,2);
		OkListenerSource.addListener(SyncOkListener);
		// The width must be known before initView, which uses it to size the fields.
		DisplayMetrics dm = null;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// initView has to come first because GetOnComplainBill shows and hides the views it looks
		// up. GetOnComplainBill in turn sets mType and ReadOnly, which the checks below read.
		initView();
		initData();
		GetOnComplainBill();
		
		// 获取后道附加属性
		if (Config.ApiVersion >= 40900 && mType == 0) {
			getCustomFieldsByEntityID(cxt, 510, handler);
		}

		/*
		 * 只读时页面中很多输入框禁用,并且框框消失
		 */
		if (ReadOnly == 1) {
			// Hides every add control and disables the inputs, including the processing fields and
			// both spinners.
			av_checkwork.setAddBtnVisible(false);
			mPhoto.setVisibility(View.GONE);
			imgbtn_customer.setVisibility(View.GONE);
			imgDate.setVisibility(View.GONE);
			imgbtn_customer.setEnabled(false);
			spKind.setEnabled(false);
			etDate.setEnabled(false);
			
			etContent.setEnabled(false);
			etRemark.setEnabled(false);
			imgDate.setEnabled(false);
			ll_comDealDate.setEnabled(false);
			etHouse.setEnabled(false);
			etPhone.setEnabled(false);
			etOpinion.setEnabled(false);
			etProcess.setEnabled(false);
			cboxDealed.setEnabled(false);
			imgbtn_comDealDate.setEnabled(false);
			mPhoto.setEnabled(false);
			
			
			dl_property.setEnabled(false);
			dl_importance.setEnabled(false);
			cb_urgent.setEnabled(false);
			
		}
		
	}

	/**
	 * Reads the intent extras that decide the screen mode. With no KID extra, mBillID stays 0, so
	 * only the IsCommunicate check below can change the view.
	 */
	private void GetOnComplainBill() {
			Intent intent = getIntent();
			mBillID = intent.getIntExtra("KID", 0);
			mMsgID = intent.getIntExtra("MsgID", 0);
			mSourceID=intent.getStringExtra("SourceID");
			mType=intent.getIntExtra("Type", 0);
			IsCommunicate=intent.getIntExtra("IsCommunicate", 0);
			ReadOnly=intent.getIntExtra("ReadOnly", 0);   // 获取是否是 只读 界面
		    // Reply mode hides agree and disagree and turns btnCommunicate into a visible reply
		    // button with a reply hint on et_sug.
		    if(IsCommunicate==1){
		    	
		    	btn_agree.setVisibility(View.GONE);
		    	btn_noAgree.setVisibility(View.GONE);
		    	$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
		    	btnCommunicate.setText("回复");
		    	btnCommunicate.setVisibility(View.VISIBLE);
		    }
			if (mBillID > 0) {
			// Types 2 and 3 hide the approval layout and apply enableAllView to the complaint
			// views. tv_cehui, whose click calls Cehui with mMsgID and mType, is shown only when a
			// message id exists.
			if(mType==2||mType==3){
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				if(mMsgID>0){
					tv_cehui.setVisibility(View.VISIBLE);
				}
				enableAllView(ll_complain_views, mType);
			}else if(mType==1){
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				layout_complain.setVisibility(View.VISIBLE);
				if(ReadOnly==0){
				   mPhoto.setVisibility(View.VISIBLE);
				}
			}
				// Every existing bill loses the save, list, attachment and delete buttons along
				// with the ll_bt bar, whatever its type.
				btnSave.setVisibility(View.GONE);
				btnList.setVisibility(View.GONE);
				btn_complainPhoto.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
				av_checkwork.setAddBtnVisible(false);
				$(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);
				
				// Fetches the bill asynchronously, and fillData runs later in its callback. Any
				// view state set from mComplain therefore appears only after that response.
				GetNowDealer();   // 获取当前处理人、意见和单据数据
				enableAllView(this, mType);  // 判断控件权限，如果不能编辑，则不能让从表有增加
				// enableAllView runs first, and the attachment add button is switched back on
				// afterwards for an editable approval step (type 1, not read-only).
				if(mType==1&&ReadOnly==0){
					av_checkwork.setAddBtnVisible(true);   // 允许添加附件
				}

			}
	}

	private void initData() {
		loadType();   // 加载客户投诉类别
	}

	private void fillData() {
		// Used both for the intent fallback below and for the FromMyApprove check at the end.
		Intent intent = getIntent();
		// A bill loaded by GetNowDealer takes priority, and the serialized "complain" extra is
		// used only when none was loaded.
		if(mComplain==null){
			mComplain = (Complain) intent.getSerializableExtra("complain");
		}
		
		if (mComplain != null) {
			// An approve status above 1 reveals the processing section through setvisibility.
			if(mComplain.getAproveStatusID()>1){
				setvisibility();
			}
			// Customer, type, content, house number and phone are locked for a loaded bill. Remark
			// and the processing fields stay editable unless other code disables them.
			autoCustomer.setEnabled(false);
			autoCustomer.setText(mComplain.getCustomerName());
			CustomerName = mComplain.getCustomerName();
			CustomerNumber = mComplain.getCustomerNumber();
			CustomerPhone = mComplain.getPhone();
			typeID = mComplain.getTypeID();
			// Clears the type rows and adds a single row for the bill's type, with an empty label
			// when the bill has no type object.
			if (kindAdapter != null) {
				kindAdapter.clear();
				ContentValue value = new ContentValue();
				value
						.setText(mComplain.getType() != null ? mComplain
								.getType().getName() : "");
				value.setTag(String.valueOf(typeID)); // the type listener reads the row's tag as the type id
				kindAdapter.add(value);
			}
			spKind.setEnabled(false);

			propertyID = mComplain.getPropertyID();
			propertyName = mComplain.getPropertyName();
			Log.i(TAG, "propertyID=" + propertyID + ",propertyName="
					+ propertyName);
			// Selects by display name, so it works only if the server lists are already bound to
			// the spinners. A null name leaves the current selection.
			if (propertyName != null){
				setSpinnerItemSelectedByValue(dl_property, propertyName);
			}
			importanceID = mComplain.getImportanceID();
			importanceName = mComplain.getImportanceName();
			Log.i(TAG, "importanceID=" + importanceID + ",importanceName="
					+ importanceName);
			if (importanceName != null){
				setSpinnerItemSelectedByValue(dl_importance, importanceName);
			}
			   
			etDate.setText(mComplain.getReqDate());
			etContent.setText(mComplain.getContent());
			etContent.setEnabled(false);
			etRemark.setText(mComplain.getDescription());
			etHouse.setText(mComplain.getHouseNumber());
			etHouse.setEnabled(false);
			etPhone.setText(mComplain.getPhone());
			etPhone.setEnabled(false);
			imgbtn_comDealDate.setOnClickListener(clickListener);
			ComplainItems complainItems = mComplain.getComplainItems();
			// Only the last complaint item fills the processing fields. With items A then B, B's
			// improvement, resolution, resolved flag and time are shown.
			if (complainItems != null) {
				List<ComplainItem> list = complainItems.getComplains();

				if (list != null && list.size() > 0) {
					ComplainItem item = list.get(list.size() - 1);
					etOpinion.setText(item.getImprove());
					etProcess.setText(item.getResolveDescription());
					cboxDealed.setChecked(item.isIsResolve());
					dtDealDate.setText(item.getResolveTime());
				}

			}
			btnList.setVisibility(View.GONE);    // 隐藏列表按钮
		}
		// Opening from the approval list hides the editing buttons whether or not a bill was
		// loaded.
		if(intent.getBooleanExtra("FromMyApprove", false)){
			btnSave.setVisibility(View.GONE);
			btnList.setVisibility(View.GONE);
			btn_complainPhoto.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
		}
		
	}

	/**
	 * Reveals the processing-date, house, phone, process and opinion fields, the resolved row and
	 * the divider line.
	 */
	private void setvisibility() {
			ll_comDealDate.setVisibility(View.VISIBLE);
			$(TextBox.class, R.id.et_comHouse).setVisibility(View.VISIBLE);
			$(TextBox.class, R.id.et_comPhone).setVisibility(View.VISIBLE);
			$(TextBox.class, R.id.et_comProcess).setVisibility(View.VISIBLE);
			$(TextBox.class, R.id.et_comOpinion).setVisibility(View.VISIBLE);
			ll_dealed.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
	}
	/**
	 * 执行获取protestProperty,protestImportance动作
	 */
	private void getProtestBaseData() {
		GetProtestBaseData asyncTask = new GetProtestBaseData(cxt);
		// Each list that has items gets a blank row with ID 0 added at index 0 before binding, so
		// [A, B] becomes ["", A, B]. The spinner then starts empty, and an untouched choice
		// reports id 0.
		asyncTask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				if (object != null) {

					Properties_Importances temp = (Properties_Importances) object;
					Properties properties = temp.getProperties();
					if (properties != null) {
						propertyList = properties.getItems();
						if (propertyList != null && propertyList.size() > 0) {
							CommonItem commonItem=new CommonItem();
							commonItem.setID(0);
							commonItem.setName("");
							
							propertyList.add(0, commonItem);
							bindProperties(propertyList);
						}
					}

					// An empty or missing importance list leaves dl_importance without an adapter,
					// which makes later selection by name a no-op.
					Importances importances = temp.getImportances();
					if (importances != null) {
						importanceList = importances.getItems();

						if (importanceList != null && importanceList.size() > 0) {
							CommonItem commonItem=new CommonItem();
							commonItem.setName("");
							commonItem.setID(0);
							
							importanceList.add(0, commonItem);							
							bindImportances(importanceList);
						}
					}

				}
			}
		});
		// Errors go to handler message 10, which shows the text and hides the loading bar.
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
	 * propertyClcik reads the selected row view's text as the name and its tag as the numeric id.
	 */
	protected void bindProperties(List<CommonItem> propertyList) {
		CommonItemAdapter adapter = new CommonItemAdapter(cxt, R.layout.spinner_item, propertyList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		dl_property.setAdapter(adapter);

	}

	protected void bindImportances(List<CommonItem> importanceList) {
		CommonItemAdapter adapter = new CommonItemAdapter(cxt, R.layout.spinner_item, importanceList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dl_importance.setAdapter(adapter);
	}

	/**
	 * Scans the adapter in order and selects the first item whose toString equals value. With no
	 * adapter or no match, the selection stays as it was. value must not be null, and both callers
	 * check this.
	 */
	private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {

		SpinnerAdapter apsAdapter = spinner.getAdapter();

		if (apsAdapter != null) {
			int k = apsAdapter.getCount();
			for (int i = 0; i < k; i++) {
				if (value.equals(apsAdapter.getItem(i).toString())) {
					spinner.setSelection(i, true);// 默认选中项
					break;
				}
			}
		}
	}

	private void hideModifyPanel() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		layoutParams.setMargins(0, 0, 0, 0);
	}

	private void loadType() {
		// Reads the complaint types from the local database and closes it through DatabaseManager
		// right after the read.
		ComplainDb complainDb = new ComplainDb();
		List<ContentValue> list = complainDb.getType();
		DatabaseManager.getInstance().closeDatabase();
		// With no types, the spinner is disabled, any earlier adapter is left in place and
		// kindAdapter keeps its old value.
		if (list == null || list.size() == 0) {
			spKind.setEnabled(false);
			return;
		}
		spKind.setEnabled(true);
		kindAdapter = new CommonHelper.SpinnerAdapter(
				cxt, 0, list);

		kindAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spKind.setAdapter(kindAdapter);

	}

	private void initView() {
		
		ll_complain_views = $(LinearLayout.class, R.id.ll_complain_views);
		av_checkwork = $(AccessoryView.class, R.id.av_complain);
		// Gives the accessory view this activity and the handler so it can start pickers and post
		// messages such as 8000 with a photo path.
		av_checkwork.bindActivityAndHandler(this, handler); 
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ly_addview=$(LinearLayout.class, R.id.ly_addview);
		
		btnCommunicate=(Button)findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(clickListener);

		title = (TextView) findViewById(R.id.titlestring);
		btnSave=$(Button.class,R.id.btn_complainSave);
		title.setText("客户投诉");
		btnSave.setText("提交");
		autoCustomer = $(AutoCompleteTextBox.class, R.id.auto_complain)
				.getAuto();   // 客户
		spKind = $(DropdownList.class, R.id.sp_complainType).getSp(); // 类别
		
        // DropdownList3 supplies both a spinner and a disabled text field. The selection listeners
        // copy the chosen name into that text field.
        dl_property=$(DropdownList3.class,R.id.dl_property).getSp(); // 属性
        et_property=$(DropdownList3.class,R.id.dl_property).getEt();
        et_property.setEnabled(false);
        
        dl_importance=$(DropdownList3.class,R.id.dl_importance).getSp(); // 重要程度
        et_importance=$(DropdownList3.class,R.id.dl_importance).getEt();
        et_importance.setEnabled(false);
        
		rl_urgent = $(RelativeLayout.class, R.id.rl_urgent);
		cb_urgent = $(CheckBox.class, R.id.cb_urgent);// 紧急
		etDate = $(TextBox.class, R.id.et_complainDate).getEditText();  // 日期
		etContent = $(TextBox.class, R.id.et_comContent).getEditText();  // 内容
		etRemark = $(TextBox.class, R.id.et_comRemark).getEditText();    // 备注
		mPhoto = $(Button.class, R.id.btnPhoto);    // 附件按钮
		btnList = $(Button.class, R.id.bt_tlist);    //列表按钮
		btnDelete = $(Button.class, R.id.btn_complain_delete);    // 删除按钮
		imgDate = $(ImageView.class, R.id.imgbtn_comdate);
		$(ScrollView.class, R.id.sv_complain);
		btn_complainPhoto=$(Button.class, R.id.btn_complainPhoto);
		btn_agree=$(Button.class, R.id.btn_agree);
		btn_noAgree=$(Button.class, R.id.btn_disagree);
		layout_complain=$(LinearLayout.class, R.id.layout_complain);
		imgDate.setOnClickListener(clickListener);
		mPhoto.setOnClickListener(clickListener);
		btnSave.setOnClickListener(clickListener);
		btnList.setOnClickListener(clickListener);
		btnDelete.setOnClickListener(clickListener);
		btn_complainPhoto.setOnClickListener(clickListener);
		btn_agree.setOnClickListener(clickListener);
		btn_noAgree.setOnClickListener(clickListener);
		
		ll_comDealDate = (FrameLayout) findViewById(R.id.ll_comDealDate);    // 处理日期布局
		ll_dealed=(LinearLayout) findViewById(R.id.ll_dealed);
		dtDealDate=$(TextBox.class, R.id.et_comDealDate).getEditText();    // 处理日期
		dtDealDate.setEnabled(false);
		etHouse=$(TextBox.class, R.id.et_comHouse).getEditText();    // 房间号码
		etPhone=$(TextBox.class, R.id.et_comPhone).getEditText();    //客户电话
		etOpinion=$(TextBox.class, R.id.et_comOpinion).getEditText();   // 处理结果
		etProcess=$(TextBox.class, R.id.et_comProcess).getEditText();   // 整改措施
		cboxDealed=$(CheckBox.class, R.id.cbox_dealed);      //是否完成 
		imgbtn_comDealDate=$(ImageView.class, R.id.imgbtn_comDealDate);      //选择处理日期
		// The processing fields get width minus 110 to leave room for their labels, and the main
		// fields below get width minus 100.
		dtDealDate.setWidth(width - 110);     // 左边占用了110
		etHouse.setWidth(width - 110);
		etPhone.setWidth(width - 110);
		etOpinion.setWidth(width - 110);
		etProcess.setWidth(width - 110);
		// The customer field cannot take focus. The customer is normally chosen with
		// imgbtn_customer, and the autocomplete adapter is only attached on focus for new bills.
		autoCustomer.setFocusable(false);     // 不可编辑内容
		autoCustomer.setTextColor(Color.BLACK);
		autoCustomer.setThreshold(1);
		autoCustomer.setOnItemClickListener(itemClickListener); // 客户名自动填充的选中事件
		autoCustomer.setOnFocusChangeListener(OnMyFocuseListener);  // 获取焦点的事件处理

		autoCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Each spinner gets its own listener, and these listeners are the only code that updates
		// typeID, propertyID and importanceID from the UI.
		spKind.setOnItemSelectedListener(itemSelectedListener);
		dl_property.setOnItemSelectedListener(propertyClcik);   // 属性点击
		dl_importance.setOnItemSelectedListener(importanceClcik);  // 重要程度点击

		// A new complaint defaults to the current date and time, and fillData overwrites it for a
		// loaded bill.
		etDate.setText(getNowDate() + getNowTime());   // 获取当前系统的 日期

		etContent.setOnFocusChangeListener(OnMyFocuseListener);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		autoCustomer.setWidth(width - 100);

		spKind.setMinimumWidth(width - 100);

		etDate.setWidth(width - 100);
		etContent.setWidth(width - 100);
		etRemark.setWidth(width - 100);

		imgbtn_customer = (ImageView) findViewById(R.id.imgbtn_customer);
		imgbtn_customer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the static DispatchInfoActivity.RoomOrCustomer to 1 before launching the
				// picker. onActivityResult accepts its answer under SELECTED_CODE only with result
				// code 1.
				DispatchInfoActivity.RoomOrCustomer=1;
				Intent intent = new Intent();
				intent = new Intent(cxt, RoomCustmerOrgActivity.class);

				ComplainActivity.this.startActivityForResult(intent, SELECTED_CODE);
			}
		});

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_cehui=(TextView)findViewById(R.id.tv_cehui);
		tv_cehui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the mMsgID and mType values as they stand at click time, which are both set
				// in GetOnComplainBill.
				Cehui(cxt,mMsgID,mType);
			}
		});
		// The submit button state depends on the inherited isUnderLine flag.
		setSaveButtonState(cxt,btnSave,isUnderLine);
		
		tv_line=(TextView) findViewById(R.id.tv_line1);    
	}


	/**
	 * 初始化客户autoCustomerData
	 */
	private void initAutoCompleteData() {
		// Builds a new customer adapter on each call, searching by "Code" with customer type 0.
		// Threshold 1 shows suggestions after one typed character.
		int customerType = 0;
		String find="Code";
		AutoCompleteCustomerAdapter autoCompleteCustomerAdapter = new AutoCompleteCustomerAdapter(
				cxt, 0, null, find,customerType);
		autoCustomer.setAdapter(autoCompleteCustomerAdapter);
		autoCustomer.setThreshold(1);
		autoCustomer.setTextColor(Color.BLACK);
	}

	private void reply(){
		// An empty reply is rejected before the loading bar appears, so nothing is left spinning.
		EditText et_sug=$(EditText.class,R.id.et_sug);
		String comment=et_sug.getText().toString();
		if(TextUtils.isEmpty(comment)){
			alert("请输入回复内容！");
			return;
		}
		loading(cxt, "正在发送...");
		ReplyAsyhnc asyhncApprove = new ReplyAsyhnc(cxt,mMsgID,comment);

		asyhncApprove.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				if(object!=null){
					getreply(object);
				}
				    
			}
		});
		asyhncApprove.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		// The reply task also receives mIsAgree. In reply mode the agree buttons are hidden, so
		// the value is whatever was last set.
		asyhncApprove.execute(mIsAgree);
		
	}

	private void getreply(Object object) {
		hideLoadingBar();
		alert("回复成功");
		// Result code 2 is also set by the other successful paths that finish this screen.
		setResult(2);
		finish();
		
	}

	/**
	 * Called from the agree button after the loading bar is shown. An empty comment is rejected
	 * only when mIsAgree is false, and otherwise the flow continues to selectedUserAsync.
	 */
	private void IsSelectedUser() {
		EditText et_sug=$(EditText.class,R.id.et_sug);
		String comment=et_sug.getText().toString();
		if(TextUtils.isEmpty(comment)&&mIsAgree==false){
			alert("请填写审批意见");
			et_sug.requestFocus();
			return;
		}
		selectedUserAsync();
	}
	private boolean validate(){
		if (!mIsAddNew){
			if(!isUnderLine){
				if(TextUtils.isEmpty(dtDealDate.getText().toString())){
					alert("请输入处理时间");
					dtDealDate.requestFocus();
					return false;
				}
				if(TextUtils.isEmpty(etOpinion.getText())){
					alert("请输入处理结果");
					etOpinion.requestFocus();
					return false;
				}
				if(TextUtils.isEmpty(etProcess.getText())){
					alert("请输入整改措施");
					etProcess.requestFocus();
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Sends the approval or rejection for mMsgID, with the edited fields as XML. Nothing is sent
	 * before mComplain is loaded; the type ID is read from its type, or from typeID when it has
	 * none. The response goes to IsAfterSelectedUser.
	 */
	private void Approval(int curStepOrder){
		EditText et_sug=$(EditText.class,R.id.et_sug);
		String comment=et_sug.getText().toString();
		if (mComplain == null) {
			hideLoadingBar();
			return;
		}
		// Builds a separate object for the approval instead of changing mComplain, copying only
		// the id from the loaded bill.
		Complain complain = new Complain();
		complain.setID(mComplain.getID());
		complain.setMsgID(mMsgID);
		// The processing date from dtDealDate is sent as the complaint's Date, and the checkbox is
		// sent as the handled flag.
		complain.setDate(dtDealDate.getText().toString());
		complain.setDescription(etRemark.getText().toString());
		complain.setIsHandler(cboxDealed.isChecked());
		complain.setUserList(mUserList);
		
		// Uses the loaded bill's type id when it has a type object, and otherwise the typeID from
		// the spinner or from fillData.
		complain.setTypeID(mComplain.getType() != null ? mComplain.getType().getID() : typeID);  // 类别
		complain.setPropertyID(propertyID);  // 属性
		complain.setImportanceID(importanceID);  // 重要程度
		// The urgent checkbox maps to Importance 1 or 0, which is separate from importanceID
		// chosen in the spinner.
		if (cb_urgent.isChecked()) {
			complain.setImportance(1);
		} else {
			complain.setImportance(0);
		}
		complain.setContent(etContent.getText().toString());  // 内容
		complain.setReqDate(etDate.getText().toString());  // 日期
		complain.setImages(accessories);
		// 客户投诉处理的状态
		String xml = CommonHelper.craeteHandlerCustomerComplainXml(complain,etOpinion.getText().toString(),etProcess.getText().toString());
		
		Log.i("xml", xml);
		loading(cxt, "正在处理...");

		// The static Config.ScanCodeFieldValue is reset and then filled with the XML of the extra
		// field rows before the task is created.
		Config.ScanCodeFieldValue="";
		Config.ScanCodeFieldValue=CommonHelper.ApprovalAddViewXml(ContentValueList);   // 获得动态添加的字段的值

		// Read-only approval sends no bill XML and forces step order 3, whatever curStepOrder the
		// caller passed.
		if(ReadOnly==1){
			xml = "";
            curStepOrder =3;
		}
		AsyhncApprove asyhncApprove = new AsyhncApprove(cxt, mMsgID,comment, xml,mUserList,3,curStepOrder);

		asyhncApprove.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				if (object != null) {
					// On success, the response text goes to IsAfterSelectedUser, which decides
					// between finishing and picking after-submit users.
					IsAfterSelectedUser(object.toString());
				}

			}
		});
		asyhncApprove.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		// 驳回 传 false 审批传true
		asyhncApprove.execute(mIsAgree);
	}

	protected void delete() {
		// Asks for confirmation and then deletes the local row with mComplain's id. Any exception
		// in the positive branch is caught without a message, and the screen then stays open.
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle("确定删除吗?").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							ComplainDb complainDb = new ComplainDb();
							complainDb.delete(mComplain.getID());

							DatabaseManager.getInstance().closeDatabase();
							alert("刪除成功");
							finish();
						} catch (Exception e) {
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	private void savePhoto(int complainId) {
		PhotoDb photoDb=new PhotoDb(cxt);
		List<String> temp=photoDb.getTempFileNameByKid(5);
		if(temp==null||temp.isEmpty()){
			photoDb.close();
			return;
		}
		photoDb.close();
	}

	// 获取焦点时初始化客户自动填充数据
	private View.OnFocusChangeListener OnMyFocuseListener = new View.OnFocusChangeListener() {
		@Override
		@SuppressWarnings("unused")
		public void onFocusChange(View v, boolean hasFocus) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			if (hasFocus) {
				if (mBillID <= 0)
					initAutoCompleteData();
			}
		}
	};

	// / <summary>
	// / 属性
	// / </summary>
    private AdapterView.OnItemSelectedListener propertyClcik = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if (view != null) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    propertyName = tv.getText().toString();
                    et_property.setText(propertyName);
                    Log.i(TAG, "性质name" + propertyName);

                    Object obj = tv.getTag();
                    if (obj != null) {
                        propertyID = Integer.parseInt(obj.toString());
                        Log.i(TAG, "性质ID = " + propertyID);
                    }
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

	// / <summary>
	// / 重要程度
	// / </summary>

    private AdapterView.OnItemSelectedListener importanceClcik = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if (view != null) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    importanceName = tv.getText().toString();
                    et_importance.setText(importanceName);
                    Log.i(TAG, "重要程度name" + importanceName);

                    Object obj = tv.getTag();
                    if (obj != null) {
                        importanceID = Integer.parseInt(obj.toString());
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

	// / <summary>
	// / 选中了 客户投诉类别的 下拉列表事件处理
	// / </summary>
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			if (view != null) {
				Object tag = view.getTag();
				if (tag != null) {

					ContentValue complainType = (ContentValue) tag;
					typeID = Integer.parseInt(complainType.getTag());
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	// / <summary>
	// / 自动填充的 内容显示过滤 事件
	// / </summary>
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long rowID) {

			// 只要是获选中了其中一个选项 填充后 就将 输入法隐藏
			String temp = ((TextView) view).getText().toString();
			CustomerName = temp.substring(temp.indexOf('(') + 1)
					.replace(")", "");
			CustomerNumber = temp.substring(0, temp.indexOf('('));
			autoCustomer.setText(CustomerName);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard after a pick, and the field becomes non-focusable again.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			autoCustomer.setFocusableInTouchMode(true);
			autoCustomer.setFocusable(false);
		}
	};

	/**
	 * save() requires the result and rectification fields when this is true and isUnderLine is
	 * false.
	 */
	private boolean isHandle;

	private TextView tv_line;

	private LinearLayout ll_dealed;

	private EditText etHouse;

	private EditText etPhone;

	/**
	 * Dispatches every button registered in initView and fillData by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id=view.getId();
			if(id==R.id.btnCommunicate){   // 回复
				if(IsCommunicate==1){
					reply();
				}
			}else if(id==R.id.btn_complainSave){
				save();
			}else if(id==R.id.bt_tlist){
            	  list();
            }else if(id==R.id.btn_complain_delete){
            	  delete();
            }else if(id==R.id.imgbtn_comdate){
            	// isDealData is set before the dialog opens so that dateCallBack writes to the
            	// right field.
            	isDealData=false;
            	 showdatedialog(etDate, cxt);    // 添加日期的值，改变对应 日期显示
            }else if(id==R.id.imgbtn_comDealDate){
            	isDealData=true;
            	showdatedialog(dtDealDate, cxt);
            } 
            else if(id==R.id.btnPhoto){    // 编辑界面的附件
				// btnPhoto offers the take-photo or choose-from-gallery dialog, and
				// btn_complainPhoto adds a single image to the attachment list.
				av_checkwork.showTabMoreDialog(handler);    // 拍照 或者 图库选择
			}else if(id==R.id.btn_complainPhoto){    // 从表附件
				av_checkwork.showdialogAddAcc(handler);   // 增加一个图片
			}else if(id==R.id.btn_agree){    // 同意
				// Agree goes through next-handler selection first. Disagree goes straight to
				// Approval(1) without choosing users.
				mIsAgree=true;
				loading(cxt, "正在处理...");
				IsSelectedUser();   // 选择谁来进行下一步
			}else if(id==R.id.btn_disagree){    // 不同意
				mIsAgree=false;
				loading(cxt, "正在处理...");
				Approval(1);
			}
			
		}
	};
	private ImageView imgbtn_comDealDate;

	private void list() {
		// Opens the record list for entity 510, which is the complaint entity id used by every
		// workflow call here.
		Intent intent = new Intent(cxt, MyApplicationActivity.class);
		intent.putExtra("EntityID", 510);
        intent.putExtra("Title", "投诉记录");
		startActivity(intent);
	}

	// / <summary>
	// / 保存当前内容
	// / </summary>
	private void save() {
		if(TextUtils.isEmpty(autoCustomer.getText())){
			alert("请输入客户信息");
			autoCustomer.requestFocus();
			return;
		}
		if(TextUtils.isEmpty(etContent.getText())){
			alert("请输入内容");
			etContent.requestFocus();
			return;
		}
		if(isHandle&&!isUnderLine){
			if(TextUtils.isEmpty(etOpinion.getText())){
				alert("请输入处理结果");
				etOpinion.requestFocus();
				return;
			}
			if(TextUtils.isEmpty(etProcess.getText())){
				alert("请输入整改措施");
				etProcess.requestFocus();
				return;
			}
		}
		mIsAddNew = true;
		loading(cxt, "请稍候...");
		// From API 40800, with Config.NotWfWorkFlowDefID set, the workflow is fetched first
		// through the handler, whose 1998 branch later calls selectedUserAsync. Otherwise the
		// selection check starts at once.
		if(Config.ApiVersion>=40800&&Config.NotWfWorkFlowDefID){
			GetWfWorkflow(cxt,510,handler);
		}else{
			selectedUserAsync();
		}

	}

	private void selectedUserAsync() {
		// Asks the server whether the next handlers must be picked for mMsgID on entity 510.
		WorkFlowSelectedUserAsync asyc = new WorkFlowSelectedUserAsync(cxt, mMsgID,510);
		asyc.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				if (object != null) {
					String result = object.toString();
					Log.i("wj", result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(result);
							// A response of {"IsSelected":true,"UserList":"5;9"} posts message 1
							// to open the picker with those users, and IsSelected false posts
							// message 2 to continue without picking. An empty response or bad JSON
							// posts nothing.
							boolean isSelected = jsonObj.getBoolean("IsSelected");
							if (isSelected) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								String userList = jsonObj.getString("UserList");
								msg.obj = userList;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		asyc.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		asyc.execute();
	}
	private void submitToServer() {
		if(mComplain!=null){
			mComplain.getID();
		}
		// getComplain replaces mComplain with a new object built from the form, which is then
		// wrapped in a one-element list for the XML.
		Complain msg = getComplain();
		CommonHelper.AsyncComplain cs = new CommonHelper.AsyncComplain(cxt);
		cs.failedListnerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		cs.okListnerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				if(object!=null){
					// Submit and approve share this continuation, which receives the raw response
					// text.
					IsAfterSelectedUser(object.toString());
				}
			}
		});

		List<Complain> complains = new ArrayList<Complain>();
		complains.add(msg);    // 将当前编辑的界面内容添加到集合
		String xml = CommonHelper.createCustomerComplainXml(complains);
		cs.execute(xml);
	}

	// / <summary>
	// / 提交或处理后执行的方法
	// / </summary>
	private void IsAfterSelectedUser(Object object) {

		// Expects JSON with IsSelected, id and Return. A missing key or non-numeric id throws a
		// JSONException, which is only printed, and the screen stays open.
		if (object == null) {
			return;
		}

		try {
			JSONObject jsonObj = new JSONObject(object.toString());
			boolean isSelected = jsonObj.getBoolean("IsSelected");
			// Stores the server's bill id, for example "57" becomes 57, so the extra-field save
			// and the later dealSelectedUser call refer to the saved bill.
			mBillID=Integer.parseInt(jsonObj.getString("id"));
			htReturn = jsonObj.getString("Return");
			// The extra field values are saved against the new id before choosing a branch, so
			// they are written whether or not users must be picked.
			if(ContentValueList!=null&&ContentValueList.size()>0){
				SaveAddView(cxt, 510, mBillID , CommonHelper.SaveAddViewXml(ContentValueList));
			}
			
			if (isSelected) {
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

	private void dealSelectedUser(int comId) {

		// Sends the chosen users together with htReturn for the given bill id.
		WorkFlowAfterSelectedUserAsync asyc = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID,510, comId, mUserList, htReturn);
		asyc.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				// Finishes only when mUserList is not empty. If no users were chosen, the success
				// callback does nothing.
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
		asyc.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				hideLoadingBar();
				if (object != null) {
					alert(object.toString());
				}
			}
		});
		asyc.execute();
	}

	private void AfterSelectedUser() {

		getSelectedUserList();
	}

	private void getSelectedUserList() {
		// Fetches the candidate users for the step after submit, using the Return value from the
		// submit response.
		GetWorkFlowAfterSelectedUserListAsync asyc = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		asyc.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				String userList = "";
				if (object != null) {
					userList = object.toString();
					// Server ids separated by ';' are passed to the picker separated by ','. For
					// example "12;15" becomes "12,15".
					userList = userList.replace(';', ',');
				}

				hideLoadingBar();

				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userList)) {
					intent.putExtra("key", userList);
					// aftersubmit is set only when there is a candidate list, and the picker
					// answers under AFTERSELECTEMPLOYEE.
					intent.putExtra("aftersubmit", true);// boolean类型
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});
		asyc.FailedListenerSource.addListener(new MyEventListener() {
			public void doEvent(Object sender, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		asyc.execute();
	}

	private void handleComplain(){
		AsyncHandleComplain handlecompaint=new AsyncHandleComplain(cxt);
		String xml=CommonHelper.craeteHandlerCustomerComplainXml(mComplain, etOpinion.getText().toString(), etProcess.getText().toString());
		Log.i("xml", xml);
		handlecompaint.execute(xml);
	}
	
	private Complain getComplain() {
		// Rebuilds mComplain from the current form for a new submission, so any previously loaded
		// bill object is dropped.
		mComplain = new Complain();

		mComplain.setCustomerName(CustomerName);
		mComplain.setCustomerNumber(CustomerNumber);
		mComplain.setPhone(CustomerPhone);
		mComplain.setTypeID(typeID);


		Object typeNameObj = spKind.getSelectedItem();
		// The type name is the selected row's toString, or "" when nothing is selected.
		mComplain.setTypeName(typeNameObj == null ? "" : typeNameObj.toString());
		
		mComplain.setPropertyID(propertyID);
		mComplain.setImportanceID(importanceID);
		if (cb_urgent.isChecked()) {
			mComplain.setImportance(1);
		} else {
			mComplain.setImportance(0);
		}
		
		// etDate fills both DealDate and ReqDate, while Date is set to the current date and time.
		mComplain.setDealDate(etDate.getText().toString());
		mComplain.setContent(etContent.getText().toString());
		mComplain.setDescription(etRemark.getText().toString());
		mComplain.setDate(getNowDate() + getNowTime());
		mComplain.setReqDate(etDate.getText().toString());
		mComplain.setIsSubmit(isSubmit);
		mComplain.setUserList(mUserList);
		mComplain.setImages(accessories);   // 附件
		return mComplain;
	}

	// 获取当前处理人、附件、审批意见及单据数据
	private void GetNowDealer() {
		loading(cxt, "正在拉取数据...");
		// Loads the current handler, attachments, opinions and bill XML for the source id, entity
		// 510 and mBillID.
		GetNowDealerAsync asyc = new GetNowDealerAsync(cxt, mSourceID, 510, mBillID);
		asyc.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object object) {
				hideLoadingBar();
				GetOneNewsAndOpinions result = (GetOneNewsAndOpinions) object;
				String dealer = result.getDealer();
				String xml = result.ConvertDealData();
				// A scan field becomes an extra row with data type "8999". It is editable only for
				// type 1 when the screen is not read-only and the server reports CanScan 1.
				if (!TextUtils.isEmpty(result.getScanFielName())) {
					FlowInfoContentValue flowInfoContentValue = new FlowInfoContentValue();
					flowInfoContentValue.setTital(result.getScanFielName());
					flowInfoContentValue.setInfoText(result.getScanFielValue());
					flowInfoContentValue.setColID("" + result.getColID());
					flowInfoContentValue.setDataType("8999");
					if (result.getCanScan() == 1 && mType == 1 && ReadOnly == 0) {
						flowInfoContentValue.setIscanEdit(true);
					} else {
						flowInfoContentValue.setIscanEdit(false);
					}
					ContentValueList.add(flowInfoContentValue);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}
				Log.i("oneinfo", xml);
				if (!TextUtils.isEmpty(dealer)) {
					$(FrameLayout.class, R.id.frame_complain).setVisibility(View.VISIBLE);
					$(TextBox.class, R.id.tv_complain_dealer).setText(dealer);
				}
				Accessories aes = result.getAccessories();
				if (aes != null) {
					try {
						List<Accessory> accessoryList = aes.getAccessoryList();
						// Clears and refills the same list instance bound in initView, then binds
						// it again only when it holds attachments.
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
				Opinions opinions = result.getOpinions();
				if (opinions != null) {
					List<Opinion> opinionList = opinions.getOpinions();
					if (opinionList != null && opinionList.size() > 0) {
						ov = $(OpinionsView.class, R.id.ov_complain);
						ov.setVisibility(View.VISIBLE);
						// The opinions view receives type, message id and reply flag before bind
						// so it can shape its rows, and the list height is then fixed so the list
						// shows in full inside the scroll view.
						ov.mDataSouce = opinionList;
						ov.Type = mType;
						ov.MsgID = mMsgID;
						ov.IsCommunicate = IsCommunicate;
						try {
							ov.bind();
							CommonHelper.setListViewHeight(ov.getListView());
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}
				if (!TextUtils.isEmpty(xml)) {
					try {
						Complains complains = XmlHelper
								.deComplainsSerialize(xml);
						if (complains != null) {
							List<Complain> list = complains.getList();
							if (list != null && list.size() > 0) {
								// Only the first complaint in the XML is used, and fillData then
								// fills the form from it.
								mComplain = list.get(0);
								fillData();
							}
						}
					} catch (Exception e) {
						Log.e("wj", e.toString());
					}
				}
			}
		});
		asyc.execute();
	}
	 
	private static final String TAG="ComplainActivity";
	/**
	 * Replaced by the server's lists in getProtestBaseData, with a blank row added at index 0.
	 */
	private List<CommonItem> propertyList=new ArrayList<CommonItem>();
	private List<CommonItem> importanceList=new ArrayList<CommonItem>();

	private EditText dtDealDate;

	private EditText etOpinion;

	private EditText etProcess;

	private CheckBox cboxDealed;
	/**
	 * Runs on the main thread and receives the results that background callbacks post. What codes:
	 * 1 opens the picker, 2 continues without picking, 10 shows an error, 8000 stores the photo
	 * path, 1998 restarts selection after the workflow check and 1996 builds the custom fields.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String userList = "";
				if (msg.obj != null) {
					userList = msg.obj.toString();
				}
				
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userList)) {
					intent.putExtra("key", userList);
				}
				intent.putExtra("title", "选择职员");
				// Initial selection of the next handlers. The answer returns under SELECTEMPLOYEE,
				// which then submits or approves.
				startActivityForResult(intent, SELECTEMPLOYEE);
			} else if (msg.what == 2) {
				// With no picking needed, a new bill is submitted, and otherwise an existing bill
				// is approved at step order 1.
				if(mIsAddNew){
					submitToServer();   // 提交到服务器   执行提交再执行 显示选择人
				}else{
					Approval(1);
				}
				
			}else if (msg.what == 10) {
				// msg.obj must be a String or null here, or the cast throws.
				String err = (String) msg.obj;
				if (err != null) {
					alert(err);
				}
				hideLoadingBar();
			}else if(msg.what==8000){
				   theLarge=(String) msg.obj;   // 图片路径
			}else if (msg.what == 1998) {
                loading(cxt, "正在提交...");
                selectedUserAsync();
            }else if (msg.what == 1996) {       // 后道附加属性
            	hideLoadingBar();
    			try {
    				CustomFields = XmlHelper
    						.deEquipmentCustomFieldsSerialize(msg.obj.toString());  // 将获取到的数据转换成对象              
    				if (CustomFields!= null
    						&& CustomFields.getList() != null
    						&& CustomFields.getList().size() > 0) {
    					// Each custom field becomes an editable row with empty text and id value
    					// "0". The rows are appended after any rows already in ContentValueList,
    					// and the whole list is then redrawn.
    					for (CustomField customField : CustomFields.getList()) {
    						FlowInfoContentValue flowInfoContentValue = new FlowInfoContentValue();
    						flowInfoContentValue.setTital(customField.getName());
    						flowInfoContentValue.setInfoText("");
    						flowInfoContentValue.setCanEdit("1");
    						flowInfoContentValue.setColID(""
    								+ customField.getColID());
    						flowInfoContentValue.setDataType(customField.geDataType());
    						flowInfoContentValue.setIscanEdit(true);
    						flowInfoContentValue.setIdValue("0");
    						ContentValueList.add(flowInfoContentValue);
    					}
    						ly_addview.setVisibility(View.VISIBLE);
    						AddView(cxt,ly_addview,ContentValueList);
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            	
            }
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result means the picker was closed without a choice, and the flow stops with a
		// message. An empty id keeps the previous mUserList.
		if (requestCode == SELECTEMPLOYEE) {
			if (data == null) {
				hideLoadingBar();
				alert("没有选择用户");
				return;
			}

			String userList = data.getStringExtra("id");
			if (!TextUtils.isEmpty(userList)) {
				mUserList = userList.replace(';', ',');
			}
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				submitToServer();
			} else {
				loading(cxt, "正在处理...");
				Approval(1);
			}

		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			String userList = "";
			if (data != null) {
				userList = data.getStringExtra("id");
			}
			
			if (!TextUtils.isEmpty(userList)) {
				mUserList = userList.replace(';', ',');

			}
			dealSelectedUser(mBillID);
		} else if (requestCode == SELECTED_COMMUNICATE) {
			String flag = "";
			if (data != null) {
				
				flag = data.getStringExtra("Activity");
			}
			if (flag.equals("finish")) {
				setResult(2);
				finish();
			}
			
		}else if (requestCode == SELECTED_CODE) {
			
			// The customer picker reports a choice with result code 1. A missing customer or a
			// null name leaves the current customer unchanged.
			if (resultCode == 1) {
				if (data != null) {
					CustomerInfo mCustomer = (CustomerInfo) data
							.getSerializableExtra("customer");
					if (mCustomer == null) {
						return;
					}
					if (mCustomer.getName() == null) {
						return;
					}
					CustomerName = mCustomer.getName();
					CustomerNumber = mCustomer.getCode();
					CustomerPhone=mCustomer.getMobilephone();
					Log.e("devuser", "phone = "+CustomerPhone);
					autoCustomer.setText(CustomerName);
					autoCustomer.setFocusable(false);
				}

			}
		}else if(requestCode==6789){   //修改图片返回
            if (data == null) {
                return;
            }
            String str = data.getStringExtra("url");
            if (str != null && !str.equals("")) {
            	av_checkwork.updateAccessoryView(str);//更新界面状态
            }
        }
		// The request-code branches above run for any result code, while the image cases below
		// need RESULT_OK.
		if(resultCode!=RESULT_OK){
			return;
		}
		switch (requestCode) {
		// 30 edits the camera photo at theLarge, 31 edits a picked gallery image, and both return
		// to request 6789. 33 adds a picked file directly as an attachment.
		case 30:
			Intent it = new Intent(cxt,ImageTuyaActivity.class);
			it.putExtra("path",theLarge);
			it.putExtra("position", 0);
			startActivityForResult(it,6789);
			break;
		case 31:
			Intent ti = new Intent(cxt,ImageTuyaActivity.class);
			ti.putExtra("path",getUriString(this,data));
			ti.putExtra("position", 0);
			startActivityForResult(ti,6789);
			break;
		case 33:

			if (data == null) {
				return;
			}
			try {
				String str = getUriString(this, data);
				if (str != null && !str.equals("")) {
					av_checkwork.updateAccessoryView(str);//更新界面状态
				}

			} catch (Exception e) {
				Log.e("wj", e.toString());
				alert("读取文件失败");
			}
			break;
		}
	}

	private class AsyncHandleComplain extends AsyncTask<String, Void, SoapObject> {

		private String msg;
		private Context cxt;

		public AsyncHandleComplain(Context cxt) {
			this.cxt = cxt;
		}

		@Override
		protected SoapObject doInBackground(String... args) {
			String xml = args[0];
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber"));
			params.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,
					"UserID"));
			params.put("Value", xml);

			SoapObject obj = null;
			try {
				obj = ServiceHelper.Invoke("HandleProtest", params, cxt);

			} catch (Exception e) {
				msg = e.getMessage();
				hideLoadingBar();
			}
			if (obj == null) {
				sendErrorMsg(msg);
				hideLoadingBar();
			}
			return obj;
		}

		@Override
		protected void onPreExecute() {
			loading(cxt, "正在提交数据");
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			hideLoadingBar();
			if (result == null) {
				return;
			}
			try {
				String xml = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					jeez.pms.bean.Result msgResult = XmlHelper.deSerialize(xml);
					if (msgResult != null && msgResult.getFlag() == 1) {
						isSubmit = true;
						isHandle= cboxDealed.isChecked();
						alert("处理成功");
					}
				}
				
			} catch (Exception e) {
				Log.e("app_error", e.getMessage());
			}
		}

	}

	private class GetOneComplainAsync extends AsyncTask<Void, Void, SoapObject> {

		@Override
		protected SoapObject doInBackground(Void... params) {
			HashMap<String, Object> arg = new HashMap<String, Object>();
			arg.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			arg.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			arg.put("Value", mBillID);

			SoapObject root = null;
			try {
				root = ServiceHelper.Invoke(Config.GETONEPROTEST, arg, cxt);
			} catch (Exception e) {

			}
			if (root == null) {
				hideLoadingBar();
			}
			return root;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading(cxt, "正在拉取数据...");
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			hideLoadingBar();
			if (result != null) {
				String xml = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					try {
						Complains complains = XmlHelper
								.deComplainsSerialize(xml);
						if (complains != null) {
							List<Complain> list = complains.getList();
							if (list != null && list.size() > 0) {
								mComplain = list.get(0);
								fillData();
							}
						}
					} catch (Exception e) {
						Log.e("wj", e.toString());
					}

				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		return new DatePickerDialog(cxt, dateCallBack, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener dateCallBack = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added before formatting. The current time from
			// getNowTime is appended to the date text.
			if (!isDealData)
				etDate.setText((year + "-" + CommonHelper.doubleFormat(monthOfYear + 1) + "-"
								+ CommonHelper.doubleFormat(dayOfMonth) + getNowTime()));
			else
				dtDealDate.setText(year + "-" + CommonHelper.doubleFormat(monthOfYear + 1) + "-"
						+ CommonHelper.doubleFormat(dayOfMonth) + getNowTime());
		}
	};



}
