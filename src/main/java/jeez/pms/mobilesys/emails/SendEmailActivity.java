/*
 * Composes, forwards, replies to and sends an email, and saves unfinished ones as local drafts.
 * onCreate builds the views, then filldata prefills them from the launching intent, then
 * setlisteners wires the buttons; this order matters because filldata writes into views that
 * initview looks up. Recipients come from picker screens through startActivityForResult: the ids
 * and CCids strings hold the selected ids, while the edit texts show only names. sendEmail checks
 * the form, builds the address string and flag, and runs SendEmailAsycTask. The task's ok and
 * failed listeners post messages to handler, which reports the result and, on success, deletes the
 * opened draft and finishes. Leaving a form with text in it offers to store it through EmailDb and
 * broadcasts the emaildraft action.
 */
package jeez.pms.mobilesys.emails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jeez.pms.asynctask.SendEmailAsycTask;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Email;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmailDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.PhotoDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectBussinessUnitActivity;
import jeez.pms.mobilesys.SelectCustomerActivity;
import jeez.pms.mobilesys.SelectExternalRecipientActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.TextBox;

/**
 * The activity is its own radio group listener, so choosing an importance updates mImportance and
 * importance together in onCheckedChanged.
 */
public class SendEmailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * To-recipient ids, built by concatenating picker results; typing in et_internal changes the
	 * shown names but not this string.
	 */
	private String ids = "";
	/**
	 * CC ids; each CC pick replaces this string instead of appending to it, and sendEmail passes
	 * it unchanged to the task.
	 */
	private String CCids="";
	/**
	 * Bound to av_checkwork in initview; sendEmail turns it into a name string through
	 * CommonHelper.createEmailAccessroies.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private AccessoryView av_checkwork;

	private static final String TAG = "SendEmailActivity";
	/**
	 * Photo path delivered by handler message 8000; request code 30 opens the annotation screen on
	 * this path.
	 */
	private String theLarge = "";
	/**
	 * 1, 0 or -1 for the three radio buttons, paired with the display name held in importance.
	 */
	private int mImportance;
	private ImageView bt_internal,bt_CCinternal,bt_external;
	private EditText et_external, et_internal,et_CCinternal, et_title, et_content;
	private Button bt_photo, bt_list, bt_send, bt_draftbox, bt_outbox;
	private Spinner sp_importance;
	private RadioButton mHeight, mBelow;
	private String importance;
	private RadioGroup rg;
	private Email draftemail;
	private int UserID;
	private ImageButton btn_back;
	private Context cxt;
	private String draftcontent;
	/**
	 * Read from the intent with default 2; 0 takes the forward branch in filldata, 1 the reply
	 * branch, and any other value the branch that copies every recipient.
	 */
	private int sign;
	private FrameLayout fl_CCinternal;
	
	private String mSubject;
	private String mContent;
	private String mOuterAddress;
	private String mInnerAddress;
	/**
	 * 1 when only the outer address is used, 2 for inner ids only, 3 for both, as chosen in
	 * sendEmail.
	 */
	private int mFlag;
	private TextView title;
	/**
	 * Copied from the source email in the forward and copy branches; otherwise it stays at the int
	 * default 0 and is passed to the task as is.
	 */
	private int AccessoryID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which is why this call sits
		// between super.onCreate and the layout.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sendemail);
		CommonHelper.initSystemBar(this);
		cxt = this;
		
		AppManager.getAppManager().addActivity(this);
		
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("新增邮件");
     
		
        isUnderLine=CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

		// initview has to run first, because filldata and the listeners use the views and the
		// radio group it looks up.
		initview();
		filldata();
		setlisteners();
	}
	
	
     /**
      * A non-empty external extra is written first, but a draft or a source email later overwrites
      * et_external with its own outer address. A draft takes priority; the email extra is read
      * only when there is no draft.
      */
     private void filldata() {
    	 Intent intentget = getIntent();
      if(intentget != null){
      String external = intentget.getStringExtra("external");
       if(!TextUtils.isEmpty(external)){
    	   et_external.setText(external);
       }
       draftemail = (Email) intentget.getSerializableExtra("emaildraft");
       if (draftemail != null) {

			et_internal.setText(draftemail.getInnerNames());
			ids = draftemail.getInnerAddress();
			et_CCinternal.setText(draftemail.getInnerCCNames());
			CCids=draftemail.getInnerCCAddress();
			et_external.setText(draftemail.getOuterAddress());
			String importancename = draftemail.getImportanceName();
			mImportance = draftemail.getImportance();
			// The radio group moves only when the draft has an importance name. rg.check fires
			// onCheckedChanged, which sets mImportance again and refreshes the name; a stored -1,
			// for example, selects text3.
			if (!TextUtils.isEmpty(importancename)) {
				if (mImportance==1) {
					mImportance =1;
					rg.check(R.id.text1);
				} else if(mImportance==0){
					mImportance =0;
					rg.check(R.id.text2);
				}else {
					mImportance =-1;
					rg.check(R.id.text3);
				}
			}
			et_title.setText(draftemail.getSubject());
			et_content.setText(draftemail.getContent());
		}else{
     // Without a sign extra the value is 2, which lands in the last branch below.
     sign=intentget.getIntExtra("sign",2);
		Email email = (Email) intentget.getSerializableExtra("email");
       // With no source email, at most the external extra is filled in.
       if(email==null)	return;
		mSubject =email.getSubject();
		mContent = email.getContent();
		String senderName = email.getSenderName();
		String sender = email.getSender();
		String outeraddress = email.getOuterAddress();
		et_title.setText(mSubject);

		// Forwarding copies the content and the attachment id but leaves the recipients blank, and
		// hides the buttons for adding attachments and opening the mail lists.
		if (sign == 0) {
			et_content.setText(mContent);
			String importancename = email.getImportanceName();
			// The forwarded importance comes from the display name, so a name other than "高" or
			// "低" falls back to middle. A null name also falls back to middle.
			if ("高".equals(importancename)) {
				mImportance =1;
				rg.check(R.id.text1);
			} else if("低".equals(importancename)){
				mImportance =-1;
				rg.check(R.id.text3);
			}else{
				mImportance =0;
				rg.check(R.id.text2);
			}
			AccessoryID = email.getAccessoriesID();
			bt_photo.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
			bt_draftbox.setVisibility(View.GONE);
			bt_outbox.setVisibility(View.GONE);
			bt_list.setVisibility(View.GONE);
			title.setText("转发邮件");

		} else if (sign == 1) {
			// Replying makes the sender the only inner recipient, ending with ";" so that ids
			// appended later by the picker come after a separator. Only the subject is copied, not
			// the content.
			et_internal.setText(senderName + ";");
			ids = sender + ";";
			et_external.setText(outeraddress);
			title.setText("回复邮件");
			email.getImportanceName();
			
	
			

		}else{
			// Any other sign value copies the content, To and CC recipients, outer address and
			// attachment id, and locks attachments the same way as forwarding.
			et_content.setText(mContent);
			ids = email.getInnerAddress();
			CCids=email.getInnerCCAddress();
			et_CCinternal.setText(email.getInnerCCNames());
			et_internal.setText(email.getInnerNames());
			et_external.setText(outeraddress);
			AccessoryID = email.getAccessoriesID();
			bt_draftbox.setVisibility(View.GONE);
			bt_outbox.setVisibility(View.GONE);
			bt_list.setVisibility(View.GONE);
			bt_photo.setVisibility(View.GONE);
			av_checkwork.setAddBtnVisible(false);
		}
		}
      }
     }
	
	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes at once only when the external, internal, title and content fields are all
		// empty; otherwise the save-draft dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (et_external.getText().toString().equals("")&& et_internal.getText().toString().equals("") && et_title.getText().toString().equals("") && et_content.getText().toString().equals("")) {
				finish();
			} else {
					showdialog();
			}
		}
		return true;
	}

	private void showdialog() {
		// The right button stores the form as a draft and the left one discards it. Both close the
		// activity.
		CommonDialog cd = new CommonDialog(cxt, "是否将邮件内容保存到草稿箱","取消", "确定") {

			@Override
			public void onBtnRightClick() {
				// An opened draft is updated in place through its _id; otherwise a new draft row
				// is added for UserID. Both calls use the draft tag.
				if (draftemail != null) {
					Email email = new Email();
					email.setInnerNames(et_internal.getText()
							.toString());
					email.setInnerAddress(ids);
					email.setInnerCCNames(et_CCinternal.getText()
							.toString());
					email.setInnerCCAddress(CCids);
					email.setOuterAddress(et_external.getText()
							.toString());
					// The name is whatever onCheckedChanged last set; initview checks text2 first,
					// so it is never null here.
					email.setImportanceName(importance);
					email.setSubject(et_title.getText().toString());
					email.setContent(et_content.getText().toString());
					email.setImportance(mImportance);
					EmailDb db = new EmailDb();
					db.modify(draftemail.get_id(), UserID, email,
							"draft");
					// The shared database is closed after each EmailDb call in this class.
					DatabaseManager.getInstance().closeDatabase();
				} else {
					Email email = new Email();
					email.setInnerNames(et_internal.getText()
							.toString());
					email.setInnerAddress(ids);
					email.setInnerCCNames(et_CCinternal.getText()
							.toString());
					email.setInnerCCAddress(CCids);
					email.setOuterAddress(et_external.getText()
							.toString());
					email.setImportanceName(importance);
					email.setSubject(et_title.getText().toString());
					email.setContent(et_content.getText().toString());
					email.setImportance(mImportance);
					Log.i(TAG,"mImportance"+mImportance);
					Log.i(TAG,"Importance"+importance);
					EmailDb db = new EmailDb();
					db.add(email, UserID, "draft");
				
					Log.i("emails", email.getImportanceName());
					Log.i("emails", email.getImportance() + "");
					DatabaseManager.getInstance().closeDatabase();
				}
				Intent intent = new Intent();
				// Broadcast with the emaildraft action after the draft write, before the dialog
				// and activity close.
				intent.setAction("emaildraft");
				sendBroadcast(intent);
				dismiss();
				finish();
			}
			@Override
			public void onBtnLeftClick() {
				dismiss();
				finish();
			}
		};
		cd.show();
	}

	private void setlisteners() {
		bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEmail();
			}
		});

		bt_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes handler so that av_checkwork can send the captured photo path back as
				// message 8000.
				av_checkwork.showdialogAddAcc(handler);
			}
		});
		bt_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MyApplicationActivity with an entity id and a title; the outbox button
				// below does the same with different values.
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", -5);
				intent.putExtra("Title", "收件箱");
				startActivity(intent);
			}
		});
		bt_external.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The static selectstr lists of the three selection screens are cleared before
				// each picker opens, and again when its result arrives.
				WorkerSelectActivity.selectstr.clear();
				SelectCustomerActivity.selectstr.clear();
				SelectBussinessUnitActivity.selectstr.clear();
				Intent intent = new Intent(cxt,SelectExternalRecipientActivity.class);
				intent.putExtra("param", "邮件外部收件人");
				// Shares request code 1 with the internal picker; onActivityResult tells the two
				// apart by result code.
				startActivityForResult(intent, 1);
			}
		});
		
		bt_internal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WorkerSelectActivity.selectstr.clear();
				SelectCustomerActivity.selectstr.clear();
				SelectBussinessUnitActivity.selectstr.clear();
				Intent intent = new Intent(SendEmailActivity.this,WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, 1);
			}
		});
		
		bt_CCinternal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WorkerSelectActivity.selectstr.clear();
				SelectCustomerActivity.selectstr.clear();
				SelectBussinessUnitActivity.selectstr.clear();
				Intent intent = new Intent(SendEmailActivity.this,WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				intent.putExtra("title", "选择职员");
				// Request code 2 marks the CC selection.
				startActivityForResult(intent, 2);
			}
		});
		bt_outbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				intent.putExtra("EntityID", -4);
				intent.putExtra("Title", "发件箱");
				startActivity(intent);
			}

		});
		bt_draftbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(cxt, EmailDraftActivity.class);
				startActivity(intent);
			}
		});
	}
	@SuppressWarnings("unused")
	private void savePhoto(int linkKid) {
		PhotoDb db = new PhotoDb(cxt);
		List<String> list = db.getTempFileNameByKid(7);
		if (list == null || list.isEmpty()) {// 如果没有附件
			db.close();
		} else {
			db.close();
		}
	}

	// 发送邮件信息
	private void sendEmail() {
		String address="";
		 mInnerAddress=this.ids;
		String employeeID =""+CommonHelper.getConfigSingleIntKey(cxt,Config.EMPLOYEEID);
		Log.e("employeeID", "employeeID="+employeeID);
		mOuterAddress=et_external.getText().toString();
		
		if (!TextUtils.isEmpty(et_internal.getText().toString())) {
			address = mInnerAddress;
			mFlag=2;
		}
		
		if (!TextUtils.isEmpty(mOuterAddress)) {    //外部收件人不为空
			address = mOuterAddress;
			mFlag=1;
		}
		
		if (!TextUtils.isEmpty(mOuterAddress)&& !TextUtils.isEmpty(mInnerAddress) && !TextUtils.isEmpty(et_internal.getText().toString())) {
			mFlag=3;
			address=mInnerAddress+"|"+mOuterAddress;
		}
		
		// An empty address stops the send before the subject is checked.
		if (TextUtils.isEmpty(address)) {
			alert("请输入邮箱地址");
			et_internal.requestFocus();
			return;
		}

		mSubject = et_title.getText().toString();
		if (TextUtils.isEmpty(mSubject)) {
			alert("邮件主题不能为空");
			et_title.requestFocus();
			return;
		}
		
		mContent = et_content.getText().toString();

		String accessoriesNames = getAccessories();
		// The outer address is checked only when present. Attachment names are built before this
		// check, so a failed check discards them.
		if (!TextUtils.isEmpty(mOuterAddress) && !validateEmail(mOuterAddress)) {
			alert("外部收件人地址不合法,请更正后继续!");
			et_external.requestFocus();
			return;
		}

		// The loading bar is hidden again by handler after the task reports either result.
		loading(cxt,"正在发送中...");
		SendEmailAsycTask task = new SendEmailAsycTask(cxt,mFlag,address,mImportance,mSubject,mContent,AccessoryID,accessoriesNames,CCids);
		// Both listeners post to handler, so results are handled on the main thread whatever
		// thread the task uses to fire them.
		task.OkListenerSource.addListener(okListener);
		task.FailedListenerSource.addListener(failedListener);
		task.execute();

	}

	private String getAccessories() {
		String accessroies = CommonHelper.createEmailAccessroies(this.accessories);
		return accessroies;
	}

	// ============================================
	// 验证邮箱的合法性
	// string: 要验证的邮箱
	// return: true 合法，false 不合法
	private boolean validateEmail(final String string) {
		String[] strarray = string.split(";");
		for (String str : strarray) {
			Pattern pattern = Pattern
					.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher matcher = pattern.matcher(str);
			if (!matcher.matches()) {
				return false;
			}
		}
		return true;
	}

	// ============================================
	// 获取填写的内容
	// return: 返回对应变量值
	// ============================================
	private Email getEmail(int type) {
		Email email = new Email();
		email.setSubject(mSubject);
		email.setContent(mContent);
		email.setSendTime(getNowDate() + getNowTime());
		email.setImportance(mImportance);
		email.setType(type);
		email.setInnerAddress(mInnerAddress);
		email.setOuterAddress(mOuterAddress);
		email.setInnerNames(et_internal.getText().toString());
		email.setFlag(mFlag);
		return email;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With RESULT_OK, request 30 opens the annotation screen on the photo path in theLarge, 31
		// opens it on a picked image, and 33 adds the picked file directly as an attachment.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 30:
				Intent intent_new = new Intent(cxt, ImageTuyaActivity.class);
				intent_new.putExtra("path", theLarge);
				intent_new.putExtra("position", 0);
				startActivityForResult(intent_new, 6789);
				break;
			case 31:
				Intent intent_new2 = new Intent(cxt, ImageTuyaActivity.class);
				intent_new2.putExtra("path", getUriString(this, data));
				intent_new2.putExtra("position", 0);
				startActivityForResult(intent_new2, 6789);
				break;
			case 33:
				if (data == null)
					return;
				try {
					String path = getUriString(this, data);
					if (path != null && !path.equals("")) {
						av_checkwork.updateAccessoryView(path);
					
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());
					this.alert("读取文件失败");
				}
				break;
			default:
				break;
			}
		} else if (requestCode == 6789) {
			if (data == null)
				return;
			String url = data.getStringExtra("url");
			if (url != null && !url.equals(""))
				av_checkwork.updateAccessoryView(url);
		}
		
		// RESULT_OK is -1, so pickers that return result code 1 skip the switch above and are
		// handled only here.
		if (requestCode == 1) {
			// Result 1 carries worker ids and names, which are appended to ids and et_internal.
			// Any other result with data is read as an external address and appended to
			// et_external.
			if (resultCode==1) {
				if (data != null) {
					String personIDs = data.getStringExtra("id");
					ids = ids + personIDs;
					String personnames = data.getStringExtra("name");
					et_internal.append(personnames);
					WorkerSelectActivity.selectstr.clear();
	    			SelectCustomerActivity.selectstr.clear();
	    			SelectBussinessUnitActivity.selectstr.clear();
				}} else {
					if (data != null) {
						String external = data.getStringExtra("external");
						et_external.append(external);
						WorkerSelectActivity.selectstr.clear();
		    			SelectCustomerActivity.selectstr.clear();
		    			SelectBussinessUnitActivity.selectstr.clear();
					}
				}
		} else if(requestCode== 2){
			if (resultCode==1) {
				if (data != null) {
					// The CC selection replaces both CCids and the shown names, unlike the To
					// field, which accumulates.
					CCids = data.getStringExtra("id");
				String	personnames = data.getStringExtra("name");
					et_CCinternal.setText(personnames);
					WorkerSelectActivity.selectstr.clear();
	    			SelectCustomerActivity.selectstr.clear();
	    			SelectBussinessUnitActivity.selectstr.clear();
				}}
		}
	}

	private void initview() {
		// 附件
		av_checkwork = $(AccessoryView.class, R.id.av_checkwork);
		// Gives the attachment view this activity and handler, so that its camera and picker
		// results and photo-path messages come back here.
		av_checkwork.bindActivityAndHandler(this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		bt_external = (ImageView) findViewById(R.id.bt_external);
		bt_internal = (ImageView) findViewById(R.id.bt_internal);
		
		et_internal = ((TextBox)findViewById(R.id.et_internal)).getEditText();
		et_internal.setEnabled(true);
		fl_CCinternal=(FrameLayout) findViewById(R.id.fl_CCinternal);

		// The CC row appears only when Config.ApiVersion is at least 40902; otherwise it keeps its
		// layout visibility.
		if(Config.ApiVersion>=40902){
			fl_CCinternal.setVisibility(View.VISIBLE);
		}
		bt_CCinternal=(ImageView) findViewById(R.id.bt_CCinternal);
		et_CCinternal=((TextBox)findViewById(R.id.et_CCinternal)).getEditText();
		// The CC text cannot be typed into, so its names always come from a CC pick.
		et_CCinternal.setEnabled(false);
		
		et_external = ((TextBox)findViewById(R.id.et_external)).getEditText();
		et_title = ((TextBox)findViewById(R.id.et_title)).getEditText();
		et_content = (EditText) findViewById(R.id.et_content);
		bt_send = (Button) findViewById(R.id.btn_send);
		bt_photo = (Button) findViewById(R.id.btn_EmailPhoto);
		bt_list = (Button) findViewById(R.id.btn_list);
		bt_outbox = (Button) findViewById(R.id.bt_outbox);
		bt_draftbox = (Button) findViewById(R.id.bt_deaftbox);
		rg = (RadioGroup) findViewById(R.id.rg);
		btn_back = (ImageButton) findViewById(R.id.bt_back);
		btn_back.setImageResource(R.drawable.imageback);
		btn_back.setBackgroundResource(R.drawable.btn_back_bg);
		rg.setOnCheckedChangeListener(this);
		// Checking text2 fires onCheckedChanged at once, so mImportance is 0 and importance is "中"
		// before filldata runs.
		rg.check(R.id.text2);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same emptiness rule as the back key in onKeyDown.
				if (et_external.getText().toString().equals("")
						&& et_internal.getText().toString().equals("")
						&& et_title.getText().toString().equals("")
						&& et_content.getText().toString().equals("")) {
					finish();
				} else {
						showdialog();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id that matches none of the three buttons leaves both values unchanged.
		if (checkedId == R.id.text1) {
			mImportance=1;
			importance="高";
		} else if (checkedId == R.id.text2) {
			mImportance=0;
			importance="中";
		} else if(checkedId == R.id.text3){
			mImportance=-1;
			importance="低";
		}
	}

    /**
     * Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread, so views can be touched here. hideLoadingBar runs after every message, including
     * 8000.
     */
    private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 8000:
			theLarge = (String) msg.obj;
			break;
		case 1:
			if (msg.obj != null) {
				alert(msg.obj.toString());
			}
			// After a successful send, the draft this form was opened from is deleted.
			if (draftemail != null) {
				EmailDb db = new EmailDb();
				db.delete(draftemail.get_id());
				DatabaseManager.getInstance().closeDatabase();
			}

			// 清空信息
			et_internal.setText("");
			et_external.setText("");
			et_title.setText("");
			et_content.setText("");
			
			// The caller receives result code 1, not RESULT_OK.
			setResult(1);
		
			finish();     //请求结束一个活动
			break;
			
		case 2:
			if (msg.obj != null) {
				alert(msg.obj.toString());
			}
			break;
		default:
			break;
		}
		hideLoadingBar();
	};
};

	private MyEventListener okListener = new MyEventListener() {

		@Override
		@SuppressWarnings("unused")
		public void doEvent(Object sender, Object e) {
			// Success becomes message 1, with the task's event object as the text to show.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = e;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener failedListener = new MyEventListener() {

		@Override
		@SuppressWarnings("unused")
		public void doEvent(Object sender, Object e) {
			Message msg = handler.obtainMessage();
			// Failure becomes message 2, which only shows the message and keeps the form open for
			// another try.
			msg.what = 2;
			msg.obj = e;
			handler.sendMessage(msg);
		}
	};

}
