/*
 * Builds a budget PdfModel for one client, one vehicle and two services through CreateAndSharePdf,
 * opens BudgetActivity with it and checks that the screen shows the client and a service. Pressing
 * submit must end in a share chooser for a PDF served through the app's FileProvider. The test
 * then reads the written file back, checks its PDF structure and decodes the embedded page image
 * to make sure something was drawn on it.
 */
package br.com.selrino.gestor.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SettingsHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.PdfModel;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The budget of an order and its services, written to a real PDF of content_budget and shared through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class BudgetActivityTest {

    @Test
    public void buildsTheBudgetWritesItsPdfAndSharesIt() throws Exception {
        TestSupport.runRxInPlace();
        DatabaseHelper db = TestSupport.permittedLogin();
        TestSupport.forgetFileProviderRoots();
        Context context = ApplicationProvider.getApplicationContext();
        Client client = TestSupport.stored(db.getClientDao(), Client.class, "{\"clientId\":\"c-1\",\"name\":\"Carla Cliente\",\"clientTypeId\":1}");
        // Two services: 45.0 for a quantity of 1 and 20.0 for a quantity of 2.
        List<ServiceOrderService> services = Arrays.asList(TestSupport.GSON.fromJson(
                "[{\"serviceId\":3,\"description\":\"Lavagem completa\",\"amount\":45.0,\"quantity\":1},"
                        + "{\"serviceId\":4,\"description\":\"Cera\",\"amount\":20.0,\"quantity\":2}]", ServiceOrderService[].class));
        PdfModel model = new CreateAndSharePdf(context).createPdfModel(client, new Vehicle("ABC1D23", "Gol", "Prata"), services,
                "Dinheiro", "Orçamento", new CurrentUserSharedPreferences(context),
                new EstablishmentHelper(db).getCurrentEstablishment().call(), new SettingsHelper(context).getState().call(),
                new ArrayList<>(), "Entregar às 18h", null);
        BudgetActivity activity = Robolectric.buildActivity(BudgetActivity.class,
                new Intent(context, BudgetActivity.class).putExtra(BudgetActivity.EXTRA_PDF_MODEL, model)).setup().get();
        assertTrue(TestSupport.showsText(activity, "Carla Cliente"));
        assertTrue(TestSupport.showsText(activity, "Lavagem completa"));

        activity.getBinding().submitButton.performClick();
        Intent chooser = null;
        // The chooser is not started at once on click, so this polls every 100 ms, idling the main
        // looper each round, for at most 60,000 ms (600 rounds) before giving up.
        for (int waited = 0; chooser == null && waited < 60_000; waited += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        // The chooser wraps the real share intent in EXTRA_INTENT. Its MIME type and the stream's
        // content URI are what the receiving app sees.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("br.com.selrino.gestor.provider", uri.getAuthority());

        // The URI path maps to the file of that name under getExternalFilesDir(null), which is
        // read back next.
        assertEquals("/external_files/orcamento_servico.pdf", uri.getPath());
        byte[] pdf = Files.readAllBytes(new File(activity.getExternalFilesDir(null), "orcamento_servico.pdf").toPath());
        // ISO-8859-1 maps each byte to exactly one char, so indexes found in the text are also
        // byte offsets into the PDF array, which the image decode below depends on.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-1.4"));
        // The page tree holds a single page object, so the whole budget fits on one page.
        assertTrue(text.contains("/Type /Pages /Kids [3 0 R ] /Count 1"));
        assertTrue(text.trim().endsWith("%%EOF"));
        // The stream following the /DCTDecode filter holds JPEG data. It starts right after
        // "stream\n" and runs up to "\nendstream", which gives the offset and length passed to
        // decodeByteArray.
        int start = text.indexOf("stream\n", text.indexOf("/DCTDecode")) + "stream\n".length();
        Bitmap page = BitmapFactory.decodeByteArray(pdf, start, text.indexOf("\nendstream", start) - start);
        assertEquals(2715, page.getWidth());
        int dark = 0;
        // Samples every 7th pixel in both directions and counts those with a red value below 128
        // as dark. More than 20 dark samples means text or lines were drawn rather than a blank
        // page.
        for (int x = 0; x < page.getWidth(); x += 7) {
            for (int y = 0; y < page.getHeight(); y += 7) {
                dark += Color.red(page.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        assertTrue("the page carries the drawn budget", dark > 20);
    }
}
