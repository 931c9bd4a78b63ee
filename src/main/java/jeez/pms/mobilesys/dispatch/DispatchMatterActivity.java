/*
 * Collects the appointment time, the required-work text and the attachments for the dispatch being
 * built, saving them on the shared DispatchHelper.dispatchEntity before moving on to
 * DispatchActivity. On start it fills the fields from that entity, so returning to this step keeps
 * earlier input. Files, gallery images and camera photos come back through onActivityResult.
 * Images go through ImageTuyaActivity before they are added to the attachment grid. A
 * "DispatchSubmitComplete" broadcast closes the screen.
 */
package jeez.pms.mobilesys.dispatch;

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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryGridView;
import jeez.pms.view.TextBox;

/**
 * 派工事项描述
 * 
 */
public class DispatchMatterActivity extends BaseActivity {
	private Context cxt;
	private ImageButton bt_back;
	private Button bt_pre;
	private Button bt_next;
	private Button btn_dishistory;
	private TextView titlestring;
	private TextBox tb_appointmenttime;//预约时间
	private ImageView iv_appointmenttime;//选择预约时间按钮
	private EditText et_matter;//要求事项
	private AccessoryGridView agv_accessory;//附件
	private BroadcastReceiver receiver;
	/**
	 * The same list object is bound to the grid and, on Next, stored on the entity.
	 */
	private List<Accessory> accList = new ArrayList<Accessory>();
	/**
	 * Set by handler message 8000 and read when the camera result (request 30) returns.
	 */
	private String theLarge = ""; // 调用系统摄像头返回的图片路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_dispatch_matter);// 加载布局
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);// 将Activity添加到堆栈中
		cxt = this;

		initViews();
		setListener();
		IntentFilter localIntentFilter =
				new IntentFilter("DispatchSubmitComplete");
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, localIntentFilter);
		// Runs after initViews because it writes into the views and rebinds the grid.
		getdata();
	}
	
	private void getdata(){
		// Each field is copied only when the entity holds a value; with no entity the form stays
		// empty.
		if (DispatchHelper.dispatchEntity != null) {
			if (DispatchHelper.dispatchEntity.getAppointmenttime() != null) {
				tb_appointmenttime.getEditText().setText(DispatchHelper.dispatchEntity.getAppointmenttime());
			}
			if (DispatchHelper.dispatchEntity.get_DealCase() != null) {
				et_matter.setText(DispatchHelper.dispatchEntity.get_DealCase());
			}
			if (DispatchHelper.dispatchEntity.get_Image() != null) {
				// Clearing and refilling keeps the list instance the grid was bound to in
				// initViews.
				accList.clear();
				accList.addAll(DispatchHelper.dispatchEntity.get_Image());
				try {
					agv_accessory.bind(accList, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void initViews() {
		titlestring = $(TextView.class, R.id.titlestring);
		titlestring.setText("派工事项");
		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageedit);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		
		tb_appointmenttime = $(TextBox.class, R.id.tb_appointmenttime);
		iv_appointmenttime = $(ImageView.class, R.id.iv_appointmenttime);
		et_matter = $(EditText.class, R.id.et_matter);
		agv_accessory = $(AccessoryGridView.class, R.id.agv_accessory);
		// The grid gets this activity and the handler before its first bind.
		agv_accessory.bindActivityAndHandler(this, handler);
		try {
			agv_accessory.bind(accList, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bt_pre = $(Button.class, R.id.bt_pre);
		bt_next = $(Button.class, R.id.bt_next);
		btn_dishistory = $(Button.class, R.id.bt_tlist);
		btn_dishistory.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		btn_dishistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt,
						MyApplicationActivity.class);
				intent.putExtra("EntityID", 506);
				intent.putExtra("Title", "派工列表");
				startActivity(intent);
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.showDialogToDispatchEdit(cxt);
			}
		});
		
		iv_appointmenttime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdatedialogDM(tb_appointmenttime.getEditText(),cxt);
			}
		});
		
		bt_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputSoft(et_matter);
				// Needs the shared entity; a blank time or a blank trimmed text stops with an
				// alert. Example: "  fix door " is saved as "fix door", while "   " is rejected.
				if(DispatchHelper.dispatchEntity!=null){
					if(TextUtils.isEmpty(tb_appointmenttime.getText())){
						alert("请选择预约时间");
						return;
					}
					if(TextUtils.isEmpty(et_matter.getText().toString().trim())){
						alert("请填写要求事项");
						return;
					}
					DispatchHelper.dispatchEntity.setAppointmenttime(tb_appointmenttime.getText().toString());
					DispatchHelper.dispatchEntity.set_DealCase(et_matter.getText().toString().trim());
					// Stores the list reference itself, so later changes to accList on this screen
					// also show on the entity.
					DispatchHelper.dispatchEntity.set_Image(accList);
					Intent intent = new Intent(DispatchMatterActivity.this,
							DispatchActivity.class);
					startActivity(intent);
				}else{
					alert("出错了,请返回上一步");
				}
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Keeps the photo path carried by this message for the camera result.
			case 8000:
				theLarge = (String) msg.obj;
				break;
				default:
					break;
			}
		}
	};
	
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)  
	{  
		// On RESULT_OK the request code picks the source.
		if (resultCode == RESULT_OK)  
		{  
			switch (requestCode)  
			{  
			// A null or empty resolved path is ignored; a read failure is logged and alerted.
			case 33: /*选择附件文件返回*/  
				if (intent == null)  
				{  
					return;
				}
				String path = null;  
				try  
				{				
					path = getUriString(this, intent);
					if (path != null && !path.equals("")){
						agv_accessory.updateAccessoryViewFile(path);
					}
				} catch (Exception e)  
				{  
					Log.e("wj", e.toString());  
					alert("读取文件失败");
				}
				break;
			// The gallery image path is resolved from the intent and sent to the drawing screen
			// under request 6789.
			case 31:  
				/***相册返回，进入涂鸦*/  
				Intent itu = new Intent(cxt, ImageTuyaActivity.class);
				itu.putExtra("path",  getUriString(this, intent)); 
				itu.putExtra("position", 0);  
				startActivityForResult(itu, 6789);
				break;
			// The camera path comes from theLarge rather than from the returned intent.
			case 30:  
				/***拍照返回，进入涂鸦*/  
				Intent itu30 = new Intent(cxt, ImageTuyaActivity.class);
				itu30.putExtra("path",theLarge); 
				itu30.putExtra("position", 0);  
				startActivityForResult(itu30, 6789); 
				break;  
			}  
		}  else if (resultCode == 1 && requestCode == 32) { /***图片涂鸦返回*/  
			if (intent != null) {
				String path2 = intent.getStringExtra("tuyaurl");
				if (!TextUtils.isEmpty(path2)) {
					agv_accessory.updateAccessoryView(path2);
				}
			}
		}else if (requestCode == 6789){ /***图片涂鸦返回*/ 
			if (intent == null) {
				return;
			}
			String url2 = intent.getStringExtra("url");
			if (url2 != null && !url2.equals("")){
				agv_accessory.updateAccessoryView(url2);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);  
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}



	class MyBroadcastReceiver extends BroadcastReceiver
    {      
		@Override   
        public void onReceive(Context context, 
        		Intent intent)   
        { 
			if (intent != null)   
    		{   
    			String str = intent.getAction();
    			if (str.equals("DispatchSubmitComplete"))
    			{
    				finish();
    			}
    		}
		}    

    }
}
