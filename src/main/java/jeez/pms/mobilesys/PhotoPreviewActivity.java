/*
 * Shows one image full screen from the path passed in the fileName extra, loading it through
 * Uri.parse and setImageURI and showing an alert if that throws. With no extras, nothing is
 * loaded.
 */
package jeez.pms.mobilesys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class PhotoPreviewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_preview);

        ImageView iv = $(ImageView.class, R.id.iv_photopreview);
        iv.setOnTouchListener(touchListener);
        Intent it = getIntent();
        if (it != null) {
            Bundle bd = it.getExtras();
            if (bd != null) {
                String fileName = bd.getString("fileName");
                try {
                    iv.setImageURI(Uri.parse(fileName));
                } catch (Exception ex) {
                    alert("打开图片失败，请重试");
                }

            }
        }

    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves the touch unhandled here, so the image view's default
            // handling applies.
            return false;
        }
    };
}
