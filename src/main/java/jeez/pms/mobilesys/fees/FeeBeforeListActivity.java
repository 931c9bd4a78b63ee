/*
 * Shows a read-only list of prepaid balances for one customer. onCreate sets up the title and back
 * button, then getData calls the GetPrepaidDetails web service on a background thread. The call
 * sends the configured database number, the user ID and the CustomerID intent extra. The worker
 * posts to a main-thread Handler: what 1 carries the response text, which fillData parses into a
 * FeeBeforeListAdapter, and what 0 carries an exception message that is shown as a toast. Nothing
 * is posted when the call returns null, the XML is empty or the response reports no success.
 */
package jeez.pms.mobilesys.fees;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import jeez.pms.bean.FeeBeforeLists;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

import org.ksoap2.serialization.SoapObject;

/**
 * 预收余额
 */
public class FeeBeforeListActivity extends BaseActivity {

	private Context mContext; // 上下文对象
	// 按钮
	private ImageButton bt_back;
	private ListView listview;//预收余额列表
	private TextView mTitle;//标题
	private FeeBeforeListAdapter Adapter;

	/**
	 * 初始化视图
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feebefore_list);
		// 系统栏背景
		CommonHelper.initSystemBar(this);
		mContext = this;
		// 加载页面控件
		initView();
		// Must follow initView, because fillData later sets the adapter on listview.
		getData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listview = $(ListView.class, R.id.country_lvcountry);
		mTitle = $(TextView.class, R.id.titlestring);
		mTitle.setText("预收余额");
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void fillData(String xmlString)
	{
		try
		{
			FeeBeforeLists mFeeBeforeLists=XmlHelper.deEquipmentFeeBeforeListsSerialize(xmlString);
			// A missing or empty item list leaves the list view without an adapter, so nothing is
			// shown. Parse errors are printed and have the same result.
			if(mFeeBeforeLists!=null&&mFeeBeforeLists.getItems()!=null&&mFeeBeforeLists.getItems().size()!=0)
			{
				Adapter=new FeeBeforeListAdapter(this, mFeeBeforeLists.getItems()); 
				listview.setAdapter(Adapter);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	private void getData()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
				map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
				// CustomerID defaults to 0 when the intent carries no such extra.
				map.put("CustomerID", getIntent().getIntExtra("CustomerID", 0));
				
				try {
					SoapObject result = ServiceHelper.Invoke("GetPrepaidDetails",
							map, FeeBeforeListActivity.this);
					if(result!=null)
					{
						String xmlString=result.getProperty(0).toString();
						if(!TextUtils.isEmpty(xmlString))
						{
							ResponseResult mResponseResult=XmlHelper.deResponseResultSerialize(xmlString);
							if(mResponseResult.isSuccess())
							{
								Message message = handler.obtainMessage();
								// The ResponseResult's string form is what fillData later
								// deserializes as the balance list.
								message.obj = mResponseResult.toString();
								message.what = 1;
								handler.sendMessage(message);
							}
						}
					}
					
				} catch (Exception e) {
					// Any exception, such as a failed call or a parse error, is reported as a
					// toast through message 0.
					Message message = handler.obtainMessage();
					message.obj = e.toString();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	// 异步更新界面数据
	private Handler handler = new Handler() {
		// The Handler is created as a field on the activity's thread, so handleMessage runs on the
		// UI thread, where views may be touched.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The loading bar is hidden whenever a message arrives, whatever the outcome.
			hideLoadingBar();
			switch (msg.what) {
			case 1:
				fillData(msg.obj.toString());
				break;
			case 0:
				Toast.makeText(mContext, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
