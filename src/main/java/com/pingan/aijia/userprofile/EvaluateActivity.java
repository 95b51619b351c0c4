/*
 * Shows the user's evaluations screen. onCreate sets the layout, binds the list, fills it through
 * EvaluateAdapter and wires the title bar's left button, in that order because each step uses what
 * the previous one set up.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.userprofile.adapter.EvaluateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价
 */
public class EvaluateActivity extends BaseActivity {

    private RecyclerView mRvEvaluate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView, because the list view is looked up inside it.
        setContentView(R.layout.activity_userprofile_evaluate);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvEvaluate = (RecyclerView) findView(R.id.rv_evaluate);
    }

    private void initView() {
        setBarTitle("我的评价");
        // A RecyclerView lays out no rows without a layout manager, so a vertical one is set
        // before the adapter.
        mRvEvaluate.setLayoutManager(new LinearLayoutManager(this));
        // Like GarageDetailActivity: EvaluateBean has no fields yet, ten blank rows fill the list.
        List<EvaluateAdapter.EvaluateBean> datas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            datas.add(new EvaluateAdapter.EvaluateBean());
        }
        mRvEvaluate.setAdapter(new EvaluateAdapter(this, datas));
    }

    private void setListener() {
        setBarLeftListener();
    }
}
