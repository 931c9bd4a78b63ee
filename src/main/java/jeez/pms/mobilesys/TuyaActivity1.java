/*
 * Freehand signature screen that draws directly into a white, screen-sized bitmap shown in an
 * ImageView. A touch-down records a start point. Each move draws a line from the last point to the
 * new one and makes the new point the start, so the segments join into one continuous stroke.
 * Confirm saves the bitmap through UndertakeCheckUtil.save and returns the result as "tuyaurl"
 * with code 1, but only if a move has happened since the last clear.
 */
package jeez.pms.mobilesys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckUtil;

public class TuyaActivity1 extends BaseActivity implements OnTouchListener {
	private TextView titlestring;
	private TextView tv_edit, tv_confirm, tv_cancle;
	private ImageButton bt_back;
	private FrameLayout line;
	private LinearLayout ll_bottom;
	/**
	 * Set by any drawing move and reset by cancel; it decides whether confirm returns a result or
	 * just closes.
	 */
	private boolean havedata=false;
	//初始化变量参数
	private int screenWidth;
	private int screenHeight;
	private Bitmap baseBitmap;
	int startX;
	int startY;
	//画刷color
	private int color;
	//透明度
	private int alpha;
	
	// 画笔
	private Paint paint;
	// 画布
	private Canvas canvas;
	// 画笔宽度
	private float strokeWidth;
	// 画笔笔刷形状
	private Cap strokeCap;
	private long name;
	private ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(this.getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.tuya1);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
		paint = new Paint();
		strokeWidth = 5.0f;
		paint.setStrokeWidth(strokeWidth);

		color = Color.BLACK;
		paint.setColor(color);

		strokeCap = Cap.ROUND;
		alpha = 255;
		// 抗锯齿
		paint.setAntiAlias(true);
		paint.setDither(true);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight(); 
		// ARGB_8888 at full display size, so a 1080 by 1920 display takes 1080*1920*4 bytes, about
		// 8.3 MB, which onDestroy recycles.
		baseBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Config.ARGB_8888);
		canvas = new Canvas(baseBitmap);
		canvas.drawColor(Color.WHITE);
		// Registered only after canvas exists, because onTouch draws into it.
		iv.setOnTouchListener(this);

		setlistener();

	}

	private void initView() {
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("签名");
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		iv = (ImageView) findViewById(R.id.iv);


	}

	private void setlistener() {
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				havedata=false;
				// Painting the whole canvas white erases every stroke in place and reuses the same
				// bitmap.
				canvas.drawColor(Color.WHITE);
				iv.setImageBitmap(baseBitmap);
			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(havedata){
					String str = UndertakeCheckUtil.save(baseBitmap);
					Intent intent = new Intent();
					intent.putExtra("tuyaurl", str);
					setResult(1, intent);
					finish();
				}else{
					// With nothing drawn, the screen closes without setting a result, so
					// TuYAListActivty receives the default cancelled code and its resultCode == 1
					// check skips it.
					finish();
				}
			}
		});


	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = (int) event.getX();
				startY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a move marks data, so a tap with no movement draws nothing, and confirm
				// then returns no result.
				havedata=true;
				int tempX =(int) event.getX();  
                int tempY =(int) event.getY();  
                // 画线 
                canvas.drawLine(startX, startY, tempX, tempY, paint); 
                startX=(int) event.getX();
                startY=(int) event.getY(); 
                // Setting the bitmap again makes the ImageView show the updated drawing.
                iv.setImageBitmap(baseBitmap);
				break;
			default:
				break;
		}
		// Returning true keeps the view receiving the move events that follow the down event.
		return true;
	}

	/**
	 * 回收baseBitmap
	 */
	@Override
	protected void onDestroy() {
		// The check prevents recycling the bitmap twice.
		if (baseBitmap != null && baseBitmap.isRecycled() == false) {
			baseBitmap.recycle();
		}
		super.onDestroy();
	}
}
