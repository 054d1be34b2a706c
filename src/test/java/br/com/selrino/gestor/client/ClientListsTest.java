/*
 * Exercises the client screens against three clients stored in setUp. Their ids are 1, 2 and 3,
 * their client type ids are 2, 4 and 1, and each has one plate. ClientsActivity is checked for its
 * add menu, search box, filter popup, tabs and the edit screen opened from a row.
 * AllClientsActivity is checked as a picker that returns the tapped client, and
 * ClientHelper.searchClientsByService is checked against lists of service links. The tests share
 * only these rows and the DatabaseHelper from permittedLogin.
 */
package br.com.selrino.gestor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.client.addeditpostpaid.AddEditPostPaidClientActivity;
import br.com.selrino.gestor.client.allclients.AllClientsActivity;
import br.com.selrino.gestor.client.allclients.AllClientsFragment;
import br.com.selrino.gestor.client.addeditrotary.AddEditRotaryClientActivity;
import br.com.selrino.gestor.client.clients.ClientsActivity;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.UserHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Set;

/** The client lists, their filter and the add menu; the client picker. */
@RunWith(RobolectricTestRunner.class)
public class ClientListsTest {

    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        // permittedLogin must run before store, because store writes through the DatabaseHelper
        // that permittedLogin returns.
        mDb = TestSupport.permittedLogin();
        store("1", "Bia Mensalista", 2, "[\"ABC1D23\"]");
        store("2", "ana Pós-paga", 4, "[\"XYZ9K88\"]");
        store("3", "Caio Rotativo", 1, "[\"QWE4R56\"]");
    }

    /**
     * Saves one client through ClientHelper. createOrUpdateClient gives back a task, which is run
     * here with call(). plates is a JSON array of plate strings, matching the format setVehicles
     * receives.
     */
    private void store(String id, String name, int type, String plates) throws Exception {
        Client client = new Client();
        client.setClientId(id);
        client.setName(name);
        client.setClientTypeId(type);
        client.setVehicles(plates);
        new ClientHelper(mDb).createOrUpdateClient(client).call();
    }

    @Test
    public void listsTabsFiltersAndOffersTheClientTypesOfTheFlavour() throws Exception {
        ClientsActivity activity = Robolectric.buildActivity(ClientsActivity.class).setup().get();

        // The "jump" flavour offers rotary and post-paid with services only.
        activity.getBinding().fab.open(false);
        // Runs the tasks the fab posted, including delayed ones, so the visibility of the menu
        // items is final before it is read.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(View.GONE, activity.getBinding().menuItem1.getVisibility());
        assertEquals(View.GONE, activity.getBinding().menuItem3.getVisibility());
        assertEquals(View.VISIBLE, activity.getBinding().menuItem2.getVisibility());
        assertEquals(View.VISIBLE, activity.getBinding().menuItem4.getVisibility());
        activity.getBinding().menuItem2.performClick();
        assertEquals(AddEditRotaryClientActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(TestSupport.showsText(activity, "Bia Mensalista"));
        assertTrue(TestSupport.showsText(activity, "ana Pós-paga"));
        // The first tab lists Bia (type 2) and ana (type 4) but not Caio (type 1). Caio appears
        // only after switching to the second page at the end of this test.
        assertFalse(TestSupport.showsText(activity, "Caio Rotativo"));

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
        search.setQuery("abc1", false);
        // Polls up to 100 times at 20 ms each, about two seconds at most, until ana's row is gone.
        // The lowercase query abc1 leaves Bia, whose plate is ABC1D23, so the filter matches part
        // of a plate regardless of case.
        for (int i = 0; i < 100 && TestSupport.showsText(activity, "ana Pós-paga"); i++) {
            Thread.sleep(20); // the adapter filters on its own thread
        }
        assertTrue(TestSupport.showsText(activity, "Bia Mensalista"));
        assertFalse(TestSupport.showsText(activity, "ana Pós-paga"));

        shadowOf(activity).clickMenuItem(R.id.action_client_filter);
        ShadowLooper.idleMainLooper();
        ListView popup = TestSupport.findView(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Position 1 of the filter popup is the post-paid choice. After it only ana remains, so
        // her row is position 0 in recyclerViewPostPaidClients.
        popup.performItemClick(null, 1, 0); // post-paid
        assertTrue(TestSupport.showsText(activity, "ana Pós-paga"));
        assertFalse(TestSupport.showsText(activity, "Bia Mensalista"));
        RecyclerView list = activity.findViewById(R.id.recyclerViewPostPaidClients);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddEditPostPaidClientActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the whole Client as a parcelable under EXTRA_CLIENT; here that
        // is ana, id 2.
        assertEquals("2", edit.<Client>getParcelableExtra("EXTRA_CLIENT").getClientId());

        activity.getBinding().viewPager.setCurrentItem(1, false);
        assertTrue(TestSupport.showsText(activity, "Caio Rotativo"));
    }

    @Test
    public void aUserBarredFromCreatingClientsGetsNoAddMenu() throws Exception {
        User user = new UserHelper(mDb).getCurrentUser().call();
        // The user is stored with app restrictions [9] before the activity is built. With that
        // stored, the fab is GONE. The update has to come first for the activity to see it.
        user.setAppRestrictions("[9]");
        mDb.getUserDao().update(user);

        ClientsActivity activity = Robolectric.buildActivity(ClientsActivity.class).setup().get();
        assertEquals(View.GONE, activity.getBinding().fab.getVisibility());
    }

    @Test
    public void pickerListsRotaryClientsOnlyWhenAskedAndHandsTheTappedOneBack() {
        // With ONLY_ROTARY_CLIENTS set, the picker shows Caio (type 1) and hides Bia.
        // VEHICLE_HAS_PLATE_KEY is also set, and the preferences are later expected to record a
        // client created with a vehicle.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AllClientsActivity.class)
                .putExtra("VEHICLE_HAS_PLATE_KEY", true).putExtra("ONLY_ROTARY_CLIENTS", true);
        AllClientsActivity activity = Robolectric.buildActivity(AllClientsActivity.class, intent).setup().get();
        assertTrue(TestSupport.showsText(activity, "Caio Rotativo"));
        assertFalse(TestSupport.showsText(activity, "Bia Mensalista"));

        RecyclerView list = TestSupport.findView(activity.getWindow().getDecorView(), RecyclerView.class);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Client picked = shadowOf(activity).getResultIntent().getParcelableExtra(AllClientsFragment.EXTRA_CLIENT);
        assertEquals("3", picked.getClientId());
        // Besides returning the result intent, picking stores id 3 as the current client in the
        // user preferences.
        assertEquals("3", activity.getUserPreferences().getCurrentClientId());
        assertTrue(activity.getUserPreferences().thereIsClientCreatedWithVehicle());

        // Without extras, the picker lists clients of more than one type, Bia and Caio included.
        AllClientsActivity all = Robolectric.buildActivity(AllClientsActivity.class).setup().get();
        assertTrue(TestSupport.showsText(all, "Bia Mensalista"));
        assertTrue(TestSupport.showsText(all, "Caio Rotativo"));
    }

    @Test
    public void aServiceFindsOnlyTheClientsLinkedToThatVeryService() throws Exception {
        // These links are stored for clients 1, 2 and 3 in that order. Service 1 appears only in
        // the first and third lists. Client 2's [11,21] checks that 11 and 21 do not count as a
        // match for 1.
        String[] links = {"[1]", "[11,21]", "[2,1]"};
        for (int i = 0; i < links.length; i++) {
            Client client = mDb.getClientDao().queryForEq("clientId", String.valueOf(i + 1)).get(0);
            client.setServicesLink(links[i]);
            new ClientHelper(mDb).createOrUpdateClient(client).call();
        }

        List<Client> found = new ClientHelper(mDb).searchClientsByService(1).call();
        assertEquals(2, found.size());
        // Set.of throws on duplicate elements, so this also fails if the same client comes back
        // twice. Comparing sets leaves the order of the two results free.
        assertEquals(Set.of("1", "3"), Set.of(found.get(0).getClientId(), found.get(1).getClientId()));
    }
}
