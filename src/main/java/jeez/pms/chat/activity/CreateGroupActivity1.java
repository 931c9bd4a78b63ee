/*
 * Builds a new chat group. The member list starts with the current employee, read from the local
 * database by the employee id in config, and the members are shown in a grid. From the grid the
 * user opens screens to add members, remove members or view one member. Updated member lists come
 * back through onNewIntent or the "selectlist" and "deleMember" broadcasts, and a group name comes
 * back through "namebygroup". On confirm, a background thread calls CreateGroupBiz.createGroup and
 * parses its JSON reply. The handler then either opens ChatActivity or shows an error. datas holds
 * every member shown, while deledatas holds the same members minus the first entry and supplies
 * the ids sent to the server.
 */
package jeez.pms.chat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.chat.adapter.ChatImageAdapter;
import jeez.pms.chat.service.CreateGroupBiz;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.SharedPrefsUtil;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity1 extends BaseActivity implements View.OnClickListener{

    private TextView btn_confirm;
    private ImageButton btn_back;
    private TextView tv_titile;
    private EditText et_groupname;

    private GridView gridview;
    private Context cxt;
    private static final String tag = "CreateGroupActivity1";
    private CharacterParser characterParser;
    /**
     * Members shown in the grid and counted in tv_num. The first entry is the one kept when
     * members are removed, and it is never sent as a member id.
     */
    private List<SortModel> datas;   //查询到数据

    private ChatImageAdapter adapter;
    private TextView tv_num;
    private MyReceiveByList listreceive;
    private String groupname;
    private MyReceiverByName receive;
    /**
     * Written by the worker thread before it posts message 0, so the handler reads the values that
     * thread has just stored.
     */
    private int groupId;
    private int time;

    private RelativeLayout namelayout;
    /**
     * Mirrors datas without its first element. It is handed to DeleteMemberActivity and is the
     * only source of member ids passed to createGroup.
     */
    private List<SortModel> deledatas=new ArrayList<>();
    private MyReceiveDeleList delereceive;//踢出删除用到的变量
    /**
     * Created during field initialisation, so messages run on the thread that built the activity.
     * what 0 carries a Boolean create result, what 1 means a data sync finished and the screen is
     * rebuilt, and what 104 carries a server error text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                        hideLoadingBar();
                    if ((Boolean)msg.obj) {
                        CommonUtils.Current_GroupType=1;
                      if (datas != null || datas.size() > 0) {
                          // The same bundle is broadcast as "receiver_create_group_success" and
                          // passed to ChatActivity, so both see the same name, id and time.
                          Bundle bundle=new Bundle();
                          bundle.putString("GroupName", et_groupname.getText().toString());
                          bundle.putInt("GroupID",groupId);
                          bundle.putInt("Time", time);
                          Intent intent = new Intent("receiver_create_group_success");
                          intent.putExtras(bundle);
                          sendBroadcast(intent);
                          nextActivity(ChatActivity.class, bundle);
                          finish();
                      }
                    }else
                    {
                        Toast.makeText(getApplicationContext(), "新建群组失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // Posted by the sync listener once the employee data has been refreshed.
                    initView();
                    initData();
                    break;
                case 104:
                    hideLoadingBar();
                    String reason=msg.obj.toString();
                    ToastUtil.toastShort(cxt,reason);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this call comes
        // first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_creategroup1);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);

        CrashHandler.getInstance().init(this);//程序崩溃时触发线程 以下用来捕获程序崩溃异常

        // The three receivers stay registered until onDestroy, so they also update the lists while
        // this screen is paused behind the picker screens.
        listreceive=new MyReceiveByList();
        IntentFilter filter=new IntentFilter();
        filter.addAction("selectlist");
        registerAppReceiver(listreceive,filter);

        receive=new MyReceiverByName();
        IntentFilter nameByGroupFilter=new IntentFilter();
        nameByGroupFilter.addAction("namebygroup");
        registerAppReceiver(receive, nameByGroupFilter);

        delereceive = new MyReceiveDeleList();
        IntentFilter deleMemberFilter=new IntentFilter();
        deleMemberFilter.addAction("deleMember");
        registerAppReceiver(delereceive, deleMemberFilter);
    }

    /**
     * On Android 13 and above, a runtime receiver must declare whether other apps may reach it;
     * RECEIVER_NOT_EXPORTED limits it to the app's own broadcasts. Older versions use the plain
     * overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Does the same as MyReceiveByList but ignores a null or empty list. For example, a
            // list of 3 gives datas 3 entries, deledatas 2 entries and the text "成员(3人)".
            List<SortModel> listDatas = (List<SortModel>) intent.getSerializableExtra("value");
            if (listDatas != null && listDatas.size() > 0){//判断选择联系人的值不能为空 then 把选择的人添加到集合里
                datas.clear();
                for (int i = 0; i < listDatas.size(); i++) {
                    datas.add(listDatas.get(i));
                }
                tv_num.setText("成员(" + datas.size() + "人)");
                deledatas.clear();
                for (int i = 1; i < listDatas.size(); i++) {
                    deledatas.add(listDatas.get(i));
                }
                adapter.notifyDataSetChanged();
            }
            if (datas.size() != 1) {
                if (!TextUtils.isEmpty(et_groupname.getText().toString().trim())) {

                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume. Each run finds the views again, adds another text watcher and
        // builds a new adapter over the same datas list, so members chosen earlier stay on screen.
        initView();
        initData();
        super.onResume();
    }

    private void initView() {
        btn_back= (ImageButton) findViewById(R.id.vtc_bt_back);
        tv_titile= (TextView) findViewById(R.id.vtc_tv);
        btn_confirm= (TextView) findViewById(R.id.vtc_confirm);
        btn_confirm.setTextColor( getResources().getColor(R.color.white));
        et_groupname= (EditText) findViewById(R.id.et_groupname);
        et_groupname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && datas != null) {
                    if (datas.size() >= 1) {

                    }
                }
            }
        });
        tv_num= (TextView) findViewById(R.id.tv_ac1);
        gridview = (GridView) findViewById(R.id.gv_ac1);
        namelayout=(RelativeLayout)findViewById(R.id.layout1_ac);
    }

    private void initData() {
        characterParser = CharacterParser.getInstance();
        namelayout.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_back.setImageDrawable(getResources().getDrawable(R.drawable.imageback));
        tv_titile.setText("新建群组");

        // The current employee's record is loaded, and the shared database helper is released
        // straight afterwards.
        EmployeeDb employeeDb = new EmployeeDb();


        int empid = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
        SortModel sortModenew = employeeDb.getEmployeeInfoByEmployeeId(empid + "");

        DatabaseManager databaseManager = DatabaseManager.getInstance();
        databaseManager.closeDatabase();/*释放dbhelper*/


        // When the local record has no name yet, a data sync is started; on success it posts
        // message 1, which repeats initView and initData.
        if (TextUtils.isEmpty(sortModenew.getName())) {

                sync(this);

        }

        // Seeds the list with the current employee only when it is empty. Otherwise members picked
        // earlier would be replaced on each resume.
        if(datas==null||datas.size()==0){//第一次添加默认自己
            datas=new ArrayList<>();
            datas.add(sortModenew);
        }
        adapter = new ChatImageAdapter(this, datas);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Position 0 is the add tile. With more than one member, position 1 is the remove
                // tile and position p shows datas[p-2]; with one member, position p shows
                // datas[p-1]. For example, with 3 members, tapping position 4 opens datas.get(2).
                if (position == 0) {//添加好友点击
                    Bundle bundle=new Bundle();
                    bundle.putInt("fromPage",0);

                    // Returns the received group name to the picker screen so it can come back
                    // through the "namebygroup" broadcast.
                    if (!TextUtils.isEmpty(groupname)) {
                        bundle.putString("name", groupname);
                    }
                    // All current member ids, including the first entry, go to the picker as
                    // "againadd" so it knows who is already in.
                    int[] employeeids=new int[datas.size()];
                    for (int i = 0; i < datas.size(); i++) {
                        int employeeid=datas.get(i).getEmployeeid();
                        employeeids[i]=employeeid;
                    }
                    bundle.putIntArray("againadd",employeeids);
                    nextActivity(CreateGroupActivity2.class, bundle);
                } else {
                    if (datas.size() > 1) {//删除成员点击
                        if (position == 1) {
                            Intent intent = new Intent();
                            Bundle bundle=new Bundle();
                            // deledatas is an ArrayList, so the cast to Serializable holds. The
                            // receiving screen gets every member except the first entry.
                            bundle.putSerializable("isSelecteddeleMember", (Serializable)deledatas);
                            bundle.putInt("fromPage", 0);

                            nextActivity(DeleteMemberActivity.class, bundle);

                        } else  if (position > 1) {//点击进入好友详情
                            CommonUtils.turnToGroupMemberDetail(CreateGroupActivity1.this, datas.get(position - 2), false);
                        }
                    }else if(datas.size()==1){
                        CommonUtils.turnToGroupMemberDetail(CreateGroupActivity1.this, datas.get(position - 1), false);
                    }
                }
            }
        });
        btn_confirm.setOnClickListener(this);
        tv_num.setText("成员(" + datas.size() + "人)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vtc_bt_back:
                finish();
                break;
            case R.id.vtc_confirm:
               final String name=et_groupname.getText().toString().trim();
                // The name is trimmed first, so a name of only spaces is rejected here.
                if(name==null||name.equals("")){
                    Toast.makeText(this, "请输入群组名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // CommonUtils decides whether the name contains characters it does not allow; if
                // it does, the confirm action stops without a request.
                if (CommonUtils.containSpecialCharByBaiduPush(cxt, name)) {
                    return;
                }
                // A size of 1 means only the first entry is present, so at least one other member
                // is required.
                if (datas==null||datas.size()==1) {
                    Toast.makeText(this, "群组至少2个人", Toast.LENGTH_SHORT).show();
                    return;
                }
                final CreateGroupBiz creategroup=new CreateGroupBiz();
                final List<Integer> memberids=new ArrayList<Integer>();
                // Ids come from deledatas, so the first entry of datas is not in the list sent to
                // the server.
                for(int i=0;i<deledatas.size();i++){
                    memberids.add(deledatas.get(i).getEmployeeid());
                }

                // The loading bar is hidden in handler cases 0 and 104, which are the messages
                // this thread posts.
                loading(cxt, "正在努力提交中...");
                new Thread() {
                    public void run() {
                        try {
                            // Property 0 of the response is read as a JSON string that may contain
                            // IsSuccess, GroupID, CreatedTime and ErrorMessage.
                            String reply = creategroup
                                    .createGroup(getApplicationContext(), name, memberids)
                                    .getProperty(0).toString();
                            Log.e(tag, "valcity=" + reply);
                            if (!TextUtils.isEmpty(reply)) {
                                //这里解析出群组ID和群组创建时间
                                boolean result = getResult(reply);

                                // On success, the id and time are saved to shared preferences and
                                // to the fields before message 0 is posted.
                                if (result) {
                                    groupId = getGroupId(reply);
                                    time = getCreateTime(reply);
                                    SharedPrefsUtil.putValue(cxt, "GroupID", groupId);
                                    SharedPrefsUtil.putValue(cxt, "CreatedTime", time);
                                    if (result) {
                                        Message message = handler.obtainMessage();
                                        message.what = 0;
                                        message.obj = true;
                                        handler.sendMessage(message);
                                    } else {
                                        Message message = handler.obtainMessage();
                                        message.what = 0;
                                        message.obj = false;
                                        handler.sendMessage(message);
                                    }
                                }else
                                {
                                    // When IsSuccess is false or cannot be read, the ErrorMessage
                                    // text is shown as a toast through message 104.
                                    String reason=getReason(reply);
                                    handler.obtainMessage(104,reason).sendToTarget();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, such as a failed request or a null property, ends in
                            // message 0 with false, which shows the generic failure toast.
                            e.printStackTrace();
                            handler.obtainMessage(0, false).sendToTarget();
                        }
                    }
                }.start();
                break;
        }
    }
    /**
     * Returns an empty string when the reply is not JSON or has no ErrorMessage.
     */
    private String getReason(String reply){
        String reason="";
        try {
            JSONObject reasonobj = new JSONObject(reply);
            reason = reasonobj.getString("ErrorMessage");
        }catch (Exception e){
            e.printStackTrace();
        }
        return  reason;
    }
    /**
     * Falls back to false when parsing fails or IsSuccess is missing. That sends the caller into
     * the error-message branch.
     */
    private boolean getResult(String reply ) {
        boolean result=false;
        try {
            JSONObject groupObject=new JSONObject(reply);
            result=groupObject.getBoolean("IsSuccess");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns 0 when GroupID is missing or is not a number.
     */
    private int getGroupId(String reply ) {
        int groupId=0;
        try {
            JSONObject groupObject=new JSONObject(reply);
            groupId=groupObject.getInt("GroupID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupId;
    }
    /**
     * Reads CreatedTime as an int; it falls back to 0 on any JSON error.
     */
    private int getCreateTime(String reply ) {
        int createTime=0;
        try {
            JSONObject groupObject=new JSONObject(reply);
            createTime=groupObject.getInt("CreatedTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createTime;
    }

    /**
     * Rebuilds both lists after removal: the first entry is kept and the received list is
     * appended. For example, datas [me,A,B,C] and a received [A,C] give datas [me,A,C] and
     * deledatas [A,C].
     */
    public class MyReceiveDeleList extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                List<SortModel> deleDatas = (List<SortModel>) intent.getSerializableExtra("value");
                SortModel sortModel=datas.get(0);
                datas.clear();
                deledatas.clear();
                datas.add(sortModel);
                for (int i = 0; i < deleDatas.size(); i++) {
                    datas.add(deleDatas.get(i));
                    deledatas.add(deleDatas.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Replaces both lists with the picker's full selection. Its first element becomes datas[0] and
     * is left out of deledatas.
     */
    public  class  MyReceiveByList extends  BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                List<SortModel> listDatas = (List<SortModel>) intent.getSerializableExtra("value");
                datas.clear();
                for (int i = 0; i < listDatas.size(); i++) {
                    datas.add(listDatas.get(i));
                }
                tv_num.setText("成员(" + datas.size() + "人)");
                deledatas.clear();
                for (int i = 1; i < listDatas.size(); i++) {
                    deledatas.add(listDatas.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    //接收群组名称
    public class MyReceiverByName extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the name so it can be passed back to the add-member screen, and shows it in
            // the name field.
            if (intent != null) {
                groupname = intent.getStringExtra("name");
                et_groupname.setText(groupname);
            }

        }
    }
    private void sync(final Activity activity) {
        // Locks on the activity context, so two calls on this screen cannot set up a sync at the
        // same time.
        synchronized (cxt) {
            NeedDataSync ds = new NeedDataSync(cxt);

            ds.OkListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object sender, Object eventData) {
                    // Only an event whose data reads as "true" triggers the rebuild; a false or
                    // null result leaves the screen as it is.
                    if (eventData != null && Boolean.parseBoolean(eventData.toString())) {
                        handler.sendEmptyMessage(1);

                    }
                }
            });

            ds.Sync(activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the three registrations made in onCreate.
        unregisterReceiver(delereceive);
        unregisterReceiver(listreceive);
        unregisterReceiver(receive);
    }
}
