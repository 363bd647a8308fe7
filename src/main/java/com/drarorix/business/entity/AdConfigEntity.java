/*
 * Gson-mapped placement config: each field takes the JSON key in its @SerializedName, and content
 * lists the ad sources to try in order.
 */
package com.drarorix.business.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdConfigEntity implements Serializable {
    /**
     * Field name differs from its JSON key; the loaders pass it to setRequestTime.
     */
    @SerializedName("requestTime")
    public int outTime;
    @SerializedName("countdown")
    public long countdown;
    @SerializedName("ad_name")
    public String adName;
    @SerializedName("is_show")
    public boolean showAd;
    @SerializedName("adDownloadType")
    public int adDownloadType;
    @SerializedName("kpClickArea")
    public int kpClickArea;//开屏点击区域

    /**
     * The loaders take and remove the head entry on each attempt, so this list shrinks as sources
     * fail.
     */
    @SerializedName("content")
    public List<AdConfigItem> items;

    public static class AdConfigItem implements Serializable {
        @SerializedName("ad_id")
        public String adId;
        @SerializedName("advertiser")
        public String advertiser;
        @SerializedName("imageWide")
        public int imageWide;
        @SerializedName("imageLong")
        public int imageLong;
    }
}
