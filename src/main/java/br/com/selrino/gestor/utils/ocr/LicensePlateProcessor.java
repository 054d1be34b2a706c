package br.com.selrino.gestor.utils.ocr;

import com.google.mlkit.vision.text.Text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns ML Kit text-recognition output into a seven-character plate string. When fewer characters
 * were read, it pads the rest with '*'.
 */
public class LicensePlateProcessor {

    /**
     * Number of mismatches hasAcceptableErrors tolerates before it rejects a candidate.
     */
    private static final int MAX_ERRORS = 1;

    /**
     * Final per-position check, run after character substitution and padding. Each class also
     * admits common misreads, such as digits in letter positions. A padded '*' never matches here.
     */
    private static final String PLATE_REGEX = "^[A-Z0134578|][A-Z0134578|][A-Z0134578|][0-9OGDQJAISZB|][A-Z0-9|][0-9OGDQJAISZB|][0-9OGDQJAISZB|]$";

    /**
     * Seven characters: three letters, a digit, a letter or digit, then two digits. "ABC1234" and
     * "ABC1D23" both match.
     */
    private static final String PLATE_REGEX_2 = "^[A-Z]{3}[0-9]{1}[A-Z0-9]{1}[0-9]{2}$";

    private static final int PLATE_LENGTH = 7;

    private static final Pattern PATTERN = Pattern.compile(PLATE_REGEX);

    private static String normalizeText(String text) {
        // Uppercases, then drops everything outside A-Z and 0-9, so "abc-1234" becomes "ABC1234".
        return text.replace(" ", "").toUpperCase().replaceAll("[^A-Z0-9]", "");
    }

    private static boolean isValidText(String text) {
        // Rejects strings shorter than five characters and strings made only of letters.
        return !text.matches("^[A-Z]+$") && text.length() >= 5;
    }

    private static String processSingleLinePlate(String text) {
        text = replacePlaceCharacters(text);

        if (!matchesPatternWithErrors(text, PLATE_REGEX_2)) {
            return null;
        }

        // Pads to PLATE_LENGTH so a partly read plate can still fill the edit field.
        text = preparePlateForEditText(text);

        if (PATTERN.matcher(text).matches() || (text.contains("*") && text.length() >= 5)) {
            return text;
        }

        return null;
    }

    private static String processMultiLinePlate(Text.TextBlock block) {
        // Lines are concatenated with no separator, so a block read as "ABC" over "1234" yields
        // "ABC1234".
        String candidate = combineTextLines(block);

        candidate = replacePlaceCharacters(candidate);

        if (!matchesPatternWithErrors(candidate, PLATE_REGEX_2)) {
            return null;
        }

        candidate = preparePlateForEditText(candidate);

        if (PATTERN.matcher(candidate).matches() || candidate.contains("*")) {
            return candidate;
        }

        return null;
    }

    /**
     * The regex is compiled on every call. An exact match returns without running the tolerant
     * check.
     */
    private static boolean matchesPatternWithErrors(String text, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        if (matcher.matches()) {
            return true;
        }

        return hasAcceptableErrors(text, regex);
    }

