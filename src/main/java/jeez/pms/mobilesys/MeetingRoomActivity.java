/*
 * Drives a meeting-room booking form that either creates a new request or shows an existing one
 * for approval, reply or viewing; the KID, Type, IsCommunicate and ReadOnly extras of the
 * launching intent decide which. A new request is checked by validate, then a workflow call
 * decides whether the user must pick next handlers in WorkerSelectActivity before
 * RequestMeetRoomAsync posts the XML that getvalue builds. Approvals follow the same path but end
 * in AsyhncApprove. Both routes meet in IsAfterSelectedUser, which may open a second user picker
 * and then finish through dealSelectedUser. Background work reports back through the shared
 * handler by message code, and form values are kept in member strings that validate copies from
 * the views and getvalue reads.
 */
package jeez.pms.mobilesys;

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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import jeez.pms.bean.DecorateInfo;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.MeetRoomRequest;
import jeez.pms.bean.MeetRoomRequests;
import jeez.pms.bean.MeettingRoom;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.RoomInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckUtil;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One screen serves two jobs: it books a room and it handles the approval of an existing booking.
 * Request codes and handler message codes tie its asynchronous steps together.
 */
public class MeetingRoomActivity extends BaseActivity {
	private ImageButton bt_back;
	private Context cxt;
	private ImageView imgbt_employee, imgbt_applytime, imgbt_starttime,
			imgbt_endtime,imgbt_mtroom,img_dept;
	private EditText et_applytime, et_starttime, et_endtime;
	private TextBox et_mtname, et_mtbrief, et_mtnumber, et_mtperson, et_remark;
	/**
	 * Comma-separated ids of the next handlers picked in WorkerSelectActivity. It stays empty
	 * until a pick is made, and both the submit call and the approval call send it.
	 */
	private String mUserList = "";
	/**
	 * mBillID starts from the KID extra and is replaced by the id the server returns in
	 * IsAfterSelectedUser. mType comes from the Type extra and chooses which controls are shown.
	 */
	private int mEmployeeID, mBillID, mMsgID, mType;
	private String mEmployeeName;
	/**
	 * Snapshot of the form that validate (from the views) and GetNowDealer (from a loaded bill)
	 * fill in. getvalue reads these members, not the views.
	 */
	private String aplytime, meettingname, meettingbrief, meetnum, meetperson,
			starttime, endtime, remark, deptname;
	/**
	 * Attachments bound to av_checkwork. GetNowDealer replaces the contents with the bill's
	 * attachments, and getvalue sends them as the images.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private AccessoryView av_checkwork;
	private Button bt_List, bt_Photo, bt_Send, btn_agree, btn_disagree,bt_tlist;
	private Button mPhoto;
	private Button btnCommunicate;
	private EditText et_sug;
	private LinearLayout ll_bt;
	private String s;
	private OpinionsView ov_meettingroom;
	/**
	 * mIsAgree records which approval button was pressed. mIsAddNew becomes true only in send, and
	 * it sends handler case 3 and the SELECTEMPLOYEE result to submitToServer instead of Approval.
	 */
	private boolean mIsAgree, mIsAddNew;
	private LinearLayout bt_opinion;
	/**
	 * Request codes for the two user pickers and the communicate screen, matched in
	 * onActivityResult.
	 */
	private static final int SELECTEMPLOYEE = 4, AFTERSELECTEMPLOYEE = 5,
			SELECTED_COMMUNICATE = 8;
    /**
     * Set by the room picker or by a loaded bill. validate refuses to continue while meetroomname
     * is empty.
     */
    private String mSourceID, meetroomname;
    private int meetroomid,deptid;
    TextView titlestring;
    private FrameLayout frame_work_dealer;
    private TextBox tv_work_dealer;

    private  TextView tv_cehui;
    private LinearLayout ly_addview;

    /**
     * The "Return" string from the server's JSON. getSelectedUserList and dealSelectedUser both
     * pass it back to the server.
     */
    private String htReturn;
    private DecorateInfo decorateInfo;
    private RelativeLayout rl_mtr_resource;
    private TextView tv_jingshi_bg;
    private AutoCompleteTextView auto_employee,auto_dept,auto_mtroom;

