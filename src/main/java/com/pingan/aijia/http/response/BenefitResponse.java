/*
 * Data holder for a list of benefit items plus an int total count; each item implements
 * Serializable, so it can go through Java serialization as a whole.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BenefitResponse extends BaseResponse {

    public List<BenefitItem> privilegeTicketList;
    public int totalCount;

    public static class BenefitItem implements Serializable {
        public String newsCover; // 封面图片
        public String newsTitle;
        public String newsChannel;
        public String newsDetail; //详情网页
        public String newsContent;

        public BenefitItem(){

        }

        /**
         * Convenience constructor that leaves newsContent null; the no-arg constructor leaves
         * every field null.
         */
        public BenefitItem(String newsCover, String newsTitle, String newsChannel, String newsDetail) {
            this.newsCover = newsCover;
            this.newsTitle = newsTitle;
            this.newsChannel = newsChannel;
            this.newsDetail = newsDetail;
        }
    }
}
