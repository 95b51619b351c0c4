/*
 * Carries a list of the user's cars. Each CarBean holds carno, brandCar, carType, frameno and
 * engineno as strings and is Serializable.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class UserCarInfoResponse extends BaseResponse {

    public List<CarBean> userNewCarInfo;

    public static class CarBean implements Serializable {
        public String carno;
        public String brandCar;
        public String carType;
        public String frameno;
        public String engineno;
    }
}
