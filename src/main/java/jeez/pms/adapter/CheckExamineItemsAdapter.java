/*
 * Drives an expandable list of examination entries. Each group is one ExamineItems shown as its
 * parent name with an entry count, and each child is one ExamineItem shown as a collapsible form
 * with points, descriptions, grade, person, time limit and attachments. Child rows are rebuilt on
 * every call and wired with listeners. These either edit the row in place and pass the value to
 * CheckExamineActivity's static setters, or open DetailTextActivity, WorkerSelectActivity or
 * PictureActivity2 keyed by group and child position. ReadOnly and Type decide editability, and
 * childMap remembers which child forms are expanded across redraws.
 */
package jeez.pms.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.ExamineItem;
import jeez.pms.bean.ExamineItems;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ExamineDb;
import jeez.pms.mobilesys.CheckExamineActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.undertakecheck.DetailTextActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity2;
import jeez.pms.view.TextBox;

public class CheckExamineItemsAdapter extends BaseExpandableListAdapter {
    /**
     * Content choices loaded from ExamineDb for the examination-content picker. The picker's
     * selection callback reads it by the chosen index, which lines up with listItems because
     * listItems is filled from it in the same order.
     */
    public List<ContentValue> Contentlist;
    /**
     * Non-pass descriptions loaded for the current row's item. As with Contentlist, the picker
     * callback indexes into it by the position chosen in the dialog.
     */
    public List<ContentValue> Desclist;
    /**
     * Starts true and is only ever cleared, never set back, by the constructor or setReadOnly when
     * ReadOnly is 1 or Type is 2 or 3. It becomes the editable extra sent to most text-detail
     * screens.
     */
    public boolean editable = true;
    /**
     * Label buffer shared by the content, non-pass and grade pickers. Each picker clears and
     * refills it, then copies it into a new array with toArray, so a dialog already on screen
     * keeps its own items if the buffer is refilled later.
     */
    List<String> listItems = new ArrayList();
    /**
     * Sent to the attachment screen as the outId extra.
     */
    public int MsgID;
    /**
     * When 0, the detail area of every group header is hidden.
     */
    public int OpenType;
    /**
     * Backing data: one ExamineItems per group, whose getExamineItem list supplies that group's
     * children. May be null, which yields an empty list.
     */
    public List<ExamineItems> list;
    /**
     * Quality grade options, matched by getValue against an item's getZldjID and offered in the
     * grade picker.
     */
    public List<ContentValue> QualityLevellist;
    /**
     * A Type of 2 or 3 makes rows non-editable and opens attachments in type 0.
     */
    public int Type;
    /**
     * Per-group map from child position to an expanded flag. A missing group or child entry means
     * the child form is collapsed.
     */
    private SparseArray<SparseArray<Boolean>> childMap = new SparseArray();
    /**
     * Working reference into childMap. It is reloaded from childMap before each use, so its value
     * between calls carries no state of its own.
     */
    private SparseArray<Boolean> isOpen = new SparseArray();
    private Activity activity;
    private Context context;
    /**
     * A value of 1 blocks the pickers, checkbox, point fields, deletion, person selection and
     * time-limit editing.
     */
    public int ReadOnly;

    /**
     * Holds the views of one child row. A new holder is made on each getChildView call and
     * captured by that row's listeners, so each listener always acts on the views of the row it
     * was created for.
     */
    static class ChildViewHorder {
        CheckBox cbox_noPass;
        EditText etContent;
        TextBox etDeductPoint;
        TextBox etNowPoint;
        TextBox etShouldPoint;
        TextBox et_TimeLimit;
        ImageView im_MassGrade;
        ImageView im_NoPassList;
        ImageView im_exaContent;
        ImageView imgbtn_TimeLimit;
        ImageView iv_Person;
        LinearLayout ll_content;
        RelativeLayout rl_CheckSituation;
        RelativeLayout rl_CorrectiveActions;
        RelativeLayout rl_CorrectiveEffect;
        RelativeLayout rl_GradingRules;
        RelativeLayout rl_Remark;
        RelativeLayout rl_Satisfaction;
        RelativeLayout rl_addaccessories;
        RelativeLayout rl_title;
        Spinner spContent;
        TextView tv_CheckSituation;
        TextView tv_CorrectiveActions;
        TextView tv_CorrectiveEffect;
        TextView tv_GradingRules;
        TextView tv_MassGrade;
        TextView tv_NoPassList;
        TextView tv_Person;
        TextView tv_Remark;
        TextView tv_Satisfaction;
        TextView tv_accessories;
        TextView tv_exaContent;
        TextView tv_title;

        ChildViewHorder() {
        }
    }

    /**
     * Holds the header views of one group row, created fresh on each getGroupView call.
     */
    static class GroupViewHorder {
        LinearLayout checkDetail;
        ImageView iv_arrow;
        TextView tv_detail_title;

