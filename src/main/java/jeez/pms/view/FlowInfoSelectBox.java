/*
 * Shows a labelled text box, disabled by default, bound to one FlowInfoContentValue. A search icon
 * opens GetTypeActivity under request code 11 to pick a value, and the intent carries this view's
 * id, the content value and viewType. The picked value comes back through updateView, which writes
 * it into the same contentValue object and into the text box. initView applies the field defaults:
 * a visible line, a 90 dp label, the icon shown and the input type left as inflated. Each setter
 * reapplies its property to the views when changed later.
 */
package jeez.pms.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.GetTypeActivity;
import jeez.pms.mobilesys.R;

public class FlowInfoSelectBox extends LinearLayout {
	
	private Context mContext;
	private TextView mTitle;
	private EditText mTextBox;
	private boolean isRightIcon = true;
	private boolean isEnable = false;
	/**
	 * Values other than 1 and 2 leave the text box's gravity as inflated.
	 */
	private int gravity = 0;// 1靠左, 2居中
	private int type = 0;
	private int linetype = 0;
	/**
	 * Label width in dp. It is converted to pixels with CommonUtils.dip2px each time it is
	 * applied.
	 */
	private float width = 90;
	private ImageView imgbt_time;
	private TextView mLine;
	private FlowInfoContentValue contentValue;
	private int viewType;
	
	public FlowInfoSelectBox(Context context, FlowInfoContentValue contentValue,int viewType) {
		super(context,null);
		this.mContext = context;
		this.contentValue = contentValue;
		this.viewType = viewType;
		initView();
	}
	
	private void initView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.flowinfobox, this, true);
		mTextBox = (EditText) view.findViewById(R.id.editText1);
		imgbt_time = (ImageView) view.findViewById(R.id.imgbt_time);
		mTitle = (TextView) view.findViewById(R.id.textView1);
		mLine = (TextView) view.findViewById(R.id.tv_line);
		
		imgbt_time.setImageResource(R.drawable.search);
		
		// The fields still hold their defaults here, because initView runs from the constructor
		// before any setter can be called.
		if (linetype == 0) {
			mLine.setVisibility(View.VISIBLE);
		} else if (linetype == 1) {
			mLine.setVisibility(View.GONE);
		}
		
		LayoutParams layoutParams = (LayoutParams) mTitle.getLayoutParams();
		int width = CommonUtils.dip2px(mContext, this.width);
		layoutParams.width = width;
		mTitle.setLayoutParams(layoutParams);
		mTitle.setText(contentValue.getTital());
		
		mTextBox.setEnabled(isEnable);
		mTextBox.setText(contentValue.getInfoText());
		if (isRightIcon) {
			// 45 is a raw pixel value and is not converted from dp.
			mTextBox.setPadding(mTextBox.getLeft(), mTextBox.getTop(), 45, mTextBox.getBottom());
			imgbt_time.setVisibility(View.VISIBLE);
		} else {
			mTextBox.setPadding(mTextBox.getLeft(), mTextBox.getTop(), mTextBox.getRight(), mTextBox.getBottom());
			imgbt_time.setVisibility(View.GONE);
		}
		
		if(gravity == 1){
			mTextBox.setGravity(Gravity.LEFT);
		}else if(gravity == 2){
			mTextBox.setGravity(Gravity.CENTER);
		}
		
		// type is 0 at construction, so none of these branches runs during initView.
		if(type==1){
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		if(type==2){
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if(type==3){
			mTextBox.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		if(type==4){
			mTextBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		imgbt_time.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getId() returns View.NO_ID unless the caller has assigned an id to this view.
				int id = getId();
				Intent intent = new Intent(mContext, GetTypeActivity.class);
				intent.putExtra("ViewId", id);
				intent.putExtra("FlowInfoContentValue", contentValue);
				intent.putExtra("ViewType", viewType);
				((Activity) mContext).startActivityForResult(intent, 11);
			}
		});
	}

	public TextView getmTitle() {
		return mTitle;
	}
	
	public ImageView getmtimeIm() {
		return imgbt_time;
	}

	public void setmTitle(String mTitle) {
		this.mTitle.setText(mTitle);
	}

	public CharSequence getText() {
		return mTextBox.getText();
	}

	public void setText(String text) {
		this.mTextBox.setText(text);
	}
	
	/**
	 * Replaces any existing input filters with a single length limit.
	 */
	public void setMaxMaxLength(int length){
		mTextBox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}
	
	public EditText getEditText() {
		return mTextBox;
	}
	
	public float getwidth() {
		return width;
	}
	
	/**
	 * Copies the common item and the text into the bound contentValue. Later reads of that object
	 * then see the picked value, not only the text box.
	 */
	public void updateView(FlowInfoContentValue value){
		contentValue.setCommonItem(value.getCommonItem());
		contentValue.setInfoText(value.getInfoText());
		mTextBox.setText(value.getInfoText());
	}

	public void setwidth(float width) {
		this.width = width;
		LayoutParams layoutParams = (LayoutParams) mTitle.getLayoutParams();
		int in = CommonUtils.dip2px(mContext, this.width);
		layoutParams.width = in;
		mTitle.setLayoutParams(layoutParams);
	}

	public int getgravity() {
		return gravity;
	}

	public void setgravity(int gravity) {
		this.gravity = gravity;
		if(this.gravity == 1){
			mTextBox.setGravity(Gravity.LEFT);
		}else if(this.gravity == 2){
			mTextBox.setGravity(Gravity.CENTER);
		}
	}

	public int gettype() {
		return type;
	}

	/**
	 * The codes here are 1 for integer, 2 for decimal and 3 for password text. Any other value
	 * leaves the input type as it was.
	 */
	public void settype(int type) {
		this.type = type;
		if(this.type == 1){
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if(this.type == 2){
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		if(this.type == 3){
			mTextBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	public boolean isRightIcon() {
		return isRightIcon;
	}

	/**
	 * When the icon is turned off, it is hidden and the current right padding is kept unchanged.
	 */
	public void setRightIcon(boolean isRightIcon) {
		this.isRightIcon = isRightIcon;
		if (this.isRightIcon) {
			mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), 45, mTextBox.getPaddingBottom());
			imgbt_time.setVisibility(View.VISIBLE);
		} else {
			mTextBox.setPadding(mTextBox.getPaddingLeft(), mTextBox.getPaddingTop(), mTextBox.getPaddingRight(), mTextBox.getPaddingBottom());
			imgbt_time.setVisibility(View.GONE);
		}
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
		mTextBox.setEnabled(this.isEnable);
	}
	
	public int getLinetype() {
		return linetype;
	}

	/**
	 * 0 shows the separator line and 1 hides it. Any other value leaves the line as it is.
	 */
	public void setLinetype(int linetype) {
		this.linetype = linetype;
		if (this.linetype == 0) {
			mLine.setVisibility(View.VISIBLE);
		} else if (this.linetype == 1) {
			mLine.setVisibility(View.GONE);
		}
	}
	
}
