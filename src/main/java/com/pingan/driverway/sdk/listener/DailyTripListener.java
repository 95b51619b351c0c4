/*
 * Receives the result of a daily trip query, either a roadway list or an error message.
 */
package com.pingan.driverway.sdk.listener;

import com.pingan.driverway.sdk.OuterRoad;

import java.util.List;

public interface DailyTripListener {
    void onSuccess(List<OuterRoad> list);

    void onFail(String errorMsg);
}
