/*
 * Lists the doors the user may open and opens the chosen one, either through a remote service call
 * or over Bluetooth LE via the OpenDoorBluetoothUtil singleton. Background threads call the SOAP
 * service and report back by posting integer-coded messages to the handler, which does all UI work
 * on the main thread. Message 4 builds one row per door, and tapping a row sets Position and calls
 * openDoor. deviceList and doorList are the same list instances handed to
 * OpenDoorBluetoothUtil.init in onResume, and onBleScanOver reads deviceList after message 7.
 * connectBle can refuse a repeat connect and show a countdown dialog driven by DialogDismissTimer.
 */
package jeez.pms.mobilesys.opendoor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.BluetoothAdapter;
import jeez.pms.bean.Bluetoothdevice;
import jeez.pms.bean.DoorListenItemBean;
import jeez.pms.bean.DoorListenItemBeans;
import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

import org.ksoap2.serialization.SoapObject;

@SuppressLint("NewApi")
public class OpenDoorActivity extends BaseActivity implements OnClickListener{
	private String tag = OpenDoorActivity.class.getSimpleName();
	private Context context;

	/**
	 * Set to true in the message-4 loop when any door has model 7 or 9, and never reset; it
	 * decides whether the top-right button offers a choice dialog or goes straight to DoorQRCode.
	 */
	private boolean YFace = false;
	/**
	 * Static, so it is shared by every instance of this activity; the loading thread replaces it
	 * wholesale, and the handler and openDoor index into it with Position.
	 */
	static DoorListenItemBeans DoorList = new DoorListenItemBeans();
	/**
	 * Holds the door entry last chosen on openDoor's Bluetooth path.
	 */
	static DoorListenItemBean DoorbleInfo = new DoorListenItemBean();
	// UI
	private ImageView iv_doorface;
	private ImageButton bt_back;
	private TextView txttitle;
	private Button bt_tlist, btnAdd;
	private ImageView iv_opendoor, ivPassWordQR;// 开门按鈕
	Dialog dialog;

	/**
	 * Passed by reference to OpenDoorBluetoothUtil.init, so code here only clears it and never
	 * reassigns it; after message 7, its size selects the connect, list or fail branch.
	 */
	private List<Bluetoothdevice> deviceList = new ArrayList<>();// 蓝牙设备信息列表
	/**
	 * Cleared and refilled on the loading thread with the same entries as DoorList, and also
	 * passed to OpenDoorBluetoothUtil.init.
	 */
	private List<DoorListenItemBean> doorList = new ArrayList<>();
	// 蓝牙
	private LinearLayout lydoorlist;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Address of the last connect attempt, compared in connectBle to throttle repeats to the same
	 * device.
	 */
	private String preBleAddress;
	/**
	 * Stamped by message 8; while it is still 0, the elapsed time in connectBle is huge, so no
	 * throttling happens.
	 */
	private long dismissTime = 0; // 记录装自动消失时间
	private DialogDismissTimer dismissTimer; // 提示框时间计时器
	/**
	 * Length of the throttle window, in seconds.
	 */
	private int timeInterval = 20; // 可开门时间间隔
	private CommonDialog cutdownDialog; // 开门倒计时

	/**
	 * Index into DoorList.getList(), recovered from the tapped row's tag.
	 */
	private int Position = 0; // 开门下标

