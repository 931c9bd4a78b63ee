package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;

/**
 * A bill of entity entityId that goes through the workflow. Before it is sent the workflow may
 * want the next handlers picked (WorkerSelectActivity, SELECTEMPLOYEE); the answer to sending it,
 * {"IsSelected", "id", "Return"}, may want the handlers after this step picked
 * (AFTERSELECTEMPLOYEE), who are then handed to the workflow; otherwise the bill is done.
 */
public abstract class WorkflowBillActivity extends BaseActivity {
    protected static final int SELECTEMPLOYEE = 3;
    protected static final int AFTERSELECTEMPLOYEE = 4;

    private final int entityId;
    protected Context cxt;
    protected int mBillID, mMsgID;
    protected String mUserList = "", htReturn = "";

    /**
     * 1 the workflow wants the next handlers picked, 2 go on without, 3 a failure text, 1997 no
     * workflow chosen, 1998 workflow chosen; any other message goes to handleOther.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pickHandlers(msg.obj == null ? null : msg.obj.toString(), false, SELECTEMPLOYEE);
                    break;
                case 2:
                    submit();
                    break;
                case 3:
                    onFailed();
                    hideLoadingBar();
                    if (msg.obj != null) {
                        alert(msg.obj.toString());
                    }
                    break;
                case 1997:
                    hideLoadingBar();
                    break;
                case 1998:
                    selectedUserAsync();
                    break;
                default:
                    handleOther(msg);
                    break;
            }
        }
    };

    protected final MyEventListener failed = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object result) {
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    protected WorkflowBillActivity(int entityId) {
        this.entityId = entityId;
    }

    /** Sends the bill (or the approval) once the handlers are picked or none are needed. */
    protected abstract void submit();

    /** The workflow step is finished. */
    protected abstract void done();

    /** Before a failure text is shown. */
    protected void onFailed() {
    }

    /** Messages of the handler other than the workflow's. */
    protected void handleOther(Message msg) {
    }

    /** Starts sending: with the workflow picked first where the server asks for it. */
    protected void startWorkflow() {
        loading(cxt, "正在提交...");
        if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
            GetWfWorkflow(cxt, entityId, handler);
        } else {
            selectedUserAsync();
        }
    }

    /** Asks the workflow whether the next handlers are picked before submitting or approving. */
    protected void selectedUserAsync() {
        WorkFlowSelectedUserAsync async = new WorkFlowSelectedUserAsync(cxt, mMsgID, entityId);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                if (result == null || TextUtils.isEmpty(result.toString())) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result.toString());
                    if (json.getBoolean("IsSelected")) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = json.getString("UserList");
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    failed.doEvent(sender, e.toString());
                }
            }
        });
        async.FailedListenerSource.addListener(failed);
        async.execute();
    }

    private void pickHandlers(String key, boolean afterSubmit, int requestCode) {
        hideLoadingBar();
        Intent i = new Intent(cxt, WorkerSelectActivity.class);
        i.putExtra("param", "more");
        if (!TextUtils.isEmpty(key)) {
            i.putExtra("key", key);
            if (afterSubmit) {
                i.putExtra("aftersubmit", true);
            }
        }
        i.putExtra("title", "选择职员");
        startActivityForResult(i, requestCode);
    }

    /** The answer to sending: {"IsSelected", "id", "Return"}. */
    protected void IsAfterSelectedUser(Object result) {
        if (result == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result.toString());
            mBillID = Integer.parseInt(json.getString("id"));
            htReturn = json.getString("Return");
            if (json.getBoolean("IsSelected")) {
                GetWorkFlowAfterSelectedUserListAsync async = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
                async.OkListenerSource.addListener(new MyEventListener() {
                    @Override
                    public void doEvent(Object sender, Object users) {
                        pickHandlers(users == null ? "" : users.toString().replace(';', ','), true,
                                AFTERSELECTEMPLOYEE);
                    }
                });
                async.FailedListenerSource.addListener(failed);
                async.execute();
            } else {
                done();
            }
        } catch (JSONException e) {
            failed.doEvent(this, e.toString());
        }
    }

    private void dealSelectedUser() {
        loading(cxt, "请稍候...");
        WorkFlowAfterSelectedUserAsync async = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID, entityId,
                mBillID, mUserList, htReturn);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object result) {
                done();
            }
        });
        async.FailedListenerSource.addListener(failed);
        async.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECTEMPLOYEE) {
            if (data == null) {
                alert("没有选择用户");
                hideLoadingBar();
                return;
            }
            String id = data.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                mUserList = id.replace(';', ',');
            }
            loading(cxt, "正在提交...");
            submit();
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            String id = data == null ? null : data.getStringExtra("id");
            mUserList = TextUtils.isEmpty(id) ? "" : id.replace(';', ',');
            dealSelectedUser();
        }
    }
}
