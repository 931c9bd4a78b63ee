/*
 * Serves a fixed list of prepared page views to a ViewPager, adding a page to the container when
 * it is instantiated and removing it when it is destroyed.
 */
package jeez.pms.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidViewPagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> views;
	private Activity activity;

	public GuidViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	// 销毁position位置的界面
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	// 获得当前界面数
	@Override
	public int getCount() {
		// A null list yields no pages instead of failing.
		if (views != null) {
			return views.size();
		}

		return 0;
	}

	// 初始化position位置的界面
	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(views.get(position));
		if (position == views.size() - 1) {
			Log.i("guidViewpager", "position == views.size() - 1");
		} 
		// The page view itself is the key object, which is why isViewFromObject can compare by
		// identity.
		return views.get(position);
	}

	// 判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

}
