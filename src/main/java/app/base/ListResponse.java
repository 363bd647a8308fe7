/*
 * Same code and msg envelope as ApiResponse, with data read as a list of T.
 */
package app.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public List<T> data;
}
