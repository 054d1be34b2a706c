/*
 * Exercises the two links under the login form. Password recovery is a chain of MaterialDialogs:
 * the first takes the email, and its positive button opens a second that asks for the code, new
 * password and confirmation; each is fetched as the latest dialog. The code comes from StubServer,
 * so the test never hardcodes it. Sign-up is checked only as the VIEW intent it starts, which
 * needs a registered https handler in the shadow package manager.
 */
package br.com.selrino.gestor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.api.base.ServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The login screen's links, password recovery with its reset, and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

    private StubServer mServer;
    private LoginActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.runRxInPlace();
        mServer = TestSupport.restartServer();
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void recoverySendsTheCodeAndTheResetSetsTheNewPassword() {
        mActivity.findViewById(R.id.btnLinkResetPassword).performClick();
        MaterialDialog emailDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) emailDialog.getCustomView().findViewById(R.id.email)).setText("ana@example.com");
        emailDialog.getActionButton(DialogAction.POSITIVE).performClick();

        MaterialDialog resetDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The reset dialog must be a new, showing dialog; had the email step failed,
        // getLatestDialog would still return the email dialog.
        assertTrue(resetDialog != emailDialog && resetDialog.isShowing());
        ((EditText) resetDialog.getCustomView().findViewById(R.id.secureCode))
                .setText(mServer.recoveryCode("ana@example.com"));
        ((EditText) resetDialog.getCustomView().findViewById(R.id.password)).setText("nova-senha");
        ((EditText) resetDialog.getCustomView().findViewById(R.id.passwordConfirmation)).setText("nova-senha");
        resetDialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(TestSupport.showsText(mActivity, "Senha redefinida com sucesso."));
    }

    @Test
    public void recoveryForAnUnknownEmailShowsTheServersErrorBeforeAnyLogin() throws Exception {
        // Sets the private static sJumpAdapter of ServiceFactory to null by reflection, putting
        // the factory in the state the test name calls before any login; the null first argument
        // of set targets the static field.
        java.lang.reflect.Field adapter = ServiceFactory.class.getDeclaredField("sJumpAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        mActivity.findViewById(R.id.btnLinkResetPassword).performClick();
        MaterialDialog emailDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) emailDialog.getCustomView().findViewById(R.id.email)).setText("ninguem@example.com");
        emailDialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The message shown is the server's error answer for an email it does not know.
        assertTrue(TestSupport.showsText(mActivity, "E-mail não cadastrado."));
    }

    @Test
    public void signUpOpensTheAdminSite() throws Exception {
        // Registers a browser activity with an ACTION_VIEW, DEFAULT, https filter in the shadow
        // package manager, so the sign-up intent has a handler to resolve to.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        mActivity.findViewById(R.id.btnLinkSignUp).performClick();

        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Only the action and the data string are asserted, not which component receives the
        // intent.
        assertEquals("https://127.0.0.1:8089/cadastro-inicial", next.getDataString());
    }
}
