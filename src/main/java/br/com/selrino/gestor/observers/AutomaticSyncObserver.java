package br.com.selrino.gestor.observers;

/**
 * Observer of the automatic sync run by the sync worker.
 */
public interface AutomaticSyncObserver {

    /**
     * A sync pass finished.
     */
    void onSyncFinish();

    /**
     * The sync worker finished its run, whether or not anything was synced. It is called on the
     * worker's background thread.
     */
    void onSyncWorkerFinish();
}
