/*
 * Shows a paged list of parcels collected on behalf of recipients, with a recipient-name filter
 * and barcode lookup. getServerData runs GetExpressInfoAsync with the paging cursor mLastID and
 * the filter Reciever. Its success listener parses the XML, appends the rows to ExpressInfoList
 * and posts message 1, and the handler then binds or refreshes the adapter. Pull-to-refresh and
 * load-more post messages 3 and 4, which set the isRefresh/isUp flags and fetch again. Returning
 * from the sign or entry screen (request code 2) reloads from the first page.
 */
package jeez.pms.mobilesys.expressdelivery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.Zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.ExpressInfosAdapter;
import jeez.pms.asynctask.GetExpressInfoAsync;
import jeez.pms.asynctask.GetExpressInfoByScanAsync;
import jeez.pms.bean.ExpressInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;

/**
 * 快递代收Activity
 */
public class ExpressDeliveryCollectionActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener
{
	/**
	 * 侧滑
	 * */
	private TextView tv_cehui;
	private ImageButton bt_back;//返回按键
	private Button bt_saoyisao;//二维码扫描按钮
	private TextView titlestring;//文本
	/**
	 * 搜索动画效果
	 * */
	private Button search_button;//取消搜索按钮
	private ClearEditText mClearEditText;//搜索输入框
	private LinearLayout ll_edittext;//搜索输入框布局
	/**
	 * 搜索控件
	 * */
	private Button btnSearch;
	/**
	 * 二维码扫描
	 * */
	private ImageButton ib_edit;
	/**
	 * 快递信息列表
	 * */
	private XListView lv_express;
	/**
	 * 快递信息适配器
	 * */
	private ExpressInfosAdapter adapter;
	private Context mContext;//上下文
	/**
	 * The adapter is built once with this same list instance, so the list is always cleared and
	 * refilled in place, never replaced.
	 */
	private List<ExpressInfo> ExpressInfoList = new ArrayList<ExpressInfo>();//派件快递信息
	/**
	 * isUp and isRefresh are set by handler cases 4 and 3 and cleared by cases 1 and 2. While one
	 * is set, a repeat pull is ignored.
	 */
	private boolean isUp = false;// 是否是上拉刷新
	private boolean isRefresh = false;// 是否是下拉刷新
	/**
	 * Paging cursor holding the ExpressID of the last row received; 0 requests the first page. For
	 * example, a page ending with ID 57 makes the next load-more request send 57.
	 */
	private int mLastID = 0;//最后加载的ID
	/**
	 * Sent with every request; an empty string means no name filter.
	 */
	private String Reciever = "";//收件人姓名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonHelper.initSystemBar(this);
		setContentView(R.layout.activity_express_delivery_collection);
		mContext = this;
		// Views must exist before listeners are attached and before initData's callbacks touch
		// lv_express.
		initView();
		setListener();
		initData();
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		search_button = (Button)findViewById(R.id.search_button);
		mClearEditText = (ClearEditText)findViewById(R.id.filter_edit);
		mClearEditText.setHint("搜索收件人");
		ll_edittext = (LinearLayout)findViewById(R.id.ll_edittext);
		ll_edittext.setVisibility(View.GONE);
		bt_back = (ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView)findViewById(R.id.titlestring);
		titlestring.setText("快递代收");
		tv_cehui = (TextView)findViewById(R.id.tv_cehui);
		tv_cehui.setVisibility(View.GONE);
		bt_saoyisao = (Button)findViewById(R.id.bt_tlist);
		Drawable drawable1 = getResources().getDrawable(R.drawable.selector_saoyisao);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());//必须设置图片大小否则不显示
		bt_saoyisao.setCompoundDrawables(null, null, drawable1, null);	
		bt_saoyisao.setVisibility(View.VISIBLE);
		btnSearch = (Button)findViewById(R.id.btnPhoto);
		Drawable drawable = getResources().getDrawable(R.drawable.search);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小否则不显示
		btnSearch.setCompoundDrawables(null, null, drawable, null);
		btnSearch.setVisibility(View.VISIBLE);
		ib_edit = (ImageButton)findViewById(R.id.ib_edit);
		ib_edit.setImageResource(R.drawable.selector_saoyisao);
		lv_express = (XListView)findViewById(R.id.lv_express);
		// Shows the footer whose pull calls onLoadMore.
		lv_express.setPullLoadEnable(true);
		lv_express.setXListViewListener(this);
	}
	/**
	 * 设置监听器
	 */
	private void setListener()
	{
		//搜索监听器
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
			
				// Only the keyboard's search action is handled; other actions return false so
				// default handling continues.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					hideInputSoft(mClearEditText);
					// Starting a new search clears the rows and notifies the adapter so old
					// results vanish, then resets the cursor to 0 and fetches the first filtered
					// page.
					Reciever = mClearEditText.getText().toString();
					ExpressInfoList.clear();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					mLastID = 0;
					initData();					
					return true;
				}
				return false;
			}
		});
		//搜索按钮监听器
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				ll_edittext.setVisibility(View.VISIBLE);
				// Focus and keyboard are handled in message 9, which runs on a later pass of the
				// main loop after this click returns.
				handler.sendEmptyMessage(9);
			}
		});
		//取消搜索按钮监听器
		search_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				hideLoadingText();//隐藏空数据提示控件
				// The list is refetched only if a filter was active; otherwise the box is just
				// hidden.
				if(!TextUtils.isEmpty(Reciever))
				{
					Reciever = "";
					ExpressInfoList.clear();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					mLastID = 0;
					initData();				
				}
				mClearEditText.setText("");
				mClearEditText.clearFocus();
				// Keeps the hidden field from taking focus; message 9 makes it focusable again.
				mClearEditText.setFocusable(false);
				ll_edittext.setVisibility(View.GONE);
				((InputMethodManager) mClearEditText.getContext().getSystemService("input_method")).hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
				
			}
		});
		//返回按钮监听器
		bt_back.setOnClickListener(this);
		//二维码扫描按钮监听器
		ib_edit.setOnClickListener(this);
		bt_saoyisao.setOnClickListener(this);
		//item监听器
		lv_express.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// The list's header row takes position 0, so tapping the first parcel gives
					// position 1 and index 0. Positions outside the list throw, and the exception
					// is caught here.
					ExpressInfo mExpressInfo = ExpressInfoList.get(position - 1);
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, ExpressDeliverySignActivity.class);
					mIntent.putExtra("ExpressInfo", mExpressInfo);
					// Request code 2 makes onActivityResult reload the list whatever the result.
					startActivityForResult(mIntent, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 加载数据
	 */
	private void initData()
	{
		loading(mContext, "请稍候...");
		getServerData();
	}
	/**
	 * 获取派件员代收的快递
	 */
	protected void getServerData()
	{
		// The cursor and filter are read when the task is built, so they must be updated before
		// calling this method.
		GetExpressInfoAsync mExpressInfoAsync = new GetExpressInfoAsync(mContext, mLastID, Reciever);
		mExpressInfoAsync.OkListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object eventSource, Object eventArgs) {
				if(eventArgs != null)
				{
					try {
						List<ExpressInfo> mExpressInfoList = XmlHelper.deExpressInfosSerialize(eventArgs.toString()).getExpressInfoList();
						// An empty page is not appended and leaves the cursor unchanged.
						if(mExpressInfoList!= null && mExpressInfoList.size() > 0)
						{
							// On refresh, old rows are replaced only when the new page has rows;
							// an empty refresh keeps them and shows "没有数据".
							if(isRefresh)
							{
								ExpressInfoList.clear();
							}
							ExpressInfoList.addAll(mExpressInfoList);
							handler.sendEmptyMessage(1);
							// For example, a page whose last item has ExpressID 57 sets mLastID to
							// 57 for the next load-more.
							mLastID = mExpressInfoList.get(mExpressInfoList.size() -1 ).getExpressID();
						}
						else
						{
							Message mMessage = handler.obtainMessage();
							mMessage.what = 2;
							// A load-more reports that there is no more data; a refresh or first
							// load both report that there is no data.
							if(isUp)
							{
								mMessage.obj = "没有更多数据";
							}
							else if(isRefresh)
							{
								mMessage.obj = "没有数据";
							}
							else
							{
								mMessage.obj = "没有数据";
							}
							handler.sendMessage(mMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure sends message 2 with a null obj, so the spinners stop
						// without an alert.
						handler.sendEmptyMessage(2);
					}
				}
			}
		});

		mExpressInfoAsync.FailedListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object eventSource, Object eventArgs) {
				// When the args are null, no message is sent.
				if(eventArgs != null)
				{
					Message mMessage = handler.obtainMessage();
					mMessage.what = 2;
					mMessage.obj = eventArgs;
					handler.sendMessage(mMessage);
				}
			}
		});
		mExpressInfoAsync.execute();
	}
	/**
	 * All list and adapter updates run here on the main thread, keyed by msg.what.
	 */
	private Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				hideLoadingBar();
				if(isUp)
				{
					lv_express.stopLoadMore();
					isUp = false;
				}
				if(isRefresh)
				{
					lv_express.stopRefresh();
					isRefresh = false;
				}
				// The adapter is created on the first non-empty page and wraps ExpressInfoList
				// itself.
				if(adapter == null)
				{
					adapter = new ExpressInfosAdapter(mContext, ExpressInfoList);
					lv_express.setAdapter(adapter);
				}
				else
				{
					adapter.notifyDataSetChanged();
				}
				// Re-enables the list, which onRefresh or onLoadMore disabled.
				lv_express.setEnabled(true);
				break;
			case 2:
				hideLoadingBar();
				// The cast expects obj to be a String or null.
				String str = (String) msg.obj;
				if(str != null)
				{
					alert(str);
				}
				if(isUp)
				{
					lv_express.stopLoadMore();
					isUp = false;
				}
				if(isRefresh)
				{
					lv_express.stopRefresh();
					isRefresh = false;
				}
				lv_express.setEnabled(true);
				break;
			// Refresh resets the cursor so the first page is fetched again. No loading dialog is
			// shown; the list's own spinner covers it.
			case 3:
				if(!isRefresh)
				{
					mLastID = 0;
					isRefresh = true;
					getServerData();
				}
				break;
			// Load-more keeps mLastID so the server returns rows after the last one shown.
			case 4:
				if(!isUp)
				{
					isUp = true;
					getServerData();
				}
				break;
			case 5:
				hideLoadingBar();
				break;
			case 9://显示搜索输入框并弹出软键盘
			{
				mClearEditText.setFocusable(true);
				mClearEditText.setFocusableInTouchMode(true);
				mClearEditText.requestFocus();
				((InputMethodManager) mClearEditText.getContext().getSystemService("input_method")).showSoftInput(mClearEditText, 0);
			}
			break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_back:
			finish();
			break;
		// Both scan buttons open the scanner with request code 1.
		case R.id.bt_tlist:
		case R.id.ib_edit://二维码扫描
		{
			Intent mIntent = new Intent();
			mIntent.setClass(mContext, CaptureActivity.class);
			startActivityForResult(mIntent, 1);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh()
	{
		// The list stays disabled until handler case 1 or 2 runs.
		lv_express.setEnabled(false);
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onLoadMore()
	{
		lv_express.setEnabled(false);
		handler.sendEmptyMessage(4);
	}
	/**
	 * activity返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode)
		{
		case 1://二维码
			// Only result code 0 with data is used; the scanned number is read from the "bar_code"
			// extra.
			if ((resultCode == 0) && (data != null)) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String result = bundle.getString("bar_code");
					loading(mContext, "请稍候...");
					getScanData(result);
				}
			}
			break;
		case 2:
			// Any return from the sign or entry screen, including a cancel, clears the list and
			// refetches the first page. The current Reciever filter is kept.
			mLastID = 0;
			loading(mContext, "请稍候...");
			ExpressInfoList.clear();
			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			getServerData();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 根据二维码扫描获取的单号得到快递信息
	 * @param result---单号
	 */
	private void getScanData(final String result)
	{
		loading(mContext, "请稍候...");
		GetExpressInfoByScanAsync mExpressInfoAsync = new GetExpressInfoByScanAsync(mContext, result);
		mExpressInfoAsync.OkListenerSource.addListener(new MyEventListener()
		{

			@Override
			public void doEvent(Object eventSource, Object eventArgs)
			{
				hideLoadingBar();
				// A non-empty reply is parsed into one ExpressInfo and opens the sign screen. A
				// null or empty reply opens the entry screen with the scanned number passed as
				// "DeliveryNum".
				if(eventArgs != null && !TextUtils.isEmpty(eventArgs.toString()))
				{
					try {
						ExpressInfo mExpressInfo = XmlHelper.deExpressInfoSerialize(eventArgs.toString());
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, ExpressDeliverySignActivity.class);
						mIntent.putExtra("ExpressInfo", mExpressInfo);
						startActivityForResult(mIntent, 2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else 
				{
					try {
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, ExpressDeliveryEnteringActivity.class);
						mIntent.putExtra("DeliveryNum", result);
						// Both screens use request code 2, so the list reloads when they close.
						startActivityForResult(mIntent, 2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		mExpressInfoAsync.FailedListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object eventSource, Object eventArgs) {
				// The failure reply goes to handler case 2, which hides the loading bar and shows
				// it as an alert.
				if(eventArgs != null)
				{
					Message mMessage = handler.obtainMessage();
					mMessage.what = 2;
					mMessage.obj = eventArgs;
					handler.sendMessage(mMessage);
				}
			}
		});
		mExpressInfoAsync.execute();
	}
}
