/*
 * Sets up Universal Image Loader and shows images with it. initImageLoad returns a two-slot array,
 * which loadImage later unpacks by position.
 */
package jeez.pms.chat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import jeez.pms.mobilesys.R;

/**
 * 封装显示图片ImageLoad相关代码
 **/
public class ImageLoadUtils {
    /**
     * @return 返回ImageLoader和显示图片参数DisplayImageOptions的2个对象
     **/
    public static Object[] initImageLoad(Context context) {
        ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Configures the library's shared singleton with its default settings for this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // One placeholder drawable is shown while loading, for an empty URI and on failure;
        // results are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.sptj).showImageForEmptyUri(R.drawable.sptj)
                .showImageOnFail(R.drawable.sptj).cacheInMemory(true)
                .cacheOnDisc(true).build();
        return new Object[]{imageLoader, options};
    }

    /**
     * 显示图片
     **/
    public static void loadImage(Object[] objects, String uri, ImageView imageView) {
        // Slot 0 must be the ImageLoader and slot 1 the options, as built by initImageLoad; any
        // other array fails these casts.
        ImageLoader imageLoader = (ImageLoader) objects[0];
        DisplayImageOptions options = (DisplayImageOptions) objects[1];
        imageLoader.displayImage(uri, imageView, options);
    }
}
