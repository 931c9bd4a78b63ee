/*
 * Feeds a pinned-header sectioned list that shows a device's records in up to five collapsible
 * groups, each with its own row layout and bill type. Callers fill the public maps before the list
 * draws: datas holds the rows loaded so far per section index, status holds whether each section
 * is expanded, and sectionList holds each section's total row count. The header shows that total,
 * and the load-more logic compares it with the loaded count. codeType picks what section 0 holds.
 * Rows render only for expanded sections, and a partly loaded section offers a "more" control on
 * its last loaded row that broadcasts a request for more rows of that section.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.EquipCheckRecordBill;
import jeez.pms.bean.MaintainPlanBill;
import jeez.pms.bean.MaintainRecordBill;
import jeez.pms.bean.RepairRecordBill;
import jeez.pms.bean.ScanRecordBill;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DeviceMaintainActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Section indexes are fixed: 0 is the maintain plan or scan list chosen by codeType, 1 holds check
 * records, 2 maintain records, 3 repair records and 4 scan records. The same indexes drive header
 * titles, row layouts and header button targets.
 */
public class DeviceInfoSectionedAdapter extends SectionedBaseAdapter {

    // 1: maintain plan in section 0, 2: scan records in section 0
    private int codeType;

    /**
     * sectionList must hold one Integer total per section in index order. Its size is the section
     * count, and setLoadMoreStatus casts its entries to Integer.
     */
    public DeviceInfoSectionedAdapter(Context context, List sectionList, int codeType) {
        this.context = context;
        this.sectionList = sectionList;
        this.codeType = codeType;
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns null when no list has been stored for the section; otherwise it indexes straight
        // into that list, so position must lie within the loaded rows, not the section total.
        return datas.get(section) == null ? null : datas.get(section).get(position);
    }

