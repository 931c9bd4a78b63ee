/*
 * Shows the address book as a tree of organisations, departments and employees, with shortcuts to
 * search, all colleagues, customers and business units. Loading runs in a chain: onCreate starts a
 * data sync and an async fetch of the organisation list, success posts message 1, a background
 * check of the local employee table then posts either 2 to build the tree or 6 to sync again, and
 * that second sync posts 2 when it fails or reports false. The handler is the single point where
 * background results reach the UI thread. A "finishemp" broadcast reruns the local check, and a
 * double back press within two seconds exits the app.
 */
package jeez.pms.mobilesys.addressbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.asynctask.GetOrgAndDeptAsync;
import jeez.pms.bean.Department;
import jeez.pms.bean.Departments;
import jeez.pms.bean.Org;
import jeez.pms.bean.Orgs;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.BussinessUnitActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.CustmerOrgActivity;
import jeez.pms.mobilesys.PinyinComparator;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.UpdateActiveService;
import jeez.pms.mobilesys.WorkerActivity1;
import jeez.pms.treeview.model.TreeNode;
import jeez.pms.treeview.view.AndroidTreeView;

/**
 * 通讯录
 *
 */
public class AddressbookActivity2 extends BaseActivity {

    private static final String tag = "AddressbookActivity2";
    private Context cxt;

    private RelativeLayout container;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private int userID; // 用户ID
    private LinearLayout search1;
    private TextView search_text;
    private LinearLayout all_workmate, customer, bussiness_unit;
    /**
     * The receiver is kept in a field so onDestroy can unregister the same instance that onCreate
     * registered.
     */
    private MyBroadCast1 MyBroadCast1;

