/*
 * Runs a material requisition form. For a new bill it collects the warehouse, use type, recipient,
 * department, date, note, materials, attachments and custom fields, creates the bill over SOAP,
 * and then goes through the workflow's optional user-selection steps. For an existing bill (a
 * positive "KID" extra) it loads the bill from the server and offers agree, disagree, reply or
 * Cehui actions, depending on the "Type", "IsCommunicate" and "ReadOnly" extras. Async tasks
 * report through listener callbacks, and failures and follow-up steps are posted as numbered
 * messages to the shared handler. Material rows live both in the list field and in the list view's
 * adapter, and submission reads them back from the adapter.
 */
package jeez.pms.mobilesys.material;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.smartshell.bluetooth.SmartshellBt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.adapter.MaterialListAdapter;
import jeez.pms.adapter.SpinnerAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.asynctask.GetWHQtyAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.BarCodeItem;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.GetWHQtyEntity;
import jeez.pms.bean.Material;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.ScanEntity;
import jeez.pms.bean.WareHouseBill;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MaterialDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.WareHouseDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.MaterialActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectDeptAndOrgActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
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
import org.xmlpull.v1.XmlPullParserException;

public class NewMaterialBillActivity extends BaseActivity {

	private Context context;
	private static final String TAG = "material";
	private static final String tag = "NewMaterialBillActivity";

	/**
	 * Request code for the department picker; its result sets DeptID and the department box's text
	 * and tag.
	 */
	private final static int REQUESTCODE_DEPT = 1;
	private AutoCompleteTextView auto_use;
	private AutoCompleteTextView auto_dept;
	/**
	 * Entity ID passed to every workflow call made from this screen; the literal 648 is also
	 * passed for custom fields, workflow lookup and the bill list.
	 */
	private int mEntityID = 648;
	private Spinner sp_house;
	private Spinner sp_use;
	private EditText et_send_time;
	private TextView dialog_textview;
	private EditText et_note;
	private ImageButton bt_back;
	private Button btn_agree;
	private Button btn_disagree;
	private Button btn_add_material;
	private Button bt_list;
	private FrameLayout Lay_material_dept;
	private ImageView iv_picker;
	private ImageView iv_deptPicker;
	/**
	 * Value taken from the "Return" key of the server's JSON reply in IsAfterSelectedUser, then
	 * handed to the after-submit user list and workflow calls.
	 */
	private String htReturn = "";
	/**
	 * Comma-separated user IDs chosen in a worker picker; sent inside the bill XML, with approvals
	 * and with the after-submit workflow call.
	 */
	private String mUserList = "";
	/**
	 * mBillID comes from the "KID" extra, and a value above zero means an existing bill is shown;
	 * after a submit it is replaced by the "id" the server returns.
	 */
	private int position, mBillID;
	private String mSourceID;
	/**
	 * Set by the agree or disagree button and passed as the execute argument of the approval and
	 * reply tasks.
	 */
	private boolean mIsAgree;
	/**
	 * warehouseid is read from the selected warehouse view's tag, MatUseTypeID from the use-type
	 * spinner, and EmpID and DeptID from defaults, pickers or a loaded bill; getValues copies all
	 * four into the bill.
	 */
	private int EmpID, warehouseid, MatUseTypeID, DeptID;
	private MaterialListAdapter adapter;
	/**
	 * Becomes true only in btnsave_onClick; after that, user-selection results lead to
	 * submitToServer instead of Approval(1).
	 */
	private boolean mIsAddNew;
	private TextView tv_cehui;
	private Dialog dialog;
	private LinearLayout ly_addview;
	/**
	 * Material rows of the bill; getValues and handler message 9001 replace this list with the
	 * adapter's data, so edits made inside rows are picked up.
	 */
	private List<Material> list = new ArrayList<Material>();
	private LinearLayout ly_detail;
	private Button bt_Photo;
	private final static int REQUESTCODE_SCANNER = 2;
	private static final int ADDMATERIAL = 5;
	private ListView listView;
	private LinearLayout ly_detailZ;
	private ImageView iv_detailZ;
	private TextView tv_detailZ, tv_detailZAdd;

	private List<Accessory> accessories = new ArrayList<Accessory>();
	private AccessoryView av_checkwork;
	/**
	 * isdetailZ tracks whether the material list is expanded; isaddtuya is false for types 2 and 3
	 * of an existing bill, and then an empty loaded list hides the whole detail section.
	 */
	private boolean isdetailZ = true, isaddtuya = true;
	/**
	 * Photo path delivered by handler message 8000 and passed to the image editor when request 30
	 * returns.
	 */
	private String theLarge = "";
	private Button mPhoto;
	/**
	 * Custom fields parsed from handler message 1996; each one becomes an editable entry in
	 * ContentValueList.
	 */
	CustomFields CustomFields = new CustomFields();

	/**
	 * Extra fields drawn in ly_addview (custom fields and a loaded bill's scan field); saved
	 * against the bill after submit and serialised into Config.ScanCodeFieldValue on approval.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
	private List<BarCodeItem> BarCodesList = new ArrayList<BarCodeItem>();
	/**
	 * Same value as SELECTED_USERLIST, so the picker opened by handler message 2 returns into the
	 * SELECTED_USERLIST branch of onActivityResult.
	 */
	private final static int SELECTEMPLOYEE = 3;
	private final static int SELECTED_CODE = 7;
	private final static int SELECTED_COMMUNICATE = 8;
	private final static int AFTERSELECTEMPLOYEE = 9;

	/**
	 * 1 switches the screen to reply mode: the agree and disagree buttons are hidden, and the
	 * communicate button sends a reply.
	 */
	private int IsCommunicate = 0;
	private final static int Select_PHOTO = 10;
	private int mMsgID;
	private OpinionsView ov;

	private SmartshellBt smartshellbtobj;
	private Button btnCommunicate;

	/**
	 * mtype comes from the "Type" extra and selects the layout and list mode; ReadOnly 1 disables
	 * editing and makes validate pass with no checks.
	 */
	private int ApiVersion, mtype, ReadOnly = 0;
	/**
	 * Request code whose result continues to submitToServer or Approval(1), depending on
	 * mIsAgree's sibling flag mIsAddNew.
	 */
	private static final int SELECTED_USERLIST = 3;

