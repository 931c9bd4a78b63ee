/*
 * Binds a list of Tree beans to rows of a file-browser list. Each row is inflated from
 * activity_files_item, or recycled, and then filled in one of two ways. Folder rows (type 0) show
 * the folder name and folder icon. File rows get an icon chosen from the file-type suffix, plus
 * name, time and size. The mIsShowIcon flag is fixed at construction and only changes folder rows,
 * where it can hide the detail area and the icon. Each bound row carries its Tree as the view tag.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Tree;
import jeez.pms.mobilesys.R;

public class TreesAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and held by reference, so the caller and this adapter share one list. getCount and
	 * getView read it on every call, so edits to it appear once the list is redrawn.
	 */
	public List<Tree> list=null;
	/**
	 * Set to true by the two-argument constructor. When false, folder rows hide ll_wrap, and also
	 * hide the icon if the Tree reports isDetail().
	 */
	private boolean mIsShowIcon;
	
	public TreesAdapter(Context mContext, List<Tree> list) {
		this.mContext = mContext;
		this.list = list;
		this.mIsShowIcon=true;
	}
	/**
	 * The detail argument is stored as mIsShowIcon, so passing false switches folder rows to the
	 * compact form handled in getView.
	 */
	public TreesAdapter(Context mContext, List<Tree> list,boolean detail) {
		this.mContext = mContext;
		this.list = list;
		this.mIsShowIcon=detail;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		view = convertView;
		// Rows are recycled, so every visibility and text below is set again for each position
		// instead of relying on the inflated defaults.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_files_item, null);
		}

		Tree tree = list.get(position);
		if(tree!=null)
		{
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_item = (TextView) view.findViewById(R.id.tv_item);

			String fileType=tree.getFileType();
			// Reset to visible first because a recycled row may come from a folder row that hid
			// these views, and file rows never set them again.
			iv_icon.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_wrap).setVisibility(View.VISIBLE);
			if(tree.getType()==0)//文件夹
			{
				String name=tree.getFolderName();
				// Cleared before the null check so a folder with no name shows blank text rather
				// than a previous row's values.
				tv_name.setText("");
				tv_time.setText("");
				tv_item.setText("");
				if(name!=null)
				{
					tv_name.setText(name);	
				}
				if(!mIsShowIcon)
				{
					if(tree.isDetail())
					{
						iv_icon.setVisibility(View.GONE);	
					}
					
					View ll_wrap=view.findViewById(R.id.ll_wrap);
					ll_wrap.setVisibility(View.GONE);		
				}
				
				iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wenjianj));
			}
			else//文件
			{
				// Matching is by suffix on the lowercased type, tried top to bottom, and the first
				// match wins. For example "PDF" becomes "pdf" and picks pdf0, "JPEG" picks jpg0,
				// and "docx" skips the doc test because it does not end in "doc". Anything
				// unmatched, such as "zip", falls through to qit.
				String type_lower=fileType.toLowerCase();
				if (type_lower.endsWith("doc")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.word0));	
				} else if (type_lower.endsWith("docx")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.word0));
				} else if (type_lower.endsWith("pdf")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pdf0));
				} else if (type_lower.endsWith("jpg")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.jpg0));
				} else if (type_lower.endsWith("jpeg")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.jpg0));
				} else if (type_lower.endsWith("png")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.jpg0));
				} else if (type_lower.endsWith("bmp")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.jpg0));
				} else if (type_lower.endsWith("xls")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.excel0));
				} else if (type_lower.endsWith("xlsx")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.excel0));
				} else if (type_lower.endsWith("txt")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.txt0));
				} else if (type_lower.endsWith("exe")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exe));
				} else if (type_lower.endsWith("xml")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.xml));
				} else if (type_lower.endsWith("html")) {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.html));
				} else  {
					iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qit));
				}
				tv_name.setText(tree.getFileName());
				tv_time.setText(tree.getCreateTime());
				tv_item.setText(tree.getFileSize());
			}
			// The Tree is stored as the row tag so click handlers can recover the bean from the
			// clicked view.
			view.setTag(tree);
		}	
		
		return (view);
	}

}
