/*
 * Combines an EditText with an arrow ImageView that opens a PopupWindow below the field listing
 * DownEntity keys. Callers fill dataSource directly or through notifyData. Tapping the arrow
 * builds the popup on first use, binds a DownDownAdapter and shows the list. Picking a row copies
 * its key into the field and into textString and notifies OnListItemClickListener with the row's
 * DownEntity; tapping a row's cross notifies OnListItemRemoveListener with the key. isDown
 * controls whether the arrow may open the list: it is cleared when the popup shows and set again
 * on a pick or a dismissal.
 */
package jeez.pms.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import jeez.pms.bean.DownEntity;
import jeez.pms.common.ListenerSource;
import jeez.pms.mobilesys.R;

public class EditDownList extends LinearLayout {
	public EditText etEditText;
	public ImageView imageView;
	private String textString;
	/**
	 * Null or true shows the delete icons on the rows, and only an explicit false hides them. The
	 * DownDownAdapter constructor also writes this field.
	 */
	public Boolean _isVisibleDeleteIcon;
	/**
	 * True while the list is closed and the arrow points down.
	 */
	private boolean isDown = true;

	private Context cxt;
	private PopupWindow pwPopupWindow;
	private ListView lvListView;
	public DownDownAdapter downAdapter;
	/**
	 * Passed to each DownDownAdapter by reference; notifyData refills this same list rather than
	 * replacing it.
	 */
	public List<DownEntity> dataSource;
	public ListenerSource OnListItemClickListener;
	public ListenerSource OnListItemRemoveListener;

	public EditDownList(Context context) {
		this(context, null);
	}

	public EditDownList(Context context, AttributeSet attr) {
		super(context, attr);
		this.cxt = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(cxt);
		View view = inflater.inflate(R.layout.editdownlist, this, true);

		etEditText = (EditText) view.findViewById(R.id.et_EditInput);
		imageView = (ImageView) view.findViewById(R.id.iv_ok);

		imageView.setOnClickListener(clickListener);

		// 点击与删除共用同一个事件源
		OnListItemClickListener = new ListenerSource();
		// Subscribers can tell the two events apart only by the argument: a DownEntity for a pick,
		// the key String for a removal.
		OnListItemRemoveListener = OnListItemClickListener;

	}

	public class DownDownAdapter extends ArrayAdapter<DownEntity> {

		private List<DownEntity> list = null;

		public DownDownAdapter(Context context, int textViewResourceId,
				List<DownEntity> objects, Boolean visibleDeleteFlag) {
			super(context, textViewResourceId, objects);
			list = objects;
			// Writes the outer field, so constructing an adapter changes the flag for the whole
			// view.
			_isVisibleDeleteIcon = visibleDeleteFlag;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(cxt);
				convertView = inflater.inflate(R.layout.updown_list_item, null);
			}
			TextView tvID = (TextView) convertView.findViewById(R.id.tv_ID);
			ImageView imageview = (ImageView) convertView
					.findViewById(R.id.iv_cross);

			if (list != null) {
				int count = list.size();
				// For a position past the end of the list, a recycled row keeps its old text and
				// tags.
				if (count > 0 && position < count) {
					DownEntity de = list.get(position);
					if (de != null) {
						String key = de.getKey();
						if (!TextUtils.isEmpty(key)) {
							tvID.setText(key);
							imageview.setTag(key);
						}
						// The entity is stored as the row's tag so that itemClickListener can pass
						// it to subscribers.
						convertView.setTag(de);
					}
				}
			}
			
