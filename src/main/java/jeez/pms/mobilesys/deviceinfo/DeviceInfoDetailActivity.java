/*
 * Shows the details of a scanned device. It fills fields from the ScanEntity extra and from XML
 * returned by GetDeviceDetailAsync. The success listener passes that XML through parseXml, which
 * collects AccessoryID attribute strings into accessoryIdList. It then calls isShowEdi, which
 * reveals six extra fields, and filldata, which fills the views, lists the fittings and turns
 * accessoryIdList into Accessory objects for the AccessoryView. parseXml must run before filldata
 * because the list is shared state between them. The failure listener hands the error text to the
 * handler, which hides the loading bar and shows an alert.
 */
package jeez.pms.mobilesys.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.DeviceFittingAdapter;
import jeez.pms.asynctask.GetDeviceDetailAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.DeviceInfoDetail;
import jeez.pms.bean.Fitting;
import jeez.pms.bean.Fittings;
import jeez.pms.bean.FlowInfoBean;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.FlowInfoDetails;
import jeez.pms.bean.ScanEntity;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.MyListView;
import jeez.pms.view.TextBox4;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 设备详情界面
 *
 */
public class DeviceInfoDetailActivity extends BaseActivity {

    private TextView title;
    private ImageButton bt_back;
    private AccessoryView av_checkwork;
    /**
     * isShowEdi is the only code here that sets the last six of these boxes visible.
     */
    private TextBox4 device_num, device_name, device_type, type, model, install_date, install_unit, store_place,
            durable_years, responsible_person, organization, detection_date, quantity, chanquan, primary_price,
            goum_date, dd_use_status, description;
    /**
     * Bound to av_checkwork while empty in initview, then rebound after each accessory that
     * filldata adds.
     */
    private List<Accessory> accessories = new ArrayList<>();
    private ScanEntity scanEntity;
    private Context cxt;
    /**
     * Null until parseXml runs. Each entry is a comma-separated string of id, name, type and an
     * optional size.
     */
    private List<String> accessoryIdList = null;
    private MyListView lv_accessory;
    private TextView tv_accessory;
    /**
     * Read from the "Config" preferences in initview, defaulting to 0 when absent.
     */
    private int ApiVersion;//api版本号

    /**
     * Handles failure messages with what == 1 on the main thread. msg.obj must be a String or
     * null, or the cast throws.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                hideLoadingBar();
                String error = (String) msg.obj;
                if (error != null) {
                    alert(error);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before setContentView, which is the last point at
        // which a window feature can be added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_info_detail);
        CommonHelper.initSystemBar(this);
        cxt = DeviceInfoDetailActivity.this;
        // 展示进度条
        loading(cxt, "正在加载数据...");
        // 接收扫描信息实体
        scanEntity = (ScanEntity) getIntent().getSerializableExtra("ScanEntity");
        initview();// 初始化界面
        // 加载设备详情数据
        getDeviceDetail(scanEntity.getDeviceID());
    }

    /**
     * 初始化界面
     */
    private void initview() {
        title = $(TextView.class, R.id.titlestring);
        title.setText("设备信息");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);// 设置图片为后退图标
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        av_checkwork = (AccessoryView) findViewById(R.id.lv_download);
        av_checkwork.bindActivityAndHandler(this, handler);

