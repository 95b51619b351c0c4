/*
 * Holds a decoded server reply with a win, defeat and draw tally plus a list of individual match
 * records. Each RecordBean can be carried inside an Android Parcel because it implements
 * Parcelable. writeToParcel writes its thirteen string fields in one fixed sequence, and the
 * Parcel constructor reads them back in that same sequence, so the two must change together.
 */
package com.pingan.aijia.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class TotalRecordResponse extends BaseResponse {

    public TotalRecordBean totalRecord;

    public List<RecordBean> recordList;

    /**
     * Counts are kept as strings exactly as received, so any arithmetic on them needs parsing
     * first.
     */
    public static class TotalRecordBean {
        public String victory;
        public String defeat;
        public String deuce;
    }

    public static class RecordBean implements Parcelable {
        public String BMileage;
        public String FScore;
        public String dekaronAppId;
        public String pkDate;
        public String dekaronNickname;
        public String FMileage;
        public String appId;
        public String dekaronAlbumurl;
        public String pkType;
        public String victory;
        public String BScore;
        public String wagerPoints;
        public String wagerRedPackets;

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here differs from the declaration order. A Parcel carries no field
            // names, so the constructor below must read in exactly this sequence. A mismatch would
            // silently shift values into the wrong fields.
            dest.writeString(this.BMileage);
            dest.writeString(this.BScore);
            dest.writeString(this.FMileage);
            dest.writeString(this.FScore);
            dest.writeString(this.appId);
            dest.writeString(this.dekaronAlbumurl);
            dest.writeString(this.dekaronAppId);
            dest.writeString(this.dekaronNickname);
            dest.writeString(this.pkDate);
            dest.writeString(this.pkType);
            dest.writeString(this.victory);
            dest.writeString(this.wagerPoints);
            dest.writeString(this.wagerRedPackets);
        }

        /**
         * Declared explicitly because adding the Parcel constructor removes the implicit
         * no-argument one.
         */
        public RecordBean() {
        }

        protected RecordBean(Parcel in) {
            this.BMileage = in.readString();
            this.BScore = in.readString();
            this.FMileage = in.readString();
            this.FScore = in.readString();
            this.appId = in.readString();
            this.dekaronAlbumurl = in.readString();
            this.dekaronAppId = in.readString();
            this.dekaronNickname = in.readString();
            this.pkDate = in.readString();
            this.pkType = in.readString();
            this.victory = in.readString();
            this.wagerPoints = in.readString();
            this.wagerRedPackets = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild RecordBean instances, and arrays
         * of them, from a Parcel.
         */
        public static final Creator<RecordBean> CREATOR = new Creator<RecordBean>() {
            @Override
            public RecordBean createFromParcel(Parcel source) {
                return new RecordBean(source);
            }

            @Override
            public RecordBean[] newArray(int size) {
                return new RecordBean[size];
            }
        };
    }

}
