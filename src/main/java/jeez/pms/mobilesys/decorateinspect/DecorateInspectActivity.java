/*
 * Shows a decoration inspection bill and drives its submission or approval through the workflow
 * services. The bill is either loaded by the bill ID in the launching intent or built from a room
 * the user picks. onCreate reads the intent, whose Type, ReadOnly and IsCommunicate extras decide
 * which controls are shown or disabled. GetNowDealer then fetches the bill XML, attachments,
 * opinions and an optional scan field, and parseData fills the form and the item list. Submitting
 * and approving run a chain of asynchronous calls that report back through listener callbacks, the
 * shared handler and WorkerSelectActivity results in onActivityResult. Fields such as
 * decorateInfo, adapter, mUserList, htReturn and mIsAddNew carry state between the steps of that
 * chain.
 */
package jeez.pms.mobilesys.decorateinspect;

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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteRoomAdapter;
import jeez.pms.adapter.DecorateItemAdapter;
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
import jeez.pms.bean.DecorateInfo;
import jeez.pms.bean.DecorateItem;
import jeez.pms.bean.DecorateItems;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectRoomActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.MyListView;
import jeez.pms.view.MyTextView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * mIsAddNew separates the new-bill path (send, submitToServer) from the approval path (agree or
 * disagree, Approval). Both paths end in IsAfterSelectedUser and then, if needed,
 * dealSelectedUser.
 */
public class DecorateInspectActivity extends BaseActivity {

	private Button btnCommunicate ;
	private Button btn_agree, btn_disagree, bt_Send, bt_List, bt_tlist ,
			bt_Photo ;
	
	/**
	 * Both values come from intent extras, and any value other than 1 counts as off. ReadOnly 1
	 * disables the form, makes validate pass and makes Approval send no bill data.
	 */
	private int IsCommunicate = 0,ReadOnly=0;//是否沟通,0不是，1是
	
	private AutoCompleteTextView auto_room;
	private ImageView imgbt_room;
	private Button mPhoto;
	private TextView titlestring,tv_cehui;
	private ImageButton bt_back;
	private EditText et_sug;
	private LinearLayout ll_bt, bt_opinion ;
	private FrameLayout frame_work_dealer ;
	private TextBox tv_work_dealer;
	private RadioButton rbutton1, rbutton2;
	private MyTextView et_decorateapply, et_customer, et_customerphone,
			et_relateproperty, et_decoratecompany, et_person, et_phone;
	private TextBox et_decorateproject, et_instruction;
	private OpinionsView ov_decorateinspect;
	private MyListView lv_decorateitem;
	private String decorateapply, customername, customerphone, linkphone,
			ownercustomernatureName, fitmentcompanyname, respondperson,
			fitmentproject, housecode, description, mSourceID,
			htReturn ;
	/**
	 * Holds the comma-separated user IDs chosen in WorkerSelectActivity. The picker returns them
	 * separated by semicolons and onActivityResult swaps the separators, so "3;7" becomes "3,7".
	 * It stays empty until a picker returns an id.
	 */
	private String mUserList = "";
	private Context cxt;
	// 是否新增
	private boolean mIsAddNew, mIsAgree;

	/**
	 * mBillID greater than zero means an existing bill opened from the intent. IsAfterSelectedUser
	 * overwrites it with the id the server returns, so SaveAddView and dealSelectedUser target the
	 * saved bill.
	 */
	private int HouseID, customerId, ownercustomernaturId, fitmentfirmid,
			fitmentrequestId, type, mMsgID, mBillID;
	/**
	 * Set to 1 only when an existing bill of Type 2 or 3 is opened with a message ID. parseData
	 * then passes it to the item adapter, and tv_cehui is shown.
	 */
	private int ifChange = 0;
	private DecorateInfo decorateInfo;
	/**
	 * These are request codes for WorkerSelectActivity before and after the save, and for the
	 * communicate picker. onActivityResult branches on them alongside 1 (room), 30, 31 and 33
	 * (photos and files) and 6789 (image editor).
	 */
	private static final int SELECTEMPLOYEE = 4;
	private static final int AFTERSELECTEMPLOYEE = 5;
	private static final int SELECTED_COMMUNICATE = 8;
	
	private List<DecorateItem> list;
	private DecorateItemAdapter adapter;
	/**
	 * True only after parseData finds at least one inspection item, and it is set together with
	 * the adapter. bt_Send refuses to submit while it is false, and opening the room picker resets
	 * it.
	 */
	private boolean HaveItem = false;
	private AccessoryView av_checkwork;
	/**
	 * This attachment list is bound into av_checkwork and sent as the bill's images. GetNowDealer
	 * clears and refills this same instance instead of replacing it, so the bound view and the
	 * submitted data share one list.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();

	/**
	 * Holds the path of the photo being taken, stored by handler message 8000. It is handed to
	 * ImageTuyaActivity when request 30 returns.
	 */
	private String theLarge = "";
	private LinearLayout ly_addview;
	/**
	 * In parseData a value of 0 checks rbutton1, and any other value checks rbutton2.
	 */
	private int  fitmenttype;
	