	/**
	 * Created on the main thread, so every message below runs there; the worker threads here post
	 * codes 0, 1, 4 and 9, while codes 6, 7 and 8 are not sent from this class.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch (msg.what) {
				// Code 0 covers a service exception or an "anyType{}" reply, and it closes the
				// activity.
				case 0:// 超时或网络错误
					hideLoadingBar();
					finish();
					break;
                case 6:
                    hideLoadingBar();
                    CanOpenDoor=true;
                    break;
                case 7:// 蓝牙扫描结束
                    hideLoadingBar();
					onBleScanOver();
					break;
				case 1: // 获取数据失败后
					hideLoadingBar();
					// For code 1, obj is the server's error message string.
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 4:// 获取数据成功后
					hideLoadingBar();
					// With no doors, a dialog tells the user they have no permission to open
					// doors, and confirming it finishes the activity.
					if (DoorList == null || DoorList.getList() == null || DoorList.getList().size() == 0) {
						new CommonDialog(OpenDoorActivity.this, "您没有开门权限，如有疑问请联系管理处", null, "确定") {
							@Override
							public void onBtnRightClick() {
								dismiss();
								finish();
							}

							@Override
							public void onBtnLeftClick() {

							}
						}.show();
						break;
					}

					for (int i = 0; i < DoorList.getList().size(); i++) {
						View item = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_myhouse, null);
						TextView tv_myhouse = (TextView) item.findViewById(R.id.tv_myhouse);
						ImageView iv_item_Openhouse = (ImageView) item.findViewById(R.id.iv_item_Openhouse);
						if (DoorList.getList().get(i).getDoorModel() == 7 || DoorList.getList().get(i).getDoorModel() == 9)
							YFace = true;

						iv_item_Openhouse.setVisibility(View.VISIBLE);
						// The row index is kept in the tag so the click listener can turn it back
						// into Position.
						iv_item_Openhouse.setTag(i);
						tv_myhouse.setText(DoorList.getList().get(i).getDoorName());
						iv_item_Openhouse.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Door models 7 and 9 skip Bluetooth in openDoor and are opened by
								// the remote call instead.
								Position = Integer.parseInt(v.getTag().toString());
								openDoor();
							}
						});
						lydoorlist.addView(item);
					}
					break;
				case 8: //开门提示窗
					// Starts the throttle window that connectBle measures against.
					dismissTime = System.currentTimeMillis();
					break;
				case 9: // 远程开门成功后
					hideLoadingBar();
					ToastUtil.toastCenter(getApplicationContext(), "开门成功");
					break;

				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 状态栏初始化
		CommonHelper.initSystemBar(this);
		setContentView(R.layout.activity_opendoor);
		this.context = this;

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Re-initialised on every resume because onPause unregisters the utility.
		OpenDoorBluetoothUtil.getIntance().init(this, findViewById(R.id.lyopendoor), handler, deviceList,doorList);
		super.onResume();
	}

	// 扫描完成
	private void onBleScanOver() {
		hideLoadingBar();
		// 没有扫描到设备
		if (deviceList.size() == 0) {
			// 扫描失败
			OpenDoorBluetoothUtil.getIntance().scanFail();
			return;
		}


		if (deviceList.size() == 1) {

			connectBle(deviceList.get(0),1);
			return;
		}
			OpenDoorBluetoothUtil.getIntance().stopScanPop(false);
			showBleList();

	}

	/**
	 * 判断系统版本是否为7.0或7.1
	 */
	private boolean isVersionNeeded() {
		// True only on API 24 or 25.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
	}

	/**
	 * 连接蓝牙
	 *
	 * @param type 1--更新已有提示窗 2--显示新提示窗
	 */
	private void connectBle(Bluetoothdevice device,int type) {
		String address = device.getAddress();

		if (preBleAddress != null && preBleAddress.equals(device.getAddress()) && isVersionNeeded()) {
			// Integer division truncates, so 19.9 s elapsed counts as 19 and is still inside a
			// 20-second window.
			int temp = (int) ((System.currentTimeMillis() - dismissTime) / 1000);
			if (temp < timeInterval) {
				OpenDoorBluetoothUtil.getIntance().stopScanPop(false);
				showCutdownDialog(timeInterval - temp);
				return ;
			}
		}

		int doorModel = device.getDoorModel();
		if (type == 1) {
			OpenDoorBluetoothUtil.getIntance().isOneMore=true;
			OpenDoorBluetoothUtil.getIntance().setPopMessage("开门中，请稍后...");
		} else if (type == 2) {
			OpenDoorBluetoothUtil.getIntance().isOneMore=true;
			OpenDoorBluetoothUtil.getIntance().showPopWindow("开门中，请稍后...");
		}
		OpenDoorBluetoothUtil.getIntance().connectBle(device);

		// Recorded after the connect call, so the first attempt to any address is never throttled.
		preBleAddress = address;
	}

