/*
 * Lets the user pick an express company from a list passed in through the intent, filter it by
 * typed text, and return the chosen company's ID and name with result code 3. onCreate converts
 * the intent's HouseBean list into SelectedValue items (ID as value, name as text) before building
 * the views and attaching the adapter. The search box swaps the adapter's list for the matching
 * items, or back to the full list when it is empty. Tapping a row sets the result and closes the
 * screen.
 */
package jeez.pms.mobilesys.expressdelivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.SelectedDataSourceAdapter;
import jeez.pms.bean.HouseBean;
import jeez.pms.bean.SelectedValue;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.view.ClearEditText;

public class SelectedDataExpressComActivity<T> extends BaseActivity {
	private SelectedDataSourceAdapter mSelectedDataSourceAdapter;
	private ListView mListView;
	private ClearEditText mClearEditText;
	private Context mContext;
	private TextView titlestring;
	private ImageButton bt_back;
	private Button bt_list;
	private ImageView iv_scancode;
	private List<SelectedValue> mDataSource = new ArrayList<SelectedValue>();
	/**
	 * The full, never-filtered list. mDataSource points at this same instance after loading, and
	 * filtering builds new lists instead of changing it.
	 */
	private List<SelectedValue> mGlobalDataSource = new ArrayList<SelectedValue>();
	
	/**
	 * Hides the loading bar for any message and does nothing else.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideLoadingBar();
			switch (msg.what) {
				default:
					return;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.selected_data);
		CommonHelper.initSystemBar(this);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);//捕获异常信息
		// initDataSource must run before bindList so the adapter gets the filled list, and
		// initView before bindList because it assigns mListView.
		initDataSource();	
		initView();
		bindList();
	}	
		
	private void bindList(){	
		mSelectedDataSourceAdapter=new SelectedDataSourceAdapter(mContext,mDataSource);	
		mListView.setAdapter(mSelectedDataSourceAdapter);
	}
		
	@SuppressWarnings("unchecked")
	private void initDataSource(){	
		Intent intent=getIntent();			
		if(intent!=null){
			try
			{
				Bundle b= intent.getExtras();
				List<HouseBean> hList = new ArrayList<HouseBean>();
				// Any exception is caught, including a missing bundle or list, which leaves both
				// lists empty so the screen shows no entries.
				hList = (ArrayList<HouseBean>) b.getSerializable("ExComlist");
				for(HouseBean hb :hList){
					SelectedValue mModel = new SelectedValue();
					mModel.setValue(hb.getID());
					mModel.setText(hb.getName());
					mGlobalDataSource.add(mModel);
				}
				// Shares the instance, so the adapter and the empty-filter case both show the same
				// full list.
				mDataSource=mGlobalDataSource;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//初始化组件
	private void initView(){
		
		//扫描按钮不可见
		iv_scancode=(ImageView)findViewById(R.id.iv_scancode);
		iv_scancode.setVisibility(View.GONE);
		//标题控件
		titlestring=(TextView)findViewById(R.id.titlestring);
		//返回按钮
		bt_back=(ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		//List控件
		mListView = (ListView) findViewById(R.id.lv_data);
		//搜索框控件
	    mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
	    //返回按钮绑定事件
	    bt_back.setOnClickListener(clickListener);
	    //item点击事件
	    mListView.setOnItemClickListener(itemClickListener);
		//标题
		titlestring.setText("选择快递公司");
		//多选按钮
		bt_list = (Button) findViewById(R.id.bt_tlist);
		bt_list.setVisibility(View.GONE);
		
		//搜索框文字改变监听事件
		mClearEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable e) {
				// Matching is a plain case-sensitive substring test on the item text. For example,
				// typing Ex keeps Express A and drops ex-post.
				if(!TextUtils.isEmpty(e.toString())){
					List<SelectedValue> newlist= new ArrayList<SelectedValue>();
					for(SelectedValue sv : mGlobalDataSource){
						if(sv.getText().contains(e.toString())){
							newlist.add(sv);
						}
					}
					// Replaces the adapter's list field directly and then notifies it, so the next
					// tap reads from the filtered rows.
					mSelectedDataSourceAdapter.list = newlist;
					mSelectedDataSourceAdapter.notifyDataSetChanged();
				}else{
					// Clearing the text restores the full list.
					mSelectedDataSourceAdapter.list = mGlobalDataSource;
					mSelectedDataSourceAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}			
		});
	}
	
	//页面关闭时
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//Activity点击反应事件
	private View.OnClickListener clickListener =new View.OnClickListener(){
		public void onClick(View v) {
			// Only the back button is wired to this listener; it closes the screen without setting
			// a result.
			switch (v.getId()){
				case R.id.bt_back:
					SelectedDataExpressComActivity.this.finish();
					break;
			}
		}
	
	};
	
	/**
	 * 点击列表中的项逻辑处理
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Reads the item from the row's tag rather than by position, so the correct item is
			// used even when the list is filtered.
			SelectedValue model=(SelectedValue) view.getTag();
			signleSelected(model);		
			// The result is set before finish, so the caller receives it.
			SelectedDataExpressComActivity.this.finish();
			}
		};

	/**
	 * 选择单个值事件
	 */
	protected void signleSelected(SelectedValue selectedvalue){
		Intent intent=new Intent();
		// The caller reads the choice under the keys ExComID and ExComName, with result code 3.
		intent.putExtra("ExComID", selectedvalue.getValue());//将得到的数据放入Intent对象传递
		intent.putExtra("ExComName", selectedvalue. getText());//将得到的数据放入Intent对象传递
		this.setResult(3, intent);//设置返回数据
	}
}