        try {
            // Binds the still-empty list so the view starts out blank.
            av_checkwork.bind(accessories);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The add button is hidden, so accessories can only be viewed here.
        av_checkwork.setAddBtnVisible(false);

        device_num = $(TextBox4.class, R.id.device_num);
        device_name = $(TextBox4.class, R.id.device_name);
        device_type = $(TextBox4.class, R.id.device_type);
        type = $(TextBox4.class, R.id.type);
        model = $(TextBox4.class, R.id.model);
        install_date = $(TextBox4.class, R.id.install_date);
        install_unit = $(TextBox4.class, R.id.install_unit);
        store_place = $(TextBox4.class, R.id.store_place);
        durable_years = $(TextBox4.class, R.id.durable_years);
        responsible_person = $(TextBox4.class, R.id.responsible_person);
        organization = $(TextBox4.class, R.id.organization);
        detection_date = $(TextBox4.class, R.id.detection_date);
        quantity = $(TextBox4.class, R.id.quantity);
        chanquan = $(TextBox4.class, R.id.chanquan);
        primary_price = $(TextBox4.class, R.id.primary_price);
        goum_date = $(TextBox4.class, R.id.goum_date);
        dd_use_status = $(TextBox4.class, R.id.dd_use_status);
        description = $(TextBox4.class, R.id.description);

        SharedPreferences config = cxt.getSharedPreferences("Config", Context.MODE_PRIVATE);
        ApiVersion = config.getInt("ApiVersion", 0);

        tv_accessory = $(TextView.class, R.id.tv_accessory);
        lv_accessory = $(MyListView.class, R.id.lv_accessory);
    }

