/*
 * Sends a text to a Brazilian phone number through WhatsApp when it is installed, and falls back
 * to the system share sheet otherwise. Two probes ask the PackageManager whether the consumer or
 * the business package exists. sendMessage runs both probes and validates the number with
 * Validation.isPhone. It then builds either a view intent for the WhatsApp send URL, pinned to one
 * package, or a plain-text send chooser.
 */
package br.com.selrino.gestor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import br.com.selrino.gestor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SendWhatsAppMessageUtils {

    /**
     * Log tag shared by both probes.
     */
    public static final String TAG = "TAG";

    public static boolean isWhatsAppInstalled(Context context) {

        if(context == null) {
            Log.d(TAG, "Contexto inválido");
            return false;
        }

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; that normal
            // false case is not logged, while any other failure is logged and also gives false.
            context.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;

        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception e) {
            Log.e(TAG, "Erro ao verificar o pacote do WhatsApp", e);
        }

        return false;
    }

    public static boolean isWhatsAppBusinessInstalled(Context context) {

        if(context == null) {
            Log.d(TAG, "Contexto inválido");
            return false;
        }

        try {
            // Same probe as above for the business package name.
            context.getPackageManager().getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
            return true;

        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception e) {
            Log.e(TAG, "Erro ao verificar o pacote do WhatsApp Business", e);
        }

        return false;
    }

    /**
     * Does nothing unless Validation.isPhone accepts the number. The country code 55 is prefixed
     * to the digits of the number, with any symbols removed.
     */
    public static void sendMessage(Context context, @NonNull String text, @NonNull String phone) {
        // Both probes run before the phone check; a null context makes both false.
        boolean isWhatsappInstalled = isWhatsAppInstalled(context);
        boolean isWhatsappBusinessInstalled = isWhatsAppBusinessInstalled(context);

        if (Validation.isPhone(phone)) {
            try {
                //código do país é adicionado automaticamente
                String phoneWithoutSymbols = "55" + phone.replaceAll("\\D", "");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // With neither app present the chooser carries only the text; the phone number is
                // not passed on.
                if (!isWhatsappInstalled && !isWhatsappBusinessInstalled) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setType("text/plain");
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_message)));
                } else {
                    // The text is URL-encoded, e.g. "Olá mundo" becomes "Ol%C3%A1+mundo", so
                    // spaces and accents survive in the query string.
                    String url = "https://api.whatsapp.com/send?phone=" + phoneWithoutSymbols + "&text=" + URLEncoder.encode(text, "UTF-8");
                    // When both apps are installed the business app is chosen.
                    intent.setPackage(isWhatsappBusinessInstalled? "com.whatsapp.w4b" : "com.whatsapp");
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
