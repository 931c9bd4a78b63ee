/*
 * Shows the user's pending work (announcements, messages, calendar items, emails and workflow
 * bills) in a pull-to-refresh list, with a search box, inspection and maintenance tip banners, and
 * a batch approval mode. Loading runs through the handler: a pull, load-more or search posts
 * message 3 or 4, getServerData starts GetWorkDataListAsync, and its listeners post message 0 or 6
 * back so the list, adapter and banners are updated on the UI thread. Tapping an item opens a
 * detail screen chosen by its entity ID, and workflow bills are routed further by the ID parsed
 * from their extend data. Batch approval is driven by broadcasts: selected rows sit in three maps
 * keyed by list position, and submit() takes one entry at a time through user pre-selection,
 * approval and post-selection, with handler messages 9 and 10 removing the entry and calling
 * submit() again until the maps are empty.
 */
package jeez.pms.mobilesys.work;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.adapter.MyWorkAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNotiCountAsync;
import jeez.pms.asynctask.GetWorkDataListAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.ContentItem;
import jeez.pms.bean.Email;
import jeez.pms.bean.EpuipMentPlan;
import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.NewScanBill;
import jeez.pms.bean.NotiCount;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CheckExamineActivity;
import jeez.pms.mobilesys.CheckWorkActivity;
import jeez.pms.mobilesys.ComplainActivity;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DeviceMaintainActivity;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.LegacyProject.LegacyProjectActivity;
import jeez.pms.mobilesys.MeetingRoomActivity;
import jeez.pms.mobilesys.PostRemind.PostRemindActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.UpdateActiveService;
import jeez.pms.mobilesys.VehicleRequestActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.announces.AnnounceDetailsActivity;
import jeez.pms.mobilesys.bookborrow.BookBorrowActivity;
import jeez.pms.mobilesys.businessmanage.BusinessManageActivity;
import jeez.pms.mobilesys.calendar.NewCalendarActivity;
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.emails.EmailDetailsActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.InspectionLineShowActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseBorrowActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseReturnActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.message.SendMessageActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.planmanage.AddPlanCompletionActivity;
import jeez.pms.mobilesys.tiaoban.NewTiaoBanActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;
import jeez.pms.mobilesys.worklog.WorkLogActivity;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.shortcutbadger.ShortcutBadger;
import jeez.pms.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures call onRefresh and
 * onLoadMore, which post handler messages 3 and 4.
 */
