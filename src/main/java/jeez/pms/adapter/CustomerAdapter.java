/*
 * Lists contacts sorted by a letter key and shows a letter header on the first row of each letter
 * group. getSectionForPosition and getPositionForSection work together to decide where headers and
 * dividers go. Each row shows a name, a department and post line, and an avatar. The avatar comes
 * from a local cache file if one exists, else from a default drawable, else from AsyncImageLoader.
 * Tapping the phone icon either calls at once or opens a bottom dialog when the contact has both
 * numbers.
 */
package jeez.pms.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

public class CustomerAdapter extends BaseAdapter implements SectionIndexer{
	private List<SortModel> list = null;
	private AsyncImageLoader loader = new AsyncImageLoader();
	private Context mContext;

	public CustomerAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		// The new list replaces the old reference completely, and notifyDataSetChanged makes the
		// list view ask again for count and rows.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// No null check here, so the adapter must be given a non-null list.
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel mContent = list.get(position);
		viewHolder = new ViewHolder();
		// A new row is inflated on every call and the view parameter is not reused, so every
		// widget starts with the layout's defaults; this is why tv_line is only ever hidden and
		// never set back to visible.
		view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
		viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
		viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
		viewHolder.tvPost = (TextView) view.findViewById(R.id.post);
		viewHolder.imPhone = (ImageView) view.findViewById(R.id.phone);
		viewHolder.imHead = (ImageView) view.findViewById(R.id.imhead);
		viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
		viewHolder.ll_content=(RelativeLayout) view.findViewById(R.id.ll_content);
		view.setTag(viewHolder);
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		int padding_r=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
		int padding_l=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
			viewHolder.ll_content.setPadding(padding_l, 0, padding_r, 0);

		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.ll_content.setPadding(padding_l, 0, padding_r, 0);
		}
		
		// The divider is hidden when the next row opens a new letter group, because that row's
		// header already separates the groups; with A, A, B the row at position 1 loses its
		// divider.
		if((position+1)<list.size() && (position+1) == getPositionForSection(getSectionForPosition(position+1))){
			viewHolder.tv_line.setVisibility(View.GONE);
		}
		
		viewHolder.tvTitle.setText(this.list.get(position).getName());
		// With a post the line reads "department|post", or "|post" when the department is empty;
		// without a post it shows only the department.
		if (mContent.getPost() != null) {
			viewHolder.tvPost.setText((TextUtils.isEmpty(mContent
					.getDepartment()) ? "" : mContent.getDepartment())
					+ "|" + mContent.getPost());
		} else {
			viewHolder.tvPost.setText(mContent.getDepartment());
		}
		// The phone icon appears when at least one of the two numbers is non-empty.
		if (TextUtils.isEmpty(mContent.getPhone())&&TextUtils.isEmpty(mContent.getMobilephone())) {
			viewHolder.imPhone.setVisibility(View.GONE);
		} else {
			viewHolder.imPhone.setVisibility(View.VISIBLE);
		}
			// The cache file name joins the DbNumber config value, the letter c and the contact
			// id, for example a DbNumber of 01 and id 57 give 01c57.jpg.
			String fpath="/sdcard/Jeez-cache/"+CommonHelper.getConfigSingleStringKey(mContext, "DbNumber")+"c"+String.valueOf(mContent.getId())+".jpg";
			File f=new File(fpath);
			if(f.exists()){
				Bitmap _bitmap=CommonHelper.getRoundedCornerBitmap(CommonHelper.getImageThumbnail(fpath, 200, 200),100);
				// If the thumbnail or rounding helpers return null, the layout's default image
				// stays in place.
				if(_bitmap!=null){				
					viewHolder.imHead.setImageBitmap(_bitmap);
				}
			}else{
				// An accessory id of 0 means no remote picture, so a default head is chosen:
				// customer for posts starting with 单位, female for sex 2, and male otherwise.
				if(mContent.getAccessoriesid()==0){
					if(mContent.getPost()!=null&&mContent.getPost().startsWith("单位")){
						viewHolder.imHead.setImageResource(R.drawable.head_customer);
					}else{
						if(mContent.getSex()==2){
							viewHolder.imHead.setImageResource(R.drawable.head_female);
						}else{
							viewHolder.imHead.setImageResource(R.drawable.head_male);
						}
					}
				}else{
					// If the loader already has the image it returns it right away; otherwise the
					// callback, tied to this row's ImageView and the contact id, sets the image
					// when loading finishes.
					CallbackImpl callback = new CallbackImpl(viewHolder.imHead,String.valueOf(mContent.getId()));
					Drawable _drawable = loader.loadDrawable(String.valueOf(mContent.getId()),
							mContent.getAccessoriesid(), 2, mContext, callback);
					if(_drawable!=null)
						viewHolder.imHead.setImageDrawable(_drawable);
				}
			}
		
		// 电话
		viewHolder.imPhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only when both numbers are non-empty does the user pick one in the dialog;
				// otherwise CommonHelper.call gets both values and deals with whichever is
				// present.
				if (!TextUtils.isEmpty(mContent.getPhone())&&!TextUtils.isEmpty(mContent.getMobilephone())) {
					showdialog(mContent);
				} else {
					CommonHelper.call(mContent.getPhone(),
							mContent.getMobilephone(), mContext);
				}
			}
		});
		return view;

	}
	
	protected void showdialog(final SortModel mContent) {
		View v=LayoutInflater.from(mContext).inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(mContext,R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        //根据x，y坐标设置窗口需要显示的位置
        wl.x = 0; //x小于0左移，大于0右移
        // Setting y to the display height pushes the window down to the bottom edge, and with
        // MATCH_PARENT width it becomes a full-width bottom sheet.
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();  //y小于0上移，大于0下移
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置属性
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
              
        Button bt_phone=(Button) v.findViewById(R.id.btn_phone);
        TextView tv1=(TextView) v.findViewById(R.id.text1);
        Button bt_mphone=(Button) v.findViewById(R.id.btn_mobilephone);
        TextView tv2=(TextView) v.findViewById(R.id.text2);
        Button bt_msg=(Button)v.findViewById(R.id.btn_message);
        Button bt_cancel=(Button)v.findViewById(R.id.btn_cancel);
        // Each call button appears only when its number is non-null.
        if(mContent.getPhone()!=null){
        	bt_phone.setVisibility(View.VISIBLE);
        	bt_phone.setText("拨打电话："+mContent.getPhone());
        }
        if(mContent.getMobilephone()!=null){
        	bt_mphone.setVisibility(View.VISIBLE);
        	tv2.setVisibility(View.VISIBLE);
        	bt_mphone.setText("拨打电话："+mContent.getMobilephone());
        }
        bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        bt_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the call starts, so it does not stay open behind
				// the dialer.
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getPhone());
			}
		});
        bt_mphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(mContext, mContent.getMobilephone());
			}
		});
       
	}

	final static class ViewHolder {
		TextView    tvLetter;
		TextView tv_line;
		ImageView imHead;
		TextView    tvTitle;
		TextView    tvPost;
		ImageView imPhone;
		RelativeLayout ll_content;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, for example "B" gives 66; sort letters
		// must be non-empty.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan, so a lookup costs up to one pass over the list, and getView runs
		// it up to twice per row. The letter is uppercased before comparing, and -1 means no row
		// starts with that code.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Example: " zhang" becomes "Z" and passes the A–Z test, while "张三" gives "#". A string
		// that is empty after trimming makes substring throw.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	
	@Override
	public Object[] getSections() {
		return null;
	}

}
