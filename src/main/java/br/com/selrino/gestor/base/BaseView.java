package br.com.selrino.gestor.base;

/**
 * The BaseView is the common contract of the views (activities and fragments) that a
 * {@link BasePresenter} drives. Each screen's Contract.View extends it with that screen's
 * presenter type.
 *
 * @param <T> The presenter type of the screen.
 */
public interface BaseView<T> {

    /**
     * Hands the presenter to its view. Presenters call this from their constructor, passing
     * themselves, so the view can forward the user's actions to them.
     * @param presenter The presenter that drives this view.
     */
    void setPresenter(T presenter);
}
