package jeez.pms.mobilesys.vacationapply;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.AddVacationApplyAsync;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.DownloadVacationApplyAsync;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.VacationApplies;
import jeez.pms.bean.VacationApply;
import jeez.pms.bean.VacationItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.VacationApplyDb;
import jeez.pms.common.VacationItemDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkflowBillActivity;
import jeez.pms.view.OpinionsView;

/**
 * 请假申请 (entity 2270774). Without "KID" it is a new request: leave items are added with
 * AddVacationItemActivity and the request goes out through the workflow (AddVacationApply). With a
 * bill from the lists ("KID", "MsgID", "SourceID", "Type", "IsCommunicate", "ReadOnly") it shows
 * the bill, its dealer and opinions, and a to-do (Type 1) can be agreed, refused or, when it was
 * sent for consultation, replied to. "列表" shows the requests already made (GetForloughList) and
 * opens one in VacationApplyDetailsActivity.
 */
public class VacationApplyActivity extends WorkflowBillActivity {
    private static final int ENTITY_ID = 2270774;
    private static final int ADD_ITEM = 1;
    private static final int EDIT_ITEM = 2;

    private TextView tv_employee, tv_applytime, tv_dealer, tv_items_title, tv_item_add;
    private LinearLayout ll_items;
    private EditText et_reason, et_sug;
    private int type, IsCommunicate, ReadOnly;
    private String mSourceID;
    private boolean mIsAddNew, mIsAgree;
    private String applytime;
    private int editPosition = -1;
    private List<VacationItem> items = new ArrayList<VacationItem>();
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
    private VacationApply mApply;

    public VacationApplyActivity() {
        super(ENTITY_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vacationapply);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        cxt = this;
        initView();
        // Leave items and their rules come from the synced base data.
        super.Sync(cxt, this, 2);

        Intent intent = getIntent();
        mBillID = intent.getIntExtra("KID", 0);
        mMsgID = intent.getIntExtra("MsgID", 0);
        mSourceID = intent.getStringExtra("SourceID");
        type = intent.getIntExtra("Type", 0);
        IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
        ReadOnly = intent.getIntExtra("ReadOnly", 0);

        if (mBillID > 0) {
            $(LinearLayout.class, R.id.ll_apply).setVisibility(View.GONE);
            tv_item_add.setVisibility(View.GONE);
            et_reason.setEnabled(false);
            if (type == 1 && ReadOnly == 0) {
                $(LinearLayout.class, R.id.ll_bt).setVisibility(View.VISIBLE);
                et_sug.setVisibility(View.VISIBLE);
                if (IsCommunicate == 1) {
                    $(Button.class, R.id.bt_agree).setVisibility(View.GONE);
                    $(Button.class, R.id.bt_noAgree).setVisibility(View.GONE);
                    $(Button.class, R.id.bt_reply).setVisibility(View.VISIBLE);
                    et_sug.setHint("请输入回复内容");
                }
            }
            GetNowDealer();
        } else {
            applytime = getNowDate() + getNowTime();
            tv_employee.setText("申请人：" + SelfInfo.Name);
            tv_applytime.setText("申请日期：" + applytime);
            bindItems();
        }
    }

