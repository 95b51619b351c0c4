/*
 * Displays a list of QuoteBean items in a RecyclerView through CommonAdapter, inflating
 * item_discover_garage for every row; convert binds no data to the row views, and QuoteBean
 * declares no fields.
 */
package com.pingan.aijia.discover.adapter;

import android.content.Context;

import com.pingan.aijia.R;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class QuotePriceAdapter extends CommonAdapter<QuotePriceAdapter.QuoteBean> {
    public QuotePriceAdapter(Context context, List<QuoteBean> datas) {
        super(context, R.layout.item_discover_garage, datas);
    }

    @Override
    public void convert(ViewHolder holder, QuoteBean quoteBean) {

    }

    public static class QuoteBean {

    }
}
