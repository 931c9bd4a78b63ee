/*
 * Shows one equipment repair bill. onCreate shows a loading indicator, binds the views, reads
 * BillID and DeviceCode from the launching intent, then getServerData starts
 * GetEquipmentDetailAsync. On success the response string goes to fillData, which parses it with
 * XmlHelper into an EquipmentDetail and fills the text boxes, the material list, the attachment
 * panel and the opinions view. On failure the listener posts a message to handler, which hides the
 * indicator and shows the error. onClick then folds and unfolds the material list and the
 * attachment panel, with isdetailZ and isdownloadZ recording which are open.
 */
package jeez.pms.mobilesys.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.GetEquipmentDetailAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.EquipmentDetail;
import jeez.pms.bean.Material;
import jeez.pms.bean.Materials;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoriesView;
import jeez.pms.view.MyListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

public class EquipmentDetailInfo extends BaseActivity implements View.OnClickListener{
	private Context cxt;
	private TextView title;
	private ImageButton bt_back;
	private TextBox EquipmentCode;//设备编号
	private TextBox BillNo;//报修单号
	private TextBox StartDate;//报修单创建时间
	private TextBox StopDate;//维修结束时间
	private TextBox FailureTime;//故障时间
	private TextBox FailureContent;//故障描述
	private TextBox FailureType;//故障类型
	private TextBox RepairCompany;//报修公司
	private TextBox RepairFee;//报修费用
	private TextBox RepairContent;//报修内容
	private TextBox RepairResponsor;//维修负责人
	private TextBox Reason;//故障原因
	private TextBox EquipmentName;//设备名称
	private TextBox EquipmentPosition;//设备位置
	private TextBox Remark;//报修备注

	private ImageView iv_detailZ,iv_downloadZ;
	private LinearLayout ly_detailZ,ly_downloadZ;
	private TextView tv_detailZ;
	private TextView tv_downloadZ;
	private boolean isdetailZ = false;//物料是否展开
	private MyListView lv_material;//物料明细
	/**
	 * Shown as the equipment code instead of a value from the response; it becomes null if the
	 * intent has no DeviceCode extra.
	 */
	private String DeviceCode = "";
	
