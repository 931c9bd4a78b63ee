/*
 * Lets the user tick one or more problem categories in a pull-to-refresh list and returns their
 * IDs and names to the calling screen. On create it reads the user ID and the caller's extras and
 * builds the views, then posts message 3 to the main-thread handler after a short delay. That
 * handler loads categories from the local database and starts a background sync. Sync and refresh
 * listeners report back through numbered handler messages, and the handler reloads the database
 * and swaps in a new adapter. Row taps rebuild semicolon-joined ID and name strings, which the
 * confirm button sends back with the group and child positions.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.SelectProblemTypeAdapter;
import jeez.pms.asynctask.DownloadProbTypeAsyn;
import jeez.pms.bean.ProblemType;
import jeez.pms.bean.ProblemTypes;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UndertakeBaseDataDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class SelectProbTypeActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private Context cxt;
	private XListView sortListView;
	private TextView tv_confirm;
	private ImageButton bt_back;
	private List<ProblemType> list;
	private SelectProblemTypeAdapter adapter;
	private TextView titlestring;
	private String names;
	private String ids;
	private String selectstr = "";
	private int UserID;
	private int groupPosition;
	private int childPosition;
	private String quests;
	private String selectnames;
	/**
	 * Created on the UI thread during construction, so worker threads and sync listeners post
	 * numbered messages here instead of touching views directly.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 加载数据未成功
			case 1:
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				}
				hideLoadingText();
				break;
			// 加载数据成功
			case 2:
				// Reloads from the local database after the sync reports success; the adapter is
				// replaced only when rows exist, so an empty result keeps whatever list was shown.
				getdatabykey();
				if (list != null && list.size() > 0) {
					adapter = new SelectProblemTypeAdapter(cxt, list,
							selectnames);
					sortListView.setAdapter(adapter);
				}
				hideLoadingText();

				break;
			// 同步数据方法
			case 3:
				gtdata();

				break;
			// Pull-to-refresh succeeded: same reload as case 2, but it ends the refresh header
			// instead of the loading text.
			case 4:
				getdatabykey();
				if (list != null && list.size() > 0) {
					adapter = new SelectProblemTypeAdapter(cxt, list,
							selectnames);
					sortListView.setAdapter(adapter);
				}
				sortListView.stopRefresh();
				break;
			case 5:
				sortListView.stopRefresh();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectprobtype);
		CommonHelper.initSystemBar(this);
		this.cxt = this;
		// 将该类加入到堆栈中。
		AppManager.getAppManager().addActivity(this);

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);

		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		Intent intent = this.getIntent();
		if (intent != null) {
			groupPosition = intent.getIntExtra("groupPosition", 0);
			childPosition = intent.getIntExtra("childPosition", 0);
			selectnames = intent.getStringExtra("selectnames");
			quests = intent.getStringExtra("quests");
		}

		initview();
		setlistener();
		filldata();
	}

	/**
	 * A non-empty quests string restricts the query by those IDs; otherwise all categories stored
	 * for the current user are read. The database is closed after either query.
	 */
	protected void getdatabykey() {
		if (!TextUtils.isEmpty(quests)) {
			list = new UndertakeBaseDataDb().GetprobtypebyID(quests);
			DatabaseManager.getInstance().closeDatabase();
		} else {
			list = new UndertakeBaseDataDb().queryProType(UserID);
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	private void filldata() {
		loadingText(cxt);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The worker thread only waits and posts; gtdata itself runs on the main
					// thread through the handler, because it sets the adapter.
					Thread.sleep(500);
					handler.sendEmptyMessage(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void gtdata() {
		getdatabykey();
		// With local rows the list is shown at once and the loading text is dismissed; with none
		// the loading text stays until the sync answers with message 1 or 2. Both branches sync.
		if (list != null && list.size() > 0) {
			adapter = new SelectProblemTypeAdapter(cxt, list, selectnames);
			sortListView.setAdapter(adapter);
			hideLoadingText();
			//进行网络获取信息
			sync(this);
		}else {
			sync(this);
		}
		
	}

	protected void sync(Activity a) {
		NeedDataSync sync = new NeedDataSync(cxt);
		sync.PrepareListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {

			}
		});

		sync.OkListenerSource.addListener(new MyEventListener() {
			public void doEvent(Object sender, Object e) {

				// Only a payload that parses as true triggers the reload; any other value leaves
				// the list and the loading text as they are.
				if (e != null && Boolean.parseBoolean(e.toString())) {
					handler.sendEmptyMessage(2);
				}
			}
		});

		sync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object e) {
				// The failure payload travels in msg.obj, and case 1 shows its text through alert.
				Message msg = handler.obtainMessage();
				msg.obj = e;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		sync.Sync(a);
	}

	private void initview() {
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("问题分类");

		tv_confirm = (TextView) findViewById(R.id.tv_edit);
		tv_confirm.setVisibility(View.VISIBLE);
		tv_confirm.setText("完成");

		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		// Load-more is switched off, which is why onLoadMore has no body.
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
	}

	private void setlistener() {

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// list view 点击事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.checkbox);
				checkBox.toggle();
				// The checked state is stored under position minus one, so the key matches the
				// adapter index that the loop below uses.
				adapter.map.put(position - 1, checkBox.isChecked());

				ids = "";
				names = "";
				// Both strings are rebuilt from scratch on every tap. For example, rows 0 and 2
				// checked give ids "id0;id2;", with a trailing separator after each entry.
				for (int i = 0; i < adapter.map.size(); i++) {
					if (adapter.map.get(i)) {
						ids += adapter.list.get(i).getID() + ";";
						names += adapter.list.get(i).getName() + ";";
					}
				}

			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// names is null before any tap and empty once every box is cleared; in both cases
				// the screen closes without setting a result. Otherwise result code 1 carries the
				// selection and the caller's positions back.
				if (!TextUtils.isEmpty(names)) {
					Log.i("id", ids);
					Log.i("name", names);
					Intent data = new Intent();
					data.putExtra("names", names);
					data.putExtra("ids", ids);
					data.putExtra("groupPosition", groupPosition);
					data.putExtra("childPosition", childPosition);
					setResult(1, data);
					finish();
				} else {
					finish();
				}
			}
		});

	}

	/**
	 * Calls the GetProblemTypes SOAP method with the configured database number and user ID. A
	 * successful reply is parsed, saved to the local database for this user and shown directly.
	 */
	private class GetProblemTypesAsync extends
			AsyncTask<Void, Void, SoapObject> {

		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			paramsMap.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			SoapObject response = null;
			try {
				response = ServiceHelper.Invoke("GetProblemTypes", paramsMap,
						cxt);
			} catch (XmlPullParserException e) {
				hideLoadingText();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}

			// A null response covers both catch branches and reports the stored exception message.
			if (response == null) {
				hideLoadingText();
				sendErrorMsg(msg);
			}
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject response) {
			if (response != null) {
				// The first property of the SOAP reply holds the XML result string; an empty
				// string skips all processing, including hiding the loading text.
				String result = response.getProperty(0).toString();// 获取的返回信息
				if (!TextUtils.isEmpty(result)) {
					try {
						Log.i("probtype", result);
						ResponseResult responseResult = XmlHelper
								.deResponseResultSerialize(result);
						if (responseResult.isSuccess()) {
							Log.i("probtype", responseResult.toString());
							ProblemTypes problems = XmlHelper
									.deProbTypesSerialize(responseResult
											.toString());

							if (problems != null) {
								List<ProblemType> listchuli = problems
										.getProblemTypes();
								if (listchuli != null && listchuli.size() > 0) {
									// Incoming categories are written to the local store first, so
									// later getdatabykey calls see them.
									UndertakeBaseDataDb db = new UndertakeBaseDataDb();
									db.addProblemType(listchuli, UserID);
									DatabaseManager.getInstance()
											.closeDatabase();

									adapter = new SelectProblemTypeAdapter(
											cxt, listchuli, selectnames);
									sortListView.setAdapter(adapter);
								}
							}
						} else {
							Toast.makeText(cxt, responseResult.getErrorMessage(),
									Toast.LENGTH_LONG).show();
						}
						hideLoadingText();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Runs on the refresh worker thread. The outcome is posted as message 4 or 5, so stopRefresh
	 * and the adapter swap happen on the main thread.
	 */
	private void getprobtype() {
		DownloadProbTypeAsyn asyn = new DownloadProbTypeAsyn(cxt);
		asyn.OkListenerSource.addListener(new MyEventListener() {
			public void doEvent(Object sender, Object e) {
				handler.sendEmptyMessage(4);
			}
		});
		asyn.FailedListenerSource.addListener(new MyEventListener() {
			public void doEvent(Object sender, Object e) {
				handler.sendEmptyMessage(5);
			}
		});
		asyn.download();
	}

	@Override
	public void onRefresh() {
		// The download is started off the main thread; completion is signalled only through the
		// listeners registered in getprobtype.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getprobtype();				
			}
		}).start();
		

	}

	@Override
	public void onLoadMore() {

	}
}
