/*
 * Lets the user pick a community from a list the caller passes in the intent, with the same name
 * filter as the building picker, then opens SellectBuildingActivity for the chosen community. No
 * loading happens here: getData posts the intent's list to the handler as code 1. When the
 * building picker returns result code 2 with a Building, this screen returns that building
 * together with the tapped community, also with result code 2, and closes, so the caller gets both
 * choices in one result. mCommunity must keep the tapped community until that result arrives.
 */
package jeez.pms.mobilesys.expressdelivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.DispatchCommunityAdapter;
import jeez.pms.bean.Building;
import jeez.pms.bean.Community;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.ClearEditText;

public class SellectCommunityActivity extends BaseActivity {

	private ImageButton bt_back;// 返回按钮
	private TextView titlestring;
	private DispatchCommunityAdapter adapter;
	private List<Community> commList;
	private Context cxt;
	private GridView gv_community;
	private Button bt_pre, btn_dishistory;
	private int orgID;
	// 搜索
	private Button search_button;
	private ClearEditText mClearEditText;
	private TextView search_text;
	private String SearchStr = "";
	private boolean isSearch = false;
	private RelativeLayout rl_title;
	private LinearLayout ll_edittext, ll_search1;
	private Community mCommunity;

	private List<Community> searchList = new ArrayList<Community>();

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			hideLoadingBar();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					// No empty check is needed here because getData only posts non-empty lists.
					commList = (ArrayList<Community>) msg.obj;
					adapter = new DispatchCommunityAdapter(cxt, commList);
					gv_community.setAdapter(adapter);

				}
				break;
			case 2:
				if (msg.obj != null) {
					alert(msg.obj.toString());
				}
				// When the failure text is exactly the no-data message, the grid shows searchList,
				// which holds whatever the last filter left.
				if (msg.obj.toString().equals("没有数据")) {
					adapter = new DispatchCommunityAdapter(cxt, searchList);
					gv_community.setAdapter(adapter);
				}
				break;
			case 3:

				// Re-enables focus that resetSearchStatus turns off, so the edit box can take
				// focus and the soft keyboard.
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mClearEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mClearEditText, 0);

				break;
			case 4:
				adapter = new DispatchCommunityAdapter(cxt, searchList);
				gv_community.setAdapter(adapter);
				break;
			case 5:
				// Rebuilds the grid from the full list after a search is cancelled or left.
				adapter = new DispatchCommunityAdapter(cxt, commList);
				gv_community.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_community_select);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		this.cxt = this;
		initViews();
		setListener();
		// getData also sets orgID, so it must run before any item click forwards orgID to the
		// building picker.
		getData();
	}

	private void initViews() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		// The search row starts hidden; tapping ll_search1 opens it.
		ll_edittext.setVisibility(View.GONE);
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);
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
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_search1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSearch = true;
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(3);

			}
		});
		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputSoft(mClearEditText);// 隐藏输入法
				resetSearchStatus();
			}
		});
		mClearEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				// Only the keyboard's search action filters; other actions return false so default
				// handling continues.
				case EditorInfo.IME_ACTION_SEARCH:
					hideInputSoft(mClearEditText);
					SearchStr = mClearEditText.getText().toString();
					getSearchData();
					return true;
				default:
					return false;
				}
			}
		});
		gv_community.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DispatchCommunityAdapter adapter = (DispatchCommunityAdapter) parent
						.getAdapter();
				// Kept in a field rather than a local because onActivityResult sends it back
				// alongside the returned building.
				mCommunity = adapter.getItem(position);
				if (mCommunity != null) {
					int communityID = mCommunity.getID();
					// A community ID of 0 is treated as having no buildings, and the building
					// picker is not opened.
					if (communityID != 0) {
						// Leaving search mode first means the full list is shown again if the user
						// comes back from the building picker.
						if (isSearch) {
							resetSearchStatus();
						}
						view.setSelected(true);
						Intent intent = new Intent(
								SellectCommunityActivity.this,
								SellectBuildingActivity.class);
						intent.putExtra("CommunityID", communityID);
						intent.putExtra("OrgID", orgID);
						// Request code 1 marks this call so onActivityResult only handles building
						// picks.
						startActivityForResult(intent, 1);
					} else {
						alert("该管理区下没有楼栋信息");
					}

				} else {
					alert("获取不到该管理区信息");
				}

			}
		});

	}

	private void resetSearchStatus() {
		isSearch = false;
		rl_title.setVisibility(View.VISIBLE);
		mClearEditText.setText("");
		mClearEditText.clearFocus();
		mClearEditText.setFocusable(false);
		ll_search1.setVisibility(View.VISIBLE);
		ll_edittext.setVisibility(View.GONE);
		SearchStr = "";
		handler.sendEmptyMessage(5);
	}

	private void getSearchData() {
		searchList.clear();
		if (commList != null && commList.size() > 0) {
			Community community = null;
			for (int i = 0; i < commList.size(); i++) {
				community = commList.get(i);
				String comm_str = community.getName();
				// A community is kept when CommonUtils.contain2 accepts its name against
				// SearchStr; with no match the grid keeps its current contents and an alert is
				// shown.
				if (CommonUtils.contain2(comm_str, SearchStr)) {
					searchList.add(community);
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
		Intent intent = getIntent();
		@SuppressWarnings("unchecked")
		ArrayList<Community> commList = (ArrayList<Community>) intent
				.getSerializableExtra("CommunityList");
		// orgID defaults to 0 when the caller does not supply it.
		orgID = intent.getIntExtra("OrgID", 0);
		if (commList != null && commList.size() > 0) {
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = commList;
			handler.sendMessage(message);
		} else {
			alert("没有数据");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The building picker's back button finishes without setting a result, so data is null and
		// this screen stays open; this early return also skips the super call.
		if (data == null)
			return;
		if (resultCode == 2) {
			if (requestCode == 1) {
				Building building = (Building) data
						.getSerializableExtra("Building");
				if (building != null) {
					Intent intent = new Intent();
					intent.putExtra("Building", building);
					// Both extras go back together so the caller receives the community and the
					// building in one result.
					intent.putExtra("Community", mCommunity);
					setResult(2, intent);
					finish();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
