/*
 * Shows the locally cached photos for one photo type as a grid of 80x80 thumbnails. The user can
 * tap a photo to open it full size, or long-press it to delete it after confirming. onCreate reads
 * the type and kid extras and the isUnderLine flag. getImages then asks PhotoDb for file names,
 * fillPhotos turns them into paths under Jeez-cache on external storage and keeps those that
 * exist, and bindGridView sets a fresh adapter. A long press stores the path in removeFileName,
 * which the dialog listener later uses to delete the file and its database rows before reloading
 * the grid.
 */
package jeez.pms.mobilesys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.PhotoDb;

/**
 * PhoneListActivity-本地照片显示
 */
public class PhoneListActivity extends BaseActivity {
    /**
     * PhotoActivity checks for this value in onActivityResult to reopen its camera and refresh its
     * thumbnail.
     */
    public static final int RESULT_CODE = 1;
    private GridView gv_photo;
    private int photo_type;
    private Context cxt;
    private int kid;
    private ImageAdapter da;
    /**
     * Full path of the photo chosen by the last long press; it is set before the delete dialog
     * opens and read by clickListener when the user confirms.
     */
    private String removeFileName = null;
    private AlertDialog mRemoveDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phone_list);
        cxt = PhoneListActivity.this;
        initView();

        // getExtra and the isUnderLine read must come before getImages, which uses kid, photo_type
        // and the flag to pick its query; missing extras leave kid and photo_type at 0.
        getExtra();
        isUnderLine = CommonHelper.getConfigSingleboolKey(cxt, "isUnderLine");
        getImages();

    }

    private void getImages() {
        // With isUnderLine, photos saved for this kid are preferred and temp photos of the type
        // are the fallback; without it, only temp photos are listed.
        if (isUnderLine) {
            PhotoDb pdb = new PhotoDb(cxt);
            //获取有kid的数据
            List<String> fileNames = pdb.getFileNameByKid(kid, photo_type);
            //如果没有kid的，会将temp的也显示
            if (fileNames == null || fileNames.isEmpty()) {
                fileNames = pdb.getTempFileNameByKid(photo_type);
            }
            pdb.close();

            fillPhotos(fileNames);
        } else {
            PhotoDb pdb = new PhotoDb(cxt);
            List<String> fileNames = pdb.getTempFileNameByKid(photo_type);
            pdb.close();
            fillPhotos(fileNames);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The launching intent is handed back as the result data, and the result is set on
            // every back press whether or not anything was deleted.
            setResult(RESULT_CODE, getIntent());
        }
        return super.onKeyDown(keyCode, event);
    }


    private void fillPhotos(List<String> fileNames) {
        List<String> photos = new ArrayList<String>();
        if (fileNames != null && !fileNames.isEmpty()) {
            String photoPath;
            File f;
            for (String fileName : fileNames) {
                // The database holds bare file names and the full path is rebuilt here, e.g. a.jpg
                // becomes the external storage root plus /Jeez-cache/a.jpg.
                photoPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + "Jeez-cache" + File.separator + fileName;
                f = new File(photoPath);
                // Names whose file is gone from disk are dropped, and a null or empty name list
                // still binds an adapter, just with an empty grid.
                if (f.exists()) {
                    photos.add(photoPath);
                }
            }
        }
        bindGridView(photos);
    }

    private void bindGridView(List<String> photoPath) {
        // A new adapter on every call is how the grid refreshes after a delete; the resource id 0
        // is not used because getView inflates its own layout.
        da = new ImageAdapter(cxt, 0, photoPath);
        gv_photo.setAdapter(da);
    }

    private void initView() {
        gv_photo = $(GridView.class, R.id.gv_photo);
    }

    private void getExtra() {
        Intent it = getIntent();
        if (it != null) {
            Bundle bd = it.getExtras();
            if (bd != null) {
                photo_type = bd.getInt("type");
                kid = bd.getInt("kid");
            }
        }
    }

    private class ImageAdapter extends ArrayAdapter<String> {
        private Context cxt;
        private List<String> list;

        public ImageAdapter(Context context, int textViewResourceId,
                            List<String> objects) {
            super(context, textViewResourceId, objects);
            cxt = context;
            list = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(cxt).inflate(
                        R.layout.photo_item, null);
            }
            if (list != null && !list.isEmpty()) {
                String fileName = list.get(position);
                ImageView iv_photo = (ImageView) convertView
                        .findViewById(R.id.iv_photoItem);
                Bitmap bp = BitmapFactory.decodeFile(fileName);
                Bitmap bTemp = CommonHelper.zoomBitmap(bp, 80, 80);
                iv_photo.setImageBitmap(bTemp);

                // The full path goes into the view tag, which both click handlers read to know
                // which photo was touched.
                convertView.setTag(fileName);
            }
            // The listeners read the tag at click time instead of capturing fileName, so a
            // recycled cell acts on the photo it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PhotoPreviewActivity receives the full path under fileName and parses it as
                    // a URI.
                    Intent it = new Intent(cxt, PhotoPreviewActivity.class);
                    it.putExtra("fileName", v.getTag().toString());
                    startActivity(it);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    removeFileName = v.getTag().toString();
                    removeDialog();
                    // Returning true consumes the long press so the ordinary click does not also
                    // open the preview.
                    return true;
                }
            });
            return convertView;
        }
    }

    private void removeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setTitle("删除照片");
        builder.setPositiveButton("确定", clickListener);
        builder.setNegativeButton("取消", clickListener);
        mRemoveDialog = builder.create();
        mRemoveDialog.show();
    }

    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Confirm deletes the file first, then the matching rows by bare name, then reloads
            // the grid from the database; Cancel just dismisses the dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    File f = new File(removeFileName);
                    f.delete();
                    PhotoDb pdb = new PhotoDb(cxt);
                    // In isUnderLine mode a listed photo may come from either the kid rows or the
                    // temp rows, so both are cleared.
                    if (isUnderLine) {
                        pdb.deleteTempByFileName(f.getName());
                        pdb.deleteByFileName(f.getName());
                    } else {
                        pdb.deleteTempByFileName(f.getName());
                    }
                    pdb.close();
                    getImages();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    mRemoveDialog.dismiss();
                    break;
            }
        }
    };
}
