/*
 * Binds push-message rows to the item_message_detail layout, which the constructor hands to
 * CommonAdapter along with the data list. For each row, convert picks a fixed title and icon from
 * the bean's JPushType code. It then copies the bean's msg and dateDesc into the description and
 * time views. The type codes are public string constants, so other code can compare a message's
 * type against the same values the switch uses.
 */
package com.pingan.aijia.message.adapter;

import android.content.Context;

import com.pingan.aijia.R;
import com.pingan.aijia.http.response.JPushMessageDetailResponse;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

/**
 * @description 消息列表适配器
 */
public class MessageDetailAdapter extends CommonAdapter<JPushMessageDetailResponse.MsgBean> {

    /**好友PK*/
    public static final String FRIEND_PK = "1";
    /**接受PK邀请*/
    public static final String RECEIVE_PK = "2";
    /**好友PK总评战绩*/
    public static final String FRIEND_PK_TOTALRECORD = "3";
    /**驾驶评分*/
    public static final String DRIVER_SCORE = "4";
    /**驾驶周报*/
    public static final String WEEKLY_SUMMARY = "5";
    /**我的驾驶等级*/
    public static final String RANK = "6";
    /**总排行榜*/
    public static final String CHART = "7";
    /**系统通知*/
    public static final String SYSTEM_MSG = "8";
    /**为你推荐*/
    public static final String RECOMMEND_FOR_U = "9";
    /**行程提醒*/
    public static final String TRIP_MSG = "19";

    /**
     * The layout id passed here is the row layout whose views convert fills: iv_type_image,
     * tv_type_title, tv_type_des and tv_type_time.
     */
    public MessageDetailAdapter(Context context, List<JPushMessageDetailResponse.MsgBean> datas) {
        super(context, R.layout.item_message_detail, datas);
    }

    /**
     * Fills one row from one MsgBean. Every known type writes the same four views, so the cases
     * differ only in the title text and the icon.
     */
    @Override
    public void convert(ViewHolder holder, final JPushMessageDetailResponse.MsgBean msgBean) {

        // A switch on a String compares codes with equals, so JPushType must not be null, or the
        // switch throws a NullPointerException. Codes are matched as exact text: "19" matches
        // TRIP_MSG, but "10" through "18" match no case.
        switch (msgBean.JPushType){
            case FRIEND_PK:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "PK邀请");
                holder.setText(R.id.tv_type_des,msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case RECEIVE_PK:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "接受邀请");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case FRIEND_PK_TOTALRECORD:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "昨日PK战报");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case DRIVER_SCORE:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "驾驶评分");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case WEEKLY_SUMMARY:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "驾驶周报");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case RANK:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "驾驶等级");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case CHART:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "排行榜");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case SYSTEM_MSG:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "系统通知");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case RECOMMEND_FOR_U:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "优惠活动");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            // Trip messages are the only type shown with ic_medal; every other known type uses
            // ic_launcher_small.
            case TRIP_MSG:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_medal);
                holder.setText(R.id.tv_type_title, "行程消息");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            // An unknown code shows the message with the common icon and no title, so a recycled
            // row keeps nothing of the message it held before.
            default:
                holder.setImageResource(R.id.iv_type_image, R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
        }
    }
}
