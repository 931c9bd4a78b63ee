/*
 * Hosts the address book as a ViewPager whose pages are the decor views of embedded activities
 * started through a LocalActivityManager. onCreate first reads the user's locally stored menu
 * rights. Those two flags then decide which tab labels show, which pages are built, how the
 * selected tab is styled and which refresh broadcast each page index sends. Tab clicks move the
 * pager. Every page change restyles the tabs, records the index and broadcasts a refresh for the
 * visible page, and every resume sends that refresh too. A back press followed by a second one
 * within two seconds stops the update service, reports the logout state and exits the app.
 */
package jeez.pms.mobilesys;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UIRightItem;
import jeez.pms.chat.activity.CreateGroupActivity1;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;

public class AddressBookActivity1 extends BaseActivity {

	Context context = null;
	LocalActivityManager manager = null;
	ViewPager pager = null;
	TabHost tabHost = null;
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private boolean haveCustomer=true; //是否有客户权限
	private boolean haveBusUnit=true;//是否有往来单位权限
	private ImageView ivCreateGroup;//创建群

	TextView t1, t2,t3,t4;
	private List<UIRightItem> uiRightItems;
	/**
	 * Runs MyTask two seconds after the first back press, which ends the window for confirming
	 * exit.
	 */
	private Timer timer = new Timer();
	/**
	 * True from the first back press until the timer clears it; a back press while it is true
	 * exits the app.
	 */
	private boolean first = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addressbook);
		context=this;
		// The manager owns the embedded page activities; dispatchCreate must run here, before
		// initPagerViewer starts any of them through getView.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		try{
			AppManager.getAppManager().addActivity(this);	
		}catch(Exception ex){
			
		}
		// initTextView must come before initPagerViewer, because it sets the rights flags that
		// decide which pages get built.
		InitImageView();
		initTextView();
		initPagerViewer();
	}
	
	/**
	 * 根据权限 控制 导航栏
	 */
	private void  initTextView(){
		// If reading the rights throws, the exception is swallowed and the flags keep their
		// current values, true by default. isHasRight returns false for a null or empty list, so a
		// user with no stored rights gets only the department tab.
		try{
			int userid = CommonHelper.getConfigSingleIntKey(context, "UserID");
			//从本地读取
			UIRightDb db = new UIRightDb(String.valueOf(userid));
			uiRightItems = db.query();
			DatabaseManager.getInstance().closeDatabase();
			//查看是否有菜单权限  0=无权限  1=有权限
			haveCustomer=isHasRight(81, uiRightItems);
			Log.i("havecus", haveCustomer?"1":"0");
			haveBusUnit=isHasRight(2026, uiRightItems);
			Log.i("havebus",haveBusUnit?"1":"0");
		}catch(Exception ex){
			
		}
		
		//动态设置tab

		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);
		
		t1.setTextColor(getResources().getColor(R.color.orange));
		t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
		t2.setTextColor(Color.WHITE);
		t3.setTextColor(Color.WHITE);
		// The four branches cover every combination of the two flags and t1 is always shown. t2
		// takes the right-edge background when t3 is hidden. With both hidden, t1 gets the
		// single-tab background and white text.
		if(!haveCustomer&&haveBusUnit){//无客户权限
			t2.setVisibility(View.GONE);
			t3.setVisibility(View.VISIBLE);
		}else if(haveCustomer&&!haveBusUnit){//无往来单位权限
			t2.setVisibility(View.VISIBLE);
			t3.setVisibility(View.GONE);
			t2.setBackgroundResource(R.drawable.ios_tab_right);
		}else if(!haveCustomer&&!haveBusUnit){//均无权限
			t2.setVisibility(View.GONE);
			t3.setVisibility(View.GONE);
			t1.setTextColor(Color.WHITE);
			t1.setBackgroundResource(R.drawable.ios_tab);
		}else if(haveCustomer&&haveBusUnit){
			t2.setVisibility(View.VISIBLE);
			t3.setVisibility(View.VISIBLE);
		}

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 查看菜单是否有权限
	 * @param rightID
	 * @param uiRightItems
	 * @return
	 */
	public static boolean isHasRight(int rightID,List<UIRightItem> uiRightItems){
		// Linear scan by ID: true on the first item whose ID matches, false for a null or empty
		// list or when nothing matches.
		if(uiRightItems!=null&&uiRightItems.size()!=0){
	    	for (UIRightItem m : uiRightItems){
	    		if (m.getID()==rightID){
	    			return true;
	    		}
	    	}
	    	return false;
		}else{
			return false;
		}
	}

    /**
     * 根据是否开启对讲功能隐藏facetalk发起群聊图标
     */
    private void hideOrShowCreateGroupImage() {
        if (CommonUtils.IsSuperTalkEnabled == 1)
            ivCreateGroup.setVisibility(View.GONE);
        else
            ivCreateGroup.setVisibility(View.GONE);
    }

	/** 初始化ViewPager */
	private void initPagerViewer() {
        ivCreateGroup=(ImageView)findViewById(R.id.ivCreateGroup);
        ivCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否连接到网络
                if(!CommonHelper.IsConnectNet(AddressBookActivity1.this)){
                    ToastUtil.toastShort(AddressBookActivity1.this, "没有连接到网络,请检查网络设置");
                    return;
                }
                Intent createGroupIntent = new Intent(AddressBookActivity1.this,CreateGroupActivity1.class);
                startActivity(createGroupIntent);
            }
        });
        hideOrShowCreateGroupImage();

		pager = (ViewPager) findViewById(R.id.viewpage);
		// Page order must match the indexes used in onPageSelected and switchRefreshData:
		// department first, then customers if that right is held, then business units. For
		// example, with only the business-unit right the list is department then business unit, so
		// page 1 is the business-unit page.
		ArrayList<View> list = new ArrayList<View>();
		if(!haveCustomer&&haveBusUnit){//无客户权限
			Intent intent1 = new Intent(context, DepartmentActivity.class);
			list.add(getView("DepartmentActivity", intent1));
			Intent intent2 = new Intent(context, BussinessUnitActivity.class);
			list.add(getView("BussinessUnitActivity", intent2));
		}else if(haveCustomer&&!haveBusUnit){//无往来单位权限
			Intent intent1 = new Intent(context, DepartmentActivity.class);
			list.add(getView("DepartmentActivity", intent1));
			Intent intent2 = new Intent(context, CustmerOrgActivity.class);
			list.add(getView("CustmerOrgActivity", intent2));
		}else if(!haveCustomer&&!haveBusUnit){//均无权限
			Intent intent1 = new Intent(context, DepartmentActivity.class);
			list.add(getView("DepartmentActivity", intent1));
		}else if(haveCustomer&&haveBusUnit){
			Intent intent1 = new Intent(context, DepartmentActivity.class);
			list.add(getView("DepartmentActivity", intent1));
			Intent intent2 = new Intent(context, CustmerOrgActivity.class);
			list.add(getView("CustmerOrgActivity", intent2));
			Intent intent3 = new Intent(context, BussinessUnitActivity.class);
			list.add(getView("BussinessUnitActivity", intent3));
		}

		// The adapter receives views that were all started above, so paging only attaches and
		// detaches them.
		pager.setAdapter(new MyPagerAdapter(list));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	/**
	 * Starts the embedded activity under the given id and returns its window's decor view to serve
	 * as a page.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}
	/**
	 * 切换页面时控制创建群聊图标，目前各情况下均隐藏
     */
	private void controlCreateGroupAccess(int currentIndex)
	{
		if(currentIndex==0&& CommonUtils.IsSuperTalkEnabled==1)
			ivCreateGroup.setVisibility(View.GONE);
		else
			ivCreateGroup.setVisibility(View.GONE);
	}

	/**
	 * Maps currIndex to a broadcast action for the visible page. Page 1 is the customer page only
	 * when the customer right is held, so with the right it sends customer and without it
	 * busuinit. Index 2 exists only when both rights are held.
	 */
	private void switchRefreshData(){
		if(currIndex==0){
			Intent intent=new Intent();    
			intent.setAction("dept");
			sendBroadcast(intent);  
		}else if(currIndex==1){
			if(haveCustomer){
				Intent intent=new Intent();    
				intent.setAction("customer");
				sendBroadcast(intent); 
			}else{
				Intent intent=new Intent();    
				intent.setAction("busuinit");
				sendBroadcast(intent); 
			}
		}else if(currIndex==2){
			Intent intent=new Intent();    
			intent.setAction("busuinit");
			sendBroadcast(intent); 
		}
	}

	@Override
	protected void onResume() {
        // Refreshes the visible page on every return to this screen. The resume is forwarded to
        // the embedded activities after the host's own super call.
        hideOrShowCreateGroupImage();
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
		manager.dispatchDestroy(isFinishing());
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Back events other than key-up are handled here and consumed by returning true. Back
		// key-ups and every other key fall through to the default dispatch.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() != KeyEvent.ACTION_UP) {
			// 如果第一次按，设置为true,开启一个定时器，两秒后第一次失效
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// On the second press within the window, the service flag is cleared and the
				// service stopped before exit. The logout report runs on its own thread, so the
				// exit does not wait for it.
				if (first) {
					UpdateActiveService.isStart=false;
					stopService(new Intent(context,UpdateActiveService.class));
					updateloginactivestate();
					// 退出程序
					AppManager.getAppManager().AppExit(context);
				} else {
					// 第一次按返回键，再按一次则退出程序
					first = true;
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					// 设置定时器
					timer.schedule(new MyTask(), 2000);
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(keyEvent);
	}
	
	private void updateloginactivestate()
	{
		// Runs the web-service call off the UI thread; any failure, including reading the client
		// ID, is swallowed.
		new Thread(new Runnable() {		
			@Override
			public void run() {
				try {
					SelfInfoDb selfdb = new SelfInfoDb();
					String clientID=selfdb.getClientID();
					
					//-------------调用 Web 服务----------------
					//参数 		
					HashMap<String, Object> rpc = new HashMap<String, Object>();	
					rpc.put("ClientID", clientID);	
					rpc.put("isLogin",false);	
					//调用
					ServiceHelper.Invoke("UpdateLoginActiveState", rpc, context);
				} catch (Exception e) {
					
				}
			}
		}).start();
	}

	// 定时器
	class MyTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's thread two seconds after the first back press and closes the
			// exit window.
			first = false;
		}
	}
	

	
	private void InitImageView() {
	}

	/**
	 * 
	 * 列表点击事件监听
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
		}
	}

	/** 页面改变监听器 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;
		int four = one * 4;
		
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Styles the visible labels for the selected page under the current rights. The position
		 * indexes the page list, so with only the business-unit right, position 1 highlights t3.
		 * With neither optional right only position 0 exists.
		 */
		@Override
		public void onPageSelected(int position) {
			if(haveCustomer&&!haveBusUnit){//无往来单位权限
				switch (position) {// 选择状态改变
				case 0:
					t1.setTextColor(getResources().getColor(R.color.orange));
					t2.setTextColor(Color.WHITE);
					t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
					t2.setBackgroundResource(R.drawable.ios_tab_right);
					break;
				case 1:
					t2.setTextColor(getResources().getColor(R.color.orange));
					t2.setBackgroundResource(R.drawable.ios_tab_right_selected);
					t1.setTextColor(Color.WHITE);
					t1.setBackgroundResource(R.drawable.ios_tab_left);
					break;
				}
			}else if(!haveCustomer&&haveBusUnit){//无客户权限
				switch (position) {// 选择状态改变
				case 0:
					t1.setTextColor(getResources().getColor(R.color.orange));
					t3.setTextColor(Color.WHITE);
					t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
					t3.setBackgroundResource(R.drawable.ios_tab_right);
					break;
				case 1:
					t3.setTextColor(getResources().getColor(R.color.orange));
					t3.setBackgroundResource(R.drawable.ios_tab_right_selected);
					t1.setTextColor(Color.WHITE);
					t1.setBackgroundResource(R.drawable.ios_tab_left);
					break;
				}
			}else if(!haveCustomer&&!haveBusUnit){//均无权限
				switch (position) {// 选择状态改变
				case 0:
					t1.setTextColor(getResources().getColor(R.color.orange));
					t1.setBackgroundResource(R.drawable.ios_tab_center_selected);
					break;
				}
			}else if(haveCustomer&&haveBusUnit){
				switch (position) {// 选择状态改变
				case 0:
					t1.setTextColor(getResources().getColor(R.color.orange));
					t2.setTextColor(Color.WHITE);
					t3.setTextColor(Color.WHITE);
					t1.setBackgroundResource(R.drawable.ios_tab_left_selsected);
					t2.setBackgroundResource(R.drawable.ios_tab_center);
					t3.setBackgroundResource(R.drawable.ios_tab_right);
					break;
				case 1:
					t2.setTextColor(getResources().getColor(R.color.orange));
					t2.setBackgroundResource(R.drawable.ios_tab_center_selected);
					t1.setTextColor(Color.WHITE);
					t1.setBackgroundResource(R.drawable.ios_tab_left);
					t3.setTextColor(Color.WHITE);
					t3.setBackgroundResource(R.drawable.ios_tab_right);
					break;
				case 2:
					t3.setTextColor(getResources().getColor(R.color.orange));
					t3.setBackgroundResource(R.drawable.ios_tab_right_selected);
					t2.setTextColor(Color.WHITE);
					t2.setBackgroundResource(R.drawable.ios_tab_center);
					t1.setTextColor(Color.WHITE);
					t1.setBackgroundResource(R.drawable.ios_tab_left);
					break;
				}
			}
			// currIndex must be set before switchRefreshData, which reads it rather than the
			// position.
			currIndex = position;
			// 触发数据刷新 
			// 1.部门 2.客户  3.业务单位
			switchRefreshData();

			//创建群图标控制
			controlCreateGroupAccess(currIndex);

		}
	}

	/**
	 * 定义适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds every page view for the pager's lifetime. instantiateItem attaches the stored view
		 * and returns that same view, so the identity check in isViewFromObject matches.
		 * destroyItem only detaches it.
		 */
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the adapter keeps no page state of its own across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

	}
}
