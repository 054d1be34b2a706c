/*
 * Formats an EditText as currency while the user types, reading the digits as cents, and offers
 * static helpers to parse and print Brazilian-real amounts. onTextChanged rewrites the field.
 * mCurrent holds the text it last wrote, which is how it tells its own edits from the user's.
 */
package br.com.selrino.gestor.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

public class MoneyTextWatcher implements TextWatcher {
    private EditText mAmount;
    private String mCurrent = "";

    public MoneyTextWatcher(EditText mAmount) {
        this.mAmount = mAmount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().equals(mCurrent)) {
            try {
                // The listener is removed so that its own setText does not re-enter it. The
                // finally block re-adds it even when parsing fails.
                mAmount.removeTextChangedListener(this);
                // Typing 1 after $0.12 gives $0.121, which is stripped to 0121 and read as 121
                // cents. That is reformatted as $1.21, with the cursor at the end. Empty text
                // makes parseDouble throw, and the field is left as it is.
                String cleanString = s.toString().replaceAll("[$,.]", "");

                double parsedString = Double.parseDouble(cleanString);
                String formatted = NumberFormat.getCurrencyInstance(new Locale("en", "US")).format((parsedString / 100));
                mCurrent = formatted;
                mAmount.setText(mCurrent);
                mAmount.setSelection(mCurrent.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                mAmount.addTextChangedListener(this);
            }
        }
    }

    public static Double unText(String word){

        Double value = 0.0;

        if (!TextUtils.isEmpty(word))
        {
            // Strips R, r, $ and thousands dots, then turns the decimal comma into a dot, so R$
            // 1.234,56 becomes 1234.56. Null, empty or unparseable input gives 0.0.
            String retorno = word.replace("R", "");
            retorno = retorno.replace("r", "");
            retorno = retorno.replace("$", "");
            retorno = retorno.replace(".", "");
            retorno = retorno.replace(",", ".").trim();

            try {
                value = Double.parseDouble(retorno);

            } catch (Exception e) { }
        }



        return value;
    }

    public static String toCurrencyFormatText(Double value)
    {
        String retorno = "";

        // Two decimals with a pt-BR comma and no grouping: 1234.5 gives R$ 1234,50.
        retorno = "R$ "+ String.format(new Locale("pt", "BR"), "%.2f", value);

        return retorno;
    }
}
