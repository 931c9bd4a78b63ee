/*
 * Lets the user pick internal mail recipients from an organisation tree of users and hands the
 * picks back to the calling screen. Users are read from the local SysUserDb table, or downloaded
 * through GetInternalUsersAsynTask and stored there when the table is empty. Background threads
 * and the download callbacks post numbered messages to the handler, which rebuilds the tree
 * adapter on the UI thread. Rows expand and collapse by splicing child elements into, or out of,
 * the visible list, and every checked row is kept in the adapter's name-to-id map. The OK button
 * joins that map into the result extras.
 */
package jeez.pms.mobilesys.emails;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.asynctask.GetInternalUsersAsynTask;
import jeez.pms.bean.OutlineElement;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SortModel1;
import jeez.pms.bean.SysUser;
import jeez.pms.bean.SysUsers;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SysUserDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.PinyinComparator1;
import jeez.pms.mobilesys.R;

/**
 * Keeps two lists of the same OutlineElement objects: mPdfOutlines holds every user and
 * mPdfOutlinesCount holds only the rows now shown. A flag set on a shown row is therefore also
 * seen in the full list.
 */
public class InternalRecipientActviity extends BaseActivity {

    private ListView listView;

    /**
     * Rows now shown in the tree, in display order. The tree adapter is built on this same list
     * object, so edits here change what the adapter draws.
     */
    private ArrayList<OutlineElement> mPdfOutlinesCount = new ArrayList<OutlineElement>();
    /**
     * Every user element, both roots and children. Expanding a row searches this list for the
     * children to splice in.
     */
    private ArrayList<OutlineElement> mPdfOutlines = new ArrayList<OutlineElement>();
    /**
     * Stays null until message 0 or 1 builds it, so search() checks for null before using it.
     */
    private TreeViewAdapter treeViewAdapter = null;
    private Button okbutton;
    private Button cancelbutton;
    /**
     * Filled from the adapter only when OK is pressed; between presses the live map is the
     * adapter's own.
     */
    private Map<String, String> hashMap;

    public static final String NAME = "Internal";
    private MyAdapter mSimpleAdapter;
    /**
     * Only used as scratch inside the dialog handlers; it holds the last dialog row they looked
     * at.
     */
    private String CheckedItem = "";

    private List<SysUser> sysUsers;
    private Context cxt;
    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator1 pinyinComparator;
    private CharacterParser characterParser;
    private List<SortModel1> SourceDateList;
    private EditText et_search;
    private Button bt_search;
    /**
     * Starts false and is set by the first expand through the icon, so the automatic expand of row
     * 0 runs only once.
     */
    private boolean isFirst;

