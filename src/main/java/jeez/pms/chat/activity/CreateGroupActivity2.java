/*
 * Shows the second step of creating or extending a chat group: a pinyin-sorted list of departments
 * and organisations with a letter side bar, where tapping a row or the all row opens
 * CreateGroupActivity3. onCreate reads the extras, registers the receiver and calls filldata,
 * which waits half a second on a worker thread and then posts to the main-thread handler. The
 * handler reads the local DeptDb, builds SortModel rows through filledData1 and starts a
 * NeedDataSync; when that sync reports true, the list is reloaded through displaydata. Pulling the
 * list down downloads departments on a worker thread and rebuilds the list when the download
 * succeeds. memberids, groupID and any reserved rows in fromdata are passed on to the next step.
 */
package jeez.pms.chat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jeez.pms.adapter.DepartmentAdapter;
import jeez.pms.asynctask.DownloadDepartmentByPageAsync;
import jeez.pms.bean.Dept;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeptDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.PinyinComparator;
import jeez.pms.mobilesys.R;
import jeez.pms.view.PullToRefreshView;
import jeez.pms.view.SideBar;

/**
 * 第二步 : 选择部门
 */
public class CreateGroupActivity2 extends BaseActivity {
	private ImageButton btn_back;
	private TextView btn_confirm;
	private TextView tv_titile;
	private boolean param;
	private TextView dialog;
	private int groupID;
	private Context cxt;
	
	/**
	 * 0 means a new group is being created; any other value shows the invite title, and 1 also
	 * makes onCreate read MemberIds and groupID.
	 */
	private int fromPage;
	/**
	 * Member ids carried through this step and forwarded in every bundle to the next one; never
	 * null after onCreate.
	 */
	private int[] memberids;
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	private List<SortModel> datas;
	private ListView sortListView;

