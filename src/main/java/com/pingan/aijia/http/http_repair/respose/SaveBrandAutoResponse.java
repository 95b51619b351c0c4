/*
 * Data holder whose only own field, resultObject, is a single String rather than a nested bean.
 */
package com.pingan.aijia.http.http_repair.respose;

import com.pingan.aijia.http.http_repair.RepairBaseResponse;

/**
 * 描述：新增品牌车
 *
 */


public class SaveBrandAutoResponse extends RepairBaseResponse {

    public String resultObject;

}
