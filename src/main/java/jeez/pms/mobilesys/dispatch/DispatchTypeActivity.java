/*
 * Lets the user pick a dispatch service type and, once a type is chosen, fills the shared
 * DispatchHelper.dispatchEntity with the type, room, customer and inspection data before opening
 * DispatchMatterActivity. onCreate reads the intent extras and builds the list of large types from
 * the local database, with a leading "无" entry. When a house is known, it also looks up that
 * house's customer in the background. The list adapter is given the handler, which treats message
 * 1 as a chosen Type and message 2 as text to alert. A finished sync reloads the list, and a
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.DispatchLargeTypeAdapter;
import jeez.pms.asynctask.GetCustomerByHouseIDAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CustomersByRoom;
import jeez.pms.bean.CustomersByRooms;
import jeez.pms.bean.DispatchEntity;
import jeez.pms.bean.InspectionDispatch;
import jeez.pms.bean.LargeType;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomer;
import jeez.pms.bean.RoomCustomers;
import jeez.pms.bean.Type;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.LargeTypeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.work.MyApplicationActivity;

/**
 * 派工类别界面
 */
public class DispatchTypeActivity extends BaseActivity {
    private Context cxt;
    /**
     * Passed as the "Room" extra; when present, its location IDs and customer are copied into the
     * entity when a type is chosen.
     */
    private Room room;
    /**
     * Passed as the "Inspection" extra; when its house is nonzero, choosing a type is refused
     * until a customer ID has been set on the entity.
     */
    private InspectionDispatch inspection;
    /**
     * Read from the "HouseID" extra and stored as the entity's house number.
     */
    private String houseNumber;//房间号码
    /**
     * Parsed from the "HouseID_ID" extra; stays 0 when the extra is missing or not a number, and 0
     * means no house-bound lookup.
     */
    private int houseID;//房间ID
    /**
     * When true, the inspection item's description, attachments and item ID are copied into the
     * entity on selection.
     */
    private boolean IsItem;
    private int ItemID;//巡检项id
    private String insDescription;//巡检项描述
    private List<Accessory> accList;//巡检项附件

    private DispatchLargeTypeAdapter adapter;
    private TextView titlestring;
    private ImageButton bt_back;// back button
    private LinearLayout ll_bottom_button;
    private Button btn_dishistory;// history button
    private ListView lv_dispatch_type;
    private Button bt_pre;
    private BroadcastReceiver receiver;