    private AndroidTreeView tView;
    /**
     * Top-level organisations from the async fetch; it is written on success and read later when
     * message 2 builds the tree.
     */
    private List<Org> orgList;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getGroupData(true); // 异步获取树形列表数据
                    break;
                case 2:
                    fillData();
                    hideLoadingText();
                    break;
                case 3:
                    String err3 = (String) msg.obj;
                    if (err3 != null) {
                        alert(err3);
                    }
                    hideLoadingText();
                    // After a failed fetch the loading text is replaced with a "no data" notice
                    // rather than being left blank.
                    loadingText(cxt, "没有数据");
                    break;
                case 5:
                    String err = (String) msg.obj;
                    if (err != null) {
                        alert(err);
                    }
                    break;
                case 6:
                    sync(AddressbookActivity2.this, 1);
                    break;
                case 104:
                    hideLoadingBar();
                    hideLoadingText();
                    ToastUtil.toastShort(cxt,msg.obj.toString());
                    break;
            }
            // Runs after every case, including codes the switch does not handle, so the loading
            // bar never stays up after a message.
            hideLoadingBar();
        }
    };

    /**
     * Becomes true on the first back press and is cleared by MyTask two seconds later; a second
     * press while it is true exits.
     */
    private boolean first = false;
    private Timer timer = new Timer();
    private Orgs orgs;

    // 退出
    class MyTask extends TimerTask {
        @Override
        public void run() {
            first = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressbook1);

        cxt = this;
        userID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishemp");
        MyBroadCast1 = new MyBroadCast1();
        registerReceiver(MyBroadCast1, filter);

        initView();
        // Must follow initView because the loading chain ends in fillData, which writes into the
        // container found there.
        loaddata();
    }

    /**
     * Does nothing when the list is null or empty, so the container keeps whatever it showed
     * before. Counts and levels are computed first so that each node's holder has them when the
     * view is created; the old tree view is removed before the new one is added.
     */
    private void fillData() {
        if (orgList != null && orgList.size() > 0) {
            TreeNode root = TreeNode.root();
            setNodeChildrenCount(orgList);
            fillOrgData(root, orgList); // 递归树形结构，填充人员信息
            tView = new AndroidTreeView(cxt, root);
            tView.setDefaultAnimation(false);
            tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);

            container.removeAllViews();
            container.addView(tView.getView());
        }
    }

    private void setNodeChildrenCount(List<Org> org) {
        if ((org == null) || (org.size() <= 0)) {
            return;
        }
        int size = org.size();
        for (int i = 0; i < size; i++) {
            setOrgChildCount(org.get(i), 0);
        }
    }

    /**
     * Returns the total number of employees under an organisation, counted through its
     * sub-organisations and departments, and also stores that total and the nesting level on the
     * organisation. For example, a top organisation at level 0 with a department of 2 employees
     * and a sub-organisation whose department has 3 gets these values: sub-organisation level 1
     * and count 3, its department level 2, the top department level 1, and the top total 5.
     */
    private int setOrgChildCount(Org org, int hierarchy) {
        int countTotal = 0;
        org.setHierarchy(hierarchy);
        Orgs orgs = org.getOrgs();
        if (orgs != null) {
            List<Org> orgs1 = orgs.getList();
            if ((orgs1 != null) && (orgs1.size() > 0)) {
                int size = orgs1.size();
                hierarchy += 1; // 下一层级
                for (int i = 0; i < size; i++) {
                    countTotal = countTotal + setOrgChildCount(orgs1.get(i), hierarchy);
                }
                // Restores the organisation's own level before counting departments, since
                // setDeptChildCount adds one itself; without this step departments would sit one
                // level too deep.
                hierarchy -= 1; // 返回上一层级
            }
        }
        countTotal = countTotal + setDeptChildCount(org, hierarchy);
        org.setChildrenCount(countTotal);
        return countTotal;
    }

    /**
     * Looks up each department's employees in the local database, closing it after each query, and
     * stores that count as the department's child count. A query that throws leaves the empty
     * initial list, and a null result also counts as 0.
     */
    private int setDeptChildCount(Org org, int hierarchy) {
        int countTotal = 0;
        Departments departments = org.getDepartments();
        if (departments != null) {
            List<Department> departments1 = departments.getList();
            if ((departments1 != null) && (departments1.size() > 0)) {
                int size = departments1.size();
                hierarchy += 1; // 下一层级
                for (int i = 0; i < size; i++) {
                    Department d = departments1.get(i);
                    d.setHierarchy(hierarchy);
                    int deptId = d.getID();
                    List<SortModel> sortList = new ArrayList<>();
                    try {
                        sortList = new EmployeeDb().GetempbydeptID1(deptId);
                        DatabaseManager.getInstance().closeDatabase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (sortList != null) {
                        d.setChildrenCount(sortList.size());
                    } else {
                        d.setChildrenCount(0);
                    }
                    countTotal = countTotal + d.getChildrenCount();
                }
            }
        }
        return countTotal;
    }

    /**
     * Depth first: each organisation node is added, then its sub-organisations, then its own
     * departments. Sub-organisations therefore appear above departments under the same parent.
     */
    private void fillOrgData(TreeNode parentNode, List<Org> org) {
        if ((org == null) || (org.size() <= 0)) {
            return;
        }
        int size = org.size();
        for (int i = 0; i < size; i++) {
            Org o = org.get(i);
            TreeNode childNode = new TreeNode(o).setViewHolder(new HeaderOrgHolder(cxt));
            parentNode.addChild(childNode);
            // 递归树形结构，填充组织数据
            Orgs orgs = o.getOrgs();
            if (orgs != null) {
                List<Org> orgs1 = orgs.getList();
                if ((orgs1 != null) && (orgs1.size() > 0)) {
                    fillOrgData(childNode, orgs1);
                }
            }
            // 填充部门数据
            getDeptData(childNode, o);
        }
    }

    private void getDeptData(TreeNode parentNode, Org org) {
        Departments departments = org.getDepartments();
        if (null != departments) {
            List<Department> departments1 = departments.getList();
            // 填充部门信息
            fillDeptData(parentNode, departments1);
        }
    }

    /**
     * Runs the same per-department employee query as setDeptChildCount, this time to build the
     * employee nodes. When the query fails, the department node is still added but has no
     * children.
     */
    private void fillDeptData(TreeNode parentNode, List<Department> dept) {
        if ((dept == null) || (dept.size() <= 0)) {
            return;
        }
        int size = dept.size();
        for (int i = 0; i < size; i++) {
            Department d = dept.get(i);
            int deptId = d.getID();
            List<SortModel> sortList = new ArrayList<>();
            try {
                sortList = new EmployeeDb().GetempbydeptID1(deptId);
                DatabaseManager.getInstance().closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            TreeNode childNode = new TreeNode(d).setViewHolder(new HeaderDeptHolder(cxt));
            parentNode.addChild(childNode);
            // 填充人员信息
            fillEmployeeData(childNode, sortList);
        }
    }

    /**
     * Marks connector lines so that the first employee has no top line and the last one has a
     * bottom line. With 3 employees: index 0 gets top false and bottom false, index 1 top true and
     * bottom false, index 2 top true and bottom true; a single employee gets top false and bottom
     * true.
     */
    private void fillEmployeeData(TreeNode parentNode, List<SortModel> sort) {
        if ((sort == null) || (sort.size() <= 0)) {
            return;
        }
        int size = sort.size();
        for (int i = 0; i < size; i++) {
            SortModel s = sort.get(i);
            if (i == 0) s.setTopLineType(false);
            else s.setTopLineType(true);
            if (i == size - 1) s.setBotLineType(true);
            else s.setBotLineType(false);
            TreeNode childNode = new TreeNode(s);
            childNode.setViewHolder(new EmployeeHolder(cxt));
            parentNode.addChild(childNode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        container = (RelativeLayout) findViewById(R.id.container);
        CommonHelper.Judgeaddressbook(cxt);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        search1 = (LinearLayout) findViewById(R.id.ll_search1);
        search_text = (TextView) findViewById(R.id.search_text);
        search_text.setText("同事/客户/往来单位，支持拼音首字母");
        // 查看全部同事
        all_workmate = (LinearLayout) findViewById(R.id.all_workmate);
        // 客户
        customer = (LinearLayout) findViewById(R.id.customer);
        // 往来单位
        bussiness_unit = (LinearLayout) findViewById(R.id.bussiness_unit);

        // Entries for customers and business units are hidden when the static flags in SelfInfo
        // are off, so their click handlers are never reached.
        if (!SelfInfo.Havecustomer) {
            customer.setVisibility(View.GONE);
        }
        if (!SelfInfo.Havebusunit) {
            bussiness_unit.setVisibility(View.GONE);
        }

        search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, AddressbookSearchActivity.class);
                startActivity(intent);
            }
        });
        all_workmate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets a shared static group type before starting the colleague list; that
                // activity reads the value instead of receiving it in the intent.
                CommonUtils.Current_GroupType = 5;
                Intent intent = new Intent(cxt, WorkerActivity1.class);
                startActivity(intent);
            }
        });
        customer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, CustmerOrgActivity.class);
                startActivity(intent);
            }
        });
        bussiness_unit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, BussinessUnitActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Listeners run as the async task reports back; a null success result is ignored, which leaves
     * the loading text on screen. Failure forwards its error object, expected to be a String, as
     * message 3.
     */
    private void getOrgData() {
        GetOrgAndDeptAsync asy = new GetOrgAndDeptAsync(cxt);
        asy.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object e) {
                if (e != null) {
                    orgList = (List<Org>) e;
                    AddressbookActivity2.this.handler.sendEmptyMessage(1);
                }
            }
        });
        asy.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object e) {
                Message msg = AddressbookActivity2.this.handler.obtainMessage();
                msg.what = 3;
                msg.obj = e;
                AddressbookActivity2.this.handler.sendMessage(msg);
            }
        });
        asy.execute();
    }

    /**
     * The check runs off the main thread because it reads the database. Local data for the current
     * user leads to drawing the tree (2); missing data starts sync type 1 (6). An exception ends
     * the thread without posting anything.
     */
    private void getGroupData(boolean first) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean exist = new EmployeeDb().hasEmployeeData(String.valueOf(userID));
                    DatabaseManager.getInstance().closeDatabase();
                    if (exist) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 加载数据
    private void loaddata() {
        loadingText(cxt, "正在努力加载中...");
        sync(AddressbookActivity2.this, 0);
        getOrgData();
    }

    // 同步数据
    private void sync(final Activity act, final int tasktype) {
        // Sync setup is serialised on the activity object, because sync can be entered both from
        // loaddata and from message 6.
        synchronized (cxt) {
            NeedDataSync sync = new NeedDataSync(cxt);
            sync.PrepareListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object arg0, Object arg1) {
                    // No action is taken for any task type when the sync is being prepared.
                    switch (tasktype) {

                        case 1:
                            break;
                    }
                }

            });
            sync.OkListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object sender, Object data) {

                    // Only type 1 reacts, and type 0 from loaddata ignores every result.
                    // Boolean.parseBoolean is true only for the text "true" in any letter case, so
                    // any other non-null result draws the tree from the data already stored, while
                    // true does nothing here.
                    if (tasktype == 1) {
                        if (data == null) {
                            return;
                        }
                        boolean success = Boolean.parseBoolean(data.toString());
                        if (!success) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }

            });
            sync.FailedListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object arg0, Object arg1) {

                    // A failed type 1 sync still draws the tree so the screen does not stay in the
                    // loading state.
                    if (tasktype == 1) {
                        handler.sendEmptyMessage(2);
                    }
                }

            });
            sync.Sync(act);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; skipping it would leak the receiver after the
        // activity ends.
        unregisterReceiver(MyBroadCast1);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's non-up events are handled here and consumed by returning true; every
        // other event, including the back key release, goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (first == true) {
                    // The exit path clears the service's static start flag and stops it, reports
                    // the user as offline, and then closes the app through AppManager.
                    UpdateActiveService.isStart = false;
                    stopService(new Intent(cxt, UpdateActiveService.class));
                    updateloginactivestate();
                    AppManager.getAppManager().AppExit(cxt);
                } else {
                    first = true;
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    // The shared timer can hold several pending tasks if the user presses back
                    // repeatedly after each reset; each one just clears the flag.
                    timer.schedule(new MyTask(), 2000);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 退出时更新状态为不在线
    private void updateloginactivestate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SelfInfoDb db = new SelfInfoDb();
                    String clientId = db.getClientID();
                    DatabaseManager.getInstance().closeDatabase();
                    HashMap paramList = new HashMap<String, Object>();
                    paramList.put("ClientID", clientId);
                    paramList.put("isLogin", false);
                    ServiceHelper.Invoke("UpdateLoginActiveState", paramList, cxt);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    // 广播接收器
    private class MyBroadCast1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reruns the local employee check on every "finishemp" broadcast, which redraws the
            // tree when data is present or starts another type 1 sync when it is not.
            getGroupData(false);
        }

    }

}
