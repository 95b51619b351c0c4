/*
 * Driving event counts held as ints; toRadarList exports five of them as floats in a fixed order.
 */
package com.pingan.aijia.http.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：雷达图bean
 *
 */

public class RadarBean {

    public long deadline;
    public int overSpeed;
    public int phoneNo;
    public int sharpTurn;
    public int rapidDece;
    public int tire;
    public int rapidAccel;

    /**
     * Sets five counts; deadline and overSpeed stay 0 and are not part of toRadarList.
     */
    public RadarBean(int phoneNo, int rapidDece, int tire, int sharpTurn, int rapidAccel) {
        this.phoneNo = phoneNo;
        this.sharpTurn = sharpTurn;
        this.rapidDece = rapidDece;
        this.tire = tire;
        this.rapidAccel = rapidAccel;
    }

    /**
     * The order is phoneNo, rapidDece, tire, sharpTurn, rapidAccel, which matches the constructor
     * parameters. For example, RadarBean(3, 1, 0, 0, 1) gives [3.0, 1.0, 0.0, 0.0, 1.0].
     */
    public List<Float> toRadarList() {
        List<Float> list = new ArrayList<Float>();
        list.add((float) phoneNo);
        list.add((float) rapidDece);
        list.add((float) tire);
        list.add((float) sharpTurn);
        list.add((float) rapidAccel);
        return list;
    }
}
