/*
 * Shows a pick list of management areas, each followed by its communities, loaded from the
 * GetOrgListAndCommunityList web service or, when offline, from the local database. Both loaders
 * end by posting a message to the handler, which builds a RoomOrgAdapter over the flat list. The
 * adapter also gets the org and community selection maps. Tapping an area opens
 * RecheckRoomActivity and tapping a community opens BuildingActivity; their results update the
 * shared house and building maps. Finishing returns all four selection maps with result code 2,
 * and a "clearSelectedData" broadcast empties the building and house maps.
 */
package jeez.pms.mobilesys.undertakecheck;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.RoomOrgAdapter;
import jeez.pms.bean.Community;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.RoomCustmerOrg;
import jeez.pms.bean.RoomCustmerOrgs;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.RecheckDB;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.PinyinComparator;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

import org.ksoap2.serialization.SoapObject;

public class RoomOrgActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView tv_title;
    private TextView titlestring;
    private RelativeLayout rl_search;
    /**
     * Raw server response for the last online load, kept so onRefresh can clear it before
     * reloading.
     */
    List<RoomCustmerOrg> list;
    /**
     * Distinct first letters gathered by filledData, with "#" standing for names whose first
     * letter is not A–Z; onRefresh empties it before each reload.
     */
    private List<String> sortletters = new ArrayList<String>();
    private Context cxt;
    private XListView sortListView;
    private ImageButton bt_back;
    private TextView textview_confirm;
    private RelativeLayout rl_all;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private TextView search_text;
    private HashMap<Integer, SortModel> buildingMap = new HashMap<Integer, SortModel>();//楼栋列表
    private HashMap<Integer, SortModel> houseMap = new HashMap<Integer, SortModel>();//房间列表
    private HashMap<Integer, SortModel> orgMap = new HashMap<Integer, SortModel>();//组织列表
    private HashMap<Integer, SortModel> communiteMap = new HashMap<Integer, SortModel>();//小区列表
    /**
     * Read from config in onCreate and used as the key for the offline database queries.
     */
    private int UserID;
    /**
     * Chooses the data source in onCreate and is passed on to every child screen; when true,
     * pull-to-refresh is also disabled.
     */
    private boolean isOffLine = false;
    private RoomOrgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_room_org);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        cxt = this;
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
        Intent intent = getIntent();
        if (intent != null) {
            // These casts replace the empty maps built at field declaration; a missing extra
            // leaves the field null, which the receiver checks for before clearing.
            houseMap = (HashMap<Integer, SortModel>) intent.getSerializableExtra("houseMap");
            buildingMap = (HashMap<Integer, SortModel>) intent.getSerializableExtra("buildingMap");
            communiteMap = (HashMap<Integer, SortModel>) intent.getSerializableExtra("communiteMap");
            orgMap = (HashMap<Integer, SortModel>) intent.getSerializableExtra("orgMap");

            // isOffLine must be read before initViews, which uses it to turn off pull-to-refresh.
            isOffLine = intent.getBooleanExtra("isOffLine", false);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("clearSelectedData");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, filter);
        // Views must exist before loading, because the handler calls stopRefresh and setAdapter on
        // sortListView.
        initViews();
        if (isOffLine) {
            getLocalData();
        } else {
            getdata();
        }
    }

    /**
     * Builds the same org-then-communities order as the online path: each area is added, then its
     * communities from queryCommunite for this user and that area. For example, area 5 with
     * communities 11 and 12 gives [5, 11, 12]. It runs on the calling thread and posts 2 with the
     * list, or 1 when nothing was found.
     */
    private void getLocalData() {
        List<SortModel> temp = new ArrayList<>();
        RecheckDB db = new RecheckDB();
        List<SortModel> orgs = db.queryOrg(String.valueOf(UserID));
        if (orgs != null && orgs.size() > 0) {
            for (int i = 0; i < orgs.size(); i++) {
                SortModel sortModel = orgs.get(i);
                temp.add(sortModel);
                int orgId = sortModel.getId();
                List<SortModel> communities = db.queryCommunite(String.valueOf(UserID), String.valueOf(orgId));
                if (communities != null && communities.size() > 0) {
                    temp.addAll(communities);
                }
            }
        }
        // The database is closed once, after all org and community queries have run.
        DatabaseManager.getInstance().closeDatabase();
        if (temp.size() > 0) {
            Message message = handler.obtainMessage();
            message.obj = temp;
            message.what = 2;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(1);
        }

    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("全部");
        titlestring = (TextView) findViewById(R.id.titlestring);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setVisibility(View.VISIBLE);
        search_text = (TextView) findViewById(R.id.search_text);
        search_text.setText("搜房间");
        LinearLayout ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        ll_btn.setVisibility(View.VISIBLE);
        Button bt_clear = (Button) findViewById(R.id.bt_clear);
        Button bt_complete = (Button) findViewById(R.id.bt_complete);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        textview_confirm = (TextView) findViewById(R.id.tv_edit);
        textview_confirm.setText("完成");
        textview_confirm.setVisibility(View.GONE);
        // Search opens RecheckRoomActivity in search mode with request code 2; its result is
        // handled like a room picked from an area.
        rl_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, RecheckRoomActivity.class);
                intent.putExtra("search", "search");
                intent.putExtra("houseMap", houseMap);
                intent.putExtra("isOffLine", isOffLine);
                startActivityForResult(intent, 2);
            }
        });
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        // The "全部" row is hidden, so only areas and communities are selectable.
        rl_all.setVisibility(View.GONE);//隐藏全部
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sortListView = (XListView) findViewById(R.id.country_lvcountry);
        // Paging is disabled; the whole list comes from one request, and onLoadMore only stops the
        // footer.
        sortListView.setPullLoadEnable(false);
        sortListView.setXListViewListener(this);
        if (isOffLine) {
            sortListView.setPullRefreshEnable(false);
        }
        titlestring.setText("选择管理区");
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                if (((SortModel) adapter.getItem(position - 1)).getType() == 0) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(cxt, RecheckRoomActivity.class);
                    bundle.putInt("orgId", ((SortModel) adapter.getItem(position - 1)).getId());//管理区id
                    bundle.putSerializable("houseMap", houseMap);
                    bundle.putBoolean("isOffLine", isOffLine);
                    intent.putExtras(bundle);
                    // Request code 2 ties this launch to the room branch of onActivityResult.
                    startActivityForResult(intent, 2);
                } else {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(cxt, BuildingActivity.class);
                    bundle.putInt("communityId", ((SortModel) adapter.getItem(position - 1)).getId());//小区id
                    bundle.putSerializable("buildingMap", buildingMap);
                    bundle.putSerializable("houseMap", houseMap);
                    bundle.putBoolean("isOffLine", isOffLine);
                    intent.putExtras(bundle);
                    // Request code 1 ties this launch to the building branch of onActivityResult,
                    // which expects both house and building maps back.
                    startActivityForResult(intent, 1);
                }

            }
        });

        //返回按钮
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        //确定按钮
        textview_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("houseMap", houseMap);
                intent.putExtra("buildingMap", buildingMap);
                intent.putExtra("communiteMap", communiteMap);
                intent.putExtra("orgMap", orgMap);
                // Result code 2 carries the current state of all four selection maps back to the
                // caller.
                setResult(2, intent);
                finish();
            }
        });
        //清空按钮
        bt_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through a broadcast rather than a direct call; this activity's own receiver
                // below handles it too.
                Intent intent = new Intent("clearSelectedData");
                sendBroadcast(intent);
            }
        });
        //完成按钮
        bt_complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("houseMap", houseMap);
                intent.putExtra("buildingMap", buildingMap);
                intent.putExtra("communiteMap", communiteMap);
                intent.putExtra("orgMap", orgMap);
                // Same result as the hidden confirm view: code 2 with all four maps.
                setResult(2, intent);
                finish();
            }
        });

    }

    /**
     * Clears only the building and house selections; orgMap and communiteMap keep their entries.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clearSelectedData".equals(intent.getAction())) {
                if (buildingMap != null) {
                    buildingMap.clear();
                }
                if (houseMap != null) {
                    houseMap.clear();
                }
            }
        }
    };

    /**
     * 从服务器获取管理区及小区数据
     */
    private void getdata() {
        // The spinner shown here is hidden by the handler on every outcome, since each branch of
        // the worker posts a message.
        loading(cxt, "正在加载数据...");
        new Thread(new Runnable() {
            public void run() {
                // 请求参数
                HashMap<String, Object> parametr = new HashMap<String, Object>();
                // The service takes the database number and user id from config.
                parametr.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
                parametr.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
                SoapObject result = null;
                try {
                    result = ServiceHelper.Invoke("GetOrgListAndCommunityList", parametr,
                            cxt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result, including one left null because Invoke threw, shows the "没有数据"
                // toast through message 1.
                if (result != null) {
                    String soapStr = result.getProperty(0).toString();
                    Log.i("room", soapStr);
                    if (!TextUtils.isEmpty(soapStr)) {// 判断对象是否为空
                        // The literal "anyType{}" is treated as an empty payload and reported as
                        // no data.
                        if (soapStr.equals("anyType{}")) {
                            Message message = handler.obtainMessage();
                            message.obj = this;
                            message.what = 1;
                            handler.sendMessage(message);

                        } else {
                            try {
                                // xml解析
                                ResponseResult resultEntity = XmlHelper.deResponseResultSerialize(soapStr);
                                if (resultEntity.isSuccess()) {

                                    // The org list is parsed from the ResponseResult's string
                                    // form, and only when isSuccess is true.
                                    RoomCustmerOrgs data = XmlHelper.deRoomCustmerOrgSerialize(resultEntity.toString());
                                    list = data.getList();
                                    if (list != null && list.size() != 0) {
                                        // filledData must run first: filledData1 reads
                                        // SourceDateListlinxin, which this line fills.
                                        SourceDateListlinxin = filledData(list);
                                        SourceDateListlinxin1 = filledData1(list);

                                        Message message = handler.obtainMessage();
                                        message.obj = SourceDateListlinxin1;
                                        message.what = 2;
                                        handler.sendMessage(message);

                                    } else {
                                        Message message = handler.obtainMessage();
                                        message.obj = this;
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    Message message = handler.obtainMessage();
                                    message.obj = this;
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                Log.i("room", "" + e);
                                // Any parse failure ends as the no-data toast rather than an
                                // error.
                                handler.sendEmptyMessage(1);
                            }

                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Runs on the thread that created the activity, so the worker thread's results reach the views
     * only through these messages. Message 1 shows the no-data toast; message 2 replaces the
     * adapter with a new one over the posted list.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // 隐藏进度条
            hideLoadingBar();
            // Ends a pull-to-refresh animation whether the load succeeded or failed.
            sortListView.stopRefresh();
            switch (msg.what) {
                case 1:
                    Toast.makeText(cxt, "没有数据", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    if (msg.obj != null) {
                        adapter = new RoomOrgAdapter(RoomOrgActivity.this, (List<SortModel>) msg.obj,orgMap,communiteMap);
                        sortListView.setVisibility(View.VISIBLE);
                        sortListView.setAdapter(adapter);
                    }
                    break;
            }
            //隐藏进度条
            hideLoadingBar();
        }
    };

    /**
     * Turns each server area into a type-0 SortModel with its id, name, pinyin and index letter.
     * The letter is the upper-cased first character of the string from getSelling. If that string
     * starts with "b" it gives "B"; if it is empty or starts with a digit, it gives "#". Each
     * distinct letter is also recorded in sortletters.
     */
    private List<SortModel> filledData(List<RoomCustmerOrg> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).getName());
            sortModel.setId(date.get(i).getID());
            sortModel.setType(0);

            // 汉字转换成拼音
            String pinyin = "";
            // With a null name, pinyin stays "" and the entry falls into the "#" group.
            if (date.get(i).getName() != null) {
                pinyin = characterParser.getSelling(date.get(i).getName());
                sortModel.setPinyin(pinyin);
            }
            String sortString = "";
            if (pinyin.length() > 0) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());

                // 把首字母放进LIST（去除非英文字母）
                if (!sortletters.contains(sortString.toUpperCase())) {
                    sortletters.add(sortString.toUpperCase());
                }

            } else {
                sortModel.setSortLetters("#");

                // 把首字母放进LIST（去除非英文字母）
                if (!sortletters.contains("#")) {
                    sortletters.add("#");
                }

            }


            mSortList.add(sortModel);

        }

        return mSortList;

    }

    /**
     * Flattens areas and communities into one list in area order, each area directly followed by
     * its communities. Areas [A(id 1: X, Y), B(id 2: none)] give [A, X, Y, B]. Each community gets
     * type 1, its area's name and the area's pinyin and sort letter, so it groups under its
     * parent. The date argument is only used to find the communities.
     */
    private List<SortModel> filledData1(List<RoomCustmerOrg> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < SourceDateListlinxin.size(); i++) {
            mSortList.add(SourceDateListlinxin.get(i));

            for (RoomCustmerOrg root : date) {
                // A community list is used only when the ids match and it is non-null and
                // non-empty; an area without communities is still added as a plain row.
                if (SourceDateListlinxin.get(i).getId() == root.getID() && root.getComunities() != null && root.getComunities().getList() != null && root.getComunities().getList().size() > 0) {
                    List<Community> child = root.getComunities().getList();
                    for (Community community : child) {
                        SortModel sortModel = new SortModel();
                        sortModel.setName(community.getName());
                        sortModel.setId(community.getID());
                        sortModel.setOrg(root.getName());
                        sortModel.setType(1);
                        sortModel.setPinyin(SourceDateListlinxin.get(i).getPinyin());
                        sortModel.setSortLetters(SourceDateListlinxin.get(i).getSortLetters());
                        mSortList.add(sortModel);
                        //添加小区信息
                    }


                }
            }
        }
        return mSortList;


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A back press returns no data, so the selection maps stay as they were.
        if (data != null) {
            if (requestCode == 2) {//查房间界面返回
                // Code 2 means a room choice is final: keep the returned houseMap and pass all
                // maps straight up to this screen's caller.
                if (resultCode == 2) {
                    houseMap = (HashMap<Integer, SortModel>) data
                            .getSerializableExtra("houseMap");
                    Intent intent = new Intent();
                    intent.putExtra("houseMap", houseMap);
                    intent.putExtra("buildingMap", buildingMap);
                    intent.putExtra("communiteMap", communiteMap);
                    intent.putExtra("orgMap", orgMap);
                    setResult(2, intent);
                    finish();

                } else if (resultCode == 4) {
                    houseMap = (HashMap<Integer, SortModel>) data
                            .getSerializableExtra("houseMap");
                }
            } else if (requestCode == 1) {
                // From BuildingActivity, code 3 finishes with the updated house and building maps,
                // and code 5 only stores them.
                if (resultCode == 3) {
                    houseMap = (HashMap<Integer, SortModel>) data
                            .getSerializableExtra("houseMap");
                    buildingMap = (HashMap<Integer, SortModel>) data
                            .getSerializableExtra("buildingMap");
                    Intent intent = new Intent();
                    intent.putExtra("houseMap", houseMap);
                    intent.putExtra("buildingMap", buildingMap);
                    intent.putExtra("communiteMap", communiteMap);
                    intent.putExtra("orgMap", orgMap);
                    setResult(2, intent);
                    finish();

                } else if (resultCode == 5) {
                    houseMap = (HashMap<Integer, SortModel>) data
                            .getSerializableExtra("houseMap");
                    buildingMap = (HashMap<Integer, SortModel>) data
                            .getSerializableExtra("buildingMap");
                }

            }
        }
    }

    /**
     * Area rows from filledData; filledData1 reads them, and onRefresh clears them.
     */
    List<SortModel> SourceDateListlinxin = new ArrayList<SortModel>();
    /**
     * Flattened area-plus-community rows that the online load hands to the adapter.
     */
    List<SortModel> SourceDateListlinxin1 = new ArrayList<SortModel>();

    @Override
    public void onRefresh() {
        if (SourceDateListlinxin != null) {
            SourceDateListlinxin.clear();
        }
        if (SourceDateListlinxin1 != null) {
            SourceDateListlinxin1.clear();
        }
        if (list != null) {
            list.clear();
        }
        if (sortletters != null) {
            sortletters.clear();
        }
        getdata();

    }

    @Override
    public void onLoadMore() {
        // Only stops the footer animation, since pull-to-load is disabled in initViews.
        sortListView.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
