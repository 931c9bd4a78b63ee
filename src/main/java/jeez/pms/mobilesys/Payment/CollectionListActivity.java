/*
 * Shows a paged list of payment collection records for the merchant numbers bound to the current
 * user, with a merchant picker and a start/end time filter. On creation it fetches the bound
 * merchant numbers on a worker thread (getNumData), and the handler passes the result to
 * fillNumberData. That method fills Numberlist, selects the first entry and calls getradData,
 * which requests pages of ten records using mLastID as the skip count. Worker threads report back
 * only through the handler's message codes, so list and view updates run on the thread that owns
 * the handler. Pull-to-refresh, load-more, the filter's Save button and a return from the merchant
 * screens all re-enter this same fetch path.
 */
package jeez.pms.mobilesys.Payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.FeeChooseAdapter;
import jeez.pms.bean.HouseBean;
import jeez.pms.bean.MerchantNoLists;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.TradeRecordBean;
import jeez.pms.bean.TradeRecordLists;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.TextBox;

import org.ksoap2.serialization.SoapObject;

public class CollectionListActivity extends BaseActivity implements XListView.IXListViewListener{

	private Context mContext; 
	private XListView lv_collection; 
	private TextView mTitle; 
	private ImageButton bt_back; 
	private Button bt_add,bt_tlist; 
	private LinearLayout ly_clo; 
	private EditText et_starttime; 
	private EditText et_endtime; 
	private ImageView imgbt_starttime; 
	private ImageView imgbt_endtime; 
	private Button btn_No; 
	private Button btn_Save; 
	private TextView txt_Number;
	Dialog dialog;
	/**
	 * Skip count for the next page request; it is reset to 0 before a fresh query and set to
	 * TradeRecordList's size after each page is appended.
	 */
	private int mLastID = 0;
	private Dialog mAlertDialog;
	/**
	 * ID of the chosen entry in Numberlist; it is used only to pre-check that entry in the picker
	 * dialog, and requests read the merchant text from txt_Number instead.
	 */
	private int NumberID = -1; //默认全部
	/**
	 * Picker entries built by fillNumberData: each merchant gets its list index as ID, and an
	 * optional "全部" entry gets ID -1.
	 */
	private List<HouseBean> Numberlist = new ArrayList<HouseBean>();
	private TradeRecordListAdapter Adapter;
	/**
	 * Backing list shared with Adapter, so it must be mutated and then notified on the main thread
	 * only.
	 */
	private List<TradeRecordBean> TradeRecordList = new ArrayList<TradeRecordBean>();

