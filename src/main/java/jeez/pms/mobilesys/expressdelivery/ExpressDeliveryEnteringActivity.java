/*
 * Records an incoming parcel. The form starts with a delivery number from the launching intent,
 * and the courier list is fetched over SOAP on a worker thread. Building, room and courier are
 * picked in child activities, and their results fill the form fields. Photos go through an
 * AccessoryView that shares this activity's handler, with edited images coming back via
 * ImageTuyaActivity. On save, check() gates the submission, getParams_2 builds an ExpressInfo from
 * the current fields, and SubmitExpressInfoAsync sends it as XML. Worker-thread and async outcomes
 * reach the UI only as handler message codes.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.SubmitExpressInfoAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Building;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.Community;
import jeez.pms.bean.ExpressInfo;
import jeez.pms.bean.HouseBean;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomer;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

import org.ksoap2.serialization.SoapObject;

public class ExpressDeliveryEnteringActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult matches child results on these
     * together with the result code each child returns.
     */
    private static final int SELECTED_ROOM = 2;
    private static final int SELECTED_BUILDING = 1;
    private static final int SELECTED_ExpressCom = 3;
    private Button btn_save, btn_photo;
    private Context mContext;
    private ImageButton bt_back;
    private TextView titlestring,tv_cehui;
    private TextBox delivery_num, receiver, phone, address, description;
    private AutoCompleteTextBox building, room;
    private AccessoryView av_delivery;

    private ImageView imgbtn_building, imgbtn_room;

    private String DeliveryNum;
    private List<Accessory> accessories = new ArrayList<>();
    /**
     * Filled by handler message 8000 and read when request 30 returns, so it holds the latest path
     * posted under that code.
     */
    private String theLarge="";//相机后大图路径

    /**
     * buildingID stays 0 until a building is picked, and the room button refuses to open while it
     * is 0.
     */
    private String buildingName, roomNumber;
    private int buildingID, roomID;
    /**
     * Taken from the first customer of the chosen room; getParams_2 sends customerID only while
     * the receiver box still shows customerName.
     */
    private int customerID;
    private String customerName;
    private TextView txt_ExCom ;//快递公司
    /**
     * Appended to by fillData and handed whole to the courier picker; txt_ExCom is enabled only
     * once it holds at least one item.
     */
    private ArrayList<HouseBean> ExComlist = new ArrayList<>();
    private int ExComID = 0;
    private Button bt_tlist;

    /**
     * Order matters: getIntentData must run before initData, which writes DeliveryNum into the
     * box. initView must run before setListener, which attaches to views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this stays ahead of it.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonHelper.initSystemBar(this);
        setContentView(R.layout.activity_express_delivery_entering);
        mContext = this;
        getIntentData();
        initView();
        setListener();
        initData();
        getExComData();
    }

    /**
     * Created on the main thread, so messages posted from worker threads or async callbacks are
     * handled on the UI thread. Every message first hides the loading bar. Code 0 shows a toast, 1
     * carries courier XML, 2 carries a failure text, and 8000 carries a picture path.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoadingBar();
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    fillData(msg.obj.toString());
                    break;
                case 2: {
                    hideLoadingBar();
                    String errorString = (String) msg.obj;
                    if (errorString != null)// 返回异常
                        alert(errorString);
                }
                break;
                case 8000:{
                    theLarge = (String) msg.obj;
                }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * 获取快递公司信息
     */
    private void getExComData(){
        // The bar shown here is hidden by whichever message the worker posts.
        loading(mContext, "请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                map.put("EntityID", 2275036);
                try {
                    // The SOAP call runs on this worker thread, and its outcome is posted back
                    // through the handler rather than touching views here.
                    SoapObject properties = ServiceHelper.Invoke("GetTypeByEntity", map, ExpressDeliveryEnteringActivity.this);
                    if (properties != null) {
                        // The first property of the reply holds the response XML string that is
                        // deserialized below.
                        String result = properties.getProperty(0).toString();
                        if (!TextUtils.isEmpty(result)) {
                            ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
                            // On success the response's string form goes to fillData, which parses
                            // it as CommonItems.
                            if (responseResult.isSuccess()) {
                                Message msg = handler.obtainMessage();
                                msg.obj = responseResult.toString();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                // Appending "" turns a null error message into the text "null", so
                                // the handler's msg.obj.toString() has a non-null object to work
                                // with.
                                msg.obj = responseResult.getErrorMessage() + "";
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                        Message msg = handler.obtainMessage();
                        msg.obj = e.toString();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }
        }).start();
    }

    /**
     * 绑定下拉框
     * @param result
     */
    private void fillData(String result) {
        // Each parsed item is copied into a HouseBean with its ID, name and number, then appended
        // to ExComlist. A parse exception is only printed, so items added before it stay in the
        // list.
        try {
            CommonItems items = XmlHelper.deCommonItemsSerialize(result);
            for (int i = 0; i < items.getItems().size(); i++) {
                HouseBean readmodel = new HouseBean();
                readmodel.setID(items.getItems().get(i).getID());
                readmodel.setName(items.getItems().get(i).getName());
                readmodel.setNumber(items.getItems().get(i).getNumber());
                ExComlist.add(readmodel);
            }
           // With nothing parsed, txt_ExCom keeps its current enabled state.
           if (ExComlist == null || ExComlist.size() == 0) {
                return;
            }
            txt_ExCom.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getIntentData() {
        this.DeliveryNum  = getIntent().getStringExtra("DeliveryNum");
    }

    private void initView() {
        bt_back = (ImageButton)findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring = (TextView)findViewById(R.id.titlestring);
        titlestring.setText("快递录入");
        tv_cehui = (TextView)findViewById(R.id.tv_cehui);
        tv_cehui.setVisibility(View.GONE);
        bt_tlist = (Button) findViewById(R.id.bt_tlist);
        bt_tlist.setVisibility(View.GONE);
        //快递公司
         txt_ExCom = (TextView) findViewById(R.id.txt_ExCom);
         txt_ExCom.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Clicks do nothing while the list is empty. Otherwise the list goes to the
                 // picker under the key "ExComlist", and the picker answers with result code 3.
                 if (ExComlist != null && ExComlist.size() != 0) {
                     try {
                         Bundle mBundle = new Bundle();
                         mBundle.putSerializable("ExComlist", ExComlist);
                         Intent intent = new Intent(mContext, SelectedDataExpressComActivity.class);
                         intent.putExtras(mBundle);
                         startActivityForResult(intent, SELECTED_ExpressCom);
                     } catch (Exception ex) {
                         ex.printStackTrace();
                     }
                 }
             }
         });
        delivery_num = $(TextBox.class, R.id.delivery_num);
        building = $(AutoCompleteTextBox.class, R.id.building);
        imgbtn_building = $(ImageView.class, R.id.imgbtn_building);
        room = $(AutoCompleteTextBox.class, R.id.room);
        imgbtn_room = $(ImageView.class, R.id.imgbtn_room);
        receiver = $(TextBox.class, R.id.receiver);
        phone = $(TextBox.class, R.id.phone);
        address = $(TextBox.class, R.id.address);
        description = $(TextBox.class, R.id.description);
        av_delivery = $(AccessoryView.class, R.id.av_delivery);
        // The view gets this activity and the same handler, so messages it posts arrive in the
        // switch above.
        av_delivery.bindActivityAndHandler(this, handler);
        try {
            // The accessories list bound here is the same object that getParams_2 wraps in
            // Accessories for submission.
            av_delivery.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_photo = $(Button.class, R.id.btn_photo);
        btn_save = $(Button.class, R.id.btn_save);
    }

    private void setListener() {
        btn_save.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        btn_photo.setOnClickListener(this);
        imgbtn_building.setOnClickListener(this);
        imgbtn_room.setOnClickListener(this);
    }

    private void initData() {
        delivery_num.setText(DeliveryNum);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_photo:
                // The add-attachment dialog is given the handler, so messages such as 8000 can
                // come back through it.
                av_delivery.showdialogAddAcc(handler);
                break;
            case R.id.btn_save:
                // Submission starts only when every check passes; otherwise check has already
                // shown an alert.
                if (check())
                    saveToServer();
                break;
            case R.id.bt_back:
                finish();
                break;

            case R.id.imgbtn_building:
                // The building picker answers with result code 2, which is handled under
                // SELECTED_BUILDING.
                startActivityForResult(new Intent(mContext, SellectOrgActivity.class), SELECTED_BUILDING);
                break;
            case R.id.imgbtn_room:
                // The room picker needs a BuildingID to list rooms, so it is blocked until a
                // building is chosen.
                if (buildingID == 0) {
                    alert("请先选择楼栋");
                } else {
                    Intent intent = new Intent(mContext, SellectRoomActivity.class);
                    intent.putExtra("BuildingID", buildingID);
                    startActivityForResult(intent, SELECTED_ROOM);
                }
                break;
        }
    }

    private void saveToServer() {
        // On success, the bar is hidden here, result code 2 is returned to the caller and the
        // screen closes. On failure, the args go to the handler as code 2, which hides the bar and
        // alerts the text.
        loading(mContext, "请稍候...");
        ExpressInfo info = getParams_2();
        String xml = CommonHelper.createExpressInfoXml(info);
        SubmitExpressInfoAsync async = new SubmitExpressInfoAsync(mContext, xml);
        async.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object args) {
                hideLoadingBar();
                setResult(2);
                finish();
            }

        });
        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object args) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = args;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }

    private ExpressInfo getParams_2() {
        ExpressInfo info = new ExpressInfo();
        // The express number is taken from the delivery_num box, so edits made in that box are sent.
        info.setExpressNo(delivery_num.getText().toString());
        // ExComID is the value set by the courier picker, or 0 if none was returned.
        info.setExpressRecordCompanyID(ExComID);
        //如果选择的客户为同一个姓名，则为同一个客户
        if (customerName != null && receiver.getText().toString().equals(customerName)) {
            info.setCustomerID(customerID);
        } else {
            info.setCustomerID(0);
        }

        info.setReciever(receiver.getText().toString());
        info.setRecieverPhone(phone.getText().toString());
        info.setAddress(address.getText().toString());
        info.setRemark(description.getText().toString());
        // The attachment list collected by av_delivery is wrapped and sent with the record.
        Accessories accs = new Accessories();
        accs.setAccessoryList(accessories);
        info.setAccessories(accs);
        return info;
    }



    /**
     * Fields are checked in order, receiver first, then courier text. The first empty field raises
     * its alert and stops the save.
     */
    private boolean check() {
        if (TextUtils.isEmpty(receiver.getText())){
            alert("请录入收件人");
            return false;
        }
        if (TextUtils.isEmpty(txt_ExCom.getText())) {
            alert("请选择快递公司");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branch order decides the handling. RESULT_OK is routed by request code first. A 6789
        // return with any other code is taken as an edited picture. After that, result code 2 is
        // building or room, and 3 is courier.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picture path read from the returned data opens ImageTuyaActivity at position
                // 0. Its answer comes back under request 6789.
                case 31:
                    Intent intent = new Intent(mContext, ImageTuyaActivity.class);
                    intent.putExtra("path",getUriString(this,data));
                    intent.putExtra("position", 0);
                    startActivityForResult(intent,6789);
                    break;
                //大图图--相机
                case 30:
                    Intent intent2 = new Intent(mContext, ImageTuyaActivity.class);
                    intent2.putExtra("path",theLarge);
                    intent2.putExtra("position", 0);
                    startActivityForResult(intent2, 6789);
                    break;
                // The returned path is added directly as an attachment. A read error is logged and
                // reported with an alert.
                case 33:
                    if (data == null) {
                        return;
                    }
                    try {
                        String urlpath = getUriString(this, data);
                        if (urlpath != null && !urlpath.equals("")) {
                            //获取图片
                            av_delivery.updateAccessoryView(urlpath);
                        }
                    }catch (Exception ex){
                        Log.e("wj", ex.toString());
                        alert("读取文件失败");
                    }
                    break;
            }
        }else if(requestCode == 6789){
            if (data == null) {
                return;
            }
            String urlpath= data.getStringExtra("url");
            if(urlpath!=null && !urlpath.equals("")){
                av_delivery.updateAccessoryView(urlpath);
            }
        } else if (resultCode == 2) {
            if (data == null) {
                return;
            }
            if (requestCode == SELECTED_BUILDING) {
                Building mBuilding = (Building) data.getSerializableExtra("Building");
                Community community = (Community) data.getSerializableExtra("Community");
                if (mBuilding != null) {
                    buildingID = mBuilding.getID();
                    buildingName = mBuilding.getName();
                    // Choosing a building clears the room text and sets the address to
                    // community-building, for example "North Park-B2". roomID and customerID keep
                    // their old values.
                    building.getAuto().setText(buildingName);
                    room.getAuto().setText("");
                    address.setText(community.getName() + "-" + buildingName);
                    //如果楼栋发生改变则把收件人置空
                    receiver.setText("");
                    phone.setText("");
                }
            } else if (requestCode == SELECTED_ROOM) {
                Room mRoom = (Room) data.getSerializableExtra("Room");
                if (mRoom != null) {
                    roomID = mRoom.getID();
                    roomNumber = mRoom.getNumber();
                    room.getAuto().setText(roomNumber);
                    // The address becomes building-room, for example "B2" and "1203" give
                    // "B2-1203", replacing the community-based text.
                    address.setText(buildingName + "-" + roomNumber);
                    // Only the room's first customer is used to fill in the receiver, phone and
                    // customer link.
                    RoomCustomer customer = mRoom.getCustomers().getList().get(0);
                    customerID = customer.getId();
                    customerName = customer.getName();
                    receiver.setText(customerName);
                    phone.setText(customer.getPhone());
                }
            }
        } else if (resultCode == 3) {
            if (requestCode == SELECTED_ExpressCom) {
                // A missing "ExComID" extra gives 0, while the shown name is whatever "ExComName"
                // holds.
                ExComID = data.getIntExtra("ExComID", 0);
                txt_ExCom.setText(data.getStringExtra("ExComName"));
            }
        }
        // The base class receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
