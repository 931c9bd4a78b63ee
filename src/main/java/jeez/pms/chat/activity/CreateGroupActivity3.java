/*
 * Lets the user pick employees from a locally stored directory, sorted by pinyin, either to start
 * a new group or to add people to an existing one. onCreate reads the intent extras, then a
 * background thread runs initData, which wires the listeners and calls getdata. getdata loads
 * employees from EmployeeDb, turns them into SortModel rows and posts message 100 or 101. The
 * handler then either shows the list or starts a data sync, and a successful sync loads the data
 * again. Row clicks, the select-all button and the search box all keep isSelectedList, the
 * adapter's position-to-checked map and the isShow flag in step.
 */
package jeez.pms.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.WorkerSelectAdapter;
import jeez.pms.bean.Employee;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.service.ChatBiz;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.PinyinComparator;
import jeez.pms.mobilesys.R;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CreateGroupActivity3 extends BaseActivity implements View.OnClickListener {
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private WorkerSelectAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * Rows in the chosen scope (one department, one organization, or everyone), sorted by pinyin;
     * this is what the list shows and what the search filters.
     */
    private List<SortModel> SourceDateList;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;

    private View laySerach;
    private TextView button, textView;
    private ImageButton imageButton;
    //user ids
    private int[] memberids;
    /**
     * Filled in onClick just before AddMemberAsnyc runs, with only the selected ids that are not
     * already in datas; sent as MemberList.
     */
    private int[] addmemberids;
    /**
     * Ids of current group members from the "MemberIds" extra. Clicks on their rows do nothing,
     * and deselect-all puts them back into the selection.
     */
    private int[] datas;
    private List<Employee> list;
    private List<Employee> allSourceDatalist;
    private List<SortModel> filterDateList;
    /**
     * Every employee whatever the scope, converted and sorted; used to find member rows by id and
     * to rebuild full records in addPinYinByList.
     */
    private List<SortModel> allSouceData;

    /**
     * Running selection, including existing members; forwarded or broadcast when the user
     * confirms.
     */
    private List<SortModel> isSelectedList;
    private Button btnisAll;
    /**
     * True loads every employee; false limits the list to the id/type pair read in onCreate.
     */
    private boolean isAll = true;
    private int id;
    /**
     * 1 means inviting into an existing group (confirm calls the service); 0 means a new group
     * (confirm forwards to CreateGroupActivity1).
     */
    private int type, fromPage;
    private int groupID;
    private boolean isSelectedAll = false;
    /**
     * Gates the confirm button: when false, a confirm click does nothing.
     */
    private boolean isShow = false;
    /**
     * Tells select-all to work on filterDateList instead of SourceDateList; set by filterData.
     */
    private boolean isFilter = false;
    private Context context;
    /**
     * String ids of rows the user checked on this screen; added on check, removed on uncheck.
     */
    private ArrayList<String> newdatas = new ArrayList<String>();
    private List<SortModel> remaindata = new ArrayList<SortModel>();
    /**
     * Created during field initialization, so it belongs to the thread that builds the activity
     * (the main thread). Background work posts to it so that view changes happen there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Data loaded: show the search bar and confirm button, then build the adapter.
                case 100:
                    hideLoadingText();
                    showTopView();
                    showWorkerList();
                    break;
                // No employee in scope: show the empty text and start a data sync.
                case 101:
                    hideLoadingText();
                    loadingText(context, "\u6ca1\u6709\u6570\u636e");
                    // show refresh
                    sync(CreateGroupActivity3.this);
                    break;
                // Sync succeeded: reload, which posts 100 or 101 again, then add existing members
                // back to the selection. Example: datas {3,7} with both ids present in
                // allSouceData adds both rows.
                case 0:
                    getdata();
                    if (allSouceData != null && datas != null) {
                        for (int i = 0; i < datas.length; i++) {
                            for (int j = 0; j < allSouceData.size(); j++) {
                                if (datas[i] == allSouceData.get(j).getEmployeeid()) {
                                    isSelectedList.add(allSouceData.get(j));
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_creategroup3);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        Bundle bun = getIntent().getExtras();
        // These extras must be present: casting a missing Bundle.get value to int or Boolean
        // unboxes null and throws. When "all" is false, "id" and "type" are required as well.
        fromPage = (int) bun.get("fromPage");
        datas = bun.getIntArray("MemberIds");
        // Bundle.getInt returns 0 when the key is absent.
        groupID = (int) Integer.valueOf(bun.getInt("groupID"));
        isAll = (Boolean) bun.get("all");
        remaindata = (List<SortModel>) bun.getSerializable("Reserved");
        if (!isAll) {
            id = (int) bun.get("id");
            type = (int) bun.get("type");
        }
        context = this;
        // initView must run first because hideTopView reads button, which initView assigns. The
        // loading text stays until message 100 or 101 arrives.
        initView();
        hideTopView();
        loadingText(context);

        // Keeps the database queries in getdata off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();

    }

    /**
     * Hides the search bar and confirm button until the list is ready; showTopView reverses this
     * on message 100.
     */
    private void hideTopView() {
        laySerach = this.findViewById(R.id.laySearch);
        laySerach.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
    }

    private void showTopView() {
        laySerach.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // head control
        imageButton = (ImageButton) findViewById(R.id.vtc_bt_back);
        imageButton.setOnClickListener(this);
        imageButton.setImageResource(R.drawable.imageback);
        imageButton.setBackgroundResource(R.drawable.btn_back_bg);
        button = (TextView) findViewById(R.id.vtc_confirm);

        // When inviting, confirm is enabled from the start. A new group starts disabled until a
        // row is checked or more than one member id is preset.
        if (fromPage == 1) {
            button.setTextColor(context.getResources().getColor(R.color.white));
            isShow = true;
        }
        button.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.vtc_tv);
        if (fromPage == 0) textView.setText("\u65b0\u5efa\u7fa4\u7ec4");
        else textView.setText("\u9080\u8bf7\u6210\u5458");
        // btn select all
        btnisAll = (Button) findViewById(R.id.btn_vgs);
        // index bar
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        // index dialog text
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, getResources().getDisplayMetrics());
        // 12dp converted to pixels for the screen density; for example, at density 2.0 this is 24
        // px.
        sideBar.setTextSize(size);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //listview
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // isSelectedList is created before initData or any handler message adds to it.
        sortListView.setClickable(true);

        //seach
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        // chinese to spell
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        isSelectedList = new ArrayList<SortModel>();



    }

    /**
     * Runs on the background thread from onCreate: attaches the listeners, loads the data with
     * getdata, then pre-selects existing members.
     */
    private void initData() {

        // index bar jumps the list
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if(list != null && list.size()>0) {
                    // getPositionForSection gives the first row with that letter, or -1 when no
                    // row has it; the jump needs a non-empty list.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });


        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The checkbox is flipped directly and the state is also stored in adapter.map by
                // position, which is what the count below and filterData read.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

                adapter = (WorkerSelectAdapter) parent.getAdapter();
                SortModel sm = (SortModel) adapter.getItem(position);



                boolean bIsAdd = true;

                // existing group members cannot be toggled
                for (int i = 0; i < datas.length; i++) {

                    // A row whose id is in datas is an existing member: its click changes nothing,
                    // but the count below still runs.
                    if (datas[i] == sm.getEmployeeid()) {
                        bIsAdd = false;
                    }
                }

                if (bIsAdd) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        adapter.map.put(position, false);
                        // List.remove(Object) drops the first element equal to the clicked row;
                        // the guard skips removal when nothing is selected and leaves a fresh
                        // empty list.
                        if (isSelectedList != null && isSelectedList.size() != 0) {
                            // 既存chose member delete
                            isSelectedList.remove((SortModel) parent.getItemAtPosition(position));
                            // additional new member remove
                            if (newdatas.size() != 0) {
                                // Removes the id's string form, which matches what was added on
                                // check.
                                newdatas.remove(String.valueOf(sm.getEmployeeid()));
                            }
                        } else {
                            // additional new member have no record
                            isSelectedList = new ArrayList<SortModel>();
                        }
                    } else {
                        checkBox.setChecked(true);
                        adapter.map.put(position, true);

                        if (isSelectedList != null && isSelectedList.size() != 0) {
                            // 既存chose member 加入
                            isSelectedList.add((SortModel) parent.getItemAtPosition(position));
                        } else {
                            // additional new member have no record
                            isSelectedList = new ArrayList<SortModel>();
                            // Covers the case of an empty selection so the first checked row is
                            // still recorded.
                            isSelectedList.add((SortModel) parent.getItemAtPosition(position));
                        }

                        newdatas.add(String.valueOf(sm.getEmployeeid()));
                    }

                }

                int _count = 0;
                // Counts checked positions, reading keys 0 to size-1, so the map must hold every
                // position. Example: {0:false,1:true,2:false} gives 1, which makes confirm white
                // and sets isShow to true.
                for (int i = 0; i < adapter.map.size(); i++) {
                    if (adapter.map.get(i)) {
                        _count++;
                    }
                }

                if (_count != 0) {
                    button.setTextColor(getResources().getColor(R.color.white));
                    isShow = true;
                } else {
                    button.setTextColor(getResources().getColor(R.color.transparentwhite));
                    isShow = false;
                }

            }
        });

        btnisAll.setOnClickListener(this);

        // listener serach
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // result filter
                if (SourceDateList != null && SourceDateList.size() != 0) {
                    // Filters only after data is loaded. Typing resets the select-all label and
                    // flag because the visible rows change.
                    filterData(s.toString());
                    btnisAll.setText("\u5168\u9009");   //全选
                    isSelectedAll = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getdata();

        if (allSouceData != null) {
            if (datas != null && datas.length > 0) {
                // Marks existing members as selected so the invite path can subtract them later.
                for (int i = 0; i < datas.length; i++) {
                    for (int j = 0; j < allSouceData.size(); j++) {
                        if (datas[i] == allSouceData.get(j).getEmployeeid()) {
                            isSelectedList.add(allSouceData.get(j));
                        }
                    }
                }
                // Example: datas {3} leaves confirm as initView set it; datas {3,7} turns it on.
                if (datas.length > 1) {
                    button.setTextColor(getResources().getColor(R.color.white));
                    isShow = true;
                }
            }
        }
    }

    private void hasNoPersonSituation() {
        if (SourceDateList == null || SourceDateList.size() == 0) {
        }
    }

    @Override
    public void onClick(View v) {
        int itemID = v.getId();
        // Clicks are dispatched by view id: back, confirm or select-all.
        if (itemID == R.id.vtc_bt_back) {
            finish();

        } else if (itemID == R.id.vtc_confirm) {
            // done button,点是完了
            if (isShow) {
                if (fromPage == 1) {
                    AddMemberAsnyc asnyc = new AddMemberAsnyc();
                    if (isSelectedList != null && isSelectedList.size() != 0) {
                        // isSelectedList holds existing members too, so the new ids number
                        // selected minus existing. Example: members {3,7} with rows 3, 7, 9 and 12
                        // selected gives a size of 2, and after removeAll addmemberids is {9,12}.
                        addmemberids = new int[isSelectedList.size() - datas.length];
                        List<Integer> isSelectedIDList = new ArrayList<Integer>();
                        for (int j = 0; j < isSelectedList.size(); j++) {
                            isSelectedIDList.add(isSelectedList.get(j).getEmployeeid());
                        }
                        List<Integer> _datas = new ArrayList<Integer>();
                        for (int k = 0; k < datas.length; k++) {
                            _datas.add(datas[k]);
                        }

                        // removeAll compares Integer values with equals, so it removes every
                        // selected id that appears in datas.
                        isSelectedIDList.removeAll(_datas);

                        for (int x = 0; x < isSelectedIDList.size(); x++) {
                            addmemberids[x] = isSelectedIDList.get(x);
                        }

                        asnyc.execute("");
                    } else {
                        Toast.makeText(context, "\u8bf7\u9080\u8bf7\u6210\u5458", Toast.LENGTH_SHORT).show();

                    }
                } else {

                    // A new group needs at least one chosen row.
                    if (isSelectedList == null || isSelectedList.isEmpty() || isSelectedList.size() <= 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    List<SortModel> list = new ArrayList<SortModel>();

                    // Replaces each selected row with the allSouceData record that has the same
                    // employee id, keeping the selection order.
                    list = addPinYinByList(isSelectedList);

                    Bundle bundle = new Bundle();
                    // The cast matches putSerializable's Serializable parameter; the list goes to
                    // the next screen under the key "value".
                    bundle.putSerializable("value", (ArrayList<SortModel>) list);

                    nextActivity(CreateGroupActivity1.class, bundle);
                    finish();
                }
            }
        } else if (itemID == R.id.btn_vgs) {
            // swap all
            if (SourceDateList == null || SourceDateList.size() == 0) {
                // Select-all does nothing before any data is loaded.
                return;
            }
            // isSelectedAll alternates the button between select-all and clear-all.
            if (!isSelectedAll) {
                // select all
                for (int i = 0; i < adapter.list.size(); i++) {
                    // Checks every adapter position, including the rows of existing members.
                    adapter.map.put(i, true);
                }
                adapter.notifyDataSetChanged();
                isSelectedAll = true;
                btnisAll.setText("\u5168\u4e0d\u9009");   //全不选
                button.setTextColor(getResources().getColor(R.color.white));

                List<SortModel> memberList = new ArrayList<SortModel>();
                List<SortModel> allList = new ArrayList<SortModel>();
                // Works on the rows currently visible: the search result if a filter is active,
                // otherwise the whole scope.
                if (isFilter) {
                    for (int i = 0; i < filterDateList.size(); i++) {
                        allList.add(filterDateList.get(i));
                    }
                    // existing members
                    for (int j = 0; j < datas.length; j++) {
                        for (int k = 0; k < filterDateList.size(); k++) {
                            if (datas[j] == filterDateList.get(k).getEmployeeid()) {
                                memberList.add(filterDateList.get(k));
                            }
                        }
                    }
                    // Existing members are taken out so they are not added twice, and the contains
                    // check skips rows already chosen. Example: visible 3, 5, 9, datas {3} and
                    // selection {3,5} give allList {5,9}, so only 9 is added.
                    allList.removeAll(memberList);

                    for (int i = 0; i < allList.size(); i++) {
                        if (!isSelectedList.contains(allList.get(i))) {
                            isSelectedList.add(allList.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < SourceDateList.size(); i++) {
                        allList.add(SourceDateList.get(i));
                    }
                    // existing members
                    for (int j = 0; j < datas.length; j++) {
                        for (int k = 0; k < SourceDateList.size(); k++) {
                            if (datas[j] == SourceDateList.get(k).getEmployeeid()) {
                                memberList.add(SourceDateList.get(k));
                            }
                        }
                    }
                    allList.removeAll(memberList);


                    for (int i = 0; i < allList.size(); i++) {
                        if (!isSelectedList.contains(allList.get(i))) {
                            isSelectedList.add(allList.get(i));
                        }
                    }
                }

                // Selected:=true
                isShow = true;
            } else {
                // set zero
                for (int i = 0; i < adapter.list.size(); i++) {
                    // Clear-all unchecks every position and rebuilds the selection with existing
                    // members only, looked up in allSouceData.
                    adapter.map.put(i, false);
                }
                adapter.notifyDataSetChanged();
                isSelectedAll = false;
                btnisAll.setText("\u5168\u9009");   //全选
                // Selected:=0
                button.setTextColor(getResources().getColor(R.color.transparentwhite));

                // existing members stay selected
                SortModel sortModel = new SortModel();
                isSelectedList.clear();

                // After this loop the selection holds exactly the rows whose ids are in datas.
                List<SortModel> memberList = new ArrayList<SortModel>();
                for (int j = 0; j < datas.length; j++) {
                    for (int k = 0; k < allSouceData.size(); k++) {
                        if (datas[j] == allSouceData.get(k).getEmployeeid()) {
                            isSelectedList.add(allSouceData.get(k));
                        }
                    }
                }
                isShow = false;
            }
        }
    }

    /**
     * Nested id match against the full directory. The output follows the input order, for example
     * ids [9,3] give the records for 9 and then 3. A row whose id is not in allSouceData is
     * dropped.
     */
    private List<SortModel> addPinYinByList(List<SortModel> isSelectedList) {
        List<SortModel> _list = new ArrayList<SortModel>();
        for (int i = 0; i < isSelectedList.size(); i++) {
            for (int j = 0; j < allSouceData.size(); j++) {
                if (isSelectedList.get(i).getEmployeeid() == allSouceData.get(j).getEmployeeid()) {
                    _list.add(allSouceData.get(j));
                }
            }
        }
        return _list;

    }


    /**
     * Chooses the scope: type 1 loads by department id, type 0 by organization id, and when isAll
     * is true everyone is loaded. Any other type leaves list as it was, which is null on the first
     * load and leads to message 101.
     */
    private void getdata() {
        EmployeeDb _employeeDb = new EmployeeDb();

        if (!isAll) {
            if (type == 1) {    // 部门
                list = _employeeDb.GetempbydeptID(id);
            } else {
                if (type == 0) {    // employee in company
                    list = _employeeDb.GetempbyorgID(id);
                }
            }
        } else {    // query all
            list = _employeeDb.query();
        }

        // The full directory is always queried as well, so rows outside the scope can still be
        // found by id.
        allSourceDatalist = _employeeDb.query();

        // Closes the database only after both queries are done.
        DatabaseManager.getInstance().closeDatabase();

        // An empty or null scoped list sends 101 even if the full directory has rows; allSouceData
        // is then left as it was.
        if (list != null && list.size() > 0) {
            SourceDateList = filledData(list);
            // All data
            allSouceData = filledData(allSourceDatalist);
            // Both lists use the same pinyin order, which keeps the side bar and the row letters
            // consistent.
            Collections.sort(allSouceData, pinyinComparator);

            Collections.sort(SourceDateList, pinyinComparator);
            // The result goes through the handler so view updates run on the main thread.
            handler.sendEmptyMessage(100);
        } else {
            handler.sendEmptyMessage(101);
        }

    }

    /**
     * Passes existing member ids to the adapter as strings, kept in a local list separate from the
     * field newdatas. Hides select-all when every row in scope is already a member.
     */
    private void showWorkerList() {

        if (datas != null && datas.length != 0) {
            List<String> newdatas = new ArrayList<String>();
            for (int i = 0; i < datas.length; i++) {
                newdatas.add(datas[i] + "");
            }

            adapter = new WorkerSelectAdapter(this, SourceDateList, "more", "", newdatas);
            if (isAllSelected(SourceDateList, newdatas)) {
                //all selected
                btnisAll.setVisibility(View.GONE);
            }

        } else {
            adapter = new WorkerSelectAdapter(this, SourceDateList, "more", "", null);
        }
        sortListView.setAdapter(adapter);
        sideBar.setVisibility(View.VISIBLE);

    }

    /**
     * True only if every row's id string is in the list; an empty row list gives true. Example:
     * rows 3 and 7 against ["3","7","9"] give true.
     */
    private boolean isAllSelected(List<SortModel> SourceDateList, List<String> newdatas) {
        boolean result = true;
        for (SortModel sortModel : SourceDateList) {

            if (!newdatas.contains(sortModel.getEmployeeid() + "")) {
                result = false;
                break;
            }
        }
        return result;
    }


    /**
     * Copies each Employee's fields into a new SortModel and works out the index letter from the
     * name's pinyin.
     */
    private List<SortModel> filledData(List<Employee> list) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < list.size(); i++) {
            SortModel sortModel = new SortModel();

            sortModel.setName(list.get(i).getName());
            sortModel.setDepartment(list.get(i).getDeptName());
            sortModel.setPost(list.get(i).getGangwei());
            sortModel.setEmail(list.get(i).getEmail());
            sortModel.setPhone(list.get(i).getPhone());
            sortModel.setMobilephone(list.get(i).getMobile());
            sortModel.setCulturedegree(list.get(i).getCulturedegree());
            sortModel.setBirthday(list.get(i).getBirthday());
            sortModel.setBirthaddress(list.get(i).getBirthaddress());
            sortModel.setAddress(list.get(i).getAddress());
            sortModel.setEmployeeid(list.get(i).getEmployeeID());
            sortModel.setAccessoriesid(list.get(i).getAccessoryid());
            sortModel.setUserid(list.get(i).getUserid());
            sortModel.setUpdatetime(list.get(i).getUpdateTime());
            // pinyin
            String pinyin = characterParser.getSelling(list.get(i).getName());
            // Empty pinyin leaves this blank, so the row falls under "#".
            String sortString = "";
            if (pinyin.length() > 0) {
                sortString = pinyin.substring(0, 1).toUpperCase();

            }
            // letters sort by themselves, everything else under "#"
            if (sortString.matches("[A-Z]")) {
                // Example: pinyin "zhang" gives "Z"; pinyin that starts with a digit does not
                // match [A-Z] and gives "#".
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * An empty query copies the whole scope and turns isFilter off. Otherwise a name matches if it
     * contains the query either exactly or ignoring case, so "li" matches "Li Ming".
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            for (int i = 0; i < SourceDateList.size(); i++) {
                filterDateList.add(SourceDateList.get(i));
            }
            isFilter = false;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1) {
                    filterDateList.add(sortModel);
                }
            }
            isFilter = true;
        }


        // edittext change and update list
        Collections.sort(filterDateList, pinyinComparator);

        // foreach map
        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        // Marks each filtered row true if its id is selected. Example: filtered ids [5,9] with
        // selection [9] give {0:false, 1:true}. An empty selection skips the inner loop, so no
        // entries are added.
        for (int k = 0; k < filterDateList.size(); k++) {
            for (int l = 0; l < isSelectedList.size(); l++) {
                if (filterDateList.get(k).getEmployeeid() == isSelectedList.get(l).getEmployeeid()) {
                    map.put(k, true);
                    break;
                } else {
                    map.put(k, false);
                }
            }
        }
        // Hands the new rows and their checked map to the adapter.
        adapter.updateListView2(filterDateList, map);

        // update button
        int _count = 0;
        // Recounts checked rows so that confirm reflects the visible selection.
        for (int i = 0; i < adapter.map.size(); i++) {
            if (adapter.map.get(i)) {
                _count++;
            }
        }

        if (_count > 0) {
            button.setTextColor(getResources().getColor(R.color.white));
            isShow = true;
        } else {
            button.setTextColor(getResources().getColor(R.color.transparentwhite));
            isShow = false;
        }

    }

    public class AddMemberAsnyc extends AsyncTask<String, Void, SoapObject> {
        /**
         * Shows the progress text before the network call starts.
         */
        @Override
        protected void onPreExecute() {
            // Loading...
            loading(context, "正在提交数据.....");
        }

        /**
         * Builds the service parameters: database number and user id from the app config, plus
         * this screen's group id and the new member ids.
         */
        @Override
        protected SoapObject doInBackground(String... params) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("DbName", CommonHelper.getConfigSingleStringKey(context,
                    "DbNumber"));
            map.put("UserID",
                    CommonHelper.getConfigSingleIntKey(context, "UserID"));

            map.put("GroupID", CreateGroupActivity3.this.groupID);
            map.put("MemberList", addmemberids);
            SoapObject soap = null;
            // Any exception leaves the result null, and onPostExecute reports that as a network
            // problem.
            try {
                soap = ChatBiz.Invoke("AddMembers", map, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soap;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            // On a null result the screen stays open, so the user can confirm again.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "网络出问题了", Toast.LENGTH_SHORT).show();
                hideLoadingBar();
            } else {
                // The first property of the reply is JSON text holding IsSuccess and, on failure,
                // ErrorMessage.
                String resultString = result.getProperty(0).toString();
                boolean bIsSuccess = parseXML(resultString);
                if (bIsSuccess) {
                    //update group info
                    Intent intent = new Intent("receiver_add_group_member");
                    // Sends the whole selection, existing members included, with the action
                    // "receiver_add_group_member".
                    intent.putExtra("SelectList", (Serializable) isSelectedList);
                    sendBroadcast(intent);
                } else {
                    // Records the failure in a shared static flag before the message is shown.
                    CommonUtils.addMemberFail = true;
                    String description = getFailReason(resultString);
                    // Falls back to a generic message when ErrorMessage is missing or empty.
                    if (TextUtils.isEmpty(description)) {
                        Toast.makeText(context, "新增成员失败", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        ToastUtil.toastShort(context, description);
                    }
                }
                // Closes the screen once any reply arrives, whether it reports success or failure.
                hideLoadingBar();
                finish();
            }
            super.onPostExecute(result);
        }
    }

    // parse IsSuccess..
    private boolean parseXML(String xml) {
        // Returns false on malformed JSON or when IsSuccess is missing or not a boolean, since
        // getBoolean throws in both cases. Example: {"IsSuccess":true} gives true.
        JSONObject jsonObject;
        boolean bIsSuccess = false;
        try {
            jsonObject = new JSONObject(xml);
            bIsSuccess = jsonObject.getBoolean("IsSuccess");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bIsSuccess;
    }

    // api fail reason
    private String getFailReason(String xml) {
        // optString returns "" for a missing key, so null comes back only when the text is not
        // valid JSON; the caller handles both with TextUtils.isEmpty.
        JSONObject jsonObject;
        String descrption = null;
        try {
            jsonObject = new JSONObject(xml);
            descrption = jsonObject.optString("ErrorMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return descrption;
    }

    // sync data, reload the list when it succeeds
    private void sync(Activity newclass) {
        // refresh。
        synchronized (context) {

            // Registers the listener before Sync starts. Only eventData whose text parses as true
            // (case-insensitive) posts message 0; null, "false" or other text do nothing.
            NeedDataSync OtherSync = new NeedDataSync(context);

            OtherSync.OkListenerSource.addListener(new MyEventListener() {
                @Override
                public void doEvent(Object sender, Object eventData) {
                    if (eventData != null) {
                        if (Boolean.parseBoolean(eventData.toString())) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            });
            OtherSync.Sync(newclass);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
