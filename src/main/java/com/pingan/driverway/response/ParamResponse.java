/*
 * JSON model of the parameter-sync reply. SyncParamThread copies every SyncParams value, including
 * the three slow-down and three speed-up floats, into Prefs once the inherited isValid check
 * passes.
 */
package com.pingan.driverway.response;

public class ParamResponse extends BaseResponse {

    public SyncParams params;

    public static class SyncParams {
        public int packageSize;

        public int threadNum;

        public int turnAngle;

        public float turnSpeed;

        public int stop;

        public int tireDrive;

        public SlowDownParams slowDown;

        public SpeedUpParams speedUp;
    }

    public static class SpeedUpParams {

        public float atSpeed0;

        public float atSpeed125;

        public float atSpeed695;
    }

    public static class SlowDownParams {

        public float atSpeed0;

        public float atSpeed125;

        public float atSpeed695;
    }

}
