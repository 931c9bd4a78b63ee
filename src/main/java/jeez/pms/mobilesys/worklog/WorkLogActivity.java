/*
 * Shows a work log form that is used both to enter a new log and to view, approve, reply to or act
 * on an existing one, depending on the Intent extras KID, Type, MsgID, IsCommunicate and ReadOnly.
 * onCreate binds the views, reads the extras, loads an existing bill through GetNowDealer and
 * wires the listeners, in that order. Submitting and approving run as a chain of async tasks,
 * WorkerSelectActivity results in onActivityResult, and messages on the shared handler: choose the
 * next handlers, send the log XML or the approval, then optionally choose post-submit handlers,
 * and finish with result 2. The item list, attachments, extra field values and chosen user list
 * are shared fields that getvalues reads when the XML is built.
 */
package jeez.pms.mobilesys.worklog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.WorkLog;
import jeez.pms.bean.WorkLogItem;
import jeez.pms.bean.WorkLogs;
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

/**
 * 日志
 */
public class WorkLogActivity extends BaseActivity {
	private LinearLayout bt_opinion, ll_bt;

	/**
	 * Return string from the submit or approve response JSON; both post-submit user tasks receive
	 * it.
	 */
	private String htReturn;

	private LinearLayout ly_detailZ, ly_detail;
	private TextBox tv_work_dealer;
	private FrameLayout frame_work_dealer;
	/**
	 * Starts from the stored config in initview and is replaced by the picker, an auto-complete
	 * choice or a loaded log; getvalues sends only the ID.
	 */
	private int mEmployeeID;
	private String mEmployeeName;
	private boolean mIsAgree; // 是否是同意

	private WorkLogItem selectedItem;

	/**
	 * Request codes for startActivityForResult. SELECTEMPLOYEE is also passed as msg.arg1 of
	 * message 10, but the handler's case 10 always uses SELECTEMPLOYEE directly.
	 */
	private final static int SELECTED_COMMUNICATE = 8;

	private int UserID;

	/**
	 * Detail items of the log. The adapter, getvalues and the add, edit and delete paths all work
	 * on this same list.
	 */
	private List<WorkLogItem> list = new ArrayList<WorkLogItem>();

	private int mMsgID;
	private Button btnCommunicate;
	/**
	 * Set from the Type extra. 0 loads custom fields and allows the item context menu, 1 shows the
	 * approval bar, and 2 or 3 hide the bottom layout and item adding.
	 */
	private int type;
	private int mBillID;
	private final static int AFTERSELECTEMPLOYEE = 5;
	private final static int SELECTEMPLOYEE = 4;
	private AutoCompleteTextView auto_employee;
	private ImageView imgbt_employee;
	private EditText et_time;
	private ImageView imgbt_time;
	private TextBox et_content;
	private TextView tv_detailZ;
	private ImageView iv_detailZ;
	private TextView tv_detailZAdd;
	private Button bt_save;
	private MyListView lv_additem;

	private ImageButton btn_back;
	/**
	 * Index of the row under the context menu, kept until the edit result arrives so the edited
	 * item goes back to the same place.
	 */
	private int position;
	private AddItemAdapter adapter;
	/**
	 * true while the item list is expanded. ly_detailZ toggles it, and bindlistview always sets it
	 * back to true.
	 */
	private boolean isdetailZ = true;
	private static final int Select_PHOTO = 0x0a;
	/**
	 * Comma-separated IDs of the chosen next handlers, empty until a picker returns. It is sent
	 * with the log XML, and dealSelectedUser finishes the screen only when it is non-empty.
	 */
	private String mUserList = "";
	private Button btn_disagree, bt_list, bt_additem,
			mPhoto, bt_photo;
	private Button btn_agree;
	private EditText et_sug;
	private TextView title;
	private Context cxt;
	private AccessoryView av_checkwork;
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**
	 * Cleared for types 2 and 3, so a loaded log with no items then hides the whole detail block.
	 */
	private boolean isaddtuya = true;

	/**
	 * Filled by handler message 8000 and given to the drawing screen when request 30 returns.
	 */
	private String theLarge = ""; // 用来保存大图的地址

	private TextView tv_cehui;

	private OpinionsView ov_journal;
	/**
	 * Set to true only by the save button. It then routes the selected-user result and chooses the
	 * success text.
	 */
	private boolean mIsAddNew; // 是否是新增
	private String mSourceID;

