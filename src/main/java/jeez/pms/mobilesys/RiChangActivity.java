/*
 * Shows a grid of menu icons filtered by the signed-in user's rights, with a company banner image
 * above it. onCreate measures the screen, finds the views, shows a loading text and registers a
 * receiver for the "richang" action. The grid and banner are filled only when that broadcast
 * arrives, which calls filldata. filldata builds the icon list once, pads it to full rows, sets
 * the adapter, applies a cached banner and starts a worker thread that fetches a fresh banner from
 * the GetCompanyBanner web service. The worker hands the decoded bitmap to a handler that swaps it
 * in on the UI thread. Tapping a cell passes that cell's drawable id to CommonHelper.AutoLogin as
 * the menu id.
 */
package jeez.pms.mobilesys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UserRightDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class RiChangActivity extends BaseActivity {
	private Intent intent;
	/**
	 * Drawable resource ids, one per grid cell in display order; each id is also the cell's tag
	 * and the menu id sent on click.
	 */
	private List<Integer> imgs = new ArrayList<Integer>();
	private List<String> names = new ArrayList<String>();
	private Context cxt;

	private GridView myGridView;
	private ImageView imageView;

	/**
	 * Sets the cell size (width / 4) and the banner's scaled width.
	 */
	private int width; // 屏宽
	private int height;

	/**
	 * Entity ids the user has rights to, as read from UserRightDb in filldata.
	 */
	private List<Integer> mModel;
	private MyBroadCast MyBroadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.serve);
		cxt = this;
		// 获取设备分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Must run before setlistener and filldata, which both use myGridView and imageView.
		initview();
		loadingText(cxt);
		// 注册广播，收到后填充菜单并更换头图
		IntentFilter filter = new IntentFilter();
		filter.addAction("richang");
		MyBroadCast = new MyBroadCast();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(MyBroadCast, filter);

		setlistener();
	}

	/**
	 * Runs each time the "richang" broadcast is received, on the main thread.
	 */
	private void filldata() {
		try {
			int UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			// 数据库查询权限
			mModel = new UserRightDb(UserID + "").query();
			// The database is closed right after the rights query, since nothing else here reads
			// it.
			DatabaseManager.getInstance().closeDatabase();
			// The list is built only while it is empty, so later broadcasts reuse it without
			// adding duplicates; the adapter and banner are still refreshed.
			if (imgs != null && imgs.size() == 0) {
				// Each check adds at most one icon, and the order of these checks fixes each
				// icon's position in the grid.
				if (isHasEntityID(697, mModel)) {
					imgs.add(R.drawable.ic_yj_default);
				}
				if (isHasEntityID(2271904, mModel)) {
					imgs.add(R.drawable.ic_wjcy_default);
				}

				if (isHasEntityID(2271156, mModel)) {
					imgs.add(R.drawable.ic_qb_default);
				}

				if (isHasEntityID(812, mModel)) {
					imgs.add(R.drawable.ic_zsk_default);
				}

				if (isHasEntityID(2271098, mModel)) {
					imgs.add(R.drawable.ic_rcap_default);
				}

				if (isHasEntityID(874, mModel)) {
					imgs.add(R.drawable.ic_hysq_default);
				}

				if (isHasEntityID(2272284, mModel)) {
					imgs.add(R.drawable.ic_zzgh_default);
				}

				if (isHasEntityID(849, mModel)) {
					imgs.add(R.drawable.ic_clsq_default);
				}
				if (isHasEntityID(2272249, mModel)) {
					imgs.add(R.drawable.ic_rz_default);
				}
				if (isHasEntityID(901, mModel)) {
					imgs.add(R.drawable.ic_qydx_default);
				}

				if (isHasEntityID(2271154, mModel)) {
					imgs.add(R.drawable.ic_waiqin_default);
				}

				if (isHasEntityID(2270783, mModel)) {
					imgs.add(R.drawable.ic_jiaban_default);
				}
				if (isHasEntityID(2271138, mModel)) {
					imgs.add(R.drawable.ic_cc_default);
				}
				if (isHasEntityID(2270785, mModel)) {
					imgs.add(R.drawable.ic_tiaoxiu_default);
				}
				if (isHasEntityID(2270774, mModel)) {
					imgs.add(R.drawable.ic_xiujia_default);
				}
				if (isHasEntityID(2272484, mModel)) {
					imgs.add(R.drawable.ic_tbsq_default);
				}
				if (isHasEntityID(2271876, mModel)) {
					imgs.add(R.drawable.ic_fybx_default);
				}
				if (isHasEntityID(2272019, mModel)) {
					imgs.add(R.drawable.ic_clfbx_default);
				}

				// 补齐空白格，使每行满4个
				if (imgs.size() % 4 == 1) {
					imgs.add(R.drawable.itembg);
					imgs.add(R.drawable.itembg);
					imgs.add(R.drawable.itembg);
				} else if (imgs.size() % 4 == 2) {
					imgs.add(R.drawable.itembg);
					imgs.add(R.drawable.itembg);
				} else if (imgs.size() % 4 == 3) {
					imgs.add(R.drawable.itembg);
				}
			}

			// A transparent selector hides the highlight drawn behind a pressed cell.
			myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			myGridView.setAdapter(new ItemAdapter());

			// A cached banner is shown at once when the flag is set and the file exists; a
			// successful network fetch replaces it later.
			if (SelfInfo.HaveChangePic
					&& (new File("/sdcard/Jeez-cache/companybanner.jpg"))
							.exists()) {
				Log.i("cyx", "更换");
				Bitmap bm = BitmapFactory
						.decodeFile("/sdcard/Jeez-cache/companybanner.jpg");
				BitmapDrawable img = new BitmapDrawable(bm);

				imageView.setBackgroundDrawable(img);
			}

			// Only starts the fetch and does not wait, so the loading text below is hidden before
			// the banner arrives.
			getcompbanner();

		} catch (Exception ex) {

		}
		// Sits after the catch, so the loading text is hidden even when filling fails.
		hideLoadingText();
	}

	private void initview() {
		imageView = (ImageView) findViewById(R.id.imageview);
		myGridView = (GridView) findViewById(R.id.myGridView);

	}

	/*
	 * 获取头图
	 */
	private void getcompbanner() {
		// The SOAP call blocks, so it runs off the main thread and reaches the views only through
		// the handler.
		new Thread(new Runnable() {
			public void run() {
				String DbName = CommonHelper.getConfigSingleStringKey(cxt,
						"DbNumber");
				int UserID = CommonHelper
						.getConfigSingleIntKey(cxt, "UserID");
				// 从系统配置文件中获取登陆的公司
				String CompanyNumber = CommonHelper.getConfigSingleStringKey(
						cxt, "CompanyNumber");
				HashMap<String, Object> properties = new HashMap<String, Object>();
				properties.put("DbName", DbName);
				properties.put("UserID", UserID);
				properties.put("CompanyNumber", CompanyNumber);

				try {
					SoapObject object = ServiceHelper.Invoke(
							"GetCompanyBanner", properties, cxt);
					if (null != object) {
						// The first property holds the XML response text, which XmlHelper parses
						// into a ResponseResult.
						String result = object.getProperty(0).toString();
						if (!TextUtils.isEmpty(result)) {
							Log.i("compbanner", result);
							try {
								ResponseResult entity = XmlHelper
										.deResponseResultSerialize(result);
								if (entity.isSuccess()) {
									// On success, the result's string form is Base64-decoded into
									// the image bytes.
									byte[] image = Base64.decode(
											entity.toString(), Base64.DEFAULT);
									// Scaled to the screen width and a height of 190 pixels.
									Bitmap bitmap = CommonHelper.zoomBitmap(
											BitmapFactory.decodeByteArray(
													image, 0, image.length),
											width, 190);

									// Nothing is posted when no bitmap comes back, so the current
									// banner stays.
									if (bitmap != null) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = bitmap;
										handler.sendMessage(msg);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
					// 接口返回异常处理
				} catch (XmlPullParserException ex) {
					// Only parser failures show an error message; any other failure is silently
					// dropped.
					sendErrorMsg("无法登陆服务器，服务器异常");
				} catch (Exception ex) {

				}
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can touch imageView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Bitmap toMotify = null;
				try {
					toMotify = (Bitmap) msg.obj;
					// Records that a banner was received from the server.
					SelfInfo.HaveGetPic = true;
					BitmapDrawable img = new BitmapDrawable(toMotify);

					imageView.setBackgroundDrawable(img);

				} catch (Exception ex) {

				}
			}
		}

	};

	private void setlistener() {
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferences config = getSharedPreferences("Config",
						MODE_PRIVATE);
				boolean NonetLogin = config.getBoolean("IsNonetLogin", false);
				Object obj = view.getTag();
				if (obj != null) {
					// The tag is the drawable id set in getView, so padding cells pass the blank
					// drawable's id as well.
					int menuid = Integer.valueOf(obj.toString());
					CommonHelper.AutoLogin(cxt, menuid, true);
				}
			}
		});
	}

	public class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = View.inflate(RiChangActivity.this,
						R.layout.serviceitem, null);
			}

			ImageView img = (ImageView) view.findViewById(R.id.itemimg);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
			// Each cell is a square, a quarter of the screen width on each side.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4, width / 4);
			rl.setLayoutParams(lp);
			img.setImageResource(imgs.get(position));
			// Tagging the view with its drawable id is what links a tap to a menu id in
			// setlistener.
			view.setTag(imgs.get(position));
			return view;
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids because the list has no separate keys.
			return position;
		}
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Linear scan of the rights list; a null or empty list yields false.
	 */
	private boolean isHasEntityID(int entityID, List<Integer> mModel) {
		boolean isHas = false;
		if (mModel != null && mModel.size() > 0) {
			for (Integer item : mModel) {
				// The Integer is unboxed, so the comparison is by value and not by reference.
				if (item == entityID) {
					isHas = true;
					break;
				}
			}
		}
		return isHas;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	/*
	 * 接受app内部发出的更换图片的广播
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast triggers a full refill of the grid and a new banner fetch.
			filldata();
		}

	}

}
