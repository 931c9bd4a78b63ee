package jeez.pms.mobilesys.fees;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import jeez.pms.bean.FeeCodeBean;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;

/**
 * The wait for a scan payment (FeeListActivity, DispatchInfoActivity). A payment charged to the
 * payer's scanned code that is still waiting is polled by its order number every QueryTime
 * seconds (3 when unset); a code shown to the payer is polled every 3 s. Either wait gives up
 * after two minutes; any other state ends it and is shown.
 */
public abstract class ScanPayWatcher {
    /** PayStatus of a payment still waiting for the payer. */
    public static final int PAY_WAITING = 2;
    public static final int PAY_FAILED = 3;

    private final BaseActivity activity;
    private CountDownTimer pollTimer;
    private FeePutCodePopuWindow codeWindow;
    private String OrderNo = "";

    /** Hears the state of a payment charged to a scanned code; a waiting one is then polled. */
    public final MyEventListener scanned = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object data) {
            onPayStatus(data, true);
        }
    };

    private final MyEventListener polled = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object data) {
            onPayStatus(data, false);
        }
    };

    protected ScanPayWatcher(BaseActivity activity) {
        this.activity = activity;
    }

    /** Asks the state of the scanned payment orderNo; status hears the answer. */
    protected abstract void queryScanPay(String orderNo, MyEventListener status);

    /** Asks the state of the payment made through the code shown; status hears the answer. */
    protected abstract void queryCodePay(MyEventListener status);

    /** Shows how the payment ended: its PayStatus and text. */
    protected abstract void showResult(int status, String msg);

    /** Shows the code (url) for amount over anchor and polls the payment made through it. */
    public void showCode(View anchor, String url, String amount) {
        codeWindow = new FeePutCodePopuWindow(activity, anchor, url, amount);
        pollTimer = new CountDownTimer(120000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                queryCodePay(polled);
            }

            @Override
            public void onFinish() {
                dismissCode();
                showResult(PAY_FAILED, "支付结果查询超时");
            }
        }.start();
    }

    /** A waiting payment keeps (or after a scan starts) the polling; any other state ends it. */
    private void onPayStatus(Object data, boolean startPolling) {
        if (data == null || TextUtils.isEmpty(data.toString())) {
            return;
        }
        FeeCodeBean bean;
        try {
            bean = XmlHelper.deEquipmentFeeCodeSerialize(data.toString());
        } catch (Exception e) {
            activity.hideLoadingBar();
            return;
        }
        if (bean == null) {
            return;
        }
        if (bean.getPayStatus() == PAY_WAITING) {
            if (startPolling) {
                OrderNo = bean.getOrderNo();
                int seconds = bean.getQueryTime() > 0 ? bean.getQueryTime() : 3;
                pollTimer = new CountDownTimer(120000, seconds * 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        queryScanPay(OrderNo, polled);
                    }

                    @Override
                    public void onFinish() {
                        activity.hideLoadingBar();
                        showResult(PAY_FAILED, "支付结果查询超时");
                    }
                }.start();
            }
            return;
        }
        stop();
        dismissCode();
        activity.hideLoadingBar();
        showResult(bean.getPayStatus(), bean.getPayStatus() == PAY_FAILED ? bean.getFailureDesc() : bean.getPayStatusDesc());
    }

    /** Stops the polling. */
    public void stop() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /** Stops the polling and closes the code. */
    public void close() {
        stop();
        dismissCode();
    }

    private void dismissCode() {
        if (codeWindow != null && codeWindow.isShowing()) {
            codeWindow.dismiss();
        }
        codeWindow = null;
    }
}
