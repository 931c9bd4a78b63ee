/*
 * Binds each WorkItemInfo to a my_work_apply_list row with a bold subject, the content, the send
 * time and a type icon that CommonHelper.GetItemInfoType sets from the entity ID. Rows are reused:
 * the holder is stored under the undeal_entity_vh key, while the plain tag carries the item,
 * because keyed and unkeyed tags are separate slots on a View.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;

public class MyWorkApplyAdapter extends ArrayAdapter<WorkItemInfo> {

	public List<WorkItemInfo> list;
	private Context cxt;

	public MyWorkApplyAdapter(Context context, int rid, List<WorkItemInfo> data) {
		super(context, rid, data);
		cxt = context;
		list = data;
	}

	/**
	 * A recycled row gets its holder back from the keyed tag. With a null or empty list the row is
	 * returned without new data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(
					R.layout.my_work_apply_list, null);
			holder = new ViewHolder();

			holder.ivType = (ImageView) convertView
					.findViewById(R.id.iv_info_type);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.tv_apply_subject);
			holder.tv2 = (TextView) convertView
					.findViewById(R.id.tv_apply_content);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_applytime);
			convertView.setTag(R.id.undeal_entity_vh, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.undeal_entity_vh);
		}

		if (list != null && !list.isEmpty()) {
			WorkItemInfo info = list.get(position);

			holder.tv1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			holder.tv1.setText(info.getSubject());
			holder.tv2.setText(info.getContent());
			holder.tv3.setText(info.getSendTime());
			// 消息类型标识

			int entityID = info.getEntityID();

			CommonHelper.GetItemInfoType(cxt, entityID, holder.ivType);

			convertView.setTag(info);
		}
		return convertView;
	}

	/**
	 * Private holder, distinct from MyWorkAdapter.ViewHolder, with just the four views this layout
	 * binds.
	 */
	private class ViewHolder {
		private ImageView ivType;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
	}

}
