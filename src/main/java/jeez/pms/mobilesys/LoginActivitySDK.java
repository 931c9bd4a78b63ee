/*
 * Signs a user in when another app opens this screen with a company code, an employee number and
 * an optional function name, then opens the main tab screen. The flow runs through handler
 * messages. onCreate (or the login button) checks the input and posts 13 to show progress.
 * CompanyNumberAsync turns the company code into a server URL and database number, handler case 9
 * stores them and resolves the address, and case 20 runs login() on a worker thread. A successful
 * SDKLogin reply passes through parseXml, callback and initUserInfo before case 12 opens the
 * dashboard. State is shared through instance fields, the static SelfInfo, CommonUtils and Config
 * fields, the "Config" SharedPreferences and the local database.
 */
package jeez.pms.mobilesys;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import jeez.pms.asynctask.CompanyNumberAsync;
import jeez.pms.bean.DownEntity;
import jeez.pms.bean.LoginUser;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.Sync;
import jeez.pms.bean.SyncTable;
import jeez.pms.bean.SysProfile;
import jeez.pms.bean.UIRight;
import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UserInfo;
import jeez.pms.bean.UserLogin;
import jeez.pms.bean.Users;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.SharedPrefsUtil;
import jeez.pms.common.BussinessUnitDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.CustomerDb;
import jeez.pms.common.Database;
import jeez.pms.common.DatabaseConfig;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DatabaseUpdate;
import jeez.pms.common.DeptDb;
import jeez.pms.common.DynamicDomainNameParse;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.GuidDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.LoginUsersDb;
import jeez.pms.common.MeterBoxDb;
import jeez.pms.common.MeterListDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.SyncDb;
import jeez.pms.common.UserRightDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.view.EditDownList;
import jeez.pms.view.TextBoxWithClear;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helpers such as alert, alertInt, loading, hideLoadingBar, upgradeDialog, alertDialog and $ are
 * not defined in this class, so they come from BaseActivity or above it.
 */
public class LoginActivitySDK extends BaseActivity {

	private static final String tag = LoginActivitySDK.class.getSimpleName();


	/**
	 * Set to this activity in onCreate; worker threads, async callbacks and the handler all use it
	 * as their Context.
	 */
	private Context cxt = null;
	private EditDownList et_username;
	private EditText et_password;
	private ImageButton bt_back;
	private TextView titlestring;
	private ImageView im_head;

	private EditText mCompanyNumber;

	private Button btnLogin;
	/**
	 * Filled from the input fields in onCreate and in loginClick. Handler case 9, initUserInfo and
	 * saveUserInfo read these values later, so they must be set before the lookup starts.
	 */
	private String username = null,pwd = null;

    /**
     * Loaded from the stored config and set back to null on every manual attempt. autoLogin clicks
     * the button only when it is 1, and asynclogin uses the stored credentials whenever it is
     * non-null.
     */
    private Integer isAuto = null;
	/**
	 * Compared with the request code in onActivityResult; 0 is the only code this screen handles.
	 */
	private final int REQUEST_CODE = 0;



	private LogicAsyncService lc = null;

    /**
     * Set from the server reply in initUserInfo. It scopes UserRightDb, UIRightDb and SyncDb, and
     * saveUserInfo stores it.
     */
    private int mUserID;
    private String mContact;
    private String mPhone;
    /**
     * Per-device identifier. login() reads it from GuidDb and creates and stores a random UUID
     * only when none exists, so later logins send the same value.
     */
    private String mobileId;
    private String dbNumber;
    private String serverUrl;
    private EditText etServerUrl;
    /**
     * etServerUrl and etDbNumber are bound only inside serverDialog; saveServerSettngs reads them
     * and stores the results in serverUrl and dbNumber.
     */
    private EditDownList etDbNumber;
    /**
     * Filled by isSync with the tables whose sync times differ from local ones. Handler case 8
     * goes to the dashboard only when this stack is null or empty.
     */
    private Stack<SyncTable> mStackSync;
    /**是否登录成功*/
    private boolean isLoginOk = false;
    private AlertDialog upgradeDialog;
	private int mUserRoleID;

	/**
	 * Value of ActivityManager.getMemoryClass(), set in onCreate's finally block. gotoDashBoard
	 * compares it with HPSIZE.
	 */
	private int heapSize; //堆内存大小M

    /**
     * Static and reassigned on every onCreate from the private "Config" preferences file. It holds
     * flags such as FirstLogin, TimeStamp, isfree, ApiVersion and the profile switches written in
     * initUserInfo.
     */
    public static SharedPreferences sp;

    /**
     * Heap threshold in MB for choosing the dashboard. For example, a memory class of 128 (> 70)
     * opens TabHosActivity2, while 64 opens TabHostActivity1.
     */
    public static final int HPSIZE = 70;

    private boolean isEnableService = false;

	/**
	 * mUserName and mPassword are set by the DynamicDomainNameParse callback just before message
	 * 20. Case 20 passes them to login().
	 */
	private String mUserName;

	private String mPassword;
	/**
	 * Passed to CompanyNumberAsync. It stays 0 unless showChangeUrlDialog sets it to 1 (外网) or 2
	 * (内网), and the choice applies only to lookups started afterwards.
	 */
	private int urlTag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android rejects window features
        // once content has been added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗体标题
        setContentView(R.layout.activity_login_sdk);
		CommonHelper.initSystemBar(this);
        cxt = this;
        SelfInfo.isAAR = true; // 由宿主应用启动

        AppManager.getAppManager().addActivity(this);

        // Read before initView, because initView fills the form from the same stored config.
        isAuto = CommonHelper.getConfigSingleIntKey(cxt, "isAuto");
        sp = getSharedPreferences("Config", Context.MODE_PRIVATE);

        // When the FirstLogin flag is true, this turns on the isenableservice preference.
        // initUserInfo clears FirstLogin after a successful login.
        boolean isFirstLogin = sp.getBoolean("FirstLogin",false);
        if(isFirstLogin){
            sp.edit().putBoolean("isenableservice",true).commit();
        }

		// Binds every view field used below. Any access to mCompanyNumber, et_username or
		// et_password before this call would hit null.
		initView();

