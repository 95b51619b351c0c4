/*
 * Subclass of BaseResponse adding no fields; its body contains only a commented sample reply.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class PrivilegeNewsPhotosResponse extends BaseResponse {

    /**
     * {"success":true,"message":"惠资讯图片","pageNo":1,"totalCount":1,"description":"",
     * "privilegePhotoList":[{"photoContent":"惠资讯图片地址","photoId":6}]}
     */
}
