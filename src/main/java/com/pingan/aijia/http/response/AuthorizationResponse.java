/*
 * Data holder adding a single String field, named Authorization, to BaseResponse.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class AuthorizationResponse extends BaseResponse {

    public String Authorization;

}
