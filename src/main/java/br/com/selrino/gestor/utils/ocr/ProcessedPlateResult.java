/*
 * Immutable holder for one plate-recognition outcome: the accepted plate text (null when no block
 * matched), the raw text of all blocks read up to that point, and a success flag.
 */
package br.com.selrino.gestor.utils.ocr;

public class ProcessedPlateResult {
    private final String processedText;
    private final String rawText;
    private final boolean success;

    public ProcessedPlateResult(String processedText, String rawText, boolean success) {
        this.processedText = processedText;
        this.rawText = rawText;
        this.success = success;
    }

    public String getProcessedText() {
        return processedText;
    }

    public String getRawText() {
        return rawText;
    }

    public boolean isSuccess() {
        return success;
    }
}
