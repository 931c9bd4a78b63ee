/*
 * Shows a recipient picker that embeds a worker page and, depending on two rights read from the
 * user's stored permissions (IDs 81 and 2026), customer and business-unit pages as ViewPager pages
 * run by a LocalActivityManager. In every layout the worker page comes first. The tab views t1..t3
 * switch pages and are restyled on each page change, and each change or resume broadcasts an
 * action telling the visible page to refresh. On confirm, the static selectstr lists of the three
 * embedded activities are joined, and entries with a non-empty parenthesized part are split into
 * name and contact. The result goes back with result code 2, and the lists are cleared.
 */
package jeez.pms.mobilesys;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UIRightItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;

public class SelectExternalRecipientActivity extends BaseActivity {

	private ImageButton bt_back = null;
	private TextView tv_confirm = null;
	private List<UIRightItem> uiRightItems;
	private List<Integer> icos = null;
	private List<Integer> titles = null;
	Context context = null;
	LocalActivityManager manager = null;
	ViewPager pager = null;
	TabHost tabHost = null;
	private int offset = 0;
	private ImageView cursor;
	private int bmpW;
	/**
	 * Index of the last selected page; switchRefreshData uses it to pick which refresh action to
	 * broadcast.
	 */
	private int currIndex = 0;
	TextView t1, t2, t3, t4;
	/**
	 * The "param" extra from the caller; it selects SMS or email handling on confirm and is
	 * forwarded to every embedded page.
	 */
	private String param;
	/**
	 * Both flags start true, so if reading rights throws, they stay true and all three pages are
	 * shown.
	 */
	private boolean haveCustomer = true;
	private boolean haveBusUnit = true;
	private int userrole;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main3);
		CommonHelper.initSystemBar(this);
		context = this;
		AppManager.getAppManager().addActivity(this);
		// dispatchCreate must run before initPagerViewer starts the embedded activities through
		// this manager.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		Intent t = getIntent();
		param = t.getStringExtra("param");
		// initTextView sets haveCustomer and haveBusUnit, which initPagerViewer needs, so it must
		// run first.
		initTextView();
		initPagerViewer();
	}

	private void initTextView() {
		try {
			int userID = CommonHelper.getConfigSingleIntKey(context, "UserID");
			UIRightDb ub = new UIRightDb(String.valueOf(userID));
			uiRightItems = ub.query();
			// The database is closed right after the rights query; a failure here or earlier is
			// swallowed by the empty catch below.
			DatabaseManager.getInstance().closeDatabase();
			if (isHasRight(81, uiRightItems)) {//客户（ID：81）权限
				haveCustomer = true;
			} else {
				haveCustomer = false;
			}

			if (isHasRight(2026, uiRightItems)) {//业务单位（ID：2026）权限
				haveBusUnit = true;
			} else {
				haveBusUnit = false;
			}

		} catch (Exception e) {
		}

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);
		t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
		t1.setTextColor(getResources().getColor(R.color.white));
		t2.setTextColor(getResources().getColor(R.color.title_text_color));
		t3.setTextColor(getResources().getColor(R.color.title_text_color));

		// The tab layout mirrors the page list built in initPagerViewer; when only business units
		// are allowed, t3 is the second visible tab.
		if (!haveCustomer && haveBusUnit) {
			t2.setVisibility(View.GONE);
			t3.setVisibility(View.VISIBLE);
		} else if (haveCustomer && !haveBusUnit) {
			t2.setVisibility(View.VISIBLE);
			t3.setVisibility(View.GONE);
			// With only two tabs, t2 is the right-hand end, so it takes the right-edge background.
			t2.setBackgroundResource(R.drawable.ios_tab_right);
		} else if (!haveCustomer && !haveBusUnit) {
			t2.setVisibility(View.GONE);
			t3.setVisibility(View.GONE);
			// With a single page, the lone tab gets the standalone background and the unselected
			// text color.
			t1.setTextColor(getResources().getColor(R.color.title_text_color));
			t1.setBackgroundResource(R.drawable.ios_tab);
		} else if (haveCustomer && haveBusUnit) {
			t2.setVisibility(View.VISIBLE);
			t3.setVisibility(View.VISIBLE);
		}

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));

		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strname = getselectdata();
				Log.i("confrim", strname);
				if (!TextUtils.isEmpty(strname)) {
					String name = "";
					String phone = "";
					String email = "";
					// Example: "A(123);B();" splits into "A(123)" and "B()". The first adds "A;"
					// to name and "123;" to the contact; the second is skipped because its
					// parentheses are empty.
					String[] names = strname.split(";");
					// With any other param value, neither branch runs: the screen stays open and
					// the shared lists keep their entries.
					if (param.equals("短信外部收件人")) {
						for (int j = 0; j < names.length; j++) {
							if (names[j].indexOf("(") > -1) {
								// Takes the text between the first "(" and the last ")"; an entry
								// containing "(" must also contain a later ")", or substring
								// throws.
								String str = names[j].substring(names[j].indexOf("(") + 1, names[j].lastIndexOf(")"));
								if (!str.equals("")) {
									// The name is the text before the last "(", while the contact
									// starts after the first "(". The two agree when an entry has
									// one pair.
									name = name + names[j].substring(0, names[j].lastIndexOf("(")) + ";";
									phone = phone + names[j].substring(names[j].indexOf("(") + 1, names[j].lastIndexOf(")")) + ";";
								}
							}
						}
						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("phone", phone);
						// The shared selection lists are emptied so the next picker starts with
						// nothing selected.
						WorkerSelectActivity.selectstr.clear();
						SelectCustomerActivity.selectstr.clear();
						SelectBussinessUnitActivity.selectstr.clear();
						// Result code 2 carries both "name" and "phone". The email branch below
						// returns only "external".
						setResult(2, intent);
						finish();
						Log.i("name", name);
						Log.i("phone", phone);
					} else if (param.equals("邮件外部收件人")) {
						for (int j = 0; j < names.length; j++) {
							if (names[j].indexOf("(") > -1) {
								String str = names[j].substring(names[j].indexOf("(") + 1, names[j].lastIndexOf(")"));
								if (!str.equals("")) {
									name = name + names[j].substring(0, names[j].lastIndexOf("(")) + ";";
									email = email + names[j].substring(names[j].indexOf("(") + 1, names[j].lastIndexOf(")")) + ";";
								}
							}
						}
						Intent intent = new Intent();
						// Only the email addresses are returned; the collected names are not put
						// in the intent.
						intent.putExtra("external", email);
						WorkerSelectActivity.selectstr.clear();
						SelectCustomerActivity.selectstr.clear();
						SelectBussinessUnitActivity.selectstr.clear();
						setResult(2, intent);
						finish();
						Log.i("email", email);
					}
				} else {
					// An empty selection finishes without setResult, so the caller gets the
					// default result.
					finish();
				}
			}
		});
	}

	/**
	 * 获取选择的联系人信息。
	 */
	protected String getselectdata() {
		// Joins worker, then customer, then business-unit entries, each followed by ";". Example:
		// ["A(1)"] and ["B(2)"] give "A(1);B(2);", whose trailing empty piece split drops.
		String res = "";
		if (WorkerSelectActivity.selectstr != null && WorkerSelectActivity.selectstr.size() > 0) {
			for (int i = 0; i < WorkerSelectActivity.selectstr.size(); i++) {
				res = res + WorkerSelectActivity.selectstr.get(i) + ";";
			}
		}

		if (SelectCustomerActivity.selectstr != null && SelectCustomerActivity.selectstr.size() > 0) {
			for (int i = 0; i < SelectCustomerActivity.selectstr.size(); i++) {
				res = res + SelectCustomerActivity.selectstr.get(i) + ";";
			}
		}

		if (SelectBussinessUnitActivity.selectstr != null && SelectBussinessUnitActivity.selectstr.size() > 0) {
			for (int i = 0; i < SelectBussinessUnitActivity.selectstr.size(); i++) {
				res = res + SelectBussinessUnitActivity.selectstr.get(i) + ";";
			}
		}
		return res;
	}

	/**
	 * Linear scan for a matching right ID; a null or empty list gives false, and duplicates stop
	 * at the first match.
	 */
	public static boolean isHasRight(int id, List<UIRightItem> uiRightItems) {
		boolean isright = false;
		if (uiRightItems == null || uiRightItems.size() == 0) {
			return false;
		}
		for (UIRightItem uiRItem : uiRightItems) {
			if (uiRItem.getID() == id) {
				isright = true;
				break;
			}
		}
		return isright;
	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// The bitmap is decoded only to read its width for the cursor math.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.roller).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor within half the screen width. Example: screenW 1080 and bmpW 100 give
		// (540 - 100) / 2 = 220.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 将图片移到初始偏移位置
	}

	/**
	 * initialize PagerViewer.
	 */
	private void initPagerViewer() {
		pager = (ViewPager) findViewById(R.id.viewpage);
		ArrayList<View> list = new ArrayList<View>();
		// Page order must match the tab indices used by MyOnClickListener, onPageSelected and
		// switchRefreshData.
		if (!haveCustomer && haveBusUnit) {
			Intent intent = new Intent(context, WorkerSelectActivity.class);
			intent.putExtra("param", param);
			list.add(getView("WorkerSelectActivity", intent));
			intent = new Intent(context, SelectBussinessUnitActivity.class);
			intent.putExtra("param", param);
			list.add(getView("SelectBussinessUnitActivity", intent));
		} else if (haveCustomer && !haveBusUnit) {
			Intent intent = new Intent(context, WorkerSelectActivity.class);
			intent.putExtra("param", param);
			list.add(getView("WorkerSelectActivity", intent));
			intent = new Intent(context, SelectCustomerActivity.class);
			intent.putExtra("param", param);
			list.add(getView("SelectCustomerActivity", intent));
		} else if (!haveCustomer && !haveBusUnit) {
			Intent intent = new Intent(context, WorkerSelectActivity.class);
			intent.putExtra("param", param);
			list.add(getView("WorkerSelectActivity", intent));
		} else if (haveCustomer && haveBusUnit) {
			Intent intent = new Intent(context, WorkerSelectActivity.class);
			intent.putExtra("param", param);
			list.add(getView("WorkerSelectActivity", intent));
			intent = new Intent(context, SelectCustomerActivity.class);
			intent.putExtra("param", param);
			list.add(getView("SelectCustomerActivity", intent));
			intent = new Intent(context, SelectBussinessUnitActivity.class);
			intent.putExtra("param", param);
			list.add(getView("SelectBussinessUnitActivity", intent));
		}

		MyPagerAdapter adapter = new MyPagerAdapter(list);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Starts the activity under the given id and returns its decor view.
	 */
	private View getView(String id, Intent intent) {
		// The embedded activity's window decor view becomes a page, while the manager keeps that
		// activity's lifecycle.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * pagerView adapter
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds the pre-built decor views; the adapter only adds and removes these same objects
		 * and never creates pages.
		 */
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is saved; restoreState ignores its input.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between adjacent tab positions, offset*2 + bmpW. With offset 220 and bmpW 100,
		 * that is 540, half of a 1080-pixel screen. These initializers use offset and bmpW as they
		 * are when initPagerViewer creates the listener.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;// 页卡1 -> 页卡4 偏移量
		int four = one * 4;// 页卡1 -> 页卡5 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each branch matches a tab layout from initTextView; here the second page belongs to
			// t3, since t2 is hidden.
			if (!haveCustomer && haveBusUnit) {
				switch (position) {
				case 0:
					t1.setTextColor(getResources().getColor(R.color.white));
					t3.setTextColor(getResources().getColor(R.color.title_text_color));
					t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
					t3.setBackgroundResource(R.drawable.ios_tab_right);
					break;
				case 1:
					t1.setTextColor(getResources().getColor(R.color.title_text_color));
					t3.setTextColor(getResources().getColor(R.color.white));
					t1.setBackgroundResource(R.drawable.ios_tab_left);
					t3.setBackgroundResource(R.drawable.ios_tab_right_selected);
					break;
				default:
					break;
				}
			} else if (haveCustomer && !haveBusUnit) {
				switch (position) {
				case 0:
					t1.setTextColor(getResources().getColor(R.color.white));
					t2.setTextColor(getResources().getColor(R.color.title_text_color));
					t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
					t2.setBackgroundResource(R.drawable.ios_tab_right);
					break;
				case 1:
					t1.setTextColor(getResources().getColor(R.color.title_text_color));
					t2.setTextColor(getResources().getColor(R.color.white));
					t1.setBackgroundResource(R.drawable.ios_tab_left);
					t2.setBackgroundResource(R.drawable.ios_tab_right_selected);
					break;
				default:
					break;
				}
			} else if (!haveCustomer && !haveBusUnit) {
				// With one page, only position 0 can be selected, so only t1 is styled.
				switch (position) {
				case 0:
					t1.setTextColor(getResources().getColor(R.color.white));
					t1.setBackgroundResource(R.drawable.ios_tab);
					break;
				}
			} else if (haveCustomer && haveBusUnit) {
				switch (position) {
				case 0:
					t1.setTextColor(getResources().getColor(R.color.white));
					t2.setTextColor(getResources().getColor(R.color.title_text_color));
					t3.setTextColor(getResources().getColor(R.color.title_text_color));
					t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
					t2.setBackgroundResource(R.drawable.ios_tab_center);
					t3.setBackgroundResource(R.drawable.ios_tab_right);
					break;
				case 1:
					t2.setTextColor(getResources().getColor(R.color.white));
					t1.setTextColor(getResources().getColor(R.color.title_text_color));
					t3.setTextColor(getResources().getColor(R.color.title_text_color));
					t2.setBackgroundResource(R.drawable.ios_tab_center_selected);
					t1.setBackgroundResource(R.drawable.ios_tab_left);
					t3.setBackgroundResource(R.drawable.ios_tab_right);
					break;
				case 2:
					t3.setTextColor(getResources().getColor(R.color.white));
					t1.setTextColor(getResources().getColor(R.color.title_text_color));
					t2.setTextColor(getResources().getColor(R.color.title_text_color));
					t3.setBackgroundResource(R.drawable.ios_tab_right_selected);
					t1.setBackgroundResource(R.drawable.ios_tab_left);
					t2.setBackgroundResource(R.drawable.ios_tab_center);
					break;
				default:
					break;
				}
			}
			// currIndex must be updated before switchRefreshData, which reads it.
			currIndex = position;
			switchRefreshData();
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index to select when this tab is tapped, passed straight to setCurrentItem.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
		}
	}

	/**
	 * Index 1 is the customer page when haveCustomer is true and the business-unit page otherwise;
	 * index 2 exists only when both rights are present.
	 */
	private void switchRefreshData() {
		if (currIndex == 0) {
			Intent intent = new Intent();
			intent.setAction("semployee");
			sendBroadcast(intent);
		} else if (currIndex == 1) {
			if (haveCustomer) {
				Intent intent = new Intent();
				intent.setAction("scustomer");
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent();
				intent.setAction("sbusuinit");
				sendBroadcast(intent);
			}
		} else if (currIndex == 2) {
			Intent intent = new Intent();
			intent.setAction("sbusuinit");
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onResume() {
		// The refresh broadcast for the current page is sent before the embedded activities are
		// resumed through dispatchResume.
		switchRefreshData();
		super.onResume();
		manager.dispatchResume();
	}

	/**
	 * The embedded pages pause and resume with this screen, and are destroyed with it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing isFinishing() lets the embedded activities know whether the host is really
		// finishing.
		manager.dispatchDestroy(isFinishing());
	}
}