    /**
     * 根据返回数据是否加载完整判断是否显示完整权限的界面
     *
     * @param str
     */
    private void isShowEdi(String str) {
        // This is a plain substring test on the raw XML, so "Quantity" anywhere in it, whether as
        // a tag or as text, reveals all six fields.
        if (str.contains("Quantity")) {
            quantity.setVisibility(View.VISIBLE);
            chanquan.setVisibility(View.VISIBLE);
            primary_price.setVisibility(View.VISIBLE);
            goum_date.setVisibility(View.VISIBLE);
            dd_use_status.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取设备详情数据
     */
    private void getDeviceDetail(int deviceID) {
        GetDeviceDetailAsync getDeviceDetailAsync = new GetDeviceDetailAsync(cxt, deviceID);
        // Both listeners are attached before execute, so neither the success nor the failure event
        // can be missed.
        getDeviceDetailAsync.OkListenerSource.addListener(new MyEventListener() {

            @SuppressLint("LongLogTag")
            @Override
            public void doEvent(Object sender, Object evtData) {
                if (null != evtData) {
                    String deviceInfo = evtData.toString();
                    Log.i("DeviceInfoDetail", deviceInfo);
                    if (!TextUtils.isEmpty(deviceInfo)) {
                        // parseXml runs first so that accessoryIdList is filled before filldata
                        // reads it. Every branch that fails to produce data hides the loading bar.
                        parseXml(deviceInfo);
                        isShowEdi(deviceInfo);
                        try {
                            DeviceInfoDetail deviceInfoDetail = XmlHelper.deDeviceInfoDetailSerialize(deviceInfo);
                            if (deviceInfoDetail != null) {
                                filldata(deviceInfoDetail);
                            } else {
                                hideLoadingBar();
                            }
                        } catch (Exception e) {
                            hideLoadingBar();
                            e.printStackTrace();
                        }
                    } else {
                        hideLoadingBar();
                    }
                } else {
                    hideLoadingBar();
                }
            }
        });

        getDeviceDetailAsync.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object evtData) {
                // The failure is routed through the handler with what = 1, so the loading bar is
                // hidden and the alert is shown on the main thread.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = evtData;
                handler.sendMessage(msg);
            }
        });
        getDeviceDetailAsync.execute();
    }

    /**
     * 填充数据
     *
     * @param deviceInfo
     */
    private void filldata(DeviceInfoDetail deviceInfo) {
        // The first seven fields come from the scan result and the rest come from the deserialized
        // response.
        device_num.setText(scanEntity.getNumber());
        device_name.setText(scanEntity.getDeviceName());
        device_type.setText(scanEntity.getDeviceType());
        install_unit.setText(scanEntity.getInstallUnit());
        store_place.setText(scanEntity.getAddress());
        durable_years.setText(scanEntity.getLimitYear());
        organization.setText(scanEntity.getOrganization());
        type.setText(deviceInfo.getType());
        model.setText(deviceInfo.getModel());
        install_date.setText(deviceInfo.getInstallDate());
        responsible_person.setText(deviceInfo.getEmployee());
        detection_date.setText(deviceInfo.getLastCheckDate());
        quantity.setText(deviceInfo.getQuantity());
        chanquan.setText(deviceInfo.getChanquan());
        primary_price.setText(deviceInfo.getPrimaryPrice());
        goum_date.setText(deviceInfo.getGouMDate());
        dd_use_status.setText(deviceInfo.getdDUseStatus());
        description.setText(deviceInfo.getDescription());
        Fittings mFittings = deviceInfo.getFittings();


        // The fittings header and list appear only when the response holds at least one fitting.
        if (mFittings != null) {
            List<Fitting> mFitting = mFittings.getList();
            if (mFitting != null) {
                if (mFitting.size() > 0) {
                    tv_accessory.setVisibility(View.VISIBLE);
                    DeviceFittingAdapter adapter = new DeviceFittingAdapter(cxt, mFitting);
                    lv_accessory.setAdapter(adapter);

                }
            }
        }
        // The loading bar is hidden before the accessories are processed, so a failure in that
        // loop leaves the filled fields on screen.
        hideLoadingBar();

        if (accessoryIdList != null && !accessoryIdList.isEmpty()) {
            for (String strAccessory : accessoryIdList) {
                if (!TextUtils.isEmpty(strAccessory)) {
                    // For example, "12,report.pdf,pdf,2048" gives id 12, name report.pdf, type pdf
                    // and size 2048. Without a fourth part the size is 0. With fewer than three
                    // parts, or a non-numeric id, the catch skips the entry.
                    String[] detail = strAccessory.split(",");
                    if (detail != null && detail.length > 0) {
                        try {
                            int accessoryId = Integer.parseInt(detail[0]);
                            String accssoryName = detail[1];
                            String accessoryType = detail[2];
                            int accessoryFileSize = detail.length >= 4 ? Integer
                                    .valueOf(String.valueOf(detail[3]))
                                    .intValue() : 0;
                            Accessory accessory = new Accessory();
                            accessory.setAccessoriesID(accessoryId);

                            accssoryName = FlowInfoActivity.replacexml1(accssoryName);

                            accessory.setFileName(accssoryName);
                            accessory.setFileType(accessoryType);
                            accessory.setFileSize(accessoryFileSize);

                            accessories.add(accessory);
                            // Each call rebinds the whole list built so far.
                            av_checkwork.bind(accessories);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Walks the XML with a pull parser and, for each AccessoryID start tag, stores its first
     * attribute value whatever that attribute's name is.
     */
    private void parseXml(String xml) {
        try {
            Log.i("flowinfo", xml);
            // Recreated on every call so that entries from an earlier response do not pile up.
            accessoryIdList = new ArrayList<String>();
            InputStream inStream = new ByteArrayInputStream(xml.getBytes());
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inStream, "UTF-8");
            int event = parser.getEventType();
            StringBuilder content = new StringBuilder();

            FlowInfoBean pageValueHelper = new FlowInfoBean();
            FlowInfoDetails parentDetail = new FlowInfoDetails();
            FlowInfoContentValue curBase = new FlowInfoContentValue();

            while (event != XmlPullParser.END_DOCUMENT) {
                int depth = 0;
                try {
                    depth = parser.getDepth();
                    String tag;
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            tag = parser.getName();
                            if (tag.equals("hr")) {
                                content.append("<div style='border-bottom:1px dashed gray;width:100%'></div>");
                            } else if (tag.equals("AccessoryID")) {
                                String strAccessory = parser.getAttributeValue(0);
                                accessoryIdList.add(strAccessory);
                            }
                            break;
                        default:
                            break;
                    }
                    // An IOException while advancing is logged inside the loop, and the loop then
                    // re-checks event.
                    event = parser.next();
                } catch (IOException e) {
                    Log.e("jeez", e.getMessage());
                }
            }
            xml = content.toString();
        } catch (XmlPullParserException e1) {
            // A parse error ends the walk, and any accessory strings already collected stay in
            // accessoryIdList.
            Log.e("jeez", e1.getMessage());
        }
    }
}
