/*
 * Binds a list of ServiceEmployee records to list rows and writes user edits straight back into
 * those same record objects, so the list held in mEmployees carries the input. In each row, a
 * weight field gives a percentage of mAmount, and that share becomes the record's amount. When
 * yanShou is 1, a second section also records start/end and hold/unhold times; their minute
 * differences fill the hold-length and work-length fields through caiculateTime. mType, mIsCanEdit
 * and mIsUpdate are read each time a row is bound, so the setters affect rows bound after the
 * call. A long press can remove a record and then notify mHandler.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jeez.pms.bean.ServiceEmployee;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.TextBox4;

/**
 * Every row's widgets get watchers that mutate the matching ServiceEmployee in place, so no
 * separate save step copies row values into the list.
 */
public class ServiceEmployeeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller: rows modify its elements and deletion removes from it, so the
     * caller's reference sees both.
     */
    public List<ServiceEmployee> mEmployees;
    /**
     * Only 0, 1, 2 and 3 are tested: 2 and 3 lock the weight field, and 1 locks it unless
     * mIsCanEdit; 0 and 1 allow deletion, type 1 only when editable.
     */
    private int mType;
    /**
     * Total that row weights split: each row's amount is mAmount * weight / 100.
     */
    private double mAmount;
    /**
     * When null, long-press deletion is switched off; otherwise it receives message what=1 after a
     * record is removed.
     */
    private Handler mHandler;
    private boolean mIsCanEdit;
    /**
     * Defaults to false; for types 1 to 3 it decides whether binding recomputes amounts from
     * mAmount or shows the stored weight as is.
     */
    private boolean mIsUpdate;
    /**
     * Only the value 1 shows and fills the acceptance-time section of each row.
     */
    private int yanShou = 0;

    public ServiceEmployeeAdapter(Context context, List<ServiceEmployee> employees, int type, double amount, Handler handler, boolean isCanEdit, int yanShou) {
        this.mContext = context;
        this.mEmployees = employees;
        this.mType = type;
        this.mAmount = amount;
        this.mHandler = handler;
        this.mIsCanEdit = isCanEdit;
        this.yanShou = yanShou;
    }

    @Override
    public int getCount() {
        return mEmployees.size();
    }

    @Override
    public Object getItem(int i) {
        return mEmployees.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when an earlier record is deleted.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so each bind
        // attaches watchers to new widgets and no watcher from an earlier record stays attached.
        View serviceEmployeeView = LayoutInflater.from(mContext).inflate(R.layout.item_service_employee, null);
        final ServiceEmployee employee = mEmployees.get(position);
        // A null record still yields an inflated but unfilled row, tagged with null.
        if (employee != null) {
            LinearLayout llServiceEmp = (LinearLayout) serviceEmployeeView.findViewById(R.id.ll_service_emp);
            TextView tvEmpName = (TextView) serviceEmployeeView.findViewById(R.id.tv_emp_name);
            final EditText et_emp_weight = (EditText) serviceEmployeeView.findViewById(R.id.et_emp_weight);
            final TextView tv_emp_amount = (TextView) serviceEmployeeView.findViewById(R.id.tv_emp_amount);
            LinearLayout llYanshou = (LinearLayout) serviceEmployeeView.findViewById(R.id.ll_yanshou);
            final EditText tb_begin_time = ((TextBox4) serviceEmployeeView.findViewById(R.id.tb_begin_time)).getEditText();
            ImageView iv_begin_time = (ImageView) serviceEmployeeView.findViewById(R.id.iv_begin_time);
            final EditText tb_end_time = ((TextBox4) serviceEmployeeView.findViewById(R.id.tb_end_time)).getEditText();
            ImageView iv_end_time = (ImageView) serviceEmployeeView.findViewById(R.id.iv_end_time);
            final EditText et_wordlong = (EditText) serviceEmployeeView.findViewById(R.id.et_wordlong);
            final EditText tb_hold_time = ((TextBox4) serviceEmployeeView.findViewById(R.id.tb_hold_time)).getEditText();
            ImageView iv_hold_time = (ImageView) serviceEmployeeView.findViewById(R.id.iv_hold_time);
            final EditText tb_unhold_time = ((TextBox4) serviceEmployeeView.findViewById(R.id.tb_unhold_time)).getEditText();
            ImageView iv_unhold_time = (ImageView) serviceEmployeeView.findViewById(R.id.iv_unhold_time);
            final EditText et_holdlong = (EditText) serviceEmployeeView.findViewById(R.id.et_holdlong);
            final EditText et_content = (EditText) serviceEmployeeView.findViewById(R.id.et_content);
            final EditText et_result = (EditText) serviceEmployeeView.findViewById(R.id.et_result);
            // Every watcher is attached before the fields are filled further down, so filling a
            // field at bind time also runs these side effects: recomputing amounts, comparing
            // times and deriving lengths.
            et_emp_weight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String text = editable.toString();
                    // A lone "." counts as empty, because Double.parseDouble would throw on it;
                    // the record then gets weight "0" and amount 0.
                    if (!TextUtils.isEmpty(text) && !".".equals(text)) {
                        // keep at most two decimal places
                        if (text.contains(".")) {
                            // Counts the dot and the digits after it, so "12.3456" gives 7 - 2 =
                            // 5, which is more than 3, and is cut to "12.34".
                            int length = text.length() - text.indexOf(".");
                            if (length > 3) {
                                text = text.substring(0, text.indexOf(".") + 3);
                                // setText runs this watcher again with the shortened text. That
                                // inner pass finds the length within limits and stores the amount,
                                // and then this outer pass stores the same values.
                                et_emp_weight.setText(text);
                                et_emp_weight.setSelection(text.length());
                            }
                        }
                        // With mAmount 1000 and weight "25.5", this is 1000 * 25.5 / 100 = 255.0
                        // before CommonUtils.getRemainTwoDecimal2 formats it. The record's amount
                        // is parsed back from that formatted string.
                        String amount = CommonUtils.getRemainTwoDecimal2(mAmount * Double.parseDouble(text) / 100);
                        employee.setWeight(text);
                        employee.setAmount(Double.parseDouble(amount));
                        tv_emp_amount.setText(amount);
                        mEmployees.set(position, employee);
                    } else {
                        employee.setWeight("0");
                        employee.setAmount(0);
                        tv_emp_amount.setText("0.00");
                        mEmployees.set(position, employee);
                    }
                }
            });
            // The picker writes into the text field, and the watcher below is what stores and
            // checks the chosen time.
            iv_begin_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.selectTimeDialog(tb_begin_time, mContext);
                }
            });
            tb_begin_time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The order check and the length calculation run only when both times are
                    // present; with one side empty, the start time is just stored.
                    String end = tb_end_time.getText().toString();
                    if (!TextUtils.isEmpty(end)) {
                        String start = editable.toString();
                        if (!TextUtils.isEmpty(start)) {
                            boolean after = CommonUtils.compareDate(start, end);
                            if (after) {
                                ToastUtil.toastShort(mContext, "开工时间不能大于完工时间");
                                // Clearing the field runs this watcher again with empty text, so
                                // the record's begin date ends up as "".
                                tb_begin_time.setText("");
                            } else {
                                // Recomputes the work length as the minutes from start to end,
                                // minus whatever hold length the field currently holds.
                                caiculateTime(start, end, et_wordlong, et_holdlong);
                            }
                        }
                    }
                    // Stores the field's text as it stands now, not the typed value, so a rejected
                    // time is saved as an empty string.
                    employee.setBeginDate(tb_begin_time.getText().toString());
                }
            });
            iv_end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.selectTimeDialog(tb_end_time, mContext);
                }
            });
            // Mirrors the start-time watcher; a conflict here clears the end field, and the
            // record's end date becomes "".
            tb_end_time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String start = tb_begin_time.getText().toString();
                    if (!TextUtils.isEmpty(start)) {
                        String end = editable.toString();
                        if (!TextUtils.isEmpty(end)) {
                            boolean after = CommonUtils.compareDate(start, end);
                            if (after) {
                                ToastUtil.toastShort(mContext, "完工时间不能小于开工时间");
                                tb_end_time.setText("");
                            } else {
                                caiculateTime(start, end, et_wordlong, et_holdlong);
                            }
                        }
                    }
                    employee.setEndDate(tb_end_time.getText().toString());
                }
            });
            TextWatcher wordLongWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String wordLong = editable.toString();
                    // Clearing the field leaves the last stored work length in place, because
                    // empty text is not written back.
                    if (!TextUtils.isEmpty(wordLong)) {
                        employee.setWorkLong(Double.parseDouble(wordLong));
                    }
                }
            };
            et_wordlong.addTextChangedListener(wordLongWatcher);
            iv_hold_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.selectTimeDialog(tb_hold_time, mContext);
                }
            });
            tb_hold_time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String unhold = tb_unhold_time.getText().toString();
                    if (!TextUtils.isEmpty(unhold)) {
                        String hold = editable.toString();
                        if (!TextUtils.isEmpty(hold)) {
                            // Hold times use the same order check as start and end, comparing the
                            // hold time against the unhold time.
                            boolean after = CommonUtils.compareDate(hold, unhold);
                            if (after) {
                                ToastUtil.toastShort(mContext, "暂停时间不能大于取消暂停时间");
                                tb_hold_time.setText("");
                            } else {
                                // A null work-length field sends the minute difference to the
                                // hold-length field, and that field's watcher then recomputes the
                                // work length.
                                caiculateTime(hold, unhold, null, et_holdlong);
                            }
                        }
                    }
                    employee.setHoldTime(tb_hold_time.getText().toString());
                }
            });
            iv_unhold_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.selectTimeDialog(tb_unhold_time, mContext);
                }
            });
            tb_unhold_time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String hold = tb_hold_time.getText().toString();
                    if (!TextUtils.isEmpty(hold)) {
                        String unhold = editable.toString();
                        if (!TextUtils.isEmpty(unhold)) {
                            boolean after = CommonUtils.compareDate(hold, unhold);
                            if (after) {
                                ToastUtil.toastShort(mContext, "取消暂停时间不能小于暂停时间");
                                // Clearing the unhold field runs this watcher again with empty
                                // text, so the record's unhold time is stored as "".
                                tb_unhold_time.setText("");
                            } else {
                                caiculateTime(hold, unhold, null, et_holdlong);
                            }
                        }
                    }
                    employee.setUnHoldTime(tb_unhold_time.getText().toString());
                }
            });
            TextWatcher holdlongWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String holdlong = editable.toString();
                    // Every change to the hold length recomputes the work length, so hold/unhold
                    // edits feed through to it. For example, 09:00 to 12:00 with a 30-minute hold
                    // gives 180 - 30 = 150.0.
                    if (!TextUtils.isEmpty(holdlong)) {
                        String start = tb_begin_time.getText().toString();
                        String end = tb_end_time.getText().toString();
                        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                            caiculateTime(start, end, et_wordlong, et_holdlong);
                        }
                        // The work length is written before the hold length is stored, but
                        // caiculateTime reads the hold length from the field text, so the result
                        // already uses the new value.
                        employee.setHoldLong(Double.parseDouble(holdlong));
                    }
                }
            };
            et_holdlong.addTextChangedListener(holdlongWatcher);
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String content = editable.toString();
                    // As with the work length, emptying the content field keeps the previously
                    // stored content.
                    if (!TextUtils.isEmpty(content)) {
                        employee.setContent(content);
                    }
                }
            });
            et_result.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String result = editable.toString();
                    // An emptied result field is not written back, so the earlier result text
                    // stays on the record.
                    if (!TextUtils.isEmpty(result)) {
                        employee.setResult(result);
                    }
                }
            });
            llServiceEmp.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The check runs at press time, so changing mIsCanEdit later changes whether
                    // existing rows can be deleted.
                    if (mHandler != null) {
                        if ((mType == 1 && mIsCanEdit) || mType == 0) {
                            deletedialog(position, mContext);
                        }
                    }
                    // The press is always consumed, even when deletion is not allowed.
                    return true;
                }
            });
            tvEmpName.setText(employee.getName());
            if (mType == 1 || mType == 2 || mType == 3) {
                // In update mode the amount is recomputed from the current mAmount, so a changed
                // total through setAmount shows on the next bind.
                if (mIsUpdate) {
                    String weight = "";
                    if (employee.getWeight() != null && !TextUtils.isEmpty(employee.getWeight())) {
                        weight = employee.getWeight();
                        if (Double.parseDouble(weight) == 0d) {
                            // A zero weight is shown as an empty field. That setText runs the
                            // weight watcher's empty branch, which resets the record to weight "0"
                            // and amount 0.
                            et_emp_weight.setText("");
                        } else {
                            et_emp_weight.setText(weight);
                        }
                    }
                    // A stored weight of "0" still reaches this step, and it stores amount 0 and
                    // weight "0".
                    if (!TextUtils.isEmpty(weight)) {
                        String amount = CommonUtils.getRemainTwoDecimal2(mAmount * Double.parseDouble(weight) / 100);
                        employee.setWeight(weight);
                        employee.setAmount(Double.parseDouble(amount));
                        tv_emp_amount.setText(amount);
                        mEmployees.set(position, employee);
                    }
                } else {
                    if (employee.getWeight() == null || TextUtils.isEmpty(employee.getWeight())) {
                        et_emp_weight.setText("");
                        tv_emp_amount.setText("0.00");
                    } else {
                        // Null or empty weight was handled above, so parseDouble here gets
                        // non-empty text, and any zero value shows as blank.
                        if (Double.parseDouble(employee.getWeight()) == 0d) {
                            et_emp_weight.setText("");
                            tv_emp_amount.setText("0.00");
                        } else {
                            // This setText runs the weight watcher, which sets the record's amount
                            // from mAmount before the next line reads it back.
                            et_emp_weight.setText(employee.getWeight());
                            // Shows the amount in Double.toString form, for example "255.0",
                            // rather than the formatted text that the watcher writes.
                            tv_emp_amount.setText(employee.getAmount() + "");
                        }
                    }
                }
            } else {
                // Types other than 1, 2 and 3 always recompute the amount from the stored weight,
                // just as update mode does.
                String weight = "";
                if (employee.getWeight() != null && !TextUtils.isEmpty(employee.getWeight())) {
                    weight = employee.getWeight();
                    if (Double.parseDouble(weight) == 0d) {
                        et_emp_weight.setText("");
                    } else {
                        et_emp_weight.setText(weight);
                    }
                }
                if (!TextUtils.isEmpty(weight)) {
                    String amount = CommonUtils.getRemainTwoDecimal2(mAmount * Double.parseDouble(weight) / 100);
                    employee.setWeight(weight);
                    employee.setAmount(Double.parseDouble(amount));
                    tv_emp_amount.setText(amount);
                    mEmployees.set(position, employee);
                }
            }
            // The weight's lock state is set after its text, so the field still has its value and
            // its watcher effects even when disabled.
            if (mType == 2 || mType == 3) {
                et_emp_weight.setEnabled(false);
            } else if (mType == 1 && !mIsCanEdit) {
                et_emp_weight.setEnabled(false);
            } else {
                et_emp_weight.setEnabled(true);
            }
            if (yanShou == 1) {
                llYanshou.setVisibility(View.VISIBLE);
                if (!mIsCanEdit) {
                    // A row that cannot be edited is passed to CommonUtils.enableListView with
                    // false, and the widgets are still filled below.
                    CommonUtils.enableListView(serviceEmployeeView, false);
                }
                // Stored times have "/" changed to "-" to match the "yyyy-MM-dd HH:mm" pattern
                // that caiculateTime parses. The end field is still empty when this runs, so its
                // watcher only stores the begin date.
                tb_begin_time.setText(employee.getBeginDate().replaceAll("/", "-"));
                // Now both times are set, so the end watcher derives a work length and writes it
                // to et_wordlong, and that watcher updates the record.
                tb_end_time.setText(employee.getEndDate().replaceAll("/", "-"));
                // A stored work length other than zero then replaces the derived one; a zero keeps
                // the derived value.
                if (employee.getWorkLong() != 0) {
                    et_wordlong.setText(String.valueOf(employee.getWorkLong()));
                }
                tb_hold_time.setText(employee.getHoldTime().replaceAll("/", "-"));
                // Setting the unhold time derives the hold length, and through the hold-length
                // watcher it also recomputes the work length when begin and end are present.
                tb_unhold_time.setText(employee.getUnHoldTime().replaceAll("/", "-"));
                if (employee.getHoldLong() != 0) {
                    // A stored hold length other than zero is written last. Its watcher recomputes
                    // the work length from the start and end times, minus this hold length.
                    et_holdlong.setText(String.valueOf(employee.getHoldLong()));
                }
                et_content.setText(employee.getContent());
                et_result.setText(employee.getResult());
            } else {
                llYanshou.setVisibility(View.GONE);
            }
        }
        serviceEmployeeView.setTag(employee);
        return serviceEmployeeView;
    }

    /**
     * Read by rows bound afterwards, and by long-press handlers already attached, when they run.
     */
    public void setIsCanEdit(boolean isCanEdit) {
        mIsCanEdit = isCanEdit;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.mIsUpdate = isUpdate;
    }

    /**
     * Only rows bound after this call, or weights edited after it, use the new total.
     */
    public void setAmount(double amount) {
        mAmount = amount;
    }

    /**
     * id is the row position captured when the row was bound; removal uses that index on the list
     * as it stands when the user confirms.
     */
    private void deletedialog(final int id, Context context) {
        CommonDialog commonDialog = new CommonDialog(context, "您确定要删除吗？", "取消", "确定") {
            @Override
            public void onBtnRightClick() {
                // The adapter does not refresh itself after removing; the only notice it sends is
                // message what=1 to mHandler.
                mEmployees.remove(id);
                mHandler.sendEmptyMessage(1);
                dismiss();
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        };
        commonDialog.show();
    }

    // Minutes between start and end: written as the hold length when no work-length field is given,
    // otherwise written as the work length minus the current hold length.
    private void caiculateTime(String start, String end, EditText wordLongEdit, EditText holdLongEdit) {
        // Empty strings pass this check, but then fail to parse and are handled by the catch
        // below.
        if (start == null || end == null) {
            return;
        }
        // Both times must fit the "yyyy-MM-dd HH:mm" pattern, so seconds and the "/" separator are
        // not accepted.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date startD = df.parse(start);
            Date endD = df.parse(end);
            long diff = endD.getTime() - startD.getTime();
            // The division happens in long arithmetic before the value becomes a double, so it
            // gives whole minutes: 09:00 to 10:30 on the same day is 5,400,000 ms, which is 90
            // minutes, shown as "90.0".
            double minutes = diff / 1000 / 60;
            if (wordLongEdit == null) {
                holdLongEdit.setText(String.valueOf(minutes));
            } else {
                String holdlong = holdLongEdit.getText().toString();
                // An empty hold length counts as no hold, and the work length is then the full
                // span.
                wordLongEdit.setText(String.valueOf(TextUtils.isEmpty(holdlong) ? minutes : minutes - Double.parseDouble(holdlong)));
            }
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and neither field is changed.
            e.printStackTrace();
        }
    }
}
