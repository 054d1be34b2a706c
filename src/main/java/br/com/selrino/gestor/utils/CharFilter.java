/*
 * Replaces common accented vowels and ç with plain letters, removes dots and hyphens, and
 * uppercases the result; the patterns compile once on first use and pair with REPLACES by index.
 */
package br.com.selrino.gestor.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharFilter {

    /**
     * Matched by index with PATTERNS: pattern i becomes entry i, and the last entry deletes its
     * matches.
     */
    private static final String[] REPLACES = { "a", "e", "i", "o", "u", "c", "" };
    private static Pattern[] PATTERNS = null;

    private static void compilePatterns() {
        PATTERNS = new Pattern[REPLACES.length];
        PATTERNS[0] = Pattern.compile("[âãáàä]", Pattern.CASE_INSENSITIVE);
        PATTERNS[1] = Pattern.compile("[éèêë]", Pattern.CASE_INSENSITIVE);
        PATTERNS[2] = Pattern.compile("[íìîï]", Pattern.CASE_INSENSITIVE);
        PATTERNS[3] = Pattern.compile("[óòôõö]", Pattern.CASE_INSENSITIVE);
        PATTERNS[4] = Pattern.compile("[úùûü]", Pattern.CASE_INSENSITIVE);
        PATTERNS[5] = Pattern.compile("[ç]", Pattern.CASE_INSENSITIVE);
        PATTERNS[6] = Pattern.compile("[.-]", Pattern.CASE_INSENSITIVE);
    }

    public static String removeSpecialCharacters(String text) {
        if (PATTERNS == null) compilePatterns();

        for (int i = 0; i < PATTERNS.length; i++) {
            Matcher matcher = PATTERNS[i].matcher(text);
            // For example, "são-paulo." becomes "saopaulo" after the loop and "SAOPAULO" after
            // toUpperCase. A null text throws in matcher.
            text = matcher.replaceAll(REPLACES[i]);
        }

        return text.toUpperCase();
    }
}
