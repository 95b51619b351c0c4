/*
 * Subclass of BaseResponse that declares no fields; its body holds only a sample reply kept as a
 * comment.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class PrivilegeNewsDetailsResponse extends BaseResponse {
    /**
     * {"success":true,"message":"惠动态详情","pageNo":1,"totalCount":1,"description":"",
     * "privilegeNewDetailList":[{"newsTitle":"惠动态","newsId":6}],
     * "privilegeNewsDetailsList":[{"newsContent":"惠动态内容","newsDate":1480492916000,"newsChannel":"车动向"}]}
     */
}
