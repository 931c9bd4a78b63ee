/*
 * Screen for creating a calendar entry or opening an existing one, with a reminder offset,
 * participants and image attachments. onCreate wires the views, fills the reminder spinner,
 * prefills the form from a MyCalendar passed in the intent, then downloads that entry's
 * attachments. Save, delete and stop each start an async task whose listeners post a Message to
 * the shared handler, and the handler acts on the main thread according to msg.what. mCalendarID
 * starts from the intent and is replaced by the server's ID before saveToLocal copies the form
 * into the local database.
 */
package jeez.pms.mobilesys.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jeez.pms.adapter.AccessoriesAdapter;
import jeez.pms.adapter.SpinnerAdapter;
import jeez.pms.asynctask.AddCalendarsAsync;
import jeez.pms.asynctask.DeleteCalendarAsync;
import jeez.pms.asynctask.DownloadAccessoryAsync;
import jeez.pms.asynctask.DownloadCalendarAccessoriesAsync;
import jeez.pms.asynctask.StopCalendarAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.MyCalendar;
import jeez.pms.common.CalendarDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.PhotoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectBussinessUnitActivity;
import jeez.pms.mobilesys.SelectCustomerActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;

public class NewCalendarActivity extends BaseActivity {
	/**
	 * Request code passed to PhotoActivity by photo().
	 */
	private static final int Select_PHOTO = 10;
	/**
	 * Spinner position, not a minute count, selected by fillRemind when no stored reminder
	 * matches.
	 */
	private final int DEFAULT_INVERTAL = 4;//预设提醒
	/**
	 * Request code for the participant picker, handled at the end of onActivityResult.
	 */
	private final int REQUESTCODE = 0;
	private final int PHOTO_RESULT_CODE = 1;
	/**
	 * 0 for a new entry; a positive value marks an entry already saved on the server, and fillData
	 * makes it read-only.
	 */
	private int mCalendarID;
	private MyCalendar mCalendar;
	private TextBox mSubject;
	private TextBox mAddress;
	private TextBox mAutoJoin;
	private TextBox mStartTime;
	private TextBox mEndTime;
	private Spinner mSpRemind;
	private TextBox mRemark;
	private Button mSave;
	private Button mPhoto;
	private Button mButtonList;
	
	private ImageView mIvStartTime;
	private ImageView mIvEndTime;
	private ImageView mIvJoin;
	private ImageButton bt_back;
	
