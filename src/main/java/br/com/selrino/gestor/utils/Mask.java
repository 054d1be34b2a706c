package br.com.selrino.gestor.utils;

/**
 * Removes the mask characters that the form fields and stored values use for documents, phones
 * and CEPs: "111.444.777-35" gives "11144477735", "(11) 98765-4321" gives "11987654321" and
 * "11.222.333/0001-81" gives "11222333000181". Letters, commas and plus signs are kept, so a plate
 * like "ABC-1234" gives "ABC1234".
 */
public class Mask {

    public static String unmask(CharSequence s) {
        return s.toString()
                .replaceAll("[.]", "")
                .replaceAll("[-]", "")
                .replaceAll("[/]", "")
                .replaceAll("[(]", "")
                .replaceAll("[)]", "")
                .replaceAll("\\s", "");
    }
}
