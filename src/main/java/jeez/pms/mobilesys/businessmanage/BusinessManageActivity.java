/*
 * Runs one screen that creates a new sales-lead record, or shows an existing one to approve, reply
 * to or view read-only. onCreate reads the intent extras (KID, MsgID, Type, IsCommunicate,
 * ReadOnly) and looks up the views. On newer servers it then loads the dropdown lists one after
 * another, and for an existing bill GetNowDealer fills the form, opinions and attachments. Both
 * sending and approving ask the workflow service whether handlers must be picked, open
 * WorkerSelectActivity when they must, then call submitToServer or Approval. The reply goes to
 * IsAfterSelectedUser, which may open a second picker for dealSelectedUser and then closes the
 * screen with result 2. The steps share bussinessManage, mUserList, mBillID, htReturn, mIsAddNew
 * and mIsAgree, and are chained through callbacks, the Handler and onActivityResult request codes.
 */
package jeez.pms.mobilesys.businessmanage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Building;
import jeez.pms.bean.BussinessManage;
import jeez.pms.bean.BussinessManages;
import jeez.pms.bean.BussinessRoom;
import jeez.pms.bean.BussinessRooms;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.Community;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomer;
import jeez.pms.bean.Rooms;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.RoomDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectCustomerActivity;
import jeez.pms.mobilesys.SelectDeptAndOrgActivity;
import jeez.pms.mobilesys.SelectRoomActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.BussinessDetailsView;
import jeez.pms.view.DropdownListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class BusinessManageActivity extends BaseActivity {
	/**
	 * Request code for the worker picker opened before a send or approval; its result fills
	 * mUserList and then continues with submitToServer or Approval(1).
	 */
	private static final int SELECTEMPLOYEE = 6;
	/**
	 * Request code for the picker opened after the server accepted the bill; its result is passed
	 * on to dealSelectedUser.
	 */
	private static final int AFTERSELECTEMPLOYEE = 7;
	/**
	 * onActivityResult closes this screen with result 2 when a result under this code carries the
	 * Activity extra "finish".
	 */
	private static final int SELECTED_COMMUNICATE = 8;
	private static final int Select_PHOTO = 10;
	private Context cxt;
	private ImageButton bt_back;
	private LinearLayout ll_content;
	private LinearLayout ll_bt;
	private LinearLayout ly_addview;
	private ImageView imgbt_date;
	private ImageView imgbt_org;
	private ImageView imgbt_employee;
	private ImageView imgbt_customer;
	private ImageView imgbt_room;
	private AutoCompleteTextView auto_org;
	private EditText et_date;
	private TextBox et_remark;
	private TextBox et_email;
	private TextBox et_telephone;
	private AutoCompleteTextView auto_employee;
	private TextView tv_cehui;
	private Button btn_agree;
	private Button mPhoto;
	private Button btn_disagree;
	private EditText et_sug;
	private TextBox et_phone;
	private Button bt_Send;
	private Button bt_List;
	private Button bt_Photo;
	private TextView titlestring;
	/**
	 * Key from the KID extra; 0 means a new record. IsAfterSelectedUser overwrites it with the id
	 * the server returns, and dealSelectedUser then sends that id.
	 */
	private int mBillID;
	/**
	 * Name of the customer last chosen in the customer picker. getvalue compares the typed name
	 * with it and resets the customer id to 0 when they differ.
	 */
	private String customerName = "";
	private AutoCompleteTextView auto_customer;
	private AutoCompleteTextView auto_room;
	private AccessoryView av_checkwork;
	private LinearLayout bt_opinion;
	/**
	 * Set by the agree and disagree buttons, and passed to the approve and reply tasks when they
	 * run.
	 */
	private boolean mIsAgree;
	/**
	 * Message id from the MsgID extra, used by the workflow, approve and reply tasks. For types 2
	 * and 3 a value above 0 also shows tv_cehui.
	 */
	private int mMsgID;
	private OpinionsView ov_bussinessmanage;
	private LinearLayout ll_new_add;
	private BussinessDetailsView detailsView;
	private TextBox et_billNo;
	private TextBox et_person_id;
	private TextBox et_address;
	private FrameLayout frame_work_dealer;
	private TextBox tv_work_dealer;
	/**
	 * Comma-separated ids of the chosen handlers. The picker returns them separated by semicolons,
	 * so "3;5" is stored as "3,5".
	 */
	private String mUserList = "";
	private Button btnCommunicate;
	private DropdownListView dlv_cust_type;
	private DropdownListView dlv_cust_from;
	private DropdownListView dlv_cust_level;
	private DropdownListView dlv_cust_status;
	private DropdownListView dlv_vist_type;
	private DropdownListView dlv_hangye;
	private DropdownListView dlv_relation;
	private DropdownListView dlv_sex;
	/**
	 * Type extra. 0 loads custom fields and skips GetNowDealer at the end of the dropdown chain. 1
	 * with ReadOnly 0 keeps attachments and the photo button usable. 2 and 3 hide layoutll.
	 */
	private int type;
	private SharedPreferences sp;
	private String mSourceID;
	/**
	 * Rooms behind the auto_room text, filled by the room picker or by the loaded bill. getvalue
	 * sends this list, not the typed text.
	 */
	private List<SortModel> housesList = new ArrayList<SortModel>();
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**
	 * Path delivered by handler message 8000. A RESULT_OK for request 30 opens the image editor on
	 * it.
	 */
	private String theLarge = "";
	/**
	 * The one record object for this screen. initview presets the employee, the pickers update ids
	 * in it, GetNowDealer replaces it with the loaded bill, and getvalue copies the form into it
	 * before it is serialized.
	 */
	private BussinessManage bussinessManage = new BussinessManage();
	/**
	 * Read from the "Config" preferences. Values of 40500 and above turn on the extended fields,
	 * the dropdowns, the room details view and the newer XML builder.
	 */
	private int ApiVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bussinessmanage);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		ApiVersion = sp.getInt("ApiVersion", 0);
		// initview must run first, because getonebussinessmanage and setlistener use the views it
		// looks up.
		initview();
		super.Sync(cxt, this,2);
		getonebussinessmanage();
		setlistener();
		// The dropdown chain starts here. For types other than 0 it ends in GetNowDealer, which is
		// why getonebussinessmanage calls GetNowDealer itself only below 40500.
		if(ApiVersion >= 40500){
			loading(cxt,"请稍候...");
			getTypeByEntityID(290);
		}
		// Checks the static Config.ApiVersion, not the preference value read above. Handler case
		// 1996 turns the returned fields into editable rows.
		if(Config.ApiVersion >= 40900 && type == 0){
			getCustomFieldsByEntityID(cxt, 2270362, handler);
		}
	}

	private void getonebussinessmanage() {
		Intent intent = getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		// Reply mode hides agree and disagree and leaves only the reply button, whose click
		// listener acts only while IsCommunicate is 1.
		if (IsCommunicate == 1) {
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);
			this.$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);
		}
		// An existing bill: the send and list buttons are hidden and the views are locked
		// according to type.
		if (mBillID > 0) {
			if (type == 2 || type==3) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
				if(mMsgID>0){
					tv_cehui.setVisibility(View.VISIBLE);
				}
			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				bt_opinion.setVisibility(View.VISIBLE);
				if(ReadOnly == 0){
					mPhoto.setVisibility(View.VISIBLE);
				}
			}
			ll_bt.setVisibility(View.GONE);
			bt_List.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
			if (ApiVersion < 40500) {
				GetNowDealer();
			}
			// The add-attachment button is turned back on after enableAllView, so type 1 bills
			// that are not read-only can still take attachments.
			enableAllView(this, type);
			if(type == 1 && ReadOnly == 0){
				av_checkwork.setAddBtnVisible(true);
			}
		} else {
			et_billNo.setVisibility(View.GONE);
			if(ApiVersion >= 40500){
				// A new bill gets an empty room list. The same list object is stored in
				// bussinessManage and bound to detailsView.
				BussinessRooms busRooms = new BussinessRooms();
				List<BussinessRoom> list = new ArrayList<BussinessRoom>();
				busRooms.setList(list);
				bussinessManage.setBussinessRooms(busRooms);
				try {
					detailsView.bind(list,type,ReadOnly);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Fetches one dropdown's items through GetTypeByEntityAsync for entityID, and from the success
	 * listener calls itself with the next id.
	 */
	private void getTypeByEntityID(final int entityID){
		final GetTypeByEntityAsync task = new GetTypeByEntityAsync(cxt,entityID);
		task.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object object) {
				if(object != null){
					try {
						// The task returns XML. A null list is replaced by an empty one so each
						// dropdown can still be bound.
						CommonItems items = XmlHelper.deCommonItemsSerialize(object.toString());
						if(items != null){
							List<CommonItem> list = items.getItems();
							if(list == null){
								list = new ArrayList<CommonItem>();
							}
							if(list != null){
								// The type lists load one after another. Each success binds its
								// dropdown and only then asks for the next entity, ending with
								// 2271003. The dropdowns therefore hold their items before
								// GetNowDealer selects saved values in them. A null or empty
								// list is bound as it is and the chain goes on.
								if(entityID == 290){
									dlv_cust_type.bindData(list);
									getTypeByEntityID(2273304);
								}else if(entityID == 2273304){
									// Every list after the first gets a blank item with ID 0 at
									// index 0, so a dropdown left unchosen reports id 0. validate
									// rejects id 0 for source, level and status.
									CommonItem commonItem = new CommonItem();
									commonItem.setID(0);
									commonItem.setName("");
									commonItem.setNumber("");
									list.add(0,commonItem);
									dlv_cust_from.bindData(list);
									getTypeByEntityID(2273293);
								}else if(entityID == 2273293){
									CommonItem commonItem = new CommonItem();
									commonItem.setID(0);
									commonItem.setName("");
									commonItem.setNumber("");
									list.add(0,commonItem);
									dlv_cust_level.bindData(list);
									getTypeByEntityID(2270364);
								}else if(entityID == 2270364){
									CommonItem commonItem = new CommonItem();
									commonItem.setID(0);
									commonItem.setName("");
									commonItem.setNumber("");
									list.add(0,commonItem);
									dlv_cust_status.bindData(list);
									getTypeByEntityID(2270538);
								}else if(entityID == 2270538){
									CommonItem commonItem = new CommonItem();
									commonItem.setID(0);
									commonItem.setName("");
									commonItem.setNumber("");
									list.add(0,commonItem);
									dlv_vist_type.bindData(list);
									getTypeByEntityID(2271002);
								}else if(entityID == 2271002){
									CommonItem commonItem = new CommonItem();
									commonItem.setID(0);
									commonItem.setName("");
									commonItem.setNumber("");
									list.add(0,commonItem);
									dlv_hangye.bindData(list);
									getTypeByEntityID(2271003);
								}else if(entityID == 2271003){
									CommonItem commonItem = new CommonItem();
									commonItem.setID(0);
									commonItem.setName("");
									commonItem.setNumber("");
									list.add(0,commonItem);
									dlv_relation.bindData(list);
									// Type 0 has no saved bill, so the loading dialog opened in
									// onCreate is closed here. Other types leave it for
									// GetNowDealer, which opens its own.
									if(type == 0){
										hideLoadingBar();
									}else{
										GetNowDealer();
									}
								}
							}
						}
					} catch (Exception e) {
						// A parse error stops the chain. Handler case 10 alerts the exception text
						// and hides the loading bar.
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 10;
						msg.obj = e.toString();
						handler.sendMessage(msg);
					}
				}
			}
		});
		
		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object object) {
				// Task failures take the same path: case 10 alerts the message if it is not null.
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		task.execute();
	}
	
	/**
	 * Loads the bill for mSourceID and mBillID, and fills the dealer, scan field, attachments,
	 * opinions and form fields from one GetOneNewsAndOpinions result.
	 */
	private void GetNowDealer() {
		loading(cxt, "正在拉取数据...");
		GetNowDealerAsync asyhnc = new GetNowDealerAsync(cxt, mSourceID,
				2270362, mBillID);
		asyhnc.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object object) {
				hideLoadingBar();
				GetOneNewsAndOpinions oneNewsAndOpinions = (GetOneNewsAndOpinions) object;

				String dealer = oneNewsAndOpinions.getDealer();

				// The dealer row appears only when the server names a dealer.
				if (!TextUtils.isEmpty(dealer)) {
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(dealer);
				} 
				
				Opinions opinions = oneNewsAndOpinions.getOpinions();
				Accessories accessories2 = oneNewsAndOpinions.getAccessories();
				String oneinfoobject = oneNewsAndOpinions.ConvertDealData();
				// A scan field becomes an extra row with data type "8999". It can be edited only
				// when CanScan is 1, type is 1 and ReadOnly is 0. The row joins ContentValueList,
				// which IsAfterSelectedUser saves later.
				if(!TextUtils.isEmpty(oneNewsAndOpinions.getScanFielName())){
					FlowInfoContentValue infoContentValue = new FlowInfoContentValue();
					infoContentValue.setTital(oneNewsAndOpinions.getScanFielName());
					infoContentValue.setInfoText(oneNewsAndOpinions.getScanFielValue());
					infoContentValue.setColID(oneNewsAndOpinions.getColID()+"");
					infoContentValue.setDataType("8999");
					if(oneNewsAndOpinions.getCanScan() == 1 && type == 1 && ReadOnly == 0){
						infoContentValue.setIscanEdit(true);
					}else{
						infoContentValue.setIscanEdit(false);
					}
					ContentValueList.add(infoContentValue);
					ly_addview.setVisibility(View.VISIBLE);
					AddView(cxt,ly_addview,ContentValueList);
				}
				Log.i("oneinfoobject", oneinfoobject);

				// Server attachments replace the local list. The view is rebound only when there
				// are some, and any error here is ignored.
				if (accessories2 != null) {
					try {
						List<Accessory> accessorys = accessories2.getAccessoryList();
						BusinessManageActivity.this.accessories.clear();
						if(accessorys != null && accessorys.size() > 0){
							BusinessManageActivity.this.accessories.addAll(accessorys);
						}
						if (BusinessManageActivity.this.accessories != null
								&& BusinessManageActivity.this.accessories.size() > 0) {
							av_checkwork
									.bind(BusinessManageActivity.this.accessories);
						}
					} catch (Exception e) {
					}
				}

				// Opinions are shown only when the list is non-empty. The view gets its data and
				// flags before bind is called.
				if (opinions != null) {
					List<Opinion> list = opinions.getOpinions();
					if (list != null && list.size() > 0) {
						ov_bussinessmanage.setVisibility(View.VISIBLE);
						ov_bussinessmanage.mDataSouce = list;
						ov_bussinessmanage.Type = type;
						ov_bussinessmanage.MsgID = mMsgID;
						ov_bussinessmanage.IsCommunicate = IsCommunicate;
						try {
							ov_bussinessmanage.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}
				if (!TextUtils.isEmpty(oneinfoobject)) {
					try {
						BussinessManages manages = XmlHelper
								.deBussinessManagesSerialize(oneinfoobject);
						if (manages != null) {
							List<BussinessManage> list = manages.getList();
							if (list != null && list.size() > 0) {
								// Only the first record is used. It replaces bussinessManage, so
								// ids the form does not show stay in place for getvalue.
								bussinessManage = list.get(0);
								auto_customer.setText(bussinessManage.getCustomername());
								if(ApiVersion >= 40500){
									et_billNo.setText(bussinessManage.getBillNO());
									et_person_id.setText(bussinessManage.getPersonID());
									if(bussinessManage.getSexID() > 0){
										// Setting the selection by SexID works because bindSexData
										// puts id n at index n: SexID 2 selects index 2.
										dlv_sex.getSp().setSelection(bussinessManage.getSexID());
									}
									et_address.setText(bussinessManage.getAddress());
									if(!TextUtils.isEmpty(bussinessManage.getCustomerType())){
										// These dropdowns are selected by the stored name, and
										// only when one is present. Their items must already be
										// bound by the chain in getTypeByEntityID.
										dlv_cust_type.setSpinnerItemSelectedByValue(bussinessManage.getCustomerType());
									}
									
									if(!TextUtils.isEmpty(bussinessManage.getCustomerFrom())){
										dlv_cust_from.setSpinnerItemSelectedByValue(bussinessManage.getCustomerFrom());
									}
									
									if(!TextUtils.isEmpty(bussinessManage.getCustomerLevel())){
										dlv_cust_level.setSpinnerItemSelectedByValue(bussinessManage.getCustomerLevel());
									}
									
									if(!TextUtils.isEmpty(bussinessManage.getPreCustStatus())){
										dlv_cust_status.setSpinnerItemSelectedByValue(bussinessManage.getPreCustStatus());
									}
									
									if(!TextUtils.isEmpty(bussinessManage.getCustomerVistType())){
										dlv_vist_type.setSpinnerItemSelectedByValue(bussinessManage.getCustomerVistType());
									}
									
									if(!TextUtils.isEmpty(bussinessManage.getCurHangye())){
										dlv_hangye.setSpinnerItemSelectedByValue(bussinessManage.getCurHangye());
									}
									
									if(!TextUtils.isEmpty(bussinessManage.getRelation())){
										dlv_relation.setSpinnerItemSelectedByValue(bussinessManage.getRelation());
									}
									BussinessRooms busRooms = bussinessManage.getBussinessRooms();
									if(busRooms != null && busRooms.getList() != null){
										try {
											detailsView.bind(busRooms.getList(),type,ReadOnly);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else{
										// A bill without rooms is given an empty list, as a new
										// bill is, so detailsView always has a list to edit.
										BussinessRooms busRooms2 = new BussinessRooms();
										List<BussinessRoom> list2 = new ArrayList<BussinessRoom>();
										busRooms2.setList(list2);
										bussinessManage.setBussinessRooms(busRooms2);
										try {
											detailsView.bind(list2,type,ReadOnly);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									detailsView.setOrgID(bussinessManage.getOrgId());
								}
								
								et_phone.setText(bussinessManage.getPhone());
								et_telephone.setText(bussinessManage.getTelephone());
								et_email.setText(bussinessManage.getEmail());
								auto_employee.setText(bussinessManage.getEmployeename());
								auto_org.setText(bussinessManage.getOrgname());
								et_date.setText(bussinessManage.getDate());
								et_remark.setText(bussinessManage.getDescription());
								Rooms rooms = bussinessManage.getRooms();
								if (rooms != null) {
									List<Room> back = rooms.getList();
									// Room numbers are joined with a trailing ";", so "101" and
									// "102" give "101;102;". Each room is also added to
									// housesList.
									if (back != null && back.size() > 0) {
										String roomstr = "";
										for (Room r : back) {
											roomstr += r.getNumber() + ";";
											SortModel room = new SortModel();
											room.setId(r.getID());
											room.setNumber(r.getNumber());
											// Only the first customer of a room counts. Type 1
											// sets ResidentID, 2 sets LesseeID, 3 sets OwnerID,
											// and any other type sets nothing.
											if (r.getCustomers() != null
													&& r.getCustomers()
															.getList() != null
													&& r.getCustomers()
															.getList().get(0) != null) {
												RoomCustomer cu = r
														.getCustomers()
														.getList().get(0);
												if (cu.getType() != 0) {
													switch (cu.getType()) {
													case 1:
														room.setResidentID(r
																.getCustomers()
																.getList()
																.get(0).getId());
														break;
													case 2:
														room.setLesseeID(r
																.getCustomers()
																.getList()
																.get(0).getId());
														break;
													case 3:
														room.setOwnerID(r
																.getCustomers()
																.getList()
																.get(0).getId());
														break;
													default:
														break;
													}
												}
											}
											housesList.add(room);
										}
										auto_room.setText(roomstr);
									}
								}
								// Read-only bills lock the content area after it has been filled.
								if(ReadOnly == 1){
									enableAllView(ll_content, type, false);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("zhangji", e.toString());
					}
				}

			}
		});
		asyhnc.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		asyhnc.execute();
	}

	/**
	 * Sends an approval or rejection. The comment and current form go to AsyhncApprove with
	 * mUserList, and a successful reply goes to IsAfterSelectedUser.
	 */
	private void Approval(int tag) {
		EditText et_sug = $(EditText.class, R.id.et_sug);
		String comment = et_sug.getText().toString();
		BussinessManage manage = getvalue();
		String xml = "";
		// The format follows the server: at 40500 and above the builder that includes the extended
		// fields is used.
		if(ApiVersion >= 40500){
			xml = CommonHelper.CreateBussinessManageXml1(manage);
		}else{
			xml = CommonHelper.CreateBussinessManageXml(manage);
		}
		Log.i("xml", xml);
		loading(cxt, "正在处理...");
		Config.ScanCodeFieldValue = "";
		// The extra rows are serialized into the static Config.ScanCodeFieldValue before the task
		// is built.
		Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
		// Read-only bills send no form XML, and tag becomes 3 whatever the caller passed.
		if(ReadOnly == 1){
			xml = "";
			tag = 3;
		}
		AsyhncApprove asyhnc = new AsyhncApprove(cxt, mMsgID, comment, xml,
				mUserList, 3,tag);
		asyhnc.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object object) {
				IsAfterSelectedUser(object.toString());
			}
		});

		asyhnc.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		asyhnc.execute(mIsAgree);

	}

	/**
	 * Path for a new record: collects the form, builds the XML for the server version, and posts
	 * it through BussinessManagerAsync.
	 */
	private void submitToServer() {
		BusinessManageActivity.BussinessManagerAsync async = new BusinessManageActivity.BussinessManagerAsync();
		BussinessManage manage = getvalue();
		String xml = "";
		if(ApiVersion >= 40500){
			xml = CommonHelper.CreateBussinessManageXml1(manage);
		}else{
			xml = CommonHelper.CreateBussinessManageXml(manage);
		}
		Log.i("xml", xml);
		async.execute(xml);
	}

	/**
	 * Calls the CreatePreCust service with the database number, user id and record XML read from
	 * the saved config.
	 */
	private class BussinessManagerAsync extends
			AsyncTask<String, Void, SoapObject> {
		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			String xml = params[0];
			HashMap<String, Object> map = new HashMap<String, Object>();
			String dbName = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
			int UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			map.put("DbName", dbName);
			map.put("UserID", UserID);
			map.put("Value", xml);
			SoapObject result = null;
			try {
				result = ServiceHelper.Invoke("CreatePreCust", map, cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			// A null result, from any failure, hides the loading bar and sends the kept message.
			// onPostExecute then does nothing.
			if(result == null){
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject soap) {
			if (soap != null) {
				// The first SOAP property holds the result XML.
				String xmlstring = soap.getProperty(0).toString();
				if (!TextUtils.isEmpty(xmlstring)) {
					try {
						Log.i("busmanage",xmlstring);
						ResponseResult result = XmlHelper
								.deResponseResultSerialize(xmlstring);
						if (result.isSuccess()) {
							Log.i("busmanage",result.toString());
							// On success, result.toString() is passed to IsAfterSelectedUser,
							// which parses it as JSON with IsSelected, id and Return.
							IsAfterSelectedUser(result.toString());
						} else {
							Toast.makeText(cxt, result.getErrorMessage(),
									Toast.LENGTH_SHORT).show();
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
	 * Copies every form field into bussinessManage and returns that same object, so ids set
	 * earlier by pickers or the loaded bill are kept.
	 */
	private BussinessManage getvalue() {
		if(ApiVersion >= 40500){
			bussinessManage.setPersonID(et_person_id.getText().toString());
			bussinessManage.setAddress(et_address.getText().toString());
			bussinessManage.setCustomerTypeID(dlv_cust_type.getItemId());
			bussinessManage.setCustomerType(dlv_cust_type.getItemName());
			bussinessManage.setCustomerFromID(dlv_cust_from.getItemId());
			bussinessManage.setCustomerFrom(dlv_cust_from.getItemName());
			bussinessManage.setCustomerLevelID(dlv_cust_level.getItemId());
			bussinessManage.setCustomerLevel(dlv_cust_level.getItemName());
			bussinessManage.setPreCustStatusID(dlv_cust_status.getItemId());
			bussinessManage.setPreCustStatus(dlv_cust_status.getItemName());
			bussinessManage.setCustomerVistTypeID(dlv_vist_type.getItemId());
			bussinessManage.setCustomerVistType(dlv_vist_type.getItemName());
			bussinessManage.setCurHangyeID(dlv_hangye.getItemId());
			bussinessManage.setCurHangye(dlv_hangye.getItemName());
			bussinessManage.setRelationID(dlv_relation.getItemId());
			bussinessManage.setRelation(dlv_relation.getItemName());
			// Sex is written only for a real choice, so leaving the blank item keeps the value
			// already in the record.
			if(dlv_sex.getItemId() > 0){
				bussinessManage.setSexID(dlv_sex.getItemId());
			}
		}
		// 客户名称
		if (!TextUtils.isEmpty(auto_customer.getText())) {
		// 判断是新加的客户还是修改电话客户姓名
			if (!customerName.equals(auto_customer.getText().toString())) {
				bussinessManage.setCustomerId(0);
			}
			bussinessManage.setCustomername(auto_customer.getText().toString());
		}

		// 电话
		bussinessManage.setPhone(et_phone.getText().toString());

		// 手机
		bussinessManage.setTelephone(et_telephone.getText().toString());

		// 邮箱
		bussinessManage.setEmail(et_email.getText().toString());

		// 登记日期
		bussinessManage.setDate(et_date.getText().toString());

		// 描述
		bussinessManage.setDescription(et_remark.getText().toString());

		// 处理人ID
		bussinessManage.setUserList(mUserList);
		List<SortModel> houselist = new ArrayList<SortModel>();
		String[] typeArray = auto_room.getText().toString().split(";");
		for(int i=0;i<typeArray.length;i++){
			houselist.add(new RoomDb().getroombyname(typeArray[i]));
			DatabaseManager.getInstance().closeDatabase();
		}
		// The rooms sent come from housesList, which the room picker or the loaded bill filled.
		bussinessManage.setHouseList(housesList);
		bussinessManage.setImages(accessories);

		return bussinessManage;
	}

	/**
	 * Reply mode: refuses empty text, otherwise sends it through ReplyAsyhnc, and a non-null
	 * answer closes the screen through getreply.
	 */
	private void reply() {
		EditText et_sug = $(EditText.class, R.id.et_sug);
		String content = et_sug.getText().toString();
		if (TextUtils.isEmpty(content)) {
			this.alert("请输入回复内容！");
			return;
		}
		loading(cxt, "正在发送...");
		ReplyAsyhnc r = new ReplyAsyhnc(cxt, mMsgID, content);
		r.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object object) {
				if (object != null)
					getreply(object);
			}
		});
		r.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		r.execute(mIsAgree);
	}

	private void getreply(Object object) {
		hideLoadingBar();
		alert("回复成功");
		// Result 2 is the code this screen returns after every successful send, approval or reply.
		setResult(2);
		finish();
	}

	private void initview() {
		av_checkwork = $(AccessoryView.class, R.id.av_bussinessmanage);
		// The attachment view gets the activity and handler so it can start the capture and file
		// pickers and report back through them.
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ly_addview = $(LinearLayout.class,R.id.ly_addview);
		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsCommunicate == 1) {
					reply();
				}
			}
		});
		ll_content = $(LinearLayout.class, R.id.ll_content);
		frame_work_dealer = (FrameLayout) findViewById(R.id.frame_work_dealer);
		tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);
		ov_bussinessmanage = (OpinionsView) findViewById(R.id.ov_bussinessmanage);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("商机管理");
		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		mPhoto = (Button) findViewById(R.id.btnPhoto);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		et_sug = (EditText) findViewById(R.id.et_sug);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		bt_Send = (Button) findViewById(R.id.bt_Send);
		bt_List = (Button) findViewById(R.id.bt_tlist);
		bt_Photo = (Button) findViewById(R.id.bt_Photo);
		auto_room = ((AutoCompleteTextBox)findViewById(R.id.auto_room)).getAuto();
		imgbt_room = (ImageView) findViewById(R.id.imgbt_room);
		auto_customer = ((AutoCompleteTextBox)findViewById(R.id.auto_customer)).getAuto();
		imgbt_customer = (ImageView) findViewById(R.id.imgbt_customer);
		et_phone = (TextBox) findViewById(R.id.et_phone);
		et_telephone = (TextBox) findViewById(R.id.et_telephone);
		et_email = (TextBox) findViewById(R.id.et_email);
		// Email keyboard for the email box only. Validation happens later in validate.
		et_email.getEditText().setInputType(
				InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		auto_employee = ((AutoCompleteTextBox)findViewById(R.id.auto_employee)).getAuto();
		imgbt_employee = (ImageView) findViewById(R.id.imgbt_employee);
		auto_org = ((AutoCompleteTextBox)findViewById(R.id.auto_org)).getAuto();
		imgbt_org = (ImageView) findViewById(R.id.imgbt_org);
		et_date = ((TextBox)findViewById(R.id.et_date)).getEditText();
		// New records default to today's date.
		et_date.setText(BaseActivity.getNowDate());
		imgbt_date = (ImageView) findViewById(R.id.imgbt_date);
		et_remark = (TextBox) findViewById(R.id.et_remark);
		// The logged-in contact is preset as the employee only when a Contact value is saved. This
		// also satisfies the employee check in validate.
		String contact = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
		int id = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
		if(!TextUtils.isEmpty(contact)){
			auto_employee.setText(contact);
			bussinessManage.setEmployeeId(id);
			bussinessManage.setEmployeename(contact);
		}
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		ll_new_add = $(LinearLayout.class,R.id.ll_new_add);
		et_billNo = $(TextBox.class,R.id.et_billNo);
		dlv_cust_type = $(DropdownListView.class,R.id.dlv_cust_type);
		et_person_id = $(TextBox.class,R.id.et_person_id);
		et_address = $(TextBox.class,R.id.et_address);
		dlv_cust_from = $(DropdownListView.class,R.id.dlv_cust_from);
		dlv_cust_level = $(DropdownListView.class,R.id.dlv_cust_level);
		dlv_cust_status = $(DropdownListView.class,R.id.dlv_cust_status);
		dlv_vist_type = $(DropdownListView.class,R.id.dlv_vist_type);
		dlv_hangye = $(DropdownListView.class,R.id.dlv_hangye);
		dlv_relation = $(DropdownListView.class,R.id.dlv_relation);
		dlv_sex = $(DropdownListView.class,R.id.dlv_sex);
		detailsView = $(BussinessDetailsView.class,R.id.detailsView);
		// Extended fields and room details appear only on servers at 40500 or above, matching
		// getvalue and the XML builder.
		if(ApiVersion >= 40500){
			ll_new_add.setVisibility(View.VISIBLE);
			detailsView.setVisibility(View.VISIBLE);
		}else{
			ll_new_add.setVisibility(View.GONE);
			detailsView.setVisibility(View.GONE);
		}
		bindSexData();
	}
	/**
	 * Items are built so that index equals ID (0 blank, 1, 2), which lets callers select by SexID
	 * directly.
	 */
	private void bindSexData(){
		List<CommonItem> items = new ArrayList<CommonItem>();
		CommonItem commonItem = new CommonItem();
		commonItem.setID(0);
		commonItem.setName("");
		commonItem.setNumber("");
		items.add(0,commonItem);
		
		CommonItem commonItem1 = new CommonItem();
		commonItem1.setID(1);
		commonItem1.setName("男");
		commonItem1.setNumber("");
		items.add(1, commonItem1);
		
		CommonItem commonItem2 = new CommonItem();
		commonItem2.setID(2);
		commonItem2.setName("女");
		commonItem2.setNumber("");
		items.add(2, commonItem2);
		
		dlv_sex.bindData(items);
	}
	private void setlistener() {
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
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		imgbt_employee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request 1. Its result is used only when the picker returns result code 1.
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				startActivityForResult(intent, 1);
			}
		});

		auto_employee.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				String user = ((TextView) view).getText().toString();
				auto_employee.setText(user);
				// Suggestions read "number(name)", so "001(Tom)" yields "Tom". Without "(" the
				// start index is 0 and only the last character is dropped. The id then comes from
				// the local employee table.
				String name = user.substring(user.indexOf("(") + 1, user.length()-1);
				int employeeId = getIDbyName(name);
				bussinessManage.setEmployeeId(employeeId);
				bussinessManage.setEmployeename(name);
			}
		});

		auto_employee.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					// The suggestion adapter is installed on first focus and starts suggesting
					// after one typed character.
					AutoCompleteEmployeeAdapter autoadpter = new AutoCompleteEmployeeAdapter(
							cxt, 0, null, "Number", 0);
					auto_employee.setAdapter(autoadpter);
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

		imgbt_org.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request 2. The result sets the org in the text box, the record and detailsView.
				Intent intent = new Intent(cxt, SelectDeptAndOrgActivity.class);
				intent.putExtra("param", "选择组织机构");
				startActivityForResult(intent, 2);
			}
		});

		imgbt_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				selectDateDialog(et_date, cxt);
			}
		});
		imgbt_customer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request 3. The result copies the customer's contact data into the form.
				Intent intent = new Intent(cxt, SelectCustomerActivity.class);
				intent.putExtra("param", "single");
				startActivityForResult(intent, 3);
			}
		});

		imgbt_room.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request 4 with multiple choice. The result replaces housesList.
				Intent intent = new Intent(cxt, SelectRoomActivity.class);
				intent.putExtra("param", "more");
				intent.putExtra("title", "选择房间");
				startActivityForResult(intent, 4);
			}
		});
		bt_List.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", 2270362);
				intent.putExtra("Title", "申请列表");
				startActivity(intent);
			}
		});

		bt_Send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
		bt_Photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showdialogAddAcc(handler);

			}
		});
		btn_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Agree goes through the handler-selection query. Disagree below goes straight to
				// Approval(1) without choosing handlers.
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

	private void IsSelectedUser() {
		EditText sugView = $(EditText.class, R.id.et_sug);
		if (TextUtils.isEmpty(sugView.getText().toString()) && !mIsAgree) {
			this.alert("请填写审批意见");
			sugView.requestFocus();
			return;
		}

		// Asks the server whether handlers must be chosen; the answer arrives as handler message 2
		// or 3.
		WorkFlowBeforeSelectedUser(6);
	}

	/**
	 * Extra rows from custom fields and the scan field, drawn by AddView and saved with
	 * SaveAddView once the bill has an id.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
	/**
	 * Set only by send. It picks submitToServer over Approval after handler selection, and
	 * "submitted" over "processed" in the success message.
	 */
	private boolean mIsAddNew = false;
	/**
	 * From the IsCommunicate extra; 1 means reply mode.
	 */
	private int IsCommunicate = 0;
	/**
	 * From the ReadOnly extra; 1 skips validation and sends approvals without form XML.
	 */
	private int ReadOnly = 0;
	
	private void send() {
		mIsAddNew = true;
		if (!validate()) {
			return;
		}
		loading(cxt, "正在提交...");
		// When this branch is not taken, the check runs at once. Handler case 1998 also starts
		// WorkFlowBeforeSelectedUser(6), with its own loading dialog.
		if(Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID){
			GetWfWorkflow(cxt,2270362,handler);
		}else{
			WorkFlowBeforeSelectedUser(6);
		}
	}

	/**
	 * 询问服务器提交前是否需要选择处理人
	 */
	private void WorkFlowBeforeSelectedUser(final int flag) {
		WorkFlowSelectedUserAsync task = new WorkFlowSelectedUserAsync(cxt,
				mMsgID, 2270362);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object object) {
				if (object != null) {
					String result = object.toString();
					Log.i("wj", result);
					if (!TextUtils.isEmpty(result)) {
						try {
							// The reply is JSON. IsSelected true sends message 2 with the
							// candidate UserList for the picker; false sends message 3 to go on
							// directly. A malformed reply is only logged.
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("IsSelected")) { // 弹框
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.arg1 = flag;
								msg.obj = jsonObject.getString("UserList");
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
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		task.execute();
	}

	/**
	 * Returns false after alerting the first missing field. Customer and mobile phone are always
	 * required. A non-empty email must match the pattern, and employee and date are checked only
	 * when the email box is empty.
	 */
	private boolean validate() {
		if(ReadOnly == 1){
			return true;
		}
		if (TextUtils.isEmpty(auto_customer.getText())) {
			this.alert("请先录入客户");
			return false;
		}
		if (TextUtils.isEmpty(et_telephone.getText().toString())){
			this.alert("请先录入移动电话");
			return false;
		}
		if(!TextUtils.isEmpty(et_email.getText().toString())){
			if (!et_email.getText().toString()
					.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
				this.alert("请录入正确的邮箱地址");
				return false;
			}
			
		}else{
			if (TextUtils.isEmpty(bussinessManage.getEmployeename())) {
				this.alert("请先录入业务员");
				return false;
			}
			
			if (TextUtils.isEmpty(et_date.getText().toString())) {
				this.alert("请先录入登记日期");
				return false;
			}
		}
		// The blank first item has id 0, so leaving source, level or status unchosen fails here.
		if(ApiVersion >= 40500){
			if(dlv_cust_from.getItemId() == 0){
				this.alert("请选择客户来源");
				return false;
			}

			if(dlv_cust_level.getItemId() == 0){
				this.alert("请选择客户等级");
				return false;
			}
	
			if(dlv_cust_status.getItemId() == 0){
				this.alert("请选择客户状态");
				return false;
			}
		}
		
	
		return true;
	}

	private int getIDbyName(String empname) {
		EmployeeDb emdb = new EmployeeDb();
		// Each lookup opens the local employee table and closes the shared database right after.
		int id = emdb.getIdByname(empname);
		DatabaseManager.getInstance().closeDatabase();
		return id;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Picture and file results from the attachment view. Request 30 (camera) and 31
			// (gallery) go to the image editor first; 33 adds the file directly.
			switch (requestCode) {
			case 30:

				Intent intent = new Intent(cxt, ImageTuyaActivity.class);
				intent.putExtra("path", theLarge);
				intent.putExtra("position", 0);
				startActivityForResult(intent, 6789);
				break;
			case 31:
				Intent intent2 = new Intent(cxt, ImageTuyaActivity.class);
				intent2.putExtra("path",
						getUriString(this, data));
				intent2.putExtra("position", 0);
				startActivityForResult(intent2, 6789);
				break;
			case 33:
				if(data == null){
					return;
				}
				try {
					String uriString = getUriString(this,data);
					if(uriString != null && !uriString.equals("")){
						av_checkwork.updateAccessoryView(uriString);
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());
					this.alert("读取文件失败");
				}
				break;
			default:
				break;
			}
		} else if (requestCode == 6789) {
			if(data == null){
				return;
			}
			String imageurl = data.getStringExtra("url");
			if(imageurl != null && !imageurl.equals("")){
				av_checkwork.updateAccessoryView(imageurl);
			}
		}

		if (requestCode == 1) {

			if (resultCode == 1) {
				if (data != null) {
					Employee employee = (Employee) data
							.getSerializableExtra("employee");
					// Null parts become empty, so number "001" with no name shows "001()".
					String user = (employee.getNumber() == null ? ""
							: employee.getNumber()) + "("
							+ (employee.getName() == null ? "" : employee
									.getName()) + ")";

					auto_employee.setText(user);
					auto_employee.performCompletion();
					String n = employee.getName();
					int id = getIDbyName(n);
					bussinessManage.setEmployeeId(id);
					bussinessManage.setEmployeename(n);
				}
			}
		} else if (requestCode == SELECTED_COMMUNICATE) {// 选择用户回复
			String Activity = "";
			if (data != null) {
				Activity = data.getStringExtra("Activity");
			}
			// Activity stays "" when there is no data, so the comparison cannot fail on null.
			if (Activity.equals("finish")) {
				setResult(2);
				finish();
			}
		} else if (requestCode == 2) {
			if (data != null) {
				Serializable customer = data
						.getSerializableExtra("SelectValue");
				
				if (customer != null) {
					ContentValue orgcontent = (ContentValue) customer;
					auto_org.setText(orgcontent.getText());
					auto_org.setTag(orgcontent.getValue());
					bussinessManage.setOrgId(orgcontent.getValue());
					detailsView.setOrgID(orgcontent.getValue());
				}
			}
		} else if (requestCode == 3) {

			if (data != null) {
				CustomerInfo customer = (CustomerInfo) data
						.getSerializableExtra("customer");

				// Storing customerName here lets getvalue keep this customer id as long as the
				// name is not edited.
				bussinessManage.setCustomerId(customer.getID());
				customerName = customer.getName();
				bussinessManage.setCustomername(customer.getName());
				auto_customer.setText(customer.getName());
				et_phone.setText(customer.getPhone());
				et_telephone.setText(customer.getMobilephone());
				et_email.setText(customer.getEmail());
				auto_org.setText(customer.getOrg());
				bussinessManage.setOrgId(customer.getOrgID());
				if(ApiVersion >= 40500){
					detailsView.setOrgID(customer.getOrgID());
					bussinessManage.setCustomerType(customer.getCustomertype());
					if(!TextUtils.isEmpty(bussinessManage.getCustomerType())){
						dlv_cust_type.setSpinnerItemSelectedByValue(bussinessManage.getCustomerType());
					}
					
					bussinessManage.setAddress(customer.getAddress());
					et_address.setText(customer.getAddress());
					bussinessManage.setSexID(customer.getSexID());
					// Selecting by SexID relies on bindSexData putting id n at index n.
					if(customer.getSexID() > 0){
						dlv_sex.getSp().setSelection(customer.getSexID());
					}
					bussinessManage.setPersonID(customer.getPersonID());
					et_person_id.setText(customer.getPersonID());
				}
			}
		} else if (requestCode == 4) {
			if (resultCode == 1 && data != null) {
				// The list is cleared only for result code 1 with data, so a cancelled picker
				// keeps the earlier rooms.
				housesList.clear();
				@SuppressWarnings("unchecked")
				List<SortModel> lists = (List<SortModel>) data
						.getSerializableExtra("room");
				if (lists != null && lists.size() > 0) {
					String room = "";
					for (SortModel sort : lists) {
						room += sort.getName() + ";";
						housesList.add(sort);
					}
					auto_room.setText(room);
				}
			}
		} else if (requestCode == SELECTEMPLOYEE) {
			// Without data the send or approval is dropped, with an alert that no user was chosen.
			if (data == null) {
				hideLoadingBar();
				this.alert("没有选择用户");
				return;
			}
			String s = data.getStringExtra("id");
			if (!TextUtils.isEmpty(s)) {
				mUserList = s.replace(';', ',');
			}
			// mIsAddNew decides whether the picked users go with a new record or with an approval.
			if (mIsAddNew) {
				loading(cxt, "正在提交...");
				submitToServer();
			} else {
				loading(cxt, "正在处理...");
				Approval(1);
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			if (data != null) {
				String s = data.getStringExtra("id");
				if (!TextUtils.isEmpty(s)) {
					mUserList = s.replace(';', ',');
				}
			}
			// Runs even when no data came back; mUserList then keeps its earlier value.
			dealSelectedUser(mBillID);
		}
		
		// Result code 2 carries row edits from detailsView (11 community, 12 building). Position
		// -1 means no row and is ignored.
		if(resultCode==2){
			if(data==null){
				return;
			}
			if (requestCode == 11) {
				int position = data.getIntExtra("Position",-1);
				Community community = (Community) data.getSerializableExtra("Community");
				if(position != -1){
					detailsView.updateCommunityData(community, position);
				}
			}else if(requestCode == 12){
				int position = data.getIntExtra("Position",-1);
				Building building = (Building)data.getSerializableExtra("Building");
				if(position != -1){
					detailsView.updateBuildingData(building, position);
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the users picked after the bill was accepted, together with htReturn and the bill id.
	 */
	private void dealSelectedUser(int id) {
		WorkFlowAfterSelectedUserAsync task = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID,
				2270362, id, mUserList, htReturn);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object object) {
				// The screen closes only when users were picked. With an empty list it stays open.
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

		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		task.execute();
	}

	/**
	 * The "Return" value from the send or approve reply, which the after-submit user list and
	 * dealSelectedUser need.
	 */
	private String htReturn;

	/**
	 * Parses the server JSON. Example {"IsSelected":false,"id":"15","Return":"r"}: mBillID becomes
	 * 15, extra rows are saved against 15, and the screen closes with result 2.
	 */
	private void IsAfterSelectedUser(Object object) {
		if (object == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(object.toString());
			boolean isSelected = jsonObject.getBoolean("IsSelected");
			mBillID = Integer.parseInt(jsonObject.getString("id"));
			htReturn = jsonObject.getString("Return");
			// Extra rows can be saved only here, because before this point a new bill has no id.
			if(ContentValueList != null && ContentValueList.size() > 0){
				String xml = CommonHelper.SaveAddViewXml(ContentValueList);
				SaveAddView(cxt, 2270362, mBillID, xml);
			}
			if (isSelected) {
				AfterSelectedUser();
			} else {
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

	/**
	 * Fetches the allowed users for htReturn and opens a multi-select picker under
	 * AFTERSELECTEMPLOYEE. The candidate key and aftersubmit flag are set only when the list is
	 * non-empty.
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync task = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object object) {
				String items = "";
				if (object != null) {
					items = object.toString().replace(';', ',');
				}
				hideLoadingBar();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(items)) {
					intent.putExtra("key", items);
					intent.putExtra("aftersubmit", true);
				}

				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});

		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		});
		task.execute();
	}

	/**
	 * Created on the main thread, so the cases below run there and may touch views. Task callbacks
	 * post here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 选择处理人
				hideLoadingBar();
				String UserList = "";
				if (msg.obj != null) {
					UserList = msg.obj.toString();
				}
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				// The candidate ids from the workflow reply restrict the picker; with none it
				// opens without a key.
				if (!TextUtils.isEmpty(UserList)) {
					intent.putExtra("key", UserList);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, SELECTEMPLOYEE);
				break;
			case 3: {
				if (mIsAddNew) {
					submitToServer();
				} else {
					Approval(1);
				}
			}
				break;
			// Shared failure path: alerts the message if there is one and always hides the loading
			// bar.
			case 10:
				String exception = (String) msg.obj;
				if(exception!=null)
					alert(exception);
				hideLoadingBar();
				break;
			case 1998:
				loading(cxt, "正在提交...");
				WorkFlowBeforeSelectedUser(6);
				break;
			case 8000: {
				
				theLarge = (String)msg.obj;
			}
				break;
			case 1996:{// 自定义字段
				hideLoadingBar();
				try {
					// Each custom field becomes an empty, editable row with IdValue "0", appended
					// to ContentValueList and drawn in ly_addview.
					CustomFields =  XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
					if(CustomFields != null && CustomFields.getList() !=null && CustomFields.getList().size() > 0){
						for (CustomField item : CustomFields.getList()) {
							FlowInfoContentValue infoContentValue = new FlowInfoContentValue();
							infoContentValue.setTital(item.getName());
							infoContentValue.setInfoText("");
							infoContentValue.setCanEdit("1");
							infoContentValue.setColID(item.getColID()+"");
							infoContentValue.setDataType(item.geDataType());
							infoContentValue.setIscanEdit(true);
							infoContentValue.setIdValue("0");
							ContentValueList.add(infoContentValue);
						}
						ly_addview.setVisibility(View.VISIBLE);
						AddView(cxt,ly_addview,ContentValueList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	private CustomFields CustomFields = new CustomFields();

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