public class MyWorkActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView listview;
	private MyWorkAdapter adapter;
	private final int PAGESIZE=10;
	/**
	 * Request code for detail screens; onActivityResult refreshes the list and adjusts the badge
	 * count when one of them returns result 1 or 2.
	 */
	private final int REQUEST_CODE=1;
	/**
	 * Copied from the tapped item and forwarded as the "Suspended" extra when a dispatch bill (KID
	 * 506) is opened.
	 */
	private int suspended;
	/**
	 * Paging cursor sent to GetWorkDataListAsync; reset to 0 by message 3 so the first page is
	 * fetched, and set to the last item's LastID after each successful page.
	 */
	private int mLastID=0;
	/**
	 * Incremented on every load-more and reset to 0 when a refresh succeeds.
	 */
	private int mStartIndex=0;
	private boolean isFirstLoading=true;
	/**
	 * Backing list shared with the adapter; pages are appended to it, and it is cleared on a
	 * successful refresh, a new search, a cancelled search and at the end of a batch.
	 */
	private List<WorkItemInfo> GolabEntityList=new ArrayList<WorkItemInfo>();
	/**
	 * Set while a load-more request is in flight so message 4 does not start a second one; cleared
	 * by message 6 or by the generic handler branch.
	 */
	private boolean isUp=false;
	/**
	 * Set while a refresh request is in flight; besides blocking duplicate refreshes, it tells
	 * OkListenerSource to clear the list before appending the new page.
	 */
	private boolean isRefresh;
	private Context cxt;
	private SharedPreferences sp;
	private RelativeLayout rl_scan_tip,rl_MentPlan_tip;
	private TextView tv_scan_tip,tv_MentPlan_tip;
	/**
	 * Its count decides, when message 0 arrives, whether the inspection banner is shown, and the
	 * banner's click handler uses its count and bill ID to choose a screen.
	 */
	public static NewScanBill newScanBill;
	/**
	 * Its count decides, when message 0 arrives, whether the maintenance banner is shown; the
	 * banner click does nothing while it is null.
	 */
	public static EpuipMentPlan epuipMentPlan;
	
	/**
	 * When true, a tap toggles a row's selection instead of opening it, and "mywork" broadcasts no
	 * longer trigger a refresh.
	 */
	private boolean isBatch=false;
	/**
	 * Schedules MyTask to reset the back-press flag two seconds after the first press.
	 */
	private Timer timer=new Timer();
	/**
	 * True for two seconds after the first back press; a second press in that window exits the
	 * app.
	 */
	private boolean first=false;
	/**
	 * Selected rows keyed by list position; types and workItemInfos use the same keys, and every
	 * put or remove below is applied to all three so they stay in step.
	 */
	private Map<Integer,Undeal> batchs=new HashMap<Integer,Undeal>();
	private Map<Integer,String> types=new HashMap<Integer,String>();
	private Map<Integer,WorkItemInfo> workItemInfos=new HashMap<Integer,WorkItemInfo>();
	/**
	 * Current batch item, set by row taps and by submit().
	 */
	private Undeal undeal;
	/**
	 * Key of the batch item being submitted; handler messages 7, 9, 10 and 11 use it to read or
	 * remove that item in the three maps.
	 */
	private Integer position;
	/**
	 * Message ID of the batch item being submitted, sent to the pre-selection, approval and
	 * post-selection requests.
	 */
	private int msgID=0;
	/**
	 * First field of the current item's extend data, or 0 when it has none.
	 */
	private int entityId=0;
	/**
	 * Comma-separated user IDs returned by WorkerSelectActivity; reset at the start of each
	 * submit() and again before each selection result is read.
	 */
	private String mUserList="";
	/**
	 * "Return" value from the approval response, passed on to the post-approval user list and
	 * post-selection requests.
	 */
	private String htReturn="";
	/**
	 * Accumulates the date and subject of each failed batch item followed by a comma; shown in a
	 * dialog and cleared when the batch ends.
	 */
	private String failedBillNo="";
	/**
	 * Set when a refresh comes from a broadcast or a returning detail screen; message 0 scrolls
	 * the list to the top and then clears it.
	 */
	private boolean selectTop=false;
	/**
	 * Copied from the tapped item and forwarded in the bill screen's intent; IsQD starts at -1
	 * until an item is tapped.
	 */
	private int IsCommunicate=0,ReadOnly=0,IsQD=-1,CanAlterContact=0,yanShou;
	
	/**
	 * Search text sent with each list request; the empty string means no filter.
	 */
	private String SearchStr="";
	private LinearLayout ll_edittext;
	private ClearEditText mClearEditText;
	private Button cancel_button;
	
	private MyBroadCast mMyBroadCast;
	/**
	 * Request codes for choosing users before approval (3) and after approval (4); both results
	 * come back to onActivityResult.
	 */
	private static final int SELECTEMPLOYEE=3;
	private static final int AFTERSELECTEMPLOYEE=4;
	private String content;
	public static final int UNDEAL_FLAG=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//指定Activity要使用的layout资源文件，该文件中的空间
	    //会显示在界面上
		setContentView(R.layout.mywork);
		cxt=this;
		try {
			AppManager.getAppManager().addActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Must be loaded before initview(), which reads the saved ApiVersion to decide whether the
		// search bar is shown.
		sp=getSharedPreferences("Config", Context.MODE_PRIVATE);
		super.Sync(cxt,this,2);
		initview();	
		setlistener();
		loadingText(cxt);	
		
		// The receiver listens for list refresh, header change and the three batch actions; it is
		// unregistered in onDestroy.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("mywork");
		intentFilter.addAction("change_head_complete");
		intentFilter.addAction("isBatch");
		intentFilter.addAction("batch_cancel");
		intentFilter.addAction("batch_submit");
		mMyBroadCast=new MyBroadCast();
		registerReceiver(mMyBroadCast, intentFilter);
		
		new NeedDataSync(cxt).downloadMater(cxt);
	}

	/**
	 * Hides the empty-state text and requests items after mLastID matching SearchStr; the result
	 * comes back through OkListenerSource (message 0) or failListenerSource (message 6).
	 */
	private void getServerData() {
		try {
			mLoading.setVisibility(View.GONE);
			Log.i("MyWorkActivity", "获取工作");
			GetWorkDataListAsync getdata=new GetWorkDataListAsync(cxt,mLastID, 0,0,SearchStr);
			getdata.OklistenerSource.addListener(OkListenerSource);
			getdata.failListenerSource.addListener(failListenerSource);
			getdata.execute();
		} catch (Exception e) {

		}
	}

	private void initview() {
		rl_scan_tip=(RelativeLayout) findViewById(R.id.rl_scan_tip);
		rl_MentPlan_tip=(RelativeLayout) findViewById(R.id.rl_MentPlan_tip);
		tv_scan_tip=(TextView) findViewById(R.id.tv_scan_tip);
		tv_MentPlan_tip =(TextView) findViewById(R.id.tv_MentPlan_tip);
		
		listview=(XListView) findViewById(R.id.country_lvcountry);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		
		ll_edittext=(LinearLayout) findViewById(R.id.ll_edittext);
		// The search bar is shown only when the saved ApiVersion is at least 40900; with nothing
		// saved, the default 0 keeps it hidden.
		if(sp.getInt("ApiVersion", 0) >= 40900){
			ll_edittext.setVisibility(View.VISIBLE);
		}
		cancel_button=(Button) findViewById(R.id.cancel_button);
		// Cancelling a search empties the list at once, clears SearchStr so the next request is
		// unfiltered, and starts a refresh.
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputSoft(mClearEditText);
				GolabEntityList.clear();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				SearchStr ="";
				mClearEditText.setText("");				
				onRefresh();
				cancel_button.setVisibility(View.GONE);
			}
		});
		
		
		mClearEditText=(ClearEditText) findViewById(R.id.filter_edit); 
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An empty query returns false and changes nothing; otherwise the query is stored,
				// the list is emptied and disabled, and message 3 fetches the first filtered page.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
						return false;
					}
					hideInputSoft(mClearEditText);
					SearchStr = mClearEditText.getText().toString();
					cancel_button.setVisibility(View.VISIBLE);
					GolabEntityList.clear();
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					listview.setEnabled(false);
					handler.sendEmptyMessage(3);
					return true;
				}
				return false;
			}
		});	

		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Checks SearchStr rather than the typed text, so the cancel button stays visible
				// while a search is active even if the field has been emptied by typing.
				if (!TextUtils.isEmpty(SearchStr)) {
					cancel_button.setVisibility(View.VISIBLE);
				}else{
					cancel_button.setVisibility(View.GONE);
				}		
			}
		});
	}
	private void setlistener(){		
		rl_scan_tip.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (newScanBill!= null) {
					int count=newScanBill.getCount();
					int billID=newScanBill.getBillID();
					// With exactly one task, the local inspection bills are searched for the same
					// bill ID: a match opens the line view for that bill, and no match or an empty
					// local list opens the bill list. With more than one task the bill list opens
					// directly; a count of 0 or less does nothing.
					if(count ==1)
					{
						boolean flag=false;
						InspectionDb inspectionDb = new InspectionDb();
						List<EquipmentBill> EquipmentBillList;
						EquipmentBill myEquipmentBill=null;
						EquipmentBillList=inspectionDb.getINspectionBillsList();
						// The database is closed right after the list is read, before any screen
						// is started.
						DatabaseManager.getInstance().closeDatabase();
						if(EquipmentBillList.size()>0 )
						{
							for(EquipmentBill equipmentBill : EquipmentBillList)
							{
								if(equipmentBill.getBillID() == billID)
								{
									myEquipmentBill = equipmentBill;
									flag=true;
									break;
								}
							}
							if(flag== true)
							{
								Intent intent=new Intent(cxt,InspectionLineShowActivity.class);
								intent.putExtra("count", count);
								intent.putExtra("EquipmentBill", myEquipmentBill);
								intent.putExtra("isStop", false);
								startActivity(intent);
							}else
							{
								Intent intent=new Intent(cxt,EquipmentBillActivity.class);
								intent.putExtra("count", count);
								intent.putExtra("billID", billID);
								startActivity(intent);
							}				
						}else
						{
							Intent intent=new Intent(cxt,EquipmentBillActivity.class);
							intent.putExtra("count", count);
							intent.putExtra("billID", billID);
							startActivity(intent);
						}
						
					}else if(count > 1)
					{
						Intent intent=new Intent(cxt,EquipmentBillActivity.class);
						intent.putExtra("count", count);
						intent.putExtra("billID", billID);
						startActivity(intent);
					}
				}
			}
		});	
		
		rl_MentPlan_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(epuipMentPlan != null)
				{
					Intent intent=new Intent(cxt,DeviceMaintainActivity.class);
					intent.putExtra("MentPlan_tip",true);
					startActivity(intent);
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
				// In batch mode, only entity -2 items with IsCommunicate 0 and IsQD other than 1
				// can be selected. For example, tapping row 3 twice first puts key 3 into all
				// three maps and then removes it again.
				if(isBatch){
				    CheckBox cb=(CheckBox) view.findViewById(R.id.cb_undeal);
				    String type=((TextView)view.findViewById(R.id.tv_undeal_item_type)).getText().toString();	
					WorkItemInfo info=(WorkItemInfo) view.getTag();
					if(info.getEntityID()==-2){
						undeal=(Undeal) info.getEntity();
						Log.i("MyWorkActivity", "msgID = "+undeal.getMsgID());
						if(info.getIsCommunicate()==0 && info.getIsQD()!=1){
							if(cb.isChecked()){
							    cb.setChecked(false);
							    batchs.remove(position);
								types.remove(position);
								workItemInfos.remove(position);
							}else{
								cb.setChecked(true);
								batchs.put(position, undeal);
								types.put(position, type);
								workItemInfos.put(position, info);
							}
						}else{
							cb.setChecked(false);
							alert("该单据不可以批量审批");
						}	
					}else{
						cb.setChecked(false);
						alert("该单据不可以批量审批");
					}
				}else{
					// Rows without a tag are ignored.
					Object object=view.getTag();
					if (object==null) {
						return;
					}
					WorkItemInfo info=(WorkItemInfo)object;
					Intent intent = new Intent();
					Bundle bundle=new Bundle();
					// These fields are stored before routing because GotoNewBill reads them when
					// building the bill screen's intent.
					if (info!=null) {
						content=info.getContent();
						IsCommunicate=info.getIsCommunicate();
						ReadOnly=info.getReadOnly();
						IsQD=info.getIsQD();
						CanAlterContact=info.getCanAlterContact();
						suspended=info.getSuspended();
						yanShou=0;
						// yanShou becomes 1 when the subject contains the text 验收, and is
						// forwarded as "YanShou" to the dispatch bill screen.
						if (info.getSubject().contains("验收")) {
							yanShou=1;
						}
					}
					// Each entity ID sets the target screen and its bundle; a bill item (-2) with
					// extend data leaves through GotoNewBill and returns before the common start
					// below.
					switch (info.getEntityID()) {
					case 881:
						bundle.putSerializable("announce", (Serializable)info.getEntity());
						intent.setClass(cxt, AnnounceDetailsActivity.class);
						break;
					case 902:
						bundle.putSerializable("msg", (Serializable)info.getEntity());
						intent.setClass(cxt, SendMessageActivity.class);
						break;
					case 2271098:
						bundle.putSerializable("Calendar", (Serializable)info.getEntity());
						bundle.putSerializable("joins", info.getJoins());
						bundle.putBoolean("FromMyApprove", true);
						intent.setClass(cxt, NewCalendarActivity.class);
						
						break;
						
					case -1:  
						 Email email=(Email) info.getEntity();
						 email.setImportanceName(email.getImportanceName());
						 bundle.putSerializable("email", email);
						 intent.setClass(cxt, EmailDetailsActivity.class);
						break;
					case -2:   //  -2  待办中的各种单据
						Undeal undeal=(Undeal) info.getEntity();
						String extendData="";
						if (undeal!=null) {
							extendData=undeal.getExtendData();
						}
						if (!TextUtils.isEmpty(extendData)) {
							// Extend data holds "kid,sourceid": the first field picks the screen
							// and the second is passed on as the KID extra. For example, "506,12"
							// opens DispatchInfoActivity with KID 12.
							String[] sources=extendData.split(",");
							int kid=Integer.parseInt(sources[0]);
							int sourceid=Integer.parseInt(sources[1]);
							GotoNewBill(undeal.getMsgID(), kid, sourceid, undeal.getSourceID());					
							return;
						}					
						break;
					}
					intent.putExtras(bundle);
			        startActivityForResult(intent, REQUEST_CODE);
				}
				
			}
		});
	}
	
	/**
	 * The KID parameter only picks the screen class, while the "KID" extra carries optionType, the
	 * second extend data field. An unknown KID falls through to gotoDefaultBill and returns, so
	 * the intent here is not started.
	 */
	private void GotoNewBill(int msgID,int KID,int optionType,String sourceID) {
		Log.i("MyWorkActivity", "GotoNewBill-MsgID = "+msgID);
		Intent intent=new Intent();
		intent.putExtra("MsgID", msgID);
		intent.putExtra("KID", optionType);
		intent.putExtra("SourceID", sourceID);
		intent.putExtra("Type", 1);
		intent.putExtra("IsCommunicate", IsCommunicate);
		intent.putExtra("ReadOnly", ReadOnly);
		intent.putExtra("content", content);
		intent.putExtra("undeal_isQD", IsQD);
		switch (KID) {
		case 849://用车申请VEHICLE_REQUEST
			intent.setClass(cxt, VehicleRequestActivity.class);
			break;
		case 510://投诉表BILL_COMPLAIN
			intent.setClass(cxt, ComplainActivity.class);
			break;
		// Only dispatch bills receive the suspended, acceptance and contact-change flags taken
		// from the tapped item.
		case 506://派工单FM_DISPACTHBILL
			intent.putExtra("IfDownload", 1);//是否离线,但这里应该不会是离线
			intent.putExtra("Suspended", suspended);
			intent.putExtra("YanShou", yanShou);
			intent.putExtra("CanAlterContact", CanAlterContact);
			intent.setClass(cxt, DispatchInfoActivity.class);
			break;
		case 874://会议室预约
			intent.setClass(cxt, MeetingRoomActivity.class);
			break;
		case 875://资料借阅
			intent.setClass(cxt, BookBorrowActivity.class);
			break;
		case 2270783://加班申请
			intent.setClass(cxt, OvertimeApplyActivity.class);
			break;
		case 2271138://差旅申请
			intent.setClass(cxt, NewTravelApplyActivity.class);
			break;
		case 2270077://考勤异常处理
			intent.setClass(cxt, CheckWorkActivity.class);
			break;
		case 2271904://文件传阅
			intent.setClass(cxt, FileTransActivity.class);
			break;
		case 2270785://调休申请
			intent.setClass(cxt, NewTiaoxiuActivity.class);
			break;
		case 648://领料单
			intent.setClass(cxt, NewMaterialBillActivity.class);
			break;
		case 2271156://办事申请
			intent.setClass(cxt, NewAffixActivity.class);
			break;
		case 2270392://设备保养
			intent.setClass(cxt, DeviceMaintainActivity.class);
			break;
		case 2271976://审批
			intent.setClass(cxt, CheckExamineActivity.class);
			break;
		case 2272249://日记
			intent.setClass(cxt, SendJournalActivity.class);
			break;
		case 2272484://调班申请
			intent.setClass(cxt, NewTiaoBanActivity.class);
			break;
		case 2270395://设备档案
			intent.setClass(cxt, DeviceActivity.class);
			break;
		case 2272284://证书借用EIP_LicenseBorrowStypeDef	2272284
			intent.setClass(cxt, LicenseBorrowActivity.class);
			break;
		case 2272285://证书归还EIP_LicenseReturnStypeDef		2272285
			intent.setClass(cxt, LicenseReturnActivity.class);
			break;
		case 2273018://移交接管与稽查单据
			intent.setClass(cxt, UndertakeCheckActivity.class);
			break;
		case 2270362://事业部服务项目KID
			intent.setClass(cxt, BusinessManageActivity.class);
			break;
		case 2274370://计划完成情况EIP_AddPlanCompletionStypeDef
			intent.setClass(cxt, AddPlanCompletionActivity.class);
			break;
		case 2271944://后评估移交项目
			Log.i("MyWorkActivity", "LegacyProject");
			intent.setClass(cxt, LegacyProjectActivity.class);
			break;
		case 2274862://帖子关注
			intent.setClass(cxt, PostRemindActivity.class);
			break;
		case 2270950://工作日志
			intent.setClass(cxt, WorkLogActivity.class);
			break;
		case 2273125://工程装修保洁巡视表
			intent.setClass(cxt, DecorateInspectActivity.class);
			break;
		default://如果没有，则走原来的处理
			gotoDefaultBill(msgID, KID, optionType, sourceID);
			return;
		}
		startActivityForResult(intent, REQUEST_CODE);	
	}

	/**
	 * Opens the generic flow screen for bill types without a screen of their own; its extras use
	 * different key names ("msgId", "entityId", "type") from GotoNewBill, and the bill type goes
	 * in "entityId".
	 */
	private void gotoDefaultBill(int msgID,int KID,int optionType,String sourceID) {
		Intent intent=new Intent(cxt,FlowInfoActivity.class);
		intent.putExtra("msgId", msgID);
		intent.putExtra("entityId", KID);
		intent.putExtra("KID", optionType);
		intent.putExtra("SourceID", sourceID);
		intent.putExtra("type", 1);
		intent.putExtra("IsCommunicate", IsCommunicate);
		intent.putExtra("ReadOnly", ReadOnly);
		intent.putExtra("flag", 0);	
		Log.i("MyWorkActivity", "msgID = "+msgID);
		startActivityForResult(intent, REQUEST_CODE);
	}
	/**
	 * Message codes: 3 refresh, 4 load more, 6 request failed, 7 choose users before approval, 8
	 * approve directly, 9 batch item failed, 10 batch item succeeded, 11 choose users after
	 * approval; 0, 1 and any other code end the loading state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==3) {
				// Guarded by isRefresh so repeated pulls do not start overlapping requests;
				// mLastID is reset so the first page is fetched.
				if (!isRefresh) {
					mLastID=0;
					isRefresh=true;
				    getServerData();
				}				
			}else if(msg.what==4){
				// Uses the mLastID left by the previous page as the cursor for the next one.
				if (!isUp) {
					mStartIndex++;
					isUp=true;
				    getServerData();
				}				
			}	
			else if (msg.what==6) {
				// Shows the error text, stops whichever indicator is running and re-enables the
				// list that onRefresh or onLoadMore disabled.
				if (msg.obj!=null) {
					Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}				
				hideLoadingText();
				if (isUp) {
					listview.stopLoadMore();
					isUp=false;
				}
				if (isRefresh) {
					listview.stopRefresh();
					isRefresh=false;
				}
				listview.setEnabled(true);
			}else if (msg.what==7) {
				hideLoadingBar();
				String key="";
				if (msg.obj!=null) {
					key=msg.obj.toString();
				}
				// arg1 carries the request code (SELECTEMPLOYEE) and obj the server's candidate
				// user list, passed as "key"; the chosen users come back in onActivityResult.
				Intent intent=new Intent(cxt,WorkerSelectActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("isBatch", true);
				bundle.putString("param", "more");
				bundle.putString("title", "选择用户");
				bundle.putString("undeal_type", types.get(position));
				if (!TextUtils.isEmpty(key)) {
					bundle.putString("key", key);
				}
				bundle.putSerializable("WorkItemInfo", workItemInfos.get(position));
				intent.putExtras(bundle);
				startActivityForResult(intent, msg.arg1); 
			}else if (msg.what==8) {//不需要后选人，直接提交
				Approval(3);
			}else if (msg.what==9) {//提交失败，记录单据号后处理下一张
				// Records the first content item's name and value before removing the item; for
				// example, name "D" and value "S" append "DS," to failedBillNo. submit() then
				// moves on to the next selected bill.
				WorkItemInfo info=workItemInfos.get(position);
				List<ContentItem> items=info.getItems();
				ContentItem item=items.get(0);
				String subject=item.getValue();
				String date=item.getName();
				failedBillNo=failedBillNo+date+subject+",";
				batchs.remove(position);
				types.remove(position);
				workItemInfos.remove(position);
				submit();
			}else if (msg.what==10) {//提交成功
				// Removing the finished item from all three maps is what lets submit() reach its
				// empty branch once every item is done.
				batchs.remove(position);
				types.remove(position);
				workItemInfos.remove(position);
				submit();
			} else if (msg.what==11) {
				String key="";
				if (msg.obj!=null) {
					key=msg.obj.toString();
				}
				Intent intent=new Intent(cxt,WorkerSelectActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("isBatch", true);
				bundle.putString("param", "more");
				bundle.putString("title", "选择用户");
				bundle.putString("undeal_type", types.get(position));
				if (!TextUtils.isEmpty(key)) {
					bundle.putString("key", key);
					// "aftersubmit" is set only when there is a candidate list; the chosen users
					// come back under AFTERSELECTEMPLOYEE and are applied to mBillID.
					bundle.putBoolean("aftersubmit", true);
				}
				bundle.putSerializable("WorkItemInfo", workItemInfos.get(position));
				intent.putExtras(bundle);
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
			else{
			hideLoadingText();		
			hideLoadingBar();
			// Both indicators are stopped here, so a refresh and a load-more running at the same
			// time end together.
			if (isUp) {
				listview.stopLoadMore();
				isUp=false;
			}
			if (isRefresh) {
				listview.stopRefresh();
				isRefresh=false;
			}
			
			if (msg.what==0){
				try {
				// Banners are re-evaluated on every successful page, so they hide once the static
				// counts reach 0.
				if (newScanBill!= null && newScanBill.getCount() > 0) {
					rl_scan_tip.setVisibility(View.VISIBLE);
					tv_scan_tip.setText("您有" + newScanBill.getCount() + "条巡检任务，点击去巡检");
				} else {
					rl_scan_tip.setVisibility(View.GONE);
				}
				
				if (epuipMentPlan != null && epuipMentPlan.getCount() > 0) {
					rl_MentPlan_tip.setVisibility(View.VISIBLE);
					tv_MentPlan_tip.setText("您有" + epuipMentPlan.getCount() + "条设备保养任务，点击去保养");
				} else {
					rl_MentPlan_tip.setVisibility(View.GONE);
				}				
				
				int size=0;
				if(GolabEntityList!=null&&GolabEntityList.size()>0){
					// The adapter is created on the first non-empty page and reused after that,
					// because it holds the same GolabEntityList that later pages are appended to.
					if (adapter==null) {
						adapter=new MyWorkAdapter(cxt, 0,
								GolabEntityList);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}				
					size = GolabEntityList.size();
				}
				
				// An empty result shows "no data" text in place of the list.
				if(size==0&&mLoading!=null){
					mLoading.setVisibility(View.VISIBLE);
					mLoading.setText("没有找到数据！");
				}
				
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				
				if (selectTop) {
					listview.setSelection(0);					
				}
				selectTop=false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what==1){
				// Rebuilds the adapter over the current list, which resets the list view's scroll
				// position.
				adapter=new MyWorkAdapter(cxt, 0,
						GolabEntityList);
				listview.setAdapter(adapter);	
			}
			listview.setEnabled(true);
		}
		}
	};
	
	private MyEventListener OkListenerSource=new MyEventListener(){
		@Override
		public void doEvent(Object sender, Object obj) {
			Message msg=MyWorkActivity.this.handler.obtainMessage();
			// On a refresh the old items are cleared before appending, so the new first page
			// replaces them. The message is sent first and mLastID is then advanced to the last
			// item's LastID; with an empty page, get(-1) throws, the exception is caught and
			// mLastID keeps its old value.
			if (null != obj) {
				try {
				if (isRefresh) {
					GolabEntityList.clear();
					mStartIndex=0;
				}
				List<WorkItemInfo> eLt = (List<WorkItemInfo>) obj;
				GolabEntityList.addAll(eLt);
				msg.what=0;
				msg.arg1=eLt.size();
				MyWorkActivity.this.handler.sendMessage(msg);
				mLastID=eLt.get(eLt.size()-1).getLastID();	
				} catch (Exception e) {
					
				}		
			}	
		}
	};

	private MyEventListener failListenerSource =new MyEventListener(){
		@Override
		public void doEvent(Object sender, Object obj) {
			// Posts message 6 with the error object only when one is supplied.
			if (obj!=null) {
				Message msg=MyWorkActivity.this.handler.obtainMessage();	
				msg.obj=obj;
				msg.what=6;								
				MyWorkActivity.this.handler.sendMessage(msg);	
			}
		}
    };
	private class MyBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Ignored in batch mode so a refresh does not throw away the current selection.
			if ("mywork".equals(action)) {
				if (!isBatch) {
					selectTop=true;
				    refresh();		
				}
			}else if("change_head_complete".equals(action)){
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}else if("isBatch".equals(action)){
				// Entering batch mode with no items alerts the user and broadcasts
				// "submit_completed" so the sender can leave batch mode again.
				isBatch=true;
				if (adapter!=null) {
					adapter.setIsBatch(isBatch);
					adapter.notifyDataSetChanged();
				}
				if (GolabEntityList==null||GolabEntityList.size()==0) {
					alert("没有可以审批的单据");
					sendBroadcast(new Intent("submit_completed"));
				}
			}else if("batch_cancel".equals(action)){
				// Clears the selection maps and the adapter's selection state, then redraws the
				// rows without checkboxes.
				isBatch=false;
				batchs.clear();
				types.clear();
				workItemInfos.clear();
				if (adapter!=null) {
					adapter.clearDataSet();
					adapter.setIsBatch(isBatch);
					adapter.notifyDataSetChanged();
				}
			}else if("batch_submit".equals(action)){
				// At least one row must be selected; otherwise "not_select_bill" is broadcast and
				// nothing is submitted.
				if (batchs.size()==0) {
					alert("请选择需要审批的单据");
					sendBroadcast(new Intent("not_select_bill"));
					return;
				}else{
					loading(cxt, "正在处理...");
				}
				submit();
			}		
		}
	}
	
	/**
	 * Besides posting message 3, disables the list until the request finishes; selectTop is set by
	 * the callers that want the list scrolled to the top.
	 */
	public void refresh(){
		System.out.println("0@@@@@@@@@@@@@@@@@@@@@@");
		isFirstLoading=true;
		listview.setEnabled(false);
		handler.sendEmptyMessage(3);
	}
	
	/**
	 * Processes one selected bill per call: it takes the first key in the HashMap's iteration
	 * order (not list order), parses the entity ID from the first extend data field and starts
	 * user pre-selection. Each item ends in message 9 or 10, which removes it and calls submit()
	 * again. On an empty map it leaves batch mode, clears and refreshes the list, and reports
	 * success or the list of failed bills.
	 */
	private void submit() {
		mUserList="";
		htReturn="";
		Set<Integer> set=batchs.keySet();
		Iterator<Integer> iterator=set.iterator();
		if (iterator.hasNext()) {
			position=iterator.next();
			undeal=batchs.get(position);
			msgID=undeal.getMsgID();
			Log.i("MyWorkActivity", "submit-msgID = "+msgID);
			entityId=0;
			String extendData=undeal.getExtendData();	
			if (!TextUtils.isEmpty(extendData)) {
				String[] sources=extendData.split(",");
				entityId=Integer.parseInt(sources[0]);
				Log.i("MyWorkActivity", "entityId = "+entityId);
			}
			WorkFlowBeforeSelectedUser();
		}else{
			isBatch=false;
			sendBroadcast(new Intent("submit_completed"));
			adapter.clearDataSet();
			adapter.setIsBatch(isBatch);
			GolabEntityList.clear();
			adapter.notifyDataSetChanged();
			refresh();
			if (TextUtils.isEmpty(failedBillNo)) {
				alert("处理成功");
			}else{
				showfaildialog("单据:"+failedBillNo+"提交失败");
			}
			failedBillNo="";
		}
	}
	
	/**
	 * The dialog is 300 dp wide with scrollable text; back and outside touches are disabled, so
	 * the button is the only way to close it.
	 */
	private void showfaildialog(String content) {	
		try {
			final Dialog dialog = new Dialog(cxt,
					R.style.transparentFrameWindowStyle);
			View view = LayoutInflater.from(cxt).inflate(R.layout.one_button_dialog, null);
			TextView title  = (TextView) view.findViewById(R.id.tv__content);
			title.setText(content);
			title.setMovementMethod(ScrollingMovementMethod.getInstance());
			Button btn_ensure = (Button) view.findViewById(R.id.bt_ensure);
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300,cxt.getResources().getDisplayMetrics());
			dialog.show();
			dialog.addContentView(view, new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			btn_ensure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				} 
			});
		} catch (Exception e) {
			
		}
	
		
		
	}

	/**
	 * Asks the server whether users must be chosen before approval. IsSelected true posts message
	 * 7 with the server's UserList, false posts message 8; an empty or null reply, bad JSON or a
	 * request failure posts message 9. For example, {"IsSelected":true,"UserList":"a;b"} opens the
	 * picker with key "a;b".
	 */
	private void WorkFlowBeforeSelectedUser() {
		Log.i("MyWorkActivity", "online+WorkFlowBeforeSelectedUser");
		   loading(cxt, "正在处理...");
		   WorkFlowSelectedUserAsync async=new WorkFlowSelectedUserAsync(cxt,msgID,entityId);
		   async.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object obj) {
				if (obj!=null) {
					String jsonstr=obj.toString();
					Log.i("MyWorkActivity", jsonstr);
					if (!TextUtils.isEmpty(jsonstr)) {
						try {
							JSONObject jsonObject=new JSONObject(jsonstr);
							boolean isSelected=jsonObject.getBoolean("IsSelected");
							if (isSelected) {
								Log.i("MyWorkActivity", "online+isSelected");
								Message msg=MyWorkActivity.this.handler.obtainMessage();
								msg.what=7;
								msg.arg1=SELECTEMPLOYEE;
								msg.obj=jsonObject.getString("UserList");
								MyWorkActivity.this.handler.sendMessage(msg);
							}else{
								Log.i("MyWorkActivity", "online+!isSelected");
								MyWorkActivity.this.handler.sendEmptyMessage(8);//不需要后选人，直接提交
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyWorkActivity.this.handler.sendEmptyMessage(9);
						}				
					}else{
						MyWorkActivity.this.handler.sendEmptyMessage(9);
					}
				}else{
					MyWorkActivity.this.handler.sendEmptyMessage(9);
				}		
			}
		});
		   async.FailedListenerSource.addListener(new MyEventListener() {		
			@Override
			public void doEvent(Object sender, Object obj) {
				MyWorkActivity.this.handler.sendEmptyMessage(9);				
			}
		});
		   async.execute();
	}
	
	/**
	 * Submits approval for the current msgID with any users chosen before approval; the response
	 * is passed to IsAfterSelectedUser, and a failure with a non-null error marks the item failed.
	 */
	private void Approval(int type) {
		
		createUndertakeCheckListXml();
		AsyhncApprove approve=new AsyhncApprove(cxt,msgID,"","",mUserList,3,type);
		Log.i("MyWorkActivity", "Approval-msgID = "+msgID);
		approve.OkListenerSource.addListener(new MyEventListener() {		
			@Override
			public void doEvent(Object sender, Object obj) {
				Log.i("MyWorkActivity", "提交成功,是否需要后选人");
				IsAfterSelectedUser(obj.toString());
			}
		});
		approve.FailedListenerSource.addListener(new MyEventListener() {			
			@Override
			public void doEvent(Object sender, Object obj) {
				if (obj!=null) {
					MyWorkActivity.this.handler.sendEmptyMessage(9);	
				}				
			}
		});
		approve.execute(true);
	}
	
	/**
	 * Reads IsSelected, the bill ID and the Return value from the approval reply. For example,
	 * {"IsSelected":false,"id":"15","Return":"x"} stores mBillID 15 and htReturn "x" and posts
	 * success (10); IsSelected true goes on to fetch candidate users.
	 */
	private void IsAfterSelectedUser(Object result) {
		if (result==null) {
			handler.sendEmptyMessage(9);		
			return;
		}
		try {
			JSONObject jsonObject=new JSONObject(result.toString());
			boolean isSelected=jsonObject.getBoolean("IsSelected");
			mBillID=Integer.parseInt(jsonObject.getString("id"));
			htReturn=jsonObject.getString("Return");	
			if (isSelected) {//后续是否需要选人,需要
				AfterSelectedUser();				
			}else{//不需要，则提交成功
				Log.i("MyWorkActivity", "处理成功,不需后选人");
				handler.sendEmptyMessage(10);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(9);
		}
	}

	private void AfterSelectedUser() {
		getSelectedUserList();
		Log.i("MyWorkActivity", "需要后选人");
	}
	
	/**
	 * Fetches candidate users for the step after approval from htReturn; semicolons become commas,
	 * so "a;b" is passed as "a,b" in message 11.
	 */
	private void getSelectedUserList(){
		Log.i("MyWorkActivity", "getSelectedUserList()");
		GetWorkFlowAfterSelectedUserListAsync async=new GetWorkFlowAfterSelectedUserListAsync(cxt,htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {			
			@Override
			public void doEvent(Object sender, Object obj) {
				String key="";
				if (obj!=null) {
					key=obj.toString();
					key=key.replace(';', ',');
				}
				Message msg=MyWorkActivity.this.handler.obtainMessage();
				msg.what=11;
				msg.obj=key;
				MyWorkActivity.this.handler.sendMessage(msg);
			}
		});	
		async.FailedListenerSource.addListener(new MyEventListener() {		
			@Override
			public void doEvent(Object sender, Object obj) {
				MyWorkActivity.this.handler.sendEmptyMessage(9);	
			}
		});
		async.execute();
	}
	
	/**
	 * Sends the users chosen after approval; the item counts as a success (10) only when mUserList
	 * is non-empty, otherwise it is recorded as failed (9).
	 */
	private void dealSelectedUser(int billID) {
		WorkFlowAfterSelectedUserAsync async=new WorkFlowAfterSelectedUserAsync(cxt,msgID,entityId,billID,mUserList,htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {			
			@Override
			public void doEvent(Object sender, Object obj) {
				if (TextUtils.isEmpty(mUserList)) {
					MyWorkActivity.this.handler.sendEmptyMessage(9);
				}else{
					MyWorkActivity.this.handler.sendEmptyMessage(10);
				}
			}
		});	
		async.FailedListenerSource.addListener(new MyEventListener() {		
			@Override
			public void doEvent(Object sender, Object obj) {
				MyWorkActivity.this.handler.sendEmptyMessage(9);	
			}
		});
		async.execute();
	}
	
	/**
	 * Bill ID from the approval reply, kept until the post-approval user choice returns and
	 * dealSelectedUser is called.
	 */
	private int mBillID;
	/**
	 * Returns a fixed XML declaration with an empty BillInfos root element.
	 */
	public static String createUndertakeCheckListXml() {
		StringBuilder bodydata = new StringBuilder();
		bodydata.append("<?xml version='1.0' encoding='utf-8'?>");
		bodydata.append("<BillInfos>");
		bodydata.append("</BillInfos>");
		return bodydata.toString();

	}
	
	/**
	 * Fetches notification counts from the server, stores the total as the launcher badge count,
	 * clears haveNewUndeal and records badgeUpdateTime, which onActivityResult uses to limit how
	 * often this runs.
	 */
	private void setBadgerCount() {
		GetNotiCountAsync notCount=new GetNotiCountAsync(cxt);
		notCount.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object obj) {
				if (obj!=null) {
					NotiCount notCount=null;
					try {
						notCount=XmlHelper.deNotiCountSerialize(obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (notCount!=null) {
						int badgerCount=notCount.getTotalCount();
						sp.edit().putInt("badgerCount", badgerCount).commit();
						sp.edit().putBoolean("haveNewUndeal", false).commit();
						Log.d("badgerCount", "角标数量 = "+badgerCount);
						ShortcutBadger.applyCount(cxt, badgerCount);
						long updatetime=System.currentTimeMillis();
						sp.edit().putLong("badgeUpdateTime", updatetime).commit();
					}
				}
			}
		});
		notCount.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object obj) {
				if (obj!=null) {
					Toast.makeText(cxt, obj.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
		notCount.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST_CODE){
			// Results 1 and 2 outside batch mode refresh the list to the top and lower the stored
			// badge count by one without going below 0; a stored count of 0 stays 0.
			if (resultCode==2||resultCode==1) {
				if (!isBatch) {
					selectTop=true;
					refresh();	
					
					int badgerCount=sp.getInt("badgerCount", 0);
					if (badgerCount>0) {
						badgerCount--;
					}
					sp.edit().putInt("badgerCount", badgerCount).commit();
					Log.d("badgerCount", "角标数量 = "+badgerCount);
					ShortcutBadger.applyCount(cxt, badgerCount);
					
					long updatetime=sp.getLong("badgeUpdateTime", 0);
					long currenttime=System.currentTimeMillis();
					// Re-reads the true count from the server only when the last update is more
					// than one hour (3,600,000 ms) old.
					if (currenttime-updatetime>1*60*60*1000) {
						setBadgerCount();
					}
				}	
			}
		}else if (requestCode==SELECTEMPLOYEE) {
			// No result data counts as a failed item; otherwise the chosen IDs are converted to
			// commas and approval runs with them.
			mUserList="";
			if (data==null) {
				handler.sendEmptyMessage(9);
				return;
			}
			String key=data.getStringExtra("id");
			if (!TextUtils.isEmpty(key)) {
				mUserList=key.replace(';', ',');
			}
			Log.i("MyWorkActivity", "mUserList = "+mUserList);
			loading(cxt, "正在处理...");
			Approval(3);
		}else if(requestCode==AFTERSELECTEMPLOYEE){
			// Without result data mUserList stays empty, and dealSelectedUser then reports the
			// item as failed.
			mUserList="";
			if (data!=null) {
				String key=data.getStringExtra("id");
				if (!TextUtils.isEmpty(key)) {
					mUserList=key.replace(';', ',');
				}
			}
			loading(cxt, "正在处理...");
			dealSelectedUser(mBillID);
		}
		
	}
	
	@Override
	public void onRefresh() {
		// Disables the list until the request ends; message 3 is ignored while a refresh is
		// already in flight.
		listview.setEnabled(false);
		handler.sendEmptyMessage(3);	
	}

	@Override
	public void onLoadMore() {
		listview.setEnabled(false);
		handler.sendEmptyMessage(4);
	}
	
	class MyTask extends TimerTask{
		
		/**
		 * Runs on the timer thread two seconds after the first back press and ends the window for
		 * a second press.
		 */
		@Override
		public void run() {
			first = false;
			
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is handled on any action other than key-up and consumed there. If
		// SelfInfo.isAAR is set it only finishes this screen; otherwise a second press within two
		// seconds stops the update service, reports the logged-out state and exits the app.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				if(SelfInfo.isAAR){
					finish();
				}else{
					if(first){
						UpdateActiveService.isStart = false;
						stopService(new Intent(cxt, UpdateActiveService.class));
						 updateloginactivestate();
						 AppManager.getAppManager().AppExit(cxt);
					}else{
						first = true;
						Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
						timer.schedule(new MyTask(), 2000);
					}
					
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Runs on a new thread because it reads the local database and calls the server; it sends the
	 * stored client ID with isLogin false, and any error is dropped.
	 */
	private void updateloginactivestate() {
		new Thread(new Runnable(){
			public void run(){
				try{
					SelfInfoDb selfInfoDb = new SelfInfoDb();
					String clientID = selfInfoDb.getClientID();
					DatabaseManager.getInstance().closeDatabase();
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ClientID", clientID);
					params.put("isLogin", false);
					ServiceHelper.Invoke("UpdateLoginActiveState",params,cxt);
					}catch (Exception e) {
					}
			}
	    }).start(); 
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the activity is destroyed.
		unregisterReceiver(mMyBroadCast);
		super.onDestroy();
	}
	
}
