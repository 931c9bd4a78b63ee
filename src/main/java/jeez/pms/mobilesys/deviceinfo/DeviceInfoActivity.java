/*
 * Displays the record for a scanned code, which is either a device (codeType 1) or an inspection
 * point (codeType 2), and shows its related bills in collapsible sections of a pinned-header list.
 * The record comes as a ScanEntity in the intent, or is fetched from its scan code. Next the
 * related counts are fetched, the header card is filled, and the sectioned adapter is built from
 * those counts. Opening a section fetches one page of bills on a worker thread. Results pass
 * through the main-thread handler, which appends them to the section's list and stores the last
 * TempID as the cursor for the next page, which a "loadmore" broadcast requests.
 */
package jeez.pms.mobilesys.deviceinfo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.CheckRecordAdapter;
import jeez.pms.adapter.DeviceInfoSectionedAdapter;
import jeez.pms.adapter.MaintainPlanAdapter;
import jeez.pms.adapter.MaintainRecordAdapter;
import jeez.pms.adapter.RepairRecordAdapter;
import jeez.pms.adapter.ScanRecordAdapter;
import jeez.pms.asynctask.GetEquipCheckRecordAsync;
import jeez.pms.asynctask.GetEquipRelatedCountInfoAsync;
import jeez.pms.asynctask.GetMaintainPlanAsync;
import jeez.pms.asynctask.GetMaintainRecordAsync;
import jeez.pms.asynctask.GetPointRelatedCountInfoAsync;
import jeez.pms.asynctask.GetRepairRecordAsync;
import jeez.pms.asynctask.GetScanInfoAsync;
import jeez.pms.asynctask.GetScanRecordAsync;
import jeez.pms.bean.EquipCheckRecord;
import jeez.pms.bean.EquipCheckRecordBill;
import jeez.pms.bean.MaintainPlanBill;
import jeez.pms.bean.MaintainRecord;
import jeez.pms.bean.MaintainRecordBill;
import jeez.pms.bean.Maintain_Plan;
import jeez.pms.bean.PointRelatedCount;
import jeez.pms.bean.RelatedCountInfo;
import jeez.pms.bean.RepairRecord;
import jeez.pms.bean.RepairRecordBill;
import jeez.pms.bean.ScanEntity;
import jeez.pms.bean.ScanRecord;
import jeez.pms.bean.ScanRecordBill;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DeviceMaintainActivity;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Loading follows a fixed order: counts arrive as message 1 or 2, filldata sends message 15, and
 * message 15 builds the adapter. The section handlers use sectionedAdapter, so they depend on it
 * having been built.
 */
