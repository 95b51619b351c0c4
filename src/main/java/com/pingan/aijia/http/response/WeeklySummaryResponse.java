/*
 * Holds one week's driving summary: score, rank, mileage titles, this week's and last week's
 * mileage and averages, radar fault data, and per-day mileage points.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class WeeklySummaryResponse extends BaseResponse {


    public String weekDate;
    public String drivingScore;
    public String rankNo;
    public String mileageTitle;
    public String mileageSubhead;
    public float weekMileage;
    public float lastWeekMileage;
    public float weekAverageMileage;
    public float lastWeekAverageMileage;
    public RadarBean fault;
    public List<LineBean> weekEverydayMileage;
    public String overproof;
    public String weekScore;


    public static class LineBean {
        public String date;
        public float mileage;

        /**
         * With only this constructor declared, LineBean has no no-argument constructor, and date
         * stays null until assigned.
         */
        public LineBean(float mileage) {
            this.mileage = mileage;
        }
    }


}