	// 显示剩余时间
	private void showCutdownDialog(int temp) {
		cutdownDialog = new CommonDialog(this, "开门过于频繁,请" + temp + "秒后重试", "", "确定") {

			@Override
			public void onBtnRightClick() {
				this.dismiss();
			}

			@Override
			public void onBtnLeftClick() {

			}
		};
		cutdownDialog.show();
		cutdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dealog) {
				if (dismissTimer != null) {
					dismissTimer.cancel();
				}
			}
		});
		dismissTimer = new DialogDismissTimer(temp * 1000, 1000);
		dismissTimer.start();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.titlestring);
		txttitle.setText("手机开门");
		bt_tlist = (Button) findViewById(R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);
		btnAdd = (Button) findViewById(R.id.btnPhoto);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Before message 4 has arrived, YFace is still false, so the tap always opens
				// DoorQRCode.
				if (YFace)
					showdialogMore();
				else {
					Intent Qrcode = new Intent(context, DoorQRCode.class);
					context.startActivity(Qrcode);
				}
			}
		});

		iv_opendoor = (ImageView) findViewById(R.id.iv_opendoor);
		iv_opendoor.setOnClickListener(this);
		ivPassWordQR = (ImageView) findViewById(R.id.ivQRCode);

		lydoorlist = (LinearLayout) findViewById(R.id.lydoorlist);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		getBluetoothAddress();
	}

	@Override
	protected void onPause() {
		// Paired with the init call in onResume.
		OpenDoorBluetoothUtil.getIntance().unRegister();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 停止蓝牙扫描并移除延时消息
		OpenDoorBluetoothUtil.getIntance().stopLeScan();
		OpenDoorBluetoothUtil.getIntance().removeDelayedMessage();

		if (mBluetoothLeService != null) {
			mBluetoothLeService.close();
			mBluetoothLeService = null;
		}
		super.onDestroy();
	}

	// 获取开门信息
	private void getBluetoothAddress() {
		// With no network, it returns without showing loading or finishing, so the door list stays
		// empty.
		if (!isNetworkAvaliable())
			return;
		loading(context, "正在加载数据...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				SoapObject soapObject = null;
				// DbName and UserID come from the stored configuration and identify the user to
				// the service.
				map.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
				map.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
				try {
					soapObject = ServiceHelper.Invoke("GetBluetoothAddress", map, context);
				} catch (Exception e1) {
					Message message = handler.obtainMessage();
					message.obj = this;
					message.what = 0;
					handler.sendMessage(message);
					e1.printStackTrace();
				}
				if (soapObject != null) {
					String str = soapObject.getProperty(0).toString();
					if (!TextUtils.isEmpty(str)) {
						if (str.equals("anyType{}")) {
							Message message = handler.obtainMessage();
							message.obj = this;
							message.what = 0;
							handler.sendMessage(message);
						} else {
							try {
								ResponseResult responseResult = null;
								responseResult = XmlHelper.deResponseResultSerialize(str);
								boolean isSuccess = responseResult.isSuccess();

								if (!isSuccess) {
									// 获取数据失败
									Message message = handler.obtainMessage();
									message.what = 1;
									message.obj = responseResult.getErrorMessage();
									handler.sendMessage(message);
								} else {
									// DoorList is replaced before message 4 is posted, so the
									// handler reads the new list.
									DoorList = XmlHelper.deOpenDoorGetBlueSerialize(responseResult.toString());
									if (DoorList != null) {
										doorList.clear();

										List<DoorListenItemBean> list = DoorList.getList();

										if (list != null)
											doorList.addAll(list);
									}

									// 获取数据成功
									Message message = handler.obtainMessage();
									message.obj = this;
									message.what = 4;
									handler.sendMessage(message);
								}
							} catch (Exception e) {
								Log.i("room", "" + e);
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * @param position 远程开门
	 */
	private void RemoteOpenDoor(final int position) {
		if (!isNetworkAvaliable())
			return;
		loading(context, "正在开门...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				SoapObject soapObject = null;
				map.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
				map.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
				// The door number is read on the worker thread from whatever DoorList holds at
				// that moment.
				map.put("DoorNumber", DoorList.getList().get(position).getNumber());
				try {
					soapObject = ServiceHelper.DoorInvoke("RemoteOpenDoor", map, context);
				} catch (Exception e1) {
					Message message = handler.obtainMessage();
					message.obj = this;
					message.what = 0;
					handler.sendMessage(message);
					e1.printStackTrace();
				}
				if (soapObject != null) {
					String str = soapObject.getProperty(0).toString();
					if (!TextUtils.isEmpty(str)) {
						if (str.equals("anyType{}")) {
							Message message = handler.obtainMessage();
							message.obj = this;
							message.what = 0;
							handler.sendMessage(message);
						} else {
							try {
								ResponseResult responseResult = null;
								responseResult = XmlHelper.deResponseResultSerialize(str);
								boolean isSuccess = responseResult.isSuccess();

								if (!isSuccess) {
									// 获取数据失败
									Message message = handler.obtainMessage();
									message.what = 1;
									message.obj = responseResult.getErrorMessage();
									handler.sendMessage(message);
								} else {
									// 远程开门成功
									Message message = handler.obtainMessage();
									message.obj = this;
									message.what = 9;
									handler.sendMessage(message);
								}
							} catch (Exception e) {
								Log.i("room", "" + e);
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Shows a full-width sheet offering the door QR code page or face registration (DoorFace);
	 * tapping outside it cancels it.
	 */
	public void showdialogMore() {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.photo_choose_dialog, null);
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// set window params
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		// set absolute width and height;
		lp.x = 0;
		int cHeight = window.getWindowManager().getDefaultDisplay().getHeight();
		// Moves the window down by the full display height.
		lp.y = cHeight;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button btn_mobilephone = (Button) v.findViewById(R.id.btn_mobilephone);
		TextView text2 = (TextView) v.findViewById(R.id.text2);
		Button btn_phone = (Button) v.findViewById(R.id.btn_phone);
		Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		btn_mobilephone.setText("开门二维码");
		btn_mobilephone.setVisibility(View.VISIBLE);
		text2.setVisibility(View.VISIBLE);
		btn_phone.setText("人脸注册");
		btn_mobilephone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent Qrcode = new Intent(context, DoorQRCode.class);
				context.startActivity(Qrcode);
			}
		});
		btn_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent faceintent = new Intent(context, DoorFace.class);
				context.startActivity(faceintent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_back:
				finish();
				break;
		}
	}

	// 显示蓝牙列表
	private void showBleList() {
		// Lets the user pick one scanned device, then connects with type 2 so a fresh pop window
		// is shown.
		CommonDialog dialog = new CommonDialog(this, "请选择", "", "", "取消") {

			@Override
			public void onBtnRightClick() {
				this.dismiss();
			}

			@Override
			public void onBtnLeftClick() {
			}
		};
		View view = View.inflate(this, R.layout.view_bluetooth_list, null);
		ListView lvBluetooth = (ListView) view.findViewById(R.id.lv_bluetooth);
		lvBluetooth.setAdapter(new BluetoothAdapter(this, deviceList));
		ViewGroup.LayoutParams params = lvBluetooth.getLayoutParams();
		// With more than 5 devices, the list is fixed at 250 dp plus 5 px and scrolls; otherwise
		// it wraps its content.
		params.height = deviceList.size() > 5 ? CommonUtils.dip2px(this, 250) + 5 : ViewGroup.LayoutParams.WRAP_CONTENT;
		lvBluetooth.setLayoutParams(params);
		dialog.addContentView(view);
		lvBluetooth.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Bluetoothdevice device = deviceList.get(position);
				dialog.dismiss();
				connectBle(device,2);
			}
		});
		dialog.show();
	}

	// 开门

	int OpenDoortype = 1;
	/**
	 * Set to true only by message 6.
	 */
	boolean CanOpenDoor=false;
	/**
	 * Opens the door at Position: models 7 and 9 go to RemoteOpenDoor, and the rest use Bluetooth.
	 * If the adapter is missing or off, the system is asked to enable it with request code 1, and
	 * this tap does not open the door.
	 */
	public void openDoor() {
		if (DoorList.getList().get(Position).getDoorModel() == 7 || DoorList.getList().get(Position).getDoorModel() == 9) {
			RemoteOpenDoor(Position);
			return;
		}
		// 若手机蓝牙未打开，请求打开蓝牙
		// 初始化蓝牙适配器
		BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

		if (mBluetoothManager.getAdapter() == null || !mBluetoothManager.getAdapter().isEnabled()) {
			Intent localIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
			startActivityForResult(localIntent, 1);
		} else {
            DoorbleInfo = DoorList.getList().get(Position);

			Bluetoothdevice de = new Bluetoothdevice();
			de.setName(DoorbleInfo.getDoorName());
			de.setDoorName(DoorbleInfo.getDoorName());
			de.setAddress(DoorbleInfo.getDoorMac());
			de.setDoorModel(DoorbleInfo.getDoorModel());
			de.setDoorNumber(DoorbleInfo.getNumber());
			// A usable address has the colon-separated 17-character form, such as
			// AA:BB:CC:DD:EE:FF; any other form empties deviceList and hands the work to
			// OpenDoorBluetoothUtil.openDoor instead of connecting directly.
			if (!DoorbleInfo.getDoorMac().contains(":") || DoorbleInfo.getDoorMac().length() != 17) {
				deviceList.clear();
				OpenDoorBluetoothUtil.getIntance().openDoor(OpenDoortype);
                return;
			}
			connectBle(de,2);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the enable request in openDoor, and result code 0 is
		// RESULT_CANCELED, meaning the user declined.
		if ((requestCode == 1) && (resultCode == 0)) {
			ToastUtil.toastShort(this, "您拒绝打开蓝牙,无法通过蓝牙开门");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Counts down the throttle dialog, rewriting its text on each tick and dismissing it when time
	 * runs out.
	 */
	class DialogDismissTimer extends CountDownTimer {

		/**
		 * 构造函数
		 *
		 * @param millisInFuture    表示从现在起的未来计时时长
		 * @param countDownInterval 表示倒计的间隔(onTick方法被调用)
		 */
		public DialogDismissTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Truncates to whole seconds, so 12.6 s remaining is shown as 12.
			int seconds = (int) (millisUntilFinished / 1000);
			cutdownDialog.setContent("开门过于频繁,请" + seconds + "秒后重试");
		}


		@Override
		public void onFinish() {
			if (cutdownDialog != null) {
				cutdownDialog.dismiss();
			}
		}
	}

}
