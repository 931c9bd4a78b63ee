/*
 * Shows approval opinions as rows with a checkbox, person, opinion text, time, coloured result and
 * avatar. Checkbox state lives in statusArray by position rather than in the views: a tap toggles
 * the entry and calls notifyDataSetChanged, and getView then reads the flag back. Avatars come
 * from a cached file when present, otherwise from AsyncImageLoader.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jeez.pms.bean.Opinion;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

public class ApproveOpinionAdapter extends BaseAdapter {
	private List<Opinion> list = null;
	private Context context = null;
	private AsyncImageLoader loader = new AsyncImageLoader();

	/**
	 * Keys are list positions. The constructor puts false for each index of the initial list, and
	 * SparseBooleanArray.get returns false for any key never put.
	 */
	public SparseBooleanArray statusArray;

	public ApproveOpinionAdapter(List<Opinion> list, Context context) {
		this.list = list;
		this.context = context;
		statusArray = new SparseBooleanArray(list.size());
		for (int i = 0; i < list.size(); i++)
			statusArray.put(i, false);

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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// A new row is inflated on every call and convertView is ignored, so each row gets its own
		// checkbox listener and tag.
		view = LayoutInflater.from(context).inflate(
				R.layout.jz_item_communicate_approve_opinion, null);

		CheckBox checkBox = (CheckBox) view.findViewById(R.id.mCheckBox);
		// EditListener reads this position tag to find which flag to toggle.
		checkBox.setTag(position);
		checkBox.setOnClickListener(new EditListener());

		ImageView iv_opinion_header = (ImageView) view
				.findViewById(R.id.iv_opinion_header);
		TextView tv_person = (TextView) view.findViewById(R.id.tv_person);
		TextView tv_opinion = (TextView) view.findViewById(R.id.tv_opinion);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		TextView tv_result = (TextView) view.findViewById(R.id.tv_result);
		TextView tv_line = (TextView) view.findViewById(R.id.tv_line);

		Opinion entity = list.get(position);
		if (entity != null) {
			checkBox.setChecked(statusArray.get(position));

			tv_person.setText(entity.getPerson() + ":");
			tv_opinion.setText(entity.getOpinion());
			tv_time.setText(entity.getTime());
			tv_result.setText(entity.getResult());

			// Each of the three fixed result strings gets its own colour; any other non-empty
			// result keeps the layout's default colour.
			if (!TextUtils.isEmpty(entity.getResult())) {
				if (entity.getResult().equals("同意")) {
					tv_result.setTextColor(Color.parseColor("#2a9d5b"));
				} else if (entity.getResult().equals("不同意")) {
					tv_result.setTextColor(Color.parseColor("#ea6067"));
				} else if (entity.getResult().equals("沟通")) {
					tv_result.setTextColor(Color.parseColor("#ffaa00"));
				}
			}

			// 人员头像展示
			int accessoriesid = entity.getEmployeeID();

			String dbn = CommonHelper.getConfigSingleStringKey(context,
					"DbNumber");
			// The file name joins the DbNumber setting and the employee id, e.g. DbNumber "01" and
			// id 7 give "/sdcard/pms-cache/017.jpg".
			String path = "/sdcard/pms-cache/" + dbn
					+ String.valueOf(accessoriesid) + ".jpg";
			File f = new File(path);
			if (f.exists()) {
				Bitmap bitmap = CommonHelper.getImageThumbnail(path, 200, 200);
				bitmap = CommonHelper.getRoundedCornerBitmap(bitmap, 100.0f);
				if (bitmap != null) {
					iv_opinion_header.setImageBitmap(bitmap);
				}

			} else {
				// With no cached file the loader is asked for the image, given the view and
				// employee id through the callback; a non-null return is shown at once.
				CallbackImpl ca = new CallbackImpl(iv_opinion_header,
						String.valueOf(accessoriesid));
				Drawable cacheImage = loader.loadDrawable(
						String.valueOf(accessoriesid), 0, 1, context, ca);
				if (cacheImage != null) {
					iv_opinion_header.setImageDrawable(cacheImage);
				}
			}

			view.setTag(entity);
		}
		return view;
	}

	private class EditListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			statusArray.put(position, !statusArray.get(position));
			notifyDataSetChanged();

		}
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the adapter. A
	 * message whose obj is a UserHeader sets that header's bitmap on its image view, and a null
	 * obj is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			if (obj != null) {
				UserHeader uh = (UserHeader) obj;
				uh.getIvHeader().setImageBitmap(uh.getBitmap());
			}
		}
	};

	/**
	 * Pairs an image view with the bitmap to show in it, so both can travel in one handler
	 * message.
	 */
	private class UserHeader {
		private ImageView ivHeader;
		private Bitmap bitmap;

		public ImageView getIvHeader() {
			return ivHeader;
		}

		public void setIvHeader(ImageView ivHeader) {
			this.ivHeader = ivHeader;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

	}
}
