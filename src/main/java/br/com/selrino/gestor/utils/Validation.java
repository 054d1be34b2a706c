/*
 * Static checks and formatting helpers for Brazilian form input: CPF and CNPJ check digits,
 * plates, e-mail, phone, names and zero padding. The document checks take the string returned by
 * Mask.unmask and reject repeated-digit and wrong-length values. They then recompute both check
 * digits with weighted sums modulo 11 and compare them with the last two characters. Several of
 * the string checks catch a null argument instead of throwing.
 */
package br.com.selrino.gestor.utils;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import java.util.InputMismatchException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {

    /**
     * [INVALID CPFS]
     *      000.000.000-00 11111111111 22222222222
     *      33333333333 44444444444 55555555555 66666666666
     *      77777777777 88888888888 99999999999
     */
    public static boolean isCpf(String strCPF) {
        String unmaskedCPF = Mask.unmask(strCPF);

        if(unmaskedCPF.equals("00000000000") ||
                unmaskedCPF.equals("11111111111") ||
                unmaskedCPF.equals("22222222222") ||
                unmaskedCPF.equals("33333333333") ||
                unmaskedCPF.equals("44444444444") ||
                unmaskedCPF.equals("55555555555") ||
                unmaskedCPF.equals("66666666666") ||
                unmaskedCPF.equals("77777777777") ||
                unmaskedCPF.equals("88888888888") ||
                unmaskedCPF.equals("99999999999") ||
                (unmaskedCPF.length() != 11))
            return false;

        char dig10, dig11;
        int sm, i, num, r, weight;
        try {
            sm = 0;
            weight = 10;
            for (i=0; i < 9; i++) {
                // Subtracting 48 turns a digit character into its value. For 111.444.777-35 the
                // weights 10 down to 2 give 162; 162 % 11 = 8 and 11 - 8 = 3, the expected tenth
                // digit.
                num = unmaskedCPF.charAt(i) - 48;
                sm += (num * weight);
                weight--;
            }

            r = 11 - (sm % 11);
            // A remainder of 0 or 1 makes r 11 or 10, and both map to '0'.
            if ((r == 10) || (r == 11))
                dig10 = '0';
            else dig10 = (char)(r + 48);

            sm = 0;
            weight = 11;
            // The second pass includes the tenth digit, with weights 11 down to 2. The example
            // gives 204; 204 % 11 = 6 and 11 - 6 = 5.
            for(i = 0; i < 10; i++) {
                num = (unmaskedCPF.charAt(i) - 48);
                sm += (num * weight);
                weight--;
            }
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig11 = '0';
            else dig11 = (char)(r + 48);
            return (dig10 == unmaskedCPF.charAt(9)) && (dig11 ==unmaskedCPF.charAt(10));

        } catch (InputMismatchException e) {
            return false;
        }
    }

    public static boolean isCnpj(String strCNPJ) {
        String unmaskedCNPJ = Mask.unmask(strCNPJ);

        if(unmaskedCNPJ.equals("00000000000000") ||
                unmaskedCNPJ.equals("11111111111111") ||
                unmaskedCNPJ.equals("22222222222222") ||
                unmaskedCNPJ.equals("33333333333333") ||
                unmaskedCNPJ.equals("44444444444444") ||
                unmaskedCNPJ.equals("55555555555555") ||
                unmaskedCNPJ.equals("66666666666666") ||
                unmaskedCNPJ.equals("77777777777777") ||
                unmaskedCNPJ.equals("88888888888888") ||
                unmaskedCNPJ.equals("99999999999999") ||
                (unmaskedCNPJ.length() != 14))
            return false;

        char dig13, dig14;
        int sm, i, r, num, weight;

        try {
            sm = 0;
            weight = 2;
            // Weights start at 2 on the rightmost of the first twelve digits and wrap from 9 back
            // to 2. For 11.222.333/0001-81 the sum is 102; 102 % 11 = 3, so the digit is 11 - 3 =
            // 8.
            for (i = 11; i >= 0; i--) {
                num = unmaskedCNPJ.charAt(i) - 48;
                sm += (num * weight);
                weight = weight + 1;
                if (weight == 10)
                    weight = 2;
            }

            r = sm % 11;
            // Here the remainder itself is tested: 0 or 1 gives '0', any other remainder r gives
            // 11 - r.
            if ((r == 0) || (r == 1))
                dig13 = '0';
            else {
                dig13 = (char) ((11 - r) + 48);
            }

            sm = 0;
            weight = 2;
            // Uses the same weighting over thirteen digits, including the first check digit. The
            // example gives 120; 120 % 11 = 10, so the digit is 1.
            for (i = 12; i >= 0; i--) {
                num = unmaskedCNPJ.charAt(i) - 48;
                sm = sm + (num * weight);
                weight = weight + 1;
                if (weight == 10)
                    weight = 2;
            }

            r = sm % 11;
            if ((r == 0) || (r == 1))
                dig14 = '0';
            else dig14 = (char)((11-r) + 48);

            return (dig13 == unmaskedCNPJ.charAt(12)) && (dig14 == unmaskedCNPJ.charAt(13));

        } catch (InputMismatchException e) {
            return false;
        }
    }

    /**
     * Expects at least eleven characters, e.g. "12345678901" becomes "123.456.789-01"; a shorter
     * string makes substring throw.
     */
    public static String maskCPF(String cpf) {
        return cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." + cpf.substring(6, 9) + "-" + cpf.substring(9, 11);
    }

    /**
     * Null, non-numeric and out-of-range text, e.g. "2147483648", all return false.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
        } catch(NumberFormatException | NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * matches() needs the whole string to fit and lowercase letters are accepted, so "abc1d23"
     * passes.
     */
    public static boolean isPlate(String plate) {
        Pattern pattern3x4 = Pattern.compile("[a-zA-Z]{3,3}\\d{4,4}"); //3 letras 4 números
        Pattern patternMer = Pattern.compile("[a-zA-Z]{3,3}\\d{1,1}[a-zA-Z]{1,1}\\d{2,2}"); //3 letras 1 numero 1 letra 2 numeros
        Matcher m1 = pattern3x4.matcher(plate);
        Matcher m2 = patternMer.matcher(plate);
        return m1.matches() || m2.matches();
    }

    //validar apenas o novo padrão
    public static boolean isNewPatternPlate(String plate) {
        Pattern patternMer = Pattern.compile("[a-zA-Z]{3,3}\\d{1,1}[a-zA-Z]{1,1}\\d{2,2}"); //3 letras 1 numero 1 letra 2 numeros
        Matcher m = patternMer.matcher(plate);
        return m.matches();
    }

    public static boolean isEmail(@NonNull CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isPhone(String phone) {
        try {
            // Accepts two area-code digits from 1 to 9 with optional parentheses, then either
            // eight digits starting 2 to 9 or nine digits starting with 9. For example, "(11)
            // 98765-4321" and "1133334444" pass. A null phone throws inside and returns false.
            return phone.matches("^\\(?[1-9]{2}\\)? ?(?:[2-9]|9[1-9])[0-9]{3}\\-?[0-9]{4}$");
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isNullOrEmpty(String s) {
        try {
            // A null string throws and is reported as empty; whitespace only, like " ", is not
            // empty.
            return s.isEmpty();
        } catch (Exception ignored) {
            return true;
        }
    }

    //dado um id, copiará zeros até tamanho length
    //35, 9 será 000000035
    public static String padLeftZeros(String inputString, int length) {
        // Never truncates: a string already at or over the length, e.g. "1234567890" with 9, comes
        // back unchanged.
        if (inputString.length() >= length) {
            return inputString;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length - inputString.length()) {
            sb.append('0');
        }
        sb.append(inputString);

        return sb.toString();
    }

    /**
     * Método para validar o nome completo
     */
    public static boolean isValidName(String nome) {

        // Needs at least three characters after trimming and two whitespace-separated words, e.g.
        // "A B" passes and "Ana" fails.
        return nome != null &&
                (nome.trim().length() >= 3) &&
                (nome.trim().split("\\s+").length > 1);
    }
}
