/*
 * Binds an already opened Camera to a SurfaceView's holder and drives the preview from the surface
 * callbacks. The constructor registers this object on the holder. Surface creation and each size
 * change start the preview and request an auto focus when the device lists that mode. Destruction
 * hands the camera to CommonHelper.releaseCamera, and getInstance supplies a camera for the
 * constructor.
 */
package jeez.pms.common;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * 照相类
 */
@SuppressWarnings("deprecation")
public class CameraPreview implements SurfaceHolder.Callback {

	private SurfaceHolder holder;  
	/**
	 * Null is tolerated: surfaceCreated and surfaceChanged return early on null, and a failure in
	 * surfaceCreated releases the camera and sets it to null so later callbacks skip it.
	 */
	private Camera mCamera;
	
	
	
	public CameraPreview(Camera camera, SurfaceView sv) { 
		mCamera = camera; 
		holder = sv.getHolder(); 
		holder.addCallback(this); 
		// deprecated setting
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
	} 
	
	//创建预览
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		try {  
			// create the surface and start camera preview
			if (mCamera == null) { 	
				return; 
			}
		
			// The preview starts here before any display is attached, because setPreviewDisplay
			// only runs in surfaceChanged; the focus result is only logged.
			mCamera.startPreview(); 
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> supportedFocusModes = parameters.getSupportedFocusModes();
	        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
	            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	            mCamera.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						Log.i("wj", "聚焦是否成功：" + success);
						
					}
	        	
	            });
	        } 
		} catch (Exception e) {  
			mCamera.release();
			mCamera=null;
			 Log.e("jeez", e.getMessage());  
		}  
	}

	
	//绘制改变
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int format, int width,
			int height) {
		if (arg0.getSurface() == null){ 
			// preview surface does not exist 
			return; 
		} 
		
		if (mCamera == null) { 	
			return; 
		}
		try {  
	          // The display must be attached before startPreview so frames reach this surface;
	          // surfaceChanged follows surfaceCreated at least once, so this is where the preview
	          // gets its target.
	          mCamera.setPreviewDisplay(arg0);  
	          mCamera.startPreview();  
	          Camera.Parameters parameters = mCamera.getParameters();
	          List<String> supportedFocusModes = parameters.getSupportedFocusModes();
	            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
	                // 自动聚焦模式
	                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	                mCamera.autoFocus(new Camera.AutoFocusCallback() {

						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							Log.i("wj", "聚焦是否成功：" + success);
							
						}
	            	
	                });
	            	
	            }
	      } catch (IOException e) {  
	          Log.e("jeez", e.getMessage());
	      }  
	}

	//绘制销毁
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		CommonHelper.releaseCamera(mCamera); 
	}
	
	/**
	 * Camera.open() with no argument opens the first back-facing camera and throws a
	 * RuntimeException if it is unavailable or already in use.
	 */
	public static Camera getInstance(){ 
		return Camera.open(); 
	} 
}
