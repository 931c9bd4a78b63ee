/*
 * Lets the user pick a meeting room from a pull-to-refresh list and returns that room's ID and
 * name to the calling screen. Background threads and the sync and download listeners never touch
 * views themselves; they post numbered messages to the handler, which runs on the main thread.
 * Only the handler and getdata replace the room list and adapter. On start, getdata shows the
 * rooms stored locally for the current user and then starts a server sync; a pull-down runs a
 * separate download, and both paths reload the list from the local database.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import jeez.pms.adapter.MeetRoomSelectAdapter;
import jeez.pms.asynctask.DownloadMeetRoomAsync;
import jeez.pms.bean.MeettingRoom;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MeetRoomDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * 仅仅会议室选择
 *
 */
public class MeetRoomSelectActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private MeetRoomSelectAdapter adapter;
	private List<MeettingRoom> list;
	private ImageButton bt_back;
	private TextView titlestring;
	private TextView tv_confirm;
	private Context cxt;
	/**
	 * Read once in onCreate from config; every room query filters by this ID.
	 */
	private int UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 无title
		setContentView(R.layout.selectprobtype);
		CommonHelper.initSystemBar(this);
		cxt = MeetRoomSelectActivity.this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		initViews();
		setlistener();
		// The loading text stays until getdata finds local rooms or the handler processes a sync
		// result.
		loadingText(cxt);
		filldata();
	}

	protected void getdata() {
		list = new MeetRoomDb().query(UserID);
		// The shared database is closed right after each query, the same pattern used in handler
		// cases 2 and 4.
		DatabaseManager.getInstance().closeDatabase();
		if (list != null && list.size() > 0) {
			adapter = new MeetRoomSelectAdapter(cxt, list);
			listView.setAdapter(adapter);
			hideLoadingText();
			// The local rooms are already shown, so a successful sync replaces the adapter without
			// showing the loading text again.
			sync(MeetRoomSelectActivity.this);
		} else {
			// 如果本地没有会议室数据，网络下载
			sync(this);
		}
	}

	protected void sync(Activity activity) {
		NeedDataSync sync = new NeedDataSync(cxt);
		sync.PrepareListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {

			}
		});
		sync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				// Only a result whose text parses as "true" (case-insensitive) reloads the list;
				// null or any other value leaves the loading text showing.
				if (e != null && Boolean.parseBoolean(e.toString())) {
					handler.sendEmptyMessage(2);
				}
			}
		});
		sync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				// The failure object travels in msg.obj so case 1 can show its text in an alert.
				Message msg = handler.obtainMessage();
				msg.obj = e;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		sync.Sync(activity);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so view updates posted from worker threads are safe here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				}
				hideLoadingText();
				break;
			case 2: { /* synchronized */
				MeetRoomDb meetdb = new MeetRoomDb();
				list = meetdb.query(UserID);
				DatabaseManager.getInstance().closeDatabase();
				if (list != null && list.size() > 0) {
					adapter = new MeetRoomSelectAdapter(cxt, list);
					listView.setAdapter(adapter);
					hideLoadingText();
				} else {
					hideLoadingText();
					// A sync that leaves no rooms replaces the loading text with a no-data
					// message.
					loadingText(cxt, "没有数据");
				}
				break;
			}
			case 3:/* init */
				getdata();
				break;
			case 4: { /* refresh */
				MeetRoomDb meetdb = new MeetRoomDb();
				list = meetdb.query(UserID);
				DatabaseManager.getInstance().closeDatabase();
				if (list != null && list.size() > 0) {
					adapter = new MeetRoomSelectAdapter(cxt, list);
					listView.setAdapter(adapter);
				}
				// stopRefresh runs even when the query finds no rooms, so the refresh header
				// always resets; in that case the old adapter stays.
				listView.stopRefresh();
				break;
			}
			case 5:/* refresh failed */
				listView.stopRefresh();
				break;
			default:
				break;
			}
		}

	};

	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		/* 列表的点击监听 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtract one because XListView's header takes position 0; tapping the first room
				// gives position 1 and index 0.
				MeettingRoom room = adapter.list.get(position - 1);
				Intent intent = new Intent();

				intent.putExtra("meetroomid", room.getID());
				intent.putExtra("meetroomname", room.getName());
				// The caller receives result code 1 with the extras meetroomid and meetroomname.
				setResult(1, intent);
				finish();
			}
		});
	}

	private void getmeetroom() {
		DownloadMeetRoomAsync async = new DownloadMeetRoomAsync(cxt);
		async.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				// The event value is ignored; any success reloads from the local database.
				handler.sendEmptyMessage(4);
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				handler.sendEmptyMessage(5);
			}
		});
		async.download();
	}

	private void filldata() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Waits 500 ms, then posts message 3 so getdata runs on the main thread.
					Thread.sleep(500);
					handler.sendEmptyMessage(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void initViews() {
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("会议室");
		listView = (XListView) findViewById(R.id.country_lvcountry);
		// Load-more is turned off, which is why onLoadMore is empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getmeetroom();
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
	}
}
