/*
 * Runs a Bluetooth LE door-opening flow for one activity. It scans for door devices, connects
 * through a bound BluetoothLeService, sends an open command whose format depends on
 * OpenDoorCommon.doorModel, reads the replies, and reports the outcome and open records to web
 * services. A single shared instance comes from getIntance and must get its activity, parent view,
 * activity handler and lists through init before openDoor or connectBle runs; init binds the
 * service and registers the GATT broadcast receiver. Scan matches are reported to the activity
 * through acHandler messages. Connection events arrive in mGattUpdateReceiver and become messages
 * on the internal handler, which closes a progress popup whose visibility also gates connect
 * retries. For model 4 doors, reply bytes collect in mData and DataAcceptTimer parses them into
 * records to upload.
 */
package jeez.pms.mobilesys.opendoor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.OpenDoorRecordAsync;
import jeez.pms.bean.Bluetoothdevice;
import jeez.pms.bean.DoorListenItemBean;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.chat.utils.ActivityUtil;
import jeez.pms.chat.utils.LogUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * Keeps the scan, connect and popup state for one door-opening screen; the state is held in
 * instance fields of the shared instance, plus a static service reference and the static
 * OrderUtil.ORDER_PACKAGE_SIZE and OpenDoorCommon.doorModel that it writes.
 */
@SuppressLint("NewApi")
public class OpenDoorBluetoothUtil {
    private static final String tag = "OpenDoorBluetoothUtil";

    /**
     * Host activity set by init; it is used for service binding, receiver registration, toasts,
     * popups, config lookups and request URLs, and openDoor does nothing unless ActivityUtil
     * reports it alive.
     */
    private Activity activity;
    /**
     * Assigned in two places: from the service's initialize() when binding completes, and from
     * BluetoothManager in openDoor, so whichever ran last is the adapter used for scanning.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The activity's handler: it gets what 6 after a background scan, what 7 after a user scan,
     * and what 8 when the progress popup closes with resetProcessTime set.
     */
    private Handler acHandler;
    /**
     * Created on the first getIntance call and kept afterwards, so later init calls overwrite the
     * references held by the same object.
     */
    private static OpenDoorBluetoothUtil mInstance;
    /**
     * List owned by the caller; the scan callback appends each matching door to it, and
     * checkRepeatedBle reads it to skip addresses already present, so it must not be null once
     * scanning starts.
     */
    private List<Bluetoothdevice> deviceList;
    /**
     * Progress popup; while it is showing, mConnectRunnable keeps reconnecting, and its dismiss
     * listener stops scanning and drops the link.
     */
    private OpenDoorPopuWindow animPopuWindow;
    /**
     * Password popup, created on first use in getOpenPwd and reused on later calls.
     */
    private OpenDoorPswPopWindow pswPopWindow;
    private View dialogParentView;
    /**
     * Guards register and unRegister so the service is bound, and the receiver registered, at most
     * once per registration cycle.
     */
    private boolean isRegister = false;
    /**
     * True while no progress popup is up: the scan callback then matches against the whole door
     * list, otherwise only against the door chosen in OpenDoorActivity; it also decides whether
     * the "133" broadcast triggers a reconnect.
     */
    private boolean isPopDismiss = true;
    /**
     * Internal handler codes; senders of MSG_BLE_DISCONNECT put an Integer in obj because the
     * handler casts it to int, and that value is only logged.
     */
    private static final int MSG_BLE_DISCONNECT = 5;
    private static final int MSG_BLE_CONNECT_TIMEOUT = 6;
    private static final int MSG_SHOW_OPEN_PWD = 7;
    /**
     * Doors the background scan matches against, comparing each door's getDoorMac value with the
     * advertised name or the address.
     */
    private List<DoorListenItemBean> doorList;
    public boolean isOneMore = false;
    /**
     * Address of the door passed to connectBle, reused by the retry runnable and reConnect.
     */
    private String mBleAddress;

    /**
     * Set back to zero when services are discovered on model 1 or 2 doors.
     */
    private int retryCount = 0;

    /**
     * Started after each model 4 write, then runs onFinish about 1000 ms later to parse what has
     * arrived in mData; its 2500 ms interval is longer than that span, and onTick does nothing.
     */
    private DataAcceptTimer mDataAcceptTimer = new DataAcceptTimer(1000, 2500);
    /**
     * Hex text of the reply chunks received from a model 4 door, appended by the receiver and
     * replaced with an empty builder once onFinish has read it.
     */
    private StringBuilder mData = new StringBuilder();
    /**
     * Password mode taken from the auth pool response through getPwdType and read in
     * DataAcceptTimer.
     */
    private int openType = 0;
    /**
     * Read by the popup dismiss listener to decide whether the activity gets what 8; stopScanPop
     * writes it just before dismissing.
     */
    private boolean resetProcessTime = true;
    /**
     * Door number of the connected device; the scan callback fills it with the advertised name, it
     * picks the packet size and byte decoding, and every server call sends it.
     */
    private String mDoorNumber;

