/*
 * Shows the colleague directory: a header card with the signed-in user's name, department, post
 * and avatar, then a list of employees ordered by the pinyin initial of each name, with a letter
 * side bar for jumping and a search box for filtering. onCreate binds the views and posts message
 * 8 through the handler, so getdata loads employees from the local EmployeeDb table on the main
 * thread; when the base-class sync reports success, message 7 reloads that table. Employee rows
 * become SortModel objects in filledData1, are sorted with PinyinComparator, go into a
 * WorkerAdapter, and the ListView is stretched to full height so the enclosing ScrollView does the
 * scrolling. The avatar comes from a cached JPEG on external storage or, when that file is absent,
 * from the GetNewHead service, whose base64 picture is shown and written back to the same path.
 * SourceDateList and adapter are shared by loading, filtering and side-bar navigation, and the
 * last two return early until a list has been loaded.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.WorkerAdapter;
import jeez.pms.asynctask.DownloadEmployeesByPageAsync;
import jeez.pms.bean.Employee;
import jeez.pms.bean.Employees;
import jeez.pms.bean.Head;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.PullToRefreshView;
import jeez.pms.view.SideBar;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class WorkerActivity extends BaseActivity{
	
	
	private Button bt_back;
	private static String[] nicks = {"阿妹","阿妹-妹","阿妹陈","陈奕迅","周杰伦","曾一鸣","成龙",
			"王力宏","汪峰","王菲","那英","张伟","张学友","李德华","郑源","白水水","白天不亮",
			"陈龙","陈丽丽","哈林","高进","高雷","阮今天","龚琳娜","苏醒","苏永康","陶喆",
			"沙宝亮","宋冬野","宋伟","袁成杰","戚薇","齐大友","齐天大圣","品冠","吴克群","BOBO",
			"Jobs","动力火车","伍佰","#蔡依林","$797835344$","Jack","~夏先生"};
	
	/**
	 * Full sorted list built from the last load; filterData always filters from this, so the
	 * complete set is restored when the search box is cleared.
	 */
	private List<SortModel> SourceDateList;
	
	private ImageView im_shead;
	private TextView tv_sname;
	private TextView tv_spost;
	
	/**
	 * 汉字转换成拼音的帮助类
	 */
	private CharacterParser characterParser;
	
	/**
	 * 根据拼音来排列ListView的数据
	 */
	private PinyinComparator pinyinComparator;
	
	
	private PullToRefreshView pullToRefreshView;
	private ScrollView scrollview;
	
	private Context cxt;
	private int UserID;

	/**
	 * 侧边栏
	 */
	private SideBar sideBar;
	private TextView dialog;
	
	private ClearEditText mClearEditText;
	
	/**
	 * Null until the first non-empty load; the side bar and filter check for null and do nothing
	 * before then.
	 */
	private WorkerAdapter adapter;
	private ListView sortListView;
	
	
	//页面抬头区域
	private RelativeLayout rl_title;
	private LinearLayout ll_selfinfo;		
	private TextView titlestring;

	private List<Employee> list;

	/**
	 * Created on the activity's main thread, so every case runs there: 2 passes a successful
	 * result's tag to parsexmltolist, 3 and 4 show error text, 6 shows any message object, 7 and 8
	 * reload from the local table, and 9 only dismisses the loading bar.
	 */
	private  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 2:
					if(msg!=null && msg.obj!=null){
						parsexmltolist(msg.obj);
					}
					hideLoadingBar();
					break;
				case 3:
					String errorInfo = (String)msg.obj;					
					alert(errorInfo);
					break;
				case 4:
					String errorInfo1 = (String)msg.obj;
					alert(errorInfo1);
					break;
				case 6:
					if(msg!=null && msg.obj!=null){
						alert(msg.obj.toString());
					}	
					break;
				case 7:
					displaydata();
					break;
				case 8:
					getdata();
					break;
				case 9:
					hideLoadingBar();
					break;
			}
			// Runs after every message, including codes the switch does not handle, so the loading
			// indicator is dismissed whatever arrives.
			hideLoadingBar();
		}
		
	};
	
	/**
	 * Registered in onCreate right after the sync starts; it posts message 7 rather than touching
	 * views, so displaydata runs on the handler's thread.
	 */
	private MyEventListener SyncOkListener =  new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			handler.sendEmptyMessage(7);
		}
	};

    /**
     * Turns a ResponseResult into message 2 carrying its tag on success, or message 3 carrying its
     * error text; null event data posts nothing.
     */
    private MyEventListener callbacklistener = new MyEventListener() {
			
		@Override
		public void doEvent(Object sender, Object eventData) {
			if(eventData!=null){
				ResponseResult result = (ResponseResult)eventData;
				Message massage = handler.obtainMessage();
				if(result.isSuccess()){
					massage.what = 2;
					massage.obj = result.getTag();
					handler.sendMessage(massage);
				}
				else{
					massage.what = 3;
					massage.obj = result.getErrorMessage();
					handler.sendMessage(massage);
				}				
			}
		}
	};
	
	/**
	 * Forwards the failure's text as message 4, which the handler shows in an alert; null event
	 * data posts nothing.
	 */
	private MyEventListener failedlisener = new MyEventListener() {		
		@Override
		public void doEvent(Object sender, Object eventData) {
			if(eventData!=null){
				Message massage = handler.obtainMessage();				
				massage.what = 4;
				massage.obj = eventData.toString();
				handler.sendMessage(massage);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.worker);		
		
		cxt = this;
		
		// Stored in the isUnderLine flag inherited from BaseActivity.
		isUnderLine=CommonHelper.getConfigSingleboolKey(this,"isUnderLine");
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		
		// Must run before filldata and setlistener, because both use the view fields and the
		// comparator bound there.
		initViews();		
		filldata();  
		
		setlistener();
		
		super.Sync(this.getParent(),this,2);
		OkListenerSource.addListener(SyncOkListener);		
	}
	
	private void filldata(){
		loading(getParent(),"正在加载数据");
		// The thread does nothing but post message 8, so getdata itself runs on the main thread
		// once onCreate has returned and the loading dialog is already showing.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(8);
			}
		}).start();
	}
	
	/**
	 * When the table is empty, the previous adapter and SourceDateList are left as they were and
	 * only the loading bar is hidden.
	 */
	protected void displaydata(){
		List<Employee> list = new EmployeeDb().query();
		if(list!=null && list.size()>0){
			SourceDateList = filledData1(list);
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new WorkerAdapter(this.getParent(), SourceDateList);
			sortListView.setAdapter(adapter);		
			setListViewHeight(sortListView);
		}
		hideLoadingBar();
	}
	private void getdata(){
		
		// Same steps as displaydata, but the query result is also kept in the list field.
		list = new EmployeeDb().query();
		if(list!=null&&list.size()>0){
			Log.i("cyx","获取同事历史数据");
			Log.i("cyx", list.get(0).getName());
			SourceDateList = filledData1(list);
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new WorkerAdapter(this.getParent(), SourceDateList);
			sortListView.setAdapter(adapter);
			setListViewHeight(sortListView);
		}
		hideLoadingBar();
	}
	/**
	 * 分页下载职员数据
	 */
	private void donwloadEmployees(){
		// Both outcomes end in a handler message: success reloads the list from the local table
		// (7), failure only hides the loading bar (9).
		DownloadEmployeesByPageAsync dbm = new DownloadEmployeesByPageAsync(cxt);
		dbm.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object eventData) {
				handler.sendEmptyMessage(7);
			}
		});
		dbm.FailedListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("wj","获取职员报错了");
				handler.sendEmptyMessage(9);
			}
		});
		dbm.download();
	}

	private void getserverdata(){
		getworkerAsync task = new getworkerAsync();
		task.execute();
	}
	
	private void setlistener(){
		
		// The click handler is empty, so the button does nothing here.
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		ll_selfinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(WorkerActivity.this,WorkerInfoActivity.class);
				intent.putExtra("param", 1);
				// Request code 1 marks the user's own profile; onActivityResult reloads the avatar
				// when it returns result code 1.
				startActivityForResult(intent, 1);
			}
		});
		
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Both pull directions only close the refresh indicator after 1000 ms; no data is
				// fetched.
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
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
			case 1:
				if(resultCode==1)
				{
					// The cache path joins EmployeeID and UserID, e.g. employee 12 and user 5 give
					// /sdcard/Jeez-cache/12(5).jpg; unlike in initViews the picture is shown
					// without rounded corners.
					String filepath = "/sdcard/Jeez-cache/"+SelfInfo.EmployeeID+"("+SelfInfo.UserID+").jpg";
					File file =new File(filepath);
					if(file.exists())
					{
						Bitmap bitmap = BitmapFactory.decodeFile(filepath);					
					    im_shead.setImageBitmap(bitmap);
					}
				}
				break;
			case 2:
				if(resultCode == 1)
				{
					// A colleague detail screen (request 2) that returns result code 1 causes the
					// list to be rebuilt from the local table.
					List<Employee> list = new EmployeeDb().query();
					if(list!=null && list.size()>0){
						SourceDateList = filledData1(list);
						Collections.sort(SourceDateList, pinyinComparator);
						adapter = new WorkerAdapter(this.getParent(), SourceDateList);
						sortListView.setAdapter(adapter);	
						setListViewHeight(sortListView);
					}
				}
		}		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initViews() {
		
		rl_title = (RelativeLayout)findViewById(R.id.rl_title);	
		titlestring = (TextView)findViewById(R.id.titlestring);
		
		
		bt_back = (Button)findViewById(R.id.bt_back);
		
		ll_selfinfo = (LinearLayout)findViewById(R.id.ll_selfinfo);
		
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pulltoreferesh);
		scrollview =(ScrollView)findViewById(R.id.scrollview);

		im_shead = (ImageView)findViewById(R.id.im_shead);
		tv_sname = (TextView)findViewById(R.id.tv_sname);
		tv_spost = (TextView)findViewById(R.id.tv_spost);
		
		tv_sname.setText(SelfInfo.Name);
		if(!TextUtils.isEmpty(SelfInfo.GangWei)){
			// With a post set the line reads "department|post", e.g. Sales and Clerk give
			// "Sales|Clerk"; otherwise only the department is shown.
			tv_spost.setText(SelfInfo.DeptName+"|"+SelfInfo.GangWei);
		}
		else{
			tv_spost.setText(SelfInfo.DeptName);
		}
		
		
		String filepath = "/sdcard/Jeez-cache/"+SelfInfo.EmployeeID+"("+SelfInfo.UserID+").jpg";
		File file =new File(filepath);
		if(file.exists())
		{
			Bitmap bitmap = BitmapFactory.decodeFile(filepath);	
			// The cached file is the one getselfheadAsync writes, and it is shown with corner
			// radius 5.
			Bitmap resultBitmap = CommonHelper.getRoundedCornerBitmap(bitmap,5);
			im_shead.setImageBitmap(resultBitmap);
			//显示头像规定角度圆角
		}
		else{
			// No cached picture, so it is fetched from the server in the background.
			getselfhead();
		}
		
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Converts 12 dp to pixels for this screen's density, e.g. density 2.0 gives 24 px.
		int textSize=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, this.getResources().getDisplayMetrics());
		sideBar.setTextSize(textSize);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		//设置右侧触摸监听事件
		sortListView = (ListView) findViewById(R.id.country_lvcountry);	
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {			
			@Override
			public void onTouchingLetterChanged(String s) {
				
				if(adapter == null){
					return;
				}
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1)
				{
					Log.i("position",String.valueOf(position));
					// The outer ScrollView is scrolled, not the list, since the list is laid out
					// at full height; the offset allows 200 px above the list and 125 px per row,
					// so row 4 lands at 700.
					scrollview.scrollTo(0, 200+position*125);
				}
				
			}
		});
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent =new Intent(WorkerActivity.this,WorkerInfoActivity.class);
				// The item comes from the adapter, so the position refers to the filtered list
				// currently shown, not to SourceDateList.
				SortModel model=(SortModel)adapter.getItem(position);
				intent.putExtra("sortmodel",model);
				startActivityForResult(intent, 2);			
					
			}
		});
		
		//根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Runs the avatar download; its result updates im_shead and the cache file.
	 */
	private void getselfhead(){
		getselfheadAsync task = new getselfheadAsync();
		task.execute();
	}
	
	
	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(String [] date){

		List<SortModel> mSortList = new ArrayList<SortModel>();
		
		for(int i=0; i<date.length; i++){

			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母

			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	
    /**
     * Each Employee's fields are copied into a new SortModel; the sort letter is the uppercased
     * first pinyin character when it is A to Z, otherwise "#".
     */
    private List<SortModel> filledData1(List<Employee> date){

    	
		List<SortModel> mSortList = new ArrayList<SortModel>();
		
		for(int i=0; i<date.size(); i++){

			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			sortModel.setDepartment(date.get(i).getDeptName());
			sortModel.setPost(date.get(i).getGangwei());
			sortModel.setEmail(date.get(i).getEmail());
			sortModel.setPhone(date.get(i).getPhone());
			sortModel.setMobilephone(date.get(i).getMobile());
			sortModel.setCulturedegree(date.get(i).getCulturedegree());
			sortModel.setBirthday(date.get(i).getBirthday());
			sortModel.setBirthaddress(date.get(i).getBirthaddress());
			sortModel.setAddress(date.get(i).getAddress());
			sortModel.setEmployeeid(date.get(i).getEmployeeID());
			sortModel.setAccessoriesid(date.get(i).getAccessoryid());
			sortModel.setUserid(date.get(i).getUserid());
			sortModel.setUpdatetime(date.get(i).getUpdateTime());
			

			//汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			String sortString ="";
			// An empty pinyin string leaves sortString empty, which fails the A to Z test and
			// sorts under "#".
			if(pinyin.length()>0)
				sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母

			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;


	}

	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if(adapter == null || SourceDateList == null){
			return;
		}
		
		if(TextUtils.isEmpty(filterStr)){
			// An empty filter uses SourceDateList itself, so the sort below reorders that same
			// list in place.
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(SortModel sortModel : SourceDateList){
				String name = sortModel.getName();
				//名字包含输入值（区分或不区分大小写）即匹配
				if(name.indexOf(filterStr.toString()) != -1 ||
						name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1){
					// A name matches if it contains the input exactly or ignoring case, e.g.
					// "jack" matches "Jack".
					filterDateList.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	
	/**     
	 * 设置listview高度
	 *               
	 * @param listView void     
	 */  
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter 
		ListAdapter listAdapter = listView.getAdapter();
		
		if (listAdapter == null) { 
			return; 
		} 
		int totalHeight = 0;
		
		// Measures every row with an unspecified size and adds up their heights, so all rows are
		// built on each call.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++ ) { //listAdapter.getCount()返回数据项的数目  
			View listItem = listAdapter.getView(i, null, listView); //获取子项View
			listItem.measure(0, 0); //计算子项View 的宽高 
			totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度  
		} 	
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		// Adds one divider between each pair of rows, e.g. 10 rows of 60 px with 1 px dividers
		// give 609 px; this lets the list be laid out at full height inside the ScrollView.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
		listView.setLayoutParams(params); 	
	}
	
	protected void parsexmltolist(Object obj) {
	}
	
	
	//获取服务器端职员列表
	private class  getworkerAsync extends AsyncTask<Void, Void, SoapObject>{

		private String msg;
		
		@Override
		protected void onPreExecute(){
			loading(getParent(),"正在加载数据...");
		}
		
		@Override
		protected SoapObject doInBackground(Void... params) {
			// Calls Config.GETEMPLOYEELIST2 with DbName and UserID; an XML parser error reports a
			// fixed server-error text, any other exception keeps its message, and a null result
			// hides the loading bar and reports msg.
			SoapObject soapchild=null;
			
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			try {

				soapchild=ServiceHelper.Invoke(Config.GETEMPLOYEELIST2,properties,cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();				
				sendErrorMsg("无法登陆服务器，服务器异常");				
				
			} catch (Exception e) {
				msg=e.getMessage();				
			}
			if(soapchild==null){
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			
			return soapchild;
		
		}
		
		@Override
		protected void onPostExecute(SoapObject o) {
			hideLoadingBar();
			if(o!=null){
				// The first property holds the XML text, which is turned into Employees; a parse
				// failure shows an alert and leaves the current list untouched.
				String rtnxml = o.getProperty(0).toString();
				if(! TextUtils.isEmpty(rtnxml)){
					//解析xml
					Log.i("worker",rtnxml);
					Employees es;
					try{
						es = XmlHelper.deEmployeeSerialize(rtnxml);
					}catch(Exception ex){
						alert(ex.getMessage());
						return;
					}
					if(es!=null){
						//转化成list
						list=es.getList();
						// An empty or missing list leaves the list on screen as it was.
						if(list !=null && list.size()>0){
							
							SourceDateList = filledData1(list);
							// 根据a-z进行排序源数据		
							Collections.sort(SourceDateList, pinyinComparator);	
							adapter = new WorkerAdapter(getParent(), SourceDateList);
							sortListView.setAdapter(adapter);
							
							setListViewHeight(sortListView);
						}
					}
				}
			}
		}
	}
	

	//获取服务器头像信息
	private class  getselfheadAsync extends AsyncTask<Void, Void, SoapObject>{

		private String msg;
		private String updatetime;
		
		@Override
		protected void onPreExecute() {			
			
		}
		
		@Override
		protected SoapObject doInBackground(Void... params) {//数据是使用键值对存放的
			SoapObject soapchild=null;
			
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			// Sends the last known picture time, or a fixed default timestamp when none is stored,
			// along with the EmployeeID.
			updatetime = SelfInfo.updateTime==null?"1799/1/2 00:00:00":SelfInfo.updateTime;
			properties.put("UpdateTime", updatetime);
			properties.put("EmployeeID", String.valueOf(SelfInfo.EmployeeID));
			Log.i("devtag", "WorkerActivity-EmployeeID = "+SelfInfo.EmployeeID);
			
			try {
										
				soapchild=ServiceHelper.Invoke("GetNewHead",properties,cxt);
				
			} catch (XmlPullParserException e) {
				sendErrorMsg("无法登陆服务器，服务器异常");				
			} catch (Exception e) {
				msg=e.getMessage();				
			}
			
			// A null reply hides the loading bar and reports msg, which stays null after an XML
			// parser error.
			if(soapchild==null){
				hideLoadingBar();
				sendErrorMsg(msg);
			}	
			return soapchild;		
		}
		
		@Override
		protected void onPostExecute(SoapObject o) {
			Bitmap bitmap;
			Head head;
			String s;
			if(o!=null){	
				String rtnxml = o.getProperty(0).toString();				
				if(!TextUtils.isEmpty(rtnxml)){
					//解析xml
					Log.i("selfhead",rtnxml);					
					try{
						// The base64 text decodes into bytes that are both shown as the rounded
						// avatar and written unchanged to the cache path that initViews and
						// onActivityResult read.
						head = XmlHelper.deHeadSerialize(rtnxml);
						String updatetime = head.getUpdatetime();						
						s = head.getPicdata();
						if(!TextUtils.isEmpty(s)){
							Log.i("selfhead",s);
							byte[] data = Base64.decode(s, Base64.DEFAULT);
							bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
							
							Bitmap resultBitmap = CommonHelper.getRoundedCornerBitmap(bitmap,5);
						    im_shead.setImageBitmap(resultBitmap);

							File filedir=new File("/sdcard/Jeez-cache/");
							// mkdir creates only the last directory, so the folder is created only
							// if its parent directory already exists.
							if(! filedir.exists()){
					             filedir.mkdir();
							}
							String picName,picPath;
							picName=SelfInfo.EmployeeID+"("+SelfInfo.UserID+").jpg";								
							picPath = "/sdcard/Jeez-cache/"+picName;
							
							FileOutputStream fileOutputStream = new FileOutputStream(picPath);
							fileOutputStream.write(data);
							fileOutputStream.close();
							// SelfInfo.updateTime is replaced only when the server's time differs
							// from the one sent in the request.
							if(! updatetime.equals(this.updatetime)){
								SelfInfo.updateTime = updatetime;
							}	
						}
					}catch(Exception ex){//这个出错就只是头像出错  不影响业务
						ex.printStackTrace();					
					}							
				}
			}
		}
	}

}
