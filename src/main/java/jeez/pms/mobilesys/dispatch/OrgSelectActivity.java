/*
 * Shows a grid of organizations as the first step of a dispatch flow and forwards the chosen one
 * to the next selection screen. Data loads in the background through GetOrgAndCommunityAsync, and
 * all results reach the UI as numbered messages on one Handler. Choosing an organization that has
 * communities opens CommunitySelectActivity. A search first filters the loaded organizations by
 * name. If nothing matches, it asks the server for rooms and opens RoomSelectActivity. A
 * "DispatchSubmitComplete" broadcast closes the screen, and onDestroy clears the shared
 * DispatchHelper.dispatchEntity.
 */
package jeez.pms.mobilesys.dispatch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.DispatchOrgAdapter;
import jeez.pms.asynctask.GetHousesV2Async;
import jeez.pms.asynctask.GetOrgAndCommunityAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Communities;
import jeez.pms.bean.Community;
import jeez.pms.bean.InspectionDispatch;
import jeez.pms.bean.RoomCustmerOrg;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.ClearEditText;

@SuppressLint("InflateParams")
public class OrgSelectActivity extends BaseActivity {

	private TextView search_text;

	private ImageButton bt_back;
	private TextView titlestring;

	private RelativeLayout rl_title;
	private LinearLayout ll_edittext;
	private ClearEditText mClearEditText;
	private LinearLayout ll_search1;

	private GridView gv_org;

	private DispatchOrgAdapter adapter;

	/**
	 * Read from the launching intent in onCreate and passed unchanged to the community or room
	 * screen.
	 */
	private InspectionDispatch inspection;
	private int ItemID;
	private String insDescription;
	private boolean IsItem;
	private Button btn_dishistory;

	private Context cxt;

	/**
	 * Full list from the server, set by message 1. It stays null until a load succeeds, and the
	 * search does nothing while it is null or empty.
	 */
	private List<RoomCustmerOrg> orgList;
	private String SearchStr = "";
	/**
	 * Reused for every search and cleared at the start of each one. Messages 2 and 4 display it,
	 * so it may be empty when shown.
	 */
	private List<RoomCustmerOrg> searchList = new ArrayList<RoomCustmerOrg>();

	private Button search_button;

	/**
	 * True while the search field is open. Tapping an organization during a search calls
	 * resetSearchStatus first, so the grid shows the full list on return.
	 */
	private boolean isSearch = false;

	public SharedPreferences pre;
	/**
	 * Loaded from preferences with a default of true. The first successful load shows the hint
	 * dialog once.
	 */
	private boolean isfirstDis = false;


	/**
	 * Message codes: 1 shows the loaded organizations, 2 shows an error text, 3 focuses the search
	 * field and opens the keyboard, 4 shows searchList, 5 shows orgList, 6 opens the room screen
	 * with the rooms found.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// Runs for every code, so any async result, success or failure, ends the spinner
			// started by loading().
			hideLoadingBar();

			switch (msg.what) {
			case 1:

				if (isfirstDis) {
					FirstDisDialog();
				}
				// Written after every code-1 message, even when the list turns out empty, so the
				// hint dialog cannot appear on a later load.
				pre.edit().putBoolean("isfirstDis", false).commit();

				if (msg.obj != null) {
					orgList = (List<RoomCustmerOrg>) msg.obj;

					// An empty result returns before an adapter is set, so the grid keeps whatever
					// it showed before.
					if (orgList.size() == 0) {
						alert("没有数据");
						return;
					}

					adapter = new DispatchOrgAdapter(cxt, orgList);
					gv_org.setAdapter(adapter);
				}

				break;
			case 2:
				if (msg.obj != null) {
					alert(msg.obj.toString());
				}

				// The failure listener in getdata also sends code 4 right after this message,
				// which shows searchList again.
				if (msg.obj.toString().equals("没有数据")) {
					adapter = new DispatchOrgAdapter(cxt, searchList);
					gv_org.setAdapter(adapter);
				}

				break;

			case 3:
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mClearEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mClearEditText, 0);
				break;

			case 4:
				adapter = new DispatchOrgAdapter(cxt, searchList);
				gv_org.setAdapter(adapter);
				break;

			case 5:
				adapter = new DispatchOrgAdapter(cxt, orgList);
				gv_org.setAdapter(adapter);
				break;

			case 6:
				if (msg.obj != null) {
					// The room list and the query travel together so the room screen can work from
					// the same search text.
					List roomList = (List) msg.obj;

					Intent i = new Intent(OrgSelectActivity.this,
							RoomSelectActivity.class);
					i.putExtra("Inspection", inspection);
					i.putExtra("roomList", (ArrayList) roomList);
					i.putExtra("SearchStr", SearchStr);
					// Item extras are added only in item mode, matching the organization-click
					// path below.
					if (IsItem) {
						i.putExtra("Description", insDescription);
						i.putExtra("IsItem", true);
						i.putExtra("ItemID", ItemID);
						i.putExtra("AccList", (ArrayList) accList);
					}

					startActivity(i);
				}
				break;

			default:
				break;
			}

		};
	};
	private long preTime = 0L;
	/*
	 * 本地显示的图片
	 */
	private List<Accessory> accList;

