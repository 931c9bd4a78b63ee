/*
 * Shows one training course for the signed-in user and lets them sign in to it or open its
 * evaluation. onCreate wires the views and calls initData. initData calls the GetEmpTrainInfo SOAP
 * method on a worker thread, parses the XML reply into the trainingBean field and posts
 * REQUEST_SUCCESS to mHandler, which fills the views on the main thread through setDataToView. The
 * sign button runs submitData, which calls SubmitSignInfo on another worker thread and reports
 * back through mHandler. trainingBean is written by the load thread and read on the main thread,
 * and sign-in and evaluation both stay blocked until it is set.
 */
package jeez.pms.mobilesys.training;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.TimeUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.training.evaluate.TrainingEvaluateActivity;
import jeez.pms.view.TextBox;

import org.ksoap2.serialization.SoapObject;

public class TrainingSigninActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton btnBack;

    private TextBox txtNo;
    private TextBox txtCourseName;
    private TextBox txtTeacher;
    private TextBox txtContentSum;
    private TextBox txtTotalTime;
    private TextBox txtPlace;
    private TextBox txtStartTime;
    private TextBox txtEndTime;
    private TextBox txtTestType;
    private TextBox txtSignTime;

    private Button btnSign;
    private Button btnEvaluate;

    /**
     * Course code from the launching intent's "Code" extra. It stays null when the extra is
     * missing or empty, and is sent as it is to the load request.
     */
    private String itemCode;
    /**
     * Course loaded by initData, null until the first record arrives. submitData and the evaluate
     * click both check it, and a successful sign-in writes the new time into it.
     */
    private TrainingBean trainingBean;

    /**
     * Message codes handled by mHandler, so the worker threads post these instead of touching
     * views from their own thread.
     */
    private final static int REQUEST_SUCCESS = 1;
    private final static int SUBMIT_DATA_SUCCESS = 2;
    private final static int SUBMIT_DATA_FAILD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_signin);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("Code"))) {
            itemCode = getIntent().getStringExtra("Code");
        }

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("课程");
        Button btnScan = (Button) findViewById(R.id.btn_scan);
        // The shared title bar's scan button has no use on this screen.
        btnScan.setVisibility(View.GONE);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtNo = (TextBox) findViewById(R.id.txt_no);
        txtCourseName = (TextBox) findViewById(R.id.txt_course_name);
        txtTeacher = (TextBox) findViewById(R.id.txt_teacher);
        txtContentSum = (TextBox) findViewById(R.id.txt_summary);
        txtTotalTime = (TextBox) findViewById(R.id.txt_time);
        txtPlace = (TextBox) findViewById(R.id.txt_place);
        txtStartTime = (TextBox) findViewById(R.id.txt_start_time);
        txtEndTime = (TextBox) findViewById(R.id.txt_end_time);
        txtTestType = (TextBox) findViewById(R.id.txt_test_type);
        txtSignTime = (TextBox) findViewById(R.id.txt_sign_time);
        btnSign = (Button) findViewById(R.id.btn_sign);
        btnEvaluate = (Button) findViewById(R.id.btn_evaluate);

        btnSign.setOnClickListener(this);
        btnEvaluate.setOnClickListener(this);

        // Loading starts only after every view has been found, because the result path writes into
        // them.
        initData();
    }

    private void initData() {
        // Without a network the request is skipped with no message, so the fields stay empty,
        // trainingBean stays null and the sign button then does nothing.
        if (!isNetworkAvaliable()) return;

        // Request parameters: the database number and user id come from the stored config, and
        // Code selects the course.
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(this, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(this, "UserID"));
        map.put("Code", itemCode);

        loading(this, "正在加载数据...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shared failure path, run on the main thread: hide the spinner, show a toast and
                // close the screen, since there is nothing to show.
                final Runnable requestFailed = new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingBar();
                        ToastUtil.toastShort(TrainingSigninActivity.this, "请求数据失败");
                        finish();
                    }
                };
                SoapObject objResult = null;
                try {
                    objResult = ServiceHelper.Invoke("GetEmpTrainInfo", map, TrainingSigninActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // After an exception objResult stays null, so the checks below are skipped and
                    // only this failure path runs.
                    runOnUiThread(requestFailed);
                }

                if (objResult != null) {
                    final String result = objResult.getProperty(0).toString();
                    if (!TextUtils.isEmpty(result)) {
                        // The literal anyType{} reply is treated as empty and closes the screen
                        // like any other failure.
                        if (result.equals("anyType{}")) {
                            runOnUiThread(requestFailed);
                        } else {
                            try {
                                final ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
                                if (responseResult.isSuccess()) {
                                    TrainingListBean listBean = new TrainingListBean();
                                    // The course list is parsed from the string form of the parsed
                                    // response, and only its first entry is kept. An empty list
                                    // makes get(0) throw, and the catch below turns that into a
                                    // toast and finish.
                                    listBean = XmlHelper.deTrainingListBeanSerialize(responseResult.toString());
                                    trainingBean = listBean.getList().get(0);
                                    // The field is set before the message is posted, so the
                                    // handler sees the loaded course.
                                    mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingBar();
                                            ToastUtil.toastShort(TrainingSigninActivity.this, responseResult.getErrorMessage());
                                            finish();
                                        }
                                    });
                                }
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingBar();
                                        ToastUtil.toastShort(TrainingSigninActivity.this, e.toString());
                                        finish();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper. Every
     * view update from the worker threads goes through it or through runOnUiThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    hideLoadingBar();
                    if (trainingBean != null) {
                        setDataToView();
                    }
                    break;
                case SUBMIT_DATA_SUCCESS:
                    hideLoadingBar();
                    ToastUtil.toastShort(TrainingSigninActivity.this, "签到成功");
                    btnSign.setText("已签到");
                    // The bean gets the sign time as well, so the evaluate button's sign-in check
                    // passes without reloading the course.
                    txtSignTime.setText(TimeUtils.getTimeNow());
                    trainingBean.setSignTime(TimeUtils.getTimeNow());
                    break;
                case SUBMIT_DATA_FAILD:
                    hideLoadingBar();
                    // msg.obj carries the server's error text when there is one. The exception
                    // path posts no obj, so the plain failure message is shown.
                    String failResult = (String) msg.obj;
                    if (!TextUtils.isEmpty(failResult)) {
                        ToastUtil.toastShort(TrainingSigninActivity.this, "提交失败：" + failResult);
                    } else {
                        ToastUtil.toastShort(TrainingSigninActivity.this, "提交失败");
                    }
                    break;
            }
        }
    };

    private void setDataToView() {
        txtNo.setText(trainingBean.getBillNo());
        txtCourseName.setText(trainingBean.getCourseName());
        txtTeacher.setText(trainingBean.getTeacher());
        txtContentSum.setText(trainingBean.getContent());
        txtTotalTime.setText(trainingBean.getClassHour());
        txtPlace.setText(trainingBean.getTrainPlace());
        txtStartTime.setText(trainingBean.getStartTime());
        txtEndTime.setText(trainingBean.getEndTime());
        txtTestType.setText(trainingBean.getExamMode());
        // An empty sign time means not yet signed. Any other value marks the course as signed and
        // is shown as it is.
        if (!TextUtils.isEmpty(trainingBean.getSignTime())) {
            txtSignTime.setText(trainingBean.getSignTime());
            btnSign.setText("已签到");
        } else {
            btnSign.setText("签到");
        }

        if (trainingBean.isIsEvaluate()) {
            btnEvaluate.setText("已评价");
        } else {
            btnEvaluate.setText("评价");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued load and sign-in success messages so they are not applied to a destroyed
        // screen.
        mHandler.removeMessages(REQUEST_SUCCESS);
        mHandler.removeMessages(SUBMIT_DATA_SUCCESS);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sign) {
            submitData();
        } else if (v.getId() == R.id.btn_evaluate) {
            // Evaluation needs a loaded course with a sign time. After a successful sign-in the
            // bean's sign time is set locally, so this check passes without a reload.
            if (trainingBean == null || TextUtils.isEmpty(trainingBean.getSignTime())) {
                ToastUtil.toastShort(this, "请先签到并在课程结束后再进行评价");
                return;
            }
            Intent intent = new Intent(TrainingSigninActivity.this, TrainingEvaluateActivity.class);
            intent.putExtra("TrainingBean", trainingBean);
            startActivity(intent);
        }
    }

    private void submitData() {
        // The shown sign time serves as the already-signed check; it is filled either by the
        // loaded record or by a successful submit.
        if (!TextUtils.isEmpty(txtSignTime.getText())) {
            ToastUtil.toastShort(this, "该课程已签到");
            return;
        }
        // There is nothing to sign until the course has loaded.
        if (trainingBean == null) {
            return;
        }

        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(this, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(this, "UserID"));
        // TrainApplyID from the loaded record identifies the sign-in, and the sign time sent is
        // the device's current time.
        map.put("TrainApplyID", trainingBean.getTrainApplyID());
        map.put("SignTime", TimeUtils.getTimeNow());

        loading(this, "正在提交数据...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject objResult = null;
                try {
                    objResult = ServiceHelper.Invoke("SubmitSignInfo", map, TrainingSigninActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // objResult stays null after this, so the reply handling below is skipped.
                    mHandler.sendEmptyMessage(SUBMIT_DATA_FAILD);
                }

                if (objResult != null) {
                    final String result = objResult.getProperty(0).toString();
                    if (!TextUtils.isEmpty(result)) {
                        // An anyType{} reply only shows a toast here. Unlike loading, the screen
                        // stays open so the user can try again.
                        if (result.equals("anyType{}")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingBar();
                                    ToastUtil.toastShort(TrainingSigninActivity.this, "提交数据失败");
                                }
                            });
                        } else {
                            try {
                                final ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result);
                                if (responseResult.isSuccess()) {
                                    mHandler.sendEmptyMessage(SUBMIT_DATA_SUCCESS);
                                } else {
                                    // The failure text goes in msg.obj so SUBMIT_DATA_FAILD can
                                    // show it after its prefix.
                                    Message message = mHandler.obtainMessage();
                                    message.what = SUBMIT_DATA_FAILD;
                                    message.obj = responseResult.getErrorMessage();
                                    mHandler.sendMessage(message);
                                }
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingBar();
                                        ToastUtil.toastShort(TrainingSigninActivity.this, e.toString());
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
