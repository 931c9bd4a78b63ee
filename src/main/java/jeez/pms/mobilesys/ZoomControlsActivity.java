/*
 * Shows the image file named by the "path" extra full-screen. It decodes in two passes: first only
 * the bounds, then a subsampled bitmap whose sample size comes from CommonHelper.computeSampleSize
 * with arguments -1 and 10000. The bitmap is kept in a field so onDestroy can recycle it.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import jeez.pms.common.CommonHelper;

public class ZoomControlsActivity extends Activity{

	private ZoomControls zoom;
	private ImageView img;
	private Bitmap bmp;
	private String path;
	
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.zoomcontrols);   
	        img = (ImageView)findViewById(R.id.imgview);
	        
	        Bundle extras = getIntent().getExtras(); 
	        // Requires that the intent carries extras with a "path" string.
	        path = extras.getString("path");  
	        Log.i("path", path);
	            BitmapFactory.Options options = new BitmapFactory.Options(); 
	            // The bounds-only pass fills in outWidth and outHeight without allocating pixels,
	            // and computeSampleSize then reads them.
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(path, options);
	            options.inSampleSize = CommonHelper.computeSampleSize(options, -1, 10000);
	            options.inJustDecodeBounds = false;
	            try {
					bmp =  BitmapFactory.decodeFile(path, options);
					if(bmp!=null){
			            img.setImageBitmap(bmp);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					// An out-of-memory decode is reported in a long toast and the view stays
					// empty.
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				}
	        
	 }
	 
	 @Override
	protected void onDestroy() {
	    	// Any failure while recycling is ignored so super.onDestroy still runs.
	    	try {CommonHelper.recyclebitmap(bmp);} catch (Exception e) { } 
	    super.onDestroy();
	}
	
	
}
