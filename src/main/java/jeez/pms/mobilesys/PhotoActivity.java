/*
 * Runs a full-screen camera preview for taking photos tied to an id, a prefix and a photo type,
 * with a flash toggle and a thumbnail of the stored photo. onCreate reads the extras, and initView
 * wires the buttons, opens the camera through CameraPreview.getInstance and shows the saved photo.
 * The camera is released in onPause and reopened in onResume or on a shutter tap. Tapping the
 * thumbnail opens PhoneListActivity for the same type and id; when it returns RESULT_CODE, the
 * camera and thumbnail are set up again. The shutter takes a picture once setView has set isStart.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

import jeez.pms.common.CameraPreview;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.PhotoDb;

/**
 * PhotoActivity-拍照
 */
public class PhotoActivity extends BaseActivity {
    private Button btn_preview;
    private Button btn_back;
    private Button btn_flashopen;
    private Context cxt;
    private Camera mCamera;
    private SurfaceView sfv;
    /**
     * _id and photo_type are 0 when the extras are absent; they key both the PhotoDb lookup and
     * the pictures taken.
     */
    private int _id, photo_type = 0;
    private String prefix;
    private ImageView iv_album;
    /**
     * Boxed so it starts as null, meaning not ready; setView sets it to true, and the shutter
     * checks for both null and false before taking a picture.
     */
    private Boolean isStart = null;
    /**
     * Records whether the toggle last switched the flash on, deciding which mode the next tap
     * applies.
     */
    private boolean isOpen = false;
    private final int REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo);
        cxt = PhotoActivity.this;
        getExtra();

        try {
            // initView also opens the camera, so any exception from view setup or camera access
            // becomes an alert instead of ending onCreate.
            initView();
        } catch (Exception ex) {
            alert("请检查摄像头权限是否打开");
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        mCamera = CameraPreview.getInstance();
        // 正确的显示90度的预览
        mCamera.setDisplayOrientation(90);
        //关闪光灯
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
        // 在SurfaceView上显示预览
        new CameraPreview(mCamera, sfv);
        // Resets the toggle label to match the flash mode set to off just above.
        btn_flashopen.setText(R.string.open_light);
    }

    private void getExtra() {
        Intent i = getIntent();
        // getStringExtra gives null when prefix is absent, and the value goes as is to
        // CommonHelper.takePicture.
        prefix = i.getStringExtra("prefix");
        _id = i.getIntExtra("_id", 0);
        photo_type = i.getIntExtra("type", 0);
    }

    private void initView() {
        setTitle(R.string.photo);
        isUnderLine = CommonHelper.getConfigSingleboolKey(cxt, "isUnderLine");
        btn_preview = $(Button.class, R.id.btn_photo);
        btn_back = $(Button.class, R.id.btn_photoBack);
        btn_flashopen = $(Button.class, R.id.btn_flashopen);
        sfv = $(SurfaceView.class, R.id.sfv_photo);
        iv_album = $(ImageView.class, R.id.iv_album);

        btn_preview.setOnClickListener(clickListener);
        btn_back.setOnClickListener(clickListener);
        btn_flashopen.setOnClickListener(clickListener);
        iv_album.setOnClickListener(clickListener);

        initCamera();
        displayPhoto();
    }

    /**
     * 本地回显
     */
    private void displayPhoto() {
        PhotoDb pdb = new PhotoDb(cxt);
        // Same choice as the photo list: the photo saved for _id first, then the temp name for the
        // type. setView runs in both branches, so the shutter becomes ready even when no photo
        // exists.
        if (isUnderLine) {
            String fileName = pdb.getFileName(_id, photo_type);
            if (TextUtils.isEmpty(fileName)) {
                fileName = pdb.getTempFileName(photo_type);
            }
            fillPhotos(fileName);
            setView();
        } else {
            String fileName = pdb.getTempFileName(photo_type);
            fillPhotos(fileName);
            setView();
        }
        pdb.close();
    }

    private void fillPhotos(String fileName) {
        // An empty name or a file missing on disk leaves the thumbnail as it was; otherwise the
        // bitmap is decoded at full size.
        if (!TextUtils.isEmpty(fileName)) {
            String fullPath = getImagePath(fileName);
            File f = new File(fullPath);
            if (f.exists()) {
                Bitmap bp = BitmapFactory.decodeFile(fullPath);
                iv_album.setImageBitmap(bp);
            }
        }
    }

    /**
     * 获取照片的全路径
     */
    private String getImagePath(String fileName) {
        // Same Jeez-cache folder that PhoneListActivity uses, so both screens resolve the same
        // bare names to the same files.
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator + "Jeez-cache" + File.separator + fileName;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_photo) {//拍照
                // Nothing is taken until setView has marked the preview ready, and an exception
                // from takePicture is swallowed so the screen stays open.
                if (isStart != null && isStart) {
                    try {
                        CommonHelper.takePicture(mCamera, cxt, _id, prefix, photo_type, iv_album);
                    } catch (Exception ex) {

                    }
                }

                // If onPause released the camera, the tap reopens it and marks the shutter ready
                // again.
                if (mCamera == null) {
                    initCamera();
                    setView();
                }

            } else if (id == R.id.btn_photoBack) {//back
                finish();
            } else if (id == R.id.btn_flashopen) {//闪光灯
                // The flash can't be changed while the camera is released.
                if (mCamera == null) {
                    return;
                }
                // Each tap flips isOpen and applies the flash mode, icon and label together so the
                // three stay in step.
                if (!isOpen) {
                    isOpen = true;
                    Camera.Parameters p = mCamera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    mCamera.setParameters(p);
                    Drawable d = cxt.getResources().getDrawable(R.drawable.bg_flash);
                    btn_flashopen.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                    btn_flashopen.setText(R.string.close_light);
                } else {
                    isOpen = false;
                    Camera.Parameters p = mCamera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(p);
                    Drawable d = cxt.getResources().getDrawable(R.drawable.bg_flash1);
                    btn_flashopen.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                    btn_flashopen.setText(R.string.open_light);
                }
            } else if (id == R.id.iv_album) {
                Intent it = new Intent(cxt, PhoneListActivity.class);
                it.putExtra("type", photo_type);
                it.putExtra("kid", _id);
                // kid is the key PhoneListActivity reads for this id, and REQUEST_CODE lets
                // onActivityResult recognise the return.
                startActivityForResult(it, REQUEST_CODE);
            }
        }
    };

    private void setView() {
        btn_preview.setText("拍照");
        isStart = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list may have deleted the shown photo, so the thumbnail is reloaded, and the camera
        // is set up again because onPause released it while the list was in front.
        if (requestCode == REQUEST_CODE && resultCode == PhoneListActivity.RESULT_CODE) {
            initCamera();
            displayPhoto();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the field after release is what makes onResume and the shutter reopen the
        // camera.
        CommonHelper.releaseCamera(mCamera);
        mCamera = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the camera is already open, as on a first start after onCreate, or when
        // initView never found the views.
        if (mCamera == null && btn_flashopen != null) {
            try {
                initCamera();
                setView();
            } catch (Exception ex) {
                alert("请检查摄像头权限是否打开");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonHelper.releaseCamera(mCamera);
    }

}
