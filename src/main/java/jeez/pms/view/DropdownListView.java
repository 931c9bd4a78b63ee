/*
 * Wraps a titled Spinner that lists CommonItem entries and tracks which one is chosen. Callers
 * construct it, optionally with a FlowInfoContentValue and a showType, then call bindData to
 * install an ItemAdapter. A selection comes either from the user or from
 * setSpinnerItemSelectedByValue or setSpinnerItemSelectedByID. Every selection path writes the
 * chosen CommonItem into contentValue when one was given, and user selections also update itemID
 * and itemName and fire the ListItemClickListener. showType, read by the adapter, decides whether
 * labels are the plain name (0) or "number - name" (1).
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.CommonItem;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

public class DropdownListView extends LinearLayout{
	private Spinner mSp;
	private TextView mLine, tv_title;
	/**
	 * Kept for resource lookups and dp conversion in the setters and in bindData.
	 */
	private Context context;
	private ItemAdapter adapter;
	private ListItemClickListener listItemClickListener;
	private int itemID;
	private String itemName;
	private String itemNumber;
	/**
	 * 0 shows names only and 1 prefixes the item number when it has one. Set by the constructors
	 * or the styleable attribute, and read by ItemAdapter each time it renders.
	 */
	private int showType;
	/**
	 * Optional target for the selected CommonItem; when null, selections are kept only in itemID
	 * and itemName.
	 */
	private FlowInfoContentValue contentValue;

	public DropdownListView(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}
	
	public DropdownListView(Context context, int showType) {
		super(context);
		this.context = context;
		this.showType = showType;
		init(context, null);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}
	
	public DropdownListView(Context context, FlowInfoContentValue value) {
		super(context);
		this.context = context;
		this.contentValue = value;
		init(context, null);
	}
	
	public DropdownListView(Context context, FlowInfoContentValue value, int showType) {
		super(context);
		this.context = context;
		this.contentValue = value;
		this.showType = showType;
		init(context, null);
	}
	
	
	private void init(Context context,  AttributeSet attrs){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot true, so the layout's views become children of this
		// LinearLayout and the findViewById calls below find them.
		View view = inflater.inflate(R.layout.dropdownlist, this, true);

		mSp = (Spinner)view.findViewById(R.id.sp_box);
		mLine = (TextView)view.findViewById(R.id.tv_line);
		tv_title = (TextView)view.findViewById(R.id.tv_sp);
		mLine.setVisibility(View.VISIBLE);	
		
		// Registered before any adapter exists; the callback reads adapter.list, and a Spinner
		// without an adapter has nothing to select.
		mSp.setOnItemSelectedListener(itemClick);
		
		if(attrs != null){
			// Attributes are read by index: 0 is the title, 1 the title width (a dimension in
			// pixels, default 80), 2 the showType and 3 the title text size in sp (default 15).
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropdownListView);
			String strTitle = typedArray.getString(0);
			float width = typedArray.getDimension(1, 80);
			float titleSize = typedArray.getFloat(3, 15);
			int showType = typedArray.getInteger(2, 0);
			tv_title.setText(strTitle);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleSize);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv_title.getLayoutParams();
			params.width = (int) width;
			tv_title.setLayoutParams(params);
			// Any value other than 1 collapses to 0, so 2 becomes names-only.
			this.showType = showType == 1 ? 1 : 0;
			typedArray.recycle();
		}
		
	}
	
	public void setMarginLeft(int left) {
		// Replaces the spinner's layout params with new ones (-1 is match_parent width, -2
		// wrap_content height), so any earlier params are dropped; left is given in dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		params.setMargins(CommonUtils.dip2px(context, left), 0, 0, 0);
		mSp.setLayoutParams(params);
	}
	
	public void setTitle(String titleStr){
		tv_title.setText(titleStr);
	}
	
	public void setTitleWidthDip(int width){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv_title.getLayoutParams();
		params.width = CommonUtils.dip2px(context, width);
		tv_title.setLayoutParams(params);
	}
	
	/**
	 * Takes raw pixels, unlike setTitleWidthDip.
	 */
	public void setTitleWidth(int width){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv_title.getLayoutParams();
		params.width = width;
		tv_title.setLayoutParams(params);
	}
	
	public Spinner getSp() {
		return mSp;
	}

	public int getItemId(){
		return itemID;
	}
	
	public String getItemName(){
		return itemName;
	}
	
	public void setArrowVisible() {
		mSp.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.spinner_selector));
	}
	
	public void setArrowGone() {
		mSp.setBackgroundDrawable(null);
	}
	
	public void setEnable(boolean enable) {
		mSp.setEnabled(enable);
	}
	
	public void bindData(List<CommonItem> list){
		// Builds a new adapter on each call and keeps the caller's list by reference, so ID
		// lookups and selection callbacks index into that same list.
		adapter = new ItemAdapter(context, R.layout.spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSp.setAdapter(adapter);
	}
	
	public void setSpinnerItemSelectedByValue(String value) {
		if(adapter != null){
			int k = adapter.getCount();
		    for(int i = 0; i < k; i++){
		      // Matches the displayed label from getItem, not the raw name: with showType 1, an
		      // item numbered "01" and named "Room" must be passed as "01 - Room". The first match
		      // wins, and no match leaves the selection unchanged.
		      if(value.equals(adapter.getItem(i).toString())){
		          mSp.setSelection(i, true);// 默认选中项
		          if(contentValue != null){
		        	  contentValue.setCommonItem(adapter.list.get(i));
		          }
		          break;
		      }
		    }
		}
	}
	
	public void setSpinnerItemSelectedByID(int ID) {
		if(adapter != null){
			int k = adapter.getCount();
		    for(int i = 0; i < k; i++){
		      // Compares the CommonItem ID, so it works with either showType; the first matching
		      // index is used.
		      if(ID == adapter.list.get(i).getID()){
		          mSp.setSelection(i, true);// 默认选中项
		          if(contentValue != null){
		        	  contentValue.setCommonItem(adapter.list.get(i));
		          }
		          break;
		      }
		    }
		}
	}

	/**
	 * Spinner fires this for user picks and also for setSelection calls that change the position.
	 */
	private AdapterView.OnItemSelectedListener itemClick = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if(view != null){
				TextView textView = (TextView)view;
				
				if(textView != null){
					textView.getTag();
					// The ID comes from the backing list, but itemName is the row's displayed
					// text, so with showType 1 it includes the number prefix.
					itemID = adapter.list.get(position).getID();
					itemName = textView.getText().toString();
					if(contentValue != null){
						contentValue.setCommonItem(adapter.list.get(position));
					}
					if(listItemClickListener != null){
						listItemClickListener.onListItemClick();
					}
					Log.i("DropdownListView", "itemname = "+itemName);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	/**
	 * Raw ArrayAdapter whose getItem returns the display label. ArrayAdapter builds drop-down rows
	 * from getItem, so the popup rows and the collapsed view show the same text.
	 */
	private class ItemAdapter extends ArrayAdapter{
		List<CommonItem> list;
		Context cxt;
		int rid = 0;
		
		public ItemAdapter(Context context, int textViewResourceId,
				List<CommonItem> _list) {
			super(context, textViewResourceId, _list);
			this.cxt = context;
			this.list = _list;
			this.rid = textViewResourceId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView)convertView;
			if(textView == null){
				// The root of the spinner_item layout must be a TextView, because convertView is
				// cast to one directly.
				convertView = LayoutInflater.from(cxt).inflate(rid, null);
				textView = (TextView)convertView;
			}
			
			if(list != null && list.size() > 0){
				CommonItem obj = list.get(position);
				if(showType == 0){
					textView.setText(obj.getName());
				}else{
					if(TextUtils.isEmpty(obj.getNumber()))
						textView.setText(obj.getName());
					else{
						textView.setText(obj.getNumber()+ " - " + obj.getName());
					}
				}
				textView.setTextColor(cxt.
					getResources().getColor(R.color.edgray));
				
				// The item ID is stored on the row as its tag.
				textView.setTag(obj.getID());
			}
			return textView;
		}
		
		@Override
		public String getItem(int position) {
			if(list != null && list.size() > 0){
				CommonItem obj = list.get(position);
				if(obj != null){
					if(showType == 0){
						return obj.getName();
					}else{
						if(TextUtils.isEmpty(obj.getNumber()))
							return obj.getName();
						else{
							return obj.getNumber()+ " - " + obj.getName();
						}
					}
				}
			}
			// Returned for a null or empty list and for a null entry.
			return "";
		}
	}
	
	/**
	 * 点击监听事件
	 */
	public void setListItemClickListener(ListItemClickListener listener){
		// Holds a single listener: a later call replaces the earlier one, and null turns
		// notification off.
		this.listItemClickListener = listener;
	}
	
	/**
	 * 监听器
	 */
	public interface ListItemClickListener{
		/** 点击选项事件 */
		public void onListItemClick();
	}

}
