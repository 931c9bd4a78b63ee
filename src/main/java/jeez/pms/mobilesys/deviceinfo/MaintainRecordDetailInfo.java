/*
 * Shows the details of one device maintenance record fetched from the server. onCreate shows a
 * loading bar, binds the views, reads the BillID and NowPlanCon extras, then calls getServerData,
 * which starts GetMaintainRecordDetailAsync for that bill. On success the returned XML string goes
 * to fillData(String), which fills the text boxes, the attachment list, the materials list and the
 * opinions from the first record. On failure a what=1 message goes through handler, which hides
 * the loading bar and alerts the text. onClick collapses and expands the attachment and material
 * sections, keeping their state in isdownloadZ and isdetailZ.
 */
package jeez.pms.mobilesys.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.ServiceMaterialDataAdapter;
import jeez.pms.asynctask.GetMaintainRecordDetailAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.DeviceMaintain;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.MaintainUndealData;
import jeez.pms.bean.MaintainUndealDatas;
import jeez.pms.bean.Material;
import jeez.pms.bean.Materials;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoriesView;
import jeez.pms.view.MyListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;
import jeez.pms.view.TextBox3;

/**
 * Implements View.OnClickListener so the single onClick can serve the back button and the two
 * section headers registered in initView.
 */
public class MaintainRecordDetailInfo extends BaseActivity implements View.OnClickListener {
    private ImageButton bt_back;// 返回按钮
    private TextView title;
    private AccessoriesView av_dispatch;
    private OpinionsView ov;
    /**
     * Whether the materials list is expanded; starts collapsed and flips on each tap of
     * ly_detailZ.
     */
    private boolean isdetailZ = false;
    /**
     * Set from the NowPlanCon intent extra, which replaces this initial "" and is null when the
     * extra is absent; fillData(String) shows it in NowCurrentMaintian.
     */
    private String NowPlanCon="";
    private MyListView lv_material;
    private ServiceMaterialDataAdapter mServiceMaterialDataAdapter;
    /**
     * Replaced by the server's list in fillData; the same list object is handed to the adapter.
     */
    private List<Material> mServiceMaterialslist = new ArrayList<Material>();
    private List<Accessory> accessories = new ArrayList<Accessory>();
    /**
     * Read from the BillID extra, defaulting to 0, and passed to the async request in
     * getServerData.
     */
    private int billID;
    private int statusID;
    /**
     * 基础控件
     */
    private FrameLayout frame_dispatch;
    private LinearLayout ly_downloadZ, ly_detailZ;
    private TextView tv_downloadZ, tv_detailZ, tv_downloadAdd;
    private ImageView iv_downloadZ, iv_detailZ;
    private Context cxt;
    /**
     * Whether the attachment view is expanded; fillData(String) resets it to false when it binds
     * attachments.
     */
    private boolean isdownloadZ = false;
    private TextBox BillNo;
    private TextBox PlanNo;
    private TextBox MaintainType;
    private TextBox Content;
    private TextBox DeviceType;
    private TextBox MentPlan;
    private TextBox DeviceName;
    private TextBox BeginDate;
    private TextBox EndDate;
    private TextBox Remark;
    private TextBox CheckStatus;
    private RadioButton isException;
    private RadioButton isNoException;
    private TextBox CurrentMaintian;
    private TextBox3 NowCurrentMaintian;
    private TextBox dealer;

