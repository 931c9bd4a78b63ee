/*
 * Binds a list of Accessory items to rows that each show one file-type icon, and forwards a tap on
 * that icon, together with the row's Accessory, to the public ListenerSource field.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.common.ListenerSource;
import jeez.pms.mobilesys.R;

public class AccessoriesAdapter extends ArrayAdapter<Accessory> {
	private List<Accessory> list = null;
	private Context mContext;
	public ListenerSource OnListItemListener;

	public AccessoriesAdapter(Context context, int textViewResourceId,
			List<Accessory> objects) {
		super(context, textViewResourceId, objects);
		this.list = objects;
		mContext = context;
		OnListItemListener = new ListenerSource();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.updown_list_item_1, null);
		}

		ImageView iv_file = (ImageView) convertView.findViewById(R.id.iv_file);
		Accessory affix = list.get(position);
		// The type is lower-cased so matching ignores case, and a null type would throw here.
		// Suffixes are tested in order, so "DOCX" becomes "docx" and gets the Word icon, while any
		// unmatched type such as "jpg" falls through to the picture icon.
		String filename = affix.getFileType().toLowerCase();
		if (filename.endsWith("doc") || filename.endsWith("docx")) {
			iv_file.setImageResource(R.drawable.word);
		} else if (filename.endsWith("ppt") || filename.endsWith("pptx")) {
			iv_file.setImageResource(R.drawable.ppt);
		} else if (filename.endsWith("xls") || filename.endsWith("xlsx")) {
			iv_file.setImageResource(R.drawable.xls);
		} else if (filename.endsWith("txt")) {
			iv_file.setImageResource(R.drawable.txt);
		} else if (filename.endsWith("pdf")) {
			iv_file.setImageResource(R.drawable.pdf);
		} else {
			iv_file.setImageResource(R.drawable.pic);
		}
		// Storing the item on the icon lets the click handler below read the row's current
		// Accessory even after the view is recycled for another position.
		iv_file.setTag(affix);

		// 图片点击事件
		iv_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				OnListItemListener.notifyEvent(obj);
			}
		});

		return convertView;
	}
}
