/*
 * Shows a full-screen, see-through popup with a looping door-opening animation and a status line,
 * and turns the result of a door-open attempt into a message and icon. The constructor starts the
 * animation and a 12-second timer. If stop is not called before that timer ends, it shows a
 * connection-failure message and starts a 3-second timer that dismisses the window. stop(code)
 * ends the animation, shows the result, cancels the 12-second timer and starts the 3-second one.
 * dismiss cancels both timers and clears the image field, so any later stop call does nothing.
 */
package jeez.pms.mobilesys.opendoor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class OpenDoorAnimatorPopWindow extends PopupWindow {
	private Context mContext;
	private View mView;
	private ImageView imageView1;
	AnimationDrawable  animation;
	private TextView textVaul;
	private TimeCount time;
	private TimeCountfinish finishtime;

	public OpenDoorAnimatorPopWindow(Context context) {
		mContext = context;
		mView = View.inflate(mContext, R.layout.opendoor_popwindow, null);
		// The fade-in is set on the content view before the window is shown, so it plays when the
		// popup first appears.
		mView.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
		
		/** 设置PopupWindow外形属性 */
		// 设置PopupWindow的布局宽
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置PopupWindow的布局高
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// 设置PopupWindow的背景颜色
		Drawable dra = new ColorDrawable(0x00000000);
		// Alpha zero makes the backdrop fully transparent, so the screen behind stays visible
		// around the layout.
		setBackgroundDrawable(dra);
		// 设置PopupWindow的可触性
		setFocusable(true);
		// 设置PopupWindow的外围可触性
		setOutsideTouchable(true);
		// 进行PopuWindow视图容器的设定。
		setContentView(mView);
		// 进行控件的初始化。
		initView();
		// PopupWindow的属性设置完成通知系统调整更新。
		update();
	}

	private void initView() {
		textVaul=(TextView)mView.findViewById(R.id.textVaul);
		imageView1=(ImageView)mView.findViewById(R.id.imageView1);
		imageView1.setBackgroundResource(R.drawable.opendoor);
		// The background set just above must be an animation-list drawable, otherwise this cast
		// throws ClassCastException.
		animation=(AnimationDrawable) imageView1.getBackground();
		// Not one-shot, so the frames loop until stop, onFinish or dismiss halts them.
		animation.setOneShot(false);
	    animation.start();
	    // 12000 ms in total with 1000 ms ticks; onTick is empty, so only the end of the countdown
	    // matters.
	    time= new TimeCount(12000, 1000);
	    // Created here but only started by the main timer's onFinish or by stop, which gives a
	    // 3-second pause before the window closes.
	    finishtime=new TimeCountfinish(3000, 1000);
	    time.start();
	}

	 @Override
	 public void dismiss() {
	    // Both timers are cancelled so neither onFinish runs after the window is gone and touches
	    // its views or calls dismiss again.
	    time.cancel();
	    finishtime.cancel();
	    // stop checks this null to ignore results that arrive after the popup has closed.
	    imageView1=null;
	    super.dismiss();
	 }
	
	/**
	 * Resets the waiting text and starts the 12-second countdown again from its full length.
	 */
	public void startTime() {
		textVaul.setText("开门中，请稍后...");
		time.start();
	}

	/* 定义一个倒计时的内部类 */
	@SuppressWarnings("unused")
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs only when no stop call arrived within 12 seconds, so the window reports a
			// Bluetooth failure and then closes 3 seconds later.
			animation.stop();
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			finishtime.start();
			textVaul.setText("蓝牙连接失败，请重试");
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		}
	}
	
	@SuppressLint("NewApi") 
	public void stop(int code){
		// After dismiss the image is null, so a late result is dropped here instead of restarting
		// the close timer.
		if (imageView1 == null) {
			return;
		}
		animation.stop();
		// Only codes 4 to 7 change the text and picture. Any other code, such as BleScanFail (9),
		// keeps the waiting text, but the animation still stops and the window still closes.
		switch(code){
		case OpenDoorCommon.OpenBLENotMatch:
            textVaul.setText("门禁机未授权");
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
		}
		// Cancelling the 12-second timer keeps its failure message from overwriting the result now
		// shown.
		finishtime.start();
		time.cancel();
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
				// dismiss already cancels both timers; the two calls after it have no further
				// effect.
				dismiss();
				time.cancel();
				finishtime.cancel();
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
			}
		}

	/**
	 * Replaces only the status text; the animation and timers keep running.
	 */
	public void setMessage(String text){
		textVaul.setText(text);
	}
		
}
