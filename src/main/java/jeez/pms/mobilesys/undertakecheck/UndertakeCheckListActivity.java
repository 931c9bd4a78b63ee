/*
 * Shows a paged list of check plans fetched from a SOAP service, with pull-down to reload and
 * pull-up to load more. loadCheckPlan calls the service on a worker thread and passes the reply to
 * parseXml. parseXml posts the list update and then a numbered message to the main-thread handler,
 * which builds or refreshes the adapter, completes the pull gesture and shows toasts. The fields
 * mLastID, isRefresh, isFirstLoading, isUp and mStartIndex are shared between the listeners, the
 * worker thread and the handler, so each load sets them before calling loadCheckPlan.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.UndertakeListAdapter;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.UndertakeBean;
import jeez.pms.bean.UndertakeBeans;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DebugUtil;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.view.PullToRefreshView;

import org.ksoap2.serialization.SoapObject;

public class UndertakeCheckListActivity extends BaseActivity {
	private static final String tag=UndertakeCheckListActivity.class.getSimpleName();
	private PullToRefreshView pullToRefreshView;
	private ListView listview;
	private boolean isRefresh;
	public static final int UNDEAL_FLAG=0;
	private Context cxt;
	private Button btn_recheck;
	private final int PAGESIZE=20;
	private final int REQUEST_CODE=1;
	/**
	 * Paging cursor sent as Config.TEMPORARYID. Zero asks for the first page, and after each
	 * non-empty page it holds the TemporaryID of that page's last row.
	 */
	private int mLastID = 0;
	/**
	 * Counts pull-up loads since the last refresh. Message 1 uses it to scroll to the first row of
	 * the newest page.
	 */
	private int mStartIndex=0;
	private UndertakeListAdapter adapter;
	private boolean isFirstLoading=true;
	/**
	 * Backs the adapter. It is changed only inside runnables posted to the handler, so the adapter
	 * never sees a change made off the main thread.
	 */
	private List<WorkItemInfo> GolabEntityList=new ArrayList<WorkItemInfo>();
	private boolean isUp=false;
	private ImageButton bt_back;
	private int type=0;
	private SharedPreferences sp;
	private TextView titlestring;
	private int useIssueReCheck;
	private TextView tv_List;
	private List<UndertakeBean> itemList=new ArrayList<UndertakeBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.undertakechecklist);
		CommonHelper.initSystemBar(this);
		cxt=this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);

		sp=cxt.getSharedPreferences("Config",Context.MODE_PRIVATE);
		useIssueReCheck=sp.getInt("UseIssueReCheck",0);

        initview();
		setlistener();
		// The list stays hidden, with a loading text, until the first handler message of any kind
		// shows it.
		pullToRefreshView.setVisibility(View.GONE);
		loadingText(cxt);
			// Starts the first load with a cleared list and a zero cursor.
			refresh();
	}

	private void loadCheckPlan() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> entity2 = new HashMap<String, Object>();
				entity2.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				entity2.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				// The server pages from this id, so the value of mLastID when the thread runs
				// picks the page.
				entity2.put(Config.TEMPORARYID, mLastID);
				SoapObject rpc=null;
				try {
					// If the call throws, rpc stays null and only the error message (what 2)
					// reaches the handler.
					rpc = ServiceHelper.Invoke("GetCJCheckPlan", entity2, cxt);
				} catch (Exception e) {
					String message=e.getMessage();
					showErrInfo(message);
					e.printStackTrace();
				}
				if(rpc!=null)
				{
					String result=rpc.getProperty(0).toString();
					DebugUtil.show(tag, result);
					if (!TextUtils.isEmpty(result)) {
						ResponseResult res;

						try {
							res =XmlHelper.deResponseResultSerialize(result);

							if (res != null) {
								String jsonstr = res.toString();
								if (jsonstr == null) {
									if (isFirstLoading) {
										handler.sendEmptyMessage(UNDEAL_FLAG);
									} else {
										handler.sendEmptyMessage(4);
									}
								} else {
									DebugUtil.show(UndertakeCheckListActivity.tag, jsonstr);
								}
								// With a null string parseXml returns at once, so only the no-data
								// message sent above reaches the handler.
								parseXml(jsonstr);
							}
							else
							{
								if(isFirstLoading)
								{
									handler.sendEmptyMessage(UNDEAL_FLAG);
								}
								else
								{
									handler.sendEmptyMessage(4);
								}
							}
						} catch (Exception e) {
							String message = e.getMessage();
							showErrInfo(message);
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	private void showErrInfo(String obj)
	{
		Message message=handler.obtainMessage();
		message.obj=obj;
		message.what=2;
		handler.sendMessage(message);
	}

	private void parseXml(String json)
	{
		if (TextUtils.isEmpty(json)) {
			return;
		}
		UndertakeBeans entity=null;
		try {
			entity= XmlHelper.deSerializeUndertakeCheckList(json);
			if (entity != null) {
				// Captured before isRefresh is reset, because the posted runnable runs later on
				// the main thread and must still know whether to clear.
				final boolean clear=isRefresh;
				if (isRefresh) {
					isRefresh=false;
					mStartIndex=0;
				}
				final List<UndertakeBean> itemEntityList=entity.getItemList();
				// Queued before the message sent below, so the list already holds the new rows
				// when message 1 or 3 binds or notifies the adapter.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (clear) {
							itemList.clear();
						}
						itemList.addAll(itemEntityList);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
				Log.i(tag, itemEntityList.toString());
				// The next page starts after this row. An empty page ends the load with a no-data
				// message.
				if (itemEntityList.isEmpty()) {
					handler.sendEmptyMessage(clear ? UNDEAL_FLAG : 4);
					return;
				}
				mLastID =itemEntityList.get(itemEntityList.size()-1).getTemporaryID();
				Message message=handler.obtainMessage();
				// Message 3 builds the adapter. Message 1 calls notifyDataSetChanged on that
				// adapter and builds it first if no first load has built it.
				if(isFirstLoading)
				{
					message.what=3;
					handler.sendMessage(message);
				}
				else
				{
					if(isUp)
					{
						// Example: after two pull-ups mStartIndex is 2, so message 1 can select
						// position 2*20+1 = 41.
						mStartIndex++;
					}
					message.what=1;
					message.arg1=itemEntityList.size();
					handler.sendMessage(message);
				}
			} 
		} catch (Exception e) {
			showErrInfo(e.toString());
			e.printStackTrace();
		}
	}
	private void initview() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);
		listview=(ListView)findViewById(R.id.country_lvcountry);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring=(TextView) findViewById(R.id.titlestring);
		titlestring.setText("查验计划");
		tv_List=(TextView)findViewById(R.id.tv_edit);
		tv_List.setText("离线");
		tv_List.setVisibility(View.VISIBLE);
		btn_recheck=(Button)findViewById(R.id.btn_recheck);

		LinearLayout ll_bt=(LinearLayout)findViewById(R.id.ll_bt);

		// Values other than 0 and 1 leave the button bar as the layout declares it.
		if(useIssueReCheck==0)
		{
			ll_bt.setVisibility(View.GONE);
		}
		else
		if(useIssueReCheck==1)
		{
			ll_bt.setVisibility(View.VISIBLE);
		}
	}

	private void setlistener() {
		btn_recheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(cxt, RecheckActivity.class);
				startActivity(intent);
			}
		});
		tv_List.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(cxt, LocalUndertakecheckActivity.class);
				startActivity(intent);
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes itemList directly, the same list the adapter shows.
				UndertakeBean item=itemList.get(position);
				int billID=item.getID();
				int typeID=item.getTypeID();
				Intent intent=new Intent(cxt, UndertakeStatusShowActivity.class);
				intent.putExtra("BillID", billID);
				intent.putExtra("CheckTypeID", typeID);
				startActivity(intent);
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				isUp=false;
				// Resets the cursor so the server returns the first page, and isRefresh makes
				// parseXml clear the old rows before adding.
				mLastID=0;
				isRefresh=true;
				// Blocks item clicks while the list may be replaced. The handler enables the list
				// again on every message.
				listview.setEnabled(false);
				loadCheckPlan();
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				listview.setEnabled(false);
				isUp=true;
				// From here on, pages arrive as message 1, and that now holds for later header
				// refreshes too.
				isFirstLoading=false;
				// a full last page means more data may follow
				if (mLastID%PAGESIZE==0) {
					loadCheckPlan();
				}
				else {
					handler.sendEmptyMessage(4);
				}
			}
		});
	}

	public void refresh()
	{
		isRefresh=true;
		isFirstLoading=true;
		mLastID=0;
		loadCheckPlan();
	}

	/**
	 * Handler() binds to the looper of the thread that creates the activity, so every branch below
	 * runs on the main thread.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			listview.setEnabled(true);
			hideLoadingText();
			pullToRefreshView.setVisibility(View.VISIBLE);
			// isUp tells which pull gesture is waiting. A header refresh sets it false, a footer
			// load sets it true.
			if(isUp)
			{
				pullToRefreshView.onFooterRefreshComplete();
			}
			else
			{
				pullToRefreshView.onHeaderRefreshComplete();
			}
			if(msg.what==UNDEAL_FLAG)
			{
				ToastUtil.toastLong(cxt, "没有要下载的数据哦");
			}
			else
			if(msg.what==1)
			{
				if(adapter==null)
				{
					adapter=new UndertakeListAdapter(cxt, R.layout.jz_item_undertake_list, itemList);
					listview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				int size=itemList.size();
				// arg1 is the page size. Example: a 20-row page added to 40 old rows selects
				// mStartIndex*20+1. When the page is the whole list, as after a refresh that
				// cleared it, a size of 20 selects position 1.
				if(msg.arg1<size)
				{
					listview.setSelection(mStartIndex*PAGESIZE+1);
				}
				else
				{
					if(!isFirstLoading)
					{
						listview.setSelection(size+1-PAGESIZE);
					}
				}
			}
			else 
			if(msg.what==2)
			{
				// Errors carry the exception message as obj, which may be null.
				if (msg.obj!=null) {
					Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					ToastUtil.toastShort(cxt, "出错了!");
				}
			}	
			else
			if(msg.what==3)
			{

				// A fresh adapter is made on each first load, which replaces any adapter set
				// earlier.
				adapter=new UndertakeListAdapter(cxt, R.layout.jz_item_undertake_list, itemList);
				listview.setAdapter(adapter);
			}
			else if(msg.what==4)
			{
				ToastUtil.toastLong(cxt, "没有更多数据");
			}
		}
	};
}
