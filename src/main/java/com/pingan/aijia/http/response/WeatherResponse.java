/*
 * Carries a city's weather reply. Every field, including pm and wendu, is kept as a string.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class WeatherResponse extends BaseResponse {

    public String pm;
    public String city;
    public String wendu;
    public String type;
    public String desc;
    public String typeImg;

}