public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView title,tv_device_name,tv_device_type,tv_device_code,tv_address_key,tv_address_value,tv_responsible,tv_inspection_date,tv_run_status,tv_device_detail;
	private TextView  tv_device_code_key;
	
	private LinearLayout ll_responsible,ll_inspection_date,ll_address,ll_device_code;
	private ProgressBar groupPb;
	private ImageButton bt_back;
	
	private LinearLayout device_info_head;
	private PinnedHeaderListView pinnedListView;
	private DeviceInfoSectionedAdapter sectionedAdapter;
	
	private MaintainPlanAdapter maintainPlanAdapter;
	private CheckRecordAdapter checkRecordAdapter;
	private MaintainRecordAdapter maintainRecordAdapter;
	private RepairRecordAdapter repairRecordAdapter;
	private ScanRecordAdapter scanRecordAdapter;

	
	/**
	 * codeType picks the section layout. With 1, sections 0 to 4 are maintain plans, check
	 * records, maintain records, repair records and scan records, all keyed by deviceID. With 2,
	 * there is only section 0, which holds scan records keyed by pointID.
	 */
	private int codeType,businessType,deviceID,pointID;
	private String scanCode;
	private ScanEntity scanEntity;
	/**
	 * Each list is put by reference into sectionedAdapter.datas, so later pages added with addAll
	 * show after a notifyDataSetChanged. They are only changed on the handler's thread.
	 */
	private List<MaintainPlanBill> maintainPlanList = new ArrayList<MaintainPlanBill>();
	private List<MaintainRecordBill> maintainRecordList = new ArrayList<MaintainRecordBill>();
	private List<EquipCheckRecordBill> checkRecordList = new ArrayList<EquipCheckRecordBill>();
	private List<RepairRecordBill> repairRecordList = new ArrayList<RepairRecordBill>();
	private List<ScanRecordBill> scanRecordList = new ArrayList<ScanRecordBill>();
	
	
	private Context cxt;
	/**
	 * Paging cursors: each holds the TempID of the last bill received for its section and is sent
	 * with the next request. clearListData resets them to 0, so reopening a section starts from
	 * the first page again.
	 */
	private int maintainPlanMaxID,maintainRecordMaxID,repairRecordMaxID,scanRecordMaxID,checkRecordMaxID;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private MyBroadCast MyBroadCast;
	
	/**
	 * Created on the thread that builds the activity, so handleMessage and the Runnables posted to
	 * it run on the main thread and may touch views and the bill lists.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Adds the five counts in the same order as the device sections, so countList index i
			// is the count for section i. Example: counts 3,0,7,2,5 make section 2 show 7.
			case 1:  
				RelatedCountInfo relatedCountInfo = (RelatedCountInfo)msg.obj;
				countList.add(relatedCountInfo.getMaintainPlanCount());
	 			countList.add(relatedCountInfo.getCheckRecordCount());
	 			countList.add(relatedCountInfo.getMaintainRecordCount());
	 			countList.add(relatedCountInfo.getRepairRecordCount());
	 			countList.add(relatedCountInfo.getScanRecordCount());
	 			filldata();
				break;
			// A point has one section, so only the scan-record count goes in.
			case 2:
				PointRelatedCount pointRelatedCount = (PointRelatedCount)msg.obj;
				countList.add(pointRelatedCount.getScanRecordCount());
				filldata();
				break;
			// Builds the adapter only after countList is filled. Setting a new adapter drops any
			// earlier section state.
			case 15:
				sectionedAdapter = new DeviceInfoSectionedAdapter(cxt, countList,codeType);
	 			pinnedListView.setAdapter(sectionedAdapter);
				break;
			// Messages 5, 7, 9, 11 and 13 each mean a page was appended. They attach the list to
			// its section index, hide the spinner of the clicked section and re-enable the list
			// that was disabled on expand.
			case 5:
				if(sectionedAdapter != null){
					sectionedAdapter.datas.put(0, maintainPlanList);
					sectionedAdapter.notifyDataSetChanged();
				}
				if (groupPb != null) {
					groupPb.setVisibility(View.GONE);
				}
				pinnedListView.setEnabled(true);
				break;
			case 7:
				if(sectionedAdapter != null){
					sectionedAdapter.datas.put(1, checkRecordList);
					sectionedAdapter.notifyDataSetChanged();
				}
				if (groupPb != null) {
					groupPb.setVisibility(View.GONE);
				}
				pinnedListView.setEnabled(true);
				break;
			case 9:
				if(sectionedAdapter != null){
					sectionedAdapter.datas.put(2, maintainRecordList);
					sectionedAdapter.notifyDataSetChanged();
				}
				if (groupPb != null) {
					groupPb.setVisibility(View.GONE);
				}
				pinnedListView.setEnabled(true);
				break;
			case 11:
				if(sectionedAdapter != null){
					sectionedAdapter.datas.put(3, repairRecordList);
					sectionedAdapter.notifyDataSetChanged();
				}
				if (groupPb != null) {
					groupPb.setVisibility(View.GONE);
				}
				pinnedListView.setEnabled(true);
				break;
			// Scan records sit at section 4 for a device and at section 0 for a point, so the
			// target key depends on codeType.
			case 13:
				if(codeType == 1){
					if(sectionedAdapter != null){
						sectionedAdapter.datas.put(4, scanRecordList);
						sectionedAdapter.notifyDataSetChanged();
	 				}
				}else if(codeType == 2){
					if(sectionedAdapter != null){
						sectionedAdapter.datas.put(0, scanRecordList);
						sectionedAdapter.notifyDataSetChanged();
				}
				}
				
				if (groupPb != null) {
					groupPb.setVisibility(View.GONE);
				}
				pinnedListView.setEnabled(true);
				break;
			// Failure path for every request and parse error. It only undoes the loading state: it
			// hides the spinner, refreshes the adapter and re-enables the list, and leaves the
			// bill lists as they were.
			case 4:
				if (groupPb != null) {
					if (groupPb.getVisibility() == View.VISIBLE) {
						groupPb.setVisibility(View.GONE);
					}
				}
				if(sectionedAdapter != null){
					sectionedAdapter.notifyDataSetChanged();
				}
				pinnedListView.setEnabled(true);
				break;
			}
			// Runs after every message kind, including the error path, so the loading bar from
			// onCreate is dismissed whichever message arrives first.
			hideLoadingBar();
		};
	};
	
	
	/**
	 * Raw list of counts, indexed by section. It is filled by message 1 or 2 before the adapter is
	 * built.
	 */
	private List countList = new ArrayList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.activity_device_info);
		CommonHelper.initSystemBar(this);
		cxt=this;
		// Shown until the first handler message or filldata hides it.
		loading(cxt, "请稍候...");
		initview();
		setlistener();
		// A "ScanCode" extra takes priority: the entity is fetched from it. Otherwise a serialized
		// ScanEntity is expected under "ScanEntity". If there are no extras, nothing is loaded.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !bundle.isEmpty()) {

			scanCode= bundle.getString("ScanCode");
			if (scanCode != null) {
				getScanData(scanCode);
			} else {
				 scanEntity = (ScanEntity)bundle.getSerializable("ScanEntity");
				 getDataType(scanEntity);
			}
		}
		
		// Lets other components ask for the next page of a section through a "loadmore" broadcast
		// that carries a "section" extra.
		IntentFilter filter=new IntentFilter();
		filter.addAction("loadmore");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		
		
	}


	
	/**
	 * Binds the views, adds the device card as the list's header view, and wires section, item and
	 * header clicks. Section toggling changes adapter.status (expanded flags) and adapter.datas
	 * (section to list).
	 */
	private void initview() {
		pinnedListView = (PinnedHeaderListView)findViewById(R.id.pinnedListView);
		LayoutInflater inflaterToHeader = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		device_info_head = (LinearLayout)inflaterToHeader.inflate(R.layout.device_info_head, null);
		
		pinnedListView.addHeaderView(device_info_head);
		// One header view is added, so the pinned list is told to offset its positions by one.
		pinnedListView.setHeadsCount(1);
		int deco_view_mainBodyLeftViewWidth = CommonUtils.dip2px(cxt, 60);
		int deco_view_mainBodyLeftViewHeight = CommonUtils.dip2px(cxt, 30);
		int deco_view_mainBodyLeftRightMargin = CommonUtils.dip2px(cxt, 10);
		int deco_pinned_header_align_right = CommonUtils.dip2px(cxt, 10);
		
		// Sizes for the button on the right of the pinned header, 60x30 dp with 10 dp margins,
		// converted to pixels for this screen's density.
		pinnedListView.setHeadRightButtonParams(deco_view_mainBodyLeftViewWidth,deco_view_mainBodyLeftViewHeight, deco_view_mainBodyLeftRightMargin ,deco_pinned_header_align_right);
		
		title=$(TextView.class, R.id.titlestring);
		bt_back=(ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		tv_device_name=$(TextView.class, R.id.tv_device_name);
		tv_device_type=$(TextView.class, R.id.tv_device_type);
		tv_run_status=$(TextView.class, R.id.tv_run_status);
	
		
		 
		ll_device_code=$(LinearLayout.class, R.id.ll_device_code);
		ll_responsible=$(LinearLayout.class, R.id.ll_responsible);
		ll_inspection_date=$(LinearLayout.class, R.id.ll_inspection_date);
		ll_address=$(LinearLayout.class, R.id.ll_address);
		tv_device_code_key = $(TextView.class,R.id.tv_device_code_key);
		
		tv_device_code=$(TextView.class, R.id.tv_device_code_value);
		tv_responsible=$(TextView.class, R.id.tv_responsible_value);
		tv_inspection_date=$(TextView.class, R.id.tv_inspection_date_value);
		tv_address_key=$(TextView.class, R.id.tv_address_key);
		tv_address_value=$(TextView.class, R.id.tv_address_value);
		tv_device_detail=$(TextView.class, R.id.tv_device_detail);
		
		device_info_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		pinnedListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
		
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id) {
				// Kept in a field so the handler can hide this section's spinner once its data or
				// an error arrives.
				groupPb = (ProgressBar)view.findViewById(R.id.pb);
				// A null status means the section has never been toggled, which is treated the
				// same as collapsed.
				Boolean status=sectionedAdapter.status.get(section);
				if(status !=null){
					if (status) {
						Log.i("DeviceInfoActivity", "section = "+ section+", 闭合");
						// Collapse removes the list from the adapter before clearing it and
						// resetting its cursor. This way, expanding again fetches from the first
						// page instead of appending to old rows.
						sectionedAdapter.datas.remove(section);
						clearListData(section);
						sectionedAdapter.status.put(section, !status);
						sectionedAdapter.notifyDataSetChanged();
						
					}else {
						Log.i("DeviceInfoActivity", "section = "+ section+", 展开");
						// The list is disabled until a result or error message re-enables it,
						// which prevents repeated taps from starting overlapping requests.
						groupPb.setVisibility(View.VISIBLE);
						pinnedListView.setEnabled(false);
						sectionedAdapter.status.put(section,!status);
						getChildData(section);
					}
				}else{
					Log.i("DeviceInfoActivity", "section = "+ section +", 展开");
					groupPb.setVisibility(View.VISIBLE);
					pinnedListView.setEnabled(false);
					sectionedAdapter.status.put(section, true);
					getChildData(section);
				}
				
			}
		
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int section, int position, long id) {
				// Position is taken as an index into the section's bill list. Which list is used
				// depends on section and, for section 0, on codeType.
				Intent intent = null;
				switch (section) {
				case 0:
					if(codeType == 2){
						intent = new Intent(cxt,InspectionInfo.class);
						intent.putExtra("scanRecord", (Serializable)scanRecordList.get(position));
						startActivity(intent);
					}else{
						// A msgId of 0 means there is no flow to open, so an alert is shown
						// instead of starting FlowInfoActivity.
						int msgId = maintainPlanList.get(position).getMsgId();
						if(msgId==0){
							alert("该单据没有相关数据");
						}else{
							intent = new Intent(cxt,FlowInfoActivity.class);
							intent.putExtra("msgId", msgId);
							 Log.d("DeviceInfoActivity", "msgId = "+msgId);
							 startActivity(intent);
						}
						}
						break;
				case 1:
					int msgId = checkRecordList.get(position).getMsgId();
					 if(msgId==0){
					  alert("该单据没有相关数据");
					 } else{
						 intent = new Intent(cxt,FlowInfoActivity.class);
					intent.putExtra("msgId", msgId);
					Log.d("DeviceInfoActivity", "msgId = "+msgId);
				 	startActivity(intent);}
					break;
				case 2:
					intent = new Intent(cxt,MaintainRecordDetailInfo.class);
					intent.putExtra("BillID", maintainRecordList.get(position).getBillID());
					intent.putExtra("NowPlanCon", maintainRecordList.get(position).getContent());
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(cxt,EquipmentDetailInfo.class);
					intent.putExtra("BillID", repairRecordList.get(position).getBillID());
					// The device code is read from the header card's text view, as filled by
					// filldata.
					intent.putExtra("DeviceCode", tv_device_code.getText().toString());
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(cxt,InspectionInfo.class);
					intent.putExtra("scanRecord", (Serializable)scanRecordList.get(position));
					startActivity(intent);
					break;
				default:
					break;
				}
				
				
			}
		});
		
		pinnedListView.setOnHeaderClickListener(new PinnedHeaderListView.OnHeaderClickListener() {
			
			@Override
			public void headerViewClick(int section, int position, int type) {
				// type 0: toggle the section, type 1: the header's right button
				if(type == 0){
					Boolean status=sectionedAdapter.status.get(section);
					if(status !=null){
						// Unlike onSectionClick, this expand path neither shows a spinner nor
						// disables the list.
						if (status) {
							Log.i("DeviceInfoActivity", "HeaderClick-section = "+ section+", 闭合");
							sectionedAdapter.status.put(section, !status);
							sectionedAdapter.datas.remove(section);
							clearListData(section);
							sectionedAdapter.notifyDataSetChanged();
							// After collapsing, scrolls back to the header's position so the view
							// does not jump past the section.
							pinnedListView.setSelection(position);
						}else {
							Log.i("DeviceInfoActivity", "HeaderClick-section = "+ section+", 展开");
							sectionedAdapter.status.put(section, !status);
							getChildData(section);
						}
					}else{
						Log.i("DeviceInfoActivity", "HeaderClick-section = "+ section+", 展开");
						sectionedAdapter.status.put(section, true);
						getChildData(section);
					}
				}else if(type == 1){
					// The right button opens the matching entry screen. Section 0 opens one only
					// for an inspection point, and section 1 has no action.
					Intent intent =null;
					switch (section) {
					case 0:
						if(codeType == 2){
							intent = new Intent(cxt,FreeInspectionActivity.class);
							cxt.startActivity(intent);
						}
						break;
					case 2:
						intent = new Intent(cxt,DeviceMaintainActivity.class);
						cxt.startActivity(intent);
						break;
					case 3:
						intent = new Intent(cxt,DeviceActivity.class);
						cxt.startActivity(intent);
						break;
					case 4:
						intent = new Intent(cxt,FreeInspectionActivity.class);
						cxt.startActivity(intent);
						break;
					default:
						break;
					}
				}
				
			}
		

	});
	}
	
	/**
	 * Empties the section's bill list and resets its cursor to 0. Section 0 means maintain plans
	 * or point scan records depending on codeType. Other values do nothing.
	 */
	protected void clearListData(int section) {
		switch (section) {
		case 0:
			if(codeType ==1){
				maintainPlanList.clear();
				maintainPlanMaxID = 0;
			}else if(codeType ==2){
				scanRecordList.clear();
				scanRecordMaxID = 0;
			}
			
			break;
		case 1:
			checkRecordList.clear();
			checkRecordMaxID = 0;
			break;
		case 2:
			maintainRecordList.clear();
			maintainRecordMaxID = 0;
			break;
		case 3:
			repairRecordList.clear();
			repairRecordMaxID = 0;
			break;
		case 4:
			scanRecordList.clear();
			scanRecordMaxID = 0;
			break;

		default:
			break;
		}
	
	}


	/**
	 * Requests the next page for a section using its stored cursor. It is called on expand and on
	 * a "loadmore" broadcast. A section outside 0 to 4, such as the broadcast's default of -1,
	 * makes no request.
	 */
	private void getChildData(int section) {
		switch (section) {
		case 0:
			if(codeType==1){
				getMaintainPlan(deviceID, maintainPlanMaxID);
			}else if(codeType ==2){
				// For a point, the request passes pointID with scan-record flag 1.
				getScanRecord(pointID, 1, scanRecordMaxID);
			}
			break;
		case 1:
			getEquipCheckRecord(deviceID,checkRecordMaxID);
			break;
		case 2:
			getMaintainRecord(deviceID,maintainRecordMaxID);
			break;
		case 3:
			getRepairRecord(deviceID,repairRecordMaxID);
			break;
		case 4:
			// For a device's scan records, the request passes deviceID with flag 0.
			getScanRecord(deviceID, 0, scanRecordMaxID);
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Sets codeType from the entity and stores the matching ID. It then requests the related
	 * counts, whose reply starts filldata. Any other codeType makes no request.
	 */
	private void getDataType(ScanEntity scanEntity) {
		 codeType = scanEntity.getCodeType();
		 Log.i("DeviceInfoActivity", "codeType = "+codeType);
         if(codeType==1){
        	 deviceID = scanEntity.getDeviceID();
        	 getEquipRelatedCount(deviceID);
         }else if(codeType ==2){
        	 pointID = scanEntity.getPointID();
        	 getPointRelatedCount(pointID);
         }
         
	}


	/**
	 * Fills the header card from scanEntity. For a point it relabels the code and address rows and
	 * hides the responsible, inspection-date and detail views. Message 15 is then sent so the
	 * adapter is built after countList is ready.
	 */
	private void filldata(){
		if(codeType ==1 ){
			tv_device_name.setText(scanEntity.getDeviceName());
			tv_device_type .setText(scanEntity.getDeviceType() + "  "+ scanEntity.getOrganization());
			tv_device_code.setText(scanEntity.getNumber());
			tv_run_status.setText(scanEntity.getRunStatus());
			tv_responsible.setText(scanEntity.getEmployee());
			tv_inspection_date.setText(scanEntity.getLastCheckDate());
			tv_address_value.setText(scanEntity.getAddress());
			title.setText("设备信息");
			tv_device_detail.setVisibility(View.VISIBLE);
			
	}else if(codeType == 2){
		 tv_device_name.setText(scanEntity.getPointName());
		 tv_device_type.setText(scanEntity.getOrganization());
		 tv_device_code.setText(scanEntity.getNumber());
		 tv_address_key.setText("地址:");
		 tv_address_value.setText(scanEntity.getAddress());
		 ll_responsible.setVisibility(View.GONE);
		 ll_inspection_date.setVisibility(View.GONE);
		 title.setText("巡检节点");
		 tv_device_code_key.setText("节点代码:");
		 tv_device_detail.setVisibility(View.GONE);
		
	}
		hideLoadingBar();
		handler.sendEmptyMessage(15);
	}
	
	private void setlistener(){
		bt_back.setOnClickListener(this);
		tv_device_detail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			finish();
		} else if (id == R.id.tv_device_detail) {
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("ScanEntity", scanEntity);
			Intent intent1 = new Intent(cxt,DeviceInfoDetailActivity.class);
			intent1.putExtras(bundle1);
			cxt.startActivity(intent1);
		}
		
	}

	/**
	 * Fetches the entity for a scan code, deserializes the XML reply into scanEntity, then
	 * continues through getDataType. A parse exception or a failed request sends message 4. A null
	 * or empty reply sends nothing.
	 */
	private void getScanData(String scanCode) {
		GetScanInfoAsync task = new GetScanInfoAsync(cxt, scanCode, 1);
		task.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object data) {
				
				if (data != null) {
					String result = data.toString();
					Log.i("DeviceInfoActivity", result);
					if (!TextUtils.isEmpty(result)) {
						try {
							scanEntity = XmlHelper.deScanEntitySerialize(result);
							 Message msg = handler.obtainMessage();
							 msg.obj = scanEntity;
							 Log.i("DeviceInfoActivity", "businessType = "+scanEntity.getBusinessType());
							 getDataType(scanEntity);
						} catch (Exception e) {
							handler.sendEmptyMessage(4);
							e.printStackTrace();
						}
					}
				}
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, final Object data) {
				handler.sendEmptyMessage(4);
				Log.e("DeviceInfoActivity", data.toString());
			}
		});
		task.execute();
	}
	
	/**
	 * Requests the device's related counts, parses the XML, and hands the RelatedCountInfo to the
	 * handler as message 1. Parse errors and failures send message 4.
	 */
	private void getEquipRelatedCount(int deviceId){
		GetEquipRelatedCountInfoAsync task = new GetEquipRelatedCountInfoAsync(cxt,deviceId);
		task.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object data) {
				if (data != null) {
					String result = data.toString();
					Log.i("DeviceInfoActivity", result);
					if (!TextUtils.isEmpty(result)) {
						try {
							RelatedCountInfo relatedCountInfo = XmlHelper.deRelatedCountInfoSerialize(result);
							Message msg = handler.obtainMessage();
							msg.obj = relatedCountInfo;
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4);
						}
					}
				}
				
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, final Object arg1) {
				handler.sendEmptyMessage(4);
			}
		});
		task.execute();
	}
	
	/**
	 * Same as getEquipRelatedCount, but for an inspection point: it sends a PointRelatedCount as
	 * message 2.
	 */
	private void getPointRelatedCount(int pointId){
		GetPointRelatedCountInfoAsync task = new GetPointRelatedCountInfoAsync(cxt, pointId);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				if (data != null) {
					String result = data.toString();
					Log.i("DeviceInfoActivity", result);
					if (!TextUtils.isEmpty(result)) {
						try {
							PointRelatedCount pointRelatedCount = XmlHelper.dePointRelatedCountSerialize(result);
							Message msg = handler.obtainMessage();
							msg.obj = pointRelatedCount;
							msg.what = 2;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4);
						}
					}
				}
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, final Object arg1) {
				handler.sendEmptyMessage(4);
			}
		});
		task.execute();
		
	}
	
	/**
	 * Fetches one page of maintain plans after cursor ID. The XML is parsed on a new thread, and
	 * only the result is posted back. If the reply has no bills, getting the last one throws, and
	 * the catch sends message 4.
	 */
	private void getMaintainPlan(int deviceId, int ID){
		GetMaintainPlanAsync task = new GetMaintainPlanAsync(cxt, deviceId, ID);
		task.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, final Object data) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (data != null) {
							String result = data.toString();
							Log.i("DeviceInfoActivity", result);
							if (!TextUtils.isEmpty(result)) {
								try {
									Maintain_Plan maintain_Plan = XmlHelper
											.deMaintain_PlanSerialize(result);
								 maintain_Plan.getIsDownloaded();
								 final List<MaintainPlanBill> list = maintain_Plan.getBills().getList();
								 // The last bill's TempID becomes the next cursor. Example: a page
								 // ending at TempID 40 makes the next request start after 40.
								 final int lastTempID = list.get(list.size()-1).getTempID();
								 // The cursor and list are updated inside the posted Runnable, on
								 // the main thread. Message 5 is sent from there, so it is handled
								 // after the list already holds the new page.
								 handler.post(new Runnable() {
									 @Override
									 public void run() {
										 maintainPlanMaxID = lastTempID;
										 maintainPlanList.addAll(list);
										 handler.sendEmptyMessage(5);
									 }
								 });
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(4);
								
								}
							}

						} else {
							handler.sendEmptyMessage(4);
							 
						}

					}
				}).start();
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, final Object arg1) {
				handler.sendEmptyMessage(4); 
			}
		});
		task.execute();
	}
	
	/**
	 * Same paging pattern as getMaintainPlan for check records: it updates checkRecordMaxID and
	 * checkRecordList, then sends message 7.
	 */
	private void getEquipCheckRecord(int deviceId, int maxID) {
		GetEquipCheckRecordAsync task = new GetEquipCheckRecordAsync(cxt, deviceId, maxID);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, final Object data) {
			
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (data != null) {
							String result = data.toString();
							Log.i("DeviceInfoActivity", result);
							if (!TextUtils.isEmpty(result)) {
								try {
									EquipCheckRecord equipCheckRecord = XmlHelper
											.deEquipCheckRecordSerialize(result);
									equipCheckRecord.getIsDownloaded();
									final List<EquipCheckRecordBill> list = equipCheckRecord.getBills().getList();
									final int lastTempID = list.get(list.size()-1).getTempID();
									handler.post(new Runnable() {
										@Override
										public void run() {
											checkRecordMaxID = lastTempID;
											checkRecordList.addAll(list);
											handler.sendEmptyMessage(7);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(4);
								}
							}

						} else {
							handler.sendEmptyMessage(4);
							
						}

					}
				}).start();

				
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, final Object arg1) {
				handler.sendEmptyMessage(4);
			}
		});
		task.execute();
	}
	
	/**
	 * Same paging pattern for maintain records: it updates maintainRecordMaxID and
	 * maintainRecordList, then sends message 9.
	 */
	private void getMaintainRecord(int deviceId, int maxID) {
		GetMaintainRecordAsync task = new GetMaintainRecordAsync(cxt, deviceId, maxID);
		task.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, final Object data) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (data != null) {
							String result = data.toString();
							Log.i("DeviceInfoActivity", result);
							if (!TextUtils.isEmpty(result)) {
								try {
									MaintainRecord maintainRecord = XmlHelper.deMaintainRecordSerialize(result);
									maintainRecord.getIsDownloaded();
									final List<MaintainRecordBill> list = maintainRecord.getBills().getList();
									final int lastTempID = list.get(list.size()-1).getTempID();
									handler.post(new Runnable() {
										@Override
										public void run() {
											maintainRecordMaxID = lastTempID;
											maintainRecordList.addAll(list);
											handler.sendEmptyMessage(9);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(4);
								}
							}

						} else {
							handler.sendEmptyMessage(4);
						}

					}
				}).start();

				
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, final Object arg1) {
				handler.sendEmptyMessage(4);
			}
		});
		task.execute();
	}
	
	/**
	 * Same paging pattern for repair records: it updates repairRecordMaxID and repairRecordList,
	 * then sends message 11.
	 */
	private void getRepairRecord(int deviceId, int maxID) {
		GetRepairRecordAsync task = new GetRepairRecordAsync(cxt, deviceId, maxID);
		task.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, final Object data) {
			
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (data != null) {
							String result = data.toString();
							Log.i("DeviceInfoActivity", result);
							if (!TextUtils.isEmpty(result)) {
								try {
									RepairRecord repairRecord = XmlHelper.deRepairRecordSerialize(result);
									repairRecord.getIsDownloaded();
									final List<RepairRecordBill> list = repairRecord.getBills().getList();
									final int lastTempID = list.get(list.size()-1).getTempID();
									handler.post(new Runnable() {
										@Override
										public void run() {
											repairRecordMaxID = lastTempID;
											repairRecordList.addAll(list);
											handler.sendEmptyMessage(11);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(4);
								
								}
							}

						} else {
							handler.sendEmptyMessage(4);
							
						}

					}
				}).start();

				
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, final Object arg1) {
				handler.sendEmptyMessage(4);
			}
		});
		task.execute();
	}
	
	/**
	 * The codeType parameter hides the field of the same name and is only passed to the request (1
	 * for a point, 0 for a device). The handler's message 13 reads the field to pick the section.
	 */
	private void getScanRecord(int deviceId, int codeType, int maxID) {
		GetScanRecordAsync task = new GetScanRecordAsync(cxt,deviceId,codeType,maxID);
		task.OkListenerSource.addListener(new MyEventListener() {
			

			@Override
			public void doEvent(Object sender, final Object data) {
				
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (data != null) {
						String result = data.toString();
						Log.i("DeviceInfoActivity", result);
						if (!TextUtils.isEmpty(result)) {
							try {
								ScanRecord scanRecord = XmlHelper
										.deScanRecordSerialize(result);
								scanRecord.getIsDownloaded();
								final List<ScanRecordBill> list = scanRecord.getBills().getList();
								// An empty page throws here, and the catch turns that into message
								// 4.
								final int lastTempID = list.get(list.size()-1).getTempID();
								handler.post(new Runnable() {
									@Override
									public void run() {
										scanRecordMaxID = lastTempID;
										scanRecordList.addAll(list);
										handler.sendEmptyMessage(13);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(4);
							
							}
						}

					} else {
						handler.sendEmptyMessage(4);
					 
					}

				}
			}).start();

				
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, final Object arg1) {
				 handler.sendEmptyMessage(4);
			}
		});
		task.execute();
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registerReceiver in onCreate.
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
		
	}



	/**
	 * Maps a "loadmore" broadcast to getChildData for the section it names. Without a "section"
	 * extra the value is -1, which fetches nothing.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("loadmore".equals(intent.getAction())){
				int section = intent.getIntExtra("section", -1);
				getChildData(section);
			}
			
		}
	}
}
