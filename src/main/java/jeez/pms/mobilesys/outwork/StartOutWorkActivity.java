/*
 * Runs one field-work record on a map screen. It finds an open record or takes one passed in, lets
 * the user start it through a form, and tracks and signs in positions while it runs. The user then
 * ends it with a work log, and when the server returns a message ID, the record goes through
 * workflow approval. Most async tasks report back through listeners that post numbered messages to
 * one main-thread Handler, and the Handler's switch is where UI and map state change. Shared state
 * includes the current record (mOutWork, mOutWorkID), the point list drawn as a red polyline, the
 * track list under the map, and the isStop and isEnd flags that gate the timer thread and the GPS
 * service. A record's phase is read from its start and end times, where "00:00:00" means the time
 * is not set.
 */
package jeez.pms.mobilesys.outwork;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.SigninTrackAdapter;
import jeez.pms.asynctask.AddOutWorkAsync;
import jeez.pms.asynctask.EmployeeLocationAsync;
import jeez.pms.asynctask.GetEmployeeLocatioinAsync;
import jeez.pms.asynctask.GetNotBeginOutWorkAsync;
import jeez.pms.asynctask.GetNotEndOutWorkAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.UpdateOutWorkEndTimeAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.EmployeeLocation;
import jeez.pms.bean.OutWork;
import jeez.pms.bean.OutWorks;
import jeez.pms.bean.Position;
import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.OutWorkDb;
import jeez.pms.common.PhotoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.gps.JeezGPSService;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Relies on inherited helpers (loading, alert, hideLoadingBar, $, GetWfWorkflow, Cehui,
 * sendErrorMsg), which are called unqualified throughout.
 */
public class StartOutWorkActivity extends BaseActivity {

    /**
     * Request code for the worker picker opened after approval returns IsSelected; its result
     * leads to dealSelectedUser with the stored bill ID.
     */
    private static final int AFTERSELECTEMPLOYEE = 6;

    /**
     * Used as the request code when opening the record list, and as the result code set before
     * finishing after a workflow succeeds. onActivityResult's last branch loads a returned record
     * when resultCode matches it.
     */
    public static final int RESULT_CODE = 1;// 返回码

    /**
     * Request code for the worker picker opened before approval, when the selected-user query
     * answers IsSelected true; its result leads to approve().
     */
    private static final int SELECTEMPLOYEE = 3;

    private static final String tag = StartOutWorkActivity.class.getSimpleName();

    private final int CONTENT_SIZE = 20;

    private final int LOCATION_TIP = 30000;

    private AlertDialog aa;

    private Context mContext;

    private MapView mMapView = null;

    private BaiduMap mBaiduMap = null;

    private LocationClient mLocationClient = null;

    /**
     * ID of the current record on the server; 0 means none is active. It is sent with every
     * position upload, track query and end-time update, and is reset to 0 when a record ends
     * (message 2).
     */
    private int mOutWorkID = 0;

    private TextView mStartTime;

    private TextView mTime;

    private TextView mUserTime;

    private AutoCompleteTextView mOrg;

    private AutoCompleteTextView mAddress;

    private Button mStart;

    private Button mBack;

    private AutoCompleteTextView mLinker;

    private AutoCompleteTextView mLinkPhone;

    private Button mList;

    private Button mStop;

    private AutoCompleteTextView mContent;

    private EditText et_worklog;

    /**
     * Latest fix from MyLocationListener; stays null until the first callback. Sign-in, start
     * submit and end update all check it and show the retry alert while it is null.
     */
    private BDLocation mLocation = null;

    /**
     * Marker for the current position. Kept so the next fix can remove it, and so marker clicks
     * can be matched against it.
     */
    private Marker mMarkerLocation;

    private OutWork mOutWork;

    /**
     * Raw "OutWork" extra from the launching intent; cast to OutWork only when present.
     */
    private Serializable s;

    private BitmapDescriptor startPoint = null;

    private BitmapDescriptor endPoint = null;

    private BitmapDescriptor locationPoint = null;

    public MyLocationListener mMyLocationListener;

    private ListView lv_track;

    private TextView tv_out_unit;

    private TextView tv_out_place;

    private TextView tv_out_reason;

    private TextView tv_out_linker;

    private TextView tv_out_linkphone;

    private ImageView iv_outwork_arrow;

    private RelativeLayout rl_out_unit;

    private LinearLayout ll_place_reason;

    private LinearLayout ll_sign_stop;

    private RelativeLayout rl_time;

    private RelativeLayout rl_startbtn;

    private LinearLayout ll_outwork_items_content;

    private LinearLayout ll_outwork;

    private LinearLayout ll_outwork_over;

    private LinearLayout llDate;

    private ScrollView sc_outwork_over;

    private Button btn_chehui;

    private TextBox tb_worklog;

    /**
     * Track points for the red polyline. Message 8 appends server points to it and message 5
     * redraws it, and fillData clears it before reloading.
     */
    private List<LatLng> points = new ArrayList<LatLng>();

    /**
     * While false, the timer thread keeps ticking and location fixes are drawn as markers. It is
     * set true when a record is finished, ended or the activity is destroyed.
     */
    private boolean isStop = false;

    /**
     * True when the record is over. Message 8 then marks the last point with the end icon, and
     * startLocationService refuses to start the GPS service.
     */
    private boolean isEnd = true; // 判断是否结束

    private boolean isUpdate = false; // 判断是否执行添加或修改操作

    private boolean isStartLocation = false; // 开始地图定位的画线

    private boolean isFirstLocation = true; // 地图启动的第一次定位

    private boolean isLocationOk = false; // 定位信息报告成功

    /**
     * Set by a manual sign-in. Makes a successful upload also refresh the track list; messages 12
     * and 13 then show the sign-in success alert and clear it.
     */
    private boolean isSignIn = false; // 点击签到按钮

    /**
     * Intent of the running background GPS service; null until startLocationService starts it.
     * Message 2 stops the service only if it is set.
     */
    private Intent mLocatioinIntent;

    private double mLatitude;

    private double mLongitude;

    private TextView mDate;

    private TextView mtViewTip;

    /**
     * Seconds counted by the timer thread since it was (re)started; message 0 resets it to 0 when
     * a record begins.
     */
    private long perSecond;

    /**
     * Milliseconds already elapsed between the record's start time and the timer's first tick,
     * computed once per start while isFirstStart is true.
     */
    private long newNow;

    /**
     * Workflow message ID returned when a record is ended. A positive value drives
     * selectedUserAsync, approve and dealSelectedUser.
     */
    private int msgId;

    private int mBillID; // 单据ID

    private String htReturn = ""; // 后续处理返回值

    private boolean isHide = false;

    private AutoCompleteTextView mInputOrg;

    private AutoCompleteTextView mInputAddress;

    private AutoCompleteTextView mInputContent;

    private AutoCompleteTextView mInputLinker;

    private EditText mInputlinkPhone;

    private Dialog mAlertDialog;

    private Button btn_signin;

    /**
     * Form values remembered from the start dialog. They prefill the next dialog, label the
     * running record, and are emptied when it ends.
     */
    private String org;

    private String address;

    private String content;

    private String linker;

    private String linkphone;

    /**
     * Backing list for the track adapter. It is cleared and refilled in place rather than
     * replaced, because the adapter keeps this same list.
     */
    private List<String> trackList = new ArrayList<String>();

    private SigninTrackAdapter adapter;

    private InfoWindow mInfoWindow;

    /**
     * Comma-separated user IDs chosen in the worker picker; sent with approval and with the
     * after-selection workflow call.
     */
    private String mUserList = "";

    /**
     * Whether the place/reason/contact section under the unit row is expanded; toggled by clicking
     * that row.
     */
    private boolean isExp = false;

    private Context cxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow();
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        cxt = this;

        CommonHelper.initSystemBar(this);
        SDKInitializer.initialize(getApplicationContext()); // 在使用百度地图API的组件前初始化
        setContentView(R.layout.activity_start_out_work);

        // Marker icons are loaded before fillData, because its track drawing uses them for start,
        // end and current-position markers.
        startPoint = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        endPoint = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        locationPoint = BitmapDescriptorFactory.fromResource(R.drawable.location);
        mContext = this;
        isUnderLine = CommonHelper.getConfigSingleboolKey(mContext, "isUnderLine");

