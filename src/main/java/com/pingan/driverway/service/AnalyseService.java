/*
 * Runs the trip analysis pass as an unbound started service. Each start command spawns a new
 * AnalyseThread. The running flag, checked and set under a lock on the service, lets only one pass
 * run at a time, and overlapping requests just log and exit. A pass first converts raw GPS data
 * into travel records. It then walks every day id from the stored LAST_ANALYSE_TIME up to today,
 * analysing the days that have travel info, and finally saves today as the new LAST_ANALYSE_TIME.
 */
package com.pingan.driverway.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pingan.driverway.analyse.AnalyseCore;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;
import com.pingan.driverway.utils.Tools;

import java.util.List;

public class AnalyseService extends Service {
    /**
     * Volatile so the unlocked reset at the end of a pass is seen by the next thread's locked
     * check.
     */
    private volatile boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.warn("AnalyseService", "onStartCommand");
        // The analysis runs on its own thread so onStartCommand, which is called on the main
        // thread, returns at once.
        new AnalyseThread().start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        Logger.warn("AnalyseService", "onCreate");
    }

    @Override
    public void onDestroy() {
    }

    private class AnalyseThread extends Thread {
        @Override
        public void run() {
            boolean idle;
            // Checking and setting the flag together under the lock means that if two start
            // commands arrive close together, only the first thread gets idle == true.
            synchronized (AnalyseService.this) {
                idle = !running;
                running = true;
            }
            if (idle) {

                Logger.warn("AnalyseService", "analyse begin -> ");
                AnalyseCore.parseGpsToTravelRecords();
                // If the key has never been written, the default is yesterday, so a first run
                // covers yesterday through today.
                long lastAnalyseTime = Prefs.getLong("LAST_ANALYSE_TIME", DateUtils.getYesterday());
                long todayAnalyseTime = DateUtils.getToday();
                Logger.warn("AnalyseService", "lastAnalyseTime -> " + lastAnalyseTime + " ; todayAnalyseTime -> " + todayAnalyseTime);
                List<Long> analyseTimes = DateUtils.getDateRange(lastAnalyseTime, todayAnalyseTime);

                for (int i = 0; i < analyseTimes.size(); i++) {
                    // Each value from the date range is used directly as a travel id, so day ids
                    // and travel ids must use the same encoding.
                    long travelId = analyseTimes.get(i);
                    Logger.info("AnalyseService", "current analyse travelId -> " + travelId);

                    // Days with no stored travel info are skipped, so analyseRoadway only runs for
                    // days that have data.
                    if (!Tools.isListEmpty(TravelInfoDao.findByTravelId(Long.valueOf(travelId))))
                        AnalyseCore.analyseRoadway(travelId);
                }

                // Written only after every day in the range has been processed, so the next pass
                // starts from today.
                Prefs.putLong("LAST_ANALYSE_TIME", todayAnalyseTime);

                Logger.warn("AnalyseService", "analyse finish -> " + DateUtils.formatNow("yyyy:MM:dd HH:mm:ss"));
                // Cleared so the next start command can begin a new pass.
                running = false;
            } else {
                Logger.warn("AnalyseService", "analysing, pass");
            }
        }
    }
}
