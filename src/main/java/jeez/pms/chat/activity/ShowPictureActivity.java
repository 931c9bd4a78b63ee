/*
 * Shows a chat picture in a plain ImageView scaled to a 720-pixel width, and can fetch the
 * original from the server. When isLoad is set, GetImageMessageFromServerAsync is started with the
 * message id and type, and a progress bar shows. The handler then decodes the saved base64 image
 * into the same view and records a RESULT_OK with its path. Meanwhile the local image from
 * ImageUri is shown, unless it fails to decode. The path field is set only by the handler and
 * decides what the back key returns.
 */
package jeez.pms.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jeez.pms.chat.service.GetImageMessageFromServerAsync;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

public class ShowPictureActivity extends Activity {
	private ImageView image;
	private ProgressBar pb;
	private int messageid;
	private String path;// 获取原图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpicture);
		image = (ImageView) findViewById(R.id.iv_showpicture);
		pb = (ProgressBar) findViewById(R.id.pb_showpicture);
		Intent intent = getIntent();
		String imageUri = intent.getStringExtra("ImageUri");
		messageid = intent.getIntExtra("messageid", 0);
		int type = intent.getIntExtra("messagetype", 0);
		boolean isLoad = intent.getBooleanExtra("isLoad", false);
		if (isLoad) {
			new GetImageMessageFromServerAsync(this, messageid, type, handler)
					.execute("");
			pb.setVisibility(View.VISIBLE);
		}
		Bitmap bitmap = BitmapFactory.decodeFile(imageUri);
		// If the local file can't be decoded, the view is left empty, but a download already
		// started can still fill it through the handler.
		if (bitmap == null) {
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The same factor is used on both axes, so the aspect ratio is kept: a 360x480 bitmap gets
		// factor 2.0 and becomes 720x960.
		float scaleWidth = ((float) 720 / w);
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		newbm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Size is measured in whole KB by integer division. The first pass re-encodes at quality
		// 100 again, then quality falls by 10 per pass (90, 80, ...) until the JPEG is 500 KB or
		// less.
		while (baos.toByteArray().length / 1024 > 500) { // 判断如果图片大于500k,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			// 这里压缩options%，把压缩后的数据存放到baos中
			newbm.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		// The bitmap shown is decoded from the compressed bytes, so its quality follows the loop
		// above.
		Bitmap bm = BitmapFactory.decodeStream(isBm, null, null);
		image.setImageBitmap(bm);
		ViewGroup.LayoutParams params = image.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		image.setLayoutParams(params);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String str_base64 = (String) msg.obj;
				path = CommonUtils.saveImageFile(str_base64);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				image.setImageBitmap(bitmap);
				pb.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(path)) {
					Intent intent = new Intent();
					intent.putExtra("pathresult", path);
					intent.putExtra("messageid", messageid);
					setResult(Activity.RESULT_OK, intent);
				}
			} else {
				Toast.makeText(ShowPictureActivity.this, "原图加载失败!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * 重写返回键函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// An empty path means no original was saved, so an empty path and message id -1 are
			// returned; otherwise the handler's result is kept.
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
