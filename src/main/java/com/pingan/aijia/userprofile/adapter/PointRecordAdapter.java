/*
 * Shows each red-packet record from the response as a row in the point-record layout: a signed
 * amount, its description and its creation time.
 */
package com.pingan.aijia.userprofile.adapter;

import android.content.Context;

import com.pingan.aijia.R;
import com.pingan.aijia.http.response.RedPacketRecordResponse;
import com.pingan.aijia.utils.NumberUtil;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class PointRecordAdapter extends CommonAdapter<RedPacketRecordResponse.RedPacktetInfo> {
    public PointRecordAdapter(Context context, List<RedPacketRecordResponse.RedPacktetInfo> scoreRecordBeans) {
        super(context,R.layout.item_userprofile_my_point_record , scoreRecordBeans);
    }

    @Override
    public void convert(ViewHolder holder, RedPacketRecordResponse.RedPacktetInfo item) {

        holder.setText(R.id.tv_point, getSignedText(item));
        holder.setText(R.id.tv_point_hint, item.description);
        holder.setText(R.id.tv_point_time, item.createdDate);
    }

    /**
     * When isGained is "1", the amount gets a plus sign and goes through
     * NumberUtil.keepTwoDecimal. Otherwise it gets a minus sign and Double's default text, so
     * amount "5" shows "-5.0". A non-numeric amount makes Double.valueOf throw
     * NumberFormatException.
     */
    private String getSignedText(RedPacketRecordResponse.RedPacktetInfo scoreBean) {
        return scoreBean.isGained.equals("1") ? "+" + NumberUtil.keepTwoDecimal(Double.valueOf(scoreBean.amount))
                : "-" + Double.valueOf(scoreBean.amount);
    }
}
