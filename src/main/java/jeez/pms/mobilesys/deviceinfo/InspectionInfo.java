/*
 * Shows the detail of one inspection scan. onCreate reads a ScanRecordBill from the intent, takes
 * its bill id, and initView fills the header fields from that record. getServerData then runs
 * GetInspectionInfoAsync; the success listener parses the XML into an InspectionInfobean and
 * passes it to fillData, which adds the show number, scan time, remark, inspection items,
 * attachments and related repair bills. Failures go through handler, which hides the loading
 * indicator and alerts. onClick folds and unfolds the repair-bill list and the attachment panel.
 */
package jeez.pms.mobilesys.deviceinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.InspectionInfoAdapter;
import jeez.pms.adapter.InspectionInfobillAdapter;
import jeez.pms.asynctask.GetInspectionInfoAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.InspectionInfoItemServiceBill;
import jeez.pms.bean.InspectionInfoItems;
import jeez.pms.bean.InspectionInfoItemsServiceBills;
import jeez.pms.bean.InspectionInfobean;
import jeez.pms.bean.ScanRecordBill;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoriesView;
import jeez.pms.view.MyListView;
import jeez.pms.view.TextBox;

public class InspectionInfo extends BaseActivity implements View.OnClickListener{
	private Context cxt;
	private TextView title;
	private ImageButton bt_back;
	private TextBox ShowNum;
	private TextBox ShowName;
	private TextBox ShowPosition;
	private TextBox Maintain;
	private TextBox Name;
	private TextBox Remark;
	private TextBox ScanTime;
	private TextView tv_detailZ;
	private TextView tv_downloadZ;
	private ImageView iv_detailZ,iv_downloadZ;
	private LinearLayout ly_detailZ,ly_downloadZ;
	private TextView tv_downloadAdd;
	private AccessoriesView av_dispatch;
	private MyListView lv_material;//巡检项目
	private MyListView lv_ServiceBill;//报修单
	/**
	 * Replaced by the list parsed from the response; the repair-bill adapter reads from it.
	 */
	private List<InspectionInfoItemServiceBill> billlist = new ArrayList<InspectionInfoItemServiceBill>();
	private InspectionInfoAdapter mInspectionInfoAdapter;
	private InspectionInfobillAdapter mInspectionInfobillAdapter;
	/**
	 * Gives the bill id for the request and the point name, address and bill number shown before
	 * the server answers.
	 */
	private ScanRecordBill scanRecord;
	private int billID;
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private boolean isdownloadZ = false;

