/*
 * Exposes the result of an RxJava single as Resource values on LiveData: createCallback returns an
 * observer that posts success or error, and postValue lets those posts come from any thread while
 * observers are notified on the main thread. A subclass stores its subscription through
 * setDisposable so onCleared can dispose it when the ViewModel is cleared.
 */
package app.resource;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class ResourceViewModel<T> extends ViewModel {
    private final MutableLiveData<Resource<T>> liveData = new MutableLiveData<>();

    /**
     * Only the most recently set disposable is disposed in onCleared.
     */
    private io.reactivex.disposables.Disposable disposable;

    // Default-argument bridge: the data argument falls back to null when bit 2 of the mask is set
    public static void setError$default(ResourceViewModel viewModel, Throwable throwable, Object data, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setError");
        }
        viewModel.postError(throwable, (mask & 2) != 0 ? null : data);
    }

    public final void postSuccess(T data) {
        // postValue can coalesce: when several posts happen before the main thread runs, observers
        // see only the last one.
        getLiveData().postValue(Resource.FACTORY.success(data));
    }

    public final void postError(Throwable throwable, T data) {
        getLiveData().postValue(Resource.FACTORY.error(throwable, data));
    }


    @Override
    protected void onCleared() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public final DisposableSingleObserver<T> createCallback() {
        return new DisposableSingleObserver<T>() {
            @Override
            public void onError(Throwable e) {
                ResourceViewModel.setError$default(ResourceViewModel.this, e, null, 2, null);
            }

            @Override
            public void onSuccess(T data) {
                ResourceViewModel.this.postSuccess(data);
            }
        };
    }

    protected final Disposable getDisposable() {
        return disposable;
    }

    protected final void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public final MutableLiveData<Resource<T>> getLiveData() {
        return liveData;
    }

}