	private List<Dept> depts;
	private boolean issync = false;
	/**
	 * Set once a non-empty list has been shown; filldata uses it with haveloadingtext so the
	 * loading text appears at most once and only before any data exist.
	 */
	private boolean havedata = false;
	private boolean haveloadingtext = false;
	private SideBar sideBar;
	/**
	 * Distinct first letters gathered by filledData1; nothing clears it, so each rebuild makes a
	 * section for every letter seen since the activity started.
	 */
	private List<String> sortletters = new ArrayList<String>();
	/**
	 * Rows stored by the receiver; sent on as "Reserved" only when non-empty.
	 */
	private List<SortModel> fromdata = new ArrayList<SortModel>();
	private PinyinComparator pinyinComparator;
	private PullToRefreshView pullToRefreshView;
	private DepartmentAdapter adapter;
	private RelativeLayout rl_all;
	private MyReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_creategroup2);
		CommonHelper.initSystemBar(this);
		
		AppManager.getAppManager().addActivity(this);

		// 该Activity抛出的未捕获异常将交给CrashHandler处理
		CrashHandler.getInstance().init(this);
		
		Intent intent = this.getIntent();	
		Bundle extras = intent.getExtras();			
		// The cast unboxes the value, so a missing fromPage extra, or no extras at all, throws
		// NullPointerException; every caller must supply it.
		fromPage = (Integer) extras.get("fromPage");
		
		if (fromPage == 1) 
		{
			memberids = extras .getIntArray("MemberIds");
			// getInt returns 0 when groupID is absent; for any other fromPage groupID stays at its
			// default 0.
			groupID = Integer.valueOf(extras .getInt("groupID"));
		}
		else 
		{
			memberids = extras.getIntArray("againadd");
			// An absent "againadd" becomes an empty array, so later bundles never carry a null
			// MemberIds.
			if (memberids == null) 
			{
				memberids = new int[0];
			}
		}
		cxt = this;

		// 注册观察者
		mReceiver = new MyReceiver();
		// Only this action passes the filter; onDestroy unregisters the receiver.
		registerReceiver(mReceiver, new IntentFilter("receiver_add_group_member"));		
		
		initView();
		initData();
	}	
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// The flag is set outside this class when adding members fails in a later step; on
		// returning here it is reset and this step closes too.
		if(CommonUtils.addMemberFail)
		{
			CommonUtils.addMemberFail = false;
			finish();
		}
	}
	
	private void initView()
	{
		btn_back = (ImageButton) findViewById(R.id.vtc_bt_back);
		tv_titile = (TextView) findViewById(R.id.vtc_tv);
		btn_confirm = (TextView) findViewById(R.id.vtc_confirm);
		// Hidden because a choice is made by tapping a row, not by confirming.
		btn_confirm.setVisibility(View.GONE);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);
	}
	
	private void initData()
	{
		btn_back.setImageDrawable(getResources().getDrawable(R.drawable.imageback));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if(fromPage==0)
		{
			tv_titile.setText("新建群组");
		}
		else
		{
			tv_titile.setText("邀请成员");
		}
		
		rl_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putBoolean("all", true);
				bundle.putInt("fromPage", fromPage);
				bundle.putIntArray("MemberIds", memberids);
				bundle.putInt("groupID", groupID);
				// Reserved is attached only when fromdata holds rows, so an empty selection is
				// never forwarded.
				if(fromdata!=null&&fromdata.size()>0)
				{
					bundle.putSerializable("Reserved", (Serializable)fromdata);
				}
				nextActivity(CreateGroupActivity3.class, bundle);
			}
		});
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		// Converts 12 dp to pixels for this display, for example 24 px at density 2.0.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12, this.getResources().getDisplayMetrics());
		sideBar.setTextSize(size);

		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
					// adapter exists only after a non-empty load; getPositionForSection returns -1
					// for a letter with no section, and the list then stays where it is.
					if(depts!=null&&depts.size()>0)
					{
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position);
						}
					}
			}
		});

		sortListView.setClickable(true);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {				
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", fromPage);
				bundle.putIntArray("MemberIds", memberids);																																												
				// Name, id and type come from the row at the tapped position; "all" false tells
				// the next step to show only that entry.
				bundle.putSerializable("deptname", ((SortModel)(adapter.getItem(position))).getName());
				bundle.putSerializable("id", ((SortModel)(adapter.getItem(position))).getId());
				bundle.putSerializable("type", ((SortModel)(adapter.getItem(position))).getType());
				bundle.putBoolean("all", false);
				bundle.putInt("groupID", groupID);
				
				if(fromdata!=null&&fromdata.size()>0)
				{
					bundle.putSerializable("Reserved", (Serializable)fromdata);
				}
				nextActivity(CreateGroupActivity3.class, bundle);
			}	
		});
		
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// getdept runs off the main thread; its listeners post messages 4 or 5 back to the
				// handler.
				new Thread(new Runnable() {					
					@Override
					public void run() {
						getdept();
					}
				}).start();
			}
		});
		
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The footer has nothing to load, so it simply closes after 1000 ms.
				pullToRefreshView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshView.onFooterRefreshComplete();
					}
				}, 1000);
			
			}
		});
		
		filldata();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; 1 is the first load, 2 a reload after sync, 3 a failed sync, 4 a finished
	 * download and 5 a failed download.
	 */
	private Handler handler = new Handler() 
	{
		@Override        
        public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					getdata();																		
					break;
			    case 2:
			        displaydata();    
			        break;
			    case 3:
			        hideLoadingText();
			        break;

			    case 4:
			    	// Rebuilds the list like getdata but starts no sync and does not change side
			    	// bar visibility; errors are swallowed, and the header refresh is still
			    	// completed so the spinner cannot stick.
			    	try {
			    		DeptDb deptdb = new DeptDb();
			    		depts = deptdb.getDeptAndOrgforAddressbook(); 	    				    				    		
			    		DatabaseManager.getInstance().closeDatabase();								
			    		if(depts!=null&&depts.size()>0)
			    		{
			    			
			    			SourceDateList = filledData1(depts);
			    			Collections.sort(SourceDateList, pinyinComparator);
			    			List<SortModel> sectiondata = new ArrayList<SortModel>();
			    			if (sortletters != null)
			    			{
			    				for (int i = 0; i < sortletters.size(); i++)
			    				{
			    					SortModel section = new SortModel();
			    					section.setSortLetters(sortletters.get(i));
			    					sectiondata.add(section);
			    				}
			    			}
			    			Collections.sort(sectiondata, pinyinComparator);
			    			adapter = new DepartmentAdapter(CreateGroupActivity2.this,SourceDateList,sectiondata);
			    			sortListView.setAdapter(adapter);
			    		}
			    	} catch (Exception e) {
			    	}
			    	pullToRefreshView.onHeaderRefreshComplete();
			    	break;
			    case 5:
			    	pullToRefreshView.onHeaderRefreshComplete();
			    	break;
			 }

			// Runs after every message, including an unknown what.
			hideLoadingBar();
		}
	};

	private MyEventListener SyncOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object obj1, Object obj2) {
			handler.sendEmptyMessage(2);
		}
	};
	
	/**
	 * With local rows the list is shown at once and a sync with param 0 refreshes it in the
	 * background; with none, the sync runs with param 1, which hides the side bar and the all row
	 * while the loading text stays.
	 */
	private void getdata()
	{
		try 
		{
			DeptDb deptdb = new DeptDb();
			depts = deptdb.getDeptAndOrgforAddressbook();			
			DatabaseManager.getInstance().closeDatabase();
			if (depts != null && depts.size() > 0) 
			{
				havedata = true;// true 就显示列表
				Log.i("cyx", "获取部门历史数据");
				SourceDateList = filledData1(depts);
				Collections.sort(SourceDateList, pinyinComparator);
				List<SortModel> sectiondata = new ArrayList<SortModel>();
				if (sortletters != null) 
				{
					for (int i = 0; i < sortletters.size(); i++) 
					{
						SortModel section = new SortModel();
						section.setSortLetters(sortletters.get(i));
						sectiondata.add(section);
					}
				}
				Collections.sort(sectiondata, pinyinComparator);
				adapter = new DepartmentAdapter(CreateGroupActivity2.this,SourceDateList, sectiondata);
				sortListView.setAdapter(adapter);
				// 索引条
				sideBar.setVisibility(View.VISIBLE);
				rl_all.setVisibility(View.VISIBLE);

				hideLoadingText();// 隐藏加载提示
				sync(this, 0);
			} 
			else 
			{
				sync(this, 1);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The sleep runs on a new thread; message 1 moves the database read and view updates back onto
	 * the main thread.
	 */
	private void filldata() 
	{
		if (!havedata && !haveloadingtext) 
		{
			sideBar.setVisibility(View.GONE);
			rl_all.setVisibility(View.GONE);
			haveloadingtext = true;
			loadingText(cxt, "正在努力加载中...");
		}
		// 后台加载数据
		new Thread(new Runnable() {
			@Override
			public void run() 
			{
				try 
				{					
					Thread.sleep(500);
					handler.sendEmptyMessage(1);
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
		}).start();

	}

//	 先实例化一个NeedDataSync实例，完了以后触发Sync	
//	注册三个监听器
	private void sync(Activity activity, final int param) {

		// Locks on the activity, so concurrent calls set up their NeedDataSync objects one at a
		// time.
		synchronized (cxt) 
		{
			NeedDataSync sync = new NeedDataSync(cxt);
			// With param 1 there is nothing to index yet, so the side bar and all row stay hidden
			// during the sync.
			sync.PrepareListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object obj1, Object obj2) {
					issync = true;
					if (param == 1) {
						sideBar.setVisibility(View.GONE);
						rl_all.setVisibility(View.GONE);
					}
				}
			});

			sync.OkListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object eventData) {
					issync = false;
					// The list is reloaded only when eventData's text parses as true, ignoring case.
					// Any other result leaves the current list in place.
					if (eventData != null && Boolean.parseBoolean(eventData.toString())) {
						handler.sendEmptyMessage(2);
					}
					
					
				}
			});

			sync.FailedListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object eventData) {

					issync = false;
					// eventData travels as msg.obj, but case 3 only hides the loading text.
					Message msg = handler.obtainMessage();
					msg.obj = eventData;
					msg.what = 3;
					handler.sendMessage(msg);

				}
			});
			sync.Sync(activity);
		}
	}
	
