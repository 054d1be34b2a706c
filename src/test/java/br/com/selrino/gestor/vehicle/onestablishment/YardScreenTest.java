/*
 * Works the screen of a vehicle still in the yard against one stored order, 1GHI8J90, whose entry
 * time is set 90 minutes before each run. Each test opens the screen with open, acts through its
 * menu items, dialogs and submit button, then reloads the order with order() to check what was
 * saved. open sets the shared mScreen controller, which leave pauses when a check needs the state
 * the screen saves on pause. pay picks a method by name, submits and confirms the dialog that
 * follows.
 */
package br.com.selrino.gestor.vehicle.onestablishment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.VehicleHelper;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.enums.EnumDiscountType;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.GsonBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.PipedInputStream;

import stubserver.StubServer;

/**
 * The yard screen of a car that entered 90 minutes ago (R$ 20 on the car table): pay and check
 * out (a method must be chosen; a toll tag through the server), the receipt printed, cancel with a reason, sync of the one order with the
 * replacement server, a percentage discount edited to an amount (capped at the total) and removed; changes
 * of stay amount, price table, vehicle and entry time, a seller (premium), a client bound and unbound from the Driver tab.
 */
@RunWith(RobolectricTestRunner.class)
public class YardScreenTest {

    private DatabaseHelper mDb;
    /**
     * Set by each call to open and used by leave and by tests that read the current screen.
     */
    private ActivityController<VehicleOnEstablishmentActivity> mScreen;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        // AsyncTask work runs at once on the calling thread, so saves and server calls finish
        // within each click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mDb = TestSupport.yardReference();
        // Gson reads only @Expose fields into the order. The entry time is derived from the
        // current time minus 90 minutes, so the stay, and the R$ 20 it costs, come out the same
        // whenever the test runs.
        mDb.getServiceOrderDao().create(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
                "{\"serviceOrderId\":\"1GHI8J90\",\"serviceOrderCode\":\"OP0011\",\"userId\":1,\"plate\":\"GHI8J90\","
                        + "\"entryDateTime\":\"" + DateTimeUtil.getCurrentDateTime().minusMinutes(90).toString("yyyy-MM-dd HH:mm:ss")
                        + "\",\"typePrice\":\"Carro\",\"situationId\":1,\"prePaid\":0,\"clientId\":\"\"}", ServiceOrder.class));
    }

    private VehicleOnEstablishmentActivity open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VehicleOnEstablishmentActivity.class)
                .putExtra(VehicleOnEstablishmentActivity.EXTRA_SERVICE_ORDER_ID, "1GHI8J90");
        mScreen = Robolectric.buildActivity(VehicleOnEstablishmentActivity.class, intent).setup();
        // Idling lets the order load queued at set-up fill the screen before the caller touches
        // it.
        ShadowLooper.idleMainLooper();
        return mScreen.get();
    }

    /** Leaves the screen (its state is saved on pause). */
    private void leave() {
        // Idling after pause lets the save started on pause complete before the database is read.
        mScreen.pause();
        ShadowLooper.idleMainLooper();
    }

    private static void pay(VehicleOnEstablishmentActivity activity) {
        pay(activity, "Dinheiro");
    }

    private static void pay(VehicleOnEstablishmentActivity activity, String method) {
        Spinner payment = activity.findViewById(R.id.paymentType);
        // Selects by name. If no method has that name, the selection stays as it was.
        for (int i = 0; i < payment.getCount(); i++) {
            if (method.equals(((PaymentMethod) payment.getItemAtPosition(i)).getPaymentMethodName())) {
                payment.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
        // Submit opens the confirmation dialog only when a method is selected; confirmLatestDialog
        // accepts it.
        activity.getBinding().submitButton.performClick();
        ShadowLooper.idleMainLooper();
        confirmLatestDialog();
    }

    /** A rotary client with these plates (a JSON array), as its form stores it. */
    private void storeClient(String plates) throws Exception {
        Client client = new Client();
        client.setClientId("1BRUNO");
        client.setName("Bruno Cliente");
        client.setClientTypeId(1);
        // The plates are stored as the JSON array string passed in, for example [] or ["GHI8J90"].
        client.setVehicles(plates);
        new ClientHelper(mDb).createOrUpdateClient(client).call();
    }

    /**
     * Clicks a menu item and returns the custom view of the dialog it opened, so the caller can
     * fill its fields before confirmLatestDialog.
     */
    private static View menuDialog(VehicleOnEstablishmentActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
    }

    /**
     * Acts on the newest dialog only, so a test that opened a second dialog confirms that one.
     */
    private static void confirmLatestDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ServiceOrder order() throws Exception {
        // Reloaded from the database on each call, so checks see what the screen saved rather than
        // a stale object.
        return mDb.getServiceOrderDao().queryForEq("serviceOrderId", "1GHI8J90").get(0);
    }

    @Test
    public void payingNeedsAMethodThenChecksTheVehicleOut() throws Exception {
        VehicleOnEstablishmentActivity activity = open();
        // Without a method chosen, submit only shows payment_not_selected and pays nothing.
        activity.getBinding().submitButton.performClick();
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.payment_not_selected)));
        PipedInputStream printer = TestSupport.connectPrinter();
        pay(activity);
        String receipt = TestSupport.printed(printer);

        ServiceOrder order = order();
        assertTrue(order.isOut());
        Transaction paid = mDb.getTransactionDao().queryForEq("transactionId", order.getTransactionId()).get(0);
        // 20.0 is the car table price for the 90-minute stay; the receipt prints it with a dot, as
        // R$ 20.00.
        assertEquals(20.0, paid.getAmount(), 0.001);
        assertTrue(receipt.contains("GHI8J90"));
        assertTrue(receipt.contains("R$ 20.00"));
    }

    @Test
    public void cancellingNeedsAReasonAndCancelsTheOrder() throws Exception {
        VehicleOnEstablishmentActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.cancel_service_order);
        ShadowLooper.idleMainLooper();
        // Confirming with the reason empty shows the field error and cancels nothing, so the menu
        // item is clicked again for a fresh dialog.
        confirmLatestDialog();
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.cancel_service_order_field_error)));

        shadowOf(activity).clickMenuItem(R.id.cancel_service_order);
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cancelOsObservation)).setText("Cliente desistiu");
        confirmLatestDialog();

        assertTrue(order().isCanceled());
    }

    @Test
    public void aTollTagCheckoutThroughTheServerTakesTheVehicleOut() throws Exception {
        StubServer server = TestSupport.restartServer();
        TestSupport.openServerSession();
        VehicleOnEstablishmentActivity activity = open();
        pay(activity, "ConectCar");

        // The ConectCar checkout must reach the server's payment path before the order counts as
        // out.
        assertTrue(server.requests().stream().anyMatch(r -> r.path().endsWith("/serviceorders/payment")));
        assertTrue(order().isOut());
    }

    @Test
    public void syncSendsTheOrderAndMarksItSynced() throws Exception {
        TestSupport.restartServer();
        VehicleOnEstablishmentActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.sync_service_order);
        ShadowLooper.idleMainLooper();

        // After sync, the stored order's synced value is 1.
        assertEquals(Integer.valueOf(1), order().getSynced());
    }

    /** Types this value into the open discount dialog and saves it. */
    private static void saveDiscount(String value) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_create_discount_input_text)).setText(value);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPercentageDiscountIsEditedToAnAmountCappedAtTheTotalAndRemoved() throws Exception {
        VehicleOnEstablishmentActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_add_discount);
        // 10 read as a percentage of the R$ 20 total gives a 2.0 discount.
        saveDiscount("10");
        assertEquals(2.0, order().getDiscountAmount(), 0.001);

        shadowOf(activity).clickMenuItem(R.id.action_edit_discount);
        // The switch turns the dialog to an amount. The 750 typed next is read as 7.50 and stored
        // as an ABSOLUTE discount of 7.5.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_create_discount_switch_real_value).performClick();
        saveDiscount("750");
        Discount amount = mDb.getDiscountDao().queryForEq("id", order().getDiscountId()).get(0);
        assertEquals(EnumDiscountType.ABSOLUTE.getValue(), amount.getTypeId());
        assertEquals(7.5, amount.getAmount(), 0.001);
        assertEquals(7.5, order().getDiscountAmount(), 0.001);
        // 20 − 7.5 leaves 12,50 on screen.
        assertTrue(TestSupport.showsText(activity, "12,50"));
        shadowOf(activity).clickMenuItem(R.id.action_edit_discount);
        // 5000 would be 50.00, more than the 20 total, so the discount is capped at 20.0.
        saveDiscount("5000");
        assertEquals(20.0, order().getDiscountAmount(), 0.001);

        shadowOf(activity).clickMenuItem(R.id.action_edit_discount);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, order().getDiscountId());
    }

    @Test
    public void changingTheStayAmountNeedsATableAReasonAndAnAmountThenChargesIt() throws Exception {
        ServiceOrder noTable = order();
        // With the price type emptied, the change menu refuses with type_price_not_found; Carro is
        // restored before the screen is reopened.
        noTable.setTypePrice("");
        mDb.getServiceOrderDao().update(noTable);
        shadowOf(open()).clickMenuItem(R.id.change_service_order);
        assertTrue(TestSupport.showsText(mScreen.get(), mScreen.get().getString(R.string.type_price_not_found)));
        noTable.setTypePrice("Carro");
        mDb.getServiceOrderDao().update(noTable);

        VehicleOnEstablishmentActivity activity = open();
        View dialog = menuDialog(activity, R.id.change_service_order);
        ((EditText) dialog.findViewById(R.id.changeOsObservation)).setText("Acordo com o cliente");
        confirmLatestDialog();
        // Only the reason is filled, so confirming shows change_service_order_field_error and
        // keeps the dialog's fields for the amount typed next.
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.change_service_order_field_error)));
        ((EditText) dialog.findViewById(R.id.stayTimeAmount)).setText("5000");
        // 5000 in the amount field becomes 50.00, which pay then charges in place of the table's
        // 20.0.
        confirmLatestDialog();
        pay(activity);

        ServiceOrder order = order();
        assertTrue(order.isChanged());
        assertEquals(50.0, mDb.getTransactionDao().queryForEq("transactionId", order.getTransactionId()).get(0).getAmount(), 0.001);
        assertEquals("Acordo com o cliente", order.getObservationsObject().getChangePriceObservation());
    }

    @Test
    public void thePriceTableIsChosenFromTheListAndTheChangeLogged() throws Exception {
        VehicleOnEstablishmentActivity activity = open();
        Spinner tables = menuDialog(activity, R.id.change_service_order_price_type).findViewById(R.id.vehicle_type_spinner);
        // Position 0 holds no table, so confirming only shows select_table_warning as a toast;
        // position 2 is Moto.
        tables.setSelection(0);
        ShadowLooper.idleMainLooper();
        confirmLatestDialog();
        assertEquals(activity.getString(R.string.select_table_warning), ShadowToast.getTextOfLatestToast());
        tables.setSelection(2);
        ShadowLooper.idleMainLooper();
        confirmLatestDialog();
        // The new type and its log are read only after leave, since the screen saves on pause.
        leave();

        ServiceOrder order = order();
        assertEquals("Moto", order.getTypePrice());
        // The logged edit names the old and new tables, Carro and Moto.
        assertEquals(activity.getString(R.string.message_change_service_order_type_price, "Carro", "Moto"),
                order.getObservationsObject().getEditObservation());
    }

    @Test
    public void theVehicleIsChangedToAWellFormedPlateAndBoundToTheClient() throws Exception {
        storeClient("[\"GHI8J90\"]");
        ServiceOrder bound = order();
        bound.setClientId("1BRUNO");
        // The order is bound to the client holding GHI8J90 before the screen opens.
        mDb.getServiceOrderDao().update(bound);
        VehicleOnEstablishmentActivity activity = open();

        View dialog = menuDialog(activity, R.id.change_service_order_vehicle);
        ((EditText) dialog.findViewById(R.id.licensePlate)).setText("AB12");
        confirmLatestDialog();
        // AB12 fits no plate form, so the warning shows and the dialog is opened again.
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.plate_wrong_format_warning)));
        dialog = menuDialog(activity, R.id.change_service_order_vehicle);
        ((EditText) dialog.findViewById(R.id.licensePlate)).setText("ABC1D23");
        ((EditText) dialog.findViewById(R.id.vehicleBrand)).setText("Gol");
        ((EditText) dialog.findViewById(R.id.vehicleColor)).setText("Prata");
        ((CheckBox) dialog.findViewById(R.id.checkBoxBindVehicle)).setChecked(true);
        confirmLatestDialog();
        // The screen shows the new plate with brand and colour as plate - brand / colour.
        assertTrue(TestSupport.showsText(activity, "ABC1D23 - Gol / Prata"));
        activity.getBinding().viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // On the Driver tab, the fab starts the client form with EXTRA_CLIENT. With the bind box
        // checked, its vehicle list has the new plate added after GHI8J90.
        activity.getBinding().fab.performClick();
        Client edited = shadowOf(activity).getNextStartedActivity().getParcelableExtra(VehicleOnEstablishmentActivity.EXTRA_CLIENT);
        assertEquals("[\"GHI8J90\",\"ABC1D23\"]", edited.getVehicles());
        leave();

        assertEquals("ABC1D23", order().getPlate());
        // The brand typed in the dialog is saved as the model of the vehicle stored under the new
        // plate.
        assertEquals("Gol", new VehicleHelper(mDb).getVehicleByPlate("ABC1D23").call().getModel());
    }

    @Test
    public void theChangedVehicleIsTheOneOnTheReceipt() throws Exception {
        VehicleOnEstablishmentActivity activity = open();
        View dialog = menuDialog(activity, R.id.change_service_order_vehicle);
        ((EditText) dialog.findViewById(R.id.licensePlate)).setText("TTT1T12");
        ((EditText) dialog.findViewById(R.id.vehicleBrand)).setText("Gol G5");
        ((EditText) dialog.findViewById(R.id.vehicleColor)).setText("Prata");
        confirmLatestDialog();
        PipedInputStream printer = TestSupport.connectPrinter();
        pay(activity);

        String receipt = TestSupport.printed(printer);
        // The receipt carries the new plate and the brand and colour in brackets.
        assertTrue(receipt.contains("TTT1T12") && receipt.contains(" (Gol G5 Prata)"));
    }

    @Test
    public void theEntryTimeMayOnlyGoBackAndOnlyOnce() throws Exception {
        VehicleOnEstablishmentActivity activity = open();
        EditText date = menuDialog(activity, R.id.change_service_order_entry).findViewById(R.id.entryDate);
        org.joda.time.DateTime today = DateTimeUtil.getCurrentDateTime();
        // A date one day ahead is refused with message_new_time_should_be_minor_of_old_time; the
        // date two days back is then accepted.
        date.setText(today.plusDays(1).toString(DateTimeUtil.getBrazilDateFormatter()));
        confirmLatestDialog();
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.message_new_time_should_be_minor_of_old_time)));
        date.setText(today.minusDays(2).toString(DateTimeUtil.getBrazilDateFormatter()));
        confirmLatestDialog();
        // After one change, the menu item only shows message_vehicle_with_entry_time_updated.
        shadowOf(activity).clickMenuItem(R.id.change_service_order_entry);
        assertTrue(TestSupport.showsText(activity, activity.getString(R.string.message_vehicle_with_entry_time_updated)));
        leave();

        ServiceOrder order = order();
        assertEquals(1, order.getEntryDateTimeUpdated());
        // The saved entry time begins with the date two days back, and the updated flag is 1.
        assertTrue(order.getEntryDateTime().startsWith(today.minusDays(2).toString("yyyy-MM-dd")));
    }

    @Test
    public void withThePremiumPackageASellerIsChosenForTheOrder() throws Exception {
        // Premium is set before the screen opens, so the seller spinner is filled at set-up.
        new SyncSharedPreferences(ApplicationProvider.getApplicationContext()).setPremiumPackage(1);
        TestSupport.stored(mDb.getCommissionedDao(), Commissioned.class, "{\"uuid\":\"V1\",\"name\":\"Carla Vendedora\",\"profileId\":3}");
        VehicleOnEstablishmentActivity activity = open();
        Spinner sellers = activity.findViewById(R.id.commissionedSellerId);
        // The stored seller appears at position 1, after the spinner's first entry.
        assertEquals("Carla Vendedora", ((Commissioned) sellers.getItemAtPosition(1)).getName());
        sellers.setSelection(1);
        ShadowLooper.idleMainLooper();
        leave();

        // The chosen seller's uuid is saved to the order on leave.
        assertEquals("V1", order().getCommissionedUuid());
    }

    @Test
    public void aClientPickedFromTheDriverTabIsBoundAndUnbound() throws Exception {
        storeClient("[]");
        VehicleOnEstablishmentActivity activity = open();
        TestSupport.bindFirstClientFromDriverTab(activity, mScreen);

        assertEquals("1BRUNO", order().getClientId());
        // Binding adds the order's plate to the client's vehicles, turning [] into ["GHI8J90"].
        assertEquals("[\"GHI8J90\"]", new ClientHelper(mDb).getClientById("1BRUNO").call().getVehicles());

        activity.getBinding().viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clickMenuItem(R.id.action_unbind_vehicle);
        ShadowLooper.idleMainLooper();
        leave();
        // Unbinding leaves the order's client id null or empty; isEmpty accepts either.
        assertTrue(android.text.TextUtils.isEmpty(order().getClientId()));
    }
}
