/*
 * Shows the user's pending work items in a paged pull-to-refresh list, lets them tick items, and
 * approves the ticked ones one after another. getServerData starts a fetch whose success listener
 * merges the page into GolabEntityList according to the isRefresh and isLoadMore flags, then posts
 * to handler, which updates the adapter on the main thread. Approval runs as a chain of async
 * calls: submit takes one entry from batchs, WorkFlowBeforeSelectedUser may route through the user
 * picker, Approval submits, IsAfterSelectedUser may ask for a second pick handled by
 * dealSelectedUser, and the successful ends of the chain call submit again. The current item's
 * state lives in shared fields, and submit starts the next item only from the end of the previous
 * item's chain.
 */
package jeez.pms.mobilesys.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.MyWorkAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetWorkDataListAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量审批页面
 * 
 */
public class BatchApprovalActivity extends BaseActivity implements
        XListView.IXListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private Context cxt;
    private XListView listview;
    private TextView title, tv_complete;
    private TextView tv_quxiao;
    private ImageButton bt_back;

    /**
     * Used only to compute scroll targets in message 0; the fetch itself is paged by the mLastID
     * cursor, not by this size.
     */
    private final int PAGESIZE = 10;
    /**
     * Cursor passed to the server: reset to 0 by a refresh and set from the last received item's
     * getLastID after each page.
     */
    private int mLastID = 0;//最后一条数据的id
    /**
     * Number of load-more pages since the last refresh: incremented by message 4, reset to 0 when
     * a refresh result arrives, and used in the scroll position after a refresh.
     */
    private int mStartIndex = 0;//第一条数据
    /**
     * True while a load-more request is running; decides whether stopLoadMore or stopRefresh ends
     * the list's progress indicator.
     */
    private boolean isUp = false;
    /**
     * One-shot flags set before a fetch and cleared by the success listener to choose the merge:
     * refresh clears the list first, load more appends and posts 1, neither appends and posts 0.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    private boolean isFirstLoading = true;
    private MyWorkAdapter adapter;
    /**
     * Every loaded item in display order; onItemClick indexes it with the clicked position.
     */
    private List<WorkItemInfo> GolabEntityList = new ArrayList<WorkItemInfo>();
    private List<Integer> msgs = new ArrayList<Integer>();
    /**
     * Ticked items keyed by list position; submit removes entries as it processes them, so items
     * are approved in HashMap key order, and an empty map means the batch is done.
     */
    private Map<Integer,Undeal> batchs = new HashMap<Integer, Undeal>();
    /**
     * From here to htReturn, fields hold the item being approved: submit resets msgID, entityId
     * and mUserList, and IsAfterSelectedUser fills mBillID and htReturn for the later user-pick
     * steps.
     */
    private Integer position;
    private Undeal undeal;
    private int msgID = 0;
    private int entityId = 0;
    private String mUserList = "";
    private int mBillID;
    private String htReturn ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_approval);
        CommonHelper.initSystemBar(this);
        cxt = this;
        // Views must be bound before the first fetch, because the handler messages it triggers use
        // listview.
        initView();
        loadingText(cxt);
        getServerData();
    }

    private void initView() {
        title = $(TextView.class, R.id.titlestring);
        title.setText("批量审批");

        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
        tv_quxiao.setVisibility(View.VISIBLE);
        tv_complete = (TextView) findViewById(R.id.tv_edit);
        tv_complete.setText(getResources().getString(R.string.btn_complete));
        tv_complete.setVisibility(View.VISIBLE);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        // The back button is hidden; the cancel text view closes the page instead.
        bt_back.setVisibility(View.GONE);

        tv_quxiao.setOnClickListener(this);
        tv_complete.setOnClickListener(this);

        listview = (XListView) findViewById(R.id.country_lvcountry);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(this);
    }

    private void getServerData() {
        try {
            Log.i("BatchApprovalActivity", "获取工作");
            // Each call builds a new task and attaches this activity's two listeners; results come
            // back through them, not through a return value.
            GetWorkDataListAsync getWorkDataListAsync = new GetWorkDataListAsync(cxt, mLastID, 0, 0);
            getWorkDataListAsync.OklistenerSource.addListener(OkListenerSource);
            getWorkDataListAsync.failListenerSource.addListener(failListenerSource);
            getWorkDataListAsync.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Only posts message 3, so the refresh state changes and the fetch start in handleMessage
        // on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(3);//下拉刷新
            }
        }).start();
    }

    @Override
    public void onLoadMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(4);//上拉加载更多
            }
        }).start();
    }

    /**
     * Message codes: 0 shows a first or refreshed page, 1 a load-more page, 3 starts a refresh, 4
     * starts a load more, 6 a load failure, 7 opens the user picker, 8 approves without a pick, 9
     * reports an approval-chain failure.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:// 界面数据更新
                    listview.setEnabled(true);
                    hideLoadingText();
                    if (isUp)
                        listview.stopLoadMore();
                    else
                        listview.stopRefresh();
                    try {
                        int count = 0;
                        if (GolabEntityList != null && GolabEntityList.size() > 0) {
                            // The adapter is rebuilt over the whole list for each initial or
                            // refreshed page.
                            adapter = new MyWorkAdapter(cxt, 0, GolabEntityList);
                            listview.setAdapter(adapter);
                            count = GolabEntityList.size();
                        }
                        // An empty result shows a no-data text in mLoading instead of the list.
                        if (count == 0) {
                            if (mLoading != null) {
                                mLoading.setVisibility(View.VISIBLE);
                                mLoading.setText("没有找到数据！");
                            }
                        } else {
                            // arg1 is the size of the page just received; it is below count only
                            // when earlier items were kept, and then the list jumps to mStartIndex
                            // * PAGESIZE + 1, e.g. row 11 with mStartIndex 1.
                            if (message.arg1 < count)//刷新
                                listview.setSelection(mStartIndex * PAGESIZE
                                        + 1);
                            else {
                                if (!isFirstLoading) {//首次加载时不滚动
                                    // With 20 items this selects row 11; the break leaves the
                                    // switch directly.
                                    listview.setSelection(count - PAGESIZE + 1);
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                    break;
                // The existing adapter is notified rather than replaced, so the list keeps its
                // scroll position while new rows are appended.
                case 1:// 加载更多
                    listview.setEnabled(true);
                    hideLoadingText();
                    if (isUp)
                        listview.stopLoadMore();
                    else
                        listview.stopRefresh();
                    // The adapter is created here when no earlier case-0 load has created one.
                    if (adapter == null) {
                        adapter = new MyWorkAdapter(cxt, 0, GolabEntityList);
                        listview.setAdapter(adapter);
                    } else
                        adapter.notifyDataSetChanged();
                    break;
                case 3://下拉刷新
                    // mLastID 0 makes the server return the first page, and isRefresh tells the
                    // success listener to clear the old items; the list stays disabled until
                    // message 0, 1 or 6 re-enables it.
                    isUp = false;
                    mLastID = 0;
                    isRefresh = true;
                    listview.setEnabled(false);
                    getServerData();
                    break;
                case 4: // 上拉分页
                    isLoadMore = true;
                    listview.setEnabled(false);
                    isUp = true;
                    // mStartIndex rises before the fetch, while mLastID is kept as the cursor for
                    // the next page.
                    mStartIndex++;
                    getServerData();
                    break;
                case 6:
                    // The failure text is shown as a toast, and the list is re-enabled so the user
                    // can retry.
                    if (message.obj != null)
                        Toast.makeText(cxt, message.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                    listview.setEnabled(true);
                    hideLoadingText();
                    if (isUp)
                        listview.stopLoadMore();
                    else
                        listview.stopRefresh();
                    break;
                case 7://需要选人
                    hideLoadingBar();
                    // obj carries the server's UserList; arg1 is the request code, so the pick
                    // comes back to onActivityResult under SELECTEMPLOYEE.
                    String user = "";
                    if (message.obj != null)//下一个节点指定用户
                        user = message.obj.toString();
                    Intent it_selectUser = new Intent(cxt, WorkerSelectActivity.class);
                    it_selectUser.putExtra("param", "more");
                    if (!TextUtils.isEmpty(user))
                    {
                        it_selectUser.putExtra("key", user);
                    }
                    it_selectUser.putExtra("title", "选择用户");
                    startActivityForResult(it_selectUser, message.arg1);
                    break;
                case 8:
                    // No user pick is needed, so the item is approved with the mUserList that
                    // submit reset to empty.
                    Approval(3);
                    break;
                case 9:
                    // The failed item was already removed from batchs and submit is not called
                    // again, so the chain stops here; the remaining ticked items stay in batchs
                    // for the next press of complete.
                    String tips = (String) message.obj;
                    if (tips != null) {
                        alert(tips);
                    }
                    hideLoadingBar();
                    break;
            }
        }
    };

    private MyEventListener OkListenerSource = new MyEventListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void doEvent(Object sender, Object eventData) {
            // The message is obtained up front but used only by the refresh and plain-load
            // branches; load more posts an empty message 1.
            Message msg = handler.obtainMessage();
            if (eventData != null) {
                try {
                    List<WorkItemInfo> list = (List<WorkItemInfo>) eventData;
                    if (isRefresh) // 刷新
                    {
                        GolabEntityList.clear();
                        isRefresh = false;
                        mStartIndex = 0;
                        GolabEntityList.addAll(list);
                        msg.what = 0;
                        msg.arg1 = list.size();
                        handler.sendMessage(msg);// 下拉刷新
                    } else if (isLoadMore) // 加载更多
                    {
                        isLoadMore = false;
                        GolabEntityList.addAll(list);
                        handler.sendEmptyMessage(1);
                    } else// 加载
                    {
                        GolabEntityList.addAll(list);
                        msg.what = 0;
                        msg.arg1 = list.size();
                        handler.sendMessage(msg);// 刷新listview
                    }
                    // For an empty page, list.get(-1) throws and the empty catch swallows it, so
                    // mLastID keeps its earlier value; the UI message has already been posted by
                    // then.
                    mLastID = list.get(list.size() - 1).getLastID();
                } catch (Exception e) {
                }
            }
        }

    };


    private MyEventListener failListenerSource = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object eventData) {
            // Only non-null failure data is forwarded, as message 6, whose obj becomes the toast
            // text.
            if (eventData != null) {
                Message msg = handler.obtainMessage();
                msg.obj = eventData;
                msg.what = 6;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_quxiao://取消
                finish();
                break;
            case R.id.tv_edit://完成
                // With nothing ticked, only an alert is shown; otherwise the loading bar stays up
                // until submit reports success or message 9 reports a failure.
                if (batchs.size()==0) {
                    alert("请选择需要审批的单据");
                }else {
                    loading(cxt,"正在处理...");
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 逐张审批已选单据，全部处理完后提示成功
     */
    private void submit(){

        // Each call handles one entry and removes it before any async work, so the repeated calls
        // from the chain end once the map is empty; with two ticked items, the third call reaches
        // the success alert.
        if (batchs.keySet().iterator().hasNext()) {
            position = batchs.keySet().iterator().next();
            undeal = batchs.get(position);
            batchs.remove(position);
            msgID = undeal.getMsgID();
            // Resetting these keeps the previous item's entity and picked users from reaching this
            // item's requests.
            entityId = 0;
            mUserList = "";
            String extendata = undeal.getExtendData();
            if (!TextUtils.isEmpty(extendata)) {
                // Only the first comma-separated field of ExtendData is used, as entityId. When
                // ExtendData is empty, entityId stays 0.
                String[] extends_str = extendata.split(",");
                // For an ExtendData of "12,7", entityId becomes 12.
                entityId = Integer.parseInt(extends_str[0]);
            }
            WorkFlowBeforeSelectedUser();
        }else{
            hideLoadingBar();
            alert("处理成功");
        }
    }

    // 条目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The checkbox state lives on the row's ViewHolder, and batchs is kept in step with it
        // under the same position key.
        MyWorkAdapter.ViewHolder viewHolder = (MyWorkAdapter.ViewHolder) view.getTag();
        WorkItemInfo staicEntityListOfAduitObject = GolabEntityList
                .get(position);
        Undeal undeal = (Undeal) staicEntityListOfAduitObject.getEntity();
        Log.i("BatchApprovalActivity","msgID = "+undeal.getMsgID());
        if(viewHolder.cb_undeal.isChecked()) {
            viewHolder.cb_undeal.setChecked(false);
            // The int position is boxed to Integer, so it matches the key stored by put.
            batchs.remove(position);
        }else{
            viewHolder.cb_undeal.setChecked(true);
            batchs.put(position,undeal);
        }
    }
    /**
     * 下一步节点选人前（判断是否需要选人）
     */
    private void WorkFlowBeforeSelectedUser()
    {
        Log.i("BatchApprovalActivity","online+WorkFlowBeforeSelectedUser");
        // The server is asked, for this msgID and entityId, whether the next step needs a user
        // pick; the reply is JSON with IsSelected and, when true, UserList.
        WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(cxt, msgID, entityId);
        async.OkListenerSource.addListener(new MyEventListener()
        {
            @Override
            public void doEvent(Object sender, Object eventData)
            {
                // A null or empty reply returns without posting any message, so the chain does not
                // go on to Approval.
                if (eventData == null) return;
                String jsonStr = eventData.toString();
                Log.i("wj", jsonStr);
                if (TextUtils.isEmpty(jsonStr))
                {
                    return;
                }
                JSONObject json;
                try
                {
                    json = new JSONObject(jsonStr);
                    boolean isSelected = json.getBoolean("IsSelected");
                    if (isSelected)
                    {
                        Log.i("BatchApprovalActivity","online+isSelected");
                        Message msg = handler.obtainMessage();
                        msg.what = 7;
                        // This request code makes onActivityResult handle the pick as the
                        // pre-approval selection, which calls Approval afterwards.
                        msg.arg1 = SELECTEMPLOYEE;
                        msg.obj = json.getString("UserList");
                        handler.sendMessage(msg);
                    } else
                    {
                        Log.i("BatchApprovalActivity","online+!isSelected");
                        handler.sendEmptyMessage(8);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        async.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message msg = handler.obtainMessage();
                msg.what = 9;
                msg.obj = eventData;
                handler.sendMessage(msg);
            }
        });
        async.execute();
    }
    /**
     * 提交审批
     * @param type
     */
    private void Approval(int type) {
        // The bill body is the fixed empty BillInfos document from createUndertakeCheckListXml.
        String billBackFormXml = createUndertakeCheckListXml();
        final AsyhncApprove approve = new AsyhncApprove(cxt,
                msgID,
                null,
                billBackFormXml,
                mUserList,
                3,
                type);
        approve.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
               // The success reply is a JSON string; IsAfterSelectedUser reads from it whether a
               // second pick is needed.
               IsAfterSelectedUser(eventData.toString());


            }
        });
        approve.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                if (eventData != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 9;
                    msg.obj = eventData;
                    handler.sendMessage(msg);
                }
            }
        });
        approve.execute(true);
    }

    /**
     * 下一步节点选人（下一步操作）
     *
     * @param eventData
     */
    private void IsAfterSelectedUser(Object eventData) {

        if (eventData == null) return;
        try {
            // The reply must hold IsSelected, an id string parsed to int, and Return; id and
            // Return are kept for getSelectedUserList and dealSelectedUser.
            JSONObject json = new JSONObject(eventData.toString());
            boolean isSelected = json.getBoolean("IsSelected");
            mBillID = Integer.parseInt(json.getString("id"));
            htReturn = json.getString("Return");
            // If no second pick is needed, this item is finished and submit moves to the next one.
            if (isSelected) {
                AfterSelectedUser();
            } else {
                Log.i("UndertakeCheckActivity","处理成功+IsAfterSelectedUser");
                submit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 下一步节点选人（获取可选人名单）
     */
    private void AfterSelectedUser() {
        getSelectedUserList();
    }

    /** 获取可选人名单 */
    private void getSelectedUserList() {
        Log.i("BatchApprovalActivity","getSelectedUserList()");
        // The Return value from the approval reply is what the server uses to list the selectable
        // users.
        GetWorkFlowAfterSelectedUserListAsync getAfterSelectedUserTask = new GetWorkFlowAfterSelectedUserListAsync(
                cxt,
                htReturn);
        getAfterSelectedUserTask.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                String userlist = "";
                if (eventData != null) {
                    userlist = eventData.toString();
                    // Semicolon separators become commas, e.g. "a;b" becomes "a,b".
                    userlist = userlist.replace(';', ',');
                }
                Intent it_selectUser = new Intent(cxt, WorkerSelectActivity.class);
                it_selectUser.putExtra("param", "more");
                if (!TextUtils.isEmpty(userlist)) {
                    it_selectUser.putExtra("key", userlist);
                    // The aftersubmit flag is added only together with a non-empty user list.
                    it_selectUser.putExtra("aftersubmit", true);
                }
                it_selectUser.putExtra("title", "选择用户");
                startActivityForResult(it_selectUser, AFTERSELECTEMPLOYEE);
            }
        });
        getAfterSelectedUserTask.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message msg = handler.obtainMessage();
                msg.what = 9;
                msg.obj = eventData;
                handler.sendMessage(msg);
            }
        });
        getAfterSelectedUserTask.execute();
    }

    /**
     * These request codes have the same values as handler codes 3 and 4, but they travel through
     * onActivityResult, not the handler.
     */
    private static final int SELECTEMPLOYEE = 3;//带选择人的初选选人回调
    private static final int AFTERSELECTEMPLOYEE = 4;//带选择人的后序选人回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked; a picker closed without a result delivers a null intent,
        // which is treated as no selection.
        switch (requestCode) {
            case SELECTEMPLOYEE://undeal类型
                if (intent == null) {
                    // The chain stops here, with the item already removed from batchs.
                    alert("没有选择用户");
                } else {
                    String resultUserlist = intent.getStringExtra("id");
                    if (!TextUtils.isEmpty(resultUserlist)) {
                        mUserList = resultUserlist.replace(';', ',');
                    }

                    // The loading bar is shown again because message 7 hid it before opening the
                    // picker.
                    loading(cxt,"正在处理...");
                    Approval(3);

                }
                break;
            case AFTERSELECTEMPLOYEE:
                // With a null intent, mUserList keeps its current value, and dealSelectedUser then
                // decides whether the batch continues.
                if (intent != null) {
                    String resultUserlist = intent.getStringExtra("id");
                    if (!TextUtils.isEmpty(resultUserlist)) {
                        mUserList = resultUserlist.replace(';', ',');
                    }
                }
                // mBillID comes from the id in the approval reply parsed by IsAfterSelectedUser.
                dealSelectedUser(mBillID);//后一步节点选人

                break;
        }
    }

    private void dealSelectedUser(int mBillID) {
        // The parameter shadows the field of the same name; the only caller passes that field.
        WorkFlowAfterSelectedUserAsync task = new WorkFlowAfterSelectedUserAsync(cxt,
                msgID,
                entityId,
                mBillID,
                mUserList,
                htReturn);
        task.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                // The batch moves on to the next item only when mUserList is non-empty. Otherwise
                // it stops here, as when no user is picked before a step, and says so.
                if (!TextUtils.isEmpty(mUserList)) {
                    submit();
                } else {
                    hideLoadingBar();
                    alert("没有选择用户");
                }
            }
        });

        task.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object eventData) {
                Message msg = handler.obtainMessage();
                msg.what = 9;
                msg.obj = eventData;
                handler.sendMessage(msg);
            }
        });
        task.execute();
    }

    /**
     * Static and input-free: every call returns the same XML declaration followed by an empty
     * BillInfos element.
     */
    public static String createUndertakeCheckListXml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version='1.0' encoding='utf-8'?>");
        builder.append("<BillInfos>");
        builder.append("</BillInfos>");
        return builder.toString();
    }
}