//	同步之后重新加载数据
	protected void displaydata()
	{
		try 
		{
			DeptDb deptdb = new DeptDb();
			depts = deptdb.getDeptAndOrgforAddressbook();
			DatabaseManager.getInstance().closeDatabase();
			if (depts != null&& depts.size() > 0) 
			{
				havedata = true;
				SourceDateList = filledData1(depts);
				Collections.sort(SourceDateList, pinyinComparator);
				List<SortModel> sectiondata = new ArrayList<SortModel>();
				if (sortletters != null) 
				{
					for (int i = 0; i < sortletters.size(); i++) 
					{
						SortModel section = new SortModel();
						section.setSortLetters(sortletters.get(i));
						sectiondata.add(section);
					}
				}
				Collections.sort(sectiondata, pinyinComparator);
				adapter = new DepartmentAdapter(CreateGroupActivity2.this,SourceDateList, sectiondata);
				sortListView.setAdapter(adapter);
				// 索引条
				sideBar.setVisibility(View.VISIBLE);
				sync(this, 0);			
			}
			rl_all.setVisibility(View.VISIBLE);
			hideLoadingText();// 隐藏加载提示
		} 
		catch (Exception e) 
		{
			
		}
	}
	
	/**
	 * Maps each Dept to a SortModel and records its section; for example, a pinyin starting with
	 * "z" gives sort letter "Z", while a pinyin starting with a digit, or a department with no
	 * name, is filed under "#".
	 */
	private List<SortModel> filledData1(List<Dept> history)
	{
		List<SortModel> mSortList = new ArrayList<SortModel>();
		
		for (int i = 0; i < history.size(); i++) 
		{
			SortModel sortModel = new SortModel();
			sortModel.setName(history.get(i).getName());
			sortModel.setId(history.get(i).getDeptID());

			sortModel.setType(history.get(i).getType());
			String pinyin = "";
			// A nameless department keeps an empty pinyin and so falls into "#".
			if (history.get(i).getName() != null)
			{
				pinyin = history.get(i).getPinyin();
				sortModel.setPinyin(pinyin);
			}
			String sortString = "";

			if (pinyin.length() > 0)
			{
				// Only the first character is used, uppercased; "beijing" yields "B".
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母			
			if (sortString.matches("[A-Z]")) 
			{
				sortModel.setSortLetters(sortString.toUpperCase());				
				
				if (!sortletters.contains(sortString.toUpperCase())) 
				{
					sortletters.add(sortString.toUpperCase());
				}
			}
			else 
			{
				sortModel.setSortLetters("#");
				if (!sortletters.contains("#")) 
				{
					sortletters.add("#");
				}
			}			
			mSortList.add(sortModel);
		}
		return mSortList;

	}
	
	private void getdept()
	{
		// Success posts 4 to rebuild the list and failure posts 5; either one ends the header
		// refresh.
		DownloadDepartmentByPageAsync addressSync = new DownloadDepartmentByPageAsync(cxt);
		addressSync.download();
		
		addressSync.OkListenerSource.addListener(new MyEventListener()
		{			
			@Override
			public void doEvent(Object arg0, Object arg1) 
			{
				handler.sendEmptyMessage(4);								
			}
		});
		
		addressSync.FailedListenerSource.addListener(new MyEventListener()
		{			
			@Override
			public void doEvent(Object arg0, Object arg1) {			
				handler.sendEmptyMessage(5);
			}
		});
	}
		
	/**
	 * Pairs with the registration in onCreate; without it the activity would leak its receiver.
	 */
	@Override
	protected void onDestroy() 
	{
		// 取消广播注册
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	// 收到添加群成员的广播后关闭页面，否则保存暂存的数据
	private class MyReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The add-member action closes this step; any other intent stores its TemporaryData
			// list as fromdata for the next bundle.
			if ("receiver_add_group_member".equals(intent.getAction())) 
			{
				finish();
			} 
			else
			{
				if (intent != null) 
				{
					fromdata = (List<SortModel>) intent.getSerializableExtra("TemporaryData");
				}
			}
		}

	}
}
