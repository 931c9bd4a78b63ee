/*
 * Callback that shows a loaded drawable in one ImageView.
 */
package jeez.pms.imageutil;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 实现回调接口并在方法中对ImageView组件赋值
 *
 */
public class CallbackImpl implements AsyncImageLoader.ImageCallback {
	private ImageView imageView;
	private String Id;

	public CallbackImpl(ImageView imageView, String Id) {
		this.imageView = imageView;
		this.Id = Id;
	}

	public void ImageLoaded(Drawable imageDrawable) {
		// The drawable is dropped if the view's tag no longer matches this id, as when the view
		// was retagged while loading.
		if (String.valueOf(imageView.getTag()).equals(Id))
			imageView.setImageDrawable(imageDrawable);
	}

}
