/*
 * Lists the service items a user can pick and returns the tapped one to the calling screen.
 * onCreate reads the isUnderLine setting. When it is set, items cached under type 3 in ItemTypeDb
 * are bound. Otherwise ServiceItemAsyncService calls the GetServiceItem SOAP method, parses the
 * XML reply into a DealItem, binds its items and rewrites the type 3 cache with them. Both paths
 * end in bindItem, and a tap hands the row text back through setResult with RETURN_CODE.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.DealItem;
import jeez.pms.bean.Item;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ItemTypeDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 待办事宜部分的事项选择界面
 */
public class DealCaseActivity extends BaseActivity {
	/**
	 * Result code given to setResult in ok(); the caller receives 1 together with the selectedItem
	 * extra.
	 */
	public static final int RETURN_CODE = 1;

	private TextView title;
	private ImageButton bt_back;
	private Button bt_list;
	private ListView lv_dealcase;

	private Context cxt;

	/**
	 * Text of the last tapped row, set by itemListener just before ok() sends it back.
	 */
	private String SelectedItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deal_case);

		CommonHelper.initSystemBar(this);

		title = (TextView) findViewById(R.id.titlestring);
		title.setText("事项列表");

		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		// Chooses the data source: true reads the local type 3 cache, false queries the server,
		// which on success also rewrites that cache.
		isUnderLine = CommonHelper.getConfigSingleboolKey(cxt, "isUnderLine");

		initView();
		if (isUnderLine) {
			getLocalData();
		} else {
			asyncGetServiceItem();
		}
	}

	// 没网的情况下读取本地事项信息
	private void getLocalData() {
		ItemTypeDb itemDB = new ItemTypeDb();
		// Type 3 is the same key the server path deletes and refills, so this reads what the last
		// successful server load saved. A null or empty result leaves the list with no adapter.
		List<Item> items = itemDB.getItem(3);
		DatabaseManager.getInstance().closeDatabase();
		if (items != null && items.size() > 0) {
			bindItem(items);
		}
	}

	private void initView() {
		setTitle(R.string.selectcase);
		lv_dealcase = (ListView) findViewById(R.id.lv_dealcase);
		lv_dealcase.setOnItemClickListener(itemListener);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bt_list = (Button) findViewById(R.id.bt_tlist);
		bt_list.setVisibility(View.GONE);

	}

	// 列表选择事件
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Each list_item row is a single TextView, as the adapter's cast of the inflated view
			// also assumes, so its text is the item name.
			TextView tv = (TextView) view;
			SelectedItem = tv.getText().toString();

			ok();

		}
	};

	private void ok() {
		Intent data = new Intent(getApplicationContext(),
				DispatchInfoActivity.class);
		data.putExtra("selectedItem", SelectedItem);
		setResult(RETURN_CODE, data);
		finish();
	}

	private void asyncGetServiceItem() {
		ServiceItemAsyncService asyncService = new ServiceItemAsyncService();
		asyncService.execute();
	}

	/**
	 * 绑定事项数据
	 */
	private void bindItem(List<Item> items) {
		DealItemAdapter adpater = new DealItemAdapter(cxt, R.layout.list_item,
				items);
		lv_dealcase.setAdapter(adpater);
	}

	private class DealItemAdapter extends ArrayAdapter<Item> {
		Context cxt;
		int layoutId;
		List<Item> items;

		public DealItemAdapter(Context context, int textViewResourceId,
				List<Item> items) {
			super(context, textViewResourceId, items);
			this.cxt = context;
			this.items = items;
			layoutId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			TextView txt = null;
			if (convertView == null) {
				LayoutInflater lif = LayoutInflater.from(cxt);
				view = lif.inflate(layoutId, null);
				txt = (TextView) view;
			} else {
				view = convertView;
				txt = (TextView) view;
			}
			// The position indexes the same list given to super, so it is in range whenever that
			// list is non-empty.
			if (items != null && items.size() > 0) {
				Item item = items.get(position);
				if (txt != null) {
					txt.setText(item.getName());
				}
			}
			return view;
		}
	}

	private class ServiceItemAsyncService extends
			AsyncTask<Void, Void, SoapObject> {
		// 异常信息
		String msg = null;

		@Override
		protected void onPreExecute() {
			loading(cxt);
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			param.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			SoapObject obj = null;
			try {
				obj = ServiceHelper.Invoke("GetServiceItem", param, cxt);
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (null == obj) {
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a null
				// reply ends in the server_error alert with msg appended; msg stays null when the
				// call returned null without throwing.
				cancel(true);
				sendErrorMsg(msg);
			}
			return obj;
		}

		// 捕获异常，并弹出提示框
		@Override
		protected void onCancelled() {
			alert(getText(R.string.server_error) + msg);
		}

		@Override
		protected void onPostExecute(SoapObject obj) {
			hideLoadingBar();
			if (obj != null) {
				// 获取第一个节点的值即使xml字符串
				String xml = obj.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					DealItem item = null;
					try {
						// 将xml文件转换成bean
						item = XmlHelper.deDealItemSerialize(xml);
					} catch (Exception e) {
						alert(e.getMessage());
						return;
					}
					if (item != null) {
						List<Item> items = item.getItem();
						if (items != null && items.size() > 0) {
							bindItem(items);
							// 清空itemtype表中的数据,再重新保存
							ItemTypeDb itemDb = new ItemTypeDb();
							// The cache is replaced only after a non-empty reply has been bound,
							// so a failed or empty reply keeps the previous type 3 rows. The
							// delete runs before the adds so no old row survives beside the new
							// ones.
							itemDb.delete(3);
							for (Item i : items) {
								itemDb.addItem(i, 3);
							}
							DatabaseManager.getInstance().closeDatabase();
						}
					}
				}
			}
		}
	}

}
