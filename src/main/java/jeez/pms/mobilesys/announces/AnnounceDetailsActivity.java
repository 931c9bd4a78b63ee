/*
 * Shows one announcement passed in through the launching Intent, fetches its body, reader list and
 * attachments from the server, and marks it read when the user leaves. onCreate reads the
 * serialized Announce, fills the header views in initview, then starts GetAnnounceContentAsync,
 * whose success and failure listeners post messages to the handler. The handler runs
 * parsexmltolist or shows an alert, then hides the loading bar. Leaving by the back button or the
 * system back key both go through setRead.
 */
package jeez.pms.mobilesys.announces;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.GetAnnounceContentAsync;
import jeez.pms.asynctask.UpdateReadStateOfAnnounces;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Announce;
import jeez.pms.bean.AnnounceDetails;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoryView;

import org.ksoap2.serialization.SoapObject;

/**
 * 通告信息的详细信息界面，退出时更新该通告的已读状态。
 */
public class AnnounceDetailsActivity extends BaseActivity {

	private TextView title;

	private TextView tv_show;

	private TextView tv_announceemployee;

	private TextView tv_announcetime;

	private TextView tv_oaImportance;

	private TextView tv_announcecontent;

	private TextView tv_oaannouncetype;

	private TextView tv_OaAnnounceType;

	private TextView tv_readers;

	private ImageButton bt_back;// 返回按钮

	private Context cxt;

	private Announce announce;

	/**
	 * Announcement id, sent both to the content request and to the read-state update.
	 */
	private int AnnounceID;

	private int AccessoryID;

	/**
	 * Set by downloadClick from the tapped attachment and read by DownloadAsync on its background
	 * thread.
	 */
	private int accessoryId;

	/**
	 * Trimmed to the part after the last backslash by downloadClick; used both for the cache path
	 * and as the saved file name.
	 */
	private String fileName;

	private String fileType;

	private ImageView imageView;

	private LinearLayout ll_readers;

	private AccessoryView av_checkwork;