    /**
     * Created while the activity is constructed, so it runs on that thread's looper and can safely
     * call alert and startActivity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        Type type = (Type) msg.obj;
                        // The entity is shared and static, so it is created only if absent; a
                        // customer already set by the async lookup is kept and extended here.
                        if (DispatchHelper.dispatchEntity == null) {
                            DispatchHelper.dispatchEntity = new DispatchEntity();
                        }

                        DispatchHelper.dispatchEntity.set_TypeID(type.getID());
                        DispatchHelper.dispatchEntity.set_TypeName(type.getName());
                        DispatchHelper.dispatchEntity.set_LargeTypeID(type.getLargeTypeID());
                        DispatchHelper.dispatchEntity.set_LargeTypeName(type
                                .getLargeTypeName());

                        if (room != null) {
                            DispatchHelper.dispatchEntity.setHouseNumber(room.getNumber());
                            DispatchHelper.dispatchEntity.setHouseID(room.getID());
                            DispatchHelper.dispatchEntity.setBuildingID(room.getBuildID());
                            DispatchHelper.dispatchEntity.setCommID(room.getCommunityID());
                            DispatchHelper.dispatchEntity.setOrgID(room.getOrgID());

                            // With user type 0 the last customer in the list is taken; otherwise
                            // the loop keeps overwriting, so the last customer whose type matches
                            // wins. For example, types [1, 2, 1] with user type 1 pick the third
                            // entry, and no match leaves the customer fields unchanged.
                            RoomCustomers rCustomerList = room.getCustomers();
                            int houseUserType = room.getUserType();
                            if (rCustomerList != null) {
                                List<RoomCustomer> cList = rCustomerList.getList();
                                if (cList != null && cList.size() > 0) {
                                    if(houseUserType == 0){
                                        RoomCustomer roomCustomer = cList.get(cList.size() - 1);
                                        DispatchHelper.dispatchEntity.set_CustomerID(roomCustomer.getId());
                                        DispatchHelper.dispatchEntity.set_CustomerName(roomCustomer.getName());
                                        DispatchHelper.dispatchEntity.setContactPhone(roomCustomer.getPhone());
                                    }else{
                                        for(RoomCustomer rc : cList){
                                            if(rc.getType() == houseUserType){
                                                DispatchHelper.dispatchEntity.set_CustomerID(rc.getId());
                                                DispatchHelper.dispatchEntity.set_CustomerName(rc.getName());
                                                DispatchHelper.dispatchEntity.setContactPhone(rc.getPhone());
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (inspection != null) {
                            DispatchHelper.dispatchEntity.setScanBillID(inspection.getScanBillID());
                            DispatchHelper.dispatchEntity.setScanPointItemID(inspection.getScanPointItemID());
                            DispatchHelper.dispatchEntity.setScanIdx(inspection.getScanIdx());
                            DispatchHelper.dispatchEntity.setEquipID(inspection.getEquipID());

                            // The customer ID is still 0 here when neither the room nor the
                            // background lookup has supplied one, for example if the lookup has
                            // not answered yet. The early return keeps the user on this screen
                            // with the entity partly filled.
                            if (inspection.getHouse() != 0 && DispatchHelper.dispatchEntity.get_CustomerID() == 0) {
                                alert("没有客户信息");
                                return;
                            }
                        }

                        // Inspection item data is only copied for item-based dispatches, so
                        // ordinary selections keep whatever description and images the entity
                        // already has.
                        if(IsItem){
                            DispatchHelper.dispatchEntity.set_DealCase(insDescription);
                            DispatchHelper.dispatchEntity.set_Image(accList);
                            DispatchHelper.dispatchEntity.setItemID(ItemID);
                        }

                        // The intent carries no extras; everything chosen so far is held in the
                        // shared DispatchHelper.dispatchEntity.
                        Intent intent = new Intent(DispatchTypeActivity.this, DispatchMatterActivity.class);
                        startActivity(intent);
                    }

                    break;
                // Message 2 comes from the failed customer lookup and carries either the error
                // object or a default text.
                case 2:
                    if (msg.obj != null) {
                        alert(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }

    };

    // 同步完成后重新加载类别
    private MyEventListener SyncOkListener = new MyEventListener() {
        // Rebuilds the list after a sync so that newly downloaded large types appear.
        @Override
        public void doEvent(Object sender, Object args) {
            getdata();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dispatch_type_select);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        cxt = this;

        // 取Intent里面的值
        Intent intent = getIntent();
        if (intent != null) {
            room = (Room) intent.getSerializableExtra("Room");
            inspection = (InspectionDispatch) intent
                    .getSerializableExtra("Inspection");
            houseNumber = intent.getStringExtra("HouseID");
            // A null or non-numeric extra throws here, and the exception is swallowed so that
            // houseID simply stays 0.
            try {
                houseID = Integer.parseInt(intent.getStringExtra("HouseID_ID"));
            } catch (Exception e) {
            }
            IsItem = intent.getBooleanExtra("IsItem",false);
            ItemID = intent.getIntExtra("ItemID",0);
            insDescription = intent.getStringExtra("Description");
            accList = (List<Accessory>)intent.getSerializableExtra("AccList");
        }

        // 获取界面控件
        initViews();

        //同步
        super.Sync(cxt, this, 2);

        // 设置监听器
        setListener();

        // Fills the list at once from local data; SyncOkListener refreshes it again when the sync
        // started above finishes.
        getdata();

        // Both lookups may start when both sources name a house; each runs on its own, and the
        // answer that arrives last sets the customer.
        if (inspection != null && inspection.getHouse() != 0) {
            getCustomer();
        }

        if(houseNumber != null && houseID != 0){
            getCustomer(houseNumber,houseID);
        }

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter("DispatchSubmitComplete");
        receiver = new MyBroadcastReceiver();
        registerReceiver(receiver,filter);
    }

    private void initViews() {

        titlestring = $(TextView.class, R.id.titlestring);
        titlestring.setText("选择服务类别");
        ll_bottom_button = $(LinearLayout.class, R.id.ll_bottom_button);

        bt_back = $(ImageButton.class, R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageedit);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);

        lv_dispatch_type = $(ListView.class, R.id.lv_dispatch_type);

        bt_pre = $(Button.class, R.id.bt_pre);

        btn_dishistory = $(Button.class, R.id.bt_tlist);
        btn_dishistory.setVisibility(View.VISIBLE);
        // The bottom button bar is hidden whenever the screen is bound to a specific house,
        // through the inspection or the extras.
        if((inspection != null && inspection.getHouse() != 0) || houseID != 0){
            ll_bottom_button.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the existing list when returning from the next screen, without querying the
        // database again.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void setListener() {

        // Opens MyApplicationActivity with the fixed entity ID and the "派工列表" title to show past
        // dispatches.
        btn_dishistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt,MyApplicationActivity.class);
                intent.putExtra("EntityID",506);
                intent.putExtra("Title","派工列表");
                startActivity(intent);
            }
        });

        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back shows a dialog instead of finishing directly; only bt_pre closes this
                // screen.
                CommonUtils.showDialogToDispatchEdit(cxt);
            }
        });

        bt_pre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DispatchTypeActivity.this.finish();
            }
        });

        //同步完成事件
        OkListenerSource.addListener(SyncOkListener);
    }

    /**
     * The "无" entry with ID 0 always comes first, followed by every large type that LargeTypeDb
     * returns. A new adapter replaces the old one on each call.
     */
    private void getdata() {
        LargeType noLarge = new LargeType();
        noLarge.setID(0);
        noLarge.setName("无");
        LargeTypeDb ltdb = new LargeTypeDb();
        List<LargeType> allLarge = new ArrayList<LargeType>();
        allLarge.add(noLarge);
        allLarge.addAll(ltdb.queryLargeType());
        // The shared database is closed as soon as the query has returned its list.
        DatabaseManager.getInstance().closeDatabase();

        if (allLarge != null && allLarge.size() > 0) {
            adapter = new DispatchLargeTypeAdapter(cxt, allLarge, handler);
            lv_dispatch_type.setAdapter(adapter);
        }

    }

