/*
 * Stand-in for the canarinho library (br.com.concrete:canarinho), which no registry serves.
 * Written for this app from the calls it makes: the callback type taken by
 * MascaraNumericaTextWatcher.Builder.comCallbackDeValidacao, told after each edit whether the
 * typed value is incomplete, complete and valid, or complete and invalid.
 */
package br.com.concrete.canarinho.watcher.evento;

public interface EventoDeValidacao {

    /** The value has all its digits but fails validation; mensagem says why. */
    void invalido(String valorAtual, String mensagem);

    /** The value is still missing digits (or is empty). */
    void parcialmenteValido(String valorAtual);

    /** The value has all its digits and passes validation. */
    void totalmenteValido(String valorAtual);
}
