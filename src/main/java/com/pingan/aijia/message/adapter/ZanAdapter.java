/*
 * Shows one "like" notice per MsgBean in the item_message_zan_click layout: the liker's nickname,
 * the message text, its time and the friend's avatar. It reuses the bean type of the message
 * detail list and reads only the fields needed here.
 */
package com.pingan.aijia.message.adapter;

import android.content.Context;

import com.pingan.aijia.R;
import com.pingan.aijia.http.response.JPushMessageDetailResponse;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

/**
 * @description 赞列表适配器
 */
public class ZanAdapter extends CommonAdapter<JPushMessageDetailResponse.MsgBean> {

    public ZanAdapter(Context context, List<JPushMessageDetailResponse.MsgBean> datas) {
        super(context, R.layout.item_message_zan_click, datas);
    }

    @Override
    public void convert(ViewHolder holder, JPushMessageDetailResponse.MsgBean zanBean) {
        holder.setText(R.id.tv_nickname, zanBean.nicknames);
        holder.setText(R.id.tv_msg_des, zanBean.msg);
        holder.setText(R.id.tv_zan_msg_time, zanBean.dateDesc);
        // The avatar comes from the bean's albumurl; ViewHolder.load does the image loading into
        // iv_friend_head.
        holder.load(R.id.iv_friend_head, zanBean.albumurl);
    }
}