	/**
	 * Tracks whether the repair-bill list lv_ServiceBill is open; the inspection item list has no
	 * toggle.
	 */
	private boolean isdetailZ = false;
	/**
	 * Runs on the main thread; only what == 1 from the failure listener is handled, and the
	 * payload must be a String or null.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideLoadingBar();
				String errormsg = (String) msg.obj;
				if(errormsg!=null){
					alert(errormsg);
				}

				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_info);
		CommonHelper.initSystemBar(this);
		cxt = InspectionInfo.this;
		loading(cxt, "请稍候...");
		// Requires the launching intent to carry a ScanRecordBill under "scanRecord".
		scanRecord=(ScanRecordBill)this.getIntent().getSerializableExtra("scanRecord");
		billID=scanRecord.getBillID();
		// initView comes after scanRecord is read because it fills ShowName, ShowPosition,
		// Maintain and Name from it.
		initView();
		getServerData();
	}

	private void initView() {		
		ly_downloadZ = $(LinearLayout.class, R.id.ly_downloadZ);
		ly_downloadZ.setOnClickListener(this);
		iv_downloadZ = $(ImageView.class, R.id.iv_downloadZ);
		tv_downloadZ = $(TextView.class, R.id.tv_downloadZ);
		av_dispatch=$(AccessoriesView.class,R.id.av_dispatch);
		try{
			av_dispatch.setHandler(handler);
			av_dispatch.setLoadNum(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
		ly_detailZ.setOnClickListener(this);
		iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
		tv_detailZ = $(TextView.class, R.id.tv_detailZ);
		title=$(TextView.class,R.id.titlestring);
		title.setText("巡检");
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(this);
		ShowNum=$(TextBox.class,R.id.ShowNum);
		ShowName=$(TextBox.class,R.id.ShowName);
		// ShowName and Name both show the point name.
		ShowName.setText(scanRecord.getPointName());
		ShowPosition=$(TextBox.class,R.id.ShowPosition);
		ShowPosition.setText(scanRecord.getAddress());
		Maintain=$(TextBox.class,R.id.Maintain);
		Maintain.setText(scanRecord.getBillNo());
		Name=$(TextBox.class,R.id.Name);
		Name.setText(scanRecord.getPointName());
		Remark=$(TextBox.class,R.id.Remark);
		ScanTime=$(TextBox.class,R.id.ScanTime);
		lv_material=$(MyListView.class,R.id.lv_material);
		lv_ServiceBill=$(MyListView.class,R.id.lv_ServiceBill);
		av_dispatch=$(AccessoriesView.class,R.id.av_dispatch);
	}
	
	/**
	 * A null bean only hides the indicator. Any exception inside the try is dropped without
	 * logging, which leaves the page partly filled, and the indicator is still hidden afterwards.
	 */
	private void fillData(InspectionInfobean bean){
		if (bean != null) {	
			try{
			ShowNum.setText(bean.getShowNum());
			ScanTime.setText(bean.getScanTime());
			Remark.setText(bean.getDesc());
			InspectionInfoItems items=bean.getInspectionInfoItems();
			if(items!=null){
				 // The item adapter is set only for a non-empty list, and no count label is
				 // written for it.
				 if(items.getInspectionInfoItemlist()!=null&&items.getInspectionInfoItemlist().size()!=0){
					 mInspectionInfoAdapter=new InspectionInfoAdapter(cxt,items.getInspectionInfoItemlist(),3);
					 lv_material.setAdapter(mInspectionInfoAdapter);
					 CommonHelper.setListViewHeight(lv_material);
			
				 }
			}
			Accessories accessories=bean.getAccessories();
			// Attachments are bound while the panel is hidden, the label shows their count, and
			// the panel ends collapsed with isdownloadZ false.
			if(accessories!=null) {
				this.accessories = accessories.getAccessoryList();
				try {
					if (this.accessories != null && this.accessories.size() > 0) {
						av_dispatch.setVisibility(View.GONE);
						av_dispatch.bind(this.accessories, handler);
						tv_downloadZ.setText("附件（" + this.accessories.size() + "）");
						isdownloadZ = false;
						iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
					}
					isdownloadZ = false;
					av_dispatch.setVisibility(View.GONE);
					iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				} catch (Exception ee) {
				}
			}
			InspectionInfoItemsServiceBills ServiceBills=bean.getInspectionInfoItemsServiceBills();
			// The repair-bill header gets a count only for a non-empty list; for example 2 bills
			// gives "报修单（2）".
			if(ServiceBills!=null){
				billlist=ServiceBills.getInspectionInfoItemServiceBilllist();
				if(billlist!=null&&billlist.size()!=0){
					mInspectionInfobillAdapter=new InspectionInfobillAdapter(cxt,billlist,3);
					lv_ServiceBill.setAdapter(mInspectionInfobillAdapter);
					CommonHelper.setListViewHeight(lv_ServiceBill);
					tv_detailZ.setText("报修单（" + billlist.size() + "）");
				}
			}
			}catch(Exception e){}
		}
		hideLoadingBar();
	}
	

	/**
	 * Unlike the equipment screen, the XML is parsed here in the listener, so a parse exception is
	 * shown to the user through alert.
	 */
	private void getServerData() {
		GetInspectionInfoAsync mGetInspectionInfoAsync = new GetInspectionInfoAsync(cxt,billID);
		mGetInspectionInfoAsync.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object arg) {
				if(arg!=null){
					String strResult=arg.toString();
					Log.i("MaintainRecordDetailInfo", strResult);
					if(!TextUtils.isEmpty(strResult)){
						try {
						InspectionInfobean bean = XmlHelper.deGetInspectionInfoSerialize(strResult); 
						fillData(bean);
						} catch (Exception e) {
							e.printStackTrace();
							hideLoadingBar();
							alert(e.toString());
						}
					}else{
						// An empty response hides the indicator and leaves the fields from the
						// scan record as the only content.
						hideLoadingBar();
					}
				}else{
					hideLoadingBar();
				} ;
			}
		});
		
		// The failure payload is posted to handler, which hides the indicator and shows the
		// message.
		mGetInspectionInfoAsync.FailedListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg=handler.obtainMessage();
				msg.what=1;
				msg.obj=data;
				handler.sendMessage(msg);
				
			}
		});
		mGetInspectionInfoAsync.execute(new Void[]{});
		
	}
	
	/**
	 * ly_detailZ toggles the repair-bill list, not lv_material, and ly_downloadZ toggles the
	 * attachment view; each swaps the arrow icon to match.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			// 返回
			finish();
		}else if (id == R.id.ly_detailZ){
			//报修单展开按钮
			if (isdetailZ) {
				isdetailZ = false;
				lv_ServiceBill.setVisibility(View.GONE);
				iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
			} else {
				isdetailZ = true;
				lv_ServiceBill.setVisibility(View.VISIBLE);
				iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
			}
		}else if(id==R.id.ly_downloadZ){
			if (isdownloadZ) {
				isdownloadZ = false;
				av_dispatch.setVisibility(View.GONE);
				iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
			} else {
				isdownloadZ = true;
				av_dispatch.setVisibility(View.VISIBLE);
				iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
			}
		}
		
	}

}
