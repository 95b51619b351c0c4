/*
 * Introductory pager of three full-screen colored pages. Each page is a TextView built in code
 * from GUIDE_TEXTS and GUIDE_COLORS at the same index. An enter button appears on the last page;
 * pressing it stores the flag in preferences, opens MainActivity and finishes. onCreate binds
 * views, then sets the adapter, then adds listeners, in that order because each step uses fields
 * filled by the one before.
 */
package com.pingan.aijia;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.aijia.utils.PreferenceHelper;

/**
 * 引导页：首次启动时由 SplashActivity 打开。翻到最后一页点“立即体验”，记下 IS_FRIST_LOGIN 为
 * "false"（键名按原拼写），之后启动直接进入 MainActivity。
 */
public class GuidePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The page count comes from this array. GUIDE_COLORS needs at least as many entries, or
     * instantiateItem throws for the extra positions.
     */
    private static final String[] GUIDE_TEXTS = {"记录每一次驾驶", "查看驾驶评分与行程", "和好友一起比拼"};
    private static final int[] GUIDE_COLORS = {0xffff9600, 0xff00a0e9, 0xff4caf50};

    private ViewPager mVpGuide;
    private TextView mTvEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mVpGuide = (ViewPager) findView(R.id.vp_guide);
        mTvEnter = (TextView) findView(R.id.tv_guide_enter);
    }

    private void initView() {
        mVpGuide.setAdapter(new GuidePagerAdapter());
    }

    private void setListener() {
        mTvEnter.setOnClickListener(this);
        // Visibility changes only when the page changes, so the button's state before the first
        // swipe comes from the layout; e.g. with three texts only position 2 shows it.
        mVpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只有最后一页显示“立即体验”
                mTvEnter.setVisibility(position == GUIDE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide_enter:
                PreferenceHelper.put("IS_FRIST_LOGIN", "false");
                startActivity(MainActivity.class);
                // Finishing means Back from MainActivity does not return to the guide.
                finish();
                break;
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return GUIDE_TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // mContext is this activity, set in BaseActivity.onCreate before the adapter exists.
            TextView page = new TextView(mContext);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(24);
            page.setTextColor(Color.WHITE);
            page.setBackgroundColor(GUIDE_COLORS[position]);
            page.setText(GUIDE_TEXTS[position]);
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page the pager passes back as the key, which is the TextView added in
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
