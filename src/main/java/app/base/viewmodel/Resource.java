/*
 * Holds one result for observers: a payload, a status, an error and a message, each set through
 * chained setters that return the same instance.
 */
package app.base.viewmodel;

import com.melvetro.recipe.base.viewmodel.Status;
import com.melvetro.recipe.base.viewmodel.exception.BaseHttpException;

public class Resource<T> {
    /**
     * 与返回的数据相关联, 并携带泛型
     */
    private T data;
    /**
     * 请求状态
     */
    private Status status;
    /**
     * 错误参数, 包含失败原因
     */
    private BaseHttpException error;
    /**
     * 携带的信息
     */
    private String message;

    private Resource(T data) {
        this.data = data;
    }

    /**
     * Wraps data and leaves status, error and message null until set; BaseViewModel chains
     * setStatus and setMessage onto it.
     */
    public static <T> Resource<T> of(T data) {
        return new Resource<>(data);
    }

    public T getData() {
        return data;
    }


    public BaseHttpException getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }


    public Resource<T> setData(T data) {
        this.data = data;
        return this;
    }

    public Resource<T> setError(BaseHttpException error) {
        this.error = error;
        return this;
    }

    public Resource<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public Resource<T> setStatus(Status status) {
        this.status = status;
        return this;
    }

    /**
     * Leaves every field null, so loading and error results carry no payload.
     */
    public Resource() {
    }

}
