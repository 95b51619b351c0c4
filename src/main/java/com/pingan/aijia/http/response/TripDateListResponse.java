/*
 * Carries a reply listing trip dates, each kept as a plain string.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class TripDateListResponse extends BaseResponse {

    public List<String> TripDateList;

}
