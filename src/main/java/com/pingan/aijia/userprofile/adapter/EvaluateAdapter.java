/*
 * Ties the repair-evaluation row layout of the user profile to the nested EvaluateBean item type,
 * which declares no fields of its own.
 */
package com.pingan.aijia.userprofile.adapter;

import android.content.Context;

import com.pingan.aijia.R;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class EvaluateAdapter extends CommonAdapter<EvaluateAdapter.EvaluateBean> {
    public EvaluateAdapter(Context context, List<EvaluateBean> datas) {
        super(context, R.layout.item_userprofile_repair_evaluate, datas);
    }

    @Override
    public void convert(ViewHolder holder, EvaluateBean evaluateBean) {

    }


    public static class EvaluateBean {

    }
}
