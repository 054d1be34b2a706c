package br.com.selrino.gestor.utils;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;

import br.com.concrete.canarinho.watcher.evento.EventoDeValidacao;

import java.lang.ref.WeakReference;

/**
 * Validation callback of the CPF and CNPJ mask watchers: shows the validator's message on the
 * field's TextInputLayout while a complete number is invalid, and clears it otherwise.
 */
public class DriverValidation implements EventoDeValidacao {

    /**
     * Both are held weakly so the watcher does not keep a finished screen alive.
     */
    private final WeakReference<TextInputLayout> mInputLayout;

    private final WeakReference<Activity> mActivity;

    public DriverValidation(TextInputLayout inputLayout, Activity activity) {
        mInputLayout = new WeakReference<>(inputLayout);
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void invalido(String valorAtual, String mensagem) {
        TextInputLayout inputLayout = getInputLayout();
        if (inputLayout != null) {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(mensagem);
        }
    }

    /**
     * A number still being typed is not an error yet.
     */
    @Override
    public void parcialmenteValido(String valorAtual) {
        clearError();
    }

    @Override
    public void totalmenteValido(String valorAtual) {
        clearError();
    }

    private void clearError() {
        TextInputLayout inputLayout = getInputLayout();
        if (inputLayout != null) {
            inputLayout.setErrorEnabled(false);
        }
    }

    /**
     * Null once the screen is gone or finishing, so no view of a closed screen is touched.
     */
    private TextInputLayout getInputLayout() {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return mInputLayout.get();
    }
}
