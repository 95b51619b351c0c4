/*
 * Data holder for point and gift totals, plus a product list in which each entry carries its id,
 * type id, name, image and required score.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class ScoreAndGiftInfoResponse extends BaseResponse {

    public int totalPoint;
    public int totalGift;
    public List<ProductInfo> ProductInfoList;

    public static class ProductInfo {
        public String productName;
        public int productTypeId;
        public String productImage;
        public int productId;
        public int requireScore;
    }
}
