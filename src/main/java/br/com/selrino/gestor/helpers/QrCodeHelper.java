/*
 * Tells whether a scanned QR value is a card code: an integer with at most six characters.
 */
package br.com.selrino.gestor.helpers;

public class QrCodeHelper {

    public static final int CARD_CODE_LENGTH = 6;

    public boolean isCardCode(String qrCode) {
        try {
            // Parsing drops leading zeros, e.g. "000123" becomes "123" (true); non-numeric or
            // out-of-range input returns false.
            String decodedQrCode = Integer.toString(Integer.parseInt(qrCode));
            return decodedQrCode.length() <= CARD_CODE_LENGTH;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