    /**
     * Created as a field, so it is bound to the thread that builds the activity. It receives the
     * failure message (what=1) and is also passed to AccessoriesView; message codes other than 1
     * are ignored here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideLoadingBar();
                    // The failure listener puts its param here, so obj is used as the alert text;
                    // a null obj skips the alert but the loading bar is still hidden.
                    String msgstr = (String) msg.obj;
                    if (msgstr != null)
                        alert(msgstr);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every $ lookup searches it.
        setContentView(R.layout.activity_device_maintain_info);
        CommonHelper.initSystemBar(this);
        cxt = this;
        // Shown before the request starts; it is hidden at the end of fillData, in the null-result
        // branch of the success listener, or in handler on failure.
        loading(cxt, "请稍候...");
        initView();
        Intent i = getIntent();
        billID = i.getIntExtra("BillID", 0);
        NowPlanCon=i.getStringExtra("NowPlanCon");
        // Runs after billID is read, because the async task is constructed with billID.
        getServerData();
    }

    private void initView() {
        ly_downloadZ = $(LinearLayout.class, R.id.ly_downloadZ);
        ly_downloadZ.setOnClickListener(this);
        iv_downloadZ = $(ImageView.class, R.id.iv_downloadZ);
        tv_downloadZ = $(TextView.class, R.id.tv_downloadZ);
        av_dispatch = $(AccessoriesView.class, R.id.av_dispatch);

        // Wrapped so that an exception from the attachment view still lets the rest of initView
        // bind its views.
        try {
            av_dispatch.setHandler(handler);
            av_dispatch.setLoadNum(0);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
        ly_detailZ.setOnClickListener(this);
        iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
        tv_detailZ = $(TextView.class, R.id.tv_detailZ);

        title = $(TextView.class, R.id.titlestring);
        title.setText("设备保养");
        // Looked up with findViewById and a cast instead of $, then given its icon and background
        // before the click listener is attached.
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(this);

        // Made visible in fillData(String) only when the server sends a non-empty dealer name.
        frame_dispatch = $(FrameLayout.class, R.id.frame_dispatch);
        dealer = $(TextBox.class, R.id.tv_dispatch_dealer);

        PlanNo = $(TextBox.class, R.id.PlanNo);
        BillNo = $(TextBox.class, R.id.BillNo);
        MaintainType = $(TextBox.class, R.id.MaintainType);
        Content = $(TextBox.class, R.id.Content);
        DeviceType = $(TextBox.class, R.id.DeviceType);
        MentPlan = $(TextBox.class, R.id.MentPlan);
        DeviceName = $(TextBox.class, R.id.DeviceName);
        BeginDate = $(TextBox.class, R.id.BeginDate);
        EndDate = $(TextBox.class, R.id.EndDate);
        Remark = $(TextBox.class, R.id.Remark);
        CheckStatus = $(TextBox.class, R.id.CheckStatus);
        isException = $(RadioButton.class, R.id.isException);
        isNoException = $(RadioButton.class, R.id.isNoException);
        CurrentMaintian = $(TextBox.class, R.id.CurrentMaintian);
        // Bound as TextBox3, unlike the other fields; it shows NowPlanCon rather than server data.
        NowCurrentMaintian=$(TextBox3.class,R.id.NowCurrentMaintian);

        lv_material = $(MyListView.class, R.id.lv_material);
    }

    @Override
    public void onClick(View v) {
        // Each case toggles one section: the flag flips, the matching view is shown or hidden, and
        // the arrow icon switches between right (collapsed) and down (expanded).
        switch (v.getId()) {
            case R.id.bt_back: {
                this.finish();
            }
            break;
            // For example, the first tap sees isdetailZ false, so it sets it true, shows
            // lv_material and shows the down arrow; a second tap reverses all three.
            case R.id.ly_detailZ: {
                if (isdetailZ) {
                    isdetailZ = false;
                    lv_material.setVisibility(View.GONE);
                    iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
                } else {
                    isdetailZ = true;
                    lv_material.setVisibility(View.VISIBLE);
                    iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                }
            }
            break;
            // Same toggle for the attachment view.
            case R.id.ly_downloadZ: {
                if (isdownloadZ) {
                    isdownloadZ = false;
                    av_dispatch.setVisibility(View.GONE);
                    iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
                } else {
                    isdownloadZ = true;
                    av_dispatch.setVisibility(View.VISIBLE);
                    iv_downloadZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                }
            }
            break;
        }
    }

    /**
     * Parses the wrapper XML with deMaintainUndealDatasSerialize, then fills dealer, attachments,
     * the first maintenance record, its materials and the opinions, in that order. Any exception
     * in parsing or filling jumps to the outer catch, so later fields stay unfilled.
     * hideLoadingBar at the end runs in every case, including empty data.
     */
    private void fillData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                MaintainUndealDatas maintainDatas = XmlHelper
                        .deMaintainUndealDatasSerialize(data);
                MaintainUndealData maintainData = new MaintainUndealData();
               maintainData = maintainDatas.getMaintainUndealData();
                Accessories ads = maintainDatas.getAccessories();
                // A null or empty dealer leaves frame_dispatch in its layout state.
                if(maintainDatas.getDealer()!=null&&!"".equals(maintainDatas.getDealer())){
                    frame_dispatch.setVisibility(View.VISIBLE);
                    dealer.setText(maintainDatas.getDealer());
                }

