package jeez.pms.mobilesys.screenshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.ChangeCompanyBannerActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.jztuya.Utility;

/**
 * Crops the company banner out of the picture at "picpath". The banner is shown screen-wide and
 * 190 px high, so the frame keeps that shape and is dragged up and down over the picture. Done
 * reopens ChangeCompanyBannerActivity with the cropped file under "url" and its Base64 JPEG
 * under "picstr", which that screen uploads.
 */
public class ClipPictureActivity extends BaseActivity {
    private static final int BANNER_HEIGHT = 190;

    private TextView tv_edit;
    private ClipView clipView;
    private Bitmap bitmap;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_clip_picture);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        CommonHelper.initTitleBar(this, "裁剪图片");
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setText("完成");
        tv_edit.setVisibility(View.VISIBLE);

        String path = getIntent().getStringExtra("picpath");
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Utility.calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap == null) {
            alert("图片不存在");
            finish();
            return;
        }
        clipView = new ClipView(this);
        ((FrameLayout) findViewById(R.id.fl_clip)).addView(clipView);

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
    }

    private void clip() {
        Bitmap banner = clipView.getClip();
        if (banner == null) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        banner.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        byte[] bytes = bos.toByteArray();
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "companybanner.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            alert("图片保存失败");
            return;
        }
        Intent intent = new Intent(this, ChangeCompanyBannerActivity.class);
        intent.putExtra("url", file.getAbsolutePath());
        intent.putExtra("picstr", Base64.encodeToString(bytes, Base64.DEFAULT));
        startActivity(intent);
        finish();
    }

    /**
     * Shows the whole picture fitted into the view with the banner frame over it.
     */
    private class ClipView extends View {
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        private final RectF image = new RectF();
        private float scale;
        private float frameTop;
        private float frameHeight;
        private float lastY;

        ClipView(Context context) {
            super(context);
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale;
            float ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            frameHeight = Math.min(ih, iw * BANNER_HEIGHT / screenWidth);
            frameTop = image.top + (ih - frameHeight) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, null);
            canvas.drawRect(image.left, image.top, image.right, frameTop, shade);
            canvas.drawRect(image.left, frameTop + frameHeight, image.right, image.bottom, shade);
            canvas.drawRect(image.left, frameTop, image.right, frameTop + frameHeight, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    frameTop += event.getY() - lastY;
                    frameTop = Math.max(image.top, Math.min(frameTop, image.bottom - frameHeight));
                    lastY = event.getY();
                    invalidate();
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /** The part of the picture inside the frame, at the picture's own resolution. */
        Bitmap getClip() {
            if (scale <= 0) {
                return null;
            }
            int y = (int) ((frameTop - image.top) / scale);
            int h = Math.max(1, Math.min(bitmap.getHeight() - y, (int) (frameHeight / scale)));
            return Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), h);
        }
    }
}
