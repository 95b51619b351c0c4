/*
 * Pairs the collection item layout with CollectionItem, which carries a garage name and an
 * evaluation string for each entry.
 */
package com.pingan.aijia.userprofile.adapter;

import android.content.Context;

import com.pingan.aijia.R;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class CollectionAdapter extends CommonAdapter<CollectionAdapter.CollectionItem> {
    public CollectionAdapter(Context context, List<CollectionItem> datas) {
        super(context, R.layout.item_collection, datas);
    }

    @Override
    public void convert(ViewHolder holder, CollectionItem collectionItem) {

    }


    public static class CollectionItem {

        /**
         * Stores both strings exactly as given; the fields are public and can be changed
         * afterwards.
         */
        public CollectionItem(String garageName, String evaluate) {
            this.garageName = garageName;
            this.evaluate = evaluate;
        }

        public String garageName;
        public String evaluate;
    }
}