	private static final int Select_PHOTO = 10;
	/**
	 * Image path delivered by handler message 8000. It is handed to ImageTuyaActivity when request
	 * code 30 comes back.
	 */
	private String theLarge = "";
	//定制
	private CustomFields CustomFields = new CustomFields();
	/**
	 * Extra fields (custom fields and the scan field) that AddView draws into ly_addview. They are
	 * serialized for approval and saved once a bill id is known.
	 */
	private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
	/**
	 * Created on the main thread, so every case below runs on the UI thread even when the message
	 * is posted from getMeetingRoomInfo's worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
                case 1996:
                    hideLoadingBar();
                    try {
                        // msg.obj holds custom-field XML. Each definition becomes an editable
                        // entry with empty text and id value "0", and the entries are drawn only
                        // when at least one exists.
                        CustomFields= XmlHelper.deEquipmentCustomFieldsSerialize((msg.obj.toString()));
                        if (CustomFields!=null && CustomFields.getList()!=null && CustomFields.getList().size()!=0)
                        {
                            for (CustomField c:CustomFields.getList())
                            {
                                FlowInfoContentValue flowInfoContentValue=new FlowInfoContentValue();
                                flowInfoContentValue.setTital(c.getName());
                                flowInfoContentValue.setInfoText("");
                                flowInfoContentValue.setCanEdit("1");
                                flowInfoContentValue.setColID(c.getColID()+"");
                                flowInfoContentValue.setDataType(c.geDataType());
                                flowInfoContentValue.setIscanEdit(true);
                                flowInfoContentValue.setIdValue("0");
                                ContentValueList.add(flowInfoContentValue);
                            }
                            ly_addview.setVisibility(View.VISIBLE);
                            AddView(cxt, ly_addview, ContentValueList);
                        }
                    } catch (Exception e) {
                        // A parse failure leaves ContentValueList unchanged and shows nothing; the
                        // loading bar was already hidden above.
                        e.printStackTrace();
                    }
                    break;
                case 1998:
                    // Re-enters the workflow user check with the same argument that send and the
                    // agree button use.
                    loading(cxt, "正在提交...");
                    WorkFlowBeforeSelectedUser(4);
                    break;
                case 10:
                    // Error text sent by the failed listeners below. A null text only hides the
                    // loading bar.
                    String err=(String) msg.obj;
                    if (err!=null)
                    {
                        alert(err);
                    }
                    hideLoadingBar();
                    break;
                case 8000:
                    // Only stores the path. The attachment flow reads it later under request code
                    // 30.
                    theLarge=(String) msg.obj;
                    break;
				// The server requires a handler selection. msg.obj carries its suggested
				// "UserList", which is passed as "key", and the answer comes back under
				// SELECTEMPLOYEE.
				case 2:
					hideLoadingBar();
					String str = "";
					if (msg.obj != null) {
						str = msg.obj.toString();
					}
					intent = new Intent(cxt, WorkerSelectActivity.class);
					intent.putExtra("param", "more");
					if (!TextUtils.isEmpty(str))
						intent.putExtra("key", str);
					intent.putExtra("title", "选择职员");
					startActivityForResult(intent, SELECTEMPLOYEE);
					break;
				case 4097:
                    // Runs the overlap check only when room, start and end all have text.
                    // Otherwise the warning strip is hidden.
                    if (!TextUtils.isEmpty(auto_mtroom.getText().toString().trim())&& !TextUtils.isEmpty(et_starttime.getText().toString().trim())&&!TextUtils.isEmpty(et_endtime.getText().toString().trim()))
                    {
                        try {
                            long b= CommonHelper.getDateFormat(et_starttime.getText().toString().trim());
                            long e= CommonHelper.getDateFormat(et_endtime.getText().toString().trim());
                            // The start must be strictly before the end; equal times are rejected
                            // as well.
                            if(b>=e )
                            {
                                alert("结束时间必须大于开始时间");
                            }else
                            {
                                // Only the date part of the start is sent, so the server returns
                                // that day's bookings for comparison.
                                String date= CommonHelper.getDateFormat("yyyy-MM-dd",et_starttime.getText().toString().trim());
                                getMeetingRoomInfo(date);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else
                    {
                        // With a field missing there is nothing to compare, so any earlier warning
                        // is cleared.
                        rl_mtr_resource.setVisibility(View.GONE);
                        tv_jingshi_bg.setVisibility(View.GONE);
                    }
					break;
				// The room usage query or its parsing failed. The warning is hidden so a stale
				// result does not remain.
				case 6:
					alert("获取会议室资源失败");
					rl_mtr_resource.setVisibility(View.GONE);
					tv_jingshi_bg.setVisibility(View.GONE);
					hideLoadingBar();
					break;
				// No overlap found, or the server gave no booking data.
				case 5:	//不冲突
					rl_mtr_resource.setVisibility(View.GONE);
					tv_jingshi_bg.setVisibility(View.GONE);
					hideLoadingBar();
					break;
				case 4:	//冲突
					hideLoadingBar();
					Log.i("MeetingRoomActivity","获取会议室资源被占用");
					// The warning strip is only shown when mType is 0.
					if(mType == 0){	//会议室申请
						rl_mtr_resource.setVisibility(View.VISIBLE);
						tv_jingshi_bg.setVisibility(View.VISIBLE);
					}
					break;
				// No handler selection is needed, so a new request is posted directly and an
				// existing one is approved with state 1.
				case 3:
					if (mIsAddNew) {
						submitToServer();
					} else {
						Approval(1);
					}
					break;
			}
		}
	};
	/**
	 * IsCommunicate 1 switches the bottom bar to reply mode. ReadOnly 1 locks every field and
	 * makes Approval send state 3.
	 */
	private int IsCommunicate = 0;
	private int ReadOnly = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the no-title feature must happen before setContentView, as Android requires.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meettingroom);
        CommonHelper.initSystemBar(this);
		// cxt must be set before initViews, which reads configuration through it.
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		// Views must exist before GetOneMeettingRoomRequest touches them. The ReadOnly lock
		// further down depends on the flag that GetOneMeettingRoomRequest reads.
		initViews();
        super.Sync(cxt,MeetingRoomActivity.this,2);
		GetOneMeettingRoomRequest();
		setlistener();
        // Custom fields are loaded only for a new request (mType 0) on API version 40900 or later.
        // 874 is the same entity id that the list screen passes as EntityID.
        if(Config.ApiVersion>=40900&&mType==0){
            getCustomFieldsByEntityID(cxt, 874, handler);
        }
        // Read-only mode hides every picker icon. For TextBox wrappers it disables both the
        // wrapper and its inner EditText.
        if (ReadOnly==1)
        {
            av_checkwork.setAddBtnVisible(false);
            imgbt_mtroom.setVisibility(View.GONE);
            imgbt_employee.setVisibility(View.GONE);
            imgbt_applytime.setVisibility(View.GONE);
            img_dept.setVisibility(View.GONE);
            imgbt_starttime.setVisibility(View.GONE);
            imgbt_endtime.setVisibility(View.GONE);
            mPhoto.setVisibility(View.GONE);
            mPhoto.setEnabled(false);
            tv_work_dealer.setEnabled(false);
            auto_mtroom.setEnabled(false);
            imgbt_mtroom.setEnabled(false);
            et_mtname.setEnabled(false);
            et_mtname.getEditText().setEnabled(false);
            auto_employee.setEnabled(false);
            imgbt_employee.setEnabled(false);
            et_applytime.setEnabled(false);
            imgbt_applytime.setEnabled(false);
            auto_dept.setEnabled(false);
            img_dept.setEnabled(false);
            et_mtbrief.setEnabled(false);
            et_mtbrief.getEditText().setEnabled(false);
            et_mtnumber.setEnabled(false);
            et_mtnumber.getEditText().setEnabled(false);
            et_mtperson.setEnabled(false);
            et_mtperson.getEditText().setEnabled(false);
            et_starttime.setEnabled(false);
            imgbt_starttime.setEnabled(false);
            et_endtime.setEnabled(false);
            imgbt_endtime.setEnabled(false);
            et_remark.setEnabled(false);
            et_remark.getEditText().setEnabled(false);

        }
	}

	/**
	 * Reads the launch extras. A KID above zero switches the screen from new-request mode to
	 * showing an existing bill.
	 */
	private void GetOneMeettingRoomRequest() {
		Intent GetMsg = getIntent();
		mBillID = GetMsg.getIntExtra("KID", 0);
		mMsgID = GetMsg.getIntExtra("MsgID", 0);
		mSourceID = GetMsg.getStringExtra("SourceID");
		mType = GetMsg.getIntExtra("Type", 0);
        IsCommunicate=GetMsg.getIntExtra("IsCommunicate", 0);
        ReadOnly=GetMsg.getIntExtra("ReadOnly", 0);
        // Reply mode replaces the agree and disagree buttons with a single reply button and
        // changes the comment hint.
        if (IsCommunicate == 1)
        {
            btn_agree.setVisibility(View.GONE);
            btn_disagree.setVisibility(View.GONE);
            ($(EditText.class, R.id.et_sug)).setHint("请输入回复内容");
            btnCommunicate.setText("回复");
            btnCommunicate.setVisibility(View.VISIBLE);
        }
		Log.i("mBillID", String.valueOf(mBillID));
		Log.i("mMsgID", String.valueOf(mMsgID));
		Log.i("mSourceID", String.valueOf(mSourceID));
		Log.i("type", String.valueOf(mType));
		if (mBillID > 0) {
			// Types 2 and 3 hide layoutll. The withdraw link needs a message id to act on.
			if (mType == 2 || mType == 3)
			{
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
                if(mMsgID>0)
                {
                    tv_cehui.setVisibility(View.VISIBLE);
                }
			} else if (mType == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				bt_opinion.setVisibility(View.VISIBLE);
                if(ReadOnly==0) {
                    mPhoto.setVisibility(View.VISIBLE);
                }
			}

			// An existing bill never shows the send and list buttons. Adding attachments is
			// blocked here and enabled again below only for type 1 when not read-only.
			ll_bt.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
			bt_List.setVisibility(View.GONE);
			// Loading starts before enableAllView, so the callback fills fields asynchronously
			// after this method returns.
			GetNowDealer();
			enableAllView(this, mType);
			if(mType==1 &&ReadOnly==0)
            {
                av_checkwork.setAddBtnVisible(true);
            }
		}
	}

	/**
	 * Fetches the current handler, opinions, attachments, an optional scan field and the bill XML
	 * for mBillID. The callback then fills the whole form from the result.
	 */
	private void GetNowDealer() {
		loading(cxt, "正在拉取数据...");
		GetNowDealerAsync getOneSysIDAsyhnc = new GetNowDealerAsync(cxt,
				mSourceID, 874, mBillID);
		MyEventListener cOkHandler = new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {

				hideLoadingBar();
				GetOneNewsAndOpinions getOneNewsAndOpinions = (GetOneNewsAndOpinions) result;
				String Dealer = getOneNewsAndOpinions.getDealer();
				// The handler frame stays hidden when the server gives no handler name.
				if (!TextUtils.isEmpty(Dealer)) {

					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText(Dealer);
				}

				Opinions opinions = getOneNewsAndOpinions.getOpinions();
				Accessories accessories = getOneNewsAndOpinions
						.getAccessories();
				String oneinfoobject = getOneNewsAndOpinions
						.ConvertDealData();
                // A scan field is added with DataType "8999". It is editable only when the server
                // allows scanning, mType is 1 and the screen is not read-only. It joins the same
                // list as the custom fields.
                if(!TextUtils.isEmpty(getOneNewsAndOpinions.getScanFielName()))
                {
                    FlowInfoContentValue flowInfoContentValue=new FlowInfoContentValue();
                    flowInfoContentValue.setTital(getOneNewsAndOpinions.getScanFielName());
                    flowInfoContentValue.setInfoText(getOneNewsAndOpinions.getScanFielValue());
                    flowInfoContentValue.setColID(getOneNewsAndOpinions.getColID()+"");
                    flowInfoContentValue.setDataType("8999");
                    if(getOneNewsAndOpinions.getCanScan()==1&&mType==1&&ReadOnly==0)
                    {
                        flowInfoContentValue.setIscanEdit(true);
                    }else
                    {
                        flowInfoContentValue.setIscanEdit(false);
                    }

                    MeetingRoomActivity.this.ContentValueList.add(flowInfoContentValue);
                    ly_addview.setVisibility(View.VISIBLE);
                    AddView(cxt, ly_addview, ContentValueList);
                }
				Log.i("oneinfoobject", oneinfoobject);
				if (accessories != null) {
					try {
						List<Accessory> mAcclist = accessories
								.getAccessoryList();
						// Attachments are replaced, not merged. An empty server list leaves the
						// view with its earlier binding.
						MeetingRoomActivity.this.accessories.clear();
						if (mAcclist != null && mAcclist.size() > 0)
							MeetingRoomActivity.this.accessories
									.addAll(mAcclist);
						if (MeetingRoomActivity.this.accessories != null
								&& MeetingRoomActivity.this.accessories.size() > 0)
							av_checkwork
									.bind(MeetingRoomActivity.this.accessories);
					} catch (Exception e) {
					}
				}
				if (opinions != null) {
					List<Opinion> MyopinionList = opinions.getOpinions();
					// Opinions are shown only when at least one exists. The view gets type,
					// message id and communicate flag before bind, which is why those assignments
					// come first.
					if (MyopinionList != null && MyopinionList.size() > 0) {
						ov_meettingroom.setVisibility(View.VISIBLE);
						ov_meettingroom.mDataSouce = MyopinionList;
						ov_meettingroom.Type = mType;
						ov_meettingroom.MsgID = mMsgID;
                        ov_meettingroom.IsCommunicate = IsCommunicate;
						try {
							ov_meettingroom.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}
				if (!TextUtils.isEmpty(oneinfoobject)) {
					try {
						MeetRoomRequests meetRoomRequests = UndertakeCheckUtil
								.deMeetRoomRequestsSerialize(oneinfoobject);
						if (meetRoomRequests != null) {
							List<MeetRoomRequest> mlist = meetRoomRequests
									.getList();
							if (mlist != null && mlist.size() > 0) {
								MeetRoomRequest request = mlist.get(0);
                                meetroomid=request.getMettingRoomID();
                                meetroomname= request.getMettingRoomName();
                                auto_mtroom.setText(meetroomname);

                                meettingname=request.getName();
                                et_mtname.setText(meettingname);

                                mEmployeeName =request.getEmployeeName();
                                mEmployeeID = request.getEmployeeID();
                                auto_employee.setText(mEmployeeName);

                                if(!TextUtils.isEmpty(request.getRequestTime()))
                                {
                                    // Slashes in the server's date text are replaced by dashes
                                    // before the value is shown and stored, and the same is done
                                    // for the start and end times.
                                    aplytime=request.getRequestTime().replaceAll("/","-");
                                    et_applytime.setText(aplytime);

                                }

                                deptname=request.getDeptName();
                                deptid=request.getDepartmentID();
                                auto_dept.setText(deptname);

                                meettingbrief=request.getMeetingDescription();
                                et_mtbrief.setText(meettingbrief);

                                // The attendee count is kept as text. getvalue turns it back into
                                // a number with Integer.valueOf.
                                meetnum=String.valueOf(request.getAttendMemberCount());
                                et_mtnumber.setText(meetnum);//会议人数

                                meetperson=request.getMettingJoinedPerson();//会议参与人
                                et_mtperson.setText(meetperson);

                                if(!TextUtils.isEmpty(request.getBeginTime()))
                                {
                                    starttime=request.getBeginTime().replaceAll("/","-");
                                    et_starttime.setText(starttime);

                                }
                                if(!TextUtils.isEmpty(request.getEndTime()))
                                {
                                    endtime=request.getEndTime().replaceAll("/","-");
                                    et_endtime.setText(endtime);
                                }


                                remark=request.getDescription();//说明
                                et_remark.setText(remark);
                                // For type 1 the overlap check runs for the loaded start date once
                                // the times are filled.
                                if(mType==1)
                                {
                                    String datestring = CommonHelper.getDateFormat("yyyy-MM-dd",et_starttime.getText().toString().trim());
                                    getMeetingRoomInfo(datestring);
                                }

							}
						}

					} catch (Exception e) {
					}
				}
			}
		};
		// The listener is registered before execute, so the result cannot arrive with no one
		// listening.
		getOneSysIDAsyhnc.OkListenerSource.addListener(cOkHandler);
		getOneSysIDAsyhnc.execute();
	}


    /**
     * On a worker thread, calls the room usage service for the given date and compares the chosen
     * start and end with each booking of the room whose name equals the room text. It posts 4 on
     * the first overlap, 5 when nothing overlaps or no data comes back, and 6 when the call or
     * parsing throws.
     */
    private void getMeetingRoomInfo(final String date)
    {
        loading(cxt, "正在获取会议室资源");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
                map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
                map.put("Date",date);
                Log.i("MeetingRoomActivity","date = "+date);
                SoapObject soap = null;
                try {
                    // DbName and UserID come from stored configuration, as in
                    // RequestMeetRoomAsync.
                    soap = ServiceHelper.Invoke(Config.GETMEETINGROOMUSINGINFO, map, cxt);
                } catch (Exception e) {
                    handler.sendEmptyMessage(6);
                    e.printStackTrace();
                }
                if (soap != null){
                    String resultStr = soap.getProperty(0).toString();
                    try {
                        ResponseResult res = XmlHelper.deResponseResultSerialize(resultStr);
                        // An unsuccessful result or a missing tag counts as free and posts 5.
                        if (res.isSuccess()&&res.getTag()!=null)
                        {
                            for (RoomInfo info : XmlHelper.deRoomInfoSerialize(res.toString()).getRoomInfoes()) {
                                // Bookings are matched by room name text, not by meetroomid.
                                if (auto_mtroom.getText().toString().equals(info.getRoomName()))
                                {
                                    // Each time defaults to zero when its text is empty, so a
                                    // booking without times has begin and end at zero.
                                    long select_begin_time = 0,select_end_time = 0,begin_time = 0,end_time = 0;
                                    if (!TextUtils.isEmpty(et_starttime.getText()))
                                        select_begin_time  = CommonHelper.getDateFormat(et_starttime.getText().toString().trim());
                                    if (!TextUtils.isEmpty(et_endtime.getText()))
                                        select_end_time = CommonHelper.getDateFormat(et_endtime.getText().toString().trim());
                                    if (!TextUtils.isEmpty(info.getBeginTime()))
                                      begin_time= CommonHelper.getDateFormat(info.getBeginTime());
                                    if (!TextUtils.isEmpty(info.getEndTime()))
                                        end_time = CommonHelper.getDateFormat(info.getEndTime());
                                    // Overlap means the chosen start or end falls strictly inside
                                    // a booking, or the choice covers the whole booking. Booking
                                    // 9:00–10:00 with choice 9:30–11:00 conflicts because the
                                    // start is inside. Choice 10:00–11:00 does not, since touching
                                    // edges fail every strict test.
                                    if (select_begin_time > begin_time && select_begin_time < end_time ||select_end_time > begin_time&& select_end_time < end_time
                                            || select_begin_time <= begin_time&& select_end_time>=end_time)
                                    {
                                        handler.sendEmptyMessage(4);
                                        return;
                                    }
                                }
                            }
                            handler.sendEmptyMessage(5);
                        }else
                        {
                            handler.sendEmptyMessage(5);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(6);
                        e.printStackTrace();
                    }
                }else
                {
                    handler.sendEmptyMessage(5);
                }
            }
        }).start();
    }

	/**
	 * Sends the approval for mMsgID with the comment, the form XML and mUserList. The success JSON
	 * then goes to IsAfterSelectedUser and failures go to handler code 10.
	 */
	private void Approval(int state) {
		String sug = $(EditText.class, R.id.et_sug).getText().toString();
		String infoxml = CommonHelper.CreateMeetRoomXml(getvalue());
		Log.i("sendmtroom", infoxml);
		loading(cxt, "正在处理...");
        Config.ScanCodeFieldValue="";
        // The static Config.ScanCodeFieldValue is cleared, then set to the XML of
        // ContentValueList, and keeps that value after this method returns.
        Config.ScanCodeFieldValue= CommonHelper.ApprovalAddViewXml(ContentValueList);
        // Read-only approval sends no form XML and uses state 3 whatever the caller passed.
        if(ReadOnly==1)
        {
            infoxml="";
            state=3;
        }
		AsyhncApprove checkwork = new AsyhncApprove(cxt, mMsgID, sug, infoxml,
				mUserList, 3, state);
		MyEventListener cOkHandler = new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				IsAfterSelectedUser(result.toString());
			}
		};
        MyEventListener cFailedHandler = new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object error) {

                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        };
		checkwork.OkListenerSource.addListener(cOkHandler);
        checkwork.FailedListenerSource.addListener(cFailedHandler);

		// mIsAgree, set by the button that started this, is the task argument.
		checkwork.execute(mIsAgree);
	}

	/**
	 * Posts a new request. getvalue reads the members, so validate must have run first, as send
	 * ensures.
	 */
	protected void submitToServer() {
		String xml = CommonHelper.CreateMeetRoomXml(getvalue());
		Log.i("sendmeetroom", xml);
		new RequestMeetRoomAsync().execute(xml);
	}

	/**
	 * Builds the request object from member fields filled by validate or GetNowDealer, not from
	 * the views. The applicant id is looked up again if the employee text has the number(name)
	 * form.
	 */
	private MeettingRoom getvalue() {
		String empname=auto_employee.getText().toString();
		if(empname.lastIndexOf("(")>-1)
		{
			// With "A12(Name)", lastIndexOf("(") is 3, so the substring runs from 4 to length-1
			// and yields "Name".
			this.mEmployeeName=empname.substring(empname.lastIndexOf("(")+1, empname.length()-1);
			// The helper database is closed after each lookup, the same pattern used by every
			// EmployeeDb and SelfInfoDb call here.
			this.mEmployeeID=new EmployeeDb().getIdByname(mEmployeeName);
			DatabaseManager.getInstance().closeDatabase();
		}

		MeettingRoom meettingRoom = new MeettingRoom();
        meettingRoom.setID(meetroomid);
        meettingRoom.setName(meetroomname);
        meettingRoom.setMeetName(meettingname);
     	meettingRoom.setEmployeeID(mEmployeeID);
		meettingRoom.setRequestTime(aplytime);
        meettingRoom.setDepartMentID(deptid);
        meettingRoom.setMeetingDescription(meettingbrief);
		meettingRoom.setDescription(remark);
		// meetnum must be whole-number text. validate only checks that it is not empty, so other
		// text makes Integer.valueOf throw.
		meettingRoom.setAttendMenberCount(Integer.valueOf(meetnum));
		meettingRoom.setMettingJoinedPerson(meetperson);
		meettingRoom.setBeginTime(starttime);
		meettingRoom.setEndTime(endtime);
		meettingRoom.setUserList(mUserList);
		meettingRoom.setImages(accessories);
		return meettingRoom;
	}

	/**
	 * Wires all click, focus and item handlers. It must run after initViews, which assigns every
	 * view used here.
	 */
	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bt_List.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the list of submitted applications for entity 874.
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", 874);
				intent.putExtra("Title", "申请列表");
				startActivity(intent);
			}
		});

		imgbt_employee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				// Single-pick employee selection. onActivityResult accepts it under request 1 only
				// with result code 1.
				startActivityForResult(intent, 1);
			}
		});
		auto_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String empname = ((TextView) view).getText().toString();// 赋值给input
				auto_employee.setText(empname);
                // The name is taken from the first "(" to the last character. The parser in
                // getvalue uses the last "(" instead.
                mEmployeeName=empname.substring(empname.indexOf("(") + 1, empname.length() - 1);
                EmployeeDb empdb=new EmployeeDb();
                // Picking an applicant also replaces the department with that employee's
                // department from the local database.
                deptname =empdb.getDeptName(mEmployeeName);
                deptid=empdb.getDeptID(mEmployeeName);
                DatabaseManager.getInstance().closeDatabase();
                auto_dept.setText(deptname);

			}
		});
        auto_employee.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The adapter is attached only when the field gains focus, and suggestions start
                // after one typed character.
                if (hasFocus) {
                    AutoCompleteEmployeeAdapter adapter = new AutoCompleteEmployeeAdapter(
                            cxt, 0, null, "Number",0);
                    auto_employee.setAdapter(adapter);
                    auto_employee.setThreshold(1);
                    auto_employee.setTextColor(Color.BLACK);
                }

            }
        });
        auto_employee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                auto_employee.setFocusable(true);
                auto_employee.setFocusableInTouchMode(true);
                // A click makes the field focusable and focuses it, which attaches the adapter
                // through the focus listener.
                auto_employee.requestFocus();
            }
        });

        imgbt_mtroom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(cxt, MeetRoomSelectActivity.class);
                // The room picker answers under request 2 with result code 1. That result re-runs
                // the overlap check.
                startActivityForResult(intent, 2);
            }
        });

        img_dept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, SelectDeptAndOrgActivity.class);
                intent.putExtra("param", "选择部门");
                // The department picker answers under request 3 with a ContentValue.
                startActivityForResult(intent, 3);
            }
        });

        imgbt_applytime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showdatedialog(et_applytime, cxt);
            }
        });

		imgbt_starttime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Start and end pickers get handler, unlike the apply-time picker, so they can
				// report back to this screen.
				showdatedialog(et_starttime, cxt,handler);
			}
		});

		imgbt_endtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showdatedialog(et_endtime, cxt,handler);
			}
		});

		bt_Send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});

		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Agree sets mIsAgree first because IsSelectedUser and Approval both read it.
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
				// Disagree requires a comment and skips the handler-selection check, going
				// straight to Approval(1).
				mIsAgree = false;
				if (!validate())
					return;
				EditText mEdit = $(EditText.class, R.id.et_sug);
				if (TextUtils.isEmpty(mEdit.getText().toString())) {
					alert("请填写审批意见");
					mEdit.requestFocus();
					return;
				}
				loading(cxt, "正在处理...");
				Approval(1);
			}
		});

		mPhoto.setOnClickListener(new View.OnClickListener() {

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

        tv_cehui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Cehui(cxt,mMsgID,mType);
            }
        });

        rl_mtr_resource.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MeetingRoomActivity.this, MeetingRoomResourcesActivity.class);
                intent.putExtra("meetingroom", auto_mtroom.getText().toString());
                intent.putExtra("applytime", CommonHelper.getDateFormat("yyyy-MM-dd",et_starttime.getText().toString().trim()));
                startActivity(intent);
            }
        });

	}

	/**
	 * Called only from the agree button, which sets mIsAgree before calling, so the first branch
	 * is taken there.
	 */
	private void IsSelectedUser() {
		EditText mEdit = $(EditText.class, R.id.et_sug);
		if (!TextUtils.isEmpty(mEdit.getText().toString()) || mIsAgree) {
			WorkFlowBeforeSelectedUser(4);
		} else {
			alert("请填写审批意见");
			mEdit.requestFocus();
		}
	}

	/**
	 * Starts a new submission. mIsAddNew is set so later callbacks post the request instead of
	 * approving.
	 */
	private void send() {
		if (!validate())
			return;
		mIsAddNew = true;
        loading(cxt, "正在提交...");
        // On API version 40800 or later with NotWfWorkFlowDefID set, the workflow is fetched
        // through GetWfWorkflow; otherwise the handler check starts at once.
        if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
            GetWfWorkflow(cxt, 874, handler);
        } else {
            WorkFlowBeforeSelectedUser(4);
        }
	}

	/**
	 * Copies every field into its member string, then checks the required ones in screen order and
	 * stops at the first empty one with an alert. Department, brief, participants and remark are
	 * not required. Read-only mode skips everything.
	 */
	private boolean validate() {
        if(ReadOnly==1) return true;
        meettingname = et_mtname.getText().toString();
        aplytime = et_applytime.getText().toString();
        meettingbrief = et_mtbrief.getText().toString();
        meetnum = et_mtnumber.getText().toString();
        meetperson = et_mtperson.getText().toString();
        starttime = et_starttime.getText().toString();
        endtime = et_endtime.getText().toString();
        remark = et_remark.getText().toString();
        if(TextUtils.isEmpty(meetroomname)){
            alert("请先选择会议室");
            return false;
        }
		if (TextUtils.isEmpty(meettingname)) {
			alert("请先录入会议名称");
			et_mtname.requestFocus();
			return false;
		}
        if (TextUtils.isEmpty(auto_employee.getText().toString())) {
            alert("请先录入申请人");
            auto_employee.requestFocus();
            return false;
        }
		if (TextUtils.isEmpty(aplytime)) {
			alert("请先录入申请时间");
			et_applytime.requestFocus();
			return false;
		}
        if (TextUtils.isEmpty(meetnum)) {
            alert("请先录入会议出席人数");
            et_mtnumber.requestFocus();
            return false;
        }
		if (TextUtils.isEmpty(starttime)) {
			alert("请先录入会议开始时间");
			et_starttime.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(endtime)) {
			alert("请先录入会议结束时间");
			et_endtime.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Asks the server whether handlers must be picked for this step. A true IsSelected opens the
	 * picker through message 2, and false continues through message 3.
	 */
	private void WorkFlowBeforeSelectedUser(final int handlerstate) {
		WorkFlowSelectedUserAsync wfselectusers = new WorkFlowSelectedUserAsync(
				cxt, mMsgID, 874);
		MyEventListener cOkHandler = new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				if (result != null) {
					String jsonText = result.toString();
					Log.i("wj", jsonText);
					if (!TextUtils.isEmpty(jsonText)) {
						try {
							JSONObject json = new JSONObject(jsonText);
							boolean IsSelected = json.getBoolean("IsSelected");
							if (IsSelected) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								// handlerstate travels in arg1 of message 2.
								msg.arg1 = handlerstate;
								msg.obj = json.getString("UserList");
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged, and no further message is sent.
							e.printStackTrace();
						}
					}
				}
			}
		};
        MyEventListener cFailedHandler = new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object error) {

                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        };
		wfselectusers.OkListenerSource.addListener(cOkHandler);
        wfselectusers.FailedListenerSource.addListener(cFailedHandler);
		wfselectusers.execute();
	}

	/**
	 * Attachment results are handled first, then the picker results in one else-if chain keyed on
	 * requestCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加附件监听回调
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// Code 30 opens the drawing screen on the path saved by message 8000. Code 31 opens it
			// on the path resolved from the returned data.
			case 30:
				Intent tuyaintent = new Intent(cxt, ImageTuyaActivity.class);
				tuyaintent.putExtra("path", theLarge);
				tuyaintent.putExtra("position", 0);
				startActivityForResult(tuyaintent,6789);
				break;
			case 31:
				String mCameraPath = getUriString(this, data);
				Intent cameraintent= new Intent(cxt, ImageTuyaActivity.class);
				cameraintent.putExtra("path", mCameraPath);
				cameraintent.putExtra("position", 0);
				startActivityForResult(cameraintent,6789);
				break;
			case 33:
				if (data == null) {
					return;
				}

				try {
					String mImageCAchepath = getUriString(this, data);
					if (mImageCAchepath != null && !mImageCAchepath.equals("")) {
						av_checkwork.updateAccessoryView(mImageCAchepath);
					}
				} catch (Exception ex) {
					Log.e("wj", ex.toString());
					alert("读取文件失败");
				}
				break;
			}
		} else if(requestCode ==6789){
			if (data == null) {
				return;
			}
			String url=data.getStringExtra("url");
			if (url != null && !url.equals("")) {
				av_checkwork.updateAccessoryView(url);
			}

		}
		// 添加人员信息监听回调
		if (requestCode == 1) {
			if (resultCode == 1) {
				if (data != null) {
					Employee employee = (Employee) data
							.getSerializableExtra("employee");
					auto_employee.setText((employee.getNumber() != null ? employee
							.getNumber() : "")
							+ "("
							+ (employee.getName() != null ? employee.getName()
									: "") + ")");
					auto_employee.performCompletion();
                    EmployeeDb empdb=new EmployeeDb();
                    deptname =empdb.getDeptName(employee.getName());
                    deptid=empdb.getDeptID(employee.getName());

                    DatabaseManager.getInstance().closeDatabase();
                    auto_dept.setText(deptname);

				}
			}
		} else if (requestCode == SELECTED_COMMUNICATE) {
			String isactivity = "";
			if (data != null)
				isactivity = data.getStringExtra("Activity");
			if (isactivity.equals("finish")) {
				setResult(2);
				finish();
			}
		} else if(requestCode == 2){
			if (resultCode == 1) {
				if (data != null) {
					meetroomname=data.getStringExtra("meetroomname");
                    meetroomid=data.getIntExtra("meetroomid",0);
					auto_mtroom.setText(meetroomname);
					handler.sendEmptyMessage(4097);
				}
			}
		}
         else if (requestCode == 3) {
            if (data != null) {
                ContentValue contentValue=(ContentValue)data.getSerializableExtra("SelectValue");
                deptname=contentValue.getText();
                deptid=contentValue.getValue();
                auto_dept.setText(deptname);
                auto_dept.setTag(deptid);
            }
        } else if (requestCode == SELECTEMPLOYEE) {
			// Closing the picker without data cancels the submission and hides the loading bar.
			if (data == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String userlist = data.getStringExtra("id");
			if (!TextUtils.isEmpty(userlist))
				mUserList = userlist.replace(';', ',');
			if (mIsAddNew)
				submitToServer();
			else
				// 审批
				Approval(1);
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			if (data != null) {
				String userlist = data.getStringExtra("id");
				if (!TextUtils.isEmpty(userlist))
					mUserList = userlist.replace(';', ',');
			}
			dealSelectedUser(mBillID);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the picked handlers with htReturn for the given bill. On success the screen closes
	 * with result 2 only when mUserList is not empty.
	 */
	private void dealSelectedUser(int billid) {
		WorkFlowAfterSelectedUserAsync wfafterselectusers = new WorkFlowAfterSelectedUserAsync(
				cxt, mMsgID, 874, billid, mUserList, htReturn);
		MyEventListener cOkHandler = new MyEventListener() {
			@Override
			public void doEvent(Object object, Object paramObject) {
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
		};
        MyEventListener cFailedHandler = new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object error) {

                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        };
		wfafterselectusers.OkListenerSource.addListener(cOkHandler);
        wfafterselectusers.FailedListenerSource.addListener(cFailedHandler);
		wfafterselectusers.execute();
	}

	/**
	 * Posts the comment box as a reply to mMsgID. An empty reply is refused before any loading is
	 * shown.
	 */
	private void reply() {
		String content = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(content)) {
			alert("请输入回复内容！");
			return;
		}
		loading(cxt, "正在发送...");
		ReplyAsyhnc replyAsyhnc = new ReplyAsyhnc(cxt, mMsgID, content);
		MyEventListener cOkHandler = new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				if (result != null)
					getreply(result);
			}
		};
        MyEventListener cFailedHandler = new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object error) {

                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        };
		replyAsyhnc.OkListenerSource.addListener(cOkHandler);
        replyAsyhnc.FailedListenerSource.addListener(cFailedHandler);
		replyAsyhnc.execute(mIsAgree);
	}

	/**
	 * Any non-null reply result counts as success and closes the screen with result 2.
	 */
	private void getreply(Object paramObject) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		finish();
	}

	/**
	 * Looks up every view and fills the defaults: apply time and start time set to now, and the
	 * applicant and department of the signed-in user.
	 */
	private void initViews() {
		av_checkwork = $(AccessoryView.class, R.id.av_meettingroom);
		// The attachment view gets this activity and handler so its dialogs can report back
		// through them.
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
        ly_addview = $(LinearLayout.class, R.id.ly_addview);
        btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
        // The reply button acts only in communicate mode.
        btnCommunicate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(IsCommunicate==1)
                {
                    reply();
                }
            }
        });
        frame_work_dealer=(FrameLayout) findViewById(R.id.frame_work_dealer);
        tv_work_dealer=(TextBox) findViewById(R.id.tv_work_dealer);
		ov_meettingroom = (OpinionsView) findViewById(R.id.ov_meettingroom);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring=(TextView)findViewById(R.id.titlestring);
        titlestring.setText("会议室申请");
		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		et_sug = (EditText) findViewById(R.id.et_sug);
		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		bt_Send = (Button) findViewById(R.id.bt_Send);
		bt_List = (Button) findViewById(R.id.bt_tlist);
		// The AutoCompleteTextBox wrappers are unwrapped to their inner AutoCompleteTextView,
		// which is what the listeners and getvalue use.
		auto_mtroom = ((AutoCompleteTextBox) findViewById(R.id.auto_mtroom))
				.getAuto();
		imgbt_mtroom = (ImageView) findViewById(R.id.imgbt_mtroom);
		et_mtname = ((TextBox) findViewById(R.id.et_mtname));
		auto_employee = ((AutoCompleteTextBox) findViewById(R.id.auto_employee))
				.getAuto();
		imgbt_employee = (ImageView) findViewById(R.id.imgbt_employee);
		et_applytime = ((TextBox) findViewById(R.id.et_applytime))
				.getEditText();
        // Start time defaults to now, but end time stays empty, so validate forces the user to
        // enter it.
        et_applytime.setText(BaseActivity.getNowDate() + BaseActivity.getNowTime());
		imgbt_applytime = (ImageView) findViewById(R.id.imgbt_applytime);
		auto_dept = ((AutoCompleteTextBox) findViewById(R.id.auto_dept))
				.getAuto();
		img_dept = (ImageView) findViewById(R.id.img_dept);
		et_mtbrief = (TextBox) findViewById(R.id.et_mtbrief);
		et_mtnumber = (TextBox) findViewById(R.id.et_mtnumber);
		et_mtperson = (TextBox) findViewById(R.id.et_mtperson);

		et_starttime = ((TextBox) findViewById(R.id.et_starttime))
				.getEditText();
        et_starttime.setText(BaseActivity.getNowDate() + BaseActivity.getNowTime());
		imgbt_starttime = (ImageView) findViewById(R.id.imgbt_starttime);

		et_endtime = ((TextBox) findViewById(R.id.et_endtime)).getEditText();
		imgbt_endtime = (ImageView) findViewById(R.id.imgbt_endtime);
		et_remark = (TextBox) findViewById(R.id.et_remark);

		// The default applicant comes from the stored contact name and employee id.
		mEmployeeName = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
		mEmployeeID = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);

		if (!TextUtils.isEmpty(mEmployeeName)) {
			String number = new EmployeeDb().getnumberByname(mEmployeeName);
			DatabaseManager.getInstance().closeDatabase();
			String empNumber = new SelfInfoDb().getEmpNumber();
			DatabaseManager.getInstance().closeDatabase();
			// The local employee number is used when found, otherwise the user's own stored
			// number, giving the number(name) text that getvalue parses.
			auto_employee.setText((number == null ? empNumber : number)
					+ (mEmployeeName == null ? "" : "(" + mEmployeeName + ")"));
		}

		// Department defaults to the signed-in user's department, shown as empty text when none is
		// stored.
		SelfInfoDb infoDb = new SelfInfoDb();
		deptname = infoDb.getDeptName();
        deptid=infoDb.getDeptID();
		DatabaseManager.getInstance().closeDatabase();
		auto_dept.setText(deptname == null ? "" : deptname);

		bt_Photo = (Button) findViewById(R.id.bt_Photo);
		mPhoto = (Button) findViewById(R.id.btnPhoto);
		bt_tlist =(Button) findViewById(R.id.bt_tlist);

        tv_cehui=(TextView) findViewById(R.id.tv_cehui);
		rl_mtr_resource = (RelativeLayout) findViewById(R.id.rl_mtr_resource);
		tv_jingshi_bg = (TextView) findViewById(R.id.tv_jingshi_bg);

		// The overlap warning starts hidden and appears only after a check posts message 4.
		rl_mtr_resource.setVisibility(View.GONE);
		tv_jingshi_bg.setVisibility(View.GONE);
	}

	/**
	 * Reads IsSelected, the bill "id" and "Return" from the server JSON. It saves the extra fields
	 * under the new bill id before deciding between a second handler pick and finishing.
	 */
	private void IsAfterSelectedUser(Object paramObject) {
		if (paramObject == null) return;
		try {
			JSONObject json = new JSONObject(paramObject.toString());
			boolean IsSelected = json.getBoolean("IsSelected");
			// The id from the server replaces mBillID, so dealSelectedUser later sends the bill
			// just created or approved.
			mBillID = Integer.parseInt(json.getString("id"));
			htReturn = json.getString("Return");
			if (ContentValueList!=null && ContentValueList.size()>0) {
				SaveAddView(cxt, 874, mBillID,CommonHelper.SaveAddViewXml(ContentValueList));
			}
			if (IsSelected) {
				AfterSelectedUser();
			} else {

				hideLoadingBar();
				// With no second pick needed the flow ends here, and the alert wording depends on
				// mIsAddNew.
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
	 * Loads candidate handlers for the next step and opens a multi-pick under AFTERSELECTEMPLOYEE.
	 * The "key" and "aftersubmit" extras are added only when the list is not empty.
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync getWorkFlowAfterSelectedUserListAsync = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		MyEventListener cOkHandler = new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object result) {
				String str = "";
				// Candidate ids arrive separated by ';' and are passed on separated by ','.
				if (result != null)
					str = result.toString().replace(';', ',');
				hideLoadingBar();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(str)) {
					intent.putExtra("key", str);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		};
        MyEventListener cFailedHandler = new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object error) {

                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        };
		getWorkFlowAfterSelectedUserListAsync.OkListenerSource
				.addListener(cOkHandler);
        getWorkFlowAfterSelectedUserListAsync.FailedListenerSource
                .addListener(cFailedHandler);
		getWorkFlowAfterSelectedUserListAsync.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts the new request XML through the AddMettingRoomRequest service and hands a successful
	 * result to IsAfterSelectedUser.
	 */
	private class RequestMeetRoomAsync extends AsyncTask<String, Void, SoapObject> {

		/**
		 * Holds the message of any general exception so a null result can be reported with it.
		 */
		private String msg;

		@Override
		protected void onPreExecute() {
			loading(cxt, "正在提交...");
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			String info = params[0];
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			map.put("Value", info);
			SoapObject result = null;
			try {
				result = ServiceHelper.Invoke(
						"AddMettingRoomRequest", map,
						cxt);
			} catch (XmlPullParserException exception) {
				// A parser failure gets a fixed server-error text. Other failures keep their own
				// message, which is reported when no result came back.
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (result == null) {
				sendErrorMsg(msg);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			String resultStr = null;
			// A null result or an empty first property does nothing more here, because the error
			// was already sent from doInBackground.
			if (result != null
					&& !TextUtils
							.isEmpty(resultStr = result.getProperty(0)
									.toString())) {
				try {
					Log.i("requestmeetroom", resultStr);
					ResponseResult res = XmlHelper
							.deResponseResultSerialize(resultStr);
					if (res.isSuccess()) {
						Log.i("requestmeetroom", res.toString());
						// On success the ResponseResult text is parsed as the same JSON that
						// Approval's callback receives.
						IsAfterSelectedUser(res.toString());
					} else {
						// A server-side refusal shows the server's message and stops the flow.
						Toast.makeText(cxt, res.getErrorMessage(),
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
