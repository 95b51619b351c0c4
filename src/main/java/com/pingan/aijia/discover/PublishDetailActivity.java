/*
 * Shows a demonstration publish-detail page: a list of ten blank quote entries and a share button
 * that captures the screen and offers it through a bitmap share dialog. onCreate sets the layout,
 * then binds the list, fills it and attaches the bar listeners in that order.
 */
package com.pingan.aijia.discover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.ShareDialog;
import com.pingan.aijia.discover.adapter.QuotePriceAdapter;
import com.pingan.aijia.utils.AntiFastClickUtil;
import com.pingan.aijia.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布详情界面
 */
public class PublishDetailActivity extends BaseActivity {

    private RecyclerView mRvQuote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_detail);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvQuote = (RecyclerView) findView(R.id.rv_quote_price);
    }

    private void initView() {
        setBarTitle("demo的发布详情");
        setBarRightResId(R.mipmap.btn_share_orange);

        // A RecyclerView lays out nothing without a layout manager, so it is set before the
        // adapter.
        mRvQuote.setLayoutManager(new LinearLayoutManager(this));

        // 只用于演示，模拟接口数据返回
        List<QuotePriceAdapter.QuoteBean> datas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            datas.add(new QuotePriceAdapter.QuoteBean());
        }

        QuotePriceAdapter quotePriceAdapter = new QuotePriceAdapter(this, datas);
        mRvQuote.setAdapter(quotePriceAdapter);
        // Keeps the list from taking focus when the page opens.
        mRvQuote.setFocusable(false);
    }

    private void setListener() {
        setBarLeftListener();

        //  设置右边按钮点击事件，截图并分享
        setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog dialog = new ShareDialog(PublishDetailActivity.this, ShareDialog.SHARE_CONTENT_BITMAP);
                // The screenshot is taken on each tap, before the double-click check; only
                // dialog.show() is skipped when isFastDoubleClick reports a rapid repeat.
                Bitmap bitmap = PhotoUtil.takeActivityShot(PublishDetailActivity.this, false, 44);
                dialog.setShareBitmap(bitmap);
                if (!AntiFastClickUtil.isFastDoubleClick()) {
                    dialog.show();
                }
            }
        });
    }
}