        try {
			Intent intent = getIntent();
			String companyNumber = intent.getStringExtra("DbName");//接收移动云的公司代码
			String compressedText = intent.getStringExtra("EmployeeNumber");//接收移动云登录的员工编号
			String functionName = intent.getStringExtra("FunctionName");//接收移动云的功能名称
			/*解析功能名称，进入指定模块*/
			if (!TextUtils.isEmpty(functionName)&&!functionName.equals("null")){
				Config.Function_Name=functionName;
			}else {
				Config.Function_Name="";
			}
			// finish() only asks the activity to close. This method keeps running through the
			// steps below and the finally block.
			if (TextUtils.isEmpty(companyNumber)) {
				Toast.makeText(cxt, "请输入公司代码", Toast.LENGTH_LONG).show();
				finish();
			}

			if (TextUtils.isEmpty(compressedText)) {
				Toast.makeText(cxt, "请输入员工编号", Toast.LENGTH_LONG).show();
				finish();
			}

			// The employee number goes into the user-name field and the password is blanked, so
			// this path sends an empty pwd.
			mCompanyNumber.setText(companyNumber);
				et_username.etEditText.setText(compressedText);
				et_password.setText("");
				// Without a network the method returns here. The finally block below still runs.
				if (!CommonHelper.isConnectNet(cxt)) {
					alert("当前无网络");
				return;
			}
				// Blanks the stored contact, phone and user name before the attempt. initUserInfo
				// and saveUserInfo write them again only if the login succeeds.
				Config config = new Config();
				config.setContact("");
				config.setPhone("");
				config.setUserName("");
			CommonHelper.updateConfig(cxt, config);
				username = et_username.etEditText.getText().toString().trim();
				pwd = et_password.getText().toString().trim();

			// null marks this as a manual attempt, which is the same rule loginClick follows.
			isAuto = null;
			String compressedID = mCompanyNumber.getText().toString().trim();
				if (TextUtils.isEmpty(compressedID)) {
					alert("请输入公司代码");
					mCompanyNumber.requestFocus();
				return;
			}
				if (TextUtils.isEmpty(username)) {
					alert("请输入用户名");
					et_username.requestFocus();
				return;
			}

			// Message 13 shows the "正在登录..." progress dialog on the handler's thread.
			handler.sendEmptyMessage(13);
				// urlTag is still 0 here, because showChangeUrlDialog can only change it after
				// this screen is up.
				CompanyNumberAsync cnAsync = new CompanyNumberAsync(compressedID, username, urlTag);
		    	cnAsync.mOkCallback = new CompanyNumberAsync.OkCallback() {

		    		@Override
					public void callback(String res, String url, String dbnumber,
							boolean isfree) {
		    			// ERR1–ERR3 become message 7 with text, which hides progress and alerts.
		    			// ERR4 switches to offline mode and posts 10. Any other result posts 9
		    			// with the lookup data. All UI work goes through handler messages.
		    			if (res.equals("ERR1")) {
		    				Message msg = handler.obtainMessage();
		    				msg.obj = "超出授权用户数，请联系管理员";
		    				msg.what = 7;
		    				handler.sendMessage(msg);
		    				return;
		    			}

						if (res.equals("ERR2")) {
							Message msg = handler.obtainMessage();
							msg.obj = "公司代码未注册，请联系管理员";
							msg.what = 7;
							handler.sendMessage(msg);
							return;
						}

						if (res.equals("ERR3")) {
							Message msg = handler.obtainMessage();
							msg.obj = "授权已过期，请联系管理员";
							msg.what = 7;
							handler.sendMessage(msg);
				    		return;
				    	}

						if (res.equals("ERR4")) {
				    		Config conf = new Config();
				    		// With the offline flag and isAuto 1 stored, handler case 10 opens the
				    		// dashboard only if a CompanyNumber was saved by an earlier lookup.
				    		conf.setIsUnderLine(true); // 是离线模式
				    		conf.setIsAuto(1); // 自动登录,展示离线数据
				    		CommonHelper.updateConfig(cxt, conf);
				    		handler.sendEmptyMessage(10);
				    		return;
				    	}

						// Case 9 receives the database number, URL, typed company code and trial
						// flag through this bundle.
						Message msg = handler.obtainMessage();
			    		msg.what = 9;
						Bundle bdl = new Bundle();
			    		bdl.putString("dbnumber", dbnumber);
			    		bdl.putString("url", url);
			    		bdl.putString("companynumber", compressedID);
			    		bdl.putBoolean("isfree", isfree);
			    		msg.setData(bdl);
			    		handler.sendMessage(msg);
					}
				};

				// Starts the lookup; the callback above receives its result.
				cnAsync.get(cnAsync.mOkCallback);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		// Runs whether the try block finished, returned early or threw, so these setup steps
		// happen on every launch.
		try {


            /*判断是否配置了url*/
            gotoServerView();

            /*重新登录*/
            reLogin();
            /*检查增量更新*/
            checkDatabaseSchema();

            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // getMemoryClass reports the app's heap limit in megabytes.
            heapSize = manager.getMemoryClass();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		}
	}

	/**
	 * 检查
	 */
	private void checkDatabaseSchema() {
        try {
        	Thread thread = new Thread(new Runnable() {
    			public void run() {
    				DatabaseUpdate du = new DatabaseUpdate(cxt);
					du.update(); //更新表结构
    			}
    		});
    		
    		thread.start();
        } catch (Exception ex) {
        }
	}



