/*
 * Data holder adding one String field, uploadToken, to BaseResponse.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class QiniuResponse extends BaseResponse {

    public String uploadToken;

}
