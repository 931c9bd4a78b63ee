/*
 * Shows a shift-change application form and moves it through the workflow service, both for filing
 * a new application and for handling an existing one. The intent extras read at start set the
 * mode. With no bill ID, the user fills in time, organization, reason, remark and a list of
 * shift-change items, then saves. With a bill ID, the bill, its current handler, attachments and
 * opinions are loaded, and the user can approve, reject or reply. Save and approval both first ask
 * the server whether handlers must be picked, open the worker picker if so, and send the form as
 * XML; the server's JSON reply may then start a second picker for the following step. Async tasks
 * report back through listeners or the shared Handler, and results of started activities are
 * matched by request code in onActivityResult, with the extra-field list, the user ID string and
 * the mode flags shared across these steps.
 */
package jeez.pms.mobilesys.tiaoban;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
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
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.TiaoBan;
import jeez.pms.bean.TiaoBanItem;
import jeez.pms.bean.TiaoBans;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CommunicateByEmailActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectDeptAndOrgActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.MyListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 调班申请
 *
 */
@SuppressLint("HandlerLeak")
public class NewTiaoBanActivity extends BaseActivity {
	/**
	 * Request codes for the first worker picker, the picker shown after the server asks for
	 * next-step users, and the communication screen; codes 1, 2 and 3 are used as literals for
	 * adding an item, editing an item and picking an organization.
	 */
	private static final int SELECTEMPLOYEE = 4;
	private static final int AFTERSELECTEMPLOYEE = 5;
	private static final int SELECTED_COMMUNICATE = 8;
	private LinearLayout ly_detail;
	private LinearLayout ly_detailZ;
	private ImageView iv_detailZ;
	private TextView tv_detailZ;
	/**
	 * True while the item list is expanded; flipped by the header click and set by bindlistview,
	 * which always expands.
	 */
	private boolean isdetailZ = true;
	private TextView tv_detailZAdd;
	private EditText et_time;
	private ImageView imgbt_time;
	private AutoCompleteTextView auto_org;
	private ImageView imgbt_org;
	private TextBox et_reason;
	private TextBox et_remark;
	private MyListView lv_additem;
	private AddItemAdapter adapter;
	/**
	 * selectedItem and position record the row chosen from the context menu, so the edit result in
	 * onActivityResult can replace it at the same index.
	 */
	private TiaoBanItem selectedItem;
	private int position;
	private int OrgId;
	private ContentValue mOrg;
	/**
	 * Comma-separated IDs of the users picked in the worker picker; sent with the save or approval
	 * and with the after-selection call, and empty until a picker returns an ID.
	 */
	private String mUserList = "";
	/**
	 * Detail items of the application; the adapter holds this same list object, so changes here
	 * show after notifyDataSetChanged or a rebind.
	 */
	private List<TiaoBanItem> list = new ArrayList<TiaoBanItem>();
	private Button bt_save;
	private Context cxt;
	private TextView title;
	private ImageButton btn_back;
	private Button bt_additem;
	private int mBillID;
	private Button bt_list;
	private int mMsgID;
	private String mSourceID;
	/**
	 * Type extra: 1 shows the opinion buttons, 2 and 3 hide the layoutll block and item adding,
	 * and the custom-field request only runs for 0.
	 */
	private int type;
	private FrameLayout frame_work_dealer;
	private TextBox tv_work_dealer;
	private int UserID;
	private Button btn_agree;
	private Button btn_disagree;
	private EditText et_sug;
	private Button btnCommunicate;

	/**
	 * Set to true by the save button; decides whether a finished user selection leads to
	 * submittoserver (new bill) or Approval (existing bill), and which success text is shown.
	 */
	private boolean mIsAddNew;
	private TextView tv_cehui;
	private OpinionsView ov_tiaoban;
	private AccessoryView av_tiaoban;
	private boolean isaddtuya = true;
	private LinearLayout ly_addview;
	/**
	 * The Return value from the server's JSON reply, passed on when fetching and sending next-step
	 * users.
	 */
	private String htReturn;
	private LinearLayout ll_bt;
	private LinearLayout bt_opinion;

