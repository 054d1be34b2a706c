package br.com.selrino.gestor.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Formatting {

    private static final Locale PT_BR = new Locale("pt", "BR");

    /**
     * Fourteen digits become "11.222.333/0001-81". Any other length is returned as given.
     */
    public static String formatCnpj(String cnpj) {
        if (cnpj.length() != 14) {
            return cnpj;
        }
        return cnpj.substring(0, 2) + "." + cnpj.substring(2, 5) + "." + cnpj.substring(5, 8) + "/"
                + cnpj.substring(8, 12) + "-" + cnpj.substring(12, 14);
    }

    /**
     * Upper-cases the plate and puts a dash after the letters of the old pattern: "abc1234"
     * becomes "ABC-1234". Mercosul plates ("ABC1D23") and anything that matches neither pattern
     * are only upper-cased.
     */
    public static String getFormattedPlate(String plate) {
        String upperPlate = plate.toUpperCase();
        if (Validation.isPlate(upperPlate) && !Validation.isNewPatternPlate(upperPlate)) {
            return upperPlate.substring(0, 3) + "-" + upperPlate.substring(3);
        }
        return upperPlate;
    }

    /**
     * Brazilian number format with two decimals: 1234.5 gives "1.234,50". The result parses back
     * with MoneyTextWatcher.unText.
     */
    public static String getNumberFormatted(double number) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(PT_BR));
        return decimalFormat.format(number);
    }

    /**
     * Rounds half up to two decimals: 10.005 gives 10.01 and 10.004 gives 10.0.
     */
    public static Double roundTwo(Double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
