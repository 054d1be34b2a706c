/*
 * Stand-in for the canarinho library (br.com.concrete:canarinho), which no registry serves.
 * Written for this app from the calls it makes: a TextWatcher that applies a numeric mask such as
 * "###.###.###-##" while the user types ('#' takes one digit, any other character is copied), and
 * optionally reports the value's validity to a callback after each edit.
 */
package br.com.concrete.canarinho.watcher;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import br.com.concrete.canarinho.validator.Validador;
import br.com.concrete.canarinho.watcher.evento.EventoDeValidacao;

public class MascaraNumericaTextWatcher implements TextWatcher {

    private final String mascara;
    private final int maxDigitos;
    private final Validador validador;
    private final EventoDeValidacao evento;
    private boolean atualizando;

    private MascaraNumericaTextWatcher(Builder builder) {
        mascara = builder.mascara;
        validador = builder.validador;
        evento = builder.evento;
        int n = 0;
        for (int i = 0; i < mascara.length(); i++) {
            if (mascara.charAt(i) == '#') n++;
        }
        maxDigitos = n;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (atualizando) {
            return;
        }
        String digitos = s.toString().replaceAll("[^0-9]", "");
        if (digitos.length() > maxDigitos) {
            digitos = digitos.substring(0, maxDigitos);
        }
        String formatado = aplicaMascara(digitos);
        if (!formatado.contentEquals(s)) {
            atualizando = true;
            // The field's filters (a digits-only key listener for inputType="number") would drop
            // the mask's literals, so they are lifted while the formatted text goes in.
            InputFilter[] filtros = s.getFilters();
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), formatado);
            s.setFilters(filtros);
            atualizando = false;
        }
        if (evento == null) {
            return;
        }
        if (digitos.length() < maxDigitos) {
            evento.parcialmenteValido(formatado);
        } else if (validador == null || validador.ehValido(digitos)) {
            evento.totalmenteValido(formatado);
        } else {
            evento.invalido(formatado, validador.mensagemDeErro());
        }
    }

    // Fills the mask's '#' slots in order; a literal is written only when a digit follows it, so
    // "1234" under "###.###" reads "123.4" and "123" reads "123".
    private String aplicaMascara(String digitos) {
        StringBuilder sb = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mascara.length() && d < digitos.length(); i++) {
            char c = mascara.charAt(i);
            sb.append(c == '#' ? digitos.charAt(d++) : c);
        }
        return sb.toString();
    }

    public static class Builder {
        private String mascara = "";
        private Validador validador;
        private EventoDeValidacao evento;

        public Builder paraMascara(String mascara) {
            this.mascara = mascara;
            return this;
        }

        public Builder comValidador(Validador validador) {
            this.validador = validador;
            return this;
        }

        public Builder comCallbackDeValidacao(EventoDeValidacao evento) {
            this.evento = evento;
            return this;
        }

        public MascaraNumericaTextWatcher build() {
            return new MascaraNumericaTextWatcher(this);
        }
    }
}