	// 自定义字段集合
	private CustomFields CustomFields = new CustomFields();

	// 用于存放自定义字段集合
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.decorateinspect);
		CommonHelper.initSystemBar(this);
		cxt = this;

		AppManager.getAppManager().addActivity(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this); // 程序崩溃时触发线程

		// The views must be looked up before setlistener and GetOneFitmentRequest, because both
		// dereference them.
		initViews();

		setlistener();
		// Reads the intent extras; type and ReadOnly, used in the checks below, are set only by
		// this call.
		GetOneFitmentRequest();

		lv_decorateitem.setEnabled(false);
		
		//获取自定义字段
if (Config.ApiVersion >= 40900 && type == 0) {
			
			// Custom fields are fetched only for Type 0 bills on servers at API version 40900 or
			// later. Handler case 1996 turns the fetched fields into editable rows.
			this.getCustomFieldsByEntityID(cxt, 2273125, handler);
		}
		// Locks every input when the bill is opened read-only. This runs after
		// GetOneFitmentRequest so that no control it showed or enabled stays usable.
		if(ReadOnly==1){
			av_checkwork.setAddBtnVisible(false);
			mPhoto.setVisibility(View.GONE);
			imgbt_room.setVisibility(View.GONE);
			tv_work_dealer.getEditText().setEnabled(false);
			et_decorateapply.setEnabled(false);
			et_customer.setEnabled(false);
			et_customerphone.setEnabled(false);
			et_relateproperty.setEnabled(false);
			et_decoratecompany.setEnabled(false);
			et_person.setEnabled(false);
			et_phone.setEnabled(false);
			et_decorateproject.setEnabled(false);
			auto_room.setEnabled(false);
			imgbt_room.setEnabled(false);
			et_instruction.getEditText().setEnabled(false);
			rbutton1.setEnabled(false);
			rbutton2.setEnabled(false);
			mPhoto.setEnabled(false);
		}
	}

	/**
	 * 获取装修巡查单数据
	 */
	private void GetOneFitmentRequest() {
		// A missing KID leaves mBillID at 0, which keeps the screen in new-bill mode where the
		// user picks a room.
		Intent intent = this.getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		Log.i("mBillID", String.valueOf(mBillID));
		Log.i("mMsgID", String.valueOf(mMsgID));
		Log.i("mSourceID", String.valueOf(mSourceID));
		Log.i("type", String.valueOf(type));
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0); // 是否是沟通消息跳转过来的
		ReadOnly = intent.getIntExtra("ReadOnly",0);
		
		// When opened from a communicate message, approve and reject are hidden and the single
		// button sends a reply instead (see initViews).
		if(IsCommunicate==1){
			this.btn_agree.setVisibility(View.GONE);
			this.btn_disagree.setVisibility(View.GONE);
			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			this.btnCommunicate.setText("回复");
			this.btnCommunicate.setVisibility(View.VISIBLE);
		}
		
		// 得到BillID后，根据type的值，如果type是3或者2，隐藏列表按钮，查询数据可以编辑状态为灰色
		// 根据type的值，如果type为1，显示操作菜单
		// 绑定数据
		
		
		if (mBillID > 0) {
			if (type == 2 || type == 3) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				// ifChange is set here, before the asynchronous GetNowDealer call, so parseData
				// sees it when it later builds the item adapter.
				if (mMsgID > 0) {
					this.tv_cehui.setVisibility(View.VISIBLE);
					this.ifChange = 1;
				}
			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				this.bt_opinion.setVisibility(View.VISIBLE);
				if(ReadOnly == 0)
					mPhoto.setVisibility(View.VISIBLE);
			}
			// An existing bill can't be resubmitted or moved to another room, so the send row,
			// list button, attachment add button and room pickers are turned off.
			ll_bt.setVisibility(View.GONE);
			bt_List.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);

			this.GetNowDealer();

			imgbt_room.setEnabled(false);
			auto_room.setEnabled(false);
			// enableAllView gets the type and runs before the Type 1 check below. That check
			// restores the attachment add button for editable Type 1 bills.
			enableAllView(this, type);
			
			if(type == 1 && ReadOnly == 0){
				av_checkwork.setAddBtnVisible(true);
			}
		}
	}

	/**
	 * Loads the bill for mSourceID and mBillID in one call and fills the screen from the result.
	 * The loading bar shown here is hidden at the start of the success callback.
	 */
	private void GetNowDealer() {
		this.loading(cxt, "正在拉取数据...");

		GetNowDealerAsync task = new GetNowDealerAsync(cxt, mSourceID,
				2273125, mBillID);
		task.OkListenerSource.addListener(new MyEventListener() {

			@SuppressWarnings("unused")
			@Override
			public void doEvent(Object sender, Object obj) {
				hideLoadingBar();
				GetOneNewsAndOpinions info = (GetOneNewsAndOpinions) obj;
				String dealer = info.getDealer();

				// The current dealer frame stays hidden when the server returns no dealer name.
				if (!TextUtils.isEmpty(dealer)) {
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(dealer);
				}
				
				
//				获取意见
				Opinions opinions = info.getOpinions();
				Accessories acc = info.getAccessories();
				String OneinfoObject = info.ConvertDealData();
				
				
				// A scan field comes with the bill only when its name is non-empty, and it becomes
				// one row with data type 8999. The row is editable only when the server allows
				// scanning and the bill is a Type 1 bill that is not read-only.
				if(!TextUtils.isEmpty(info.getScanFielName())) {
					FlowInfoContentValue contentValue = new FlowInfoContentValue();
					contentValue.setTital(info.getScanFielName());
					contentValue.setInfoText(info.getScanFielValue());						
					contentValue.setColID(info.getColID() + "");
					contentValue.setDataType("8999");
					if(info.getCanScan() == 1 && type == 1 && ReadOnly == 0)
						contentValue.setIscanEdit(true);
					else 
						contentValue.setIscanEdit(false);							
					ContentValueList.add(contentValue);
					
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				}
				
				Log.i("oneinfoobject", OneinfoObject);
				// 绑定附件
				if (acc != null) {
					List<Accessory> list;
					try {
						list = acc.getAccessoryList();
						// The shared list is cleared even when the server returns no attachments.
						// av_checkwork is rebound only when at least one attachment remains, and
						// any exception here is dropped.
						accessories.clear();
						if (list != null && list.size() > 0) {
							accessories.addAll(list);
						}
						if (accessories != null && accessories.size() > 0) {
							av_checkwork.bind(accessories);
						}
					} catch (Exception e) {

					}
				}

				// 绑定意见
				if (opinions != null) {
					List<Opinion> list = opinions.getOpinions();
					if (list != null && list.size() > 0) {
						ov_decorateinspect.setVisibility(View.VISIBLE);
						// The type, message ID and communicate flag are copied onto the view
						// before bind is called. A failing bind is only logged.
						ov_decorateinspect.mDataSouce = list;

						ov_decorateinspect.Type = type;
						
						ov_decorateinspect.MsgID = mMsgID ;
						
						ov_decorateinspect.IsCommunicate = IsCommunicate ; 
						
						try {
							ov_decorateinspect.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}

				// The bill XML is parsed last, after attachments and opinions are bound. An empty
				// string skips parsing, and any exception is dropped.
				if (!TextUtils.isEmpty(OneinfoObject)) {
					try {
						parseData(OneinfoObject);
					} catch (Exception e) {

					}
				}

			}

		});

		task.execute();
	}

	/**
	 * 根据房间获得装修信息
	 */
	private void getfitmentinfobyhouse() {

		// Sends the current HouseID, read when the task runs, and shows the reply through
		// parseData.
		GetFitmentByHouseIDAsync asyhnc = new GetFitmentByHouseIDAsync();
		asyhnc.execute();
	}

	private void setlistener() {
		
		tv_cehui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Cehui(cxt,mMsgID, type);
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DecorateInspectActivity.this.finish();

			}

		});
		// Opening the room picker clears HaveItem, so sending stays blocked until the new room's
		// items load. The picked room comes back as request code 1.
		imgbt_room.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HaveItem = false;
				Intent intent = new Intent(cxt, SelectRoomActivity.class);
				intent.putExtra("param", "single");
				intent.putExtra("title", "选择房间");
				intent.putExtra("isDecorateRoom", true);
				startActivityForResult(intent, 1);
			}

		});
		auto_room.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A new adapter replaces the previous one on every focus change, whether focus is
				// gained or lost.
				AutoCompleteRoomAdapter adapter = new AutoCompleteRoomAdapter(
						cxt, 0, null, "Number", 0); // "Number"可输入查询条件
				auto_room.setAdapter(adapter);
			}

		});
		auto_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The picked row's text becomes the room code. The soft keyboard is toggled and
				// focus dropped before the room's info is fetched.
				TextView textView = (TextView) view;
				housecode = textView.getText().toString();
				auto_room.setText(housecode);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				auto_room.setFocusableInTouchMode(true);
				auto_room.setFocusable(false);

				getfitmentinfobyhouse();

			}
		});
		// Tapping the field restores the focus that item selection removed, so the user can type
		// again.
		auto_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auto_room.setTextColor(Color.BLACK);
				auto_room.setFocusable(true);
				auto_room.setFocusableInTouchMode(true);
				auto_room.requestFocus();
			}
		});
		bt_Send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending requires that the chosen room has inspection items. send then checks
				// through validate that a room code is present.
				if (HaveItem == true) {
					send();
				} else {
					Toast.makeText(cxt, "您选择的房间没有装修巡查明细，请重新选择", Toast.LENGTH_LONG)
							.show();
				}
			}

		});
		bt_List.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt,
						MyApplicationActivity.class);
				intent.putExtra("EntityID", 2273125);
				intent.putExtra("Title", "申请列表");
				startActivity(intent);
			}
		});

		// Agree goes through IsSelectedUser, which may open the user picker. Disagree skips that
		// step and calls Approval directly with flag 1.
		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = true;
				if (!validate())
					return;
				loading(cxt, "正在处理...");
				IsSelectedUser();
			}
		});

		btn_disagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = false;
				if (!validate())
					return;
				loading(cxt, "正在处理...");
				Approval(1);
			}
		});
		
		mPhoto.setOnClickListener(new View.OnClickListener() {//拍照附件

			@Override
			public void onClick(View v) {
				av_checkwork.showTabMoreDialog(handler);
			}
		});

		bt_Photo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				av_checkwork.showdialogAddAcc(handler);
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void IsSelectedUser() {

		// An empty opinion is rejected only when mIsAgree is false. Otherwise the workflow is
		// asked whether approvers must be picked, under SELECTEMPLOYEE.
		EditText sug = $(EditText.class, R.id.et_sug);

		if (TextUtils.isEmpty(sug.getText().toString()) && mIsAgree == false) {
			this.alert("请填写审批意见");
			sug.requestFocus();
		} else {
			this.WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
		}
	}

	/**
	 * Marks mIsAddNew so that the later callbacks take the submit branch. On API 40800 or later
	 * with NotWfWorkFlowDefID set, the workflow is fetched first and handler case 1998 continues
	 * with WorkFlowBeforeSelectedUser.
	 */
	protected void send() {
		if (!validate())
			return;
		mIsAddNew = true;
		loading(cxt, "正在提交...");
		if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
			GetWfWorkflow(cxt, 2273125, handler);
		} else {
			WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
		}
	}

	/**
	 * Asks the server whether approvers must be picked before saving. The reply is JSON:
	 * IsSelected true sends handler message 2 with the candidate UserList and the flag in arg1,
	 * and false sends message 3. Failures go to message 10.
	 */
	private void WorkFlowBeforeSelectedUser(final int flag) {

		WorkFlowSelectedUserAsync task = new WorkFlowSelectedUserAsync(cxt,
				mMsgID, 2273125);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				if (data != null) {
					String xmlSource = data.toString();
					Log.i("wj", xmlSource);
					// An empty or unparsable reply returns here without sending any handler
					// message.
					if (TextUtils.isEmpty(xmlSource)) {
						return;
					}
					try {
						JSONObject json = new JSONObject(xmlSource);
						boolean IsSelected = json.getBoolean("IsSelected");
						if (IsSelected) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.arg1 = flag;
							msg.obj = json.getString("UserList");
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(3);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		task.execute();
	}

	/**
	 * The only check is that a room code is present. Read-only bills skip it because their room
	 * can't be edited.
	 */
	@SuppressWarnings("deprecation")
	private boolean validate() {
		
		//只读时不需要进行房间验证
		if(this.ReadOnly == 1)
			return true;
		
		if (TextUtils.isEmpty(auto_room.getText().toString())) {
			this.alert("请先选择房间");
			return false;
		}

		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Photo and file results are handled only when resultCode is RESULT_OK. The picker
		// branches further down are checked whatever the resultCode is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request 30 sends the camera capture saved at theLarge to the drawing editor, and
			// request 31 does the same with the returned URI. Both come back as 6789.
			case 30:
				// 拍照完成后进入编辑界面
				Intent intent_gallery = new Intent(cxt,
						ImageTuyaActivity.class);
				intent_gallery.putExtra("path", theLarge);
				intent_gallery.putExtra("position", 0);

				startActivityForResult(intent_gallery, 6789);
				break;
			case 31:

				// 读取拍照或者摄像结果 直接进入编辑界面
				Intent intent_camera = new Intent(cxt,
						ImageTuyaActivity.class);
				intent_camera.putExtra("path", getUriString(this, data));
				intent_camera.putExtra("position", 0);
				startActivityForResult(intent_camera, 6789);
				break;
			// Request 33 adds a picked file as an attachment directly, without the editor. A read
			// failure shows an alert.
			case 33:
				if (data == null)
					return;

				try {
					String uriStr = getUriString(this, data);
					if (uriStr != null && !uriStr.equals("")) {
						av_checkwork.updateAccessoryView(uriStr);
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());
					alert("读取文件失败");
				}

				break;
			default :
				break ;
			}

		} else {
			// The editor's result (6789) is handled in this branch, that is, when its resultCode
			// is anything but RESULT_OK. The edited image path comes back in the url extra.
			if (requestCode == 6789) {
				if (data == null)
					return;

				String uriStr = data.getStringExtra("url");
				if (uriStr != null && !uriStr.equals("")) {
					av_checkwork.updateAccessoryView(uriStr);
				}
			}
		}

		if (requestCode == 1) {
			// 选择房间
			if (data != null) {
				// Picking a room sets both the room code and HouseID, then reloads the inspection
				// items for that house.
				Room obj = (Room) data.getSerializableExtra("room");
				if (obj != null) {
					auto_room.setText(obj.getNumber());
					housecode = obj.getNumber();
					HouseID = obj.getID();
					getfitmentinfobyhouse();
				}

			}
		}else if (requestCode == SELECTED_COMMUNICATE) {
			//确定选择完
			String activity = "";
			if(data != null){
				activity = data.getStringExtra("Activity");
			}
			// The communicate picker closes this screen with result 2 only when it returns
			// Activity "finish".
			if("finish".equals(activity)){
				setResult(2);
				finish();
			}
		}else if (requestCode == SELECTEMPLOYEE) {
			// 提交申请
			if (data == null) {
				hideLoadingBar();
				alert("没有选择用户");
				return;
			}

			String id = data.getStringExtra("id");
			if (!TextUtils.isEmpty(id)) {
				// For example, id "12;15" becomes mUserList "12,15", while an empty id keeps any
				// earlier list.
				mUserList = id.replace(';', ',');
			}

			// mIsAddNew chooses between creating the bill and approving the message. Both routes
			// later reach IsAfterSelectedUser.
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				submitToServer();
			} else {
				loading(cxt, "正在处理...");
				Approval(1);
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			// 提交申请

			String id = "";
			if (data != null) {
				id = data.getStringExtra("id");
			}
			if (!TextUtils.isEmpty(id)) {
				mUserList = id.replace(';', ',');
			}

			// After the save, the chosen next handlers, possibly none, are sent to the workflow
			// for the bill ID the server returned.
			dealSelectedUser(mBillID);
		} 

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passes the user list and the htReturn value from the save step. On success the screen closes
	 * with result 2 only when mUserList is non-empty; with an empty list the callback returns and
	 * the screen stays open.
	 */
	private void dealSelectedUser(final int BillID) {
		WorkFlowAfterSelectedUserAsync task = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, 2273125, BillID, mUserList,
				htReturn);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object obj1, Object obj2) {
				if (TextUtils.isEmpty(mUserList))
					return;
				if (mIsAddNew)
					alert("提交成功");
				else
					alert("处理成功");
				setResult(2);
				finish();
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});

		task.execute();
	}

	/**
	 * Builds the bill XML from decorateInfo and the current items and sends it with the opinion,
	 * the selected users and the scan-field XML. AsyhncApprove receives mIsAgree as its argument,
	 * and its reply goes to IsAfterSelectedUser.
	 */
	private void Approval(final int flag) {
		// 获取审核意见
		String opinion = $(EditText.class, R.id.et_sug).getText().toString();
		// 获取详细信息
		decorateInfo.setDate(this.getNowDate());
		// decorateInfo is only set by parseData and adapter only when items exist. This method
		// relies on a bill having been loaded first; without items the loaded ones are kept.
		decorateInfo.setDescription(et_instruction.getText().toString());
		decorateInfo.setUserList(mUserList);
		decorateInfo.setImages(accessories);
		String Value = CommonHelper.CreateFitmentRequestXml(decorateInfo,
				adapter != null ? adapter.list : null);
		Log.i("decorate", Value);

		loading(cxt, "正在处理...");
		
		//扫码相关
		Config.ScanCodeFieldValue = ""; // 先清空
		// 对象转化成xml字符串
		Config.ScanCodeFieldValue = CommonHelper
				.ApprovalAddViewXml(ContentValueList);
		
		//只读时不提交单据数据
		int submitFlag = flag ;
		// A read-only bill sends no bill XML and uses flag 3 instead of the caller's flag, so only
		// the opinion and the users go with the approval.
		if(this.ReadOnly == 1){
			Value = "";
			submitFlag = 3 ;
		}

		AsyhncApprove asyhnc = new AsyhncApprove(cxt, mMsgID, opinion, Value,
				mUserList, 3, submitFlag);
		asyhnc.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				IsAfterSelectedUser(data.toString());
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
	 * Builds the same XML as Approval but posts it to AddFitmentRequest as a new bill. It needs
	 * decorateInfo and adapter from a room whose items loaded, which bt_Send's HaveItem check
	 * provides because both are set together in parseData.
	 */
	protected void submitToServer() {
		// 获取详细信息
		decorateInfo.setDate(this.getNowDate());
		decorateInfo.setDescription(et_instruction.getText().toString());
		decorateInfo.setUserList(mUserList);
		decorateInfo.setImages(accessories);
		String Value = CommonHelper.CreateFitmentRequestXml(decorateInfo,
				adapter.list);
		Log.i("decorate", Value);
		// submit
		FitmentRequestAsync Fasync = new FitmentRequestAsync();
		Fasync.execute(new String[] { Value });
	}

	/**
	 * 回复
	 */
	private void reply() {
		// An empty reply text is rejected. Otherwise the text goes to ReplyAsyhnc, and a non-null
		// response closes the screen with result 2 through getreply.
		String opinion = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(opinion)) {
			this.alert("请输入回复内容！");
		} else {
			loading(cxt, "正在发送...");
			ReplyAsyhnc asyhnc = new ReplyAsyhnc(cxt, mMsgID, opinion);
			asyhnc.OkListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object data) {
					if (data != null)
						getreply(data);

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
	}

	private void getreply(Object obj2) {
		hideLoadingBar();
		this.alert("回复成功");
		setResult(2);
		finish();
	}

	private void initViews() {
		// The attachment view is given this activity and the handler before its first bind with
		// the still-empty list.
		av_checkwork = $(AccessoryView.class, R.id.av_decorateinspect);
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ly_addview = $(LinearLayout.class, R.id.ly_addview);
		
		this.btnCommunicate = (Button)this.findViewById(R.id.btnCommunicate) ;
		// This single button acts only in communicate mode, where it sends a reply.
		this.btnCommunicate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (IsCommunicate == 1) {
					reply();
				}
			}
		});
		
		frame_work_dealer = (FrameLayout) this
				.findViewById(R.id.frame_work_dealer);
		tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);

		ov_decorateinspect = (OpinionsView) findViewById(R.id.ov_decorateinspect);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("装修巡查");
		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		et_sug = (EditText) findViewById(R.id.et_sug);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		bt_Send = (Button) findViewById(R.id.bt_Send);
		// bt_List is the layout's bt_tlist button, which opens the application list for the same
		// entity ID.
		bt_List = (Button) findViewById(R.id.bt_tlist);
		et_decorateapply = (MyTextView) findViewById(R.id.et_decorateapply);
		et_customer = (MyTextView) findViewById(R.id.et_customer);
		et_customerphone = (MyTextView) findViewById(R.id.et_customerphone);
		et_relateproperty = (MyTextView) findViewById(R.id.et_relateproperty);
		et_decoratecompany = (MyTextView) findViewById(R.id.et_decoratecompany);
		et_person = (MyTextView) findViewById(R.id.et_person);
		et_phone = (MyTextView) findViewById(R.id.et_phone);
		et_decorateproject = (TextBox) findViewById(R.id.et_decorateproject);
		// auto_room is the inner text field of the composite AutoCompleteTextBox. A threshold of 1
		// starts suggestions after one typed character.
		auto_room = ((AutoCompleteTextBox) (findViewById(R.id.auto_room)))
				.getAuto();
		auto_room.setTextColor(Color.BLACK);
		auto_room.setThreshold(1);
		imgbt_room = (ImageView) findViewById(R.id.imgbt_room);
		et_instruction = (TextBox) findViewById(R.id.et_instruction);
		lv_decorateitem = (MyListView) findViewById(R.id.lv_decorateitem);
		rbutton1 = (RadioButton) findViewById(R.id.rbutton1);
		rbutton2 = (RadioButton) findViewById(R.id.rbutton2);
		bt_Photo = (Button) findViewById(R.id.bt_Photo);
		
		mPhoto = (Button) findViewById(R.id.btnPhoto);
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
	}

	/**
	 * Handles the save or approve reply JSON. id becomes mBillID and Return is kept in htReturn
	 * for the later user step. Scan fields are saved against that bill first; then IsSelected true
	 * goes on to pick the next handlers, while false ends with a success message and result 2.
	 */
	private void IsAfterSelectedUser(Object reply) {
		if (reply == null)
			return;
		try {
			JSONObject json = new JSONObject(reply.toString());
			boolean IsSelected = json.getBoolean("IsSelected");
			// A missing key or a non-numeric id throws, is caught below, and nothing else happens.
			mBillID = Integer.parseInt(json.getString("id"));
			htReturn = json.getString("Return");

			// 保存扫码字段
			if (ContentValueList != null && ContentValueList.size() > 0) {
				SaveAddView(cxt, 2273125,
						mBillID,
						CommonHelper.SaveAddViewXml(ContentValueList));
			}

			if (IsSelected)
				AfterSelectedUser();
			else {
				hideLoadingBar();
				if (mIsAddNew) {
					this.alert("提交成功");
				} else {
					this.alert("处理成功");
				}
				this.setResult(2);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析装修巡查xml数据
	 * 
	 * @param value
	 */
	@SuppressWarnings("deprecation")
	public void parseData(String value) {
		// Deserializes the bill XML into decorateInfo, copies each field to its view and keeps the
		// related IDs. Room code, room ID and description are taken from the XML only for an
		// existing bill, so a room picked for a new bill keeps what the user chose.
		try {
			decorateInfo = XmlHelper.deDecorateInfoSerialize(value);
			if (decorateInfo != null) {
				fitmentrequestId = decorateInfo.getFitmentRequestID();

				decorateapply = decorateInfo.getBillNo();
				et_decorateapply.setText(decorateapply);

				customerId = decorateInfo.getCustomerID();
				customername = decorateInfo.getCustomerName();
				et_customer.setText(customername);

				customerphone = decorateInfo.getCustomerPhone();
				et_customerphone.setText(customerphone);
				linkphone = decorateInfo.getLinkPhone();
				et_phone.setText(linkphone);

				ownercustomernaturId = decorateInfo.getOwnerCustomerNatureID();
				ownercustomernatureName = decorateInfo
						.getOwnercustomernatureName();
				et_relateproperty.setText(ownercustomernatureName);

				fitmenttype = decorateInfo.getFitmentType();
				if (fitmenttype == 0) {
					rbutton1.setChecked(true);
					rbutton2.setChecked(false);
				} else {
					rbutton1.setChecked(false);
					rbutton2.setChecked(true);
				}

				fitmentfirmid = decorateInfo.getFitmentFirmid();
				fitmentcompanyname = decorateInfo.getFitmentCompanyName();
				et_decoratecompany.setText(fitmentcompanyname);

				respondperson = decorateInfo.getRespondPerson();
				et_person.setText(respondperson);

				fitmentproject = decorateInfo.getFitmentProject();
				et_decorateproject.setText(fitmentproject);
				
				//绑定编辑查看时需要用到的内容
				if(mBillID > 0){
					housecode = decorateInfo.getHouseCode() ;
					HouseID = decorateInfo.getHouseID() ;
					auto_room.setText(housecode);
					description = decorateInfo.getDescription();
					et_instruction.setText(description);
				}
				
				DecorateItems items = decorateInfo.getDecorateItems();
				if (items != null) {
					list = items.getList();
					Log.i("size", String.valueOf(list.size()));
					if (list != null && list.size() > 0) {
						lv_decorateitem.setVisibility(View.VISIBLE);
						HaveItem = true;
						// ReadOnly takes priority over ifChange, and both are passed to the
						// adapter only when they equal 1. Otherwise the two-argument constructor
						// is used.
						if(this.ReadOnly == 1){
							adapter = new DecorateItemAdapter(list, cxt,ReadOnly);
						}else if(ifChange ==1){
							adapter = new DecorateItemAdapter(list, cxt,ifChange);
						}else{
							adapter = new DecorateItemAdapter(list, cxt);
						}
						
						lv_decorateitem.setAdapter(adapter);
					} else {	
						// An empty item list, a missing item container or a null bill each clear
						// HaveItem and show the same prompt to pick another room.
						HaveItem = false;
						Toast.makeText(cxt, "您选择的房间没有装修巡查明细，请重新选择", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					HaveItem = false;
					Toast.makeText(cxt, "您选择的房间没有装修巡查明细，请重新选择", Toast.LENGTH_LONG).show();
					lv_decorateitem.setVisibility(View.GONE);
				}
			} else {
				HaveItem = false;
				Toast.makeText(cxt, "您选择的房间没有装修巡查明细，请重新选择", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@SuppressWarnings("deprecation")
	private void AfterSelectedUser() {
		getSelectedUserList();
	}

	/**
	 * Fetches the suggested next handlers for htReturn and opens WorkerSelectActivity in
	 * multi-select mode. Any suggestions are pre-selected with aftersubmit set, and the pick
	 * returns as AFTERSELECTEMPLOYEE.
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync task = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				String id = "";
				if (data != null) {
					// Separators are converted before the list is passed as the key, so "4;9"
					// becomes "4,9".
					id = data.toString().replace(';', ',');
				}
				hideLoadingBar();
				@SuppressWarnings("deprecation")
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(id)) {
					intent.putExtra("key", id);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});

		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs the background callbacks' follow-up on the main thread. Codes 2 and 3 come from
	 * WorkFlowBeforeSelectedUser and 10 from any failed task. 1998 and 1996 come from the requests
	 * started in send and onCreate.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Candidates are pre-selected in the picker, and its result returns under
			// SELECTEMPLOYEE to onActivityResult.
			case 2:
				hideLoadingBar();
				String id = "";
				if (msg.obj != null) {
					id = msg.obj.toString();
				}
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(id)) {
					intent.putExtra("key", id);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, SELECTEMPLOYEE);
				break;
			// No picking is needed here; mIsAddNew chooses between submitting and approving, as it
			// does in onActivityResult.
			case 3:
				if(mIsAddNew){
					submitToServer();
				}else{
					Approval(1);
				}
				break;
			case 10:
				// msg.obj is cast to the error string from a failed listener. A null value only
				// hides the loading bar.
				String error = (String) msg.obj;
				if (error != null)
					alert(error);
				hideLoadingBar();
				break;
				
			case 8000:// 保存拍照文件路径
				theLarge = (String) msg.obj;
				break;
			case 1998: // 获取工作流后选择审批人
				loading(cxt, "正在提交...");
				WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
				break;
			case 1996: // 自定义字段获取成功
				hideLoadingBar();
				try {
					CustomFields = XmlHelper
							.deEquipmentCustomFieldsSerialize(msg.obj
									.toString());
					if (CustomFields == null
							|| CustomFields.getList() == null
							|| CustomFields.getList().size() == 0) {
						return;
					}

					// Each custom field becomes an empty, editable row with id value 0, added
					// after any scan-field row. AddView is then given the whole ContentValueList,
					// and any parse exception drops the fields.
					for (CustomField customField : CustomFields.getList()) {
						FlowInfoContentValue contentValue = new FlowInfoContentValue();
						contentValue.setTital(customField.getName());
						contentValue.setInfoText("");
						contentValue.setCanEdit("1");
						contentValue.setColID(customField.getColID() + "");
						contentValue.setDataType(customField.geDataType());
						contentValue.setIscanEdit(true);
						contentValue.setIdValue("0");
						ContentValueList.add(contentValue);
					}

					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt, ly_addview, ContentValueList);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Posts the bill XML to AddFitmentRequest with the database name and user ID from config. A
	 * null response reports an error through sendErrorMsg, a success reply goes to
	 * IsAfterSelectedUser, and a failure shows the server's message.
	 */
	private class FitmentRequestAsync extends
			AsyncTask<String, Void, SoapObject> {

		private String msg;

		@Override
		protected SoapObject doInBackground(String... params) {
			String fitmendrequesetxml = params[0];
			SoapObject object = null;
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt,
							"DbNumber"));
			properties.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt,
							"UserID"));
			properties.put("Value", fitmendrequesetxml);
			try {
				object = ServiceHelper.Invoke(
						"AddFitmentRequest", properties,
						cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
				object = null;
			} catch (Exception e) {
				// The exception message is kept so that the null-result branch below can report
				// it.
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
				// The first property holds the response XML; an empty one ends the task without
				// any message.
				String reusltValue = result.getProperty(0).toString();
				if (TextUtils.isEmpty(reusltValue))
					return;
				try {
					Log.i("fitmentrequest", reusltValue);
					ResponseResult responseResult = XmlHelper
							.deResponseResultSerialize(reusltValue);

					if (responseResult.isSuccess()) {
						Log.i("fitmentmeetroom", responseResult.toString());
						// responseResult.toString() is passed on as the JSON that
						// IsAfterSelectedUser parses for IsSelected, id and Return.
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

		@Override
		protected void onPreExecute() {

		}

	}

	/**
	 * Fetches bill data for HouseID through GetFitmentInfoByHouseID2 and feeds a successful reply
	 * to parseData, which fills the same fields as a loaded bill.
	 */
	private class GetFitmentByHouseIDAsync extends
			AsyncTask<String, Void, SoapObject> {
		private String msg;

		@Override
		protected void onPreExecute() {
			loading(DecorateInspectActivity.this, "正在获取数据...");
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject object = null;
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt,
							"DbNumber"));
			properties.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt,
							"UserID"));
			// HouseID is read when the task runs, so it must already hold the picked room by the
			// time execute is called.
			properties.put("Value", HouseID);
			try {
				object = ServiceHelper.Invoke(
						"GetFitmentInfoByHouseID2", properties,
						cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
				object = null;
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
				String reusltValue = result.getProperty(0).toString();
				if (TextUtils.isEmpty(reusltValue))
					return;
				try {
					Log.i("getfitmentinfo", reusltValue);
					ResponseResult responseResult = XmlHelper
							.deResponseResultSerialize(reusltValue);

					if (responseResult.isSuccess()) {
						Log.i("getfitmentinfo", responseResult.toString());
						// The loading bar is hidden only after parseData has finished filling the
						// form and item list.
						parseData(responseResult.toString());
						hideLoadingBar();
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
