/*
 * Wraps an EditText from R.layout.edittextclear with a clear icon that is shown only while the
 * field holds text. Tapping the icon passes a Config whose password is set to an empty string to
 * CommonHelper.updateConfig, then empties the field and gives it focus. Only the AttributeSet
 * constructor inflates the layout; after the one-argument constructor, get() returns null.
 */
package jeez.pms.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.mobilesys.R;

/**
 * Title : 带清除按钮的输入框
 * 
 * 
 */
public class TextBoxWithClear extends LinearLayout {
	private EditText mText;
	private Context mContext;

	public TextBoxWithClear(Context context) {
		super(context);
	}

	public TextBoxWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.edittextclear, this, true);
		mText = (EditText) view.findViewById(R.id.txt_text);
		final ImageView clear = (ImageView) view.findViewById(R.id.iv_clear);
		mText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Runs after every edit, including programmatic setText, so the icon tracks the
				// current length.
				if (s.length() > 0) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.GONE);
				}
			}
		});

		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 清除保存的密码
				Config me = new Config();
				me.setPassword("");
				CommonHelper.updateConfig(mContext, me);

				// 清除输入框中的内容
				mText.setText("");
				// setText("") has already fired the watcher with length 0, hiding the icon before
				// focus returns.
				mText.requestFocus();
			}
		});
	}

	public EditText get() {
		return mText;
	}

}
