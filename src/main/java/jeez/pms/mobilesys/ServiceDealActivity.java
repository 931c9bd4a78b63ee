/*
 * Records how a dispatched service order was handled and submits the record to the server.
 * onCreate binds the fields, fills them from the DispatchEntity passed as the "RowObject" extra,
 * and takes a first snapshot of their text. save re-reads the fields and checks that the handling
 * item and result are filled in. It then builds a new entity that merges the edited fields with
 * the identifying fields of the original, and hands it to DealAysncSerice, which calls the
 * CreateServiceMobile web method off the UI thread and reports the outcome. The date picker writes
 * the chosen date into the start or completion field, depending on flag.
 */
package jeez.pms.mobilesys;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

import jeez.pms.bean.DispatchEntity;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 服务处理
 */
public class ServiceDealActivity extends BaseActivity {
    /**
     * The entity received from the caller. getParams_2 copies its ID, message, bill, customer and
     * type fields, so it must be set before a save.
     */
    private DispatchEntity de;
    /**
     * These five strings are snapshots of the edit fields, refreshed by getValue.
     */
    private String scancode;
    private String starttime;
    private String completetime;
    private String dealthingitem;
    private String dealresult;
    private Button btn_save;
    private Button btn_exit;
    private EditText et_scancode;
    private EditText et_starttime;
    private EditText et_completetime;
    private EditText et_dealthingitem;
    private EditText et_dealresult;
    private Context cxt;
    /**
     * 0 sends a picked date to the start-time field; any other value sends it to the completion
     * field.
     */
    private int flag = 0;
    private ImageButton imgbtn_starttime;
    private ImageButton imgbtn_completetime;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_deal);
        cxt = this;
        // initView must run first, because initValue writes into the fields it looks up.
        initView();
        initValue();
        getValue();
    }
    private void initView() {
        et_scancode = $(EditText.class, R.id.et_scancode);
        et_starttime = $(EditText.class, R.id.et_starttime);
        et_completetime = $(EditText.class, R.id.et_completetime);
        et_dealthingitem = $(EditText.class, R.id.et_dealthing);
        et_dealresult = $(EditText.class, R.id.et_dealresult);
        imgbtn_starttime = $(ImageButton.class, R.id.imgbtn_starttime);
        imgbtn_completetime = $(ImageButton.class, R.id.imgbtn_completetime);
        btn_save = $(Button.class, R.id.btn_save);
        btn_exit = $(Button.class, R.id.btn_exit);
        btn_save.setOnClickListener(clickListener);
        btn_exit.setOnClickListener(clickListener);
        imgbtn_starttime.setOnClickListener(clickListener);
        imgbtn_completetime.setOnClickListener(clickListener);
    }

    private void initValue() {
        Serializable so = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            so = bundle.getSerializable("RowObject");
        }
        // Any extra that is not a DispatchEntity leaves de null and the fields empty.
        if (so != null && so instanceof DispatchEntity) {
            de = (DispatchEntity) so;
            if (de != null) {
                et_scancode.setText(de.get_ScanCode());
                et_starttime.setText(de.get_StartDate());
                et_completetime.setText(de.get_EndDate());
                et_dealthingitem.setText(de.get_DoneServict());
                et_dealresult.setText(de.get_Result());
            }
        }
    }

    private void getValue() {
        scancode = et_scancode.getText().toString();
        starttime = et_starttime.getText().toString();
        completetime = et_completetime.getText().toString();
        dealthingitem = et_dealthingitem.getText().toString();
        dealresult = et_dealresult.getText().toString();
    }

    private void save() {
        // The fields are re-read here because the user may have edited them since onCreate.
        this.getValue();
        // isEmpty returns true when input is valid; on false it has already shown an alert, so
        // save just stops.
        if (!this.isEmpty())
            return;

        DealAysncSerice task = new DealAysncSerice();
        task.execute(getParams_2());
    }

    /**
     * Only scan code, start and end dates, handling item and result come from the screen. Every
     * other copied field is taken unchanged from de, so the server can match the record to the
     * original order.
     */
    private DispatchEntity getParams_2() {
        DispatchEntity entity = new DispatchEntity();
        entity.set_ScanCode(scancode);
        entity.set_StartDate(starttime);
        entity.set_EndDate(completetime);
        entity.set_DoneServict(dealthingitem);
        entity.set_Result(dealresult);

        entity.set_ID(de.get_ID());
        entity.set_MsgID(de.get_MsgID());
        entity.set_BillNo(de.get_BillNo());
        entity.set_Date(de.get_Date());
        entity.set_DispatchDate(de.get_DispatchDate());
        entity.set_DealCase(de.get_DealCase());
        entity.set_Description(de.get_Description());
        entity.set_CustomerID(de.get_CustomerID());
        entity.set_CustomerNumber(de.get_CustomerNumber());
        entity.set_CustomerName(de.get_CustomerName());
        entity.set_TypeID(de.get_TypeID());
        entity.set_TypeName(de.get_TypeName());
        return entity;
    }

    /**
     * Checks the handling item first, then the result, and alerts only for the first one that is
     * missing. The scan code and both times may be empty.
     */
    private boolean isEmpty() {
        if (TextUtils.isEmpty(dealthingitem)) {
            alert("请输入处理事项");
            return false;
        }

        if (TextUtils.isEmpty(dealresult)) {
            alert("请输入处理结果");
            return false;
        }

        return true;
    }

    // 提交服务处理记录
    private class DealAysncSerice extends
            AsyncTask<DispatchEntity, Void, SoapObject> {
        /**
         * Holds the exception text from the background call so onCancelled can show it.
         */
        String msg = null;

        @Override
        protected SoapObject doInBackground(DispatchEntity... params) {
            DispatchEntity entity = params[0];
            // The entity is sent as an XML string in the Value parameter, together with the
            // database name from the "DbNumber" config key and the user ID.
            String para = CommonHelper.DispatchToXml(entity, 0);
            SoapObject object = null;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
                    "DbNumber"));
            paramsMap.put("UserID", CommonHelper
                    .getConfigSingleIntKey(cxt, "UserID"));
            paramsMap.put("Value", para);
            try {
                object = ServiceHelper.Invoke("CreateServiceMobile",
                        paramsMap, cxt);
            } catch (Exception e) {
                msg = e.getMessage();
            }

            // A null reply, whether from an exception or an empty response, cancels the task.
            // onCancelled then runs with the error message instead of onPostExecute.
            if (object == null) {
                hideLoadingBar();
                this.cancel(true);
            }
            return object;
        }

        @Override
        protected void onCancelled() {
            String error = getText(R.string.server_error) + msg;
            alert(error);
        }

        @Override
        protected void onPreExecute() {
            loading(cxt);
        }

        @Override
        protected void onPostExecute(SoapObject object) {
            hideLoadingBar();
            if (object != null) {
                // The first property of the reply holds the XML result text; an empty string ends
                // processing with no message.
                String result = object.getProperty(0).toString();
                if (TextUtils.isEmpty(result))
                    return;
                jeez.pms.bean.Result rs;
                try {
                    rs = XmlHelper.deSerialize(result);
                } catch (Exception e) {
                    alert(e.getMessage());
                    return;
                }

                if (rs != null) {
                    // A flag of 1 means success; any other flag shows the server's message as the
                    // reason for failure.
                    if (rs.getFlag() == 1) {
                        alertInt(R.string.success);
                    } else {
                        alert(getText(R.string.failed) + ",失败原因：" + rs.getMessage());
                    }
                } else {
                    alert("服务端异常");
                }
            }
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog ID gets the same picker, opened on today's date.
        Calendar rightNow = Calendar.getInstance();
        return new DatePickerDialog(cxt, callBack, rightNow.get(Calendar.YEAR),
                rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH));
    }

    private DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1; numbers are not zero-padded. For example,
            // picking the third month's fifth day gives "-3-5" after the year, followed by
            // whatever getNowTime returns.
            String sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                    + getNowTime();
            if (flag == 0) {
                et_starttime.setText(sDate);
            } else {
                et_completetime.setText(sDate);
            }

        }

    };

}
