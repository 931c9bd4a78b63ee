/*
 * Lists the current user's training records and opens a sign-in screen for a chosen record. On
 * every resume, initData calls the GetEmpTrainInfo SOAP method on a worker thread with the
 * database name and user ID from config. It parses the XML reply into TrainingBean records held in
 * mDataBeans, then posts REQUEST_SUCCESS so the main-thread handler hands that list to the
 * adapter. A record's Code comes from a list tap or from a scanned code containing PXDJ, and it is
 * passed to TrainingSigninActivity as the Code extra.
 */
package jeez.pms.mobilesys.training;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.Zxing.CaptureActivity;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

import org.ksoap2.serialization.SoapObject;

public class TrainingActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Used both as the handler's message code and as the request code for the scanner activity.
	 */
	private static final int REQUEST_SUCCESS = 1;
	private ImageButton mBackBtn;
	private Button mBtnScan;
	private ListView mListView;
	private TrainingListAdapter mAdapter;
	private List<TrainingBean> mDataBeans;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The worker thread set mDataBeans before sending this message, and the adapter gets
			// that same list, so list positions match the indexes onItemClick reads.
			if (msg.what == REQUEST_SUCCESS){
				hideLoadingBar();
				mAdapter.setData(mDataBeans);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training);
		mBackBtn = (ImageButton) findViewById(R.id.btn_back);
		mBtnScan = (Button) findViewById(R.id.btn_scan);
		mListView = (ListView) findViewById(R.id.lv_list);
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the foreground, such as coming back from the scanner or the
		// sign-in screen, so the list is fetched again every time.
		initData();
	}

	private void initEvent() {
		mBackBtn.setOnClickListener(this);
		mBtnScan.setOnClickListener(this);

		mAdapter = new TrainingListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initData(){
		// With no network, nothing is requested and the list keeps its previous contents.
		if (!isNetworkAvaliable()) {
			return;
		}

		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName", CommonHelper.getConfigSingleStringKey(TrainingActivity.this, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(TrainingActivity.this, "UserID"));
		map.put("Code", "");

		loading(TrainingActivity.this,"正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This is the shared failure path: it touches the loading bar and shows a toast,
				// so it is always posted through runOnUiThread.
				final Runnable requestFailed = new Runnable() {
					@Override
					public void run() {
						hideLoadingBar();
						ToastUtil.toastShort(TrainingActivity.this, "请求数据失败");
					}
				};
				SoapObject o = null;
				try {
					o = ServiceHelper.Invoke("GetEmpTrainInfo", map, TrainingActivity.this);
				} catch (Exception e) {
					runOnUiThread(requestFailed);
					e.printStackTrace();
				}

				if (o != null) {
					String resultString = o.getProperty(0).toString();
					if (TextUtils.isEmpty(resultString)) {
						return;
					}

					// The text anyType{} is treated as a failed request.
					if (resultString.equals("anyType{}")) {
						runOnUiThread(requestFailed);
					} else {
						try {
							final ResponseResult result = XmlHelper.deResponseResultSerialize(resultString);
							if (result.isSuccess()) {
								TrainingListBean bean = new TrainingListBean();
								// The record list is parsed from result.toString(), not from
								// resultString.
								bean = XmlHelper.deTrainingListBeanSerialize(result.toString());
								mDataBeans = bean.getList();
								//通过Handler处理请求到的数据
								mHandler.sendEmptyMessage(REQUEST_SUCCESS);
							} else {
								// A reply that parses but reports failure shows the server's error
								// message.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideLoadingBar();
										ToastUtil.toastShort(TrainingActivity.this, result.getErrorMessage());
									}
								});
							}
						} catch (final Exception e) {
							// A parse error shows the exception's text to the user.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoadingBar();
									ToastUtil.toastShort(TrainingActivity.this,e.toString());
								}
							});
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}



	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back){
			finish();
		}else if (view.getId() == R.id.btn_scan){
			Intent i = new Intent();
			i.setClass(this, CaptureActivity.class);
			startActivityForResult(i,REQUEST_SUCCESS);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records with an empty or null Code do not open anything.
		if (!TextUtils.isEmpty(mDataBeans.get(position).getCode())){
			Intent intent = new Intent(TrainingActivity.this,TrainingSigninActivity.class);
			intent.putExtra("Code", mDataBeans.get(position).getCode());
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a result code of 0 that carries a non-empty bar_code extra; the request
		// code is not checked.
		if (resultCode == 0){
			if (data!=null){
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String bar_code = bundle.getString("bar_code");//获取解析结果
					if (!TextUtils.isEmpty(bar_code)) {
						// Only codes containing PXDJ are accepted, and the whole scanned string is
						// passed on as the Code.
						if (bar_code.contains("PXDJ")){
							Intent intent = new Intent(TrainingActivity.this,TrainingSigninActivity.class);
							intent.putExtra("Code",bar_code);
							startActivity(intent);
						} else {
							ToastUtil.toastShort(this,"二维码格式不正确");
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops a queued REQUEST_SUCCESS message so it is not handled after the activity is
		// destroyed.
		mHandler.removeMessages(REQUEST_SUCCESS);
		super.onDestroy();
	}
}