	/**
	 * ContentValueList holds the extra fields shown in ly_addview: the scanned field of a loaded
	 * bill and, for type 0, the custom fields. Approval and submit both serialize it.
	 */
	private CustomFields CustomFields = new CustomFields();;
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();;
	private LinearLayout ly_addview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗体
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sendworklog);

		CommonHelper.initSystemBar(this);

		cxt = this;
		AppManager.getAppManager().addActivity(WorkLogActivity.this);
		// 注册crashHandler
		CrashHandler.getInstance().init(this);

		// UserID is read once here. SendJournalAsync reads the same config key again when it
		// sends.
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		// 初始化控件
		initview();
		Sync(cxt, WorkLogActivity.this, 2);
		// getonelog fills type, ReadOnly and IsCommunicate from the extras, so setlistener and the
		// checks below must come after it.
		getonelog();
		setlistener();

		// Custom fields are requested only when type is 0 and Config.ApiVersion is at least 40900.
		if (Config.ApiVersion >= 40900) {
			if (type == 0) {
				getCustomFieldsByEntityID(cxt, 2270950, handler);
			}
		}

		// Read-only mode both hides and disables each input and add control. The form can then
		// only be viewed, or passed through Approval, which sends isAgree 3.
		if (ReadOnly == 1) {
			av_checkwork.setAddBtnVisible(false);
			tv_detailZAdd.setVisibility(View.GONE);
			mPhoto.setVisibility(View.GONE);
			imgbt_employee.setVisibility(View.GONE);
			imgbt_time.setVisibility(View.GONE);

			tv_detailZAdd.setEnabled(false);
			tv_work_dealer.getEditText().setEnabled(false);
			mPhoto.setEnabled(false);
			bt_additem.setEnabled(false);
			auto_employee.setEnabled(false);
			imgbt_employee.setEnabled(false);
			imgbt_time.setEnabled(false);
			et_time.setEnabled(false);
			et_content.getEditText().setEnabled(false);
		}
	}

	/**
	 * Reads the launch extras into fields. For an existing bill (KID above 0) it sets view
	 * visibility by type and starts loading the bill; with KID 0 the form stays in new-entry mode.
	 */
	private void getonelog() {
		Intent intent = this.getIntent();
		mBillID = intent.getIntExtra("KID", 0); // 获取KID
		mMsgID = intent.getIntExtra("MsgID", 0); // 获取MsgID
		mSourceID = intent.getStringExtra("SourceID"); // 获取SourceID
		type = intent.getIntExtra("Type", 0);

		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);

		// Communicate mode replaces agree and disagree with a single reply button, which initview
		// wires to reply().
		if (IsCommunicate == 1) {
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}

		if (mBillID > 0) {

			// Types 2 and 3 hide the bottom layout and item adding, and show tv_cehui only when a
			// MsgID was given.
			if (type == 2 || type == 3) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				if (mMsgID > 0) {
					tv_cehui.setVisibility(View.VISIBLE);
				}
				isaddtuya = false;
				tv_detailZAdd.setVisibility(View.GONE);

			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				bt_opinion.setVisibility(View.VISIBLE);
				if (ReadOnly == 0) {
					mPhoto.setVisibility(View.VISIBLE);
				}
			}

			// Any existing bill hides the save bar, the list button and the add-attachment button.
			// Type 1 with ReadOnly 0 gets the attachment button back after enableAllView.
			ll_bt.setVisibility(View.GONE);
			bt_list.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);

			GetNowDealer();
			enableAllView(this, type);// 不可用所有的控件

			if (type == 1 && ReadOnly == 0) {
				av_checkwork.setAddBtnVisible(true);
			}
		}
	}

	/**
	 * Loads the bill through GetNowDealerAsync and fills the form from the GetOneNewsAndOpinions
	 * result: current dealer, an optional scanned field, attachments, opinions and the work log
	 * XML. The loading bar is hidden as soon as the success callback runs.
	 */
	private void GetNowDealer() {
		loading(cxt, "正在拉取数据...");

		GetNowDealerAsync async = new GetNowDealerAsync(cxt, mSourceID,
				2270950, mBillID);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, final Object data) {
				hideLoadingBar();
				GetOneNewsAndOpinions result = (GetOneNewsAndOpinions) data;

				String dealer = result.getDealer();
				if (!TextUtils.isEmpty(dealer)) {
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(dealer);
				}

				final Opinions opinions = result.getOpinions(); // 回复列表
				final Accessories accessories = result.getAccessories(); // 附件信息
				String oneInfoObject = result.ConvertDealData();
				String fieldname = result.getScanFielName();
				// A scanned field becomes one extra entry with data type "8999". It is editable
				// only when CanScan is 1, type is 1 and ReadOnly is 0; for example, CanScan 1 with
				// type 2 gives a read-only entry.
				if (!TextUtils.isEmpty(fieldname)) {
					FlowInfoContentValue tempData = new FlowInfoContentValue();
					tempData.setTital(result.getScanFielName());
					tempData.setInfoText(result.getScanFielValue());
					tempData.setColID(result.getColID() + "");
					tempData.setDataType("8999");
					if (result.getCanScan() == 1 && type == 1 && ReadOnly == 0) {
						tempData.setIscanEdit(true);
					} else {
						tempData.setIscanEdit(false);
					}
					ContentValueList.add(tempData);

					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}

				Log.i("oneinfoobject", oneInfoObject);

				// The activity's attachment list is cleared and refilled from the result. The view
				// is rebound only when something was loaded, and any exception here is dropped.
				if (accessories != null) {
					try {
						List<Accessory> list = accessories.getAccessoryList();
						WorkLogActivity.this.accessories.clear();
						if (list != null && list.size() > 0) {
							WorkLogActivity.this.accessories.addAll(list);
						}
						if (WorkLogActivity.this.accessories != null
								&& WorkLogActivity.this.accessories.size() > 0) {
							av_checkwork
									.bind(WorkLogActivity.this.accessories);
						}
					} catch (Exception e) {
					}
				}

				// The opinion view needs its data, type, message ID and communicate flag set
				// before bind() renders them.
				if (opinions != null) {
					List<Opinion> list = opinions.getOpinions();
					if (list != null && list.size() > 0) {
						ov_journal.setVisibility(View.VISIBLE);
						ov_journal.mDataSouce = list;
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
				if (!TextUtils.isEmpty(oneInfoObject)) {
					// 这里条用这个方法赋值
					try {

						// Only the first WorkLog in the parsed XML fills the form: employee, time,
						// content and items.
						WorkLogs worklogs = XmlHelper
								.deWorkLogSerialize(oneInfoObject);
						if (worklogs != null) {
							List<WorkLog> worklogList = worklogs.getWorkLogs();
							if (worklogList != null && worklogList.size() > 0) {
								WorkLog worklog = worklogList.get(0);
								mEmployeeID = worklog.getEmployeeID();
								mEmployeeName = worklog.getEmployeeName();

								auto_employee.setText(mEmployeeName);

								et_time.setText(worklog.getTime());
								et_content.setText(worklog.getContent());
								List<WorkLogItem> itemlist = worklog
										.getWorkLogItems().getList();

								// Loaded items are appended to list. bindlistview expands the
								// list, and the lines after it collapse it again, so a loaded log
								// starts with its items hidden behind the right-pointing arrow.
								if (itemlist != null && itemlist.size() > 0) {
									for (WorkLogItem item : itemlist) {
										list.add(item);
									}
									bindlistview(list);
									isdetailZ = false;
									lv_additem.setVisibility(View.GONE);
									iv_detailZ
											.setImageResource(R.drawable.ic_shixin_jiantou_you);
								} else {
									// With no items and adding disabled (types 2 and 3), the empty
									// detail section is hidden.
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
					} catch (Exception e) {

					}
				}
			}
		});

		async.execute();
	}

	/**
	 * Wires every click and menu handler. It reads type and ReadOnly, so it must run after
	 * getonelog.
	 */
	private void setlistener() {
		// Both add buttons use request code 1. The item screen answers with result code 2, which
		// onActivityResult tells apart from the employee picker's result code 1.
		tv_detailZAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(cxt, AddWorkLogItemActivity.class);
				WorkLogActivity.this.startActivityForResult(intent, 1);
			}
		});

		// Toggles the item list: a down arrow when expanded, a right arrow when collapsed.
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
		// tv_cehui is only made visible for types 2 and 3 with a MsgID; clicking it passes mMsgID
		// and type to Cehui.
		tv_cehui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Cehui(cxt, mMsgID, type);
			}
		});

		// Both photo buttons open attachment dialogs of av_checkwork with the shared handler.
		mPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				av_checkwork.showTabMoreDialog(handler);
			}
		});

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		bt_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				av_checkwork.showdialogAddAcc(handler);
			}
		});

		bt_list.setOnClickListener(new OnClickListener() { // 日志列表

					@Override
					public void onClick(View v) {
						Intent it = new Intent(cxt, MyApplicationActivity.class);
						it.putExtra("EntityID", 2270950);
						it.putExtra("Title", "日志列表");
						startActivity(it);
					}
				});

		// Turns the chosen suggestion into mEmployeeID through the local employee table, then
		// shows only the name in the field.
		auto_employee.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String text = ((TextView) view).getText().toString();
				// The chosen text has the adapter's form "number(name)". For "0012(Name)" this gives
				// number "0012" and name "Name". Without a "(", the first substring throws.
				String number = text.substring(0, text.lastIndexOf("("));
				mEmployeeName = text.substring(text.lastIndexOf("(") + 1,
						text.length() - 1);
				EmployeeDb employeeDBAdapter = new EmployeeDb();
				mEmployeeID = employeeDBAdapter.getId(mEmployeeName, number);
				// Closes the shared database after the ID lookup.
				DatabaseManager.getInstance().closeDatabase();
				auto_employee.setText(mEmployeeName);
			}
		});
		// A new employee adapter is attached on each focus gain. Threshold 1 shows suggestions
		// after the first typed character.
		auto_employee.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AutoCompleteEmployeeAdapter adapterEmployee = new AutoCompleteEmployeeAdapter(
							cxt, 0, null, "Number", 0);
					auto_employee.setAdapter(adapterEmployee);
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

		// Single-choice picker on request code 1; the chosen Employee returns with result code 1.
		imgbt_employee.setOnClickListener(new OnClickListener() {// 员工选择

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(cxt,
								WorkerSelectActivity.class);
						intent.putExtra("param", "single");
						WorkLogActivity.this.startActivityForResult(intent, 1);
					}
				});
		imgbt_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDateDialog(et_time, cxt);
			}
		});

		bt_additem.setOnClickListener(new OnClickListener() {// 新增一项

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(cxt,
								AddWorkLogItemActivity.class);
						WorkLogActivity.this.startActivityForResult(intent, 1);
					}
				});

		// The delete/edit context menu exists only for editable forms (type 0 or 1 and not
		// read-only).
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

		// Save path: mark as new, validate, then either fetch the workflow through GetWfWorkflow
		// or go straight to the next-handler check.
		bt_save.setOnClickListener(new OnClickListener() {// 提交

					@Override
					public void onClick(View v) {
						mIsAddNew = true;
						if (!validate())
							return;

						loading(cxt, "正在提交...");
						if (Config.ApiVersion >= 40800
								&& Config.NotWfWorkFlowDefID) {
							GetWfWorkflow(cxt, 2270950, handler);
						} else {
							WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
						}
					}
				});

		// Agree first checks whether next handlers must be chosen, through IsSelectedUser.
		btn_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = true;

				if (!validate())
					return;

				loading(cxt, "正在处理...");
				IsSelectedUser();
			}
		});

		// Disagree skips the next-handler check and sends the approval straight away.
		btn_disagree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = false;

				if (!validate())
					return;

				loading(cxt, "正在处理...");
				Approval(1);
			}
		});
	}

	/**
	 * Sends the approval with the opinion text, the log XML, the chosen users and the extra field
	 * XML, which goes through Config.ScanCodeFieldValue. Every caller passes 1; the agree or
	 * disagree choice reaches the task as mIsAgree through execute. In read-only mode the log XML
	 * is dropped and isAgree becomes 3. Success continues in IsAfterSelectedUser, and failure
	 * posts message 12.
	 */
	protected void Approval(int isAgree) {

		String opinion = $(EditText.class, R.id.et_sug).getText().toString();
		String value = CommonHelper.createWorkLogXml(getvalues());

		Log.i("xml", value);

		loading(cxt, "正在处理...");

		// The field XML is reset and rebuilt for each approval, so a previous call's value is
		// never sent.
		Config.ScanCodeFieldValue = "";
		Config.ScanCodeFieldValue = CommonHelper
				.ApprovalAddViewXml(ContentValueList);
		if (ReadOnly == 1) {
			value = "";
			isAgree = 3;
		}

		AsyhncApprove async = new AsyhncApprove(cxt, mMsgID, opinion, value,
				mUserList, 3, isAgree);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, final Object data) {
				IsAfterSelectedUser(data.toString());
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		async.execute(mIsAgree);
	}

	/**
	 * Requires an opinion when the action is not an agree, then asks whether next handlers must be
	 * chosen.
	 */
	private void IsSelectedUser() { // 是否选择下一个处理人

		EditText et_sug = $(EditText.class, R.id.et_sug);
		if (TextUtils.isEmpty(et_sug.getText().toString()) && !mIsAgree) {
			alert("请填写审批意见");
			et_sug.requestFocus();
			return;
		}

		WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}

	/**
	 * Asks the workflow whether the next handlers must be chosen. For a reply such as
	 * {"IsSelected":true,"UserList":"3;7"}, message 10 opens a multi-choice picker keyed with
	 * "3;7". IsSelected false posts message 11, which submits or approves at once. A failure posts
	 * message 12 with the error text.
	 */
	private void WorkFlowBeforeSelectedUser(final int flag) {
		WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(cxt,
				mMsgID, 2270950);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, final Object data) {
				if (data != null) {
					String temp = data.toString();
					Log.i("wj", temp);
					if (!TextUtils.isEmpty(temp)) {
						try {
							JSONObject object = new JSONObject(temp);
							boolean isselected = object
									.getBoolean("IsSelected");
							if (isselected) {
								Message msg = handler.obtainMessage();
								msg.what = 10;
								msg.arg1 = flag;
								msg.obj = object
										.getString("UserList");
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
		async.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});

		async.execute();
	}

	/**
	 * Read-only forms skip the checks. Otherwise the employee, time and content must be non-empty;
	 * they are checked in that order, and only the first failure is shown.
	 */
	private boolean validate() {

		if (ReadOnly == 1) {
			return true;
		}

		// 员工姓名
		if (TextUtils.isEmpty(auto_employee.getText().toString())) {
			alert("请选择职员");
			auto_employee.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(et_time.getText().toString())) {
			alert("请录入时间");
			return false;
		} else if (TextUtils.isEmpty(et_content.getText().toString())) {
			alert("请录入日志内容");
			et_content.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * The row index and item are kept in fields because the edit result arrives later in
	 * onActivityResult. Returning false lets the framework continue its own menu handling.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		position = info.position;
		selectedItem = (WorkLogItem) lv_additem.getItemAtPosition(position);
		switch (item.getItemId()) {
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
	 * Opens the item editor on request code 2 with the selected item; the edited item returns with
	 * result code 2.
	 */
	private void modify(WorkLogItem selectedItem2) {
		Intent intent = new Intent(cxt, AddWorkLogItemActivity.class);
		intent.putExtra("worklogItem", selectedItem);
		this.startActivityForResult(intent, 2);
	}

	/**
	 * The right button confirms: the item is removed from list and the list is rebound, which also
	 * updates the header count. The left button only closes the dialog.
	 */
	private void deletedialog(final WorkLogItem WorkLogItem) {
		CommonDialog dialog = new CommonDialog(cxt, "您确定要删除吗？", "取消", "确定") {

			@Override
			public void onBtnRightClick() {
				list.remove(WorkLogItem);
				bindlistview(list);
				adapter.notifyDataSetChanged();
				dismiss();

			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}

		};

		dialog.show();
	}

	/**
	 * Shows one row per WorkLogItem with its time, event, follow-up, result, location and remark.
	 * It reads the list it was built with, so changes to that list appear after
	 * notifyDataSetChanged or a rebind.
	 */
	public class AddItemAdapter extends BaseAdapter {
		private List<WorkLogItem> list = null;
		private Context context = null;

		public AddItemAdapter(List<WorkLogItem> list, Context context) {
			this.list = list;
			this.context = context;
		}

		public int getCount() {
			return list.size();

		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given. The text views are looked up
			// again on each call.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(
						R.layout.addworklogitemlist, null);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_event = (TextView) convertView
					.findViewById(R.id.tv_event);
			TextView tv_followevent = (TextView) convertView
					.findViewById(R.id.tv_followevent);
			TextView tv_result = (TextView) convertView
					.findViewById(R.id.tv_result);
			TextView tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);
			TextView tv_remark = (TextView) convertView
					.findViewById(R.id.tv_remark);

			WorkLogItem item = list.get(position);
			if (item != null) {
				tv_time.setText(item.getTime());
				tv_event.setText(item.getEvent());
				tv_followevent.setText(item.getFollowevent());
				tv_result.setText(item.getResult());
				tv_location.setText(item.getLocation());
				tv_remark.setText(item.getRemark());
				convertView.setTag(item);
			}

			return convertView;
		}
	}

	/**
	 * Builds a new adapter only for a non-empty list, then always updates the header and expands
	 * the list. For example, three items give "事项明细（3）".
	 */
	private void bindlistview(List<WorkLogItem> list) {
		if (list != null && list.size() > 0) {
			adapter = new AddItemAdapter(list, cxt);
			lv_additem.setAdapter(adapter);
		}
		tv_detailZ.setText("事项明细（" + list.size() + "）");
		isdetailZ = true;
		lv_additem.setVisibility(View.VISIBLE);
		iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);

	}

	/**
	 * Handles child results by request code. Afterwards, and separately, it handles attachment
	 * results when resultCode is -1 (Activity.RESULT_OK).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			if (resultCode == 1) {
				Employee employee = (Employee) data
						.getSerializableExtra("employee");
				auto_employee.setText(employee.getName());
				mEmployeeID = employee.getEmployeeID();
				mEmployeeName = employee.getName();
				// Completes the auto-complete field with the picked name, so it matches the stored
				// ID.
				auto_employee.performCompletion();
			} else if (resultCode == 2) {
				WorkLogItem object = (WorkLogItem) data
						.getSerializableExtra("worklogItem");
				list.add(object);
				bindlistview(list);
			}
		} else if (requestCode == SELECTED_COMMUNICATE) { // 回复后返回
			// A null Intent maps to "", and the equals check below also accepts a missing extra.
			String type = data != null ? data.getStringExtra("Activity") : "";
			// The reply screen asks to close this one as well, passing result 2 up to the caller.
			if ("finish".equals(type)) {
				setResult(2);
				finish();
			}
		}
		// 修改
		else if (requestCode == 2) {
			// The edited item is inserted before the old one, and then the old one is removed. For
			// example, editing B at position 1 in [A,B,C] gives [A,B',B,C] and then [A,B',C].
			if (resultCode == 2) {
				WorkLogItem object = (WorkLogItem) data
						.getSerializableExtra("worklogItem");

				list.add(position, object);
				list.remove(selectedItem);
				bindlistview(list);

			}
		} else if (requestCode == SELECTEMPLOYEE) { // 选择职员后的操作
			// Backing out of the picker returns no Intent, so the pending submit or approval stops
			// here.
			if (data == null) {
				hideLoadingBar();
				alert("没有选择用户");
				return;
			}

			String userid = data.getStringExtra("id");

			if (!TextUtils.isEmpty(userid)) {
				// The picker returns semicolon-separated IDs; for example "12;34" is stored as
				// "12,34".
				mUserList = userid.replace(';', ',');
			}

			// The same picker result serves both paths: a new log is sent with submittoserver, and
			// an existing one is approved.
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				submittoserver();
			} else {
				loading(cxt, "正在处理...");
				Approval(1);
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			// The post-submit picker continues even without an Intent. dealSelectedUser then runs
			// with the previous mUserList.
			if (data != null) {
				String userid = data.getStringExtra("id");

				if (!TextUtils.isEmpty(userid)) {
					mUserList = userid.replace(';', ',');
				}
			}

			dealSelectedUser(mBillID);
		} else if (requestCode == 6789) { // 得到涂鸦的返回值
			if (data == null) {
				return;
			}
			String temp = data.getStringExtra("url");
			if (temp != null && !temp.equals("")) {
				av_checkwork.updateAccessoryView(temp);
			}
		}
		// These attachment results are checked even after a request code above has already been
		// handled.
		if (resultCode == -1) {
			switch (requestCode) {
			case 33:
				if (data == null) {
					return;
				} else {
					try {
						String temp = getUriString(this, data);
						if (temp != null && !temp.equals("")) {
							av_checkwork.updateAccessoryView(temp);
						}
					} catch (Exception e) {
						Log.e("wj", e.toString());
						alert("读取文件失败");
					}

				}
				break;
			// Case 30 passes the path stored earlier by handler message 8000. Case 31 passes the
			// path read from the returned Intent.
			case 30:
				Intent intent = new Intent(cxt, ImageTuyaActivity.class);
				intent.putExtra("path", theLarge);
				intent.putExtra("position", 0);
				startActivityForResult(intent, 6789);
				break;
			case 31:
				Intent intent1 = new Intent(cxt, ImageTuyaActivity.class);
				intent1.putExtra("path", getUriString(this, data));
				intent1.putExtra("position", 0);
				startActivityForResult(intent1, 6789);
				break;
			}
		}
	}

	/**
	 * Sends the post-submit handler list together with htReturn; it is called with mBillID as its
	 * argument. On success it shows the result and finishes with result 2, but only when mUserList
	 * is non-empty.
	 */
	private void dealSelectedUser(int type) {
		WorkFlowAfterSelectedUserAsync async = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, 2270950, type, mUserList, htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, final Object data) {

				if (TextUtils.isEmpty(mUserList)) {

				} else {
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
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});

		async.execute();
	}

	/**
	 * Serializes the current form into the log XML and sends it on a background task.
	 */
	protected void submittoserver() {
		String value = CommonHelper.createWorkLogXml(getvalues());
		Log.i("xml", value);
		new SendJournalAsync().execute(value);
	}

	/**
	 * Calls the AddNewLogs service with the database number, the user ID and the log XML. A failed
	 * call leaves the result null, reports an error and skips onPostExecute's work.
	 */
	private class SendJournalAsync extends
			AsyncTask<String, Void, SoapObject> {
		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			String text = params[0];
			// 参数赋值
			HashMap<String, Object> argsMap = new HashMap<String, Object>();
			argsMap.put("DbName", CommonHelper.getConfigSingleStringKey(
					cxt, "DbNumber"));
			argsMap.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,
					"UserID"));
			argsMap.put("Value", text);

			try {
				result = ServiceHelper.Invoke("AddNewLogs", argsMap, cxt);
			} catch (XmlPullParserException e) {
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
			String resultStr;

			if (result != null) {
				// Property 0 of the SOAP reply is the ResponseResult XML. On success its string
				// form is passed to IsAfterSelectedUser, which reads it as JSON with IsSelected,
				// id and Return.
				resultStr = result.getProperty(0).toString();

				if (!TextUtils.isEmpty(resultStr)) {
					try {
						Log.i("sendworklog", resultStr);
						ResponseResult responseResult = XmlHelper
								.deResponseResultSerialize(resultStr);

						if (responseResult.isSuccess()) {
							Log.i("sendworklog", responseResult.toString());
							IsAfterSelectedUser(responseResult.toString());
						} else {
							Toast.makeText(cxt,
									responseResult.getErrorMessage(),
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
	 * Builds the WorkLog to serialize from the current employee ID, time, content, item list,
	 * attachment list and chosen users.
	 */
	private WorkLog getvalues() {
		WorkLog worklog = new WorkLog();
		worklog.setEmployeeID(mEmployeeID);
		worklog.setTime(et_time.getText().toString());
		worklog.setContent(et_content.getText().toString());
		worklog.setList(list);
		worklog.setImages(accessories);
		worklog.setUserList(mUserList);
		return worklog;
	}

	/**
	 * Both are set from the launch extras in getonelog and read throughout, including by the
	 * listeners.
	 */
	private int IsCommunicate = 0;
	private int ReadOnly = 0;
	/**
	 * Sends the opinion text as a reply to mMsgID; an empty text is refused. Success closes the
	 * screen with result 2.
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
			public void doEvent(Object sender, final Object data) {
				if (data != null)
					getreply(data);
			}
		});

		async.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});

		async.execute(mIsAgree);
	}

	private void getreply(Object data) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	/**
	 * Looks up the views and sets their defaults. The time field starts at the current date, and
	 * the employee field starts from the stored contact name and employee ID.
	 */
	private void initview() {
		ly_detail = $(LinearLayout.class, R.id.ly_detail);
		ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
		iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
		tv_detailZ = $(TextView.class, R.id.tv_detailZ);
		tv_detailZAdd = $(TextView.class, R.id.tv_detailZAdd);

		ly_addview = $(LinearLayout.class, R.id.ly_addview);

		av_checkwork = $(AccessoryView.class, R.id.av_journal);
		// The attachment view gets this activity and the shared handler before the first bind with
		// the still-empty list.
		av_checkwork.bindActivityAndHandler(WorkLogActivity.this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e1) {
			e1.printStackTrace();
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

		title = (TextView) findViewById(R.id.titlestring);
		title.setText("工作日志");

		frame_work_dealer = (FrameLayout) findViewById(R.id.frame_work_dealer);
		tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);
		ov_journal = (OpinionsView) findViewById(R.id.ov_journal);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		et_sug = (EditText) findViewById(R.id.et_sug);
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		mPhoto = (Button) findViewById(R.id.btnPhoto);
		bt_photo = (Button) findViewById(R.id.bt_Photo);
		bt_save = (Button) findViewById(R.id.btn_Save);
		bt_additem = (Button) findViewById(R.id.bt_additem);
		btn_back = (ImageButton) findViewById(R.id.bt_back);
		btn_back.setImageResource(R.drawable.imageback);
		btn_back.setBackgroundResource(R.drawable.btn_back_bg);

		bt_list = (Button) findViewById(R.id.bt_tlist);
		AutoCompleteTextBox auto_customer = (AutoCompleteTextBox) findViewById(R.id.auto_employee);
		auto_employee = auto_customer.getAuto();
		imgbt_employee = (ImageView) findViewById(R.id.imgbt_employee);
		imgbt_time = (ImageView) findViewById(R.id.imgbt_time);
		TextBox text_signIntime = (TextBox) findViewById(R.id.et_time);
		et_time = text_signIntime.getEditText();
		et_time.setText(getNowDate());

		et_content = (TextBox) findViewById(R.id.et_content);
		lv_additem = (MyListView) findViewById(R.id.lv_additem);

		auto_employee.setTextColor(Color.BLACK);
		auto_employee.setThreshold(1);
		mEmployeeName = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
		mEmployeeID = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
		if (!TextUtils.isEmpty(mEmployeeName)) {
			auto_employee.setText(mEmployeeName);
		}
	}

	/**
	 * Runs on the main thread and carries the async results back to the UI. 10 opens the
	 * multi-choice picker, 11 submits or approves at once, 12 shows an error, 1998 restarts the
	 * next-handler check, 8000 stores a photo path and 1996 adds custom fields.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 10: // 显示职员选择
				hideLoadingBar();
				String temp = "";
				if (msg.obj != null)
					temp = msg.obj.toString();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(temp)) {
					intent.putExtra("key", temp);
				}
				intent.putExtra("title", "选择职员");
				WorkLogActivity.this.startActivityForResult(intent,
						SELECTEMPLOYEE);
				break;
			case 12: // 错误信息
				String message = (String) msg.obj;
				if (message != null) {
					alert(message);
				}
				hideLoadingBar();
				break;
			// Starts the same next-handler check that the save button uses, showing the submitting
			// bar.
			case 1998:
				loading(cxt, "正在提交...");
				WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
				break;
			case 11: // 无需选择职员，直接提交或审批
				if (mIsAddNew) {
					submittoserver();
				} else {
					Approval(1);
				}

				break;
			case 8000:
				theLarge = (String) msg.obj;
				break;
			// Each parsed custom field becomes an empty, editable entry with IdValue "0", appended
			// after any scanned field, and then all entries are redrawn.
			case 1996: // 自定义字段
				hideLoadingBar();
				try {
					CustomFields = XmlHelper
							.deEquipmentCustomFieldsSerialize(msg.obj
									.toString());
					if (CustomFields != null
							&& CustomFields.getList() != null
							&& CustomFields.getList().size() != 0) {
						for (CustomField customFiled : CustomFields.getList()) {
							FlowInfoContentValue tempData = new FlowInfoContentValue();
							tempData.setTital(customFiled.getName());
							tempData.setInfoText("");
							tempData.setCanEdit("1");
							tempData.setColID(customFiled.getColID() + "");
							tempData.setDataType(customFiled.geDataType());
							tempData.setIscanEdit(true);
							tempData.setIdValue("0");
							ContentValueList.add(tempData);
						}
						ly_addview.setVisibility(View.VISIBLE);
						AddView(cxt, ly_addview, ContentValueList);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Reads the submit or approve reply as JSON. For {"IsSelected":true,"id":"57","Return":"..."},
	 * mBillID becomes 57, htReturn keeps Return, and the post-submit picker opens. With IsSelected
	 * false the screen shows success and finishes with result 2.
	 */
	private void IsAfterSelectedUser(Object data) { // 选择用户后，启动提交流程
		if (data == null)
			return;
		try {
			JSONObject object = new JSONObject(data.toString());
			boolean isSeleced = object.getBoolean("IsSelected");
			mBillID = Integer.parseInt(object.getString("id"));
			htReturn = object.getString("Return");

			// The extra field values are saved against the bill ID from the reply, so this must
			// come after mBillID is parsed.
			if (ContentValueList != null && ContentValueList.size() > 0) {
				String customFieldValue = CommonHelper
						.SaveAddViewXml(ContentValueList);
				SaveAddView(cxt, 2270950, mBillID, customFieldValue);
			}

			if (isSeleced) {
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
	 * Fetches the suggested post-submit handlers for htReturn and opens a multi-choice picker on
	 * AFTERSELECTEMPLOYEE, marked "aftersubmit" only when suggestions exist.
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync async = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, final Object data) {
				String temp = "";
				if (data != null) {
					// Semicolons become commas here, before the list is passed to the picker as
					// its key.
					temp = data.toString().replace(';', ',');
				}

				hideLoadingBar();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(temp)) {
					intent.putExtra("key", temp);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				WorkLogActivity.this.startActivityForResult(intent,
						AFTERSELECTEMPLOYEE);
			}
		});

		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 12;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}

	/**
	 * Clears focus from the three inputs and hides the soft keyboard each time the screen returns,
	 * for example after a picker closes.
	 */
	@Override
	protected void onResume() {
		auto_employee.clearFocus();
		et_time.clearFocus();
		et_content.clearFocus();

		hideInputSoft(this);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Hides the soft keyboard before the activity is torn down.
		hideInputSoft(this);

		super.onDestroy();
	}
}
