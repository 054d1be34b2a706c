package br.com.selrino.gestor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C1: the launcher shows the login form, or forwards a logged user to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.runRxInPlace();
    }

    @Test
    public void showsTheLoginForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(br.com.selrino.gestor.R.id.btnLogin).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forwardsALoggedUserWithASessionToTheHomeScreen() throws Exception {
        DatabaseHelper db = App.getDbHelper(ApplicationProvider.getApplicationContext());
        User user = new User();
        user.setUserId(1);
        user.setName("Ana Operadora");
        new UserHelper(db).login(user).call();
        new SessionHelper(db).openSession(new Session(7, "2026-12-17 08:00:00")).call();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
    }
}
