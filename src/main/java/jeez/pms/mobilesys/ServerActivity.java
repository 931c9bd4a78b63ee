/*
 * Builds the service menu: a grid of icon tiles chosen from the signed-in user's stored entity and
 * UI rights, a company banner above it, and a click handler that opens the matching screen.
 * onCreate measures the screen, binds views, registers a receiver for the "serve" action and calls
 * filldata. filldata queries three local databases, fills imgs, attaches ItemAdapter and starts a
 * background banner download, whose scaled bitmap reaches the main thread through handler. The
 * receiver re-runs filldata on each broadcast, and onDestroy unregisters it. imgs holds drawable
 * resource IDs, and those IDs double as each tile's identity.
 */
package jeez.pms.mobilesys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UIRightItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UserRightDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.undertakecheck.LocalUndertakecheckActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckListActivity;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务菜单页面
 */
public class ServerActivity extends BaseActivity {

	private GridView myGridView;
	private Context cxt;
	private ImageView imageView;
	/**
	 * Drawable resource IDs of the tiles in display order. The adapter shows them and the click
	 * listener reads them back from view tags to pick a screen. filldata fills the list once and
	 * pads it to a multiple of four.
	 */
	private List<Integer> imgs = new ArrayList<Integer>();
	private List<String> names = new ArrayList<String>();
	private int height;
	private int width;
	private MyBroadCast MyBroadCast;
	/**
	 * Entity IDs the user holds, from UserRightDb; checked by isHasEntityID.
	 */
	private List<Integer> mModel;
	/**
	 * UI right items from UIRightDb; only users whose role is not 1 are checked against these,
	 * through isHasRight.
	 */
	private List<UIRightItem> uiRightItems;
	private int UserID;
	private Intent intent;
	/**
	 * Role from SelfInfoDb. Role 1 sees every tile whose entity ID is held, while other roles also
	 * need the paired UI right.
	 */
	private int userrole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serve);
		// Config reads, the loading text and launched intents all use the parent activity as their
		// context, so this screen expects to be hosted inside one; getParent() returns null
		// otherwise.
		cxt = this.getParent();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels. It sizes each grid cell to a quarter of the width and is the
		// banner's target width, so it must be set before filldata runs.
		width = dm.widthPixels;
		initview();
		// The loading text shown here is hidden at the end of filldata.
		loadingText(cxt);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("serve");
		MyBroadCast = new MyBroadCast();
		// Each broadcast with the "serve" action re-runs filldata; onDestroy unregisters this
		// receiver.
		registerReceiver(MyBroadCast, intentFilter);
		setlistener();
		filldata();
	}

	/**
	 * Reads rights, fills the tile list and binds the grid, then refreshes the banner. Any
	 * exception is printed and swallowed, and hideLoadingText still runs afterwards.
	 */
	private void filldata() {
		try {
			int userId = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			UserRightDb userRightDb = new UserRightDb(String.valueOf(userId));
			mModel = userRightDb.query();
			// The shared database is closed after each of the three queries.
			DatabaseManager.getInstance().closeDatabase();
			Log.i("userrightsize", String.valueOf(mModel.size()));
			UIRightDb uiRightDb = new UIRightDb(String.valueOf(userId));
			uiRightItems = uiRightDb.query();
			DatabaseManager.getInstance().closeDatabase();
			SelfInfoDb infoDb = new SelfInfoDb();
			userrole = infoDb.getUserRole();
			DatabaseManager.getInstance().closeDatabase();
			// 初始化添加ITEM显示
			if (imgs != null && imgs.size() == 0) {
				// Role 1 needs only the entity ID for each tile. The order of these checks is the
				// order of the tiles in the grid.
				if (userrole == 1) {
					if (isHasEntityID(506, mModel))
						imgs.add(R.drawable.ic_fwpg_default);
					if (isHasEntityID(621, mModel))
						imgs.add(R.drawable.ic_ybcb_default);
					if (isHasEntityID(510, mModel))
						imgs.add(R.drawable.ic_toushu_default);
					// Entity 2272322 gates this tile and the one added after ic_gzjc, so both
					// appear or neither does; the same holds with right 12973 in the other branch.
					if (isHasEntityID(2272322, mModel))
						imgs.add(R.drawable.ic_xunjian_default);
					if (isHasEntityID(2270392, mModel))
						imgs.add(R.drawable.ic_sbby_default);
					if (isHasEntityID(2270395, mModel))
						imgs.add(R.drawable.ic_sbwx_default);
					if (isHasEntityID(2270077, mModel))
						imgs.add(R.drawable.ic_gzjc_default);
					if (isHasEntityID(2272322, mModel))
						imgs.add(R.drawable.ic_zyxj_default);
					if (isHasEntityID(2270105, mModel))
						imgs.add(R.drawable.ic_pandian_default);
					if (isHasEntityID(648, mModel))
						imgs.add(R.drawable.ic_lld_default);
					if (isHasEntityID(2271976, mModel))
						imgs.add(R.drawable.ic_khjc_default);
					if (isHasEntityID(2273125, mModel))
						imgs.add(R.drawable.ic_zxxj_default);
					if (isHasEntityID(2273018, mModel))
						imgs.add(R.drawable.ic_cjcy_default);
					if (isHasEntityID(2270362, mModel))
						imgs.add(R.drawable.ic_sjgl_default);
					if (isHasEntityID(2270950, mModel))
						imgs.add(R.drawable.ic_gzrz_default);
					if (isHasEntityID(2271944, mModel))
						imgs.add(R.drawable.ic_fwbx_default);
				} else {
					// Other roles need both the entity ID and its paired UI right ID. A null or
					// empty list in either check hides the tile.
					if (isHasEntityID(506, mModel)
							&& isHasRight(203, uiRightItems))
						imgs.add(R.drawable.ic_fwpg_default);
					if (isHasEntityID(621, mModel)
							&& isHasRight(264, uiRightItems))
						imgs.add(R.drawable.ic_ybcb_default);
					if (isHasEntityID(510, mModel)
							&& isHasRight(175, uiRightItems))
						imgs.add(R.drawable.ic_toushu_default);
					if (isHasEntityID(2272322, mModel)
							&& isHasRight(12973, uiRightItems))
						imgs.add(R.drawable.ic_xunjian_default);
					if (isHasEntityID(2270392, mModel)
							&& isHasRight(4155, uiRightItems))
						imgs.add(R.drawable.ic_sbby_default);
					if (isHasEntityID(2270395, mModel)
							&& isHasRight(4165, uiRightItems))
						imgs.add(R.drawable.ic_sbwx_default);
					if (isHasEntityID(2270077, mModel)
							&& isHasRight(2009, uiRightItems))
						imgs.add(R.drawable.ic_gzjc_default);
					if (isHasEntityID(2272322, mModel)
							&& isHasRight(12973, uiRightItems))
						imgs.add(R.drawable.ic_zyxj_default);
					if (isHasEntityID(2270105, mModel)
							&& isHasRight(2131, uiRightItems))
						imgs.add(R.drawable.ic_pandian_default);
					if (isHasEntityID(648, mModel)
							&& isHasRight(2220, uiRightItems))
						imgs.add(R.drawable.ic_lld_default);
					if (isHasEntityID(2271976, mModel)
							&& isHasRight(11328, uiRightItems))
						imgs.add(R.drawable.ic_khjc_default);
					if (isHasEntityID(2273125, mModel)
							&& isHasRight(16050, uiRightItems))
						imgs.add(R.drawable.ic_zxxj_default);
					if (isHasEntityID(2273018, mModel)
							&& isHasRight(15612, uiRightItems))
						imgs.add(R.drawable.ic_cjcy_default);
					if (isHasEntityID(2270362, mModel)
							&& isHasRight(4000, uiRightItems))
						imgs.add(R.drawable.ic_sjgl_default);
					if (isHasEntityID(2270950, mModel)
							&& isHasRight(7350, uiRightItems))
						imgs.add(R.drawable.ic_gzrz_default);
					if (isHasEntityID(2271944, mModel)
							&& isHasRight(11141, uiRightItems))
						imgs.add(R.drawable.ic_fwbx_default);
				}
				// Pads with blank itembg tiles up to a multiple of four so the last row is full.
				// For example, 6 tiles leave 6 % 4 = 2, so two blanks are added and the grid shows
				// 8.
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
			// A transparent selector hides the default press highlight on tiles.
			myGridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			myGridView.setAdapter(new ItemAdapter());

			// When SelfInfo.HaveChangePic is set and the cached banner file exists, the cached
			// banner is shown at once. The network fetch below can replace it later.
			if (SelfInfo.HaveChangePic) {
				if (new File("/sdcard/Jeez-cache/companybanner.jpg").exists()) {
					Log.i("cyx", "更换");
					Bitmap bm = BitmapFactory
							.decodeFile("/sdcard/Jeez-cache/companybanner.jpg");
					BitmapDrawable db = new BitmapDrawable(bm);
					imageView.setBackgroundDrawable(db);
				}
			}

			getcompbanner();

		} catch (Exception e) {
			e.printStackTrace();
		}
		hideLoadingText();
	}

	private void initview() {
		this.imageView = (ImageView) findViewById(R.id.imageview);
		this.myGridView = (GridView) findViewById(R.id.myGridView);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch imageView. Message 0
	 * carries the scaled banner bitmap, and showing it also sets SelfInfo.HaveGetPic. Other
	 * message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					Bitmap result = (Bitmap) msg.obj;
					SelfInfo.HaveGetPic = true;
					BitmapDrawable db = new BitmapDrawable(result);
					imageView.setBackgroundDrawable(db);
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	/**
	 * Fetches the banner on a new thread using the stored DbNumber, UserID and CompanyNumber. It
	 * posts the result to handler and never touches views itself.
	 */
	private void getcompbanner() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String DbNumber = CommonHelper.getConfigSingleStringKey(cxt,
						"DbNumber");
				int UserId = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
				String companynumber = CommonHelper.getConfigSingleStringKey(
						cxt, "CompanyNumber");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DbName", DbNumber);
				params.put("UserID", UserId);
				params.put("CompanyNumber", companynumber);
				try {
					SoapObject soap = ServiceHelper.Invoke("GetCompanyBanner",
							params, cxt);
					if (soap != null) {
						// The reply is the first property, an XML string that XmlHelper turns into
						// a ResponseResult.
						String result = soap.getProperty(0).toString();
						if (!TextUtils.isEmpty(result)) {
							Log.i("compbanner", result);
							try {
								ResponseResult rs = XmlHelper
										.deResponseResultSerialize(result);
								if (rs.isSuccess()) {
									// On success, the ResponseResult's string form is read as
									// Base64 image data and decoded into a bitmap.
									byte[] Photo = Base64.decode(
											rs.toString(), Base64.DEFAULT);
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(Photo, 0,
													Photo.length);
									// The bitmap is scaled to the screen width and a height of 190
									// pixels, and only a non-null result is posted.
									Bitmap bm = CommonHelper.zoomBitmap(
											bitmap, width, 190);
									if (bm != null) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = bm;
										handler.sendMessage(msg);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (XmlPullParserException e) {
					// A parser failure reports a server error to the user. Any other failure
					// leaves the current banner unchanged.
					sendErrorMsg("无法登陆服务器，服务器异常");
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Serves imgs to the grid; each item is a drawable ID and each item ID is its position.
	 */
	public class ItemAdapter extends BaseAdapter {

		public ItemAdapter() {
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		/**
		 * Reuses the recycled view when one is given. Each cell is made square at a quarter of the
		 * screen width, so a width of 1080 px gives 270 by 270 cells, which matches the padding to
		 * rows of four. The tag holds the drawable ID that the click listener reads.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null)
				view = View.inflate(ServerActivity.this, R.layout.serviceitem,
						null);
			ImageView itemimg = (ImageView) view.findViewById(R.id.itemimg);
			RelativeLayout relativeLayout = (RelativeLayout) view
					.findViewById(R.id.rl);
			relativeLayout
					.setLayoutParams(new LinearLayout.LayoutParams(width / 4,
							width / 4));
			itemimg.setImageResource(imgs.get(i));
			view.setTag(imgs.get(i));
			return view;
		}
	}

	private void setlistener() {
		this.myGridView
				.setOnItemClickListener(new GridView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long _id) {
						SharedPreferences userSettings = getSharedPreferences(
								"Config", 0);
						boolean isNotLogin = userSettings.getBoolean(
								"IsNonetLogin", false);
						boolean isconnectnet = CommonHelper.isConnectNet(cxt);
						Object str = view.getTag();
						if (str != null) {
							// The tag is parsed back into the drawable resource ID; a null tag
							// does nothing.
							int id = Integer.valueOf(str.toString());
							if (id == R.drawable.ic_ybcb_default) {
								intent = new Intent(cxt, MeterActivity.class);
								startActivity(intent);
							} else if (id == R.drawable.ic_xunjian_default) {
								intent = new Intent(cxt,
										EquipmentBillActivity.class);
								startActivity(intent);
							} else if (id == R.drawable.ic_zyxj_default) {
								intent = new Intent(cxt,
										FreeInspectionActivity.class);
								startActivity(intent);
							} else if (id == R.drawable.ic_cjcy_default) {
								// Without a network connection, the local offline list opens
								// instead of the server-backed one.
								if (isconnectnet) {
									intent = new Intent(cxt,
											UndertakeCheckListActivity.class);
								} else {
									intent = new Intent(cxt,
											LocalUndertakecheckActivity.class);
								}
								startActivity(intent);
							} else {
								// Any other tile ID is passed to CommonHelper.AutoLogin with the
								// parent context.
								CommonHelper.AutoLogin(cxt, id, true);
							}
						}

					}
				});
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Linear scan for a UI right item with a matching ID; returns false when the list is null or
	 * empty.
	 */
	private boolean isHasRight(int id, List<UIRightItem> uiRightItems) {
		boolean h = false;
		if (uiRightItems != null && uiRightItems.size() > 0) {
			for (UIRightItem item : uiRightItems) {
				if (item.getID() == id) {
					h = true;
					break;
				}
			}
		}
		return h;
	}

	/**
	 * Linear scan for a matching entity ID; returns false when the list is null or empty.
	 */
	private boolean isHasEntityID(int id, List<Integer> mModel) {
		boolean h = false;
		if (mModel != null && mModel.size() > 0) {
			for (int i : mModel) {
				if (i == id) {
					h = true;
					break;
				}
			}
		}
		return h;
	}

	// 注册广播，收到后刷新界面
	private class MyBroadCast extends BroadcastReceiver {

		/**
		 * Runs on the main thread, so filldata can update the grid and banner directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			filldata();
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; without this call the receiver would outlive
		// the activity.
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}
}
