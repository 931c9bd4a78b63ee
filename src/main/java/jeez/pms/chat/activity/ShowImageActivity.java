/*
 * Shows a chat image full screen in one of two modes, chosen by the isLoad extra. With isLoad, it
 * inflates a layout and shows the cached image from ImageUri at once. It then starts
 * GetImageMessageFromServerAsync with the message id and type. Later, its handler receives a
 * base64 string, saves it through CommonUtils, swaps in a new SmoothImageView that animates from
 * the old view's screen bounds, and sets a result holding the saved path and message id. Without
 * isLoad, it builds a SmoothImageView from the locationX, locationY, width and height extras, so
 * the image grows out of its thumbnail position.
 */
package jeez.pms.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import jeez.pms.chat.service.GetImageMessageFromServerAsync;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.view.SmoothImageView;
import jeez.pms.mobilesys.R;

public class ShowImageActivity extends Activity {

	private SmoothImageView imageView = null;
	private Bitmap bitmap;
	private ProgressBar pb;
	private int messageid;
	/**
	 * Set only by the handler once a downloaded image is saved; onKeyDown treats a null or empty
	 * value as no original having arrived.
	 */
	private String path;// 获取原图
	/**
	 * 图片原始位置和尺寸
	 */
	private int mLocationX, mLocationY, mWidth, mHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final boolean isLoad = getIntent().getBooleanExtra("isLoad", false);
		final String path = getIntent().getStringExtra("ImageUri");
		if (isLoad) {
			// 加载原图
			setContentView(R.layout.activity_showimage);
			// Must run after setContentView so that findViewById finds imageView and pb, which
			// showImageForLoad and the progress bar call below rely on.
			initView();
			showImageForLoad(path);
			int type = getIntent().getIntExtra("messagetype", 0);
			messageid = getIntent().getIntExtra("messageid", 0);
			// On success the handler receives what 0 with a base64 string; any other what shows a
			// failure toast.
			new GetImageMessageFromServerAsync(this, messageid, type, handler)
					.execute("");
			pb.setVisibility(View.VISIBLE);

		} else {
			showImageForNonLoad(path);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imageView = (SmoothImageView) findViewById(R.id.iv_showimage);
		pb = (ProgressBar) findViewById(R.id.pb_showimage);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String str_base64 = (String) msg.obj;
				path = CommonUtils.saveImageFile(str_base64);
				// The current view's screen position and size are captured before it is replaced,
				// so the new SmoothImageView starts its enter animation from where the preview was
				// drawn.
				int[] locations = new int[2];
				imageView.getLocationOnScreen(locations);
				mLocationX = locations[0];
				mLocationY = locations[1];
				mWidth = imageView.getWidth();
				mHeight = imageView.getHeight();
				imageView = new SmoothImageView(ShowImageActivity.this);
				imageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
				imageView.transformIn();
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				bitmap = BitmapFactory.decodeFile(path);
				imageView.setImageBitmap(bitmap);
				setContentView(imageView);
				pb.setVisibility(View.GONE);
				// The result is set only when saving produced a path; the caller then gets
				// RESULT_OK with the path and message id while the activity stays open.
				if (!TextUtils.isEmpty(path)) {
					Intent intent = new Intent();
					intent.putExtra("pathresult", path);
					intent.putExtra("messageid", messageid);
					setResult(Activity.RESULT_OK, intent);
				}
			} else {
				Toast.makeText(ShowImageActivity.this, "原图加载失败!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 显示原图
	 * 
	 * @param path
	 */
	private void showImageForLoad(String path) {
		bitmap = BitmapFactory.decodeFile(path);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 显示指定view，不加载原图
	 */
	private void showImageForNonLoad(String path) {
		// 得到缓存图片的路径
		String imgUrl = getIntent().getStringExtra("ImageUri");
		// 得到原始的位置和尺寸
		mLocationX = getIntent().getIntExtra("locationX", 0);
		mLocationY = getIntent().getIntExtra("locationY", 0);
		mWidth = getIntent().getIntExtra("width", 0);
		mHeight = getIntent().getIntExtra("height", 0);
		// 构建显示图片的控件
		imageView = new SmoothImageView(this);
		imageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
		imageView.transformIn();
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bitmap = BitmapFactory.decodeFile(imgUrl);
		setContentView(imageView);
		// 显示图片
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onBackPressed() {
		// finish is deferred until the exit animation reports STATE_TRANSFORM_OUT, so the image
		// shrinks back before the activity closes.
		imageView.setOnTransformListener(new SmoothImageView.TransformListener() {
			@Override
			public void onTransformComplete(int mode) {
				if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
					finish();
				}
			}
		});
		imageView.transformOut();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When finishing, the default window transition is turned off so that only the
		// SmoothImageView animation is seen.
		if (this.isFinishing()) {
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 重写返回键函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; auto-repeated back events fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// With no downloaded path, an empty path and message id -1 are returned so the caller
			// can tell nothing was fetched; otherwise the result already set by the handler stays
			// in place.
			if (TextUtils.isEmpty(path)) {
				Intent intent = new Intent();
				intent.putExtra("pathresult", "");
				intent.putExtra("messageid", -1);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
