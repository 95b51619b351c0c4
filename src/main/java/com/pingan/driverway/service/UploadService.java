/*
 * Queues roadway uploads whenever the service receives a start command, but only while the network
 * is connected. It loads the roadways not yet uploaded for the APPS_ID user and drops those that
 * ended less than five minutes ago. Roadways whose attempt count has reached PARAM_UPLOAD_FAIL_NUM
 * are marked 2 instead of being sent. Each remaining roadway's records are split into packages of
 * PARAM_PACKAGE_SIZE, and one UploadPackageThread per package goes onto a fixed pool sized by
 * PARAM_THREAD_NUM, with a flag array shared by that roadway's tasks. The attempt count rises as
 * soon as the tasks are queued, not when they finish.
 */
package com.pingan.driverway.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelRecordStore;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.task.UploadPackageThread;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;
import com.pingan.driverway.utils.Tools;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadService extends Service {
    /**
     * Created in onCreate and shut down in onDestroy; shutdown lets tasks already queued run to
     * completion but rejects new ones.
     */
    private ExecutorService executor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.warn("UploadService", "onStartCommand -> begin upload");
        // The database queries run on the calling thread; only the package uploads run on the
        // pool.
        uploadPendingRoadways();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        // Defaults to a single worker, so packages upload one after another unless the preference
        // is raised.
        int threadNum = Prefs.getInt("PARAM_THREAD_NUM", 1);
        executor = Executors.newFixedThreadPool(threadNum);
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
    }

    private void uploadPendingRoadways() {
        if (!Tools.isNetworkConnected(this)) {
            Logger.warn("UploadService", "net not connected!");
            return;
        }

        // The same APPS_ID value selects both the roadways and the records counted for them.
        String appsId = Prefs.getString("APPS_ID");
        int packageSize = Prefs.getInt("PARAM_PACKAGE_SIZE", 100);
        List<RoadwayInfo> roadways = RoadwayInfoDao.findNotUploadedByUserId(appsId);
        Logger.info("UploadService", "unupload roadway size -> " + roadways.size());
        // Recent roadways are removed before the loop, so they are neither uploaded nor have their
        // attempt count raised.
        skipRecentRoadways(roadways);
        for (int i = 0; i < roadways.size(); i++) {
            RoadwayInfo roadwayInfo = roadways.get(i);
            /*当上传次数大于等于"PARAM_UPLOAD_FAIL_NUM"时，更改标志为-将不再上传*/
            if (roadwayInfo.getUploadCount() >= Prefs.getInt("PARAM_UPLOAD_FAIL_NUM", 10)) {
                roadwayInfo.setIsUpload(2);     // will not upload again
                RoadwayInfoDao.update(roadwayInfo);
                continue;
            }

            // Counts the records between the roadway's begin and end times; this count decides how
            // many packages are queued.
            long recordSize = TravelRecordStore.countRecordsInRange(roadwayInfo.getBeginTime(), roadwayInfo.getEndTime(), appsId);
            Logger.warn("UploadService", "upload road -> " + roadwayInfo.getRoadwayId());
            Logger.info("UploadService", "unupload record size -> " + recordSize);

            // Rounds up, so 250 records with package size 100 give ceil(2.5) = 3 packages, and 0
            // records give 0 packages with nothing queued, though the attempt count still rises
            // below.
            int packageCount = (int) Math.ceil(recordSize * 1.0 / packageSize);
            Logger.info("UploadService", "unupload package size -> " + packageCount);

            // One flag array per roadway; each of its package tasks receives that same array, the
            // executor and its own index j.
            SparseArray<Boolean> flags = createFlagArray(packageCount, false);
            for (int j = 0; j < packageCount; j++) {
                executor.execute(new UploadPackageThread(executor, flags, roadwayInfo, packageCount, j, true, 0));
            }

            /* 增加上传次数 +1 并写回数据库 */
            roadwayInfo.setUploadCount(roadwayInfo.getUploadCount() + 1);
            RoadwayInfoDao.update(roadwayInfo);
        }
    }

    /**
     * Returns one entry for each index from 0 to packageCount - 1, each set to false.
     */
    private SparseArray<Boolean> createFlagArray(int packageCount, boolean value) {
        SparseArray<Boolean> flag = new SparseArray<>(packageCount);
        for (int i = 0; i < packageCount; i++) {
            flag.put(i, false);
        }
        return flag;
    }

    /**
     * getEndTime is multiplied by 1000, so it is treated as seconds. For example, an end of
     * 1,000,000 s becomes 1,000,000,000 ms, and the roadway is removed while now minus that is
     * below 300,000 ms. An end time in the future gives a negative difference and is removed too.
     */
    private void skipRecentRoadways(List<RoadwayInfo> roadways) {
        Iterator<RoadwayInfo> iter = roadways.iterator();
        while (iter.hasNext()) {
            RoadwayInfo info = iter.next();
            // The current time is read again for each roadway, so a long list is compared against
            // a slightly moving clock.
            long current = System.currentTimeMillis();
            long end = info.getEndTime() * 1000L;
            if (current - end < 1000 * 60 * 5) {
                Logger.info("UploadService", "road " + info.getRoadwayId() + " is not considered as a end road");
                iter.remove();
            }
        }
    }
}
