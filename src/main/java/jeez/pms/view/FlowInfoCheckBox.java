/*
 * Builds a reusable row that inflates a layout holding a title label, a checkbox and a divider
 * line, then keeps them in step with its own fields. initView applies the field defaults once, and
 * each setter writes its value and pushes it straight to the matching child view.
 */
package jeez.pms.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

public class FlowInfoCheckBox extends LinearLayout {
	private Context mContext;
	private TextView mTitle;
	private CheckBox cbRepayment;
	private TextView mLine;
	
	/**
	 * Holds the value last passed to setCheck; isCheck() returns this field rather than reading
	 * the checkbox.
	 */
	private boolean isCheck=false;
	private boolean CanCheck=false;
	/**
	 * 0 shows the divider and 1 hides it; any other value leaves its visibility as it was.
	 */
	private int linetype=0;
	/**
	 * Stored in dp and converted to pixels with CommonUtils.dip2px each time it is applied.
	 */
	private float width=80;//单位：dp  CommonUtils.dip2px(context,width)
	public FlowInfoCheckBox(Context context) {
		super(context, null);
		mContext=context;
		initView();
	}

	private void initView() {
		View view=LayoutInflater.from(mContext).inflate(R.layout.flowinfocheckbox,this,true);
		mTitle=(TextView) view.findViewById(R.id.textView1);
		cbRepayment=(CheckBox) view.findViewById(R.id.cbRepayment);
		mLine=(TextView) view.findViewById(R.id.tv_line);
		// With the defaults, the checkbox starts disabled, the divider visible and the title 80 dp
		// wide.
		cbRepayment.setEnabled(CanCheck);
		if(linetype==0){
			mLine.setVisibility(View.VISIBLE);
		}else if(linetype==1){
			mLine.setVisibility(View.GONE);
		}
		// The cast needs the title's parent in the inflated layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams=(LayoutParams) mTitle.getLayoutParams();
		layoutParams.width=CommonUtils.dip2px(mContext, width);
		mTitle.setLayoutParams(layoutParams);
	}





	public TextView getmTitle() {
		return mTitle;
	}
	public CheckBox getmCheckBox(){
		return cbRepayment;
	}

	public void setmTitle(String title) {
		this.mTitle.setText(title);
	}

	public float getwidth() {
		return width;
	}

	/**
	 * The new width takes effect at once.
	 */
	public void setwidth(float width) {
		this.width = width;
		LinearLayout.LayoutParams layoutParams=(LayoutParams) mTitle.getLayoutParams();
		layoutParams.width=CommonUtils.dip2px(mContext, this.width);
		mTitle.setLayoutParams(layoutParams);
	}

	public int getLinetype() {
		return linetype;
	}

	public void setLinetype(int linetype) {
		this.linetype = linetype;
		if(linetype==0){
			mLine.setVisibility(View.VISIBLE);
		}else if(linetype==1){
			mLine.setVisibility(View.GONE);
		}
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
		this.cbRepayment.setChecked(this.isCheck);
	}

	public boolean isCanCheck() {
		return CanCheck;
	}

	/**
	 * Disabling only stops user toggling; setCheck can still change the box.
	 */
	public void setCanCheck(boolean canCheck) {
		CanCheck = canCheck;
		this.cbRepayment.setEnabled(this.CanCheck);
	}


	
}
