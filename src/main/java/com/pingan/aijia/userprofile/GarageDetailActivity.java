/*
 * A garage detail screen with a title, a collect icon on the right of the bar, and a list of
 * evaluations. The list is filled with ten default EvaluateBean entries rather than loaded data.
 * Only the bar's left button gets a listener.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.userprofile.adapter.EvaluateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车保详情
 */
public class GarageDetailActivity extends BaseActivity{
    private RecyclerView mRvEvaluate;
    private TextView mTvGarageAdress;
    private ImageView mIvCallGarage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_detail);


        bindView();
        initView();
        setListener();
    }

    private void bindView(){
        mRvEvaluate = (RecyclerView) findView(R.id.rv_evaluates);
        mTvGarageAdress = (TextView) findView(R.id.tv_garage_adress);
        mIvCallGarage = (ImageView) findView(R.id.iv_call_garage);
    }

    private void initView(){
        setBarTitle(R.string.garage_detail);
        setBarRightResId(R.mipmap.btn_collect);

        List<EvaluateAdapter.EvaluateBean> datas = new ArrayList<>();
        mRvEvaluate.setLayoutManager(new LinearLayoutManager(this));
        // Ten blank beans give the adapter ten rows to show.
        for (int i = 0; i < 10; i++) {
            datas.add(new EvaluateAdapter.EvaluateBean());
        }
        mRvEvaluate.setAdapter(new EvaluateAdapter(this,datas));
        // Keeps the list from taking focus when the screen appears.
        mRvEvaluate.setFocusable(false);
    }

    private void setListener(){
        setBarLeftListener();
    }
}
