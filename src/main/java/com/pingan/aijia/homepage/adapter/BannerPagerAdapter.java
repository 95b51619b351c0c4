/*
 * Supplies pages for an auto-scrolling banner pager from a fixed array of drawable ids. Each page
 * inflates the banner item layout and puts the drawable for its position into the image view. The
 * page count comes only from the length of that array.
 */
package com.pingan.aijia.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pingan.aijia.R;
import com.pingan.aijia.view.AutoViewPager;

@SuppressWarnings("unused")
public class BannerPagerAdapter extends AutoViewPager.AutoPagerAdapter {

    private static final String TAG = BannerPagerAdapter.class.getSimpleName();

    private Context mContext;

    private String[] mBannerOneValue;

    /**
     * Four entries, so getDataCount returns 4 and instantiateViewItem reads indexes 0 to 3.
     */
    private int[] mBannerTwoDrawableIds = { R.mipmap.ic_head_gray,
            R.mipmap.ic_head_gray, R.mipmap.ic_head_gray, R.mipmap.ic_head_gray };

    public BannerPagerAdapter(Context context) {
        mContext = context;
    }

    public BannerPagerAdapter(Context context, String[] bannerOneValue,
            String[] bannerTwoValue) {
        mContext = context;
        mBannerOneValue = bannerOneValue;
    }

    @Override
    public int getDataCount() {
        return mBannerTwoDrawableIds.length;
    }

    public void setBannerData(String[] bannerOneValue, String[] bannerTwoValue) {
    }

    @Override
    public View instantiateViewItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_homepage_main_banner, container, false);

        ImageView ivBannerImg = (ImageView) view.findViewById(R.id.iv_img);
        // The position indexes the drawable array directly, so it must stay below getDataCount.
        ivBannerImg.setImageResource(mBannerTwoDrawableIds[position]);
        return view;
    }
}
