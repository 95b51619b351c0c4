/*
 * Subclass of BaseResponse with no fields of its own; the body is just a commented sample of the
 * reply.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class PrivilegeNewsResponse extends BaseResponse {

    /**
     * {"success":true,"message":"惠资讯","pageNo":1,"totalCount":1,"description":"",
     * "privilegeNewList":[{"newsChannel":"车动向","newsCover":"http://cdn.example/abc.jpg","newsTitle":"标题","newsId":1}]}
     */
}
