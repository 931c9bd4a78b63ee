/*
 * Shows a list of ContentValue items passed in the "Values" extra, under the title from the
 * "title" extra, and returns the user's choice under "SelectValue" with result code 0. In
 * single-select mode a tap returns the tapped item at once. When the "isMoreSelected" extra is
 * true, each tap instead toggles a row checkbox and adds the item to or removes it from
 * contentValues, and the OK button returns that whole list. The calls in onCreate depend on each
 * other: views must be found before listeners are set, intent values read before the title and
 * adapter use them, and the adapter built before the checked-state map is seeded, because getView
 * reads that map. Pull-to-refresh loads nothing and only closes its indicator after one second.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.view.PullToRefreshView;

/**
 * 人员单选和多选公用activity
 */
public class BaseInfoSelectActivity extends BaseActivity {
	/** 返回结果码 */
	public static final int RESULTCODE = 0;
	/** 标题栏 */
	private TextView title;
	/** 列表控件 */
	private ListView lv_employee;
	/** 顶部加载一览 */
	private PullToRefreshView pullToRefreshView;
	/** 判断是否多选 */
	public boolean isMoreSelected = false;
	/** 所有内容 */
	private List<ContentValue> mSource;
	/** 多选是显示的布局 */
	private LinearLayout ll_employeeWrap;
	/** 最终选中的值 */
	private List<ContentValue> contentValues = new ArrayList<ContentValue>();
	/** 存放列表是否选中状态 */
	private HashMap<Integer, Boolean> isSelecteHashMap = new HashMap<Integer, Boolean>();
	/** 列表适配器 */
	private OrgSelectAdapter adapter;
	/** 确定按钮 */
	private Button btnButtonOk;
	/**
	 * Title from the "title" extra; it stays null when the extra is absent.
	 */
	private String mTitle;
	/** 左上角返回按钮 */
	private Button bt_back;

	/**
	 * This activity, kept as the Context the adapter inflates rows with.
	 */
	private Context cxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_employee);
		cxt = this;
		initview();
		setlistener();
		getIntentParams();
		setFeature();
		// Must run before setIsMoreSelected, which seeds isSelecteHashMap only when an adapter
		// exists; getView unboxes that map's value, and a missing key would throw a
		// NullPointerException there.
		getlocaldata();
		setIsMoreSelected();
	}

	private void setFeature() {
		title.setText(mTitle);
	}

	/** 取得传入的值 */
	private void getIntentParams() {
		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra("Values");
		String titleStr = intent.getStringExtra("title");
		if (serializable != null) {
			// With no "Values" extra mSource stays null, so getlocaldata sets no adapter and the
			// list stays empty.
			mSource = (List<ContentValue>) serializable;
		}
		mTitle = titleStr;
	}

	/**
	 * 设置单选还是多选
	 */
	private void setIsMoreSelected() {
		isMoreSelected = getIntent().getBooleanExtra("isMoreSelected", false);
		if (isMoreSelected) {
			ll_employeeWrap.setVisibility(View.VISIBLE);
		} else {
			ll_employeeWrap.setVisibility(View.GONE);
		}
		// No adapter means an empty or missing source, so there are no positions to seed.
		if (adapter == null) {
			return;
		}
		// Marks every row unchecked by position; for example three items give {0:false, 1:false,
		// 2:false}.
		for (int i = 0; i < adapter.getCount(); i++) {
			isSelecteHashMap.put(i, false);
		}
	}

	/**
	 * 读取本地数据
	 */
	private void getlocaldata() {
		// Both a null and an empty source skip the adapter, leaving adapter null.
		if (mSource != null && mSource.size() > 0) {
			adapter = new OrgSelectAdapter(mSource, cxt);
			lv_employee.setAdapter(adapter);
		}
	}

	/**
	 * 初始化各个控件
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.titlestring);
		lv_employee = (ListView) findViewById(R.id.country_lvcountry);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);
		ll_employeeWrap = (LinearLayout) findViewById(R.id.ll_employeeWrap);
		btnButtonOk = $(Button.class, R.id.btn_employee);
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 界面级联动效果
	 */
	private void setlistener() {
		btnButtonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The list holds items in the order they were ticked; if nothing was ticked an
				// empty list is returned.
				bundle.putSerializable("SelectValue",
						(Serializable) contentValues);
				intent.putExtras(bundle);
				setResult(RESULTCODE, intent);
				finish();
			}
		});
		// 顶部刷新监听
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Nothing is reloaded; the header indicator is simply closed after 1000
						// ms.
						pullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								pullToRefreshView.onHeaderRefreshComplete();
							}
						}, 1000);
					}
				});
		// 底部刷新监听
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						pullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								pullToRefreshView.onFooterRefreshComplete();
							}
						}, 1000);

					}
				});
		// 列表控件点中事件
		lv_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is the ContentValue that getView attached to this row.
				Object tag = view.getTag();
				if (tag != null) {
					ContentValue contentValue = (ContentValue) tag;
					if (isMoreSelected) {
						CheckBox ce = (CheckBox) view
								.findViewById(R.id.chk_employee);
						// The checkbox still shows the old state, so a checked box means the tap
						// unselects; the map and contentValues are flipped together and
						// notifyDataSetChanged redraws the boxes from the map.
						if (ce.isChecked()) {
							isSelecteHashMap.put(position, false);
							contentValues.remove(contentValue);
						} else {
							isSelecteHashMap.put(position, true);
							contentValues.add(contentValue);
						}
						adapter.notifyDataSetChanged();
					} else {
						Intent intent = new Intent();
						// Single-select returns one ContentValue rather than a list, so callers
						// must read "SelectValue" according to the mode they requested.
						intent.putExtra("SelectValue", contentValue);
						setResult(RESULTCODE, intent);
						finish();
					}
				}
			}
		});
	}

	/**
	 * Binds each ContentValue to a row showing its tag and text, with a checkbox only in
	 * multi-select mode.
	 */
	public class OrgSelectAdapter extends BaseAdapter {
		private List<ContentValue> list = null;
		private Context context = null;

		public OrgSelectAdapter(List<ContentValue> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int location) {
			return list.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as is; every label, visibility and check state is set again
			// below, so no state from the row's previous position carries over.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_employee_list, null);
			}
			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.tv_select_number);
			TextView dataTextView = (TextView) convertView
					.findViewById(R.id.tv_select_name);

			TextView tv_employee = (TextView) convertView
					.findViewById(R.id.tv_employee);
			TextView tv_department = (TextView) convertView
					.findViewById(R.id.tv_department);
			LinearLayout ll_org = (LinearLayout) convertView
					.findViewById(R.id.ll_org);
			// 隐藏层
			ll_org.setVisibility(View.GONE);
			titleTextView.setText("编码");
			dataTextView.setText("名称");
			CheckBox ce = (CheckBox) convertView
					.findViewById(R.id.chk_employee);
			if (isMoreSelected) {
				ce.setVisibility(View.VISIBLE);
				// The check state comes from the map, not from the view, so it stays correct when
				// rows are recycled.
				ce.setChecked(isSelecteHashMap.get(position));
			} else {
				ce.setVisibility(View.GONE);
			}
			ContentValue contentValue = list.get(position);
			if (contentValue != null) {
				tv_employee.setText(contentValue.getTag());
				tv_department.setText(contentValue.getText());
			}
			// Stored so the click listener can recover the row's item without looking up the
			// position.
			convertView.setTag(contentValue);
			return convertView;
		}
	}

}
