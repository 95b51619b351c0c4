/*
 * Empty subclass of BaseResponse that declares no fields of its own.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class OperatorMsgCountResponse extends BaseResponse {
}
