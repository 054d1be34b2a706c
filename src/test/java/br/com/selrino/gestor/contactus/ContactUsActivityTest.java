/*
 * Checks the send button of ContactUsActivity. With the message field empty, it shows the
 * message_required text and starts nothing. With text, it starts an ACTION_SENDTO intent addressed
 * to the jump_email string, with the message as EXTRA_TEXT. A mail app entry for a mailto: SENDTO
 * intent is registered in Robolectric's package manager before any click.
 */
package br.com.selrino.gestor.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Contact us opens the mail app with the message; an empty message is refused. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void emptyMessageIsRefusedAndAMessageOpensTheMailApp() throws Exception {
        TestSupport.runRxInPlace();
        TestSupport.permittedLogin();
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registered before the clicks so that a mailto: SENDTO intent has a handler to resolve to
        // during the test.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        activity.findViewById(R.id.fab).performClick();
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.message_required)));
        // Null means the click with an empty message started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.message)).setText("O leitor de placas falhou hoje.");
        activity.findViewById(R.id.fab).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the first address in the EXTRA_EMAIL array is compared.
        assertEquals(activity.getString(R.string.jump_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("O leitor de placas falhou hoje.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
