/*
 * Tests a tap on an establishment row in EstablishmentsActivity. setUp logs in user 2 through
 * UserHelper.login. tapFirstEstablishment builds the activity with one establishment parsed from
 * JSON, lays its list out and clicks the first row. A first tap is expected to store a current
 * session and start InitialActivity. A second tap in the same test finds that session and shows
 * the title_session_opened text.
 */
package br.com.selrino.gestor.establishment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.SessionHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.initial.InitialActivity;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.User;

import com.google.gson.GsonBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A tap on an establishment opens a session. Starts as after a permitted login (the
 * replacement server refuses the app permission, so a real login lists none).
 */
@RunWith(RobolectricTestRunner.class)
public class EstablishmentsActivityTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        TestSupport.restartServer();
        // Takes the app's DatabaseHelper from App.getDbHelper instead of permittedLogin, and logs
        // the user in directly through UserHelper.
        mDb = App.getDbHelper(ApplicationProvider.getApplicationContext());
        User user = new User();
        user.setUserId(2);
        user.setName("Bruno Gerente");
        new UserHelper(mDb).login(user).call();
    }

    private EstablishmentsActivity tapFirstEstablishment() {
        ArrayList<Establishment> establishments = new ArrayList<>();
        // This Gson reads only fields marked @Expose, so the JSON fills exactly the model's
        // exposed fields. The row is establishment 20 with appPermission 1.
        establishments.add(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
                "{\"establishmentId\":20,\"establishmentName\":\"Lava-Rápido Norte\",\"appPermission\":1}",
                Establishment.class));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EstablishmentsActivity.class)
                .putParcelableArrayListExtra(EstablishmentsFragment.EXTRA_ESTABLISHMENTS, establishments);
        EstablishmentsActivity activity = Robolectric.buildActivity(EstablishmentsActivity.class, intent).setup().get();
        RecyclerView list = TestSupport.findView(activity.getWindow().getDecorView(), RecyclerView.class);
        // RecyclerView creates view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return activity;
    }

    @Test
    public void tapOpensASessionStoresItAndGoesHome() throws Exception {
        EstablishmentsActivity activity = tapFirstEstablishment();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
        // The session is read back from the same DatabaseHelper, so the tap must have stored it
        // there.
        assertNotNull(new SessionHelper(mDb).getCurrentSession().call());
    }

    @Test
    public void sessionAlreadyOpenShowsItsDialog() {
        tapFirstEstablishment();
        // The session from the first tap is still stored when the second activity taps the same
        // establishment.
        EstablishmentsActivity second = tapFirstEstablishment();

        assertTrue(TestSupport.showsText(second, second.getString(R.string.title_session_opened)));
    }
}
