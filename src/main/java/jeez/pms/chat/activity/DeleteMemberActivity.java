/*
 * Lets the user tick members from a list handed in by the caller and remove them, either through a
 * remote call for a group or by broadcasting the remaining members back. onCreate reads the mode
 * and the member list from the intent extras, initView binds the widgets, and initData fills
 * keepList and deleList and wires up the list, the sidebar and the search box. Taps move members
 * between keepList and deleList and keep the adapter's position map in step, while filterData
 * rebuilds that map from deleList whenever the search text changes. The confirm button acts only
 * while isShow is true, which both handlers recompute from the count of ticked rows.
 */
package jeez.pms.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.WorkerSelectAdapter;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.service.ChatBiz;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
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

/**
 * Must be started with extras holding an int fromPage. A fromPage of 1 also needs MemberIds,
 * groupID and a serializable SortModel list under isSelectedMember; any other value reads its list
 * from isSelecteddeleMember.
 */
public class DeleteMemberActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton vtc_bt_back;
    private TextView vtc_tv;
    private TextView vtc_confirm; // 删除按钮

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private WorkerSelectAdapter adapter;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    private List<SortModel> isSelectedList; // 选择过的成员
    private List<SortModel> filterDateList;// 过滤过的过的集合
    /**
     * Ticking moves a member from keepList into deleList and unticking moves it back, so the two
     * lists together hold the members handed in.
     */
    private List<SortModel> deleList; // 删除得到成员
    private List<SortModel> keepList; // 保留的成员
    private PinyinComparator pinyinComparator; // 根据拼音排序
    private Context cxt;
    private int[] memberids; // 群组选中人员ID号
    private int[] delememberids; // 群主筛选掉的人员ID号
    private int fromPage; // 来源页面
    private int groupID; // 群组ID
    /**
     * Starts true only for fromPage 1, so there confirm works before any row is ticked; in the
     * other mode it becomes true once a row is ticked.
     */
    private boolean isShow; // 是否删除成员
    private boolean isFilter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window feature request
        // fails.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deletemember);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        Bundle bundle = getIntent().getExtras();
        fromPage = bundle.getInt("fromPage");
        if (fromPage == 1) {
            memberids = bundle.getIntArray("MemberIds");
            groupID = bundle.getInt("groupID");
            isSelectedList = (List<SortModel>) bundle
                    .getSerializable("isSelectedMember");
            isShow = true;
        } else {
            memberids = new int[0];
            isSelectedList = (List<SortModel>) bundle
                    .getSerializable("isSelecteddeleMember");
        }
        initView();
        initData();
    }

    private void initView() {
        vtc_bt_back = (ImageButton) this.findViewById(R.id.vtc_bt_back);
        vtc_bt_back.setOnClickListener(this);
        vtc_bt_back.setImageDrawable(getResources().getDrawable(R.drawable.imageback));
        vtc_tv = (TextView) this.findViewById(R.id.vtc_tv);
        vtc_tv.setText("删除成员");
        vtc_confirm = (TextView) this.findViewById(R.id.vtc_confirm);
        vtc_confirm.setOnClickListener(this);
        // Converts 12 dp to pixels for the sidebar letters, for example 24 px on a screen with
        // density 2.0; the int cast drops any fraction.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, getResources().getDisplayMetrics());
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextSize(textSize);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setClickable(true);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator(); // 根据拼音排序
    }

    private void initData() {
        // A missing or empty incoming list is replaced by a new empty list, so the later loops,
        // sorting and filtering never meet null.
        if (isSelectedList == null || isSelectedList.size() == 0)
            isSelectedList = new ArrayList<SortModel>();
        // 遍历已经选中的成员，进行剔除
        if (keepList == null || keepList.size() == 0)
            keepList = new ArrayList<SortModel>();
        // keepList starts as a copy of every incoming member; it is the list broadcast back when
        // fromPage is not 1.
        for (int i = 0; i < isSelectedList.size(); i++) {
            keepList.add(isSelectedList.get(i));
        }
        // deleList starts empty; it later feeds filterData's tick map and the MemberList ids sent
        // to the server.
        deleList = new ArrayList<SortModel>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (isSelectedList == null || isSelectedList.size() <= 0)
                    return;
                // Asks the adapter for the first row in the section of the touched letter's first
                // character and scrolls there; -1 means no row is in that section. The early
                // return above skips the lookup when there are no members.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 这里要注意传递的position不是原始的集合排序，而是过滤过后的集合排序
                CheckBox checkbox = (CheckBox) view
                        .findViewById(R.id.checkbox);
                // Items are read through parent because position indexes the shown list, which
                // filterData may have narrowed and re-sorted.
                adapter = (WorkerSelectAdapter) parent.getAdapter();
                // A ticked row is being unticked: its position in adapter.map becomes false, and
                // the member goes back to keepList and leaves deleList.
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                    adapter.map.put(position, false);
                    // 添加到保留列表中
                    keepList.add((SortModel) (parent.getItemAtPosition(position)));
                    // 删除
                    if (deleList != null || deleList.size() > 0)
                        deleList.remove((SortModel) (parent
                                .getItemAtPosition(position)));
                    } else {
                        // An unticked row is being ticked: its position is marked true and the
                        // member moves from keepList to deleList.
                        checkbox.setChecked(true);
                        adapter.map.put(position, true);
                        // 添加到删除列表中
                        if (keepList != null || keepList.size() > 0)
                            keepList.remove((SortModel) (parent.getItemAtPosition(position)));
                        deleList.add((SortModel) (parent.getItemAtPosition(position)));
                    }
                    // Counts ticked positions over keys 0 to map.size()-1. For example, three rows
                    // with map {0:true,1:false,2:true} give count 2, which enables confirm.
                    int count = 0;
                    for (int i = 0; i < adapter.map.size(); i++) {
                        if (adapter.map.get(i)) {
                            count++;
                        }
                    }

                    // Any ticked row turns the confirm text white and enables it; with none
                    // ticked, the text dims to transparentwhite and confirm does nothing.
                    if (count != 0) {
                        vtc_confirm.setTextColor(getResources().getColor(
                                R.color.white));
                        isShow = true;
                    } else {
                        vtc_confirm.setTextColor(getResources().getColor(
                                R.color.transparentwhite));
                        isShow = false;
                    }
                }
            });
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit, including clearing the box, filters again from the full
                // isSelectedList, so successive queries never narrow each other.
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
        // The full incoming list is shown first; later searches pass filtered lists to the same
        // adapter through updateListView2.
        setAdapter(isSelectedList);
    }

    private void setAdapter(List<SortModel> list) {
        // 根据a-z进行排序源数据
        Collections.sort(list, pinyinComparator);
        adapter = new WorkerSelectAdapter(cxt, list, "more", "", null);
        sortListView.setAdapter(adapter);
        sideBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.vtc_bt_back:
                this.finish();
                break;
            case R.id.vtc_confirm:
                if (isShow) {
                    // Group mode deletes on the server and returns deleList through setResult.
                    // Other callers instead receive keepList, the members left unticked, as the
                    // value extra of a deleMember broadcast.
                    if (fromPage == 1) {
                        // 删除群组成员
                        new DeleMemberAsync().execute("");
                    } else {
                        // 返回删除列表到消息中心
                        Intent intent = new Intent();
                        // The cast holds because keepList is always created as an ArrayList.
                        intent.putExtra("value", (Serializable) keepList);
                        intent.setAction("deleMember");
                        sendBroadcast(intent);
                        this.finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Rebuilds the shown list from isSelectedList on every call; an empty query copies every
        // member.
        filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            for (int i = 0; i < isSelectedList.size(); i++)
                filterDateList.add(isSelectedList.get(i));
        } else {
            filterDateList.clear();
            for (SortModel sortModel : isSelectedList) {
                String name = sortModel.getName();
                // A name matches if it contains the query as typed or, ignoring case, in lower
                // case. For example, the query "Li" matches "Olive" only through the second test.
                if ((name.indexOf(filterStr.toString()) != -1)
                        || (name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1)) { // 关联起来

                    filterDateList.add(sortModel);
                }
            }
            isFilter = true;
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // 再次进行筛选
        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        // Ticks are restored by employee id rather than by position, because filtering and sorting
        // change positions. A row ends up true only if some deleList member has its id: with
        // deleList holding id 5 and filtered rows with ids 7 and 5 in that order, the map becomes
        // {0:false,1:true}.
        if (deleList != null && deleList.size() > 0) {
            for (int i = 0; i < filterDateList.size(); i++) {
                for (int j = 0; j < deleList.size(); j++) {
                    if (filterDateList.get(i).getEmployeeid() == deleList.get(j)
                            .getEmployeeid()) {
                        map.put(i, true);
                        break;
                    } else
                        map.put(i, false);
                }
            }
        } else
            for (int i = 0; i < filterDateList.size(); i++) {
                // With nothing marked for deletion, every shown row starts unticked.
                map.put(i, false);
            }
        adapter.updateListView2(filterDateList, map);

        // 更新一次确定状态
        int count = 0;
        for (int i = 0; i < adapter.map.size(); i++) {
            if (adapter.map.get(i)) {
                count++;
            }
        }
        if (count > 0) {
            vtc_confirm.setTextColor(getResources().getColor(R.color.white));
            isShow = true;
        } else {
            vtc_confirm.setTextColor(getResources().getColor(
                    R.color.transparentwhite));
            isShow = false;
        }
    }

    /*
     * 解析删除成员的到的结果，成功时返回null，否则返回错误信息
     */
    private String getResult(String result) {
        // Expects a JSON object with a boolean IsSuccess. A false value returns ErrorMessage,
        // which optString gives as an empty string when the key is absent.
        try {
            JSONObject json = new JSONObject(result);
            boolean isSuccess = json.getBoolean("IsSuccess");
            if (!isSuccess) {
                return json.optString("ErrorMessage");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null result tells onPostExecute that the deletion went through.
        return null;
    }

    /**
     * 删除群组成员
     */
    public class DeleMemberAsync extends
            AsyncTask<String, Void, SoapObject> {
        /**
         * Shows the loading indicator on the UI thread before the request starts; onPostExecute
         * hides it whatever the outcome.
         */
        @Override
        protected void onPreExecute() {
            loading(cxt, "正在提交数据.....");
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject result = null;
            HashMap<String, Object> afMap = new HashMap<>();
            // The request carries the database number and user id from stored config, the group id
            // from the intent, and the employee ids of every ticked member.
            afMap.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
            afMap.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
            afMap.put("GroupID", groupID);
            // Ids are copied in deleList order; with no ticked members the array is empty.
            delememberids = new int[deleList.size()];
            for (int i = 0; i < deleList.size(); i++) {
                delememberids[i] = deleList.get(i).getEmployeeid();
            }
            afMap.put("MemberList", delememberids);
            try {
                // Any exception leaves result null, which onPostExecute reports as a network
                // error.
                result = ChatBiz.Invoke("DeleteMembers", afMap, cxt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            hideLoadingBar(); // 隐藏进度条
            if (result == null) {
                ToastUtil.toastShort(cxt, "网络通信错误");
            } else {
                // The reply's first property holds the JSON text that getResult checks.
                String saveResult = getResult(result.getProperty(0)
                        .toString());
                if (saveResult == null) {
                    Intent intent = new Intent();
                    intent.putExtra("DeleteList", (Serializable) deleList);
                    // Returns the removed members as DeleteList with RESULT_OK; the caller
                    // receives this only if it started the screen with startActivityForResult.
                    setResult(Activity.RESULT_OK, intent);
                    DeleteMemberActivity.this.finish();
                } else {
                    // On failure the screen stays open with its ticks intact and shows the
                    // server's message.
                    ToastUtil.toastShort(cxt, saveResult);
                }
            }
            super.onPostExecute(result);
        }
    }
}