    /**
     * initview must run before setlistener, because the listeners are attached to the views it
     * looks up. getlocaldata may finish later on another thread; until then treeViewAdapter is
     * null.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setTitle("选择内部收件人");
        setContentView(R.layout.treelistview);
        this.cxt = this;
        initview();
        getlocaldata();
        setlistener();

    }

    /**
     * Called on the UI thread from message 3 with the downloaded XML. Users are inserted into the
     * table and the load is restarted from the table, so both data sources end up on the same
     * path. An empty string or an empty user list stores nothing and triggers no reload. Any
     * exception thrown while parsing or storing is caught and dropped without a message.
     */
    protected void parsexmltolist(Object obj) {
        String xmljuse = obj.toString();
        Log.i("xml", xmljuse);
        if (!TextUtils.isEmpty(xmljuse)) {
            SysUsers deserializxml;
            try {
                deserializxml = XmlHelper.deSysUsersSerialize(xmljuse);
                if (deserializxml != null) {
                    List<SysUser> list = deserializxml.getSysUserList();
                    if (list != null && list.size() > 0) {
                        SysUserDb db = new SysUserDb(cxt);
                        db.insert(list);
                        db.close();
                        // The table is read again once users were stored.
                        getlocaldata();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // 为点击按钮添加监听器
    private void setlistener() {
        okbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each key is "Name;" and each value is "id;". Both strings are built in the same
                // pass over the map, so the n-th name and the n-th id always belong together. For
                // example, {Li;=12;, Wang;=34;} gives "Li;Wang;" and "12;34;" in the map's
                // iteration order.
                hashMap = treeViewAdapter.hashMap;
                String cheString = "";
                String ids = "";
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {

                    cheString += entry.getKey().toString();
                    ids += entry.getValue().toString();
                }
                Intent intent = new Intent();
                intent.putExtra("cheString", cheString);
                intent.putExtra("ids", ids);
                // Result code 1 tells the caller that the extras "cheString" and "ids" hold the
                // selection. Cancel finishes without setting a result.
                setResult(1, intent);
                finish();
            }
        });
        cancelbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(itemclicklistener);
        bt_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_search.getText().toString())) {
                    search();
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 任意编辑动作都触发搜索并收起软键盘
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(v.getWindowToken(), 0, 0);
                // Returning false lets the system go on with its own handling of the editor
                // action. The search itself returns at once when the box is empty.
                return false;
            }
        });
    }

    /**
     * Each call moves on to the next matching row. Rows already matched are flagged with
     * setFind(true) and skipped. When no unflagged match is left, every flag is cleared, so the
     * next call starts again from the top. For example, with matches at rows 3 and 7, three
     * presses select 3, then 7, then clear the flags, and a fourth press selects 3 again.
     */
    protected void search() {
        String contentString = et_search.getText().toString().toLowerCase();
        if (TextUtils.isEmpty(contentString)) {
            return;
        }
        if (treeViewAdapter == null) {
            return;
        }
        List<OutlineElement> mfilelist = treeViewAdapter.mfilelist;
        if (mfilelist == null || mfilelist.size() == 0) {
            return;
        }
        // Opens the whole tree first so that hidden users can be found. Clicking an icon splices
        // children in right after row i, so the list grows during the loop and the newly inserted
        // children are visited and expanded as well. Row 0 is skipped, since the first load has
        // already expanded it.
        for (int i = 1; i < mfilelist.size(); i++) {
            if (mfilelist.get(i).isMhasChild()) {
                if (!mfilelist.get(i).isExpanded()) {
                    treeViewAdapter.getView(i, null, listView).findViewById(R.id.icon).performClick();
                }
            }
        }
        boolean isFind = false;
        int newpos = 0;
        // newpos ends one past the index of the match, so newpos - 1 below is that row. For
        // example, a match at index 4 leaves newpos at 5 and selects row 4.
        for (int i = 0; i < mfilelist.size(); i++) {
            newpos++;
            if (mfilelist.get(i).getOutlineTitle().toLowerCase().contains(contentString) && (!mfilelist.get(i).isFind())) {
                mfilelist.get(i).setFind(true);
                isFind = true;
                break;
            }
        }
        if (isFind) {
            listView.requestFocusFromTouch();
            listView.setSelection(newpos - 1);
        } else {
            for (int i = 0; i < mfilelist.size(); i++) {
                mfilelist.get(i).setFind(false);
            }
        }


    }

    /**
     * Lists, in a dialog, the titles of the shown rows that contain s, ignoring case. Each dialog
     * tick is copied onto the matching tree rows and into the adapter's recipient map.
     */
    protected void showdiaolg(final String s) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < mPdfOutlinesCount.size(); i++) {
            if (mPdfOutlinesCount.get(i).getOutlineTitle().toLowerCase().contains(s.toLowerCase())) {
                list.add(mPdfOutlinesCount.get(i).getOutlineTitle());
            }
        }


        View view = View.inflate(this, R.layout.internaldialog, null);
        dialog = new Dialog(this, 0);
        dialog.setTitle("请选择");

        dialog.setContentView(view);// 将布局添加到dialog里面
        dialog.show();// 显示dialog
        ListView dialoglistview = (ListView) view.findViewById(R.id.listview);
        Button okbutton = (Button) view.findViewById(R.id.button_ok);
        Button cancelbutton = (Button) view.findViewById(R.id.button_cancel);

        String[] from = {InternalRecipientActviity.NAME};
        int[] to = {R.id.multiple_title};

        mSimpleAdapter = new MyAdapter(this, list, R.layout.multiple_checkbox_main_row, from, to);

        // 为列表项绑定点击事件
        dialoglistview.setAdapter(mSimpleAdapter);
        dialoglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                CheckBox ch = (CheckBox) itemView.findViewById(R.id.multiple_checkbox);
                ch.toggle();
                mSimpleAdapter.map.put(position, ch.isChecked());
                CheckedItem = "";
                // After each toggle, every dialog row is synced again, not only the one clicked.
                // Checked rows are added to the recipient map and unchecked rows are removed from
                // it, so the map always follows the dialog's whole state.
                for (int i = 0; i < mSimpleAdapter.map.size(); i++) {
                    if (mSimpleAdapter.map.get(i)) {
                        CheckedItem = mSimpleAdapter.mList.get(i);
                        for (int j = 0; j < mPdfOutlinesCount.size(); j++) {
                            if (mPdfOutlinesCount.get(j).getOutlineTitle() == CheckedItem) {
                                mPdfOutlinesCount.get(j).setIscheck(true);
                                treeViewAdapter.notifyDataSetChanged();
                                // Builds the same key that the tree checkbox uses: the text after
                                // the first '-', plus ';'. For example, "0012-Li" gives "Li;". A
                                // title without '-' keeps the whole title, because indexOf gives
                                // -1.
                                String user = (CheckedItem.substring(CheckedItem.indexOf("-") + 1)) + ";";
                                String userId = mPdfOutlinesCount.get(j).getId() + ";";
                                treeViewAdapter.hashMap.put(user, userId);
                            }
                        }
                    } else {
                        CheckedItem = mSimpleAdapter.mList.get(i);
                        for (int j = 0; j < mPdfOutlinesCount.size(); j++) {
                            if (mPdfOutlinesCount.get(j).getOutlineTitle() == CheckedItem) {
                                mPdfOutlinesCount.get(j).setIscheck(false);
                                treeViewAdapter.notifyDataSetChanged();
                                String user = (CheckedItem.substring(CheckedItem.indexOf("-") + 1)) + ";";
                                String userId = mPdfOutlinesCount.get(j).getId() + ";";
                                treeViewAdapter.hashMap.remove(user);
                            }
                        }
                    }
                }
            }
        });
        // Both dialog buttons call thread(). Its first message 2 reaches the handler, which
        // dismisses the dialog.
        okbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                thread();
            }
        });
        cancelbutton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel undoes only the rows still checked in this dialog: it unchecks them in
                // the tree and removes their keys from the map.
                for (int i = 0; i < mSimpleAdapter.map.size(); i++) {
                    if (mSimpleAdapter.map.get(i)) {
                        CheckedItem = mSimpleAdapter.mList.get(i);
                        for (int j = 0; j < mPdfOutlinesCount.size(); j++) {
                            if (mPdfOutlinesCount.get(j).getOutlineTitle() == CheckedItem) {
                                mPdfOutlinesCount.get(j).setIscheck(false);
                                treeViewAdapter.notifyDataSetChanged();
                                String user = (CheckedItem.substring(CheckedItem.indexOf("-") + 1)) + ";";
                                String id = mPdfOutlinesCount.get(j).getId() + ";";
                                treeViewAdapter.hashMap.remove(user);
                            }
                        }
                    }
                }
                thread();
            }
        });
    }

    /**
     * Starts a thread that posts message 2 at once and then every 300000 ms (five minutes) in an
     * endless loop. Each message 2 calls dialog.dismiss().
     */
    protected void thread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    handler.sendEmptyMessage(2);
                    try {
                        Thread.sleep(300000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    private void initview() {
        listView = (ListView) findViewById(R.id.listview);
        okbutton = (Button) findViewById(R.id.button_ok);
        cancelbutton = (Button) findViewById(R.id.button_cancel);
        et_search = (EditText) findViewById(R.id.et_search);
        bt_search = (Button) findViewById(R.id.bt_search);
        // Makes the search box 70 pixels narrower than the screen. On a 1080-pixel-wide screen,
        // that is 1010.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        et_search.setWidth(width - 70);


    }

    /**
     * Uses the local table when it has rows and downloads only when it is empty or null.
     * initialData runs on a worker thread and reports back through the handler. It builds no views
     * itself.
     */
    private void getlocaldata() {
        SysUserDb db = new SysUserDb(cxt);
        sysUsers = db.query();
        db.close();
        if (sysUsers == null || sysUsers.size() <= 0) {
            // 从服务器获取数据
            getserverdata();
        } else {
            // 在线程中处理本地数据
            new Thread(new Runnable() {

                @Override
                public void run() {
                    initialData();
                }
            }).start();
        }
    }

    private void getserverdata() {
        toast("正在下载");
        // The success listener ends in message 3 or 4, and the failure listener ends in message 5,
        // all handled on the UI thread.
        GetInternalUsersAsynTask task = new GetInternalUsersAsynTask(cxt);
        task.listenerSource.addListener(callbacklistener);
        task.failListenerSource.addListener(failedlisener);
        task.execute();
    }

    /**
     * Users with parent 0 become the shown top-level rows. Every other user goes only into the
     * full list, where it waits until its parent is expanded. Titles take the form "Number-Name",
     * and the part after the '-' later becomes the recipient key.
     */
    private void initialData() {
        for (SysUser sysUser : sysUsers) {
            if (sysUser.getParentID() == 0) {
                OutlineElement element = new OutlineElement(sysUser.getID(), sysUser.getNumber() + "-" + sysUser.getName(), false,
                        sysUser.isIsGroup(), sysUser.getParentID(), sysUser.getLevel(), false);
                mPdfOutlinesCount.add(element);
                mPdfOutlines.add(element);
            } else {
                OutlineElement element = new OutlineElement(sysUser.getID(), sysUser.getNumber() + "-" + sysUser.getName(), true,
                        sysUser.isIsGroup(), sysUser.getParentID(), sysUser.getLevel(), false);
                mPdfOutlines.add(element);
            }
        }
        // Message 0 is posted once every row is added, so the adapter is built from the whole
        // list. Only the first rebuild expands row 0 by clicking its icon, because that click
        // sets isFirst.
        handler.sendEmptyMessage(0);
    }

    /**
     * Maps each user to a SortModel1 and files it under the first pinyin letter of its number. A
     * letter from A to Z is kept in upper case; anything else is filed under "#". The pinyin
     * string must have at least one character for substring(0, 1).
     */
    private List<SortModel1> filledData1(List<SysUser> dataStr) {
        List<SortModel1> mSortList = new ArrayList<SortModel1>();
        for (int i = 0; i < dataStr.size(); i++) {
            SortModel1 sortModel = new SortModel1();
            sortModel.setID(dataStr.get(i).getID());
            sortModel.setName(dataStr.get(i).getName());
            sortModel.setNumber(dataStr.get(i).getNumber());
            sortModel.setParentID(dataStr.get(i).getParentID());
            sortModel.setLevel(dataStr.get(i).getLevel());
            sortModel.setIsGroup(dataStr.get(i).isIsGroup());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(dataStr.get(i).getNumber());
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

    static class ViewHolder {
        TextView tName;
        TextView tPhone;
        CheckBox checkBox;
    }

    /**
     * Adapter for the search dialog. The map holds a checked flag for each position, all false at
     * first, and the click handler keeps that map up to date.
     */
    public class MyAdapter extends BaseAdapter {
        private List<String> mList;
        LayoutInflater mInflater;
        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        ViewHolder holder;

        public MyAdapter(Context context, List<String> list, int resource, String[] from, int[] to) {
            mInflater = LayoutInflater.from(context);
            mList = list;
            for (int i = 0; i < mList.size(); i++) {
                map.put(i, false);
            }
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a row view when one is passed in. The checkbox is always reset from the map, so a
         * recycled row never shows the tick of the row it showed before.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.multiple_checkbox_main_row, null);
                holder = new ViewHolder();
                holder.tName = (TextView) convertView.findViewById(R.id.multiple_title);
                holder.tName.setTextColor(Color.BLACK);
                holder.tName.setTextSize(15);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.multiple_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tName.setText(mList.get(position));
            holder.checkBox.setChecked(map.get(position));
            return convertView;
        }
    }

    /**
     * Draws the tree rows and owns the recipient map. mfilelist is the activity's
     * mPdfOutlinesCount, so expanding or collapsing rows through either reference changes what
     * this adapter shows.
     */
    private class TreeViewAdapter extends ArrayAdapter {
        private LayoutInflater mInflater;
        public ViewHolder holder;

        public TreeViewAdapter(Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId, objects);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            mfilelist = objects;
            mIconCollapse = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_collapse);
            mIconExpand = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_expand);
        }

        public List<OutlineElement> mfilelist;
        private Bitmap mIconCollapse;
        private Bitmap mIconExpand;
        /**
         * Keys are "Name;" and values are "id;". Two users with the same name share one key, so
         * checking the second one replaces the first one's id. The map starts with room for 600
         * entries.
         */
        Map<String, String> hashMap = new HashMap<String, String>(600);

        public int getCount() {
            return mfilelist.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every call and convertView is ignored. This is why
            // search() and the handler can call getView just to reach a row's icon.
            View mView = mInflater.inflate(R.layout.treeoutline, null);
            holder = new ViewHolder();
            holder.text = (TextView) mView.findViewById(R.id.text);
            holder.text.setTextColor(Color.BLACK);
            holder.text.setTextSize(14);
            holder.icon = (ImageView) mView.findViewById(R.id.icon);
            holder.checkBox = (CheckBox) mView.findViewById(R.id.checkbox);
            mView.setTag(holder);
            int level = mfilelist.get(position).getLevel();
            // Indents by 25 pixels for each level, counting from level 0. For example, level 2
            // gives a left padding of 75.
            holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
            holder.text.setText(mfilelist.get(position).getOutlineTitle());
            if (mfilelist.get(position).isMhasChild() && !mfilelist.get(position).isExpanded()) {
                holder.icon.setImageBitmap(mIconCollapse);
            } else if (mfilelist.get(position).isMhasChild() && mfilelist.get(position).isExpanded()) {
                holder.icon.setImageBitmap(mIconExpand);
            } else if (!mfilelist.get(position).isMhasChild()) {
                holder.icon.setImageBitmap(mIconCollapse);
                // Rows with no children keep the icon's space but hide it, so their text still
                // lines up with rows at the same level.
                holder.icon.setVisibility(View.INVISIBLE);
            }
            // The box is checked before the listener is attached, so setting its starting state
            // does not fire the callback and change the map.
            holder.checkBox.setChecked(mfilelist.get(position).isIscheck());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        String user = mfilelist.get(position).getOutlineTitle() + ";";
                        // The ';' is added before cutting at the first '-', giving "Name;". The
                        // dialog code builds the same key in a different order.
                        String string = user.substring(user.indexOf("-") + 1);
                        hashMap.put(string, "" + (mfilelist.get(position).getId() + ";"));
                        mfilelist.get(position).setIscheck(true);
                        notifyDataSetChanged();

                    } else {
                        String user = mfilelist.get(position).getOutlineTitle() + ";";
                        String string = user.substring(user.indexOf("-") + 1);
                        hashMap.remove(string);
                        mfilelist.get(position).setIscheck(false);
                        notifyDataSetChanged();
                    }
                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    iconclick(position);
                }
            });

            return mView;
        }

        /**
         * Works on mPdfOutlinesCount, the same list that mfilelist points to. Collapsing removes
         * the following rows that have a deeper level, stopping at the first row at the same or a
         * shallower level. Expanding inserts each child directly after the parent.
         */
        protected void iconclick(int position) {

            if (mPdfOutlinesCount.get(position).isExpanded()) {

                mPdfOutlinesCount.get(position).setExpanded(false);
                OutlineElement element = mPdfOutlinesCount.get(position);
                ArrayList<OutlineElement> temp = new ArrayList<OutlineElement>();
                int i = position + 1;
                // Deeper rows right after the parent are all its descendants, including children
                // of expanded children. They are removed together.
                while (i < mPdfOutlinesCount.size() && element.getLevel() < mPdfOutlinesCount.get(i).getLevel()) {
                    temp.add(mPdfOutlinesCount.get(i));
                    i++;
                }
                mPdfOutlinesCount.removeAll(temp);

                notifyDataSetChanged();
            } else {
                int j;
                mPdfOutlinesCount.get(position).setExpanded(true);
                int level = mPdfOutlinesCount.get(position).getLevel();
                // Each match is inserted at position + 1, so children appear in the reverse of
                // their order in mPdfOutlines. For example, children A, B, C show as C, B, A. Each
                // child takes its level from its parent plus one and comes back collapsed, so
                // grandchildren stay hidden until they are expanded again.
                for (j = 0; j < mPdfOutlines.size(); j++) {
                    OutlineElement e = mPdfOutlines.get(j);
                    if (e.getParent() == mPdfOutlinesCount.get(position).getId()) {
                        e.setLevel(level + 1);
                        e.setExpanded(false);
                        mPdfOutlinesCount.add(position + 1, e);
                    }
                }
                // Marks that the automatic first expand has happened, so later rebuilds in message
                // 0 or 1 don't click row 0 again.
                isFirst = true;
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            CheckBox checkBox;
            ImageView icon;
            TextView text;
        }
    }

    // 下载完成的回调，将结果转交给handler处理
    private MyEventListener callbacklistener = new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object tag) {
            // A null tag sends nothing. A successful result passes its payload on as message 3;
            // any other result passes its error message on as message 4.
            if (tag != null) {
                ResponseResult result = (ResponseResult) tag;
                Message msg = handler.obtainMessage();

                if (result.isSuccess()) {
                    msg.what = 3;
                    msg.obj = result.getTag();
                    handler.sendMessage(msg);
                } else {
                    msg.what = 4;
                    msg.obj = result.getErrorMessage();
                    handler.sendMessage(msg);
                }
            }
        }
    };
    private Dialog dialog;
    /**
     * Created while the activity is set up, so it runs on the UI thread. Worker threads and the
     * download callbacks use it to get back to that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // 获取组织结构失败
                    toast("下载失败");
                    break;
                case 0:
                    // Rebuilds the adapter over the current shown list. If the automatic expand
                    // has not run yet and there is at least one row, it clicks row 0's icon, which
                    // calls iconclick(0) and opens the first top-level row.
                    treeViewAdapter = new TreeViewAdapter(InternalRecipientActviity.this, R.layout.treeoutline, mPdfOutlinesCount);
                    listView.setAdapter(treeViewAdapter);
                    if (!isFirst && mPdfOutlinesCount.size() > 0) {
                        treeViewAdapter.getView(0, null, listView).findViewById(R.id.icon).performClick();
                    }

                    break;
                case 1:
                    // 获得组织结构成功
                    initialData();
                    // Does the same as message 0, except that it first builds the lists itself,
                    // then hides the loading bar and closes the dialog. It clicks row 0 without
                    // checking that the list has any rows.
                    treeViewAdapter = new TreeViewAdapter(InternalRecipientActviity.this, R.layout.treeoutline, mPdfOutlinesCount);
                    listView.setAdapter(treeViewAdapter);
                    if (!isFirst) {
                        treeViewAdapter.getView(0, null, listView).findViewById(R.id.icon).performClick();
                    }
                    hideLoadingBar();
                    dialog.dismiss();
                    break;
                case 5:
                    toast("下载失败");
                    break;
                case 3:
                    if (msg.obj != null) {

                        // Parsing stores the users and reloads from the table. "下载结束" is shown
                        // even when the payload is null or fails to parse.
                        parsexmltolist(msg.obj);
                    }
                    toast("下载结束");
                    break;
                case 2:
                    // Sent by the thread from thread(); it closes the search dialog.
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {

        // Tapping a row expands or collapses it in the same way as iconclick, but does not set
        // isFirst, so a later rebuild may still expand row 0 automatically.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPdfOutlinesCount.get(position).isExpanded()) {
                mPdfOutlinesCount.get(position).setExpanded(false);
                // 节点折叠
                OutlineElement element = mPdfOutlinesCount.get(position);
                ArrayList<OutlineElement> temp = new ArrayList<OutlineElement>();
                int i = position + 1;
                while (i < mPdfOutlinesCount.size() && element.getLevel() < mPdfOutlinesCount.get(i).getLevel()) {
                    temp.add(mPdfOutlinesCount.get(i));
                    i++;
                }
                mPdfOutlinesCount.removeAll(temp);

                treeViewAdapter.notifyDataSetChanged();
            } else {
                mPdfOutlinesCount.get(position).setExpanded(true);
                // 节点展开
                int level = mPdfOutlinesCount.get(position).getLevel();
                for (OutlineElement e : mPdfOutlines) {
                    if (e.getParent() == mPdfOutlinesCount.get(position).getId()) {
                        e.setLevel(level + 1);
                        e.setExpanded(false);
                        mPdfOutlinesCount.add(position + 1, e);
                    }
                }
                treeViewAdapter.notifyDataSetChanged();
            }
        }
    };

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

    }

    // 下载失败的回调
    private MyEventListener failedlisener = new MyEventListener() {
        // A null tag sends nothing; otherwise the tag's text goes out as message 5, which shows
        // the same failure toast as message 4.
        public void doEvent(Object sender, Object tag) {
            if (tag != null) {
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.obj = tag.toString();
                handler.sendMessage(msg);
            }
        }
    };
}
