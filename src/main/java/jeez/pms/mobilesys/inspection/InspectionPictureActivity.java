/*
 * Shows the photo attachments of an inspection item and, when the "type" extra is 1, lets the user
 * add photos. Attachments come from the "accList" extra or, if none are passed and "AccessoriesID"
 * is nonzero, from an async fetch. A camera result (30) or gallery result (31) opens
 * ImageTuyaActivity with request 6789, and the path it returns is added to the AccessoryView. In
 * edit mode, every way out returns accList and the unchanged "Position" with result code 2.
 */
package jeez.pms.mobilesys.inspection;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.GetAccessoriesByIDAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.view.AccessoryView;

/**
 * 巡检--查看/添加图片
 *
 */
public class InspectionPictureActivity extends BaseActivity {

	private LinearLayout ll_layoutll;
	private Context cxt;
	/**
	 * 1 means edit mode, which shows the done text and the add-photo layout; any other value is
	 * view-only.
	 */
	private int type;//0.，1编辑
	private TextView tv_edit;
	private ImageButton bt_back;
	private TextView textView;
	private Button iv_photo;
	private AccessoryView av_insp_detail;
	private List<Accessory> accList = new ArrayList<Accessory>();
	/**
	 * Server ID used to fetch attachments when none were passed; 0 means nothing is fetched.
	 */
	private int AccessoriesID;
	private int UserID;
	private Dialog mAlertDialog;
	/**
	 * Returned unchanged so the caller can match the result to its item.
	 */
	private int position;
	/**
	 * Camera file path delivered to handler as message 8000; it is read when the camera result
	 * (30) arrives.
	 */
	private String theLarge = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inspection_picture);
		CommonHelper.initSystemBar(this);
		cxt=this;
		AppManager.getAppManager().addActivity(this);
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Intent intent = getIntent();
		if(intent!=null){
			type = intent.getIntExtra("type", 0);
			// Unchecked cast of the serialized extra; a missing extra leaves accList empty.
			List<Accessory> list = (List<Accessory>) intent
					.getSerializableExtra("accList");
			AccessoriesID = intent.getIntExtra("AccessoriesID", 0);
			position = intent.getIntExtra("Position", 0);

			accList.clear();
			if (list != null) {
				accList.addAll(list);
			}
		}
		initview();
		setlistener();
		filldata();
	}
	private void initview() {
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("完成");
        if(type==1){
        	tv_edit.setVisibility(View.VISIBLE);  	
        }
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		textView = (TextView) findViewById(R.id.titlestring);
		textView.setText("图片");
		iv_photo = (Button)findViewById(R.id.iv_photo);
		ll_layoutll=(LinearLayout)findViewById(R.id.layoutll);
		if(type==1){
			ll_layoutll.setVisibility(View.VISIBLE);
		}else{
			ll_layoutll.setVisibility(View.GONE);
		}
		av_insp_detail=(AccessoryView)findViewById(R.id.av_insp_detail);
		// The same handler is also passed to showdialogAddAcc, and its 8000 case stores the photo
		// path.
		av_insp_detail.bindActivityAndHandler(this, handler);
		try {
			av_insp_detail.bind(accList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void setlistener() {
		bt_back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only edit mode returns data; view-only mode finishes with no result set.
				if(type==1){
					Intent in=new Intent();
					in.putExtra("accList", (Serializable) accList);
					in.putExtra("Position", position);
					setResult(2, in);
					finish();
				}else{
					finish();
				}
			}
		});
		tv_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent();
				in.putExtra("accList", (Serializable) accList);
				in.putExtra("Position", position);
				setResult(2, in);
				finish();
			}
		});
		iv_photo.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				av_insp_detail.showdialogAddAcc(handler);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// the result must be set before finishing, so the base behaviour is not called first
		if(type==1){
			Intent in=new Intent();
			in.putExtra("accList", (ArrayList<Accessory>)accList);
			in.putExtra("Position", position);
			setResult(2, in);
			finish();
		}else{
			finish();
		}
	}
	/**
	 * 填充数据
	 */
	private void filldata() {
		// Fetches only when nothing was passed and an ID exists; otherwise it binds accList, even
		// if it is empty.
		if(accList.size() == 0 && AccessoriesID != 0){
			//图片获取未完成，先显示loading
			getAccessoriesByID(AccessoriesID);
		}else{
			//图片获取完成，填充数据
			try {
				av_insp_detail.bind(accList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//获取图片
	private void getAccessoriesByID(int accID) {
		// The loading bar is hidden by the success listener, or by handler case 1 after the error
		// alert.
		loading(cxt, "请稍候...");
		GetAccessoriesByIDAsync async = new GetAccessoriesByIDAsync(cxt, accID);
		async.OkListenerSource.addListener(new MyEventListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void doEvent(Object sender, Object e) {
				hideLoadingBar();
				// With a null result the bar is hidden and accList is left as it was.
				if(e!=null){
					List<Accessory> list = (List<Accessory>)e;
					accList.clear();
					if (list != null) {
						accList.addAll(list);
					}
					// filldata is called again only for a non-empty list; with an empty list it
					// would start another fetch for the same ID.
					if(accList.size() > 0){
						//拿到图片，填充数据
						filldata();
					}
				}
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object e) {
				Message m = handler.obtainMessage();
				m.obj = e;
				m.what = 1;
				handler.sendMessage(m);
				//不需要隐藏loading,获取图片错误信息显示后再隐藏
			}
		});
		// Uses plain execute, unlike the thread-pool call used for uploads.
		async.execute();
	  }
    
	  private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (msg.obj != null) {
						alert(msg.obj.toString());
					}
					hideLoadingBar();
					break;
				case 8000:
					theLarge = (String) msg.obj;
					break;
				default:
					break;
				}
			}
		};

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Camera and gallery results are handled only with RESULT_OK; the editor result (6789)
			// is handled in the other branch, reached only when the result code is not RESULT_OK.
			if(resultCode == RESULT_OK){
				switch (requestCode) {
				case 30:
					// For a camera photo, the watermark text is built from coordinates when
					// usable, e.g. "经度:113.12 纬度:22.5" followed by four spaces and the time;
					// otherwise it is the time alone.
					String sysTime = CommonHelper.getCurrentTime();
					Intent intent = new Intent(cxt, ImageTuyaActivity.class);
					intent.putExtra("path", theLarge);
					intent.putExtra("position", 0);
					intent.putExtra("isWatermark", true);
					String coordinate = CommonHelper.getCoordinate(this);
					// The zero placeholder or an empty coordinate string means there is no
					// position, so only the time is used.
					if (!"经度:0纬度:0".equals(coordinate) && !"".equals(coordinate)) {
						if (InspectionPointItemActivity.mLocation != null) {
							// Coordinates come from the static location kept by
							// InspectionPointItemActivity, reduced to six decimals; if either
							// value is 0, only the time is used.
							double tempLongitude = CommonUtils.getRemainSixDecimal(InspectionPointItemActivity.mLocation.getLongitude());
							double tempLatitude = CommonUtils.getRemainSixDecimal(InspectionPointItemActivity.mLocation.getLatitude());
							if (tempLongitude != 0 && tempLatitude != 0) {
								String gpsLongitude = Double.toString(tempLongitude);
								String gpsLatitude = Double.toString(tempLatitude);
								intent.putExtra("location", "经度:" + gpsLongitude + " 纬度:" + gpsLatitude + "    " + sysTime);
							}else {
								intent.putExtra("location", sysTime);
							}
						}else {
							intent.putExtra("location", sysTime);
						}
					}else {
						intent.putExtra("location", sysTime);
					}

					startActivityForResult(intent,6789);
					break;
				case 31:
					Intent it = new Intent(cxt, ImageTuyaActivity.class);
					// A gallery image is passed as the path resolved from the returned URI,
					// without watermark or location extras.
					it.putExtra("path", getUriString(this,data));
					it.putExtra("position", 0);
					startActivityForResult(it,6789);
					break;
				default:
					break;
				}
			}else if(requestCode == 6789){
				// No data means the editor returned nothing to add.
				if (data == null) return;
				String path = data.getStringExtra("url");
				// A null or empty "url" is ignored so no blank attachment is added.
				if (path != null && !path.equals("")) {
					av_insp_detail.updateAccessoryView(path);
				}
			}
		}
}
