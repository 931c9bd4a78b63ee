/*
 * Shows a full-screen popup with a QR code image drawn from a code string, together with a total
 * amount. The constructor does all the work. It inflates the layout, starts a fade animation,
 * sizes the window to match its parent, shows it centered over the given parent view, then binds
 * the widgets and calls update. Tapping imageView2 dismisses the popup.
 */
package jeez.pms.mobilesys.fees;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

/**
 * 二维码弹出来框
 * 
 */
public class FeePutCodePopuWindow extends PopupWindow implements View.OnClickListener {
	// 上下文
	private Context mContext;
	private TextView textVaul;
	private TextView tvTotalMon;
	private ImageView imageView1;
	private ImageView imageView2;
	private View view;
	private String Code="";
	private String TotalMon="";
	private View parentview;
	AnimationDrawable animation;
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FeePutCodePopuWindow(Context context,View PatrentView,String code,String totalMon) {
		mContext = context;
		Code=code;
		TotalMon=totalMon;
		parentview=PatrentView;
		view = View.inflate(context, R.layout.feeputcode_popwindow, null);
		Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
		view.startAnimation(alphaAnimation);
		// 设置弹出窗体的宽和高
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background drawable, together with focusable and outside-touchable, lets
		// outside touches and the back key dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		// 设置弹出窗体的布局
		setContentView(view);
		// 设置弹出窗体的位置
		showAtLocation(parentview, Gravity.CENTER, 0, 0);
		// 初始化控件
		initView();
		// The window is already showing when the widgets are bound, so update is called afterwards
		// to refresh it.
		update();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		textVaul=(TextView)view.findViewById(R.id.textVaul);
		tvTotalMon=(TextView)view.findViewById(R.id.tvTotalMon);
		// A non-empty total gets 元 appended; an empty or null total leaves the field blank.
		if(!TextUtils.isEmpty(TotalMon))
			tvTotalMon.setText(TotalMon+"元");
		else
			tvTotalMon.setText(TotalMon);
		imageView1 = (ImageView)view.findViewById(R.id.imageView1);
		imageView2 = (ImageView)view.findViewById(R.id.imageView2);
		imageView2.setOnClickListener(this);
		// The code string is drawn into an image by CommonUtils.createImage, with width and height
		// arguments of 300.
		imageView1.setImageBitmap(CommonUtils.createImage(mContext, Code, 300, 300));
	}

	/**
	 * 关闭弹窗
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only imageView2 registers this listener, so this is the only click it receives.
		case R.id.imageView2:
			dismiss();
			break;
		}
	}
}
