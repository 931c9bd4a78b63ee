/*
 * Shows the current user's meters in a list, filled from the local MeterListDb table and refreshed
 * from the GetMetersForAndroid SOAP method. The server reply is one string: records are split on
 * '@' and fields on form feed, and getMeterInfo turns each record into a MeterList. A full,
 * non-empty result replaces every stored row and is bound to a fresh adapter. Replies reach the UI
 * either through MeterInfoAsync.onPostExecute or through handler2 code 0. After a sync succeeds,
 * handler2 code 5 reloads the list from the database.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.MeterList;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MeterListDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.view.PullToRefreshView;

import org.ksoap2.serialization.SoapObject;

public class MeterInfoActivity extends BaseActivity{
	private ListView lv_meterinfo;
	private int clickIndex = 0;
	private MeterInfoAsync _MeterInfoAsync;
	private MeterInfoAdapter _MeterInfoAdapter = null;
	private TextView tView;
	private PullToRefreshView pullToRefreshView;
	private Context cxt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meter_info);
		
		cxt = this;
		
		// Boolean config flag. When it is true, opening the screen never contacts the server and
		// only local rows are shown.
		isUnderLine = CommonHelper.getConfigSingleboolKey(cxt,"isUnderLine");
		
		initView();
		// initData runs before getLocalData sets any adapter, so the list count it checks is still
		// zero. The fetch therefore starts whenever isUnderLine is false.
		initData();
		getLocalData();
		
		super.Sync(getParent(), this, 2);
		// The listener posts code 5 instead of reloading directly, so getLocalData runs on the
		// thread that owns handler2.
		OkListenerSource.addListener(SyncOkListener);

	}

	// 初始化数据源
	private void initData() {

		if (lv_meterinfo.getCount() == 0 && !isUnderLine) {
			// 执行异步方法
			new MeterInfoAsync(cxt).execute();
		}

	}

	private MyEventListener SyncOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object s, Object e) {
			handler2.sendEmptyMessage(5);
		}
	};

	/**
	 * Message codes are 0 to hide the loading bar, 1 to cancel the running task and alert, and 2
	 * to alert with the text in msg.obj. getMeterInfo uses code 2 for the empty-result notice.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				hideLoadingBar();
			}
			if (msg.what == 1) {
				if (_MeterInfoAsync.cancel(true))
					alert("任务被取消");
			}
			if (msg.what == 2) {
				alert(msg.obj.toString());
			}
		}
	};

	private void initView() {
		lv_meterinfo = $(ListView.class, R.id.country_lvcountry);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);

		// Neither pull gesture reloads data. Each only closes its refresh indicator after 1000 ms.
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshView.onHeaderRefreshComplete();
					}
				}, 1000);
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshView.onFooterRefreshComplete();
					}
				}, 1000);
			}
		});
	}

	/**
	 * Makes the service call on the calling thread. It posts code 2 first, then passes any
	 * non-empty reply string to handler2 code 0 for parsing and storage. All exceptions are
	 * dropped silently.
	 */
	private void fresh() {
		handler2.sendEmptyMessage(2);
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,"DbNumber"));
		properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,"UserID"));
		try {
			SoapObject soapObject = ServiceHelper.Invoke("GetMetersForAndroid",
					properties, cxt);
			if (null != soapObject) {
				String str = soapObject.getProperty(0).toString();
				if (!TextUtils.isEmpty(str)) {
					Message msg = handler2.obtainMessage();
					msg.what = 0;
					msg.obj = str;
					handler2.sendMessage(msg);
				}
			}
		} catch (Exception e) {
		}
	}

	private void downloadMeterBox() {
		new MeterInfoAsync(cxt).execute();
	}

	/**
	 * Builds a new adapter on every call. The adapter keeps the given list by reference instead of
	 * copying it.
	 */
	private void bindListView(List<MeterList> MeterBoxList) {
		_MeterInfoAdapter = new MeterInfoAdapter(MeterInfoActivity.this, 0,
				MeterBoxList);
		lv_meterinfo.setAdapter(_MeterInfoAdapter);

	}

	/**
	 * Reads all stored meter rows and releases the database before binding, so the list reflects
	 * whatever the last save left.
	 */
	private void getLocalData() {
		MeterListDb mb = new MeterListDb();
		List<MeterList> MeterBoxList = mb.query();
		DatabaseManager.getInstance().closeDatabase();
		bindListView(MeterBoxList);

	}

	@SuppressWarnings("unused")
	private void adddataFromDown(List<MeterList> MeterBoxList) {
		MeterListDb mb = new MeterListDb();
		mb.deleteAll();
		mb.begin();
		try {
			for (MeterList mp : MeterBoxList) {
				String No = mp.getNo();
				int Pub = mp.isPub();
				double MP = mp.getMP();
				double PP = mp.getPP();
				double MV = mp.getMV();
				double WR = mp.getWR();
				double Num = mp.getNum();
				String Name = mp.getName();
				String Date = mp.getDate();
				String HouseID = mp.getHouseID();
				String Type = mp.getType();
				int BoxID = mp.getBoxID();
				String BoxNumber = mp.getBoxNumber();
				String BoxName = mp.getBoxName();
				String BoxScanCode = mp.getBoxScanCode();
				int BoxIndex = mp.getBoxIndex();
				int UserID = mp.getUserID();
				String ShortNum = mp.getShortNum();
				mb.add(No, Pub, MP, PP, MV, WR, Num, Name, Date, HouseID, Type,
						BoxID, BoxNumber, BoxName, BoxScanCode, BoxIndex,
						UserID, ShortNum);
			}
		} catch (Exception e) {
			mb.end();
		}
		mb.end();
		int min = mb.getMinBoxId();
		Config clg = new Config();
		clg.setBoxID(min);
		clg.setLVIndex(0);
		CommonHelper.updateConfig(cxt, clg);
		DatabaseManager.getInstance().closeDatabase();

	}

	public class MeterInfoAsync extends AsyncTask<Void, Void, SoapObject> {
		private Context cxt;

		public MeterInfoAsync(Context cxt) {
			this.cxt = cxt;
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,"DbNumber"));
			properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,"UserID"));

			SoapObject soapObject = null;
			try {
				soapObject = ServiceHelper.Invoke("GetMetersForAndroid",
						properties, cxt);
			} catch (Exception e) {
				Log.e("jeez", e.toString());
			}

			return soapObject;
		}

		@Override
		protected void onPostExecute(SoapObject soapobject) {
			if (null != soapobject) {
				String str = soapobject.getProperty(0).toString();
				try {
					int useid = CommonHelper.getConfigSingleIntKey(cxt,"UserID");
					if (!TextUtils.isEmpty(str)) {
						// split with "\\@" matches a literal '@' and drops trailing empty pieces,
						// so "r1@r2@" yields two records.
						String[] boxs = str.split("\\@");
						if (boxs != null && boxs.length > 0) {
							List<MeterList> mis = new ArrayList<MeterList>();
							for (String box : boxs) {
								// The regex "\\f" matches the form-feed character that separates
								// fields within a record.
								String[] prop = box.split("\\f");
								// A number-format or index error in any record jumps to the catch
								// below before anything is written, so the whole batch is
								// discarded.
								getMeterInfo(useid, mis, prop);
							}
							if (mis.size() > 0) {
								MeterListDb mb = new MeterListDb();
								// As in the refresh path in handler2, existing rows are
								// deleted before these are added.
								mb.deleteAll();
								mb.add(mis);
								DatabaseManager.getInstance().closeDatabase();
								bindListView(mis);
							}
						}
					}
				} catch (Exception e) {
					Log.e("jeez", e.toString());
				}
			}

		}
	}

	private class ViewHolder {
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private TextView tv4;
		private TextView tv5;
	}

	/**
	 * Binds the code, name, type, house id and last reading (getNum) of each MeterList to one row
	 * layout.
	 */
	private class MeterInfoAdapter extends ArrayAdapter<MeterList> {
		Context cxt;
		List<MeterList> list;

		public MeterInfoAdapter(Context context, int resource,
				List<MeterList> objects) {
			super(context, resource, objects);
			cxt = context;
			list = objects;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// Rows are inflated once and the ViewHolder is stored under a tag key, so recycled
			// views skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(cxt).inflate(
						R.layout.meterinfo_list_item, null);
				vh = new ViewHolder();
				vh.tv1 = (TextView) convertView
						.findViewById(R.id.tv_meterinfoCode);
				vh.tv2 = (TextView) convertView
						.findViewById(R.id.tv_meterinfoName);
				vh.tv3 = (TextView) convertView
						.findViewById(R.id.tv_meterinfoType);
				vh.tv4 = (TextView) convertView
						.findViewById(R.id.tv_meterinfoHousecode);
				vh.tv5 = (TextView) convertView
						.findViewById(R.id.tv_meterinfoLastReader);
				convertView.setTag(R.id.meterInfo_entity_vh, vh);
			} else {
				vh = (ViewHolder) convertView.getTag(R.id.meterInfo_entity_vh);
			}
			if (list != null && list.size() > 0) {
				MeterList ml = list.get(position);
				vh.tv1.setText(ml.getNo());
				vh.tv2.setText(ml.getName());
				vh.tv3.setText(ml.getType());
				vh.tv4.setText(String.valueOf(ml.getHouseID()));
				vh.tv5.setText(String.valueOf(ml.getNum()));
			}
			return convertView;
		}
	}

	/**
	 * Message codes are 0 to parse a reply string and replace the stored rows, 1 to close the
	 * footer indicator, 2 to announce a refresh start, and 5 to reload from the database after a
	 * sync.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				int useid = CommonHelper.getConfigSingleIntKey(cxt,"UserID");
				String[] boxs = str.split("\\@");
				if (boxs != null && boxs.length > 0) {
					List<MeterList> mis = new ArrayList<MeterList>();
					for (String box : boxs) {
						String[] prop = box.split("\\f");
						getMeterInfo(useid, mis, prop);
					}
					if (mis.size() > 0) {
						MeterListDb mb = new MeterListDb();
						mb.deleteAll();
						mb.add(mis);
						DatabaseManager.getInstance().closeDatabase();
						bindListView(mis);
					}
				}

				// The header indicator is closed and the completion alert shown even when the
				// reply produced no meters.
				pullToRefreshView.onHeaderRefreshComplete();
				alert("刷新完毕");
				break;
			// 底部刷新完成
			case 1:
				pullToRefreshView.onFooterRefreshComplete();
				break;
			// 开始更新
			case 2:
				alert("开始刷新");
				break;
			// 同步完成后重新加载本地数据
			case 5:
				getLocalData();
				break;
			}
		}
	};

	/**
	 * Each record must hold at least 16 fields in this fixed order: 0 number, 1 name, 2 date, 3
	 * reading (empty reads as 0), 4 pub flag, 5 house id, 6 type, 7 to 10 the MP, PP, MV and WR
	 * values, 11 box id, 12 box number, 13 box name, 14 box scan code, 15 box index, 16 short
	 * number (empty when missing).
	 */
	private void getMeterInfo(int useid, List<MeterList> mis, String[] prop) {
		if (prop != null && prop.length > 0) {
			// A lone "anyType{}" field is how the SOAP reply renders an empty value. It triggers
			// the no-meter alert through handler code 2 and adds nothing to the list.
			if (prop.length == 1 && prop[0].equals("anyType{}")) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = "没有仪表信息";
				handler.sendMessage(msg);
				return;
			}
			String no = prop[0];
			String name = prop[1];
			String date = prop[2];

			// Only field 3 tolerates an empty string. An empty numeric field at 4 or 7 to 15 makes
			// the parse throw.
			float fnum = TextUtils.isEmpty(prop[3]) ? 0f : Float.parseFloat(prop[3]);
			int pub = Integer.parseInt(prop[4]);
			String houseid = prop[5];
			String type = prop[6];
			double mp = Double.parseDouble(prop[7]);
			double pp = Double.parseDouble(prop[8]);
			double mv = Double.parseDouble(prop[9]);
			double wr = Double.parseDouble(prop[10]);
			int boxid = Integer.parseInt(prop[11]);
			String boxnumber = prop[12];
			String boxname = prop[13];
			String boxsc = prop[14];
			int boxindex = Integer.parseInt(prop[15]);
			// A 16-field record gets "" here, while a 17-field record takes its last field as the
			// short number.
			String shortnum = prop.length > 16 ? prop[16] : "";

			MeterList mi = new MeterList();
			mi.setNo(no);
			mi.setName(name);
			mi.setDate(date);
			mi.setNum(fnum);
			mi.setPub(pub);
			mi.setHouseID(houseid);
			mi.setType(type);
			mi.setMP(mp);
			mi.setPP(pp);
			mi.setMV(mv);
			mi.setWR(wr);
			mi.setBoxID(boxid);
			mi.setBoxNumber(boxnumber);
			mi.setBoxName(boxname);
			mi.setBoxScanCode(boxsc);
			mi.setBoxIndex(boxindex);
			mi.setShortNum(shortnum == null ? "" : shortnum);
			mi.setUserID(useid);

			mis.add(mi);
		}
	}
}