    @Override
    public int getSectionCount() {
        // Counts sections from sectionList, so a section with a total but no entry in datas still
        // gets a header.
        return sectionList.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Uses the number of rows loaded so far, not the total in sectionList, and a section with
        // no stored list reports 0 rows; expansion state is not consulted here.
        return datas.get(section) == null ? 0 : datas.get(section).size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {

        // A new holder is made on each call and never stored as a tag. Every branch below inflates
        // a fresh layout and ignores convertView, so rows are not reused.
        ChildViewHolder1 holder = new ChildViewHolder1();
        // A missing or false status entry means the section is collapsed, and the method then
        // returns null instead of a row view.
        Boolean b = status.get(section);
        if (b != null && b) {
            if (section == 0) {
                // Section 0 depends on codeType: 1 shows MaintainPlanBill rows, while 2 shows
                // ScanRecordBill rows with the same layout and result text as section 4. Any other
                // value yields no view.
                if (codeType == 1) {
                    final List list = datas.get(section);
                    convertView = View.inflate(context, R.layout.item_maintain_plan, null);
                    holder.tv_bill_num1 = (TextView) convertView.findViewById(R.id.tv_bill_num);
                    holder.tv_maintain_type1 = (TextView) convertView.findViewById(R.id.tv_maintain_type);
                    holder.tv_maintain_level1 = (TextView) convertView.findViewById(R.id.tv_maintain_level);
                    holder.tv_maintain_period1 = (TextView) convertView.findViewById(R.id.tv_maintain_period);
                    holder.tv_employee1 = (TextView) convertView.findViewById(R.id.tv_employee);
                    holder.tv_maintain_content1 = (TextView) convertView.findViewById(R.id.tv_maintain_content);
                    holder.ll_more1 = (LinearLayout) convertView.findViewById(R.id.ll_more);
                    holder.tv_more1 = (TextView) convertView.findViewById(R.id.tv_more);
                    holder.ll_pb1 = (LinearLayout) convertView.findViewById(R.id.ll_pb);

                    // Bill number and plan name share one field, e.g. bill "B01" with plan "Pump"
                    // shows as "B01(Pump)".
                    holder.tv_bill_num1.setText(((MaintainPlanBill) list.get(position)).getBillNo() + "(" + ((MaintainPlanBill) list.get(position)).getPlanName() + ")");
                    holder.tv_maintain_type1.setText(((MaintainPlanBill) list.get(position)).getMaintainType());
                    holder.tv_maintain_level1.setText(((MaintainPlanBill) list.get(position)).getMaintainLevel());
                    holder.tv_maintain_period1.setText(((MaintainPlanBill) list.get(position)).getMaintainPeriod());
                    holder.tv_employee1.setText(((MaintainPlanBill) list.get(position)).getEmployee());
                    holder.tv_maintain_content1.setText(((MaintainPlanBill) list.get(position)).getContent());
                    // Runs after this row's views are found, because it toggles this row's own
                    // more and progress containers and attaches the click handler to its more
                    // text.
                    setLoadMoreStatus(section, position, list, holder.ll_more1, holder.tv_more1, holder.ll_pb1);
                } else if (codeType == 2) {
                    final List list = datas.get(section);
                    convertView = View.inflate(context, R.layout.item_scan_record, null);
                    holder.tv_scan_time5 = (TextView) convertView.findViewById(R.id.tv_scan_time);
                    holder.tv_pointItem_name5 = (TextView) convertView.findViewById(R.id.tv_pointItem_name);
                    holder.tv_employee5 = (TextView) convertView.findViewById(R.id.tv_employee);
                    holder.tv_scan_result5 = (TextView) convertView.findViewById(R.id.tv_scan_result);
                    holder.ll_more5 = (LinearLayout) convertView.findViewById(R.id.ll_more);
                    holder.tv_more5 = (TextView) convertView.findViewById(R.id.tv_more);
                    holder.ll_pb5 = (LinearLayout) convertView.findViewById(R.id.ll_pb);

                    holder.tv_scan_time5.setText(((ScanRecordBill) list.get(position)).getDate());
                    holder.tv_pointItem_name5.setText(((ScanRecordBill) list.get(position)).getPointItemName());
                    holder.tv_employee5.setText(((ScanRecordBill) list.get(position)).getEmployee());
                    // An exception count of 0 and the value -1 each get a fixed label. Any other
                    // count is shown as the number followed by a suffix, e.g. 3 becomes "3条异常".
                    if (((ScanRecordBill) list.get(position)).getExceptionCount() == 0) {
                        holder.tv_scan_result5.setText("正常");
                    } else if (((ScanRecordBill) list.get(position)).getExceptionCount() == -1) {
                        holder.tv_scan_result5.setText("没有巡检结果");
                    } else {
                        holder.tv_scan_result5.setText(((ScanRecordBill) list.get(position)).getExceptionCount() + "条异常");
                    }
                    setLoadMoreStatus(section, position, list, holder.ll_more5, holder.tv_more5, holder.ll_pb5);
                } else {
                    return null;
                }
            } else if (section == 1) {
                // Each section's list must hold only the bill type its branch casts to, here
                // EquipCheckRecordBill; any other element type fails the cast while the row is
                // drawn.
                final List list = datas.get(section);
                convertView = View.inflate(context, R.layout.item_check_record, null);
                holder.tv_employee2 = (TextView) convertView.findViewById(R.id.tv_employee);
                holder.tv_check_date2 = (TextView) convertView.findViewById(R.id.tv_check_date);
                holder.tv_period2 = (TextView) convertView.findViewById(R.id.tv_period);
                holder.tv_result2 = (TextView) convertView.findViewById(R.id.tv_result);
                holder.tv_check_content2 = (TextView) convertView.findViewById(R.id.tv_check_content);
                holder.ll_more2 = (LinearLayout) convertView.findViewById(R.id.ll_more);
                holder.tv_more2 = (TextView) convertView.findViewById(R.id.tv_more);
                holder.ll_pb2 = (LinearLayout) convertView.findViewById(R.id.ll_pb);

                holder.tv_employee2.setText(((EquipCheckRecordBill) list.get(position)).getEmployee());
                holder.tv_check_date2.setText(((EquipCheckRecordBill) list.get(position)).getCheckDate());
                holder.tv_period2.setText(((EquipCheckRecordBill) list.get(position)).getPeriod());
                holder.tv_result2.setText(((EquipCheckRecordBill) list.get(position)).getResult());
                holder.tv_check_content2.setText(((EquipCheckRecordBill) list.get(position)).getContent());
                setLoadMoreStatus(section, position, list, holder.ll_more2, holder.tv_more2, holder.ll_pb2);
            } else if (section == 2) {
                final List list = datas.get(section);
                convertView = View.inflate(context, R.layout.item_maintain_record, null);
                holder.tv_begin_date3 = (TextView) convertView.findViewById(R.id.tv_begin_date);
                holder.tv_end_date3 = (TextView) convertView.findViewById(R.id.tv_end_date);
                holder.tv_maintain_content3 = (TextView) convertView.findViewById(R.id.tv_maintain_content);
                holder.ll_more3 = (LinearLayout) convertView.findViewById(R.id.ll_more);
                holder.tv_more3 = (TextView) convertView.findViewById(R.id.tv_more);
                holder.ll_pb3 = (LinearLayout) convertView.findViewById(R.id.ll_pb);

                holder.tv_begin_date3.setText(((MaintainRecordBill) list.get(position)).getBeginDate());
                holder.tv_end_date3.setText(((MaintainRecordBill) list.get(position)).getEndDate());
                holder.tv_maintain_content3.setText(((MaintainRecordBill) list.get(position)).getContent());
                setLoadMoreStatus(section, position, list, holder.ll_more3, holder.tv_more3, holder.ll_pb3);
            } else if (section == 3) {
                final List list = datas.get(section);
                convertView = View.inflate(context, R.layout.item_repair_record, null);
                holder.tv_begin_date4 = (TextView) convertView.findViewById(R.id.tv_begin_date);
                holder.tv_end_date4 = (TextView) convertView.findViewById(R.id.tv_end_date);
                holder.tv_failure_type4 = (TextView) convertView.findViewById(R.id.tv_failure_type);
                holder.tv_repair_content4 = (TextView) convertView.findViewById(R.id.tv_repair_content);
                holder.ll_more4 = (LinearLayout) convertView.findViewById(R.id.ll_more);
                holder.tv_more4 = (TextView) convertView.findViewById(R.id.tv_more);
                holder.ll_pb4 = (LinearLayout) convertView.findViewById(R.id.ll_pb);

                holder.tv_begin_date4.setText(((RepairRecordBill) list.get(position)).getBeginDate());
                holder.tv_end_date4.setText(((RepairRecordBill) list.get(position)).getEndDate());
                holder.tv_failure_type4.setText(((RepairRecordBill) list.get(position)).getFailureType());
                holder.tv_repair_content4.setText(((RepairRecordBill) list.get(position)).getFailureContent());
                setLoadMoreStatus(section, position, list, holder.ll_more4, holder.tv_more4, holder.ll_pb4);
            } else if (section == 4) {
                // Uses the same scan layout and result labels as section 0 under codeType 2.
                final List list = datas.get(section);
                convertView = View.inflate(context, R.layout.item_scan_record, null);
                holder.tv_scan_time5 = (TextView) convertView.findViewById(R.id.tv_scan_time);
                holder.tv_pointItem_name5 = (TextView) convertView.findViewById(R.id.tv_pointItem_name);
                holder.tv_employee5 = (TextView) convertView.findViewById(R.id.tv_employee);
                holder.tv_scan_result5 = (TextView) convertView.findViewById(R.id.tv_scan_result);
                holder.ll_more5 = (LinearLayout) convertView.findViewById(R.id.ll_more);
                holder.tv_more5 = (TextView) convertView.findViewById(R.id.tv_more);
                holder.ll_pb5 = (LinearLayout) convertView.findViewById(R.id.ll_pb);

                holder.tv_scan_time5.setText(((ScanRecordBill) list.get(position)).getDate());
                holder.tv_pointItem_name5.setText(((ScanRecordBill) list.get(position)).getPointItemName());
                holder.tv_employee5.setText(((ScanRecordBill) list.get(position)).getEmployee());
                if (((ScanRecordBill) list.get(position)).getExceptionCount() == 0) {
                    holder.tv_scan_result5.setText("正常");
                } else if (((ScanRecordBill) list.get(position)).getExceptionCount() == -1) {
                    holder.tv_scan_result5.setText("没有巡检结果");
                } else {
                    holder.tv_scan_result5.setText(((ScanRecordBill) list.get(position)).getExceptionCount() + "条异常");
                }
                setLoadMoreStatus(section, position, list, holder.ll_more5, holder.tv_more5, holder.ll_pb5);
            } else {
                // Sections past 4 have no layout, so they get no row view.
                return null;
            }
            return convertView;
        }
        return null;
    }

    /**
     * Decides whether this row shows the load-more control, then wires its click. The control
     * appears only on the last loaded row of a section whose loaded count is below its total. With
     * a total of 25 and 10 rows loaded, position 9 shows it and positions 0 to 8 hide it; with 25
     * of 25 loaded it is hidden on every row.
     */
    private void setLoadMoreStatus(final int section, int position, List list, final LinearLayout ll_more, TextView tv_more, final LinearLayout ll_pb) {
        // sectionList entries must be Integer objects; any other type throws ClassCastException
        // here.
        if (list.size() < ((Integer) sectionList.get(section)).intValue()) {
            if (position == list.size() - 1) {
                ll_more.setVisibility(View.VISIBLE);
            } else {
                ll_more.setVisibility(View.GONE);
            }
        } else {
            ll_more.setVisibility(View.GONE);
        }
        // The progress container starts hidden on every bind and becomes visible only after a tap
        // on the more text.
        ll_pb.setVisibility(View.GONE);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示进度条
                ll_more.setVisibility(View.GONE);
                // Swapping the control for the progress bar gives immediate feedback. The next
                // redraw of this row resets both through the size comparison above.
                ll_pb.setVisibility(View.VISIBLE);
                //LoadMore
                Intent intent = new Intent("loadmore");
                // Sends a broadcast with action "loadmore" and the section index as the "section"
                // extra. The adapter loads nothing itself; new rows appear only once something
                // adds them to datas for that section and the list redraws.
                intent.putExtra("section", section);
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
        // Unlike item rows, header views are reused through their tag. The holder goes into the
        // shared groupHolder field, which therefore points at the most recently bound header.
        if (convertView == null) {
            convertView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_device_info_group, null);
            groupHolder = new GroupViewHolder();
            groupHolder.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
            groupHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            groupHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            groupHolder.tv_button = (TextView) convertView.findViewById(R.id.tv_button);
            groupHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // Sets the title and action button per section. Button label and visibility are set again
        // on each bind, since a recycled header may have shown another section. Section 1 hides
        // the button.
        switch (section) {
            case 0:
                // Under codeType 1 the plan list has no action, so the button is hidden; codeType
                // 2 shows the same inspection shortcut as section 4.
                if (codeType == 1) {
                    groupHolder.tv_name.setText("设备保养计划");
                    groupHolder.tv_button.setVisibility(View.GONE);
                } else if (codeType == 2) {
                    groupHolder.tv_name.setText("巡检记录");
                    groupHolder.tv_button.setText("去巡检");
                    groupHolder.tv_button.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                groupHolder.tv_name.setText("设备检测记录");
                groupHolder.tv_button.setVisibility(View.GONE);
                break;
            case 2:
                groupHolder.tv_name.setText("设备保养记录");
                groupHolder.tv_button.setText("去保养");
                groupHolder.tv_button.setVisibility(View.VISIBLE);
                break;
            case 3:
                groupHolder.tv_name.setText("设备维修记录");
                groupHolder.tv_button.setText("去维修");
                groupHolder.tv_button.setVisibility(View.VISIBLE);
                break;
            case 4:
                groupHolder.tv_name.setText("巡检记录");
                groupHolder.tv_button.setText("去巡检");
                groupHolder.tv_button.setVisibility(View.VISIBLE);
                break;
        }

        // A down arrow marks an expanded section, while a false or missing status entry shows the
        // right arrow.
        final Boolean b = status.get(section);
        if (b != null) {
            if (b) {
                groupHolder.iv_jiantou.setImageResource(R.drawable.ic_shixin_jiantou_xia);
            } else {
                groupHolder.iv_jiantou.setImageResource(R.drawable.ic_shixin_jiantou_you);
            }
        } else {
            groupHolder.iv_jiantou.setImageResource(R.drawable.ic_shixin_jiantou_you);
        }
        // Shows the section total from sectionList, not the loaded count, e.g. "(25)" while only
        // 10 rows are loaded.
        groupHolder.tv_num.setText("(" + sectionList.get(section) + ")");

        // A new listener is attached on every bind so it captures this call's section. Taps do
        // nothing for section 1 or for section 0 under codeType 1.
        groupHolder.tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sections 0 (codeType 2 only) and 4 open FreeInspectionActivity, section 2 opens
                // DeviceMaintainActivity and section 3 opens DeviceActivity, each through an
                // intent with no extras.
                switch (section) {
                    case 0:
                        if (codeType == 2) {//去巡检
                            Intent intent = new Intent(context, FreeInspectionActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    case 2:
                        Intent intent = new Intent(context, DeviceMaintainActivity.class);
                        context.startActivity(intent);
                        break;
                    case 3:
                        Intent intent1 = new Intent(context, DeviceActivity.class);
                        context.startActivity(intent1);
                        break;
                    case 4:
                        Intent intent2 = new Intent(context, FreeInspectionActivity.class);
                        context.startActivity(intent2);
                        break;
                }
            }
        });

        return convertView;
    }

    /**
     * One holder type covers every row layout, with the numeric suffix grouping fields by layout:
     * 1 maintain plan, 2 check record, 3 maintain record, 4 repair record, and 5 scan record.
     * Group 5 serves section 0 under codeType 2 and section 4. Only the group for the current row
     * is filled.
     */
    public static class ChildViewHolder1 {

        TextView tv_bill_num1;
        TextView tv_plan_name1;
        TextView tv_maintain_type1;
        TextView tv_maintain_level1;
        TextView tv_maintain_period1;
        TextView tv_employee1;
        TextView tv_maintain_content1;
        LinearLayout ll_more1;
        TextView tv_more1;
        LinearLayout ll_pb1;

        TextView tv_bill_num2;
        TextView tv_employee2;
        TextView tv_check_date2;
        TextView tv_period2;
        TextView tv_result2;
        TextView tv_check_content2;
        LinearLayout ll_more2;
        TextView tv_more2;
        LinearLayout ll_pb2;
        TextView tv_begin_date3;
        TextView tv_end_date3;
        TextView tv_maintain_content3;
        LinearLayout ll_more3;
        TextView tv_more3;
        LinearLayout ll_pb3;

        TextView tv_bill_num3;
        TextView tv_bill_num4;
        TextView tv_begin_date4;
        TextView tv_end_date4;
        TextView tv_failure_time4;
        TextView tv_failure_type4;
        TextView tv_repair_content4;
        LinearLayout ll_more4;
        TextView tv_more4;
        LinearLayout ll_pb4;

        TextView tv_bill_num5;
        TextView tv_scan_time5;
        TextView tv_pointItem_name5;
        TextView tv_employee5;
        TextView tv_scan_result5;
        LinearLayout ll_more5;
        TextView tv_more5;
        LinearLayout ll_pb5;
    }

    /**
     * Views of one section header, kept as that header view's tag so a reused header skips the
     * lookups.
     */
    public static class GroupViewHolder {
        public ProgressBar pb;
        public TextView tv_button;
        public ImageView iv_jiantou;

        public TextView tv_name;
        public TextView tv_num;
    }

    /**
     * Expanded state per section index; callers write it, and header and row drawing read it.
     */
    public HashMap<Integer, Boolean> status = new HashMap<Integer, Boolean>();
    /**
     * Rows loaded so far per section index. Each list must hold the bill type that the section's
     * branch casts to.
     */
    public HashMap<Integer, List> datas = new HashMap<Integer, List>();

    private Context context;
    /**
     * Total row count per section as Integer objects, indexed by section; shown in headers and
     * compared against loaded rows.
     */
    public List sectionList;

    /**
     * Holder of the most recently bound header, replaced on every getSectionHeaderView call.
     */
    public GroupViewHolder groupHolder;

}
