/*
 * Routes each Resource emitted by LiveData to one callback chosen by its Status subclass, calling
 * onComplete first for success and error but not for loading.
 */
package app.resource;

import androidx.lifecycle.Observer;

public class ResourceObserver<T> implements Observer<Resource<? extends T>> {
    @Override
    public void onChanged(Resource<? extends T> result) {
        // A null result, or a status outside the three nested subclasses, falls through with no
        // callback at all.
        final Status status = result != null ? result.getStatus() : null;
        if (status instanceof Status.LoadingStatus) {
            onLoading(((Status.LoadingStatus)status).isLoading());
        } else if (status instanceof Status.SuccessStatus) {
            onComplete();
            onSuccess(result.getData());
        } else if (status instanceof Status.ErrorStatus) {
            onComplete();
            onError(((Status.ErrorStatus)status).getError());
        }
    }

    public void onLoading(boolean isLoading) {
    }

    public void onSuccess(T data) {
        // Throws unless overridden
        throw null;
    }

    public void onError(Throwable error) {
    }

    public void onComplete() {
    }
}
