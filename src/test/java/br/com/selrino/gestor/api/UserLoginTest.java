/*
 * Drives the login call of AsyncServicesUserApiImpl against the stub server, then stores the
 * returned establishment, user and session through the helpers and checks that they come back as
 * the current ones. A second case checks the message carried by a refused login. The server is
 * restarted before each test. The callback helper captures outcomes into AtomicReferences, and the
 * assertions read them right after the call returns, so they rely on the callback having run by
 * then.
 */
package br.com.selrino.gestor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.api.base.HandleUnexpectedError;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.EstablishmentHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.dto.success.LoginData;
import br.com.selrino.gestor.model.dto.success.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;

/** Log in against the replacement server and keep what it answers, as the login screen does. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    private final AsyncServicesUserApiImpl mApi = new AsyncServicesUserApiImpl();

    @Before
    public void setUp() {
        TestSupport.runRxInPlace();
        TestSupport.restartServer();
    }

    @Test
    public void loginIsStoredAndFoundAsTheCurrentUserAndSession() throws Exception {
        AtomicReference<LoginResponse> answer = new AtomicReference<>();
        // The error reference is a throwaway here. If the login fails, the answer stays empty and
        // the next line fails with a NullPointerException rather than an assertion.
        mApi.authenticateUser("ana@example.com", "segredo1", "2026-12-17 08:00:00", App.getVersionName(),
                callback(answer, new AtomicReference<>()));

        LoginData data = answer.get().getData();
        assertEquals(1, data.getEstablishments().size());
        assertNotNull(data.getSession());
        // The server grants this login an app permission of 0. Here it is only read, while in the
        // screen checks a permission of 0 blocks the app.
        assertEquals(0, data.getEstablishments().get(0).getAppPermission());

        DatabaseHelper db = App.getDbHelper(ApplicationProvider.getApplicationContext());
        Establishment establishment = data.getEstablishments().get(0);
        // Each helper returns a Callable and call() runs it on this thread; each of the three
        // writes must report 1. The establishment is written first, then the user, then the
        // session.
        assertEquals(1, new EstablishmentHelper(db).createEstablishment(establishment).call().intValue());
        assertEquals(1, new UserHelper(db).login(data.getUser()).call().intValue());
        assertEquals(1, new SessionHelper(db).openSession(data.getSession()).call().intValue());

        // Current user, session and establishment are read back from the database, proving the
        // rows just written are the ones the app treats as current.
        assertEquals("Ana Operadora", new UserHelper(db).getCurrentUser().call().getName());
        assertEquals(data.getSession().getSessionId(), new SessionHelper(db).getCurrentSession().call().getSessionId());
        assertEquals("Estacionamento Centro", new EstablishmentHelper(db).getCurrentEstablishment().call().getEstablishmentName());
    }

    @Test
    public void wrongPasswordGivesTheServerMessage() {
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<LoginResponse> answer = new AtomicReference<>();
        mApi.authenticateUser("ana@example.com", "errada", "2026-12-17 08:00:00", App.getVersionName(),
                callback(answer, error));

        // A refused login must reach only onError: no answer is set, and the failure is a retrofit
        // HttpException whose error body still holds the server's message.
        assertNull(answer.get());
        assertTrue(error.get() instanceof HttpException);
        String message = HandleUnexpectedError.parseApiAppError(((HttpException) error.get()).response()).getData();
        assertEquals("E-mail ou senha inválidos.", message);
    }

    /**
     * Builds a callback that stores whichever outcome arrives in its own reference and leaves the
     * other untouched, so a test can tell success from failure by which one is non-null.
     */
    private static AsyncServicesCallback<LoginResponse> callback(AtomicReference<LoginResponse> answer,
                                                                  AtomicReference<Throwable> error) {
        return new AsyncServicesCallback<LoginResponse>() {
            @Override
            public void onLoaded(LoginResponse response) {
                answer.set(response);
            }

            @Override
            public void onError(Throwable throwable) {
                error.set(throwable);
            }
        };
    }
}
