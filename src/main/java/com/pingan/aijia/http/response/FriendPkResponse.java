/*
 * Data holder for a PK listing split into today and tomorrow lists. Both bean types implement
 * Android Parcelable by hand. writeToParcel writes every String field in a fixed order, the
 * protected Parcel constructor reads them back in the same order, and the static CREATOR hands
 * that constructor to the platform. TodayBean carries fifteen strings and TomorrowBean carries
 * twelve, without victory, BScore or FScore, so the two layouts cannot be swapped.
 */
package com.pingan.aijia.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class FriendPkResponse extends BaseResponse {

    /**
     * A single wrapper object; the two lists live inside it rather than at the top level of the
     * response.
     */
    public NewPKfirstBean newPKfirst;


    public static class NewPKfirstBean {
        /**
         * The two lists use separate bean types, so an entry cannot move from tomorrow to today
         * without copying its fields.
         */
        public List<TodayBean> today;
        public List<TomorrowBean> tomorrow;

        public static class TodayBean implements Parcelable {
            /**
             * accept : 1被pk  2主动pk  5主动充电宝
             * appId : 被pk id
             * dekaronAlbumurl : 主动pk头像
             * dekaronAppId : 主动pk id
             * dekaronNickname : 主动pk name
             * pkType : 0是里程，1是评分
             * wagerPoints : 里程数
             * wagerRedPackets : 红包数
             * victory : 0为主动pk的用户，1为被pk的用户
             * BScore : 只有评分pk返回 是被pk人的评分
             * FScore : 只有评分pk返回 是主动pk人的评分
             * BMileage : 只有赌注pk返回 是被pk人的里程
             * FMileage : 只有赌注pk返回 是主动pk人的里程
             */
            public String accept; //0邀请  1接受  2拒绝  5超时
            public String appId;
            public String dekaronAlbumurl;
            public String dekaronAppId;
            public String dekaronNickname;
            public String isDekaron; //0是被pk  1是主动pk
            public String pkDate;
            public String pkType;
            public String wagerPoints;
            public String wagerRedPackets;
            public String victory;
            public String BScore;
            public String FScore;
            public String BMileage;
            public String FMileage;

            /**
             * Returns 0 because the bean holds only strings and no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the fifteen fields as strings and does not consult flags. A null field is
             * written as null and reads back as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.accept);
                dest.writeString(this.appId);
                dest.writeString(this.dekaronAlbumurl);
                dest.writeString(this.dekaronAppId);
                dest.writeString(this.dekaronNickname);
                dest.writeString(this.isDekaron);
                dest.writeString(this.pkDate);
                dest.writeString(this.pkType);
                dest.writeString(this.wagerPoints);
                dest.writeString(this.wagerRedPackets);
                dest.writeString(this.victory);
                dest.writeString(this.BScore);
                dest.writeString(this.FScore);
                dest.writeString(this.BMileage);
                dest.writeString(this.FMileage);
            }

            /**
             * Kept alongside the Parcel constructor so the bean can still be built empty and
             * filled field by field.
             */
            public TodayBean() {
            }

            /**
             * Reads the strings in exactly the order writeToParcel wrote them. Adding, removing or
             * reordering a field in one method but not the other shifts every later value into the
             * wrong field.
             */
            protected TodayBean(Parcel in) {
                this.accept = in.readString();
                this.appId = in.readString();
                this.dekaronAlbumurl = in.readString();
                this.dekaronAppId = in.readString();
                this.dekaronNickname = in.readString();
                this.isDekaron = in.readString();
                this.pkDate = in.readString();
                this.pkType = in.readString();
                this.wagerPoints = in.readString();
                this.wagerRedPackets = in.readString();
                this.victory = in.readString();
                this.BScore = in.readString();
                this.FScore = in.readString();
                this.BMileage = in.readString();
                this.FMileage = in.readString();
            }

            /**
             * Platform hook that rebuilds TodayBean objects and arrays from a Parcel; a Parcelable
             * class needs this public static CREATOR field.
             */
            public static final Creator<TodayBean> CREATOR = new Creator<TodayBean>() {
                @Override
                public TodayBean createFromParcel(Parcel source) {
                    return new TodayBean(source);
                }

                @Override
                public TodayBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size for the platform to fill.
                    return new TodayBean[size];
                }
            };
        }

        /**
         * Parcelable bean for tomorrow's entries. Its field order matches TodayBean up to
         * wagerRedPackets, and BMileage and FMileage follow directly.
         */
        public static class TomorrowBean implements Parcelable {
            /**
             * appId : 被pk的appid
             * dekaronAlbumurl : 主动pk人头像
             * dekaronAppId : 主动pk的appid
             * dekaronNickname : 主动pk的nickname
             * isDekaron : 0是被pk  1是主动pk
             * pkType : 0：里程    1：评分
             * wagerPoints : 里程赌注
             * wagerRedPackets : 红包赌注
             * BMileage : 只有赌注pk返回 是被pk人的里程
             * FMileage : 只有赌注pk返回 是主动pk人的里程
             */

            public String accept;
            public String appId;
            public String dekaronAlbumurl;
            public String dekaronAppId;
            public String dekaronNickname;
            public String isDekaron;
            public String pkDate;
            public String pkType;
            public String wagerPoints;
            public String wagerRedPackets;
            public String BMileage;
            public String FMileage;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes twelve strings. Unlike TodayBean it writes no victory, BScore or FScore, so a
             * parcel written by one type cannot be read as the other.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.accept);
                dest.writeString(this.appId);
                dest.writeString(this.dekaronAlbumurl);
                dest.writeString(this.dekaronAppId);
                dest.writeString(this.dekaronNickname);
                dest.writeString(this.isDekaron);
                dest.writeString(this.pkDate);
                dest.writeString(this.pkType);
                dest.writeString(this.wagerPoints);
                dest.writeString(this.wagerRedPackets);
                dest.writeString(this.BMileage);
                dest.writeString(this.FMileage);
            }

            public TomorrowBean() {
            }

            /**
             * Must mirror writeToParcel step for step. For example, reading BMileage before
             * wagerRedPackets would put the wager value into BMileage.
             */
            protected TomorrowBean(Parcel in) {
                this.accept = in.readString();
                this.appId = in.readString();
                this.dekaronAlbumurl = in.readString();
                this.dekaronAppId = in.readString();
                this.dekaronNickname = in.readString();
                this.isDekaron = in.readString();
                this.pkDate = in.readString();
                this.pkType = in.readString();
                this.wagerPoints = in.readString();
                this.wagerRedPackets = in.readString();
                this.BMileage = in.readString();
                this.FMileage = in.readString();
            }

            /**
             * Same role as the TodayBean CREATOR, bound to the TomorrowBean Parcel constructor.
             */
            public static final Creator<TomorrowBean> CREATOR = new Creator<TomorrowBean>() {
                @Override
                public TomorrowBean createFromParcel(Parcel source) {
                    return new TomorrowBean(source);
                }

                @Override
                public TomorrowBean[] newArray(int size) {
                    return new TomorrowBean[size];
                }
            };
        }
    }
}
