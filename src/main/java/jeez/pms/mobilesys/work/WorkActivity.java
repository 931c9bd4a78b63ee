/*
 * Shows three embedded activities (work, approvals, applications) as pages of a ViewPager, each
 * built by a LocalActivityManager whose lifecycle this activity forwards from its own callbacks.
 * The header shows the employee's avatar from a file cache at once, then asks the "GetNewHead"
 * SOAP service for a fresh picture and writes it back to the same cache path before redrawing.
 * Selecting a page stores its position in tabindex, which chooses both the refresh broadcast sent
 * by switchRefreshData and the screens the action-sheet buttons open. The back key needs two
 * presses within two seconds to stop UpdateActiveService, send an isLogin=false state to the
 * server and exit the app.
 */
package jeez.pms.mobilesys.work;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SettingActivity;
import jeez.pms.mobilesys.TabHosActivity2;
import jeez.pms.mobilesys.UpdateActiveService;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.calendar.NewCalendarActivity;
import jeez.pms.mobilesys.emails.SendEmailActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.message.SendMessageActivity;
import jeez.pms.mobilesys.outwork.StartOutWorkActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.vacationapply.VacationApplyActivity;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class WorkActivity extends BaseActivity {
	private List<Integer> icos = null;
	private List<Integer> titles = null;
	Context context = null;
	/**
	 * Hosts the three page activities; it must receive dispatchCreate before getView starts any of
	 * them, and later pause, resume and destroy calls.
	 */
	LocalActivityManager manager = null;
	ViewPager pager = null;
	TabHost tabHost = null;
	/**
	 * Static, so it holds whichever instance ran initTextView last; the async avatar refresh draws
	 * into this same view.
	 */
	public static ImageView imhead;
	private ImageButton bt_set;
	private ImageView bt_add;
	/**
	 * Text form of the stored employee ID; stays null if the personal-data read throws, which
	 * turns off the avatar refresh.
	 */
	private String EmployeeID;
	/** Cursor的偏移量 */
	private int offset = 0;
	/** 当前页卡编号 */
	private int currIndex = 0;
	/** 动画图片宽度 */
	private int bmpW;
	/** 动画图片 */
	private ImageView cursor;
	TextView t1, t2, t3, t4;
	/**
	 * Position of the selected page (0, 1 or 2); only 0 and 2 have action-sheet targets, and it
	 * starts at 0 to match the first page.
	 */
	private int tabindex = 0;

	// ///////////////蒙层/////////////////////////
	private PopupWindow mPopupWindow;
	private ListView mActionMenumlistView;
	private List<DownEntity> dataSource;
	private List<Integer> mModel;
	private final int REQUESTCODE = 1;
	private List<UIRightItem> uiRightItems;
	/**
	 * Per-app memory class in megabytes from ActivityManager; stays 0 if the lookup throws, which
	 * sends header clicks to SettingActivity.
	 */
	private int heapSize;

	/**
	 * Order matters: the manager gets dispatchCreate before initPagerViewer asks it to start the
	 * child activities.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// come before setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_work);
		context = this;
		// True is single mode, in which the manager keeps at most one embedded activity resumed at
		// a time.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		try {
			AppManager.getAppManager().addActivity(this);

			// 获取当前程序的Dalvik heap size（也就是堆内存大小）
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			heapSize = am.getMemoryClass();

		} catch (Exception err) {
		}
		Log.i("jdoe", "WorkActivity-onCreate");
		initTextView();
		initPagerViewer();
	}

	/**
	 * Wires the header: the add button opens the top-right menu, the avatar is loaded from cache
	 * and refreshed, and tapping it opens a drawer or settings.
	 */
	private void initTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		bt_add = (ImageView) findViewById(R.id.bt_otherwork);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTabMoreDialog(WorkActivity.this);
			}
		});
		imhead = (ImageView) findViewById(R.id.imhead1);
		try {
			SelfInfoDb db = new SelfInfoDb();
			PersonalData p = db.getPersonalData();
			// The database is closed right after the single read, so each SelfInfoDb use here
			// opens and closes it on its own.
			DatabaseManager.getInstance().closeDatabase();
			EmployeeID = String.valueOf(p.getEmployeeID());
			// The cache name is the DbNumber setting followed by the employee ID and ".jpg"; with
			// DbNumber "01" and ID 15 it becomes "0115.jpg", the same name the async refresh
			// writes.
			String recivepic = CommonHelper.getConfigSingleStringKey(this,
					"DbNumber") + EmployeeID + ".jpg";
			String cachePath = "/sdcard/Jeez-cache/" + recivepic;
			File file = new File(cachePath);
			if (file.exists()) {
				// Loads a 200 by 200 thumbnail and rounds it with radius 100; a null bitmap leaves
				// the layout's default image.
				Bitmap bmp = CommonHelper.getImageThumbnail(cachePath, 200, 200);
				if (bmp != null) {
					Bitmap roundedCornerBitmap = CommonHelper.getRoundedCornerBitmap(bmp,
							100.0f);
					imhead.setImageBitmap(roundedCornerBitmap);
				}
			}

		} catch (Exception ex) {

		}

		// The network refresh needs an employee ID for both the request and the cache file name,
		// so it is skipped when none was read.
		if (!TextUtils.isEmpty(EmployeeID)) {
			getnewhead();
		}
		imhead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Memory class above 70 MB opens the drawer of the hosting tab screen (nothing
				// happens if it is null); at or below, for example 64, it opens SettingActivity
				// instead.
				if (heapSize > HPSIZE) {
					if (TabHosActivity2.mDragLayout != null) {
						TabHosActivity2.mDragLayout.open();

					}
				} else {
					Intent intent = new Intent(WorkActivity.this,
							SettingActivity.class);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Memory threshold in megabytes for the avatar click.
	 */
	public static final int HPSIZE = 70;

	/**
	 * Small menu anchored top-right with four rows: the first only closes it, the third and fourth
	 * open the approval and application lists as standalone activities.
	 */
	@SuppressWarnings("deprecation")
	private void showTabMoreDialog(final Context context) {

		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.tab_more_dialog, null);
		final Dialog dialog = new Dialog(context,
				R.style.recordFrameWindowStyle);
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With RIGHT gravity, x is measured from the right edge, so the menu sits 10 dp in from
		// it.
		lp.x = CommonUtils.dip2px(context, 10);
		lp.y = 0;
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the changed position and size to the dialog window.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView tv_item1 = (TextView) dialogView.findViewById(R.id.tv_item1);
		TextView tv_item2 = (TextView) dialogView.findViewById(R.id.tv_item2);
		TextView tv_item3 = (TextView) dialogView.findViewById(R.id.tv_item3);
		TextView tv_item4 = (TextView) dialogView.findViewById(R.id.tv_item4);

		tv_item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tv_item3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyApprovalActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		tv_item4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MyApplicationActivity1.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	private void getnewhead() {
		getnewheadAsync aysy = new getnewheadAsync();
		aysy.execute();
	}

	/**
	 * Fetches the latest avatar in the background; onPostExecute runs on the UI thread, decodes
	 * the Base64 picture, overwrites the cache file and redraws imhead.
	 */
	private class getnewheadAsync extends AsyncTask<Void, Void, SoapObject> {
		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			SoapObject result = null;
			HashMap<String, Object> rpc = new HashMap<String, Object>();
			rpc.put("DbName",
					CommonHelper.getConfigSingleStringKey(WorkActivity.this,
							"DbNumber"));
			rpc.put("UserID",
					CommonHelper.getConfigSingleIntKey(WorkActivity.this,
							"UserID"));
			rpc.put("UpdateTime", "1799/1/2 00:00:00");
			rpc.put("EmployeeID", EmployeeID);
			try {
				// Any exception leaves result null, so onPostExecute does nothing. Only the non-XML
				// ones keep their message in msg.
				result = ServiceHelper.Invoke("GetNewHead", rpc, WorkActivity.this);

			} catch (XmlPullParserException ex) {

			} catch (Exception ex) {
				msg = ex.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				// The first property of the SOAP reply carries the Head XML; an empty string stops
				// processing.
				String reseivestr = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(reseivestr)) {
					Log.i("newhead", reseivestr);
					try {
						Head newdata = XmlHelper
								.deHeadSerialize(reseivestr);
						newdata.getUpdatetime();
						String picbase64 = newdata.getPicdata();
						if (!TextUtils.isEmpty(picbase64)) {
							byte[] byte0 = Base64.decode(picbase64,
									Base64.DEFAULT);
							String dbNumber = CommonHelper.getConfigSingleStringKey(WorkActivity.this,"DbNumber");
							String recivepic = dbNumber + EmployeeID + ".jpg";
							String cachePath = "/sdcard/Jeez-cache/"+ recivepic;
							// cachePath and newpic build the same file name, so the file written
							// below is the one read back for display.
							File f = new File(cachePath);
							String newpic = dbNumber + EmployeeID + ".jpg";
							// Both branches end with the file holding exactly the decoded bytes;
							// the else branch deletes any existing copy first.
							if (!f.exists()) {
								FileOutputStream out = new FileOutputStream(
										"/sdcard/Jeez-cache/" + newpic);
								out.write(byte0);
								out.close();

							} else {
								// 删除并重新写入
								f.delete();
								FileOutputStream out = new FileOutputStream(
										"/sdcard/Jeez-cache/" + newpic);
								out.write(byte0);
								out.close();

							}
							// Reads the image back through the same thumbnail and rounding steps
							// as the cached load in initTextView.
							Bitmap bmp1 = CommonHelper.getImageThumbnail(
									cachePath, 200, 200);
							Bitmap roundedCornerBitmap = CommonHelper.getRoundedCornerBitmap(
									bmp1, 100.0f);
							imhead.setImageBitmap(roundedCornerBitmap);

						}

					} catch (Exception e) {
						// Bad XML, bad Base64 or a failed write lands here and only logs, so the
						// avatar keeps its previous image.
						e.printStackTrace();
					}

				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	protected void showdialog(String[] items, int size) {

		View actionsheetView = LayoutInflater.from(this).inflate(
				R.layout.photo_choose_dialog1, null);
		final Dialog actionsheet = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		actionsheet.setContentView(actionsheetView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = actionsheet.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		int iHeight = window.getWindowManager().getDefaultDisplay().getHeight();
		// Setting y to the display height pushes the sheet to the bottom edge, where it slides in
		// with main_menu_animstyle.
		wl.y = iHeight;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		actionsheet.onWindowAttributesChanged(wl);
		actionsheet.setCanceledOnTouchOutside(true);
		actionsheet.show();

		Button btnCamera = (Button) actionsheetView
				.findViewById(R.id.button1);
		Button btnpic = (Button) actionsheetView.findViewById(R.id.button2);
		Button btnshare = (Button) actionsheetView.findViewById(R.id.button3);
		Button btnfile = (Button) actionsheetView.findViewById(R.id.button4);
		Button btnvoice = (Button) actionsheetView.findViewById(R.id.button5);
		btnCamera.setText(items[0]);
		btnpic.setText(items[1]);
		btnshare.setText(items[2]);
		btnfile.setText(items[3]);
		btnvoice.setText(items[4]);

		Button btncancel = (Button) actionsheetView
				.findViewById(R.id.btn_cancel);

		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionsheet.dismiss();
			}
		});

		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tab 0 opens journal, calendar, affix, email and message screens on the five
				// buttons; tab 2 opens vacation, overtime, tiaoxiu, outwork and travel; tab 1
				// opens nothing, and the sheet stays open after a launch.
				if (tabindex == 0) {
					Intent intent = new Intent(WorkActivity.this,
							SendJournalActivity.class);
					startActivity(intent);

				} else if (tabindex == 2) {
					Intent intent = new Intent(WorkActivity.this,
							VacationApplyActivity.class);
					startActivity(intent);

				}
			}
		});
		btnpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (tabindex == 0) {
					Intent intent = new Intent(WorkActivity.this,
							NewCalendarActivity.class);
					startActivity(intent);

				} else if (tabindex == 2) {
					Intent intent = new Intent(WorkActivity.this,
							OvertimeApplyActivity.class);
					startActivity(intent);

				}
			}
		});
		btnshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (tabindex == 0) {
					Intent intent = new Intent(WorkActivity.this,
							NewAffixActivity.class);
					startActivity(intent);

				} else if (tabindex == 2) {
					Intent intent = new Intent(WorkActivity.this,
							NewTiaoxiuActivity.class);
					startActivity(intent);

				}

			}
		});
		btnfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (tabindex == 0) {
					Intent intent = new Intent(WorkActivity.this,
							SendEmailActivity.class);
					startActivity(intent);

				} else if (tabindex == 2) {
					Intent intent = new Intent(WorkActivity.this,
							StartOutWorkActivity.class);
					startActivity(intent);

				}

			}
		});
		btnvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabindex == 0) {
					Intent intent = new Intent(WorkActivity.this,
							SendMessageActivity.class);
					startActivity(intent);

				} else if (tabindex == 2) {
					Intent intent = new Intent(WorkActivity.this,
							NewTravelApplyActivity.class);
					startActivity(intent);

				}

			}
		});

	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		// offset centres the cursor image in the first third of the screen: on a 1080 px screen
		// with a 60 px image, (360 − 60) / 2 = 150.
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.roller1)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		offset = (dm.widthPixels / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Each page is the decor view of a child activity started by the manager; the list order fixes
	 * which page is position 0, 1 and 2, and so the tabindex values.
	 */
	private void initPagerViewer() {
		pager = (ViewPager) findViewById(R.id.viewpage);
		ArrayList<View> list = new ArrayList<View>();

		list.add(getView("MyWorkActivity", new Intent(context,
				MyWorkActivity.class)));
		list.add(getView("MyApprovalActivity", new Intent(context,
				MyApprovalActivity.class)));
		list.add(getView("MyApplicationActivity1", new Intent(context,
				MyApplicationActivity1.class)));

		pager.setAdapter(new MyPagerAdapter(list));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * The id string names the child inside the manager, so each page needs its own id.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	// 判断是否拥有相应的权限
	private boolean isHasRight(int rightID, List<UIRightItem> uiRightItems) {
		// A null or empty list grants every right; otherwise it is a linear search by ID, so with
		// IDs {3, 5} rightID 5 is true and 4 is false.
		if (null == uiRightItems || uiRightItems.size() == 0)
			return true;
		for (UIRightItem oUIRightItem : uiRightItems) {
			if (oUIRightItem.getID() == rightID) {
				return true;
			}
		}
		return false;
	}

	// 判断是否拥有相应的模块
	private boolean isHasEntityID(int entityID, List<Integer> entityIDs) {
		// Same rule as isHasRight: no list means every module is present; the Integer is unboxed
		// for ==, so values are compared, and a null element would throw.
		if (null == entityIDs || entityIDs.size() == 0)
			return true;
		for (Integer i : entityIDs) {
			if (i == entityID) {
				return true;

			}

		}
		return false;

	}

	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds the page views created once in initPagerViewer; pages are added and removed, never
		 * rebuilt.
		 */
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		/**
		 * Removes the view at that position from the pager; instantiateItem adds it back when the
		 * page is needed again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the view itself as the page key, which is why isViewFromObject can compare by
		 * identity.
		 */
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

		/**
		 * No pager state is saved, and restoreState ignores what it gets.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page position this listener selects when its tab title is clicked.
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
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/** 页卡1 -> 页卡2 偏移量 */
		int one = offset * 2 + bmpW;
		/** 页卡1 -> 页卡3 偏移量 */
		int two = one * 2;
		/**
		 * These run when initPagerViewer builds the listener, so they use offset and bmpW as set
		 * at that moment; with offset 150 and bmpW 60, one is 360 and three is 1080.
		 */
		int three = one * 3;
		int four = one * 4;

		/**
		 * Positions 0–2 map straight to tabindex; the refresh broadcast then follows the new tab.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				tabindex = 0;
				break;
			case 1:
				tabindex = 1;
				break;
			case 2:
				tabindex = 2;
				break;
			}
			currIndex = position;
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@我是onPageSelected");
			switchRefreshData();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * Menu rows carry a DownEntity tag whose value, parsed as 0–9, picks the screen to open; the
	 * popup is closed after the launch.
	 */
	private AdapterView.OnItemClickListener actionMenuItewmClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// 取到view对应的菜单项
			DownEntity obj = (DownEntity) view.getTag();
			if (obj == null)
				return;
			Intent intent = null;
			// The tag value must be numeric text, or parseInt throws NumberFormatException.
			int type = Integer.parseInt(obj.getValue());
			switch (type) {
			case 0:
				intent = new Intent(WorkActivity.this, SendEmailActivity.class);

				break;
			case 1:
				intent = new Intent(WorkActivity.this, NewAffixActivity.class);

				break;
			case 2:
				intent = new Intent(WorkActivity.this, NewCalendarActivity.class);

				break;
			case 3:
				intent = new Intent(WorkActivity.this, OvertimeApplyActivity.class);

				break;
			case 4:
				intent = new Intent(WorkActivity.this, StartOutWorkActivity.class);

				break;
			case 5:
				intent = new Intent(WorkActivity.this, SendJournalActivity.class);

				break;
			case 6:
				intent = new Intent(WorkActivity.this, NewTravelApplyActivity.class);

				break;
			case 7:
				intent = new Intent(WorkActivity.this, NewTiaoxiuActivity.class);

				break;
			case 8:
				intent = new Intent(WorkActivity.this, VacationApplyActivity.class);

				break;
			case 9:
				intent = new Intent(WorkActivity.this, SendMessageActivity.class);

				break;

			default:
				break;
			}

			startActivityForResult(intent, REQUESTCODE);
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	};
	/**
	 * One timer for the double-back window, shared by every MyTask it schedules.
	 */
	private Timer timer = new Timer();
	/**
	 * True between the first back press and the MyTask reset 2000 ms later; it is written on the
	 * timer thread as well as the UI thread.
	 */
	private boolean first = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only non-UP back events are handled here and consumed; back key-up events fall through
		// to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// A second press within the window clears UpdateActiveService.isStart before
				// stopping the service, starts the logout-state call, then exits through
				// AppManager.
				if (first) {
					UpdateActiveService.isStart = false;
					stopService(new Intent(context, UpdateActiveService.class));
					updateloginactivestate();
					AppManager.getAppManager().AppExit(context);

				} else {
					first = true;
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					// Schedules the reset of first after two seconds, closing the double-press
					// window.
					timer.schedule(new MyTask(), 2000);
				}

			}
			return true;
		} else
			return super.dispatchKeyEvent(event);
	}

	/**
	 * Ends the double-back window by clearing first.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			first = false;
		}

	}

	/**
	 * Runs on its own thread because ServiceHelper.Invoke is a network call; it reads the
	 * ClientID, closes the database and sends isLogin=false, ignoring any failure.
	 */
	private void updateloginactivestate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SelfInfoDb db = new SelfInfoDb();
					String ClientID = db.getClientID();
					DatabaseManager.getInstance().closeDatabase();
					HashMap<String, Object> rpc = new HashMap<String, Object>();
					rpc.put("ClientID", ClientID);
					rpc.put("isLogin", false);
					ServiceHelper.Invoke("UpdateLoginActiveState", rpc,
							WorkActivity.this.context);
				} catch (Exception err) {
					// 这里无需处理异常。程序依然继续执行
				}
			}
		}).start();
	}

	/**
	 * Each return to this screen rebroadcasts the refresh for the current tab, then resumes the
	 * embedded activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		switchRefreshData();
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
		manager.dispatchDestroy(isFinishing());
	}

	/**
	 * Sends a broadcast with no extras whose action names the current tab: "mywork" for 0,
	 * "myundealed" for 1 and "myapprove" for 2; other values send nothing.
	 */
	private void switchRefreshData() {
		if (tabindex == 0) {
			Intent intent = new Intent();
			intent.setAction("mywork");
			sendBroadcast(intent);
		}
		if (tabindex == 1) {
			Intent intent = new Intent();
			intent.setAction("myundealed");
			sendBroadcast(intent);
		}
		if (tabindex == 2) {
			Intent intent = new Intent();
			intent.setAction("myapprove");
			sendBroadcast(intent);
		}
	}
}