	/**
	 * When the launching intent carries ChangeOK = 1, both credential fields are emptied; any
	 * other value, including a missing extra (0), leaves them as they are.
	 */
	private void reLogin() {
		Intent intent = getIntent();
		int isChanged = intent.getIntExtra("ChangeOK", 0);
		if (isChanged == 1) { // 是否修改密码成功，修改了成功则清空输入框
			et_username.etEditText.setText("");
			et_password.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		hideLoadingBar();

		super.onDestroy();
	}

	/**
	 * 初始化试图
	 */
	private void initView() {
		titlestring=(TextView)findViewById(R.id.titlestring);
		titlestring.setText(getResources().getString(R.string.app_name));
		titlestring.setTextSize(18);
		
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		// The back button keeps its finish() listener but stays hidden.
		bt_back.setVisibility(View.GONE);
		im_head = (ImageView) findViewById(R.id.im_head);
		
		try {
			// Every database helper call in this class is followed by
			// DatabaseManager.getInstance().closeDatabase().
			SelfInfoDb dao = new SelfInfoDb();
			PersonalData selfInfo = dao.getPersonalData();
			DatabaseManager.getInstance().closeDatabase();
			String dbNumber = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
			
			// The file name joins DbNumber and the employee ID; for example, DbNumber "A01" and
			// employee ID 7 give A017.jpg.
			String path = "/sdcard/Jeez-cache/" + dbNumber + selfInfo.getEmployeeID() + ".jpg";
			File photoFile = new File(path);
			
			if (photoFile.exists()) {
				// The photo is scaled to an 80×80 thumbnail, then given rounded corners of radius
				// 100.
				Bitmap smallBit = CommonHelper.getImageThumbnail(path, 80, 80);			
				smallBit = CommonHelper.getRoundedCornerBitmap(smallBit, 100);
				im_head.setImageBitmap(smallBit);
			} else {
				im_head.setImageResource(R.drawable.head_male);
			}			
		} catch (Exception ex) {
			
		}

		im_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// The returned view is not kept.
		$(EditText.class, R.id.et_db_code);
		et_username = $(EditDownList.class, R.id.ed_userName);
		// get() unwraps the EditText that TextBoxWithClear contains.
		et_password = $(TextBoxWithClear.class, R.id.txtPassword).get();
		mCompanyNumber = $(EditText.class, R.id.et_company_number);
		btnLogin = $(Button.class, R.id.btn_Login);
		btnLogin.setOnClickListener(loginClick);
		// Must run before the next two lines, which read the values it puts into the fields.
		this.iniLoginInfo();
		
		username = et_username.getTextString();
		pwd = et_password.getText().toString().trim();
		
		
		// 取当前数据库的用户
		List<DownEntity> list = CommonHelper.getUsersFromDbConfig(CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
		
		// The drop-down arrow is shown only when more than one user is remembered for this
		// database.
		if (list != null && list.size() > 1) { 
			et_username.imageView.setVisibility(View.VISIBLE);
		}
		
		et_username.dataSource = list;
		et_username.OnListItemRemoveListener = new ListenerSource();
		
		// eventArgs carries the removed user name. The stored entry is updated with the false
		// flag, and the list is reloaded, which auto-fills the form if one user is left.
		et_username.OnListItemRemoveListener.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventArgs) {
				if (eventArgs == null) {
					return;
				}
				
				String dbNumber = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
				
				CommonHelper.updateUserFromDbConfig(dbNumber, String.valueOf(eventArgs), pwd, false);
				reLoadUserList(dbNumber, false);
			}
		});

