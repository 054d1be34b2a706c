package br.com.selrino.gestor.api;

/**
 * Receives the outcome of one asynchronous service call. The AsyncServices*Impl classes subscribe
 * with onLoaded for the parsed response and onError for any failure, both on the main thread.
 */
public abstract class AsyncServicesCallback<T> {

    public abstract void onLoaded(T response);

    public abstract void onError(Throwable e);
}
