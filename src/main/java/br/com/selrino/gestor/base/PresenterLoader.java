package br.com.selrino.gestor.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

/**
 * Loader that keeps a presenter alive across configuration changes. The LoaderManager retains
 * the loader while the host is recreated, so the same presenter is delivered again instead of a
 * new one being built.
 *
 * @param <T> The presenter type.
 */
public class PresenterLoader<T> extends Loader<T> {

    /**
     * Builds the presenter the first time the loader starts.
     *
     * @param <T> The presenter type.
     */
    public interface PresenterFactory<T> {
        T create();
    }

    private final PresenterFactory<T> mFactory;

    /**
     * Null until the first load, and again after a reset.
     */
    private T mPresenter;

    /**
     * The Loader keeps only the application context, so passing an activity does not leak it.
     */
    public PresenterLoader(@NonNull Context context, @NonNull PresenterFactory<T> factory) {
        super(context);
        mFactory = factory;
    }

    /**
     * A presenter kept from an earlier start is delivered at once; otherwise a load is forced,
     * which builds it.
     */
    @Override
    protected void onStartLoading() {
        if (mPresenter != null) {
            deliverResult(mPresenter);
            return;
        }
        forceLoad();
    }

    @Override
    protected void onForceLoad() {
        mPresenter = mFactory.create();
        deliverResult(mPresenter);
    }

    /**
     * Runs when the loader is destroyed for good; the next start builds a new presenter.
     */
    @Override
    protected void onReset() {
        mPresenter = null;
    }
}
