/*
 * Lets the user pick a management area (Community) belonging to the organization passed in as
 * "OrgID" and hands it back to the caller. onCreate reads the extras and calls getData, which runs
 * GetOrgAndCommunityAsync; that task's listeners post messages to the handler, and all grid and UI
 * changes happen there. Message 6 stores the organization list and calls getCommunityData, which
 * finds the matching organization and posts message 1 to fill the grid with its communities.
 * Search mode swaps the title bar for an edit box: the search key filters commList into searchList
 * (message 4), and resetSearchStatus rebinds commList (message 5). Tapping a community whose ID is
 * non-zero returns it with result code 2.
 */
package jeez.pms.mobilesys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.DispatchCommunityAdapter;
import jeez.pms.asynctask.GetOrgAndCommunityAsync;
import jeez.pms.bean.Communities;
import jeez.pms.bean.Community;
import jeez.pms.bean.InspectionDispatch;
import jeez.pms.bean.RoomCustmerOrg;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.view.ClearEditText;

/***
 * 选择管理区
 */
@SuppressWarnings("unchecked")
public class CommonCommunitySelectActivity extends BaseActivity {

	/**
	 * Read from the "OrgID" extra with default 0; getCommunityData only uses the organization
	 * whose ID equals this value.
	 */
	private int orgID;// 组织机构ID
	private GridView gv_community;
	/**
	 * Full list for the chosen organization, set in getCommunityData and again in handler case 1.
	 * It is the source that getSearchData filters and the list that message 5 restores.
	 */
	private List<Community> commList;
	private DispatchCommunityAdapter adapter;
	private InspectionDispatch inspection;
	private ImageButton bt_back;
	private TextView titlestring;
	private Context cxt;
	private Button bt_pre;
	private Button btn_dishistory;
	private TextView search_text;
	private List<RoomCustmerOrg> orgList;

	/**** 有关搜索的相关Views **/
	private String SearchStr = "";
	private Button search_button;
	private ClearEditText mClearEditText;
	private RelativeLayout rl_title;
	private LinearLayout ll_search1;
	private LinearLayout ll_edittext;
	private boolean isSearch = false;
	// 搜索结果
	private List<Community> searchList = new ArrayList<Community>();
	/**
	 * Taken from the "Position" extra (default -1) and returned unchanged in the result Intent, so
	 * the caller can match the choice to its own row.
	 */
	private int listItemPosi;
	private BroadcastReceiver receiver;

