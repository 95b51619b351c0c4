/*
 * A reply type holding a private ResultString, a nested class that has no members.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class TrafficViolationInfoResponse extends BaseResponse {

    private ResultString resultString;

    public static class ResultString {



    }
}
