/*
 * Empty subclass of BaseResponse with no fields of its own.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class JPushInfoInfoResponse extends BaseResponse {
}
