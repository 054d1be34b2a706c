/*
 * Drives a login through the form and checks what it leaves behind. logIn fills both
 * TextInputLayout fields and clicks the button, and each test then inspects the started intent,
 * the stored rows or the displayed text. setUp sets up in-place Rx work and a restarted StubServer
 * before it creates the activity. The server answers by credentials, so the email picks the case:
 * one establishment, two, or a rejected password.
 */
package br.com.selrino.gestor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.establishment.EstablishmentsActivity;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.initial.InitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Log in from the login screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private StubServer mServer;
    private LoginActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.runRxInPlace();
        // Kept so a test can read the requests the server received, as the empty-email test does.
        mServer = TestSupport.restartServer();
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are filled before the click because the button handler reads them when pressed;
     * the tests assert as soon as this returns, with no looper idling in between.
     */
    private void logIn(String email, String password) {
        ((TextInputLayout) mActivity.findViewById(R.id.tiEmail))
                .getEditText().setText(email);
        ((TextInputLayout) mActivity.findViewById(R.id.tiPassword))
                .getEditText().setText(password);
        mActivity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void oneEstablishmentLogsInStoresTheSessionAndOpensTheHomeScreen() throws Exception {
        logIn("ana@example.com", "segredo1");

        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
        // The session is checked in the stored rows themselves: user name, establishment id 10 and
        // a non-null session, each read back through a helper's callable.
        DatabaseHelper db = App.getDbHelper(ApplicationProvider.getApplicationContext());
        assertEquals("Ana Operadora", new UserHelper(db).getCurrentUser().call().getName());
        assertEquals(10, new EstablishmentHelper(db).getCurrentEstablishment().call().getEstablishmentId());
        assertNotNull(new SessionHelper(db).getCurrentSession().call());
    }

    @Test
    public void twoEstablishmentsGoToTheListWhichTheRefusedLicenceLeavesEmpty() {
        logIn("bruno@example.com", "segredo2");

        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(EstablishmentsActivity.class.getName(), next.getComponent().getClassName());
        // An empty establishments extra still leads to EstablishmentsActivity rather than an error
        // or the home screen.
        assertTrue(next.getParcelableArrayListExtra(LoginFragment.ESTABLISHMENTS_KEY).isEmpty());
    }

    @Test
    public void emptyEmailWarnsAndSendsNothing() {
        logIn("", "segredo1");

        assertTrue(TestSupport.showsText(mActivity, mActivity.getString(R.string.empty_email_warning)));
        // An empty request list proves the email check happens on the device before any call is
        // sent.
        assertTrue(mServer.requests().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        logIn("ana@example.com", "errada");

        assertTrue(TestSupport.showsText(mActivity, "E-mail ou senha inválidos."));
    }
}
