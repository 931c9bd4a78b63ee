/*
 * Shows a fixed list of recipient names, each with a checkbox, and returns the ones the user
 * ticked to the calling activity. Row taps toggle the checkbox, record its state in the adapter's
 * position-to-Boolean map, and rebuild a semicolon-joined string of the checked names. OK sends
 * that string back in the "checkeditem" extra with result code 1. Cancel sends RESULT_CANCELED.
 * The adapter reads the same map each time it binds a row, so recycled row views show the right
 * checkbox state.
 */
package jeez.pms.mobilesys.emails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.mobilesys.R;

public class ExternalRecipientsActivity extends Activity {

	private ListView listView;
	public static final String NAME = "Recipient";
	private MyAdapter mSimpleAdapter;
	/**
	 * Holds the checked names, each followed by ";". It stays empty until a row is tapped, so
	 * pressing OK first returns "".
	 */
	private String CheckedItem = "";
	private Button okbutton;
	private Button cancelbutton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//init
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		super.onCreate(savedInstanceState);
		this.setTitle("选择外部收件人");
		setContentView(R.layout.activity_externalrecipients);
		//初始化界面
		initview();
		//获得数据集，并传给adapter设置
		ArrayList<Map<String, String>> mData = getArrayListData();
		// The NAME key is mapped to the row's title view. MyAdapter.getView sets the title and
		// checkbox itself.
		String[] from={NAME};
		int[] to = {R.id.multiple_title};
		mSimpleAdapter = new MyAdapter(this,mData,R.layout.multiple_checkbox_main_row,from,to);
		listView.setAdapter(mSimpleAdapter);
		//设置监听事件
		setlisteners();
	}
	
	//设置按钮监听事件
	private void setlisteners() {
		//列表监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
          	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
           	{   
                CheckBox ckBox = (CheckBox) view.findViewById(R.id.multiple_checkbox);
                ckBox.toggle();//调用 toggle 方法来改变 CheckBox 的状态
                // The map stores the new state so that getView can restore it when this row view
                // is later reused for another position.
                mSimpleAdapter.map.put(position, ckBox.isChecked());
                // The string is rebuilt from scratch on every tap, in list order rather than tap
                // order. For example, ticking position 2 and then position 0 gives
                // "001-001;001001-test11;".
                CheckedItem = "";
                for(int i = 0;i<mSimpleAdapter.map.size();i++){
                	if(mSimpleAdapter.map.get(i).booleanValue() == true){
                		CheckedItem += mSimpleAdapter.mList.get(i).get(NAME)+";";
                	}
                }
            }
        });	
		//确定按钮监听事件
		okbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), CheckedItem, Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.putExtra("checkeditem", CheckedItem);
				// The caller receives result code 1 here, not RESULT_OK.
				setResult(1, intent);
				finish();
			}
		});
	}

	
	//获得数据集，这里可以设置为数据库操作或者json数据解析
	private ArrayList<Map<String, String>> getArrayListData() {
		// Each entry becomes one row, in this order. The row's position is its index in this
		// array.
		String[] test={
				"001-001",
				"001-001i",
				"001001-test11",
				"0011-KID",
				"0057587-test11",
				"01-小小",
				"A-A",
				"jsy-jsy",
				"www-ccc",
				"测试员-测试员",
				"0002-00222",
				"123-123",
				"abc-abc",
				"c-01",
				"cz-cz",
				"dd-dd",
				"管理处-管理处",
				"示例地产用户-示例地产用户",
				"67-6767",
				"88-88",
				"A001-A001",
				"A002-A002",
				"A003-A003",
				"A004-A004",
				"A005-A005",
				"A006-A006",
				"A02-A02",
				"A02223-A02",
				"A03-A03",
				"A04-A04",
				"Admin-超级用户",
				"administrator1-A01",
				"b-b",
				"ccc-ccc",
				"chuna-出纳",
				"cw01-cw01",
				"CWJL1-财务经理",
				"d-d",
				"ew-ew",
				"g0001-gao",
				"htmzg-航天部门主管",
				"htptzy-航天普通职员",
				"航天总经理",
				"john001-john",
				"NoAccess-NoAccess",
				"one-one",
				"qq-qq",
		};
		
		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for(int i = 0;i<test.length;i++){
			Map<String, String> item = new HashMap<String, String>();  
			item.put(NAME,test[i]);
			data.add(item);
		}
		return data;
	 }
	
	
	//初始化界面，配置控件
	private void initview() {
		listView = (ListView) this.findViewById(R.id.listview);
		okbutton = (Button) this.findViewById(R.id.button_ok);
		cancelbutton = (Button) this.findViewById(R.id.button_cancel);
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	
	//内部类，设置ViewHolder防止listview重复利用而造成数据错位情况
	static class ViewHolder 
	{  
	    TextView tName;  
	    CheckBox checkBox;
	    TextView tPhone;
	}  
	
	
	//内部类，adapter设置
	public class MyAdapter extends SimpleAdapter{

		LayoutInflater mInflater;
	    /**
	     * Maps each row position to its checked state. The constructor fills in one false entry
	     * per data row, so map.get never returns null for a valid position.
	     */
	    Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		private List<? extends Map<String, ?>> mList;
		/**
		 * A single holder field is reused and reassigned on every getView call. Each row view
		 * keeps its own holder as its tag.
		 */
		ViewHolder holder = null;
		
		public MyAdapter(Context context,
				List<Map<String, String>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			this.mInflater = LayoutInflater.from(context);
			mList = data; 
			for (int i = 0; i < data.size(); i++) 
		    { 
		        map.put(i, false); 
		    } 
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row's map. Callers needing the name read mList
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) 
			{
		        // A holder is created only when a new row view is inflated. Recycled views get
		        // theirs back from the tag.
		        convertView = mInflater.inflate(R.layout.multiple_checkbox_main_row, null);  
		        
		        holder = new ViewHolder();  
		        holder.tName = (TextView) convertView.findViewById(R.id.multiple_title);
		        holder.checkBox = (CheckBox) convertView.findViewById(R.id.multiple_checkbox);
		        convertView.setTag(holder);  
		    } 
			else 
		    {  
		        holder = (ViewHolder) convertView.getTag();  
		    } 
			holder.tName.setText((String) mList.get(position).get(NAME));
			// The checked state is set on every bind. Otherwise a recycled view would keep the
			// checkbox state of the row it last showed.
			holder.checkBox.setChecked(map.get(position)); 
			return convertView; 
		}
		
	}

	
}
