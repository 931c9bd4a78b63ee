/*
 * Binds LegacyProjectRate entries to rows that show a date and an editable content field, reusing
 * a row view when the ListView offers one. The content watcher writes every change back into the
 * list at the row's position. Each icon passes taps, tagged with that position, to the caller's
 * listener.
 */
package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.LegacyProjectRate;
import jeez.pms.mobilesys.R;

public class AddLegacyProjectRateItemAdapter extends BaseAdapter {

	private List<LegacyProjectRate> list = null;

	private Context context = null;
	public LegacyInfoViewHodler mViewHodler = null;
	View.OnClickListener cliker;
	public AddLegacyProjectRateItemAdapter(List<LegacyProjectRate> list,
			Context context, View.OnClickListener cliker) {
		this.list = list;

		this.context = context;
		this.cliker=cliker;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jz_item_add_legacyprojectrate, null);
		}

		// A new holder is made on each call and stored only as the row tag; the public field ends
		// up pointing to the last one built.
		mViewHodler = new LegacyInfoViewHodler();

		// 信息标题
		TextView m_titel1 = (TextView) convertView.findViewById(R.id.tv_ratetilel1);
		m_titel1.setText("登记日期");
		// 信息内容
		TextView m_content1 = (TextView) convertView
				.findViewById(R.id.tv_ratecontent1);
		ImageView m_add1 = (ImageView) convertView.findViewById(R.id.im_rateadd1);
		m_add1.setTag(position);
		m_add1.setOnClickListener(cliker);



		TextView m_titel2 = (TextView) convertView.findViewById(R.id.tv_ratetilel2);
		m_titel2.setText("登记内容");
		final EditText m_content2cb  = (EditText)  convertView.findViewById(R.id.tv_ratecontent2);
		// A recycled row still carries the watcher for the position it showed before. Removing it
		// first keeps edits here from overwriting that other item's content.
		Object oldWatcher = m_content2cb.getTag();
		if (oldWatcher instanceof TextWatcher) {
			m_content2cb.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		TextWatcher contentWatcher = new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
										  int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Reads the full field text rather than the changed fragment, so the item always
				// holds the whole content.
				list.get(position).setContent(m_content2cb.getText().toString());
			}
		};
		m_content2cb.addTextChangedListener(contentWatcher);
		// Keeping the watcher in the EditText's tag lets the next reuse of this row find and
		// remove it.
		m_content2cb.setTag(contentWatcher);

		ImageView m_content22 = (ImageView) convertView.findViewById(R.id.im_rateadd2);
		m_content22.setTag(position);
		m_content22.setOnClickListener(cliker);


		LegacyProjectRate mMaterial = list.get(position);
		if (mMaterial != null) {
			m_content1.setText(mMaterial.getDate());
			// The new watcher is already attached, so this setText fires it and stores the same
			// content back into the item.
			m_content2cb.setText(mMaterial.getContent());

		}

		convertView.setTag(mViewHodler);
		return convertView;
	}


}
