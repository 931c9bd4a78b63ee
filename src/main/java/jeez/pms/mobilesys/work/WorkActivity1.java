/*
 * Shows a tabbed work screen whose three child activities (work list, approvals, own applications)
 * are switched by header buttons, with a user head image in the corner. switchToVoicePage moves
 * the TabHost and recolours the buttons, recording the choice in tabindex. onResume turns tabindex
 * into a refresh broadcast and starts getnewheadAsync. That task fetches the head picture over
 * SOAP, writes it to the SD card cache and shows a rounded thumbnail. A second back press within
 * two seconds stops UpdateActiveService, reports logout on a worker thread and exits the app.
 */
package jeez.pms.mobilesys.work;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.bean.DownEntity;
import jeez.pms.bean.Head;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.UIRightItem;
import jeez.pms.chat.activity.MessageQueueActivity;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SettingActivity;
import jeez.pms.mobilesys.TabHosActivity2;
import jeez.pms.mobilesys.UpdateActiveService;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class WorkActivity1 extends TabActivity {
	private static final String tag = "WorkActivity1";
	/**
	 * Tags given to the tabs in initPagerViewer and matched by setCurrentTabByTag;
	 * switchToVoicePage maps index 0 to TAB_Work, 2 to TAB_FINISHWORK and any other index to
	 * TAB_MyApply.
	 */
	public static final String TAB_Work = "work";
	public static final String TAB_MessageQueue = "message_queue";
	public static final String TAB_FINISHWORK = "tab_finishwork";
	public static final String TAB_MyApply = "tab_myapply";
	public static TabHost mTabHost;
	/**
	 * Static, so it can be reached without an instance; it is set in initTextView and updated by
	 * the receiver and the async head task.
	 */
	public static ImageView imhead;// 头像
	private TextView tvFinishWork, tvMyApply;
	/**
	 * Filled in initTextView with ten entries whose key is a label and whose value is that label's
	 * position as a string, "0" to "9".
	 */
	private List<DownEntity> dataSource;
	private ImageView more;
	private MyBroadcastReceiver mReceiver;
	Context context = null;
	private TextView t1, t2, t3, t4;
	private String EmployeeID;
	/**
	 * Last selected header button (0, 2 or 3), read by switchRefreshData to pick which list to
	 * refresh.
	 */
	private int tabindex = 0;
	/**
	 * Cache file path of the head image, built in initTextView; it stays empty if the profile
	 * lookup there throws.
	 */
	private String path = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, otherwise Android throws, so
		// this call has to stay above the layout line.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_tab_message);
		context = this;

		IntentFilter myIntentFilterCancel = new IntentFilter();
		myIntentFilterCancel.addAction("cancelread");
		registerReceiver(new CancelRedBroadCast(), myIntentFilterCancel);

		IntentFilter myIntentFilterAdd = new IntentFilter();
		myIntentFilterAdd.addAction("addread");
		registerReceiver(new AddRedBroadCast(), myIntentFilterAdd);

		// Held in a field, unlike the two receivers above, so onDestroy can unregister it.
		mReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				"receiver_unread_message_count");
		filter.addAction("finishemp");
		registerReceiver(mReceiver, filter);

		try {
			AppManager.getAppManager().addActivity(this);
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// getMemoryClass gives the per-app heap limit in megabytes; if this block throws,
			// heapSize stays 0 and tapping the head always opens settings.
			heapSize = am.getMemoryClass();
		} catch (Exception e) {
		}
		Log.i("worktrace", "WorkActivity1-onCreate");
		initTextView();
		initPagerViewer();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (CommonUtils.IsBack2MessageQueue) {
			CommonUtils.IsBack2MessageQueue = false;
		}
	}

	private void initTextView() {
		more = (ImageView) findViewById(R.id.bt_ohterwork);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.showFinishWorkAndMyApplyDialog(
						WorkActivity1.this, more);
			}
		});

		// The work button starts highlighted to match the work tab chosen in initPagerViewer; its
		// listener index is 0, so it skips the super-talk check.
		t1 = (TextView) findViewById(R.id.text1);
		t1.setTextColor(getResources().getColor(R.color.orange));
		t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
		t1.setOnClickListener(new MyOnClickListener(0));

		tvFinishWork = (TextView) findViewById(R.id.tvHouseRent);
		tvFinishWork.setTextColor(Color.WHITE);
		tvMyApply = (TextView) findViewById(R.id.tvHouseSell);
		tvMyApply.setTextColor(Color.WHITE);
		dataSource = new ArrayList<DownEntity>();

		String[] names = { "邮件", "签报", "日程安排", "加班", "外勤", "日志", "出差",
				"调休", "休假", "企业短信" };
		for (int i = 0; i < names.length; i++) {
			DownEntity entity = new DownEntity();
			entity.setValue(String.valueOf(i));
			entity.setKey(names[i]);
			dataSource.add(entity);
		}
		// Reads the employee ID from the local profile and builds path as savePath + DbNumber +
		// EmployeeID + ".jpg", so DbNumber "01" and ID 25 give savePath + "0125.jpg". Any failure
		// leaves EmployeeID null, which stops the fetch below.
		try {
			imhead = (ImageView) findViewById(R.id.imhead1);
			SelfInfoDb selfInfo = new SelfInfoDb();
			PersonalData pData = selfInfo.getPersonalData();
			// The profile database is closed right after the read so the connection is not left
			// open.
			DatabaseManager.getInstance().closeDatabase();
			EmployeeID = String.valueOf(pData.getEmployeeID());
			String DbNumber = CommonHelper.getConfigSingleStringKey(
					WorkActivity1.this, "DbNumber");
			path = CommonUtils.savePath + DbNumber + EmployeeID + ".jpg";
			CommonUtils.setUserHeadImg(this, imhead, path);

		} catch (Exception e) {
		}
		if (EmployeeID != null && !TextUtils.isEmpty(EmployeeID)) {
			getnewhead();
		}
		tvFinishWork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToVoicePage(2);
			}
		});
		tvMyApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToVoicePage(3);
			}
		});
		// With a heap limit above HPSIZE, say 128, the side drawer in TabHosActivity2 opens if it
		// exists; at 64 or lower the settings screen opens instead.
		imhead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 内存较大时打开侧滑菜单，否则进入设置页
				if (heapSize > HPSIZE) {
					if (TabHosActivity2.mDragLayout != null) {
						TabHosActivity2.mDragLayout.open();
					}
				} else {
					Intent intent = new Intent(WorkActivity1.this,
							SettingActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Heap limit in megabytes above which the head tap opens the drawer instead of settings.
	 */
	public static final int HPSIZE = 70;
	private int heapSize;

	// 头像
	private void getnewhead() {
		new getnewheadAsync().execute();
	}

	/**
	 * On "finishemp" reloads the head image from the cache path built in initTextView; the unread
	 * count action has no effect on the screen.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("receiver_unread_message_count".equals(action)) {
				@SuppressWarnings("unused")
				int count = intent.getIntExtra(
						"unread_message_count", 0);

			} else if ("finishemp".equals(action)) {
				CommonUtils.setUserHeadImg(WorkActivity1.this, imhead, path);
			}
		}
	}

	/**
	 * Adds the work, approval and application tabs in that order, each hosting the child activity
	 * named in its intent.
	 */
	private void initPagerViewer() {
		mTabHost = this.getTabHost();
		TabHost.TabSpec spec1 = mTabHost.newTabSpec(TAB_Work).setIndicator(
				TAB_Work);
		Intent i = new Intent(this, MyWorkActivity.class);
		spec1.setContent(i);
		mTabHost.addTab(spec1);

		TabHost.TabSpec spec2 = mTabHost.newTabSpec(TAB_MessageQueue)
				.setIndicator(TAB_MessageQueue);
		Intent j = new Intent(this, MessageQueueActivity.class);
		spec2.setContent(j);

		TabHost.TabSpec spec3 = mTabHost.newTabSpec(TAB_FINISHWORK)
				.setIndicator(TAB_FINISHWORK);
		Intent k = new Intent(this, MyApprovalActivity.class);
		spec3.setContent(k);

		TabHost.TabSpec spec5 = mTabHost.newTabSpec(TAB_MyApply).setIndicator(
				TAB_MyApply);
		Intent l = new Intent(this, MyApplicationActivity1.class);
		spec5.setContent(l);

		mTabHost.addTab(spec3);
		mTabHost.addTab(spec5);

		// Notification_Type 10 marks entry from a notification; in that case no tab is selected
		// here, and onResume resets the value.
		if (CommonUtils.Notification_Type != 10) {
			if (CommonUtils.IsSuperTalkEnabled == 1)
				mTabHost.setCurrentTabByTag(TAB_MessageQueue);
			mTabHost.setCurrentTabByTag(TAB_Work);
		}

	}

	/**
	 * A non-zero index is allowed only when IsSuperTalkEnabled is not 0, otherwise a toast is
	 * shown and nothing switches; index 0 always switches.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {
			if (index != 0) {
				if (CommonUtils.IsSuperTalkEnabled == 0) {
					ToastUtil.toastShort(getApplicationContext(), "未开通超级对讲");
					return;
				}
			}
			switchToVoicePage(index);
		}
	}

	/**
	 * Each branch selects one tab and gives its button the orange text and selected background
	 * while the other two go white, so the highlight always matches the visible tab.
	 */
	private void switchToVoicePage(int a) {
		if (a == 0) {
			mTabHost.setCurrentTabByTag(TAB_Work);
			t1.setTextColor(getResources().getColor(R.color.orange));
			t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
			tvFinishWork.setBackgroundResource(R.drawable.ios_tab_center);
			tvFinishWork.setTextColor(Color.WHITE);
			tvMyApply.setBackgroundResource(R.drawable.ios_tab_right);
			tvMyApply.setTextColor(Color.WHITE);
			tabindex = 0;
		} else if (a == 2) {
			mTabHost.setCurrentTabByTag(TAB_FINISHWORK);
			t1.setTextColor(Color.WHITE);
			t1.setBackgroundResource(R.drawable.ios_tab_left);
			tvMyApply.setBackgroundResource(R.drawable.ios_tab_right);
			tvMyApply.setTextColor(Color.WHITE);
			tvFinishWork
					.setBackgroundResource(R.drawable.ios_tab_center_selected);
			tvFinishWork.setTextColor(getResources().getColor(R.color.orange));
			tabindex = 2;
		} else {
			mTabHost.setCurrentTabByTag(TAB_MyApply);
			t1.setTextColor(Color.WHITE);
			t1.setBackgroundResource(R.drawable.ios_tab_left);
			tvMyApply
					.setBackgroundResource(R.drawable.ios_tab_right_selected);
			tvMyApply.setTextColor(getResources().getColor(R.color.orange));
			tvFinishWork.setBackgroundResource(R.drawable.ios_tab_center);
			tvFinishWork.setTextColor(Color.WHITE);
			tabindex = 3;
		}
	}

	public class AddRedBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	public class CancelRedBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	/**
	 * A null or empty list grants every right; otherwise the ID must match an item, so with items
	 * 5 and 7, rightID 7 gives true and 9 gives false.
	 */
	private boolean isHasRight(int rightID, List<UIRightItem> rightList) {
		if (rightList == null || rightList.size() == 0) {
			return true;
		}
		for (UIRightItem rightItem : rightList) {
			if (rightItem.getID() == rightID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same rule for entity IDs: no list means allowed, otherwise an exact match is required.
	 */
	private boolean isHasEntityID(int entityID, List<Integer> entityIDs) {
		if (entityIDs == null || entityIDs.size() == 0) {
			return true;
		}
		for (Integer entity : entityIDs) {
			if (entity.intValue() == entityID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True during the two seconds after a first back press; MyTask clears it on the Timer thread.
	 */
	private boolean first = false;
	private Timer timer = new Timer();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only non-UP back events count, so one press registers once on key down; returning true
		// consumes the key so the activity is not finished the default way.
		if (event.getKeyCode() == event.KEYCODE_BACK
				&& event.getAction() != event.ACTION_UP) {
			if (event.getKeyCode() == event.KEYCODE_BACK) {
				if (first) {// 如果第二次的时间差不足两秒则退出程序
					// Exit order: stop the activity service, send the logout state in the
					// background, then close every activity through AppManager.
					UpdateActiveService.isStart = false;
					stopService(new Intent(context, UpdateActiveService.class));
					updateloginactivestate();
					AppManager.getAppManager().AppExit(context);
				} else {
					first = true;// 更改first标记为true
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					timer.schedule(new MyTask(), 2000);// 开启定时器
				}

			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Runs on its own thread because ServiceHelper.Invoke is a network call; exceptions are
	 * swallowed so exiting still proceeds.
	 */
	private void updateloginactivestate() {
		// 修改登录活动状态
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					SelfInfoDb selfInfo = new SelfInfoDb();
					String ClientID = selfInfo.getClientID();
					DatabaseManager.getInstance().closeDatabase();
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("ClientID", ClientID);
					params.put("isLogin", false);
					ServiceHelper.Invoke("UpdateLoginActiveState", params,
							context);
				} catch (Exception e) {

				}

			}
		}).start();
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			first = false;
		}
	}

	/**
	 * Turns tabindex into a broadcast action for the child activity on screen, e.g. tabindex 2
	 * sends "myundealed".
	 */
	private void switchRefreshData() {
		if (tabindex == 0) {
			Intent intent = new Intent();
			intent.setAction("mywork");
			sendBroadcast(intent);
		} else if (tabindex == 2) {
			Intent intent = new Intent();
			intent.setAction("myundealed");
			sendBroadcast(intent);
		} else if (tabindex == 3) {
			Intent intent = new Intent();
			intent.setAction("myapprove");
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		CommonUtils.clearAppNotifications(context);
		// A value of 10 means the screen was opened from a notification; it is reset to -1 so
		// later resumes refresh normally.
		if (CommonUtils.Notification_Type == 10) {// 如果从通知栏跳到这里则不刷新数据
			CommonUtils.Notification_Type = -1;
		} else {
			switchRefreshData();
		}
		switchRefreshData();
		// The head image is requested again on every resume.
		getnewhead();// 刷新头像
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 解散群
		if (resultCode == RESULT_OK) {
			sendBroadcast(new Intent("receiver_exit_or_dissolve_group"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 异步请求新头像
	private class getnewheadAsync extends AsyncTask<Void, Void, SoapObject> {
		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			HashMap<String, Object> payhead = new HashMap<String, Object>();
			payhead.put("DbName", CommonHelper.getConfigSingleStringKey(
					WorkActivity1.this, "DbNumber"));
			payhead.put("UserID", CommonHelper.getConfigSingleIntKey(
					WorkActivity1.this, "UserID"));
			payhead.put("UpdateTime", "1799/1/2 00:00:00");
			payhead.put("EmployeeID", EmployeeID);
			try {
				return ServiceHelper.Invoke("GetNewHead", payhead,
						WorkActivity1.this);
			} catch (XmlPullParserException e) {
			} catch (Exception e) {
				msg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(SoapObject result) {

			if (result == null)
				return;
			// Property 0 of the SOAP reply carries the head XML; a null reply or empty text leaves
			// the current image in place.
			String xmldata = result.getProperty(0).toString();
			if (TextUtils.isEmpty(xmldata))
				return;
			Log.i("newhead", xmldata);
			try {
				// XML反序列化
				Head head = XmlHelper.deHeadSerialize(xmldata);
				head.getUpdatetime();
				String PicData = head.getPicdata();
				// The picture arrives Base64-encoded; after decoding, any existing cache file is
				// deleted and the bytes are written to the same name.
				if (!TextUtils.isEmpty(PicData)) {
					byte[] bytes1 = Base64.decode(PicData, Base64.DEFAULT);// 将字符串转换为byte数组
					String DbNumber = CommonHelper.getConfigSingleStringKey(
							WorkActivity1.this, "DbNumber");
					String destPath = "/sdcard/Jeez-cache/" + DbNumber
							+ EmployeeID + ".jpg";
					String pathString = DbNumber + EmployeeID + ".jpg";
					File destFile = new File(destPath);
					if (!destFile.exists()) {
						FileOutputStream outStream = new FileOutputStream(
								"/sdcard/Jeez-cache/" + pathString);
						outStream.write(bytes1);
						outStream.close();
					} else {
						destFile.delete();
						FileOutputStream outStream = new FileOutputStream(
								"/sdcard/Jeez-cache/" + pathString);
						outStream.write(bytes1);
						outStream.close();
					}
					// With a 200 by 200 thumbnail, a corner radius of 100 is half the side, so the
					// rounded bitmap is drawn as a circle.
					Bitmap bmp1 = CommonHelper.getImageThumbnail(destPath, 200,
							200);
					Bitmap roundbmp = CommonHelper.getRoundedCornerBitmap(
							bmp1, 100.0f);
					imhead.setImageBitmap(roundbmp);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
