/*
 * Shows a calendar picker that spans from one year before to one year after today, with today
 * selected, and loads the current employee's schedules from a SOAP service in the background.
 * onCreate clears SelfInfo.myCalendars, builds the views, runs GetCalendarsNumAsync once, and then
 * registers a receiver for the "calendar" action that runs the same task again. When a fetch
 * succeeds, the task stores the parsed schedules in SelfInfo.myCalendars and re-initializes the
 * picker over the same range. onDestroy unregisters the receiver.
 */
package jeez.pms.mobilesys.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.calendarview.CalendarPickerView;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 日程安排主界面
 *
 */
public class CalendarActivity extends BaseActivity {

    private CalendarPickerView calendarView;
    private MyBroadCast1 MyBroadCast1;
    private Context cxt;
    private ImageButton bt_back;
    private TextView tv_title;
    private Button bt_tlist;
    private Calendar nextYear, lastYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is set, so it comes ahead of super.onCreate
        // and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        CommonHelper.initSystemBar(this);

        cxt = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);

        // Cleared before the first fetch, so until GetCalendarsNumAsync succeeds the static field
        // holds no schedules left by an earlier instance.
        SelfInfo.myCalendars = null;

        initView();

        GetCalendarsNumAsync getCalendarsNumAsync = new GetCalendarsNumAsync();
        getCalendarsNumAsync.execute();

        // Each "calendar" broadcast triggers a new fetch for as long as this activity is alive;
        // onDestroy undoes the registration.
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("calendar");
        MyBroadCast1 = new MyBroadCast1();
        registerReceiver(MyBroadCast1, intentFilter1);
    }

    /**
     * Creates a fresh task for each broadcast, because an AsyncTask instance can be executed only
     * once.
     */
    private class MyBroadCast1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            GetCalendarsNumAsync getCalendarsNumAsync = new GetCalendarsNumAsync();
            getCalendarsNumAsync.execute();
        }
    }

    private void initView() {
        // 初始化
        tv_title = (TextView) findViewById(R.id.titlestring);
        tv_title.setText("日程安排");

        bt_tlist = (Button) findViewById(R.id.bt_tlist);
        bt_tlist.setVisibility(View.GONE);

        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);// 设置图片为后退图标
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);

        // The bounds are kept in fields so that onPostExecute can re-initialize the picker with
        // the same range. If today is day D of year Y, the range runs from D of year Y-1 to D of
        // year Y+1.
        nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        calendarView.init(lastYear.getTime(), nextYear.getTime()).withSelectedDate(new Date());

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(MyBroadCast1);
        super.onDestroy();
    }

    /**
     * Makes the GetCalendarNumber call on a worker thread, then parses and applies the reply on
     * the main thread in onPostExecute.
     */
    private class GetCalendarsNumAsync extends AsyncTask<String, Void, SoapObject> {

        /**
         * Holds the message of any exception other than an XML parse error, so the null-result
         * branch can report it. It stays null otherwise.
         */
        private String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected SoapObject doInBackground(String... arg0) {
            SoapObject soapObject = null;
            // Reads the local personal record to get the employee ID, then closes the shared
            // database before the network call.
            SelfInfoDb selfdb = new SelfInfoDb();
            PersonalData myself = selfdb.getPersonalData();
            DatabaseManager.getInstance().closeDatabase();
            int employeeid = myself.getEmployeeID();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
            params.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
            params.put("EmployeeID", employeeid);
            try {
                soapObject = ServiceHelper.Invoke("GetCalendarNumber", params, cxt);

            } catch (XmlPullParserException e) {
                hideLoadingBar();
                sendErrorMsg("无法登陆服务器，服务器异常");
            } catch (Exception ex) {
                msg = ex.getMessage();
            }
            // A null result, whether it comes from either catch or from the service itself, hides
            // the loading bar and reports msg.
            if (soapObject == null) {
                hideLoadingBar();
                sendErrorMsg(msg);
            }

            return soapObject;
        }

        protected void onPostExecute(SoapObject result) {
            if (null != result) {
                // Property 0 holds the reply as an XML string. An empty string skips all handling.
                String strXml = result.getProperty(0).toString();
                if (!TextUtils.isEmpty(strXml)) {
                    try {
                        Log.i("getcalendarnum", strXml);
                        ResponseResult resp = XmlHelper.deResponseResultSerialize(strXml);
                        if (resp.isSuccess()) {
                            Log.i("getcalendarnum", resp.toString());
                            // 将我发起和需要我参与的日程数据存入静态内存
                            SelfInfo.myCalendars = XmlHelper.deMyCalendarsSerialize(resp.toString());
                            // Re-running init with the stored bounds and today selected rebuilds
                            // the picker after SelfInfo.myCalendars has been replaced.
                            calendarView.init(lastYear.getTime(), nextYear.getTime()).withSelectedDate(new Date());
                        } else {
                            Toast.makeText(cxt, resp.getErrorMessage(), Toast.LENGTH_LONG).show();
                            hideLoadingBar();
                        }
                    } catch (Exception e) {
                        // A parse error is only logged, and the picker keeps its previous state.
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
