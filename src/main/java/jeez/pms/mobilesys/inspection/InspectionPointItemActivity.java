/*
 * Drives the screen for one inspection point, in one of two modes picked from the launch extras: a
 * route mode that walks a bill's points by list item id from the local database, and a scan mode
 * fed by a ScanEntity. The expected scan code comes from the point's items, and the typed or
 * scanned code is compared with it. Codes arrive from a camera scanner, from a Bluetooth scanner's
 * broadcasts, or by typing. Saving builds an InspectionContent from the screen, checks the code
 * and the item results, and then either writes it to the local database or submits it through an
 * async task. In both cases it then moves to the next unchecked point or ends the route. The
 * offline flag lives in the "Config" preferences under "Inspect", and each point's location can be
 * captured with the location client and checked against the point's stored coordinates.
 */
package jeez.pms.mobilesys.inspection;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.google.Zxing.CaptureActivity;
import com.residemenu.main.lib.Utils;
import com.smartshell.bluetooth.SmartshellBt;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jeez.pms.adapter.AutoCompleteInspectionScanCode;
import jeez.pms.adapter.InspectionPointItemsAdapter1;
import jeez.pms.asynctask.InspectionAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.EquipmentBill;
import jeez.pms.bean.InspectionContent;
import jeez.pms.bean.InspectionContentModel;
import jeez.pms.bean.InspectionContentResult;
import jeez.pms.bean.InspectionDispatch;
import jeez.pms.bean.InspectionFactory;
import jeez.pms.bean.InspectionItem;
import jeez.pms.bean.InspectionTypeEnum;
import jeez.pms.bean.InspectionViewHodler;
import jeez.pms.bean.PointItemViewModel;
import jeez.pms.bean.PointViewModel;
import jeez.pms.bean.ScanEntity;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.PhotoDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.PhotoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.deviceinfo.DeviceInfoActivity;
import jeez.pms.mobilesys.dispatch.DispatchTypeActivity;
import jeez.pms.mobilesys.dispatch.OrgSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.slipbutton.OnChangedListener;
import jeez.pms.slipbutton.SlipButton;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.MyListView;
import jeez.pms.view.TextBox;

/**
 * Most work runs on the UI thread through the click listener, onActivityResult, the handler and
 * the broadcast receiver. Progress along the route is kept in listItemID, currentItemID and
 * preListItemID. Route mode needs mEquipmentBill and mPointViewModel to be set, while scan mode
 * relies on scanEntity instead.
 */
public class InspectionPointItemActivity extends BaseActivity {

    private InspectionPointItemsAdapter1 mInspectionPointItemsAdapter;
    private MyListView mListView;
    private TextView mLineName;
    private TextBox mPointSeq, mPointName, mPointAddress, mName, mTime;
    private AutoCompleteTextView mAutoScanCode;
    private EditText mRemark;
    private ImageButton mButtonBack, mImageButtonScanCode;
    private Button mButtonDispatch, mButtonSave, mButtonPhoto, mButtonLost;
    private LinearLayout mLineMap, mLayoutll;
    private boolean isPreItem = false;
    private boolean isLostFromLine = false;
    private Rfid mRfid;
    /**
     * When true, the next initPointInfo call skips any point whose stored content is already
     * checked and moves on. gotoNextPoint and the lost button set it for that reason.
     */
    private boolean isNext = false;
    /**
     * mShowNo is the display sequence number of the point on screen. mFirstItemID and mLastItemID
     * bound the route's list item ids, and initPointInfo wraps listItemID back to mFirstItemID
     * once it passes mLastItemID.
     */
    private int mShowNo, mEquipID, mPointTypeID, mPointID, mLastItemID, mFirstItemID;
    private InspectionTypeEnum mPointType;
    private int UserID;
    private EquipmentBill mEquipmentBill;
    private PointViewModel mPointViewModel;
    private Context mContext;
    /**
     * Recomputed from the remark field on every save click. A remark containing only spaces counts
     * as no remark, because the text is trimmed first.
     */
    private boolean hasRemark;
    /**
     * listItemID is the list item id of the point being shown. currentItemID advances only when a
     * save is made while the shown point is the current one, and the route is complete once
     * currentItemID passes mLastItemID.
     */
    private int listItemID;
    private int currentItemID;
    private int pointShowNo;
    /**
     * Set to 1 when the point's stored content is already checked. That hides mLayoutll, makes the
     * item list and the bulk qualified group read-only, and pre-fills the code and the remark.
     */
    private int isChecked;
    private int billID;
    private String mScanCode, pointName, pointScanCode;
    private boolean mIsLost;
    public static final int RESULTCODE = 1;
    public static final int Finish_Inspection_Task = 1001;
    /**
     * Offline mode, mirrored into the "Config" preference "Inspect". When true, saves go to the
     * local database; when false they are submitted. The slip button can change it at any time,
     * and save reads it at the moment of the click.
     */
    private boolean isUnderLine;
    /**
     * Taken from the "isStop" launch extra. When true, point type 0 is forced during loading, and
     * every successful save finishes the activity instead of advancing.
     */
    private boolean mIsStop;
    /**
     * Result options loaded from the local database in route mode and handed to each new item
     * adapter. In scan mode it is never loaded and stays null.
     */
    private List<ContentValue> mItemResult;
    private AccessoryView av_checkwork;
    /**
     * Static and assigned in setFeature, so it is shared with every instance. Other code can read
     * the "Config" preferences through it once this activity has been created.
     */
    public static SharedPreferences sp;
    private SlipButton slipButton;
    private RelativeLayout rl_slip_button;
    /**
     * Set only by location() and cleared by the listener, so only a fix that the user asked for is
     * stored. Periodic fixes just update the shared coordinates.
     */
    private boolean isLocation = false;
    private Button bt_location;
    private InspectionContent inspectionContent;
    private RadioGroup rg_qualified;
    private RadioButton all_qualified, none_qualified;
    /**
     * One-shot guard. changeQualifiedStatus sets it before clearing the group, and the group
     * listener clears it and returns without pushing any status to the adapter.
     */
    private boolean cancleCheck;
    private TextView tView;
    /**
     * Screen width in pixels, read in onCreate before intitView, which uses it to size the tv1
     * label.
     */
    private int width;
    /**
     * Path string delivered by handler message 8000. It is passed as "path" to the drawing screen
     * after a request-code-30 result.
     */
    private String theLarge = "";
    /**
     * Last fix from the location listener. Being static, it outlives this instance and is read
     * when the watermark text for a photo is built.
     */
    static BDLocation mLocation;
    /**
     * Inspection date of a previously saved scan-mode record. getInspectionContent1 uses it when
     * the newest attachment has no time of its own.
     */
    private String savedDate;
    /**
     * Attachments for the current point, bound into av_checkwork. They are read by
     * convertContentToModelView and savePhoto, and cleared after every successful save or whenever
     * data is cleared.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();
    /**
     * List item id that was shown before the last advance. initPointInfo compares it with the
     * newly reached id to tell the user that the route has wrapped back to the only unchecked
     * point.
     */
    private int preListItemID = -1;
    private String remarkFromLine;
    private SmartshellBt smartshellbtobj;
    /**
     * Broadcast actions handled by myReceiver: the data action carries scanned barcodes and the
     * ack action carries connection states from the Bluetooth scanner.
     */
    private final static String ACTION_SMARTSHELL_DEVICE_DATA = "action.broadcast.smartshell.data";
    private final static String ACTION_SMARTSHELL_DEVICE_ACK  = "com.smartshell.device.ack";
    private Dialog dialog;
    private TextView dialog_textview;
    private MyLocationListener mMyLocationListener;
    private LocationClient mLocationClient;
    /**
     * Request code used to start the camera scanner when no Bluetooth scanner address is found.
     */
    private static final int INSPECTION_REQUEST = 2;
    private String inspectionTime;
    private TextView titlestring;
    private static final int Select_PHOTO = 10;
    /**
     * Non-null only in scan mode. Many branches below choose between scanEntity and mEquipmentBill
     * or mPointViewModel based on this.
     */
    private ScanEntity scanEntity;
    private ToneGenerator mToneGenerator;


