/*
 * Main screen that keeps a four-tab RadioGroup and a four-page ViewPager in step. Tapping a tab
 * moves the pager, and swiping a page checks the matching tab and sets the status bar colour. Tabs
 * other than rb_driver and rb_discover require the login flag read in onCreate. Without it, the
 * earlier tab is checked again and LoginActivity opens. Each fragment gets this activity as its
 * OnFragmentEventListener, but onEvent has no body.
 */
package com.pingan.aijia;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.pingan.aijia.discover.DiscoverFragment2;
import com.pingan.aijia.homepage.HomePageMainFragment;
import com.pingan.aijia.message.MessageMainFragment;
import com.pingan.aijia.userprofile.UserProfileMainFragment;
import com.pingan.aijia.utils.OpenGpsUtil;
import com.pingan.aijia.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主Activity
 *
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnFragmentEventListener {

    private RadioGroup mRgOptions;

    private RadioButton mRbDriver;
    private RadioButton mRbDiscover;
    private RadioButton mRbMessage;
    private RadioButton mRbUserProfile;

    private ViewPager mVpContent;

    // Fragments manager.
    // List 中的顺序需和布局文件中的控件顺序一致。
    private List<Fragment> mContents = new ArrayList<>();
    private HomePageMainFragment mDriverFragment = new HomePageMainFragment();
    private DiscoverFragment2 mDiscoverFragment = new DiscoverFragment2();
    private MessageMainFragment mMessageFragment = new MessageMainFragment();
    private UserProfileMainFragment mUserProfileFragment = new UserProfileMainFragment();

    private boolean mIsLogin = false;
    /**
     * Last tab that passed the login check, used to switch back when a tab is refused.
     */
    private int mLastCheckRbId = R.id.rb_driver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bindView();
        initView();
        setListener();

        // Read only here. onCheckedChanged uses this cached value for the rest of the activity's
        // life.
        mIsLogin = PreferenceHelper.isLogin();

        OpenGpsUtil.openGPS(this, mIsLogin);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void bindView() {
        mRgOptions = (RadioGroup) findView(R.id.rg_options);

        mRbDriver = (RadioButton) findView(R.id.rb_driver);
        mRbDiscover = (RadioButton) findView(R.id.rb_discover);
        mRbMessage = (RadioButton) findView(R.id.rb_message);
        mRbUserProfile = (RadioButton) findView(R.id.rb_user_profile);

        mVpContent = (ViewPager) findView(R.id.vp_content);
    }

    protected void initView() {
        // 将 Fragment 集成到一个集合中方便初始化
        mContents.add(mDriverFragment);
        mContents.add(mDiscoverFragment);
        mContents.add(mMessageFragment);
        mContents.add(mUserProfileFragment);

        // 设置适配器
        mVpContent.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), mContents));
        // Page 0 is the home fragment, which matches the starting mLastCheckRbId of rb_driver.
        mVpContent.setCurrentItem(0);
    }

    protected void setListener() {
        mDriverFragment.setOnEventListener(this);
        mDiscoverFragment.setOnEventListener(this);
        mMessageFragment.setOnEventListener(this);
        mUserProfileFragment.setOnEventListener(this);

        mRgOptions.setOnCheckedChangeListener(this);

        // Maps a page position to its tab id, so it must keep the same order as mContents.
        final int[] rbResources = new int[]{R.id.rb_driver, R.id.rb_discover, R.id.rb_message, R.id.rb_user_profile};
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setStatusBarColor(position);
                // check() re-enters onCheckedChanged. When the user is not logged in, swiping to
                // page 2 or 3 triggers the same refusal and opens LoginActivity, as tapping the
                // tab would.
                mRgOptions.check(rbResources[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int viewId) {

        // For example, tapping rb_message while mIsLogin is false takes this branch, while
        // rb_discover always passes.
        if ((viewId != R.id.rb_driver && viewId != R.id.rb_discover) && !mIsLogin) {
            // check() calls onCheckedChanged again with the earlier id. That id passes the test
            // and moves the pager back to its page.
            mRgOptions.check(mLastCheckRbId);
            startActivity(LoginActivity.class);
        } else {
            mLastCheckRbId = viewId;
            switch (viewId) {
                case R.id.rb_driver:
                    // false switches pages without the smooth scroll.
                    mVpContent.setCurrentItem(0, false);
                    break;
                case R.id.rb_discover:
                    mVpContent.setCurrentItem(1, false);
                    break;
                case R.id.rb_message:
                    mVpContent.setCurrentItem(2, false);
                    break;
                case R.id.rb_user_profile:
                    mVpContent.setCurrentItem(3, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every notification shown by the push library when this screen is destroyed.
        JPushInterface.clearAllNotifications(getApplicationContext());
    }

    @Override
    public void onEvent(Message message) {

    }

    /**
     * 根据Item设置status bar颜色
     *
     * @param itemIndex
     */
    private void setStatusBarColor(int itemIndex) {
        // Runs only on API 23 and above. Page 0 uses color_ff9600, and pages 1 to 3 use
        // color_ffffff.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (itemIndex) {
                case 0:
                    getWindow().setStatusBarColor(getColors(R.color.color_ff9600));
                    break;
                case 1:
                case 2:
                case 3:
                    getWindow().setStatusBarColor(getColors(R.color.color_ffffff));
                    break;
                default:
                    break;
            }
        }
    }

}
