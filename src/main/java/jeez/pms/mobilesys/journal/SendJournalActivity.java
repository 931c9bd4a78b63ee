/*
 * Runs one work-log form in three modes read from the launching intent: new (type 0), approval
 * (type 1) and view (type 2 or 3), with read-only and reply-only variants on top. On start it
 * downloads program codes into the local database. For an existing bill it fetches the current
 * handler, opinions, attachments and the log XML, and fills the form from them. Submitting and
 * approving share one chain: validate, ask whether handlers must be picked (handler message 10 or
 * 11), send through SendJournalAsync or Approval, then IsAfterSelectedUser saves extra fields and
 * may open a second picker handled by dealSelectedUser. The item list, mUserList, mIsAddNew,
 * mIsAgree, mBillID, htReturn and ContentValueList are the state these steps pass along.
 */
package jeez.pms.mobilesys.journal;

import android.content.Context;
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
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.adapter.AutoCompleteProCodeAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.DownloadProgramCodeAsync;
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
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Journal;
import jeez.pms.bean.JournalItem;
import jeez.pms.bean.JournalItems;
import jeez.pms.bean.Journals;
import jeez.pms.bean.LogItems;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ProgramCode;
import jeez.pms.bean.ProgramCodes;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.JournalDb;
import jeez.pms.common.JournalItemDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ProCodeDb;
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
import jeez.pms.view.CommonDialog;
import jeez.pms.view.MyListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class SendJournalActivity extends BaseActivity {
	/**
	 * Attachment view tied to this activity's handler; it sends message 8000 with a large photo
	 * path, and its add button is hidden in view and read-only modes.
	 */
	private AccessoryView av_checkwork;

	/**
	 * Request codes for child screens. Codes 1 and 2 are also used as bare literals (add or edit
	 * item, pick employee, pick program code), as are 6789, 30, 31 and 33 for photos, files and
	 * doodles.
	 */
	private static final int SELECTEMPLOYEE = 4;
	private static final int AFTERSELECTEMPLOYEE = 5;
	private static final int SELECTED_COMMUNICATE=8;

	private Button bt_save;
	private TextView title;
	private Button bt_list;
	private Button btn_agree;
	private Button btn_disagree;
	private Button btnCommunicate;
	private Button bt_photo;

	private AutoCompleteTextView auto_employee;
	private AutoCompleteTextView auto_programcode;
	private EditText et_time;
	private EditText et_progress;
	private EditText et_remark;
	private ImageButton btn_back;
	private AddItemAdapter adapter;
	private Context cxt;
	private MyListView lv_additem;
	/**
	 * Items of the log. AddItemAdapter keeps this same list object, so changes here show after
	 * bindlistview or notifyDataSetChanged.
	 */
	private List<JournalItem> list = new ArrayList<JournalItem>();
	/**
	 * Set from the program code picker (result code 3) or from a loaded log; validate checks only
	 * proId, so typing text into the program box without picking fails with proId 0.
	 */
	private String procode;
	private int proId;
	/**
	 * Filled by onContextItemSelected before the edit screen opens; the request 2 result puts the
	 * edited item at this position and removes this item.
	 */
	private JournalItem selectedItem;
	private int position;
	private int mEmployeeID;
	private String mEmployeeName;
	/**
	 * Comma-separated user ids from the picker, where any ';' is turned into ','; it is sent
	 * inside the log XML, to the approval task and to the after-selection task.
	 */
	private String mUserList = "";
	/**
	 * Set true only by the save button and never reset here. It picks submit over approval in
	 * message 11 and the SELECTEMPLOYEE result, and picks the success wording.
	 */
	private boolean mIsAddNew;
	private int AccessoryID;
	/**
	 * Server id of a loaded log, copied into every Journal built by getvalues; it stays 0 for a
	 * new log.
	 */
	private int ID;
	/**
	 * The "Return" string from the submit or approval JSON, passed to both after-selection tasks.
	 */
	private String htReturn;
	/**
	 * Agree or disagree choice, passed as the execute argument of the approval and reply tasks.
	 */
	private boolean mIsAgree;
	private LinearLayout bt_opinion;
	private Button bt_additem;
	private ImageView imgbt_employee;
	private ImageView imgbt_programcode;
	private ImageView imgbt_time;
	private Journal journal;
	/**
	 * Attachments bound to av_checkwork; loaded attachments replace its contents, and getvalues
	 * sends the list as the log's images.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private int UserID;
	// detailZ
	private LinearLayout ly_detail;
	private LinearLayout ly_detailZ;
	private ImageView iv_detailZ;
	private TextView tv_detailZ;
	private TextView tv_detailZAdd;
	private LinearLayout ly_addview;
	private EditText et_sug;
	/**
	 * Message id from the intent; it is 0 for a new log, is used by every workflow task, and shows
	 * the recall link in view mode when above 0.
	 */
	private int mMsgID;
	private LinearLayout ll_bt;
	private String mSourceID;
	/**
	 * Bill id from the "KID" extra, where above 0 means an existing log; IsAfterSelectedUser
	 * overwrites it with the "id" the server returns.
	 */
	private int mBillID;
	private Button bt_delete;
	private Button mPhoto;

	private int type;// 日志的类型 0：新建 1：审批 2、3：查看
	/**
	 * Whether the item list is expanded; the arrow icon is switched at the same time as this flag.
	 */
	private boolean isdetailZ = true;
	/**
	 * Set false in view mode, where a loaded log with no items then hides the whole item section.
	 */
	private boolean isaddtuya = true; // 是否允许添加事项
	private TextView tv_cehui;
	private FrameLayout frame_work_dealer; // 当前处理人
	private TextBox tv_work_dealer;
	private OpinionsView ov_journal;

	/*
	 * 涂鸦用的大图路径
	 */
	private String theLarge = "";
	/*
	 * 附加字段集合
	 */
	private CustomFields CustomFields = new CustomFields();

	/***
	 * 附加控件数据集合
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();

	/**
	 * All UI work from background callbacks goes through these message codes; a code not listed is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Program code download succeeded; the XML in obj replaces the local code table and
			// the list button is enabled again.
			case 2:
				if (msg.obj != null) {
					parsexmltolist(msg.obj);
				}
				bt_list.setEnabled(true);
				break;
			// The server answered with an error; the message in obj is not shown, only the button
			// is enabled again.
			case 3:
				bt_list.setEnabled(true);
				break;
			case 4:
				String error = (String) msg.obj;
				alert(error);
				bt_list.setEnabled(true);
				break;
			case 5:
				alert("发送成功");
				hideLoadingBar();
				finish();
				break;
			case 6:
				if (msg.obj != null) {
					alert(msg.obj.toString());
				}
				hideLoadingBar();
				break;
			// Item XML is appended to the current item list rather than replacing it.
			case 7:
				Parsexmltolist(msg.obj);
				break;
			case 8:
				String text = (String) msg.obj;
				alert(text);
				break;
			case 9:
				String err = (String) msg.obj;
				alert(err);
				break;
			// The workflow says handlers must be chosen. obj holds the candidate ids, offered as
			// "key" to a multi-select picker whose result arrives as SELECTEMPLOYEE.
			case 10:
				hideLoadingBar();
				String userlist = "";
				if (msg.obj != null) {
					userlist = msg.obj.toString();
				}
				Intent intent;
				intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userlist)) {
					intent.putExtra("key", userlist);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, SELECTEMPLOYEE);
				break;
			// No handler choice is needed, so a new log is sent at once; otherwise the approval
			// runs with istuya 1.
			case 11:
				if (mIsAddNew) {
					submittoserver();
				} else {
					Approval(1);
				}
				break;
			// Shared failure path of the reply, workflow, approval and user-list tasks; obj may be
			// null, in which case only the loading bar is hidden.
			case 12:
				String errorTextFail = (String) msg.obj;
				if (errorTextFail != null) {
					alert(errorTextFail);
				}
				hideLoadingBar();
				break;
			// Custom field definitions for a new log. Each field becomes an empty, editable value
			// with IdValue "0", is added to ContentValueList and is drawn into ly_addview; an
			// empty list returns early and leaves the section hidden.
			case 1996:
				hideLoadingBar();
				try {
					CustomFields = XmlHelper
							.deEquipmentCustomFieldsSerialize(msg.obj
									.toString());
					if (CustomFields == null || CustomFields.getList() == null
							|| CustomFields.getList().size() == 0) {
						return;
					}
					for (CustomField item_CustomFields : CustomFields.getList()) {
						FlowInfoContentValue tmp = new FlowInfoContentValue();
						tmp.setTital(item_CustomFields.getName());
						tmp.setInfoText("");
						tmp.setCanEdit("1");
						tmp.setColID("" + item_CustomFields.getColID());
						tmp.setDataType(item_CustomFields.geDataType());
						tmp.setIscanEdit(true);
						tmp.setIdValue("0");
						ContentValueList.add(tmp);
					}
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				} catch (Exception e4) {
					e4.printStackTrace();
				}

				break;
			// Starts the same handler-selection check the save button uses, under a loading bar.
			case 1998:
				loading(cxt, "正在提交...");
				WorkFlowBeforeSelectedUser(4);
				break;
			// Keeps the full-size photo path; request code 30 later opens it in the doodle screen.
			case 8000:
				theLarge = (String) msg.obj;
				break;
			}
		}
	};
	private int IsCommunicate = 0;
	private int ReadOnly = 0;

	/**
	 * Order matters: views must exist before any async callback touches them, and getonelog must
	 * run before setlisteners, the type check and the ReadOnly block, because type and ReadOnly
	 * are both 0 until it reads the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sendjoural);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		initview();
		getservedata();
		super.Sync(cxt, this, 2);
		getonelog();
		setlisteners();
		// Custom fields are fetched only for new logs, and only when the server API version is
		// 40900 or higher.
		if (Config.ApiVersion >= 40900) {
			if (type == 0) {
				getCustomFieldsByEntityID(cxt, 2272249, handler);
			}
		}
		// 如果不可编辑则全部不可编辑
		if (ReadOnly == 1) {
			tv_detailZAdd.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false); // 附件去掉添加按钮
			imgbt_employee.setVisibility(View.GONE); // 去掉选择职员按钮
			imgbt_programcode.setVisibility(View.GONE); // 去掉计划编号按钮
			imgbt_time.setVisibility(View.GONE); // 去掉时间选择按钮
			mPhoto.setVisibility(View.GONE); // 去掉拍照按钮
			tv_detailZAdd.setEnabled(false);
			bt_additem.setEnabled(false);
			auto_employee.setEnabled(false);
			auto_programcode.setEnabled(false);
			et_time.setEnabled(false);
			et_progress.setEnabled(false);
			et_remark.setEnabled(false);
			imgbt_employee.setEnabled(false);
			imgbt_programcode.setEnabled(false);
			imgbt_time.setEnabled(false);
			mPhoto.setEnabled(false);
			tv_work_dealer.getEditText().setEnabled(false);
		}
	}

	/**
	 * 获取单独一条日志
	 */
	private void getonelog() {
		// Missing extras default to 0, which means a new, editable log that is not in reply mode.
		Intent intent = getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		// 是否是沟通模式
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		// 是否只读模式
		ReadOnly = intent.getIntExtra("ReadOnly", 0);

		// Reply mode swaps agree and disagree for one reply button that reads the same et_sug box.
		if (IsCommunicate == 1) {
			btn_agree.setVisibility(View.GONE); // 同意按钮不可见
			btn_disagree.setVisibility(View.GONE); // 不同意按钮不可见
			EditText poMessage = $(EditText.class, R.id.et_sug);
			poMessage.setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}

		// An existing bill hides the save row and the list button, turns off attachment adding,
		// and then loads the dealer and content; approval mode turns attachment adding back on
		// below when not read-only.
		if (mBillID > 0) {
			if (type == 2 || type == 3) {//只查看时隐藏审批区域
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				// 收件，查阅
				if (mMsgID > 0) {
					tv_cehui.setVisibility(View.VISIBLE);
				}
				isaddtuya = false;
				tv_detailZAdd.setVisibility(View.GONE);
			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				// 待办
				bt_opinion.setVisibility(View.VISIBLE);
				if (ReadOnly == 0) {//只读时不能添加涂鸦
					mPhoto.setVisibility(View.VISIBLE);
				}
			}
			ll_bt.setVisibility(View.GONE);
			bt_list.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false); // 附件去掉添加按钮
			GetNowDealer();
			enableAllView(SendJournalActivity.this, type);

			// This must come after the setAddBtnVisible(false) above, or approval could not add
			// attachments.
			if (type == 1 && ReadOnly == 0) {
				av_checkwork.setAddBtnVisible(true);
			}
		}
	}

	private void GetNowDealer() {
		// The loading bar is hidden inside the success callback; no failure listener is added, so
		// a failed fetch does not reach that callback.
		loading(cxt, "正在拉取数据...");
		GetNowDealerAsync asynctask = new GetNowDealerAsync(cxt, mSourceID,
				2272249, mBillID);
		asynctask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, final Object result) {
				hideLoadingBar();
				// Shows the current handler row only when the server names one.
				GetOneNewsAndOpinions onetask = (GetOneNewsAndOpinions) result;
				String Dealer = onetask.getDealer();
				if (!TextUtils.isEmpty(Dealer)) {
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(Dealer);
				}
				Opinions infoObject = onetask.getOpinions();
				Accessories accessories = onetask.getAccessories();
				String oneinfoobject = onetask.ConvertDealData();
				// 扫一扫
				if (!TextUtils.isEmpty(onetask.getScanFielName())) {
					// The scan field becomes an extra value of data type "8999". It is editable
					// only when the server allows scanning (CanScan 1), in approval mode and when
					// not read-only.
					FlowInfoContentValue tmp = new FlowInfoContentValue();
					tmp.setTital(onetask.getScanFielName());
					tmp.setInfoText(onetask.getScanFielValue());
					tmp.setColID("" + onetask.getColID());
					tmp.setDataType("8999");
					if (onetask.getCanScan() == 1 && type == 1
							&& ReadOnly == 0) {
						tmp.setIscanEdit(true);
					} else {
						tmp.setIscanEdit(false);
					}
					ContentValueList.add(tmp);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}

				Log.i("oneinfoobject", oneinfoobject);
				// Server attachments replace the local list, and the view is rebound only when
				// there is at least one; exceptions while binding are dropped.
				if (accessories != null) {
					try {
						List<Accessory> list = accessories.getAccessoryList();
						SendJournalActivity.this.accessories.clear();
						if (list != null && list.size() > 0) {
							SendJournalActivity.this.accessories.addAll(list);
						}
						if (SendJournalActivity.this.accessories != null
								&& SendJournalActivity.this.accessories.size() > 0) {
							av_checkwork.bind(SendJournalActivity.this.accessories);
						}
					} catch (Exception e) {
					}
				}
				// The opinions view needs the mode, message id and reply flag before bind, because
				// they are set as fields rather than passed in.
				if (infoObject != null) {
					List<Opinion> opinions = infoObject.getOpinions();
					if (opinions != null && opinions.size() > 0) {
						ov_journal.setVisibility(View.VISIBLE);
						ov_journal.mDataSouce = opinions;
						ov_journal.Type = type;
						ov_journal.MsgID = mMsgID;
						ov_journal.IsCommunicate = IsCommunicate;
						try {
							ov_journal.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}
				// Only the first log in the XML is used. The program code is looked up by name in
				// ProCodeDb, and the employee is shown as number plus name, e.g. "A001(Name)",
				// which is the format getvalues parses back.
				if (!TextUtils.isEmpty(oneinfoobject)) {
					try {
						Journals journals = XmlHelper
								.deJournalSerialize(oneinfoobject);
						if (journals != null) {
							List<Journal> listJournal = journals.getList();
							if (listJournal != null && listJournal.size() > 0) {
								Journal journal = listJournal.get(0);
								ID = journal.getID();
								AccessoryID = journal.getAccessoriesID();
								String pcname = journal.getProgramname();
								String Number;
								ProCodeDb pcDb = new ProCodeDb();
								// Each local database lookup is followed by closeDatabase on the
								// shared DatabaseManager.
								procode = pcDb.getcodeByname(pcname);
								DatabaseManager.getInstance().closeDatabase();
								proId = journal.getProgramId();
								String employee = journal.getEmployee();
								EmployeeDb employeedb = new EmployeeDb();
								String employeenumber = employeedb
										.getnumberByname(employee);
								DatabaseManager.getInstance().closeDatabase();
								Number = employeenumber == null ? "" : employeenumber;
								String ename = employee == null ? "" : employee;
								auto_employee.setText(Number + "(" + ename
										+ ")");
								auto_programcode.setText(pcname);
								et_time.setText(journal.getTime());
								try {
									String progress = journal.getProgress();
									et_progress.setText(progress);

								} catch (Exception e) {
									e.printStackTrace();
								}

								et_remark.setText(journal.getRemark());
								LogItems items = journal.getLogItems();
								if (items != null) {
									List<JournalItem> logItemList = items.getItems();
									if (logItemList != null && logItemList.size() > 0) {
										for (JournalItem item : logItemList) {
										list.add(item);
										}
										bindlistview(list);
										// bindlistview always expands the list, so it is collapsed
										// again here; loaded logs open with items folded.
										isdetailZ = false;
										lv_additem.setVisibility(View.GONE);
										iv_detailZ
												.setImageResource(R.drawable.ic_shixin_jiantou_you);
									} else {
										// With no items and adding not allowed, the whole item
										// section is hidden.
										if (!isaddtuya) {
											ly_detail.setVisibility(View.GONE);
										}
									}
									isdetailZ = false;
									lv_additem.setVisibility(View.GONE);
									iv_detailZ
											.setImageResource(R.drawable.ic_shixin_jiantou_you);
								}

							}
						}
					} catch (Exception e) {
						if (e != null)
							e.printStackTrace();
					}
				}
			}
		});
		asynctask.execute();
	}

	/**
	 * Appends parsed items to the list and rebinds; an empty or unparsable payload leaves the list
	 * unchanged.
	 */
	protected void Parsexmltolist(Object obj) {
		String data = obj.toString();
		if (!TextUtils.isEmpty(data)) {
			try {
				JournalItems listItems = XmlHelper
						.deJournalDetailsSerialize(data);
				if (listItems != null) {
					List<JournalItem> journalItems = listItems.getJournalItems();
					if (journalItems != null && journalItems.size() > 0) {
						for (JournalItem item : journalItems) {
							list.add(item);
						}
						bindlistview(list);
					}
				}
			} catch (Exception e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * Replaces the local program code table only when the download holds at least one code, so an
	 * empty answer keeps the old codes.
	 */
	protected void parsexmltolist(Object obj) {
		String data = obj.toString();
		if (!TextUtils.isEmpty(data)) {
			try {
				ProgramCodes codes = XmlHelper.deProgramCodeSerialize(data);
				if (codes != null) {
					List<ProgramCode> list = codes.getList();
					if (list != null && list.size() > 0) {
						ProCodeDb pcdb = new ProCodeDb();
						pcdb.delete();
						pcdb.add(list);
						DatabaseManager.getInstance().closeDatabase();
					}
				}
			} catch (Exception e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * Success results post message 2, error responses post 3, and failures post 4.
	 */
	private void getservedata() {
		DownloadProgramCodeAsync downloadProgramCodeAsync = new DownloadProgramCodeAsync(
				cxt);
		downloadProgramCodeAsync.listenerSource
				.addListener(this.callbacklistener);
		downloadProgramCodeAsync.failListenerSource
				.addListener(this.failedlisener);
		downloadProgramCodeAsync.execute();
	}

	/**
	 * A null result posts nothing.
	 */
	private MyEventListener callbacklistener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object result) {
			if (result != null) {
				ResponseResult responseResult = (ResponseResult) result;
				Message msg = handler.obtainMessage();
				if (responseResult.isSuccess()) {
					msg.what = 2;
					msg.obj = responseResult.getTag();
					handler.sendMessage(msg);
				} else {
					msg.what = 3;
					msg.obj = responseResult.getErrorMessage();
					handler.sendMessage(msg);
				}
			}
		}
	};
	private MyEventListener failedlisener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object result) {
			if (result != null) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = result.toString();
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * 回复
	 *
	 */
	private void reply() {
		// Reply text is required. Success goes to getreply and failure to message 12; mIsAgree
		// stays false here because the agree buttons are hidden in reply mode.
		EditText et_comment = $(EditText.class, R.id.et_sug);
		String comment = et_comment.getText().toString();
		if (TextUtils.isEmpty(comment)) {
			alert("请输入回复内容！");
			return;
		}
		loading(cxt, "正在发送...");
		ReplyAsyhnc asynchtask = new ReplyAsyhnc(cxt, mMsgID, comment);
		asynchtask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				if (result != null) {
					getreply(result);
				}
			}
		});
		asynchtask.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		asynchtask.execute(mIsAgree);
	}

	/**
	 * Result code 2 is the same code this screen returns after a successful submit or approval.
	 */
	private void getreply(Object result) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	/**
	 * Finds every view and prefills the form. The attachment view is bound to the handler before
	 * its first bind with the still-empty attachment list.
	 */
	private void initview() {
		// detailZ
		ly_detail = $(LinearLayout.class, R.id.ly_detail);
		ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
		iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
		tv_detailZ = $(TextView.class, R.id.tv_detailZ);
		tv_detailZAdd = $(TextView.class, R.id.tv_detailZAdd);
		// add附加字段
		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		av_checkwork = $(AccessoryView.class, R.id.av_journal);
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			av_checkwork.bind(this.accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsCommunicate == 1) {
					reply();
				}
			}
		});

		title = ((TextView) findViewById(R.id.titlestring));
		title.setText("日志");
		bt_save = (Button) findViewById(R.id.btn_Save);
		bt_photo = (Button) findViewById(R.id.bt_Photo);
		bt_list = (Button) findViewById(R.id.bt_tlist);
		bt_delete = (Button) findViewById(R.id.btn_journal_delete);
		bt_additem = (Button) findViewById(R.id.bt_additem);
		auto_employee = ((AutoCompleteTextBox) findViewById(R.id.auto_employee))
				.getAuto();
		auto_programcode = ((AutoCompleteTextBox) findViewById(R.id.auto_programcode))
				.getAuto();
		et_time = ((TextBox) findViewById(R.id.et_time)).getEditText();
		// The default time is the current date followed directly by the current time.
		et_time.setText(BaseActivity.getNowDate() + BaseActivity.getNowTime());
		et_progress = ((TextBox) findViewById(R.id.et_progress)).getEditText();
		et_remark = ((TextBox) findViewById(R.id.et_remark)).getEditText();
		imgbt_employee = (ImageView) findViewById(R.id.imgbt_employee);
		imgbt_programcode = (ImageView) findViewById(R.id.imgbt_programcode);
		imgbt_time = (ImageView) findViewById(R.id.imgbt_time);
		lv_additem = (MyListView) findViewById(R.id.lv_additem);
		auto_employee.setTextColor(Color.BLACK);
		auto_employee.setThreshold(1);
		btn_back = (ImageButton) findViewById(R.id.bt_back);
		btn_back.setImageResource(R.drawable.imageback);
		btn_back.setBackgroundResource(R.drawable.btn_back_bg);
		// Prefills the signed-in employee as number(name). The number comes from EmployeeDb by
		// name, falling back to SelfInfoDb when there is no match; an empty contact name leaves
		// the field blank for validate to catch.
		mEmployeeName = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
		mEmployeeID = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
		if (!TextUtils.isEmpty(mEmployeeName)) {
			EmployeeDb employeedb = new EmployeeDb();
			String employeenumber = employeedb.getnumberByname(mEmployeeName);
			DatabaseManager.getInstance().closeDatabase();
			SelfInfoDb selfInfoDb = new SelfInfoDb();
			String EmpNumber = selfInfoDb.getEmpNumber();
			DatabaseManager.getInstance().closeDatabase();
			auto_employee.setText((employeenumber == null ? EmpNumber
					: employeenumber)
					+ (mEmployeeName == null ? "" : "(" + mEmployeeName + ")"));
		}
		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		et_sug = (EditText) findViewById(R.id.et_sug);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		mPhoto = (Button) findViewById(R.id.btnPhoto);

		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		frame_work_dealer = (FrameLayout) findViewById(R.id.frame_work_dealer);
		tv_work_dealer = ((TextBox) findViewById(R.id.tv_work_dealer));
		ov_journal = (OpinionsView) findViewById(R.id.ov_journal);
	}

	/**
	 * Attaches every click, focus and text listener, so it must run after initview and after
	 * getonelog has set type and ReadOnly.
	 */
	private void setlisteners() {

		tv_detailZAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, AddItemActiviy.class);
				startActivityForResult(intent, 1);
			}
		});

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

		mPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showTabMoreDialog(handler);
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Delete (id 1) and edit (id 2) on items are offered only in new or approval mode when not
		// read-only; onContextItemSelected handles both.
		if ((type == 0 || type == 1) && ReadOnly != 1) {
			lv_additem
					.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
						@Override
						public void onCreateContextMenu(ContextMenu menu,
								View v, ContextMenuInfo menuInfo) {
							menu.setHeaderTitle("操作");
							menu.add(0, 1, 0, "删除");
							menu.add(0, 2, 0, "修改");
						}
					});

		}

		// Keeps progress between 0 and 100. For example "150" is replaced by "100", and the rerun
		// of this watcher keeps it; any text starting with "0", such as "05", is cleared.
		et_progress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			 }
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					float value = Float.valueOf(s.toString());
					int len =s.toString().length();
					if (value>100) {
						 et_progress.setText("100");
					} else if(len>=1&&s.toString().indexOf("0")==0) {
						s.clear();
					}
				}
			}
		});

		// Marks this as a new submission. On API 40800 or higher with NotWfWorkFlowDefID set, the
		// BaseActivity workflow lookup gets the handler; otherwise it goes straight to the
		// handler-selection check.
		bt_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsAddNew = true;
				if (!validate()) {
					return;
				}
				loading(cxt, "正在提交...");
				if (Config.ApiVersion >= 40800) {
					//如果后台没有配置审批就提交
					if (Config.NotWfWorkFlowDefID) {
						GetWfWorkflow(cxt, 2272249, handler);
					} else {
						WorkFlowBeforeSelectedUser(4);
					}
				} else {
					WorkFlowBeforeSelectedUser(4);
				}
			}
		});

		bt_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				av_checkwork.showdialogAddAcc(handler);
			}
		});

		// Opens the list of submitted logs filtered by the same entity id used by the workflow
		// calls.
		bt_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", 2272249);
				intent.putExtra("Title", "日志列表");
				startActivity(intent);
			}
		});

		bt_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new CommonDialog(cxt, "您确定要删除吗？", "取消", "确定") {
					@Override
					public void onBtnRightClick() {
						// Only a journal kept on the phone has rows to remove. The form of a new
						// journal, which never had any, is just closed.
						if (journal != null) {
							JournalDb jdb = new JournalDb(cxt);
							jdb.delete(journal.get_id());
							jdb.close();
							JournalItemDb idb = new JournalItemDb(cxt);
							idb.delete(journal.get_id());
							idb.close();
						}
						alert("删除成功");
						finish();
						dismiss();
					}

					@Override
					public void onBtnLeftClick() {
						dismiss();
					}
				}.show();

			}
		});

		// The item editor, employee picker and program code picker all use request code 1;
		// onActivityResult tells them apart by result codes 2, 1 and 3.
		bt_additem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, AddItemActiviy.class);
				startActivityForResult(intent, 1);
			}
		});
		imgbt_employee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				startActivityForResult(intent, 1);
			}
		});
		imgbt_programcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, ProgramCodeActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		imgbt_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showdatedialog(et_time, cxt);
			}
		});
		auto_employee.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view;
				String text = tv.getText().toString();
				auto_employee.setText(text);
			}
		});
		// Builds a fresh employee suggestion adapter on every focus gain, matching on "Number"
		// after one typed character.
		auto_employee.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AutoCompleteEmployeeAdapter adapter = new AutoCompleteEmployeeAdapter(
							cxt, 0, null, "Number", 0);
					auto_employee.setAdapter(adapter);
					auto_employee.setThreshold(1);
					auto_employee.setTextColor(Color.BLACK);
				}
			}
		});
		auto_employee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_employee.setFocusable(true);
				auto_employee.setFocusableInTouchMode(true);
				auto_employee.requestFocus();
			}
		});

		auto_programcode.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view;
				String text = tv.getText().toString();
				auto_programcode.setText(text);
			}
		});
		auto_programcode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AutoCompleteProCodeAdapter adapter = new AutoCompleteProCodeAdapter(
							cxt, 0, null, "ProgramCode", 0);
					auto_programcode.setAdapter(adapter);
					auto_programcode.setThreshold(1);
					auto_programcode.setTextColor(Color.BLACK);
				}
			}
		});
		auto_programcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_programcode.setFocusable(true);
				auto_programcode.setFocusableInTouchMode(true);
				auto_programcode.requestFocus();
			}
		});

		// Agree goes through the handler-selection check first; disagree calls Approval directly
		// and skips picking handlers.
		btn_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsAgree = true;
				if (!validate()) {
					return;
				}
				loading(cxt, "正在处理...");
				IsSelectedUser();
			}
		});
		btn_disagree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsAgree = false;
				if (!validate()) {
					return;
				}
				loading(cxt, "正在处理...");
				Approval(1);

			}
		});
	}

	/**
	 * The opinion is required only when mIsAgree is false; then the selection check runs with
	 * SELECTEMPLOYEE as its flag.
	 */
	private void IsSelectedUser() {
		EditText poMessage = $(EditText.class, R.id.et_sug);
		if (TextUtils.isEmpty(poMessage.getText().toString()) && !mIsAgree) {
			alert("请填写审批意见");
			poMessage.requestFocus();
			return;
		}
		WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}

	/**
	 * Asks the server whether handlers must be picked, e.g. {"IsSelected":true,"UserList":"1;2"}
	 * posts message 10 with "1;2" and false posts 11. A null result, empty text or a JSON error
	 * posts no message; failure posts 12.
	 */
	private void WorkFlowBeforeSelectedUser(final int flag) {
		WorkFlowSelectedUserAsync asynchtask = new WorkFlowSelectedUserAsync(
				cxt, mMsgID, 2272249);
		asynchtask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				if (result != null) {
					String jsonResult = result.toString();
					Log.i("wj", jsonResult);
					if (!TextUtils.isEmpty(jsonResult)) {
						try {
							JSONObject object = new JSONObject(jsonResult);
							boolean IsSelected = object
									.getBoolean("IsSelected");
							if (IsSelected) {
								Message msg = handler.obtainMessage();
								msg.what = 10;
								msg.arg1 = flag;
								msg.obj = object.getString("UserList");
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(11);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		asynchtask.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		asynchtask.execute();
	}

	// 生成日志XML并提交
	protected void submittoserver() {

		// Builds the log XML from the current form and sends it on a background task.
		String xml = CommonHelper.createJournalXml(getvalues());
		Log.i("xml", xml);
		SendJournalAsync asyncTask = new SendJournalAsync();
		asyncTask.execute(xml);

	}

	/**
	 * Read-only mode skips all checks. Otherwise it needs an employee, a picked program code
	 * (proId not 0), a time and at least one item; progress and remark are optional.
	 */
	private boolean validate() {
		if (ReadOnly == 1) {//如果只读模式直接跳过验证
			return true;
		}
		if (TextUtils.isEmpty(auto_employee.getText().toString())) {
			alert("请选择职员");
			auto_employee.requestFocus();
			return false;
		}
		if (proId == 0) {
			alert("请选择计划编号");
			auto_programcode.requestFocus();
			auto_programcode.setCursorVisible(true);
			auto_programcode.setFocusable(true);
			return false;

		}
		if (TextUtils.isEmpty(et_time.getText().toString())) {
			alert("请输入完成时间");
			return false;
		}
		if (list == null || list.size() <= 0) {
			alert("请添加日志事项");
			return false;
		}
		return true;
	}

	/**
	 * 获取填写值
	 *
	 * @return
	 */
	private Journal getvalues() {
		// Takes the name between the last "(" and the last character, e.g. "A001(Name)" gives
		// "Name", and looks its id up by name. Without "(", the employee fields stay unset.
		// Program fields are set only when the box has text, using procode and proId from the
		// picker.
		Journal journal = new Journal();
		String employee = auto_employee.getText().toString();
		int index = employee.lastIndexOf("(");
		if (index > -1) {
			mEmployeeName = employee
					.substring(employee.lastIndexOf("(") + 1, employee.length() - 1);
			journal.setEmployee(mEmployeeName);
			EmployeeDb db = new EmployeeDb();
			mEmployeeID = db.getIdByname(mEmployeeName);
			journal.setEmployeeId(mEmployeeID);
		}
		String programcode = auto_programcode.getText().toString();
		if (programcode.length() > 0) {
			journal.setProgramname(programcode);
			journal.setProgramcode(procode);
			journal.setProgramId(proId);
		}
		journal.setTime(et_time.getText().toString());
		journal.setProgress(et_progress.getText().toString());
		journal.setRemark(et_remark.getText().toString());
		journal.setID(ID);
		journal.setItems(list);
		journal.setUserList(mUserList);
		journal.setImages(accessories);
		return journal;
	}

	/**
	 * Remembers the row position and item so that an edit result can put the new item back in the
	 * same place.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo menuinfo = (AdapterContextMenuInfo) item.getMenuInfo();
		position = menuinfo.position;
		selectedItem = (JournalItem) lv_additem.getItemAtPosition(position);
		int item_id = item.getItemId();
		switch (item_id) {
		case 1:
			deletedialog(selectedItem);
			break;
		case 2:
			modify(selectedItem);
			break;
		}
		return false;
	}

	/**
	 * The item is passed to the editor, which answers with result code 2 under request code 2.
	 */
	private void modify(JournalItem i) {
		Intent intent = new Intent(cxt, AddItemActiviy.class);
		intent.putExtra("journalItem", i);
		startActivityForResult(intent, 2);
	}

	/**
	 * After deleting the last item, bindlistview makes no new adapter, so notifyDataSetChanged on
	 * the old adapter, which shares this list, is what clears the rows.
	 */
	private void deletedialog(final JournalItem i) {
		new CommonDialog(cxt, "您确定要删除吗？", "取消", "确定") {
			@Override
			public void onBtnRightClick() {
				list.remove(i);
				bindlistview(list);
				adapter.notifyDataSetChanged();
				dismiss();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}

	/**
	 * 回调结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 covers three pickers: result 1 is an employee, 2 a new item and 3 a
		// program code.
		if (requestCode == 1) {
			if (resultCode == 1) {
				Employee employee = (Employee) data.getSerializableExtra("employee");
				String number = employee.getNumber();
				Object empname = employee.getName();
				auto_employee.setText((number == null ? "" : employee.getNumber())
						+ "(" + (empname == null ? "" : employee.getName()) + ")");
				auto_employee.performCompletion();
			} else if (resultCode == 2) {
				JournalItem item = (JournalItem) data
						.getSerializableExtra("journalItem");
				list.add(item);
				bindlistview(list);
			} else if (resultCode == 3) {
				ProgramCode pcode = (ProgramCode) data
						.getSerializableExtra("programcode");
				auto_programcode.setText(pcode.getProgramname());
				procode = pcode.getProgramcode();
				proId = pcode.getID();
			}
		} else if (requestCode == SELECTED_COMMUNICATE) {
			// A null result counts as an empty string; only "finish" closes this screen.
			String msg = data != null ? data.getStringExtra("Activity") : "";
			if (msg.equals("finish")) {
				setResult(2);
				finish();
			}
		} else if (requestCode == 2) {
			// Replaces the edited item in place. For example [a,b,c] with b edited at position 1
			// becomes [a,b',b,c] after the add and [a,b',c] after removing b.
			if (resultCode == 2) {
				JournalItem item = (JournalItem) data
						.getSerializableExtra("journalItem");
				Log.i("DID", String.valueOf(item.getDID()));
				list.add(position, item);
				list.remove(selectedItem);
				bindlistview(list);
			}
		} else if (requestCode == SELECTEMPLOYEE) {
			// Cancelling the picker aborts the submit. Ids such as "1;2" become "1,2" before the
			// log is sent or the approval runs.
			if (data == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String user = data.getStringExtra("id");
			if (!TextUtils.isEmpty(user)) {
				mUserList = user.replace(';', ',');
			}
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				submittoserver();
			} else {
				loading(cxt, "正在处理...");
				Approval(1);
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			// Runs dealSelectedUser even without a result, using whatever mUserList already holds.
			if (data != null) {
				String user = data.getStringExtra("id");
				if (!TextUtils.isEmpty(user)) {
					mUserList = user.replace(';', ',');
				}
			}
			dealSelectedUser(mBillID);
		}if (requestCode == 6789 ) {
			if (data == null) {
				return;
			}
			String path = data.getStringExtra("url");
			if (path == null || path.equals("")) {

			} else {
				av_checkwork.updateAccessoryView(path);
			}
		}
		// Code 33 adds a picked file directly. Code 31 opens a picked image in the doodle screen,
		// and code 30 opens the camera photo saved in theLarge; both doodle results come back as
		// 6789.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 33:
				if (data == null) {
					return;
				}
				try {
					String path1 = getUriString(this, data);

					if (path1 == null || path1.equals("")) {

					} else {
						av_checkwork.updateAccessoryView(path1);
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());
					alert("读取文件失败");
				}
				break;
			case 31:
				String path = getUriString(this, data);
				Intent intent = new Intent(cxt, ImageTuyaActivity.class);
				intent.putExtra("path", path);
				intent.putExtra("position", 0);
				startActivityForResult(intent, 6789);
				break;
			case 30:
				Intent i = new Intent(cxt, ImageTuyaActivity.class);
				i.putExtra("path", theLarge);
				i.putExtra("position", 0);
				startActivityForResult(i, 6789);
				break;
			}
		}
	}

	/**
	 * The type parameter hides the field and is sent as istuya. Read-only mode sends empty XML
	 * with istuya 3. The extra-field XML is stored in the shared Config field before the task
	 * starts, and success passes on to IsAfterSelectedUser.
	 */
	protected void Approval(final int type) {
		EditText poMessage = $(EditText.class, R.id.et_sug);
		String approverName = poMessage.getText().toString();

		String xml = CommonHelper.createJournalXml(getvalues());
		Log.i("xml", xml);
		loading(cxt, "正在处理...");

		// 附加控件XML
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper
				.ApprovalAddViewXml(ContentValueList);
		int isMobileApproval = 3;
		int istuya = type;
		if (ReadOnly == 1) {
			xml = "";
			istuya = 3;
		}
		AsyhncApprove asyncTask = new AsyhncApprove(cxt, mMsgID, approverName,
				xml, mUserList, isMobileApproval, istuya);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				IsAfterSelectedUser(result.toString());
			}
		});
		asyncTask.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		asyncTask.execute(mIsAgree);
	}

	/**
	 * Sends the chosen handlers with htReturn. The screen closes with result 2 only when mUserList
	 * is non-empty; otherwise it stays open.
	 */
	private void dealSelectedUser(int mBillID) {
		WorkFlowAfterSelectedUserAsync asyhctask = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, 2272249, mBillID, mUserList, htReturn);
		asyhctask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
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
		asyhctask.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		asyhctask.execute();
	}

	/**
	 * A new adapter is made only for a non-empty list, yet the header count is always updated,
	 * e.g. three items give "事项明细（3）", and the list is always expanded.
	 */
	private void bindlistview(List<JournalItem> list) {
		if (list != null && list.size() > 0) {
			adapter = new AddItemAdapter(list, cxt);
			lv_additem.setAdapter(adapter);
		}
		tv_detailZ.setText("事项明细（" + list.size() + "）");
		isdetailZ = true;
		lv_additem.setVisibility(View.VISIBLE);
		iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rows for the item list. It keeps the activity's list object rather than a copy.
	 */
	public class AddItemAdapter extends BaseAdapter {
		private List<JournalItem> list = null;
		private Context context = null;

		public AddItemAdapter(List<JournalItem> list2, Context cxt) {
			list = list2;
			context = cxt;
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

		/**
		 * Reuses the recycled row view, reads each employee name from EmployeeDb by id on every
		 * bind, and tags the row with its item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_additem_list, null);
			}
			TextView tv_item = (TextView) convertView
					.findViewById(R.id.tv_item);
			TextView tv_des = (TextView) convertView
					.findViewById(R.id.tv_description);
			TextView tv_employee = (TextView) convertView
					.findViewById(R.id.tv_employee);
			TextView tv_result = (TextView) convertView
					.findViewById(R.id.tv_result);
			JournalItem journalItems = list.get(position);
			if (journalItems != null) {
				tv_item.setText(journalItems.getItem());
				tv_des.setText(journalItems.getDescription());
				int empid = journalItems.getEmployeeId();
				EmployeeDb edb = new EmployeeDb();
				String ename = edb.getNameById(empid);
				tv_employee.setText(ename);
				tv_result.setText(journalItems.getResult());
				convertView.setTag(journalItems);
			}
			return convertView;
		}
	}

	/**
	 * 将日志数据提交到服务器
	 */
	private class SendJournalAsync extends AsyncTask<String, Void, SoapObject> {

		/**
		 * Message of a general exception from the call, shown when no result comes back.
		 */
		private String msg;

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Calls the "AddLogs" service with the database name, user id and log XML. Any failure
		 * leaves the result null, which hides the loading bar and reports the error.
		 */
		@Override
		protected SoapObject doInBackground(String... params) {
			String value = params[0];
			SoapObject resultSoapObject = null;
			Map<String, Object> properties = new HashMap<String, Object>();
			String dbname = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
			properties.put("DbName", dbname);
			properties.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			properties.put("Value", value);
			try {
				resultSoapObject = ServiceHelper.Invoke(
						"AddLogs", properties, cxt);
			} catch (XmlPullParserException ex) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception ex) {
				resultSoapObject = null;
				msg = ex.getMessage();
			}

			if (resultSoapObject == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}

			return resultSoapObject;
		}

		/**
		 * 返回结果处理
		 */
		@Override
		protected void onPostExecute(SoapObject resultSoapObject) {
			// The first property holds the response XML. On success its string form is passed to
			// IsAfterSelectedUser to be read as JSON; otherwise the server error is shown in a
			// toast.
			if (resultSoapObject != null) {
				String result = resultSoapObject.getProperty(0).toString();
				if (!TextUtils.isEmpty(result)) {
					try {
						Log.i("sendjournal", result);
						ResponseResult response = XmlHelper
								.deResponseResultSerialize(result);
						if (response.isSuccess()) {
							Log.i("sendjournal", response.toString());
							IsAfterSelectedUser(response.toString());
						} else {
							Toast.makeText(cxt, response.getErrorMessage(),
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
	 * Reads IsSelected, id and Return. For example {"IsSelected":false,"id":"15","Return":"x"}
	 * sets mBillID to 15, saves any extra fields against bill 15, and closes with result 2. Extra
	 * fields are saved before the branch, so both paths save them.
	 */
	private void IsAfterSelectedUser(Object obj) {
		if (obj == null) {
			return;
		}
		try {
			JSONObject jo = new JSONObject(obj.toString());
			boolean IsSelected = jo.getBoolean("IsSelected");
			mBillID = Integer.parseInt(jo.getString("id"));
			htReturn = jo.getString("Return");

			// 附加控件提交
			if (ContentValueList != null && ContentValueList.size() > 0) {
				String xml = CommonHelper.SaveAddViewXml(ContentValueList);
				SaveAddView(cxt, 2272249, mBillID, xml);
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

	/** 后选人 */
	private void AfterSelectedUser() {
		// Second handler-selection step after a submit or approval.
		getSelectedUserList();
	}

	/**
	 * Loads the candidates for htReturn and turns ';' into ','; "aftersubmit" is set only when
	 * there are candidates. The picker answers as AFTERSELECTEMPLOYEE.
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync asyncTask = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		asyncTask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				String userList = "";
				if (result != null) {
					userList = result.toString().replace(';', ',');
				}
				hideLoadingBar();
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
		asyncTask.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		asyncTask.execute();
	}

}
