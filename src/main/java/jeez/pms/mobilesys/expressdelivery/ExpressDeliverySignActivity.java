/*
 * Shows one express parcel record passed in through the intent and, while it is still unsigned,
 * lets the user add a signature and attachments and submit the signing. onCreate reads the record,
 * builds the views, wires the buttons and then fills the fields and attachment list, in that
 * order. Save runs check and then saveToServer, which sends the record as XML through
 * SubmitExpressSignInfoAsync. onActivityResult sends captured or picked images through
 * ImageTuyaActivity and adds the returned files to the attachment view. It also records the file
 * names of signature images in QMlist, which check requires before saving.
 */
package jeez.pms.mobilesys.expressdelivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.SubmitExpressSignInfoAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ExpressInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.TextBox;

public class ExpressDeliverySignActivity extends BaseActivity implements View.OnClickListener{
	private TextView titlestring;
	private ImageButton bt_back;
	private TextView tv_cehui;
	private Button bt_tlist;
	
	private LinearLayout layoutll;//控制按钮布局的显示与隐藏
	private TextBox delivery_Com;
	private TextBox delivery_num;
	private TextBox receiver;
	private TextBox address;
	private TextBox description;
	private TextBox sign_person;
	private AccessoryView av_delivery;
	private Button btn_photo;
	private Button btn_save;
	
	private Context mContext;
	
	private ExpressInfo expressInfo;
	/**
	 * One list instance is shared by the attachment view, check and getParams_2, so attachments
	 * the view adds are the ones that get submitted.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**
	 * Holds only the file name (text after the last slash) of each signature image returned for
	 * request 32; check matches these names against attachment paths.
	 */
	private List<String>QMlist = new ArrayList<String>();//签名图片集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonHelper.initSystemBar(this);
		setContentView(R.layout.activity_express_delivery_sign);
		mContext = this;
		
