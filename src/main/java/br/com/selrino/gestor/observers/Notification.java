package br.com.selrino.gestor.observers;

/**
 * What an {@link Observable} tells each of its observers: usually a method reference to the
 * observer callback to run, such as {@code AutomaticSyncObserver::onSyncWorkerFinish}.
 *
 * @param <T> The observer type.
 */
public interface Notification<T> {

    /**
     * Delivers this notification to one observer.
     * @param observer The observer being notified.
     */
    void deliverTo(T observer);
}
