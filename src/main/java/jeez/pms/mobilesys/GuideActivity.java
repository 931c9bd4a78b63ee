/*
 * Shows the first-run guide as a swipeable pager of full-screen images and sends the user to login
 * from its last page. onCreate marks the guide as seen in the "Config" preferences. initView then
 * builds one page and one indicator dot per image, and a one-shot layout listener measures the dot
 * spacing that onPageScrolled uses to slide the moving dot. Reaching the last page shows a dialog
 * that can open the app's system settings, and a tap on that page records FirstLogin and starts
 * LoginActivity.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.GuidViewPagerAdapter;
import jeez.pms.view.CommonDialog;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager vp;
    private List<View> views;
    private LinearLayout mPointContainer;
    private GuidViewPagerAdapter mGuidViewPagerAdapter;
    /**
     * The moving indicator dot; its layout params must be RelativeLayout params, because
     * onPageScrolled casts them.
     */
    private View mPoint;
    /**
     * Pixel gap between the left edges of neighboring dots; it stays zero until the first layout
     * pass measures it, so the dot does not move before then.
     */
    private int mSpace;
    /**
     * Public static so other code can reach the same preferences; it is set in onCreate.
     */
    public static SharedPreferences sp;
    /**
     * One guide page per drawable, in this order; the three entries also give the two dots that
     * the spacing measurement reads.
     */
    private int[] images_guide = {
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        sp = getSharedPreferences("Config", MODE_PRIVATE);
        // Written as soon as the guide opens, before any page is viewed; commit writes
        // synchronously.
        sp.edit().putBoolean("isguide", true).commit();

        initView();
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp);
        mPointContainer = (LinearLayout) findViewById(R.id.guide_point_container);
        mPoint = findViewById(R.id.guide_v_point);

        // Both the dot row and the moving dot start hidden; the row is still filled below.
        mPointContainer.setVisibility(View.GONE);
        mPoint.setVisibility(View.GONE);
        mPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Difference between the first two dots' left edges, which is dot width plus the
                // 10 dp margin; e.g. at density 1.5 that is 15 + 15 = 30 px.
                mSpace = mPointContainer.getChildAt(1).getLeft() - mPointContainer.getChildAt(0).getLeft();

                // Removed after the first call, so the spacing is measured once and not on every
                // layout.
                mPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        views = new ArrayList<View>();
        for (int i = 0; i < images_guide.length; i++) {
            ImageView v = new ImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            v.setLayoutParams(params);
            if (i < images_guide.length) {
                v.setBackgroundResource(images_guide[i]);
                views.add(v);
            } else {
                v.setBackgroundColor(getResources().getColor(R.color.light_yellow));
                views.add(v);
            }

            View point = new View(this);
            point.setBackgroundResource(R.drawable.point_normal);
			/*将浮点值转为对应的 px值*/
            int w = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f);
            // Adding 0.5f before the int cast rounds to the nearest pixel; e.g. 10 dp at density
            // 1.75 is 17.5, which gives 18 px.
            int h = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
            // The first dot gets no left margin, so margins only separate neighboring dots.
            if (i != 0) {
                layoutParams.leftMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f);
            }
            mPointContainer.addView(point, layoutParams);
        }
        mGuidViewPagerAdapter = new GuidViewPagerAdapter(views, this);
        vp.setAdapter(mGuidViewPagerAdapter);
        vp.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Page index plus the fraction scrolled, times the spacing, rounded; e.g. mSpace 30,
        // position 1 and offset 0.5 give 30 + 15 + 0.5 = 45.5, so 45 px.
        int left = (int) (position * mSpace + positionOffset * mSpace + 0.5f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPoint.getLayoutParams();
        params.leftMargin = left;
        mPoint.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        if (position == views.size() - 1) {//判断滑动到最后一页
            // Runs each time the last page is selected, so swiping away and back shows the dialog
            // again and sets the click listener anew.
            showBackDialog();
            views.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks FirstLogin before leaving; finish then closes the guide.
                    getSharedPreferences("Config", MODE_PRIVATE).edit().putBoolean("FirstLogin", true).commit();
                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    protected void showBackDialog() {
        // The dialog asks the user to enable storage, phone, location, camera and microphone
        // permissions; the left button cancels and the right one confirms.
        final CommonDialog builder = new CommonDialog(GuideActivity.this, "为了能正常使用本应用，请开启手机存储、电话、定位、相机、麦克风等权限", "取消", "确定") {

            @Override
            public void onBtnRightClick() {
                dismiss();
                // Opens this app's details page in the system Settings through an explicit
                // component, with the package passed as a package: URI; the dialog is dismissed
                // first.
                Intent intent = new Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setComponent(new ComponentName(
                        "com.android.settings",
                        "com.android.settings.applications.InstalledAppDetails"));
                intent.setData(Uri.parse("package:"
                        + getPackageName()));
                startActivity(intent);
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        };
        builder.show();

    }
}
