/*
 * Parcelable container for the preference questionnaire: a list of questions, each with its text
 * and a list of AnswerEntity options. The outer list is parcelled as a typed list through
 * PrefEntityContent.CREATOR. The inner answers are parcelled with writeList/readList, which store
 * each element's class and need AnswerEntity's class loader to read it back.
 */
package com.melvetro.recipe.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvetro.recipe.keep.INoProguard;

import java.util.ArrayList;
import java.util.List;

public class PrefSettingEntity implements INoProguard, Parcelable {

    /**
     * A null list is written as length -1 by writeTypedList and read back as null.
     */
    public ArrayList<PrefEntityContent> content;


    public static class PrefEntityContent implements INoProguard, Parcelable {
        public String problem;
        /**
         * Always non-null after unparcelling, because it is created before readList fills it.
         */
        public List<AnswerEntity> answer;

        public PrefEntityContent() {
        }

        public void readFromParcel(Parcel source) {
            this.problem = source.readString();
            // The list must exist before readList, which appends into the list it is given.
            this.answer = new ArrayList<>();
            source.readList(this.answer, AnswerEntity.class.getClassLoader());
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.problem);
            // writeList records each AnswerEntity with its class name, which is why the readers
            // pass a class loader.
            dest.writeList(this.answer);
        }

        public PrefEntityContent(Parcel in) {
            this.problem = in.readString();
            this.answer = new ArrayList<>();
            in.readList(this.answer, AnswerEntity.class.getClassLoader());
        }

        public static final Creator<PrefEntityContent> CREATOR = new Creator<PrefEntityContent>() {
            public PrefEntityContent createFromParcel(Parcel source) {
                return new PrefEntityContent(source);
            }

            public PrefEntityContent[] newArray(int size) {
                return new PrefEntityContent[size];
            }
        };
    }

    public PrefSettingEntity() {
    }

    public void readFromParcel(Parcel source) {
        // Reads with the CREATOR, matching writeTypedList; no class names are in the stream.
        this.content = source.createTypedArrayList(PrefEntityContent.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.content);
    }

    public PrefSettingEntity(Parcel in) {
        this.content = in.createTypedArrayList(PrefEntityContent.CREATOR);
    }

    public static final Creator<PrefSettingEntity> CREATOR = new Creator<PrefSettingEntity>() {
        public PrefSettingEntity createFromParcel(Parcel source) {
            return new PrefSettingEntity(source);
        }

        public PrefSettingEntity[] newArray(int size) {
            return new PrefSettingEntity[size];
        }
    };
}
