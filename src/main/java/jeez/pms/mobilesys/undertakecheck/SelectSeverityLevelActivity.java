/*
 * Shows severity levels from the local UndertakeBaseDataDb table, fetching them from the server
 * when that table is empty, and returns the tapped level to the caller. The group and child
 * positions read in onCreate are echoed back unchanged in the result bundle. Everything displayed
 * goes through the handler, which binds list to the adapter or shows an alert, and always hides
 * the loading bar.
 */
package jeez.pms.mobilesys.undertakecheck;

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

import jeez.pms.adapter.SelectSeverityLevelAdapter;
import jeez.pms.asynctask.GetSeverityLevelAsync;
import jeez.pms.bean.SeverityLevel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.UndertakeBaseDataDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * 选择问题等级
 */
public class SelectSeverityLevelActivity extends BaseActivity {
	private Context cxt;
	private ImageButton bt_back;
	private TextView titlestring;
	private TextView tv_confirm;
	private XListView listView;
	/**
	 * Rows from the last table read; the adapter and the click handler both index into it.
	 */
	private List<SeverityLevel> list;
	private SelectSeverityLevelAdapter adapter;
	/**
	 * Both positions default to 0 when the intent lacks them.
	 */
	private int groupPosition;
	private int childPosition;
	private int UserID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectprobtype);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		// 注册未捕捉抛出异常处理类
		CrashHandler.getInstance().init(this);
		cxt = this;
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		Intent intent = getIntent();
		if (intent != null) {
			groupPosition = intent.getIntExtra("groupPosition", 0);
			childPosition = intent.getIntExtra("childPosition", 0);
		}
		loading(cxt, "正在加载...");
		initview();
		setlistener();
		filldata();
		
	}
	
	private void initview() {
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("问题等级");
		listView = (XListView) findViewById(R.id.country_lvcountry);
		listView.setPullLoadEnable(false);
	}

	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is reduced by one before indexing, so the first data row sits at
				// position 1; for example a tap on position 3 returns list.get(2).
				SeverityLevel severityLevel = list.get(position - 1);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("SeverityLevel", severityLevel);
				bundle.putInt("groupPosition", groupPosition);
				bundle.putInt("childPosition", childPosition);
				intent.putExtras(bundle);
				// Result code 2 carries the chosen SeverityLevel and the two positions.
				setResult(2, intent);
				finish();
			}
		});
	}
	/**
	 * The local table is read first. If it is empty, the server is queried, and a successful fetch
	 * reads the table once more and shows whatever it then holds.
	 */
	private void filldata() {

		list = new UndertakeBaseDataDb().querySeverityLevel(UserID);
		// Closed right after the query, before the result is checked.
		DatabaseManager.getInstance().closeDatabase();
		if (this.list != null && this.list.size() > 0) {
			handler.sendEmptyMessage(2);
		} else {
			getServerData();
		}
	}

	/**
	 * 同步数据
	 * 
	 * @param activity
	 */
	protected void sync(Activity activity) {
		NeedDataSync sync = new NeedDataSync(cxt);
		sync.PrepareListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object value) {
			}
		});
		sync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object value) {

				if (value != null
						&& Boolean.parseBoolean(value.toString())) {
					filldata();
				}
			}
		});

		sync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object value) {
				Message msg = handler.obtainMessage();
				msg.obj = value;
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});

		sync.Sync(activity);
	}
	private void getServerData() {
		GetSeverityLevelAsync task = new GetSeverityLevelAsync(cxt);
		task.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object value) {
				// Only a value reading "true" re-reads the table; when that read is still empty,
				// message 1 is sent without text, so the handler only hides the loading bar. A
				// null value is reported as an error message.
				if (value != null) {
					if (Boolean.parseBoolean(value.toString())) {
						list = new UndertakeBaseDataDb().querySeverityLevel(UserID);
						DatabaseManager.getInstance().closeDatabase();
						if (list != null && list.size() > 0) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.obj = "获取问题等级出错啦";
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
		task.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object source, Object value) {
				Message msg = handler.obtainMessage();
				// The failure value is turned into text here, before it is posted.
				msg.obj = value.toString();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});
		task.execute();
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Without text, no alert is shown.
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				}
				break;
			case 2:
				// A new adapter is created over the current list each time message 2 arrives.
				adapter = new SelectSeverityLevelAdapter(cxt, list);
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
			// Runs for every message, whatever its code.
			hideLoadingBar();

		}
	};
}
