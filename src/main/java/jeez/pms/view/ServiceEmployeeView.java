/*
 * Collapsible section that lists service employees under a title showing their count, with an
 * expand arrow and an add button. The owner calls bind with the list, amount, type and edit flag.
 * Each update method then refreshes the shared adapter and decides whether the list is expanded.
 * The handler passed to the adapter lets it request a refresh with message 1, which also rewrites
 * the count. The add button opens WorkerSelectActivity for a result, so the view's context must be
 * an Activity.
 */
package jeez.pms.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.ServiceEmployeeAdapter;
import jeez.pms.bean.ServiceEmployee;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;

public class ServiceEmployeeView extends LinearLayout{
    private MyListView mListView;
    private LinearLayout ll_emp_title;
    private LinearLayout ll_title;
    private TextView tv_emp_title;
    private TextView tv_add_emp;
    private ServiceEmployeeAdapter adapter;
    /**
     * bind replaces this list. The adapter is built once per list object, and after that it only
     * hears of changes through setIsCanEdit, setIsUpdate and setAmount.
     */
    private List<ServiceEmployee> listEmp = new ArrayList<ServiceEmployee>();
    private ImageView iv_emp;
    /**
     * Tracks the collapse state shown by the arrow; the header click toggles it, and the update
     * methods that take an int set it.
     */
    private boolean isExpanded = false;
    private Context mContext;
    private double mAmount;
    private int mType;
    private boolean isCanEdit = true;
    /**
     * Stays 0 unless setYanShou runs before the adapter is created.
     */
    private int yanShou = 0;

    public ServiceEmployeeView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
            LayoutInflater.from(context).inflate(R.layout.service_employee_view, this);
            initView();
    }

    private void initView() {
        ll_emp_title = (LinearLayout) findViewById(R.id.ll_emp_title);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        iv_emp = (ImageView) findViewById(R.id.iv_emp);
        tv_emp_title = (TextView) findViewById(R.id.tv_emp_title);
        tv_add_emp = (TextView) findViewById(R.id.tv_add_emp);
        mListView = (MyListView)findViewById(R.id.lv_emp);

        // Toggles the list and swaps the arrow image between its collapsed and expanded drawables.
        ll_emp_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isExpanded){
                    iv_emp.setImageResource(R.drawable.ic_shixin_jiantou_you);
                    mListView.setVisibility(GONE);
                    isExpanded = false;
                }else{
                    iv_emp.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                    mListView.setVisibility(VISIBLE);
                    isExpanded = true;
                }
            }
        });

        tv_add_emp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 513 comes back to the hosting Activity's onActivityResult; the cast
                // throws ClassCastException if the context is not an Activity.
                Intent intent = new Intent(mContext, WorkerSelectActivity.class);
                intent.putExtra("param","more");
                ((Activity)mContext).startActivityForResult(intent, 513);
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only code 1 is handled: rows refresh with the update flag set, and the title is
            // recounted, so a change in the list's size shows there.
            if (msg.what == 1) {
                updateListview();
                tv_emp_title.setText("服务人员（" + listEmp.size() + "）");
            }
        }
    };

    /**
     * A can value of 1 locks editing, and any other value allows it. Passing a different list
     * object drops the adapter so a new one is built for that list, and the section always ends
     * collapsed.
     */
    public void bind(List<ServiceEmployee> list,double amount,int type,int can) throws Exception{
        if (list != listEmp) {
            adapter = null;
        }
        listEmp = list;
        mAmount = amount;
        mType = type;
        if (can == 1){
            isCanEdit = false;
        }else {
            isCanEdit = true;
        }
        updateListview(0);
    }

    /**
     * An i of 1 expands the list, and any other value collapses it. The add button shows for type
     * 0, for type 1 only while editing is allowed, and never for other types; e.g. type 1 with can
     * 1 hides it.
     */
    public void updateListview(int i) {
        // 是否展开
        if (i == 1) {
            isExpanded = true;
            mListView.setVisibility(VISIBLE);
            iv_emp.setImageResource(R.drawable.ic_shixin_jiantou_xia);
            tv_emp_title.setText("服务人员（" + listEmp.size() + "）");
        } else {
            isExpanded = false;
            mListView.setVisibility(GONE);
            iv_emp.setImageResource(R.drawable.ic_shixin_jiantou_you);
            tv_emp_title.setText("服务人员（" + listEmp.size() + "）");
        }

        if (adapter != null) {
            adapter.setIsCanEdit(isCanEdit);
            adapter.setIsUpdate(false);
            adapter.notifyDataSetChanged();
        } else {
            // The type, yanShou and handler reach the adapter only here, when it is created for a list.
            adapter = new ServiceEmployeeAdapter(mContext, listEmp, mType, mAmount, handler,isCanEdit,yanShou);
            adapter.setIsUpdate(false);
            mListView.setAdapter(adapter);
        }


        // 可不可以修改信息
        if (mType == 1 && isCanEdit) {
            setAddBtnVisible(true);
        } else if (mType == 0) {
            setAddBtnVisible(true);
        } else {
            setAddBtnVisible(false);
        }
        setVisibility(View.VISIBLE);

    }

    /**
     * Same expand rule, but marks the adapter as updated and leaves the edit flag and the add
     * button as they are; without an adapter only the header changes.
     */
    public void updateListview1(int i) {

        if (i == 1) {
            isExpanded = true;
            mListView.setVisibility(VISIBLE);
            iv_emp.setImageResource(R.drawable.ic_shixin_jiantou_xia);
            tv_emp_title.setText("服务人员（" + listEmp.size() + "）");
        } else {
            isExpanded = false;
            mListView.setVisibility(GONE);
            iv_emp.setImageResource(R.drawable.ic_shixin_jiantou_you);
            tv_emp_title.setText("服务人员（" + listEmp.size() + "）");
        }
        if (adapter != null) {
            adapter.setIsUpdate(true);
            adapter.notifyDataSetChanged();
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the current expansion and title; the update flag it sets is the opposite of the one
     * updateListview(int) sets.
     */
    public void updateListview() {
        if (adapter != null) {
            adapter.setIsUpdate(true);
            adapter.notifyDataSetChanged();
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Stores the amount for any later adapter, pushes it to the current one, then refreshes
     * without changing the expansion.
     */
    public void updateView(double amount){
        mAmount = amount;
        if (adapter != null) {
            adapter.setAmount(amount);
        }
        updateListview();
    }

    /**
     * Like updateView, but refreshes through updateListview1(1), which expands the list.
     */
    public void updateView1(double amount){
        mAmount = amount;
        if (adapter != null) {
            adapter.setAmount(amount);
        }
        updateListview1(1);
    }

    /**
     * GONE removes the button's space from the layout.
     */
    public void setAddBtnVisible(boolean bool){
        if(bool){
            tv_add_emp.setVisibility(VISIBLE);
        }else{
            tv_add_emp.setVisibility(GONE);
        }
    }

    public void setAddBtnEnable(boolean bool){
        tv_add_emp.setEnabled(bool);
    }

    /**
     * Call before bind with a new list; an existing adapter does not see the change.
     */
    public void setYanShou(int yanShou) {
        this.yanShou = yanShou;
    }
}
