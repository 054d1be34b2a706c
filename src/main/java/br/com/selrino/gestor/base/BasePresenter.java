package br.com.selrino.gestor.base;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

/**
 * The BasePresenter is the common contract for the presenters used by the {@link BaseActivity}
 * and {@link BaseFragment} screens.
 */
public interface BasePresenter {

    Integer CLOSE = 1;

    String TAG = "TAG";

    String DATABASE_READ_ERROR = "Error reading from the database";

    /**
     * Initialize the Presenter's dependencies before it is used.
     */
    void start();

    /**
     * Creates an observable object from a Callable so it can delay the return of a value until
     *      an observer subscribes to it.
     * @param function The function to call that will return the value.
     * @return An observable object.
     */
    default <T> Observable<T> makeObservable(final Callable<T> function) {
        // The callable runs on each subscription, not here. Exceptions, and a null return in
        // RxJava 2, arrive through onError.
        return Observable.fromCallable(function);
    }

}
