/*
 * Shows a full-screen popup that searches inspection points by the typed text. The search runs
 * either against a SOAP service (online) or a local database (offline), chosen by the boolean
 * "FreeInspect" in the "Config" preferences. Both paths post a batch of points to the internal
 * handler as what 3, where devices and areas are split and appended to the list the adapter
 * displays. Picking an item, or a search whose first batch holds exactly one point, sends that
 * point to the caller's handler as what 4 and closes the popup. Online results are paged: TempID
 * carries the last received data id, and scrolling to the bottom requests the next page.
 */
package jeez.pms.mobilesys.inspection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.adapter.FreeInspection_PopuWindowAdapter;
import jeez.pms.bean.InspectionPointFree;
import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.FreeInspectionDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.R;
import jeez.pms.view.ClearEditText;

import org.ksoap2.serialization.SoapObject;

/**
 * Serves as its own click listener for the search and cancel buttons, and is displayed as soon as
 * it is constructed.
 */
public class FreeInspection_PopuWindow extends PopupWindow implements View.OnClickListener{
    private View view;
    private ListView search_list;
    /**
     * Cleared when a request yields no data (what 2) and set back to true by a new search. It
     * gates loading more on scroll and is passed to the adapter.
     */
    private boolean IsMore = true;                                                                          //是否还有更多数据
    private TextView  dismiss_button,search_button;                                                         //取消，搜索按钮
    /**
     * Static, so every instance shares it; each constructor call reassigns it from the caller's
     * context.
     */
    public static SharedPreferences sp;
    private ClearEditText    filter_edit;                                                                   //搜索输入框

    /**
     * Paging cursor sent to the service as "TempID". It is set to 0 for a new search and, after
     * each non-empty page, set to the last point's data id on the worker thread, so the next
     * request continues from there.
     */
    private int TempID = 0;                                                                                 //滚动的最后一条TempID的值
    /**
     * Read by the handler after a further page is merged, so the list scrolls back to where the
     * user was instead of jumping to the top.
     */
    private int listShowId = 0;                                                                             //加载更多前第一个可见项的位置
    private boolean isUnderLine;                                                                            //是否是线下模式
    private Context  mContext;
    /**
     * Updated on every keystroke but only used when a search is started; it is sent as "ScanCode"
     * online and as the local query offline.
     */
    private String SearchStr = "";
    private View parentview;

    /**
     * Holds only the most recent batch delivered to the handler.
     */
    List<InspectionPointFree>  listlistview = new ArrayList<>();                                            //搜索的点检点集合
    /**
     * listlistview0 and listlistview1 hold the current batch split by type and are cleared before
     * each load. listlistview2 accumulates across pages and is the same list object given to the
     * adapter, so clearing or adding to it changes what the list shows.
     */
    List<InspectionPointFree>  listlistview0 = new ArrayList<>();                                              //将设备集合插入
    List<InspectionPointFree>  listlistview1 = new ArrayList<>();                                              //将区域集合插入
    List<InspectionPointFree>  listlistview2 = new ArrayList<>();                                              //展示在listview上集合插入

    private InspectionPointFree mInspectionPointFree = new InspectionPointFree();
    FreeInspection_PopuWindowAdapter myadapter;                                                             //点击搜索出来的Adapter
    /**
     * QuYuInt and SheBeiInt are 0/1 flags for whether the first area and the first device of the
     * current batch have already been marked. They are reset before each page, so the first of
     * each type in every page gets marked.
     */
    private int QuYuInt = 0;
    private int SheBeiInt = 0;

    /**
     * Created lazily by onfresh and dismissed by the handler on any message. Scroll loading reuses
     * it only if it already exists.
     */
    public ProgressDialog loadingBar = null;                                                                //弹出Dialog
    //初始化构造
    public FreeInspection_PopuWindow(Handler parenthandler,Context mContext, RelativeLayout parentview) {
        this.mContext = mContext;
        this.parentview = parentview;
        this.parenthandler = parenthandler;
        /*初始化界面、注册监听*/
        view = View.inflate(mContext, R.layout.free_inspection_popwindow, null);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_ins);// 透明度动画效果
        view.startAnimation(animation);

        /*初始化PopupWindow*/
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // A background drawable lets PopupWindow handle outside touches and the back key, which
        // the outside-touchable setting relies on.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);

