/*
 * Shows a list of CommonItem entries as one-line rows reading "number - name". It uses the
 * probtypeitem layout with its checkbox hidden and keeps a view holder in each row's tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.CommonItem;
import jeez.pms.mobilesys.R;

public class TypeAdapter extends BaseAdapter {
	private Context mContext;
	public List<CommonItem> list=null;

	public TypeAdapter(Context mContext, List<CommonItem> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonItem item = list.get(position);
		final ViewHolder holder;
		// The checkbox is hidden only when a row is first inflated. Recycled rows keep that state
		// because nothing else here changes it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.probtypeitem, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.checkBox.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For example, an item with number "3" and name "Leak" shows as "3 - Leak".
		holder.tvTitle.setText(item.getNumber()+" - "+item.getName());

		return (convertView);
	}

	static final class ViewHolder {
		TextView tvTitle;

		CheckBox checkBox;
	}

}
