/*
 * Loads a 60x60 rounded image for an id by calling a SOAP service, returning it at once from an
 * in-memory cache when possible and otherwise delivering it later through an ImageCallback.
 * loadDrawable checks the cache, then starts a background thread that runs loadImageFromUrl. That
 * method fetches the image XML, base64-decodes the picture and builds the drawable. It also writes
 * the raw decoded bytes to a file under a cache directory on external storage. The result is put
 * into the shared cache and handed back to the caller's thread through a Handler.
 */
package jeez.pms.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jeez.pms.bean.Head;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 异步加载图片
 *
 */
public class AsyncImageLoader {

	/**
	 * Keyed by id alone, so the same id loaded with a different type or accessoriesId returns the
	 * first cached result; soft references let the system drop bitmaps under memory pressure.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public Drawable loadDrawable(final String id,final int accessriesId,final int type,final Context cxt,
			final ImageCallback callback) {
		// 如果缓存过就会从缓存中取出数据
		if (imageCache.containsKey(id)) {
			// A key can be present while its referent was cleared or stored as null; in that case
			// the image is loaded again.
			SoftReference<Drawable> reference = imageCache.get(id);  
			if(reference.get() != null) {  
			    return reference.get(); // 从缓存中取
			}  
		}
		// The no-argument Handler binds to the calling thread's Looper, so loadDrawable must be
		// called on a looper thread and the callback then runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				callback.ImageLoaded((Drawable) message.obj);
			}
		};
		// 建立新一个新的线程下载图片
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(id, accessriesId,type,cxt);
				// Failed loads store a null referent too, which the cache check above treats as a
				// miss.
				imageCache.put(id, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);// 执行消息回调函数callback里的imageLoaded方法
			}
		}.start();
		// A null return means the image will arrive later through callback.ImageLoaded, possibly
		// with a null drawable.
		return null;
	}

	protected Drawable loadImageFromUrl(String id, int accessoriesId, int type,Context context) {
		BitmapDrawable bitmapDrawable = null;
		try {
			SoapObject so = null;
			Head head;
			// Type 1 asks GetNewHead by employee id and needs a non-empty id; type 2 asks
			// GetNewHead2 by accessoriesId; any other type leaves so null and returns null.
			if (type == 1) {
				if (TextUtils.isEmpty(id))
					return null;
				HashMap<String, Object> hmParamsDel = new HashMap<>();
				hmParamsDel.put("DbName",
						CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
				hmParamsDel.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
				hmParamsDel.put("UpdateTime", "1799/1/2 00:00:00");
				hmParamsDel.put("EmployeeID", id);
				so = ServiceHelper.Invoke("GetNewHead", hmParamsDel, context);
			} else if (type == 2) {
				HashMap<String, Object> hmParamsDel = new HashMap<>();
				hmParamsDel.put("DbName",
						CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
				hmParamsDel.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
				hmParamsDel.put("UpdateTime", "1799/1/2 00:00:00");
				hmParamsDel.put("AccessoriesID", String.valueOf(accessoriesId));
				so = ServiceHelper.Invoke("GetNewHead2", hmParamsDel, context);
			}
			if (so == null)
				return null;
			String xml = so.getProperty(0).toString();
			if (TextUtils.isEmpty(xml)) {
				return null;
			} else {
				Log.i("newhead", xml);
				byte[] bitmapArray;
				try {
					head = XmlHelper.deHeadSerialize(xml);
					String updatetime = head.getUpdatetime();
					String picData = head.getPicdata();
					if (TextUtils.isEmpty(picData))
						return null;
					bitmapArray = Base64.decode(picData, Base64.DEFAULT);
					// The decoded bitmap is scaled to 60x60 and then given corners of radius 100,
					// which on a 60-pixel image gives a round result.
					Bitmap bitmap = CommonHelper.zoomBitmap(
							BitmapFactory.decodeByteArray(bitmapArray, 0,
									bitmapArray.length), 60, 60);
					bitmap = CommonHelper.getRoundedCornerBitmap(bitmap, 100);
					bitmapDrawable = new BitmapDrawable(bitmap);
				} catch (Exception e2) {
					e2.printStackTrace();
					return null;
				}
				makeRootDirectory("/sdcard/Jeez-cache/");
				try {
					String newPicPath = "";
					// File name is DbNumber followed by id, with a "c" between them for type 2,
					// plus ".jpg"; any other type cannot reach here.
					if (type == 1) {
						newPicPath = CommonHelper
								.getConfigSingleStringKey(context, "DbNumber")
								+ id + ".jpg";
					} else if (type == 2) {
						newPicPath = CommonHelper
								.getConfigSingleStringKey(context, "DbNumber")
								+ "c" + id + ".jpg";
					}
					File f = new File("/sdcard/Jeez-cache/" + newPicPath);
					FileOutputStream fos = new FileOutputStream("/sdcard/Jeez-cache/"+ newPicPath);
					// The original decoded bytes are saved, not the scaled bitmap; a write failure
					// is only logged and the drawable is still returned.
					fos.write(bitmapArray);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmapDrawable;
			}
		} catch (XmlPullParserException e1) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 回调接口
	public interface ImageCallback {
		public void ImageLoaded(Drawable imageDrawable);
	}
	private void makeRootDirectory(String filePath) {  
	    File file = null;  
	    try {  
	        file = new File(filePath);  
	        if (!file.exists()) {  
	            // mkdir creates only the last path level, and any failure is silently ignored.
	            file.mkdir();  
	        }  
	    } catch (Exception e) {  
	    }  
	}
}
