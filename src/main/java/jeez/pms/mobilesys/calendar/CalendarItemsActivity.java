/*
 * Shows one day's schedule as 25 hourly rows labelled 00:00 to 24:00, built from intent extras and
 * a SOAP web service reply. onCreate looks up the views, sets the listeners, then calls filldata,
 * which reads the day from the launching intent, rebuilds the hour labels and starts
 * GetCalendarsByDateTimeAsync. That task sends the date and employee to the GetCalendarsByDateTime
 * service in the background. Back on the main thread it sorts the returned entries into per-hour
 * buckets and binds them, with the labels, to ItemAdapter. A receiver for the "calendar" action
 * reruns filldata, so any such broadcast that arrives before onDestroy triggers a fresh request.
 */
package jeez.pms.mobilesys.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class CalendarItemsActivity extends BaseActivity {

	private ImageButton bt_back;// 返回按钮
	private TextView titlestring;// 标题
	private TextView tv_title;//标题时间
	private ListView listView;
	private ScrollView scrollView;
	/**
	 * Hour labels, one per row. The same list instance is handed to every ItemAdapter, so filldata
	 * clearing and refilling it shows through the adapter already bound.
	 */
	private List<String> timestrs = new ArrayList<String>();
	/**
	 * Day string from the intent (format as in 2016-08-23). It is sent as CalendarDate and is
	 * prefixed to a row's hour when a new entry is started from that row.
	 */
	private String timestr;//时间 2016-08-23
	private Context cxt;
	private Button bt_List;//列表按钮
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private MyBroadCast1 MyBroadCast1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calendaritems);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		// initview must run first, because setlistener and filldata both use the views it looks
		// up, and filldata writes tv_title.
		initview();
		setlistener();
		filldata();

		// Registered after the first filldata, so only later "calendar" broadcasts cause a
		// refresh.
		IntentFilter intentFilter = new IntentFilter(); // 选择性接收广播，根据action来判断
		intentFilter.addAction("calendar"); // 动作
		MyBroadCast1 = new MyBroadCast1();
		registerReceiver(MyBroadCast1, intentFilter); // 注册broadCast。


	}

	/**
	 * Resets both lists, writes the title from the intent, refills the 25 hour labels and starts a
	 * new fetch. It is called once from onCreate and again on every "calendar" broadcast.
	 */
	private void filldata() {
		if(timestrs != null){
			timestrs.clear();
		}
		// lists stays null until the first successful parse. Clearing it also empties the list the
		// current adapter still holds.
		if(lists != null){
			lists.clear();
		}
		Intent intent = getIntent();

		if (intent != null) {
			timestr = intent.getStringExtra("timestr");
			Log.i("timestr", timestr);
			int year = intent.getIntExtra("year", 0);
			int month = intent.getIntExtra("month", 0);
			String date = intent.getStringExtra("date");
			int dayofweek = intent.getIntExtra("dayofweek", 0);
			String sday = "";
			// 0 maps to Sunday through 6 to Saturday. Because the extra defaults to 0, a missing
			// dayofweek shows Sunday, and any value outside 0 to 6 leaves the suffix empty.
			if (dayofweek == 0) {
				sday = "星期日";
			} else if (dayofweek == 1) {
				sday = "星期一";
			} else if (dayofweek == 2) {
				sday = "星期二";
			} else if (dayofweek == 3) {
				sday = "星期三";
			} else if (dayofweek == 4) {
				sday = "星期四";
			} else if (dayofweek == 5) {
				sday = "星期五";
			} else if (dayofweek == 6) {
				sday = "星期六";
			}

			// For example, year 2016, month 8, date "23" and dayofweek 2 give 2016年8月23日星期二.
			tv_title.setText(String.valueOf(year) + "年" + String.valueOf(month)
					+ "月" + date + "日" + sday);
		}

		// These labels must equal the strings setTime assigns in onPostExecute, because getView
		// matches entries to rows with equals. The 24:00 row receives entries whose hour is 24 or
		// more.
		timestrs.add("00:00");
		timestrs.add("01:00");
		timestrs.add("02:00");
		timestrs.add("03:00");
		timestrs.add("04:00");
		timestrs.add("05:00");
		timestrs.add("06:00");
		timestrs.add("07:00");
		timestrs.add("08:00");
		timestrs.add("09:00");
		timestrs.add("10:00");
		timestrs.add("11:00");
		timestrs.add("12:00");
		timestrs.add("13:00");
		timestrs.add("14:00");
		timestrs.add("15:00");
		timestrs.add("16:00");
		timestrs.add("17:00");
		timestrs.add("18:00");
		timestrs.add("19:00");
		timestrs.add("20:00");
		timestrs.add("21:00");
		timestrs.add("22:00");
		timestrs.add("23:00");
		timestrs.add("24:00");
		// A new task instance is needed on each call, since an AsyncTask can execute only once.
		new GetCalendarsByDateTimeAsync().execute();

	}

	private void setlistener() {
		// 返回按钮监听
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the "calendar" broadcast before finishing, the same as the hardware back
				// key in onKeyDown.
				Intent intent = new Intent();
				intent.setAction("calendar");
				sendBroadcast(intent);
				finish();
			}
		});

		// 日程列表事件监听
		bt_List.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens NewCalendarActivity with no extras, unlike the row and entry clicks in
				// ItemAdapter, which pass a start time or an existing entry.
				Intent intent = new Intent(CalendarItemsActivity.this,
						NewCalendarActivity.class);
				CalendarItemsActivity.this.startActivity(intent);
			}
		});

	}

	private void initview() {

		bt_back = (ImageButton) findViewById(R.id.bt_back);// 返回按钮
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("日程安排");
		bt_List = (Button) findViewById(R.id.bt_tlist);
		Drawable drawable = getResources().getDrawable(R.drawable.addfile);// 加载drawable文件夹或其子文件夹的png
																			// jpg文件
		bt_List.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
				null);
		tv_title = (TextView) findViewById(R.id.tv_title);// 标题时间
		listView = (ListView) findViewById(R.id.listview);
		// The divider is removed here; getView draws its own 1px lines between entries inside a
		// row.
		listView.setDivider(null);
		scrollView = (ScrollView) findViewById(R.id.scrollview);// 滚动视图

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the same "calendar" broadcast as bt_back and then finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setAction("calendar");
			sendBroadcast(intent);
			finish();
		}
		// Returns false for every key, back included, so the event is never reported as consumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Must match the registerReceiver call in onCreate.
		unregisterReceiver(MyBroadCast1);// 取消注册广播
		super.onDestroy();
	}

	/**
	 * Draws one row per label in strs. calendarItems holds only the non-empty hour buckets, in
	 * hour order, and may be null.
	 */
	public class ItemAdapter extends BaseAdapter {
		private Context context;
		private List<String> strs;
		private List<List<MyCalendar>> calendarItems;
		/**
		 * Holds the holder of the row currently being bound; it is reassigned on every getView
		 * call.
		 */
		private ViewHolder viewHolder;

		public ItemAdapter(Context context, List<String> strs,
				List<List<MyCalendar>> calendars) {
			this.context = context;
			this.strs = strs;
			this.calendarItems = calendars;

		}

		/**
		 * Keeps the inflated row's original backgrounds and child count, so a recycled row can be
		 * reset before it is reused.
		 */
		private class ViewHolder {
			TextView itemtime;
			TextView textView;
			LinearLayout itemcontent;
			Drawable.ConstantState textViewBg;
			Drawable.ConstantState itemcontentBg;
			/**
			 * Number of children the layout itself provides. Anything beyond this index was added
			 * by an earlier getView.
			 */
			int itemcontentBase;

		}

		/**
		 * Builds a fresh Drawable from the saved state, so each row gets its own instance. Returns
		 * null when the layout had no background.
		 */
		private Drawable newBg(Drawable.ConstantState state) {
			return state != null ? state.newDrawable() : null;
		}

		@Override
		public int getCount() {
			// 25 once filldata has run.
			return strs.size();
		}

		@Override
		public Object getItem(int position) {
			return strs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = convertView;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(context, R.layout.calendaritem, null);
				viewHolder.itemtime = (TextView) view.findViewById(R.id.itemtime);
				viewHolder.textView = (TextView) view.findViewById(R.id.textview);
				viewHolder.itemcontent = (LinearLayout) view
						.findViewById(R.id.itemcontent);
				Drawable textBg = viewHolder.textView.getBackground();
				viewHolder.textViewBg = textBg != null ? textBg.getConstantState() : null;
				Drawable contentBg = viewHolder.itemcontent.getBackground();
				viewHolder.itemcontentBg = contentBg != null ? contentBg.getConstantState() : null;
				// Recorded before any dynamic views are added, so it reflects only the layout's
				// own children.
				viewHolder.itemcontentBase = viewHolder.itemcontent.getChildCount();
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.itemtime.setText(strs.get(position));
			// For example, with a base of 1 and three views added by an earlier binding,
			// childCount is 4, so 3 views are removed starting at index 1.
			int extra = viewHolder.itemcontent.getChildCount() - viewHolder.itemcontentBase;
			if (extra > 0) {
				viewHolder.itemcontent.removeViews(viewHolder.itemcontentBase, extra);
			}
			// Restores the original backgrounds, because a previous binding of this view may have
			// set them blue.
			viewHolder.itemcontent.setBackgroundDrawable(newBg(viewHolder.itemcontentBg));
			viewHolder.textView.setBackgroundDrawable(newBg(viewHolder.textViewBg));

			// Every bucket is scanned for every row; only entries whose time string equals this
			// row's label add views.
			if (calendarItems != null && calendarItems.size() > 0) {
				for (int i = 0; i < calendarItems.size(); i++) {
					final List<MyCalendar> list = calendarItems.get(i);
					if(list != null && list.size() > 0){
						for (int j = 0; j <list.size(); j++) {
							// Converts dp to pixels. At density 2.0, for example, 15dp, 45dp and
							// 37dp become 30, 90 and 74 px.
							int paddingSize = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 15, context
											.getResources().getDisplayMetrics());
							int height = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 45, context
											.getResources().getDisplayMetrics());
							int minHeight = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 37, context
											.getResources().getDisplayMetrics());
							final MyCalendar calendar = list.get(j);
	
							if (calendar.getTime().equals(strs.get(position))) {
								// Every entry except the last in its bucket gets a 45dp minimum
								// height and a 1px divider after it. The last gets 37dp with 15dp
								// top padding and no divider, so a bucket of three adds five child
								// views.
								if (j < list.size() - 1) {
									TextView textView = new TextView(context);
									textView.setText(calendar.getSubject());
									textView.setTextSize(14);
									textView.setGravity(Gravity.CENTER_VERTICAL);
									textView.setMinHeight(height);
									textView.setTextColor(context.getResources()
											.getColor(R.color.edgray));
									viewHolder.itemcontent.addView(textView);
									TextView lineview = new TextView(context);
									lineview.setHeight(1);
									lineview.setBackgroundColor(context.getResources()
											.getColor(R.color.linecolor));
									viewHolder.itemcontent.addView(lineview);
									// The tag ends up holding the last matching entry drawn in
									// this row.
									viewHolder.itemcontent.setTag(calendar);
									// Opens the tapped entry with its joins and joinIds. The
									// TextView takes the click itself, so the row's starttime
									// listener does not fire for that tap.
									textView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,
													NewCalendarActivity.class);
											intent.putExtra("Calendar", calendar);
											intent.putExtra("joins", calendar.getJoins());
											intent.putExtra("joinIds",
													calendar.getJoinIds());
											startActivity(intent);
										}
									});
								} else {
									TextView textView = new TextView(context);
									textView.setText(calendar.getSubject());
									textView.setTextSize(14);
									textView.setMinHeight(minHeight);
									textView.setPadding(0, paddingSize, 0, 0);
									textView.setTextColor(context.getResources()
											.getColor(R.color.edgray));
									viewHolder.itemcontent.addView(textView);
									viewHolder.itemcontent.setTag(calendar);
									textView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,
													NewCalendarActivity.class);
											intent.putExtra("Calendar", calendar);
											intent.putExtra("joins", calendar.getJoins());
											intent.putExtra("joinIds",
													calendar.getJoinIds());
											startActivity(intent);
										}
									});
								}
								// Blue marks an hour that has at least one entry.
								viewHolder.itemcontent.setBackgroundColor(Color
										.parseColor("#84a5c1"));// #84a5c1 blue
							}
							// Tints the textView of the row after an occupied hour. For example,
							// an entry at 09:00 turns the 09:00 content blue and the 10:00 row's
							// textView blue. Row 0 has no previous label, so it is skipped.
							if (position >= 1) {
								if (list.get(j).getTime()
										.equals(strs.get(position - 1))) {
									viewHolder.textView.setBackgroundColor(Color
											.parseColor("#84a5c1"));
								}
							}
						}
					}

				}
			}

			// Tapping a row outside an entry starts a new entry at that hour, with a starttime
			// such as "2016-08-23 09:00".
			viewHolder.itemcontent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String dattime = timestr + " " + strs.get(position);
					Intent intent = new Intent(context,
							NewCalendarActivity.class);
					intent.putExtra("starttime", dattime);
					CalendarItemsActivity.this.startActivity(intent);
				}
			});

			return view;
		}
	}
	
	/**
	 * Reloads the day on each "calendar" broadcast while registered.
	 */
	private class MyBroadCast1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			filldata();
		}
	}

	/**
	 * Per-hour buckets for the current day. It is null until the first successful parse and is
	 * replaced by a new list on each one.
	 */
	private List<List<MyCalendar>> lists;

	/**
	 * 描述： 根据时间获取日程安排的数据
	 */
	private class GetCalendarsByDateTimeAsync extends
			AsyncTask<String, Void, SoapObject> {

		/**
		 * Holds the message of a non-XML failure. It stays null if the call returned null without
		 * throwing.
		 */
		private String msg;

		@Override
		protected void onPreExecute() {
			loading(cxt, "正在获取数据...");
		}

		@Override
		protected SoapObject doInBackground(String... arg0) {
			// The employee id comes from local storage, and the database is closed right after
			// that read.
			SelfInfoDb selfInfoDb = new SelfInfoDb();// 配置数据库操作类
			PersonalData p = selfInfoDb.getPersonalData();
			DatabaseManager.getInstance().closeDatabase();
			int empId = p.getEmployeeID();

			SoapObject soapObject = null;
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber"));
			properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,
					"UserID"));
			properties.put("CalendarDate", timestr);
			properties.put("EmployeeID", empId);
			Log.i("dbname", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			Log.i("userid",String.valueOf(CommonHelper.getConfigSingleIntKey(cxt, "UserID")));
			Log.i("CalendarDate", timestr);
			Log.i("EmpId", String.valueOf(empId));
			try {
				// Runs on the worker thread; the four properties above form the request to
				// GetCalendarsByDateTime.
				soapObject = ServiceHelper.Invoke("GetCalendarsByDateTime",
						properties, cxt);
			} catch (XmlPullParserException e) {
				// soapObject is still null at this point, so the null check below also runs, this
				// time with msg.
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}

			if (soapObject == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return soapObject;
		}

		@Override
		protected void onPostExecute(SoapObject result) {

			if (result != null) {
				// The first property of the reply carries the response XML.
				String calendars = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(calendars)) {
					try {
						Log.i("calendars", calendars);
						ResponseResult responseResult = XmlHelper
								.deResponseResultSerialize(calendars);//解析返回的结果
						if (responseResult.isSuccess()) {
							try {
								// An empty payload means the day has no entries. The adapter is
								// bound with the labels only, and if lists is still null it skips
								// the entry loop entirely.
								if(TextUtils.isEmpty(responseResult.toString())){
									hideLoadingBar();
									if(lists != null){
										lists.clear();
									}
									listView.setVisibility(View.VISIBLE);
									ItemAdapter itemAdapter = new ItemAdapter(
											CalendarItemsActivity.this, timestrs,
											lists);
									listView.setAdapter(itemAdapter);
									CommonHelper.setListViewHeight(listView);
									return;
								}
								List<MyCalendar> list = XmlHelper
										.deMyCalendarsSerialize(responseResult
												.toString()).getCalendars();//解析日程列表
								// A fresh outer list; buckets list0 to list24 correspond to the 25
								// labels.
								lists = new ArrayList<List<MyCalendar>>();
								List<MyCalendar> list0 = new ArrayList<MyCalendar>();
								List<MyCalendar> list1 = new ArrayList<MyCalendar>();
								List<MyCalendar> list2 = new ArrayList<MyCalendar>();
								List<MyCalendar> list3 = new ArrayList<MyCalendar>();
								List<MyCalendar> list4 = new ArrayList<MyCalendar>();
								List<MyCalendar> list5 = new ArrayList<MyCalendar>();
								List<MyCalendar> list6 = new ArrayList<MyCalendar>();
								List<MyCalendar> list7 = new ArrayList<MyCalendar>();
								List<MyCalendar> list8 = new ArrayList<MyCalendar>();
								List<MyCalendar> list9 = new ArrayList<MyCalendar>();
								List<MyCalendar> list10 = new ArrayList<MyCalendar>();
								List<MyCalendar> list11 = new ArrayList<MyCalendar>();
								List<MyCalendar> list12 = new ArrayList<MyCalendar>();
								List<MyCalendar> list13 = new ArrayList<MyCalendar>();
								List<MyCalendar> list14 = new ArrayList<MyCalendar>();
								List<MyCalendar> list15 = new ArrayList<MyCalendar>();
								List<MyCalendar> list16 = new ArrayList<MyCalendar>();
								List<MyCalendar> list17 = new ArrayList<MyCalendar>();
								List<MyCalendar> list18 = new ArrayList<MyCalendar>();
								List<MyCalendar> list19 = new ArrayList<MyCalendar>();
								List<MyCalendar> list20 = new ArrayList<MyCalendar>();
								List<MyCalendar> list21 = new ArrayList<MyCalendar>();
								List<MyCalendar> list22 = new ArrayList<MyCalendar>();
								List<MyCalendar> list23 = new ArrayList<MyCalendar>();
								List<MyCalendar> list24 = new ArrayList<MyCalendar>();
								if (list != null && list.size() > 0) {
									for (int i = 0; i < list.size(); i++) {
										// tp is an int, so each range from h up to but not
										// including h+1 holds only h; for example, tp 9 sets
										// "09:00" and goes to list9. A negative tp matches no
										// branch, and the entry is dropped.
										int tp = CommonHelper
												.getTimeShort(list.get(i)
														.getStartDateTime());
										Log.i("shorttime", String.valueOf(tp));
										if (tp >= 0 && tp < 1) {
											list.get(i).setTime("00:00");
											list0.add(list.get(i));
										} else if (tp >= 1 && tp < 2) {
											list.get(i).setTime("01:00");
											list1.add(list.get(i));
										} else if (tp >= 2 && tp < 3) {
											list.get(i).setTime("02:00");
											list2.add(list.get(i));
										} else if (tp >= 3 && tp < 4) {
											list.get(i).setTime("03:00");
											list3.add(list.get(i));
										} else if (tp >= 4 && tp < 5) {
											list.get(i).setTime("04:00");
											list4.add(list.get(i));
										} else if (tp >= 5 && tp < 6) {
											list.get(i).setTime("05:00");
											list5.add(list.get(i));
										} else if (tp >= 6 && tp < 7) {
											list.get(i).setTime("06:00");
											list6.add(list.get(i));
										} else if (tp >= 7 && tp < 8) {
											list.get(i).setTime("07:00");
											list7.add(list.get(i));
										} else if (tp >= 8 && tp < 9) {
											list.get(i).setTime("08:00");
											list8.add(list.get(i));
										} else if (tp >= 9 && tp < 10) {
											list.get(i).setTime("09:00");
											list9.add(list.get(i));
										} else if (tp >= 10 && tp < 11) {
											list.get(i).setTime("10:00");
											list10.add(list.get(i));
										} else if (tp >= 11 && tp < 12) {
											list.get(i).setTime("11:00");
											list11.add(list.get(i));
										} else if (tp >= 12 && tp < 13) {
											list.get(i).setTime("12:00");
											list12.add(list.get(i));
										} else if (tp >= 13 && tp < 14) {
											list.get(i).setTime("13:00");
											list13.add(list.get(i));
										} else if (tp >= 14 && tp < 15) {
											list.get(i).setTime("14:00");
											list14.add(list.get(i));
										} else if (tp >= 15 && tp < 16) {
											list.get(i).setTime("15:00");
											list15.add(list.get(i));
										} else if (tp >= 16 && tp < 17) {
											list.get(i).setTime("16:00");
											list16.add(list.get(i));
										} else if (tp >= 17 && tp < 18) {
											list.get(i).setTime("17:00");
											list17.add(list.get(i));
										} else if (tp >= 18 && tp < 19) {
											list.get(i).setTime("18:00");
											list18.add(list.get(i));
										} else if (tp >= 19 && tp < 20) {
											list.get(i).setTime("19:00");
											list19.add(list.get(i));
										} else if (tp >= 20 && tp < 21) {
											list.get(i).setTime("20:00");
											list20.add(list.get(i));
										} else if (tp >= 21 && tp < 22) {
											list.get(i).setTime("21:00");
											list21.add(list.get(i));
										} else if (tp >= 22 && tp < 23) {
											list.get(i).setTime("22:00");
											list22.add(list.get(i));
										} else if (tp >= 23 && tp < 24) {
											list.get(i).setTime("23:00");
											list23.add(list.get(i));
										} else if (tp >= 24) {
											list.get(i).setTime("24:00");
											list24.add(list.get(i));
										}
									}

								}

								// Only non-empty buckets are appended, in hour order, so an index
								// into lists is not the hour. This is why getView matches by time
								// string instead.
								if (list0 != null && list0.size() > 0) {
									lists.add(list0);
								}
								if (list1 != null && list1.size() > 0) {
									lists.add(list1);
								}
								if (list2 != null && list2.size() > 0) {
									lists.add(list2);
								}
								if (list3 != null && list3.size() > 0) {
									lists.add(list3);
								}
								if (list4 != null && list4.size() > 0) {
									lists.add(list4);
								}
								if (list5 != null && list5.size() > 0) {
									lists.add(list5);
								}
								if (list6 != null && list6.size() > 0) {
									lists.add(list6);
								}
								if (list7 != null && list7.size() > 0) {
									lists.add(list7);
								}
								if (list8 != null && list8.size() > 0) {
									lists.add(list8);
								}
								if (list9 != null && list9.size() > 0) {
									lists.add(list9);
								}
								if (list10 != null && list10.size() > 0) {
									lists.add(list10);
								}
								if (list11 != null && list11.size() > 0) {
									lists.add(list11);
								}
								if (list12 != null && list12.size() > 0) {
									lists.add(list12);
								}
								if (list13 != null && list13.size() > 0) {
									lists.add(list13);
								}
								if (list14 != null && list14.size() > 0) {
									lists.add(list14);
								}
								if (list15 != null && list15.size() > 0) {
									lists.add(list15);
								}
								if (list16 != null && list16.size() > 0) {
									lists.add(list16);
								}
								if (list17 != null && list17.size() > 0) {
									lists.add(list17);
								}
								if (list18 != null && list18.size() > 0) {
									lists.add(list18);
								}
								if (list19 != null && list19.size() > 0) {
									lists.add(list19);
								}
								if (list20 != null && list20.size() > 0) {
									lists.add(list20);
								}
								if (list21 != null && list21.size() > 0) {
									lists.add(list21);
								}
								if (list22 != null && list22.size() > 0) {
									lists.add(list22);
								}
								if (list23 != null && list23.size() > 0) {
									lists.add(list23);
								}
								if (list24 != null && list24.size() > 0) {
									lists.add(list24);
								}
								listView.setVisibility(View.VISIBLE);
								ItemAdapter itemAdapter = new ItemAdapter(
										CalendarItemsActivity.this, timestrs,
										lists);
								listView.setAdapter(itemAdapter);
								CommonHelper.setListViewHeight(listView);
								// Posted so the scroll to the top runs after the pending layout of
								// the newly bound list.
								scrollView.post(new Runnable() {

									@Override
									public void run() {
										scrollView
												.fullScroll(ScrollView.FOCUS_UP);
									}
								});

							} catch (Exception e) {
								e.printStackTrace();
							}

							
						} else {
							// On a failed response, the server's error message is shown.
							Toast.makeText(cxt,
									responseResult.getErrorMessage(),
									Toast.LENGTH_LONG).show();
							hideLoadingBar();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Reached on every path except the empty-payload return, which hides the loading bar
			// itself; this covers null and empty replies too.
			hideLoadingBar();
		}
	}

}
