/*
 * Adds nothing to BaseResponse, so only the base reply fields are decoded.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class UnReadMessageCountResponse extends BaseResponse {

}
