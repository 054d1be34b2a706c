/*
 * Checks the launcher screen's two starting paths: with no stored login it stays on the form and
 * starts nothing, and after TestSupport.permittedLogin it starts InitialActivity. Each test builds
 * a fresh LoginActivity through setup(), so the choice is made while the activity is created.
 */
package br.com.selrino.gestor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.initial.InitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher shows the login form, or forwards a logged user to the home screen. */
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
        // A null next intent means the activity launched nothing while showing the form.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forwardsALoggedUserWithASessionToTheHomeScreen() throws Exception {
        // Must run before the activity is built, since the forward is checked right after setup()
        // with no further event or looper idling.
        TestSupport.permittedLogin();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
    }
}
