/*
 * Main tabbed screen whose three tabs are switched by radio buttons rather than the tab widget.
 * The last chosen tab is saved as "num" (1 Work, 2 AddressBook, 3 WorkModule) in the "Config"
 * preferences and restored on start. On creation it also asks the SOAP service whether an update
 * exists since the stored time; a "1" reply opens a dialog whose upgrade button hands off to
 * SoftwareUpgradeUtility. The tab host, preferences, radio buttons and instance are static, so
 * getClick can switch tabs from elsewhere once onCreate has run.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.mobilesys.work.WorkActivity;

import org.ksoap2.serialization.SoapObject;

public class TabHostActivity1 extends TabActivity {
    // 声明4个标签
    public static final String TAB_AddressBook = "AddressBook";
    public static final String TAB_Wechat = "Wechat";
    public final static String TAB_Server = "WorkModule";
    public final static String TAB_Work = "Work";
    public RadioGroup radioGroup;
    public static RadioButton one, two, three, four;
    private int number = 0;
    public static SharedPreferences sp;
    private Context cxt;
    private String time;
    private Bitmap bitmap;
    private AlertDialog dialog;
    private ProgressDialog loadingBar;
    public static final String downUrl = "http://www.vendor.example/upfiles/app.apk";

    /**
     * Read from the "isfree" preference; chooses which activity fills the WorkModule tab.
     */
    private boolean isfree;

    // 声明一个TabHost
    public static TabHost mth;
    public static TabHostActivity1 instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which adds the content and fixes
        // the window features.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tabhost);
        CommonHelper.initSystemBar(this);
        sp = getSharedPreferences("Config", MODE_PRIVATE);
        instance = this;
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        // findviews reads sp, so the preferences are loaded first.
        findviews();
        time = CommonHelper.gettime(cxt);
        getupdate();
    }

    /**
     * 获取当前年月日字符串
     */
    protected static String getNowDate() {
        // The trailing space in the pattern lets getNowDate() + getNowTime() form "yyyy-MM-dd
        // HH:mm". That is the date string SoftwareUpgradeUtility stores after starting the
        // install.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 获取当前时间
     */
    protected static String getNowTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 and 2 come from the getupdate thread, and both close the spinner if one is
            // showing.
            switch (msg.what) {
                case 0:
                    loading1(cxt, "正在检测");
                    time = CommonHelper.gettime(cxt);
                    getupdate();
                    break;
                case 1:// 有更新
                    if (loadingBar != null) {
                        loadingBar.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
                    builder.setTitle("软件更新");
                    builder.setMessage("发现新版本，是否升级");
                    builder.setIcon(R.drawable.info);
                    // The dialog cannot be dismissed by touch or the back key, so the user must
                    // pick one of the two buttons.
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setButton("下次再说", cancelClick);
                    dialog.setButton2("立即升级", upgradeClick);
                    dialog.show();
                    break;
                case 2:// 无更新
                    if (loadingBar != null) {
                        loadingBar.dismiss();
                    }
                    break;
            }
        }
    };

    /***
     * 软件更新监听事件
     */
    private DialogInterface.OnClickListener upgradeClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The spinner stays up until the download's first chunk arrives or the download fails;
            // at that point SoftwareUpgradeUtility calls hide(). The utility is built here on the
            // UI thread so that its handler runs there. loadingBar is non-null because loading1
            // has just set it.
            loading1(cxt, "下载中...");
            SoftwareUpgradeUtility softUtility = new SoftwareUpgradeUtility(TabHostActivity1.this,
                    getNowDate() + getNowTime(), TabHostActivity1.this);
            softUtility.update(new SoftwareUpgradeUtility.HideCallback() {
                @Override
                public void hide() {
                    loadingBar.dismiss();
                }
            });
        }
    };

    /**
     * 软件更新监听事件
     */
    private DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    public void loading1(Context cxt, String title) {
        // One ProgressDialog is reused across calls; each call re-applies the dimming and
        // transparency and swaps the title.
        if (loadingBar == null) {
            loadingBar = new ProgressDialog(cxt);
        }
        loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingBar.setCanceledOnTouchOutside(false);
        Window window = loadingBar.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.8f;
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        loadingBar.show();
        // setContentView comes after show(), so the custom layout replaces the one the dialog
        // builds when it is first shown. dialog_title is then looked up in that layout.
        loadingBar.setContentView(R.layout.dialog_content);
        TextView instructions = (TextView) loadingBar.findViewById(R.id.dialog_title);
        instructions.setText(title);
    }

    private void getupdate() {
        // Runs the network call off the UI thread and reports through handler. A reply of "1"
        // means an update exists; any other non-empty text means there is none. A null or empty
        // reply, or any exception, sends nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("lastTime", time);
                try {
                    SoapObject response = ServiceHelper.Invoke1(
                            "CheckUpdateForAndroid", params, cxt);
                    if (response != null) {
                        String result = response.getProperty(0).toString();
                        if (!TextUtils.isEmpty(result)) {
                            Log.i("update", result);
                            if (result.equals("1")) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private void findviews() {
        // Radio buttons two, three and four stand for the Work, AddressBook and WorkModule tabs,
        // which are saved as num 1, 2 and 3.
        two = (RadioButton) findViewById(R.id.radio_button1);
        two.setChecked(true);
        three = (RadioButton) findViewById(R.id.radio_button2);
        four = (RadioButton) findViewById(R.id.radio_button3);
        // 获得TabHost
        mth = this.getTabHost();

        isfree = sp.getBoolean("isfree", false);

        // 向TabHost中添加标签
        Intent intent1 = new Intent(this, WorkActivity.class);
        // Work is the first tab added and so is current by default; a saved num of 0 or any value
        // other than 1 to 3 keeps it.
        TabHost.TabSpec ts = mth.newTabSpec(TAB_Work).setIndicator(TAB_Work);
        ts.setContent(intent1);
        mth.addTab(ts);

        Intent intent3 = new Intent(this, AddressBookActivity1.class);
        ts = mth.newTabSpec(TAB_AddressBook).setIndicator(TAB_AddressBook);
        ts.setContent(intent3);
        mth.addTab(ts);

        Intent intent4;
        ts = mth.newTabSpec(TAB_Server).setIndicator(TAB_Server);
        if (isfree) {
            intent4 = new Intent(this, WorkModuleForFreeActviity.class);
            Log.i("isfree", "true");
        } else {
            intent4 = new Intent(this, WorkModuleActivity.class);
            Log.i("isfree", "false");
        }
        ts.setContent(intent4);
        mth.addTab(ts);
        number = sp.getInt("num", 0);

        // 判断上一次停留的标签，并设置该标签为current tab
        if (number == 1) {
            two.setChecked(true);
            // 设置为上一次选择的tab
            mth.setCurrentTabByTag(TAB_Work);
            two.performClick();
        } else if (number == 2) {
            three.setChecked(true);
            mth.setCurrentTabByTag(TAB_AddressBook);
            three.performClick();
        } else if (number == 3) {
            four.setChecked(true);
            mth.setCurrentTabByTag(TAB_Server);
            four.performClick();
        }

        // 选中第一个设置监听和标签指示器的切换
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the Work tab is refused. A saved 2 or 3 reselects that tab and
                // re-saves the same value, while a saved 1 or 0 leaves the current tab as it is.
                boolean flag = CommonHelper.isConnectNet(TabHostActivity1.this);
                if (flag == false) {
                    Toast.makeText(TabHostActivity1.this, "没有连接到网络,请检查网络设置", Toast.LENGTH_LONG).show();
                    number = sp.getInt("num", 0);
                    if (number == 2) {
                        three.setChecked(true);
                        mth.setCurrentTabByTag(TAB_AddressBook);
                        sp.edit().putInt("num", 2).commit();
                    } else if (number == 3) {
                        four.setChecked(true);
                        mth.setCurrentTabByTag(TAB_Server);
                        sp.edit().putInt("num", 3).commit();
                    }
                } else {
                    // 设置默认的选中项（显示第一个标签）
                    mth.setCurrentTabByTag(TAB_Work);
                    sp.edit().putInt("num", 1).commit();

                }
            }
        });

        three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mth.setCurrentTabByTag(TAB_AddressBook);
                sp.edit().putInt("num", 2).commit();
            }
        });
        four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mth.setCurrentTabByTag(TAB_Server);
                sp.edit().putInt("num", 3).commit();
            }
        });

    }

    /**
     * Relies on the static fields set in onCreate and findviews, which are null before that.
     * Values 1 to 3 pick their tab; anything else, such as 0, falls back to Work and saves 1.
     */
    public static void getClick(int num) {
        if (num == 1) {
            two.setChecked(true);
            // 设置为上一次选择的tab
            mth.setCurrentTabByTag(TAB_Work);
            sp.edit().putInt("num", 1).commit();
        } else if (num == 2) {
            three.setChecked(true);
            mth.setCurrentTabByTag(TAB_AddressBook);
            sp.edit().putInt("num", 2).commit();
        } else if (num == 3) {
            four.setChecked(true);
            mth.setCurrentTabByTag(TAB_Server);
            sp.edit().putInt("num", 3).commit();
        } else {
            two.setChecked(true);
            // 设置为上一次选择的tab
            mth.setCurrentTabByTag(TAB_Work);
            sp.edit().putInt("num", 1).commit();
        }
    }


}
