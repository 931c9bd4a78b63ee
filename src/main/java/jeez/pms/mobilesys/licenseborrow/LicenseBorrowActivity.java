/*
 * Shows a license-borrowing form that either creates a new record or lets the user approve,
 * reject, withdraw or reply to an existing one, and drives the workflow steps around that action.
 * Opening the screen reads intent extras and toggles controls by mode. For an existing bill it
 * loads the record, attachments, opinions and current dealer through GetNowDealerAsync. Submitting
 * or agreeing first asks the server whether a next handler must be picked; the shared handler then
 * opens WorkerSelectActivity or continues straight to LicenseBorrowAsync or AsyhncApprove. Their
 * JSON result sets mBillID and htReturn, saves extra custom fields, and may open a second picker
 * whose choice dealSelectedUser sends before the screen finishes with result 2. Picker screens
 * report back through onActivityResult by request code, filling the name and ID fields that
 * getvalue packs into XML.
 */
package jeez.pms.mobilesys.licenseborrow;

import android.annotation.SuppressLint;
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
import jeez.pms.bean.LicenseBorrows;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SourceData;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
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

public class LicenseBorrowActivity extends BaseActivity {

	private Context cxt;
	/**
	 * True only after send() is pressed. The handler's case 3, the SELECTEMPLOYEE branch and the
	 * success paths use it to choose between creating the record and approving it, and between the
	 * two success messages.
	 */
	private boolean mIsAddNew = false;
	/**
	 * Zero for a new form. It is set from the "KID" extra and later overwritten by the "id" the
	 * server returns in IsAfterSelectedUser, which dealSelectedUser then sends.
	 */
	private int mBillID;
	private int mMsgID;
	private boolean mIsAgree;
	/**
	 * Comma-separated IDs of the chosen handlers. Picker results arrive separated by semicolons
	 * and are converted, so "3;7;12" becomes "3,7,12". The list is passed to AsyhncApprove and
	 * also stored in the XML through getvalue.
	 */
	private String mUserList = "";
	private TextBox et_licensetype,et_remark;
	private AutoCompleteTextView auto_licensename,auto_borrower,auto_borrowdept,auto_lender,auto_lenddept;
	private EditText et_date, et_sug;
	private ImageView imgbt_licensename, imgbt_borrower, imgbt_borrowdept,
			imgbt_lender, img_lenddept, imgbt_date;
	private Button bt_Send, bt_Photo, bt_List, btn_disagree, btn_agree,
			mPhoto;
	private LinearLayout ll_bt, bt_opinion,ly_addview;
	private ImageButton bt_back;
	/**
	 * Mode from the "Type" extra, defaulting to 0. Type 1 enables the approval controls, 2 and 3
	 * hide the layoutll block, and custom fields are requested only for 0.
	 */
	private int type;
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private AccessoryView av_checkwork;
	private OpinionsView ov_licenseborrow;
	private TextView titlestring,tv_cehui;
	private String licensename, borrower;
	private String date;
	private String borrowdept, lender, lenddept;
	private int licenseId, borrowerId, borrowdeptId, lenderId, lenddeptId;
	private FrameLayout fr_lender, fr_lenddept;
	private String mSourceID;
	private FrameLayout frame_work_dealer;
	private TextBox tv_work_dealer;
	/**
	 * Request codes 1 to 5 belong to the field pickers handled in onActivityResult, so 6, 7 and 8
	 * stay distinct from them and from each other.
	 */
	private static final int SELECTEMPLOYEE = 6;
	/**
	 * Token taken from the "Return" key of the submit or approve JSON. Both the after-submit user
	 * list query and dealSelectedUser pass it back unchanged.
	 */
	private String htReturn;
	private static final int AFTERSELECTEMPLOYEE = 7;
	private static final int Select_PHOTO = 10;
	private static final int SELECTED_COMMUNICATE = 8;
	/**
	 * Path received in handler case 8000 and handed to ImageTuyaActivity when request 30 returns
	 * OK, so that message must arrive before the result does.
	 */
	private String theLarge = "";
	private CustomFields CustomFields = new CustomFields();
	private Button btnCommunicate;
	/**
	 * Extra field rows shown in ly_addview, filled from custom fields (message 1996) and from the
	 * loaded scan field. They are serialized into Config.ScanCodeFieldValue on approval and into
	 * SaveAddView after a save.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The server said a handler must be chosen. msg.obj holds its user list, which is
			// passed on as "key", and the picker result comes back as SELECTEMPLOYEE.
			case 2:
				hideLoadingBar();
				String param = "";
				if (msg.obj != null) {
					param = msg.obj.toString();
				}
				Intent intent1 = new Intent(cxt, WorkerSelectActivity.class);
				intent1.putExtra("param", "more");
				if (!TextUtils.isEmpty(param)) {
					intent1.putExtra("key", param);
				}
				intent1.putExtra("title", "选择职员");
				LicenseBorrowActivity.this.startActivityForResult(intent1,
						SELECTEMPLOYEE);
				break;
			// No choice is needed, so the action continues with the current mUserList: new forms
			// are created and existing ones are approved with flag 1.
			case 3:
				if (mIsAddNew) {
					submitToServer();
				} else {
					Approval(1);
				}
				break;
			case 8000:
				theLarge = (String) msg.obj;
				break;
			// Null text is ignored, but the loading bar is hidden either way so the screen can be
			// used again.
			case 10://异步错误
				String ErrorMsg = (String) msg.obj;
				if (ErrorMsg != null) {
					alert(ErrorMsg);
				}
				hideLoadingBar();
				break;
			// Shows the loading bar and resumes the same pre-selection step that send() runs
			// directly when it skips the workflow lookup.
			case 1998:
				loading(cxt, "正在提交...");
				WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
				break;
			// Each custom field becomes an editable row with empty text and ID "0". Rows are
			// appended to ContentValueList, so a second delivery would append the fields again.
			case 1996:
				hideLoadingBar();
				try {
					CustomFields = XmlHelper
							.deEquipmentCustomFieldsSerialize(msg.obj.toString());

					// A null or empty field list leaves ly_addview hidden.
					if (CustomFields != null
							&& CustomFields.getList() != null
							&& CustomFields.getList().size() != 0) {
						for (CustomField SCustomField : CustomFields.getList()) {
							FlowInfoContentValue ContentValue = new FlowInfoContentValue();
							ContentValue.setTital(SCustomField.getName());
							ContentValue.setInfoText("");
							ContentValue.setCanEdit("1");
							ContentValue.setColID("" + SCustomField.getColID());
							ContentValue.setDataType(SCustomField
									.geDataType());
							ContentValue.setIscanEdit(true);
							ContentValue.setIdValue("0");
							ContentValueList.add(ContentValue);
						}

						ly_addview.setVisibility(View.VISIBLE);
						AddView(cxt, ly_addview,ContentValueList);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Both flags are set from extras. IsCommunicate 1 switches the opinion box into reply mode,
	 * and ReadOnly 1 locks every input.
	 */
	private int IsCommunicate=0;
	private int ReadOnly=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.licenseborrow);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		// initview binds the views first because getonelicenseborrow and setlistener use them. It
		// also runs before the intent is read, so the type and ReadOnly checks below see the extra
		// values.
		initview();
		super.Sync(cxt, this, 2);

		getonelicenseborrow();
		setlistener();

		// type is known only after getonelicenseborrow, so this check and the lock-down below must
		// stay after it. An absent "Type" extra counts as 0 and also requests fields.
		if (Config.ApiVersion >= 40900 && type == 0) {
			getCustomFieldsByEntityID(cxt, 2272284, handler);
		}

		// Read-only mode hides every picker button and disables the text inputs. validate and
		// Approval check the same flag to skip the checks and send no form XML.
		if (ReadOnly==1){
			av_checkwork.setAddBtnVisible(false);
			imgbt_licensename.setVisibility(View.GONE);
			imgbt_borrower.setVisibility(View.GONE);
			imgbt_borrowdept.setVisibility(View.GONE);
			imgbt_lender.setVisibility(View.GONE);
			img_lenddept.setVisibility(View.GONE);
			imgbt_date.setVisibility(View.GONE);
			mPhoto.setVisibility(View.GONE);
			tv_work_dealer.getEditText().setEnabled(false);
			et_licensetype.getEditText().setEnabled(false);
			et_remark.getEditText().setEnabled(false);
			auto_licensename.setEnabled(false);
			imgbt_licensename.setEnabled(false);
			auto_borrower.setEnabled(false);
			imgbt_borrower.setEnabled(false);
			auto_borrowdept.setEnabled(false);
			imgbt_borrowdept.setEnabled(false);
			auto_lender.setEnabled(false);
			imgbt_lender.setEnabled(false);
			auto_lenddept.setEnabled(false);
			img_lenddept.setEnabled(false);
			et_date.setEnabled(false);
			imgbt_date.setEnabled(false);
			mPhoto.setEnabled(false);
		}
	}

	/**
	 * Reads the launch extras and sets the layout for the mode. Any absent integer extra yields 0,
	 * which keeps the form in new-record mode.
	 */
	private void getonelicenseborrow() {
		Intent intent = this.getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		// In reply mode the approve and reject buttons are replaced by one reply button, and the
		// opinion box is reused for the reply text.
		if (IsCommunicate==1){
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}

		// A positive KID means an existing record, so the lender fields become visible and the
		// record's data is fetched.
		if (mBillID > 0) {
			fr_lenddept.setVisibility(View.VISIBLE);
			fr_lender.setVisibility(View.VISIBLE);
			if (type == 2 || type == 3) {
				LinearLayout ll = $(LinearLayout.class,
						R.id.layoutll);
				ll.setVisibility(View.GONE);
				// The withdraw link appears only when a message ID was passed.
				if (mMsgID>0){
					tv_cehui.setVisibility(View.VISIBLE);//撤回
				}
			} else if (type == 1) {
				LinearLayout ll = $(LinearLayout.class,
						R.id.layoutll);
				ll.setVisibility(View.VISIBLE);
				bt_opinion.setVisibility(View.VISIBLE);
				if (ReadOnly==0){
					mPhoto.setVisibility(View.VISIBLE);
				}
			}
			ll_bt.setVisibility(View.GONE);
			bt_List.setVisibility(View.GONE);
			// The add-attachment button is hidden for every existing record. It is shown again
			// only for type 1 when not read-only, after enableAllView has run.
			av_checkwork.setAddBtnVisible(false);
			GetNowDealer();
			enableAllView(this, type);
			if (type == 1 && ReadOnly==0){
				av_checkwork.setAddBtnVisible(true);
			}
		}
	}

	/**
	 * Fetches the record, dealer, opinions and attachments for mBillID and fills the form in the
	 * callback. The loading bar is hidden as soon as the callback starts.
	 */
	private void GetNowDealer() {
		loading(cxt, "正在拉取数据...");
		final GetNowDealerAsync async = new GetNowDealerAsync(
				cxt, mSourceID, 2272284, mBillID);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eArg) {
				LicenseBorrowActivity.this.hideLoadingBar();
				GetOneNewsAndOpinions response = (GetOneNewsAndOpinions) eArg;
				String workDealer = response.getDealer();
				if (!TextUtils.isEmpty(workDealer)) {
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(workDealer);
				}
				Opinions opins = response.getOpinions();
				Accessories accs = response.getAccessories();
				String infoobject = response.ConvertDealData();
				// A scan field is added as a row with data type "8999". It is editable only when
				// the server allows scanning, type is 1 and ReadOnly is 0; for example, CanScan 1
				// with type 2 stays read-only.
				if (!TextUtils.isEmpty(response.getScanFielName())) {
					FlowInfoContentValue ContentValue = new FlowInfoContentValue();
					ContentValue.setTital(response.getScanFielName());
					ContentValue.setInfoText(response.getScanFielValue());
					ContentValue.setColID("" + response.getColID());
					ContentValue.setDataType("8999");
					if (response.getCanScan() == 1 && type ==1 && ReadOnly==0) {
						ContentValue.setIscanEdit(true);
					} else {
						ContentValue.setIscanEdit(false);
					}

					ContentValueList.add(ContentValue);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);

				}
				Log.i("oneinfoobject", infoobject);
				if (accs != null) {
					try {
						List<Accessory> accessorys = accs
								.getAccessoryList();
						// The list is cleared even when the response has no attachments, and only
						// a non-empty list is bound.
						accessories.clear();
						if (accessorys != null && accessorys.size() > 0) {
							accessories.addAll(accessorys);
						}
						if (accessories != null && accessories.size() > 0) {
							av_checkwork.bind(accessories);
						}
					} catch (Exception e) {
					}
				}

				if (opins != null) {
					List<Opinion> listopins = opins.getOpinions();
					if (listopins != null && listopins.size() > 0) {
						ov_licenseborrow.setVisibility(View.VISIBLE);
						// The opinions view receives the mode, message ID and reply flag before
						// bind so it can render with them.
						ov_licenseborrow.mDataSouce = listopins;
						ov_licenseborrow.Type = type;
						ov_licenseborrow.MsgID = mMsgID;
						ov_licenseborrow.IsCommunicate=IsCommunicate;
						try {
							ov_licenseborrow.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}

				// Only the first record of the parsed XML is used. Its names and IDs fill both the
				// widgets and the fields getvalue reads, so an approval resends the loaded values
				// unless a picker changed them.
				if (!TextUtils.isEmpty(infoobject)) {
					try {
						LicenseBorrows licenseborrows = XmlHelper
								.deLicenseBorrowSerialize(infoobject);

						if (licenseborrows != null) {
							List<LicenseBorrow> licenseborrowlist = licenseborrows
									.getList();

							if (licenseborrowlist != null
									&& licenseborrowlist.size() > 0) {
								LicenseBorrow licenseborrow = licenseborrowlist
										.get(0);
								licensename = licenseborrow.getLicensename();
								licenseId = licenseborrow.getLicenseid();
								auto_licensename.setText(licensename);
								et_licensetype.setText(licenseborrow
										.getLicensetype());
								borrower = licenseborrow.getBorrower();
								borrowerId = licenseborrow.getBorrowerId();
								auto_borrower.setText(borrower);
								borrowdept = licenseborrow.getBorrowdept();
								borrowdeptId = licenseborrow.getBorrowdeptid();
								auto_borrowdept.setText(borrowdept);
								lender = licenseborrow.getLender();
								lenderId = licenseborrow.getLenderId();
								auto_lender.setText(lender);
								lenddept = licenseborrow.getLenddept();
								lenddeptId = licenseborrow.getLenddeptid();
								auto_lenddept.setText(lenddept);
								et_date.setText(licenseborrow.getDate());
								et_remark.setText(licenseborrow.getRemark());
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
		async.execute();
	}

	/**
	 * Sends the approval with the opinion text, the form XML and mUserList; callers pass
	 * IsSelected as 1.
	 */
	protected void Approval(int IsSelected) {

		String opinion = $(EditText.class, R.id.et_sug).getText()
				.toString();

		String xmlData = CommonHelper
				.CreateLicenseBorrowXml(getvalue());
		Log.i("xml", xmlData);
		// The value is cleared first and then replaced by the XML of the extra field rows before
		// the task starts.
		Config.ScanCodeFieldValue="";
		Config.ScanCodeFieldValue=CommonHelper.ApprovalAddViewXml(ContentValueList);

		// A read-only approval sends no form XML and flag 3, regardless of the argument.
		if (ReadOnly==1){
			xmlData="";
			IsSelected=3;
		}
		loading(cxt, "正在处理...");

		AsyhncApprove asyhnc = new AsyhncApprove(cxt, mMsgID, opinion,
				xmlData, mUserList,  3, IsSelected);
		// Success goes through the same JSON handling as a new submission, and failures are posted
		// as what 10.
		asyhnc.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eArg) {
				IsAfterSelectedUser(eArg.toString());
			}
		});
		asyhnc.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eArg) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eArg;
				handler.sendMessage(msg);
			}
		});
		// mIsAgree tells the task whether this is an agree or a reject.
		asyhnc.execute(mIsAgree);
	}

	/**
	 * Must run after validate, because getvalue reads the license name, borrower and date that
	 * only validate copies from the inputs.
	 */
	protected void submitToServer() {
		String value = CommonHelper
				.CreateLicenseBorrowXml(getvalue());
		Log.i("xml", value);
		LicenseBorrowAsync async = new LicenseBorrowAsync();
		async.execute(value);
	}

	/**
	 * Calls the CreateBorrowCertificationInfo service on a background thread with the database
	 * name, user ID and form XML, and returns the SOAP reply.
	 */
	private class LicenseBorrowAsync extends
			AsyncTask<String, Void, SoapObject> {
		private String msg;

		protected void onPreExecute() {
		}

		protected SoapObject doInBackground(String... param) {
			String value = param[0];
			SoapObject object = null;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber"));
			map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,
					"UserID"));
			map.put("Value", value);
			try {
				// An XML parse error is reported with a fixed message. Any other exception leaves
				// its message in msg, which is then reported because object stays null.
				object = ServiceHelper.Invoke("CreateBorrowCertificationInfo",
						map, cxt);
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
				// The first property carries a ResponseResult XML. On success its string form goes
				// to IsAfterSelectedUser, which reads it as JSON; on failure the server's error is
				// shown in a toast.
				String xmlString = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(xmlString)) {
					try {
						Log.i("licenseborrow", xmlString);
						ResponseResult xmlResult = XmlHelper
								.deResponseResultSerialize(xmlString);
						if (xmlResult.isSuccess()) {
							Log.i("licenseborrow", xmlResult.toString());
							IsAfterSelectedUser(xmlResult.toString());
						} else {
							Toast.makeText(cxt, xmlResult.getErrorMessage(),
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
	 * Builds a snapshot of the form for XML. Names and IDs come from fields set by the pickers,
	 * the loaded record or validate; type and remark come straight from the widgets; mUserList and
	 * the current attachments are added.
	 */
	private LicenseBorrow getvalue() {
		LicenseBorrow detail = new LicenseBorrow();
		detail.setLicensename(licensename);
		detail.setLicenseid(licenseId);
		detail.setLicensetype(et_licensetype.getText().toString());
		detail.setBorrower(borrower);
		detail.setBorrowerId(borrowerId);
		detail.setBorrowdept(borrowdept);
		detail.setBorrowdeptid(borrowdeptId);
		detail.setLender(lender);
		detail.setLenderId(lenderId);
		detail.setLenddept(lenddept);
		detail.setLenddeptid(lenddeptId);
		detail.setDate(date);
		detail.setRemark(et_remark.getText().toString());
		detail.setUserList(mUserList);
		detail.setImages(accessories);
		return detail;
	}

	private void setlistener() {
		// Withdraw uses the message ID and mode taken from the intent.
		tv_cehui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Cehui(cxt, mMsgID, type);
			}
		});
		// mPhoto and bt_Photo both open attachment dialogs on the same AccessoryView and pass it
		// the shared handler.
		mPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showTabMoreDialog(handler);
			}
		});
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bt_Photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showdialogAddAcc(handler);
			}
		});
		// Opens the list screen for the same entity ID that every workflow call here uses.
		bt_List.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", 2272284);
				intent.putExtra("Title", "借用列表");
				startActivity(intent);
			}
		});
		bt_Send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				send();
			}
		});
		// Single-pick employee selection returns under request code 1, which onActivityResult
		// handles.
		imgbt_borrower.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				startActivityForResult(intent, 1);
			}
		});
		auto_borrower.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// The suggestion text is expected to end with the name in parentheses. For
				// "abc(def)", indexOf gives 3, so substring(4, 7) keeps "def". The department for
				// that name is then looked up locally and the database is closed.
				String str = ((TextView) view).getText().toString();
				borrower = str.substring(str.indexOf("(") + 1,
						str.length() - 1);
				borrowerId = getIDbyName(borrower);
				auto_borrower.setText(borrower);
				EmployeeDb employeedb = new EmployeeDb();
				borrowdept = employeedb.getDeptName(borrower);
				borrowdeptId = employeedb.getDeptID(borrower);
				DatabaseManager.getInstance().closeDatabase();
				auto_borrowdept.setText(borrowdept);
			}
		});
		auto_borrower.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// The adapter is attached only when the field gains focus, and threshold 1 starts
				// suggestions after the first typed character.
				if (b) {
					AutoCompleteEmployeeAdapter adapter = new AutoCompleteEmployeeAdapter(
							cxt, 0, null, "Number", 0);
					auto_borrower.setAdapter(adapter);
					auto_borrower.setThreshold(1);
					auto_borrower.setTextColor(Color.BLACK);
				}
			}
		});
		// Clicking forces focus, so the focus listener above attaches the adapter.
		auto_borrower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				auto_borrower.setFocusable(true);
				auto_borrower.setFocusableInTouchMode(true);
				auto_borrower.requestFocus();
			}
		});

		// Same flow as for the borrower, but the result returns under code 2 and fills the lender
		// and lend department.
		imgbt_lender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				startActivityForResult(intent, 2);
			}
		});
		auto_lender.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				String str = ((TextView) view).getText().toString();
				lender = str.substring(str.indexOf("(") + 1,
						str.length() - 1);
				lenderId = getIDbyName(lender);
				auto_lender.setText(lender);
				EmployeeDb employeedb = new EmployeeDb();
				lenddept = employeedb.getDeptName(lender);
				lenddeptId = employeedb.getDeptID(lender);
				DatabaseManager.getInstance().closeDatabase();
				auto_lenddept.setText(lenddept);
			}
		});
		auto_lender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					AutoCompleteEmployeeAdapter adapter = new AutoCompleteEmployeeAdapter(
							cxt, 0, null, "Number", 0);
					auto_lender.setAdapter(adapter);
					auto_lender.setThreshold(1);
					auto_lender.setTextColor(Color.BLACK);
				}
			}
		});
		auto_lender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				auto_lender.setFocusable(true);
				auto_lender.setFocusableInTouchMode(true);
				auto_lender.requestFocus();
			}
		});

		// Department pickers use codes 3 and 4. Their icons are hidden in initview and again in
		// read-only mode.
		imgbt_borrowdept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(cxt, SelectDeptAndOrgActivity.class);
				intent.putExtra("param", "选择部门");
				startActivityForResult(intent, 3);
			}
		});
		img_lenddept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(cxt, SelectDeptAndOrgActivity.class);
				intent.putExtra("param", "选择部门");
				startActivityForResult(intent, 4);
			}
		});
		// Selecting a license returns code 5 with its name, ID and type.
		imgbt_licensename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(cxt, LicenseSelectActivity.class);
				intent.putExtra("param", "选择证照");
				startActivityForResult(intent, 5);
			}
		});
		imgbt_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectDateDialog(et_date, cxt);
			}
		});
		// Agree validates and then asks whether a next handler must be chosen; every path from
		// there ends in Approval.
		btn_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = true;
				if(!validate()){
					return;
				}
				loading(cxt, "正在处理...");
				IsSelectedUser();
			}
		});
		// Reject validates but skips the handler choice and calls Approval straight away with
		// mIsAgree false.
		btn_disagree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = false;
				if(!validate()){
					return;
				}
				loading(cxt, "正在处理...");
				Approval(1);
			}
		});
	}

	/**
	 * An empty opinion is refused only when rejecting. Otherwise the pre-selection step starts.
	 */
	private void IsSelectedUser() {
		EditText et_sug = $(EditText.class, R.id.et_sug);
		if ( TextUtils.isEmpty(et_sug.getText().toString()) && !mIsAgree ) {
			alert("请填写审批意见");
			et_sug.requestFocus();
			return;
		}
		WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}

	/**
	 * Setting mIsAddNew before validation makes every later branch treat this as a new record.
	 */
	protected void send() {
		mIsAddNew = true;
		if(!validate()){
			return;
		}
		loading(cxt, "正在提交...");
		// With the newer API and no workflow definition, GetWfWorkflow runs first with the
		// handler. Otherwise the handler-choice query runs at once.
		if ( Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID )
		{
			GetWfWorkflow( cxt , 2272284 , handler );
		}
		else
			WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}

	/**
	 * Asks the server whether a next handler must be picked. The JSON holds IsSelected and, when
	 * true, UserList. A null or empty reply or bad JSON posts nothing, so the loading bar stays.
	 */
	private void WorkFlowBeforeSelectedUser(final int flag) {
		WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(cxt,
				mMsgID, 2272284);
		async.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object eArg) {
				if (eArg != null) {
					final String response = eArg.toString();
					Log.i("wj", response);
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject json=new JSONObject(response);
							boolean isSelected=json.getBoolean("IsSelected");
							if(isSelected){
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.arg1 = flag;
								msg.obj = json.getString("UserList");
								handler.sendMessage(msg);
							}else{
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
			public void doEvent(Object source, Object eArg) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eArg;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}

	/**
	 * Copies the license name, borrower and date from the inputs into the fields getvalue uses,
	 * and requires all three. Read-only mode skips both the copy and the checks.
	 */
	private boolean validate(){
		if ( ReadOnly==1){
			return true;
		}else {
			licensename = auto_licensename.getText().toString();
			borrower = auto_borrower.getText().toString();
			date = et_date.getText().toString();
			if (TextUtils.isEmpty(licensename)) {
				alert("请先选择证照");
				return false;
			}
			if (TextUtils.isEmpty(borrower)) {
				alert("请先录入借用人");
				return false;
			}
			if (TextUtils.isEmpty(date)) {
				alert("请先录入登记时间");
				return false;
			}
			return true;
		}
	}

	/**
	 * Results are routed by request code. Image codes 30, 31 and 33 are handled only on RESULT_OK,
	 * while the chain below applies its own result rules to each code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Code 30 edits the image at theLarge and 31 edits the image picked from data;
				// both open ImageTuyaActivity under 6789. Code 33 attaches the picked file
				// directly.
				case 30:
					Intent intent1 = new Intent(cxt, ImageTuyaActivity.class);
					intent1.putExtra("path", theLarge);
					intent1.putExtra("position", 0);
					startActivityForResult(intent1, 6789);
					break;
				case 31:
					Intent intent2 = new Intent(cxt, ImageTuyaActivity.class);
					intent2.putExtra("path", getUriString(this, data));
					intent2.putExtra("position", 0);
					startActivityForResult(intent2, 6789);
					break;
				case 33:
					if (data == null) {
						return;
					}
					try {
						String str = getUriString(this, data);
						if (str != null && !str.equals("")) {
							av_checkwork.updateAccessoryView(str);
						}
					} catch (Exception e) {
						Log.e("wj", e.toString());
						alert("读取文件失败");
					}
					break;
			}
		} else if (requestCode == 6789) {
			if (data == null) {
				return;
			}
			String pushdata = data.getStringExtra("url");
			if (pushdata != null && !pushdata.equals("")) {
				av_checkwork.updateAccessoryView(pushdata);
			}
		}
		// Employee pickers report success with result code 1, not RESULT_OK. The chosen name also
		// fills the department from the local employee table.
		if (requestCode == 1) {
			if (resultCode == 1) {
				if (data != null) {
					Employee employee = (Employee) data
							.getSerializableExtra("employee");
					auto_borrower.setText(employee.getName() == null ? "" :
									employee.getName()
					);
					auto_borrower.performCompletion();
					borrower = employee.getName();
					borrowerId = getIDbyName(borrower);
					EmployeeDb employeedb = new EmployeeDb();
					borrowdept = employeedb.getDeptName(borrower);
					borrowdeptId = employeedb.getDeptID(borrower);
					DatabaseManager.getInstance().closeDatabase();
					auto_borrowdept.setText(borrowdept);
				}
			}
		} else if (requestCode == SELECTED_COMMUNICATE) {
			String backString = (data != null ? data.getStringExtra("Activity") : "");
			if (backString.equals("finish")) {
				this.setResult(2);
				finish();
			}
		} else if (requestCode == 2) {
			if (resultCode == 1) {
				if (data != null) {
					Employee employee = (Employee) data
							.getSerializableExtra("employee");
					auto_lender.setText(employee.getName()==null ? "":
                            employee.getName()
					);
					auto_lender.performCompletion();
					lender = employee.getName();
					lenderId = getIDbyName(lender);
					EmployeeDb employeedb = new EmployeeDb();
					lenddept = employeedb.getDeptName(lender);
					lenddeptId = employeedb.getDeptID(lender);
					DatabaseManager.getInstance().closeDatabase();
					auto_lenddept.setText(lenddept);
				}
			}
		} else if (requestCode == 3) {
			if (data != null) {
				ContentValue contentvalue = (ContentValue) data
						.getSerializableExtra("SelectValue");
				borrowdept = contentvalue.getText();
				borrowdeptId = contentvalue.getValue();
				auto_borrowdept.setText(borrowdept);
				auto_borrowdept.setTag(borrowdeptId);
			}
		} else if (requestCode == 4) {
			if (data != null) {
				ContentValue contentvalue = (ContentValue) data
						.getSerializableExtra("SelectValue");
				lenddept = contentvalue.getText();
				lenddeptId = contentvalue.getValue();
				auto_lenddept.setText(lenddept);
				auto_lenddept.setTag(lenddeptId);
			}
		} else if (requestCode == 5) {
			if (data != null) {
				SourceData sourcedata = (SourceData) data
						.getSerializableExtra("sourcedata");
				licensename = sourcedata.getName();
				licenseId = sourcedata.getId();
				auto_licensename.setText(licensename);
				et_licensetype.setText(sourcedata.getType());
			}
		} else if (requestCode == SELECTEMPLOYEE) {
			if (data == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String idString = data.getStringExtra("id");
			if (!TextUtils.isEmpty(idString)) {
				mUserList = idString.replace(';', ',');
			}
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				submitToServer();
			} else {
				loading(cxt, "正在处理...");
				Approval(1);
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			if (data != null) {
				String idString = data.getStringExtra("id");
				if (!TextUtils.isEmpty(idString)) {
					mUserList = idString.replace(';', ',');
				}
			}
			dealSelectedUser(mBillID);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the handlers picked after saving, together with htReturn. The screen closes with
	 * result 2 only when mUserList is non-empty.
	 */
	private void dealSelectedUser(final int billid) {
		WorkFlowAfterSelectedUserAsync async = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, 2272284, billid, mUserList, htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eArg) {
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
			public void doEvent(Object source, Object eArg) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eArg;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}

	/**
	 * Sends the opinion text as a reply to mMsgID. Empty text is refused before any loading bar
	 * appears.
	 */
	private void reply() {

		String Remark = $(EditText.class, R.id.et_sug).getText().toString();

		if (TextUtils.isEmpty(Remark)) {
			alert("请输入回复内容！");
			return;
		}

		loading(cxt, "正在发送...");
		ReplyAsyhnc replyasyhnc = new ReplyAsyhnc(cxt, mMsgID,Remark);
		replyasyhnc.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object eArg) {
				if (eArg != null) {
					getreply(eArg);
				}
			}
		});
		replyasyhnc.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object eArg) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eArg;
				handler.sendMessage(msg);
			}
		});
		replyasyhnc.execute(mIsAgree);
	}

	private void getreply(Object eArg) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	/**
	 * Binds every view and fills the defaults for a new form: today's date, the logged-in contact
	 * as borrower with the configured employee ID, and that user's department from SelfInfoDb.
	 */
	private void initview() {
		av_checkwork = $(AccessoryView.class, R.id.av_licenseborrow);
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			// Binding the empty attachment list here lets the view appear before any record is
			// loaded.
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ly_addview = $(LinearLayout.class, R.id.ly_addview);

		btnCommunicate = (Button)findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (IsCommunicate==1){
					reply();
				}
			}
		});
		frame_work_dealer = (FrameLayout) findViewById(R.id.frame_work_dealer);
		tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);
		ov_licenseborrow = (OpinionsView) findViewById(R.id.ov_licenseborrow);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("证照申请");
		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		et_sug = (EditText) findViewById(R.id.et_sug);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		bt_Send = (Button) findViewById(R.id.bt_Send);
		bt_List = (Button) findViewById(R.id.bt_tlist);
		bt_Photo = (Button) findViewById(R.id.bt_Photo);
		auto_licensename = ((AutoCompleteTextBox) findViewById(R.id.auto_licensename)).getAuto();
		imgbt_licensename = (ImageView) findViewById(R.id.imgbt_licensename);
		et_licensetype = (TextBox) findViewById(R.id.et_licensetype);
		auto_borrower = ((AutoCompleteTextBox) findViewById(R.id.auto_borrower)).getAuto();
		imgbt_borrower = (ImageView) findViewById(R.id.imgbt_borrower);
		auto_borrowdept = ((AutoCompleteTextBox) findViewById(R.id.auto_borrowdept)).getAuto();
		imgbt_borrowdept = (ImageView) findViewById(R.id.img_borrowdept);
		auto_lender = ((AutoCompleteTextBox) findViewById(R.id.auto_lender)).getAuto();
		imgbt_lender = (ImageView) findViewById(R.id.imgbt_lender);
		auto_lenddept = ((AutoCompleteTextBox) findViewById(R.id.auto_lenddept)).getAuto();
		img_lenddept = (ImageView) findViewById(R.id.img_lenddept);
		et_date = ((TextBox) findViewById(R.id.et_date)).getEditText();
		et_date.setText(BaseActivity.getNowDate());
		imgbt_date = (ImageView) findViewById(R.id.imgbt_date);
		et_remark = (TextBox) findViewById(R.id.et_remark);
		mPhoto = (Button) findViewById(R.id.btnPhoto);

		borrower = CommonHelper.getConfigSingleStringKey(cxt,
				"Contact");
		borrowerId = CommonHelper.getConfigSingleIntKey(cxt,
				Config.EMPLOYEEID);
		if (!TextUtils.isEmpty(borrower)) {
			auto_borrower.setText(borrower);
		}
		SelfInfoDb selfinfodb=new SelfInfoDb();
		borrowdept = selfinfodb.getDeptName();
		borrowdeptId = selfinfodb.getDeptID();
		auto_borrowdept.setText(borrowdept);
		// Every local database helper here is followed by closeDatabase on the shared manager, the
		// same pattern used wherever EmployeeDb is opened.
		DatabaseManager.getInstance().closeDatabase();
		fr_lender = (FrameLayout) findViewById(R.id.fr_lender);
		fr_lenddept = (FrameLayout) findViewById(R.id.fr_lenddept);
		img_lenddept.setVisibility(View.GONE);
		imgbt_borrowdept.setVisibility(View.GONE);
		tv_cehui = $(TextView.class, R.id.tv_cehui);
	}

	/**
	 * Looks up an employee ID by display name in the local table and closes the database before
	 * returning, so the result depends on that table holding the name.
	 */
	private int getIDbyName(String Name) {
		EmployeeDb employeeDb = new EmployeeDb();
		int id = employeeDb.getIdByname(Name);
		DatabaseManager.getInstance().closeDatabase();
		return id;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Parses the save or approval JSON. "id" replaces mBillID, "Return" fills htReturn, and
	 * IsSelected decides whether a further handler must be picked. The extra field rows are saved
	 * against the new bill ID before that choice.
	 */
	private void IsAfterSelectedUser(Object eArg) {
		if (eArg == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(eArg.toString());
			boolean IsSelected = json.getBoolean("IsSelected");
			// parseInt needs "id" to hold a number string; for example, "152" sets mBillID to 152.
			mBillID = Integer.parseInt(json.getString("id"));
			htReturn = json.getString("Return");

			if (ContentValueList != null && ContentValueList.size() > 0) {
				SaveAddView(cxt, 2272284, mBillID,
						CommonHelper.SaveAddViewXml(ContentValueList));
			}

			if (IsSelected) {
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
		getSelectedUserList();
	}

	/**
	 * Fetches candidate handlers for htReturn, converts semicolons to commas, and opens the
	 * multi-select picker. "aftersubmit" is set only when candidates exist, and the result returns
	 * as AFTERSELECTEMPLOYEE.
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync async = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eArg) {
				String param = "";
				if (eArg != null) {
					param = eArg.toString();
					param = param.replace(';', ',');
				}
				LicenseBorrowActivity.this.hideLoadingBar();
				Intent intent1 = new Intent(cxt, WorkerSelectActivity.class);
				intent1.putExtra("param", "more");
				if (!TextUtils.isEmpty(param)) {
					intent1.putExtra("key", param);
					intent1.putExtra("aftersubmit", true);
				}
				intent1.putExtra("title", "选择职员");
				LicenseBorrowActivity.this.startActivityForResult(intent1,
						AFTERSELECTEMPLOYEE);
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object eArg) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = eArg;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}
}
