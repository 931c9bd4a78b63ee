/*
 * Shows the plan tasks of a completion report as collapsible, editable rows and writes each edit
 * straight back into that row's PlanCompletionDetail, so the caller's objects hold the filled-in
 * values. Ticking a row adds its detail to saveDetailList, which the caller passes in, and
 * unticking removes it; the exp map remembers which rows are expanded. Typing the current percent
 * drives the task status dropdown. The date icons open a picker dialog that rejects a start after
 * the end and an end before the start. Rows are passed to CommonUtils.enableListView with false
 * when the adapter is read-only or the task already awaits approval.
 */
package jeez.pms.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.CommonItem;
import jeez.pms.bean.PlanCompletionDetail;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;
import jeez.pms.view.DropdownListView;
import jeez.pms.view.TextBox;

/*
 * 任务完成情况填报listView的Adapter
 */
public class PlanDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlanCompletionDetail> mList;
    /**
     * Shared with the caller: the checkbox listener adds and removes details here, and a detail
     * already in this list shows as ticked.
     */
    private List<PlanCompletionDetail> saveDetailList;
    private List<CommonItem> taskStatusList;
    /**
     * Keyed by position and filled with true for each index at construction, so every row starts
     * expanded; getView unboxes the entry, so each shown position needs one.
     */
    private HashMap<Integer,Boolean> exp;//表示是否展开
    private int readOnly; //0表示可编辑状态，1表示只读状态

    public PlanDetailsAdapter(Context mContext, List<PlanCompletionDetail> mList, List<CommonItem> taskStatusList, List<PlanCompletionDetail> saveDetailList, int readOnly) {
        this.mContext = mContext;
        this.mList = mList;
        this.taskStatusList = taskStatusList;
        this.saveDetailList = saveDetailList;
        this.readOnly = readOnly;
        exp = new HashMap<>();
        for(int i=0;i<mList.size();i++){
                exp.put(i,true);
        }
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public PlanCompletionDetail getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be in range.
        return mList== null || mList.size()==0?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a freshly inflated row are made on every call, so the listeners below
        // are attached to new views each time and never stack on a recycled one.
        final PlanCompletionDetail planCompletionDetail = mList.get(position);
        final ViewHolder holder = new ViewHolder();
        convertView = View.inflate(mContext, R.layout.item_plan_detail,null);
        holder.rl_task_title = (RelativeLayout) convertView.findViewById(R.id.rl_task_title);
        holder.rl_checkbox = (RelativeLayout) convertView.findViewById(R.id.rl_checkbox);
        holder.cb_plan_detail = (CheckBox) convertView.findViewById(R.id.cb_plan_detail);
        holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tb_task_name = (TextBox) convertView.findViewById(R.id.tb_task_name);
        holder.tb_task_des = (TextBox) convertView.findViewById(R.id.tb_task_des);
        holder.tb_pre_completion = (TextBox) convertView.findViewById(R.id.tb_pre_completion);
        holder.tb_pre_percent = (TextBox) convertView.findViewById(R.id.tb_pre_percent);
        // For the editable fields, the holder keeps the inner EditText of each TextBox, so
        // watchers and setText act directly on the input.
        holder.tb_cur_completion = ((TextBox)convertView.findViewById(R.id.tb_cur_completion)).getEditText();
        holder.et_cur_percent = (EditText) convertView.findViewById(R.id.et_cur_percent);
        holder.tb_complete_item = ((TextBox)convertView.findViewById(R.id.tb_complete_item)).getEditText();

        holder.dlv_task_status = (DropdownListView) convertView.findViewById(R.id.dlv_task_status);
        holder.tb_frtime = ((TextBox)convertView.findViewById(R.id.tb_frtime)).getEditText();
        holder.iv_frtime = (ImageView) convertView.findViewById(R.id.iv_frtime);
        holder.tb_totime = ((TextBox)convertView.findViewById(R.id.tb_totime)).getEditText();
        holder.iv_totime = (ImageView) convertView.findViewById(R.id.iv_totime);
        holder.tb_desc = ((TextBox)convertView.findViewById(R.id.tb_desc)).getEditText();

        //点击任务标题,item折叠
        holder.rl_task_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads and flips this position's flag in exp, so the collapsed or expanded state
                // is applied again whenever the row is rebound.
                Boolean ex = exp.get(position);
                if(!ex){
                    holder.ll_content.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_content.setVisibility(View.GONE);
                }
                exp.put(position, !ex);
            }
        });

        //checkbox点击事件
        holder.rl_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the surrounding area toggles the checkbox, which fires its change
                // listener and updates saveDetailList.
                boolean ck = holder.cb_plan_detail.isChecked();
                holder.cb_plan_detail.setChecked(!ck);
            }
        });
        // The initial state is set before the listener is attached, so restoring a tick does not
        // add the detail to saveDetailList again.
        holder.cb_plan_detail.setChecked(saveDetailList.contains(planCompletionDetail));
        holder.cb_plan_detail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    saveDetailList.add(planCompletionDetail);
                }else{
                    saveDetailList.remove(planCompletionDetail);
                }
            }
        });

        //当前完成情况
        holder.tb_cur_completion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change is copied into the detail, including text set from code further
                // down in getView.
                planCompletionDetail.setCurrentCompleteInfo(s.toString());
            }
        });


        //当前总进度
        holder.et_cur_percent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Maps the percent to a status: 100 selects 已完成, 0 selects 未启用, and 1 to 99
                // selects 进行中. Input over 100 loses its last character and is written back, which
                // re-runs this watcher on the shorter text; typing 101 becomes 10, which selects
                // 进行中.
                String percent = s.toString();
                //如果当前总进度不为空，根据当前总进度判断任务状态
                if(!TextUtils.isEmpty(percent)){
                    if(Integer.parseInt(percent)>100){
                        ToastUtil.toastShort(mContext, "总进度不能大于100");
                        percent = percent.substring(0,percent.length()-1);
                        holder.et_cur_percent.setText(percent);
                        holder.et_cur_percent.setSelection(percent.length());
                    }

                    if(Integer.parseInt(percent)==100){//已完成
                        holder.dlv_task_status.setSpinnerItemSelectedByValue("已完成");
                    }else if(Integer.parseInt(percent)==0){
                        holder.dlv_task_status.setSpinnerItemSelectedByValue("未启用");//未启用
                    }else if(Integer.parseInt(percent)>0 && Integer.parseInt(percent)<100){
                        holder.dlv_task_status.setSpinnerItemSelectedByValue("进行中");//进行中
                    }
                //如果当前总进度为空,根据上期进度判断任务状态
                }else if(!TextUtils.isEmpty(planCompletionDetail.getPrePecent())){
                    if(Integer.parseInt(planCompletionDetail.getPrePecent())==100){
                        holder.dlv_task_status.setSpinnerItemSelectedByValue("已完成");
                    }else if(Integer.parseInt(planCompletionDetail.getPrePecent())==0){
                        holder.dlv_task_status.setSpinnerItemSelectedByValue("未启用");
                    }else if(Integer.parseInt(planCompletionDetail.getPrePecent())>0 && Integer.parseInt(planCompletionDetail.getPrePecent())<100){
                        holder.dlv_task_status.setSpinnerItemSelectedByValue("进行中");
                    }
                }
                // Reads the widget rather than s, so after an over-100 correction the saved value
                // is the trimmed text; an empty field saves an empty string.
                planCompletionDetail.setCurrentPecent(holder.et_cur_percent.getText().toString());
            }
        });

        //完成项目
        holder.tb_complete_item.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                planCompletionDetail.setCompleteItem(s.toString());
            }
        });

        //任务状态
        holder.dlv_task_status.setListItemClickListener(new DropdownListView.ListItemClickListener() {
            @Override
            public void onListItemClick() {
                // Copies the chosen status's id and name into the detail when an item in the
                // dropdown is clicked.
                planCompletionDetail.setPlanTaskStatusID(holder.dlv_task_status.getItemId());
                planCompletionDetail.setPlanTaskStatusName(holder.dlv_task_status.getItemName());
            }
        });

        //开始时间点击
        holder.iv_frtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Type 0 means start date; the dialog checks the choice against the detail's end
               // date and stores the result in the detail.
               selectDateDialog(holder.tb_frtime,mContext,0, planCompletionDetail);
            }
        });

        //结束时间点击
        holder.iv_totime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDateDialog(holder.tb_totime,mContext,1, planCompletionDetail);
            }
        });

        //任务描述
        holder.tb_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                planCompletionDetail.setDescription(editable.toString());
            }
        });
        // A readOnly value of 1 passes the row to CommonUtils.enableListView with false; the
        // watchers stay attached, so values set below still flow into the detail.
        if(readOnly==1){
            CommonUtils.enableListView(convertView,false);
        }
        //checkStatus等于1表示该任务已填报过、单据尚未审批
        if(planCompletionDetail.getCheckStatus()==1){
            CommonUtils.enableListView(convertView,false);
            // Because the description watcher is already attached, this notice replaces the
            // detail's description, and the description check further down then finds and shows
            // the same text.
            holder.tb_desc.setText("该任务已经填报过一次完成情况,单据尚未审批,不能再次填报");
        }

        // Display-only fields are set unconditionally. The current-period fields below are set
        // only when the detail has a value, so the watchers do not turn a null value into an empty
        // string.
        holder.tv_title.setText("任务编号  "+planCompletionDetail.getNumber());
        holder.tb_task_name.setText(planCompletionDetail.getName());
        holder.tb_task_des.setText(planCompletionDetail.getTaskDescription());
        holder.tb_pre_completion.setText(planCompletionDetail.getPreCompleteInfo());
        holder.tb_pre_percent.setText(planCompletionDetail.getPrePecent());
        //只加载已保存的部分
        if(!TextUtils.isEmpty(planCompletionDetail.getCurrentCompleteInfo())){
            holder.tb_cur_completion.setText(planCompletionDetail.getCurrentCompleteInfo());
        }
        if(!TextUtils.isEmpty(planCompletionDetail.getCurrentPecent())){
            // Setting the percent fires its watcher, which reselects the status from the percent
            // and saves the same percent back.
            holder.et_cur_percent.setText(planCompletionDetail.getCurrentPecent());
        }
        if(!TextUtils.isEmpty(planCompletionDetail.getCompleteItem())){
            holder.tb_complete_item.setText(planCompletionDetail.getCompleteItem());
        }
        holder.dlv_task_status.setTitle("任务状态");
        holder.dlv_task_status.setTitleWidthDip(100);
        holder.dlv_task_status.setArrowGone();
        // The dropdown is disabled for direct use; its selection comes from the percent watcher
        // and from the stored status name.
        holder.dlv_task_status.setEnable(false);
        if(taskStatusList!=null){
            holder.dlv_task_status.bindData(taskStatusList);
        }
        // Runs after the percent text is set, so a stored status name overrides the status the
        // percent watcher picked.
        if(!TextUtils.isEmpty(planCompletionDetail.getPlanTaskStatusName())){
            holder.dlv_task_status.setSpinnerItemSelectedByValue(planCompletionDetail.getPlanTaskStatusName());
        }
        if(!TextUtils.isEmpty(planCompletionDetail.getStartDate())){
            holder.tb_frtime.setText(planCompletionDetail.getStartDate());
        }
        if(!TextUtils.isEmpty(planCompletionDetail.getEndDate())){
            holder.tb_totime.setText(planCompletionDetail.getEndDate());
        }
        // Reapplies the remembered expansion for this position on every bind.
        if(exp.get(position)){
            holder.ll_content.setVisibility(View.VISIBLE);
        }else{
            holder.ll_content.setVisibility(View.GONE);
        }
        // The literal text "null" is treated as no description.
        if(!TextUtils.isEmpty(planCompletionDetail.getDescription()) && !"null".equals(planCompletionDetail.getDescription())){
            holder.tb_desc.setText(planCompletionDetail.getDescription());
        }
        return convertView;
    }

    /**
     * Holds the row's views so the listeners can reach them; one is created per getView call and
     * is not stored as a tag.
     */
    static class ViewHolder{
        RelativeLayout rl_task_title;
        RelativeLayout rl_checkbox;
        CheckBox cb_plan_detail;
        LinearLayout ll_content;
        TextView tv_title;
        TextBox tb_task_name;
        TextBox tb_task_des;
        TextBox tb_pre_completion;
        TextBox tb_pre_percent;
        EditText tb_cur_completion;
        EditText et_cur_percent;
        EditText tb_complete_item;
        DropdownListView dlv_task_status;
        EditText tb_frtime;
        ImageView iv_frtime;
        EditText tb_totime;
        ImageView iv_totime;
        EditText tb_desc;
    }


    /**
     * The context must be an Activity because its layout inflater is used. Type 0 edits the start
     * date and type 1 the end date; any other value makes the set button do nothing.
     */
    public void selectDateDialog(final EditText editText, Context context, final int type, final PlanCompletionDetail detail){
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dateandtimepicker = inflater.inflate(R.layout.dateandtimepicker, null);
        DatePicker datePicker = (DatePicker) dateandtimepicker.findViewById(R.id.datepicker);
        View timePicker = dateandtimepicker.findViewById(R.id.timepicker);
        // Only the date part of the shared picker layout is used.
        timePicker.setVisibility(View.GONE);
        TextView tvTitle = (TextView) dateandtimepicker.findViewById(R.id.tv_title);
        tvTitle.setText("选择日期");

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // A one-element array lets the listener below update the chosen date. It starts at today,
        // with month + 1 because Calendar months count from 0, so month index 2 is written as the
        // third month.
        String[] dateAndTime = {year+"-"+CommonHelper.doubleFormat((month + 1))+"-"+ CommonHelper.doubleFormat(day)};

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                dateAndTime[0] = year+"-"+CommonHelper.doubleFormat((month + 1))+"-"+ CommonHelper.doubleFormat(day);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dateandtimepicker).setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When an end date is set and compareDate(chosen, end) returns true, the chosen
                // date is rejected with a toast and the field keeps its previous text.
                if(type==0){//开始日期
                    String endDate = detail.getEndDate();
                    if(!TextUtils.isEmpty(endDate)){
                        //设置的开始日期是否大于结束日期
                        if(!TextUtils.isEmpty(dateAndTime[0])){
                            if(CommonUtils.compareDate(dateAndTime[0],endDate)){
                                ToastUtil.toastShort(mContext, "开始日期不能大于结束日期");
                            }else{
                                editText.setText(dateAndTime[0]);
                            }
                        }
                    }else{
                        editText.setText(dateAndTime[0]);
                    }
                    // Stored from the field rather than from the picker, so a rejected choice
                    // leaves the detail's start date unchanged.
                    detail.setStartDate(editText.getText().toString());
                }else if(type==1){//结束日期
                    String startDate = detail.getStartDate();
                    if(!TextUtils.isEmpty(startDate)){
                        //设置的结束日期是否小于开始日期
                        if(!TextUtils.isEmpty(dateAndTime[0])){
                            // Mirrors the start-date check: when compareDate(start, chosen)
                            // returns true, the end date is rejected and the field keeps its old
                            // text.
                            if(CommonUtils.compareDate(startDate,dateAndTime[0])){
                                ToastUtil.toastShort(mContext, "结束日期不能小于开始日期");
                            }else{
                                editText.setText(dateAndTime[0]);
                            }
                        }
                    }else{
                        editText.setText(dateAndTime[0]);
                    }
                    // As with the start date, the detail takes the field's text, which changes
                    // only when the choice is accepted.
                    detail.setEndDate(editText.getText().toString());
                }
            }
        }).setNegativeButton("取消", null).show();
    }

}