	private TextView tv_downloadAdd;
	private AccessoriesView av_dispatch;
	private OpinionsView ov;
	private List<Material> mServiceMaterialslist = new ArrayList<Material>();
	private ServiceMaterialDataAdapter mServiceMaterialDataAdapter;//物料适配器
	private int billID;
	private int statusID;
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**
	 * Tracks whether the attachment panel is open; fillData resets it to false so the next tap on
	 * ly_downloadZ opens the panel.
	 */
	private boolean isdownloadZ = false;
	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread; only
	 * what == 1, posted by the failure listener, is acted on, and the cast expects the payload to
	 * be a String or null.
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
		setContentView(R.layout.activity_equipment_detail_info);
		CommonHelper.initSystemBar(this);
		cxt = EquipmentDetailInfo.this;
		// The indicator stays up until fillData, the failure handler or the null-result branch of
		// the success listener hides it.
		loading(cxt, "请稍候...");
		initView();
	    Intent intent = this.getIntent();
     	// Falls back to 0 when the extra is absent, and that value is sent as-is to the async
     	// request.
     	billID = intent.getIntExtra("BillID",0);
     	DeviceCode= intent.getStringExtra("DeviceCode");
		getServerData();
	}
	private void initView() {
		ly_downloadZ = $(LinearLayout.class, R.id.ly_downloadZ);
		ly_downloadZ.setOnClickListener(this);
		iv_downloadZ = $(ImageView.class, R.id.iv_downloadZ);
		tv_downloadZ = $(TextView.class, R.id.tv_downloadZ);
		av_dispatch=$(AccessoriesView.class,R.id.av_dispatch);
		// A failure while wiring the attachment view is only printed, so the rest of initView
		// still runs.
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
		title.setText("设备维修");
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(this);
		EquipmentCode=$(TextBox.class,R.id.EquipmentCode);
		BillNo=$(TextBox.class,R.id.BillNo);
		StartDate=$(TextBox.class,R.id.StartDate);
		StopDate=$(TextBox.class,R.id.StopDate);
		FailureTime=$(TextBox.class,R.id.FailureTime);
		FailureContent=$(TextBox.class,R.id.FailureContent);
		FailureType=$(TextBox.class,R.id.FailureType);
		RepairCompany=$(TextBox.class,R.id.RepairCompany);
		RepairFee=$(TextBox.class,R.id.RepairFee);
		RepairContent=$(TextBox.class,R.id.RepairContent);
		RepairResponsor=$(TextBox.class,R.id.RepairResponsor);
		Reason=$(TextBox.class,R.id.Reason);
		EquipmentName=$(TextBox.class,R.id.EquipmentName);
		EquipmentPosition=$(TextBox.class,R.id.EquipmentPosition);
		Remark=$(TextBox.class,R.id.Remark);
		lv_material=$(MyListView.class,R.id.lv_material);		
	}

	/**
	 * Each fold toggle flips its flag, sets the matching view to VISIBLE or GONE and swaps the
	 * arrow icon, so flag, visibility and icon stay in step.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			// 返回
			finish();
		}else if (id == R.id.ly_detailZ){
			//物料展开按钮
			if (isdetailZ) {
				isdetailZ = false;
				lv_material.setVisibility(View.GONE);
				iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
			} else {
				isdetailZ = true;
				lv_material.setVisibility(View.VISIBLE);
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
	/**
	 * Parsing and all binding share one try block, so any exception is printed and control still
	 * reaches hideLoadingBar; such errors do not reach the catch in the success listener.
	 */
	private void fillData(String strResult){
		try {		
			EquipmentDetail ed=XmlHelper.deEquipmentDetailDataSerialize(strResult);
			if (ed != null) {
				// The dealer frame is shown only when the response has a non-empty dealer;
				// otherwise it keeps its layout visibility.
				if(!TextUtils.isEmpty(ed.getDealer())){
					FrameLayout frameLayout = $(FrameLayout.class, R.id.frame_dispatch);
					frameLayout.setVisibility(View.VISIBLE);
					TextBox textBox = $(TextBox.class, R.id.tv_dispatch_dealer);
					textBox.setText(ed.getDealer());}
				EquipmentCode.setText(DeviceCode);
				BillNo.setText(""+ed.getBillNo());
				StartDate.setText(ed.getBeginDate());
				StopDate.setText(ed.getEndDate());
				FailureTime.setText(ed.getFailureTime());
				FailureContent.setText(ed.getFailureContent());
				FailureType.setText(ed.getFailureType());
				RepairContent.setText(ed.getRepairContent());
				RepairCompany.setText(ed.getMaintainCompany());
				RepairFee.setText(ed.getMaintainAmount());
				RepairResponsor.setText(ed.getEmployeeName());
				Reason.setText(ed.getReason());
				EquipmentName.setText(ed.getEquipmentName());
				EquipmentPosition.setText(ed.getEquipmentPosition());
				Remark.setText(ed.getDesc());
				//物料
				Materials materials=ed.getMaterials();
				Accessories accessories=ed.getAccessories();
				Opinions opinions=ed.getOpinions();
				// The adapter is set only for a non-empty list, but the header count is written
				// whenever the materials node exists, for example 3 items gives "物料明细（3）" and a
				// null list gives 0.
				if(materials!=null){
					mServiceMaterialslist = materials.getMaterials();
					if (mServiceMaterialslist != null && mServiceMaterialslist.size() > 0) {
						mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, 3);
						lv_material.setAdapter(mServiceMaterialDataAdapter);
						CommonHelper.setListViewHeight(lv_material);
					}
					tv_detailZ.setText("物料明细（" + (mServiceMaterialslist == null ? 0 : mServiceMaterialslist.size()) + "）");
					}
				// Attachments are bound while the panel is hidden, and the count label is set only
				// when there is at least one; afterwards the panel always ends collapsed with
				// isdownloadZ false, and exceptions from bind are swallowed.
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
				// The opinions view is shown only for a non-empty list; Type is 1 when
				// getCanCheck() is 1 and 2 for any other value, and a failure in bind or sizing is
				// only logged.
				if(opinions!=null) {
					List<Opinion> mDataSouce = opinions.getOpinions();
					if (mDataSouce != null && mDataSouce.size() > 0) {
						ov = $(OpinionsView.class, R.id.ov_dispatch);
						ov.setVisibility(View.VISIBLE);
						ov.mDataSouce = mDataSouce;
						if (ed.getCanCheck() == 1) {
							ov.Type = 1;
						} else {
							ov.Type = 2;
						}
						ov.MsgID = ed.getCheckMsgID();
						ov.IsCommunicate = 0;
						try {
							ov.bind();

							ListView lstv = ov.getListView();
							CommonHelper.setListViewHeight(lstv);
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}
					}
				}			
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		// Runs after both a full fill and a caught exception, so a bad response still clears the
		// indicator.
		hideLoadingBar();
	}
	

	
	/**
	 * Both listeners are registered before execute, so neither result event can fire before it has
	 * a handler.
	 */
	private void getServerData(){
    	GetEquipmentDetailAsync myAsyncTask = new GetEquipmentDetailAsync(cxt,billID); 
    	myAsyncTask.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object arg) {
				// A null result only hides the indicator; a non-empty string goes to fillData, and
				// anything fillData throws is shown to the user with alert.
				if(arg!=null){
					String strResult=arg.toString();
					Log.i("MaintainRecordDetailInfo", strResult);
					if(!TextUtils.isEmpty(strResult)){
						try{
							fillData(strResult);
						}catch(Exception e){
							e.printStackTrace();
							hideLoadingBar();
							alert(e.toString());
						}
					}		
				}else{hideLoadingBar();};
			}
		});
    	// The failure payload is passed through handler so the UI work happens on the handler's
    	// thread.
    	myAsyncTask.FailedListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg=handler.obtainMessage();
				msg.what=1;
				msg.obj=data;
				handler.sendMessage(msg);
				
			}
		});
    	myAsyncTask.execute(new Void[]{});
	}

}
