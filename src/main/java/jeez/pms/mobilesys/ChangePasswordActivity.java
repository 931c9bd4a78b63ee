/*
 * Lets the user change their password. The save button runs save(), which checks the three fields
 * and then starts ChangePasswordAsync with the old and new password. The task reports back through
 * okListener or failedListener, and each of these posts a message to handler so the result is
 * processed on the main thread: what 0 means success, what 1 means failure with the error object.
 * On success the screen opens LoginActivity with the ChangeOK extra and finishes itself.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import jeez.pms.asynctask.ChangePasswordAsync;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.view.TextBox;

public class ChangePasswordActivity extends BaseActivity {

	private Context mContext;
	
	private EditText mOldPassword;
	private EditText mNewPassword;
	private EditText mRePassword;
	
	private Button mSave;
	private TextView mTitle;
	private ImageButton mBack;
	
	/**
	 * Shared by the save and back buttons; any view other than the save button simply closes the
	 * screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_password_Save) {
				hideInputSoft(v);
				save();
			} else {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate and setContentView, since window
		// features must be set before any content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_change_password);
		CommonHelper.initSystemBar(this);
		isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		mContext = this;
		initView();
	}
	
	private void initView() {
		// Each field is a TextBox wrapper; its inner EditText is kept so save() can read the text
		// and move focus to the failing field.
		mOldPassword = $(TextBox.class, R.id.et_old_password).getEditText();
		mNewPassword = $(TextBox.class, R.id.et_new_password).getEditText();
		mRePassword = $(TextBox.class, R.id.et_ok_password).getEditText();
		mSave = $(Button.class, R.id.btn_password_Save);
		mBack = $(ImageButton.class, R.id.bt_back);
		mBack.setImageResource(R.drawable.imageback);
		mBack.setBackgroundResource(R.drawable.btn_back_bg);
		mTitle = $(TextView.class, R.id.titlestring);
		
		mSave.setOnClickListener(clickListener);
		mBack.setOnClickListener(clickListener);
		mTitle.setText("密码修改");
	}
	
	protected void save() {
		String old_pass = mOldPassword.getText().toString();
		TextUtils.isEmpty(old_pass);
		
		String new_pass = mNewPassword.getText().toString();
		if (TextUtils.isEmpty(new_pass)) {
			alert("请输入新密码");
			mNewPassword.requestFocus();
			return;
		}
		
		String re_pass = mRePassword.getText().toString();
		if (TextUtils.isEmpty(re_pass)) {
			alert("请输入确认密码");
			mRePassword.requestFocus();
			return;
		}
		
		// The checks run in order and stop at the first failure, before any request is sent. That
		// failing field takes focus. An empty new or confirm password is rejected before the
		// comparisons; an empty old password is left to the server.
		if (new_pass.equals(old_pass)) {
			alert("新密码与旧密码不能一样");
			mNewPassword.requestFocus();
			return;
		}
		
		if (!new_pass.equals(re_pass)) {
			alert("新密码与确认密码不一致");
			mRePassword.requestFocus();
			return;
		}
		
		//修改密码
		loading(mContext, "正在修改...");
		ChangePasswordAsync asyn = new ChangePasswordAsync(mContext, old_pass, new_pass);
		// Both listeners are attached before execute, so a result event cannot arrive before
		// anyone is listening.
		asyn.OkListenerSource.addListener(okListener);
		asyn.FailedListenerSource.addListener(failedListener);
		asyn.execute(new Void[0]);
	}
	
	/**
	 * Listener callbacks may come from the task's background work, so they only post messages here
	 * and all dialogs and navigation happen in handleMessage.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			hideLoadingBar();
			if (msg.what == 0) {
				alert("密码修改成功,请重新登陆", true);
				Intent intent = new Intent(mContext, LoginActivity.class);
				// CLEAR_TOP with NEW_TASK brings an existing LoginActivity forward and drops the
				// activities above it, so the user has to sign in again with the new password.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); 
				intent.putExtra("ChangeOK", 1);
				startActivity(intent);
				finish();
			} else {
				// A failure without a payload only hides the loading bar and shows no alert.
				if (msg.obj !=null)
					alert(msg.obj.toString(), true);
			}
		}
	};
	
	private MyEventListener okListener = new MyEventListener() {
		
		@Override
		public void doEvent(Object sender, Object eventData) {
			// Success carries no data, so only what = 0 is sent.
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	};
	
	private MyEventListener failedListener = new MyEventListener() {
		
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = eventData;
			handler.sendMessage(msg); 
		}
	};
}
