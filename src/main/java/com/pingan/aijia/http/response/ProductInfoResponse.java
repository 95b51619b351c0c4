/*
 * Data holder with an end date String and two int fields.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class ProductInfoResponse extends BaseResponse {

    public String endDate;
    public int isExchange;
    public int hasTotal;

}
