package jeez.pms.mobilesys.jztuya;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.tuya.ISketchPadCallback;
import jeez.pms.mobilesys.tuya.SketchPadView;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckUtil;

/**
 * Annotates a photo before it is attached: the picture at "path" is laid on a SketchPadView to
 * draw on, can get a caption through InsertWordActivity and, when "isWatermark" is set, carries
 * the "location" text (or the current time) in its lower corner. Done saves the result and
 * returns its file under "url" (result code 1, the code the attachment strips read).
 */
public class ImageTuyaActivity extends BaseActivity implements ISketchPadCallback {
    private static final int INSERT_WORD = 1;

    private TextView tv_edit, tv_cancle, tv_word;
    private FrameLayout line;
    private SketchPadView m_sketchPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_tuya);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        initView();
        setListener();

        Intent intent = getIntent();
        Bitmap bitmap = loadBitmap(intent.getStringExtra("path"));
        if (bitmap == null) {
            alert("图片不存在");
            finish();
            return;
        }
        if (intent.getBooleanExtra("isWatermark", false)) {
            String text = intent.getStringExtra("location");
            if (TextUtils.isEmpty(text)) {
                text = CommonHelper.getCurrentTime();
            }
            bitmap = drawWatermark(bitmap, text);
        }
        m_sketchPad = new SketchPadView(this, null);
        m_sketchPad.setCallback(this);
        line.removeAllViews();
        line.addView(m_sketchPad);
        m_sketchPad.setBkBitmap(bitmap);
    }

    private void initView() {
        CommonHelper.initTitleBar(this, "编辑图片");
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setText("完成");
        tv_edit.setVisibility(View.VISIBLE);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_word = (TextView) findViewById(R.id.tv_word);
        line = (FrameLayout) findViewById(R.id.line);
    }

    private void setListener() {
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_sketchPad != null) {
                    m_sketchPad.clearAllStrokes();
                }
            }
        });
        tv_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caption screen writes into a file, so the current drawing goes there first.
                String path = saveSnapshot();
                if (path == null) {
                    alert("图片保存失败");
                    return;
                }
                Intent intent = new Intent(ImageTuyaActivity.this, InsertWordActivity.class);
                intent.putExtra("img_path", path);
                startActivityForResult(intent, INSERT_WORD);
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_sketchPad == null) {
                    finish();
                    return;
                }
                m_sketchPad.setEnabled(false);
                String url = UndertakeCheckUtil.Imagesave(m_sketchPad.getCanvasSnapshot());
                Intent data = new Intent();
                data.putExtra("url", url);
                setResult(1, data);
                finish();
            }
        });
    }

    /**
     * Decodes the photo scaled down toward the screen size.
     */
    private Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Utility.calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the text in the lower right corner of a mutable copy of the photo.
     */
    private Bitmap drawWatermark(Bitmap src, String text) {
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize(Math.max(16, bitmap.getWidth() / 30));
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = paint.getTextSize() / 2;
        canvas.drawText(text, bitmap.getWidth() - margin, bitmap.getHeight() - margin, paint);
        return bitmap;
    }

    /** Saves what is on the pad into a work file; null when it can't be written. */
    private String saveSnapshot() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "tuya_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            m_sketchPad.getCanvasSnapshot().compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSERT_WORD && data != null && data.getBooleanExtra("isUpdate", false)) {
            // The caption (and the strokes under it) are now part of the picture.
            Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("img_path"));
            if (bitmap != null && m_sketchPad != null) {
                m_sketchPad.clearAllStrokes();
                m_sketchPad.setBkBitmap(bitmap);
            }
        }
    }

    @Override
    public void onTouchDown(SketchPadView sketchPadView, MotionEvent e) {
    }

    @Override
    public void onTouchUp(SketchPadView sketchPadView, MotionEvent e) {
    }

    @Override
    public void onDestroy(SketchPadView sketchPadView) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_sketchPad != null) {
            m_sketchPad.clearAllStrokes();
        }
    }
}