	/**
	 * Codes 0 (error text), 1 (record page XML) and 2 (merchant list XML) come from worker
	 * threads; codes 3 (refresh) and 4 (load more) come from the list listener.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Every message hides the loading bar, including codes 3 and 4, which immediately
			// start a new request that shows it again.
			hideLoadingBar();
			switch (msg.what)
			{
			case 0: 
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				lv_collection.stopLoadMore();
				lv_collection.stopRefresh();
				lv_collection.setEnabled(true);
				break;
			// Re-enables the list after a page arrives; it is disabled while a request is in
			// flight, which blocks item clicks during the wait.
			case 1: 
				fillTradData(msg.obj.toString());
				lv_collection.stopLoadMore();
				lv_collection.stopRefresh();
				lv_collection.setEnabled(true);
				break;
			case 2: 
				fillNumberData(msg.obj.toString());
				break;
			// Refresh drops all loaded records and restarts paging from skip 0 with the current
			// filter.
			case 3: 
				mLastID =0;
				TradeRecordList.clear();
				if (Adapter != null)
				{
					Adapter.notifyDataSetChanged();
				}
				lv_collection.setEnabled(false);
				getradData();
				break; 
			// Load more keeps the loaded records, so the request skips the mLastID records already
			// shown.
			case 4: 
				lv_collection.setEnabled(false);
				getradData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);
		AppManager.getAppManager().addActivity(this); 
		CommonHelper.initSystemBar(this);
		mContext = this;
		initView(); 
		//1、获取绑定列的商户号
		getNumData();
		//2、根据绑定商户号，默认获取第一个商户的经营情况，如果没有一个绑定商户，则默认提示先绑定商户号  
	}

	/**
	 * Public wrapper that closes the activity.
	 */
	public void Finish()
	{
		finish();
	}
	/**
	 * 初始化收款列表
	 */
	private void fillTradData(String data) {
		try {
			// Parses the XML carried in a code-1 message; parse failures are only printed, leaving
			// the list unchanged.
			TradeRecordLists temp = XmlHelper
					.deEquipmentTradeRecordListsSerialize(data);
			if (temp == null ||temp.getTradeRecord() == null || temp.getTradeRecord().size()==0) {
				// An empty page on the first request means no records at all; on a later page it
				// means everything has been loaded.
				if (mLastID == 0) {
					Toast.makeText(mContext, "未查询到收款记录", Toast.LENGTH_SHORT)
					.show();
				} else {
					Toast.makeText(mContext, "收款记录已加载完",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			TradeRecordList.addAll(temp.getTradeRecord());
			// Paging example: after two full pages of 10, mLastID becomes 20, so the next
			// load-more asks the server to skip 20.
			mLastID = TradeRecordList.size();
			if (Adapter == null) {
				Adapter = new TradeRecordListAdapter(this,TradeRecordList);
				lv_collection.setAdapter(Adapter);
			} else {
				Adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载商户号列表
	 */
	private void fillNumberData(String data) {
		// Rebuilt from scratch on each merchant fetch, so entries from an earlier binding never
		// linger.
		Numberlist.clear();
		try
		{
			MerchantNoLists temp = XmlHelper.deEquipmentMerchantNoListsSerialize(data);
			if(temp==null||temp.getMerchantNo()==null)
			{           
				if(temp.getMerchantNo()==null)
				{
					Intent intent = new Intent(mContext, BoundMerchantNumberActivity.class);
					intent.putExtra("Type", 1);
					startActivityForResult(intent, 2);
				}
			}
			else
			{
				if(temp.getMerchantNo().size()==0)
				{
					Intent intent = new Intent(mContext, BoundMerchantNumberActivity.class);
					intent.putExtra("Type", 1);
					startActivity(intent); 
					return;
				}
				else
				{
					// Example: with three merchants and an older API version the list becomes
					// 全部(-1), m0(0), m1(1), m2(2), so the first query covers all merchants; on
					// newer versions it starts at m0.
					if(temp.getMerchantNo().size()>1&&Config.ApiVersion<40900) //平台版本大于40900则直接可以从0开始
					{
						HouseBean h = new HouseBean();
						h.setID(-1);
						h.setName("全部");
						Numberlist.add(h);
					}
				}
				// Entry IDs are positions in the server's merchant list, not values sent to the
				// server.
				for(int i = 0;i<temp.getMerchantNo().size();i++)
				{
					HouseBean h = new HouseBean();
					h.setID(i);
					h.setName(temp.getMerchantNo().get(i).getMerchantNo());
					Numberlist.add(h);
				}
				// Selecting the first entry here sets the merchant filter for the initial query,
				// because getradData reads txt_Number's text.
				txt_Number.setText(Numberlist.get(0).getName());
				NumberID = Numberlist.get(0).getID();
				mLastID = 0;
				getradData();//加载列表的数据
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the filter panel if it is open, and only otherwise leaves the screen;
		// bt_back below behaves the same way.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (ly_clo.getVisibility() == View.VISIBLE) {
				lv_collection.setEnabled(true);
				ly_clo.setVisibility(View.GONE);
				lv_collection.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 加载控件
	 */
	@SuppressWarnings("deprecation")
	private void initView() { 
		//初始化控件
		mTitle = $(TextView.class, R.id.titlestring);
		ly_clo = $(LinearLayout.class, R.id.ly_clo);
		mTitle.setText("收款记录");
		lv_collection = (XListView) this.findViewById(R.id.lv_collection);
		// Enables the list's load-more gesture; this activity receives onRefresh and onLoadMore as
		// the list's listener.
		lv_collection.setPullLoadEnable(true);
		lv_collection.setXListViewListener(this);
		lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						CollectionInfoActivity.class);
				// The click position is one ahead of the TradeRecordList index, so one is
				// subtracted before the record is passed to the detail screen.
				intent.putExtra("item", (Serializable) TradeRecordList
						.get(position - 1));
				startActivity(intent); 
			}
		});
		bt_back = (ImageButton) this.findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ly_clo.getVisibility() == View.VISIBLE) {
					lv_collection.setEnabled(true);
					ly_clo.setVisibility(View.GONE);
					lv_collection.setVisibility(View.VISIBLE);
				} else {
					finish();
				} 
			}
		});
		bt_add = $(Button.class, R.id.btnPhoto);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showTabMoreDialog();
			}
		});
		bt_tlist =$(Button.class, R.id.bt_tlist);
		// Only the top-right button (bt_add) is shown; it opens the menu built by
		// showTabMoreDialog.
		bt_tlist.setVisibility(View.GONE);

		bt_add.setVisibility(View.VISIBLE);
		btn_No = $(Button.class, R.id.btn_No);
		btn_Save = $(Button.class, R.id.btn_Save);
		btn_No.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears both time bounds without reloading, so the records shown change only
				// after Save.
				et_starttime.setText("");
				et_endtime.setText(""); 
			}
		});
		btn_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Applies the filter: closes the panel, resets paging and the loaded records, and
				// disables the list until the first page of the new query arrives.
				mLastID = 0;
				lv_collection.setEnabled(true);
				ly_clo.setVisibility(View.GONE);
				lv_collection.setVisibility(View.VISIBLE);
				TradeRecordList.clear();
				if (Adapter != null) {
					Adapter.notifyDataSetChanged();
				}
				lv_collection.setEnabled(false);
				getradData();
			}
		});  
		TextBox sttart = ((TextBox) findViewById(R.id.et_starttime));
		et_starttime = sttart.getEditText();
		// Typing into the time fields is disabled, so their text only comes from selectDateDialog
		// in the "yyyy-MM-dd HH:mm" format it parses back.
		et_starttime.setEnabled(false);

		TextBox endtart = ((TextBox) findViewById(R.id.et_endtime));
		et_endtime = endtart.getEditText();
		et_endtime.setEnabled(false);

		txt_Number = $(TextView.class, R.id.txt_Number);
		txt_Number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker opens only after fillNumberData has produced at least one entry.
				if (Numberlist == null || Numberlist.size() == 0) { 
				} else {
					showNumberDialog();
				}
			}
		});

		imgbt_starttime = (ImageView) findViewById(R.id.imgbt_starttime);
		imgbt_starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateDialog(1);
			}
		});

		imgbt_endtime = (ImageView) findViewById(R.id.imgbt_endtime);
		imgbt_endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateDialog(2);
			}
		});

	}

	/**
	 * 商户号选择弹窗
	 */
	private void showNumberDialog() {
		// Builds the merchant picker; choosing an entry changes the filter text but does not
		// reload, so the new merchant takes effect on Save or a refresh.
		mAlertDialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		LayoutInflater inflater1 = LayoutInflater.from(mContext);
		View view = inflater1.inflate(R.layout.fee_select_dialog, null);
		mAlertDialog.setContentView(view, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		Window dialogWindow = mAlertDialog.getWindow();
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The dialog takes 90% of the screen width, with its height sized to content.
		lp.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		dialogWindow
		.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mAlertDialog.onWindowAttributesChanged(lp);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();

		ListView lv_prohouse = (ListView) view.findViewById(R.id.lv_prohouse);
		TextView tv_puxiao = (TextView) view.findViewById(R.id.tv_puxiao);
		// One flag per entry, true only where the entry's ID equals NumberID, so the current
		// choice appears checked.
		List<Boolean> blist = new ArrayList<Boolean>();
		for (int i = 0; i < Numberlist.size(); i++) {
			blist.add(false);
			if (Numberlist.get(i).getID() == NumberID) {
				blist.set(i, true);
			} else {
				blist.set(i, false);
			}
		}
		final FeeChooseAdapter adapter = new FeeChooseAdapter(mContext,
				Numberlist, blist);
		lv_prohouse.setAdapter(adapter);

		// Beyond six entries the list is capped at 306dp tall and scrolls instead of growing the
		// dialog.
		if (Numberlist.size() > 6) {
			ViewGroup.LayoutParams lp1 = lv_prohouse.getLayoutParams();
			lp1.height = CommonUtils.dip2px(mContext, 306);
			lv_prohouse.setLayoutParams(lp1);
		}

		lv_prohouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				//刷新适配器
				adapter.initData(position);
				mAlertDialog.dismiss();
				// Both the ID and the visible name are updated; getradData sends the name, and
				// "全部" is sent as an empty merchant number.
				NumberID = Numberlist.get(position).getID();
				txt_Number.setText(Numberlist.get(position).getName());
			}
		});

		tv_puxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss(); 
			}
		});
	}



	/**
	 *  可以时间选择  
	 * */
	protected void selectDateDialog(final int pickType) {
		// Lets the user pick a date and time; pickType 1 sets the start field and any other value
		// sets the end field.
		LayoutInflater inflater = this.getLayoutInflater();
		final View dateTimeLayout = inflater.inflate(
				R.layout.dateandtimepicker,
				(ViewGroup) findViewById(R.id.dialog1));
		final DatePicker datePicker = (DatePicker) dateTimeLayout
				.findViewById(R.id.datepicker);
		final TimePicker timepicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.timepicker);
		TextView tv_title = (TextView) dateTimeLayout
				.findViewById(R.id.tv_title);
		tv_title.setText("选择日期和时间");
		// 获取当前系统时间,并设置到dialog里
		Calendar calendar = java.util.Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// dt holds the date and time parts, first set to now; the listeners overwrite them, and an
		// array is used because final locals cannot be reassigned from the listener classes.
		final String[] dt = new String[] {
				year + "-" + CommonHelper.doubleFormat(month + 1) + "-"
						+ CommonHelper.doubleFormat(day),
						CommonHelper.doubleFormat(hours) + ":"
						+ CommonHelper.doubleFormat(minute) };
		// Month is zero-based in the picker, hence the +1 when formatting.
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year1,
					int monthOfYear, int dayOfMonth) {
				String dtString = year1 + "-"
						+ CommonHelper.doubleFormat(monthOfYear + 1) + "-"
						+ CommonHelper.doubleFormat(dayOfMonth);
				dt[0] = dtString;
			}
		});

		// 设置时间显示是24小时制
		timepicker.setIs24HourView(true);
		// 设置当前显示的时间
		timepicker.setCurrentHour(hours);
		// The time listener below updates dt[1] the same way the date listener updates dt[0].
		timepicker.setCurrentMinute(minute);

		// 监听timePicker时间改变范围
		timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				String dtString = CommonHelper.doubleFormat(hourOfDay) + ":"
						+ CommonHelper.doubleFormat(minute);
				dt[1] = dtString;
			}
		});

		// 创建AlertDialog并传入dateTimeLayout布局文件
		new AlertDialog.Builder(mContext).setView(dateTimeLayout)
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both sides are compared at minute precision in the same format the fields
				// display.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				try {
					// Example: with end 2020-01-01 10:00 and a new start 2020-01-01 11:00 the
					// difference is negative, so the start is rejected; an equal start and end is
					// accepted.
					if (pickType == 1) {
						if (!TextUtils.isEmpty(et_endtime.getText()
								.toString())) {
							Date endtime = sdf.parse(et_endtime.getText()
									.toString());
							Date starttime = sdf.parse(dt[0] + " "
									+ dt[1]);
							long d = endtime.getTime()
									- starttime.getTime();
							// On a conflicting choice the field keeps its old value and an alert
							// is shown instead.
							if (d < 0) {
								alert("所选开始时间不能晚于结束时间");
								return;
							} else {
								et_starttime.setText(dt[0] + " "
										+ dt[1]);
							}
						} else {
							et_starttime.setText(dt[0] + " "
									+ dt[1]);
						}
					} else {
						// Mirror check for the end bound: the end must not be earlier than an
						// existing start.
						if (!TextUtils.isEmpty(et_starttime.getText()
								.toString())) {
							Date starttime = sdf.parse(et_starttime
									.getText().toString());
							Date endtime = sdf.parse(dt[0] + " "
									+ dt[1]);
							long d = endtime.getTime()
									- starttime.getTime();
							if (d < 0) {
								alert("所选结束时间不能早于开始时间");
								return;
							} else {
								et_endtime.setText(dt[0] + " "
										+ dt[1]);
							}
						} else {
							et_endtime.setText(dt[0] + " "
									+ dt[1]);
						}

					}
				} catch (Exception ex) {
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Shows the top-right menu with three items: open the filter panel, bind a merchant, or view
	 * the merchant list.
	 */
	public void showTabMoreDialog() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.tab_more_dialog1, null);
		dialog = new Dialog(mContext, R.style.recordFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		// Anchors the menu near the top-right corner, offset 10dp horizontally and 45dp
		// vertically, below the title bar.
		dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int x = CommonUtils.dip2px(mContext, 10); 
		int y = CommonUtils.dip2px(mContext, 45);
		lp.x = x; 
		lp.y = y;  
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show(); 
		TextView tv_item1 = (TextView) view.findViewById(R.id.tv_item1);
		TextView tv_item2 = (TextView) view.findViewById(R.id.tv_item2);
		TextView text2 = (TextView) view.findViewById(R.id.text2);	
		tv_item2.setVisibility(View.VISIBLE);
		text2.setVisibility(View.GONE);

		TextView tv_item3 = (TextView) view.findViewById(R.id.tv_item3);
		tv_item3.setVisibility(View.GONE);
		TextView tv_item4= (TextView) view.findViewById(R.id.tv_item4);

		tv_item1.setText("筛选条件");
		Drawable img = getResources().getDrawable(R.drawable.chaz_1);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tv_item1.setCompoundDrawables(img, null, null, null);

		Drawable img2 = getResources().getDrawable(R.drawable.add_2);
		img2.setBounds(0, 0, img2.getMinimumWidth(),
				img2.getMinimumHeight());
		tv_item2.setCompoundDrawables(img2, null, null, null);
		tv_item2.setText("绑定商户");
		 

		tv_item4.setVisibility(View.VISIBLE);
		tv_item4.setText("商户列表");
		Drawable img4 = getResources().getDrawable(R.drawable.liebiao2);
		img4.setBounds(0, 0, img4.getMinimumWidth(),
				img4.getMinimumHeight());
		tv_item4.setCompoundDrawables(img4, null, null, null);

		// Swaps the record list for the filter panel; the list stays disabled until Save or Back
		// closes the panel.
		tv_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				lv_collection.setEnabled(false);
				ly_clo.setVisibility(View.VISIBLE);
				lv_collection.setVisibility(View.GONE);
			}
		});

		// Both merchant screens use request code 2, but onActivityResult reloads only when they
		// return result code 2.
		tv_item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mContext,
						BoundMerchantNumberActivity.class);
				startActivityForResult(intent, 2);
			}
		});

		 
		// Opens the bound-merchant list screen; changes made there come back through the same
		// result check.
		tv_item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mContext,
						MerchantNumberListActivity.class);
				startActivityForResult(intent, 2);
			}
		});

	}

	/**
	 * 加载商户号列表
	 */
	private void getNumData() {
		// Empties the records before merchants are fetched again, so records for an old merchant
		// set do not stay visible.
		TradeRecordList.clear();
		if (Adapter != null) {
			Adapter.notifyDataSetChanged();
		}
		// Network call runs off the main thread and reports only through the handler: code 2 on
		// success, code 0 with the server's or the exception's text otherwise.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> properties = new HashMap<String, Object>();
				properties.put("DbName", CommonHelper.getConfigSingleStringKey(
						mContext, "DbNumber"));
				properties.put("UserID", CommonHelper.getConfigSingleIntKey(
						mContext, "UserID"));
				try {
					SoapObject result = ServiceHelper.Invoke(
							"GetBindKFTMerchant", properties,
							CollectionListActivity.this);
					// A null result or empty response string sends no message at all.
					if (result != null) {
						String json = result.getProperty(0).toString();
						if (!TextUtils.isEmpty(json)) {
							ResponseResult temp = XmlHelper
									.deResponseResultSerialize(json);
							if (temp.isSuccess()) {
								Message msg = handler.obtainMessage();
								msg.obj = temp.toString();
								msg.what = 2;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.obj = temp.getErrorMessage() + "";
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception ex) {
					Message msg = handler.obtainMessage();
					msg.obj = ex.toString();
					msg.what = 0;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}
	/**
	 * 加载刷卡 数据
	 */
	private void getradData() {
		// Shows the loading bar, which the handler hides on the next message of any code.
		CollectionListActivity.this.loading(mContext, "正在拉取数据...");
		new Thread(new Runnable() {
			@Override
			public void run() { 
				HashMap<String, Object> properties = new HashMap<String, Object>();
				properties.put("DbName", CommonHelper.getConfigSingleStringKey(
						mContext, "DbNumber"));
				properties.put("UserID", CommonHelper.getConfigSingleIntKey(
						mContext, "UserID"));
				// The filter values are read from the views when the worker thread runs, so empty
				// strings mean no time bound.
				properties.put("StartTime", et_starttime.getText().toString());
				properties.put("EndTime", et_endtime.getText().toString());
				// The "全部" entry is sent as an empty merchant number to query all bound merchants.
				if (txt_Number.getText().toString().equals("全部")) {
					properties.put("MerchantNo", "");
				} else {
					properties.put("MerchantNo", txt_Number.getText().toString());
				} 
				// Server-side paging: skip the mLastID records already loaded and return at most
				// 10.
				properties.put("SkipCount", mLastID);
				properties.put("MaxResultCount", 10); 
				try {
					SoapObject result = ServiceHelper.Invoke(
							"QueryKFTTradeRecord", properties,
							CollectionListActivity.this);
					if (result != null) {
						String json = result.getProperty(0).toString();
						if (!TextUtils.isEmpty(json)) {
							ResponseResult temp = XmlHelper
									.deResponseResultSerialize(json);
							if (temp.isSuccess()) {
								Message msg = handler.obtainMessage();
								msg.obj = temp.toString();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.obj = temp.getErrorMessage() + "";
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception ex) {
					Message msg = handler.obtainMessage();
					msg.obj = ex.toString();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Disables the list and hands the refresh to the handler as code 3.
	 */
	@Override
	public void onRefresh() {
		lv_collection.setEnabled(false);
		handler.sendEmptyMessage(3); //刷新
	}

	/**
	 * Disables the list and hands the load-more to the handler as code 4.
	 */
	@Override
	public void onLoadMore() {
		lv_collection.setEnabled(false);
		handler.sendEmptyMessage(4); //加载
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2, returned by the merchant screens, triggers a reload; the request
		// code is not checked.
		if (resultCode==2)
		{
			//绑定商户成功或者绑定商户列表后--需要更新 
			lv_collection.setEnabled(false);
			// Resets the merchant selection to its initial state before getNumData rebuilds the
			// list and re-runs the first query.
			Numberlist.clear(); 
			txt_Number.setText("");
			NumberID = -1; //默认全部
			getNumData();
		}
	}
}
