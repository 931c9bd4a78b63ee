/*
 * Input row built from an inflated layout with a title TextView and an EditText. The title text
 * and the box's enabled state come from the TextBox styleable attributes, and the text is read and
 * written through the box.
 */
package jeez.pms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class MyTextView extends LinearLayout{
	
	private EditText mTextBox;
	
	private TextView mTitle;
	
	private Context mContext;
	
	public MyTextView(Context context) {
		super(context);
	}
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		// With this as the root and attachToRoot true, the layout becomes a child and the call
		// returns this view, so the lookups below search the new children.
		View view = inflater.inflate(R.layout.mytextview, this, true);
		
		mTextBox = (EditText)view.findViewById(R.id.editText);
		mTitle = (TextView)view.findViewById(R.id.textView);

		TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.TextBox);
		
		// Indices 1 and 3 are positions in the TextBox styleable array; a missing enabled
		// attribute defaults to false, which leaves the box disabled.
		String title = array.getString(1);
		
		boolean enabled = array.getBoolean(3, false);
		
		mTitle.setText(title);
		mTextBox.setEnabled(enabled);
	}

	public CharSequence getText() {
		return mTextBox.getText();
	}
	
	public void setText(String text){
		mTextBox.setText(text);
	}
	
	public EditText getEditText(){
		return mTextBox;
	}
}
