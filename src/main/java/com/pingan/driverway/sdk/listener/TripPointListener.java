/*
 * Receives the result of a trip point query, either a point list or an error message.
 */
package com.pingan.driverway.sdk.listener;

import com.pingan.driverway.sdk.OuterPoint;

import java.util.List;

public interface TripPointListener {
    void onSuccess(List<OuterPoint> list);

    void onFail(String errorMsg);
}