    //获取服务对象，从而可以调用其中的方法
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Called once binding completes: it takes the service from its LocalBinder and stores the
        // adapter returned by initialize(). The static mBluetoothLeService stays null until this
        // runs, and every instance shares it.
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            Log.e(tag, "开始执行onServiceConnected");
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (mBluetoothLeService != null) {

                mBluetoothAdapter = mBluetoothLeService.initialize();
            }
        }

        // On an unexpected service loss it closes the service's connection if a reference is still
        // held.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.close();
            }
        }
    };

    /**
     * Replaced by connectBle with the device being opened.
     */
    Bluetoothdevice DeviceRecord = new Bluetoothdevice();
    //蓝牙连接
    static BluetoothLeService mBluetoothLeService;

    /**
     * Retry loop: each run reconnects to mBleAddress and schedules itself again after 2500 ms, but
     * only while the progress popup is showing. The loop ends when services are discovered or the
     * popup is dismissed, since both remove its callbacks.
     */
    Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (animPopuWindow != null && animPopuWindow.isShowing()) {
                connectBleAddress(mBleAddress);
                // A run that finds the popup gone schedules nothing, which ends the loop even if
                // removeCallbacks was missed.
                handler.postDelayed(mConnectRunnable, 2500);
            }
        }
    };

    //监听连接情况
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Turns BluetoothLeService broadcasts into actions: disconnects close the popup, service
        // discovery sends the door-specific command, and data broadcasts are parsed as door
        // replies.
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are handled only while OpenDoorActivity is the top activity of the
            // current task.
            if (!checkIfCurrntActivityCall())
                return;
            String action = intent.getAction();

            LogUtil.e("------onReceive------action:  " + action);

            // Connection alone starts nothing; the command is sent once services are discovered.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                Log.d(tag, "蓝牙设备已经断开");
                // A dropped link posts MSG_BLE_DISCONNECT with obj 8, which closes the popup
                // without sending what 8 to the activity.
                Message message = new Message();
                message.what = MSG_BLE_DISCONNECT;
                message.obj = 8;
                handler.sendMessage(message);
            } else if ("133".equals(action)) {
                // This broadcast only leads to a reconnect (what 2 after 500 ms) while the
                // progress popup is up.
                if (!isPopDismiss) {
                    handler.sendEmptyMessageDelayed(2, 500);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                Log.e(tag, "连接到蓝牙相关的服务,可以开始干活了");

                // Connected and services found, so the retry loop stops here before any command is
                // sent.
                if (mConnectRunnable != null) {
                    handler.removeCallbacks(mConnectRunnable);
                }

                switch (OpenDoorCommon.doorModel) {
                    // Models 1 and 2 get a text key: after 500 ms handler case 3 writes "-b&-3-" +
                    // EmployeeID + "-", so an EmployeeID of 42 gives "-b&-3-42-"; a data reply
                    // removes what 3 if it arrives first.
                    case 1:
                    case 2:
                        if (mBluetoothLeService != null) {
                            retryCount = 0;
                            handler.sendEmptyMessageDelayed(3, 500);
                            Log.d(tag, "发送电子钥匙:-b&-3-" + SelfInfo.EmployeeID + "-");
                        }
                        break;
                    // Model 3 is one-shot: it writes the open command, gives it 200 ms,
                    // disconnects, cancels the 12 s timeout, closes the popup with obj 6 and
                    // uploads a record without waiting for a reply.
                    case 3:
                        final String cmd = OpenDoorCommon.getOpenDoor("05");
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.WriteValue(cmd);
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mBluetoothLeService != null) {
                            LogUtil.d("发指令后使断开蓝牙");
                            mBluetoothLeService.disconnect();
                        }
                        handler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
                        Message message = new Message();
                        message.what = MSG_BLE_DISCONNECT;
                        message.obj = 6;
                        handler.sendMessage(message);
                        Log.d(tag, "简易蓝牙门禁发送开门,命令是" + cmd);
                        uploadOpenDoorRecord(3);
                        break;

                    // Model 4 waits 500 ms, then fetches the door's credential pool from
                    // GetDoorsAuthPool on a worker thread and writes one packet built from it.
                    case 4:

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Request parameters: database number and user id from config, plus the
                        // door number set by connectBle.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("DbName",
                                CommonHelper.getConfigSingleStringKey(context,
                                        "DbNumber"));
                        map.put("UserID",
                                CommonHelper.getConfigSingleIntKey(context,
                                        "UserID"));
                        map.put(Config.DOOR_NUMBER, mDoorNumber);
                        // Hex orders are appended in a fixed order: credential orders first, then
                        // the open order, then an optional time sync order.
                        final StringBuilder totalOrder = new StringBuilder();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SoapObject so = null;
                                try {
                                    so = ServiceHelper.DoorInvoke(
                                            "GetDoorsAuthPool",
                                            map, context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // If the call failed and so is null, nothing is written, and the
                                // popup stays up until the 12 s MSG_BLE_CONNECT_TIMEOUT closes it.
                                if (so != null) {
                                    String data = so.getProperty(0).toString();
                                    if (!TextUtils.isEmpty(data)) {
                                        // A reply equal to "anyType{}" sends only the open-door
                                        // order, with no credentials.
                                        if (data.equals("anyType{}")) {
                                            totalOrder.append(OrderUtil.getOpenDoorOrder());
                                            if (totalOrder.toString().length() > 0) {
                                                // Wraps the orders with getDataPackageHex(1, ...),
                                                // converts the hex text to bytes and writes them
                                                // with ORDER_PACKAGE_SIZE, which connectBle set to
                                                // 210 or 20 for this door.
                                                String datas = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                                                mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(datas), OrderUtil.ORDER_PACKAGE_SIZE);
                                                mDataAcceptTimer.start();
                                            }
                                        } else {
                                            try {

                                                // Any exception from parsing or writing in this
                                                // block falls to the catch below, which still sends
                                                // the open order.
                                                ResponseResult result = XmlHelper
                                                        .deResponseResultSerialize(data);
                                                if (result.isSuccess()) {
                                                    DoorsAuthPoolBean doorsAuthPoolBean = new DoorsAuthPoolBean();
                                                    doorsAuthPoolBean = XmlHelper.deDoorsAuthPoolBeanSerialize(result.toString());
                                                    // Kept in the field so that, after the door reports
                                                    // success, doAuthComfirm can confirm these entries
                                                    // by Guid.
                                                    authPoolList = doorsAuthPoolBean.getAuthPoolList();
                                                    if (authPoolList != null && authPoolList.size() > 0) {
                                                        for (AuthPoolBean bean : authPoolList) {
                                                            String pwd = bean.getOpenPwd();
                                                            String innerNumber = bean.getInnerNumber();
                                                            String validFromStr = null;
                                                            String validToStr = null;
                                                            // A failure on one entry drops that entry's
                                                            // remaining orders; orders already appended stay,
                                                            // and the loop moves on to the next entry.
                                                            try {
                                                                // Dates arrive as decimal text; empty values and the
                                                                // literal text "null" are treated as absent and
                                                                // leave the hex string null.
                                                                if (!TextUtils.isEmpty(bean.getValidFrom()) && !"null".equals(bean.getValidFrom())) {
                                                                    validFromStr = OrderUtil.decimalStr2HexStr(bean.getValidFrom());
                                                                }
                                                                if (!TextUtils.isEmpty(bean.getValidTo()) && !"null".equals(bean.getValidTo())) {
                                                                    validToStr = OrderUtil.decimalStr2HexStr(bean.getValidTo());
                                                                }

                                                                //设置密码
                                                                if (!TextUtils.isEmpty(pwd)) {
                                                                    // The password is converted with toHexString, then
                                                                    // sent as order type 3 when getSyncType is 0 and as
                                                                    // type 4 otherwise.
                                                                    StringBuilder s1 = new StringBuilder();
                                                                    s1.append(OrderUtil
                                                                            .toHexString(pwd));
                                                                    // When the converted start equals "00000000", the
                                                                    // password is sent alone; otherwise, for sync type
                                                                    // 0, the converted start and end follow it when
                                                                    // present.
                                                                    if ("00000000".equals(validFromStr)) {
                                                                        if (bean.getSyncType() == 0) {
                                                                            totalOrder.append(OrderUtil.getPasswordOrder(3, s1.toString()));
                                                                        } else {
                                                                            totalOrder.append(OrderUtil.getPasswordOrder(4, s1.toString()));
                                                                        }
                                                                    } else {
                                                                        if (bean.getSyncType() == 0) {
                                                                            if (!TextUtils.isEmpty(validFromStr)) {
                                                                                s1.append(validFromStr);
                                                                            }
                                                                            if (!TextUtils.isEmpty(validToStr)) {
                                                                                s1.append(validToStr);
                                                                            }
                                                                            totalOrder.append(OrderUtil.getPasswordOrder(3, s1.toString()));
                                                                        } else {
                                                                            totalOrder.append(OrderUtil.getPasswordOrder(4, s1.toString()));
                                                                        }
                                                                    }
                                                                }
                                                                //设置内部编号
                                                                if (!TextUtils.isEmpty(innerNumber)) {
                                                                    // The inner number is converted with toHexString and
                                                                    // sent as order type 5 for sync type 0 and type 6
                                                                    // otherwise; only type 5 gets suffixes.
                                                                    StringBuilder s2 = new StringBuilder();
                                                                    s2.append(OrderUtil
                                                                            .toHexString(innerNumber));
                                                                    if ("00000000".equals(validFromStr)) {

                                                                        if (bean.getSyncType() == 0) {
                                                                            if (!TextUtils.isEmpty(validFromStr)) {
                                                                                // The access serial is padded to four digits:
                                                                                // String.format("%4d", 7) gives "   7", and
                                                                                // replacing spaces gives "0007"; a missing end only
                                                                                // drops the trailing "0000".
                                                                                s2.append(String.format("%4d", bean.getAccessSerial()).replace(" ", "0"));
                                                                            }
                                                                            if (!TextUtils.isEmpty(validToStr)) {
                                                                                s2.append("0000");
                                                                            }
                                                                            totalOrder.append(OrderUtil.getPasswordOrder(5, s2.toString()));
                                                                        } else {
                                                                            totalOrder.append(OrderUtil.getPasswordOrder(6, s2.toString()));
                                                                        }
                                                                    } else {
                                                                        if (bean.getSyncType() == 0) {
                                                                            if (!TextUtils.isEmpty(validFromStr)) {
                                                                                s2.append(validFromStr);
                                                                                // Here start and serial are appended as a pair, and
                                                                                // end and "0000" as a pair, each only when that date
                                                                                // is present.
                                                                                s2.append(String.format("%4d", bean.getAccessSerial()).replace(" ", "0"));
                                                                            }
                                                                            if (!TextUtils.isEmpty(validToStr)) {
                                                                                s2.append(validToStr);
                                                                                s2.append("0000");
                                                                            }
                                                                            totalOrder.append(OrderUtil.getPasswordOrder(5, s2.toString()));
                                                                        } else {
                                                                            totalOrder.append(OrderUtil.getPasswordOrder(6, s2.toString()));
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                    //开门模式
                                                    openType = doorsAuthPoolBean.getPwdType();

                                                    totalOrder.append(OrderUtil.getOpenDoorOrder());
                                                    // A time sync order is appended only when the server
                                                    // sent a time.
                                                    if (!TextUtils.isEmpty(doorsAuthPoolBean.getServerTime())) {
                                                        totalOrder.append(OrderUtil.getSyncTimeOrder(doorsAuthPoolBean.getServerTime()));
                                                    }

                                                    if (totalOrder.toString().length() > 0) {
                                                        String datas = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                                                        Log.e("DoorOrderLog", "send data length: " + datas.length());
                                                        mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(datas), OrderUtil.ORDER_PACKAGE_SIZE);
                                                        mDataAcceptTimer.start();
                                                        // Gives the buffer a fresh builder for the reply to
                                                        // this packet.
                                                        mData = new StringBuilder();
                                                    }

                                                } else {
                                                    // An unsuccessful ResponseResult still sends the
                                                    // open order alone, so the door can open without
                                                    // credentials.
                                                    totalOrder.append(OrderUtil.getOpenDoorOrder());
                                                    if (totalOrder.toString().length() > 0) {
                                                        String datas = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                                                        mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(datas), OrderUtil.ORDER_PACKAGE_SIZE);
                                                        mDataAcceptTimer.start();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // A parse or write failure still tries the open
                                                // order alone before the stack trace is printed.
                                                totalOrder.append(OrderUtil.getOpenDoorOrder());
                                                if (totalOrder.toString().length() > 0) {
                                                    String datas = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                                                    mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(datas), OrderUtil.ORDER_PACKAGE_SIZE);
                                                    mDataAcceptTimer.start();
                                                }
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }).start();

                        break;
                }


            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                //收到数据后取消连接超时
                handler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
                // Any reply means the door answered: the 12 s timeout and any pending key write
                // (what 3) are cancelled before the bytes are decoded.
                handler.removeMessages(3);
                if (OpenDoorCommon.doorModel == 4) {
                    // Model 4 replies arrive in pieces, so each piece is turned into hex text and
                    // added to mData until a full frame is seen.
                    byte[] bytes = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                    if (bytes != null && bytes.length > 0) {
                        String scanRecord = "";
                        // Doors whose number starts with "JZZH" are decoded here byte by byte;
                        // other doors use OrderUtil.bytes2HexString.
                        if (mDoorNumber.startsWith("JZZH")) {
                            StringBuilder stringBuilder = new StringBuilder(
                                    bytes.length);
                            // A chunk of two or more bytes becomes upper-case hex, so 0x0A, 0xFF
                            // gives "0A FF " and then "0AFF". A one-byte chunk is appended as a
                            // signed decimal, so 0xFF gives "-1".
                            for (byte byteChar : bytes)
                                if (bytes.length == 1) {
                                    stringBuilder.append(byteChar);
                                } else {
                                    stringBuilder.append(String.format("%02X ", byteChar));
                                }

                            if (!TextUtils.isEmpty(stringBuilder)) {
                                scanRecord = String.valueOf(stringBuilder).replaceAll(" ", "");
                            }
                        } else {
                            scanRecord = OrderUtil.bytes2HexString(bytes);
                        }
                        if (!TextUtils.isEmpty(scanRecord)) {
                            mData.append(scanRecord);
                            // Once checkAndGetData finds a complete frame in the buffer, onFinish
                            // parses it at once. The timer's own later onFinish then finds the
                            // buffer emptied unless more data has arrived.
                            scanRecord = OrderUtil.checkAndGetData(mData.toString());
                            if (!TextUtils.isEmpty(scanRecord)) {
                                mDataAcceptTimer.onFinish();
                            }
                        }
                    }
                } else {
                    byte[] bytes = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                    // Other models reply with short text decoded with the platform default
                    // charset.
                    String scanRecord = new String(bytes);
                    Log.d("DoorBleLog", "有数据返回:" + scanRecord);
                    if (!TextUtils.isEmpty(scanRecord)) {
                        // Replies "4", "5" and "6" each disconnect and close the popup with that
                        // number as the logged result.
                        if (scanRecord.equals(String.valueOf(4))) {
                            sendDisnnectCmd();
                            Message message = new Message();
                            message.what = MSG_BLE_DISCONNECT;
                            message.obj = 4;
                            handler.sendMessage(message);
                        } else if (scanRecord.equals(String.valueOf(5))) {
                            sendDisnnectCmd();
                            Message message = new Message();
                            message.what = MSG_BLE_DISCONNECT;
                            message.obj = 5;
                            handler.sendMessage(message);
                        } else if (scanRecord.equals(String.valueOf(6))) {
                            sendDisnnectCmd();
                            Message message = new Message();
                            message.what = MSG_BLE_DISCONNECT;
                            message.obj = 6;
                            handler.sendMessage(message);
                        } else {
                            // A reply starting with "ok" only drops the link; the popup then
                            // closes through the disconnect broadcast.
                            if (scanRecord.startsWith("ok")) {
                                if (mBluetoothLeService != null) {
                                    mBluetoothLeService.disconnect();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that first calls getIntance, because the no-argument
     * Handler constructor takes the current thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Exceptions while handling any message, including a failed cast of obj, are printed
            // and dropped so the handler keeps running.
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Background scan (openDoor with state 0) ends after 1500 ms: the scan stops
                    // and the activity gets what 6. A match removes this message and sends what 6
                    // itself, so only one of them reports.
                    case 0:
                        stopLeScan();
                        acHandler.sendEmptyMessage(6);
                        break;

                    // User scan (state 1) ends after 3500 ms with what 7, which a match also sends
                    // after cancelling this message.
                    case 1:
                        stopLeScan();
                        acHandler.sendEmptyMessage(7);
                        break;

                    // Scheduled 500 ms after the "133" broadcast while the popup is up.
                    case 2:
                        reConnect();
                        break;
                    // Sends the key text for models 1 and 2 to the connected service.
                    case 3:
                        mBluetoothLeService.WriteValue("-b&-3-"
                                + SelfInfo.EmployeeID
                                + "-");
                        break;
                    // Closes the popup with resetProcessTime false, so the dismiss listener tears
                    // down the link without sending what 8 to the activity.
                    case MSG_BLE_DISCONNECT:
                        if (animPopuWindow != null) {
                            int result = (int) msg.obj;
                            stopScanPop(false);
                            if (!TextUtils.isEmpty(msg.obj.toString())) {
                                LogUtil.d("返回结果" + result);
                            }
                        }
                        break;
                    // Sent 12000 ms after connectBle starts; reaching it closes the popup, and the
                    // dismiss listener stops retries and scanning.
                    case MSG_BLE_CONNECT_TIMEOUT:
                        stopScanPop(false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static OpenDoorBluetoothUtil getIntance() {
        if (mInstance == null) {
            mInstance = new OpenDoorBluetoothUtil();
        }
        return mInstance;
    }

    /**
     * Stores the screen's references on every call but binds and registers only once, through the
     * isRegister guard, and returns the shared instance for chaining.
     */
    public OpenDoorBluetoothUtil init(Activity acivity, View dialogParentView, Handler acHandler, List<Bluetoothdevice> deviceList, List<DoorListenItemBean> doorList) {
        this.activity = acivity;
        this.dialogParentView = dialogParentView;
        this.acHandler = acHandler;
        this.deviceList = deviceList;
        this.doorList = doorList;
        register();
        return mInstance;
    }

    /**
     * Binds BluetoothLeService with BIND_AUTO_CREATE so the service starts if needed, then
     * registers the receiver for the actions in makeGattUpdateIntentFilter.
     */
    private void register() {
        if (isRegister) {
            return;
        }
        Intent gattServiceIntent = new Intent(activity, BluetoothLeService.class);
        activity.bindService(gattServiceIntent, mServiceConnection,
                activity.BIND_AUTO_CREATE);
        activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        isRegister = true;
    }

    //取消数据的监听
    public void unRegister() {
        // Calling it when not registered does nothing, which avoids unbinding or unregistering
        // twice.
        if (!isRegister) {
            return;
        }
        // Stops and unbinds the service and removes the receiver; the cleared flag lets the next
        // openDoor register again.
        Intent mBLEIntent = new Intent(activity, BluetoothLeService.class);
        activity.stopService(mBLEIntent);
        activity.unbindService(mServiceConnection);
        activity.unregisterReceiver(mGattUpdateReceiver);
        isRegister = false;
    }


    /**
     * State 1 is a user request: it shows the progress popup and scans for 3500 ms against the
     * chosen door. State 0 scans for 1500 ms against the door list with no popup.
     */
    public void openDoor(int state) {
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }
        // Use this check to determine whether BLE is supported on the device.
        if (!activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, "您的手机不支持蓝牙4.0", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Initializes a Bluetooth adapter. For API level 18 and above, get a
        // reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) activity
                .getSystemService(Context.BLUETOOTH_SERVICE);
        // Replaces any adapter stored from the service with the system adapter.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(activity, "蓝牙打开失败!", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // With Bluetooth off, it asks the system to enable it (request code 1) and returns without
        // scanning; the caller has to call openDoor again.
        if (mBluetoothAdapter.isEnabled()) {
            //判断注册情况
            if (!isRegister) {
                register();
            }
            LogUtil.v("蓝牙开关处于打开");
            isOneMore = false;
            // The popup is shown before scanning so isPopDismiss is false and the scan callback
            // uses the chosen-door branch.
            if (state == 1) {
                showPopWindow("开门中，请稍后...");
            }
            startLeScan(state);
        } else {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, 1);
        }
    }

    /**
     * Closes any previous connection, stops the scan that used the cached callback, then drops the
     * cache so the new scan runs with a freshly created callback.
     */
    private void startLeScan(int state) {
        mBluetoothLeService.close();
        // The stop has to come before the cache is cleared, because the adapter only stops a scan
        // when given the same callback object that started it.
        mBluetoothAdapter.stopLeScan(getLeScanCallBack());
        mLeScanCallback = null;
        mBluetoothAdapter.startLeScan(getLeScanCallBack());
        // State 0 schedules the background timeout; any other state cancels a pending background
        // timeout and schedules the 3500 ms user timeout.
        if (state == 0) {
            handler.sendEmptyMessageDelayed(0, 1500);
        } else {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(1, 3500);
        }
    }

    /**
     * Cancels only the user-scan timeout (what 1).
     */
    public void removeDelayedMessage() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * Closes the popup through MSG_BLE_DISCONNECT with obj 9, so the activity gets no what 8.
     */
    public void scanFail() {
        Message message = handler.obtainMessage();
        message.what = MSG_BLE_DISCONNECT;
        message.obj = 9;
        handler.sendMessage(message);
    }

    /**
     * Uses the cached callback, so it stops the scan started by startLeScan.
     */
    public void stopLeScan() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(getLeScanCallBack());
        }
    }

    /**
     * Updates the text of a showing popup; if none is showing, it opens a new one with that text.
     */
    public void setPopMessage(String msg) {
        if (animPopuWindow != null && animPopuWindow.isShowing()) {
            animPopuWindow.setMessage(msg);
        } else {
            showPopWindow(msg);
        }
    }

    /**
     * True makes the dismiss listener send what 8 to the activity, false does not; the flag is
     * stored even when no popup is showing, and then applies to the next dismissal.
     */
    public void stopScanPop(boolean resetProcessTime) {
        this.resetProcessTime = resetProcessTime;
        if (animPopuWindow != null && animPopuWindow.isShowing()) {
            animPopuWindow.dismiss();
        }
    }

    public void showPopWindow(String msg) {
        // An old popup is closed with the flag true, so its listener notifies the activity before
        // the new popup replaces it.
        stopScanPop(true);

        // Without a parent view no popup is shown and isPopDismiss keeps its old value.
        if (dialogParentView == null)
            return;

        animPopuWindow = new OpenDoorPopuWindow(activity, msg);
        animPopuWindow.showAtLocation(dialogParentView, Gravity.CENTER, 0, 0);
        isPopDismiss = false;
        // Closing the popup ends the attempt: it stops retries, marks the popup gone, optionally
        // notifies the activity, closes the service connection, cancels the user-scan timeout,
        // stops scanning and disconnects.
        animPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mConnectRunnable != null) {
                    handler.removeCallbacks(mConnectRunnable);
                }
                isPopDismiss = true;
                if (resetProcessTime) {
                    acHandler.sendEmptyMessage(8);
                }
                mBluetoothLeService.close();
                handler.removeMessages(1);
                Log.d("DoorBleLog", "popuWindow 消失的回调");
                mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                sendDisnnectCmd();
            }
        });
    }


    /**
     * Lists the broadcast actions the receiver is registered for: the four BluetoothLeService
     * actions, "133", the platform UUID action and "finishbind".
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("133");
        intentFilter.addAction("android.bluetooth.device.action.UUID");
        intentFilter.addAction("finishbind");
        return intentFilter;
    }

    /**
     * Cached scan callback; the same object is passed to every start and stop call until
     * startLeScan clears it.
     */
    private LeScanCallback mLeScanCallback;

    //蓝牙扫描回调
    private LeScanCallback getLeScanCallBack() {
        // Creates the callback only when the cache is empty, so repeated calls return the same
        // instance.
        if (mLeScanCallback == null) {
            LogUtil.d("mLeScanCallback 是null");
            mLeScanCallback = new LeScanCallback() {
                /**
                 * 设备被扫描后的回调函数
                 */
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Devices without a name are ignored even if their address would match, and
                    // addresses already in deviceList are skipped.
                    String address = device.getAddress();
                    String name = device.getName();

                    Log.d(tag, "搜到蓝牙地址为" + address);
                    Log.d(tag, "搜到蓝牙名称:" + name);

                    if (name == null)
                        return;

                    if (checkRepeatedBle(address))
                        return;

                    if (doorList == null || doorList.size() <= 0)
                        return;

                    // With no popup up, the first entry in doorList whose getDoorMac equals the
                    // advertised name or the address is added, the scan and both timeouts are
                    // stopped, and the activity gets what 6.
                    if (isPopDismiss) {
                        //自动扫描
                        for (DoorListenItemBean doorBean : doorList) {
                            String deviceName = doorBean.getDoorMac();
                            String doorNumber = doorBean.getNumber();
                            String DoorName = doorBean.getDoorName();
                            int doorModel = doorBean.getDoorModel();
                            if (name.equals(deviceName) || address.equals(deviceName)) {
                                Bluetoothdevice AN01 = new Bluetoothdevice();
                                AN01.setName(name);
                                AN01.setAddress(address);
                                AN01.setDoorName(DoorName);
                                // The advertised name is stored as the door number, and connectBle
                                // later copies it into mDoorNumber.
                                AN01.setDoorNumber(name);
                                AN01.setDoorModel(doorModel);
                                deviceList.add(AN01);
                                handler.removeMessages(0);
                                handler.removeMessages(1);
                                mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                                acHandler.sendEmptyMessage(6);
                                break;
                            }
                        }
                    } else {
                        //主动扫描
                        String deviceName = OpenDoorActivity.DoorbleInfo.getDoorMac();
                        // With the popup up, only the door held in OpenDoorActivity.DoorbleInfo is
                        // matched, and a match reports what 7.
                        String doorNumber = OpenDoorActivity.DoorbleInfo.getNumber();
                        String DoorName = OpenDoorActivity.DoorbleInfo.getDoorName();
                        int doorModel = OpenDoorActivity.DoorbleInfo.getDoorModel();
                        if (name.equals(deviceName) || address.equals(deviceName)) {
                            Bluetoothdevice AN01 = new Bluetoothdevice();
                            AN01.setName(name);
                            AN01.setAddress(address);
                            AN01.setDoorName(DoorName);
                            AN01.setDoorNumber(name);
                            AN01.setDoorModel(doorModel);
                            deviceList.add(AN01);
                            handler.removeMessages(0);
                            handler.removeMessages(1);
                            mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                            acHandler.sendEmptyMessage(7);
                        }
                    }
                }
            };
        } else {
            LogUtil.d("mLeScanCallback不是null");
        }
        return mLeScanCallback;
    }

    /**
     * Linear search of deviceList by address: an empty list gives false, and each listed device
     * needs a non-null address.
     */
    private boolean checkRepeatedBle(String address) {
        boolean isFiltered = false;
        if (deviceList.size() == 0) {
            return isFiltered;
        } else {
            for (Bluetoothdevice filterObj : deviceList) {
                if (filterObj.getAddress().equals(address)) {
                    isFiltered = true;
                    break;
                }
            }
        }
        return isFiltered;
    }

    /**
     * Reconnect step used by the retry loop: it closes the old connection, waits 200 ms, connects
     * again and schedules the next retry in 2500 ms.
     */
    private void connectBleAddress(String address) {
        mBluetoothLeService.close();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.d("请求连接蓝牙00000");
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(address);
            if (mConnectRunnable != null) {
                handler.removeCallbacks(mConnectRunnable);
            }
            handler.postDelayed(mConnectRunnable, 2500);
        }
    }

    /**
     * Starts opening a chosen door; a null device is ignored. It needs a non-null door number,
     * sets the packet size and OpenDoorCommon.doorModel the receiver reads later, and arms a 12000
     * ms overall timeout before connecting.
     */
    public void connectBle(Bluetoothdevice device) {
        if (device != null) {
            DeviceRecord = device;
            mBleAddress = device.getAddress();
            mDoorNumber = device.getDoorNumber();

            // Door numbers starting with "JZZH" use 210 for OrderUtil.ORDER_PACKAGE_SIZE and all
            // others use 20; the value is static, so it stays in effect for later writes until the
            // next connectBle.
            if (mDoorNumber.startsWith("JZZH")) {
                OrderUtil.ORDER_PACKAGE_SIZE = 210;
            } else {
                OrderUtil.ORDER_PACKAGE_SIZE = 20;
            }
            // Any previous connection is closed and given 200 ms before the new connect.
            mBluetoothLeService.close();

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            OpenDoorCommon.doorModel = device.getDoorModel();

            //开门过程超时
            if (mBluetoothLeService != null) {
                // The first retry is scheduled 2500 ms after the connect, and the 12 s timeout is
                // cancelled once a reply arrives.
                handler.sendEmptyMessageDelayed(MSG_BLE_CONNECT_TIMEOUT, 12000);
                mBluetoothLeService.connect(mBleAddress);
                if (mConnectRunnable != null) {
                    handler.removeCallbacks(mConnectRunnable);
                }
                handler.postDelayed(mConnectRunnable, 2500);
            }
        }
    }

    /**
     * Connects again to the last address without closing the current connection first.
     */
    private void reConnect() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(mBleAddress);
        }
    }

    /**
     * Reads the top activity of the top running task and compares its class name with
     * OpenDoorActivity; it is true only on a match.
     */
    private boolean checkIfCurrntActivityCall() {
        boolean isMatching = false;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        ComponentName cn = taskInfos.get(0).topActivity;
        if ("jeez.pms.mobilesys.opendoor.OpenDoorActivity".equals(cn.getClassName())) {
            isMatching = true;
        }
        return isMatching;
    }

    /**
     * Builds a record from one entry in a door reply: the connect type is 3 for models 3 and 4 and
     * 1 otherwise. An inner number sets the type to 2, and a password sets it to 3, which wins
     * when both are present; with neither, no open type is set.
     */
    private OpenDoorBean getOpenDoorRecordBean(String openDoorTime, String doorNumber, String innerNumber, String pwd) {

        OpenDoorBean openDoorBean = new OpenDoorBean();

        if (OpenDoorCommon.doorModel == 3
                || OpenDoorCommon.doorModel == 4) {
            openDoorBean.setConnectType(CONNEC_TYPE_BLE_SIMPLE);
        } else {
            openDoorBean.setConnectType(CONNEC_TYPE_BLE_VERTICAL_OR_WALL);
        }
        openDoorBean.setOpenDoorTime(openDoorTime);
        openDoorBean.setDoorNumber(doorNumber);
        if (!TextUtils.isEmpty(innerNumber)) {
            openDoorBean.setOpenDoorType(2);
            openDoorBean.setOpenInnerNumber(innerNumber);
        }
        if (!TextUtils.isEmpty(pwd)) {
            openDoorBean.setOpenDoorType(3);
            openDoorBean.setOpenPwd(pwd);
        }

        return openDoorBean;
    }

    /**
     * Builds the record for an app-triggered open: open type 1, the local time in "yyyy-MM-dd
     * HH:mm:ss" format, and the current door number.
     */
    private OpenDoorBean getOpenDoorRecordBean() {
        OpenDoorBean openDoorBean = new OpenDoorBean();

        if (OpenDoorCommon.doorModel == 3
                || OpenDoorCommon.doorModel == 4) {
            openDoorBean.setConnectType(CONNEC_TYPE_BLE_SIMPLE);
        } else {
            openDoorBean.setConnectType(CONNEC_TYPE_BLE_VERTICAL_OR_WALL);
        }
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(now);
        //加时间
        openDoorBean.setOpenDoorTime(dateString);
        openDoorBean.setOpenDoorType(1);
        openDoorBean.setDoorNumber(mDoorNumber);

        return openDoorBean;
    }

    /**
     * Joins the serialized records in order, skipping any that serialize to empty text; an empty
     * list gives "".
     */
    private String getRecordXmlStr(List<OpenDoorBean> list) {
        StringBuilder xmlStr = new StringBuilder();
        for (OpenDoorBean bean : list) {
            String s = XmlHelper.serialize(bean);
            if (!TextUtils.isEmpty(s)) {
                xmlStr.append(s);
            }
        }
        return xmlStr.toString();
    }

    /**
     * Written by the model 4 worker thread and read by doAuthComfirm when the door reports a
     * successful open.
     */
    private List<AuthPoolBean> authPoolList;


    /**
     * Fetches the door's password with GetOpenPwd on a worker thread; on a successful result it
     * switches to the UI thread, drops the link, closes the progress popup and shows the password
     * popup.
     */
    private void getOpenPwd() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(activity, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(activity, "UserID"));
        map.put(Config.DOOR_NUMBER, mDoorNumber);

        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject so = null;
                try {
                    so = ServiceHelper.Invoke("GetOpenPwd", map, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (so != null) {
                    String pwd = so.getProperty(0).toString();
                    if (!TextUtils.isEmpty(pwd) && !pwd.equals("anyType{}")) {
                        try {
                            ResponseResult result = XmlHelper.deResponseResultSerialize(pwd);
                            if (result.isSuccess()) {
                                // The ResponseResult's text is taken as the password to show.
                                final String finalPwd = result.toString();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendDisnnectCmd();
                                        if (animPopuWindow != null) {
                                            animPopuWindow.dismiss();
                                        }

                                        if (!TextUtils.isEmpty(finalPwd)) {
                                            if (pswPopWindow == null) {
                                                pswPopWindow = new OpenDoorPswPopWindow(activity);
                                            }
                                            // The popup is dismissed and given the new password
                                            // before being shown again, so a repeat call does not
                                            // stack popups.
                                            if (pswPopWindow != null) {
                                                pswPopWindow.dismiss();
                                                pswPopWindow.setPsw(finalPwd);

                                                if (dialogParentView == null)
                                                    return;

                                                pswPopWindow.showAtLocation(dialogParentView, Gravity.CENTER, 0, 0);
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        }).start();
    }

    /**
     * Does nothing when no auth pool was loaded. Otherwise it sends AuthConfirm with each
     * non-blank Guid, so Guids "a" and "" give
     * "<AuthPools><AuthPool><Guid>a</Guid></AuthPool></AuthPools>".
     */
    private void doAuthComfirm() {
        if (authPoolList == null || authPoolList.size() == 0)
            return;

        StringBuilder authPoolInfo = new StringBuilder();
        authPoolInfo.append("<AuthPools>");
        for (AuthPoolBean bean : authPoolList) {
            if (!TextUtils.isEmpty(bean.getGuid())) {
                authPoolInfo.append("<AuthPool>");
                authPoolInfo.append("<Guid>").append(bean.getGuid()).append("</Guid>");
                authPoolInfo.append("</AuthPool>");
            }
        }
        authPoolInfo.append("</AuthPools>");

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(activity, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(activity, "UserID"));
        map.put(Config.DOOR_NUMBER, mDoorNumber);
        map.put("AuthPool", authPoolInfo.toString());

        // The request goes through the shared request manager; the response and any error are only
        // logged.
        WebServiceRequest request = new WebServiceRequest(ServiceHelper.getDoorUrl(activity),
                ServiceHelper.getNamespace(),
                "AuthConfirm",
                ServiceHelper.getAppVersion(activity), map);
        request.setCallback(new WebServiceStringCallback() {
            @Override
            public void onResponse(Object o) {
                Log.e("DoorOrderLog", "AuthConfirm " + o.toString());
            }

            @Override
            public void onError(RequestException e) {
                Log.e("DoorOrderLog", "AuthConfirm " + e.toString());
            }
        });
        RequestManager.getInstance().performRequest(request);
    }


    /**
     * Wraps already serialized record XML in <Records> and sends it with SubmitOpenDoorRecord,
     * always with ConnectType 3; the result is only logged.
     */
    public void uploadOpenDoorRecord(String records) {
        Log.e("DoorOrderLog", "uploadOpenDoorRecord length: " + records.length());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(activity, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(activity, "UserID"));
        map.put(Config.DOOR_NUMBER, mDoorNumber);
        map.put("ConnectType", 3);
        StringBuilder openDoorRecord = new StringBuilder();
        openDoorRecord.append("<Records>");
        openDoorRecord.append(records);
        openDoorRecord.append("</Records>");
        map.put("OpenDoorRecords", openDoorRecord.toString());
        WebServiceRequest request = new WebServiceRequest(ServiceHelper.getDoorUrl(activity),
                ServiceHelper.getNamespace(),
                "SubmitOpenDoorRecord",
                ServiceHelper.getAppVersion(activity), map);
        request.setCallback(new WebServiceStringCallback() {
            @Override
            public void onResponse(Object o) {
                Log.e("DoorOrderLog", "uploadOpenDoorRecord " + o.toString());
            }

            @Override
            public void onError(RequestException e) {
                Log.e("DoorOrderLog", "uploadOpenDoorRecord " + e.toString());
            }
        });
        RequestManager.getInstance().performRequest(request);


    }

    /**
     * Disconnects only if the service reference is set.
     */
    private void sendDisnnectCmd() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
    }

    /**
     * 上传开门记录
     *
     * @param type 暂时没有使用
     */
    public void uploadOpenDoorRecord(int type) {

        // Uploads a record for the current door through OpenDoorRecordAsync; both the success and
        // failure listeners only log, and model 3 doors call this right after sending their
        // command.
        OpenDoorRecordAsync openDoorRecordAsync =
                new OpenDoorRecordAsync(activity, mDoorNumber);
        openDoorRecordAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
                Log.i("OpenDoorRecordAsync", args.toString());

            }
        });
        openDoorRecordAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
                Log.i("OpenDoorRecordAsync", args.toString());
            }
        });
        openDoorRecordAsync.execute();
    }

    /**
     * Inner class, so it reads and replaces the outer mData and calls the outer handler and upload
     * methods.
     */
    class DataAcceptTimer extends CountDownTimer {

        public DataAcceptTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Also called directly by the receiver once a full frame is present. An empty buffer
         * returns at once; otherwise the frame is taken out, the buffer is cleared, and the orders
         * are parsed into records.
         */
        @Override
        public void onFinish() {
            if (!TextUtils.isEmpty(mData.toString())) {
                Log.e("DoorOrderLog", "data length: " + mData.length());
                String datas = OrderUtil.checkAndGetData(mData.toString());
                // The buffer is cleared before parsing, so chunks that arrive later start a new
                // frame.
                mData = new StringBuilder();
                if (!TextUtils.isEmpty(datas)) {
                    List<OpenDoorOrderBean> orderList = OrderUtil.parseOrder(datas);
                    List<OpenDoorBean> openDoorBeanList = new ArrayList<>();
                    if (orderList != null && orderList.size() > 0) {
                        for (OpenDoorOrderBean bean : orderList) {
                            // Order type 9 carries the open result: getExtra is read through
                            // hex2Int and isOpendoorSuccess. Success confirms the auth pool, adds
                            // an app-open record and closes the popup with obj 6; failure closes
                            // it with obj 5. Both then disconnect.
                            if (bean.getOrderType() == 9) {
                                Message message = handler.obtainMessage();
                                message.what = MSG_BLE_DISCONNECT;
                                if (OrderUtil.isOpendoorSuccess(OrderUtil.hex2Int(bean.getExtra()))) {
                                    doAuthComfirm();
                                    openDoorBeanList.add(getOpenDoorRecordBean());
                                    message.obj = 6;
                                } else {
                                    message.obj = 5;
                                    switch (openType) {
                                        case 2:
                                            break;
                                        case 3:
                                            break;
                                    }
                                }
                                handler.sendMessage(message);
                                sendDisnnectCmd();
                            } else {
                                // Other orders carry stored entries from the door; each body
                                // becomes a record with its processed time, inner number and
                                // password.
                                List<OpenDoorOrderBean.OrderBody> bodyList = bean.getOrderBodyList();
                                if (bodyList != null && bodyList.size() > 0) {
                                    for (OpenDoorOrderBean.OrderBody body : bodyList) {
                                        OpenDoorBean bean1 = getOpenDoorRecordBean(OrderUtil.processTime(body.getTime()), mDoorNumber, body.getInnerNumber(), body.getPwd());
                                        if (bean1 != null) {
                                            openDoorBeanList.add(bean1);
                                        }
                                    }
                                }
                            }
                        }
                        // All records from one reply are uploaded in one call, and nothing is sent
                        // when there are none.
                        if (openDoorBeanList.size() > 0) {
                            uploadOpenDoorRecord(getRecordXmlStr(openDoorBeanList));
                        }
                    }

                } else {
                    switch (openType) {
                        case 2:
                            break;
                        case 3:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Connect type written into records for model 3 and 4 doors.
     */
    private final int CONNEC_TYPE_BLE_SIMPLE = 3;

    /**
     * Connect type written into records for every other model.
     */
    private final int CONNEC_TYPE_BLE_VERTICAL_OR_WALL = 1;
}
