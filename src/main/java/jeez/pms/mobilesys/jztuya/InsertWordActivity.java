/*
 * Lets the user type a caption over a picture and save it into the image file. The picture named
 * by the "img_path" extra is decoded and shown. Each edit to the text box is copied into an
 * overlay label that the user drags, and the gesture handling keeps it inside the image bounds
 * captured after the first layout. confirm renders the container holding picture and label into a
 * bitmap, writes it over the same file as JPEG and flags isUpdate, while back returns the path
 * untouched; both send result code 0 on the intent that started the activity.
 */
package jeez.pms.mobilesys.jztuya;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

public class InsertWordActivity extends BaseActivity 
{
	private String img_path;
	private String img_path2;
	private Bitmap mBitmap;
	private EditText mEdt;
	private TextView mTv;
	private ImageView mImg;
	private View mContainer;
	private Intent mIntent;
	/**
	 * Natural size of the image view from measure(0,0); read only by getScaledBitmap.
	 */
	private int mRLHeight;
	private int mRLWidth;
	/**
	 * Drag offset gathered from scroll events but not yet applied to the label.
	 */
	private float mDx;
	private float mDy;
	/**
	 * Image view bounds in parent coordinates, set once after the first layout and used to clamp
	 * the label.
	 */
	private float imageWidth;
	private float imageHeight;
	private float imagePositionX;
	private float imagePositionY;
	/**
	 * Sent back by both confirm and back, and never changed.
	 */
	private int resultCode = 0;
	private TextView titlestring,tv_edit;
	private ImageButton bt_back;
	/**
	 * Counts scroll events so the label moves only on every fifth one.
	 */
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_insertword);
		CommonHelper.initSystemBar(this);
		
		mEdt = (EditText) findViewById(R.id.writeText_et);
		mTv = (TextView) findViewById(R.id.writeText_image_tv);
		mContainer = findViewById(R.id.writeText_img_rl);
		mImg = (ImageView) findViewById(R.id.writeText_img);
		
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("编辑");
		
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("完成");
		tv_edit.setVisibility(View.VISIBLE);
		
		mIntent = getIntent();
		img_path = mIntent.getStringExtra("img_path");
		img_path2 = img_path;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false;
		opts.inPreferredConfig = null;
		// A null inPreferredConfig lets the decoder choose the bitmap config. decodeFile returns
		// null for a file it can't decode, which leaves the image view empty.
		mBitmap = BitmapFactory.decodeFile(img_path2,opts);
		mImg.setImageBitmap(mBitmap);
		
		setlistener();
		
		mImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() 
			{
				// Runs once, because the listener removes itself. Position and size are only valid
				// after layout. Capping the label at the image width keeps it from being wider
				// than the picture.
				mImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				imagePositionX = mImg.getX();
				imagePositionY = mImg.getY();
				imageWidth = mImg.getWidth();
				imageHeight = mImg.getHeight();
				mTv.setMaxWidth((int) imageWidth);
			}    
			});
		
		// A spec value of 0 is UNSPECIFIED, so the measured size is what the view wants without
		// constraints.
		mImg.measure(0,0);
		mRLHeight = mImg.getMeasuredHeight();
        mRLWidth = mImg.getMeasuredWidth();	
        
		mEdt.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				// Empty text hides the label with INVISIBLE, so it keeps its place in the layout
				// for the next entry.
				if(!s.toString().equals(""))
				{
					mTv.setVisibility(View.VISIBLE);
					mTv.setText(s);
				}
				else
				{
					mTv.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					
			}
		});
		
		final GestureDetector gestureDetector = new GestureDetector(InsertWordActivity.this,new SimpleGestureListenerImpl());
		mTv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Returning true claims the whole touch sequence, so the detector also receives
				// the moves that follow ACTION_DOWN.
				gestureDetector.onTouchEvent(event);
				return true;
			}
			
		});
	}
	
	private class SimpleGestureListenerImpl extends
        GestureDetector.SimpleOnGestureListener
	{
		@Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) 
		{
			count++;
			
			// distanceX is the previous point minus the current one, so subtracting it adds the
			// finger's movement to the pending offset.
			mDx -= distanceX;
			mDy -= distanceY;
			
			// Clamps the offset so the label stays within the image. Example: image x 0 width 500,
			// label x 100 width 200 gives bounds -100 to 200, so a pending 250 becomes 200 and the
			// label's right edge lands on 500.
			mDx = calPosition(imagePositionX - mTv.getX(),imagePositionX + imageWidth -(mTv.getX() + mTv.getWidth()),mDx);
			mDy = calPosition(imagePositionY - mTv.getY(),imagePositionY + imageHeight -(mTv.getY() + mTv.getHeight()),mDy);
			
			// The pending offset is applied and cleared on every fifth event only. Because the
			// label hasn't moved in between, the bounds checked above still hold for the summed
			// offset.
			if(count % 5 == 0)
			{
			mTv.setX(mTv.getX() + mDx);
			mTv.setY(mTv.getY() + mDy);
			mDx = 0;
			mDy = 0;
			}

        	return true;
        }
	}
	
	/**
	 * Clamps changeValue into lowBound..upBound; if lowBound exceeds upBound, the lower bound wins
	 * because it is checked first.
	 */
	private float calPosition(float lowBound,float upBound,float changeValue)
	{
		if(changeValue < lowBound)
		{
			return lowBound;
		}
		else if(changeValue > upBound)
		{
			return upBound;
		}
		return changeValue;	
	}
	
	@Override
	public void onBackPressed() 
	{
		// Returns the original path with no isUpdate flag, so the caller keeps its image.
		mIntent.putExtra("img_path", img_path);
		setResult(resultCode, mIntent);
		finish();
		
		super.onBackPressed();
	}
	
	public void confirm(View view)
	{
		// Nothing is written when the label is empty, and the intent goes back as it was received.
		if (!TextUtils.isEmpty(mTv.getText())) 
		{
			mIntent.putExtra("isUpdate", true);
			// The container is captured before the label and text box are hidden, so the caption
			// ends up in the bitmap.
			Bitmap bitmap = loadBitmapFromView(mContainer);
			mTv.setVisibility(View.GONE);
			mEdt.setVisibility(View.GONE);
			mImg.setImageBitmap(bitmap);
			
			try
			{
				// Overwrites the source file at JPEG quality 100. A path that can't be opened is
				// only printed, and isUpdate stays set.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(img_path));
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			mIntent.putExtra("img_path", img_path);
		}	
		setResult(resultCode, mIntent);
		finish();
	}
	
	/**
	 * Draws v at its current size into a new ARGB_8888 bitmap; v must already be laid out, as a
	 * zero width or height makes createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView(View v)
	{
		//按view的宽度和高度绘制成位图
		    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas(b);
		    v.draw(c);
		    return b;
    }
	
	private Bitmap getScaledBitmap(int resourceId)
	{
		 BitmapFactory.Options options = new BitmapFactory.Options();
	     options.inJustDecodeBounds = true;
	     @SuppressWarnings("unused")
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
	     // Doubles the sample size while both halved source dimensions, divided by it, still
	     // exceed mRLHeight and mRLWidth.
	     options.inSampleSize = Utility.calculateInSampleSize(options, mRLWidth, mRLHeight);
	     // In this case, we want to return a bitmap.
	     options.inJustDecodeBounds = false;
	     bitmap = BitmapFactory.decodeResource(getResources(), resourceId,options);
	     return BitmapFactory.decodeResource(getResources(), resourceId, options);
	}
	
	private void setlistener() 
    {
    	tv_edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				confirm(v);
			}
			
		});
    	
        // The header back button goes through onBackPressed, so it returns the same result as the
        // system back key.
        bt_back.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                onBackPressed();
            }
        });
    }
}
