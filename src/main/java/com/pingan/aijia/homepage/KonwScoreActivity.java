/*
 * Shows the score_tips screen. Only the title and the bar's back action are set up, since onClick
 * and bindView are empty.
 */
package com.pingan.aijia.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;

public class KonwScoreActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's content is shown as declared, and none of its views gets a handler here.
        setContentView(R.layout.activity_userprofile_konw_score);

        bindView();
        initView();
        setListener();
    }

    @Override
    public void onClick(View view) {

    }


    private void bindView() {

    }

    private void initView() {
        setBarTitle(R.string.score_tips);
    }

    private void setListener() {
        setBarLeftListener();
    }
}
