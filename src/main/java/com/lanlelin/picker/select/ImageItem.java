/*
 * Parcelable record of one gallery image: path, display name, a long stored as size, an id, an
 * extra int, a creation timestamp and a status among the STATUS_ constants. Equality is by path
 * alone, which ImageGridAdapter and ImageSelectActivity rely on when they test list membership.
 * writeToParcel and the Parcel constructor move the fields in one fixed order.
 */
package com.lanlelin.picker.select;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import lib.kit.core.utils.TimeUtils;

public class ImageItem implements Parcelable {

    /**
     * Statuses are ordered: isFinished treats SUCCESS, FAILED and any higher value as done.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_SUCCESS = 2;
    @SuppressWarnings("unused")
    public static final int STATUS_FAILED = 3;

    private long timestamp;
    private String path = null;
    private String thumbPath = null;
    private String name = null;
    private long size;
    private String imageId;
    private int extra;
    @SuppressWarnings("WeakerAccess")
    private int status;

    /**
     * cTime is stored as size; ImageSelectActivity passes the DATE_ADDED column here. thumbPath
     * starts null and timestamp is the creation time.
     */
    public ImageItem(String path, String name, long cTime, String id) {
        timestamp = TimeUtils.currentTimeMillis();
        this.path = path;
        this.thumbPath = null;
        this.name = name;
        this.size = cTime;
        this.imageId = id;
        this.extra = 0;
        this.status = STATUS_NEW;
    }

    /**
     * path, name and size are not copied, so the receiver keeps its identity for equals.
     */
    public void copyFrom(ImageItem item) {
        setImageId(item.getImageId());
        setExtra(item.getExtra());
        setTimestamp(item.getTimestamp());
        setStatus(item.getStatus());
        setThumbPath(item.getThumbPath());
    }

    @SuppressWarnings("unused")
    public long getTimestamp() {
        return timestamp;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    @SuppressWarnings("WeakerAccess")
    public String getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @SuppressWarnings("unused")
    public int getExtra() {
        return extra;
    }

    @SuppressWarnings("unused")
    public int getStatus() {
        return status;
    }

    public long getSize() {
        return size;
    }

    /**
     * True for STATUS_SUCCESS (2) and STATUS_FAILED (3), false for NEW and PENDING.
     */
    public boolean isFinished() {
        return status >= STATUS_SUCCESS;
    }

    public boolean isNew() {
        return status == STATUS_NEW;
    }

    @SuppressWarnings("unused")
    public boolean isPending() {
        return status == STATUS_PENDING;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Two items with the same path are equal whatever their other fields; a non-ImageItem argument
     * falls back to identity after the cast fails.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            ImageItem other = (ImageItem) obj;
            // TextUtils.equals also counts two null paths as equal.
            return TextUtils.equals(this.path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "imgId = " + imageId + " ; name = " + name + " ; path = " + path;
    }

    public boolean isSucceeded() {
        return status == STATUS_SUCCESS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor read for read, or fields land in the wrong
        // slots.
        dest.writeLong(this.timestamp);
        dest.writeString(this.path);
        dest.writeString(this.thumbPath);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.imageId);
        dest.writeInt(this.extra);
        dest.writeInt(this.status);
    }

    public ImageItem(Parcel in) {
        this.timestamp = in.readLong();
        this.path = in.readString();
        this.thumbPath = in.readString();
        this.name = in.readString();
        this.size = in.readLong();
        this.imageId = in.readString();
        this.extra = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Lets Intent extras rebuild lists of items, as EXTRA_ORIGIN_LIST and EXTRA_SELECT_RESULT do.
     */
    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

}