        GroupViewHorder() {
        }
    }

    /**
     * Ids are plain positions, consistent with hasStableIds returning false, so ids change when
     * entries are deleted.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * A null list yields zero groups, so the list shows nothing instead of failing.
     */
    public int getGroupCount() {
        return this.list == null ? 0 : this.list.size();
    }

    public void setQualityLevellist(List<ContentValue> qualityLevellist) {
        this.QualityLevellist = qualityLevellist;
    }

    /**
     * Applies the same rule as the constructor. Because editable is only ever cleared, switching
     * ReadOnly from 1 back to 0 here leaves the detail screens non-editable.
     */
    public void setReadOnly(int readOnly) {
        this.ReadOnly = readOnly;
        if (this.ReadOnly == 1 || this.Type == 2 || this.Type == 3) {
            this.editable = false;
        }
    }

    /**
     * Stores the data and flags, then derives editable once from ReadOnly and Type. The activity
     * is used to start screens for results and to inflate the date dialog, and the context builds
     * views and dialogs.
     */
    public CheckExamineItemsAdapter(List<ExamineItems> list, List<ContentValue> QualityLevellist, int OpenType, int Type, int MsgID, Context context, Activity activity, int ReadOnly) {
        this.list = list;
        this.QualityLevellist = QualityLevellist;
        this.OpenType = OpenType;
        this.Type = Type;
        this.MsgID = MsgID;
        this.ReadOnly = ReadOnly;
        this.activity = activity;
        this.context = context;
        if (this.ReadOnly == 1 || this.Type == 2 || this.Type == 3) {
            this.editable = false;
        }
    }

    /**
     * Returns 0 when there are no groups or the group's item list is null, otherwise that list's
     * size. groupPosition is expected to be a valid index.
     */
    public int getChildrenCount(int groupPosition) {
        if (this.list == null || this.list.size() == 0) {
            return 0;
        }
        List<ExamineItem> checkItem = this.list.get(groupPosition).getExamineItem();
        if (checkItem == null) {
            return 0;
        }
        return checkItem.size();
    }

    public ExamineItems getGroup(int groupPosition) {
        if (this.list == null || this.list.size() == 0) {
            return null;
        }
        return this.list.get(groupPosition);
    }

    /**
     * Returns null for an empty adapter or a group without items. childPosition is not
     * range-checked and must be valid.
     */
    public ExamineItem getChild(int groupPosition, int childPosition) {
        if (this.list == null || this.list.size() == 0) {
            return null;
        }
        List<ExamineItem> checkItem = this.list.get(groupPosition).getExamineItem();
        if (checkItem == null) {
            return null;
        }
        return checkItem.get(childPosition);
    }

