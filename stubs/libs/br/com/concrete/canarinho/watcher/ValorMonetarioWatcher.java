/*
 * Stand-in for the canarinho library (br.com.concrete:canarinho), which no registry serves.
 * Written for this app from the calls it makes: a TextWatcher for money amounts. Typed digits
 * shift in from the right as cents and the field is rewritten as "1.234,56", or "R$ 1.234,56"
 * with comSimboloReal(). With comMantemZerosAoLimpar() an emptied field reads as zero
 * ("R$ 0,00") instead of staying empty.
 */
package br.com.concrete.canarinho.watcher;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ValorMonetarioWatcher implements TextWatcher {

    private final boolean simboloReal;
    private final boolean mantemZeros;
    private final DecimalFormat formato;
    private boolean atualizando;

    private ValorMonetarioWatcher(Builder builder) {
        simboloReal = builder.simboloReal;
        mantemZeros = builder.mantemZeros;
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');
        formato = new DecimalFormat("#,##0.00", simbolos);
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
        String digitos = s.toString().replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        String formatado;
        if (digitos.isEmpty() && !mantemZeros) {
            formatado = "";
        } else {
            BigDecimal valor = digitos.isEmpty()
                    ? BigDecimal.ZERO : new BigDecimal(digitos).movePointLeft(2);
            formatado = (simboloReal ? "R$ " : "") + formato.format(valor);
        }
        if (!formatado.contentEquals(s)) {
            // The field's own filters (a numeric key listener) would strip "R$" and ",": they are
            // set aside while the watcher rewrites the text.
            InputFilter[] filtros = s.getFilters();
            s.setFilters(new InputFilter[0]);
            atualizando = true;
            s.replace(0, s.length(), formatado);
            atualizando = false;
            s.setFilters(filtros);
        }
        Selection.setSelection(s, s.length());
    }

    public static class Builder {
        private boolean simboloReal;
        private boolean mantemZeros;

        public Builder comSimboloReal() {
            simboloReal = true;
            return this;
        }

        public Builder comMantemZerosAoLimpar() {
            mantemZeros = true;
            return this;
        }

        public ValorMonetarioWatcher build() {
            return new ValorMonetarioWatcher(this);
        }
    }
}
