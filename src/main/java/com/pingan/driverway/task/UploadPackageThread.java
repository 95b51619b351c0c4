/*
 * Uploads one package of a roadway's stored GPS records and schedules retries for it. Each
 * instance reads packageSize records (Prefs PARAM_PACKAGE_SIZE, default 100) at offset packageSize
 * * packageIndex. It sends them with a header line, plus a trip summary for the first package
 * only. A failed or rejected package is resent as a fresh instance on the shared executor with
 * retryCount plus one. An accepted package sets its entry in the SparseArray shared by the
 * roadway's packages, and whichever finds every entry set marks the roadway uploaded in the
 * database.
 */
package com.pingan.driverway.task;

import android.util.SparseArray;

import com.pingan.driverway.config.ServerConfig;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelRecordStore;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.network.GzipRequest;
import com.pingan.driverway.network.HurlStack;
import com.pingan.driverway.network.JsonParser;
import com.pingan.driverway.network.Response;
import com.pingan.driverway.response.UploadResponse;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class UploadPackageThread extends Thread {

    @Override
    public void run() {

        // Starting from retryCount 0, attempts run with 0 through 4; an instance created with 5
        // only logs.
        if (retryCount < 5) {

            String userId = Prefs.getString("APPS_ID");
            int packageSize = Prefs.getInt("PARAM_PACKAGE_SIZE", 100);

            // create the http request
            GzipRequest request = new GzipRequest(ServerConfig.messageServiceUrl);

            request.setMethod(1);
            request.addAuthHeaders();
            request.addHeader("commandId", "1");
            request.addCommonParams();
            request.setGzipEnabled(gzipEnabled);

            // query gps points from db
            List<TravelRecord> dbPoints = TravelRecordStore.findPageInRange(roadway.getBeginTime(),
                    roadway.getEndTime(), userId, packageSize, packageSize * packageIndex);

            Logger.info("UploadPackageThread", "package 's record, size -> " + dbPoints.size());

            // add params
            request.addParam("header", concatHeaderParam());

            request.addParam("gps", concatGpsParam(dbPoints));

            // The roadway summary travels only with package 0 and its retries.
            if (packageIndex == 0) {
                request.addParam("tripInfo", concatTripInfoParam());
            }

            // exec http request
            Response response = HurlStack.execute(request);

            if (response.isSuccess()) {
                String content = response.getBody();
                Logger.warn("UploadPackageThread", content);

                UploadResponse uploadResponse = JsonParser.parsePackageResponse(content);

                // Codes 1 and 2 mark the package as done. Code 0 and transport failures resubmit
                // the package with retryCount + 1, code 3 the same without gzip.
                if ("1".equals(uploadResponse.resultCode)) {

                    Logger.warn("UploadPackageThread", "current package upload success");
                    markUploaded();

                } else if ("3".equals(uploadResponse.resultCode)) {

                    Logger.error("UploadPackageThread", "current package unzip fail");
                    executor.execute(new UploadPackageThread(executor, uploadedFlags, roadway, totalPackages,
                            packageIndex, false, retryCount + 1));

                } else if ("0".equals(uploadResponse.resultCode)) {

                    Logger.error("UploadPackageThread", "current package need retry");
                    executor.execute(new UploadPackageThread(executor, uploadedFlags, roadway, totalPackages,
                            packageIndex, gzipEnabled, retryCount + 1));

                } else if ("2".equals(uploadResponse.resultCode)) {

                    Logger.warn("UploadPackageThread", "current package upload repeat");
                    markUploaded();

                } else if ("07".equals(uploadResponse.resultCode)) {

                    // Code 07 is only logged: no retry is scheduled and the package's flag stays
                    // unset, so the roadway is not marked uploaded. Any other unlisted code is
                    // ignored the same way.
                    Logger.error("UploadPackageThread", "user been out!");
                }
            } else {
                executor.execute(new UploadPackageThread(executor, uploadedFlags, roadway, totalPackages,
                        packageIndex, gzipEnabled, retryCount + 1));
            }

        } else {
            Logger.error("UploadPackageThread", "current package has uploaded too man times");
        }
    }

    /**
     * Every retry passes the executor and uploadedFlags on unchanged, so all packages of one
     * roadway keep their flags in one place however often each is resent.
     */
    public UploadPackageThread(ExecutorService executor, SparseArray<Boolean> uploadedFlags, RoadwayInfo roadway, int totalPackages,
                               int packageIndex, boolean gzipEnabled, int retryCount) {
        this.executor = executor;
        this.uploadedFlags = uploadedFlags;
        this.roadway = roadway;
        this.totalPackages = totalPackages;
        this.packageIndex = packageIndex;
        this.gzipEnabled = gzipEnabled;
        this.retryCount = retryCount;
    }

    /**
     * Builds the comma-separated roadway summary: id, distance, begin time, end time, duration and
     * type, then isSecret and visible, each written as 0 when null.
     */
    private String concatTripInfoParam() {

        StringBuilder builder = new StringBuilder();

        builder.append(roadway.getRoadwayId()).append(",").append(roadway.getDistance()).append(",")
                .append(roadway.getBeginTime()).append(",").append(roadway.getEndTime()).append(",")
                .append(roadway.getTime()).append(",").append(roadway.getType()).append(",")
                .append(roadway.getIsSecret() == null ? 0 : roadway.getIsSecret()).append(",")
                .append(roadway.getVisible() == null ? 0 : roadway.getVisible());

        Logger.verbose("UploadPackageThread", "concatTripInfoParam -> " + builder.toString());

        return builder.toString();
    }

    /**
     * Builds the header from nine comma-separated fields with a 1-based package number. For
     * packageIndex 2 of 5 packages, the fourth and fifth fields read 3 and 5.
     */
    private String concatHeaderParam() {

        StringBuilder builder = new StringBuilder();

        String appsId = Prefs.getString("APPS_ID");
        String terminalType = Prefs.getString("TERMINAL_TYPE");

        builder.append("1").append(",").append(appsId).append(",").append(roadway.getRoadwayId())
                .append(",").append(packageIndex + 1).append(",").append(totalPackages).append(",")
                .append("1.0").append(",").append("android").append(",").append("0").append(",")
                .append(terminalType);

        Logger.verbose("UploadPackageThread", "concatHeaderParam -> " + builder.toString());

        return builder.toString();
    }

    /**
     * Writes each record as fourteen comma-separated values closed by a semicolon, tagged with
     * this roadway's id rather than the record's own. Accuracy fills both the fifth and tenth
     * positions, a null record index or call state becomes 0, and the last two values are fixed at
     * 0. An empty list gives an empty string.
     */
    private String concatGpsParam(List<TravelRecord> dbPoints) {

        StringBuilder builder = new StringBuilder();

        for (TravelRecord innerPoint : dbPoints) {

            builder.append(innerPoint.getRecordId()).append(",").append(roadway.getRoadwayId()).append(",")
                    .append(innerPoint.getLongitude()).append(",").append(innerPoint.getLatitude()).append(",")
                    .append(innerPoint.getAccuracy()).append(",").append(innerPoint.getOrientation()).append(",")
                    .append(innerPoint.getSpeed()).append(",").append(innerPoint.getMapType()).append(",")
                    .append(innerPoint.getRecordIndex() == null ? 0 : innerPoint.getRecordIndex()).append(",")
                    .append(innerPoint.getAccuracy()).append(",").append(innerPoint.getValid()).append(",")
                    .append(innerPoint.getCallState() == null ? 0 : innerPoint.getCallState()).append(",")
                    .append(0).append(",").append(0).append(";");

        }

        Logger.verbose("UploadPackageThread", "concatGpsParam -> " + builder.toString());
        return builder.toString();
    }

    /**
     * Sets this package's flag. If every flag is now set, it stamps the roadway with isUpload 1
     * and the current time as yyyy-MM-dd:HH-mm-ss, then writes it back through RoadwayInfoDao.
     */
    private void markUploaded() {
        uploadedFlags.put(packageIndex, true);
        if (allUploaded()) {
            roadway.setIsUpload(1);
            roadway.setUploadTime(DateUtils.formatNow("yyyy-MM-dd:HH-mm-ss"));
            RoadwayInfoDao.update(roadway);
        }
    }

    /**
     * Checks keys 0 to size() - 1 of the sparse array. The caller is therefore expected to have
     * put an entry, false at first, for each index from 0 to totalPackages - 1 before uploads
     * start.
     */
    private boolean allUploaded() {
        for (int i = 0; i < uploadedFlags.size(); i++) {
            if (!uploadedFlags.get(i)) {
                return false;
            }
        }
        Logger.warn("UploadPackageThread", "all package have been uploaded");
        return true;
    }

    private ExecutorService executor;

    private int packageIndex;

    private int totalPackages;

    // whether to gzip the package
    private boolean gzipEnabled;

    /**
     * Keyed by package index; an entry becomes true once the server accepts that package with code
     * 1 or 2.
     */
    private SparseArray<Boolean> uploadedFlags;

    private RoadwayInfo roadway;

    private int retryCount;

}
