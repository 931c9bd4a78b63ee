/*
 * Signature screen built on SketchPadView: strokes are drawn over a paper background loaded from
 * the app assets. Confirming saves a snapshot of the pad through UndertakeCheckUtil.save and
 * returns the resulting string as "tuyaurl" with result code 1. The confirm button starts disabled
 * and is only enabled by the pad's touch-up callback. Cancelling clears the strokes and disables
 * it again, so an empty pad cannot be confirmed. initView must run before setlistener, because it
 * creates the pad that setlistener attaches its callback to.
 */
package jeez.pms.mobilesys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jeez.pms.mobilesys.tuya.ISketchPadCallback;
import jeez.pms.mobilesys.tuya.SketchPadView;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckUtil;

public class TuYaActivity extends BaseActivity implements OnClickListener,ISketchPadCallback{
	private TextView titlestring;
	private TextView tv_edit,tv_confirm,tv_cancle;
	private ImageButton bt_back;
	private FrameLayout line;
	private LinearLayout ll_bottom;
	private SketchPadView m_sketchPad;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView, which is the next call.
		super.requestWindowFeature(this.getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.tuya);
		AppManager.getAppManager().addActivity(this);
		initView();
		setlistener();
		
	}
	private void setlistener(){
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if(m_sketchPad!=null){
						// Disabling the pad stops further strokes while the snapshot is taken and
						// saved.
						m_sketchPad.setEnabled(false);
						Bitmap backBitmap=m_sketchPad.getCanvasSnapshot();
						 String str=UndertakeCheckUtil.save(backBitmap);
						 Intent intent = new Intent();
							intent.putExtra("tuyaurl", str);
						setResult(1,intent);
						finish();
					}else{
						finish();
					}
				
				} catch (Exception e) {
					alert(e.getMessage());
				}
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m_sketchPad!=null){
					 m_sketchPad.clearAllStrokes();
					 tv_confirm.setClickable(false);
					 tv_confirm.setEnabled(false);
				}
				
			}
		});
		// Replaces the activity itself, which initPaint set as callback, so from here on only this
		// anonymous callback receives pad events; its touch-up is what enables confirm.
		m_sketchPad.setCallback( new ISketchPadCallback() {
			@Override
			public void onTouchUp(SketchPadView inDrawView, MotionEvent inEvent) {
					tv_confirm.setClickable(true);
					 tv_confirm.setEnabled(true);
			}
			@Override
			public void onTouchDown(SketchPadView inDrawView, MotionEvent inEvent) {
				
			}
			@Override
			public void onDestroy(SketchPadView inDrawView) {}
		});
	}

		
		 @Override
		    protected void onDestroy() {
		    	super.onDestroy();
			        // Exceptions from clearing strokes during teardown are only printed, so
			        // destruction still completes.
			        try {
			           m_sketchPad.clearAllStrokes();
			        } catch ( Exception e ) {
			            e.printStackTrace();
			        }
		    }
	private void initView(){
		ll_bottom=(LinearLayout)findViewById(R.id.ll_bottom);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView)findViewById(R.id.titlestring);
		titlestring.setText("签名");
		tv_edit=(TextView)findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		tv_confirm=(TextView)findViewById(R.id.tv_confirm);
		tv_confirm.setClickable(false);
		 tv_confirm.setEnabled(false);
		tv_cancle=(TextView)findViewById(R.id.tv_cancle);
		line=(FrameLayout)findViewById(R.id.line);
		// This view from the layout is replaced right away by initPaint, which builds a new pad
		// and places it in the line container.
		m_sketchPad =(SketchPadView) findViewById(R.id.showPaint);
		Bitmap bitmap=null;
		try {
			// If paper.png cannot be read, the bitmap stays null and is still passed on as the
			// pad's background.
			bitmap=BitmapFactory.decodeStream(getAssets().open("paper.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		initPaint(bitmap);
	}
	public void initPaint(Bitmap backPic)
	{
		m_sketchPad  = new SketchPadView(this,null); 
		m_sketchPad.setCallback(this);
		// Emptying the container first leaves the new pad as its only child.
		line.removeAllViews();
		line.addView(m_sketchPad );
		m_sketchPad.setBkBitmap(backPic );
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap, using ARGB_8888 when it has any
	 * transparency and the smaller RGB_565 when it is opaque.
	 */
	private Bitmap drawableToBitmap(Drawable drawable){
		int width=drawable.getIntrinsicWidth();
		int height=drawable.getIntrinsicHeight();
		Bitmap bitmap=Bitmap.createBitmap(width, height,drawable.getOpacity()!=PixelFormat.OPAQUE?Config.ARGB_8888:Config.RGB_565);
		Canvas canvas=new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
	
	
	public byte[] Bitmap2Bytes(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
 }

	@Override
	public void onTouchDown(SketchPadView view, MotionEvent event) {
		
	}

	@Override
	public void onTouchUp(SketchPadView view, MotionEvent event) {
		
	}

	@Override
	public void onDestroy(SketchPadView view) {
		
	}
	/**
	 * A message with what 1 carrying a Bitmap is saved and finishes the screen with the same
	 * result the confirm button returns; other messages and a null object are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(msg.obj!=null){
					 String str=UndertakeCheckUtil.save ((Bitmap) msg.obj);
					 Intent intent = new Intent();
						intent.putExtra("tuyaurl", str);
					setResult(1,intent);
					finish();
				}
			}
			
			
		}
	};

}