	private CustomFields CustomFields = new CustomFields();
	/**
	 * Extra form fields shown in ly_addview: custom fields from message 1996 and the scan field
	 * loaded with a bill; sent as XML on approval and saved with SaveAddView after submission.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
	/**
	 * Agree or reject flag, passed as the execute argument of the approve and reply tasks.
	 */
	private boolean mIsAgree;
	/**
	 * IsCommunicate and ReadOnly come from the intent extras of the same names; 1 switches on
	 * reply mode and read-only mode respectively.
	 */
	private int IsCommunicate = 0;
	private int ReadOnly = 0;
	/**
	 * Only set by the save button in showdialog; makes Approval read its result as a Boolean
	 * instead of the workflow JSON.
	 */
	private boolean mIsSave = false;

	/**
	 * Runs on the main thread and takes results posted by the async listeners and by helpers given
	 * this handler: 10 opens the worker picker, 11 goes on without a picker, 12 shows an error,
	 * 1996 builds custom fields, and 1998 runs the pre-submit check.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// msg.obj holds custom-field XML; each field becomes an editable entry with empty
				// text and ID value "0" appended to ContentValueList. An empty or failed parse
				// leaves the view hidden.
				case 1996:
					hideLoadingBar();
					try {
						CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
						if (CustomFields == null || CustomFields.getList() == null || CustomFields.getList().size() == 0)
							return;
						for (CustomField obj : CustomFields.getList()) {
							FlowInfoContentValue content = new FlowInfoContentValue();
							content.setTital(obj.getName());
							content.setInfoText("");
							content.setCanEdit("1");
							content.setColID("" + obj.getColID());
							content.setDataType(obj.geDataType());
							content.setIscanEdit(true);
							content.setIdValue("0");
							ContentValueList.add(content);

						}

						ly_addview.setVisibility(View.VISIBLE);
						AddView(cxt, ly_addview, ContentValueList);

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// The server wants handlers picked: msg.obj is the candidate user list, passed as
				// key so the multi-select picker offers them; the choice comes back under
				// SELECTEMPLOYEE.
				case 10:
					hideLoadingBar();
					String users = "";
					if (msg.obj != null)
						users = msg.obj.toString();

					Intent intent = new Intent(cxt, WorkerSelectActivity.class);
					intent.putExtra("param", "more");
					if (!TextUtils.isEmpty(users))
						intent.putExtra("key", users);

					intent.putExtra("title", "选择职员");
					startActivityForResult(intent, SELECTEMPLOYEE);
					break;
				// No picking needed, so go straight on with mUserList as it stands.
				case 11:
					if (mIsAddNew)
						submittoserver();
					else
						Approval(1);
					break;
				// Failure path shared by the tasks: show the error text if there is one, and
				// always drop the loading bar.
				case 12:
					String obj = (String) msg.obj;
					if (obj != null)
						alert(obj);
					hideLoadingBar();
					break;
				// Runs the same check as the save button's else branch, under a new loading bar.
				case 1998:
					loading(cxt, "正在提交...");
					WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
					break;
			}
		}

	};
	private static final int Select_PHOTO = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sendtiaoban);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		initview();
		// Listeners are wired before getonetiaoban reads the intent extras, so any check of type
		// or ReadOnly made while wiring sees their initial value of 0.
		setlistener();
		// Reads the intent extras; must run before the checks below, which depend on type and
		// ReadOnly.
		getonetiaoban();
		// Custom fields are only requested on newer server APIs and for type 0.
		if (Config.ApiVersion >= 40900)
			if (type == 0)
				getCustomFieldsByEntityID(cxt, 2272484, handler);
		
		// ReadOnly is already set at this point; in this mode validate skips its checks and
		// Approval sends no form XML.
		if(ReadOnly==1){
			// 只读模式下禁止编辑
			tv_detailZAdd.setVisibility(View.GONE);
			imgbt_time.setVisibility(View.GONE);
			imgbt_org.setVisibility(View.GONE);
			tv_detailZAdd.setEnabled(false);
			tv_work_dealer.setEnabled(false);
			bt_additem.setEnabled(false);
			et_time.setEnabled(false);
			auto_org.setEnabled(false);
			imgbt_time.setEnabled(false);
			imgbt_org.setEnabled(false);
			et_reason.getEditText().setEnabled(false);
			et_remark.getEditText().setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		hideInputSoft(this);
		super.onResume();
	}

	/**
	 * 获取一条调班
	 */
	private void getonetiaoban() {
		// mBillID stays 0 when the intent has no KID, which keeps the form in new-entry mode;
		// MsgID and SourceID are passed unchanged to the workflow and load tasks.
		Intent intent = this.getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		// Reply mode swaps agree and reject for a single reply button, which is wired in initview.
		if(IsCommunicate == 1){
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}
		// An existing bill: the save bar and list button are hidden and the bill is loaded from
		// the server.
		if (mBillID > 0) {
			if (type == 2 || type == 3) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				// Cehui is only offered when there is a message ID to pass to it.
				if (mMsgID > 0)
					tv_cehui.setVisibility(View.VISIBLE);
				// isaddtuya false makes GetNowDealer hide the whole detail section when the bill
				// has no items.
				isaddtuya = false;
				tv_detailZAdd.setVisibility(View.GONE);
			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				bt_opinion.setVisibility(View.VISIBLE);
			}
			ll_bt.setVisibility(View.GONE);
			bt_list.setVisibility(View.GONE);
			GetNowDealer();
			enableAllView(this, type);
		}
	}

	private void GetNowDealer() {
		// Loads the bill through GetNowDealerAsync and fills the form in a single success
		// listener; no failure listener is attached here.
		loading(cxt, "正在拉取数据...");
		GetNowDealerAsync getonetiao = new GetNowDealerAsync(cxt, mSourceID, 2272484,
				mBillID);
		getonetiao.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				hideLoadingBar();
				GetOneNewsAndOpinions news = (GetOneNewsAndOpinions) data;
				String dealer = news.getDealer();
				if (!TextUtils.isEmpty(dealer)) {
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(dealer);
				}
				Opinions opinions = news.getOpinions();
				Accessories accs = news.getAccessories();
				// ConvertDealData gives the bill as XML, which is parsed into TiaoBans further
				// down.
				String oneinfoobject = news.ConvertDealData();

				// A scan field, if the bill has one, becomes an extra entry with data type "8999".
				// It is editable only for type 1 outside read-only mode, and only when CanScan is
				// 1.
				if (!TextUtils.isEmpty(news.getScanFielName())) {
					FlowInfoContentValue content = new FlowInfoContentValue();
					content.setTital(news.getScanFielName());
					content.setInfoText(news.getScanFielValue());
					content.setColID("" + news.getColID());
					content.setDataType("8999");
					if (news.getCanScan() == 1 && type == 1 && ReadOnly == 0)
						content.setIscanEdit(true);
					else
						content.setIscanEdit(false);
					ContentValueList.add(content);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}

				Log.i("oneinfoobject", oneinfoobject);

				// Attachment errors are ignored so the rest of the bill still shows.
				if (accs != null) {
					List<Accessory> list = accs.getAccessoryList();
					if (list != null)
						try {
							if (list.size() > 0) {
								av_tiaoban.setVisibility(View.VISIBLE);
								av_tiaoban.bind(list);
							}
						} catch (Exception e) {
						}
				}

				// The opinion view needs type, message ID and reply mode set before bind.
				if (opinions != null) {
					List<Opinion> list = opinions.getOpinions();
					if (list != null && list.size() > 0) {
						ov_tiaoban.setVisibility(View.VISIBLE);
						ov_tiaoban.mDataSouce = list;
						ov_tiaoban.Type = type;
						ov_tiaoban.MsgID = mMsgID;
						ov_tiaoban.IsCommunicate = IsCommunicate;
						try {
							ov_tiaoban.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}

				}
				if (!TextUtils.isEmpty(oneinfoobject)) {
					try {
						TiaoBans tiaoBans = XmlHelper.deTiaoBansSerialize(oneinfoobject);
						if (tiaoBans != null) {
							List<TiaoBan> tiaobans = tiaoBans.getTiaoBans();
							if (tiaobans != null && tiaobans.size() > 0) {
								// Only the first bill in the reply is used.
								TiaoBan tiaoban = tiaobans.get(0);
								// 时间
								et_time.setText(tiaoban.getTime());
								// 组织机构
								OrgId = tiaoban.getOrgID();
								auto_org.setText(tiaoban.getOrg());
								// 事由
								et_reason.setText(tiaoban.getReason());
								// 备注
								et_remark.setText(tiaoban.getRemark());
								List<TiaoBanItem> tiaobanitem = tiaoban.getTiaoBanItems()
										.getList();
								// Items are copied into the shared list so the adapter and a later
								// submission both see them.
								if (tiaobanitem != null && tiaobanitem.size() > 0) {
									for (TiaoBanItem t : tiaobanitem)
										list.add(t);
									bindlistview(list);
									isdetailZ = false;
									lv_additem.setVisibility(View.GONE);
									iv_detailZ
											.setImageResource(R.drawable.ic_shixin_jiantou_you);
								} else if (!isaddtuya)
									ly_detail.setVisibility(View.GONE);
								// These three lines sit outside the if/else, so the item list ends
								// collapsed in every case even though bindlistview expanded it.
								isdetailZ = false;
								lv_additem.setVisibility(View.GONE);
								iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
							}
						}
					} catch (Exception e) {
					}
				}

			}
		});
		getonetiao.execute();
	}

	private void setlistener() {
		// The add link and the add button both open the item editor under request code 1.
		tv_detailZAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, AddTiaoBanItemActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		// Header click toggles the item list and its arrow between collapsed (right) and expanded
		// (down).
		ly_detailZ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isdetailZ) {
					isdetailZ = false;
					lv_additem.setVisibility(View.GONE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				} else {
					isdetailZ = true;
					lv_additem.setVisibility(View.VISIBLE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
				}
			}
		});
		tv_cehui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Cehui(cxt, mMsgID, type);
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", 2272484);
				intent.putExtra("Title", "调班列表");
				startActivity(intent);
			}
		});
		imgbt_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDateDialog(et_time, cxt);
			}
		});
		imgbt_org.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, SelectDeptAndOrgActivity.class);
				intent.putExtra("param", "选择组织机构");
				// The chosen organization comes back under request code 3.
				startActivityForResult(intent, 3);
			}
		});
		bt_additem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, AddTiaoBanItemActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		// Delete and edit entries for long-pressed rows; their IDs 1 and 2 are read in
		// onContextItemSelected.
		if (type == 0 || type == 1) {
			if(ReadOnly!=1){
				lv_additem.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("操作");
						menu.add(0, 1, 0, "删除");
						menu.add(0, 2, 0, "修改");
					}
				});
			}
		}
		bt_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the flow as a new submission before anything else, since later callbacks
				// branch on mIsAddNew.
				mIsAddNew = true;
				if (!validate())
					return;
				loading(cxt, "正在提交...");
				// With the newer API and NotWfWorkFlowDefID set, GetWfWorkflow is called with this
				// handler instead of the direct check.
				if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
					GetWfWorkflow(cxt, 2272484, handler);
				}
				else{
					WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
				}
			}
		});
		btn_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Agree goes through the pre-submit user check, so a picker may open before
				// Approval runs.
				mIsAgree = true;
				if (!validate())
					return;
				loading(cxt, "正在提交...");
				IsSelectedUser();
			}
		});
		btn_disagree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reject calls Approval directly and skips user selection; mUserList is sent as it
				// stands.
				mIsAgree = false;
				if (!validate())
					return;
				loading(cxt, "正在处理...");
				Approval(1);
			}
		});
	}

	/**
	 * 处理
	 */
	protected void Approval(int saveordeal) {

		// Sends the form XML, the opinion text and mUserList to AsyhncApprove for message mMsgID;
		// saveordeal is 1 when handling and 2 from the dialog's save, and read-only mode forces 3.
		EditText content = $(EditText.class, R.id.et_sug);
		String value = CommonHelper.createTiaoBanXml(getvalues());
		Log.i("xml", value);
		loading(cxt, "正在处理...");
		Config.ScanCodeFieldValue = "";

		// The extra fields travel through the global Config.ScanCodeFieldValue rather than as an
		// argument.
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		// Example: ReadOnly 1 with saveordeal 1 sends value "" and saveordeal 3, so no form XML
		// reaches the server.
		if(ReadOnly == 1){
			value = "";
			saveordeal = 3;
		}
		AsyhncApprove mAction = new AsyhncApprove(cxt, mMsgID, content.getText().toString(), value,
				mUserList, 3, saveordeal);
		mAction.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				// In save mode data is a Boolean; otherwise it is the workflow JSON handled by
				// IsAfterSelectedUser.
				if (mIsSave) {
					Boolean bl = (Boolean) data;
					if (bl) {
						hideLoadingBar();
						alert("保存成功");
						setResult(2);
						finish();
					}else{
						hideLoadingBar();
						alert("保存失败");
					}

				} else
					IsAfterSelectedUser(data.toString());
			}
		});
		mAction.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		// mIsAgree becomes the task's execute argument.
		mAction.execute(mIsAgree);
	}

	private void IsSelectedUser() {
		// An empty opinion only blocks a rejection; otherwise the pre-submit user check runs.
		EditText et_sug = $(EditText.class, R.id.et_sug);
		String dealopinion = et_sug.getText().toString();
		if (TextUtils.isEmpty(dealopinion) && !mIsAgree) {
			alert("请填写审批意见");
			et_sug.requestFocus();
			return;
		} else
			WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);

	}

	private void WorkFlowBeforeSelectedUser(int action) {
		// Asks the server, for message mMsgID (0 for a new form), whether handlers must be picked.
		// The JSON reply carries IsSelected and, when true, UserList; true leads to handler
		// message 10 and false to message 11.
		WorkFlowSelectedUserAsync aws = new WorkFlowSelectedUserAsync(cxt, mMsgID, 2272484);
		aws.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				// No message is sent for a null, empty or unparsable reply.
				if (data != null) {
					String flowvalue = data.toString();
					Log.i("wj", flowvalue);
					if (!TextUtils.isEmpty(flowvalue))
						try {
							JSONObject json = new JSONObject(flowvalue);
							boolean isselected = json.getBoolean("IsSelected");
							if (isselected) {
								Message msg = handler.obtainMessage();
								msg.what = 10;
								msg.arg1 = action;
								msg.obj = json.getString("UserList");
								handler.sendMessage(msg);
							} else
								handler.sendEmptyMessage(11);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}
		});
		aws.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		aws.execute();
	}

	private boolean validate() {
		// Read-only mode sends no form data, so nothing is checked. Otherwise time, organization,
		// reason and at least one item are required, checked in that order with only the first gap
		// reported; remark is optional.
		if(ReadOnly == 1){
			return true;
		}
		if (TextUtils.isEmpty(et_time.getText().toString())) {
			alert("请录入时间");
			return false;
		} else if (TextUtils.isEmpty(auto_org.getText().toString())) {
			alert("请选择组织机构");
			auto_org.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(et_reason.getText().toString())) {
			alert("请录入事由");
			et_reason.requestFocus();
			return false;

		} else if (list == null || list.size() <= 0) {
			alert("请添加明细");
			return false;
		} else
			return true;

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The row index is kept in a field because the edit result arrives later in
		// onActivityResult.
		position = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
		selectedItem = (TiaoBanItem) lv_additem.getItemAtPosition(position);
		switch (item.getItemId()) {
			case 1:
				deletedialog(selectedItem);
				break;
			// Case 2 falls into default, which only breaks.
			case 2:
				modify(selectedItem);
			default:
				break;
		}
		return false;
	}

	private void modify(TiaoBanItem t) {
		// Passes selectedItem and type to the editor; the edited item comes back under request
		// code 2.
		Intent intent = new Intent(cxt, AddTiaoBanItemActivity.class);
		intent.putExtra("tiaobanItem", selectedItem);
		intent.putExtra("type", type);
		startActivityForResult(intent, 2);
	}

	private void deletedialog(final TiaoBanItem t) {
		// The right button confirms. Because the adapter holds the same list, removing even the
		// last item shows through notifyDataSetChanged, although bindlistview keeps the old
		// adapter for an empty list.
		CommonDialog d = new CommonDialog(cxt, "您确定要删除吗？",
				"取消", "确定") {

			@Override
			public void onBtnRightClick() {
				list.remove(t);
				bindlistview(list);
				adapter.notifyDataSetChanged();
				dismiss();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		};
		d.show();
	}

	private void bindlistview(List<TiaoBanItem> list) {
		// A new adapter is only set for a non-empty list. The header then shows the count (3 items
		// gives "调班申请明细（3）") and the list is expanded; a null list throws inside the try and is
		// ignored.
		if (list != null && list.size() > 0) {
			adapter = new AddItemAdapter(list, cxt);
			lv_additem.setAdapter(adapter);
		}
		try {
			tv_detailZ.setText("调班申请明细（" + list.size() + "）");
			isdetailZ = true;
			lv_additem.setVisibility(View.VISIBLE);
			iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1: a new item from the editor, accepted only with result code 2.
		if (requestCode == 1) {
			if (resultCode == 2) {
				if (data != null) {
					TiaoBanItem t = (TiaoBanItem) data.getSerializableExtra("tiaobanItem");
					list.add(t);
					bindlistview(list);
				}
			}
		} else if (requestCode == SELECTED_COMMUNICATE) {
			// The communication screen returns Activity = "finish" when this form should close
			// too.
			String resultStr = "";
			if (data != null) {
				resultStr = data.getStringExtra("Activity");
			}
			if (resultStr.equals("finish")) {

				setResult(2);
				finish();
			}
		} else if (requestCode == 2) {
			if (resultCode == 2) {
				if (data != null) {
					TiaoBanItem t = (TiaoBanItem) data.getSerializableExtra("tiaobanItem");
					list.add(position, t);
					list.remove(selectedItem);
					bindlistview(list);
				}
			}
		} else if (requestCode == 3) {
			// Request 3: the organization picker returns a ContentValue whose text is the name and
			// whose value is the ID used in getvalues.
			if (data != null) {
				Serializable result = data.getSerializableExtra("SelectValue");

				if (result != null) {
					mOrg = (ContentValue) result;
					auto_org.setText(mOrg.getText());
					OrgId = mOrg.getValue();
				}

			}
		} else if (requestCode == SELECTEMPLOYEE) {
			// Backing out of the picker gives no data and ends the submission here.
			if (data == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String userid = data.getStringExtra("id");
			if (!TextUtils.isEmpty(userid)) {
				// The picker separates IDs with ';' and the server call gets ','; "12;15" becomes
				// "12,15".
				mUserList = userid.replace(';', ',');
			}
			// With the users known, carry on as message 11 would: submit a new form or approve.
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				submittoserver();
			}
			else{
				loading(cxt, "正在处理...");
				Approval(1);
			}

		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			// Users for the next step; without data, the previous mUserList is sent unchanged.
			if (data != null) {
				String userid = data.getStringExtra("id");
				if (!TextUtils.isEmpty(userid)) {
					mUserList = userid.replace(';', ',');
				}
			}

			// mBillID holds the bill ID set by IsAfterSelectedUser.
			dealSelectedUser(mBillID);
		}

	}

	private void dealSelectedUser(int mMsgID) {
		// The parameter shadows the field: this.mMsgID is the message ID, while the argument is
		// the bill ID from the caller. Success closes the form only when mUserList is not empty.
		WorkFlowAfterSelectedUserAsync aws = new WorkFlowAfterSelectedUserAsync(cxt, this.mMsgID,
				2272484, mMsgID, mUserList, htReturn);
		aws.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				if (!TextUtils.isEmpty(mUserList)) {
					if (mIsAddNew)
						alert("提交成功");
					else
						alert("处理成功");
					setResult(2);
					finish();
				}
			}
		});
		aws.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		aws.execute();
	}

	private void reply() {
		// Reply mode needs non-empty text; a success callback with non-null data goes to getreply.
		String content = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(content)) {
			alert("请输入回复内容！");
			return;
		}

		loading(cxt, "正在发送...");
		ReplyAsyhnc mAction = new ReplyAsyhnc(cxt, mMsgID, content);
		mAction.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				if (data != null) {
					getreply(data);
				}
			}
		});
		mAction.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		mAction.execute(mIsAgree);
	}

	private void getreply(Object data) {
		// getreply ignores data and always closes with result 2.
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	protected void showdialog() {
		// Builds a full-width action sheet from photo_choose_dialog with new labels: its
		// communicate button opens CommunicateByEmailActivity with the loaded opinions, while the
		// save button is hidden.
		LayoutInflater inflater = LayoutInflater.from(cxt);
		View v = inflater.inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(cxt, R.style.transparentFrameWindowStyle);
		dialog.setContentView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y is the full display height.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button btn_phone = (Button) v.findViewById(R.id.btn_phone);
		btn_phone.setVisibility(View.GONE);
		TextView text1 = (TextView) v.findViewById(R.id.text1);
		Button btn_mobilephone = (Button) v.findViewById(R.id.btn_mobilephone);
		btn_mobilephone.setText("沟通");
		btn_mobilephone.setVisibility(View.VISIBLE);
		TextView text2 = (TextView) v.findViewById(R.id.text2);
		Button bt_message = (Button) v.findViewById(R.id.btn_message);
		bt_message.setText("保存");
		bt_message.setVisibility(View.GONE);
		text2.setVisibility(View.GONE);
		btn_mobilephone.setVisibility(View.VISIBLE);
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_mobilephone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (ov_tiaoban == null)
					alert("无处理对象");

				// The opinions and message ID come from the view bound in GetNowDealer; the
				// outcome returns under SELECTED_COMMUNICATE.
				Intent intent = new Intent(cxt, CommunicateByEmailActivity.class);
				intent.putExtra("opinionList", (Serializable) ov_tiaoban.mDataSouce);
				intent.putExtra("MsgID", ov_tiaoban.MsgID);
				startActivityForResult(intent, SELECTED_COMMUNICATE);
			}
		});
		bt_message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// This save path sets mIsSave and calls Approval with 2, so the result is read as
				// a Boolean.
				if (!validate())
					return;
				mIsSave = true;
				Approval(2);
			}
		});

	}

	private void initview() {
		// Binds the views once; it runs before setlistener and getonetiaoban, which both use these
		// fields.
		ly_detail = $(LinearLayout.class, R.id.ly_detail);
		ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
		iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
		tv_detailZ = $(TextView.class, R.id.tv_detailZ);
		tv_detailZAdd = $(TextView.class, R.id.tv_detailZAdd);
		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button only replies in reply mode.
				if(IsCommunicate == 1)
					reply();
			}
		});
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("调班申请");
		frame_work_dealer = (FrameLayout) findViewById(R.id.frame_work_dealer);
		tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);
		av_tiaoban = (AccessoryView) findViewById(R.id.av_tiaoban);
		av_tiaoban.setHandler(handler);
		ov_tiaoban = (OpinionsView) findViewById(R.id.ov_tiaoban);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		et_sug = (EditText) findViewById(R.id.et_sug);
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		bt_save = (Button) findViewById(R.id.btn_Save);
		bt_additem = (Button) findViewById(R.id.bt_additem);
		btn_back = (ImageButton) findViewById(R.id.bt_back);
		btn_back.setImageResource(R.drawable.imageback);
		btn_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_list = (Button) findViewById(R.id.bt_tlist);
		et_time = ((TextBox) findViewById(R.id.et_time)).getEditText();
		// A new form starts with today's date and with the organization from the SelfInfoDb
		// personal data.
		et_time.setText(getNowDate());
		auto_org = ((AutoCompleteTextBox) findViewById(R.id.auto_org)).getAuto();
		imgbt_time = (ImageView) findViewById(R.id.imgbt_time);
		imgbt_org = (ImageView) findViewById(R.id.imgbt_org);
		et_reason = (TextBox) findViewById(R.id.et_reason);
		et_remark = (TextBox) findViewById(R.id.et_remark);
		lv_additem = (MyListView) findViewById(R.id.lv_additem);
		SelfInfoDb work = new SelfInfoDb();
		PersonalData personaldata = work.getPersonalData();
		// The database is closed right after the single read.
		DatabaseManager.getInstance().closeDatabase();
		auto_org.setText(personaldata.getOrgName());
		OrgId = personaldata.getOrgID();
	}

	/**
	 * 拼xml
	 */
	protected void submittoserver() {
		// Builds the application XML from getvalues and sends it with SendTiaoBanAsync; a
		// successful reply goes on to IsAfterSelectedUser.
		String xml = CommonHelper.createTiaoBanXml(getvalues());
		Log.i("xml", xml);
		new SendTiaoBanAsync().execute(xml);
	}

	private TiaoBan getvalues() {
		// Collects the form into a TiaoBan with the shared item list, OrgId from the picker or the
		// default, and the chosen user IDs.
		TiaoBan tiaoban = new TiaoBan();
		tiaoban.setTime(et_time.getText().toString());
		tiaoban.setOrgID(OrgId);
		tiaoban.setReason(et_reason.getText().toString());
		tiaoban.setRemark(et_remark.getText().toString());
		tiaoban.setList(list);
		tiaoban.setUserList(mUserList);
		return tiaoban;
	}

	private void IsAfterSelectedUser(Object data) {
		// Expects JSON with IsSelected, id and Return. id becomes mBillID (text "57" gives 57),
		// and Return is kept in htReturn for the next-step calls; a malformed reply is only
		// printed.
		if (data == null)
			return;
		try {
			JSONObject json = new JSONObject(data.toString());
			boolean isselected = json.getBoolean("IsSelected");
			mBillID = Integer.parseInt(json.getString("id"));
			htReturn = json.getString("Return");
			// Extra fields are saved against the bill ID before any picker opens.
			if (ContentValueList != null && ContentValueList.size() > 0)
				SaveAddView(cxt, 2272484, mBillID,
						CommonHelper.SaveAddViewXml(ContentValueList));
			// True opens a picker for the next step; false ends the flow with a success message
			// and result 2.
			if (isselected)
				AfterSelectedUser();
			else {
				hideLoadingBar();
				if (mIsAddNew)
					alert("提交成功");
				else
					alert("处理成功");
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

	private void getSelectedUserList() {
		// Fetches the next-step candidates for htReturn and opens the multi-select picker with
		// them; aftersubmit is set only when there are candidates, and the choice comes back under
		// AFTERSELECTEMPLOYEE.
		GetWorkFlowAfterSelectedUserListAsync gws = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
		gws.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				String userlist = "";
				if (data != null) {
					userlist = data.toString().replace(';', ',');
				}
				hideLoadingBar();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userlist)) {
					intent.putExtra("key", userlist);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}

		});
		gws.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		});
		gws.execute();

	}

	public class AddItemAdapter extends BaseAdapter {
		/**
		 * Shows the items as rows; list is the activity's own list object, passed in by
		 * bindlistview.
		 */
		private List<TiaoBanItem> list = null;
		private Context context = null;

		public AddItemAdapter(List<TiaoBanItem> list, Context cxt) {
			this.list = list;
			this.context = cxt;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, but looks up its child views on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.addtiaobanitemlist,
						null);
			}
			TextView tv_employee = (TextView) convertView.findViewById(R.id.tv_employee);
			TextView tv_beforetime = (TextView) convertView.findViewById(R.id.tv_beforetime);
			TextView tv_before = (TextView) convertView.findViewById(R.id.tv_before);
			TextView tv_aftertime = (TextView) convertView.findViewById(R.id.tv_aftertime);
			TextView tv_after = (TextView) convertView.findViewById(R.id.tv_after);
			TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			TiaoBanItem item = list.get(position);
			if (item != null) {
				tv_employee.setText(item.getEmployeeName());
				tv_beforetime.setText(item.getBeforeDate());
				tv_before.setText(item.getBefore());
				tv_aftertime.setText(item.getAfterDate());
				tv_after.setText(item.getAfter());
				tv_remark.setText(item.getRemark());
				convertView.setTag(item);
			}
			return convertView;
		}

	}

	/**
	 * 提交调班
	 *
	 */
	@SuppressLint("DefaultLocale")
	private class SendTiaoBanAsync extends AsyncTask<String, Void, SoapObject> {
		/**
		 * Error text from the last exception, sent when the call returns nothing.
		 */
		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			// Sends the XML to the AddChangeShift SOAP method, with the database number and user
			// ID taken from stored config.
			String xml = params[0];
			HashMap<String, Object> arg = new HashMap<String, Object>();
			arg.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			arg.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			arg.put("Value", xml);
			SoapObject result = null;
			try {
				result = ServiceHelper.Invoke("AddChangeShift", arg, cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			// A null result reports the error through sendErrorMsg.
			if (result == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				// The first property holds the ResponseResult XML; empty text ends the task with
				// no message.
				String resultString = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(resultString)) {
					try {

						Log.i("sendtiaoban", resultString);
						ResponseResult responseResult = XmlHelper
								.deResponseResultSerialize(resultString);
						// On success the result's toString is handed on as the workflow JSON; on
						// failure the server's error text is shown.
						if (responseResult.isSuccess()) {
							Log.i("sendtiaoban", responseResult.toString());
							IsAfterSelectedUser(responseResult.toString());
						} else {
							Toast.makeText(cxt, responseResult.getErrorMessage(), Toast.LENGTH_LONG)
									.show();
							hideLoadingBar();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading bar left by an unfinished task; errors are ignored.
		try {
			hideLoadingBar();
		} catch (Exception e) {

		}
	}
}