	/**
	 * Runs when the base-class sync succeeds. Rebinding sets a new adapter, which resets the
	 * spinner, so the previously chosen warehouse is reselected by its display name.
	 */
	MyEventListener SyncOkListener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object event) {
			BindWareHouse();
			if (!TextUtils.isEmpty(warehouse)) {
				setSpinnerItemSelectedByValue(sp_house, warehouse);
			}
		}
	};
	/**
	 * Display name of the selected warehouse; validate requires it, and it is the key used to
	 * reselect the spinner after a sync or a bill load.
	 */
	private String warehouse;
	/**
	 * Use types from the server, with a blank item of ID 0 placed first.
	 */
	List<CommonItem> Commonitems = new ArrayList<CommonItem>();

	/**
	 * The call order matters. Views must exist before the spinners are bound and listeners
	 * attached, and GetOneMaterialRequest must run before the checks below because it sets mtype
	 * and ReadOnly from the intent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_materialbill_requisition);
		CommonHelper.initSystemBar(this);
		context = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		initView();
		BindWareHouse();
		getTypeByEntity();
		setlistener();
		// Starts the base-class sync; SyncOkListener, registered next, rebinds the warehouse list
		// when the sync reports success.
		super.Sync(context, this, 2);
		OkListenerSource.addListener(SyncOkListener);
		GetOneMaterialRequest();
		filldata();
		// Custom fields are fetched only for type 0 on servers at API version 40900 or later; the
		// reply arrives as handler message 1996.
		if (Config.ApiVersion >= 40900 && mtype == 0) {
			getCustomFieldsByEntityID(context, 648, handler);
		}
		// Read-only mode runs last so it overrides the visibility set in GetOneMaterialRequest,
		// including the department picker that method shows.
		if (ReadOnly == 1) {
			av_checkwork.setAddBtnVisible(false);
			tv_detailZAdd.setVisibility(View.GONE);
			iv_picker.setVisibility(View.GONE);
			iv_deptPicker.setVisibility(View.GONE);
			mPhoto.setVisibility(View.GONE);
			imgbtn_material_applydate.setVisibility(View.GONE);
			tv_detailZAdd.setEnabled(false);
			sp_house.setEnabled(false);
			sp_use.setEnabled(false);
			auto_use.setEnabled(false);
			et_send_time.setEnabled(false);
			et_note.setEnabled(false);
			iv_picker.setEnabled(false);
			iv_deptPicker.setEnabled(false);
			et_note.setEnabled(false);
			mPhoto.setEnabled(false);
			imgbtn_material_applydate.setEnabled(false);
		}
	}

	/**
	 * Adds the materials for barcodes passed in a ScanEntity extra, then fetches their stock. Each
	 * barcode is compared with every locally stored material, so a barcode matching two rows adds
	 * both, and a barcode listed twice adds its material twice. If nothing matches, it alerts and
	 * adds nothing.
	 */
	private void filldata() {
		ScanEntity scantemp = (ScanEntity) getIntent().getSerializableExtra(
				"ScanEntity");
		if (scantemp != null && scantemp.getBarCodeitems() != null) {
			BarCodesList = scantemp.getBarCodeitems();
			if (BarCodesList.size() == 0)
				return;
			List<Material> list_barcode = new ArrayList<Material>();
			MaterialDb materialDb = new MaterialDb();
			List<Material> berList = materialDb.query();
			DatabaseManager.getInstance().closeDatabase();
			for (BarCodeItem codeitem : BarCodesList) {
				for (Material item : berList) {
					if (codeitem.getBarCode().equals(item.getBarCode())) {
						list_barcode.add(item);
					}
				}
			}
			if (list_barcode == null || list_barcode.size() == 0) {
				alert("未找到与条码对应的物料");
				return;
			}
			list.addAll(list_barcode);
			// The warehouse ID is taken from the tag of the view at the spinner's current
			// position, so the stock query uses the warehouse being shown.
			android.widget.SpinnerAdapter houseAdapter = sp_house.getAdapter();
			if (houseAdapter != null && houseAdapter.getCount() > 0
					&& sp_house.getSelectedItemPosition() >= 0) {
				Object houseTag = houseAdapter.getView(
						sp_house.getSelectedItemPosition(), null, sp_house)
						.getTag();
				if (houseTag != null) {
					warehouseid = Integer.parseInt(houseTag.toString());
				}
			}
			// Stock is queried for the whole list, with KID 0.
			setWareHouseQuantity(list, 0);
		}
	}

	public void selectDept(View v) {
		// The picked department returns under REQUESTCODE_DEPT as a ContentValue in "SelectValue".
		Intent intent = new Intent(context, SelectDeptAndOrgActivity.class);
		intent.putExtra("param", "选择部门");
		startActivityForResult(intent, REQUESTCODE_DEPT);
	}

	ContentValue mDept;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled in two chains. The first covers photo and file attachments and runs
		// only for RESULT_OK. The second runs for any result code and covers pickers, materials
		// and scanning, so those branches check data themselves.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A photo was saved at theLarge; it goes to the image editor, and the editor's result
			// comes back under 6789.
			case 30:
				Intent intent = new Intent(context, ImageTuyaActivity.class);
				intent.putExtra("path", theLarge);
				intent.putExtra("position", 0);
				startActivityForResult(intent, 6789);
				break;
			case 31:
				Intent intent2 = new Intent(context, ImageTuyaActivity.class);
				// For a picked image, the returned URI is resolved to a path before it is sent to
				// the editor.
				intent2.putExtra("path", getUriString(this, data));
				intent2.putExtra("position", 0);
				startActivityForResult(intent2, 6789);
				break;
			case 33:
				if (data == null) {
					return;
				}
				try {
					// A picked file is attached directly, without the editor; a resolving error
					// shows an alert instead of closing the screen.
					String thePath = getUriString(this, data);
					if (thePath != null && !thePath.equals("")) {
						av_checkwork.updateAccessoryView(thePath);
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());
					alert("读取文件失败");
				}
				break;

			}

		}

		else if (requestCode == 6789) {

			// Reached only when the editor returns a code other than RESULT_OK, because a
			// RESULT_OK result for 6789 matches no case in the switch above. The edited image path
			// is in the "url" extra.
			if (data == null) {
				return;
			}
			String thePath = data.getStringExtra("url");
			if (thePath != null && !thePath.equals("")) {
				av_checkwork.updateAccessoryView(thePath);
			}

		}

		if (requestCode == REQUESTCODE_DEPT) {
			if (data != null) {
				// Both the ID and the tag are updated, so the text box and DeptID stay in step.
				mDept = (ContentValue) data.getSerializableExtra("SelectValue");
				DeptID = mDept.getValue();
				auto_dept.setText(mDept.getText());
				auto_dept.setTag(mDept.getValue());
			}
		} else if (requestCode == ADDMATERIAL) {
			if (data != null) {
				// Materials returned by MaterialActivity are appended, not replaced, and stock is
				// then refetched for the whole list using the returned "KID".
				List<Material> temp = (List<Material>) (data
						.getSerializableExtra("material"));
				if (temp == null || temp.size() == 0) {
					alert("没有返回");
					return;
				}
				list.addAll(temp);
				int kid = data.getIntExtra("KID", 0);
				setWareHouseQuantity(list, kid);
			}
		}

		else if (requestCode == SELECTED_COMMUNICATE) {
			String Activity = "";
			if (data != null) {
				Activity = data.getStringExtra("Activity");
			}
			// Result code 2 is what this screen sets whenever it closes after a completed action.
			if (Activity.equals("finish")) {
				setResult(2);
				finish();
			}
		} else if (requestCode == SELECTED_CODE) {
			if (data != null) {
				// The recipient text is written as number(name), the format the autocomplete click
				// listener parses. The employee's department also replaces the current one.
				Employee employee = (Employee) data
						.getSerializableExtra("employee");
				String number = employee.getNumber() == null ? "" : employee
						.getNumber();
				String name = employee.getName() == null ? "" : employee
						.getName();
				auto_use.setText(number + "(" + name + ")");
				auto_use.performCompletion();
				EmpID = employee.getEmployeeID();
				DeptID = employee.getDeptID();
				auto_dept.setText(employee.getDeptName());
				auto_dept.setTag(employee.getDeptID());
			}
		} else if (requestCode == SELECTED_USERLIST) {
			// Semicolons in the chosen IDs become commas, for example "5;9" becomes "5,9". An
			// empty result keeps the previous mUserList.
			String userList = "";
			if (data == null) {
				hideLoadingBar();
				alert("没有选择用户");
				return;
			}
			userList = data.getStringExtra("id");
			if (!TextUtils.isEmpty(userList)) {
				mUserList = userList.replace((char) 59, (char) 44);
			}
			// The same picker serves both flows: a new bill is submitted, while an existing one is
			// approved with type 1.
			if (mIsAddNew) {
				loading(context, "正在提交...");
				submitToServer();
			} else {
				loading(context, "正在处理...");
				Approval(1);
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			// dealSelectedUser runs even when nothing was chosen, using whatever mUserList already
			// holds.
			if (data != null) {
				String UserList = data.getStringExtra("id");
				if (!TextUtils.isEmpty(UserList)) {
					mUserList = UserList.replace((char) 59, (char) 44);
				}
			}
			dealSelectedUser(mBillID);

		} else if (requestCode == REQUESTCODE_SCANNER
				&& resultCode == RESULT_CANCELED && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String result = bundle.getString("bar_code");
				setscanresult(result);
			}
		}

	}

	/**
	 * Sends the chosen users and htReturn for the bill to the workflow. On success it alerts and
	 * closes with result 2; on failure, handler message 10 shows the error and hides the loading
	 * bar.
	 */
	private void dealSelectedUser(int billID) {

		WorkFlowAfterSelectedUserAsync workFlow = new WorkFlowAfterSelectedUserAsync(
				context, mMsgID, mEntityID, billID, mUserList, htReturn);
		workFlow.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {

				// The screen closes after the call succeeds, whether or not a user list exists.
				{
					hideLoadingBar();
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

		workFlow.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = event;
				handler.sendMessage(msg);
			}
		});

		workFlow.execute();
	}

	/**
	 * 设置物料仓库数量
	 * 
	 */

	private void setWareHouseQuantity(final List<Material> list, final int kid) {
		// Returning early on a null or empty list also keeps the substring below from failing.
		// Material IDs are joined with commas: IDs 12 and 15 build "12,15," and the last character
		// is cut to give "12,15".
		if (list == null || list.size() <= 0) {
			return;
		}
		String materialids = "";
		for (Material item : list) {
			materialids += item.getMaterialID() + ",";

		}
		materialids = materialids.substring(0, materialids.length() - 1);
		Log.i("warehouseid", String.valueOf(warehouseid));
		Log.i("materialids", String.valueOf(materialids));
		loading(context, "获取中，请稍候...");
		GetWHQtyAsync workFlow = new GetWHQtyAsync(context, warehouseid,
				materialids);
		workFlow.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				// Stock values from the server are written into matching rows before rebinding;
				// the list is rebound even when no quantities came back, so newly added rows still
				// appear.
				List<GetWHQtyEntity> list_temp = (List<GetWHQtyEntity>) event;
				if (list_temp != null) {
					for (GetWHQtyEntity whentity : list_temp) {
						setQuantity(whentity, list);
					}
				}
				bindMaterialsList(list, kid);
				hideLoadingBar();
			}
		});

		workFlow.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = event;
				handler.sendMessage(msg);
			}
		});

		workFlow.execute();
	}

	/**
	 * Every row with the given material ID receives the quantity, so duplicate rows of one
	 * material show the same stock.
	 */
	private void setQuantity(GetWHQtyEntity whEntity, List<Material> list_temp) {
		for (Material item : list_temp) {
			if (item.getMaterialID() == whEntity.getMaterialID()) {
				item.setStock(whEntity.getQuantity());
			}
		}

	}

	private void reply() {
		// Used only in reply mode; empty text stops here, before any loading bar is shown.
		EditText et_edit_sug = $(EditText.class, R.id.et_sug);
		final String sug = et_edit_sug.getText().toString();

		if (TextUtils.isEmpty(sug)) {
			alert("请输入回复内容！");
			return;
		}
		loading(context, "正在发送...");

		ReplyAsyhnc replyAsyhnc = new ReplyAsyhnc(context, mMsgID, sug);
		replyAsyhnc.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {

				// A null success event leaves the loading bar up and the screen open.
				if (event != null) {
					getreply(event);
				}
			}

		});

		replyAsyhnc.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = event;
				handler.sendMessage(msg);
			}
		});
		// mIsAgree is passed through, though this path never sets it.
		replyAsyhnc.execute(mIsAgree);
	}

	private void getreply(Object event) {
		// The event's content is not read; any success closes the screen with result 2.
		hideLoadingBar();

		alert("回复成功");
		setResult(2);
		finish();
	}

	private ImageView imgbtn_material_applydate;

	private void initView() {
		// Finds the views and fills defaults for a new bill: recipient text from config key
		// "Contact", department name from "DeptName", EmpID from config, DeptID from stored
		// personal data, and today's date. GetNowDealer overwrites these for an existing bill.
		ApiVersion = context.getSharedPreferences("Config", Context.MODE_PRIVATE).getInt("ApiVersion", 0);
		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		ly_detail = $(LinearLayout.class, R.id.ly_detail);
		ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
		iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
		tv_detailZ = $(TextView.class, R.id.tv_detailZ);
		tv_detailZAdd = $(TextView.class, R.id.tv_detailZAdd);
		av_checkwork = $(AccessoryView.class, R.id.av_dispatch);
		// The accessory view gets this activity and the shared handler; accessories is still empty
		// here and is rebound when a bill loads.
		av_checkwork.bindActivityAndHandler(this, handler);

		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button does nothing unless the screen is in reply mode.
				if (IsCommunicate == 1) {
					reply();
				}
			}
		});
		sp_house = $(DropdownList.class, R.id.sp_house)
				.getSp();
		sp_use = $(DropdownList.class, R.id.sp_use).getSp();
		Lay_material_dept = (FrameLayout) findViewById(R.id.Lay_material_dept);

		// The department row and use-type dropdown are forced visible whatever the layout's
		// defaults are.
		Lay_material_dept.setVisibility(View.VISIBLE);
		$(DropdownList.class, R.id.sp_use).setVisibility(View.VISIBLE);
		auto_use = $(AutoCompleteTextBox.class, R.id.material_picker)
				.getAuto();

		auto_dept = $(AutoCompleteTextBox.class, R.id.auto_material_dept).getAuto();
		et_send_time = $(TextBox.class, R.id.material_applydate).getEditText();
		iv_picker = (ImageView) findViewById(R.id.imgbtn_material_picker);
		iv_deptPicker = (ImageView) findViewById(R.id.imgbtn_material_dept);
		imgbtn_material_applydate = (ImageView) findViewById(R.id.imgbtn_material_applydate);
		et_note = $(TextBox.class, R.id.material_note).getEditText();
		et_note.setGravity(Gravity.CENTER_VERTICAL);

		TextView titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("领料单");
		auto_use.setText(CommonHelper.getConfigSingleStringKey(context,
				"Contact"));
		auto_dept.setText(CommonHelper.getConfigSingleStringKey(context,
				"DeptName"));
		EmpID = CommonHelper.getConfigSingleIntKey(context,
				Config.EMPLOYEEID);
		SelfInfoDb selfInfoDb = new SelfInfoDb();
		PersonalData personalData = selfInfoDb.getPersonalData();
		// Every local database read in this screen is followed by closing the shared database.
		DatabaseManager.getInstance().closeDatabase();
		DeptID = personalData.getDepartmentID();
		et_send_time.setText(getNowDate());

		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		btn_agree = (Button) findViewById(R.id.btn_agree);

		listView = $(MyListView.class, R.id.lv_material);
		bt_Photo = (Button) findViewById(R.id.bt_Photo);
		mPhoto = (Button) findViewById(R.id.btnPhoto);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_list = (Button) findViewById(R.id.bt_tlist);

		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		tv_cehui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cehui receives the message ID and the current type.
				Cehui(NewMaterialBillActivity.this, mMsgID, mtype);
			}
		});

		// The two selection listeners keep warehouseid, warehouse and MatUseTypeID in step with
		// the spinners.
		sp_house.setOnItemSelectedListener(spinnerClcik);
		sp_use.setOnItemSelectedListener(spinnerUseClcik);

	}

	/**
	 * 获取页面传值
	 */
	private void GetOneMaterialRequest() {
		// Reads the intent extras, each defaulting to 0 or null, and sets the screen mode. It must
		// run after initView because it changes views created there.
		Intent intent = getIntent();
		mMsgID = intent.getIntExtra("MsgID", 0);
		mBillID = intent.getIntExtra("KID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		mtype = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		// Reply mode replaces the agree and disagree buttons with a reply button and changes the
		// comment hint.
		if (IsCommunicate == 1) {
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			EditText et_sug = $(EditText.class, R.id.et_sug);
			et_sug.setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}
		btn_add_material = $(Button.class, R.id.bt_addMaterial);
		// For an existing bill the pickers, save bar, list button and attachment adding are
		// hidden, and GetNowDealer loads the data. Types 2 and 3 hide layoutll and show Cehui.
		// Type 1 shows the opinion button, plus photo and attachment adding when not read-only;
		// attachment adding is re-enabled after enableAllView runs.
		if (mBillID > 0) {
			if (mtype == 2 || mtype == 3) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				isaddtuya = false;
				tv_detailZAdd.setVisibility(View.GONE);
				tv_cehui.setVisibility(View.VISIBLE);
			} else if (mtype == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				findViewById(R.id.bt_opinion).setVisibility(View.VISIBLE);
				if (ReadOnly == 0) {
					mPhoto.setVisibility(View.VISIBLE);
				}
			}
			iv_picker.setVisibility(View.GONE);
			iv_deptPicker.setVisibility(View.GONE);
			findViewById(R.id.ll_bt).setVisibility(View.GONE);
			bt_list.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
			GetNowDealer();
			enableAllView(this, mtype);

			if ((mtype == 1) && (ReadOnly == 0)) {
				av_checkwork.setAddBtnVisible(true);

			}
		} else {
			isaddtuya = true;
			tv_detailZAdd.setVisibility(View.VISIBLE);
		}
		// Shown in every mode, which undoes the hide above; onCreate hides it again when ReadOnly
		// is 1.
		iv_deptPicker.setVisibility(View.VISIBLE);
	}

	/**
	 * Wires the input and button listeners. Agree goes through IsSelectedUser and the workflow
	 * user check; disagree requires a comment and goes straight to Approval(1).
	 */
	private void setlistener() {

		// 领料人文本框点击监听
		auto_use.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view;
				String name = tv.getText().toString();
				// 先改变文本
				auto_use.setText(name);
				// The text between the last "(" and the final character is taken as the name, for
				// example "0012(abc)" gives "abc", and EmpID is looked up from it. Text without
				// "(" leaves EmpID unchanged.
				if (name.lastIndexOf("(") > -1) {
					name = name.substring(name.lastIndexOf("(") + 1,
							name.length() - 1);
					EmployeeDb empdb = new EmployeeDb();
					EmpID = empdb.getIdByname(name);
					DatabaseManager.getInstance().closeDatabase();
				}

			}
		});
		// 领料人文本框焦点监听
		auto_use.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// A new employee adapter is set each time the box gains focus, with
					// suggestions starting after one character.
					AutoCompleteEmployeeAdapter emp_objadapter = new AutoCompleteEmployeeAdapter(
							context, 0, null, "Number", 0);
					auto_use.setAdapter(emp_objadapter);
					auto_use.setThreshold(1);
					auto_use.setTextColor(Color.BLACK);
				}
			}

		});
		auto_use.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				auto_use.setFocusable(true);
				auto_use.setFocusableInTouchMode(true);
				auto_use.requestFocus();
			}

		});
		btn_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The agree path validates first; the comment check happens later in
				// IsSelectedUser.
				mIsAgree = true;
				boolean isValid = validate();
				if (!isValid) {
					return;
				}
				loading(context, "正在处理...");
				IsSelectedUser();
			}
		});

		btn_disagree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = false;
				boolean isValid = validate();
				if (!isValid) {
					return;
				}

				// Disagreeing needs a comment and skips the workflow user check.
				EditText et = $(EditText.class, R.id.et_sug);
				String note = et.getText().toString();
				if (TextUtils.isEmpty(note)) {
					alert("请填写审批意见");
					et.requestFocus();
					return;
				}
				loading(context, "正在处理...");
				Approval(1);
			}
		});

		tv_detailZAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returned materials arrive under ADDMATERIAL and are appended to the list.
				Intent intent = new Intent(context, MaterialActivity.class);
				startActivityForResult(intent, ADDMATERIAL);
			}
		});

		ly_detailZ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the material list, and the arrow icon matches the state.
				if (isdetailZ) {
					isdetailZ = false;
					listView.setVisibility(View.GONE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				} else {
					isdetailZ = true;
					listView.setVisibility(View.VISIBLE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
				}

			}
		});

		bt_Photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showdialogAddAcc(handler);
			}
		});

		mPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showTabMoreDialog(handler);
			}
		});
		bt_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the bill list for entity 648.
				Intent intent = new Intent(context, MyApplicationActivity.class);
				intent.putExtra("EntityID", 648);
				intent.putExtra("Title", "领料单列表");
				startActivity(intent);
			}
		});

	}

	private void IsSelectedUser() {
		// The comment is demanded only when disagreeing; agreeing always continues to
		// WorkFlowBeforeSelectedUser, whose answer comes back as handler message 2 or 3.
		EditText et = $(EditText.class, R.id.et_sug);
		String note = et.getText().toString();
		if (TextUtils.isEmpty(note) && !mIsAgree) {
			alert("请填写审批意见");
			et.requestFocus();
			return;
		} else {
			WorkFlowBeforeSelectedUser(SELECTED_USERLIST);
		}

	}

	void bindMaterialsList(List<Material> list, int KID) {
		// istwo is true only for type 2.
		boolean istwo = false;
		if (mtype == 2) {
			istwo = true;
		} else {
			istwo = false;
		}
		// In read-only mode the adapter gets no handler, so rows cannot post messages back to this
		// screen.
		if (ReadOnly == 1) {
			adapter = new MaterialListAdapter(context, list, istwo,  mtype);
		}
		else
		{
			adapter = new MaterialListAdapter(context, list, istwo, handler,  mtype);
		}
		listView.setAdapter(adapter);
		// The list height is set from its content, the count appears in the header, and the list
		// is expanded; callers that want it collapsed must collapse it afterwards.
		CommonHelper.setListViewHeight(listView);
		tv_detailZ.setText("物料明细（" + list.size() + "）");
		isdetailZ = true;
		listView.setVisibility(View.VISIBLE);
		iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Shared dispatcher for async results: 10 shows an error and hides the loading bar, 1
			// alerts, 2 and 3 answer the user-selection check, 4 binds use types, 1996 builds
			// custom fields, 1998 starts the user check, 9001 refreshes the material count and
			// 8000 stores a photo path.
			switch (msg.what) {
			case 10:
				if (msg.obj != null) {
					String error = (String) msg.obj;

					if (error != null) {
						alert(error);
					}
				}
				hideLoadingBar();
				break;
			case 1:
				// msg.obj must be non-null here; it holds an exception or a failure event.
				alert(msg.obj.toString());
				break;
			case 2:
				hideLoadingBar();
				// The server requires a user choice; its "UserList" is passed as "key" to prefill
				// the picker.
				String userList = "";
				if (msg.obj != null) {
					userList = msg.obj.toString();
				}
				Intent intent = new Intent(context, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userList)) {
					intent.putExtra("key", userList);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, SELECTEMPLOYEE);
				break;
			case 3:
				// No user choice is needed, so the flow continues directly.
				if (mIsAddNew) {
					submitToServer();
				} else {
					Approval(1);
				}
				break;
			case 4:
				if (Commonitems != null && Commonitems.size() != 0) {
					BindUse();
				}
				break;
			case 1996:
				hideLoadingBar();
				try {
					// Each custom field becomes an editable, empty entry with ID value "0", is
					// appended to ContentValueList, and is drawn. When there are no fields it
					// returns early, with the loading bar already hidden.
					CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0) {
						return;
					}
					for (CustomField customfield : CustomFields.getList()) {
						FlowInfoContentValue value = new FlowInfoContentValue();
						value.setTital(customfield.getName());
						value.setInfoText("");
						value.setCanEdit("1");
						value.setColID(customfield.getColID() + "");
						value.setDataType(customfield.geDataType());
						value.setIscanEdit(true);
						value.setIdValue("0");
						ContentValueList.add(value);
					}
					ly_addview.setVisibility(View.VISIBLE);
					AddView(context, ly_addview, ContentValueList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1998:
				loading(context, "正在提交...");
				WorkFlowBeforeSelectedUser(SELECTED_USERLIST);
				break;
			case 9001:
				try {
					MyListView listView = (MyListView) findViewById(R.id.lv_material);
					MaterialListAdapter adapter = (MaterialListAdapter) listView
							.getAdapter();
					// Rows are read back from the adapter so the field and the header count
					// reflect changes made inside the list.
					list = adapter.getDataSource();
					tv_detailZ.setText("物料明细（" + list.size() + "）");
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

	// 绑定选择领用类型
	private AdapterView.OnItemSelectedListener spinnerUseClcik = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
				long arg3) {
			// The use-type ID is read from the selected row view's tag; a null view or tag leaves
			// MatUseTypeID unchanged.
			if (v != null) {
				TextView tv = (TextView) v;
				if (tv != null) {
					Object data = tv.getTag();
					if (data != null) {
						MatUseTypeID = Integer.parseInt(data.toString());
						Log.i("MatUseTypeID", String.valueOf(MatUseTypeID));
					}
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};

	private AdapterView.OnItemSelectedListener spinnerClcik = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
				long arg3) {
			// Stores the warehouse's display name and, from the view's tag, its ID; the tag must
			// hold a number or Integer.parseInt throws.
			if (v != null) {
				TextView tv = (TextView) v;
				if (tv != null) {
					warehouse = tv.getText().toString();
					Object data = tv.getTag();
					if (data != null) {
						warehouseid = Integer.parseInt(data.toString());
						Log.i("warehouseId", String.valueOf(warehouseid));
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private void getTypeByEntity() {
		// Fetches use types with the argument 1014. On success the items are parsed and message 4
		// binds them; parse errors and failures go out as message 1, which alerts but does not
		// touch the loading bar.
		GetTypeByEntityAsync getTypeByEntity = new GetTypeByEntityAsync(
				context, 1014);

		getTypeByEntity.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				if (event != null) {
					try {
						// The blank item is added before parsing, so it is present even when
						// parsing fails or returns null; message 4 is sent only when items were
						// parsed.
						CommonItem t = new CommonItem();
						t.setID(0);
						t.setName("");
						Commonitems.add(t);
						CommonItems items = XmlHelper
								.deCommonItemsSerialize(event.toString());
						if (items != null) {
							Commonitems.addAll(items.getItems());
							handler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = e;
						handler.sendMessage(msg);
					}
				}

			}

		});
		getTypeByEntity.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = event;
				handler.sendMessage(msg);

			}

		});
		getTypeByEntity.execute();

	}

	private void BindUse() {
		// Each item's ID becomes both the value and the tag. With [blank 0, A 5], the spinner
		// shows the blank first and MatUseTypeID stays 0 until the user picks.
		List<ContentValue> values = new ArrayList<ContentValue>();
		for (int i = 0; i < Commonitems.size(); i++) {
			ContentValue cv = new ContentValue();
			cv.setText(Commonitems.get(i).getName());
			cv.setValue(Commonitems.get(i).getID());
			cv.setTag(Commonitems.get(i).getID() + "");
			values.add(cv);
		}
		if (values != null && values.size() > 0) {
			SpinnerAdapter adapter = new SpinnerAdapter(context, 0, values);
			sp_use.setAdapter(adapter);
			MatUseTypeID = values.get(0).getValue();
		}
	}

	/**
	 * 绑定仓库
	 */
	private void BindWareHouse() {
		// Loads the warehouses for the current UserID. The adapter is replaced only when rows
		// exist, so an empty query keeps the previous list.
		int userid = CommonHelper.getConfigSingleIntKey(context,
				"UserID");
		WareHouseDb warehouse = new WareHouseDb();
		List<ContentValue> values = warehouse.query(userid);
		DatabaseManager.getInstance().closeDatabase();
		if (values != null && values.size() > 0) {
			SpinnerAdapter adapter = new SpinnerAdapter(context, 0, values);
			sp_house.setAdapter(adapter);
		}
	}

	/**
	 * 下拉框组件点击事件
	 * 
	 * @param v
	 */
	public void material_picker_onClick(View v) {
		// Prepares the recipient box for typing; the focus listener then attaches the employee
		// suggestions.
		auto_use.setTextColor(Color.BLACK);
		auto_use.setThreshold(1);
		auto_use.setFocusable(true);
		auto_use.setFocusableInTouchMode(true);
		auto_use.requestFocus();
	}

	/**
	 * 获取上一下级姓名
	 */

	private void GetNowDealer() {
		// Loads an existing bill: the current dealer, scan field, attachments, opinions and the
		// bill XML, then fills the form from it. The success event is cast without a null check.
		loading(context, "正在拉取数据...");
		GetNowDealerAsync getNowDealer = new GetNowDealerAsync(context,
				mSourceID, mEntityID, mBillID);
		getNowDealer.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				hideLoadingBar();

				GetOneNewsAndOpinions entity = (GetOneNewsAndOpinions) event;
				String dealer = entity.getDealer();
				if (!TextUtils.isEmpty(dealer)) {
					FrameLayout frameLayout = $(FrameLayout.class,
							R.id.frame_dispatch);
					frameLayout.setVisibility(View.VISIBLE);
					TextBox txtDealer = $(TextBox.class,
							R.id.tv_dispatch_dealer);
					txtDealer.setText(dealer);
				}

				Opinions opinionList = entity.getOpinions();
				Accessories accessories = entity.getAccessories();

				String oneinfoxml = entity.ConvertDealData();

				// The scan field is added with data type "8999" and is editable only when CanScan
				// is 1, the type is 1 and the screen is not read-only.
				if (!TextUtils.isEmpty(entity.getScanFielName())) {
					FlowInfoContentValue value = new FlowInfoContentValue();
					value.setTital(entity.getScanFielName());
					value.setInfoText(entity.getScanFielValue());
					value.setColID(entity.getColID() + "");
					value.setDataType("8999");

					if ((entity.getCanScan() == 1)
							&& (mtype == 1)
							&& (ReadOnly == 0)) {
						value.setIscanEdit(true);
					} else {
						value.setIscanEdit(false);
					}

					ContentValueList.add(value);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(context, ly_addview, ContentValueList);
				}

				Log.i("oneinfoobject", oneinfoxml);
				if (accessories != null) {

					try {
						List<Accessory> list_accessories = accessories
								.getAccessoryList();
						// The attachment list is cleared and refilled in place, and the view is
						// rebound only when the list is not empty.
						NewMaterialBillActivity.this.accessories.clear();
						if (list_accessories != null
								&& list_accessories.size() > 0) {
							NewMaterialBillActivity.this.accessories.addAll(list_accessories);
						}
						if (NewMaterialBillActivity.this.accessories != null
								&& NewMaterialBillActivity.this.accessories.size() > 0) {
							av_checkwork.bind(NewMaterialBillActivity.this.accessories);
						}
					} catch (Exception e) {
					}

				}

				if (opinionList != null) {
					List<Opinion> opinions = opinionList.getOpinions();
					// Opinions are shown with the current type, message ID and reply flag; a bind
					// error is only logged.
					if (opinions != null && opinions.size() > 0) {
						Log.i(TAG, "有审批意见");
						ov = $(OpinionsView.class,
								R.id.ov_dispatch);
						ov.setVisibility(View.VISIBLE);
						ov.mDataSouce = opinions;
						ov.Type = mtype;
						ov.MsgID = mMsgID;
						ov.IsCommunicate = IsCommunicate;
						try {
							ov.bind();
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					} else {
						Log.i(TAG, "无审批意见");
					}
				}

				if (!TextUtils.isEmpty(oneinfoxml)) {
					WareHouseBill bill = null;
					try {
						// A parse error leaves bill null, so the form keeps its defaults.
						bill = XmlHelper.deWareHouseBillSerialize(oneinfoxml);
						Log.i(TAG, oneinfoxml);
					} catch (Exception e) {
						try {
							Log.e(TAG, e.toString());
						} catch (Exception e1) {
							Log.e(TAG, e1.toString());
						}
					}

					try {
						if (bill != null) {
							warehouseid = bill.getWareHouseID();
							MatUseTypeID = bill.getMatUseTypeID();
							warehouse = bill.getM_WareHouseName();
							int userid = CommonHelper.getConfigSingleIntKey(
									context, "UserID");

							WareHouseDb warhouseDb = new WareHouseDb();
							List<ContentValue> wList = warhouseDb
									.query(userid);
							DatabaseManager.getInstance()
									.closeDatabase();
							// The warehouse is reselected by name only when the local list has
							// rows. The use type is reselected only if use types have already
							// arrived, and getTypeByEntity runs asynchronously.
							if (wList != null && wList.size() > 0) {
								if (!TextUtils.isEmpty(warehouse)) {
									setSpinnerItemSelectedByValue(sp_house,
											warehouse);
								}
							}
							if (Commonitems != null
									&& Commonitems.size() > 0
									&& !TextUtils.isEmpty(bill
											.getMatUseTypeName())) {
								setSpinnerItemSelectedByValue(sp_use,
										bill.getMatUseTypeName());
							}
							auto_use.setText(bill.getUsePeople());
							auto_dept.setText(bill.getDepartmentName());
							et_note.setText(bill.getDescription());
							EmpID = bill.getUsePeopleID();
							et_send_time.setText(bill.getAppDate());
							// For a loaded bill DeptID is reset to 0, while the department text is
							// kept.
							DeptID = 0;
							// The bill's materials replace the list; they are bound and then
							// collapsed, and the list ends collapsed in both branches.
							list = bill.getMaterials();
							if (list != null && list.size() > 0) {

								isdetailZ = false;
								listView.setVisibility(View.GONE);
								iv_detailZ
										.setImageResource(R.drawable.ic_shixin_jiantou_you);
								bindMaterialsList(list, mBillID);
							} else {
								if (!isaddtuya) {
									ly_detail.setVisibility(View.GONE);
								}
							}
							isdetailZ = false;

							listView.setVisibility(View.GONE);
							iv_detailZ
									.setImageResource(R.drawable.ic_shixin_jiantou_you);

							tv_detailZ.setText("物料明细（" + list.size() + "）");
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			}

		});

		getNowDealer.execute();
	}

	/**
	 * 
	 * 按显示文字选中下拉框的项
	 */
	private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		// Selects the first item whose toString equals value; with no match the selection is
		// unchanged. The spinner must already have an adapter.
		android.widget.SpinnerAdapter apsAdapter = spinner.getAdapter();
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	/**
	 * 提交之前验证数据
	 */
	private boolean validate() {
		// Checks in order and stops at the first failure with an alert: warehouse name, recipient
		// text, date, at least one material, and a batch number for each batch-managed row.
		if (ReadOnly == 1) {
			return true;
		}
		if (TextUtils.isEmpty(warehouse)) {
			alert("请选择仓库");
			return false;
		}
		String date = et_send_time.getText().toString();
		String materialAcceptor = auto_use.getText().toString();

		if (TextUtils.isEmpty(materialAcceptor)) {
			alert("请选择领料人");
			return false;
		}
		if (TextUtils.isEmpty(date)) {
			alert("请选择领料时间");
			return false;
		}
		if (list == null || list.size() <= 0) {
			alert("请选择物料");
			return false;
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIsBatch()) {
					if (TextUtils
							.isEmpty(list.get(i).getBatchNO())) {
						alert("请先录入批次号");
						return false;
					}
				}
				
			}
		}

		return true;
	}

	/**
	 * 返回是否选择下级
	 */
	private void IsAfterSelectedUser(Object event) {
		// Parses the server's JSON reply, for example {"IsSelected":false,"id":"57","Return":"r"},
		// which sets mBillID to 57 and htReturn to "r" and then closes with result 2. When
		// IsSelected is true, the after-submit user choice starts instead. Bad JSON is only
		// logged.
		if (event == null)
			return;
		try {
			JSONObject json = new JSONObject(event.toString());
			boolean isSelectedUser = json.getBoolean("IsSelected");
			mBillID = Integer.parseInt(json.getString("id"));
			htReturn = json.getString("Return");
			// Custom field values are saved against the returned bill ID before the next step.
			if (ContentValueList != null && ContentValueList.size() > 0) {
				SaveAddView(context, mEntityID, mBillID,
						CommonHelper.SaveAddViewXml(ContentValueList));
			}
			if (isSelectedUser) {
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

	private void AfterSelectedUser() {
		// This is the only step between the JSON check and the user list request.
		getSelectedUserList();
	}

	private void getSelectedUserList() {
		// Asks for the users selectable for htReturn, with semicolons turned into commas. The
		// "aftersubmit" flag is set only together with a prefill list, and the choice returns
		// under AFTERSELECTEMPLOYEE.
		GetWorkFlowAfterSelectedUserListAsync workFlow = new GetWorkFlowAfterSelectedUserListAsync(
				context, htReturn);
		workFlow.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				String userList = "";
				if (event != null) {
					userList = (event.toString()).replace((char) 59, (char) 44);
				}
				hideLoadingBar();
				Intent intent = new Intent(context, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userList)) {
					intent.putExtra("key", userList);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});

		workFlow.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = event;
				handler.sendMessage(msg);

			}
		});
		workFlow.execute();
	}

	/**
	 * 工作流提交之前是否选择人员
	 */
	private void WorkFlowBeforeSelectedUser(final int flag) {
		// Asks whether users must be picked before submitting or approving. With "IsSelected" true
		// it posts message 2 carrying "UserList"; otherwise it posts message 3. A null or empty
		// reply, or bad JSON, posts no message at all.
		WorkFlowSelectedUserAsync isSelectedUser = new WorkFlowSelectedUserAsync(
				context, mMsgID, mEntityID);
		isSelectedUser.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				if (event != null) {
					String returnData = event.toString();
					Log.i("wj", returnData);
					if (!TextUtils.isEmpty(returnData)) {
						try {
							JSONObject json = new JSONObject(returnData);
							boolean isSelectedUser = json
									.getBoolean("IsSelected");
							if (isSelectedUser) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.arg1 = flag;
								String UserList = json.getString("UserList");
								msg.obj = UserList;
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
		isSelectedUser.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = event;
				handler.sendMessage(msg);

			}
		});
		isSelectedUser.execute();
	}

	private void submitToServer() {

		// Builds the bill from the form, serialises it to XML and hands it to the create task.
		WareHouseBill wareHouseBill = getValues();
		String xml = CommonHelper.createWareHouseBill(wareHouseBill);
		Log.i("xml", xml);

		MaterialBillRequestAsync materialBillRequest = new MaterialBillRequestAsync();
		materialBillRequest.execute(xml);
	}

	/**
	 * Calls the CreateWareHouseBill service off the main thread with the database name from
	 * "DbNumber", the UserID and the bill XML, and handles the reply on the main thread.
	 */
	private class MaterialBillRequestAsync extends
			AsyncTask<String, Void, SoapObject> {

		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(String... param) {
			String xml = param[0];
			SoapObject soap = null;

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("DbName", CommonHelper.getConfigSingleStringKey(context,
					"DbNumber"));
			params.put("UserID", CommonHelper.getConfigSingleIntKey(context,
					"UserID"));
			params.put("Value", xml);
			Log.e(tag, "param=" + params.toString());
			try {
				soap = ServiceHelper.Invoke(
						"CreateWareHouseBill", params, context);

			} catch (XmlPullParserException e) {
				// A parser error reports a fixed message. Other exceptions store their message in
				// msg, which is reported below once soap is found to be null.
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
				// Property 0 holds the response XML, which is parsed into a ResponseResult.
				String reponse = result.getProperty(0).toString();// 先一步拿到返回结果
				if (!TextUtils.isEmpty(reponse)) {

					try {
						Log.i("warehousebill", reponse);
						ResponseResult entity = XmlHelper
								.deResponseResultSerialize(reponse);
						// On success the entity's string form is parsed as JSON by
						// IsAfterSelectedUser; on failure the server's error is shown as a toast.
						if (entity.isSuccess()) {
							Log.i("warehousebill", entity.toString());
							IsAfterSelectedUser(entity.toString());
						} else {
							Toast.makeText(context, entity.getErrorMessage(),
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

	private WareHouseBill getValues() {
		// Copies the form fields into a new bill. The list is re-read from the list view's
		// adapter, so bindMaterialsList must have run first or the adapter cast fails on null.
		WareHouseBill wareHouseBill = new WareHouseBill();
		wareHouseBill.setWareHouseID(warehouseid);
		wareHouseBill.setMatUseTypeID(MatUseTypeID);
		wareHouseBill.setUsePeople(auto_use.getText().toString());
		wareHouseBill.setUsePeopleID(EmpID);
		wareHouseBill.setDeptID(DeptID);
		wareHouseBill.setAppDate(et_send_time.getText().toString());
		wareHouseBill.setDescription(et_note.getText().toString());
		MyListView listView = (MyListView) findViewById(R.id.lv_material);
		MaterialListAdapter adapter = (MaterialListAdapter) listView.getAdapter();
		list = adapter.getDataSource();
		wareHouseBill.setMaterials(list);
		wareHouseBill.setUserList(mUserList);
		wareHouseBill.setImages(accessories);
		return wareHouseBill;
	}

	private void Approval(final int type) {

		// type becomes the state sent to the server, but read-only mode sends empty XML and state
		// 3. Config.ScanCodeFieldValue is shared static state and is set before the task starts.
		// Success continues through IsAfterSelectedUser; failure posts message 10.
		EditText et = $(EditText.class, R.id.et_sug);
		String comment = et.getText().toString();
		WareHouseBill wareHouseBill = getValues();
		int kstate = type;
		String xml = CommonHelper.createWareHouseBill(wareHouseBill);
		Log.i("xml", xml);
		loading(context, "正在处理...");
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		
		if (ReadOnly == 1) {
			xml = "";
			kstate = 3;
		}
		AsyhncApprove workFlow = new AsyhncApprove(context, mMsgID, comment,
				xml, mUserList, 3, kstate);

		workFlow.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				IsAfterSelectedUser(event.toString());
			}
		});
		workFlow.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = event;
				handler.sendMessage(msg);
			}
		});
		workFlow.execute(mIsAgree);

	}

	public void imgbtn_material_applydate_onClick(View v) {
		// The date dialog writes the picked date into the send-time box.
		selectDateDialog(et_send_time, this);
	}

	/**
	 * 添加物料
	 * 
	 * @param v
	 */
	public void bt_addMaterial_onClick(View v) {
		Intent intent = new Intent(context, MaterialActivity.class);
		startActivityForResult(intent, ADDMATERIAL);
	}

	/**
	 * 选择领用人
	 * 
	 * @param v
	 */
	public void btnPicker_onClick(View v) {
		// Single selection; the employee returns under SELECTED_CODE.
		Intent intent = new Intent(context, WorkerSelectActivity.class);
		intent.putExtra("param", "single");
		startActivityForResult(intent, SELECTED_CODE);
	}

	/**
	 * Marks the flow as a new bill. Servers at API version 40800 or later with
	 * Config.NotWfWorkFlowDefID set first go through GetWfWorkflow; all others go straight to the
	 * workflow user check.
	 */
	public void btnsave_onClick(View v) {
		boolean isValid = validate();
		if (!isValid) {
			return;
		}
		mIsAddNew = true;
		loading(context, "正在提交...");
		if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
			GetWfWorkflow(context, 648, handler);
		} else {
			WorkFlowBeforeSelectedUser(SELECTED_USERLIST);
		}

	}

	/**
	 * 打开领料单列表页面
	 * 
	 * @param v
	 */
	public void btn_applylist_onClick(View v) {
		// Same target as the list button wired in setlistener.
		Intent intent = new Intent(context, MyApplicationActivity.class);
		intent.putExtra("EntityID", 648);
		intent.putExtra("Title", "领料单列表");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showCustomDialog() {
		// Builds a centred, untitled loading dialog whose image background must be an
		// AnimationDrawable; the dialog and its text view are kept in fields.
		dialog = new Dialog(this, R.style.load_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_blueconnection);
		dialog_textview = (TextView) dialog.findViewById(R.id.tv);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	/*
	 * 监听扫描条码是否正确的到物料相应的数据。
	 */

	private void setscanresult(String result) {
		// Filters local materials by the scanned code. When any match, they are returned as
		// "material" with RESULT_CANCELED and this screen closes; otherwise an alert is shown. The
		// local list hides the field of the same name.
		MaterialDb materialdb = new MaterialDb();
		List<Material> list = materialdb.filter(result);
		DatabaseManager.getInstance().closeDatabase();
		if (list != null && list.size() > 0) {
			Intent intent12 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("material", (Serializable) list);
			intent12.putExtras(bundle);
			setResult(RESULT_CANCELED, intent12);
			finish();
		} else {
			alert("未找到与条码对应的物料");
		}
	}

}