    /**
     * Requires inspection to be non-null. The house number comes from the inspection's HouseID
     * string, while the numeric getHouse value drives the customer lookup.
     */
    private void getCustomer(){
        String inspectionHouseID = inspection.getHouseID();
        int inspectionHouse = inspection.getHouse();

        if (DispatchHelper.dispatchEntity == null) {
            DispatchHelper.dispatchEntity = new DispatchEntity();
        }
        DispatchHelper.dispatchEntity.setHouseNumber(inspectionHouseID);
        if(inspectionHouse != 0)
            getCustomerByHouseID(inspectionHouse);
    }

    /**
     * Does the same as the inspection variant but takes the house number and ID from the intent
     * extras.
     */
    private void getCustomer(String _houseNumber, int _houseID) {

        if (DispatchHelper.dispatchEntity == null) {
            DispatchHelper.dispatchEntity = new DispatchEntity();
        }
        DispatchHelper.dispatchEntity.setHouseNumber(_houseNumber);
        if (_houseID != 0)
            getCustomerByHouseID(_houseID);
    }

    /**
     * On success, takes the last customer of the first returned room. An empty result leaves the
     * customer fields unchanged, and so does an answer that comes after onDestroy has dropped the
     * shared entity.
     */
    private void getCustomerByHouseID(int houseID) {
        GetCustomerByHouseIDAsync async = new GetCustomerByHouseIDAsync(cxt, houseID);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
                if (args != null && DispatchHelper.dispatchEntity != null) {
                    List<CustomersByRoom> result = ((CustomersByRooms) args).getList();
                    if (result != null && result.size() > 0) {
                        CustomersByRoom data = result.get(0);
                        RoomCustomers rCustomerList = data.getCustomers();
                        if (rCustomerList != null) {
                            List<RoomCustomer> cList = rCustomerList.getList();
                            if (cList != null && cList.size() > 0) {
                                RoomCustomer roomCustomer = cList.get(cList.size() - 1);
                                DispatchHelper.dispatchEntity.set_CustomerID(roomCustomer.getId());
                                DispatchHelper.dispatchEntity.set_CustomerName(roomCustomer.getName());
                                DispatchHelper.dispatchEntity.setContactPhone(roomCustomer.getPhone());
                            }
                        }
                    }
                }
            }
        });
        // A failure is passed to the handler as message 2, so the alert runs on the handler's
        // looper and not in the task's callback.
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {
                if (args != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = args;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = "获取客户失败";
                    handler.sendMessage(msg);
                }
            }
        });
        async.execute();
    }

    @Override
    protected void onDestroy() {
        // The shared entity is dropped only when this screen was bound to a house, so the next
        // screen that needs an entity creates a fresh one instead of reusing this house's
        // customer.
        if((inspection != null && inspection.getHouse() != 0) || houseID != 0){
            if(DispatchHelper.dispatchEntity!=null)
                DispatchHelper.dispatchEntity = null;
        }

        // Unregistering before super.onDestroy prevents the receiver from outliving the activity
        // it finishes.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A completed submission closes this screen, so going back does not return to type
            // selection.
            if(intent != null && intent.getAction().equals("DispatchSubmitComplete")){
                finish();
            }
        }
    }
}
