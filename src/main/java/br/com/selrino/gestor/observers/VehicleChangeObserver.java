package br.com.selrino.gestor.observers;

/**
 * Observer type of the parked-vehicle screen's {@link Observable}. The screen keeps a handler of
 * these observers; no callback is declared because nothing is notified through it yet.
 */
public interface VehicleChangeObserver {
}