                if (ads != null) {
                    accessories = ads.getAccessoryList();
                    try {
                        // Attachments are bound but kept collapsed until the header is tapped; the
                        // header shows the count, e.g. three attachments give "附件（3）".
                        if (accessories != null
                                && accessories.size() > 0) {
                            av_dispatch
                                    .setVisibility(View.GONE);
                            av_dispatch.bind(
                                    accessories,
                                    handler);
                            tv_downloadZ.setText("附件（"
                                    + accessories.size() + "）");
                            isdownloadZ = false;
                            iv_downloadZ
                                    .setImageResource(R.drawable.ic_shixin_jiantou_you);
                        } else {
                            isdownloadZ = false;
                            av_dispatch
                                    .setVisibility(View.GONE);
                            iv_downloadZ
                                    .setImageResource(R.drawable.ic_shixin_jiantou_you);
                        }
                    } catch (Exception ee) {

                    }
                }
                if (maintainData != null) {
                    List<DeviceMaintain> maintainUndeals = maintainData
                            .getMaintainUndeal();
                    // Only the first DeviceMaintain in the list is displayed; any further entries
                    // are ignored.
                    if (maintainUndeals != null && maintainUndeals.size() > 0) {
                        DeviceMaintain temp = maintainUndeals.get(0);
                        // Concatenating with "" turns the recorder ID into text for the box.
                        PlanNo.setText("" + temp.getRecorderID());
                        BillNo.setText(temp.getPlannum());
                        MaintainType.setText(temp.getMaintaintype());
                        Content.setText(temp.getContent());
                        DeviceType.setText(temp.getDevicetype());
                        try {
                            // Replaces 年 and 月 with hyphens and drops 日, so a Chinese
                            // year-month-day string becomes hyphen-separated. If getPlandate
                            // returns null, the exception falls to the catch, which sets the raw
                            // value instead.
                            String MentDate = temp.getPlandate().replace("年", "-").replace("月", "-").replace("日", "");
                            MentPlan.setText(MentDate);
                        } catch (Exception ee) {
                            MentPlan.setText(temp.getPlandate());
                        }
                        DeviceName.setText(temp.getDevice());
                        BeginDate.setText(temp.getStarttime());
                        EndDate.setText(temp.getEndtime());
                        Remark.setText(temp.getExplain());
                        CheckStatus.setText(temp.getCheckstatus());
                        CurrentMaintian.setText(temp.getCurrentMaintian());
                        NowCurrentMaintian.setText(NowPlanCon);
                        // The two radio buttons always get opposite states: a true norstatus
                        // checks isNoException, and a false one checks isException.
                        isException.setChecked(!temp.getNorstatus());
                        isNoException.setChecked(temp.getNorstatus());

                        Materials maDatas = temp.getMaterials();
                        if (maDatas != null) {
                            mServiceMaterialslist = maDatas.getMaterials();
                            if (mServiceMaterialslist != null && mServiceMaterialslist.size() > 0) {
                                // The adapter is created only when there is at least one material;
                                // with an empty list the old adapter, if any, stays.
                                mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, 3);
                                lv_material.setAdapter(mServiceMaterialDataAdapter);
                                // Called after setAdapter so the height is computed from the newly
                                // bound rows.
                                CommonHelper.setListViewHeight(lv_material);
                            }
                            // The header shows the material count, e.g. two materials give
                            // "物料明细（2）"; it is set even when the count is zero.
                            tv_detailZ.setText("物料明细（" + mServiceMaterialslist.size() + "）");
                        }

                        // Opinions are read only inside the first-record block, so a response
                        // without a record shows no opinions.
                        Opinions opinions = maintainDatas.getOpinions();
                        if (opinions != null) {
                            List<Opinion> opinionlist = opinions.getOpinions();

                            if (opinionlist != null && opinionlist.size() > 0) {
                                // The opinions view is looked up here, not in initView, and is
                                // shown only when at least one opinion exists.
                                ov = $(OpinionsView.class, R.id.ov_dispatch);
                                ov.setVisibility(View.VISIBLE);
                                ov.mDataSouce = opinionlist;
                                // A CanCheck of 1 gives Type 1; any other value gives Type 2.
                                if (maintainDatas.getCanCheck() == 1) {
                                    ov.Type = 1;
                                } else {
                                    ov.Type = 2;
                                }
                                ov.MsgID = maintainDatas.getCheckMsgID();
                                ov.IsCommunicate = 0;
                                try {
                                    ov.bind();
                                    // Height is set after bind so it measures the bound opinion
                                    // rows; a failure is only logged under the tag "wj".
                                    CommonHelper.setListViewHeight(ov.getListView());
                                } catch (Exception ee) {
                                    Log.e("wj", ee.toString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception ee) {
            }
        }
        hideLoadingBar();
    }

    /**
     * Fills the same fields from a GetOneNewsAndOpinions object. ConvertDealData supplies the
     * record XML, which is parsed with deMaintainUndealDataSerialize as a single record rather
     * than a wrapper. Compared with the string overload, the plan date is shown unchanged,
     * NowPlanCon, dealer, opinions and header counts are not set, and attachments are shown
     * expanded.
     */
    private void fillData(GetOneNewsAndOpinions detailInfo) {
        detailInfo.getDealer();

        Accessories ads = detailInfo.getAccessories();
        String devices = detailInfo.ConvertDealData();

        if (!TextUtils.isEmpty(devices)) {
            try {
                MaintainUndealData maintainData = XmlHelper
                        .deMaintainUndealDataSerialize(devices);
                if (maintainData != null) {
                    List<DeviceMaintain> maintainUndeals = maintainData
                            .getMaintainUndeal();
                    if (maintainUndeals != null && maintainUndeals.size() > 0) {
                        DeviceMaintain temp = maintainUndeals.get(0);
                        PlanNo.setText("" + temp.getRecorderID());
                        BillNo.setText(temp.getPlannum());
                        MaintainType.setText(temp.getMaintaintype());
                        Content.setText(temp.getContent());
                        DeviceType.setText(temp.getDevicetype());
                        MentPlan.setText(temp.getEpuipMentPlanDate());
                        DeviceName.setText(temp.getDevice());
                        BeginDate.setText(temp.getStarttime());
                        EndDate.setText(temp.getEndtime());
                        Remark.setText(temp.getExplain());
                        CheckStatus.setText(temp.getCheckstatus());
                        CurrentMaintian.setText(temp.getCurrentMaintian());
                        isException.setChecked(!temp.getNorstatus());
                        isNoException.setChecked(temp.getNorstatus());

                        Materials maDatas = temp.getMaterials();
                        if (maDatas != null) {
                            mServiceMaterialslist = maDatas.getMaterials();
                            if (mServiceMaterialslist != null && mServiceMaterialslist.size() > 0) {
                                mServiceMaterialDataAdapter = new ServiceMaterialDataAdapter(cxt, mServiceMaterialslist, 3);
                                lv_material.setAdapter(mServiceMaterialDataAdapter);
                                CommonHelper.setListViewHeight(lv_material);
                            }
                        }
                    }
                }
            } catch (Exception ee) {
            }
        }
        // Attachments are handled outside the try, so they are bound even when the record XML is
        // empty or fails to parse.
        if (ads != null) {
            List<Accessory> adslist = ads.getAccessoryList();
            if (adslist != null && adslist.size() > 0) {
                av_dispatch.setVisibility(View.VISIBLE);
                try {
                    av_dispatch.bind(adslist, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        hideLoadingBar();
    }

    /**
     * Builds the request for billID, attaches the success and failure listeners, and only then
     * starts it.
     */
    private void getServerData() {

        GetMaintainRecordDetailAsync async = new GetMaintainRecordDetailAsync(
                cxt, billID);
        async.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object source, Object param) {
                // A null result only hides the loading bar; otherwise the result is converted to a
                // string, logged, and passed to fillData only when it is non-empty.
                if (param != null) {
                    String data = param.toString();
                    Log.i("MaintainRecordDetailInfo", data);
                    if (!TextUtils.isEmpty(data)) {
                        fillData(data);
                    }
                } else
                    hideLoadingBar();

            }
        });

        async.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object source, Object param) {

                // The failure result is routed through handler as what=1, so the loading bar is
                // hidden and the alert is shown from the handler's thread.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = param;
                handler.sendMessage(msg);

            }
        });
        // Called last so that both listeners are registered before any result can arrive.
        async.execute();
    }
}
