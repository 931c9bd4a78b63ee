/*
 * A door-opening popup like OpenDoorAnimatorPopWindow, but without its own connection timeout: the
 * animation runs until the caller reports a result through stop(code) or onBleConnectTimeout.
 * Either call starts a 2-second timer whose onFinish dismisses the window. One constructor takes
 * the first message and leaves showing the popup to the caller. The other shows itself at once,
 * centred over a given layout, with a fixed waiting message. finishtime is assigned at the end of
 * both constructors, so stop and onBleConnectTimeout work only after construction is complete.
 */
package jeez.pms.mobilesys.opendoor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class OpenDoorPopuWindow extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private View view;
	private TextView textVaul;
	private Handler parenthandler;
	private ImageView imageView1;
	AnimationDrawable  animation;
	private LinearLayout parentview;
	private TimeCountfinish finishtime;

	public OpenDoorPopuWindow(Context context,String text) {
		mContext = context;
		view = View.inflate(context, R.layout.opendoor_popwindow, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
		
		/** 设置PopupWindow外形属性 */
		// 设置PopupWindow的布局宽
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置PopupWindow的布局高
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// 设置PopupWindow的背景颜色
		Drawable dra = new BitmapDrawable();
		// An empty BitmapDrawable gives the window a background that draws nothing.
		setBackgroundDrawable(dra);
		// 设置PopupWindow的可触性
		setFocusable(true);
		// 设置PopupWindow的外围可触性
		setOutsideTouchable(true);
		// 进行PopuWindow视图容器的设定。
		setContentView(view);
		// 进行控件的初始化。
		initView(text);
		// PopupWindow的属性设置完成通知系统调整更新。
		update();
		// 2000 ms in total with 500 ms ticks; the ticks do nothing, so the result stays on screen
		// for about two seconds.
		finishtime = new TimeCountfinish(2000, 500);
	}
	
	public OpenDoorPopuWindow(Context context,LinearLayout parentview) {
		mContext = context;
		// Stored only to anchor showAtLocation below.
		this.parentview=parentview;
		view = View.inflate(mContext, R.layout.opendoor_popwindow, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
		/** 设置PopupWindow外形属性 */
		// 设置PopupWindow的布局宽
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置PopupWindow的布局高
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// 设置PopupWindow的背景颜色
		Drawable dra = new BitmapDrawable();
		setBackgroundDrawable(dra);
		// 设置PopupWindow的可触性
		setFocusable(true);
		// 设置PopupWindow的外围可触性
		setOutsideTouchable(true);
		// 进行PopuWindow视图容器的设定。
		setContentView(view);
		// 在父视图中居中显示
		showAtLocation(parentview, Gravity.CENTER, 0, 0);
		// 进行控件的初始化。
		initView("开门中，请稍后...");
		// PopupWindow的属性设置完成通知系统调整更新。
		update();
		// Assigned after the popup is already showing; a result reported before this line would
		// find finishtime null.
		finishtime = new TimeCountfinish(2000, 500);
	}

	/**
	 * 控件的初始化。
	 * 
	 * @param text
	 */
	private void initView(String text) {
		textVaul = (TextView) view.findViewById(R.id.textVaul);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		textVaul.setText(text);
		imageView1.setBackgroundResource(R.drawable.opendoor);
		animation=(AnimationDrawable) imageView1.getBackground();
		animation.setOneShot(false);
	    animation.start();
	}

	/**
	 * The caller decides when the connection has timed out. This shows the failure icon and text
	 * and then closes the window after 2 seconds.
	 */
	public void onBleConnectTimeout() {
		animation.stop();
	    imageView1.setBackgroundResource(R.drawable.opendoorno);
		finishtime.start();
		textVaul.setText("蓝牙连接失败，请重试");
	}

	@Override
	public void dismiss() {
		// The null checks let dismiss run safely even when it is called before both constructors
		// have finished assigning these fields.
		if(animation!=null){
			animation.stop();
		}
		if(finishtime!=null){
			finishtime.cancel();
		}
		super.dismiss();
	}

	public void stop(int code){
		animation.stop();
		// Handles five codes, including BleScanFail (9), which the other popup does not handle.
		// Any other code keeps the current text and image, but the window still closes.
		switch(code){
		case OpenDoorCommon.OpenBLENotMatch:
            textVaul.setText("门禁机未授权,如有疑问请联系管理处");
            imageView1.setBackground(null);
            imageView1.setBackgroundResource(R.drawable.opendoorno);
			break;
		case OpenDoorCommon.OpenBLEHardFail:
			textVaul.setText("开门失败");
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			break;
		case OpenDoorCommon.OpenBLEHardSuccess:
			textVaul.setText("开门成功");
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorok);
			break;
		case OpenDoorCommon.OpenBLEOverDue:
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			textVaul.setText("开门权限过期");
			break;
		case OpenDoorCommon.BleScanFail:
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			textVaul.setText("没有找到可开门禁");
			break;
		}
		// Runs for every code, so each stop call leads to dismiss about 2 seconds later.
		finishtime.start();
	}
	
	public void setMessage(String text){
		textVaul.setText(text);
	}

	@Override
	public void onClick(View v) {
		// Every id falls to the default branch, so a click has no effect.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/* 定义一个倒计时的内部类 */
		@SuppressWarnings("unused")
		class TimeCountfinish extends CountDownTimer {
			public TimeCountfinish(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void onFinish() {// 计时完毕时触发
				// dismiss stops the animation and cancels this same timer.
				dismiss();
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
			}
		}
}