    /**
     * Compares the text against the regex's bracket classes one position at a time, each class
     * repeated by its {n} count. The loop stops at whichever string ends first.
     */
    private static boolean hasAcceptableErrors(String text, String regex) {
        int errorCount = 0;
        int i = 0;
        Matcher token = Pattern.compile("(\\[[^\\]]*\\])(?:\\{(\\d+)\\})?").matcher(regex);

        while (token.find() && i < text.length()) {
            int times = token.group(2) != null ? Integer.parseInt(token.group(2)) : 1;
            for (int k = 0; k < times && i < text.length(); ++k, ++i) {
                if (!String.valueOf(text.charAt(i)).matches(token.group(1))) {
                    ++errorCount;
                    if (errorCount > MAX_ERRORS) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static String combineTextLines(Text.TextBlock textBlock) {
        StringBuilder candidate = new StringBuilder();
        for (Text.Line line : textBlock.getLines()) {
            candidate.append(normalizeText(line.getText()));
        }
        return candidate.toString();
    }

    private static String adjustPlateText(String text) {
        if (text.length() == 8) {
            char firstChar = text.charAt(0);
            if (firstChar == 'L' || firstChar == 'C' || firstChar == 'I' || firstChar == 'F') {
                text = text.substring(1);
            }
        }
        return text;
    }

    private static String replacePlaceCharacters(String text) {
        // Expects at least three characters, since charAt throws otherwise. Positions 3, 5 and 6
        // are only touched if present.
        StringBuilder buffer = new StringBuilder(text);

        // Replacing characters for the first three characters (which should be letters)
        for (int i = 0; i <= 2; i++) {
            char placeChar = buffer.charAt(i);
            if (placeChar == '0') { // Change from number 0 to letter O
                buffer.setCharAt(i, 'O');
            } else if (placeChar == '1' || placeChar == '|') { // Change from number to letter I
                buffer.setCharAt(i, 'I');
            } else if (placeChar == '3') { // Change from number 3 to letter J
                buffer.setCharAt(i, 'J');
            } else if (placeChar == '4') { // Change from number 4 to letter A
                buffer.setCharAt(i, 'A');
            } else if (placeChar == '5') { // Change from number 5 to letter S
                buffer.setCharAt(i, 'S');
            } else if (placeChar == '7') { // Change from number 7 to letter Z
                buffer.setCharAt(i, 'Z');
            } else if (placeChar == '8') { // Change from number 8 to letter B
                buffer.setCharAt(i, 'B');
            }
        }

        // Replacing characters for the 4th, 6th and 7th characters (which should be numbers)
        int[] indices = {3, 5, 6}; // Indices of positions that should contain numbers
        for (int index : indices) {
            if (index < buffer.length()) {
                char placeChar = buffer.charAt(index);
                if (placeChar == 'O' || placeChar == 'G' || placeChar == 'D' || placeChar == 'Q') { // Change from letters O, G, D, Q to number 0
                    buffer.setCharAt(index, '0');
                } else if (placeChar == 'J') { // Change from letter J to number 3
                    buffer.setCharAt(index, '3');
                } else if (placeChar == 'A') { // Change from letter A to number 4
                    buffer.setCharAt(index, '4');
                } else if (placeChar == 'I' || placeChar == '|') { // Change from letter I to number 1
                    buffer.setCharAt(index, '1');
                } else if (placeChar == 'S') { // Change from letter S to number 5
                    buffer.setCharAt(index, '5');
                } else if (placeChar == 'Z') { // Change from letter Z to number 7
                    buffer.setCharAt(index, '7');
                } else if (placeChar == 'B') { // Change from letter B to number 8
                    buffer.setCharAt(index, '8');
                } else if (placeChar == 'E') { // Change from letter E to number 8
                    buffer.setCharAt(index, '8');
                }
            }
        }

        return buffer.toString();
    }

    private static String preparePlateForEditText(String text) {
        StringBuilder paddedText = new StringBuilder(text);
        // Text already seven or more characters long is left as is; "ABC12" becomes "ABC12**".
        while (paddedText.length() < PLATE_LENGTH) {
            paddedText.append("*");
        }
        return paddedText.toString();
    }

    /**
     * Returns on the first block that yields a plate, so rawText then holds only the blocks read
     * up to it, each followed by a newline. isOnlyOneLine must not be null, because it is unboxed.
     */
    public static ProcessedPlateResult processTextRecognitionResult(Text texts, Boolean isOnlyOneLine) {
        StringBuilder rawTextBuilder = new StringBuilder();

        for (Text.TextBlock block : texts.getTextBlocks()) {
            rawTextBuilder.append(block.getText()).append("\n");

            String candidate = normalizeText(block.getText());

            // This filter applies in both modes, but the multi-line path rereads the block line by
            // line instead of using the adjusted candidate.
            if (!isValidText(candidate)) continue;

            candidate = adjustPlateText(candidate);

            String processedText;
            if (isOnlyOneLine) {
                processedText = processSingleLinePlate(candidate);
            } else {
                processedText = processMultiLinePlate(block);
            }

            if (processedText != null) {
                return new ProcessedPlateResult(processedText, rawTextBuilder.toString(), true);
            }
        }

        return new ProcessedPlateResult(null, rawTextBuilder.toString(), false);
    }
}
