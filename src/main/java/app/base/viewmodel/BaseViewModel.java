/*
 * Gives view models one observable slot of Resource values for a single result type, with helpers
 * that wrap a payload, an error or a loading marker and push it into that slot. Subclasses start
 * work through loadData and report progress by calling postLoading, then postSuccess or postError.
 * Each Resource carries the string from getRequestTag as its message.
 */
package app.base.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.melvetro.recipe.base.viewmodel.Status;
import com.melvetro.recipe.base.viewmodel.exception.BaseHttpException;

public abstract class BaseViewModel<T> extends ViewModel {

    /**
     * 统一维护数据结果集
     */
    private final MutableLiveData<Resource<T>> result = new MutableLiveData<>();

    /**
     * Uses NewInstanceFactory, so modelClass needs a public no-argument constructor; the owner's
     * store hands back the same instance on later calls.
     */
    public static <T extends ViewModel> T obtainViewModel(@NonNull ViewModelStoreOwner owner, @NonNull Class<T> modelClass) {
        ViewModelProvider.Factory factory = new ViewModelProvider.NewInstanceFactory();
        return new ViewModelProvider(owner, factory).get(modelClass);
    }

    public MutableLiveData<Resource<T>> getResult() {
        return result;
    }

    /**
     * 请求进度异常参数
     */
    public void postError(BaseHttpException exception) {
        if (getResult() != null) {
            // LiveData.setValue must run on the main thread, so these post helpers throw if called
            // from a background thread.
            getResult().setValue(new Resource<T>().setStatus(Status.ERROR)
                    .setError(exception)
                    .setMessage(getRequestTag()));
        }
    }

    /**
     * 请求成功参数
     */
    public void postSuccess(T t) {
        if (getResult() != null) {
            getResult().setValue(Resource.of(t)
                    .setStatus(Status.SUCCESS)
                    .setMessage(getRequestTag()));
        }
    }

    /**
     * 请求进度中参数
     */
    public void postLoading() {
        if (getResult() != null) {
            getResult().setValue(new Resource<T>().setStatus(Status.LOADING)
                    .setMessage(getRequestTag()));
        }
    }

    public String getRequestTag() {
        return "";
    }

    public abstract void loadData(String... params);

}