	private TextView mTitle;
	/**
	 * Set by isTimeOut whenever the end time changes, and read by saveToLocal to choose its
	 * closing alert.
	 */
	private boolean mIsTimeOut;
	private Button mDelete;
	private Button mStop;
	/**
	 * Participant IDs, each followed by a comma (e.g. "3,7,"); getValues drops the final character
	 * before sending.
	 */
	private String mEmployeeID = "";
	private String mEmployeeNames = "";
	private SpinnerAdapter mSpinnerAdapter;
	private Context mContext;
	/**
	 * One list instance shared with av_checkwork and handed to the saved calendar; message 11
	 * refills it in place, so it is never reassigned.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**
	 * Camera image path, stored by handler message 8000 and passed on when request 30 returns.
	 */
	private String theLarge = "";
	private AccessoryView av_checkwork;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this runs
		// before super.onCreate and the layout.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_calendar);
		CommonHelper.initSystemBar(this);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		// Order matters: setFeature needs the views from initView, fillData needs the spinner
		// adapter made by setFeature, and loadAccessories needs mCalendar set by fillData.
		initView();
		setFeature();
		fillData();
		loadAccessories();
	}
	
	/**
	 * Only an entry passed in through the intent has attachments to fetch; a new entry skips the
	 * download.
	 */
	private void loadAccessories(){
		if(mCalendar != null){
			DownloadCalendarAccessoriesAsync async = new DownloadCalendarAccessoriesAsync(mContext,mCalendar.getAccessoriesID());
			async.OkListenerSource.addListener(downloadOkListener);
			async.FailedListenerSource.addListener(downloadFailedListener);
			async.execute();
		}
	}
	private MyEventListener downloadOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			// A null result leaves the current attachment list as it is; otherwise the list goes
			// to the handler as message 11.
			if(data != null){
				Message msg = handler.obtainMessage();
				msg.obj = data;
				msg.what = 11;
				handler.sendMessage(msg);
			}
		}
	};
	
	private MyEventListener downloadFailedListener = new MyEventListener() {
		@Override
		public void doEvent(Object paramObject1, Object paramObject2) {
			
		}
	};
	/**
	 * Reads the launch intent. A "Calendar" extra means an existing entry is shown; the
	 * "notification" and "FromMyApprove" flags hide editing controls whether or not an entry was
	 * passed.
	 */
	private void fillData(){
		Intent data = getIntent();
		Serializable serializable = data.getSerializableExtra("Calendar"); 
		if(data.getBooleanExtra("notification", false)){
			mSave.setVisibility(View.GONE);
		}
		if(serializable != null){
			mCalendar = (MyCalendar)serializable;
			String joins = data.getStringExtra("joins");
			mEmployeeID = data.getStringExtra("joinIds");
			
			if(!TextUtils.isEmpty(mEmployeeID)){
				Log.i("joinids", mEmployeeID);
			}
			mCalendarID = mCalendar.getCalendarID();
			// A server-side entry is view-only: save, photo and add-attachment controls are
			// hidden, leaving delete and stop.
			if(mCalendarID > 0){
				mSave.setVisibility(View.GONE);
				mPhoto.setVisibility(View.GONE);
				av_checkwork.setAddBtnVisible(false);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			// If either time fails to parse, the exception is swallowed and the value stays 0.
			long start  = 0;
			long end = 0;
			try {
				start = sdf.parse(mCalendar.getStartDateTime()).getTime();
				end = sdf.parse(mCalendar.getEndDateTime()).getTime();
			} catch (Exception e) {
				
			}
			Date nowDate = Calendar.getInstance().getTime();
			if(nowDate.getTime() >= start || nowDate.getTime() <= end){
				mStop.setVisibility(View.VISIBLE);
			}
			
			mDelete.setVisibility(View.VISIBLE);
			mButtonList.setVisibility(View.GONE);
			mSubject.setText(mCalendar.getSubject());
			mAddress.setText(mCalendar.getAddress());
			if(!TextUtils.isEmpty(joins)){
				mAutoJoin.setText(joins);
			}
			mStartTime.setText(mCalendar.getStartDateTime());
			mEndTime.setText(mCalendar.getEndDateTime());
			mRemark.setText(mCalendar.getContent());
			int count = 0;			
			// Reminder tags are a unit letter plus a number ("a" minutes, "b" hours, otherwise "c"
			// days). The prefix is stripped and the number compared with the truncated stored
			// value, so a stored 2.0 selects tag "b2" if that tag comes first. Without a match,
			// the default position from fillRemind stays. A tag whose remainder is not an integer
			// throws NumberFormatException.
			for (ContentValue value : mSpinnerAdapter.list) {
				String tag = value.getTag();
				int v = (int)mCalendar.getTimeValue();
				if(tag.startsWith("a")){
					int timevalue = Integer.parseInt(tag.replace("a", ""));
					if(timevalue == v){
						mSpRemind.setSelection(count);
						break;
					}
				}else if(tag.startsWith("b")){
					int timevalue = Integer.parseInt(tag.replace("b", ""));
					if(timevalue == v){
						mSpRemind.setSelection(count);
						break;
					}
				}else{
					int timevalue = Integer.parseInt(tag.replace("c", ""));
					if(timevalue == v){
						mSpRemind.setSelection(count);
						break;
					}
				}
				count++;
			}
		}
		if(data.getBooleanExtra("FromMyApprove", false)){
			mSave.setVisibility(View.GONE);
			mPhoto.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
		}
		// Applied last, so a "starttime" extra overrides the start time taken from the passed
		// entry.
		String sttime=data.getStringExtra("starttime");
		if(!TextUtils.isEmpty(sttime)){
			mStartTime.setText(sttime);
		}
	}
	
	private void initView(){
		av_checkwork = $(AccessoryView.class, R.id.av_calendar);
		// The attachment view gets the activity and the handler so it can start pickers and post
		// messages back.
		av_checkwork.bindActivityAndHandler(this,handler);
		try {
			av_checkwork.bind(accessories);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mTitle = $(TextView.class, R.id.titlestring);
		mButtonList = $(Button.class, R.id.bt_tlist);
		mButtonList.setVisibility(View.GONE);
		mSubject = $(TextBox.class, R.id.et_subject);
		mAddress = $(TextBox.class, R.id.et_calendar_address);
		mAutoJoin = $(TextBox.class, R.id.auto_join);
		mStartTime = $(TextBox.class, R.id.et_calendar_starttime);
		mEndTime = $(TextBox.class, R.id.et_calendar_endtime);
		// DropdownList wraps the Spinner; only the inner Spinner is kept.
		mSpRemind = $(DropdownList.class, R.id.sp_remind).getSp();
		mRemark = $(TextBox.class, R.id.et_calendar_remark);
		mSave = $(Button.class, R.id.btn_calendar_Save);
		mPhoto = $(Button.class,R.id.btn_calendar_photo);
		mIvStartTime = $(ImageView.class, R.id.iv_select_starttime);
		mIvEndTime = $(ImageView.class, R.id.iv_select_endtime);
		mIvJoin = $(ImageView.class, R.id.btn_join);
		mStop = $(Button.class, R.id.btn_calendar_stop);
		
		mButtonList.setOnClickListener(buttonClickListener);
		mIvStartTime.setOnClickListener(buttonClickListener);
		mIvEndTime.setOnClickListener(buttonClickListener);
		mIvJoin.setOnClickListener(buttonClickListener);
		mSave.setOnClickListener(buttonClickListener);
		mStop.setOnClickListener(buttonClickListener);
		mPhoto.setOnClickListener(buttonClickListener);
		// Each change to the end-time text runs isTimeOut, including the change made when a start
		// time is picked.
		mEndTime.getEditText().addTextChangedListener(endTimeChangeListener);
		bt_back =(ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
	    bt_back.setBackgroundResource(R.drawable.btn_back_bg);
	    bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
	    });
		mDelete = $(Button.class, R.id.btn_calendar_delete);
		mDelete.setOnClickListener(buttonClickListener);
	}
	
	/**
	 * Only entries with a server ID can be stopped. Success posts message 3; failure posts an
	 * empty message 4, so its error text is shown as "".
	 */
	private void stopCalendarService(){
		if(mCalendar != null && mCalendar.getCalendarID() > 0){
			StopCalendarAsync async = new StopCalendarAsync(mContext,mCalendar.getCalendarID());
			async.OkListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object paramObject1, Object paramObject2) { //通知handler
					handler.sendEmptyMessage(3);
				}
			});
			async.FailedListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object paramObject1, Object paramObject2) {
					handler.sendEmptyMessage(4);
				}
			});
			async.execute();
		}
	}
	
	private TextWatcher endTimeChangeListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Updates mIsTimeOut and warns when the new end time is already past.
			isTimeOut();
		}
	};
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves every button, dispatching on the view ID.
			int id = v.getId();
			if(id == R.id.bt_tlist){  //日程列表
				list();
			}
			else if(id == R.id.iv_select_starttime){ //选择开始时间
				// After the date dialog closes, the end time is set 30 minutes after the chosen
				// start (60 * 30 * 1000 = 1,800,000 ms), so a 10:45 start gives 11:15. An empty or
				// unparseable start time leaves the end time unchanged.
				showdatedialog(mStartTime.getEditText(), mContext).setOnDismissListener(new DialogInterface.OnDismissListener() { 
					@Override
					public void onDismiss(DialogInterface dialog) {
						String time = mStartTime.getText().toString();
						if(TextUtils.isEmpty(time)) return;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						try {
						long ims = sdf.parse(time).getTime();
						ims = ims + 60 * 30 * 1000;
						Date d = new Date(ims); 
						// Date counts years from 1900 and months from 0, hence the +1900 and +1.
						// The int sum is evaluated before the first string concatenation, so the
						// year comes out as a number.
						String endtime =d.getYear() + 1900 + "-" +CommonHelper.doubleFormat(d.getMonth() + 1)+  "-" + d.getDate() + " "+
								CommonHelper.doubleFormat(d.getHours())+ ":" +CommonHelper.doubleFormat(d.getMinutes());
						mEndTime.setText(endtime);
						} catch (ParseException e) {
							
						}
					}
				});
			}
			else if(id == R.id.iv_select_endtime){ //选择结束时间
				showdatedialog(mEndTime.getEditText(), mContext);
			}else if(id == R.id.btn_join){ //选择参与人
				selectEmployee();
			}else if(id == R.id.btn_calendar_Save){ //保存
				save();
			}else if(id == R.id.btn_calendar_delete){ //删除
				delete();
			}else if(id == R.id.btn_calendar_stop){ //停止
				stopCalendarService();
			}else if(id == R.id.btn_calendar_photo){
				av_checkwork.showdialogAddAcc(handler);
			}else if(id == R.id.bt_back){
				finish();
			}
		}
		// Opens PhotoActivity with the "c_" prefix and the entry's ID, or 0 for a new entry, under
		// request code Select_PHOTO.
		private void photo(){ //拍照
			int objectId = 0;
			if(mCalendar != null)
				objectId = mCalendar.getID();
			startPreview(mContext, PhotoActivity.class, "c_", objectId,Select_PHOTO);
		}
	};
	/**
	 * Asks for confirmation first. dialogOkListener runs deleteServer; the cancel listener does
	 * nothing, so the dialog just closes.
	 */
	protected void delete() {
		AlertDialog builder = new AlertDialog.Builder(mContext).create();
		builder.setTitle("提示"); 
		builder.setMessage("确定要删除吗?"); 
		builder.setButton(DialogInterface.BUTTON_NEGATIVE,"确定",dialogOkListener); 
		builder.setButton(DialogInterface.BUTTON_POSITIVE, "取消",dialogCancelListener); 
		builder.show();
	}
	
	private DialogInterface.OnClickListener dialogOkListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog,int which) { //确定后删除
			deleteServer();
		}
	};
	private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog,int which) {
			
		}
	};
	/**
	 * Needs mCalendar set; fillData makes the delete button visible only after loading an entry.
	 * The server matches the entry by subject, start, end and mCalendarID.
	 */
	private void deleteServer(){ 
		loading(mContext,"正在刪除...");
		DeleteCalendarAsync asyncDelete = new DeleteCalendarAsync(mContext,
				mCalendar.getSubject(),
				mCalendar.getStartDateTime(),
				mCalendar.getEndDateTime(),
				mCalendarID);
		asyncDelete.OkListenerSource.addListener(okDeleteListener);
		asyncDelete.FailedListenerSource.addListener(failedListener);
		asyncDelete.execute();
	}
	
	private MyEventListener okDeleteListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			// The task reports "true" or "false". Any text other than "true" counts as failure,
			// and either way message 2 closes the screen with the matching alert.
			boolean f = Boolean.parseBoolean(data.toString());
			Message msg = handler.obtainMessage();
			msg.what = 2;
			if(f){
				msg.obj = "删除成功";
			}else{
				msg.obj = "删除失败";
			}
			handler.sendMessage(msg);
		}
	};
	
	
	private void save() {
		saveToServer();
	}
	
	/**
	 * Validation failures in getValues return before the loading bar appears. The last argument
	 * tells the task whether this is a new entry, meaning no entry was passed in.
	 */
	private void saveToServer() { 
		MyCalendar calendar = getValues();
		if(calendar == null) return;
		String xml = CommonHelper.createCalendarXml(calendar);
		Log.i("xml", xml);
		loading(mContext, "正在提交...");
		AddCalendarsAsync asyncAdd = new AddCalendarsAsync(mContext, xml,mCalendar ==null);
		asyncAdd.OkListenerSource.addListener(okListener);
		asyncAdd.FailedListenerSource.addListener(failedListener);
		asyncAdd.execute();
	}
	
	private MyEventListener okListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object data) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			// The server's result is the entry's ID as decimal text; it becomes mCalendarID in
			// handler message 0.
			msg.arg1 = Integer.parseInt(data.toString());
			handler.sendMessage(msg);
		}
	};
	
	
	/**
	 * Shared by save and delete failures. The handler casts msg.obj to String, so the task is
	 * expected to report a String or null.
	 */
	private MyEventListener failedListener = new MyEventListener() {
		
		@Override
		public void doEvent(Object sender, Object data) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Replaces the local copy: the old row is removed using the original subject and times, then
	 * the current form is inserted. Only a positive insert ID shows the alert, sets result 2 and
	 * closes the screen; otherwise the screen stays open.
	 */
	private void saveToLocal(){
		MyCalendar calendar = getValues();
		if(calendar == null) return;
		CalendarDb db = new CalendarDb(mContext);
		if(mCalendar != null){
			db.delete(mCalendar.getSubject(), mCalendar.getStartDateTime(), mCalendar.getEndDateTime());
		}
		int id = db.insert(calendar,mEmployeeNames);
		if(id > 0){
			int timeType = calendar.getTimeType();
			float timeValue = calendar.getTimeValue();
			String b = "";
			// Builds the unit label from the time type: for example, type 1 with value 2.0 gives
			// "2小时".
			if(timeType == 0){
				b = (int)timeValue + "分钟";
			}else if(timeType == 1){
				b = (int)timeValue + "小时";
			}else{
				b = (int)timeValue + "天";
			}
			if(mIsTimeOut){
				alert("由于该日程已经过期，所以不会提醒!");
			}else{
				alert("保存成功,将提前" +b + "提醒",true);
			}
			
			calendar.setCalendarID(id);
			
			setResult(2);
			finish();
		}
	}
	
	/**
	 * Builds a MyCalendar from the form, or returns null after alerting and focusing the first
	 * empty required field. The checks run in the order subject, start time, end time.
	 */
	private MyCalendar getValues(){
		MyCalendar calendar = new MyCalendar();
		String subject = mSubject.getText().toString();
		if (TextUtils.isEmpty(subject)){ 
			alert("请输入主题!");
			mSubject.requestFocus();
			return null;
		}
		calendar.setSubject(subject);
		
		calendar.setAddress(mAddress.getText().toString());
		String strname=mAutoJoin.getText().toString();
		if(!TextUtils.isEmpty(strname)){
			// The participant text may end in a comma; one trailing comma is dropped before it is
			// stored.
			calendar.setEmployeeName(strname.endsWith(",") ? strname.substring(0, strname.length()-1) : strname);
		}
		String starttime = mStartTime.getText().toString();
		String endtime = mEndTime.getText().toString();
		if (TextUtils.isEmpty(starttime)){
			alert("请选择开始时间!");
			mStartTime.requestFocus();
			return null;
		}
		if (TextUtils.isEmpty(endtime)){
			alert("请选择结束时间!");
			mEndTime.requestFocus();
			return null;
		}
		calendar.setStartDateTime(starttime);
		calendar.setEndDateTime(endtime);
		
		// Relies on the spinner adapter tagging each row view with its reminder code. "a15" gives
		// type 0 and value 15.0, "b1" gives type 1, and any other prefix gives type 2.
		String timeValue = mSpRemind.getSelectedView().getTag().toString();
		if(timeValue.startsWith("a")){ //日历提醒类型 0:分钟 1:小时 2:天
			calendar.setTimeType(0);
			calendar.setTimeValue(Float.parseFloat(timeValue.replace("a", "")));
		}else if(timeValue.startsWith("b")){
			calendar.setTimeType(1);
			calendar.setTimeValue(Float.parseFloat(timeValue.replace("b", "")));
		}else{
			calendar.setTimeType(2);
			calendar.setTimeValue(Float.parseFloat(timeValue.replace("c", "")));
		}
		
		calendar.setContent(mRemark.getText().toString());
		// Is 0 for a new entry until handler message 0 stores the server's ID, which is why
		// saveToLocal rebuilds the values after that.
		calendar.setCalendarID(mCalendarID);
		if(!TextUtils.isEmpty(mEmployeeID))
			calendar.setEmployees(mEmployeeID.substring(0,mEmployeeID.length() - 1));//去掉最后一个“,”
		
		// Copies the number unchanged; the unit is carried only by the time type.
		calendar.setBeforeHowlong(calendar.getTimeValue());
		calendar.setImages(accessories);
		return calendar;
	}
	
	/**
	 * The three pickers keep their selections in static sets, so they are cleared first to stop an
	 * earlier choice being preselected. "more" is passed as the picker's "param" extra.
	 */
	private void selectEmployee(){
		WorkerSelectActivity.selectstr.clear();
		SelectCustomerActivity.selectstr.clear();
		SelectBussinessUnitActivity.selectstr.clear();
		Intent intent = new Intent(mContext, WorkerSelectActivity.class);
		intent.putExtra("param", "more");
		startActivityForResult(intent, REQUESTCODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Codes 30, 31 and 33 come from the attachment view's add dialog: 30 and 31 send the image
		// to ImageTuyaActivity first, while 33 adds the resolved path directly.
		if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 30: { //拍照，写入路径
                    Intent intentdata = new Intent(mContext,ImageTuyaActivity.class);
                    intentdata.putExtra("path",theLarge);
                    intentdata.putExtra("position",0);
                    startActivityForResult(intentdata,6789);
                }
                break;
                case 31: { //相册，写入路径
                    Intent intents = new Intent(mContext,ImageTuyaActivity.class);
                    intents.putExtra("path",getUriString(this,data));
                    intents.putExtra("position",0);
                    startActivityForResult(intents,6789);
                }
                break;
                case 33:
                    try {
                        if(data == null) return;
                        String path = getUriString(this, data);
                        if (path != null && !path.equals("")) {
                            av_checkwork.updateAccessoryView(path);
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                        alert("读取文件失败");
                    }
                break;
            }
        } else if(requestCode == 6789){
            if(data == null)
                return;
            String pathTuya = data.getStringExtra("url");
            if(pathTuya != null && !pathTuya.equals("")){
                av_checkwork.updateAccessoryView(pathTuya);
            }
        }
        if(data == null) return;
		// The picker returns ";"-separated IDs and names. "3;7" becomes "3,7,", the
		// comma-terminated form getValues expects, and the shown names lose their final comma.
		if (requestCode == REQUESTCODE) {
				String id = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				String[] date = id.split(";");
				String[] dateName = name.split(";");
				String idnames = "";
				for (int i = 0; i < date.length; i++) {
					idnames = idnames + date[i] + ",";
				}				
				mEmployeeID = idnames;
				String names = "";
				for (int i = 0; i < dateName.length; i++) {
					names = names + dateName[i] + ",";
				}
				mEmployeeNames = names;
				mAutoJoin.setText(names.substring(0, (names.length()-1)));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//日程列表
	private void list(){
		// Opens the calendar list screen in MyApplicationActivity, passing an entity ID and a
		// title.
		Intent intent = new Intent(mContext,MyApplicationActivity.class);
		intent.putExtra("EntityID", 2271098);
		intent.putExtra("Title", "我的日程");
		startActivity(intent);
	}
	
	private void setFeature(){
		mTitle.setText("日程");
		// isUnderLine comes from BaseActivity and is passed along to set the save button's state.
		super.setSaveButtonState(mContext, mSave, isUnderLine);
		fillRemind();
	}
	
	/**
	 * Leaves mIsTimeOut unchanged when the end time does not parse. It always returns false, and
	 * the one caller ignores the result.
	 */
	private boolean isTimeOut(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date end = sdf.parse(mEndTime.getText().toString());
			Date now = Calendar.getInstance().getTime();
			mIsTimeOut = end.getTime() < now.getTime();
			if(mIsTimeOut){
				alert("注意：该日程已经过期",true);
			}
		} catch (ParseException e) {
			Log.e("jeez", e.toString());
		}
		return false;
	}
	
	private MyEventListener accssoriesListItemClick = new MyEventListener() {
		
		@Override
		public void doEvent(Object sender, Object data) {
			mPopupWindow.dismiss();
			final Accessory accessory = (Accessory)data;
			// Attachments are cached by file name under /sdcard/Jeez-cache. When isUnderLine is
			// true, only files already cached can be opened; otherwise a missing file is
			// downloaded first, and the loading bar is hidden on either outcome.
			final String path = "/sdcard/Jeez-cache" + File.separator + accessory.getFileName();
			final File file = new File(path);
			if(isUnderLine){
				if(file.exists()){
					CommonHelper.openDownload(path, mContext, accessory.getFileType().toLowerCase());
				}
			}else{
				if(!file.exists()){
					loading(mContext,"正在打开...");
					DownloadAccessoryAsync async = new DownloadAccessoryAsync(mContext, accessory.getAccessoriesID(), accessory.getFileName(), accessory.getFileType());
					async.OkListenerSource.addListener(hideLoadingBarListener);
					async.FailedListenerSource.addListener(hideLoadingBarListener);
					async.execute();
				}else{
					CommonHelper.openDownload(path, mContext, accessory.getFileType().toLowerCase());
				}
			}
		}
	};
	
	private MyEventListener hideLoadingBarListener = new MyEventListener() {
		
		@Override
		public void doEvent(Object paramObject1, Object paramObject2) {
			hideLoadingBar();
		}
	};
	
	/**
	 * Must run before fillData, which looks up stored reminders in mSpinnerAdapter.list.
	 */
	private void fillRemind(){
		List<ContentValue> list = CommonHelper.getCalendarRemind();
		mSpinnerAdapter = new SpinnerAdapter(mContext, 0, list);
		mSpRemind.setAdapter(mSpinnerAdapter);
		mSpRemind.setSelection(DEFAULT_INVERTAL);
	}
	
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
		}
	};
	
	/**
	 * Shows mAccessories in a drop-down popup beneath the tapped view; tapping an item goes
	 * through accssoriesListItemClick.
	 */
	private View.OnClickListener accessoryButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
			View mView = mLayoutInflater.inflate(R.layout.drop_down_list, null);
			ListView listView = (ListView)mView.findViewById(R.id.lv_items);
			listView.setDividerHeight(8);
			listView.setDivider(null);
			AccessoriesAdapter adapter = new AccessoriesAdapter(mContext, 0, mAccessories);
			
			listView.setAdapter(adapter);
			adapter.OnListItemListener.addListener(accssoriesListItemClick);
			// Created 36 px wide with height 0, then given wrap-content height before it is shown.
			mPopupWindow = new PopupWindow(mView, 36,0, true);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popupWin));
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setOnDismissListener(onDismissListener);
			mPopupWindow.showAsDropDown(v, 20, 10);	
		}
	};
	
	private List<Accessory> mAccessories;
	private PopupWindow mPopupWindow;
	/**
	 * Created as a field while the activity is built, so it is bound to the main looper and its UI
	 * work runs there. Every message ends with hideLoadingBar.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				// Must come before saveToLocal, because getValues copies mCalendarID into the row
				// that is stored.
				mCalendarID = msg.arg1;
				saveToLocal();
				
				Intent myIntent = new Intent(); 
				// Sends a "calendar" broadcast after a save or delete so that listening screens
				// can refresh.
				myIntent.setAction("calendar"); 
				mContext.sendBroadcast(myIntent); 
			}
			else if(msg.what == 1){
				String obj = (String)msg.obj;
				if(obj != null){
					alert(obj);
				}
				hideLoadingBar();
			}
			else if(msg.what == 2){
				Intent myIntent = new Intent(); 
				myIntent.setAction("calendar"); 
				mContext.sendBroadcast(myIntent); 
				
				alert(msg.obj.toString());
				setResult(2);
				finish();
			}else if(msg.what ==3){
				// Cancels this entry's local notification before closing with result 2.
				CommonHelper.stopCalendarNotification(mCalendar.getCalendarID(), mContext);
				alert("该日程已经停止!");
				setResult(2);
				finish();
			}else if(msg.what == 4){
				String error = msg.obj != null ? msg.obj.toString() : "";
				alert("停止失败，失败信息：" + error,true);
			}
			else if(msg.what == 11){
				if(msg.obj != null){
					try {
						List<Accessory> list = (List<Accessory>)msg.obj;
						// The list is refilled in place so that av_checkwork and getValues keep
						// seeing the same instance; it is rebound only when the result is not
						// empty.
						accessories.clear();
						if(list != null && list.size() > 0)
							accessories.addAll(list);
						if(accessories != null && accessories.size() > 0){
							av_checkwork.bind(accessories);	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else if(msg.what == 8000){
                theLarge = (String)msg.obj;
            }
			hideLoadingBar();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
