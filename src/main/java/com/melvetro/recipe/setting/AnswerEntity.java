/*
 * Parcelable model of one selectable answer option. selectType holds UN_SELECT (0), SELECTED (1)
 * or SELECTED_AFTER_UPLOAD (2).
 */
package com.melvetro.recipe.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvetro.recipe.keep.INoProguard;

/**
 * answer
 */
public class AnswerEntity implements INoProguard, Parcelable {

    /**
     * 未选中
     */
    public static final int UN_SELECT = 0;

    /**
     * 已选中
     */
    public static final int SELECTED = 1;

    /**
     * 上传用户首选项后  已提前被选中
     */
    public static final int SELECTED_AFTER_UPLOAD = 2;


    /**
     * Display text of the option.
     */
    public String name;
    public String tag;
    public int selectType;
    public int id;

    public AnswerEntity() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them (name, tag, selectType, id);
     * changing one order without the other corrupts every field after it.
     */
    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.tag = source.readString();
        this.selectType = source.readInt();
        this.id = source.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.tag);
        dest.writeInt(this.selectType);
        dest.writeInt(this.id);
    }

    /**
     * Same read order as readFromParcel; used by CREATOR.
     */
    public AnswerEntity(Parcel in) {
        this.name = in.readString();
        this.tag = in.readString();
        this.selectType = in.readInt();
        this.id = in.readInt();
    }

    public static final Creator<AnswerEntity> CREATOR = new Creator<AnswerEntity>() {
        public AnswerEntity createFromParcel(Parcel source) {
            return new AnswerEntity(source);
        }

        public AnswerEntity[] newArray(int size) {
            return new AnswerEntity[size];
        }
    };
}