    /**
     * Children are not selectable as a whole. All interaction happens through the listeners
     * attached to views inside each row.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Inflates a new header on each call rather than reusing convertView. The title is the parent
     * name followed by the child count in parentheses: a name A with three items reads A(3), and a
     * null item list reads A(0).
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHorder viewHolder = new GroupViewHorder();
        convertView = View.inflate(this.context, R.layout.item_check_detail, null);
        viewHolder.checkDetail = (LinearLayout) convertView.findViewById(R.id.ly_detailZ);
        viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_detailZ);
        viewHolder.tv_detail_title = (TextView) convertView.findViewById(R.id.tv_detailZ);
        if (this.OpenType == 0) {
            viewHolder.checkDetail.setVisibility(View.GONE);
        }
        ExamineItems examineItems = this.list.get(groupPosition);
        String parentItemName = examineItems.getParentItemName();
        List<ExamineItem> checkItem = examineItems.getExamineItem();
        if (checkItem != null) {
            viewHolder.tv_detail_title.setText(parentItemName + "(" + checkItem.size() + ")");
        } else {
            viewHolder.tv_detail_title.setText(parentItemName + "(0)");
        }
        // The arrow image reflects the expanded state the list passes in, so it flips on the
        // redraw after expanding or collapsing.
        if (isExpanded) {
            viewHolder.iv_arrow.setImageResource(R.drawable.ic_shixin_jiantou_xia);
        } else {
            viewHolder.iv_arrow.setImageResource(R.drawable.ic_shixin_jiantou_you);
        }
        return convertView;
    }

    /**
     * Builds one child form from its ExamineItem, restores its expanded state from childMap and
     * attaches every listener. Each listener closes over the final group and child positions,
     * which identify the entry in the activity's callbacks and in the extras sent to other
     * screens.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHorder viewHolder = new ChildViewHorder();
        final List<ExamineItem> undertakeCheckItems = this.list.get(groupPosition).getExamineItem();
        final ExamineItem undertakeCheck = undertakeCheckItems.get(childPosition);
        convertView = View.inflate(this.context, R.layout.checkexamineitem, null);
        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        // Deletable entries are numbered from one, so childPosition 0 shows the title followed by
        // 1. The long-press hint suffix is added only when the group has more than one entry,
        // matching the condition the long-press listener checks.
        if (undertakeCheck.isCanDelete()) {
            if (undertakeCheckItems.size() > 1) {
                viewHolder.tv_title.setText(undertakeCheck.getItemTitle() + (childPosition + 1) + "（长按可删除）");
            } else {
                viewHolder.tv_title.setText(undertakeCheck.getItemTitle() + (childPosition + 1));
            }
        } else if (undertakeCheck.getItemTitle().contains("考核检查项")) {
            viewHolder.tv_title.setText(undertakeCheck.getItemTitle() + (childPosition + 1));
        } else {
            viewHolder.tv_title.setText(undertakeCheck.getItemTitle());
        }
        viewHolder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
        viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
        viewHolder.tv_exaContent = (TextView) convertView.findViewById(R.id.tv_exaContent);
        viewHolder.tv_exaContent.setText(undertakeCheck.getItem());
        viewHolder.im_exaContent = (ImageView) convertView.findViewById(R.id.im_exaContent);
        viewHolder.rl_GradingRules = (RelativeLayout) convertView.findViewById(R.id.rl_GradingRules);
        // Grading rules start hidden and are shown further down only when getCheckContType is
        // non-zero.
        viewHolder.rl_GradingRules.setVisibility(View.GONE);
        viewHolder.tv_GradingRules = (TextView) convertView.findViewById(R.id.tv_GradingRules);
        viewHolder.tv_GradingRules.setText(undertakeCheck.getStandard());
        viewHolder.etShouldPoint = (TextBox) convertView.findViewById(R.id.etShouldPoint);
        // The stored points are filled in before the TextWatchers are attached further down, so
        // this initial fill does not call the activity's setters.
        viewHolder.etShouldPoint.getEditText().setText(CommonUtils.getRemainTwoDecimal(Double.valueOf(Double.parseDouble("" + undertakeCheck.getShouldPoint()))));
        if (undertakeCheck.getCheckContType() != 0) {
            viewHolder.rl_GradingRules.setVisibility(View.VISIBLE);
        }
        viewHolder.etDeductPoint = (TextBox) convertView.findViewById(R.id.etDeductPoint);
        viewHolder.etDeductPoint.getEditText().setText(CommonUtils.getRemainTwoDecimal(Double.valueOf(Double.parseDouble("" + undertakeCheck.getDeductPoint()))));
        viewHolder.etNowPoint = (TextBox) convertView.findViewById(R.id.etNowPoint);
        // The current score is derived rather than stored: a should-point of 10 and a deduct-point
        // of 2.5 show 7.5.
        viewHolder.etNowPoint.getEditText().setText(CommonUtils.getRemainTwoDecimal(Double.valueOf(Double.parseDouble("" + (undertakeCheck.getShouldPoint() - undertakeCheck.getDeductPoint())))));
        viewHolder.tv_NoPassList = (TextView) convertView.findViewById(R.id.tv_NoPassList);
        viewHolder.tv_NoPassList.setText(undertakeCheck.getNoPassDes());
        viewHolder.im_NoPassList = (ImageView) convertView.findViewById(R.id.im_NoPassList);
        viewHolder.rl_CheckSituation = (RelativeLayout) convertView.findViewById(R.id.rl_CheckSituation);
        viewHolder.tv_CheckSituation = (TextView) convertView.findViewById(R.id.tv_CheckSituation);
        viewHolder.tv_CheckSituation.setText(undertakeCheck.getCheckContent());
        viewHolder.cbox_noPass = (CheckBox) convertView.findViewById(R.id.cbox_noPass);
        // The checkbox shows isIsPass directly, and its click listener sends back the new checked
        // state.
        viewHolder.cbox_noPass.setChecked(undertakeCheck.isIsPass());
        viewHolder.iv_Person = (ImageView) convertView.findViewById(R.id.iv_Person);
        viewHolder.tv_Person = (TextView) convertView.findViewById(R.id.tv_Person);
        viewHolder.tv_Person.setText(undertakeCheck.getEmployee());
        viewHolder.et_TimeLimit = (TextBox) convertView.findViewById(R.id.et_TimeLimit);
        viewHolder.et_TimeLimit.getEditText().setText(undertakeCheck.getReFormLimite());
        viewHolder.imgbtn_TimeLimit = (ImageView) convertView.findViewById(R.id.imgbtn_TimeLimit);
        viewHolder.rl_Remark = (RelativeLayout) convertView.findViewById(R.id.rl_Remark);
        viewHolder.tv_Remark = (TextView) convertView.findViewById(R.id.tv_Remark);
        viewHolder.tv_Remark.setText(undertakeCheck.getMemo());
        viewHolder.rl_Satisfaction = (RelativeLayout) convertView.findViewById(R.id.rl_Satisfaction);
        viewHolder.tv_Satisfaction = (TextView) convertView.findViewById(R.id.tv_Satisfaction);
        viewHolder.tv_Satisfaction.setText(undertakeCheck.getCheckResult());
        viewHolder.tv_MassGrade = (TextView) convertView.findViewById(R.id.tv_MassGrade);
        viewHolder.tv_MassGrade.setText(undertakeCheck.getZldj());
        viewHolder.im_MassGrade = (ImageView) convertView.findViewById(R.id.im_MassGrade);
        viewHolder.rl_CorrectiveActions = (RelativeLayout) convertView.findViewById(R.id.rl_CorrectiveActions);
        viewHolder.tv_CorrectiveActions = (TextView) convertView.findViewById(R.id.tv_CorrectiveActions);
        viewHolder.tv_CorrectiveActions.setText(undertakeCheck.getReformContent());
        viewHolder.rl_CorrectiveEffect = (RelativeLayout) convertView.findViewById(R.id.rl_CorrectiveEffect);
        viewHolder.tv_CorrectiveEffect = (TextView) convertView.findViewById(R.id.tv_CorrectiveEffect);
        viewHolder.tv_CorrectiveEffect.setText(undertakeCheck.getReformResult());
        viewHolder.rl_addaccessories = (RelativeLayout) convertView.findViewById(R.id.rl_addaccessories);
        viewHolder.tv_accessories = (TextView) convertView.findViewById(R.id.tv_accessories);
        // Toggles the content area of this child and records the new state in childMap. A group
        // with no map yet gets a new one whose first entry marks this child open.
        viewHolder.rl_title.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CheckExamineItemsAdapter.this.isOpen = (SparseArray) CheckExamineItemsAdapter.this.childMap.get(groupPosition);
                if (CheckExamineItemsAdapter.this.isOpen == null) {
                    CheckExamineItemsAdapter.this.isOpen = new SparseArray();
                    viewHolder.ll_content.setVisibility(View.VISIBLE);
                    CheckExamineItemsAdapter.this.isOpen.put(childPosition, Boolean.valueOf(true));
                } else {
                    Boolean b = CheckExamineItemsAdapter.this.isOpen.get(childPosition);
                    // A missing or false flag counts as closed, so the first tap on any child
                    // opens it.
                    if (b == null || !b.booleanValue()) {
                        viewHolder.ll_content.setVisibility(View.VISIBLE);
                        CheckExamineItemsAdapter.this.isOpen.put(childPosition, Boolean.valueOf(true));
                    } else {
                        viewHolder.ll_content.setVisibility(View.GONE);
                        CheckExamineItemsAdapter.this.isOpen.put(childPosition, Boolean.valueOf(false));
                    }
                }
                // Writing the map back is needed when it was just created above; for an existing
                // map it stores the same reference again.
                CheckExamineItemsAdapter.this.childMap.put(groupPosition, CheckExamineItemsAdapter.this.isOpen);
            }
        });
        // Restores the saved expanded state on each redraw, because the row was just inflated and
        // would otherwise always start in the layout's default state.
        this.isOpen = (SparseArray) this.childMap.get(groupPosition);
        if (this.isOpen == null) {
            viewHolder.ll_content.setVisibility(View.GONE);
        } else {
            Boolean b = this.isOpen.get(childPosition);
            if (b == null || !b.booleanValue()) {
                viewHolder.ll_content.setVisibility(View.GONE);
            } else {
                viewHolder.ll_content.setVisibility(View.VISIBLE);
            }
        }
        // Long press asks to delete only when not read-only, the entry is deletable and the group
        // would still keep at least one entry. Returning false reports the long press as not
        // consumed.
        viewHolder.rl_title.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (CheckExamineItemsAdapter.this.ReadOnly != 1 && undertakeCheck.isCanDelete() && undertakeCheckItems.size() > 1) {
                    CheckExamineItemsAdapter.this.deleteDialog(groupPosition, childPosition, CheckExamineItemsAdapter.this.context);
                }
                return false;
            }
        });
        viewHolder.cbox_noPass.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The click is ignored when read-only, although the checkbox is also disabled
                // below in that case.
                if (CheckExamineItemsAdapter.this.ReadOnly != 1) {
                    CheckExamineActivity.setItemisPass(groupPosition, childPosition, viewHolder.cbox_noPass.isChecked());
                }
            }
        });
        // Read-only rows cannot toggle pass state or change the deduct-point.
        if (this.ReadOnly == 1) {
            viewHolder.cbox_noPass.setEnabled(false);
            viewHolder.etDeductPoint.getEditText().setEnabled(false);
        }
        // The should-point is also locked whenever the content type is non-zero, even on editable
        // rows.
        if (this.ReadOnly == 1 || undertakeCheck.getCheckContType() != 0) {
            viewHolder.etShouldPoint.getEditText().setEnabled(false);
        }
        // The content picker works only for editable, deletable entries. It loads choices for
        // CheckExamineActivity.selectedTypeID and shows a list dialog when any exist.
        viewHolder.im_exaContent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CheckExamineItemsAdapter.this.ReadOnly != 1 && undertakeCheck.isCanDelete()) {
                    ExamineDb db = new ExamineDb();
                    CheckExamineItemsAdapter.this.Contentlist = db.getContent(CheckExamineActivity.selectedTypeID);
                    // The database is closed right after the read, before the dialog is built, so
                    // nothing here holds it open while the user chooses.
                    DatabaseManager.getInstance().closeDatabase();
                    if (CheckExamineItemsAdapter.this.Contentlist != null && CheckExamineItemsAdapter.this.Contentlist.size() != 0) {
                        CheckExamineItemsAdapter.this.listItems.clear();
                        for (int i = 0; i < CheckExamineItemsAdapter.this.Contentlist.size(); i++) {
                            CheckExamineItemsAdapter.this.listItems.add(CheckExamineItemsAdapter.this.Contentlist.get(i).getText());
                        }
                        new Builder(CheckExamineItemsAdapter.this.context).setTitle("请选择考核内容").setItems(CheckExamineItemsAdapter.this.listItems.toArray(new CharSequence[CheckExamineItemsAdapter.this.listItems.size()]), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen text is shown at once and passed to the activity
                                // together with that choice's tag.
                                viewHolder.tv_exaContent.setText(CheckExamineItemsAdapter.this.Contentlist.get(which).getText());
                                CheckExamineActivity.setItemexaContent(groupPosition, childPosition, CheckExamineItemsAdapter.this.Contentlist.get(which).getText(), CheckExamineItemsAdapter.this.Contentlist.get(which).getTag());
                            }
                        }).show();
                    }
                }
            }
        });
        // Opens the full content text. Editing is allowed only when the content type is 0, the
        // adapter is editable and the entry is deletable. A deletable type-0 entry in an editable
        // adapter opens editable; any other combination opens read-only.
        viewHolder.tv_exaContent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CheckExamineItemsAdapter.this.context, DetailTextActivity.class);
                intent.putExtra("title", "考核内容");
                if (undertakeCheck.getCheckContType() == 0) {
                    intent.putExtra("editable", CheckExamineItemsAdapter.this.editable);
                } else {
                    intent.putExtra("editable", false);
                }
                if (!undertakeCheck.isCanDelete()) {
                    intent.putExtra("editable", false);
                }
                intent.putExtra("text", viewHolder.tv_exaContent.getText());
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("CheckContID", undertakeCheck.getCheckContID());
                // Content text is limited to 120 characters here, while the non-pass description
                // below allows 500.
                intent.putExtra("TextMaxLength", 120);
                // Each field uses its own request code, so the activity can tell from the code
                // which field a returned text belongs to, and from the extras which row.
                CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1309);
            }
        });
        viewHolder.tv_NoPassList.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CheckExamineItemsAdapter.this.context, DetailTextActivity.class);
                intent.putExtra("title", "不合格描述");
                intent.putExtra("editable", CheckExamineItemsAdapter.this.editable);
                intent.putExtra("text", viewHolder.tv_NoPassList.getText());
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("TextMaxLength", 500);
                CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1310);
            }
        });
        // Restricts should-point typing to a plain decimal with at most two fraction digits. Each
        // correction calls setText from inside the watcher, which runs the watcher again on the
        // corrected text.
        viewHolder.etShouldPoint.getEditText().addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("", "输入文字中的状态，count是输入字符数");
                // Cuts everything past two fraction digits. For 12.345 the dot is at index 2 and 6
                // - 1 - 2 = 3 > 2, so the text becomes 12.34 with the cursor at its end.
                if (s.toString().contains(".") && (s.length() - 1) - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    viewHolder.etShouldPoint.getEditText().setText(s);
                    viewHolder.etShouldPoint.getEditText().setSelection(s.length());
                }
                // A lone dot becomes 0. with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    viewHolder.etShouldPoint.getEditText().setText(s);
                    viewHolder.etShouldPoint.getEditText().setSelection(2);
                }
                // A leading zero followed by anything but a dot collapses to 0, so typing 05
                // leaves 0.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    viewHolder.etShouldPoint.getEditText().setText(s.subSequence(0, 1));
                    viewHolder.etShouldPoint.getEditText().setSelection(1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("", "输入文本之前的状态");
            }

            // After every change, the parsed should-point goes to the activity and the current
            // score is recomputed from both fields, with unparsable text counting as 0.
            public void afterTextChanged(Editable s) {
                Log.i("", "输入文字后的状态");
                CheckExamineActivity.setItemShouldPoint(groupPosition, childPosition, CheckExamineItemsAdapter.StringToFloat(viewHolder.etShouldPoint.getEditText().getText().toString()));
                viewHolder.etNowPoint.getEditText().setText(CommonUtils.getRemainTwoDecimal(Double.valueOf(Double.parseDouble("" + (CheckExamineItemsAdapter.StringToFloat(viewHolder.etShouldPoint.getEditText().getText().toString()) - CheckExamineItemsAdapter.StringToFloat(viewHolder.etDeductPoint.getEditText().getText().toString()))))));
            }
        });
        // Same input rules as the should-point field, applied to the deduct-point.
        viewHolder.etDeductPoint.getEditText().addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("", "输入文字中的状态，count是输入字符数");
                if (s.toString().contains(".") && (s.length() - 1) - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    viewHolder.etDeductPoint.getEditText().setText(s);
                    viewHolder.etDeductPoint.getEditText().setSelection(s.length());
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    viewHolder.etDeductPoint.getEditText().setText(s);
                    viewHolder.etDeductPoint.getEditText().setSelection(2);
                }
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    viewHolder.etDeductPoint.getEditText().setText(s.subSequence(0, 1));
                    viewHolder.etDeductPoint.getEditText().setSelection(1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("", "输入文本之前的状态");
            }

            public void afterTextChanged(Editable s) {
                Log.i("", "输入文字后的状态");
                // After every change, the parsed deduct-point goes to the activity and the current
                // score is recomputed. For example, a should-point of 10 and a deduct-point of 3
                // give 7.
                CheckExamineActivity.setItemDeductPoint(groupPosition, childPosition, CheckExamineItemsAdapter.StringToFloat(viewHolder.etDeductPoint.getEditText().getText().toString()));
                viewHolder.etNowPoint.getEditText().setText(CommonUtils.getRemainTwoDecimal(Double.valueOf(Double.parseDouble("" + (CheckExamineItemsAdapter.StringToFloat(viewHolder.etShouldPoint.getEditText().getText().toString()) - CheckExamineItemsAdapter.StringToFloat(viewHolder.etDeductPoint.getEditText().getText().toString()))))));
            }
        });
        // The non-pass picker looks up the content id by the item's text, loads that content's
        // non-pass descriptions and offers them when any exist.
        viewHolder.im_NoPassList.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CheckExamineItemsAdapter.this.ReadOnly != 1) {
                    ExamineDb db = new ExamineDb();
                    int id = db.getContentIDByName(undertakeCheck.getItem());
                    CheckExamineItemsAdapter.this.Desclist = db.getNopassDesc(id + "");
                    DatabaseManager.getInstance().closeDatabase();
                    if (CheckExamineItemsAdapter.this.Desclist != null && CheckExamineItemsAdapter.this.Desclist.size() != 0) {
                        CheckExamineItemsAdapter.this.listItems.clear();
                        for (int i = 0; i < CheckExamineItemsAdapter.this.Desclist.size(); i++) {
                            CheckExamineItemsAdapter.this.listItems.add(CheckExamineItemsAdapter.this.Desclist.get(i).getText());
                        }
                        new Builder(CheckExamineItemsAdapter.this.context).setTitle("请选择不合格描述").setItems(CheckExamineItemsAdapter.this.listItems.toArray(new CharSequence[CheckExamineItemsAdapter.this.listItems.size()]), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                viewHolder.tv_NoPassList.setText(CheckExamineItemsAdapter.this.Desclist.get(which).getText());
                                CheckExamineItemsAdapter.this.Desclist.get(which).getValue();
                                // Only the chosen description's text is shown and passed to the
                                // activity.
                                CheckExamineActivity.setItemNoPass(groupPosition, childPosition, CheckExamineItemsAdapter.this.Desclist.get(which).getText());
                            }
                        }).show();
                    }
                }
            }
        });
        // The grade is filled in automatically only for non-deletable entries with no grade text
        // yet, a non-zero grade id and a non-empty option list. In that case the matching option's
        // text is shown and passed to the activity during the redraw.
        if (!(undertakeCheck.isCanDelete() || !TextUtils.isEmpty(undertakeCheck.getZldj()) ||
                undertakeCheck.getZldjID() == 0 || this.QualityLevellist == null || this.QualityLevellist.size() == 0)) {
            for (int i = 0; i < this.QualityLevellist.size(); i++) {
                // The loop does not stop at the first match, so if several options share the
                // value, the last one is what remains shown and stored.
                if (undertakeCheck.getZldjID() == this.QualityLevellist.get(i).getValue()) {
                    viewHolder.tv_MassGrade.setText(this.QualityLevellist.get(i).getText());
                    CheckExamineActivity.setItemMassGrade(groupPosition, childPosition, this.QualityLevellist.get(i).getText(), this.QualityLevellist.get(i).getValue());
                }
            }
        }
        // The grade picker needs a writable row and at least one option. The chosen option's text
        // and value go to the activity.
        viewHolder.im_MassGrade.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CheckExamineItemsAdapter.this.ReadOnly != 1 && CheckExamineItemsAdapter.this.QualityLevellist != null && CheckExamineItemsAdapter.this.QualityLevellist.size() != 0) {
                    CheckExamineItemsAdapter.this.listItems.clear();
                    for (int i = 0; i < CheckExamineItemsAdapter.this.QualityLevellist.size(); i++) {
                        CheckExamineItemsAdapter.this.listItems.add(CheckExamineItemsAdapter.this.QualityLevellist.get(i).getText());
                    }
                    new Builder(CheckExamineItemsAdapter.this.context).setTitle("请选择质量评定等级").setItems(CheckExamineItemsAdapter.this.listItems.toArray(new CharSequence[CheckExamineItemsAdapter.this.listItems.size()]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            viewHolder.tv_MassGrade.setText(CheckExamineItemsAdapter.this.QualityLevellist.get(which).getText());
                            int value = CheckExamineItemsAdapter.this.QualityLevellist.get(which).getValue();
                            CheckExamineActivity.setItemMassGrade(groupPosition, childPosition, CheckExamineItemsAdapter.this.QualityLevellist.get(which).getText(), value);
                        }
                    }).show();
                }
            }
        });
        // Opens the grade text read-only, and only when some grade is shown. It uses
        // startActivity, so no result comes back.
        viewHolder.tv_MassGrade.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(viewHolder.tv_MassGrade.getText())) {
                    Intent intent = new Intent(CheckExamineItemsAdapter.this.context, DetailTextActivity.class);
                    intent.putExtra("title", "质量评定等级");
                    intent.putExtra("editable", false);
                    intent.putExtra("text", viewHolder.tv_MassGrade.getText());
                    intent.putExtra("groupPosition", groupPosition);
                    intent.putExtra("childPosition", childPosition);
                    intent.putExtra("TextMaxLength", 120);
                    CheckExamineItemsAdapter.this.activity.startActivity(intent);
                }
            }
        });
        // Time-limit editing goes through the date and time dialog, which writes into the field
        // and passes the value on.
        viewHolder.imgbtn_TimeLimit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CheckExamineItemsAdapter.this.ReadOnly != 1) {
                    CheckExamineItemsAdapter.this.selectDateDialog(groupPosition, childPosition, viewHolder.et_TimeLimit.getEditText(), CheckExamineItemsAdapter.this.context);
                }
            }
        });
        // Grading rules are always opened read-only, whatever the editable flag.
        viewHolder.rl_GradingRules.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CheckExamineItemsAdapter.this.context, DetailTextActivity.class);
                intent.putExtra("title", "评分细则");
                intent.putExtra("editable", false);
                intent.putExtra("text", viewHolder.tv_GradingRules.getText());
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("TextMaxLength", 120);
                CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1301);
            }
        });
        // This and the following screens open editable only when the adapter is editable. The
        // returned text comes back through the request code for that field.
        viewHolder.rl_CheckSituation.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CheckExamineItemsAdapter.this.context, DetailTextActivity.class);
                intent.putExtra("title", "考核检查情况");
                intent.putExtra("editable", CheckExamineItemsAdapter.this.editable);
                intent.putExtra("text", viewHolder.tv_CheckSituation.getText());
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("TextMaxLength", 120);
                CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1302);
            }
        });
        viewHolder.rl_Remark.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CheckExamineItemsAdapter.this.context, DetailTextActivity.class);
                intent.putExtra("title", "备注");
                intent.putExtra("editable", CheckExamineItemsAdapter.this.editable);
                intent.putExtra("text", viewHolder.tv_Remark.getText());
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("TextMaxLength", 120);
                CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1303);
            }
        });
        viewHolder.rl_Satisfaction.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CheckExamineItemsAdapter.this.context, DetailTextActivity.class);
                intent.putExtra("title", "验收满意度");
                intent.putExtra("editable", CheckExamineItemsAdapter.this.editable);
                intent.putExtra("text", viewHolder.tv_Satisfaction.getText());
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("TextMaxLength", 120);
                CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1304);
            }
        });
        viewHolder.rl_CorrectiveActions.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CheckExamineItemsAdapter.this.context, DetailTextActivity.class);
                intent.putExtra("title", "整改措施");
                intent.putExtra("editable", CheckExamineItemsAdapter.this.editable);
                intent.putExtra("text", viewHolder.tv_CorrectiveActions.getText());
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("TextMaxLength", 120);
                CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1305);
            }
        });
        viewHolder.rl_CorrectiveEffect.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CheckExamineItemsAdapter.this.context, DetailTextActivity.class);
                intent.putExtra("title", "整改效果验证");
                intent.putExtra("editable", CheckExamineItemsAdapter.this.editable);
                intent.putExtra("text", viewHolder.tv_CorrectiveEffect.getText());
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("TextMaxLength", 120);
                CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1306);
            }
        });
        // Starts single-person selection. The chosen person comes back to the activity under this
        // row's positions.
        viewHolder.iv_Person.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CheckExamineItemsAdapter.this.ReadOnly != 1) {
                    Intent intent = new Intent(CheckExamineItemsAdapter.this.context, WorkerSelectActivity.class);
                    intent.putExtra("param", "single");
                    intent.putExtra("groupPosition", groupPosition);
                    intent.putExtra("childPosition", childPosition);
                    CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1307);
                }
            }
        });
        // Opens the attachment screen with this row's positions and the adapter's MsgID. It uses
        // type 0 when read-only or Type is 2 or 3, and type 3 otherwise.
        viewHolder.rl_addaccessories.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CheckExamineItemsAdapter.this.context, PictureActivity2.class);
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("position", childPosition);
                intent.putExtra("local", 1);
                if (CheckExamineItemsAdapter.this.ReadOnly == 1 || CheckExamineItemsAdapter.this.Type == 2 || CheckExamineItemsAdapter.this.Type == 3) {
                    intent.putExtra("type", 0);
                } else {
                    intent.putExtra("type", 3);
                }
                // A missing accessories object or list is sent as an empty list, so the screen
                // always receives a list.
                if (undertakeCheck.getAccessories() == null || undertakeCheck.getAccessories().getAccessoryList() == null) {
                    intent.putExtra("accessories", new ArrayList());
                } else {
                    intent.putExtra("accessories", (ArrayList) undertakeCheck.getAccessories().getAccessoryList());
                }
                intent.putExtra("outId", CheckExamineItemsAdapter.this.MsgID);
                CheckExamineItemsAdapter.this.activity.startActivityForResult(intent, 1308);
            }
        });
        // The label only says whether any attachment exists. A missing object, a null list and an
        // empty list all count as none.
        if (undertakeCheck.getAccessories() == null || undertakeCheck.getAccessories().getAccessoryList() == null || undertakeCheck.getAccessories().getAccessoryList().size() == 0) {
            viewHolder.tv_accessories.setText("无图片");
        } else {
            viewHolder.tv_accessories.setText("有图片");
        }
        return convertView;
    }

    /**
     * Confirms before deleting. Only the positive button asks the activity to delete the entry,
     * and cancel simply closes the dialog.
     */
    private void deleteDialog(final int groupPosition, final int childPosition, Context context) {
        new Builder(context).setTitle("确定删除吗").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CheckExamineActivity.setItemdelete(groupPosition, childPosition);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Lenient parser for the point fields: empty text gives 0, and text that does not parse, such
     * as a lone dot, also gives 0. Text like 0. parses to 0.0.
     */
    public static float StringToFloat(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * Shows a date picker and a 24-hour time picker seeded with the current moment. Only the
     * positive button writes the combined value into editText and passes it to the activity;
     * cancel leaves the field unchanged.
     */
    protected AlertDialog selectDateDialog(final int groupPosition, final int childPosition, final EditText editText, Context context) {
        View subView = this.activity.getLayoutInflater().inflate(R.layout.dateandtimepicker, (ViewGroup) this.activity.findViewById(R.id.dialog1));
        DatePicker datePicker = (DatePicker) subView.findViewById(R.id.datepicker);
        TimePicker timePicker = (TimePicker) subView.findViewById(R.id.timepicker);
        ((TextView) subView.findViewById(R.id.tv_title)).setText("选择日期和时间");
        Calendar calendar = Calendar.getInstance();
        // These are Calendar's YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE fields. MONTH
        // counts from 0.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minut = calendar.get(12);
        // A final array holds the date part and the time part so both picker listeners can replace
        // them. If the user changes nothing, the current date and time are written.
        final String[] dt = new String[]{year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day), CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minut)};
        datePicker.init(year, month, day, new OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0 like Calendar.MONTH, so 1 is added before formatting.
                dt[0] = year + "-" + CommonHelper.doubleFormat(monthOfYear + 1) + "-" + CommonHelper.doubleFormat(dayOfMonth);
            }
        });
        timePicker.setIs24HourView(Boolean.valueOf(true));
        timePicker.setCurrentHour(Integer.valueOf(hour));
        timePicker.setCurrentMinute(Integer.valueOf(minut));
        timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                dt[1] = CommonHelper.doubleFormat(hourOfDay) + ":" + CommonHelper.doubleFormat(minute);
            }
        });
        return new Builder(context).setView(subView).setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The stored value is the date part, a space and the time part. Clearing the error
                // drops any earlier validation mark on the field.
                editText.setText(dt[0] + " " + dt[1]);
                editText.setError(null);
                CheckExamineActivity.setItemTimeLimit(groupPosition, childPosition, editText.getText().toString());
            }
        }).setNegativeButton("取消", null).show();
    }
}
