/*
 * Shows one or more phone numbers from a comma-separated string, each row offering an SMS and a
 * call action. The constructor creates a white, divider-less list, and bind(phone) fills it
 * through PhoneViewAdapter. An empty input hides the list and adds the phoneview layout as a
 * placeholder instead.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;

/**
 * 手机号码
 *
 */
public class PhoneView extends LinearLayout{

	private MyListView mListView;
	
	private Context mContext;
	
	public PhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		
		// Converts 5 dp to pixels so the bottom padding looks the same on every screen density.
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
		
		mListView = new MyListView(mContext);
		mListView.setDivider(null);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mListView.setPadding(0, 0, 0, padding);
		addView(mListView);
		
	}
	
	/**
	 * 绑定手机号
	 * @param phone
	 */
	public void bind(String phone) {
		
		List<String> phoneList = new ArrayList<String>();
		
		// Null and "" both take the placeholder branch.
		if (!TextUtils.isEmpty(phone)) {
			
			if (phone.indexOf(",") > -1) {
				// Example: "111,222" gives two rows. "111," gives one row, because split drops
				// trailing empty strings. ",111" gives two rows, the first of them empty.
				String[] phones = phone.split(",");
				if (phones != null) {
					for (int i=0; i<phones.length; i++) {
						phoneList.add(phones[i]);
					}
				}
			}else {
				phoneList.add(phone);
			}
			
			PhoneViewAdapter adapter = new PhoneViewAdapter(phoneList);
			mListView.setAdapter(adapter);
			
		}else {
			//隐藏手机列表
			mListView.setVisibility(View.GONE);
			//显示手机为空提示
			View view = LayoutInflater.from(mContext).inflate(R.layout.phoneview, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			addView(view);
		}
	}

	/**
	 * Adapter over the split number strings. Each row is inflated from phoneview with its two
	 * icons made visible.
	 */
	private class PhoneViewAdapter extends BaseAdapter{
		
		private List<String> mList;
		
		public PhoneViewAdapter(List<String> list) {
			mList = list;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the text, listeners and tag are set again on every call to keep
			// a reused row from keeping the previous number.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.phoneview, null);
			}
			
			final String phone = (String)getItem(position);
			
			TextView tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
			ImageView im_dx = (ImageView)convertView.findViewById(R.id.im_dx);
			ImageView im_dh = (ImageView)convertView.findViewById(R.id.im_dh);
			
			
			im_dx.setVisibility(View.VISIBLE);
			im_dh.setVisibility(View.VISIBLE);

			tv_phone.setText(phone);
			
			im_dx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to phone,
					// with an empty body.
					Uri uri = Uri.parse("smsto:"+phone);
					// 短信内容
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", "");
					mContext.startActivity(intent);
				}
			});
			
			im_dh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Calls the number through CommonHelper.CALL_Phone with the same context.
					CommonHelper.CALL_Phone(mContext, phone);
				}
			});
			
			// The tag carries the row's number for code that holds only the row view.
			convertView.setTag(phone);
			
			return convertView;
		}
		
	}
	
}
