/*
 * Shows, for one meeting room on one chosen date, which parts of the day are already booked. The
 * room name and date come from intent extras, the room picker or the date dialog; handler message
 * 4097 checks that both are filled and starts a background web-service call. The worker thread
 * clears and refills the shared times map and meetingsInfo list through getUselessTimes for each
 * booking of the named room, then posts message 4 so the main thread hands both collections to the
 * TimeTableView. A failed call or parse posts message 5 instead, which hides the grid.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.RoomInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;
import jeez.pms.view.TimeTableView;

import org.ksoap2.serialization.SoapObject;

public class MeetingRoomResourcesActivity extends BaseActivity{
	
	private ImageButton bt_back;
	private TextView titlestring;
	private AutoCompleteTextView auto_mtroom;
	private EditText et_applytime;
	private ImageView imgbt_applytime,imgbt_mtroom;
	private TimeTableView ttv_timetable;
	private String timeMarks = "";
	
	/**
	 * Maps an hour of the day to the booked minute ranges inside it, each stored as
	 * "startMinute,endMinute" with 60 meaning the end of that hour; getUselessTimes fills it and
	 * setUselessBg reads it.
	 */
	private HashMap<Integer,List<String>> times = new HashMap<Integer,List<String>>();
	/**
	 * Holds one entry for each four-hour block a booking touches, formatted
	 * "blockStart;blockEnd;begin;end;meetingName;employeeName"; a block end is written as the
	 * previous hour with minute 60, e.g. 11:60:00 for noon.
	 */
	private List<String> meetingsInfo = new ArrayList<String>();
	
	private Context cxt;
	private String meetingroom;
	private String applytime;
	
	/**
	 * Runs on the main thread and carries the worker's results to the views: 4 shows the grid,
	 * 4097 starts a load, 5 reports a failed load and 10 shows a text passed in msg.obj.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				
				showTimetable();
				hideLoadingBar();
				break;
			
			// Sent on start and after a room is picked. A load needs both a room name and a date;
			// otherwise the grid is hidden instead of keeping results from an earlier load.
			case 4097:
				if(!TextUtils.isEmpty(auto_mtroom.getText().toString().trim()) &&
						!TextUtils.isEmpty(et_applytime.getText().toString().trim())){
					getMeetingRoomInfo(et_applytime.getText().toString().trim());
				}else{
					ttv_timetable.setVisibility(View.GONE);
				}				
				break;
			case 5:
				alert("获取会议室资源出现异常");
				ttv_timetable.setVisibility(View.GONE);
				hideLoadingBar();
				break;
			// msg.obj is cast to String; a null obj only hides the loading bar.
			case 10:
				String info = (String)msg.obj;
				if(info != null)
					alert(info);
				hideLoadingBar();
				break;
			}
		}		
	};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.activity_meetingroom_resources);
		CommonHelper.initSystemBar(this);
		
		cxt = MeetingRoomResourcesActivity.this;
		Intent intent = this.getIntent();
		// Both extras are optional; when present they prefill the fields so that the first 4097
		// message can load at once.
		meetingroom = intent.getStringExtra("meetingroom");
		applytime = intent.getStringExtra("applytime");
		
		initView();
		setListener();
		// Sent only after initView, because the 4097 case reads auto_mtroom and et_applytime.
		handler.sendEmptyMessage(4097);	
	}

	private void initView() {
		
		bt_back = $(ImageButton.class,R.id.bt_back);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		
		titlestring = $(TextView.class,R.id.titlestring);
		 titlestring.setText("会议室资源");
		 
		 // The custom widgets wrap the real input views; the inner views are kept because their
		 // text is what a load reads.
		 auto_mtroom =	$(AutoCompleteTextBox.class,R.id.auto_mtroom).getAuto();
		 if(meetingroom != null)
			 auto_mtroom.setText(meetingroom);
		 imgbt_mtroom = $(ImageView.class,R.id.imgbt_mtroom);	 
		 et_applytime = $(TextBox.class,R.id.et_applytime).getEditText();
		 if(applytime != null)
			 et_applytime.setText(applytime);
		 imgbt_applytime = $(ImageView.class,R.id.imgbt_applytime);
		 ttv_timetable = $(TimeTableView.class,R.id.ttv_timetable);		 
	}
	
	private void setListener() {
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//选择会议室
		imgbt_mtroom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(cxt,MeetRoomSelectActivity.class);
				// Request code 2 is matched in onActivityResult to take the picked room name.
				startActivityForResult(intent, 2);
			}
		});
		//申请日期
		imgbt_applytime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDateDialog(et_applytime,cxt, handler);
			}
		});
	}
	
	private void showTimetable(){
		
		Log.i("MeetingRoomActivity", "timeMarks = " + timeMarks);
		ttv_timetable.setVisibility(View.VISIBLE);
		// Both collections hold exactly what the last completed load left in them, because this
		// runs only on message 4.
		ttv_timetable.setUselessBg(times,meetingsInfo);
	}


	/**
	 * @param applydate
	 * 获取会议室资源
	 */
	private void getMeetingRoomInfo(final String applydate) {
		
		// The loading bar is hidden again by whichever of messages 4 or 5 the worker posts.
		loading(cxt, "正在获取会议室资源");
		Thread mRoomUsingInfo = new Thread(new Runnable() {
	
			@Override
			public void run() {
				
				ResponseResult response = null;
				SoapObject resultSoapObj = null;
				
				// Clearing on each load stops bookings from a previous room or date from being
				// added to the new results.
				timeMarks = "";
				times.clear();
				meetingsInfo.clear();
				
				HashMap<String, Object> where = new HashMap<String, Object>();
				where.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				where.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				where.put("Date", applydate);

				Log.i("MeetingRoomActivity", "date = " + applydate);
				try {
					// Sends the database number, the user ID and the chosen yyyy-MM-dd date. If
					// the call throws, message 5 is posted and resultSoapObj stays null, so
					// nothing below runs.
					resultSoapObj = ServiceHelper.Invoke(Config.GETMEETINGROOMUSINGINFO,where,cxt);
				} catch (Exception e) {
					handler.sendEmptyMessage(5);
					e.printStackTrace();
				}
				if (resultSoapObj != null) {
					
					// The first property carries the serialized ResponseResult.
					String result = resultSoapObj.getProperty(0).toString();
					try{	
						response = XmlHelper.deResponseResultSerialize(result);
						
						// A response that is not successful, or that has no tag, still reaches
						// message 4 and so shows an empty grid.
						if(response.isSuccess()){
							if(response.getTag() != null){
								List<RoomInfo> infoes = XmlHelper.deRoomInfoSerialize(response.toString()).getRoomInfoes();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								// chooseDate is midnight of the chosen day. It is compared with
								// the midnight of each booking's start and end dates to find
								// bookings that run across several days.
								long chooseDate = sdf.parse(applydate).getTime();
								if (infoes != null && infoes.size() > 0) {
									
									for (RoomInfo info : infoes) {
										
										// Only bookings whose room name matches the field's
										// current text exactly are drawn.
										if(auto_mtroom.getText().toString().equals(info.getRoomName())){
										
											String beginTimes = info.getBeginTime().trim();
											// The first 10 characters are read as a yyyy-MM-dd
											// date and the last 8 as an HH:mm:ss time.
											String begin = beginTimes.substring(beginTimes.length()-8);
											long beginDate = sdf.parse(beginTimes.substring(0,10)).getTime();
											// A booking that started on an earlier day is clipped
											// to begin at midnight of the chosen day.
											if(beginDate < chooseDate)
												begin = "00:00:00";
											
											String endTimes = info.getEndTime().trim();
											String end = endTimes.substring(endTimes.length()-8);
											long endDate = sdf.parse(endTimes.substring(0,10)).getTime();
											// A booking that runs past the chosen day, or ends at
											// 24:00:00, is clipped to 23:60:00, hour 23 minute 60,
											// so that getUselessTimes marks the whole last hour as
											// "0,60".
											if(endDate > chooseDate || ("24:00:00").equals(end))
												end = "23:60:00";
											getUselessTimes(begin,end,info);
										}
									}
								}
							}
						}
						// Posted only after every booking has been processed, so the view receives
						// the complete collections.
						handler.sendEmptyMessage(4);
					}catch(Exception e){
						handler.sendEmptyMessage(5);
						e.printStackTrace();
					}			
				}
			}
		});
		mRoomUsingInfo.start();
	}
		
	/**
	 * @param begin
	 * @param end
	 * @param info
	 * 根据会议开始时间和结束时间，得到timeTableView上应该显示灰色背景的时间段
	 */
	private void getUselessTimes(String begin, String end,RoomInfo info) {
		
		// Only the hour and minute fields are used. Minute 60 is accepted as the end of an hour,
		// as the clipped 23:60:00 requires.
		String[] bData = begin.trim().split(":");
		int bHour = Integer.parseInt(bData[0]);
		int bMinute = Integer.parseInt(bData[1]);
		
		String[] eData = end.trim().split(":");
		int eHour = Integer.parseInt(eData[0]);
		int eMinute = Integer.parseInt(eData[1]);
				
		// A booking inside a single hour adds one range. Otherwise the first hour gets
		// bMinute..60, each full hour in between gets 0..60 and the last hour gets 0..eMinute.
		// Example: 09:30 to 11:15 adds "30,60" to hour 9, "0,60" to hour 10 and "0,15" to hour 11,
		// while an end of 11:00 would add "0,0" to hour 11.
		int hInterval = eHour - bHour;
		if(hInterval == 0){
			
			List<String> temp = new ArrayList<String>();
			if(times.get(bHour) == null)
				temp = new ArrayList<String>();
			else
				temp = times.get(bHour);
			
			temp.add(bMinute+","+eMinute);
			times.put(bHour, temp);
			
		} else {
			
			for (int i = 0; i <= hInterval; i++) {
				
				if (i == 0) {
					
					List<String> temp = new ArrayList<String>();
					if(times.get(bHour) == null)
						temp = new ArrayList<String>();
					else
						temp = times.get(bHour);

					temp.add(bMinute+",60");
					times.put(bHour, temp);
										
				} else if(i == hInterval) {
					
					List<String> temp = new ArrayList<String>();
					if(times.get(eHour) == null)
						temp = new ArrayList<String>();
					else
						temp = times.get(eHour);

					temp.add("0,"+eMinute);
					times.put(eHour, temp);
					
				} else {

					List<String> temp = new ArrayList<String>();
					if(times.get(bHour + i) == null)
						temp = new ArrayList<String>();
					else
						temp = times.get(bHour + i);
						
					temp.add("0,60");
					times.put(bHour + i, temp);
				}
			}
		}	
		
		// Minutes since midnight. The chain below compares them with 240, 480, 720, 960 and 1200,
		// that is 04:00, 08:00, 12:00, 16:00 and 20:00. e picks the block that holds the end and b
		// the block that holds the start; an end exactly on a limit stays in the earlier block,
		// and a start exactly on a limit opens the later one.
		int b = bHour*60 + bMinute;
		int e = eHour*60 + eMinute;
		
		//整点结束时按前一小时的60分显示
		String endMark;
		// An end on the hour is shown as minute 60 of the previous hour, e.g. 11:00:00 becomes
		// "10:60:00". The hour is not zero-padded, so 09:00 gives "8:60:00".
		if(eMinute == 0)
			endMark = (eHour-1) + ":60:00";
		else
			endMark = end;
		
		//按每四小时一段拆分会议时间
		if(e > 1200){
			// Ends after 20:00. The first entry runs from begin to the end of its block, each
			// later block is covered whole, and the 20:00 block closes at endMark. A start before
			// 04:00 gives six entries.
			if(b >= 1200)
				meetingsInfo.add(begin+";"+endMark+";"+begin+";"+end+";"+
						info.getMeetingName()+";"+info.getEmployeeName());
			else if(b >= 960 && b < 1200){
				meetingsInfo.add(begin+";19:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("20:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else if(b >= 720 && b < 960){
				meetingsInfo.add(begin+";15:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("16:00:00;19:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("20:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else if(b >= 480 && b < 720){
				meetingsInfo.add(begin+";11:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("12:00:00;15:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("16:00:00;19:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("20:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else if(b >= 240 && b < 480){
				meetingsInfo.add(begin+";07:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("08:00:00;11:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("12:00:00;15:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("16:00:00;19:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("20:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else{
				meetingsInfo.add(begin+";03:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("04:00:00;07:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("08:00:00;11:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("12:00:00;15:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("16:00:00;19:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("20:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
		}
		else if(e > 960 && e <= 1200){
			// Ends after 16:00, up to and including 20:00. Example: 10:30 to 17:15 (b 630, e 1035)
			// adds 10:30:00–11:60:00, 12:00:00–15:60:00 and 16:00:00–17:15:00, each followed by
			// the full begin, end, meeting and employee fields.
			if(b >= 960 && b < 1200)
				meetingsInfo.add(begin+";"+endMark+";"+begin+";"+end+";"+
						info.getMeetingName()+";"+info.getEmployeeName());
			else if(b >= 720 && b < 960){
				meetingsInfo.add(begin+";15:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("16:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else if(b >= 480 && b < 720){
				meetingsInfo.add(begin+";11:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("12:00:00;15:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("16:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else if(b >= 240 && b < 480){
				meetingsInfo.add(begin+";07:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("08:00:00;11:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("12:00:00;15:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("16:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else{
				meetingsInfo.add(begin+";03:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("04:00:00;07:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("08:00:00;11:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("12:00:00;15:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("16:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
		}
		else if(e > 720 && e <= 960){
			// Ends after 12:00, up to and including 16:00, so the last entry starts at 12:00:00
			// and closes at endMark.
			if(b >= 720 && b < 960)
				meetingsInfo.add(begin+";"+endMark+";"+begin+";"+end+";"+
						info.getMeetingName()+";"+info.getEmployeeName());
			else if(b >= 480 && b < 720){
				meetingsInfo.add(begin+";11:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("12:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else if(b >= 240 && b < 480){
				meetingsInfo.add(begin+";07:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("08:00:00;11:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("12:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else{
				meetingsInfo.add(begin+";03:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("04:00:00;07:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("08:00:00;11:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("12:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
		}
		else if(e > 480 && e <= 720){
			// Ends after 08:00, up to and including 12:00; a 12:00 end closes the 08:00 block at
			// 11:60:00.
			if(b >= 480 && b < 720)
				meetingsInfo.add(begin+";"+endMark+";"+begin+";"+end+";"+
						info.getMeetingName()+";"+info.getEmployeeName());
			else if(b >= 240 && b < 480){
				meetingsInfo.add(begin+";07:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("08:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
			else{
				meetingsInfo.add(begin+";03:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("04:00:00;07:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("08:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
		}
		else if(e > 240 && e <= 480){
			// Ends after 04:00, up to and including 08:00, giving at most two entries.
			if(b >= 240 && b < 480)
				meetingsInfo.add(begin+";"+endMark+";"+begin+";"+end+";"+
						info.getMeetingName()+";"+info.getEmployeeName());
			else{
				meetingsInfo.add(begin+";03:60:00;"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
				meetingsInfo.add("04:00:00;"+endMark+";"+begin+";"+end+";"
						+info.getMeetingName()+";"+info.getEmployeeName());
			}
		}
		else if(e <= 240){
			// A booking that ends by 04:00 is written as a single entry from begin to endMark,
			// whatever its start.
			meetingsInfo.add(begin+";"+endMark+";"+begin+";"+end+";"+
					info.getMeetingName()+";"+info.getEmployeeName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 from request 2 with non-null data updates the room field and reloads
		// through 4097; any other result leaves the field and the grid unchanged.
		switch (resultCode) {
		case 1:
			if (requestCode == 2) {
				if (data != null) {
					auto_mtroom.setText(data.getStringExtra("meetroomname"));
					handler.sendEmptyMessage(4097);
				}
			}
			break;
		}
	}
}
