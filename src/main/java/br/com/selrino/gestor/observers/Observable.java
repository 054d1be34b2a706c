package br.com.selrino.gestor.observers;

/**
 * A source of notifications that observers of type T register with. Implementers usually
 * delegate to an {@link ObserversHandler}.
 *
 * @param <T> The observer type.
 */
public interface Observable<T> {

    void addObserver(T observer);

    void removeObserver(T observer);

    /**
     * Delivers the notification to every registered observer.
     */
    void notifyObservers(Notification<T> notification);

    /**
     * Unregisters every observer.
     */
    void clearObservers();
}