	/**
	 * The handler hides the loading bar before handling any message, so the first reply from the
	 * async task ends the "请稍候..." state whatever it reports.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			hideLoadingBar();
			switch (msg.what) {
			case 1:// 获取管理区信息成功
				if(msg.obj!=null){
					commList = (ArrayList<Community>) msg.obj;
					adapter = new DispatchCommunityAdapter(cxt, commList);
					gv_community.setAdapter(adapter);
				}
				break;
			case 2:// 失败
				if(msg.obj!=null)
				alert(msg.obj.toString());
				// For this failure text the grid is rebound to searchList, which stays empty until
				// a search has found matches.
				if (msg.obj.toString().equals("没有数据")) {
					adapter = new DispatchCommunityAdapter(cxt, searchList);
					gv_community.setAdapter(adapter);
				}
				break;
			// Sent after the search box is revealed: focus is re-enabled here because
			// resetSearchStatus turns it off, then the soft keyboard is opened.
			case 3:
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();

				InputMethodManager inputManager = (InputMethodManager) mClearEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mClearEditText, 0);
				break;

			case 4:// 通知adapter改变
				// The grid switches lists by building a new adapter rather than notifying the old
				// one, so the bound list is always the one named here.
				adapter = new DispatchCommunityAdapter(cxt, searchList);
				gv_community.setAdapter(adapter);
				break;
			case 5:// 查询后返回以前列表
				adapter = new DispatchCommunityAdapter(cxt, commList);
				gv_community.setAdapter(adapter);
				break;

			case 6:// 组织机构	
				if(msg.obj!=null){
					
					orgList = (List<RoomCustmerOrg>) msg.obj;
					// An empty organization list only raises an alert and leaves the grid as it
					// was.
					if(orgList.size()==0){
						alert("没有数据");
					}else{
						getCommunityData();
					}
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_community_select);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		cxt = this;
		initViews();
		setListener();
		Intent intent = getIntent();
		orgID = intent.getIntExtra("OrgID", 0);

		listItemPosi = intent.getIntExtra("Position", -1);
		// Runs after initViews and setListener because the handler messages it triggers use
		// gv_community and the other views.
		getData();
	}

	private void initViews() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		ll_edittext.setVisibility(View.GONE);// 隐藏搜索的输入框
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);// 显示搜索
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setHint("管理区");
		search_text = $(TextView.class, R.id.search_text);
		search_text.setText("管理区");

		titlestring = $(TextView.class, R.id.titlestring);
		titlestring.setText("选择管理区");
		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		gv_community = $(GridView.class, R.id.gv_community);
		bt_pre = $(Button.class, R.id.bt_pre);
		bt_pre.setVisibility(View.GONE);
		btn_dishistory = $(Button.class, R.id.bt_tlist);
		btn_dishistory.setVisibility(View.GONE);
	}

	private void setListener() {

		// 点击back
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		ll_search1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isSearch marks search mode so that picking an item first restores the normal
				// layout.
				isSearch = true;
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);// 显示编辑框
				handler.sendEmptyMessage(3);
			}
		});

		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				hideInputSoft(mClearEditText);
				// In search mode this button cancels: it hides the keyboard and brings back the
				// full list.
				resetSearchStatus();
			}
		});

		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME search action filters; other actions return false and keep
						// their default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							// 隐藏软键盘
							hideInputSoft(mClearEditText);
							SearchStr = mClearEditText.getText().toString();
							getSearchData();
							return true;
						}
						return false;
					}
				});
		gv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the adapter currently bound, so position indexes whichever
				// list is showing, filtered or full.
				DispatchCommunityAdapter adapter = (DispatchCommunityAdapter) parent
						.getAdapter();
				Community item = adapter.getItem(position);
				if (item != null) {
				// A community with ID 0 is treated as having no buildings and is not returned.
				if (item.getID() != 0) {// 存在楼栋
					if(isSearch){
						resetSearchStatus();
					}
					view.setSelected(true);
					Intent intent = new Intent();
					intent.putExtra("Community", item);
					intent.putExtra("Position", listItemPosi);
					// The caller receives result code 2 with the chosen Community under
					// "Community" and the original row under "Position".
					setResult(2, intent);
					finish();
				} else {
					alert("该管理区下没有楼栋信息");
				}
				} else {
					alert("获取不到该管理区信息");
				}
			}

		});
	}
    
	/* 数据还原到原始的列表状态 */
	private void resetSearchStatus() {
		isSearch =false;
		rl_title.setVisibility(View.VISIBLE);
		mClearEditText.setText("");
		mClearEditText.clearFocus();
		// Focus is disabled here and only re-enabled by message 3 when search is opened again.
		mClearEditText.setFocusable(false);
		ll_search1.setVisibility(View.VISIBLE);// 搜索
		ll_edittext.setVisibility(View.GONE);
		SearchStr = "";
		handler.sendEmptyMessage(5);

	}


	/* 根据搜索字符到查找的数据 */
	private void getSearchData() {

		// A fresh list is used each time so repeated searches do not accumulate matches. If nothing
		// matches, only an alert is shown and the grid keeps its current content.
		searchList = new ArrayList<Community>();
		if (commList != null && commList.size() > 0) {
			for (Community ml : commList) {
				// Each name in commList is kept when CommonUtils.contain2 accepts it against
				// SearchStr.
				if (CommonUtils.contain2(ml.getName(),SearchStr)) {
					searchList.add(ml);
				}
			}
			if (searchList.size() > 0) {
				handler.sendEmptyMessage(4);

			} else {
				alert("没有搜索的相关数据");
			}
		} else {
			alert("没有搜索的相关数据");
		}
	}

	private void getData() {

		loading(cxt, "请稍候...");


		// 获取组织机构列表
		GetOrgAndCommunityAsync async = new GetOrgAndCommunityAsync(cxt);
		// Success results that are null post nothing, so the handler is not reached for them.
		async.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object params) {
				if (params != null) {
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.obj = params;
					handler.sendMessage(msg);
				}
			}
		});

		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object params) {
				if (params != null) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = params;
					handler.sendMessage(msg);

				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = "获取组织机构出错了";
					handler.sendMessage(msg);
				}
				// After any failure, message 4 is also posted, which binds the grid to searchList.
				handler.sendEmptyMessage(4);
			}
		});
		async.execute();

	}

	/**
	 * 获取集合里面的管理区数据
	 */
	private void getCommunityData() {

		// Scans for the first organization whose ID equals orgID and stops there; if none matches,
		// nothing is posted or alerted.
		for (int i = 0; i < orgList.size(); i++) {
			RoomCustmerOrg org = orgList.get(i);
			if (org.getID() == orgID) {
				Communities comunities = org.getComunities();
				if (comunities != null) {
					// commList is replaced before message 1 is posted, so searching works on this
					// organization's communities.
					commList = (ArrayList<Community>) comunities.getList();
					if (commList != null && commList.size() > 0) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = commList;
						handler.sendMessage(msg);
					} else {
						alert("该组织机构下没有管理区");
					}
				} else {
					alert("该组织机构下没有管理区");
				}
				break;
			}
		}
	}
}
