/*
 * Builds a collapsible form section with one row per FlowInfoContentValue, choosing the widget
 * from the entry's data type code, and writes user edits back into that same list. Checkbox and
 * text rows find their list entry through the row index stored as a view tag, so the list must
 * keep its order and size while the view is alive. Date, date-time and time rows are filled
 * through picker dialogs. Confirming the date-time dialog recomputes the leave days and hours from
 * the rows titled start date and end date. Select boxes get generated view ids, so updateView can
 * later refresh one of them in place.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.List;

import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.R;
import jeez.pms.util.LimitDecimal;

//自定义的界面
public class FlowInfoDetailItemView extends LinearLayout {
    /**
     * Parent for every generated row; collapsing the section hides this layout only, so the header
     * stays visible.
     */
    private LinearLayout container;
    private Context mContext;
    /**
     * Entries are not copied: checkbox and text listeners call setInfoText on them directly, so
     * the caller reads the edited values back from this list.
     */
    private List<FlowInfoContentValue> list;
    private TextView tv_detail_title;
    private ImageView iv_detail_title;
    private LinearLayout ll_detail_title;
    /**
     * Starts true but initView sets it from size before any row is built; the header click flips
     * it.
     */
    private boolean isExpanded=true;
    /**
     * The four rows below are captured by exact title match in initView; caculateDayAndHour does
     * nothing unless all four were found.
     */
    private FlowInfoBox startDateItemView;
    private FlowInfoBox endDateItemView;
    private FlowInfoBox dayItemView;
    private FlowInfoBox hourItemView;
    /**
     * Working hours in one day, used to turn leftover minutes into part of a day and days into
     * hours. The list constructor uses CommonUtils.HoursDay, or 8 when that is 0; the attribute
     * constructor leaves it at 0.
     */
    private double HoursDay=0;
    /**
     * A value of 1 forces every row to be read-only, whatever the per-field edit flag says.
     */
    private int readOnly;
    /**
     * Values 2 and 3 also lock checkboxes and date rows; select boxes are built only when this is
     * 1.
     */
    private int type;
    /**
     * A value of 1 hides the header and keeps the section expanded; any other value shows the
     * header and starts collapsed.
     */
    private int size;

    /**
     * Layout-inflation path: list stays null, so only the header and an empty container are built,
     * and because size is 0 the section starts collapsed with its header visible.
     */
    public FlowInfoDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Stores the form flags before initView runs, because initView reads list, readOnly, type and
     * size while building the rows.
     */
    public FlowInfoDetailItemView(Context context, List<FlowInfoContentValue> list, int readonly, int type,int size){
        super(context, null);
        mContext = context;
        this.list=list;
        this.readOnly=readonly;
        this.type=type;
        this.size=size;
        if(CommonUtils.HoursDay!=0){
            this.HoursDay=CommonUtils.HoursDay;
        }else {
            this.HoursDay=8;
        }
        initView();
    }


    /**
     * Restores symbols from the fixed placeholder words used in the text: %, *, #, &, ¥, @ and
     * both parentheses. Each placeholder is replaced everywhere it appears, and text without
     * placeholders comes back unchanged.
     */
    public String  replacexml1(String temp)
    {
        temp=temp.replace("极致百分号","%");
        temp=temp.replace("极致乘号","*");
        temp=temp.replace("极致井号","#");
        temp=temp.replace("极致与号","&");
        temp=temp.replace("极致币别符","¥");
        temp=temp.replace("极致艾特号","@");
        temp=temp.replace("极致左括号","(");
        temp=temp.replace("极致右括号",")");
        return temp;
    }
    /**
     * Sets only the header label; when size is 1 the header is hidden, so the title is not shown.
     */
    public void setTitle(String title) {
        tv_detail_title.setText(title);
    }
    /**
     * Inflates the container layout into this view and wires the header toggle. It then appends
     * one row per list entry in list order, which is also the index stored as each row's tag.
     */
    @SuppressLint("NewApi")

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.linearlayout_container, this, true);
        container = (LinearLayout) view.findViewById(R.id.ll_container);
        ll_detail_title=view.findViewById(R.id.ll_detail_title);
        iv_detail_title=view.findViewById(R.id.iv_detail_title);
        tv_detail_title=view.findViewById(R.id.tv_detail_title);
        // Clearing focus and refocusing the header before hiding the rows makes an edit that is
        // still focused get committed first.
        ll_detail_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExpanded) {
                    isExpanded = false;
                    CommonHelper.clearViewFocus(mContext);
                    ll_detail_title.requestFocus();
                    container.setVisibility(view.GONE);
                    iv_detail_title.setImageResource(R.drawable.ic_shixin_jiantou_you);
                }else {
                    isExpanded = true;
                    CommonHelper.clearViewFocus(mContext);
                    ll_detail_title.requestFocus();//让主界面获取焦点，可以把输入框内容保存下来
                    container.setVisibility(view.VISIBLE);
                    iv_detail_title.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                }
            }
        });

        // A single section needs no header, so it is shown open. Several sections start closed
        // behind their headers.
        if(size==1){
            isExpanded = true;
            ll_detail_title.setVisibility(View.GONE);
        }else {
            isExpanded = false;
            ll_detail_title.setVisibility(View.VISIBLE);
        }

        // Applies the initial state chosen above; the arrow icon must match, or the first click
        // would show the wrong arrow.
        if (isExpanded){
            container.setVisibility(View.VISIBLE);
            iv_detail_title.setImageResource(R.drawable.ic_shixin_jiantou_xia);
        }else {
            container.setVisibility(View.GONE);
            iv_detail_title.setImageResource(R.drawable.ic_shixin_jiantou_you);
        }

        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                final FlowInfoContentValue contentValue=list.get(i);


                // Codes 101, 102, 103, 104, 106 and 107 go to the typed text row in the else
                // branch. Code 105 becomes a checkbox, and any other code becomes a select box or
                // a plain display row.
                if(!contentValue.getDataType().equals("101")&&!contentValue.getDataType().equals("102")&&!contentValue.getDataType().equals("103")&&!contentValue.getDataType().equals("104")&&!contentValue.getDataType().equals("106")&&!contentValue.getDataType().equals("107")){
                    if(contentValue.getDataType().equals("105")){

                        // Yes/no field: the stored text "是" means checked, and anything else,
                        // including empty or null, means unchecked.
                        final FlowInfoCheckBox tb3 = new FlowInfoCheckBox(mContext);

                        tb3.setmTitle(contentValue.getTital());
                        tb3.setwidth(90f);
                        if(!TextUtils.isEmpty(contentValue.getInfoText())&&contentValue.getInfoText().equals("是")){
                            tb3.setCheck(true);
                        }else {
                            tb3.setCheck(false);
                        }
                        // Checks run in order and the later ones win. The edit flag can turn
                        // checking on, then readOnly 1 or type 2 or 3 turns it off again.
                        if(contentValue.isIscanEdit()){
                            tb3.setCanCheck(true);
                        }
                        if(readOnly==1){
                            tb3.setCanCheck(false);
                        }
                        if(type==2||type==3){
                            tb3.setCanCheck(false);
                        }
                        // The index tag lets the listener find this row's list entry; the captured
                        // tb3 is used only to read that tag.
                        tb3.getmCheckBox().setTag(i);
                        tb3.getmCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Writes back "是" or "否" so the entry always holds one of the two
                                // words after a toggle.
                                if (isChecked) {
                                    list.get((int) tb3.getmCheckBox().getTag()).setInfoText("是");
                                } else {
                                    list.get((int) tb3.getmCheckBox().getTag()).setInfoText("否");
                                }
                            }
                        });
                        container.addView(tb3);

                    }else{
                        //处理下拉框或者外部
                        if(contentValue.getDataType().startsWith("-") && readOnly==0&&type==1&&contentValue.getCanEdit().equals("1")){
                            // Reached only for codes starting with "-" when the form is editable
                            // (readOnly 0, type 1) and the entry's canEdit is the string "1"; the
                            // select box receives the entry object itself.
                            FlowInfoSelectBox box=new FlowInfoSelectBox(mContext,contentValue,2);
                            // The generated id is what updateView matches against its rowIndex
                            // argument, so a caller must pass this id rather than a list position.
                            box.setId(View.generateViewId());
                            container.addView(box);
                        }else if(Config.ApiVersion>=40900&&contentValue.getDataType().startsWith("+") && readOnly==0&&type==1&&contentValue.getCanEdit().equals("1")) {
                            FlowInfoSelectBox box = new FlowInfoSelectBox(mContext, contentValue, 2);
                            box.setId(View.generateViewId());
                            container.addView(box);
                        }else{
                            // Fallback display row for other codes, or for select codes when the
                            // form is not editable; title and text pass through replacexml1 first.
                            FlowInfoBox box = new FlowInfoBox(mContext);

                            if(contentValue.getTital()!=null)
                            {
                                box.setmTitle(replacexml1(contentValue.getTital()));
                            }
                            if(contentValue.getInfoText()!=null)
                            {
                                box.setText(replacexml1(contentValue.getInfoText()));
                            }
                            box.setwidth(90f);
                            box.settype(0);
                            // Both the entry's edit flag and readOnly 0 are needed; type is not
                            // checked on this path.
                            if(contentValue.isIscanEdit() && readOnly==0)
                            {
                                box.setEnable(true);
                            }else
                            {
                                box.setEnable(false);
                            }
                            container.addView(box);
                        }
                    }

                }else{

                    // Typed row for numbers, text and date or time values; its text watcher and
                    // picker icon both write into the list.
                    final FlowInfoBox tb = new FlowInfoBox(mContext);
                    // Titles must match these exact words for the leave calculation to find its
                    // rows. A second row with the same title replaces the first one.
                    if("开始日期".equals(contentValue.getTital())){
                        startDateItemView=tb;
                    }else if("结束日期".equals(contentValue.getTital())){
                        endDateItemView=tb;
                    }else if("请假天数".equals(contentValue.getTital())){
                        dayItemView=tb;
                    }else if("请假小时数".equals(contentValue.getTital())){
                        hourItemView=tb;
                    }

                    if(contentValue.getTital()!=null)
                    {
                        tb.setmTitle(replacexml1(contentValue.getTital()));
                    }
                    if(contentValue.getInfoText()!=null)
                    {
                        tb.setText(replacexml1(contentValue.getInfoText()));
                    }
                    tb.setwidth(90f);
                    // The box type sets the input kind: 1 for integer code 101, 2 for decimal code
                    // 102, and 0 (text) for 103, 104, 106 and 107.
                    if(contentValue.getDataType().equals("101"))//整数
                    {
                        tb.settype(1);
                    }else if(contentValue.getDataType().equals("102"))//小数
                    {
                        tb.settype(2);
                    }else //文本
                    {
                        tb.settype(0);
                    }


                    if(contentValue.isIscanEdit())
                    {
                        tb.setEnable(true);
                    }

                    // Date and time values can only come from a picker, so typing stays disabled
                    // even when the entry is editable; the right icon opens the picker instead.
                    if(contentValue.getDataType().equals("104")||contentValue.getDataType().equals("106")||contentValue.getDataType().equals("107"))//如果是日期不可以编辑
                    {
                        tb.setEnable(false);
                    }

                    if(contentValue.getDataType().equals("104")||contentValue.getDataType().equals("106")||contentValue.getDataType().equals("107"))//如果是日期可以显示图标
                    {
                        if(contentValue.isIscanEdit())
                        {
                            tb.setRightIcon(true);
                        }
                    }
                    // These locks run after the edit-flag checks, so readOnly 1 or type 2 or 3
                    // always removes both the icon and editing.
                    if(readOnly==1){
                        tb.setRightIcon(false);
                        tb.setEnable(false);
                    }
                    if(type==2||type==3){
                        tb.setRightIcon(false);
                        tb.setEnable(false);
                    }
                    // Reads the data type again through the tag at click time: 104 opens the date
                    // picker, 106 the date-and-time picker and 107 the time picker. Other codes do
                    // nothing.
                    tb.getmtimeIm().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(list.get((int)tb.getEditText().getTag()).getDataType().equals("104"))
                            {
                                selectDateDialog(tb.getEditText(), mContext);
                            }else if(list.get((int)tb.getEditText().getTag()).getDataType().equals("106"))
                            {
                                showDateTimeSecondDialog(tb.getEditText(),mContext);
                            }else if(list.get((int)tb.getEditText().getTag()).getDataType().equals("107"))
                            {
                                selectTimeDialog(tb.getEditText(),mContext);
                            }
                        }
                    });

                    // The tag is set before any click or text event can fire, so the listeners
                    // above always find a valid index.
                    tb.getEditText().setTag(i);
                    tb.getEditText().addTextChangedListener(new TextWatcher() {

                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            Log.i("","输入文字中的状态，count是输入字符数");
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {

                            Log.i("","输入文本之前的状态");
                        }

                        // Non-empty text is stored as typed. For decimals it is then cut to two
                        // places, and writing the cut text back runs this watcher again, which
                        // stops once the text no longer changes.
                        public void afterTextChanged(Editable s) {
                            Log.i("","输入文字后的状态");
                            if(!TextUtils.isEmpty(s.toString())){
                                list.get((int)tb.getEditText().getTag()).setInfoText(s.toString());
                                if(contentValue.getDataType().equals("102")){
                                    String amount= LimitDecimal.limitTwoDecimal(s.toString());
                                    if(!amount.equals(s.toString())){
                                        tb.getEditText().setText(amount);
                                        tb.getEditText().setSelection(amount.length());
                                    }
                                }
                            }else if(contentValue.getDataType().equals("101")||contentValue.getDataType().equals("102")){
                                // Clearing a number stores "0", so integer and decimal entries
                                // never hold an empty value.
                                list.get((int)tb.getEditText().getTag()).setInfoText("0");
                            }else {
                                // Clearing a text or date row stores the empty string.
                                list.get((int)tb.getEditText().getTag()).setInfoText(s.toString());
                            }
                        }
                    });
                    container.addView(tb);
                }
            }
        }
    }

    /**
     * Shows date and time pickers together, both starting at the current moment, and writes the
     * pair as date, a space, then hours and minutes (no seconds). Confirming also triggers the
     * leave calculation.
     */
    public void showDateTimeSecondDialog(final EditText editText, Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //获取日期时间选择器控件
        View view=View.inflate(context, R.layout.dateandtimepicker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);

        TextView title = view.findViewById(R.id.tv_title);
        title.setText("选择日期和时间");//set title
        builder.setView(view);//set view


        Calendar c = Calendar.getInstance();
        final int year=c.get(Calendar.YEAR);
        final int month=c.get(Calendar.MONTH);
        final int day=c.get(Calendar.DAY_OF_MONTH);
        final int hour=c.get(Calendar.HOUR_OF_DAY);
        final int minute=c.get(Calendar.MINUTE);
        // Holds the picked date and time separately; each picker listener overwrites only its
        // half, so an untouched picker keeps the current value.
        final String[] dt={year+"-"+ CommonHelper.doubleFormat(month + 1)+"-"+ CommonHelper.doubleFormat(day), CommonHelper.doubleFormat(hour) +":"+ CommonHelper.doubleFormat(minute)};
        datePicker.init(year, month ,day, new DatePicker.OnDateChangedListener() {

            @Override

            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                String s=year+"-"+ CommonHelper.doubleFormat(monthOfYear + 1)+"-"+ CommonHelper.doubleFormat(dayOfMonth);
                dt[0] =s;
            }

        });

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                String s=CommonHelper.doubleFormat(hourOfDay)+":"+CommonHelper.doubleFormat(minute);
                dt[1]=s;
            }
        });


        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                sb.append(String.format("%d-%02d-%02d",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth())).append("  ").append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
                // The field text is built from dt, not from the picker getters.
                editText.setText(dt[0]+" "+dt[1]);
                dialog.cancel();
                // Runs after the new text is set, so the calculation sees the just-chosen value.
                caculateDayAndHour();
            }
        });

        builder.create().show();
    }

    /**
     * Fills the leave-days and leave-hours rows from the start and end rows. A remainder of at
     * least one working day counts as a full day; a smaller one becomes a fraction of HoursDay.
     */
    private void caculateDayAndHour() {
        // Quietly skips sections that lack any of the four titled rows.
        if(startDateItemView==null|| endDateItemView==null||dayItemView==null||hourItemView==null){
            return;
        }
        String startDate="";
        String endDate="";
        long distance=0;
        // If either date is empty, distance stays 0 and the code falls to the error branch below.
        if(!TextUtils.isEmpty(startDateItemView.getText())&&!TextUtils.isEmpty(endDateItemView.getText())){
            startDate= startDateItemView.getText().toString();
            endDate= endDateItemView.getText().toString();
            distance= CommonHelper.getTimeDetalSecond(startDate,endDate);
        }
        // Example with HoursDay 8: a gap of 108000 gives 1800 minutes, so 1 whole day with 360
        // minutes left over. 360 < 480, so days = 1 + 360/480 = 1.75, shown as "1.7500", and hours
        // = 14.00. A 600-minute remainder would instead add a full day.
        if(distance>0){
            float minutes=distance/60;//整数除法，小数点舍去
            double day=Math.floor(minutes/(24*60));
            float surplus=minutes%(24*60);
            if(surplus>=HoursDay*60){
                day=day+1;
            }else {
                day=day+surplus/(HoursDay*60);
            }
            if(day>=0){
                dayItemView.setText(String.format("%.4f", day));
                hourItemView.setText(String.format("%.2f", day*HoursDay));
            }
        }else {
            // A zero or negative gap, or a missing date, shows the toast and clears both result
            // rows.
            ToastUtil.toastShort(mContext,"结束日期必须晚于开始日期！");
            dayItemView.setText("");
            hourItemView.setText("");
        }
    }


    /**
     * Time-only picker. The context must be an Activity, because its layout inflater is used, and
     * the date picker is hidden in the shared layout.
     */
    protected void selectTimeDialog(final EditText editText, Context context) {

        View layout = ((Activity) context).getLayoutInflater().inflate(
                R.layout.dateandtimepicker, (ViewGroup) findViewById(R.id.dialog1));
        layout.findViewById(R.id.datepicker).setVisibility(View.GONE);
        TextView title = layout.findViewById(R.id.tv_title);
        title.setText("选择时间");//set title


        final TimePicker timePicker = (TimePicker) layout
                .findViewById(R.id.timepicker);

        Calendar c = Calendar.getInstance();
        final int hour=c.get(Calendar.HOUR_OF_DAY);
        final int minute=c.get(Calendar.MINUTE);
        final int second=c.get(Calendar.SECOND);
        // With no picker change the stored text keeps hours, minutes and seconds from now. After
        // any change the listener stores only hours and minutes.
        final String dt[]={CommonHelper.doubleFormat(hour) +":"+ CommonHelper.doubleFormat(minute) +":"+ CommonHelper.doubleFormat(second)};



        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                String s= CommonHelper.doubleFormat(hourOfDay)+":"+CommonHelper.doubleFormat(minute);
                dt[0] =s;
            }
        });

        new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        editText.setText(dt[0]);


                    }
                }).setNegativeButton("取消", null).show();

    }


    /**
     * Date-only picker on the same layout with the time picker hidden; the month is shown
     * one-based because DatePicker months start at 0. It does not trigger the leave calculation.
     */
    protected void selectDateDialog(final EditText editText, Context context) {

        View layout = ((Activity) context).getLayoutInflater().inflate(
                R.layout.dateandtimepicker, (ViewGroup) findViewById(R.id.dialog1));
        final DatePicker datePicker=(DatePicker)layout.findViewById(R.id.datepicker);
        layout.findViewById(R.id.timepicker).setVisibility(View.GONE);
        TextView title = layout.findViewById(R.id.tv_title);
        title.setText("选择日期");//set title


        Calendar c = Calendar.getInstance();
        final int year=c.get(Calendar.YEAR);
        final int month=c.get(Calendar.MONTH);
        final int day=c.get(Calendar.DAY_OF_MONTH);
        final String[] dt={year+"-"+ CommonHelper.doubleFormat(month + 1)+"-"+ CommonHelper.doubleFormat(day)};
        datePicker.init(year, month ,day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String s=year+"-"+ CommonHelper.doubleFormat(monthOfYear + 1)+"-"+CommonHelper.doubleFormat(dayOfMonth);
                dt[0] =s;
            }
        });

        new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        editText.setText(dt[0]);

                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * Callback with no arguments for a time selection.
     */
    public interface OnTimeSelectedListener {
        public void onTimeSelected();
    }

    /**
     * Adds a dropdown row whose options are loaded asynchronously for the type id in prameter,
     * then preselects the entry's current value.
     */
    private void createDropdownListView(FlowInfoContentValue contentValue,
                                        String prameter, LinearLayout layout) {
        String colID = contentValue.getColID();
        String tag = contentValue.getInfoText();
        String title = contentValue.getTital();
        // The value to select is the trimmed text after the first "-": "3-Open" gives "Open". With
        // no "-", indexOf returns -1 and the whole text is used.
        int num = tag.indexOf("-");
        final String retifyStatus = tag.substring(num + 1).trim();
        final DropdownListView rs = new DropdownListView(mContext,
                contentValue);
        if (title != null) {
            rs.setTitle(title);
        }
        rs.setTitleWidthDip(90);
        layout.addView(rs);
        // prameter must parse as an integer, or parseInt throws before the request starts.
        GetTypeByEntityAsync asy = new GetTypeByEntityAsync(mContext,
                Integer.parseInt(prameter));
        asy.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object args) {

                // A null result, a failed parse or an empty item list leaves the dropdown without
                // options; parse errors are only printed.
                if (args == null) {
                    return;
                }
                try {
                    CommonItems entity = XmlHelper.deCommonItemsSerialize(args
                            .toString());
                    if (entity == null) {
                        return;
                    }
                    List<CommonItem> items = entity.getItems();
                    if (null == items || items.size() <= 0) {
                        return;
                    }
                    rs.bindData(items);
                    rs.setSpinnerItemSelectedByValue(retifyStatus);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        // Failure needs no handling here, so the dropdown simply stays empty.
        asy.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object args) {

            }
        });
        asy.execute();
    }




    /**
     * Refreshes any container child whose view id equals rowIndex. The cast means a matching child
     * must be a FlowInfoSelectBox, which are the only rows given ids in initView.
     */
    @SuppressLint("NewApi")
    public void updateView(int rowIndex,FlowInfoContentValue data) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = container.getChildAt(i);
            if (v.getId() == rowIndex) {
                FlowInfoSelectBox fb=(FlowInfoSelectBox)v;
                fb.updateView(data);
            }
        }
    }
}
