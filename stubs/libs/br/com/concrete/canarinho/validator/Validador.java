/*
 * Stand-in for the canarinho library (br.com.concrete:canarinho), which no registry serves.
 * Written for this app from the calls it makes: the CPF and CNPJ validators handed to
 * MascaraNumericaTextWatcher.Builder.comValidador. A number is valid when it has the right count
 * of digits (masked or not), is not one digit repeated, and both check digits (modulo 11) match.
 */
package br.com.concrete.canarinho.validator;

public final class Validador {

    /** 11 digits; weights 10..2 for the first check digit, 11..2 for the second. */
    public static final Validador CPF = new Validador("CPF", 11,
            new int[] {11, 10, 9, 8, 7, 6, 5, 4, 3, 2});

    /** 14 digits; weights 5..2,9..2 for the first check digit, 6..2,9..2 for the second. */
    public static final Validador CNPJ = new Validador("CNPJ", 14,
            new int[] {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});

    private final String nome;
    private final int digitos;
    private final int[] pesos;

    private Validador(String nome, int digitos, int[] pesos) {
        this.nome = nome;
        this.digitos = digitos;
        this.pesos = pesos;
    }

    /** Accepts the number with or without its mask characters. */
    public boolean ehValido(String valor) {
        if (valor == null) {
            return false;
        }
        String numeros = valor.replaceAll("[^0-9]", "");
        if (numeros.length() != digitos || numeros.matches("(\\d)\\1*")) {
            return false;
        }
        return numeros.charAt(digitos - 2) == digitoVerificador(numeros, digitos - 2)
                && numeros.charAt(digitos - 1) == digitoVerificador(numeros, digitos - 1);
    }

    /** Message given to the validation callback when a complete value fails. */
    public String mensagemDeErro() {
        return nome + " inválido";
    }

    // The check digit at position n comes from the n digits before it, weighted by the last n
    // weights: remainder below 2 gives 0, otherwise 11 minus the remainder.
    private char digitoVerificador(String numeros, int n) {
        int soma = 0;
        int deslocamento = pesos.length - n;
        for (int i = 0; i < n; i++) {
            soma += (numeros.charAt(i) - '0') * pesos[deslocamento + i];
        }
        int resto = soma % 11;
        return (char) ('0' + (resto < 2 ? 0 : 11 - resto));
    }
}