    private void initView() {
        CommonHelper.initTitleBar(this, "请假申请");
        tv_employee = $(TextView.class, R.id.tv_employee);
        tv_applytime = $(TextView.class, R.id.tv_applytime);
        tv_dealer = $(TextView.class, R.id.tv_dealer);
        tv_items_title = $(TextView.class, R.id.tv_items_title);
        tv_item_add = $(TextView.class, R.id.tv_item_add);
        ll_items = $(LinearLayout.class, R.id.ll_items);
        et_reason = $(EditText.class, R.id.et_reason);
        et_sug = $(EditText.class, R.id.et_sug);

        tv_item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, AddVacationItemActivity.class);
                intent.putExtra("empId", SelfInfo.EmployeeID);
                startActivityForResult(intent, ADD_ITEM);
            }
        });
        $(Button.class, R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        $(Button.class, R.id.bt_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyApplies();
            }
        });
        $(Button.class, R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAgree = true;
                loading(cxt, "正在处理...");
                selectedUserAsync();
            }
        });
        $(Button.class, R.id.bt_noAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_sug.getText().toString())) {
                    alert("请填写审批意见");
                    et_sug.requestFocus();
                    return;
                }
                mIsAgree = false;
                loading(cxt, "正在处理...");
                Approval();
            }
        });
        $(Button.class, R.id.bt_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
            }
        });
    }

    /** Shows the leave items; a new request's items can be edited (tap) or removed (long press). */
    private void bindItems() {
        ll_items.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(cxt);
        for (int i = 0; i < items.size(); i++) {
            VacationItem item = items.get(i);
            View row = inflater.inflate(android.R.layout.simple_list_item_2, ll_items, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(itemName(item) + "  "
                    + (item.getLeavedays() == null ? "" : item.getLeavedays()) + "天");
            ((TextView) row.findViewById(android.R.id.text2)).setText(item.getStarttime() + " ~ "
                    + item.getEndtime() + (TextUtils.isEmpty(item.getLeavereason()) ? "" : "  " + item.getLeavereason()));
            if (mBillID == 0) {
                final int position = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editPosition = position;
                        Intent intent = new Intent(cxt, AddVacationItemActivity.class);
                        intent.putExtra("empId", SelfInfo.EmployeeID);
                        intent.putExtra("vacationItem", items.get(position));
                        startActivityForResult(intent, EDIT_ITEM);
                    }
                });
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        items.remove(position);
                        bindItems();
                        return true;
                    }
                });
            }
            ll_items.addView(row);
        }
        tv_items_title.setText("休假明细（" + items.size() + "）");
    }

    private String itemName(VacationItem item) {
        if (!TextUtils.isEmpty(item.getLeaveitem())) {
            return item.getLeaveitem();
        }
        String name = new VacationItemDb().getNameById(item.getLeaveitemid());
        DatabaseManager.getInstance().closeDatabase();
        return name == null ? "" : name;
    }

    /** The request as sent: the period spans its items and the days add up. */
    private VacationApply getValues() {
        VacationApply apply = new VacationApply();
        apply.setID(mBillID);
        apply.setMsgID(mMsgID);
        apply.setEmployeeid(SelfInfo.EmployeeID);
        apply.setEmloyeename(SelfInfo.Name);
        apply.setDept(SelfInfo.DeptName);
        apply.setApplytime(applytime);
        apply.setDescription(et_reason.getText().toString());
        apply.setItems(items);
        apply.setUserList(mUserList);
        String start = null, end = null;
        double days = 0;
        for (VacationItem item : items) {
            if (start == null || (item.getStarttime() != null && item.getStarttime().compareTo(start) < 0)) {
                start = item.getStarttime();
            }
            if (end == null || (item.getEndtime() != null && item.getEndtime().compareTo(end) > 0)) {
                end = item.getEndtime();
            }
            try {
                days += Double.parseDouble(item.getLeavedays());
            } catch (Exception e) {
                // an item without days adds nothing
            }
        }
        apply.setStarttime(start);
        apply.setEndtime(end);
        apply.setLeavedays(String.valueOf(days));
        return apply;
    }

    private void save() {
        if (items.isEmpty()) {
            alert("请添加休假明细");
            return;
        }
        if (TextUtils.isEmpty(et_reason.getText().toString().trim())) {
            alert("请输入请假事由");
            return;
        }
        mIsAddNew = true;
        startWorkflow();
    }

    @Override
    protected void submit() {
        if (mIsAddNew) {
            submitToServer();
        } else {
            Approval();
        }
    }

    private void submitToServer() {
        AddVacationApplyAsync async = new AddVacationApplyAsync(cxt, ContentValueList);
        async.listnerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                IsAfterSelectedUser(result);
            }
        });
        async.failListenerSource.addListener(failed);
        async.execute(getValues());
    }

    private void Approval() {
        String xml = ReadOnly == 1 || mApply == null ? "" : CommonHelper.createVacationApplyXml(mApply, ContentValueList);
        Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
        AsyhncApprove approve = new AsyhncApprove(cxt, mMsgID, et_sug.getText().toString(), xml,
                mUserList, 3, ReadOnly == 1 ? 3 : 1);
        approve.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                IsAfterSelectedUser(result);
            }
        });
        approve.FailedListenerSource.addListener(failed);
        approve.execute(mIsAgree);
    }

    private void reply() {
        String content = et_sug.getText().toString();
        if (TextUtils.isEmpty(content)) {
            alert("请输入回复内容！");
            return;
        }
        loading(cxt, "正在发送...");
        ReplyAsyhnc async = new ReplyAsyhnc(cxt, mMsgID, content);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                if (result != null) {
                    hideLoadingBar();
                    alert("回复成功");
                    setResult(2);
                    finish();
                }
            }
        });
        async.FailedListenerSource.addListener(failed);
        async.execute(mIsAgree);
    }

    @Override
    protected void done() {
        hideLoadingBar();
        alert(mIsAddNew ? "提交成功" : "处理成功");
        setResult(2);
        finish();
    }

    /** Loads an existing request with its dealer and opinions. */
    private void GetNowDealer() {
        loading(cxt, "正在拉取数据...");
        GetNowDealerAsync async = new GetNowDealerAsync(cxt, mSourceID, ENTITY_ID, mBillID);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                hideLoadingBar();
                if (result == null) {
                    return;
                }
                GetOneNewsAndOpinions one = (GetOneNewsAndOpinions) result;
                if (!TextUtils.isEmpty(one.getDealer())) {
                    tv_dealer.setVisibility(View.VISIBLE);
                    tv_dealer.setText("当前处理人：" + one.getDealer());
                }
                if (one.getOpinions() != null) {
                    List<Opinion> opinions = one.getOpinions().getOpinions();
                    if (opinions != null && opinions.size() > 0) {
                        OpinionsView ov = $(OpinionsView.class, R.id.ov_vacation);
                        ov.setVisibility(View.VISIBLE);
                        ov.mDataSouce = opinions;
                        ov.Type = type;
                        ov.MsgID = mMsgID;
                        ov.IsCommunicate = IsCommunicate;
                        try {
                            ov.bind();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                fillBill(one.ConvertDealData());
            }
        });
        async.FailedListenerSource.addListener(failed);
        async.execute();
    }

    private void fillBill(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return;
        }
        try {
            VacationApplies applies = XmlHelper.deVacationApplySerialize(xml);
            if (applies == null || applies.getList() == null || applies.getList().isEmpty()) {
                return;
            }
            mApply = applies.getList().get(0);
            mApply.setMsgID(mMsgID);
            applytime = mApply.getApplytime();
            tv_employee.setText("申请人：" + (mApply.getEmloyeename() == null ? "" : mApply.getEmloyeename()));
            tv_applytime.setText("申请日期：" + (applytime == null ? "" : applytime));
            et_reason.setText(mApply.getDescription());
            items = new ArrayList<VacationItem>();
            if (mApply.getItems() != null && !mApply.getItems().isEmpty()) {
                items.addAll(mApply.getItems());
            } else {
                // A bill read back carries its one leave line in its own fields.
                VacationItem item = new VacationItem();
                item.setLeaveitemid(mApply.getFurlounghItemID());
                item.setStarttime(mApply.getStarttime());
                item.setEndtime(mApply.getEndtime());
                item.setLeavedays(mApply.getLeavedays());
                item.setCanleavedays(mApply.getCanDays());
                item.setLeavelastyear(mApply.getLastCanDays());
                item.setHaveleavedays(mApply.getAlreadyDay());
                items.add(item);
            }
            bindItems();
        } catch (Exception e) {
            alert(e.toString());
        }
    }

    /** Downloads the requests made so far, keeps them locally and lets one be opened. */
    private void showMyApplies() {
        loading(cxt, "正在下载");
        DownloadVacationApplyAsync async = new DownloadVacationApplyAsync(cxt);
        async.listenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                hideLoadingBar();
                ResponseResult result = (ResponseResult) data;
                if (result == null || !result.isSuccess()) {
                    alert(result == null ? "没有数据" : result.getErrorMessage());
                    return;
                }
                int userId = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
                try {
                    VacationApplies applies = XmlHelper.deVacationApplySerialize(result.getTag());
                    if (applies != null && applies.getList() != null) {
                        VacationApplyDb db = new VacationApplyDb(cxt);
                        db.delete();
                        db.add(applies.getList(), userId);
                    }
                } catch (Exception e) {
                    alert(e.toString());
                    return;
                }
                final List<VacationApply> list = new VacationApplyDb(cxt).query(userId);
                if (list.isEmpty()) {
                    alert("没有数据");
                    return;
                }
                String[] names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    VacationApply a = list.get(i);
                    names[i] = a.getApplytime() + "  " + a.getStarttime() + " ~ " + a.getEndtime();
                }
                new AlertDialog.Builder(cxt).setTitle("我的请假").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(cxt, VacationApplyDetailsActivity.class);
                        intent.putExtra("vacationapply", list.get(which));
                        startActivity(intent);
                    }
                }).show();
            }
        });
        async.failListenerSource.addListener(failed);
        async.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == ADD_ITEM || requestCode == EDIT_ITEM) && resultCode == 1 && data != null) {
            VacationItem item = (VacationItem) data.getSerializableExtra("vacationitem");
            if (item == null) {
                return;
            }
            if (requestCode == EDIT_ITEM && editPosition >= 0 && editPosition < items.size()) {
                items.set(editPosition, item);
            } else {
                items.add(item);
            }
            bindItems();
        }
    }
}