	/**
	 * Bound into av_checkwork; initview binds it while still empty, and parsexmltolist replaces
	 * its contents in place rather than reassigning the field.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_announcedetails);
		CommonHelper.initSystemBar(AnnounceDetailsActivity.this);
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("通告信息");
		cxt = this;
		Intent i = getIntent();
		// The "announce" extra is required; if it is missing, announce is null and the next line
		// throws.
		announce = (Announce) i.getSerializableExtra("announce");
		AnnounceID = announce.getAnnounceID();
		AccessoryID = announce.getAccessoriesID();
		// initview must run before getcontent, because the handler's callbacks write into views
		// that initview looks up.
		initview();

		getcontent();
	}

	private void bindValue(String content, String readers) {
		Log.i("AnnounceDetailsActivity", content);
		tv_announcecontent.setText(content);
		tv_readers.setText(readers);
		// The readers row is only ever made visible here, never hidden again.
		if (!TextUtils.isEmpty(readers))
			ll_readers.setVisibility(View.VISIBLE);
		// 绑定附件
		if (accessories != null && accessories.size() > 0) {
			// Binding errors are printed and swallowed so content and readers still show.
			try {
				av_checkwork.bind(accessories);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void parsexmltolist(Object obj) {
		// The string form of the ResponseResult from callbacklistener is parsed as XML; an empty
		// string returns without binding anything.
		String result = obj.toString();
		if (TextUtils.isEmpty(result)) {
			return;
		}
		Log.i("AnnounceDetailsActivity", result);
		try {
			AnnounceDetails det = XmlHelper.deAnnounceDetailsSerialize(result);
			if (det != null) {
				String readers = det.getReaders();
				String content = det.getContent();
				boolean isEmpty = TextUtils.isEmpty(readers);
				if (content != null) {
					// A content of "-1" is shown as empty, the same as null content.
					content = "-1".equals(content) ? "" : content;
				} else {
					content = "";
				}
				// 如果有附件
				if (det.getFiles() != null) {
					List<Accessory> _accessories = det.getFiles()
							.getAccessories();
					// Cleared only when the response has a files element; without one, previously
					// held attachments stay.
					accessories.clear();// 先移除掉之前的附件
					if (_accessories != null && _accessories.size() > 0) {
						// 更新附件
						accessories.addAll(_accessories);
					}
				}
				bindValue(content, readers);
			}
		} catch (Exception e) {
			// Parse errors are only logged; the handler still hides the loading bar afterwards.
			e.printStackTrace();
			Log.e("AnnounceDetailsActivity", e.toString());

		}

	}

	private void getcontent() {
		// Dismissed by hideLoadingBar at the end of handleMessage, after either a result or a
		// failure message.
		loading(cxt, "正在加载数据...");
		GetAnnounceContentAsync getconent = new GetAnnounceContentAsync(cxt);
		getconent.listenerSource.addListener(callbacklistener);
		getconent.failListenerSource.addListener(failedlisener);
		getconent.execute(AnnounceID);
	}

	/**
	 * 初始化界面控件，并绑定附件
	 */
	private void initview() {
		av_checkwork = $(AccessoryView.class,
				R.id.av_announce);
		av_checkwork.setAddBtnVisible(false);
		av_checkwork.bindActivityAndHandler(AnnounceDetailsActivity.this, handler);
		// 绑定附件
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show.setVisibility(View.GONE);
		tv_announceemployee = (TextView) findViewById(R.id.tv_announceemployee);
		tv_announcetime = (TextView) findViewById(R.id.tv_announcetime);
		tv_oaImportance = (TextView) findViewById(R.id.tv_oaImportance);
		tv_OaAnnounceType = (TextView) findViewById(R.id.tv_OaAnnounceType);
		tv_announcecontent = (TextView) findViewById(R.id.tv_announcecontent);
		tv_readers = (TextView) findViewById(R.id.tv_readers);
		tv_oaannouncetype = (TextView) findViewById(R.id.tv_oaannouncetype);

		imageView = (ImageView) findViewById(R.id.imageview);
		ll_readers = (LinearLayout) findViewById(R.id.ll_readers);

		// A null importance throws here; any value other than "高" or "低" keeps the layout's
		// default image.
		if (announce.getOaImportance().equals("高")) {
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.himportance));
		} else if (announce.getOaImportance().equals("低")) {
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.limportance));
		}

		tv_announceemployee.setText(announce.getEmployee());
		String str = announce.getName();
		// Long names are cut, e.g. a 50-character name shows its first 40 characters plus "...".
		if (str.length() > 40) {
			str = str.substring(0, 40) + "...";
		}
		((TextView) this.findViewById(R.id.tvEmailEmployee)).setText("发布人");
		title.setText(str);
		title.setTextSize(15);
		// Keeps the first 10 characters as the date; a time string shorter than 10 characters
		// throws.
		tv_announcetime.setText(announce.getTime().substring(0, 10));
		tv_oaImportance.setText(announce.getOaImportance());
		if (announce.getOaAnnounceType() != null) {
			tv_OaAnnounceType.setText(announce.getOaAnnounceType());
		} else {
			// With no type, only the label view is hidden and the value view stays empty.
			tv_oaannouncetype.setVisibility(View.GONE);
		}
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setRead();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back always goes through setRead, which finishes the activity
		// itself.
		setRead();
	}

	private void setRead() {
		// The update is started and not awaited; finish() runs immediately after.
		UpdateReadStateOfAnnounces update = new UpdateReadStateOfAnnounces(cxt,
				AnnounceID);
		update.execute();
		Intent intent = new Intent();
		this.setResult(1, intent);// 返回结果码1
		finish();
	}

	private MyEventListener callbacklistener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object args) {
			// With null args no message is posted, so handleMessage never runs and the loading bar
			// is not hidden by it.
			if (args != null) {
				ResponseResult result = (ResponseResult) args;
				// The handler was created with the activity on the main thread, so parsexmltolist
				// and the view updates run there.
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = result;
				handler.sendMessage(message);
			}
		}

	};

	private MyEventListener failedlisener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object args) {
			if (args != null) {
				Message message = handler.obtainMessage();
				message.what = 3;
				message.obj = args.toString();
				handler.sendMessage(message);
			}
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the response, and 2 and 3 carry a text to alert; every message ends
			// with the loading bar hidden.
			switch (msg.what) {
			case 1:
				parsexmltolist(msg.obj);
				break;
			case 2:
				String dateString = (String) msg.obj;
				alert(dateString);
				break;
			case 3:
				String dateString1 = (String) msg.obj;
				alert(dateString1);
				break;
			}
			hideLoadingBar();
		}
	};
	private android.view.View.OnClickListener downloadClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Accessory ac = (Accessory) v.getTag();
			fileType = ac.getFileType().toLowerCase();
			accessoryId = ac.getAccessoriesID();
			fileName = ac.getFileName();
			// Drops any directory prefix, e.g. "docs\report.pdf" becomes "report.pdf".
			if (fileName.lastIndexOf("\\") > -1) {
				fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);
			}
			if (fileName.indexOf(".") == -1) {
				// fileType is appended exactly as given, with no dot added.
				fileName += fileType;
			}

			// A cached copy is opened directly; otherwise the file is fetched from the server.
			if (new File("/sdcard/Jeez-cache/" + fileName).exists()) {
				CommonHelper.openDownload("/sdcard/Jeez-cache/"
						+ fileName, cxt, fileType);
			} else {
				// 尚未下载该文件，联网下载
				new DownloadAsync().execute();
			}

		}
	};

	private class DownloadAsync extends AsyncTask<Void, Void, SoapObject> {
		/**
		 * Holds the exception message from the service call, passed to sendErrorMsg when no
		 * response arrives.
		 */
		String msg = "";

		@Override
		protected SoapObject doInBackground(Void... params) {
			SoapObject res = null;
			try {
				HashMap<String, Object> p = new HashMap<String, Object>();
				p.put("DbName",
						CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				p.put("UserID",
						CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				p.put("AccessoryID", accessoryId);
				res = ServiceHelper.Invoke("DownLoadByEntryID", p, cxt);
			} catch (Exception ex) {
				msg = ex.getMessage();

			}

			// On failure onPostExecute gets null and only hides the loading bar.
			if (res == null)
				sendErrorMsg(msg);
			return res;
		}

		@Override
		protected void onPreExecute() {
			loading(cxt, "正在下载...");
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			hideLoadingBar();
			if (result != null) {
				// The first response property is taken as the file's base64 content; an empty
				// value saves nothing.
				String base64str = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(base64str)) {
					try {
						CommonHelper.donwLoadByBase64(
								base64str, fileName, fileType, cxt);

					} catch (ActivityNotFoundException e) {
						// Thrown when no installed app can open this file type.
						alert("对不起，你的手机不支持该文件格式或没有安装相应的阅读器");
					} catch (Exception e) {
						alert("下载错误：" + e.getMessage());
					}

				}
			}

		}
	};
}
