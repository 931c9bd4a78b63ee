/*
 * Base dialog with an optional title, a message, a container for extra views and up to two
 * buttons; subclasses supply what each button press does. Both constructors store the texts and
 * call init, which inflates the layout, hides any part whose text is null or empty, sizes the
 * window and routes both buttons to onClick. onClick dispatches by view id to onBtnLeftClick or
 * onBtnRightClick. The later setters change text only.
 */
package jeez.pms.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public abstract class CommonDialog extends Dialog implements android.view.View.OnClickListener
{
	/**
	 * Title
	 */
	private String title;
	/**
	 * Content
	 */
	private String content;
	/**
	 * Text to right button
	 */
	private String btnRightText;
	/**
	 * Text to left button
	 */
	private String btnLeftText;
	/**
	 * TextView to title
	 */
	private TextView tv_dialog_title;
	/**
	 * line
	 */
	private TextView tv_line_title;
	/**
	 * TextView to content
	 */
	private TextView tv_dialog_content;
	/**
	 * Button to right
	 */
	public Button btnRightButton;
	/**
	 * Button to left
	 */
	public Button btnLeftButton;
	/**
	 * Holds the views added through addContentView, inside the inflated layout.
	 */
	private LinearLayout ll_container;
	/**
	 * Context
	 */
	private Context context;

	/**
	 * Leaves the title null, so init hides both the title and its divider line.
	 */
	public CommonDialog(Context context, String content, String btnLeftText,
			String btnRightText)
	{
		super(context, R.style.myDialogTheme1);
		this.context = context;
		this.content = content;
		this.btnLeftText = btnLeftText;
		this.btnRightText = btnRightText;
		init();
	}

	public CommonDialog(Context context, String title, String content,
			String btnLeftText, String btnRightText)
	{
		super(context, R.style.myDialogTheme1);
		this.context = context;
		this.title = title;
		this.content = content;
		this.btnLeftText = btnLeftText;
		this.btnRightText = btnRightText;
		init();
	}

	public abstract void onBtnRightClick();

	public abstract void onBtnLeftClick();

	private void init()
	{
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_dialog, null);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_line_title = (TextView) view.findViewById(R.id.tv_line_title);
		tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
		btnRightButton = (Button) view.findViewById(R.id.btn_dialog_ok);
		btnLeftButton = (Button) view.findViewById(R.id.btn_dialog_cancel);
		// The title and its divider line are shown or hidden together.
		if (TextUtils.isEmpty(title))
		{
			tv_dialog_title.setVisibility(View.GONE);
			tv_line_title.setVisibility(View.GONE);
		}
		else
		{
			tv_dialog_title.setVisibility(View.VISIBLE);// 标题
			tv_line_title.setVisibility(View.VISIBLE);// line
			tv_dialog_title.setText(title);
		}
		if (TextUtils.isEmpty(content))
		{
			tv_dialog_content.setVisibility(View.GONE);
		}
		else
		{
			tv_dialog_content.setVisibility(View.VISIBLE);
			tv_dialog_content.setText(content);
		}
		// A button with no text is hidden, e.g. passing null as btnLeftText gives a one-button
		// dialog; a visible button keeps the layout's default visibility.
		if (TextUtils.isEmpty(btnRightText))
		{
			btnRightButton.setVisibility(View.GONE);
		}
		else
		{
			btnRightButton.setText(btnRightText);
		}
		if (TextUtils.isEmpty(btnLeftText))
		{
			btnLeftButton.setVisibility(View.GONE);
		}
		else
		{
			btnLeftButton.setText(btnLeftText);
		}

		/*
		 * 在这里修改宽度
		 */
		setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Window attributes are set after setContentView; the width is 0.875 of the display width,
		// e.g. 1080 px gives 945 px, and the content behind the dialog is dimmed by 0.8.
		Window dialogWindow = this.getWindow();
		Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.dimAmount = 0.8f;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (d.getWidth() * 0.875); // 宽度为屏幕宽度的 0.875
		dialogWindow.setAttributes(lp);

		btnLeftButton.setOnClickListener(this);
		btnRightButton.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		// The cancel button counts as the left button and the ok button as the right; any other id
		// is ignored.
		switch (v.getId())
		{
		case R.id.btn_dialog_cancel:
			onBtnLeftClick();
			break;
		case R.id.btn_dialog_ok:
			onBtnRightClick();
			break;
		default:
			break;
		}

	}

	/**
	 * Set up TextView contain title text.
	 * 
	 * @param title
	 *            The String of title which wants to set up.
	 */
	public void setTitle(String title)
	{
		// Changes text only: a dialog built without a title keeps the title view hidden as init
		// left it.
		tv_dialog_title.setText(title);
	}

	/**
	 * Set up TextView contain content text.
	 * 
	 * @param content
	 *            The String of content which wants to set up.
	 */
	public void setContent(String content)
	{
		// Changes text only: a dialog built with empty content keeps the content view hidden.
		tv_dialog_content.setText(content);
	}

	/**
	 * Add content view
	 * 
	 * @param view
	 */
	public void addContentView(View view)
	{
		// Appends to ll_container, so the title, content and buttons stay in place.
		ll_container.addView(view);
	}
}
