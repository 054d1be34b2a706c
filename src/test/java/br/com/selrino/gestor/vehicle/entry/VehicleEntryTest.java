/*
 * Drives the vehicle entry screen under Robolectric against the yard reference database, then
 * checks what each flow leaves in the DAOs, on the printer stream or on screen. Most tests go
 * through enter, which types a plate, brand and colour, presses submit and drains the main looper;
 * the checks then load the service order by its plate. When a flow leaves the screen for another
 * activity, the test pauses and stops the entry controller, acts on the other screen, then
 * restarts and resumes the entry screen so it takes the result before the assertions run.
 */
package br.com.selrino.gestor.vehicle.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;
import br.com.selrino.gestor.scanner.ScannerActivity;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.plateautocomplete.PlateAutoCompleteView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.PipedInputStream;
import java.util.List;

/**
 * A vehicle entry stored unsynced, its ticket printed on a text printer before it finishes;
 * a toll-tag advance payment through the replacement server; the Driver tab's CEP lookup through the ViaCEP
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleEntryTest {

    /**
     * Set anew in setUp before each test. Assertions read stored rows through its DAOs, not from
     * the screen.
     */
    private DatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.runRxInPlace();
        // Tests expect exactly the rows they create, such as one ABC1234 order, so each one starts
        // from this reference data.
        mDb = TestSupport.yardReference();
    }

    /**
     * Builds and sets up a new entry screen, then hands it to the overload below to fill and
     * submit.
     */
    private VehicleEntryActivity enter(String plate) {
        return enter(Robolectric.buildActivity(VehicleEntryActivity.class).setup().get(), plate);
    }

    /**
     * Fills only what an entry needs here (the plate, brand Gol and colour Prata) and presses
     * submit. Idling first lets set-up work queued on the main looper finish before typing. Idling
     * after submit runs the save and what follows it, such as printing, finishing or a warning,
     * before the caller asserts. Returns the same activity so callers can check whether it is
     * finishing or what it shows.
     */
    private VehicleEntryActivity enter(VehicleEntryActivity activity, String plate) {
        ShadowLooper.idleMainLooper();
        ((PlateAutoCompleteView) activity.findViewById(R.id.plateTextLayout)).setText(plate);
        ((EditText) activity.findViewById(R.id.vehicleBrand)).setText("Gol");
        ((EditText) activity.findViewById(R.id.vehicleColor)).setText("Prata");
        activity.findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void tollTagAdvancePaymentIsPaidThroughTheServer() throws Exception {
        TestSupport.restartServer();
        // AsyncTask work then runs at once on the calling thread, so the server call completes
        // inside the clicks below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Stored before the screen is built, so the screen reads it at set-up; submitting then
        // brings up the confirmation dialog accepted below.
        new CurrentUserSharedPreferences(ApplicationProvider.getApplicationContext()).setAdvancePayment(true);
        VehicleEntryActivity activity = Robolectric.buildActivity(VehicleEntryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Spinner payment = activity.findViewById(R.id.paymentType);
        // Selects the method by its name, not its position. If no method is named ConectCar, the
        // selection does not change and the checks below fail.
        for (int i = 0; i < payment.getCount(); i++) {
            if ("ConectCar".equals(((PaymentMethod) payment.getItemAtPosition(i)).getPaymentMethodName())) {
                payment.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
        // Only the plate is typed, through the view's inner EditText, unlike enter, which also
        // fills brand and colour.
        TestSupport.findView(activity.findViewById(R.id.plateTextLayout), EditText.class).setText("DEF5G67");
        activity.findViewById(R.id.submitButton).performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The payment is found through the transactionId the order was saved with after the dialog
        // was confirmed.
        ServiceOrder order = mDb.getServiceOrderDao().queryForEq("plate", "DEF5G67").get(0);
        Transaction paid = mDb.getTransactionDao().queryForEq("transactionId", order.getTransactionId()).get(0);
        // The stored transaction must carry exactly this amount and payment method id for the
        // ConectCar choice.
        assertEquals(15.0, paid.getAmount(), 0.001);
        assertEquals(3, paid.getPaymentMethodId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void driverTabFillsTheAddressOfAKnownCep() {
        TestSupport.restartServer();
        VehicleEntryActivity activity = Robolectric.buildActivity(VehicleEntryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // setCurrentItem with smooth scrolling off switches straight to the Driver tab; idling
        // lets its page be built so the CEP field exists.
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(R.id.cep)).setText("01001000");
        // Typing the eight-digit CEP starts the lookup against the server restarted above; idling
        // delivers the answer into the street and UF fields.
        ShadowLooper.idleMainLooper();

        assertEquals("Praça da Sé", ((EditText) activity.findViewById(R.id.street)).getText().toString());
        assertEquals("SP", ((EditText) activity.findViewById(R.id.uf)).getText().toString());
    }

    @Test
    public void entryStoresTheOrderPrintsItsTicketAndFinishes() throws Exception {
        // The printer type is saved before the screen exists; the ticket is then read back as text
        // from the piped stream connected below.
        new PrinterSharedPreferences(ApplicationProvider.getApplicationContext()).savePrinterType("3");
        PipedInputStream printer = TestSupport.connectPrinter();
        VehicleEntryActivity activity = enter("ABC1234");
        // Reads what the entry wrote to the printer. The ticket must contain both the plate and
        // the order code generated when the order was saved.
        String ticket = TestSupport.printed(printer);

        List<ServiceOrder> orders = mDb.getServiceOrderDao().queryForEq("plate", "ABC1234");
        assertEquals(1, orders.size());
        // The price type comes out as Carro although nothing on screen chose a table.
        assertEquals("Carro", orders.get(0).getTypePrice());
        assertTrue(ticket.contains("ABC1234"));
        assertTrue(ticket.contains(orders.get(0).getServiceOrderCode()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withOptionalPrintingTheCardTypedInTheScannerIsJoinedToTheOrder() throws Exception {
        // The print field is set to 1 by reflection and saved before the screen is built, so
        // submitting starts ScannerActivity; the entry screen finishes only after the scanner
        // returns.
        EstablishmentSetting setting = mDb.getSettingsDao().queryForAll().get(0);
        ReflectionHelpers.setField(setting, "print", 1);
        mDb.getSettingsDao().update(setting);
        ActivityController<VehicleEntryActivity> entry = Robolectric.buildActivity(VehicleEntryActivity.class);
        // The scanner's intent is kept so the scanner below is built with the same extras the
        // entry screen gave it.
        Intent scan = shadowOf(enter(entry.setup().get(), "ABC1234")).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        entry.pause().stop();

        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        scanner.findViewById(R.id.fab).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView()).setText(" 42 ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(scanner.isFinishing());
        // Brings the entry screen back to the front so it receives the scanner's result, joins the
        // card to the order and finishes.
        entry.restart().resume();
        ShadowLooper.idleMainLooper();

        // The typed " 42 " is stored as 000042: trimmed, then left-padded with zeros to six
        // characters.
        assertEquals("000042", mDb.getServiceOrderDao().queryForEq("plate", "ABC1234").get(0).getCardCode());
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void aKnownPlateIsSuggestedButAPendingPlateOrAWrongFormatIsRefused() {
        // Leaves an open ABC1234 order in the yard, which makes the plate both suggestable and
        // pending below.
        enter("ABC1234");

        VehicleEntryActivity again = Robolectric.buildActivity(VehicleEntryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PlateAutoCompleteView plate = again.findViewById(R.id.plateTextLayout);
        EditText typed = TestSupport.findView(plate, EditText.class);
        // The field is focused and given a three-letter prefix so the view lists stored plates
        // that match it.
        typed.requestFocus();
        typed.setText("ABC");
        RecyclerView suggestions = TestSupport.findView(plate, RecyclerView.class);
        // Robolectric does not lay out the list by itself, so it is measured and laid out at 1000
        // by 1000 pixels. Without this, position 0 has no view holder to click.
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        suggestions.layout(0, 0, 1000, 1000);
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("ABC1234", plate.getText());
        // Entering the suggested plate again is refused while its first order is still open, so
        // plate_pending is shown.
        enter(again, plate.getText());
        assertTrue(TestSupport.showsText(again, again.getString(R.string.plate_pending)));
        // AB12345 has two letters, then five digits. It fits neither the ABC1234 nor the ABC1D23
        // form, so the wrong-format warning is shown.
        VehicleEntryActivity wrong = enter("AB12345");
        assertTrue(TestSupport.showsText(wrong, wrong.getString(R.string.plate_wrong_format_warning)));
    }

    @Test
    public void servicesChosenAtEntryAreStoredWithTheOrder() throws Exception {
        VehicleEntryActivity activity = Robolectric.buildActivity(VehicleEntryActivity.class).setup().get();
        TestSupport.addFullWashes(activity, 1);
        enter(activity, "ABC1234");

        ServiceOrder order = mDb.getServiceOrderDao().queryForEq("plate", "ABC1234").get(0);
        List<ServiceOrderService> rows = mDb.getServiceOrderServiceDao().queryForEq("serviceOrderId", order.getServiceOrderId());
        assertEquals(1, rows.size());
        assertEquals("Lavagem completa", rows.get(0).getDescription());
        // One full wash is stored at its list amount of 70.0.
        assertEquals(70.0, rows.get(0).getAmount(), 0.001);
    }

    @Test
    public void theClientOfTheChosenServiceWithAPackageOfOneWashIsChargedOnlyForTheOtherWash() throws Exception {
        TestSupport.storeClientWithWashPackage(mDb, "[2]", 1);
        VehicleEntryActivity activity = Robolectric.buildActivity(VehicleEntryActivity.class).setup().get();
        // Two full washes at 70 each go against a package that covers one. Only one wash is
        // charged, so the screen shows R$ 70,00 rather than R$ 140,00.
        TestSupport.addFullWashes(activity, 2);
        // A client with no days of use is asked about first.
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(TestSupport.showsText(activity, "Bruno Cliente"));
        assertTrue(TestSupport.showsText(activity, "R$ 70,00"));
    }

    @Test
    public void aClientWarningDismissedWhenTheScreenStoppedIsShownAtTheNextCheck() throws Exception {
        TestSupport.storeClientWithWashPackage(mDb, "[2]", 1);
        ActivityController<VehicleEntryActivity> screen = Robolectric.buildActivity(VehicleEntryActivity.class).setup();
        TestSupport.addFullWashes(screen.get(), 1);
        // The first wash raises the client warning; pausing, stopping and bringing the screen back
        // drops that dialog. The second wash must run the client check again and show the
        // outside-day-of-use title once more.
        screen.pause().stop().restart().resume();
        TestSupport.addFullWashes(screen.get(), 1);

        assertTrue(TestSupport.showsText(screen.get(),
                screen.get().getString(R.string.title_client_outside_day_of_use, "Bruno Cliente")));
    }

    @Test
    public void raisingAPackageRowByTwoBooksTwoMoreUsesOfThePackage() throws Exception {
        TestSupport.storeClientWithWashPackage(mDb, "[2]", 3);
        VehicleEntryActivity activity = Robolectric.buildActivity(VehicleEntryActivity.class).setup().get();
        TestSupport.addFullWashes(activity, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // laidOut gives the services list a layout so row 0 has a view holder; clicking it opens
        // the row's edit dialog.
        TestSupport.laidOut(TestSupport.findView(activity.findViewById(R.id.servicesContent), RecyclerView.class))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two presses raise the row by two before it is confirmed.
        edit.findViewById(R.id.btnPlus).performClick();
        edit.findViewById(R.id.btnPlus).performClick();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        enter(activity, "ABC1234");

        // One wash plus the two added ones gives three uses booked on the stored contract.
        assertEquals(3, mDb.getServiceContractDao().queryForAll().get(0).getServicesUsageList().size());
    }
}
