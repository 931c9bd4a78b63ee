/*
 * Edits a list of BussinessRoom rows, each holding a community, a building, a floor and an area
 * range. Each row's fields are filled from its model, and text watchers write floor and area edits
 * straight back into that model. Community and building are picked in separate activities started
 * for a result from the hosting Activity. Both pickers need the organization id passed in through
 * setOrgID first. New rows can be removed with a long press after a confirmation dialog, and the
 * handler is then sent message 1.
 */
package jeez.pms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.List;

import jeez.pms.bean.BussinessRoom;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.mobilesys.CommonBuildingSelectActivity;
import jeez.pms.mobilesys.CommonCommunitySelectActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.TextBox4;

public class BussinessDetailsAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Holds the models shown and edited by the rows. Deleting a row removes it from this list in
     * place.
     */
    private List<BussinessRoom> list;
    /**
     * When false, the whole row is disabled after it has been filled.
     */
    private boolean isCanEdit;
    /**
     * Receives message 1 after a row is deleted.
     */
    private Handler handler;
    /**
     * Stays 0 until setOrgID is called, and a value of 0 blocks both pickers.
     */
    private int orgID;

    public BussinessDetailsAdapter(Context context, List<BussinessRoom> list, boolean isCanEdit, Handler handler ){
        this.mContext = context;
        this.list = list;
        this.isCanEdit = isCanEdit;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BussinessRoom getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Rows are inflated fresh each time, so the watchers added below always belong to this
        // row's EditTexts, never to a recycled row's.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_bussiness_details,null);
        LinearLayout ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
        TextBox4 tb_communite = (TextBox4) view.findViewById(R.id.tb_communite);
        final EditText et_community = tb_communite.getEditText();
        ImageView iv_communite = (ImageView) view.findViewById(R.id.iv_communite);
        TextBox4 tb_building = (TextBox4) view.findViewById(R.id.tb_building);
        final EditText et_building =  tb_building.getEditText();
        ImageView iv_building = (ImageView) view.findViewById(R.id.iv_building);
        final EditText et_floor = (EditText) view.findViewById(R.id.et_floor);
        final EditText et_area_from = (EditText) view.findViewById(R.id.et_area_from);
        final EditText et_area_to = (EditText) view.findViewById(R.id.et_area_to);

        final BussinessRoom bussinessRoom = getItem(position);

        et_community.setText(bussinessRoom.getCommunity());
        et_building.setText(bussinessRoom.getBuild());
        et_floor.setText(bussinessRoom.getFloor());
        // An empty value or exactly "0.00" is shown blank, and the model keeps that value until
        // the user types. For example, "0.00" gives an empty box, while "12.50" shows 12.50.
        if(!TextUtils.isEmpty(bussinessRoom.getAreaFrom()) && !bussinessRoom.getAreaFrom().equals("0.00")){
            et_area_from.setText(bussinessRoom.getAreaFrom());
        }else {
            et_area_from.setText("");
        }
        if(!TextUtils.isEmpty(bussinessRoom.getAreaTo()) && !bussinessRoom.getAreaTo().equals("0.00")){
            et_area_to.setText(bussinessRoom.getAreaTo());
        }else{
            et_area_to.setText("");
        }
        // Disabling runs after filling, so read-only rows still show their data.
        if(!isCanEdit){
            CommonUtils.enableListView(view, false);
        }

        ll_detail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only rows flagged as new can be deleted. A long press on any other row is
                // consumed and does nothing.
                if(bussinessRoom.getIsNew()){
                    deletedialog(position, mContext);
                }
                return true;
            }
        });

        iv_communite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an organization, a toast asks the user to pick one first. Otherwise the
                // picker starts with request code 11, and the Position extra identifies this row
                // in the result.
                if(orgID==0){
                    ToastUtil.toastShort(mContext, "请先选择组织机构");
                }else{
                    // mContext must be an Activity for the startActivityForResult cast below.
                    Intent intent  = new Intent(mContext, CommonCommunitySelectActivity.class);
                    intent.putExtra("OrgID", orgID);
                    intent.putExtra("Position", position);
                    ((Activity)mContext).startActivityForResult(intent,11);
                }
            }
        });
        iv_building.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs an organization and a community already chosen for this row. Otherwise a
                // toast names the missing step, checking organization first. On success the picker
                // starts with request code 12.
                if(orgID==0){
                    ToastUtil.toastShort(mContext, "请先选择组织机构");
                }else if(bussinessRoom.getCommunityID()==0){
                    ToastUtil.toastShort(mContext, "请先选择管理区");
                }else{
                    Intent intent = new Intent(mContext,CommonBuildingSelectActivity.class);
                    intent.putExtra("OrgID", orgID);
                    intent.putExtra("CommunityID", bussinessRoom.getCommunityID());
                    intent.putExtra("Position", position);
                    ((Activity)mContext).startActivityForResult(intent,12);
                }
            }
        });
        // Watchers are added after setText, so filling the row does not fire them. Each later edit
        // stores the field's full text in the model.
        et_floor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty floor box stores an empty string.
                bussinessRoom.setFloor(editable.toString());
            }
        });
        et_area_from.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the raw text, including empty text. No numeric check is made here.
                bussinessRoom.setAreaFrom(editable.toString());
            }
        });
        et_area_to.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same as the lower bound: whatever is typed, "0.00" included, is kept as text.
                bussinessRoom.setAreaTo(editable.toString());
            }
        });

        return view;
    }

    /**
     * Must be called with a nonzero id before either picker will open. Rows already drawn read the
     * new value on their next click.
     */
    public void setOrgID(int orgID){
        this.orgID = orgID;
    }

    /**
     * Right button removes the row at position, refreshes the list and notifies the handler. Left
     * button just closes the dialog.
     */
    private void deletedialog(final int position, Context context) {
        new CommonDialog(context, "您确定要删除吗？", "取消", "确定") {
            @Override
            public void onBtnRightClick() {
                // position is the index captured when the row was drawn. notifyDataSetChanged then
                // redraws the rows with their new indices.
                list.remove(position);
                notifyDataSetChanged();
                handler.sendEmptyMessage(1);
                dismiss();
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        }.show();
    }
}
