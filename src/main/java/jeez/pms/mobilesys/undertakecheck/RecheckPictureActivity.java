/*
 * Shows a list of attachments passed in the "accList" extra through an AccessoryView. With "type"
 * 1 it also lets the user add photos. Type 0 is view-only: the add bar and the 完成 button stay
 * hidden, and leaving the screen returns nothing. In type 1, the back button, the back key and 完成
 * all return the current list with result code 2. A photo from the camera or from a picker is
 * first sent to ImageTuyaActivity, and the url it returns is handed to the AccessoryView.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.view.AccessoryView;

/**
 * 承接查验图片浏览
 * 复验图片添加
 *
 */
public class RecheckPictureActivity extends BaseActivity {

	private ImageButton bt_back;
	private TextView textView, tv_edit;
	private Dialog mAlertDialog;
	private Button iv_photo;
	private int UserID;
	private Context cxt;
	private LinearLayout ll_layoutll;
	private List<Accessory> accList = new ArrayList<>();
	/**
	 * The camera photo path, delivered by message 8000 from the AccessoryView. It is read when
	 * request 30 comes back.
	 */
	private String theLarge = "";
	/**
	 * Defaults to 0 (view only) when the extra is missing.
	 */
	private int type = 0;
	private AccessoryView av_undertakecheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recheck_picture);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Intent intent = this.getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
			List<Accessory> list = (List<Accessory>) intent.getSerializableExtra("accList");
			// The incoming attachments are copied into this screen's own list. A missing extra
			// leaves the list empty.
			accList.clear();
			if (list != null) {
				accList.addAll(list);
			}
		}
		initview();
		setlistener();
		filldata();
	}

	/**
	 * 控件绑定
	 */
	private void initview() {
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("完成");
		if (type == 1) {
			tv_edit.setVisibility(View.VISIBLE);
		}
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		textView = (TextView) findViewById(R.id.titlestring);
		textView.setText("图片");
		iv_photo = (Button) findViewById(R.id.iv_photo);
		ll_layoutll = (LinearLayout) findViewById(R.id.layoutll);
		if (type == 1) {
			ll_layoutll.setVisibility(View.VISIBLE);
		} else {
			ll_layoutll.setVisibility(View.GONE);
		}
		av_undertakecheck = (AccessoryView) findViewById(R.id.av_undertakecheck);
		// The AccessoryView gets this handler so it can post the camera path back as message 8000.
		av_undertakecheck.bindActivityAndHandler(this, handler);
		try {
			av_undertakecheck.bind(accList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8000:
				// 拍照所得图片路径
				theLarge = (String) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type == 1) {
					Intent okIntent = new Intent();
					okIntent.putExtra("accList",
							(Serializable) accList);
					setResult(2, okIntent);
					finish();
				} else {
					finish();
				}
			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent okIntent = new Intent();
				okIntent.putExtra("accList", (Serializable) accList);
				setResult(2, okIntent);
				finish();			}
		});
		iv_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				av_undertakecheck.showdialogAddAcc(handler);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 先设置结果再结束，结束后设置的结果不会返回
		if (type == 1) {
			Intent okIntent = new Intent();
			okIntent.putExtra("accList", (ArrayList<Accessory>) accList);
			setResult(2, okIntent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * 填充
	 */
	private void filldata() {
		// Rebinds the list to the AccessoryView. Any exception from bind is only printed.
		if (accList != null) {
			try {
				av_undertakecheck.bind(accList);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 30 is the camera case, using the path saved from message 8000. Code 31 resolves
			// the picked image's path from the returned data with getUriString. Both open the
			// drawing editor under request 6789.
			case 30:
				Intent itMiss = new Intent(cxt, ImageTuyaActivity.class);
				itMiss.putExtra("path", theLarge);
				itMiss.putExtra("position", 0);
				startActivityForResult(itMiss, 6789);
				break;
			case 31:
				Intent intenghg = new Intent(cxt, ImageTuyaActivity.class);
				String path = getUriString(this, data);
				intenghg.putExtra("path", path);
				intenghg.putExtra("position", 0);
				startActivityForResult(intenghg, 6789);
				break;
			default:
				break;
			}
		} else {
			// The editor's reply is read only in the branch where the result is not RESULT_OK. A
			// missing or empty "url" adds nothing.
			if (requestCode == 6789) {
				if (data == null) {
					return;
				}
				String url = data.getStringExtra("url");
				if (url != null && !url.equals("")) {
					av_undertakecheck.updateAccessoryView(url);
				}
				return;
			}
		}
	}
}
