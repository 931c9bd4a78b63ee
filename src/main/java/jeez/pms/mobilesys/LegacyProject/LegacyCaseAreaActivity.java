/*
 * Lets the user pick a public area and returns it to the calling activity. onCreate sets up the
 * views and at once calls the GetLegacyArea web service with the database number and the user id.
 * The reply comes back on the handler as an XML string, which is parsed into LegacyAreas and shown
 * through the adapter. Tapping a row puts that area in the result under the key Area, sets
 * RETURN_CODE and finishes.
 */
package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;

import jeez.pms.bean.LegacyAreasbean;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.baoxiaodan.AsynTaskWebService;

public class LegacyCaseAreaActivity extends BaseActivity {

	private ListView lv_dealcase;
	private LegacyCaseAreaAdapter adapt;
	//返回按钮
	private ImageButton bt_back;
	private Button bt_list;
	private String param;


	private Context cxt;
	private TextView title;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android honours requestWindowFeature only before setContentView, so this order must be
		// kept.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deal_case);
		CommonHelper.initSystemBar(this);
		this.title = (TextView) findViewById(R.id.titlestring);
		this.cxt = this;
		AppManager.getAppManager().addActivity(this);

		CrashHandler crashHandler = CrashHandler.getInstance(); // 注册crashHandler
		crashHandler.init(this);
		initView();
		this.title.setText("公共区域");
		GetLegacyArea();
	}


	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent();
			// Indexes the same list the adapter was built from, so row positions match. The cast
			// requires the element to implement Serializable to travel in the Intent.
			intent.putExtra("Area", (Serializable) LegacyAreas.getList().get(position));
			setResult(RETURN_CODE, intent);
			finish();

		}
	};
	private void initView() {
		setTitle(R.string.selectcase);
		this.lv_dealcase = (ListView) this.findViewById(R.id.lv_dealcase);
		this.lv_dealcase.setOnItemClickListener(itemListener);
		bt_back = (ImageButton) super.findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);

		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bt_list = (Button) super.findViewById(R.id.bt_tlist);
		// The list button from the layout is hidden on this screen.
		bt_list.setVisibility(View.GONE);

	}
	/**
	 * Starts as an empty bean, so lookups have a list before the reply arrives; it is replaced
	 * wholesale when the reply is parsed.
	 */
	private LegacyAreasbean LegacyAreas = new LegacyAreasbean();

	private void GetLegacyArea()
	{
		loading(cxt, "正在请求数据");
		HashMap<String, Object> pparams = CommonUtils.getParamCommonHashMap(cxt);
		pparams.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
		pparams.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));


		// Passes the handler and the message code so the reply can be matched in handleMessage.
		AsynTaskWebService async = new AsynTaskWebService(this, "GetLegacyArea",
				pparams, handler, Msg_Get_LegacyArea);
		async.execute();

	}
	private static final int Msg_Get_LegacyArea = 103;
	public static final int RETURN_CODE =1;


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// The loading bar is hidden for any message, before its code is checked.
			hideLoadingBar();
			int what = msg.what;
			if (what == Msg_Get_LegacyArea) {
				String result = (String) msg.obj;
				try
				{
					LegacyAreas = XmlHelper.deSerializeLegacyAreas(result);
					adapt = new LegacyCaseAreaAdapter(LegacyAreas.getList(),LegacyCaseAreaActivity.this.cxt);
					lv_dealcase.setAdapter(adapt);
				}catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
	};
}