		et_username.OnListItemClickListener = new ListenerSource();
		// Copies the chosen drop-down entry into the editable text.
		et_username.OnListItemClickListener.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventArgs) {
				et_username.etEditText.setText(et_username.getTextString());					
			}
		});
		
	}

	/**
	 * Shows a full-width dialog at the bottom of the screen, reusing the photo-chooser layout with
	 * two visible choices. 外网 sets urlTag to 1 and 内网 sets it to 2; both dismiss the dialog.
	 * Setting wl.y to the display height pushes the window to the bottom edge.
	 */
	protected void showChangeUrlDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
		final Dialog mAlertDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		mAlertDialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = mAlertDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        // 设置显示位置 
        mAlertDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
        
        Button btnInternal = (Button) view.findViewById(R.id.btn_record); // 内网
        TextView tvLine0 = (TextView) view.findViewById(R.id.tv_line);
        Button btnPhone = (Button) view.findViewById(R.id.btn_phone);
        TextView tvLine1 = (TextView) view.findViewById(R.id.text1);
        Button btnMobilePhone = (Button) view.findViewById(R.id.btn_mobilephone); // 外网
        TextView tvLine2 = (TextView) view.findViewById(R.id.text2);
        Button btnMessage = (Button) view.findViewById(R.id.btn_message);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
        
        // The phone and message buttons are hidden, leaving only the two network buttons and
        // Cancel.
        btnPhone.setVisibility(View.GONE);
        btnMobilePhone.setText("外网");
        btnMobilePhone.setVisibility(View.VISIBLE);
        tvLine1.setVisibility(View.VISIBLE);
        btnMessage.setVisibility(View.GONE);
        btnInternal.setText("内网");
        btnInternal.setVisibility(View.VISIBLE);
		tvLine0.setVisibility(View.VISIBLE);

        btnMobilePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				urlTag = 1;
			}
		});

		btnInternal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				urlTag = 2;
			}
		});
	}
	


	/**
	 * 刷新用户下拉列表
	 */
	private void reLoadUserList(String dbNumber, boolean isManageAccount) {
		// Example: if only one remembered user is left, its key and value fill the name and
		// password fields and are saved to Config; with zero or several users, only the drop-down
		// data is refreshed.
		List<DownEntity> list = CommonHelper.getUsersFromDbConfig(dbNumber);		
		
		// 如果用户下拉列表中只有一个用户，则直接填充用户名和密码
		if (list != null && list.size() == 1) {
			DownEntity entity = list.get(0);
			et_username.etEditText.setText(entity.getKey());
			et_password.setText(entity.getValue());
			
			Config conf = new Config();
			conf.setUserName(entity.getKey());
			conf.setPassword(entity.getValue());
			CommonHelper.updateConfig(cxt, conf);
		}
		
		et_username.notifyData(list, isManageAccount);		
	}
	
	/**
	 * Shows the company-code field when either the stored Url or DbNumber is empty; otherwise the
	 * field keeps the visibility set in the layout.
	 */
	private void gotoServerView() {
		String url = CommonHelper.getConfigSingleStringKey(cxt, "Url");
		String dbNumber = CommonHelper.getConfigSingleStringKey(cxt,"DbNumber");
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dbNumber)) {
			mCompanyNumber.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 equals Activity.RESULT_CANCELED. A cancelled result with no data closes
		// this screen, as does one whose extras hold isSave = false; missing extras leave it open.
		if (requestCode == REQUEST_CODE && resultCode == 0) {
			if (data == null) {
				finish();
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null && !extras.getBoolean("isSave")) {
				finish();
			}
		}
	}

	/**
	 * 初始化登陆信息
	 */
	private void iniLoginInfo() {
		String userName = CommonHelper.getConfigSingleStringKey(getApplicationContext(), "UserName");
		String userPassword = CommonHelper.getConfigSingleStringKey(getApplicationContext(), "Password");
		String compressedID = CommonHelper.getConfigSingleStringKey(getApplicationContext(), "CompanyNumber");
	
		if (!TextUtils.isEmpty(userName)) {
			et_username.etEditText.setText(userName);
		}
	
		if (!TextUtils.isEmpty(userPassword)) {
			et_password.setText(userPassword);
		}
		mCompanyNumber.setText(compressedID);
	}
	
	/**
	 * 自动登陆
	 */
	private void autoLogin() {
		Bundle extraBundle = getIntent().getExtras();
		boolean noAuto = false;
		
		if (extraBundle != null) {
			noAuto = extraBundle.getBoolean("relogin");
		}
		
		if (isAuto != null) {		
			if (isAuto == 1 && !noAuto) {
				btnLogin.performClick();
			}
		}
	}

	/**
	 * Runs on a new thread. It makes sure a device id exists, sends the SDKLogin request with the
	 * database number, credentials, device data and stored lastDate, and passes the first reply
	 * property to parseXml. A null reply posts 11 with no text ("无法连接服务器，请联系管理员"); an exception
	 * posts 11 with its message.
	 */
	protected void login(String _username, String _password) {
		final String username = _username;
		final String password = _password;
		new Thread(new Runnable() {
			public void run() {
				try {
					GuidDb db = new GuidDb();
					mobileId = db.getMobileId();
					DatabaseManager.getInstance().closeDatabase();

					// Created once and stored in GuidDb, so every later login from this install
					// sends the same MobileID.
					if (TextUtils.isEmpty(mobileId)) {
						mobileId = UUID.randomUUID().toString();
						GuidDb guidDb = new GuidDb();
						guidDb.add(mobileId);
						DatabaseManager.getInstance().closeDatabase();
					}
					Log.i("guid", mobileId);
				}catch (Exception ex) {
					ex.printStackTrace();
				}

				String dbNumber = CommonHelper.getConfigSingleStringKey(cxt,"DbNumber");
				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("DbName", dbNumber);
				paramMap.put("UserName", username);
				paramMap.put("Password", password);
				// The same value is sent as both UserName and EmployeeNumber.
				paramMap.put("EmployeeNumber", username);
				paramMap.put("MobileModel", "Android");
				paramMap.put("MobileID", mobileId);
				paramMap.put("lastDate", CommonHelper.getConfigSingleStringKey(cxt,"lastDate"));


				SoapObject so = null;
				try {
					so = ServiceHelper.Invoke("SDKLogin", paramMap, cxt);
                    if (null != so){
                        Object item = so.getProperty(0);
                        if (null != item) {
                            String res = item.toString();
                            // parseXml, callback and initUserInfo therefore run on this worker
                            // thread. Their UI effects arrive only through handler messages.
                            parseXml(res);
                            return;
                        }
                    }
                    handler.sendEmptyMessage(11);

				} catch (Exception ex) {
					ex.printStackTrace();
					sendErrorMsg(ex, 11);
				}
			}
		}).start();
	}


	/**
	 * A successful result goes on to callback. Otherwise message 11 carries the server's error
	 * text, which the handler shows in an alert.
	 */
	private void parseXml(String res) throws Exception {
		ResponseResult result = XmlHelper.deResponseResultSerialize(res);
		if (result.isSuccess()) {
			callback(result);
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 11;
			msg.obj = result.getErrorMessage();
			handler.sendMessage(msg);	
		}
	}

	/**
	 * 登录回调
	 * 
	 * @param result
	 */
	private void callback(ResponseResult result) {
		final String res = result.toString();
        Log.i("login", res);
        Intent intent = null;
        try {
        	UserLogin loginInfo = XmlHelper.deUserLoginSerialize(res);
			initUserInfo(loginInfo);
            //启动服务
            UpdateActiveService.isStart = true;
            intent = new Intent(cxt, UpdateActiveService.class);
            startService(intent);

        } catch (Exception e) {
            Log.e("jeez", e.toString());
            sendErrorMsg(e, 11);
            return;
        }

        sp.edit().putBoolean("IsNonetLogin", false).commit();
        handler.sendEmptyMessage(12);
	}

    /**
     * Stores the login reply in static fields, preferences, Config and the local database. Its
     * catch block swallows every failure, so a later step that throws skips all the steps after it
     * without telling callback.
     */
    private void initUserInfo(UserLogin loginInfo) {
        try {

			// A TimeStamp that differs from the stored one (0 when none is stored) saves the new
			// value and clears the cached business tables through deletedata.
			int timeStamp = sp.getInt("TimeStamp",0);
			if(timeStamp != loginInfo.getTimeStamp()){
				sp.edit().putInt("TimeStamp",loginInfo.getTimeStamp()).commit();
				deletedata();
			}

            UserInfo userInfo = loginInfo.getUser();
			Log.e(tag, "userInfo="+userInfo.toString());
            SysProfile profile = loginInfo.getSysProfile(); //权限配置信息
            UIRight uiright = loginInfo.getUIRight();  //界面元素权限信息

            CommonUtils.IsSuperTalkEnabled = profile.getIntercomIsEnabled();
            CommonUtils.IsEditPersonalInfo = profile.getIsEditPersonalInfo();
            CommonUtils.intercomDnsPort = profile.getIntercomDnsPort();
            CommonUtils.HoursDay = profile.getHoursDay();
            CommonUtils.IsUseInterOrder = profile.getIsUseInterOrder(); //内部订单
            CommonUtils.LateFeeSubmitMode = profile.getLateFeeSubmitMode(); //滞纳金提交方式

            SelfInfo.LateFeeSummaryMode = profile.getLateFeeSummaryMode(); //滞纳金显示方式
            CommonUtils.IsScanCheckNull = profile.getIsScanCheckNull();
            CommonUtils.IsScanAllowJump = profile.getIsScanAllowJump();
            CommonUtils.IsScanCheckData = profile.getIsScanCheckData();
            int voiceLength = profile.getVoiceLength();
            // A voice length of zero or less is replaced by 10.
            if(voiceLength > 0){
                SharedPrefsUtil.putValue(cxt,"maxVoiceLength",voiceLength);
            }else{
                SharedPrefsUtil.putValue(cxt,"maxVoiceLength",10);
            }
			mUserID = userInfo.getUserID();
            mContact = userInfo.getName();
            mPhone = userInfo.getPhone();
            mUserRoleID = userInfo.getUserRoleID();
            SelfInfo.UserRole=mUserRoleID;


			Config config = new Config();
			SelfInfo.UserID = userInfo.getUserID();
			SelfInfo.Name = userInfo.getName();
			SelfInfo.Phone = userInfo.getPhone();
			SelfInfo.Ekey = userInfo.getEkey();
			SelfInfo.EmployeeID = userInfo.getEmployeeID();
			SelfInfo.EmployeeNumber = userInfo.getEmployeeNumber();
			SelfInfo.DepartmentID = userInfo.getDepartmentID();
			SelfInfo.OrganizationID = userInfo.getOrgID();
			SelfInfo.DeptName = userInfo.getDeptName();
			SelfInfo.Mobile = userInfo.getMobile();
			SelfInfo.GangWei = userInfo.getGangWei();
			SelfInfo.email = userInfo.getEmail();
			SelfInfo.culturedegree = userInfo.getCulturedegree();
			SelfInfo.birthday = userInfo.getBirthday();
			SelfInfo.birthaddress = userInfo.getBirthaddress();
			SelfInfo.address = userInfo.getAddress();
			SelfInfo.ClientID = userInfo.getClientID();
			SelfInfo.HaveService = uiright.isHasService();
			SelfInfo.HasTollModule = uiright.getHasTollModule();

			//清除用户权限相关表
            UserRightDb userRightDb = new UserRightDb(String.valueOf(mUserID));
            userRightDb.deleteAll();
            DatabaseManager.getInstance().closeDatabase();

            UIRightDb uiDb = new UIRightDb(String.valueOf(mUserID));
            uiDb.deleteAll();
            DatabaseManager.getInstance().closeDatabase();

			SelfInfoDb self = new SelfInfoDb();
				self.add(userInfo.getUserID(), userInfo.getName(),
						userInfo.getEmployeeNumber(), userInfo.getPhone(), userInfo.getEmployeeID(), userInfo.getDepartmentID(),
						userInfo.getDeptName(), userInfo.getMobile(), userInfo.getGangWei(),
						userInfo.getEmail(), userInfo.getCulturedegree(), userInfo.getBirthday(), userInfo.getBirthaddress(),
						userInfo.getAddress(),mUserRoleID,userInfo.getClientID(),uiright.isHasService(),profile.getBackOpinion(),userInfo.getOrgID(),userInfo.getOrgName(),loginInfo.getIntercomUrl());
			DatabaseManager.getInstance().closeDatabase();

			if (userInfo != null) {
				config.setEmployeeID(userInfo.getEmployeeID());
				config.setContact(mContact);
				config.setDeptName(userInfo.getDeptName());
				config.setDepartmentID(userInfo.getDepartmentID());
				config.setPhone(mPhone);
				// The name and password come from the form fields, not from the server reply.
				config.setUserName(username);
				config.setPassword(pwd);
				config.setUserRoleID(mUserRoleID);
				CommonHelper.updateConfig(cxt, config);
			}

			if (profile != null) {
                UserRightDb db = new UserRightDb(String.valueOf(mUserID));
                db.insert(profile);
				DatabaseManager.getInstance().closeDatabase();
                // Uses the same config object filled above, so updateConfig writes the user fields
                // again along with the input types.
                updateRightInfo(config, profile);
				sp.edit().putInt("ImageUploadLimit",profile.getImageUploadLimit()).commit();
				sp.edit().putInt("UseIssueReCheck",profile.getUseIssueReCheck()).commit();
				sp.edit().putInt("UseMobileKaoQin",profile.getUseMobileKaoQin()).commit();
				sp.edit().putInt("NeedScanTaskLocation",profile.getNeedScanTaskLocation()).commit();
				sp.edit().putInt("UseOAMobilePermission",profile.getUseOAMobilePermission()).commit();
				sp.edit().putInt("UseNewEquipmentType",profile.getUseNewEquipmentType()).commit();
				sp.edit().putInt("NeedServiceEmployee",profile.getNeedServiceEmployee()).commit();
				sp.edit().putInt("ShowEmployeesByTree",profile.getShowEmployeesByTree()).commit();//人员选择树形图


				// Only the part before the first dash is kept. For example, "12-3" becomes 12, "7"
				// becomes 7, and null or empty becomes 0. A non-numeric prefix throws, and
				// initUserInfo's catch then skips the UI-rights insert, saveUserInfo and the
				// FirstLogin reset.
				String apiVersion = profile.getApiVersion();
					int dashIndex = TextUtils.isEmpty(apiVersion) ? -1 : apiVersion.indexOf("-");
					int v = Integer.parseInt(TextUtils.isEmpty(apiVersion) ? "0"
							: dashIndex < 0 ? apiVersion : apiVersion.substring(0, dashIndex));
					sp.edit().putInt("ApiVersion", v).commit();

			}

            if (uiright != null) {
                UIRightDb uiRightDb = new UIRightDb(String.valueOf(mUserID));
				uiRightDb.insert(uiright.getItem());
				DatabaseManager.getInstance().closeDatabase();
			}

			saveUserInfo();

            sp.edit().putBoolean("FirstLogin",false).commit();

            //清空银行相关组件的静态数据
            CommonUtils.bankNameList = null;
            CommonUtils.billTypeList = null;
            CommonUtils.moneyTypeList = null;
            CommonUtils.defBankInfo = null;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Marks the account for auto login and online mode in Config. It also records the user in the
	 * database's remembered-user list (flag true) and in LoginUsersDb.
	 */
	private void saveUserInfo() {
		Config config = new Config();
		config.setUserName(username);
		config.setPassword(pwd);
		config.setUserID(mUserID);
		config.setIsAuto(1);
		config.setIsUnderLine(false);
		CommonHelper.updateConfig(cxt, config);
		// 更新table Config表的上次登录列表
		CommonHelper.updateUserFromDbConfig(CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"), username, pwd, true);
		LoginUsersDb db = new LoginUsersDb();
		LoginUser u = new LoginUser();
		u.setUserID(mUserID);
		u.setUserName(username);
		u.setTrueName(mContact);
		u.setPhone(mPhone);
		db.insert(u);
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 清除本地缓存数据
	 */
	protected void deletedata() {
		SyncDb syncdb = new SyncDb(String.valueOf(mUserID));
		syncdb.deleteAll();
		DatabaseManager.getInstance().closeDatabase();

        EmployeeDb employeedb = new EmployeeDb();
        employeedb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();

        CommonHelper.setConfigSingleStringKey(cxt, "FiltrationTime", "");// 清空时间
        CustomerDb cdb = new CustomerDb();
        cdb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();
        
        DeptDb ddb = new DeptDb();
        ddb.deleteAll();
        DatabaseManager.getInstance().closeDatabase();

		BussinessUnitDb budb = new BussinessUnitDb();
		budb.deleteAll();
		DatabaseManager.getInstance().closeDatabase();

		MeterBoxDb meterbox = new MeterBoxDb();
		meterbox.deleteAll();
		DatabaseManager.getInstance().closeDatabase();
		MeterListDb meterlist = new MeterListDb();
		meterlist.deleteAll();
		DatabaseManager.getInstance().closeDatabase();
    }

	


    /** 解析同步信息 */
	private void parseSync(String res) {
		// 用@分隔实体,用逗号分隔实体的各项同步时间
		mStackSync = new Stack<SyncTable>();

		List<Sync> lstSync = new ArrayList<Sync>();
		if (!TextUtils.isEmpty(res) && !res.equals("anyType{}")) {
			String[] dataString = res.split("\\@");
			if (dataString != null && dataString.length > 0) {
				for (String item : dataString) {
					String[] rowString = item.split(",");
					if (rowString != null && rowString.length > 0) {
						Sync entity = new Sync();
						entity.setEntityID(Integer.parseInt(rowString[0]));
						entity.setInsertTime(Integer.parseInt(rowString[1]));
						entity.setUpdateTime(Integer.parseInt(rowString[2]));
						entity.setDeleteTime(Integer.parseInt(rowString[3]));
						lstSync.add(entity);
					}
				}
			}
		}
		isSync(lstSync);
	}


    /**
     * 对比本地数据库的最后时间，是否需要同步
     */
	private void isSync(List<Sync> lstSync) {

		List<Sync> ipSync = new ArrayList<Sync>();// 待插入的数据集合
		if (lstSync.size() > 0) {
			SyncDb dao = new SyncDb(String.valueOf(mUserID));
			List<Sync> list = dao.getSyncs(lstSync);

			for (Sync item : lstSync) {
				int id = item.getEntityID();
				int ins = item.getInsertTime();
				int up = item.getUpdateTime();
				int del = item.getDeleteTime();
				Sync entity = getSyncFirst(id, list);
				// 表名
				SyncTable table = new SyncTable();
				// The display name is looked up by entity ID in CommonHelper's sync-name map.
				String name = CommonHelper.getSyncName().get(item.getEntityID());
				table.setEntityID(item.getEntityID());
				table.setName(name);
				table.setInsertTime(ins);
				table.setUpdateTime(up);
				table.setDeleteTime(del);
				if (entity != null) {  //判断在本地数据库中的是否有同样的表，如果有判断更新时间，如果没有则插入新的数据到同步表中
					int insert = entity.getInsertTime();
					int update = entity.getUpdateTime();
					int delete = entity.getDeleteTime();
					if ((ins != insert) || (up != update) || (del != delete)) {

						mStackSync.add(table);
					}
					continue;
				}
				mStackSync.add(table);
				ipSync.add(item);
			}
			if (ipSync.size() > 0) {
				SyncDb insertDao = new SyncDb(String.valueOf(mUserID));
				insertDao.insert(ipSync);
			}
		}
		handler.sendEmptyMessage(8);
	}


    /**
     * 返回在数据表中的同步时间
     */
	private Sync getSyncFirst(int id, List<Sync> list) {
		Sync entity = null;
		for (Sync item : list) {
			if (item.getEntityID() == id) {
				entity = item;
				break;
			}
		}
		return entity;
	}


	/**
	 * The exception message can be null, and the handler then shows its own fallback text for
	 * codes 7 and 11.
	 */
	private void sendErrorMsg(Exception ex, int index) {
		Message msg = handler.obtainMessage();
		msg.what = index;
		msg.obj = ex.getMessage();
		handler.sendMessage(msg);
	}

	/**
	 * 更新本地config 表信息
	 * 
	 * @param config
	 * @param profile
	 */
	private void updateRightInfo(Config config, SysProfile profile) {
		config.setDispatchCustomerInputType(profile.getCType());  //站点录入方式
		config.setDeviceInputType(profile.getEType());  //设备录入方式
		config.setMeterInputType(profile.getMType()); //计量表录入方式
		config.setIsFirst(true);
		CommonHelper.updateConfig(cxt, config);
	}
	
	/**
	 * 更新本地数据库表 Config表的列表
	 * 
	 * @param username
	 * @param password
	 */
	private void updateDatabaseinfo(String username, String password) {
		Database db = new Database();
		db.setDbName(CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));// 公司代码
		
		Users us = new Users();
		us.setUserName(username);
		us.setPassword(password);
		
		List<Users> lstWriteLgoinUserInfo = new ArrayList<Users>();
		
		lstWriteLgoinUserInfo.add(us);
		db.setUsers(lstWriteLgoinUserInfo);
		
		CommonHelper.WriteDBToConfig(db);
	}
	
	/**
	 * Chooses stored credentials when isAuto is non-null and typed ones otherwise. It then runs
	 * LogicAsyncService, which always calls the Login method.
	 */
	private void asynclogin() {
		final Data data = new Data();

		// 自动登陆
		if (isAuto != null) { 
			data.dbNumber = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
			data.userName = CommonHelper.getConfigSingleStringKey(cxt, "UserName");
			data.password = CommonHelper.getConfigSingleStringKey(cxt, "Password");
			data.method = "Login";
		} else {
			data.dbNumber = CommonHelper.getConfigSingleStringKey(getApplicationContext(), "DbNumber");
			data.userName = username; // 输入的用户名
			data.password = pwd; // 输入的密码
			data.method = "Login";
		}
		lc = new LogicAsyncService();
		try {
			lc.execute(data);
		} catch (Exception e) {
			alert("登录超时");
		}

	}

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener loginClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!CommonHelper.isConnectNet(cxt)) {
				alert("当前无网络");
				return;
			}
			Config config = new Config();
			config.setContact("");
			config.setPhone("");
			config.setUserName("");
			CommonHelper.updateConfig(cxt, config);
			username = et_username.etEditText.getText().toString().trim();
			pwd = et_password.getText().toString().trim();

			isAuto = null;

			String compressedID = mCompanyNumber.getText().toString().trim();
			if (TextUtils.isEmpty(compressedID)) {
				alert("请输入公司代码");
				mCompanyNumber.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(username)) {
				alert("请输入用户名");
				et_username.requestFocus();
				return;
			}

			handler.sendEmptyMessage(13);
			CompanyNumberAsync cnAsync = new CompanyNumberAsync(compressedID, username, urlTag);
	    	cnAsync.mOkCallback = new CompanyNumberAsync.OkCallback() {
				@Override
				public void callback(String res, String url, String dbnumber,
						boolean isfree) {

					if (res.equals("ERR1")) {
	    				Message msg = handler.obtainMessage();
	    				msg.obj = "超出授权用户数，请联系管理员";
	    				msg.what = 7;
	    				handler.sendMessage(msg);
	    				return;
	    			}

					if (res.equals("ERR2")) {
						Message msg = handler.obtainMessage();
						msg.obj = "公司代码未注册，请联系管理员";
						msg.what = 7;
						handler.sendMessage(msg);
						return;
					}

					if (res.equals("ERR3")) {
						Message msg = handler.obtainMessage();
						msg.obj = "授权已过期，请联系管理员";
						msg.what = 7;
						handler.sendMessage(msg);
			    		return;
			    	}

					if (res.equals("ERR4")) {
			    		Config conf = new Config();
			    		conf.setIsUnderLine(true); // 是离线模式
			    		conf.setIsAuto(1); // 自动登录,展示离线数据
			    		CommonHelper.updateConfig(cxt, conf);
			    		handler.sendEmptyMessage(10);
			    		return;
			    	}

					if (v.getId() == R.id.btn_Login) {
						Message msg = handler.obtainMessage();
			    		msg.what = 9;
						Bundle bdl = new Bundle();
			    		bdl.putString("dbnumber", dbnumber);
			    		bdl.putString("url", url);
			    		bdl.putString("companynumber", compressedID);
			    		bdl.putBoolean("isfree", isfree);
			    		msg.setData(bdl);
			    		handler.sendMessage(msg);
					}
				}
			};

			cnAsync.get(cnAsync.mOkCallback);
		}
	};

	/**
	 * Marks login as done so the timer loop stops. It then shows "下载中..." and runs
	 * SoftwareUpgradeUtility, labelled with the current date and time, whose hide callback removes
	 * the progress dialog.
	 */
	private DialogInterface.OnClickListener upgradeClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			isLoginOk = true;
			loading(cxt, "下载中...");
			new SoftwareUpgradeUtility(cxt, getNowDate() + getNowTime(),
					LoginActivitySDK.this).update(new SoftwareUpgradeUtility.HideCallback() {
				@Override
				public void hide() {
					hideLoadingBar();
				}
			});
		}
	};

	/**
	 * 登录计时，超过60秒未登录成功则提示网络异常
	 */
	private Runnable myTimerListner = new Runnable() {
		@Override
		public void run() {
			long elapsed = 0L;
			while (!isLoginOk) {
				try {
					Log.i("wj", "过去了：" + elapsed / 1000L);
					if (elapsed > 60000L && !isLoginOk) {
						handler.sendEmptyMessage(14);
						return;
					}
					Thread.sleep(1000L);
					elapsed += 1000L;
				} catch (Exception e) {
					break;
				}
			}
		}
	};

	/**
	 * 处理对话框
	 */
	private Handler handler = new Handler() {

		private DialogInterface.OnClickListener settingsClikListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button opens the system settings; any other button only closes the
				// dialog.
				if (DialogInterface.BUTTON_POSITIVE == which) {
					CommonHelper.gotoSettings(cxt);
				} else {
					dialog.dismiss();
				}
			}
		};

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0 || msg.what == 1) {
				// 0、1 不处理
			} else if (msg.what == 2) {
				upgradeDialog = upgradeDialog(cxt);
				upgradeDialog.setButton("确定", upgradeClick);
				upgradeDialog.show();
			} else if (msg.what == 3) { // 没有配置文件
				alertInt(R.string.noconfig);
			} else if (msg.what == 4) {
				alertInt(R.string.errorusername);
			} else if (msg.what == 5) {
				alertInt(R.string.errorpwd);
			} else if (msg.what == 6) {
				AlertDialog dialog = alertDialog(cxt, msg.obj.toString());
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", settingsClikListener);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", settingsClikListener);
				dialog.show();
			} else if (msg.what == 7) {
				// With text, this shows the lookup error. Without text, it treats the failure as a
				// bad address: it reveals the company-code field, fills it with the stored
				// CompanyNumber and puts the cursor at its end.
				hideLoadingBar();
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				} else {
					alert("无法连接服务器，请检查服务器地址是否正确!", true);
					mCompanyNumber.setVisibility(View.VISIBLE);
					mCompanyNumber.setText(CommonHelper.getConfigSingleStringKey(cxt,"CompanyNumber"));
					mCompanyNumber.requestFocus();
					mCompanyNumber.setSelection(mCompanyNumber.length());
				}
			} else if (msg.what == 8) {
				// 更新增量表
				if (mStackSync == null || mStackSync.isEmpty()) {
					hideLoadingBar();
					gotoDashBoard();
				}
			} else if (msg.what == 9) {
				// Saves the trial flag, database number and company code. It stops if the user
				// name is empty. It resolves the final address from the lookup URL, or the stored
				// Url when the lookup returned none. The resolver's callback stores the URL and
				// credentials and posts 20.
				Bundle data = msg.getData();
				Config config = new Config();
				String dbnumber = data.getString("dbnumber");
				String url = data.getString("url");
				String companynumber = data.getString("companynumber");
				boolean isfree = data.getBoolean("isfree");

                //是否是试用用户
                sp.edit().putBoolean("isfree",isfree).commit();
				config.setDbNumber(dbnumber);
				config.setCompanyNumber(companynumber);
				CommonHelper.updateConfig(cxt, config);

				if (!isEmptyOfUserName(username, "请输入用户名")) {
					et_username.requestFocus(); // 请求用户名焦点
					return;
				}

				String connectUrl = TextUtils.isEmpty(url)?CommonHelper.getConfigSingleStringKey(cxt,"Url"):url;

				new DynamicDomainNameParse(cxt, connectUrl, username, pwd).connectoin(
						new DynamicDomainNameParse.loginCallback() {
							@Override
							public void callBack(String url, String username, String password) {
								try {
									Config config = new Config();
									config.setUrl(url);
									CommonHelper.updateConfig(LoginActivitySDK.this, config);
									mUserName = username;
					    		    mPassword = password;
									handler.sendEmptyMessage(20);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} else if (msg.what == 10) {
				// Offline path. It opens the dashboard only when an earlier lookup stored a
				// company number; otherwise it asks the user to check the network.
				hideLoadingBar();
				String companyNumber = CommonHelper.getConfigSingleStringKey(cxt,"CompanyNumber");
				if (TextUtils.isEmpty(companyNumber)) {
					alert("网络异常，请检查网络后尝试再次登录");
				} else {
					gotoDashBoard();
				}
			} else if (msg.what == 11) {
				// Shows the server's error text when present, or a generic connection message
				// otherwise, then hides progress.
				if (msg.obj != null) {
					String errorMsg = msg.obj.toString();
					alert(errorMsg, true);
					if (errorMsg.equals("密码不正确")
							|| errorMsg.equals("用户名不正确")) {
					} else if (errorMsg.equals("服务器账套管理配置未设置")) {
						
					}
				} else {
					alert("无法连接服务器，请联系管理员", true);
				}

				hideLoadingBar();
			} else if (msg.what == 12) {
				hideLoadingBar();
				gotoDashBoard();
            } else if (msg.what == 13) {
                loading(cxt, "正在登录...");
			} else if (msg.what == 14 ){
				AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
				builder.setMessage("网络不给力，请稍后再试！");
				final AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
				// Skips showing the timeout dialog on an activity that is already closing.
				if (!LoginActivitySDK.this.isFinishing()) {
					dialog.show();
				}
			} else if (msg.what == 20) {
				login(mUserName, mPassword);
			} else if(msg.what == 30) {
				// Parses a reply string on the handler's thread. An empty string is ignored and
				// parse errors are only printed.
				String res = (String) msg.obj;
				if (!TextUtils.isEmpty(res)) {
					try {
						parseXml(res);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				// Every other code shows msg.obj as a toast, so senders must attach a non-null
				// object.
				Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Returns false and shows a toast when the text is empty, and returns true otherwise.
	 */
	private boolean isEmptyOfUserName(String parameter, String msg) {
		if (TextUtils.isEmpty(parameter)) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	// ---------------------------------------------------------------ASYNC
	// TASK ---------------------------------------------------------------
	private class Data {
		String method;
		String dbNumber;
		String userName;
		String password;
	}

	/**
	 * 跳转到dashboard
	 */
	private void gotoDashBoard() {
		isLoginOk = true;
		Intent intent = null;
		if (heapSize > HPSIZE) {
			intent = new Intent(getApplicationContext(), TabHosActivity2.class);
		}else{
			intent = new Intent(getApplicationContext(), TabHostActivity1.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent); // 切换到dashboard
		finish(); // 关闭登录页面
	}

	/**
	 * 服务器设置对话框
	 */
	private void serverDialog() {
		View view = getLayoutInflater().inflate(R.layout.serversettingdia, (ViewGroup) findViewById(R.id.dialog1));
		String url = CommonHelper.getConfigSingleStringKey(cxt, "Url");
		String currentDbNumber = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
		etServerUrl = (EditText) view.findViewById(R.id.et_serverUrl);
		etDbNumber = (EditDownList) view.findViewById(R.id.ed_dbnumber);

		List<DownEntity> list = CommonHelper.getDatabasesFromDbConfig();
		if (list != null) {
			list.size();
		}
		etDbNumber.dataSource = list;
		etDbNumber.OnListItemRemoveListener = new ListenerSource();
		etDbNumber.OnListItemRemoveListener.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventArgs) {
				if (eventArgs == null) {
					return;
				}

				CommonHelper.deleteDatabaseFromDbConfig(eventArgs.toString());
				List<DownEntity> databases = CommonHelper.getDatabasesFromDbConfig();

				// 只剩一个账套时直接选中
				if (databases != null && databases.size() == 1) {
					DownEntity entity = databases.get(0);
					Config conf = new Config();
					conf.setDbNumber(entity.getKey());
					CommonHelper.updateConfig(cxt, conf);
					etDbNumber.etEditText.setText(entity.getKey());
				}

				etDbNumber.notifyData(databases, false);
			}
		});

		etDbNumber.etEditText.setWidth(etServerUrl.getWidth());
		etServerUrl.setText(url);
		etDbNumber.etEditText.setText(currentDbNumber);

		new AlertDialog.Builder(this).setTitle("服务器设置").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveServerSettngs();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 保存服务器设置
	 */
	private void saveServerSettngs() {
		serverUrl = etServerUrl.getText().toString();
		dbNumber = etDbNumber.etEditText.getText().toString();

		Config config = new Config();
		config.setUrl(serverUrl);
		config.setDbNumber(dbNumber);
		CommonHelper.updateConfig(cxt, config);

		File file = new File(CommonHelper.DATABASECONFIG_PATH);
		if (file.exists()) {
			CommonHelper.WriteDBToConfig(dbNumber);
		} else {
			try {
				if (file.createNewFile()) {
					DatabaseConfig dbConfig = new DatabaseConfig();
					List<Database> lstDatabase = new ArrayList<Database>();
					Database db = new Database();
					db.setDbName(dbNumber);
					lstDatabase.add(db);
					dbConfig.setDB(lstDatabase);

					FileOutputStream fos = new FileOutputStream(file);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(dbConfig);
					// Closing the ObjectOutputStream also closes the FileOutputStream it wraps.
					oos.close();
				}
			} catch (IOException e) {
				Log.e("jeez", e.getMessage());
			}
		}

		reLoadUserList(CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"), false);
	}

	/**
	 * Calls the Login service with the database number and credentials. A positive first property
	 * is a user id: the credentials and that id go into Config and the remembered-user list.
	 * Values -1, -2 and -3 map to the no-config, wrong-user-name and wrong-password messages. On a
	 * null reply, doInBackground posts 7 with the error text.
	 */
	private class LogicAsyncService extends AsyncTask<Data, Void, SoapObject> {

		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			// Alerts with whatever error text doInBackground recorded.
			alert(msg);
		}

		@Override
		protected void onPostExecute(SoapObject so) {

			hideLoadingBar();

			if (so != null) {
				// The first property must be an integer string; anything else throws in
				// onPostExecute.
				int flag = Integer.parseInt(so.getProperty(0).toString());
				if (flag > 0) {
					Config config = new Config();
					config.setUserName(username);
					config.setPassword(pwd);
					config.setUserID(flag);
					config.setIsUnderLine(false);
					CommonHelper.updateConfig(cxt, config);
					// 更新table Config表的上次登录列表
					CommonHelper.updateUserFromDbConfig(CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"), username,
							pwd, true);
					Database db = new Database();
					db.setDbName(CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));// 公司代码
					Users us = new Users();
					us.setUserName(username);
					us.setPassword(pwd);
				} else {
					int msgResId = 0;
					switch (flag) {
					case -1:
						msgResId = R.string.noconfig;
						break;
					case -2:
						msgResId = R.string.errorusername;
						break;
					case -3:
						msgResId = R.string.errorpwd;
						break;
					default:
						break;
					}
					alertInt(msgResId);
				}
			}
		}

		@Override
		protected SoapObject doInBackground(Data... d) {
			SoapObject so = null;
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("DbName", d[0].dbNumber);
			paramMap.put("UserName", d[0].userName);
			paramMap.put("Password", d[0].password);

			try {
				so = ServiceHelper.Invoke("Login", paramMap, cxt);
			} catch (XmlPullParserException e) {
				// An XML parse failure gets a fixed "server unreachable" message; any other
				// exception keeps its own message.
				msg = "服务器异常，无法连接";
			} catch (Exception ex) {
				msg = ex.getMessage();
			}
			if (so == null) {
				sendErrorMsg(new Exception(msg), 7);
				hideLoadingBar();
			}
			return so;
		}

	}


}
