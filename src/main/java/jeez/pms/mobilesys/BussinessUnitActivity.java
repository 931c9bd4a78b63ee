/*
 * Shows the user's business units (往来单位) as a list sorted by pinyin, with a letter side bar for
 * jumping, a search bar that filters by name or name pinyin, and pull-to-refresh. Startup and both
 * broadcasts go through filldata, which queues message 7 so that getdata runs on the handler.
 * getdata shows the local database rows at once and then runs NeedDataSync; a successful sync
 * sends message 8 so that displaydata reloads the rows without syncing again. A pull refresh
 * instead runs the paged download on a worker thread and reloads through message 11, or reports an
 * error through message 12. Each rebuild turns BussinessUnit rows into SortModel items with
 * filledData1, sorts them with PinyinComparator and replaces the adapter, while havedata and
 * haveloadingtext decide when the loading text appears.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jeez.pms.adapter.BussinessUnitAdapter;
import jeez.pms.asynctask.DownloadBussinessUnitByPageAync;
import jeez.pms.bean.BussinessUnit;
import jeez.pms.bean.SortModel;
import jeez.pms.common.BussinessUnitDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

/**
 * Implements the XListView listener so that pulling the list down calls onRefresh; onLoadMore does
 * nothing here.
 */
public class BussinessUnitActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * The activity itself, which sync also uses as the lock while it wires up a NeedDataSync.
     */
    private Context cxt;

    /**
     * Read from config in onCreate; each database query on this screen is made for this user.
     */
    private int UserID;

    /**
     * Rows from the latest database query; the side bar jumps only when this holds at least one
     * row.
     */
    private List<BussinessUnit> list;
    
    /**
     * The full sorted list behind the adapter; filterData searches it and falls back to it when
     * the search text is empty.
     */
    private List<SortModel> SourceDateList;

    private CharacterParser characterParser;

    private PinyinComparator pinyinComparator;

    private BussinessUnitAdapter adapter;

    /**
     * Becomes true once getdata finds rows, or once displaydata runs whether or not it finds rows.
     * While it is false, filldata shows the loading text and the busuinit broadcast triggers a
     * reload.
     */
    private boolean havedata = false;

    /**
     * Tracks whether the loading text is up, so that filldata and a first-time sync don't show it
     * twice.
     */
    private boolean haveloadingtext = false;

    /**
     * True from a sync's prepare event until its ok or failed event.
     */
    private boolean issync = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, as is MyBroadCast1.
     */
    private MyBroadCast MyBroadCast;

    private MyBroadCast1 MyBroadCast1;

    private ImageButton bt_back;

    private TextView titlestring;

    private ClearEditText mClearEditText;

    private TextView dialog;
    private SideBar sideBar;

    private RelativeLayout rl_title;

    private XListView sortListView;

    /**
     * Search bar with the input field; it stays hidden until ll_search1 is tapped.
     */
    private LinearLayout ll_edittext;

    /**
     * Search entry shown under the title; tapping it swaps in ll_edittext.
     */
    private LinearLayout ll_search1;

    /**
     * Closes the search bar, clears the filter and hides the keyboard.
     */
    private Button search_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department);
        CommonHelper.initSystemBar(this);
        cxt = this;
        isUnderLine = CommonHelper.getConfigSingleboolKey(BussinessUnitActivity.this, "isUnderLine");
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
        // The views must exist before filldata, because the load path sets the adapter and the
        // side bar.
        initViews();
        // busuinit reloads only while havedata is false, whereas finishbusunit reloads every time.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("busuinit");
        MyBroadCast = new MyBroadCast();
        registerReceiver(MyBroadCast, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("finishbusunit");
        MyBroadCast1 = new MyBroadCast1();
        registerReceiver(MyBroadCast1, intentFilter1);
        filldata();
    }

    /**
     * Shows the loading text if nothing is shown yet, then posts message 7 from a short-lived
     * thread so that getdata runs on the handler's thread after this call returns.
     */
    private void filldata() {
        if (!havedata) {
            if (!haveloadingtext) {
                // Any earlier loading text is cleared before the new one goes up.
                hideLoadingText();
                haveloadingtext = true;
                loadingText(cxt);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Because of this message hop, getdata does not run inside onCreate or a
                    // broadcast callback itself. The handler was created with the activity on the
                    // main thread, so getdata runs there.
                    Thread.sleep(1);
                    handler.sendEmptyMessage(7);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same query and list build as getdata. With no rows it shows 没有数据 (no data) and sets both
     * flags true, so later filldata calls leave that text in place. Exceptions are dropped.
     */
    protected void displaydata() {
        // 获取数据库中的数据
        try {
            BussinessUnitDb busUnitDb = new BussinessUnitDb();
            list = busUnitDb.query(UserID);
            // The shared database is closed right after each query.
            DatabaseManager.getInstance().closeDatabase();
            if (list != null && list.size() > 0) {
                havedata = true;
                SourceDateList = filledData1(list);
                // Sorting before the adapter is built puts the rows in the side bar's letter
                // order.
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new BussinessUnitAdapter(BussinessUnitActivity.this,
                        SourceDateList);
                sortListView.setAdapter(adapter);
                sideBar.setVisibility(View.VISIBLE);
                // 同步数据
                hideLoadingText();
                // Reached after a successful sync (message 8). The list is rebuilt from the
                // database without starting another sync.
            } else {
                hideLoadingText();
                loadingText(cxt, "没有数据");
                haveloadingtext = true;
                havedata = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts a NeedDataSync for the given activity. Type 0 is used when local rows are already
     * listed, so the prepare step changes nothing on screen. Type 1 is used when the database was
     * empty, so the prepare step hides the side bar and shows the loading text. Results come back
     * as handler message 8 on success or message 3 on failure.
     */
    private void sync(Activity a, final int type) {
        // Using the activity as the lock keeps two calls from wiring listeners and starting syncs
        // at the same moment.
        synchronized (cxt) {
            // 同步信息
            NeedDataSync sync = new NeedDataSync(cxt);
            sync.PrepareListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object source, Object key) {
                    issync = true;
                    if (type == 1) {
                        sideBar.setVisibility(View.GONE);
                        hideLoadingText();
                        // In the empty case getdata set haveloadingtext to false, so here the
                        // loading text replaces the 本地没有数据 (no local data) message.
                        if (!haveloadingtext) {
                            loadingText(cxt);
                        }
                    }
                }
            });
            // Only a result that parses as "true" (in any case) reloads the list. A null result or
            // any other value just clears issync.
            sync.OkListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object source, Object data) {
                    issync = false;
                    if (data != null) {
                        boolean b = Boolean.parseBoolean(data.toString());
                        if (b) {
                            handler.sendEmptyMessage(8);
                        }
                    }
                }
            });
            sync.FailedListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object source, Object data) {
                    issync = false;
                    Message message = handler.obtainMessage();
                    message.obj = data;
                    // Message 3 only hides the loading text; the failure data placed in obj is not
                    // shown.
                    message.what = 3;
                    handler.sendMessage(message);
                }
            });
            // Started only after all three listeners are attached, so even events raised during
            // this call reach them.
            sync.Sync(a);
        }
    }

    /**
     * Runs on the handler for message 7. Any local rows are listed at once and then synced quietly
     * with type 0. With no local rows it shows 本地没有数据 (no local data) and syncs with type 1.
     * Unlike displaydata, this path ends in a sync unless the query throws.
     */
    private void getdata() {
        // 获取数据库中的数据
        try {
            BussinessUnitDb busUnitDb = new BussinessUnitDb();
            list = busUnitDb.query(UserID);
            DatabaseManager.getInstance().closeDatabase();
            if (list != null && list.size() > 0) {
                havedata = true;
                SourceDateList = filledData1(list);
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new BussinessUnitAdapter(BussinessUnitActivity.this,
                        SourceDateList);
                sortListView.setAdapter(adapter);
                sideBar.setVisibility(View.VISIBLE);
                // 同步数据
                hideLoadingText();
                sync(BussinessUnitActivity.this, 0);
            } else {
                hideLoadingText();
                loadingText(cxt, "本地没有数据");
                // Reset so that the type 1 prepare event shows the loading text.
                haveloadingtext = false;
                // 同步数据
                sync(BussinessUnitActivity.this, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views and wires their listeners. It must run before any list load, because loading
     * uses sortListView, sideBar and the comparator set here.
     */
    private void initViews() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setVisibility(View.VISIBLE);
        titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText("往来单位");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
        ll_edittext.setVisibility(View.GONE);
        ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
        ll_search1.setVisibility(View.VISIBLE);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        search_button = (Button) findViewById(R.id.search_button);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 12 dp converted to pixels for the current screen; at a density of 2.0 this gives 24.
        int fzsizeSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12,
                this.getResources().getDisplayMetrics());
        sideBar.setTextSize(fzsizeSize);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (list != null && list.size() > 0) {
                    // A result of -1 means no row starts with the touched letter, and the list is
                    // left where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });
        sortListView = (XListView) findViewById(R.id.country_lvcountry);
        sortListView.setPullLoadEnable(false);
        sortListView.setXListViewListener(this);
        sortListView.setOnScrollListener(new MyListOnScroll());
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position,
                    final long id) {
                Intent intent = new Intent(BussinessUnitActivity.this,
                        BusUnitInfoActivity.class);
                // The clicked position is one past the adapter index, so tapping position 3 opens
                // adapter item 2.
                SortModel model = (SortModel) adapter.getItem(position - 1);
                intent.putExtra("sortmodel", model);
                startActivity(intent);
            }
        });
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ll_search1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_title.setVisibility(View.GONE);
                ll_search1.setVisibility(View.GONE);
                ll_edittext.setVisibility(View.VISIBLE);

                // Focus and keyboard are queued as message 10 rather than set here, so they take
                // effect after this click has been handled.
                handler.sendEmptyMessage(10);

            }
        });
        search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_title.setVisibility(View.VISIBLE);
                // Clearing the text fires the watcher, which restores the full list through
                // filterData.
                mClearEditText.setText("");
                mClearEditText.clearFocus();
                // Stays unfocusable until message 10 turns focus back on for the next search.
                mClearEditText.setFocusable(false);
                ll_search1.setVisibility(View.VISIBLE);
                ll_edittext.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) mClearEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard that message 10 opened.
                imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);

            }
        });

    }

    /**
     * Called from onRefresh on a worker thread to start the paged download. On success message 11
     * reloads the list, and on failure message 12 shows the error. Both paths end the list's
     * refresh state.
     */
    private void getbusunit() {
        // 刷新列表信息
        DownloadBussinessUnitByPageAync down = new DownloadBussinessUnitByPageAync(cxt);
        down.download();
        down.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object source, Object key) {
                handler.sendEmptyMessage(11);
            }
        });
        down.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object source, Object data) {
                Message message = handler.obtainMessage();
                message.what = 12;
                message.obj = data;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created with the activity on the main thread, so its cases can touch views. Every message
     * ends with hideLoadingBar, whatever its code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    hideLoadingBar();
                    break;
                case 3:
                    hideLoadingText();
                    break;
                case 4:
                    // Message 4 expects a String in obj, while message 6 accepts any object and
                    // skips null.
                    String key = (String) msg.obj;
                    alert(key);
                    break;
                case 6:
                    if (msg.obj != null) {
                        alert(msg.obj.toString());
                    }
                    break;
                case 7:
                    getdata();
                    break;
                case 8:
                    displaydata();
                    break;
                case 9:
                    hideLoadingText();
                    break;
                case 10:
                    // 获取焦点并弹出软键盘
                    mClearEditText.setFocusable(true);
                    mClearEditText.setFocusableInTouchMode(true);
                    mClearEditText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mClearEditText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mClearEditText, 0);
                    break;
                case 11:
                    // Reload after a pull refresh. The adapter is replaced only when the query
                    // returns rows; otherwise the old list stays. havedata is not changed here.
                    try {
                        BussinessUnitDb busUnitDb = new BussinessUnitDb();
                        list = busUnitDb.query(UserID);
                        DatabaseManager.getInstance().closeDatabase();
                        if (list != null && list.size() > 0) {
                            SourceDateList = filledData1(list);
                            Collections.sort(SourceDateList, pinyinComparator);
                            adapter = new BussinessUnitAdapter(BussinessUnitActivity.this, SourceDateList);
                            sortListView.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                    }
                    // Runs even if the query throws, so the refresh ends either way.
                    sortListView.stopRefresh();
                    hideLoadingText();
                    break;
                case 12:
                    String errorMessage = (String) msg.obj;
                    if (errorMessage != null) {
                        alert(errorMessage);
                    }
                    sortListView.stopRefresh();
                    break;
            }
            hideLoadingBar();
        }
    };

    /**
     * 为ListView填充数据
     *
     * @param data
     */
    private List<SortModel> filledData(String[] data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < data.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(data[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(data[i]);
            // The first pinyin letter becomes the group letter. A name whose pinyin starts with z
            // is filed under Z, and one starting with a digit is filed under #.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 为ListView填充数据
     *
     * @param buslist
     */
    private List<SortModel> filledData1(List<BussinessUnit> buslist) {
        // Copies each unit's fields into a SortModel. The post label comes from the two flags:
        // both set gives 客户|供应商 (customer|supplier), a single flag gives its own label, and
        // neither leaves post unset.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < buslist.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(buslist.get(i).getName());
            sortModel.setDepartment(buslist.get(i).getDepartment());
            if (buslist.get(i).isIscustomer() && buslist.get(i).isIssupplier()) {
                sortModel.setPost("客户|供应商");
            } else if (buslist.get(i).isIscustomer() && !buslist.get(i).isIssupplier()) {
                sortModel.setPost("客户");
            } else if (!buslist.get(i).isIscustomer() && buslist.get(i).isIssupplier()) {
                sortModel.setPost("供应商");
            }
            sortModel.setContactperson(buslist.get(i).getContactperson());
            sortModel.setEmail(buslist.get(i).getEmail());
            sortModel.setPhone(buslist.get(i).getPhone());
            sortModel.setMobilephone(buslist.get(i).getMobilephone());
            sortModel.setAddress(buslist.get(i).getAddress());
            sortModel.setRepresentative(buslist.get(i).getRepresentative());
            sortModel.setNamePY(buslist.get(i).getNamePY());

            String pinyin = "";
            // Pinyin is read from the stored unit only when the name is non-null; otherwise it
            // stays empty and the unit is filed under #.
            if (buslist.get(i).getName() != null) {
                pinyin = buslist.get(i).getPinyin();
                sortModel.setPinyin(pinyin);
            } 
            String sortString = "";
            // Guards the substring against empty pinyin: pinyin beijing gives B, while an empty
            // string leaves sortString empty and so gives #.
            if(pinyin.length()>0){
            	sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty filter shows the whole source list again. Otherwise a unit matches when its
        // name contains the text, either exactly or ignoring case, or when its NamePY contains the
        // text ignoring case; for example, bj matches a unit whose NamePY is BJGS.
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // This is the same list object as the source, so the sort below reorders the source in
            // place.
            filterDateList = SourceDateList;
        } else {
            // 数据尚未加载时不过滤
            if (SourceDateList == null || adapter == null) {
                return;
            }
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                String pinyin = sortModel.getNamePY();
                if (name.indexOf(filterStr.toString()) != -1
                        || name.toLowerCase().indexOf(
                        filterStr.toString().toLowerCase()) != -1
                        || pinyin.toLowerCase().contains(filterStr.toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // With no matches the adapter is given the empty list, so no rows are shown.
        if (filterDateList != null) {
            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            adapter.updateListView(filterDateList);
        }
    }

    private final class MyListOnScroll implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            int i = sortListView.getLastVisiblePosition() + 1;
        }

    }

    /**
     * On busuinit, reloads only if no data has been shown yet.
     */
    private class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!havedata) {
                filldata();
            }
        }
    }

    /**
     * On finishbusunit, reloads every time, even when rows are already listed.
     */
    private class MyBroadCast1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            filldata();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both receivers registered in onCreate before the activity goes away.
        unregisterReceiver(MyBroadCast);
        unregisterReceiver(MyBroadCast1);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                getbusunit();
            }
        }).start();
    }

    @Override
    public void onLoadMore() {

    }

    // 同步完成
    private MyEventListener SyncOkListener = new MyEventListener() {
        // Sends message 8 so that displaydata reloads the list on the handler's thread.
        @Override
        public void doEvent(Object sender, Object e) {
            handler.sendEmptyMessage(8);
        }
    };
}
