package com.pingan.aijia.http.response;

import com.google.gson.annotations.SerializedName;
import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class JPushMessageResponse extends BaseResponse {

    public int bj; //系统消息
    public int xc; //点赞消息
    /**
     * description : 震动，邮箱显示消息数
     * 参数：
     * 1: 罚单查询失败
     * 2: 详情请见消息
     * 3: 月度账单
     * 4: 点赞、送小心心
     * 5: 已打开可接收挑战PK	点击跳转主界面PK页面
     * 6: 已安装平安行车宝，未打开	启动应用
     */
    @SerializedName("5")
    public List<MessageBean> PkMsgBeans; //挑战PK
    /**
     * The keys "5" and "6" are not valid Java identifiers, so SerializedName maps them onto these
     * fields.
     */
    @SerializedName("6")
    public List<MessageBean> PingAnXingMsgBeans; //安行车宝
}