	private BroadcastReceiver receiver = null;

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_select);
		CommonHelper.initSystemBar(this);

		AppManager.getAppManager().addActivity(this);
		cxt = this;
		Intent intent = getIntent();

		if (intent != null) {
			inspection = (InspectionDispatch) intent.getSerializableExtra("Inspection");
			// Defaults apply when an extra is absent: IsItem false and ItemID 0.
			IsItem = intent.getBooleanExtra("IsItem", false);
			ItemID = intent.getIntExtra("ItemID", 0);
			insDescription = intent.getStringExtra("Description");
			accList = (List<Accessory>) intent.getSerializableExtra("AccList");
		}

		initViews();
		setListener();
		getdata();

		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter("DispatchSubmitComplete");
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, filter);
	}

	private void initViews() {

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);

		ll_edittext = (LinearLayout) findViewById(R.id.ll_edittext);
		// Starts in the collapsed state: the title and the tappable search bar are visible and the
		// edit field is hidden.
		ll_edittext.setVisibility(View.GONE);
		ll_search1 = (LinearLayout) findViewById(R.id.ll_search1);
		ll_search1.setVisibility(View.VISIBLE);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setVisibility(View.VISIBLE);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.setHint("组织机构/房间");
		search_text = $(TextView.class, R.id.search_text);
		search_text.setText("组织机构/房间");

		titlestring = $(TextView.class, R.id.titlestring);
		titlestring.setText("选择组织机构");

		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageedit);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		gv_org = $(GridView.class, R.id.gv_org);

		btn_dishistory = $(Button.class, R.id.bt_tlist);
		btn_dishistory.setVisibility(View.VISIBLE);

		pre = getSharedPreferences("longinvalue", Context.MODE_PRIVATE);
		// Missing key means true, so a fresh install shows the hint dialog after the first load.
		isfirstDis = pre.getBoolean("isfirstDis", true);
	}

	/*
	 * 首次分派
	 */
	public void FirstDisDialog() {

		View v = LayoutInflater.from(cxt).inflate(
				R.layout.jz_first_dis_popu, null);
		final Dialog dlg = new Dialog(cxt,
				R.style.transparentFrameWindowStyle);
		dlg.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// The offset is the full display height. The dialog fills the screen, and the activity
		// behind is dimmed at 0.8.
		int top = w.getWindowManager().getDefaultDisplay().getHeight();
		lp.y = top;
		lp.dimAmount = 0.8f;
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.FILL_PARENT;

		dlg.onWindowAttributesChanged(lp);
		// The dialog closes on a touch outside it or a tap on the inner image.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		ImageView iv_tips = (ImageView) v.findViewById(R.id.imageView2);
		iv_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	private void setListener() {

		btn_dishistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				// Opens MyApplicationActivity with a fixed EntityID and a title to show the
				// dispatch list.
				intent.putExtra("EntityID", 506);
				intent.putExtra("Title", "派工列表");
				startActivity(intent);
			}
		});

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same confirmation dialog as the hardware back key in onKeyDown, so both ways out
				// behave alike.
				CommonUtils.showDialogToDispatchEdit(cxt);
			}
		});

		ll_search1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSearch = true;
				rl_title.setVisibility(View.GONE);
				ll_search1.setVisibility(View.GONE);
				ll_edittext.setVisibility(View.VISIBLE);

				// Focus and the keyboard go through the handler, so they are requested after this
				// click finishes and the edit field has been made visible.
				handler.sendEmptyMessage(3);
			}
		});

		search_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputSoft(mClearEditText);
				// Works as a cancel: closes the keyboard, clears the query and restores the full
				// list through message 5.
				resetSearchStatus();
			}
		});

		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Only the keyboard's search action starts a search. Other actions return false so
				// default handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideInputSoft(mClearEditText);
					SearchStr = mClearEditText.getText().toString();

					getSearchData();

					return true;
				}
				return false;
			}

		});

		gv_org.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long rowId) {

				// Reads from the grid's current adapter, so the position maps to the filtered or
				// full list, whichever is on screen.
				RoomCustmerOrg org = ((DispatchOrgAdapter) parent.getAdapter())
						.getItem(position);
				int pid = org.getID();

				Communities comunity = org.getComunities();
				if (comunity != null) {
					ArrayList<Community> list = (ArrayList<Community>) comunity
							.getList();

					// A null or empty community list gives the same alert as a null Communities
					// object.
					if (list != null && list.size() > 0) {
						if (isSearch) {
							resetSearchStatus();
						}

						view.setSelected(true);

						Intent i = new Intent(OrgSelectActivity.this,
								CommunitySelectActivity.class);
						i.putExtra("Inspection", inspection);
						i.putExtra("CommunityList", list);
						i.putExtra("OrgID", pid);
						if (IsItem) {
							i.putExtra("Description", insDescription);
							i.putExtra("IsItem", true);
							i.putExtra("ItemID", ItemID);
							i.putExtra("AccList", (ArrayList) accList);
						}

						startActivity(i);
					} else {
						alert("该组织机构下没有管理区");
					}

				} else {
					alert("该组织机构下没有管理区");
				}

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Handled on ACTION_DOWN only and consumed, so the activity does not finish directly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			CommonUtils.showDialogToDispatchEdit(cxt);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Restores the collapsed search bar, clears SearchStr to "" and rebuilds the grid from orgList
	 * through code 5.
	 */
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

		if (orgList != null && orgList.size() > 0) {
			for (RoomCustmerOrg temp : orgList) {
				// Example: with organizations "A" and "B" and a query matching neither, searchList
				// stays empty, so the query is sent to the room search.
				if (CommonUtils.contain2(temp.getName(), SearchStr)) {
					searchList.add(temp);
				}
			}

			if (searchList.size() > 0) {
				handler.sendEmptyMessage(4);
			} else { // 搜索房间
				getRoomData();
			}
		}
	}

	/**
	 * A successful call with a null result sends no message. A failure sends code 2, with the
	 * server's text or a default, then code 4.
	 */
	private void getdata() {
		loading(cxt, "请稍候...");
		GetOrgAndCommunityAsync task = new GetOrgAndCommunityAsync(cxt);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object o) {
				if (o != null) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = o;
					handler.sendMessage(msg);
				}
			}
		});

		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object o) {
				if (o != null) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = o;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = "获取组织机构出错了";
					handler.sendMessage(msg);
				}

				handler.sendEmptyMessage(4);
			}
		});

		task.execute();
	}

	private void getRoomData() {
		loading(cxt, "请稍候...");
		// Only the query varies. The four numeric arguments are fixed at zero.
		GetHousesV2Async task = new GetHousesV2Async(cxt, 0, 0, 0, 0, SearchStr);

		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object o) {
				// A null room result sends nothing, so no room screen opens.
				if (o != null) {
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.obj = o;
					handler.sendMessage(msg);
				}
			}
		});

		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object o) {
				if (o != null) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = o;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = "搜索房间出错了";
					handler.sendMessage(msg);
				}
			}
		});

		task.execute();
	}

	@Override
	protected void onDestroy() {
		// Clears the static dispatch entity shared through DispatchHelper whenever this screen
		// goes away.
		if (DispatchHelper.dispatchEntity != null) {
			DispatchHelper.dispatchEntity = null;
		}

		unregisterReceiver(receiver);

		super.onDestroy();
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Lets a finished submission further along the flow close this screen as well.
			if (intent != null && intent.getAction().equals("DispatchSubmitComplete")) {
				finish();
			}
		}
	}

}
