package br.com.selrino.gestor.observers;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a list of observers and notifies them. Observers are registered from the main thread
 * while notifications may come from a background worker, so the list is copy-on-write: a
 * notification runs over the observers registered when it started, and registering or clearing
 * during a notification is safe.
 *
 * @param <T> The observer type.
 */
public class ObserversHandler<T> {

    private final CopyOnWriteArrayList<T> mObservers = new CopyOnWriteArrayList<>();

    /**
     * An observer already registered is not added twice, so it is notified once per
     * notification.
     */
    public void addObserver(T observer) {
        mObservers.addIfAbsent(observer);
    }

    public void removeObserver(T observer) {
        mObservers.remove(observer);
    }

    /**
     * Notifications run on the caller's thread; an observer that touches views has to move to
     * the main thread itself.
     */
    public void notifyObservers(Notification<T> notification) {
        for (T observer : mObservers) {
            notification.deliverTo(observer);
        }
    }

    public void clearObservers() {
        mObservers.clear();
    }
}