    /**
     * Runs when a suggestion is picked. It hides the soft keyboard and then colours the field red
     * with an alert if the chosen text differs from the expected mScanCode; otherwise it uses the
     * dark text colour and clears any error.
     */
    private AdapterView.OnItemClickListener autoItenClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            if (!mAutoScanCode.getText().toString().equals(mScanCode)) {
                mAutoScanCode.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                alert("条码不匹配");
            } else {
                mAutoScanCode.setTextColor(getResources().getColor(android.R.color.background_dark));
                mAutoScanCode.setError(null);
            }
        }
    };
    /**
     * One listener for every button on the screen, routed by view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDispatch:
                    // Dispatching opens screens that need the server, so it is refused without a
                    // network connection.
                    if(!CommonHelper.isConnectNet(mContext)) {
                        alert("没有连接到网络,请检查网络设置");
                        return;
                    }
                    dispatch();
                    break;
                case R.id.btnInspectionSave:
                    if (TextUtils.isEmpty(mRemark.getText().toString().trim())) {
                        hasRemark = false;
                    } else {
                        hasRemark = true;
                    }
                    // The save path branches on isUnderLine and hasRemark, so hasRemark must be
                    // set just before this call.
                    save();
                    break;
                case R.id.btnInspectionPhoto:
                    // The attachment view receives the handler, which is how photo paths come back
                    // as message 8000.
                    av_checkwork.showdialogAddAcc(handler);
                    break;
                case R.id.bt_back:
                    setResult(RESULT_OK);
                    finish();
                    break;
                // Skips the current point without saving: it clears the inputs, flags isNext so
                // already-checked points are passed over, remembers the old id in preListItemID,
                // then loads the next id. currentItemID is not changed.
                case R.id.btnInspectionLost:
                    clearData();
                    isNext = true;
                    preListItemID = listItemID;
                    listItemID++;
                    initPointInfo();
                    break;
                case R.id.ibtn_insScanCode:
                    // A non-null address means a Bluetooth scanner is used. Its object is created
                    // and started only once, so later presses just reopen the dialog and reset its
                    // text; scanned codes then arrive through myReceiver. Without an address, the
                    // camera scanner is started with INSPECTION_REQUEST.
                    String deviceaddress = Utils.checkBlueToothFor();
                    if (deviceaddress != null) {
                        showCustomDialog();
                        if (smartshellbtobj == null) {
                            smartshellbtobj = new SmartshellBt(InspectionPointItemActivity.this);
                            smartshellbtobj.SetSmartlink(true);
                            smartshellbtobj.DoJob(deviceaddress);
                        } else {
                            dialog_textview.setText(getString(R.string.shoot_ma));
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, CaptureActivity.class);
                        startActivityForResult(intent, INSPECTION_REQUEST);
                    }
                    break;
                case R.id.ll_lineMap:
                    openLineMap();
                    break;
                case R.id.bt_location:
                    // location() runs only when CommonHelper.openGPS returns false.
                    if (!CommonHelper.openGPS(mContext)) {
                        location();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts a one-off location request. The loading dialog stays up until MyLocationListener
     * receives the fix, hides it and clears isLocation.
     */
    private void location() {
        loading(mContext, "正在定位...");

        isLocation = true;

        mLocationClient.requestLocation();
    }

    private Rfid.OnRfidResult onRfidResult = new Rfid.OnRfidResult() {

        @Override
        public void onResult(int msgCode, String result) {
            if (msgCode == 0) {
                mAutoScanCode.setText(result);
            }
            if(msgCode == 4 || msgCode == 5)
            {
                if(mToneGenerator!=null){
                    mToneGenerator.startTone(43);
                }
            }
        }



    };

    private void initRfid() {
        if (mRfid == null) {
            mRfid = new Rfid(mContext, onRfidResult);
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Opens the route map image that initPointInfo stored as mLineName's tag. When no map file was
     * found the tag is null and the tap does nothing; otherwise the file is opened with
     * ACTION_VIEW as image/jpg.
     */
    private void openLineMap() {
        if (mLineName.getTag() != null) {
            String mapPath = mLineName.getTag().toString();
            File file = new File(mapPath);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "image/jpg");
            startActivity(intent);
        }
    }

    /**
     * RESULT_OK results are routed by request code 33, 30 or 31. Request 6789 is handled only when
     * the result is not RESULT_OK, request 1 for any result code, and any result code of 0 is read
     * as scanner output. One result can therefore pass through more than one of these blocks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch(requestCode)
            {
                // A picked file. Its resolved path is added to the attachment view, and any
                // failure while reading it is logged and reported to the user.
                case 33:
                    if (data == null) {
                        return;
                    }
                    try{
                        String selectPath = getUriString(this, data);
                        if (selectPath != null && !selectPath.equals("")) {
                            av_checkwork.updateAccessoryView(selectPath);
                        }
                    } catch (Exception e){
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                    break;
                // After a camera capture, the drawing screen is opened with theLarge and a
                // watermark string. The string is the current time, prefixed with coordinates only
                // when getCoordinate is neither empty nor the zero string and the rounded
                // coordinates from mLocation are both non-zero. For example, longitude 113.9 and
                // latitude 22.5 give "经度:113.9 纬度:22.5" followed by four spaces and then the time.
                case 30:
                    String path = CommonHelper.getCurrentTime();
                    Intent intent_Tuya = new Intent(mContext,ImageTuyaActivity.class);
                    intent_Tuya.putExtra("path", theLarge);
                    //tag=0代表拍照
                    intent_Tuya.putExtra("position", 0);
                    intent_Tuya.putExtra("isWatermark", true);
                    String loc = CommonHelper.getCoordinate(mContext);
                    if(!"经度:0纬度:0".equals(loc)&&!"".equals(loc))
                    {
                        if(mLocation != null)
                        {
                            double longitude = CommonUtils.getRemainSixDecimal(mLocation.getLongitude());
                            double latitude =  CommonUtils.getRemainSixDecimal(mLocation.getLatitude());

                            if (longitude != 0.0&&latitude != 0.0)
                            {
                                path = "经度:" + Double.toString(longitude) + " " + "纬度:" + Double.toString(latitude) + "    " + path;
                                intent_Tuya.putExtra("location", path);
                            }
                            else
                            {
                                intent_Tuya.putExtra("location", path);
                            }
                        }
                        else
                        {
                            intent_Tuya.putExtra("location", path);
                        }
                    }
                    else
                    {
                        intent_Tuya.putExtra("location", path);
                    }

                    startActivityForResult(intent_Tuya, 6789);
                    break;
                // Gallery result: the image path is forwarded to the drawing screen without
                // watermark extras, and it comes back under request 6789.
                case 31:
                    Intent intent = new Intent(mContext,ImageTuyaActivity.class);
                    //tag=0代表相册
                    intent.putExtra("path", getUriString(this, data));
                    intent.putExtra("position", 0);
                    startActivityForResult(intent, 6789);
                    break;
            }

        } else if (requestCode == 6789) {
            if (data == null) {
                return;
            }
            String turl = data.getStringExtra("url");
            if (turl != null && !turl.equals("")) {
                av_checkwork.updateAccessoryView(turl);
                // 需要拖动到收缩按钮
                handler.postDelayed(runnable, 200);
            }
        }

        // The per-item attachment screen returns the updated list and the row position (default
        // 0). The list is put on that adapter row and the list is refreshed.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }

            List<Accessory> acc =  (List<Accessory>) data.getSerializableExtra("accList");
            int position = data.getIntExtra("Position", 0);
            mInspectionPointItemsAdapter.mSource.get(position).setAccList(acc);
            mInspectionPointItemsAdapter.notifyDataSetChanged();
        }

        // The barcode text is read from the "bar_code" extra; a missing intent or missing extras
        // end the handling here.
        if (resultCode == 0) {
            if (data == null)
                return;

            //Scanner Result
            Bundle bundle = data.getExtras();
            if (bundle == null)
                return;

            String code = bundle.getString("bar_code");

            // 扫描第一个字符
            int bom = 0xfeff;
            char first = code.charAt(0);
            int firstCode = (int) first;
            if (firstCode == bom) {
                code = code.substring(1);
            }
            // The code is kept in the field even on a mismatch, so the later save check sees the
            // same text the alert complained about.
            mAutoScanCode.setText(code);
            mAutoScanCode.performCompletion();
            if (!code.equals(mScanCode)) {
                alert("条码不匹配，请重新扫描");
                mAutoScanCode.requestFocus();
                return;
            }
        }
    }

    private void photo() {
        int id = mEquipmentBill!=null?mEquipmentBill.getID():0;
        startPreview(mContext, PhotoActivity.class, "i_", id, 6);
    }


    /**
     * Both branches end in saveInspectionContent, which checks isUnderLine again to choose a local
     * write or a submission.
     */
    private void save() {
        if (isUnderLine) {
            saveToLocal();
        } else {
            saveInspectionContent();
        }
    }

    private boolean validate(){
        String s = mAutoScanCode.getText().toString();
        if(TextUtils.isEmpty(mScanCode)){
            if(!TextUtils.isEmpty(s)&&mPointTypeID==1){
                alert("没有找到对应巡检节点");
                return false;
            }
            else{
                return true;
            }
        }
        else{
            if(!TextUtils.isEmpty(s)){
                if (mScanCode.equals(s)) {
                    return true;
                }
                else{
                    alert("条码不匹配，请重新扫描");
                    mAutoScanCode.requestFocus();
                    return false;
                }
            }
            else {
                if(hasRemark){
                    return true;
                }
                else{
                    alert("条码不匹配，请重新扫描");
                    mAutoScanCode.requestFocus();
                    return false;
                }
            }
        }
    }

    private boolean tiaovalidate(){
        String s = mAutoScanCode.getText().toString();
        if(mIsLost) {
            if (TextUtils.isEmpty(mRemark.getText().toString())) {
                alert("请输入备注信息");
                mRemark.requestFocus();
                return false;
            }
        }
        if(TextUtils.isEmpty(s)){
            return true;
        }
        return mScanCode.equals(s);
    }

    /**
     * Wraps the single content in a one-element list of models and runs the async submit. Outcomes
     * come back through okListenerSource and failedListenerSource, which post messages 1 and 0 to
     * the handler.
     */
    private void saveToServer(InspectionContent content) {
        List<InspectionContentModel> list = new ArrayList<InspectionContentModel>();
        InspectionContentModel model = new InspectionContentModel();
        convertContentToModelView(model, content);
        list.add(model);
        InspectionAsync task = new InspectionAsync(mContext);
        task.failedListenerSource.addListener(failedListenerSource);
        task.oklistenerSource.addListener(okListenerSource);
        task.execute(list);
    }

    /**
     * Success posts message 1 so the handler updates the local record and moves on. The
     * attachments are cleared and hidden here so the next point starts empty.
     */
    private MyEventListener okListenerSource = new MyEventListener() {
        @Override
        public void doEvent(Object source, Object data) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = "提交成功";
            handler.sendMessage(msg);
            accessories.clear();
            try {
                av_checkwork.bind(accessories);
                av_checkwork.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The failure text becomes handler message 0, which alerts it, clears mIsLost and hides the
     * loading dialog.
     */
    private MyEventListener failedListenerSource = new MyEventListener() {
        @Override
        public void doEvent(Object source, Object data) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = data.toString();
            handler.sendMessage(msg);
        }
    };


    /**
     * Copies the content fields into the upload model. The images are taken from the activity's
     * current accessories list, not from the content object.
     */
    private void convertContentToModelView(InspectionContentModel model, InspectionContent content) {
        model.setBillID(content.getBillID());
        model.setLine(content.getLineName());
        model.setUserID(content.getUserID());
        model.setPi(content.getPI());
        model.setShowNo(content.getShowNo());
        model.setScanCode(content.getScanCode());
        model.setDate(content.getDate());
        model.setRemark(content.getRemark());
        model.setType(content.getType());
        model.setResults(content.getInspectionContentResults());
        model.setLongitude(content.getLongitude());
        model.setLatitude(content.getLatitude());
        model.setImages(accessories);
    }

    private void saveToLocal() {
        saveInspectionContent();
    }


    /**
     * Builds the content for the current mode, validates the code and the item results, then
     * either submits it (online) or stores it and advances (offline). Online, the advance happens
     * later in handler message 1. Any exception is caught and shown as a save failure.
     */
    private void saveInspectionContent() {
        InspectionContent content;

        // Neither mode has loaded a point yet, so there is nothing to save.
        if (scanEntity == null && mPointViewModel == null) {
            return;
        }
        try {
            if (scanEntity == null) {
                content = getInspectionContent();
            } else {
                content = getInspectionContent1();
            }
            // Kept in the field because handler message 1 writes this same content to the local
            // database after the server accepts it.
            inspectionContent =content;
            if (mIsLost) {
                if(TextUtils.isEmpty(content.getRemark()))
                {
                    alert("请输入备注信息");
                    mRemark.requestFocus();
                    return;
                }
            }


            ArrayList<InspectionContentResult> list = new ArrayList<InspectionContentResult>();

            String s = mAutoScanCode.getText().toString();
            // Fills list with a result per item and returns false at the first item lacking a
            // choice or a required value.
            boolean hasResult = getInspectionContentResult(list);
            // With no remark, the code must match (when an expected code exists) and every item
            // must be answered. With a remark and at least one item checked, the same two checks
            // apply. With a remark and nothing checked, saving is allowed only when
            // CommonUtils.IsScanAllowJump is true. For example, remark "blocked", no items
            // checked, IsScanAllowJump true: the point is saved with the partial results.
            if (!hasRemark) {
                if (!TextUtils.isEmpty(mScanCode)) {
                    // 不是条码巡检，则不判断条码
                    if (TextUtils.isEmpty(s) || !s.equals(mScanCode)) {
                        alert("条码不匹配，请重新扫描");
                        mAutoScanCode.requestFocus();
                        return;
                    }
                }
                if (!hasResult) {
                    alert("请填写备注或者巡检项目的结果");
                    return;
                }
            } else {
                // 已填写备注
                if (haveCheckedOneItem()) {
                    if (!TextUtils.isEmpty(mScanCode)) {
                        // 不是条码巡检，则不判断条码
                        if (TextUtils.isEmpty(s) || !s.equals(mScanCode)) {
                            alert("条码不匹配，请重新扫描");
                            mAutoScanCode.requestFocus();
                            return;
                        }
                    }

                    if (!hasResult) {
                        alert("请填写备注或者巡检项目的结果");
                        return;
                    }
                } else {
                   if(!CommonUtils.IsScanAllowJump){
                       alert("请填写巡检项目的结果");
                       return;
                   }
                }

            }
            // The partial list from a failed result check is attached too, which matters for the
            // remark-only case above.
            content.setInspectionContentResults(list);
            // 保存内容
            if (!isUnderLine) {
                // When the "NeedScanTaskLocation" preference is 1, a content whose longitude and
                // latitude are both 0 is refused until the user captures a location.
                int value = sp.getInt("NeedScanTaskLocation", 0);
                if (value == 1) {
                    if (content.getLongitude() == 0 && content.getLatitude() == 0) {
                        alert("请定位后再提交");
                        return;
                    }
                }
                // The loading dialog is hidden by handler message 0 or 1 once the submission
                // finishes.
                loading(mContext, "正在提交...");
                saveToServer(content);
            } else {
                InspectionDb inspectionDb = new InspectionDb();
                // The returned row id links the photos to this content, so the insert must come
                // before savePhoto.
                int inspectionContentID = inspectionDb.insertInspectionContent(content);

                savePhoto(inspectionContentID);

                inspectionDb.updateInspectionContent(content, mIsLost);

                // 结束当前节点
                if (currentItemID == listItemID) currentItemID++;
                preListItemID = listItemID;
                listItemID++;
                // 获取下一个节点显示号
                mShowNo = inspectionDb.getPointShowNo(billID, listItemID,mShowNo);
                DatabaseManager.getInstance().closeDatabase();
                if (mIsLost) {
                    mRemark.setText("");
                    mIsLost = false;
                }
                accessories.clear();
                try {
                    av_checkwork.bind(accessories);
                    av_checkwork.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alert("保存成功");

                hideLoadingBar();
                // A stop-inspection session ends after one save. Otherwise the route is finished
                // once currentItemID passes mLastItemID, or the next point is loaded.
                if (mIsStop) {
                    finish();
                } else {
                    clearData();
                    if (currentItemID > mLastItemID) {
                        inspectionCompleted();
                    } else {
                        gotoNextPoint();
                    }
                }
            }

        } catch (Exception e) {
            alert("保存失败，失败信息：" + e.toString(), true);
        }

    }

    /**
     * Clearing the qualified group fires its listener with no checked id, which matches neither
     * branch, so item statuses are left alone.
     */
    private void clearData() {
        mAutoScanCode.setText("");
        mRemark.setText("");
        rg_qualified.clearCheck();
        if (accessories != null)
            accessories.clear();
    }

    /**
     * Does nothing without attachments. Otherwise the photos are stored against the content id
     * with type 6 and a trailing 0, and the database is closed.
     */
    private void savePhoto(int inspectionID) {
        if (accessories == null || accessories.size() == 0)
            return;
        PhotoDb db = new PhotoDb(mContext);
        db.addPhotos(inspectionID, 6, accessories, 0);
        db. close();
    }

    /**
     * Sets isNext so checked points are skipped, and resets the list height to wrap content before
     * initPointInfo fills a new adapter.
     */
    private void gotoNextPoint() {
        isNext = true;

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        mListView.setLayoutParams(params);

        initPointInfo();
    }

    /**
     * Route-mode content built from the bill, the point view model and the screen. The date is the
     * newest attachment's inspection time, or the current date and time when there is none.
     * Coordinates are copied only when a stored location row exists for this bill and point;
     * otherwise they stay at the object's defaults.
     */
    private InspectionContent getInspectionContent() {
        InspectionContent content = new InspectionContent();
        content.setBillID(mEquipmentBill.getBillID());
        content.setPointID(mPointViewModel.getPointID());
        content.setPI(mPointViewModel.getPI());
        content.setPointName(mPointViewModel.getName());
        content.setPointAddress(mPointViewModel.getAddress());
        content.setLineID(mEquipmentBill.getLineID());
        content.setLineName(mEquipmentBill.getLine());
        content.setEquipID(mEquipID);
        content.setScanCode(mScanCode);
        content.setGoalName(mName.getText().toString());
        if (accessories != null && accessories.size() > 0) {
            String time = accessories.get(accessories.size() - 1).getInspectionTime();
            if (TextUtils.isEmpty(time)) {
                time = getNowDate() + getNowTimeWithSecond();
                content.setDate(time);
            } else {
                content.setDate(time);
            }
        } else {
            String time = getNowDate() + getNowTimeWithSecond();
            content.setDate(time);
        }

        // 在位置巡检的情况下，需要上传位置信息
        InspectionDb db = new InspectionDb();
        PointItemViewModel itemViewModel = db.queryLocation(billID, mPointViewModel.getPointID());
        DatabaseManager.getInstance().closeDatabase();
        if (itemViewModel != null) {
            content.setLongitude(itemViewModel.getLongitude());
            content.setLatitude(itemViewModel.getLatitude());
        }

        content.setUserID(CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        content.setRemark(mRemark.getText().toString());
        content.setType(mPointViewModel.getTY());
        content.setShowNo(mShowNo);
        content.setLineItemID(listItemID);
        return content;
    }

    /**
     * Scan-mode content built from scanEntity. The date falls back from the newest attachment's
     * time to savedDate and then to now. The location falls back from the stored row to the
     * employee coordinates captured into scanEntity. The show number is parsed from the mPointSeq
     * text, so non-numeric text throws and is reported by the save's catch.
     */
    private InspectionContent getInspectionContent1() {
        InspectionContent content = new InspectionContent();
        content.setBillID(scanEntity.getScanBillID());
        content.setPointID(scanEntity.getPointID());
        content.setPI(scanEntity.getPointItemID());
        content.setPointName(scanEntity.getPointName());
        content.setPointAddress(scanEntity.getAddress());
        content.setLineID(scanEntity.getLineID());
        content.setLineName(scanEntity.getLineName());
        content.setEquipID(scanEntity.getEquipID());
        content.setScanCode(mAutoScanCode.getText().toString());
        content.setGoalName(mName.getText().toString());
        if (accessories != null && accessories.size() > 0) {
            String time = accessories.get(accessories.size() - 1).getInspectionTime();
            if (TextUtils.isEmpty(time)) {
                if (TextUtils.isEmpty(savedDate)) {
                    time = getNowDate() + getNowTimeWithSecond();
                    content.setDate(time);
                } else {
                    content.setDate(savedDate);
                }
            } else {
                content.setDate(time);
            }
        } else {
            String time = getNowDate() + getNowTimeWithSecond();
            content.setDate(time);
        }

        // 在位置巡检的情况下，需要上传位置信息
        InspectionDb db = new InspectionDb();
        PointItemViewModel itemViewModel = db.queryLocation(billID, scanEntity.getPointID());
        DatabaseManager.getInstance().closeDatabase();
        if (itemViewModel != null) {
            content.setLongitude(itemViewModel.getLongitude());
            content.setLatitude(itemViewModel.getLatitude());
        } else {
            content.setLongitude(scanEntity.getEmpLongitude());
            content.setLatitude(scanEntity.getEmpLatitude());
        }

        content.setUserID(CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        content.setRemark(mRemark.getText().toString());
        content.setType(scanEntity.getType());
        content.setShowNo(Integer.parseInt(mPointSeq.getText().toString()));
        return content;
    }

    private boolean hasContentResult(){
        if (mInspectionPointItemsAdapter == null
                || mInspectionPointItemsAdapter.getCount() == 0)
            return false;

        for (int i = 0; i < mInspectionPointItemsAdapter.getCount(); i++) {
            Log.i("hasContentResult", "i = " + i);
            View view = mInspectionPointItemsAdapter
                    .getView(i, null, mListView);
            InspectionViewHodler holder = (InspectionViewHodler) view.getTag();
            RadioButton rb = holder.rButton;

            if ((mInspectionPointItemsAdapter.mItemResult != null && mInspectionPointItemsAdapter.mItemResult.size() > 0) && (rb != null && rb.isChecked())) {
                return true;
            }

            if (holder.isM) {
                if (mInspectionPointItemsAdapter.mValueStatus != null && mInspectionPointItemsAdapter.mValueStatus.size() > 0) {
                    if (!TextUtils.isEmpty(mInspectionPointItemsAdapter.mValueStatus.get(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("LongLogTag")
    private boolean getInspectionContentResultDefault(List<InspectionContentResult> list) {
        if (mInspectionPointItemsAdapter == null
                || mInspectionPointItemsAdapter.getCount() == 0)
            return false;

        for (int i = 0; i < mInspectionPointItemsAdapter.getCount(); i++) {
            Log.i("getInspectionContentResultDefault", "i = " + i);
            View view = mInspectionPointItemsAdapter
                    .getView(i, null, mListView);
            InspectionContentResult result = new InspectionContentResult();
            InspectionViewHodler holder = (InspectionViewHodler) view.getTag();
            TextView mTitle = holder.mTitle;
            RadioButton rb = holder.rButton;
            if (holder.isM && !mIsLost) {
                if (mInspectionPointItemsAdapter.mValueStatus != null && mInspectionPointItemsAdapter.mValueStatus.size() > 0) {
                    if (!TextUtils.isEmpty(mInspectionPointItemsAdapter.mValueStatus.get(i))) {
                        result.setRValue(mInspectionPointItemsAdapter.mValueStatus.get(i));
                        Log.d("inspect_dbg", "value = " + mInspectionPointItemsAdapter.mValueStatus.get(i));
                        Log.d("inspect_dbg", "value1 = " + result.getRValue());

                    } else {
                        result.setRValue("");
                    }
                } else {
                    result.setRValue("");
                }

            } else {
                result.setRValue("");
            }

            if (rb != null) {
                result.setName(rb.getText().toString());
            } else {
                result.setName("");
            }
            result.setItemID(holder.ItemID);

            list.add(result);
        }

        return true;
    }

    /**
     * Checks each row in turn using a fresh view from the adapter. When result options exist, each
     * row's radio button must be checked (unless lost), and rows marked isM need a non-empty value
     * in mValueStatus. The first failing row is added with only its item id and an empty
     * description before false is returned. For example, with three rows and row 2 unchecked, the
     * list holds row 1 in full plus row 2's stub. It returns false for an empty adapter.
     */
    @SuppressLint("LongLogTag")
    private boolean getInspectionContentResult(List<InspectionContentResult> list) {
        if (mInspectionPointItemsAdapter == null
                || mInspectionPointItemsAdapter.getCount() == 0)
            return false;

        for (int i = 0; i < mInspectionPointItemsAdapter.getCount(); i++) {
            Log.i("getInspectionContentResult", "i = " + i);
            View view = mInspectionPointItemsAdapter
                    .getView(i, null, mListView);
            InspectionContentResult result = new InspectionContentResult();
            InspectionViewHodler holder = (InspectionViewHodler) view.getTag();
            TextView mTitle = holder.mTitle;
            RadioButton rb = holder.rButton;
            boolean haveChoice = true;
            if (mInspectionPointItemsAdapter.mItemResult != null && mInspectionPointItemsAdapter.mItemResult.size() > 0) {
                if (rb != null) {
                    if (!rb.isChecked() && !mIsLost) {
                        rb.requestFocus();
                        ScrollView sv = $(ScrollView.class,
                                R.id.sViewInspection);
                        haveChoice = false;
                    }
                } else {
                    if (!mIsLost) {
                        haveChoice = false;
                    }
                }
            }

            if (!haveChoice) {
                result.setItemID(holder.ItemID);
                result.setDescription("");
                list.add(result);
                return false;
            }

            if (holder.isM && !mIsLost) {
                if (mInspectionPointItemsAdapter.mValueStatus != null && mInspectionPointItemsAdapter.mValueStatus.size() > 0) {
                    if (!TextUtils.isEmpty(mInspectionPointItemsAdapter.mValueStatus.get(i))) {
                        result.setRValue(mInspectionPointItemsAdapter.mValueStatus.get(i));
                        Log.d("inspect_dbg", "value = " + mInspectionPointItemsAdapter.mValueStatus.get(i));
                        Log.d("inspect_dbg", "value1 = " + result.getRValue());
                    } else {
                        result.setItemID(holder.ItemID);
                        result.setDescription("");
                        list.add(result);
                        return false;
                    }
                } else {
                    result.setItemID(holder.ItemID);
                    result.setDescription("");
                    list.add(result);
                    return false;
                }
            }


            // Each passing row records the checked button's text as its name, plus the item's
            // description and per-item attachments from the adapter.
            if (rb != null) {
                result.setName(rb.getText().toString());
            } else {
                result.setName("");
            }
            result.setItemID(holder.ItemID);
            result.setDescription(mInspectionPointItemsAdapter.getItem(i).getItemDes());
            result.setAccList(mInspectionPointItemsAdapter.getItem(i).getAccList());
            list.add(result);
        }

        return true;
    }

    /**
     * True as soon as any row has its radio button checked while result options exist, and false
     * for an empty adapter.
     */
    private boolean haveCheckedOneItem() {
        if (mInspectionPointItemsAdapter == null
                || mInspectionPointItemsAdapter.getCount() == 0)
            return false;

        for (int i = 0; i < mInspectionPointItemsAdapter.getCount(); i++) {
            View view = mInspectionPointItemsAdapter
                    .getView(i, null, mListView);
            InspectionViewHodler holder = (InspectionViewHodler) view.getTag();
            RadioButton rb = holder.rButton;

            if ((mInspectionPointItemsAdapter.mItemResult != null && mInspectionPointItemsAdapter.mItemResult.size() > 0) && (rb != null && rb.isChecked())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the work-order payload for the current point. Scan mode takes bill, item, equipment,
     * index and house fields from scanEntity; route mode uses the bill, the point's PI and
     * mShowNo. getHouse() stays 0 when neither source sets it.
     */
    public InspectionDispatch getInspectionDispatch() {
        InspectionDispatch inspection = new InspectionDispatch();
        if(mPointViewModel!=null)
        {
            inspection.setHouseID(mPointViewModel.getHouseID());
            inspection.setHouse(mPointViewModel.getHouse());
        }

        if(scanEntity!= null)
        {
            inspection.setScanBillID(scanEntity.getScanBillID());
            inspection.setScanPointItemID(scanEntity.getPointItemID());
            inspection.setEquipID(scanEntity.getEquipID());
            inspection.setScanIdx(Integer.parseInt(scanEntity.getShowNum()));
            inspection.setHouseID(scanEntity.getHouseNum());
            inspection.setHouse(scanEntity.getHouseID());
        }
        else
        {
            inspection.setScanBillID(mEquipmentBill.getBillID());
            inspection.setScanPointItemID(mPointViewModel.getPI());
            inspection.setEquipID(mEquipID);
            inspection.setScanIdx(mShowNo);
        }

        return inspection;
    }


    private void dispatch() {
        InspectionDispatch inspectionDispatch = getInspectionDispatch();

        Intent intent ;
        // With no house on the point, an organisation must be chosen first; otherwise the dispatch
        // type screen opens directly.
        if(inspectionDispatch.getHouse() == 0) {
            intent = new Intent(mContext, OrgSelectActivity.class);
        } else {
            intent = new Intent(mContext, DispatchTypeActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("Inspection", inspectionDispatch);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Saves the point ids and the texts shown on screen so a recreated activity can show the same
     * point.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mShowNo", mShowNo);
        outState.putInt("mEquipID", mEquipID);
        outState.putInt("mPointTypeID", mPointTypeID);
        outState.putString("pointName", pointName);
        outState.putString("pointScanCode", pointScanCode);
        outState.putInt("mPointID", mPointID);
        outState.putString("mPointAddress", mPointAddress.getText().toString());
        outState.putString("mPointSeq", mPointSeq.getText().toString());
        outState.putString("mTime", mTime.getText().toString());
        outState.putString("mName", mName.getText().toString());
        outState.putString("mAutoScanCode", mAutoScanCode.getText().toString());
        super.onSaveInstanceState(outState);

    }

    /**
     * Runs after onCreate has already loaded a point, so these saved texts overwrite whatever the
     * fresh load put into the fields.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mShowNo = savedInstanceState.getInt("mShowNo");

        String pointSeq = savedInstanceState.getString("mPointSeq");
        mPointSeq.setText(pointSeq);

        pointName = savedInstanceState.getString("pointName");
        mPointName.setText(pointName);

        pointScanCode = savedInstanceState.getString("pointScanCode");

        String mautoScan = savedInstanceState.getString("mAutoScanCode");
        mAutoScanCode.setText(mautoScan);

        String mpointaddress = savedInstanceState.getString("mPointAddress");
        mPointAddress.setText(mpointaddress);

        String mTMTF = savedInstanceState.getString("mTime");
        mTime.setText(mTMTF);

        String mname = savedInstanceState.getString("mName");
        mName.setText(mname);

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Must run before intitView, which reads isUnderLine to set the offline toggle and the save
     * button colour.
     */
    private void setFeature(){
        sp = getSharedPreferences("Config", MODE_PRIVATE);
        isUnderLine = sp.getBoolean("Inspect", false);
    }

    private void intitView() {
        av_checkwork = $(AccessoryView.class, R.id.av_checkwork);
        // The attachment view gets this handler, through which it can post messages such as 8000
        // and 8001 back here.
        av_checkwork.bindActivityAndHandler(this, handler);
        try {
            av_checkwork.bind(accessories);
            av_checkwork.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLayoutll = $(LinearLayout.class, R.id.layoutll);
        titlestring = (TextView) findViewById(R.id.titlestring);
        mLineName = $(TextView.class, R.id.tvLineName);
        mPointSeq = $(TextBox.class, R.id.tvSeq);
        mPointName = $(TextBox.class, R.id.tvPointName);
        mPointAddress = $(TextBox.class, R.id.tvPointAddress);
        mName = $(TextBox.class, R.id.tvName);
        mTime = $(TextBox.class, R.id.tvInspectionTime);
        mAutoScanCode = $(AutoCompleteTextView.class, R.id.autoEquip);
        // Disabled, so the scan code is filled only by the scanners or from stored data, not by
        // typing.
        mAutoScanCode.setEnabled(false);
        mRemark = $(EditText.class, R.id.etInspectionRemark);
        mButtonDispatch = $(Button.class, R.id.btnDispatch);
        mListView = $(MyListView.class, R.id.lvInspectionItems);
        mButtonSave = $(Button.class, R.id.btnInspectionSave);
        mButtonPhoto = $(Button.class, R.id.btnInspectionPhoto);
        mButtonBack = $(ImageButton.class, R.id.bt_back);
        mButtonBack.setImageResource(R.drawable.imageback);
        mButtonBack.setBackgroundResource(R.drawable.btn_back_bg);
        mButtonLost = $(Button.class, R.id.btnInspectionLost);
        mLineMap = $(LinearLayout.class, R.id.ll_lineMap);
        mImageButtonScanCode = $(ImageButton.class, R.id.ibtn_insScanCode);
        mButtonDispatch.setOnClickListener(buttonClickListener);
        mButtonSave.setOnClickListener(buttonClickListener);
        mButtonPhoto.setOnClickListener(buttonClickListener);
        mButtonBack.setOnClickListener(buttonClickListener);
        mButtonLost.setOnClickListener(buttonClickListener);
        mImageButtonScanCode.setOnClickListener(buttonClickListener);
        mAutoScanCode.setTextColor(Color.BLACK);
        mAutoScanCode.setThreshold(1);
        mAutoScanCode.setOnItemClickListener(autoItenClickListener);
        mLineMap.setOnClickListener(buttonClickListener);
        // Leaving the field repeats the match check against mScanCode: red text and an alert on a
        // mismatch, dark text with no error on a match.
        mAutoScanCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!mAutoScanCode.getText().toString().equals(mScanCode)) {
                        mAutoScanCode.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        alert("条码不匹配");
                    } else {
                        mAutoScanCode.setTextColor(getResources().getColor(android.R.color.background_dark));
                        mAutoScanCode.setError(null);
                    }
                }
            }
        });

        rl_slip_button = (RelativeLayout) findViewById(R.id.rl_slip_button);
        slipButton = (SlipButton) findViewById(R.id.slipbutton);
        // The toggle starts from the stored flag, and the flag is written back so the preference
        // and the field agree.
        if (isUnderLine) {
            slipButton.setChecked(true);
            sp.edit().putBoolean("Inspect", true).commit();
        } else {
            slipButton.setChecked(false);
            sp.edit().putBoolean("Inspect", false).commit();
        }
        // 根据是否离线巡检改变保存按钮的颜色
        setSaveButtonState(mContext, mButtonSave, isUnderLine);
        // Flipping the toggle updates the field and the preference right away, so the next save
        // goes local or online accordingly.
        slipButton.SetOnChangedListener("", new OnChangedListener() {
            @Override
            public void OnChanged(String tabName, boolean CheckState) {
                if (CheckState) {
                    slipButton.setChecked(true);
                    sp.edit().putBoolean("Inspect", true).commit();
                    isUnderLine = true;
                } else {
                    slipButton.setChecked(false);
                    sp.edit().putBoolean("Inspect", false).commit();
                    isUnderLine = false;
                }
                setSaveButtonState(mContext, mButtonSave, isUnderLine);
            }
        });

        //等比缩放textview宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        int imgWidth = getResources().getDrawable(R.drawable.ic_kai).getIntrinsicWidth();
        tView = (TextView) findViewById(R.id.tv1);
        tView.setWidth(width - imgWidth - margin);
        //采集坐标按钮
        bt_location = $(Button.class, R.id.bt_location);
        bt_location.setOnClickListener(buttonClickListener);

        rg_qualified = $(RadioGroup.class, R.id.rg_qualified);
        all_qualified = $(RadioButton.class, R.id.all_qualified);
        none_qualified = $(RadioButton.class, R.id.none_qualified);
        // Picking "all" or "none" pushes status 1 or 0 to every item through the adapter. The
        // cancleCheck guard skips the one callback caused by changeQualifiedStatus clearing the
        // group.
        rg_qualified.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (cancleCheck){
                    cancleCheck = false;
                    return;
                }
                if (checkedId == R.id.all_qualified){
                    if (mInspectionPointItemsAdapter!=null)
                    mInspectionPointItemsAdapter.updateQualifiedStatus(1);
                }else if (checkedId == R.id.none_qualified){
                    if (mInspectionPointItemsAdapter!=null)
                    mInspectionPointItemsAdapter.updateQualifiedStatus(0);
                }
            }
        });
    }

    /**
     * Clears the bulk selection when the given status matches the option currently checked (0 with
     * "none", 1 with "all"). It sets cancleCheck first so that clearing does not push a status
     * back to the items. Any other value is ignored.
     */
    public void changeQualifiedStatus(int isQualified){
        if (isQualified == 0){
            if(rg_qualified.getCheckedRadioButtonId() == R.id.none_qualified){
                cancleCheck = true;
                rg_qualified.clearCheck();
            }
        }else if (isQualified  == 1){
            if (rg_qualified.getCheckedRadioButtonId() == R.id.all_qualified){
                cancleCheck = true;
                rg_qualified.clearCheck();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before setContentView, which the window feature call
        // needs.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inspection_point_item);
		CommonHelper.initSystemBar(this);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;


        UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
        super.Sync(mContext, this, 2);
        setFeature();
        // The shared coordinates are reset, so a fix from an earlier screen cannot count for this
        // point until the listener reports a new one.
        CommonHelper.Commlatitude = 0;
        CommonHelper.Commlongitude = 0;
        loading(mContext, "正在初始化信息");
        // Message 3 hides this initialising dialog after 2000 ms.
        handler.sendEmptyMessageDelayed(3, 2000);

        // The map SDK is initialised before the location client is created and the listener is
        // registered.
        SDKInitializer.initialize(getApplicationContext());
        mLocationClient = CommonHelper.baiduLocation(this,0);
        mMyLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);

        // Views must exist before initEquipmentBill, which writes into them.
        intitView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SMARTSHELL_DEVICE_DATA);
        filter.addAction(ACTION_SMARTSHELL_DEVICE_ACK);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // this one is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }

        initEquipmentBill();
    }


    /**
     * Reads the launch extras. Without a ScanEntity it uses the route extras (bill, list item ids,
     * start show number, stop flag) and loads the first point. With one it sets up scan mode.
     * Nothing happens when the extras are missing or empty.
     */
    private void initEquipmentBill() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            scanEntity = (ScanEntity) bundle.getSerializable("ScanEntity");
            //先判断是普通巡检进入还是扫码巡检过来的
            if(scanEntity == null)
            {
                mEquipmentBill = (EquipmentBill) bundle.getSerializable("EquipmentBill");
                currentItemID = bundle.getInt("currentItemID");
                listItemID = bundle.getInt("listItemID");
                billID = bundle.getInt("billID");
                pointShowNo = bundle.getInt("pointShowNo");
                isChecked = bundle.getInt("isChecked");
                mLastItemID = bundle.getInt("LastItemID");
                mFirstItemID = bundle.getInt("FirstItemID");
                mIsStop = bundle.getBoolean("isStop");

                mShowNo = pointShowNo;
                if (isChecked == 1) {
                    mLayoutll.setVisibility(View.GONE);
                } else {
                    mLayoutll.setVisibility(View.VISIBLE);
                }
                // Loads the result options before initPointInfo, because every item adapter is
                // built with mItemResult.
                getItemResult();
                initPointInfo();
            } else {
                // 扫码巡检：右上角显示"基本信息"按钮，点击进入设备基本信息页面
                TextView tvEdit = (TextView) findViewById(R.id.tv_edit);
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setText("基本信息");
                tvEdit.setTextColor(getResources().getColor(R.color.jz_blue_2486D9));
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!CommonHelper.isConnectNet(mContext)) {
                            alert("没有连接到网络,请检查网络设置");
                            return;
                        }
                            Intent intent = new Intent(mContext, DeviceInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("ScanCode", scanEntity.getScanCode());
                            intent.putExtras(bundle);
                            startActivity(intent);
                    }
                });
                // Scan mode always submits online: the toggle is forced off, disabled and hidden,
                // scanning and the lost button are disabled, and the expected code is the entity's
                // own code.
                billID = scanEntity.getScanBillID();
                mShowNo = Integer.parseInt(scanEntity.getShowNum());
                mEquipID = scanEntity.getEquipID();
                mPointTypeID = scanEntity.getType();
                isUnderLine = false;
                slipButton.setChecked(false);
                sp.edit().putBoolean("Inspect", false).commit();
                slipButton.setEnabled(false);
                setSaveButtonState(mContext, mButtonSave, isUnderLine);
                rl_slip_button.setVisibility(View.GONE);
                mAutoScanCode.setEnabled(false);
                mImageButtonScanCode.setEnabled(false);
                mButtonLost.setVisibility(View.GONE);
                mScanCode = scanEntity.getScanCode();
                initPointInfo1();

            }
            // Runs last so mPointID and billID are set for the location lookup.
            initLoctionButton();
        }
    }

    /**
     * Shows "located" and disables the button once a location is stored. Otherwise, in scan mode,
     * it checks for employee coordinates already captured on scanEntity. Only in the remaining
     * cases can the user request a fix.
     */
    private void initLoctionButton() {
        InspectionDb inspectionDb = new InspectionDb();
        PointItemViewModel model = inspectionDb.queryLocation(billID, mPointID);
        DatabaseManager.getInstance().closeDatabase();
        // A stored row counts only when its coordinates are not both 0 and not both
        // Double.MIN_VALUE, the value treated elsewhere as "no fix".
        if (model != null && (model.getLongitude() != 0 || model.getLatitude() != 0) && (model.getLongitude() != Double.MIN_VALUE || model.getLatitude() != Double.MIN_VALUE)) {
            bt_location.setBackgroundResource(R.drawable.shape_gray_stroke);
            bt_location.setText("已定位");
            bt_location.setTextColor(mContext.getResources().getColor(R.color.tgray));
            bt_location.setEnabled(false);
        } else {
            if (scanEntity == null) {
                bt_location.setBackgroundResource(R.drawable.location_bg_seletor);
                bt_location.setText("定位");
                bt_location.setTextColor(mContext.getResources().getColor(R.color.bluemenu));
                bt_location.setEnabled(true);
            } else {
                if (scanEntity.getEmpLongitude() != 0 && scanEntity.getEmpLatitude() != 0) {
                    bt_location.setBackgroundResource(R.drawable.shape_gray_stroke);
                    bt_location.setText("已定位");
                    bt_location.setTextColor(mContext.getResources().getColor(R.color.tgray));
                    bt_location.setEnabled(false);
                }
                else
                {
                    bt_location.setBackgroundResource(R.drawable.location_bg_seletor);
                    bt_location.setText("定位");
                    bt_location.setTextColor(mContext.getResources().getColor(R.color.bluemenu));
                    bt_location.setEnabled(true);
                }
            }
        }
    }

    /**
     * Fills the scan-mode header from scanEntity. Type 0 is equipment, anything else is area.
     * Items are loaded from the local database when present, together with the remark, date and
     * photos of an already checked record; otherwise they are built from the entity's own items.
     */
    private void initPointInfo1() {
        mPointID = scanEntity.getPointID();
        mLineName.setText(scanEntity.getLineName());
        titlestring.setText(scanEntity.getLineName());

        mPointSeq.setText(scanEntity.getShowNum());

        mPointName.setText(scanEntity.getPointName());

        mPointAddress.setText(scanEntity.getAddress());
        mTime.setText(scanEntity.getScanTime());

        if (mPointTypeID == 0) {
            mName.setText(scanEntity.getEquipName());
            mPointType = InspectionTypeEnum.EQUIP;
        } else {
            mName.setText(scanEntity.getPointName());
            mPointType = InspectionTypeEnum.AREA;
        }
        mAutoScanCode.setText(scanEntity.getScanCode());

        InspectionDb db1 = new InspectionDb();
        // Whether this point was already saved locally decides read-only mode and the pre-filling
        // below.
        isChecked = db1.getIsChecked(billID, mPointTypeID, mShowNo, mEquipID);
        DatabaseManager.getInstance().closeDatabase();

        InspectionFactory factory = new InspectionFactory(mContext);
        List<PointItemViewModel> pvmList = factory.GetItems(mPointType)
                .GetItems(billID, mEquipID, mShowNo, mIsStop);
        Log.i("inspect_dbg",billID+","+mEquipID+","+mShowNo+","+mIsStop+","+mPointType );
        if (pvmList != null && pvmList.size() > 0) {
            Log.i("inspect_dbg", "pvmList.size() = " + pvmList.size());
            String remark = pvmList.get(0).getRemark();
            if (isChecked == 1) {
                if (remark != null) {
                    mRemark.setText("" + remark);
                }

                InspectionDb inspectionDb = new InspectionDb();
                savedDate = inspectionDb.getInspectionDate(billID, mPointTypeID, mShowNo, mEquipID);
                int inspectionContentID = inspectionDb.getInspectionContentId(billID, mPointTypeID, mShowNo, mEquipID);
                List<Accessory> acList = inspectionDb.getPhotos(inspectionContentID);
                DatabaseManager.getInstance().closeDatabase();
                accessories.clear();
                if (acList != null && acList.size() != 0) {
                    accessories.addAll(acList);
                    av_checkwork.setVisibility(View.VISIBLE);
                    // Photos of a record that is already checked are shown with the add button
                    // hidden.
                    av_checkwork.setAddBtnVisible(false);
                    try {
                        av_checkwork.bind(accessories);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    av_checkwork.setVisibility(View.GONE);
                }
            }

            loadPointItems(pvmList, isChecked);
        } else {
            setContentItems();
        }
    }

    /**
     * Converts the entity's items into row models. For type 0, the loop stops at the first stopped
     * item, so items A, B(stopped), C load only A. With no rows left the screen alerts and closes.
     */
    private void setContentItems() {
        try {
            List<PointItemViewModel> model = new ArrayList<PointItemViewModel>();
            List<InspectionItem> items = scanEntity.getItems().getList();
            PointItemViewModel itemViewModel;
            if (items != null && items.size() > 0) {
                for (InspectionItem item : items) {
                    if (scanEntity.getType() == 0) {
                        if (item.getIsStop()) {
                            break;
                        }
                    }
                    itemViewModel = new PointItemViewModel();
                    itemViewModel.setItemID(item.getItemID());
                    itemViewModel.setType(item.getType());
                    itemViewModel.setName(item.getName());
                    itemViewModel.setIsM(item.getIsM());
                    itemViewModel.setRV(item.getRV());
                    itemViewModel.setRecordNum(item.getRecordNum());

                    model.add(itemViewModel);
                }
            }
            Log.i("size2", String.valueOf(model.size()));
            if (model == null || model.size() <= 0) {
                alert("没有找到巡检项目");
                finish();
                return;
            }

            loadPointItems(model, isChecked);
        } catch (Exception e) {
            alert("初始化节点项目失败,失败信息：" + e.toString());
        }
    }

    /**
     * Loads the point for listItemID and wraps to mFirstItemID once it passes mLastItemID. When
     * isNext is set and the point is already checked, it advances (including currentItemID when
     * they match) and recurses through gotoNextPoint, or completes the route. Otherwise it shows
     * the point and loads its items.
     */
    private void initPointInfo() {
        try {
            if (listItemID > mLastItemID) {
                listItemID = mFirstItemID;
            }
            InspectionDb inspectionDb = new InspectionDb();
            InspectionContent inspectionContent = inspectionDb.getInspectionContentByBillID(billID, listItemID);
            if (inspectionContent != null) {
                isChecked = inspectionContent.getIsChecked();
                // 结束当前节点
                if (isNext && isChecked == 1) {
                    isNext = false;
                    if (currentItemID == listItemID) {
                        currentItemID++;
                        if (currentItemID > mLastItemID) {
                            inspectionCompleted();
                            DatabaseManager.getInstance().closeDatabase();
                            return;
                        }
                    }
                    listItemID++;
                    gotoNextPoint();
                } else {
                    // preListItemID is not updated while checked points are skipped, so returning
                    // to it means a full lap. Example: leaving 3 of 1..5 with every other point
                    // checked goes 4, 5, wraps to 1, 2, then reaches 3 again and shows this alert.
                    if (preListItemID == listItemID) {
                        alert("已到当前线路的最后一个未巡检节点");
                    }

                    isNext = false;
                    mShowNo = inspectionContent.getShowNo();
                    mEquipID = inspectionContent.getEquipID();
                    mPointTypeID = inspectionContent.getType();

                    // Stop-inspection sessions always query the point as type 0.
                    if (mIsStop) {
                        mPointTypeID = 0;
                    }
                    Log.i("showno", String.valueOf(mShowNo));
                    Log.i("equipid", String.valueOf(mEquipID));
                    Log.i("mpointtypeid", String.valueOf(mPointTypeID));
                    mPointViewModel = inspectionDb.getPoint1(billID, mShowNo,
                            mEquipID, mPointTypeID);
                    if (mPointViewModel != null) {

                        mLineName.setText(mPointViewModel.getLineName());
                        titlestring.setText(mPointViewModel.getLineName());
                        PhotoDb photodb = new PhotoDb();
                        // A stored file of type 8 for the route becomes the map. Its full cache
                        // path is kept in the tag for openLineMap, and a map icon is added beside
                        // the route name.
                        String path = photodb.getFileName(mEquipmentBill.getLineID(), 8);
                        if (!TextUtils.isEmpty(path)) {
                            String url = CommonHelper.getJeezCahce() + File.separator + path;
                            mLineName.setTag(url);
                            Drawable drawable;
                            drawable = getResources().getDrawable(R.drawable.linemapicon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                            mLineName.setCompoundDrawables(null, null, drawable, null);
                            mLineName.setCompoundDrawablePadding(10);
                        }

                        mShowNo = Integer.parseInt(mPointViewModel.getShowNo());
                        mEquipID = mPointViewModel.getEquipID();

                        Log.i("equipid1", String.valueOf(mEquipID));
                        mPointSeq.setText(mPointViewModel.getShowNo());

                        mPointName.setText(mPointViewModel.getName());
                        pointName = mPointViewModel.getName();

                        mPointAddress.setText(mPointViewModel.getAddress());
                        pointScanCode = mPointViewModel.getScanCode();

                        mPointTypeID = mPointViewModel.getTY();
                        initAutoComplete();
                        if (mPointTypeID == 0) {
                            mPointType = InspectionTypeEnum.EQUIP;
                        } else {
                            mPointType = InspectionTypeEnum.AREA;
                        }

                        mPointID = mPointViewModel.getPointID();
                        Log.i("pointid", String.valueOf(mPointID));


                        // The start time is parsed with dashes first and slashes as a fallback; a
                        // failure of both goes to the outer catch. Only hours and minutes are
                        // shown.
                        String time = mPointViewModel.getST();
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        try{
                            date = formatter.parse(time);
                        }catch(ParseException e){
                            formatter = new SimpleDateFormat(
                                    "yyyy/MM/dd HH:mm:ss");
                            date = formatter.parse(time);
                        }

                        time = CommonHelper.doubleFormat(date.getHours()) + ":" + CommonHelper.doubleFormat(date.getMinutes());
                        mTime.setText(time);
                        mName.setText(inspectionContent.getGoalName());
                        // The stored show number is updated only for the point that currentItemID
                        // points at, not for revisited ones.
                        if (currentItemID == listItemID) {
                            inspectionDb.updateShowNoByBillID(billID, mShowNo, mEquipID, mPointTypeID);
                        }

                        initLoctionButton();
                        // Loads the expected code and the items for the point just shown.
                        getScanCode();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("初始化节点失败，失败信息", e.toString());
            alert("初始化节点失败，失败信息" + e.toString(), true);
        }

        // Runs on every path except the early completion return, which closes the database itself.
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Offline, the caller just gets RESULT_OK. Online, leftover offline records block cleanup with
     * a warning. Otherwise the local bill data is deleted, a "finish_inspection_task" broadcast is
     * sent, the bill list is opened and Finish_Inspection_Task is returned. Every path finishes
     * the activity.
     */
    private void inspectionCompleted() {
        alert("此线路巡检完成");

        if (isUnderLine) {
            setResult(RESULT_OK);
        }
        else {
            InspectionDb db = new InspectionDb();
            boolean hasUnSubmitData = db.hasUnsubmitInspectionContent(billID);
            if(hasUnSubmitData){
                alert("此线路有未提交的离线巡检单,请提交");
                setResult(RESULT_OK);
            }
            else {
                deleteInspectionBillInfos();

                this.sendBroadcast(new Intent("finish_inspection_task"));
                this.startActivity(new Intent().setClass(this, EquipmentBillActivity.class));
                setResult(Finish_Inspection_Task);
            }
        }
        finish();
    }

    private void initAutoComplete() {
        // Suggestions are built for the current point type, so this must run after mPointTypeID is
        // set.
        AutoCompleteInspectionScanCode cursorAdapter = new AutoCompleteInspectionScanCode(mContext, 0, null, "ScanCode", 0, mPointTypeID);
        mAutoScanCode.setAdapter(cursorAdapter);

    }

    /**
     * Scrolls the page down to the attachment view. It is posted with a delay so the new
     * attachment is laid out before its top is read; any error is ignored.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                top3 = av_checkwork.getTop();
                ScrollView sv = $(ScrollView.class, R.id.sViewInspection);
                sv.smoothScrollTo(0, top3);
            } catch (Exception ex) {

            }
        }
    };

    int top3 = 0;
    /**
     * Messages: 0 submit failed, 1 submit succeeded, 2 start the RFID reader, 3 hide the
     * initialising dialog, and 8000 and 8001 carry a photo path and an inspection time.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null)
                        alert(msg.obj.toString());
                    if (mIsLost) {
                        mIsLost = false;
                    }
                    hideLoadingBar();
                    break;
                case 1:
                    // The server has the record, so the same content is also written to the local
                    // database.
                    InspectionDb inspectionDb = new InspectionDb();

                    inspectionDb.updateInspectionContent(inspectionContent, mIsLost);

                    if (mIsLost) {
                        mRemark.setText("");
                        mIsLost = false;
                    }

                    if (msg.obj != null)
                        alert(msg.obj.toString());

                    hideLoadingBar();


                    // A scan-mode record is removed from the local database after submission and
                    // the screen closes, because scan mode handles a single point.
                    if (scanEntity != null) {
                        inspectionDb.deleteInspectionContent(billID, mPointTypeID,mShowNo,mEquipID);
                        finish();
                        return;
                    }

                    if (mIsStop) {
                        finish();
                    } else {
                        clearData();
                        Log.e("Handler", "保存服务器成功");
                        // Same advance rule as the offline save: currentItemID moves only when the
                        // saved point was the current one.
                        if (currentItemID == listItemID)
                            currentItemID++;

                        preListItemID = listItemID;
                        listItemID++;
                        // 获取下一个节点显示号
                        mShowNo = inspectionDb.getPointShowNo(billID, listItemID,mShowNo);
                        DatabaseManager.getInstance().closeDatabase();
                        if (currentItemID > mLastItemID) {
                            inspectionCompleted();
                        } else {
                            gotoNextPoint();
                        }
                    }

                    break;
                case 2:
                    mRfid.operation_init();
                    break;
                case 3:
                    hideLoadingBar();
                    break;
                case 8000:
                    theLarge = (String) msg.obj;
                    break;
                case 8001:
                    inspectionTime = (String) msg.obj;
            }
        }
    };

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * Releases what onCreate and the scanners started: the RFID reader, the Bluetooth job, the
     * receiver registered in onCreate, and the location listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mRfid != null) {
            mRfid.close();
        }
        if(smartshellbtobj!= null)
        {
            smartshellbtobj.ExitJob();
        }

        unregisterReceiver(myReceiver);

        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mMyLocationListener = null;
            mLocationClient = null;
        }
    }

    private MyEventListener myListener = new MyEventListener() {
        @Override
        public void doEvent(Object source, Object data) {
            if (data != null) {
                String[] arraysStrings = data.toString().split(",");
                int pos = Integer.parseInt(arraysStrings[0]);
                int paddingLeft = Integer.parseInt(arraysStrings[1]);
                View listItem = mInspectionPointItemsAdapter.getView(pos,
                        null, mListView);
                listItem.measure(0, 0);
                int height = listItem.getMeasuredHeight();

                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                params.height = params.height - 50 + paddingLeft + height;
                mListView.setLayoutParams(params);
            }
        }
    };

    /**
     * Takes the expected scan code and the equipment id from the first item row. For a checked
     * point it pre-fills the code and the remark, with the remark prefixed "[备注]". A stop session
     * with no items alerts and closes; any exception is reported.
     */
    private void getScanCode() {
        try {
            List<PointItemViewModel> pvmList = new InspectionFactory(mContext).GetItems(mPointType)
                    .GetItems(billID, mEquipID, mShowNo, mIsStop);
            Log.i("inspect_dbg",billID+","+mEquipID+","+mShowNo+","+mIsStop+","+mPointType );
            Log.i("size2", String.valueOf(pvmList.size()));
            if (pvmList != null && pvmList.size() > 0) {
                mScanCode = pvmList.get(0).getGoalScanCode();
                String remark = pvmList.get(0).getRemark();
                if (isChecked == 1) {
                    if (mScanCode != null) {
                        mAutoScanCode.setText(mScanCode);
                    }

                    if (remark != null) {
                        mRemark.setText("[备注]" + remark);
                    }
                }
                // Closes the suggestion list that setting the text can open.
                mAutoScanCode.dismissDropDown();

                mEquipID = pvmList.get(0).getEQID();
                loadPointItems(pvmList, isChecked);
            } else {
                if (mIsStop) {
                    alert("没有找到停检项目");
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            alert("初始化节点项目失败,失败信息：" + e.toString());
        }
    }

    /**
     * A new adapter is built for each point with the shared result options. The list height is set
     * for its rows, and the bulk qualified group is disabled for checked points.
     */
    private void loadPointItems(List<PointItemViewModel> list, int checked) {
        Log.i("size1", String.valueOf(list.size()));
        mInspectionPointItemsAdapter = new InspectionPointItemsAdapter1(mContext, list, mItemResult, checked);
        mListView.setAdapter(mInspectionPointItemsAdapter);
        CommonHelper.setListViewHeight(mListView);
        if (checked == 1){
            rg_qualified.setEnabled(false);
        }else {
            rg_qualified.setEnabled(true);
        }

    }

    private void deleteInspectionBillInfos() {
        InspectionDb inspectionDb = new InspectionDb();
        inspectionDb.deleteInspectionBillInfo(String.valueOf(mEquipmentBill.getBillID()));
        DatabaseManager.getInstance().closeDatabase();
    }

    private void getItemResult() {
        InspectionDb inspectionDb = new InspectionDb();
        mItemResult = inspectionDb.getInspectionItemResult();
        Log.i("@@@@",mItemResult.toString());
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Resets the reader's static init flag before re-initialising it, so the init is not skipped
     * after returning to the screen.
     */
    @Override
    protected void onResume() {
        if (mRfid != null) {
            Rfid.bInit = false;
            mRfid.operation_init();
        }
        super.onResume();

    }

    /**
     * Receives every fix. It keeps the shared coordinates current and, only after a user request,
     * checks the fix against the point and stores it as the point's location.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            mLocation = location;

            Log.i("inspect_dbg_loc","lng = "+location.getLongitude() + ",lat = "+location.getLatitude());

            // Double.MIN_VALUE marks a missing coordinate, so it never replaces a known shared
            // coordinate.
            if (mLocation != null)
            {
                // 判断获取到的坐标是最小值的时候，停止点不更新坐标
                if(location.getLatitude() != Double.MIN_VALUE)
                {
                    CommonHelper.Commlatitude = location.getLatitude();
                }
                if(location.getLongitude() != Double.MIN_VALUE)
                {
                    CommonHelper.Commlongitude = location.getLongitude();
                }

                if(isLocation)
                {
                    hideLoadingBar();
                    isLocation = false;

                    double longitude, latitude;
                    // Without a latitude, the last shared coordinates are used instead, rounded
                    // the same way.
                    if(location.getLatitude() != Double.MIN_VALUE)
                    {
                        latitude = CommonUtils.getRemainSixDecimal(mLocation.getLatitude());
                        longitude = CommonUtils.getRemainSixDecimal(mLocation.getLongitude());
                    }
                    else {
                        latitude = CommonUtils.getRemainSixDecimal(CommonHelper.Commlatitude);
                        longitude = CommonUtils.getRemainSixDecimal(CommonHelper.Commlongitude);
                    }


                    if (longitude != 0 && latitude != 0) {
                        InspectionDb inspectionDb = new InspectionDb();
                        // A stored point at 0,0 accepts the first fix. Otherwise the fix is stored
                        // only when CommonHelper.getDistance to the point is 50 or less, and in
                        // both cases the button switches to "located".
                        PointItemViewModel model = inspectionDb.queryPointLocation(billID, mPointID);
                        if (model != null) {
                            Log.i("inspect_dbg", "pointLng = " + model.getPointLongitude() + ",pointLat = " + model.getPointLatitude() + ",lng = " + longitude + ",lat = " + latitude);
                            if (model.getPointLongitude() == 0 && model.getPointLatitude() == 0) {
                                inspectionDb.insertLocation(billID, mPointID, longitude, latitude);
                                initLoctionButton();
                            } else {
                                if (CommonHelper.getDistance(model.getPointLongitude(), model.getPointLatitude(), longitude, latitude) <= 50) {
                                    inspectionDb.insertLocation(billID, mPointID, longitude, latitude);
                                    initLoctionButton();
                                } else {
                                    alert("您所在位置不在巡检范围内");
                                }
                            }
                        } else {
                            // Scan mode with no stored point uses the entity's coordinates for the
                            // same check. The accepted fix is also kept as the employee
                            // coordinates read by getInspectionContent1 and initLoctionButton.
                            if (scanEntity != null) {
                                if (scanEntity.getLongitude() == 0 && scanEntity.getLatitude() == 0) {
                                    inspectionDb.insertLocation(billID, mPointID, longitude, latitude);
                                    scanEntity.setEmpLongitude(longitude);
                                    scanEntity.setEmpLatitude(latitude);
                                    initLoctionButton();
                                } else {
                                    if (CommonHelper.getDistance(scanEntity.getLongitude(), scanEntity.getLatitude(), longitude, latitude) <= 50) {
                                        inspectionDb.insertLocation(billID, mPointID, longitude, latitude);
                                        scanEntity.setEmpLongitude(longitude);
                                        scanEntity.setEmpLatitude(latitude);
                                        initLoctionButton();
                                    } else {
                                        alert("您所在位置不在巡检范围内");
                                    }
                                }
                            }
                        }
                        DatabaseManager.getInstance().closeDatabase();
                    }
                }
            }
        }

    }

    /**
     * Shows the Bluetooth connection dialog with an animated image. Its text is changed later by
     * ack broadcasts and by repeated scan button presses.
     */
    private void showCustomDialog() {
        dialog = new Dialog(this, R.style.load_dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_blueconnection);
        dialog_textview = (TextView) dialog.findViewById(R.id.tv);
        ImageView ima = (ImageView) dialog.findViewById(R.id.img);

         /*首先获得AnimationDrawable的引用*/
        AnimationDrawable alphaAnimationDrawable = (AnimationDrawable) ima.getBackground();
        alphaAnimationDrawable.start();

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

    }

    /**
     * Handles scanner data, scanner acks and network changes.
     */
    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_SMARTSHELL_DEVICE_DATA.equals(action)) {
                int kind = intent.getIntExtra("kind", 0);

                // Kind 1 is a barcode: the dialog is closed and a "barcode:" prefix is removed, so
                // "barcode:A12" becomes "A12" before it fills the field and completes suggestions.
                if (kind == 1) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String data = intent.getStringExtra("smartshell_data");
                    data = data.replace("barcode:", "");
                    mAutoScanCode.setText(data);
                    mAutoScanCode.performCompletion();
                } else if (kind == 2) {
                    String data = intent.getStringExtra("smartshell_data");

                } else if (kind == 3) {
                    String data = intent.getStringExtra("smartshell_data");

                } else {
                    String data = intent.getStringExtra("smartshell_data");

                }
            }
            if (ACTION_SMARTSHELL_DEVICE_ACK.equals(action)) {
                int ack = intent.getIntExtra("ack", 0);

                // Acks 1000 and 1001 show the shoot_ma and link_err strings; any other ack shows
                // err. The last two also appear as toasts.
                if (ack == 1000) {
                    dialog_textview.setText(getString(R.string.shoot_ma));
                } else if (ack == 1001) {
                    dialog_textview.setText(getString(R.string.link_err));
                    Toast.makeText(mContext, getString(R.string.link_err), Toast.LENGTH_LONG).show();
                } else {
                    dialog_textview.setText(getString(R.string.err));
                    Toast.makeText(mContext, getString(R.string.err), Toast.LENGTH_LONG).show();
                }
            }

            // After offline login, the app logs in again automatically once any network becomes
            // active.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                SharedPreferences mPrefs = mContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
                boolean isnonetwork = mPrefs.getBoolean("IsNonetLogin", false);
                if (isnonetwork) {
                    if (CommonHelper.getActiveNetwork(context) != null)
                        CommonHelper.AutoLogin(context, 0, false);
                }
            }
        }
    };

}
