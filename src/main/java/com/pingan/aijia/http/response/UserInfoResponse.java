/*
 * Holds a user's profile and running totals. Being Serializable, a whole instance can be stored or
 * passed on in one piece. Types are mixed: defeatsNum and totalMileage are strings, while counts
 * such as followNum are ints.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.io.Serializable;

public class UserInfoResponse extends BaseResponse implements Serializable {

    public String age;
    public String albumurl;
    public int couponNum;
    public String defeatsNum;
    public long drivingOften;
    public int followNum;
    public String level;
    public String levelDescription;
    public String nicknames;//昵称
    public String personSignature;
    public int sex;
    public String totalMileage;
    public int totalPoint;
    public String virtualAddress;//虚拟地址


}