		getIntentData();
		initView();
		setListener();
		initData();
	}
	
	private void getIntentData(){
		// The record arrives serialized under the key ExpressInfo; initView treats a null record
		// like a signed one.
		expressInfo = (ExpressInfo) getIntent().getSerializableExtra("ExpressInfo");
	}

	private void initView() {
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("快递签收");
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		tv_cehui.setVisibility(View.GONE);
		bt_tlist = (Button) findViewById(R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE); 
		
		delivery_Com = $(TextBox.class, R.id.delivery_Com);
		delivery_num = $(TextBox.class, R.id.delivery_num);
		receiver = $(TextBox.class, R.id.receiver);
		address = $(TextBox.class, R.id.address);
		description = $(TextBox.class, R.id.description);
		sign_person = $(TextBox.class, R.id.sign_person);
		av_delivery = $(AccessoryView.class, R.id.av_delivery);
		av_delivery.bindActivityAndHandler(this, handler);
		try {
			// Binds the still-empty list first so the view is ready before initData appends the
			// record's attachments and binds again.
			av_delivery.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		layoutll = $(LinearLayout.class, R.id.layoutll);
		btn_photo = $(Button.class, R.id.btn_photo);
		btn_save = $(Button.class, R.id.btn_save);
		
		//判断是否已经签字，控制布局的显示与隐藏
		if(expressInfo!=null&&TextUtils.isEmpty(expressInfo.getSignTime())){
			layoutll.setVisibility(View.VISIBLE);
			//将av控件添加按钮的隐藏去掉
			av_delivery.setAddBtnVisible(true);
		}else{
			layoutll.setVisibility(View.GONE);
			//将av控件添加按钮隐藏
			av_delivery.setAddBtnVisible(false);
		}
	}
	//绑定监听
	private void setListener() {
		btn_save.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
	}
	//给控件赋值
	private void initData() {
		// Skips both an empty company name and the literal text null, leaving the box blank.
		if(!TextUtils.isEmpty(expressInfo.getExpressRecordCompanyName())&&!expressInfo.getExpressRecordCompanyName().equals("null")){
			delivery_Com.setText(expressInfo.getExpressRecordCompanyName());
		}
		delivery_num.setText(expressInfo.getExpressNo());
		receiver.setText(expressInfo.getReciever());
		address.setText(expressInfo.getAddress());
		description.setText(expressInfo.getRemark());
		// The signer defaults to the receiver and can be edited before saving.
		if(!TextUtils.isEmpty(expressInfo.getReciever())){
			sign_person.setText(expressInfo.getReciever());
		}
		Accessories as = expressInfo.getAccessories();
		if(as!=null){
			List<Accessory> accs = as.getAccessoryList();
			if(accs!=null&&accs.size()>0){
				// Appends to the list already bound in initView and binds it again so the view
				// shows the existing attachments.
				accessories.addAll(accs);
				try {
					av_delivery.bind(accessories);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo:
			// Passes the activity's handler so the add dialog can post back to it.
			av_delivery.showdialogAddAcc(handler);
			break;
		case R.id.btn_save:
			if(check()){
				saveToServer();
			}
			break;
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}
	}
	//保存至服务器
	private void saveToServer(){
		// The loading bar is hidden by the success listener, or on failure by handler message 2.
		loading(mContext, "请稍候...");
		String result = CommonHelper.createExpressSignInfoXml(getParams_2());
		SubmitExpressSignInfoAsync task = new SubmitExpressSignInfoAsync(mContext, result);
		task.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object arg) {
				hideLoadingBar();
				// Result code 2 tells the calling screen that the signing was submitted.
				setResult(2);
				finish();
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object arg) {
				// Failure is posted as message 2 with the error text in obj; the handler then
				// hides the loading bar and shows that text if it is not null.
				Message m = handler.obtainMessage();
				m.what = 2;
				m.obj = arg;
				handler.sendMessage(m);
			}
		});
		task.execute();
	}

	/**
	 * Path stored by handler message 8000; request 30 passes it to the doodle screen.
	 */
	private  String theLarge = "";
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 3:
					hideLoadingBar();
					break;
				case 2:
					hideLoadingBar();
					String message = (String) msg.obj;
					if (message != null) {
						alert(message);
					}
					
					break;
				case 5:
					hideLoadingBar();
					break;
				// Keeps the string from obj as the image path that request 30 will use.
				case 8000: {
					theLarge = (String) msg.obj;
				}
				break;
				default:
					break;
			}
		};
	};
	
	private ExpressInfo getParams_2() {
		// Changes the record received from the intent itself: it gets the typed signer name and a
		// fresh Accessories wrapper around the shared attachment list.
		expressInfo.setSignName(sign_person.getText().toString());
		Accessories accs = new Accessories();//新建一个附件集合类
		accs.setAccessoryList(accessories);//将List集合类添加到实体类当中
		expressInfo.setAccessories(accs);
		return expressInfo;
	}
	
	/**
	 * 验证所有录入数据合法性
	 */
	private boolean check(){
		if(TextUtils.isEmpty(sign_person.getText())){
			alert("请录入签收人");
			return false;
		}
		// Passes only if a new attachment's path contains a recorded signature name. Example:
		// QMlist holds sig.png and a new attachment has path /x/sig.png, so check returns true;
		// attachments already on the record (not new) never count.
		for(int j=0;j<QMlist.size();j++){
			for(int k=0;k<accessories.size();k++){
				if(accessories.get(k).getIsNew()&&!TextUtils.isEmpty(accessories.get(k).getFilePath())&&accessories.get(k).getFilePath().contains((QMlist.get(j)))){
					return true;
				}
			}
		}
		alert("请签收人签名");
		return false;
	}
	
	/**
	 * 获取返回图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request 30 uses the path saved by handler message 8000; request 31 uses the path
				// read from the returned intent. Both go to the doodle screen under request 6789.
				case 30:
					Intent it = new Intent(mContext, ImageTuyaActivity.class);// 去图片涂鸦
					it.putExtra("path", theLarge);
					it.putExtra("position", 0); 
					startActivityForResult(it, 6789);
					break;
				case 31: {
					Intent it2 = new Intent(mContext, ImageTuyaActivity.class);// 去图片涂鸦
					it2.putExtra("path", getUriString(this, data));
					it2.putExtra("position", 0);
					startActivityForResult(it2, 6789);
					break;
				}
				case 33: {

					// With no returned intent there is nothing to read, so the method returns
					// before reaching the super call.
					if (data == null) {
						return;
					}
					try {
						// 选择文件成功
						String path = getUriString(this, data);
						if (path != null&&!path.equals("")) {
							av_delivery.updateAccessoryView(path);
						}
					} catch (Exception e) {
						Log.e("wj", e.toString());
						alert("读取文件失败");
					}
				}
				break;
			}
		} else {
			// Results for 6789 and 32 are handled only in this branch, so they are processed only
			// when the result code is not RESULT_OK.
			if (requestCode == 6789) {
				if (data == null) {
					return;
				}
				String url = data.getStringExtra("url");
				if (url != null&&!url.equals("")) {
					av_delivery.updateAccessoryView(url);
				}
			} else if (requestCode == 32) {
				// Only result code 1 from request 32 carries a signature under tuyaurl.
				if (resultCode == 1) {
				if (data != null) {
					String result = data.getStringExtra("tuyaurl");
					if (!TextUtils.isEmpty(result)) {
						av_delivery.updateAccessoryView(result);
						// Stores the name after the last slash, for example /a/b/sig.png gives
						// sig.png; with no slash lastIndexOf returns -1 and the whole string is
						// kept.
						QMlist.add(result.substring(result.lastIndexOf("/")+1,result.length()));
					}
					}
				}
			}	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
