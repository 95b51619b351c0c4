/*
 * Shows a list of saved items in a vertical RecyclerView. Ten locally built entries fill the list,
 * and a tap on any row opens GarageDetailActivity. initView builds the adapter before setListener
 * attaches the item-click listener, so setListener must run after initView.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.userprofile.adapter.CollectionAdapter;
import com.pingan.aijia.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity {

    private RecyclerView mRvCollection;
    private CollectionAdapter mCollectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvCollection = (RecyclerView) findView(R.id.rv_my_collection);
    }

    private void initView() {
        setBarTitle(R.string.my_collectiom);
        // The list is given to the adapter while still empty and passed again through setData once
        // it is filled.
        List<CollectionAdapter.CollectionItem> datas = new ArrayList<>();
        mCollectionAdapter = new CollectionAdapter(this, datas);
        // Builds ten items. Each one has the same fixed name, and its second string is the index
        // followed by a fixed suffix, so i=3 yields "3" plus that suffix.
        for (int i = 0; i < 10; i++) {
            CollectionAdapter.CollectionItem collectionItem = new CollectionAdapter.CollectionItem("最牛逼的汽修厂", i + "分");
            datas.add(collectionItem);
        }
        mCollectionAdapter.setData(datas);
        mRvCollection.setLayoutManager(new LinearLayoutManager(this));
        mRvCollection.setAdapter(mCollectionAdapter);
    }

    private void setListener() {
        setBarLeftListener();
        mCollectionAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(GarageDetailActivity.class);
            }
        });
    }
}