        this.showAtLocation(parentview, Gravity.CENTER, 0, 0);
        sp = mContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
        // Defaults to false, meaning online search when the preference is absent.
        isUnderLine = sp.getBoolean("FreeInspect",false);
        initView();
        update();
    }

    private void initView() {
        search_list = (ListView) view.findViewById(R.id.search_list);
        search_list.setOnScrollListener(new MyListOnScroll());
        filter_edit = (ClearEditText) view.findViewById(R.id.filter_edit);
        dismiss_button = (TextView) view.findViewById(R.id.dismiss_button);
        search_button = (TextView) view.findViewById(R.id.search_button);
        dismiss_button.setOnClickListener(this);
        search_button.setOnClickListener(this);
        search_list.setOnItemClickListener(new myOnitemClick());

        filter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s,int start, int before, int count) {
                SearchStr = s.toString();
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Called when the view is built so the keyboard is toggled for typing. The handler toggles
        // it again when the first batch arrives.
        CommonUtils.showOrHideSoftKeyboard(mContext);
    }


    //PopupWindow子项点击事件
    public class myOnitemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes listlistview2, the adapter's own list, so the point sent as what 4
            // is the one displayed at that row.
            Message message = parenthandler.obtainMessage();
            message.obj = listlistview2.get(position);
            message.what = 4;
            parenthandler.sendMessage(message);
            FreeInspection_PopuWindow.this.dismiss();
        }
    }

    /*
    以下为点检点搜索，线上数据
     */
    private void fillDataSearch(final boolean isScan) {

        // The request runs off the UI thread; every outcome reaches the UI only through handler (2
        // = no data, 3 = a page of points). When the call throws, returns null or returns an empty
        // string, 2 is posted.
        Thread getThread = new Thread( new Runnable() {
            @Override
            public void run() {

                // TempID is read when the thread runs, so the value left by the previous page
                // determines where this page starts.
                Map<String, Object> param = new HashMap<>();
                param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
                param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
                param.put("ScanCode", SearchStr);
                param.put("isScan", isScan);
                param.put("TempID", TempID);

                SoapObject so = null;
                try {
                    // A thrown exception is swallowed and leaves so null, which falls through to
                    // the what 2 branch at the end.
                    so = ServiceHelper.Invoke("GetInspectionPointByScanCode",
                            param, mContext);
                } catch (Exception e) {

                }
                if (so != null) {
                    String str = so.getProperty(0).toString();
                    if (!TextUtils.isEmpty(str)) {
                        // ksoap2 renders an empty SOAP value as "anyType{}", so this counts as no
                        // data.
                        if ("anyType{}".equals(str)) {
                            Message msg = handler.obtainMessage();
                            msg.obj = this;
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } else {
                            try {
                                ResponseResult responseResultSerialize = XmlHelper.deResponseResultSerialize(str);
                                if (!responseResultSerialize.isSuccess()) {

                                    Message querymsg = handler.obtainMessage();
                                    querymsg.obj = this;
                                    querymsg.what = 2;
                                    handler.sendMessage(querymsg);

                                } else {
                                    // The points are parsed from the string form of the
                                    // already-parsed ResponseResult, not from the raw reply.
                                    List<InspectionPointFree> ips = XmlHelper.deInspectionPointsFreeSerialize(responseResultSerialize.toString())
                                            .getInspectionPointFrees();
                                    if (ips != null && ips.size() != 0) {
                                        // For example, a page ending with a point whose data id is
                                        // 57 makes the next scroll request send TempID 57.
                                        TempID = ips.get( ips.size()-1).getDataId();
                                        Message querymsg = handler.obtainMessage();
                                        querymsg.obj = ips;
                                        querymsg.what = 3;
                                        handler.sendMessage(querymsg);
                                    } else {
                                        Message querymsg = handler.obtainMessage();
                                        querymsg.obj = this;
                                        querymsg.what = 2;
                                        handler.sendMessage(querymsg);
                                    }
                                }
                            } catch (Exception e) {
                                Message querymsg = handler.obtainMessage();
                                querymsg.obj = this;
                                querymsg.what = 2;
                                handler.sendMessage(querymsg);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
        getThread.start();
    }

    /*
    以下为线下搜索数据查询
     */
    private void fillData() {
        // Offline search runs synchronously on the UI thread with no loading dialog. It resets the
        // same state as onfresh, then uses the same handler path so both modes merge and display
        // results identically.
        listlistview0.clear();
        listlistview1.clear();
        listlistview2.clear();
        QuYuInt = 0;
        SheBeiInt = 0;
        TempID = 0;
        if (myadapter != null)
            myadapter.notifyDataSetChanged();

        /*获取本地数据库中的数据集合*/
        FreeInspectionDb mFreeInspectionDb = new FreeInspectionDb();
        List<InspectionPointFree> listpoint = mFreeInspectionDb.getPointInfoList(SearchStr);
        // The database is closed right after the query, whether or not anything was found.
        DatabaseManager.getInstance().closeDatabase();

        if (listpoint != null && listpoint.size() > 0) {
            Log.i("开始获取自由巡检", listpoint.size() + "");
            Message msg = handler.obtainMessage();
            msg.obj = listpoint;
            msg.what = 3;
            handler.sendMessage(msg);

        }else {
            // An empty local result only shows a toast. It posts no what 2, so IsMore and the
            // adapter are left as they are.
            Toast.makeText(mContext,"没有找到数据",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.search_button) {
            // Re-enables paging for the new search before either path runs.
            IsMore = true;
            if (!isUnderLine) {
                onfresh();//重新加载 线上数据
            } else {
                fillData();//重新加载 线下数据
            }
        } else if (id == R.id.dismiss_button) {
            dismiss();
        }

    }

    /**
     * Clears all accumulated results and flags so the first page starts from TempID 0. It then
     * shows the spinner and starts the worker-thread request. Its title is set only after the
     * custom layout has been installed on the shown dialog.
     */
    public void onfresh() {
        IsMore = true;
        listlistview0.clear();
        listlistview1.clear();
        listlistview2.clear();
        QuYuInt = 0;
        SheBeiInt = 0;
        TempID = 0;
        if (myadapter != null)
            myadapter.notifyDataSetChanged();

        if (loadingBar == null)
            loadingBar = new ProgressDialog(mContext);
        loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingBar.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes;
        Window window = loadingBar.getWindow();
        attributes = window.getAttributes();
        // Dims the screen behind the dialog and makes the dialog itself partly transparent, both
        // at 0.8.
        attributes.dimAmount = 0.8f;
        attributes.alpha = 0.8f;
        window.setAttributes(attributes);
        loadingBar.show();
        loadingBar.setContentView(R.layout.dialog_content);
        TextView dialog_title = (TextView) loadingBar.findViewById(R.id.dialog_title);
        dialog_title.setText("正在加载数据...");
        fillDataSearch(false);//重新加载 线上数据
    }

    private Handler parenthandler;


    /* 处理搜索请求*/
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every outcome ends the loading state first, whether or not data arrived.
            if (loadingBar != null) {
                loadingBar.dismiss();
            }

            switch (msg.what) {
                case 2://---------没有数据
                    // Stops further scroll-triggered requests and tells the adapter there is
                    // nothing more to load.
                    IsMore = false;
                    if (myadapter != null) {
                        myadapter.SetIsMore(IsMore);
                        myadapter.notifyDataSetChanged();
                    }
                    Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case 3://--------有数据，添加或刷新数据
                    if (msg.obj != null) {
                        if ((List<InspectionPointFree>) msg.obj != null) {
                            // The keyboard is toggled only when nothing is displayed yet, which is
                            // true only for the first batch of a search.
                            if(listlistview2.size() == 0 ){
                                CommonUtils.showOrHideSoftKeyboard(mContext);
                            }

                            listlistview = (List<InspectionPointFree>) msg.obj;
                            for (int i = 0; i < listlistview.size(); i++) {
                                // Type 0 is a device and any other type is an area. For a batch of
                                // [area A, device D1, device D2], D1 and A are marked with
                                // setForstInt(1), and listlistview2 gets D1, D2, A: within each
                                // page, devices come before areas.
                                if (listlistview.get(i).getType() == 0) {//设备
                                    if (SheBeiInt == 0) {
                                        SheBeiInt = 1;
                                        listlistview.get(i).setForstInt(1);
                                    }
                                    listlistview0.add(listlistview.get(i));
                                } else {//区域
                                    if (QuYuInt == 0) {
                                        QuYuInt = 1;
                                        listlistview.get(i).setForstInt(1);
                                    }
                                    listlistview1.add(listlistview.get(i));
                                }
                            }
                            listlistview2.addAll(listlistview0);
                            listlistview2.addAll(listlistview1);

                            // A one-item display list can only come from a first page with one
                            // point, so it is chosen automatically. The method returns before any
                            // adapter is created or updated.
                            if(listlistview2.size() == 1){
                                mInspectionPointFree = listlistview.get(0);
                                Message message = parenthandler.obtainMessage();
                                message.obj = mInspectionPointFree;
                                message.what = 4;
                                parenthandler.sendMessage(message);
                                dismiss();
                                return;
                            }

                            if (myadapter != null) {
                                myadapter.SetIsMore(IsMore);
                                myadapter.notifyDataSetChanged();
                                // Restores the first visible row recorded before the further page
                                // was requested.
                                search_list.setSelection(listShowId);
                            } else {//创建适配器
                                // The adapter is created once and keeps the listlistview2
                                // reference. Later batches only need notifyDataSetChanged.
                                myadapter = new FreeInspection_PopuWindowAdapter(mContext, listlistview2, IsMore);
                                search_list.setAdapter(myadapter);
                                myadapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    };


    private final class MyListOnScroll implements AbsListView.OnScrollListener {

        /**
         * Loads the next page when scrolling stops with the last row visible, only in online mode
         * and only while IsMore holds.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                if (!isUnderLine) {
                    if (IsMore) {
                        // Resets the per-page flags and split lists but not listlistview2, so the
                        // new page is appended below the existing rows.
                        SheBeiInt = 0;
                        QuYuInt = 0;
                        listlistview0.clear();
                        listlistview1.clear();

                        if (loadingBar != null) {
                            loadingBar.show();
                        }
                        fillDataSearch(false);//线上数据
                        // Recorded on the UI thread right after the request starts. The handler
                        // reads it later, also on the UI thread, when the page arrives.
                        listShowId = search_list.getFirstVisiblePosition();  //记住上一次的数据列表
                    }
                }
            }
        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            int length = search_list.getLastVisiblePosition() + 1;
        }

    }
}
