/*
 * Data holder for a list of players, each combining the fields it is filled with and local
 * selection and wager state.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class ChoosePlayerResponse extends BaseResponse {

    public List<PlayerBean> playerList;

    public static class PlayerBean {
        public String appIdF;
        public String nicknameF; //名称
        public String albumurlF; //头像
        public String isMutualFollow;
        public String score; //评分
        public String mileage; //里程

        public boolean isCheck;
        public String wagerPoints = "0"; //里程赌注
        public String wagerRedPackets = "0"; //红包赌注
        /**
         * Static, so one value is shared by every PlayerBean rather than stored per player.
         */
        public static String pkType = "";

    }
}