			if (_isVisibleDeleteIcon != null && _isVisibleDeleteIcon == false)
				imageview.setVisibility(View.GONE);
			else
				imageview.setVisibility(View.VISIBLE);
			// A new listener is set on every bind and reads the key tag of the row at click time;
			// the popup closes after each tap, even when no tag was set.
			imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag != null) {
						String strTag = tag.toString();

						if (OnListItemRemoveListener != null)
							OnListItemRemoveListener.notifyEvent(strTag);
					}
					pwPopupWindow.dismiss();
				}
			});

			return convertView;
		}
	}

	private void initWindow(boolean isNeedShow) {
		// The popup and its ListView are built only once. Its width is the EditText's width at
		// that first call, and height 0 keeps it empty until there is data.
		if (pwPopupWindow == null) {
			LayoutInflater _LayoutInflater = LayoutInflater.from(cxt);

			View view = _LayoutInflater.inflate(R.layout.drop_down_list, null);
			lvListView = (ListView) view.findViewById(R.id.lv_items);
			lvListView.setOnItemClickListener(itemClickListener);

			pwPopupWindow = new PopupWindow(view, etEditText.getWidth(), 0,
					true);
			pwPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(
					R.color.popupWin));

			lvListView.setOnItemClickListener(itemClickListener);

			pwPopupWindow.setOnDismissListener(onDismissListener);
			
		}

		if (dataSource != null && dataSource.size() > 0) {
			// A new adapter is bound each time the list has data; when it is empty, the previous
			// adapter stays.
			downAdapter = new DownDownAdapter(cxt, 0, dataSource,
					isVisibleDeleteIcon());
			lvListView.setAdapter(downAdapter);
		}

		if (dataSource != null && dataSource.size() > 0) {
			// 设置PopupWindow的高度
			pwPopupWindow
					.setHeight(LayoutParams.WRAP_CONTENT);

			// With isNeedShow false, the adapter and height are prepared but nothing is shown.
			if (isNeedShow) {
				isDown = false;
				imageView.setImageResource(R.drawable.uparrow);
				// 显示在输入框下方
				pwPopupWindow.showAsDropDown(etEditText,
						0, 0);
			}
		}

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tvID = (TextView) view.findViewById(R.id.tv_ID);
			// The key is read from the row's text view rather than from the entity.
			String _id = tvID.getText().toString();
			etEditText.setText(_id);
			textString = _id;
			isDown = true;
			imageView.setImageResource(R.drawable.downarrow);
			pwPopupWindow.dismiss();

			// The argument is the DownEntity that getView stored as the row tag.
			if (OnListItemClickListener != null)
				OnListItemClickListener.notifyEvent(view.getTag());

		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// While the popup is open, taps on the arrow do nothing; the popup's dismissal makes
			// the arrow work again.
			if (isDown)
				initWindow(true);
		}
	};

	public void notifyData(List<DownEntity> list, boolean bool) {
		// Entries are copied only into an existing, non-empty dataSource; if it is null or empty,
		// the call returns and leaves the arrow untouched.
		if (dataSource != null && dataSource.size() != 0)
			dataSource.clear();
		else
			return;

		Iterator<DownEntity> iterator = list.iterator();

		while (iterator.hasNext()) {
			DownEntity entity = iterator.next();
			dataSource.add(entity);

		}
		// Two or more entries show the arrow and rebind the popup. Zero or one hides the arrow, so
		// a one-item list offers no way to open the popup.
		if (list != null && list.size() != 0 && list.size() != 1) {// 默认显示时
			initWindow(bool);
			// initWindow cleared isDown if it showed the list. Setting it back lets the arrow open
			// the list again.
			isDown = true;
			imageView.setVisibility(View.VISIBLE);

			imageView.setImageResource(R.drawable.downarrow);// 箭头向下

			// downAdapter is non-null here because initWindow has just bound it to the non-empty
			// dataSource.
			downAdapter.notifyDataSetChanged();
		} else
			imageView.setVisibility(View.GONE);

	}

	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Runs on every dismissal, including outside taps and the dismiss calls above, so the
			// arrow returns to its closed state.
			isDown = true;
			imageView.setImageResource(R.drawable.downarrow);// 箭头向下
		}
	};

	public EditText getEtEditText() {
		return etEditText;
	}

	public void setEtEditText(EditText etEditText) {
		this.etEditText = etEditText;
	}

	public ImageView getImageButton() {
		return imageView;
	}

	public void setImageButton(ImageView imageButton) {
		this.imageView = imageButton;
	}

	public String getTextString() {
		return textString;
	}

	public void setTextString(String textString) {
		this.textString = textString;
	}

	public Boolean isVisibleDeleteIcon() {
		return _isVisibleDeleteIcon;
	}

	public void setVisibleDeleteIcon(Boolean visible) {
		_isVisibleDeleteIcon = visible;
	}
}