        // Stops any background GPS service left from a previous screen. startLocationService turns
        // it back on only once a record is running.
        stopLocationService();

        // 判断是否传了OutWork
        s = getIntent().getSerializableExtra("OutWork");
        if (s != null) {
            mOutWork = (OutWork) s;
        }

        initView();
        fillData();
        // A record passed in the intent is shown directly; without one, the server is asked for an
        // open record, then for a planned one.
        if (mOutWork == null) {
            initData();// 检测是否有未结束的外勤单
        }

        // 开始定位
        mLocationClient = CommonHelper.baiduLocation(this);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        CommonHelper.openGPS(cxt);

    }

    /**
     * 结束多线程定位
     */
    private void stopLocationService() {
        // Sets a static flag on the GPS service class; what the service does with it is decided
        // there.
        JeezGPSService.StopSercvice = true;
    }

    /**
     * 保存定位信息到服务器
     *
     * @param location
     */
    private void saveLocationinfoToServer(BDLocation location) {

        // Uploads one point (type 0) for the current record. The coordinates come from the
        // mLocation field, so callers must make sure a fix exists; the sign-in click and marker
        // click both check or read it first.
        List<EmployeeLocation> list = new ArrayList<EmployeeLocation>();
        EmployeeLocation location2 = new EmployeeLocation();

        location2.setOutID(mOutWorkID);
        location2.setEmployeeID(CommonHelper.getConfigSingleIntKey(mContext, Config.EMPLOYEEID));
        location2.setType(0);
        location2.setLatitude(mLocation.getLatitude());
        location2.setLongitude(mLocation.getLongitude());
        list.add(location2);

        String xml = CommonHelper.createEmployeeLocationListXml(list);

        EmployeeLocationAsync employeeLocationAsync = new EmployeeLocationAsync(
                getApplicationContext(), xml);
        employeeLocationAsync.OkListenerSource
                .addListener(employeeLocationOkListener);
        employeeLocationAsync.FailedListenerSource
                .addListener(employeeLocationFailedListener);
        employeeLocationAsync.execute();
    }

    /**
     * After a position upload, the map track is always reloaded (message 8). For a manual sign-in,
     * the text track list is also refreshed, and its message 12 or 13 reports the sign-in result.
     */
    private MyEventListener employeeLocationOkListener = new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object param) {
            if (isSignIn) {
                // 执行轨迹操作
                getEmployeeLocatioin();
                getPositionInfo();

            }else{
                getEmployeeLocatioin();
            }
        }
    };

    /**
     * A failed upload goes to message 1, which shows the error and also reopens the start dialog.
     */
    private MyEventListener employeeLocationFailedListener = new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object param) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = param;
            handler.sendMessage(message);
        }
    };

    /**
     * Entry point of the lookup chain: a not-ended record first (message 6), then a not-begun one
     * via message 11 or an empty reply.
     */
    private void initData() {
        hasNotEnd();
    }

    /**
     * 获取已开始未结束的外勤单(消息6),失败时再找未开始的(消息11)
     */
    private void hasNotEnd() {
        // Runs on an AsyncTask; both listeners only post to the handler, so all UI work for the
        // reply happens on the main thread.
        GetNotEndOutWorkAsync async = new GetNotEndOutWorkAsync(mContext);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object param) {
                Message message = handler.obtainMessage();
                message.what = 6;
                message.obj = param;
                handler.sendMessage(message);
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object param) {
                handler.sendEmptyMessage(11);
            }
        });
        async.execute();
    }

    /**
     * 获取未开始的外勤单(消息10),失败时提示(消息7)
     */
    private void hasNotBegin() {
        // Second step of the lookup. A found record is loaded with message 10, and a failure
        // message is shown by message 7.
        GetNotBeginOutWorkAsync async = new GetNotBeginOutWorkAsync(mContext);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object param) {
                Message message = handler.obtainMessage();
                message.what = 10;
                message.obj = param;
                handler.sendMessage(message);
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object param) {
                Message message = handler.obtainMessage();
                message.what = 7;
                message.obj = param;
                handler.sendMessage(message);
            }
        });
        async.execute();
    }

    /**
     * 根据是否有数据填充外勤 及判断外勤是否结束
     */
    private void fillData() {
        // 空数据代表还未开始
        if (mOutWork == null) {
            // No record yet: only the start button is shown, and the flags are reset so no line is
            // drawn and the timer is not running.
            Log.i(tag, "还未开始 ,OutWork = null");
            ll_outwork_over.setVisibility(View.GONE);
            sc_outwork_over.setVisibility(View.GONE);
            ll_outwork.setVisibility(View.VISIBLE);
            rl_startbtn.setVisibility(View.VISIBLE);// 显示开始按钮
            ll_sign_stop.setVisibility(View.GONE);
            rl_out_unit.setVisibility(View.GONE);
            lv_track.setVisibility(View.GONE);
            isEnd = false;
            isStop = false;
            isStartLocation = false;// 开始地图定位的画线

        }
        // mOutWork不为空时填充数据
        if (mOutWork != null) {
            // A positive message ID shows the withdraw button; its click passes that ID and 3 to
            // Cehui.
            if (mOutWork.getMsgID() > 0) {
                btn_chehui.setVisibility(View.VISIBLE);
            }
            // 填充实体类数据
            org = mOutWork.getCustomer();
            content = mOutWork.getEventItem();
            linker = mOutWork.getLinker();
            linkphone = mOutWork.getLinkPhone();

            isUpdate = true;
            mOutWorkID = mOutWork.getOutWorkID();
            String starttime = mOutWork.getStartTime();
            mStartTime.setText(starttime);
            String endtime = mOutWork.getEndTime();

            // The two parses act as a format check. If the date plus start time or the end time
            // fails to parse, no branch below runs and no track is loaded.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");

            try {
                Date date1 = formatter.parse(mOutWork.getDate() + " " + starttime);
                Calendar c = Calendar.getInstance();
                c.setTime(date1);
                formatter2.parse(endtime);

                // Planned but not begun: the record's details fill the summary rows and the start
                // button stays, so the next start submits against this record's ID.
                if (mOutWork.getStartTime().equals("00:00:00")) {
                    ll_outwork_over.setVisibility(View.GONE);
                    sc_outwork_over.setVisibility(View.GONE);
                    ll_outwork.setVisibility(View.VISIBLE);
                    rl_startbtn.setVisibility(View.VISIBLE);// 显示开始按钮
                    ll_sign_stop.setVisibility(View.GONE);
                    rl_out_unit.setVisibility(View.VISIBLE);
                    tv_out_unit.setText(mOutWork.getCustomer());
                    tv_out_place.setText(mOutWork.getPlace());
                    tv_out_reason.setText(mOutWork.getEventItem());
                    tv_out_linker.setText(mOutWork.getLinker());
                    tv_out_linkphone.setText(mOutWork.getLinkPhone());
                    lv_track.setVisibility(View.GONE);
                    Log.i(tag, "还未开始 ");
                    isEnd = false;
                    isStop = false;
                    mUserTime.setText("用时:");
                    isStartLocation = false;// 开始地图定位的画线
                } else if (!mOutWork.getStartTime().equals("00:00:00")
                        && mOutWork.getEndTime().equals("00:00:00")) {
                    // 服务器数据存在开始时间,无结束时间
                    ll_outwork_over.setVisibility(View.GONE);
                    sc_outwork_over.setVisibility(View.GONE);
                    ll_outwork.setVisibility(View.VISIBLE);
                    // 获取轨迹数据
                    getPositionInfo();
                    rl_startbtn.setVisibility(View.GONE);// 显示结束按钮
                    ll_sign_stop.setVisibility(View.VISIBLE);
                    lv_track.setVisibility(View.VISIBLE);
                    rl_out_unit.setVisibility(View.VISIBLE);
                    tv_out_unit.setText(mOutWork.getCustomer());
                    tv_out_place.setText(mOutWork.getPlace());
                    tv_out_reason.setText(mOutWork.getEventItem());
                    tv_out_linker.setText(mOutWork.getLinker());
                    tv_out_linkphone.setText(mOutWork.getLinkPhone());

                    Log.i(tag, "已经开始还未结束 ");
                    // Starts the elapsed-time ticker. isFirstStart is still true, so its first
                    // tick measures from the stored date and start time, not from zero.
                    new Thread(myTask).start();

                    isEnd = false;
                    isStop = false;
                    mUserTime.setText("用时:");
                    isStartLocation = true;// 开始地图定位的画线

                } else if (!mOutWork.getStartTime().equals("00:00:00")
                        && !mOutWork.getEndTime().equals("00:00:00")) {
                    // 服务器数据设置开始时间和结束时间，即结束
                    isStop = true;
                    isEnd = true;
                    // 填充完成后开启不可编辑
                    ll_outwork_over.setVisibility(View.VISIBLE);
                    sc_outwork_over.setVisibility(View.VISIBLE);
                    ll_outwork.setVisibility(View.GONE);
                    ll_outwork_items_content.setVisibility(View.VISIBLE);
                    mOrg.setText(mOutWork.getCustomer());
                    mAddress.setText(mOutWork.getPlace());
                    mContent.setText(mOutWork.getEventItem());
                    mLinker.setText(mOutWork.getLinker());
                    mLinkPhone.setText(mOutWork.getLinkPhone());
                    mOrg.setEnabled(false);
                    mAddress.setEnabled(false);
                    mContent.setEnabled(false);
                    mLinker.setEnabled(false);
                    mLinkPhone.setEnabled(false);
                    tb_worklog.setText(mOutWork.getWorkLog());
                    tb_worklog.setClickable(false);
                    tb_worklog.setEnabled(false);
                    rl_startbtn.setVisibility(View.GONE);
                    ll_sign_stop.setVisibility(View.GONE);
                    rl_out_unit.setVisibility(View.GONE);
                    rl_time.setVisibility(View.VISIBLE);
                    llDate.setVisibility(View.VISIBLE);
                    mDate.setText("日期：" + mOutWork.getDate());
                    mUserTime.setText("结束时间:");
                    mTime.setText(endtime);
                    isStartLocation = false;
                    Log.i(tag, "已经结束 ");
                }
                // 地图画线
                points.clear();
                getEmployeeLocatioin();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * WebService
     * 获取轨迹数据
     */
    private void getPositionInfo() {
        // Calls the web service on a plain thread, because the SOAP call blocks. A thrown call
        // sends message 13 and leaves soapObject null, so nothing else runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String methodName = Config.GETPOSITIONINFOBYID;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("DbName", CommonHelper.getConfigSingleStringKey(
                        StartOutWorkActivity.this.mContext, "DbNumber"));
                params.put("UserID", CommonHelper.getConfigSingleIntKey(
                        StartOutWorkActivity.this.mContext, "UserID"));
                params.put("Value", mOutWorkID);
                Log.i(tag, "获取轨迹mOutWorkID = " + mOutWorkID);
                SoapObject soapObject = null;

                try {
                    soapObject = ServiceHelper.Invoke(
                            methodName, params, mContext);

                } catch (Exception e) {
                    handler.sendEmptyMessage(13);
                    e.printStackTrace();
                }
                final List<String> positions = new ArrayList<String>();
                if (soapObject != null) {
                    String xml = soapObject.getProperty(0).toString();
                    Log.i(tag, "获取轨迹xml = " + xml);
                    try {
                        ResponseResult response = XmlHelper
                                .deResponseResultSerialize(xml);
                        // Entries are added only on success with a tag. Message 12 is still sent
                        // when nothing was added, and then the list is left empty.
                        if (response.isSuccess() && response.getTag() != null) {
                            for (Position position :
                                    XmlHelper.dePositionSerialize(response.toString()).getPositions()) {
                                // Each row is "time address", e.g. "10:05 Some street" when the
                                // time is "10:05" and the address is "Some street".
                                String position2 = position.getTime() + " " + position.getAddress();
                                positions.add(position2);
                            }

                        }
                        // trackList is the adapter's list, so it is replaced and notified on the
                        // main thread through handler.post. Message 12 is sent only after the new
                        // rows are in.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                trackList.clear();
                                trackList.addAll(positions);
                                adapter.notifyDataSetChanged();
                                handler.sendEmptyMessage(12);
                            }
                        });
                    } catch (Exception e) {
                        handler.sendEmptyMessage(13);
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * WebService 获取轨迹数据
     */
    private void getEmployeeLocatioin() {
        // Fetches stored track points as a JSON array of latitude/longitude objects; message 8
        // appends and draws them, and a failure goes to message 1.
        GetEmployeeLocatioinAsync getEmployeeLocatioinAsync = new GetEmployeeLocatioinAsync(
                mContext, mOutWorkID);
        getEmployeeLocatioinAsync.OkListenerSource
                .addListener(new MyEventListener() {

                    @Override
                    public void doEvent(Object sender, Object param) {
                        Message message = handler.obtainMessage();
                        message.obj = param;
                        message.what = 8;
                        handler.sendMessage(message);
                    }
                });
        getEmployeeLocatioinAsync.FailedListenerSource
                .addListener(new MyEventListener() {

                    @Override
                    public void doEvent(Object sender, Object param) {
                        Message message = handler.obtainMessage();
                        message.obj = param;
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
        getEmployeeLocatioinAsync.execute();
    }

    /**
     * 绘制路线图
     *
     * @param latitude
     * @param longitude
     */
    private void drawLine(double latitude, double longitude) {
        // Appends one point and asks message 5 to redraw the polyline from the whole list.
        LatLng p = new LatLng(latitude, longitude);
        points.add(p);
        Message message = handler.obtainMessage();
        message.what = 5;
        handler.sendMessage(message);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Withdraw button, shown by fillData only when the record has a positive message ID.
        btn_chehui = (Button) findViewById(R.id.btn_chehui);
        btn_chehui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOutWork != null) {
                    Cehui(mContext, mOutWork.getMsgID(), 3);
                }
            }
        });

        // 地图初始化
        LinearLayout ll = $(LinearLayout.class, R.id.ll_map);

        // The map view is built in code with scale and zoom controls off and added into the ll_map
        // container, so onPause/onResume must forward to this instance.
        BaiduMapOptions opts = new BaiduMapOptions().scaleControlEnabled(false)
                .zoomControlsEnabled(false);
        mMapView = new MapView(mContext, opts);
        ll.addView(mMapView);

        mStartTime = $(TextView.class,
                R.id.tv_startlocationtime);
        mUserTime = $(TextView.class, R.id.tv_usertime1);
        mOrg = $(AutoCompleteTextBox.class, R.id.tv_org).getAuto();
        mTime = $(TextView.class,
                R.id.tv_time);
        mAddress = $(AutoCompleteTextBox.class, R.id.tv_address).getAuto();
        mContent = $(AutoCompleteTextBox.class, R.id.tv_content).getAuto();
        mLinker = $(AutoCompleteTextBox.class, R.id.tv_Linker).getAuto();
        mLinkPhone = $(AutoCompleteTextBox.class, R.id.tv_LinkPhone).getAuto();
        tb_worklog = (TextBox) findViewById(R.id.tb_worklog);
        mDate = $(TextView.class,
                R.id.tv_date);
        llDate = $(LinearLayout.class, R.id.ll_date);

        lv_track = $(ListView.class,
                R.id.lv_track);// 显示提交外勤后的轨迹列表
        // trackList is still empty here, so the list starts at height 0; message 12 sizes it again
        // once rows arrive.
        setListViewHeight();
        adapter = new SigninTrackAdapter(mContext, trackList);
        lv_track.setAdapter(adapter);

        rl_time = $(RelativeLayout.class,
                R.id.rl_time);

        rl_startbtn = $(
                RelativeLayout.class, R.id.rl_startbtn);

        ll_sign_stop = $(
                LinearLayout.class, R.id.ll_sign_stop);

        ll_outwork_items_content = $(
                LinearLayout.class, R.id.ll_outwork_items_content);
        btn_signin = $(Button.class,
                R.id.btn_signin);
        rl_out_unit = $(
                RelativeLayout.class, R.id.rl_out_unit);
        tv_out_unit = $(TextView.class,
                R.id.tv_out_unit);
        iv_outwork_arrow = $(
                ImageView.class, R.id.iv_outwork_arrow);
        ll_place_reason = $(
                LinearLayout.class, R.id.ll_place_reason);
        tv_out_place = $(TextView.class,
                R.id.tv_out_place);
        tv_out_reason = $(TextView.class,
                R.id.tv_out_reason);
        tv_out_linker = $(TextView.class,
                R.id.tv_out_linker);
        tv_out_linkphone = $(TextView.class,
                R.id.tv_out_linkphone);

        ll_outwork = $(LinearLayout.class,
                R.id.ll_outwork);
        ll_outwork_over = $(
                LinearLayout.class, R.id.ll_outwork_over);
        // Both panes stay hidden until fillData picks one for the record's phase.
        ll_outwork.setVisibility(View.GONE);
        ll_outwork_over.setVisibility(View.GONE);
        sc_outwork_over = $(ScrollView.class,
                R.id.sc_outwork_over);
        sc_outwork_over.setVisibility(View.GONE);

        mStart = $(Button.class, R.id.btn_start);
        mList = $(Button.class, R.id.btn_outwork_list);

        mBack = (Button) findViewById(R.id.btn_photoBack);// 返回
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mStop = (Button) findViewById(R.id.btn_stop);// 结束按钮
        mStart.setOnClickListener(buttonClickListener);
        mList.setOnClickListener(buttonClickListener);
        mStop.setOnClickListener(buttonClickListener);
        btn_signin.setOnClickListener(buttonClickListener);
        rl_out_unit.setOnClickListener(buttonClickListener);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setBuildingsEnabled(false);

        // 设置地图缩放级别。
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(mapStatusUpdate);

        // Any pan or zoom closes an open info window through showText.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             *
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {

            }

            /**
             * 地图状态变化中
             *
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {
                showText();
            }

            /**
             * 地图状态改变结束
             *
             * @param status 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {
                showText();
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });
    }

    /**
     * Sizes the list at 50dp per row, capped at 4 rows: e.g. 3 rows give dip2px(150) and 7 rows
     * give dip2px(200). An empty list gets height 0.
     */
    private void setListViewHeight() {
        int autoHeight = 0;
        if (trackList.size() == 1) {
            autoHeight = CommonUtils.dip2px(mContext, 50);
        } else if (trackList.size() == 2) {
            autoHeight = CommonUtils.dip2px(mContext, 100);
        } else if (trackList.size() == 3) {
            autoHeight = CommonUtils.dip2px(mContext, 150);
        } else if (trackList.size() >= 4) {
            autoHeight = CommonUtils.dip2px(mContext, 200);
        }

        ViewGroup.LayoutParams layoutParams = lv_track.getLayoutParams();

        layoutParams.height = autoHeight;
        lv_track.setLayoutParams(layoutParams);
    }

    /**
     * 覆盖物初始化
     */
    private void initOverlay() {
        // Adds a draggable start marker and an end marker at fixed coordinates, then centres the
        // map on the middle of a fixed bounding box.
        LatLng p1 = new LatLng(39.963175, 116.400244);
        LatLng p2 = new LatLng(39.942821, 116.369199);
        MarkerOptions options = new MarkerOptions().position(p1).icon(startPoint)
                .zIndex(9).draggable(true);
        mBaiduMap.addOverlay(options);
        options = new MarkerOptions().position(p2).icon(endPoint).zIndex(5);
        mBaiduMap.addOverlay(options);

        LatLng southwest = new LatLng(39.92235, 116.380338);
        LatLng northeast = new LatLng(39.947246, 116.414977);
        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast)
                .include(southwest).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
        mBaiduMap.setMapStatus(u);
    }

    /**
     * 按钮事件
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all five controls and branches on the clicked view's ID.
            if (v.getId() == R.id.btn_start) {
                Log.i(tag, "btn_start被点击");
                openInfoDialog();

            } else if (v.getId() == R.id.rl_out_unit) {
                // Toggles the details section and swaps the arrow icon to match the new state.
                if (isExp) {
                    isExp = false;
                    iv_outwork_arrow
                            .setImageResource(R.drawable.outwork_pull_selector);
                    ll_place_reason.setVisibility(View.GONE);
                } else {
                    isExp = true;
                    iv_outwork_arrow
                            .setImageResource(R.drawable.outwork_push_selector);
                    ll_place_reason.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.btn_stop) {
                showLogDialog();

            } else if (v.getId() == R.id.btn_outwork_list) {
                // Opens the record list with a fixed title and entity ID, then closes this screen.
                Intent intent = new Intent(mContext, MyApplicationActivity.class);
                intent.putExtra("Title", "外勤列表");
                intent.putExtra("EntityID", 2271154);
                startActivityForResult(intent, RESULT_CODE);
                finish();
            } else if (v.getId() == R.id.btn_signin) {
                // Sign-in needs a current fix. isSignIn is set before the upload so its success
                // listener also refreshes the text track, and a fresh fix is requested for the
                // next marker.
                if (mLocation == null) {
                    alert("定位失败，请重试");
                    return;
                }
                loading(StartOutWorkActivity.this, "正在签到...");
                isSignIn = true;
                //上传此刻的位置
                saveLocationinfoToServer(mLocation);
                //并更新一下当前位置
                mLocationClient.requestLocation();
            }
        }

    };

    /**
     * 显示输入位置信息窗口
     */
    @SuppressWarnings("deprecation")
    private void openInfoDialog() {
        Log.i(tag, "显示Dialog");
        // Builds the start form as a custom Dialog sized to 90% of the screen width. Its inputs
        // are kept in fields because getValues later reads them.
        mAlertDialog = new Dialog(mContext, R.style.myDialogTheme1);
        View newLayout = LayoutInflater.from(mContext).inflate(R.layout.start_out_work_location_info, null);

        mInputOrg = ((AutoCompleteTextBox) newLayout
                .findViewById(R.id.auto_org)).getAuto();
        mInputAddress = ((AutoCompleteTextBox) newLayout
                .findViewById(R.id.auto_address)).getAuto();
        mInputContent = ((AutoCompleteTextBox) newLayout
                .findViewById(R.id.auto_case)).getAuto();
        mInputLinker = ((AutoCompleteTextBox) newLayout
                .findViewById(R.id.auto_Linker)).getAuto();
        mInputlinkPhone = ((TextBox) newLayout
                .findViewById(R.id.auto_LinkPhone)).getEditText();

        // Values typed in an earlier dialog are restored so a failed submit (message 1 reopens
        // this dialog) does not lose input.
        if (!TextUtils.isEmpty(org)) {
            mInputOrg.setText(org);
        }
        if (!TextUtils.isEmpty(address)) {
            mInputAddress.setText(address);
        }
        if (!TextUtils.isEmpty(content)) {
            mInputContent.setText(content);
        }
        if (!TextUtils.isEmpty(linker)) {
            mInputLinker.setText(linker);
        }
        if (!TextUtils.isEmpty(linkphone)) {
            mInputlinkPhone.setText(linkphone);
        }

        // A planned record overrides the remembered values and shows "无" for empty fields. Unit,
        // address and reason are locked to the record, while the linker and phone stay editable.
        if (mOutWork != null) {
            mInputOrg.setText(TextUtils.isEmpty(mOutWork.getCustomer()) ? "无"
                    : mOutWork.getCustomer());
            mInputAddress.setText(TextUtils.isEmpty(mOutWork.getPlace()) ? "无"
                    : mOutWork.getPlace());
            mInputContent.setText(TextUtils.isEmpty(mOutWork.getEventItem()) ? "无"
                    : mOutWork.getEventItem());
            mInputLinker.setText(TextUtils.isEmpty(mOutWork.getLinker()) ? "无"
                    : mOutWork.getLinker());
            mInputlinkPhone
                    .setText(TextUtils.isEmpty(mOutWork.getLinkPhone()) ? "无"
                            : mOutWork.getLinkPhone());
            mInputOrg.setEnabled(false);
            mInputAddress.setEnabled(false);
            mInputContent.setEnabled(false);
        }
        Button cancleBtn = (Button) newLayout.findViewById(R.id.btn_outwork_cancel);
        Button okBtn = (Button) newLayout.findViewById(R.id.btn_outwork_ok);
        mAlertDialog.setContentView(newLayout, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = mAlertDialog.getWindow();
        Display d = StartOutWorkActivity.this.getWindowManager()
                .getDefaultDisplay(); // 获取屏幕宽、高用

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.dimAmount = 0.8f;// 调节灰色背景透明度[0-1]，默认0.5f
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕宽度的0.9
        dialogWindow.setAttributes(lp);
        mAlertDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消dialog

        okBtn.setOnClickListener(btnClick);

        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputSoft(mInputContent);
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    /**
     * 输入Dialog点击事件
     */
    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Unit, address and reason are required in that order, and only the first empty one is
            // reported; linker and phone may be empty.
            if (mInputOrg.getText().length() == 0) {
                alert("请输入单位");
                mInputOrg.requestFocus();
            } else if (mInputAddress.getText().length() == 0) {
                alert("请输入地址");
                mInputAddress.requestFocus();
            } else if (mInputContent.getText().length() == 0) {
                alert("请输入事由");
                mInputContent.requestFocus();
            } else {
                org = mInputOrg.getText().toString();
                content = mInputContent.getText().toString();
                address = mInputAddress.getText().toString();
                linker = mInputLinker.getText().toString();
                linkphone = mInputlinkPhone.getText().toString();
                hideInputSoft(mInputContent);
                mAlertDialog.dismiss();

                // On newer servers with the flag set, the workflow helper is asked first, with
                // this handler; message 1998 leads to the same startLocation(true) submit.
                if (Config.ApiVersion >= 40800
                        && Config.NotWfWorkFlowDefID) {
                    GetWfWorkflow(cxt, 2271154, handler);
                } else {
                    // 数据提交
                    startLocation(true);
                }
            }
        }
    };

    /**
     * 获得焦点 出现下拉框,失去焦点 下拉框消失
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Used on auto-complete fields so their suggestion list opens while focused.
            AutoCompleteTextView auto = (AutoCompleteTextView) view;
            if (b) {
                auto.showDropDown();
            } else {
                auto.dismissDropDown();
            }
        }
    };

    /**
     * 提交日志Dialog
     */
    @SuppressWarnings("deprecation")
    private void showLogDialog() {
        Log.i(tag, "显示Dialog");
        // End-of-record dialog asking for the work log, laid out like the start form.
        mAlertDialog = new Dialog(mContext, R.style.myDialogTheme1);
        View newLayout = LayoutInflater.from(mContext).inflate(R.layout.worklog_dialog, null);

        et_worklog = (EditText) newLayout.findViewById(R.id.et_worklog);
        et_worklog.requestFocus();

        if (mOutWork != null) {
            // The log prefers WorkLog1, then WorkLog, so an unfinished log from the record is
            // offered for editing.
            if (!TextUtils.isEmpty(mOutWork.getWorkLog1())) {
                et_worklog.setText(mOutWork.getWorkLog1());
            } else if (!TextUtils.isEmpty(mOutWork.getWorkLog())) {
                et_worklog.setText(mOutWork.getWorkLog());
            }

        }
        // The view with ID btn_outwork_ok is the one that submits the log; btn_outwork_cancel only
        // hides the keyboard and closes the dialog.
        Button cancleBtn = (Button) newLayout.findViewById(R.id.btn_outwork_ok);
        Button okBtn = (Button) newLayout.findViewById(R.id.btn_outwork_cancel);
        mAlertDialog.setContentView(newLayout, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = mAlertDialog.getWindow();
        Display d = StartOutWorkActivity.this.getWindowManager()
                .getDefaultDisplay(); // 获取屏幕宽、高用

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.dimAmount = 0.8f;// 调节灰色背景透明度[0-1]，默认0.5f
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕宽度的0.9
        dialogWindow.setAttributes(lp);
        mAlertDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消dialog

        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ending is refused with an alert until some log text is entered.
                if (TextUtils.isEmpty(et_worklog.getText())) {
                    alert("请填写日志");
                } else {
                    hideInputSoft(et_worklog);
                    mAlertDialog.dismiss();
                    updateOutWorkEndTime();
                }

            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputSoft(et_worklog);
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    /**
     * 获取输入值填充到外勤下
     *
     * @return
     */
    private OutWork getValues() {
        // Builds the record to submit from the start dialog's inputs and the current fix. It needs
        // openInfoDialog to have created those inputs and mLocation to be non-null.
        OutWork item = new OutWork();
        item.setOutWorkID(mOutWorkID);
        item.setUnit(mInputOrg.getText().toString());
        item.setAddress(mInputAddress.getText().toString());
        item.setLinker(mInputLinker.getText().toString());
        item.setLinkPhone(mInputlinkPhone.getText().toString());
        item.setEventItem(mInputContent.getText().toString());
        item.setEmployeeID(CommonHelper.getConfigSingleIntKey(mContext,
                Config.EMPLOYEEID));
        item.setLatitude(mLocation.getLatitude());
        item.setLongitude(mLocation.getLongitude());
        Log.i("empID",
                String.valueOf(CommonHelper.getConfigSingleIntKey(mContext,
                        Config.EMPLOYEEID)));
        long current = System.currentTimeMillis();
        Date dateTime = new Date();
        dateTime.setTime(current);

        // Date and start time both carry the full "yyyy-MM-dd HH:mm:ss" stamp of the submit
        // moment.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(dateTime);
        item.setDate(dateString);
        item.setStartTime(dateString);

        return item;
    }

    /**
     * 提交数据到服务器
     *
     * @param showLoading true:有加载框,反之则没有加载框
     */
    private void startLocation(boolean showLoading) {
        // Submits the start form. With no fix yet, it shows the retry alert and removes the
        // loading bar it just showed.
        if (showLoading) {
            loading(mContext, "正在提交...");
        }
        if (mLocation != null) {
            OutWork outWork = getValues();
            String xml = CommonHelper.createOutWorkXml(outWork);
            Log.i("xml", xml);
            AddOutWorkAsync async = new AddOutWorkAsync(mContext, xml);
            async.OkListenerSource.addListener(addOkListener);
            async.FailedListenerSource.addListener(addFailedListener);
            async.execute();
        } else {
            alert("定位失败，请重试");
            hideLoadingBar();
        }
    }

    /**
     * All result handling for async work ends up here on the main thread. Each case keys off
     * message.what, set by the listener that posted it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Every message first removes the loading bar, so each request's final message also
            // ends its spinner.
            hideLoadingBar();
            switch (message.what) {
                case 1998:
                    startLocation(true);
                    break;
                case 0:
                    try {
                        // A non-zero arg1 is the new record ID from the add call; 0 skips the map
                        // and timer start-up but still switches the panel to the running state
                        // below.
                        if (message.arg1 != 0) {
                            isStop = false;
                            mOutWorkID = message.arg1;
                            getPositionInfo();
                            long current = System.currentTimeMillis();
                            Date dateTime = new Date(current);
                            SimpleDateFormat formatter = new SimpleDateFormat(
                                    "HH:mm:ss");

                            mStartTime.setText(formatter.format(dateTime));
                            // A planned record is begun today, so the timer counts from today's date.
                            if (mOutWork != null) {
                                mOutWork.setDate(new SimpleDateFormat("yyyy-MM-dd").format(dateTime));
                            }

                            mBaiduMap.clear();

                            // isFirstStart is reset so the timer measures from the new start time.
                            // The earlier start marker is cleared with the map before the new one
                            // is placed at the last known position.
                            isFirstStart = true;
                            isStartLocation = true;// 开始地图定位的画线
                            isFirstLocation = true;
                            isUpdate = false;

                            LatLng p1 = new LatLng(mLatitude, mLongitude);
                            MarkerOptions options = new MarkerOptions().position(p1)
                                    .icon(startPoint).zIndex(9).draggable(true);
                            if (options != null) {
                                mMarkerLocation = (Marker) mBaiduMap
                                        .addOverlay(options);
                                mBaiduMap.addOverlay(options);
                            }
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(p1).zoom(19f).build());
                            mBaiduMap.setMapStatus(mapStatusUpdate);

                            // isEnd must be false before startLocationService, which returns
                            // without starting the service while isEnd is true.
                            perSecond = 0;
                            isEnd = false;
                            mLocationClient.start();
                            mLocationClient.requestLocation();
                            startLocationService();
                            // Uploads the start position once from mLatitude/mLongitude, with no
                            // listeners, so its outcome is not reported.
                            savelocationtoserver();
                            new Thread(myTask).start();
                            alert("提交成功");
                        }
                        rl_startbtn.setVisibility(View.GONE);
                        ll_sign_stop.setVisibility(View.VISIBLE);
                        rl_out_unit.setVisibility(View.VISIBLE);
                        tv_out_unit.setText(org);
                        tv_out_place.setText(address);
                        tv_out_reason.setText(content);
                        tv_out_linker.setText(linker);
                        tv_out_linkphone.setText(linkphone);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Shared failure path for add, end, position upload and track fetch: it shows the
                // server text, if any, and reopens the start dialog.
                case 1:
                    if (message.obj != null) {
                        alert(message.obj.toString(), true);
                    }
                    openInfoDialog();
                    break;
                case 2:
                    try {
                        // 定位服务已启动时停止服务
                        if (mLocatioinIntent != null) {
                            stopService(mLocatioinIntent);
                            // 在结束的位置添加结束的Marker
                            LatLng p1 = new LatLng(mLatitude, mLongitude);
                            MarkerOptions options = new MarkerOptions().position(p1).icon(endPoint)
                                    .zIndex(9).draggable(true);
                            mBaiduMap.addOverlay(options);
                        }
                        // Clears the record and form values and switches back to the start button,
                        // so the next lookup or start begins from a blank state.
                        mOutWorkID = 0;
                        mOutWork = null;
                        isStop = true;
                        isEnd = true;
                        rl_startbtn.setVisibility(View.VISIBLE);
                        ll_sign_stop.setVisibility(View.GONE);
                        rl_out_unit.setVisibility(View.GONE);
                        trackList.clear();
                        adapter.notifyDataSetChanged();
                        lv_track.setVisibility(View.GONE);
                        org = "";
                        address = "";
                        content = "";
                        linker = "";
                        linkphone = "";
                        mMarkerLocation.remove();
                        mBaiduMap.hideInfoWindow();
                        isStartLocation = true;// 开始地图定位的画线
                        // The end reply is parsed as a message ID: for example "57" begins
                        // workflow approval, while "0" shows success and looks for the next open
                        // or planned record.
                        if (message.obj != null) {
                            Log.e("1", "msgid = " + msgId);
                            msgId = Integer.parseInt(message.obj.toString());
                            Log.e("2", "msgid = " + msgId);
                            if (msgId > 0) {
                                agreeEndOutWork();
                            } else {
                                alert("处理成功");
                                initData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    if (message.obj != null) {
                        Location location = (Location) message.obj;
                    }
                    break;
                case 4:
                    if (message.obj != null) {

                        Location location = (Location) message.obj;
                    }
                case 5:
                    try {
                        // Redraws only with 2 to 9999 points; a single point cannot form a line.
                        // The newest point gets the current-position marker.
                        if (points.size() > 1 && points.size() < 10000) {
                            OverlayOptions mOverlayOptions = new PolylineOptions()
                                    .width(10).color(0xAAFF0000).points(points);
                            mBaiduMap.addOverlay(mOverlayOptions);
                            mMarkerLocation.remove();
                            mBaiduMap.hideInfoWindow();
                            localCenter(points.get(points.size() - 1),
                                    locationPoint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    // Reply from the not-ended lookup. An empty OutWorks document, or one that
                    // fails to parse, falls back to the not-begun lookup.
                    if (message.obj != null) {
                        String xml = String.valueOf(message.obj);
                        Log.i("xml", xml);
                        if (!TextUtils.isEmpty(xml)) {
                            // Exact text of an OutWorks document with no records; the comparison
                            // is character for character.
                            String str = "<?xml version='1.0' encoding='utf-8'?><OutWorks></OutWorks>";
                            if (xml.equals(str)) {
                                hasNotBegin();
                            } else {
                                try {
                                    OutWorks outWorks = XmlHelper
                                            .deOutWorksSerialize(xml);

                                    if (outWorks != null) {
                                        List<OutWork> outWorkList = outWorks
                                                .getOutWorks();
                                        if (outWorkList != null
                                                && outWorkList.size() > 0) {
                                            // Only the first returned record is used.
                                            mOutWork = outWorkList.get(0);
                                            // 已经开始但是没有结束

                                            fillData();

                                        }
                                    }
                                } catch (Exception e) {
                                    hasNotBegin();
                                }
                            }
                        }
                    }
                    break;
                case 7:
                    if (message.obj != null) {
                        alert(message.obj.toString());
                    }
                case 8:
                    try {
                        // Clears the map and appends the JSON points to any already held. The
                        // first point gets the start marker and the last point the current or end
                        // marker. With no points, get(0) throws and the catch leaves the map
                        // empty.
                        mBaiduMap.clear();
                        if (!mLocationClient.isStarted()) {
                            mLocationClient.start();
                        }
                        if (message.obj != null) {
                            String param = message.obj.toString();
                            JSONArray jsonArray = new JSONArray(param);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                LatLng p1 = new LatLng(object.getDouble("latitude"),
                                        object.getDouble("longitude"));
                                points.add(p1);
                            }
                        }

                        localCenter(points.get(0), startPoint);
                        if (isEnd) {
                            // For an ended record, the camera only moves to the last point here,
                            // because the end marker is added just below.
                            localCenter(points.get(points.size() - 1), null);
                        } else {
                            localCenter(points.get(points.size() - 1),
                                    locationPoint);
                        }
                        if (isEnd) {
                            // 上一次是结束
                            MarkerOptions options1 = new MarkerOptions()
                                    .position(points.get(points.size() - 1))
                                    .icon(endPoint).zIndex(9).draggable(true);
                            mBaiduMap.addOverlay(options1);
                        }
                        OverlayOptions mOverlayOptions = new PolylineOptions()
                                .width(10).color(0xAAFF0000).points(points);
                        mBaiduMap.addOverlay(mOverlayOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    if (message.obj != null) {
                        // Turns elapsed milliseconds into hours, minutes and seconds: 3725000 ms
                        // gives 3725 s, so 1 hour leaves 125 s, 2 minutes leave 5 s, and the parts
                        // passed are 1, 2 and 5.
                        long mills = Long.parseLong(message.obj.toString()) / 1000;
                        long hour = 0L;
                        long minute = 0L;
                        long seconds = 0L;
                        if (mills >= 3600) {
                            hour = mills / 3600;
                            mills = mills - (hour * 3600);
                        }
                        if (mills >= 60) {
                            minute = mills / 60;
                            mills = mills - (minute * 60);
                        }
                        seconds = mills;
                        mTime.setText(CommonHelper.doubleFormat((int) hour)
                                + ":" + CommonHelper.doubleFormat((int) minute)
                                + ":" + CommonHelper.doubleFormat((int) seconds));

                    }

                    break;
                case 10:
                    // Reply from the not-begun lookup: the first record is loaded through fillData
                    // and the user is told a planned record was loaded.
                    if (message.obj != null) {
                        String xml = String.valueOf(message.obj);
                        Log.i("outwork_xml", xml);
                        OutWorks outWorks = null;
                        try {
                            outWorks = XmlHelper
                                    .deOutWorksSerialize(xml);
                        } catch (Exception e) {
                        }
                        if (outWorks != null) {
                            List<OutWork> outWorkList = outWorks.getOutWorks();
                            if (outWorkList != null && outWorkList.size() > 0) {
                                mOutWork = outWorkList.get(0);
                                fillData();
                                alert("已为你成功加载未开始的外勤单");

                            }
                        }
                    }
                    break;
                // Sent when the not-ended lookup fails, to move on to the not-begun lookup.
                case 11:
                    hasNotBegin();
                    break;
                case 12:
                    // Track list refreshed. A pending sign-in is reported first, then a non-empty
                    // list is resized, shown and scrolled to the top.
                    if (isSignIn) {
                        alert("签到成功");
                        isSignIn = false;
                    }
                    if (trackList.size() == 0) {
                        Log.i(tag, "trackList.size = " + trackList.size());
                    } else {
                        Log.i(tag, "trackList.size = " + trackList.size());
                        Log.i(tag, "zhangjie_trackList.size = "
                                + trackList.size());
                        setListViewHeight();
                        adapter.notifyDataSetChanged();
                        lv_track.setVisibility(View.VISIBLE);
                        lv_track.setSelection(0);
                    }
                    break;
                case 13:
                    // A track fetch failure still reports a pending sign-in as successful, because
                    // the position upload itself had already succeeded.
                    if (isSignIn) {
                        alert("签到成功");
                        isSignIn = false;
                    }
                    alert("获取轨迹出现异常");
                    break;
                case 14:
                    finish();
                    break;
                // The workflow needs users picked before approval; the offered list is passed as
                // "key" and the picker result arrives under SELECTEMPLOYEE.
                case 100:
                    hideLoadingBar();
                    String userList = "";
                    if (message.obj != null) {
                        userList = message.obj.toString();
                    }
                    Intent userIntent = new Intent(cxt, WorkerSelectActivity.class);
                    userIntent.putExtra("param", "more");
                    if (!TextUtils.isEmpty(userList)) {
                        userIntent.putExtra("key", userList);
                    }
                    userIntent.putExtra("title", "选择用户");
                    startActivityForResult(userIntent, SELECTEMPLOYEE);
                    break;
                // No user pick needed, so approval starts at once.
                case 101:
                    approve();
                    break;
                default:
                    if (message.obj != null) {
                        alert(message.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * True until the timer's first tick after a start has computed newNow.
     */
    private boolean isFirstStart = true;

    /**
     * Background ticker that sends message 9 with elapsed milliseconds once a second until isStop
     * becomes true. Without a record it counts only its own seconds; with one, it adds those
     * seconds to the offset from the record's start.
     */
    private Runnable myTask = new Runnable() {
        @Override
        public void run() {
            while (!isStop) {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    Message msg = handler.obtainMessage();
                    msg.what = 9;
                    if (mOutWork != null) {
                        Date date = formatter.parse(mOutWork.getDate() + " "
                                + mStartTime.getText().toString());

                        // The offset is taken once, then grows by perSecond; e.g. a start 5
                        // minutes ago gives newNow 300000, and after 3 ticks the message carries
                        // 303000.
                        if (isFirstStart) {
                            long now = System.currentTimeMillis();
                            newNow = now - date.getTime();
                            isFirstStart = false;
                        }

                        msg.obj = newNow + perSecond * 1000;

                    } else {
                        msg.obj = perSecond * 1000;
                    }
                    handler.sendMessage(msg);

                    Thread.sleep(1000);
                    perSecond++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * 更新外勤结束时间
     */
    private void updateOutWorkEndTime() {
        // Sends the record ID, current fix and log text to close the record. Success posts message
        // 2 with the reply as its object, which message 2 reads as a workflow message ID.
        loading(mContext, "正在提交数据...");
        if (mLocation != null) {
            UpdateOutWorkEndTimeAsync async = new UpdateOutWorkEndTimeAsync(mContext, mOutWorkID, mLocation.getLatitude(), mLocation.getLongitude(), et_worklog.getText().toString());
            async.OkListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object sender, Object param) {
                    Log.e(tag, "param=" + param + "," + "Object=" + sender.toString());
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = param;
                    handler.sendMessage(message);
                }
            });
            async.FailedListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object sender, Object param) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = param;
                    handler.sendMessage(message);
                }
            });
            async.execute();
        } else {
            alert("定位失败,请重试");
            hideLoadingBar();
        }
    }

    /**
     * 增加 AsyncTask回调
     */
    private MyEventListener addOkListener = new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object param) {
            // The reply text is parsed as the new record ID and handed to message 0 through arg1.
            int outWorkID = Integer.parseInt(param.toString());
            Message message = handler.obtainMessage();
            message.what = 0;
            message.arg1 = outWorkID;
            handler.sendMessage(message);
            mOutWorkID = message.arg1;
            try {
                if (mOutWorkID != 0) {
                    List<OutWork> list = new ArrayList<OutWork>();
                    // A local copy of the started record is also inserted into OutWorkDb.
                    // getValues rebuilds it from the dialog inputs with a new timestamp, then the
                    // server ID is set on it.
                    OutWork work = getValues();
                    work.setOutWorkID(mOutWorkID);
                    work.setEmployeeID(CommonHelper.getConfigSingleIntKey(mContext, Config.EMPLOYEEID));
                    list.add(work);

                    OutWorkDb db = new OutWorkDb(mContext);
                    db.insert(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 提交 AsyncTask错误回调
     */
    private MyEventListener addFailedListener = new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object param) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = param;
            handler.sendMessage(message);
        }
    };

    /**
     * 静默处理外勤
     */
    private void agreeEndOutWork() {
        // Starts the approval chain for an ended record that returned a positive message ID.
        loading(cxt, "正在处理...");
        selectedUserAsync();
    }

    private void selectedUserAsync() {
        // Asks whether the workflow step needs users picked. The JSON IsSelected decides between
        // message 100 (show picker with UserList) and message 101 (approve directly).
        WorkFlowSelectedUserAsync selectedUserAsync = new WorkFlowSelectedUserAsync(cxt, msgId, 2271154);
        selectedUserAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object object, Object param) {
                if (param != null) {
                    String json = param.toString();
                    Log.i(tag, json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jb = null;
                        try {
                            jb = new JSONObject(json);
                            boolean IsSelected = jb.getBoolean("IsSelected");
                            if (IsSelected) {
                                Message message = handler.obtainMessage();
                                message.what = 100;
                                message.obj = jb.getString("UserList");
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(101);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        selectedUserAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object object, final Object param) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingBar();
                        if (param != null) {
                            alert(param.toString());
                        }
                    }
                });
            }
        });
        selectedUserAsync.execute();
    }

    /**
     * Runs the approval call for msgId on an AsyncTask, passing true as the approve flag.
     */
    private void approve() {
        loading(cxt, "请稍候...");
        new AsyhncApprove().execute(true);
    }

    /**
     * Sends the approve request to the HandleUnDealAndSaveData web method and, on success,
     * continues with IsAfterSelectedUser on the response text.
     */
    private class AsyhncApprove extends AsyncTask<Boolean, Void, SoapObject> {
        String msg = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected SoapObject doInBackground(Boolean... params) {
            PhotoDb db = new PhotoDb();
            // Photo file names are read from the local photo store, and the shared database handle
            // is closed again right after.
            List<String> photoNames = db.getFileNames(25, 0);
            DatabaseManager.getInstance().closeDatabase();
            String billData = CreateFlowInfoXml(photoNames);

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
            map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
            map.put("MsgID", msgId);
            map.put("bApprove", params[0]);
            map.put("BillData", billData);
            map.put("AproveOpinion", "");
            map.put("UserList", mUserList);
            map.put("version", 3);
            String methodName = "HandleUnDealAndSaveData";
            SoapObject soapObject = null;
            try {
                soapObject = ServiceHelper.Invoke(
                        methodName, map, cxt);
            } catch (Exception e) {
                this.msg = e.getMessage();
            }
            // On a failed call, the error text caught above is reported through sendErrorMsg, and
            // a null result makes onPostExecute do nothing.
            if (soapObject == null) {
                hideLoadingBar();
                sendErrorMsg(this.msg);
            }
            return soapObject;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            hideLoadingBar();
            if (result != null) {
                String xml = result.getProperty(0).toString();
                Log.i("xml", xml);
                if (!TextUtils.isEmpty(xml)) {
                    try {
                        ResponseResult ResponseResult = XmlHelper.deResponseResultSerialize(xml);
                        // The success path needs a parsed, successful ResponseResult; otherwise
                        // its error message is shown.
                        if (OkListenerSource != null && ResponseResult != null
                                && ResponseResult.isSuccess()) {
                            xml = ResponseResult.toString();
                            IsAfterSelectedUser(xml);
                        } else {
                            alert(ResponseResult.getErrorMessage());
                        }
                    } catch (Exception e) {
                        alert(e.getMessage());
                        return;
                    }
                }
            }
        }
    }

    /**
     * 生成流程附件信息xml（不包含附件条目）
     */
    public static String CreateFlowInfoXml(List<String> attachList) {
        StringBuilder Body = new StringBuilder(256);
        Body.append("<?xml version='1.0' encoding='utf-8'?>");
        Body.append("<PicFiles>");
        Body.append("</PicFiles>");

        return Body.toString();
    }

    /**
     * Reads IsSelected, id and Return from the approval reply. The bill ID and Return value are
     * kept for the after-selection call; without a pick, the screen finishes with a success
     * result.
     */
    private void IsAfterSelectedUser(Object result) {
        if (result == null) return;
        try {
            JSONObject jb = new JSONObject(result.toString());
            boolean isSelectedUser = jb.getBoolean("IsSelected");
            mBillID = Integer.parseInt(jb.getString("id"));
            htReturn = jb.getString("Return");
            if (isSelectedUser) {// 选择用户
                getSelectedUserList();
            } else {
                hideLoadingBar();
                alert("处理成功");
                Intent ssIntent = getIntent();
                ssIntent.putExtra("success", true);
                setResult(RESULT_CODE, ssIntent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已选用户列表
     */
    private void getSelectedUserList() {
        // Fetches the users offered for the next step using the stored Return value, then opens
        // the picker under AFTERSELECTEMPLOYEE.
        GetWorkFlowAfterSelectedUserListAsync getWorkFlowAfterSelectedUserListAsync = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
        getWorkFlowAfterSelectedUserListAsync.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object object, Object param) {
                String userParam = "";
                if (param != null) {
                    // Semicolons become commas, e.g. "3;8" turns into "3,8".
                    userParam = param.toString().replace(';', ',');
                }
                hideLoadingBar();
                String title = "选择用户";
                Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                if (!TextUtils.isEmpty(userParam)) {
                    intent.putExtra("key", userParam);
                    intent.putExtra("aftersubmit", true);
                }
                intent.putExtra("title", title);
                startActivityForResult(intent, AFTERSELECTEMPLOYEE);
            }
        });

        getWorkFlowAfterSelectedUserListAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object object, Object param) {
            }
        });
        getWorkFlowAfterSelectedUserListAsync.execute();
    }

    private void dealSelectedUser(int id) {
        // Completes the workflow for the stored bill with the picked users. Success finishes with
        // a "success" extra, and failure closes the screen through message 14.
        WorkFlowAfterSelectedUserAsync selectedUserAsync = new WorkFlowAfterSelectedUserAsync(cxt, msgId, 2271154, id, mUserList, htReturn);
        selectedUserAsync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object param) {
                alert("处理成功");
                Intent ssIntent = getIntent();
                ssIntent.putExtra("success", true);
                setResult(RESULT_CODE, ssIntent);
                finish();
            }
        });

        selectedUserAsync.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object param) {
                handler.sendEmptyMessage(14);
            }
        });

        selectedUserAsync.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled first pick stops the chain with an alert. Otherwise the picked IDs are
        // stored comma-separated and approval runs.
        if (requestCode == SELECTEMPLOYEE) {
            if (intent == null) {
                alert("没有选择用户");
                hideLoadingBar();
                return;
            }
            String userid = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(userid)) {
                userid = userid.replace(';', ',');
                mUserList = userid;
            }
            approve();
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            // After approval, the call goes ahead even with no pick; mUserList then keeps its
            // previous value.
            String userid = "";
            if (intent != null) {
                userid = intent.getStringExtra("id");
            }
            if (!TextUtils.isEmpty(userid)) {
                userid = userid.replace(';', ',');
                mUserList = userid;
            }
            dealSelectedUser(mBillID);
        } else if (resultCode == RESULT_CODE) {
            // A record chosen elsewhere is loaded and shown in its phase through fillData.
            mOutWork = (OutWork) intent.getSerializableExtra("OutWork");
            mOutWorkID = mOutWork.getOutWorkID();
            fillData();
        }
    }

    /**
     * 定位消息
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Each fix updates mLocation and the stored coordinates. Only the previous
         * current-position marker is removed, identified by its icon, so start and end markers
         * stay. While the record is not stopped, a new marker is drawn and the camera follows at
         * zoom 19.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("wj", "正在监听中。。。。");
            if (location != null) {
                try {
                    mLocation = location;
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    // 如果有位置标记则先移除
                    LatLng p1 = new LatLng(mLatitude, mLongitude);
                    if (mMarkerLocation != null
                            && mMarkerLocation.getIcon() == locationPoint) {
                        mMarkerLocation.remove();
                    }
                    if (!isStop) {
                        MarkerOptions options = new MarkerOptions().position(p1)
                                .icon(locationPoint).zIndex(20).draggable(true);
                        if (options != null) {
                            mMarkerLocation = (Marker) mBaiduMap
                                    .addOverlay(options);
                            mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener);
                        }
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(p1).zoom(19f).build());
                        mBaiduMap.setMapStatus(mapStatusUpdate);
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Setting isStop ends the timer thread's loop after its current sleep.
        isStop = true;
        if (mLocationClient != null)
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The map view was created in code, so its lifecycle calls are forwarded by hand.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * 开启多线程定位
     */
    private void startLocationService() {
        // Starts the background GPS service for the current record with OutID, Type 0 and the
        // employee ID; it does nothing once the record is over.
        if (!isEnd) {
            JeezGPSService.StopSercvice = false;
            mLocatioinIntent = new Intent(this, JeezGPSService.class);
            mLocatioinIntent.putExtra("OutID", mOutWorkID);
            mLocatioinIntent.putExtra("Type", 0);
            mLocatioinIntent.putExtra("EmployeeID", CommonHelper.getConfigSingleIntKey(mContext,
                    Config.EMPLOYEEID));
            startService(mLocatioinIntent);
        }
    }

    /**
     * Uploads the position held in mLatitude/mLongitude as a single type-0 point, without result
     * listeners.
     */
    protected void savelocationtoserver() {

        List<EmployeeLocation> list = new ArrayList<EmployeeLocation>();
        EmployeeLocation location2 = new EmployeeLocation();

        location2.setOutID(mOutWorkID);
        location2.setEmployeeID(CommonHelper.getConfigSingleIntKey(mContext,
                Config.EMPLOYEEID));
        location2.setType(0);
        location2.setLatitude(mLatitude);
        location2.setLongitude(mLongitude);
        list.add(location2);

        String xml = CommonHelper.createEmployeeLocationListXml(list);

        EmployeeLocationAsync employeeLocationAsync = new EmployeeLocationAsync(
                getApplicationContext(), xml);
        employeeLocationAsync.execute();
    }

    /**
     * 画点
     *
     * @param point 坐标点
     * @param type  标记类型
     */
    private void localCenter(LatLng point, BitmapDescriptor type) {
        // Draws a point marker and always moves the camera there at zoom 19. A null icon only
        // moves the camera; a current-position icon is stored in mMarkerLocation so later fixes
        // and clicks can find it.
        try {
            MarkerOptions options = null;
            if (type != null) {
                options = new MarkerOptions().position(point).icon(type)
                        .zIndex(9).draggable(true);
            }
            if (options != null) {
                if (type == locationPoint) {
                    this.mMarkerLocation = (Marker) mBaiduMap
                            .addOverlay(options);
                    showText();
                } else {
                    mBaiduMap.addOverlay(options);
                }

            }
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().target(point)
                            .zoom(19f).build());
            mBaiduMap.setMapStatus(mapStatusUpdate);
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏信息窗口
     */
    private void showText() {
        // Closes the info window if one is open and forgets it.
        if (mInfoWindow != null) {
            mBaiduMap.hideInfoWindow();
            mInfoWindow = null;
        }
        mStart.getText().toString().equals("结束");
    }

    @Override
    protected void onStop() {
        // Location updates stop while the screen is hidden; message 8 starts the client again if
        // it is not running.
        mLocationClient.stop();
        super.onStop();
    }

    /**
     * Clicking the current-position marker signs in, the same way as the sign-in button, but only
     * while the start button's label equals "结束". The handler returns false.
     */
    private BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            try {
                if (marker == mMarkerLocation
                        && mStart.getText().toString().equals("结束")) {
                    loading(StartOutWorkActivity.this, "正在签到...");
                    isSignIn = true;
                    //并上传该位置
                    saveLocationinfoToServer(mLocation);
                    //再更新一下当前位置
                    mLocationClient.requestLocation();
                }
            } catch (Exception e) {

            }
            return false;
        }
    };


}
