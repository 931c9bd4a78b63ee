/*
 * Lists the buildings of the community passed in by the caller. They come from the local RecheckDB
 * when offline, or from the GetBuildings SOAP service on a background thread, and the result
 * reaches the main thread as handler messages: 1 means no data and 2 carries the list. Tapping a
 * building opens RecheckRoomActivity with the shared houseMap. Selections come back through
 * onActivityResult and are returned to the caller together with buildingMap, with result code 3 on
 * completion and 5 on back. The clear button sends a "clearSelectedData" broadcast, and this
 * activity's own receiver empties both maps and redraws the list.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.BuildingAdapter;
import jeez.pms.bean.Building;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.RecheckDB;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.PinyinComparator;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

import org.ksoap2.serialization.SoapObject;

public class BuildingActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView sortListView;
	private BuildingAdapter adapter;
	private TextView tv_all_title;
	private ImageButton bt_back;
	private TextView titlestring;
	private RelativeLayout rl_all;
	private RelativeLayout rl_search;
	private TextView search_text;
	private TextView textview_confirm;
	private Context cxt;
	/**
	 * Sent to the service as "Value" and used as the community filter in the offline query.
	 */
	private int communityId=0;
	private int UserID;
	/**
	 * Sorted list from the last server load; it is written on the worker thread and cleared on
	 * refresh.
	 */
	private List<SortModel> SourceDateListlinxin;
	/**
	 * CharacterParser工具类
	 */
	private CharacterParser characterParser;
	/**
	 * PinyinComparator拼音比较器。
	 */
	private PinyinComparator pinyinComparator;
	//楼宇集合
	private HashMap<Integer, SortModel> buildingMap = new HashMap<Integer, SortModel>();
	/**
	 * Both maps are replaced in onCreate by the caller's extras, so they hold the caller's
	 * existing selections and can be null if an extra is absent; the receiver checks for null
	 * before clearing.
	 */
	private HashMap<Integer, SortModel> houseMap=new HashMap<Integer,SortModel>();

	/**
	 * Selects the local query or the service call, and also disables pull-to-refresh.
	 */
	private boolean isOffLine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_room_org);
		CommonHelper.initSystemBar(this);
		//将Activity添加到堆栈
		AppManager.getAppManager().addActivity(this);
		Intent intent = getIntent();
		if(intent != null){
			communityId = intent.getIntExtra("communityId", 0);
			buildingMap = (HashMap<Integer, SortModel>) intent.getSerializableExtra("buildingMap");
			houseMap = (HashMap<Integer, SortModel>) intent.getSerializableExtra("houseMap");
			isOffLine = intent.getBooleanExtra("isOffLine", false);
		}
		cxt = this;
		UserID=CommonHelper.getConfigSingleIntKey(cxt,"UserID");
		// The receiver registered here is unregistered in onDestroy; both calls have to stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("clearSelectedData");
		registerReceiver(receiver, filter);
		initViews();
		if(isOffLine){
			getLocalData();
		}else {
			getdata();
		}
	}

	/**
	 * Runs synchronously on the main thread but still reports through the handler, so both load
	 * paths end in the same display code; the database is closed after the query whether or not it
	 * found rows.
	 */
	private void getLocalData(){
		RecheckDB db = new RecheckDB();
		List<SortModel> list=db.queryBuild(String.valueOf(UserID),String.valueOf(communityId));
		if (list != null && list.size() > 0) {
			Message message = handler.obtainMessage();
			message.obj = list;
			message.what = 2;
			handler.sendMessage(message);
		}else{
			handler.sendEmptyMessage(1);
		}
		DatabaseManager.getInstance().closeDatabase();

	}

	private void initViews() {
		tv_all_title=(TextView)findViewById(R.id.title);
		tv_all_title.setText("全部");
		titlestring=(TextView)findViewById(R.id.titlestring);
		bt_back=(ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		textview_confirm=(TextView)findViewById(R.id.tv_edit);
		textview_confirm.setText("完成");
		textview_confirm.setVisibility(View.GONE);

		LinearLayout ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		ll_btn.setVisibility(View.VISIBLE);
		Button bt_clear = (Button) findViewById(R.id.bt_clear);
		Button bt_complete = (Button) findViewById(R.id.bt_complete);

		rl_all=(RelativeLayout)findViewById(R.id.rl_all);
		rl_all.setVisibility(View.GONE);
		rl_search=(RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setVisibility(View.GONE);
		search_text=(TextView) findViewById(R.id.search_text);
		search_text.setText("搜索");

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		// Paging is off; only pull-to-refresh reloads, and only when online.
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		if(isOffLine)
			sortListView.setPullRefreshEnable(false);
		titlestring.setText("选择楼宇");

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//这里要利用adapter.getItem(position-1)来获取当前position所对应的对象
				Intent intent=new Intent(cxt,RecheckRoomActivity.class);
				// Example: the first building, shown at list position 1 below the header, is
				// adapter item 0.
				intent.putExtra("buildingId", ((SortModel)adapter.getItem(position-1)).getId());
				intent.putExtra("houseMap",houseMap);
				intent.putExtra("isOffLine",isOffLine);
				// Request code 1 is the only one onActivityResult acts on.
				startActivityForResult(intent, 1);
			}
		});

		//返回按钮事件
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.putExtra("houseMap", houseMap);
				i.putExtra("buildingMap", buildingMap);
				// Result code 5 marks leaving by back, and 3 marks finishing the selection; the
				// caller receives both maps either way.
				setResult(5,i);
				finish();
			}
		});

		//点击完成
		textview_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.putExtra("houseMap", houseMap);
				i.putExtra("buildingMap", buildingMap);
				setResult(3,i);
				finish();
			}
		});

		bt_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear is done by broadcast, and this activity's own receiver empties the
				// maps.
				Intent intent = new Intent("clearSelectedData");
				BuildingActivity.this.sendBroadcast(intent);
			}
		});

		bt_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.putExtra("houseMap", houseMap);
				i.putExtra("buildingMap", buildingMap);
				setResult(3,i);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("houseMap", houseMap);
		i.putExtra("buildingMap", buildingMap);
		setResult(5, i);
		this.finish();
	}

	/**
	 * Created during activity construction, so it handles messages on the main thread; stopRefresh
	 * ends the pull indicator whether data arrived or not.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			hideLoadingBar();
			sortListView.stopRefresh();
			switch (msg.what) {
			//等于1则Toast提示用户
			case 1:
				Toast.makeText(cxt, "没有数据", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// 防止是null
				List<SortModel> list = (List<SortModel>) msg.obj;
				if(list != null){
					// The adapter shares buildingMap, so clearing that map and calling
					// notifyDataSetChanged redraws the current selection.
					adapter =  new BuildingAdapter(list,cxt,buildingMap);
					sortListView.setVisibility(View.VISIBLE);
					sortListView.setAdapter(adapter);

				}
				break;
			}
			hideLoadingBar();
		}
	};




	/**
	 * Every failure ends in message 1: a service exception, which is swallowed and leaves result
	 * null, an empty property, the literal "anyType{}" that ksoap2 produces for an empty element,
	 * an unsuccessful response, an empty building list, or a parse exception. Only a non-empty
	 * list is sorted by pinyin and sent as message 2.
	 */
	private void getdata(){
		loading(cxt, "正在加载数据...");
		new Thread(new Runnable() {

			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
						"DbNumber"));
				map.put("UserID",CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				map.put("Value", communityId);
				SoapObject result = null;
				try{
					result = ServiceHelper.Invoke("GetBuildings",
							map,cxt);
				}catch(Exception e){
				}
				if (result != null) {
					String str = result.getProperty(0).toString();
					if (!TextUtils.isEmpty(str)) {
						if(str.equals("anyType{}")){
							Message msg=handler.obtainMessage();
							msg.obj=this;
							msg.what=1;
							handler.sendMessage(msg);
						}else{
							ResponseResult responseResult;
							try {
								responseResult = XmlHelper
										.deResponseResultSerialize(str);
								if (!responseResult.isSuccess()) {
									Message msg=handler.obtainMessage();
									msg.obj=this;
									msg.what=1;
									handler.sendMessage(msg);
								} else {
									String responseTxt = responseResult
											.toString();

									List<Building> list=XmlHelper
											.deRoomCustmerCommunitySerialize(responseTxt).getList();

									if (list == null || list.size() == 0) {
										Message msg=handler.obtainMessage();
										msg.obj=this;
										msg.what=1;
										handler.sendMessage(msg);
									} else {
										SourceDateListlinxin = filledData1(list);
										// 根据a-z进行排序源数据
										Collections.sort(SourceDateListlinxin, pinyinComparator);
										Message msg=handler.obtainMessage();
										msg.obj=SourceDateListlinxin;
										msg.what=2;
										handler.sendMessage(msg);
									}
								}
							}catch (Exception e){
								handler.sendEmptyMessage(1);
							}
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}}).start();
	}

	/**
	 * 为ListView填充数据
	 * @param list
	 * @return
	 */
	private List<SortModel> filledData1(List<Building> list){
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for(int i=0; i<list.size(); i++){
			SortModel sortModel = new SortModel();
			sortModel.setName(list.get(i).getName());
			sortModel.setId(list.get(i).getID());
			//汉字转换成拼音
			String pinyin = "";
			if(list.get(i).getName()!=null){
				pinyin = characterParser.getSelling(list.get(i).getName());
				sortModel.setPinyin(pinyin);
			}
			String sortString = "";
			if(pinyin.length()>0){
				sortString  = pinyin.substring(0, 1).toUpperCase();}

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// From the room screen, code 2 means a selection was made: it is forwarded to the caller
		// with code 3 and this screen closes. Code 4 only updates houseMap, and the user stays
		// here.
		if (requestCode == 1) {
			if (data != null) {
				if (resultCode == 2) {
					//将选择结果返回到上级
					houseMap = (HashMap<Integer, SortModel>) data.getSerializableExtra("houseMap");
					Intent i = new Intent();
					i.putExtra("houseMap", houseMap);
					i.putExtra("buildingMap", buildingMap);
					setResult(3, i);
					finish();
				}else if(resultCode == 4){
					houseMap = (HashMap<Integer, SortModel>) data.getSerializableExtra("houseMap");
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// The old list is cleared before the reload; the adapter keeps showing its own list until
		// message 2 replaces it.
		if(SourceDateListlinxin != null)
			SourceDateListlinxin.clear();
		getdata();
	}

	@Override
	public void onLoadMore() {
		// Paging is never enabled, so the load-more state is ended at once.
		sortListView.stopLoadMore();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("clearSelectedData".equals(intent.getAction())){
				if(buildingMap != null) buildingMap.clear();
				if(houseMap != null) houseMap.clear();
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
