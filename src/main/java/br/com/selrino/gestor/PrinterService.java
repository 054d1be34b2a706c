/*
 * Formats vehicle service-order tickets, cash-register reports, yard vehicle lists, transaction
 * and invoice slips, and sends them to a Bluetooth printer. Everything is shared through static
 * fields. setupPrinting loads the establishment, the note and the printer preferences, and
 * setBluetoothSocket installs the one socket every print uses. Each print method wraps that socket
 * in a new PrinterBlueTooth on a background thread, either a plain Thread or an RxJava Completable
 * on a new thread. Every method except printText writes header() first, then its own sections, and
 * ends with blank lines. The Service lifecycle only flips the sIsActive flag. Only printText,
 * printVehicleEntryServiceOrder and printPaidServiceOrder report through the shared PrintCallback.
 */
package br.com.selrino.gestor;

import android.app.Service;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import br.com.selrino.gestor.enums.EnumFreeSituations;
import br.com.selrino.gestor.enums.EnumModality;
import br.com.selrino.gestor.enums.EnumPrinterFontType;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.single.CashierPrintObject;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.myprinter.PrintOutInvoice;
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder;
import br.com.selrino.gestor.myprinter.PrintOutTransaction;
import br.com.selrino.gestor.myprinter.PrintOutVehicle;
import br.com.selrino.gestor.myprinter.PrintOutVehiclesDetail;
import br.com.selrino.gestor.myprinter.PrinterBlueTooth;
import br.com.selrino.gestor.myprinter.PrinterQrCode;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.Formatting;
import br.com.selrino.gestor.utils.Mask;
import br.com.selrino.gestor.utils.MoneyTextWatcher;

import com.askjeffreyliu.floydsteinbergdithering.Utils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

import static java.util.function.Function.identity;

public class PrinterService extends Service {

    /**
     * Dot width used to centre the plate photo. A photo scaled to 300 wide gets (370 - 300) / 2 =
     * 35 white pixels on its left.
     */
    private static final int PAPER_WIDTH = 370;
    private static final String PRINT_SPACE = "\n\r";

    /**
     * Printer type code read from preferences. Type "5" widens the QR code to 380, type "1" gets
     * the QR bitmap as is while every other type goes through getPixelsSlow, and the code is
     * passed to addLineSpacing.
     */
    private static String sPrinterType = "";

    /**
     * Starts from preferences in setupPrinting and can be changed afterwards by setPrintWithQRCode
     * until setupPrinting runs again.
     */
    private static boolean sShouldPrintWithQRCode = false;
    /**
     * Only the entry ticket reads this flag. The paid ticket decides on the plate photo by the
     * pre-paid modality instead.
     */
    private static boolean sIsActivatedVehiclePlatePhotoPrint = false;

    /**
     * Read by printVehicleEntryServiceOrder, where it adds the reprint banner and suppresses the
     * plate photo. No print method resets it, so it stays in force until setIsDuplicateTicket
     * changes it.
     */
    private static boolean sIsDuplicateTicket = false;
    private static PrintCallback sCallback;
    /**
     * Set true in onCreate and false in onDestroy. It is a plain static, so it reflects the last
     * lifecycle call of any instance.
     */
    private static boolean sIsActive;

    /**
     * header() dereferences this without a null check, so setupPrinting must run before any print
     * that reaches a connected printer.
     */
    private static Establishment sEstablishment;
    private static String sPrintNote = "";
    /**
     * The single socket shared by all print methods. Each of them wraps it in a new
     * PrinterBlueTooth and checks isConnected before writing anything.
     */
    private static BluetoothSocket sBluetoothSocket;

    /**
     * Receives the outcome of a print. printText and printPaidServiceOrder call onPrint from their
     * own worker thread. printVehicleEntryServiceOrder calls it on the Android main thread because
     * of observeOn.
     */
    public interface PrintCallback {
        void onPrint(boolean success);
    }

    //region setup
    public static void setupPrinting(Context context, Establishment establishment, String printNote) {
        // Copies the establishment and note into the statics used by header(), and snapshots the
        // three printer preferences. Changes to those preferences are not seen until this method
        // is called again.
        PrinterSharedPreferences preferences = new PrinterSharedPreferences(context);

        sEstablishment = establishment;
        sPrintNote = printNote;

        sPrinterType = preferences.getPrinterType();
        sShouldPrintWithQRCode = preferences.isPrintWithQRCode();
        sIsActivatedVehiclePlatePhotoPrint = preferences.isActivatedVehiclePlatePhotoPrint();
    }
    //endregion

    public static void printText(String texto) {
        // Three "\n\r" pairs follow the text so the printed content is fed out before the next
        // job.
        String newText = texto + "\n\r\n\r\n\r";
        // getBytes uses the platform default charset, so any non-ASCII characters are sent in that
        // encoding. length is the byte count, not the character count, which is why it is taken
        // from the bytes.
        final byte[] buffer = newText.getBytes();
        final int length = newText.getBytes().length;

        // The write runs off the caller's thread, so the callback fires on this new thread.
        // Callers that touch views must switch threads themselves.
        new Thread(() -> {
            try {
                // With no socket, nothing is written but the callback still reports success. An
                // exception reports failure through the callback.
                if (getBluetoothSocket() != null) {
                    OutputStream printerStream = getBluetoothSocket().getOutputStream();
                    printerStream.write(buffer, 0, length);
                    printerStream.flush();
                }
                if (getCallback() != null) getCallback().onPrint(true);
            } catch (Exception e) {
                e.printStackTrace();
                if (getCallback() != null) getCallback().onPrint(false);
            }
        }).start();
    }

    /**
     * Prints the entry ticket inside a Completable subscribed on a new thread. A disconnected
     * printer still completes, so the callback then gets true with nothing printed. Any exception
     * thrown while building the ticket reaches the error consumer and yields onPrint(false).
     */
    public static void printVehicleEntryServiceOrder(PrintOutServiceOrder printOutServiceOrder) {
        PrinterBlueTooth blueTooth = new PrinterBlueTooth(sBluetoothSocket);
        // Holds the single subscription so that doOnComplete can dispose it once the job
        // completes.
        CompositeDisposable mCompositeDisposable = new CompositeDisposable();

        mCompositeDisposable.add(Completable.create(emitter -> {
            if (blueTooth.isConnected()) {
                // The QR code encodes the service order id. Its size is 260x260, or 380x260 when
                // the printer type is "5".
                String serviceOrderId = printOutServiceOrder.getServiceOrderId();
                int paymentModality = printOutServiceOrder.getPrePaid();
                boolean isPrePaid = paymentModality == EnumModality.PRE_PAID.getValue();
                int qrCodeWidth = 260;
                // Compares the type code with a literal. An empty type, the default before
                // setupPrinting, falls to the 260 width.
                if (sPrinterType.equals("5")) {
                    qrCodeWidth = 380;
                }
                int qrCodeHeight = 260;
                Bitmap qrCodeImage = PrinterQrCode.QrCode(serviceOrderId, qrCodeWidth, qrCodeHeight);
                // Align 100 centres and 102 left-aligns, per the inline notes below. header()
                // leaves the printer at 102, so this call re-centres the plate block.
                header(blueTooth);
                blueTooth.addNewLines(1);
                blueTooth.setAlign(100);

                // The banner appears when either the global duplicate flag or the order's own
                // reprint flag is set.
                if (sIsDuplicateTicket || printOutServiceOrder.isReprint()) {
                    blueTooth.printLn("********* REIMPRESSÃO **********");
                    blueTooth.printLn("");
                }

                blueTooth.setBold(true);
                blueTooth.setFontSize(EnumPrinterFontType.medium);
                boolean existPlate = !TextUtils.isEmpty(printOutServiceOrder.getPlate());
                boolean shouldPrintVehiclePlatePhoto = !TextUtils.isEmpty(printOutServiceOrder.getPlatePhoto()) && sIsActivatedVehiclePlatePhotoPrint;
                if (existPlate) {
                    blueTooth.printLn(Formatting.getFormattedPlate(printOutServiceOrder.getPlate()));
                }
                blueTooth.setBold(false);
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                if (!TextUtils.isEmpty(printOutServiceOrder.getBrandColor())) {
                    blueTooth.printLn(printOutServiceOrder.getBrandColor());
                }
                if (shouldPrintVehiclePlatePhoto && !sIsDuplicateTicket) {
                    blueTooth.setAlign(102);
                    blueTooth.printLn("");
                    // Flag 0 is Base64.DEFAULT. The decoded image is forced to 300x255, padded to
                    // 335 wide so it sits centred on the 370 dot paper, and dithered to black and
                    // white before addBitmap.
                    byte[] decodedByte = Base64.decode(printOutServiceOrder.getPlatePhoto(), 0);
                    Bitmap plateImage = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length), 300, 255, true);
                    int padding = (PAPER_WIDTH - plateImage.getWidth()) / 2;
                    Bitmap plateImageWithPadding = addPaddingLeftForBitmap(plateImage, padding);
                    blueTooth.addBitmap(new Utils().floydSteinbergDithering(plateImageWithPadding));
                }
                // Without a QR code, two blank lines stand in its place so the text below starts
                // at a similar distance.
                if (sShouldPrintWithQRCode) {
                    if (sPrinterType.equals("1")) {
                        blueTooth.printImage(qrCodeImage);
                    } else {
                        blueTooth.printImage(blueTooth.getPixelsSlow(qrCodeImage));
                    }
                } else {
                    blueTooth.addNewLines(2);
                }

                if (sPrinterType.equals("1")) {
                    blueTooth.setAlign(100); //center = 100
                }
                blueTooth.addLineSpacing(sPrinterType);
                blueTooth.setAlign(102); //left = 102
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                // The series goes on its own line through the embedded "\n", but only when an RPS
                // number exists.
                if (!TextUtils.isEmpty(printOutServiceOrder.getRpsNumber())) {
                    blueTooth.printLn("RPS: " + printOutServiceOrder.getRpsNumber() + "\nSérie: " + printOutServiceOrder.getRpsSeries());
                }
                if (!TextUtils.isEmpty(printOutServiceOrder.getServiceOrderCode())) {
                    blueTooth.printLn("Codigo: " + printOutServiceOrder.getServiceOrderCode());
                }
                if (!TextUtils.isEmpty(printOutServiceOrder.getClientName())) {
                    blueTooth.printLn("Cliente: " + printOutServiceOrder.getClientName());
                }
                blueTooth.printLn("Entrada: " + printOutServiceOrder.getEntranceDateTime());
                if (!TextUtils.isEmpty(printOutServiceOrder.getContract())) {
                    blueTooth.printLn("Contrato: " + printOutServiceOrder.getContract());
                }
                if (!TextUtils.isEmpty(printOutServiceOrder.getTypePrice())) {
                    blueTooth.printLn("Tabela: " + printOutServiceOrder.getTypePrice());
                }
                // Payment details appear only for the pre-paid modality. The value line also needs
                // a price table and must not be an only-service-order ticket.
                if (isPrePaid) {
                    if (!TextUtils.isEmpty(printOutServiceOrder.getPaymentType())) {
                        blueTooth.printLn("Pagamento: " + printOutServiceOrder.getPaymentType());
                    }
                    if (!printOutServiceOrder.isOnlyServiceOrder() && !TextUtils.isEmpty(printOutServiceOrder.getTypePrice())) {
                        blueTooth.setBold(true);
                        blueTooth.printLn("Valor: R$ " + printOutServiceOrder.getStayTimeAmount());
                        blueTooth.setBold(false);
                    }
                }
                // A null or empty services list skips the whole section, header included.
                if (printOutServiceOrder.getServices() != null && !printOutServiceOrder.getServices().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>>>>>>> Serviços <<<<<<<<<<<");
                    blueTooth.addNewLine();
                    blueTooth.setAlign(102);
                    for (String item : printOutServiceOrder.getServices()) {
                        blueTooth.printLn(item);
                    }
                    blueTooth.addNewLine();
                }

                if (!TextUtils.isEmpty(printOutServiceOrder.getObservation())) {
                    blueTooth.addNewLine();
                    blueTooth.printLn("Observação: " + printOutServiceOrder.getObservation());
                }

                // Each damage's vehiclePart, damageCategory and damageType must be non-null
                // because their descriptions are read directly. Descriptions are joined in that
                // order and passed through encodeNonAscii.
                if (printOutServiceOrder.getVehicleDamageList() != null && !printOutServiceOrder.getVehicleDamageList().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>>>>>>> Avarias <<<<<<<<<<<");
                    blueTooth.addNewLine();
                    blueTooth.setAlign(102);
                    blueTooth.printLn(printOutServiceOrder.getVehicleDamageList().size() + " avarias encontradas");
                    blueTooth.addNewLine();
                    // Damages with all three descriptions empty produce no line. They are only
                    // counted and summarised after the loop.
                    int justPhotoCounter = 0;
                    for (VehicleDamageCollection item : printOutServiceOrder.getVehicleDamageList()) {
                        String text = "";
                        if (!TextUtils.isEmpty(item.getVehiclePart().getDescription()))
                            text = "- 01 " + PrinterBlueTooth.encodeNonAscii(item.getVehiclePart().getDescription());
                        if (!TextUtils.isEmpty(item.getDamageCategory().getDescription()))
                            text = text + " " + PrinterBlueTooth.encodeNonAscii(item.getDamageCategory().getDescription());
                        if (!TextUtils.isEmpty(item.getDamageType().getDescription()))
                            text = text + " " + PrinterBlueTooth.encodeNonAscii(item.getDamageType().getDescription());
                        if (!text.isEmpty()) {
                            blueTooth.printLn(text);
                        } else {
                            justPhotoCounter++;
                        }
                    }
                    if (justPhotoCounter != 0) {
                        // %02d pads the count, so 3 photo-only damages print "- 03 apenas foto".
                        blueTooth.printLn(String.format(Locale.getDefault(), "- %02d apenas foto", justPhotoCounter));
                    }
                }
                // Subtotal, discount and total are each skipped when null. A non-null value is
                // printed exactly as the getter's string form gives it.
                if (printOutServiceOrder.getSubTotalAmount() != null) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.setFontSize(EnumPrinterFontType.normal);
                    blueTooth.printLn("Subtotal R$ " + printOutServiceOrder.getSubTotalAmount());
                }
                if (printOutServiceOrder.getServiceOrderDiscountAmount() != null) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.setFontSize(EnumPrinterFontType.normal);
                    blueTooth.printLn("Desconto");
                    blueTooth.printLn("R$ " + printOutServiceOrder.getServiceOrderDiscountAmount());
                }
                if (printOutServiceOrder.getTotalAmount() != null) {
                    blueTooth.addNewLine();
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    // Total uses the boldmedium font in bold. Font, bold and alignment are reset
                    // right after so the trailing feed lines use normal settings.
                    blueTooth.setFontSize(EnumPrinterFontType.boldmedium);
                    blueTooth.setBold(true);
                    blueTooth.printLn("Total");
                    blueTooth.printLn("R$ " + printOutServiceOrder.getTotalAmount());

                    blueTooth.setBold(false);
                    blueTooth.setFontSize(EnumPrinterFontType.normal);
                    blueTooth.setAlign(102); //left = 102
                }
                // Five blank lines feed the finished ticket out of the printer. Every other ticket
                // ends the same way, except the damage dossier, which uses four.
                blueTooth.addNewLines(5);
            }
            // Reached whether or not the printer was connected, so success is reported even when
            // nothing was written.
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(mCompositeDisposable::dispose)
                .subscribe(() -> {
                            // Runs on the main thread. With no callback registered, the result is
                            // dropped.
                            if (getCallback() != null) getCallback().onPrint(true);
                        },
                        throwable -> {
                            // Only exceptions thrown inside the create block arrive here. They are
                            // logged and reported as onPrint(false).
                            Log.d("TAG", "printVehicleEntryServiceOrder: ", throwable);
                            if (getCallback() != null) getCallback().onPrint(false);
                        }
                ));
    }

    /**
     * Prints the exit or payment ticket on a plain Thread. onPrint(true) is called at the end even
     * when the printer is disconnected. An exception thrown while building the ticket ends the
     * thread before that line, so no callback happens in that case.
     */
    public static void printPaidServiceOrder(PrintOutServiceOrder printOutServiceOrder) {
        new Thread(() -> {
            PrinterBlueTooth blueTooth = new PrinterBlueTooth(sBluetoothSocket);
            if (blueTooth.isConnected()) {

                header(blueTooth);
                blueTooth.addNewLines(1);
                // The QR code uses the same sizes as the entry ticket: 260x260, or 380x260 for
                // printer type "5".
                int width = 260;
                if (sPrinterType.equals("5")) {
                    width = 380;
                }
                int height = 260;
                Bitmap image = PrinterQrCode.QrCode(printOutServiceOrder.getServiceOrderId(), width, height);
                boolean isPrePaid = printOutServiceOrder.getPrePaid() == EnumModality.PRE_PAID.getValue();
                // Unlike the entry ticket, only the order's own reprint flag adds the banner. The
                // global duplicate flag is not read here.
                if (printOutServiceOrder.isReprint()) {
                    blueTooth.printLn("********* REIMPRESSÃO **********");
                    blueTooth.printLn("");
                }
                blueTooth.setBold(true);
                blueTooth.setFontSize(EnumPrinterFontType.medium);

                blueTooth.setAlign(100);
                if (!TextUtils.isEmpty(printOutServiceOrder.getPlate())) {
                    blueTooth.printLn(Formatting.getFormattedPlate(printOutServiceOrder.getPlate()));
                }
                blueTooth.setBold(false);
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                if (!TextUtils.isEmpty(printOutServiceOrder.getBrandColor())) {
                    blueTooth.printLn(printOutServiceOrder.getBrandColor());
                }
                // The plate photo here depends on the pre-paid modality, not on the photo
                // preference. A photo that BitmapFactory cannot decode returns null and is skipped
                // without printing anything.
                if (isPrePaid && !TextUtils.isEmpty(printOutServiceOrder.getPlatePhoto())) {
                    blueTooth.setAlign(102);
                    blueTooth.printLn("");
                    byte[] decodedByte = Base64.decode(printOutServiceOrder.getPlatePhoto(), 0);
                    Bitmap decodedImage = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
                    if (decodedImage != null) {
                        Bitmap plateImage = Bitmap.createScaledBitmap(decodedImage, 300, 255, true);
                        int padding = (PAPER_WIDTH - plateImage.getWidth()) / 2;
                        Bitmap plateImageWithPadding = addPaddingLeftForBitmap(plateImage, padding);
                        blueTooth.addBitmap(new Utils().floydSteinbergDithering(plateImageWithPadding));
                    }
                }
                // The QR code is printed only for pre-paid orders that are not pre-paid exits, and
                // only when QR printing is on.
                if (sShouldPrintWithQRCode && isPrePaid && !printOutServiceOrder.isPrePaidExit()) {
                    if (sPrinterType.equals("1")) {
                        blueTooth.printImage(image);
                    } else {
                        blueTooth.printImage(blueTooth.getPixelsSlow(image));
                    }
                }
                // Two blank lines are added whether or not a QR code was printed.
                blueTooth.addNewLines(2);
                blueTooth.addLineSpacing(sPrinterType);
                blueTooth.setAlign(102);
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                if (!TextUtils.isEmpty(printOutServiceOrder.getRpsNumber())) {
                    blueTooth.printLn("RPS: " + printOutServiceOrder.getRpsNumber() + "\nSérie: " + printOutServiceOrder.getRpsSeries());
                }
                if (!TextUtils.isEmpty(printOutServiceOrder.getServiceOrderCode())) {
                    blueTooth.printLn("Codigo: " + printOutServiceOrder.getServiceOrderCode());
                }
                if (!TextUtils.isEmpty(printOutServiceOrder.getClientName())) {
                    blueTooth.printLn("Cliente: " + printOutServiceOrder.getClientName());
                }
                if (!TextUtils.isEmpty(printOutServiceOrder.getClientDocument())) {
                    blueTooth.printLn(printOutServiceOrder.getClientDocument());
                }
                if (!TextUtils.isEmpty(printOutServiceOrder.getEntranceDateTime())) {
                    blueTooth.printLn("Entrada: " + printOutServiceOrder.getEntranceDateTime());
                }
                // The exit time is printed without an emptiness check, unlike the entrance time
                // above it.
                blueTooth.printLn("Saida: " + printOutServiceOrder.getExitDateTime());
                if (!TextUtils.isEmpty(printOutServiceOrder.getStayTime())) {
                    blueTooth.printLn("Permanencia: " + printOutServiceOrder.getStayTime());
                }

                if (!TextUtils.isEmpty(printOutServiceOrder.getContract())) {
                    blueTooth.printLn("Contrato: " + printOutServiceOrder.getContract());
                }
                // Computed once and used twice. It gates the "Tabela" line and, together with a
                // non-empty stay amount, the bold "Valor" line.
                boolean showPriceDetails = !printOutServiceOrder.isOnlyServiceOrder() && !TextUtils.isEmpty(printOutServiceOrder.getTypePrice());
                if (showPriceDetails) blueTooth.printLn("Tabela: " + printOutServiceOrder.getTypePrice());
                if (!TextUtils.isEmpty(printOutServiceOrder.getPaymentType())) {
                    blueTooth.printLn("Pagamento: " + printOutServiceOrder.getPaymentType());
                }
                if (showPriceDetails && !TextUtils.isEmpty(printOutServiceOrder.getStayTimeAmount())) {
                    blueTooth.setBold(true);
                    blueTooth.printLn("Valor: R$ " + printOutServiceOrder.getStayTimeAmount());
                    blueTooth.setBold(false);
                }

                if (printOutServiceOrder.getServices() != null && !printOutServiceOrder.getServices().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>>>>>>> Serviços <<<<<<<<<<<");
                    blueTooth.setAlign(102);
                    for (String item : printOutServiceOrder.getServices()) {
                        blueTooth.printLn(item);
                    }
                    blueTooth.addNewLine();
                }

                // Products appear only on this ticket, after services, with the same centred
                // header and left-aligned items.
                if (printOutServiceOrder.getProducts() != null && !printOutServiceOrder.getProducts().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>>>>>>> Produtos <<<<<<<<<<<");
                    blueTooth.setAlign(102);
                    for (String item : printOutServiceOrder.getProducts()) {
                        blueTooth.printLn(item);
                    }
                    blueTooth.addNewLine();
                }

                if (!TextUtils.isEmpty(printOutServiceOrder.getObservation())) {
                    blueTooth.addNewLine();
                    blueTooth.printLn("Observação: " + printOutServiceOrder.getObservation());
                }

                // The same damage layout as the entry ticket. Component objects must be non-null,
                // a missing part description drops the "- 01 " prefix, and fully empty damages are
                // counted as photo-only.
                if (printOutServiceOrder.getVehicleDamageList() != null && !printOutServiceOrder.getVehicleDamageList().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>>>>>>> Avarias <<<<<<<<<<<");
                    blueTooth.addNewLine();
                    blueTooth.setAlign(102);
                    blueTooth.printLn(printOutServiceOrder.getVehicleDamageList().size() + " avarias encontradas");
                    blueTooth.addNewLine();
                    int justPhotoCounter = 0;
                    for (VehicleDamageCollection item : printOutServiceOrder.getVehicleDamageList()) {
                        String line = "";
                        if (!TextUtils.isEmpty(item.getVehiclePart().getDescription()))
                            line = "- 01 " + PrinterBlueTooth.encodeNonAscii(item.getVehiclePart().getDescription());
                        if (!TextUtils.isEmpty(item.getDamageCategory().getDescription()))
                            line = line + " " + PrinterBlueTooth.encodeNonAscii(item.getDamageCategory().getDescription());
                        if (!TextUtils.isEmpty(item.getDamageType().getDescription()))
                            line = line + " " + PrinterBlueTooth.encodeNonAscii(item.getDamageType().getDescription());
                        if (!line.isEmpty()) {
                            blueTooth.printLn(line);
                        } else {
                            justPhotoCounter++;
                        }
                    }
                    if (justPhotoCounter != 0) {
                        blueTooth.printLn(String.format(Locale.getDefault(), "- %02d apenas foto", justPhotoCounter));
                    }
                }
                if (printOutServiceOrder.getSubTotalAmount() != null) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.setFontSize(EnumPrinterFontType.normal);
                    blueTooth.printLn("Subtotal R$ " + printOutServiceOrder.getSubTotalAmount());
                }
                // Here the discount fits on one line ("Desconto R$" plus the amount), where the
                // entry ticket uses two lines.
                if (printOutServiceOrder.getServiceOrderDiscountAmount() != null) {
                    blueTooth.setAlign(100);
                    blueTooth.setFontSize(EnumPrinterFontType.normal);
                    blueTooth.printLn("Desconto R$" + printOutServiceOrder.getServiceOrderDiscountAmount());
                }
                // The two spacer lines and the total's style are applied even when no total is
                // printed, then reset below.
                blueTooth.addNewLine();
                blueTooth.addNewLine();
                blueTooth.setAlign(100);
                blueTooth.setFontSize(EnumPrinterFontType.boldmedium);
                blueTooth.setBold(true);
                if (!TextUtils.isEmpty(printOutServiceOrder.getTotalAmount())) {
                    blueTooth.printLn("Total");
                    blueTooth.printLn("R$ " + printOutServiceOrder.getTotalAmount());
                }

                blueTooth.setBold(false);
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                blueTooth.setAlign(102);
                blueTooth.addNewLines(5);
            }
            // Reached only if everything above ran without throwing, whether or not anything was
            // written.
            if (getCallback() != null) getCallback().onPrint(true);
        }).start();
    }

    /**
     * Prints a cancellation slip. Nothing is reported to the callback, and exceptions end the
     * thread without notice.
     */
    public static void printCanceledServiceOrder(PrintOutServiceOrder printOutServiceOrder) {
        new Thread(() -> {
            PrinterBlueTooth blueTooth = new PrinterBlueTooth(sBluetoothSocket);
            if (blueTooth.isConnected()) {

                header(blueTooth);
                blueTooth.addNewLines(1);
                blueTooth.setBold(true);
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                blueTooth.setAlign(100);
                // A "PLACA" label in normal bold, followed by the formatted plate in the tipo1
                // font.
                blueTooth.printLn("PLACA");
                blueTooth.setFontSize(EnumPrinterFontType.tipo1);
                if (!TextUtils.isEmpty(printOutServiceOrder.getPlate())) {
                    blueTooth.printLn(Formatting.getFormattedPlate(printOutServiceOrder.getPlate()));
                }
                blueTooth.setBold(false);
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                if (!TextUtils.isEmpty(printOutServiceOrder.getBrandColor())) {
                    blueTooth.printLn(printOutServiceOrder.getBrandColor());
                }
                // The centre setting is quickly overridden by the left alignment after the line
                // spacing. The two blank lines separate the vehicle block from the details.
                blueTooth.setAlign(100);
                blueTooth.addNewLines(2);
                blueTooth.addLineSpacing(sPrinterType);
                blueTooth.setAlign(102);
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                if (!TextUtils.isEmpty(printOutServiceOrder.getServiceOrderCode())) {
                    blueTooth.printLn("Codigo: " + printOutServiceOrder.getServiceOrderCode());
                }
                if (!TextUtils.isEmpty(printOutServiceOrder.getClientName())) {
                    blueTooth.printLn("Cliente: " + printOutServiceOrder.getClientName());
                }
                blueTooth.printLn("Entrada: " + printOutServiceOrder.getEntranceDateTime());
                if (printOutServiceOrder.isCanceled()) {
                    // The cancellation time is the current time at printing, formatted with the
                    // Brazilian formatter, not a time stored on the order.
                    blueTooth.printLn("Cancelamento: " + DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getBrazilDateTimeFormatter()));
                }
                if (!TextUtils.isEmpty(printOutServiceOrder.getObservation())) {
                    // The observation label changes with isCanceled, so the same field prints as a
                    // plain or a cancellation observation.
                    if (!printOutServiceOrder.isCanceled()) {
                        blueTooth.printLn("Observação: " + printOutServiceOrder.getObservation());
                    } else {
                        blueTooth.printLn("Observação cancelamento: " + printOutServiceOrder.getObservation());
                    }
                }
                blueTooth.addNewLines(5);

            }
        }).start();
    }

    /**
     * Lists the vehicles currently in the yard. A missing plate prints "Sem Placa". Brand and
     * colour follow the plate directly with no separator, and the entry time goes on the next
     * line.
     */
    public static void printVehicleOnEstablishment(PrintOutVehiclesDetail printOutVehicle) {
        new Thread(() -> {
            PrinterBlueTooth blueTooth = new PrinterBlueTooth(sBluetoothSocket);
            if (blueTooth.isConnected()) {

                header(blueTooth);
                blueTooth.printLn(printOutVehicle.getUserName());
                blueTooth.printLn(printOutVehicle.getCurrentDateTime());
                blueTooth.addNewLine();
                blueTooth.setAlign(100);
                blueTooth.printLn(">>>>>> Veiculos no patio <<<<<<");

                blueTooth.setAlign(102); //left = 102

                blueTooth.addNewLine();
                for (PrintOutVehicle item : printOutVehicle.getVehicles()) {
                    if (TextUtils.isEmpty(item.getBrandColor())) {
                        blueTooth.printLn("- " + (TextUtils.isEmpty(item.getPlate()) ? "Sem Placa" : item.getPlate()) +
                                "\n Entrada:" + DateTimeUtil.toBrazilDateTime(item.getEntryDateTime()));
                    } else {
                        blueTooth.printLn("- " + (TextUtils.isEmpty(item.getPlate()) ? "Sem Placa" : item.getPlate()) +
                                item.getBrandColor() + "\n Entrada:" + DateTimeUtil.toBrazilDateTime(item.getEntryDateTime()));
                    }
                }
                blueTooth.addNewLine();
                blueTooth.setAlign(100);
                // The count comes from getCount, not from the size of the printed list, so the two
                // can differ if the source data does.
                blueTooth.printLn("Qtd: " + printOutVehicle.getCount());
                blueTooth.setAlign(102);

                blueTooth.addNewLines(5);
            }
        }).start();
    }

    /**
     * Lists vehicles outside the yard with their price strings and sums them. For example, prices
     * "R$ 10,00" and "R$ 5,50" that unText reads as 10.0 and 5.5 give a total of 15.5, which is
     * formatted back as currency.
     */
    public static void printVehicleOffEstablishment(PrintOutVehiclesDetail printOutVehicle) {
        new Thread(() -> {
            PrinterBlueTooth blueTooth = new PrinterBlueTooth(sBluetoothSocket);
            if (blueTooth.isConnected()) {

                header(blueTooth);

                blueTooth.printLn(printOutVehicle.getUserName());
                blueTooth.printLn(printOutVehicle.getCurrentDateTime());
                blueTooth.addNewLine();
                blueTooth.setAlign(100);
                blueTooth.printLn(">>>> Veiculos fora do patio <<<<");

                blueTooth.setAlign(102); //left = 102

                blueTooth.addNewLine();
                double amount = 0;
                for (PrintOutVehicle item : printOutVehicle.getVehicles()) {
                    double value = MoneyTextWatcher.unText(item.getTotalPrice());
                    if (TextUtils.isEmpty(item.getBrandColor())) {
                        blueTooth.printLn("- " + (TextUtils.isEmpty(item.getPlate()) ? "Sem Placa" : item.getPlate()) + " " +
                                item.getTotalPrice());
                    } else {
                        blueTooth.printLn("- " + (TextUtils.isEmpty(item.getPlate()) ? "Sem Placa" : item.getPlate()) +
                                item.getBrandColor() + " " + item.getTotalPrice());
                    }
                    amount += value;
                }
                blueTooth.addNewLine();
                blueTooth.setAlign(100);
                blueTooth.printLn("Qtd: " + printOutVehicle.getCount());

                // The count is always printed. The monetary total is printed only when the
                // caller's object grants permission.
                if (printOutVehicle.hasPermission()) {
                    blueTooth.printLn("Total: " + MoneyTextWatcher.toCurrencyFormatText(amount));
                }
                blueTooth.setAlign(102);

                blueTooth.addNewLines(5);
            }
        }).start();
    }

    /**
     * Prints the cash-register closing report, one optional section per list. Each list section
     * appears only when its list is non-null and non-empty, and discounts, paid vehicles and yard
     * vehicles appear when their object is non-null. The cash summary at the end is always
     * printed. Parsing exceptions end the thread with the report cut short.
     */
    public static void printCashier(PrintOutCashier printOutCashier) {
        new Thread(() -> {
            PrinterBlueTooth blueTooth = new PrinterBlueTooth(sBluetoothSocket);
            if (blueTooth.isConnected()) {

                header(blueTooth);

                blueTooth.setAlign(100);
                blueTooth.printLn(">>>>>>>>>>>>> Caixa <<<<<<<<<<<<");

                blueTooth.addNewLine();
                blueTooth.setAlign(102);
                // The register number is printed only when it is positive. A sequence of zero
                // omits the line.
                if (printOutCashier.getSequence() > 0) {
                    blueTooth.printLn("Numero do caixa: " + printOutCashier.getSequence());
                }
                blueTooth.printLn("Abertura: " + printOutCashier.getOpeningDateTime());
                blueTooth.printLn("Fechamento: " + printOutCashier.getClosingDateTime());
                blueTooth.printLn(printOutCashier.getUserName());

                if (!TextUtils.isEmpty(printOutCashier.getAccountName())) {
                    blueTooth.printLn(printOutCashier.getAccountName());
                }

                if (!TextUtils.isEmpty(printOutCashier.getClosingObservation())) {
                    blueTooth.printLn(printOutCashier.getClosingObservation());
                }

                if (printOutCashier.getPaymentTypes() != null && !printOutCashier.getPaymentTypes().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>> Meios de pagamento <<<<<<");

                    blueTooth.setAlign(102); //left = 102

                    int totalTransactionCount = 0;
                    double totalAmount = 0;
                    blueTooth.addNewLine();
                    for (CashierPrintObject paymentType : printOutCashier.getPaymentTypes()) {
                        // Amount and transaction count must be numeric strings, as the cashier's
                        // SUM and COUNT per payment method give. Double.parseDouble and
                        // Integer.parseInt throw on anything else, which nothing here catches. The
                        // same rule holds for every section below that parses amounts and counts.
                        double transactionValue = Double.parseDouble(paymentType.getAmount());
                        String amount = MoneyTextWatcher.toCurrencyFormatText(transactionValue);
                        // Each line reads "description - qtd:  count/amount". The totals add the
                        // parsed counts and amounts. For example, 3/10.50 and 2/4.50 give "Total:
                        // 5/" followed by 15.0 as currency.
                        blueTooth.printLn(paymentType.getDescription() + " - qtd:  " +
                                paymentType.getTransactionCount() + "/" + amount);
                        totalTransactionCount += Integer.parseInt(paymentType.getTransactionCount());
                        totalAmount += transactionValue;
                    }
                    blueTooth.printLn("Total: " +
                            totalTransactionCount + "/" +
                            MoneyTextWatcher.toCurrencyFormatText(totalAmount));

                }

                if (printOutCashier.getExemptionServiceOrders() != null && !printOutCashier.getExemptionServiceOrders().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>>>>>>> Isencoes <<<<<<<<<<<");

                    blueTooth.setAlign(102); //left = 102
                    blueTooth.addNewLine();

                    // Prints the count per exemption situation and sums them up
                    long totalExemptions = printOutCashier.getExemptionServiceOrders()
                            .stream()
                            .map(freeServiceOrder -> EnumFreeSituations.fromValue(freeServiceOrder.getForFreeSituationId()))
                            .collect(Collectors.groupingBy(identity(), Collectors.counting()))
                            .entrySet()
                            .stream()
                            .filter(t -> t.getValue() > 0)
                            .peek(s -> blueTooth.printLn(s.getKey().getDescription() + ": " + s.getValue()))
                            .mapToLong(Map.Entry::getValue)
                            .sum();

                    blueTooth.printLn("Total: " + (totalExemptions));

                }

                if (printOutCashier.getDiscounts() != null) {
                    // The amount is parsed before anything is printed. The description field is
                    // what prints as the quantity.
                    double discount = Double.parseDouble(printOutCashier.getDiscounts().getAmount());
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>>>>>> Descontos <<<<<<<<<<<");

                    blueTooth.addNewLine();
                    blueTooth.printLn("Qtd: " + printOutCashier.getDiscounts().getDescription());
                    blueTooth.printLn("Total: " + MoneyTextWatcher.toCurrencyFormatText(discount));
                    blueTooth.setAlign(102);
                }

                // Same line and total format as payment methods, over the rotary list.
                if (printOutCashier.getRotaryList() != null && !printOutCashier.getRotaryList().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>>>>>>> Rotativos <<<<<<<<<<");
                    blueTooth.setAlign(102); //left = 102

                    int totalTransactionCount = 0;
                    double totalAmount = 0;
                    blueTooth.addNewLine();
                    for (CashierPrintObject rotary : printOutCashier.getRotaryList()) {
                        double transactionValue = Double.parseDouble(rotary.getAmount());
                        String amount = MoneyTextWatcher.toCurrencyFormatText(transactionValue);
                        blueTooth.printLn(rotary.getDescription() + " - qtd: " + rotary.getTransactionCount() + "/" + amount);
                        totalTransactionCount += Integer.parseInt(rotary.getTransactionCount());
                        totalAmount += transactionValue;
                    }

                    blueTooth.printLn("Total: " + totalTransactionCount +
                            "/" + MoneyTextWatcher.toCurrencyFormatText(totalAmount));
                }

                if (printOutCashier.getServices() != null && !printOutCashier.getServices().isEmpty()) {
                    blueTooth.addNewLine();
                    // No setAlign before this header. It prints left-aligned because the code
                    // before it always leaves 102 in place.
                    blueTooth.printLn(">>>>>>>>>>> Servicos <<<<<<<<<<<");
                    int totalServices = 0;
                    double totalAmount = 0;
                    blueTooth.addNewLine();
                    for (CashierPrintObject service : printOutCashier.getServices()) {
                        double transactionValue = Double.parseDouble(service.getAmount());
                        blueTooth.printLn(service.getDescription() + " - qtd: " + service.getTransactionCount() +
                                "/" + MoneyTextWatcher.toCurrencyFormatText(transactionValue));
                        totalServices += Integer.parseInt(service.getTransactionCount());
                        totalAmount += transactionValue;
                    }
                    blueTooth.printLn("Total: " + totalServices +
                            "/" + MoneyTextWatcher.toCurrencyFormatText(totalAmount));
                }

                // The invoice block appears only when the recurrent list has items. Its recurrent
                // and contract sub-lists are printed inside it, then the recurrent list's own
                // lines and total.
                if (printOutCashier.getRecurrentList() != null && !printOutCashier.getRecurrentList().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.printLn(">>>>>>>>>>> Faturas <<<<<<<<<<<<");
                    blueTooth.addNewLine();
                    if (printOutCashier.getClientsRecurrentInvoices() != null && !printOutCashier.getClientsRecurrentInvoices().isEmpty()) {
                        blueTooth.printLn(">>>>>>>>> Recorrentes <<<<<<<<<<");
                        blueTooth.addNewLine();
                        for (CashierPrintObject invoice : printOutCashier.getClientsRecurrentInvoices()) {
                            // A null amount counts as 0. An empty description or the literal text
                            // "null" prints as "Cliente sem nome".
                            double amount = invoice.getAmount() != null ? Double.parseDouble(invoice.getAmount()) : 0;
                            String description = !TextUtils.isEmpty(invoice.getDescription()) && !invoice.getDescription().equals("null") ?
                                    invoice.getDescription() : "Cliente sem nome";
                            blueTooth.printLn(description + " - " + MoneyTextWatcher.toCurrencyFormatText(amount));
                        }
                        blueTooth.addNewLine();
                    }
                    if (printOutCashier.getClientsContractInvoices() != null && !printOutCashier.getClientsContractInvoices().isEmpty()) {
                        blueTooth.printLn(">>>>>>>>>>> Pacotes <<<<<<<<<<<<");
                        blueTooth.addNewLine();
                        for (CashierPrintObject invoice : printOutCashier.getClientsContractInvoices()) {
                            double amount = invoice.getAmount() != null ? Double.parseDouble(invoice.getAmount()) : 0;
                            // Contract invoices print their description as is, without the "null"
                            // fallback used for recurrent invoices.
                            blueTooth.printLn(invoice.getDescription() + " - " + MoneyTextWatcher.toCurrencyFormatText(amount));
                        }
                        blueTooth.addNewLine();
                    }
                    int totalMonthlyCount = 0;
                    double totalMonthlyAmount = 0;
                    for (CashierPrintObject item : printOutCashier.getRecurrentList()) {
                        double transactionValue = Double.parseDouble(item.getAmount());
                        String amount = MoneyTextWatcher.toCurrencyFormatText(transactionValue);
                        blueTooth.printLn(item.getDescription() + " - qtd: " + item.getTransactionCount()
                                + "/" + amount);
                        totalMonthlyCount += Integer.parseInt(item.getTransactionCount());
                        totalMonthlyAmount += transactionValue;
                    }
                    blueTooth.printLn("Total: " + totalMonthlyCount + "/" +
                            MoneyTextWatcher.toCurrencyFormatText(totalMonthlyAmount));
                }

                if (printOutCashier.getReceipts() != null && !printOutCashier.getReceipts().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.printLn(">>>>>>>>> Recebimentos <<<<<<<<<");
                    blueTooth.addNewLine();
                    int totalTransactionCount = 0;
                    double totalAmount = 0;
                    for (CashierPrintObject receipt : printOutCashier.getReceipts()) {
                        double transactionValue = Double.parseDouble(receipt.getAmount());
                        String amount = MoneyTextWatcher.toCurrencyFormatText(transactionValue);
                        blueTooth.printLn(receipt.getDescription() + " - qtd: " + receipt.getTransactionCount()
                                + "/" + amount);
                        totalTransactionCount += Integer.parseInt(receipt.getTransactionCount());
                        totalAmount += transactionValue;
                    }
                    blueTooth.printLn("Total: " + totalTransactionCount +
                            "/" + MoneyTextWatcher.toCurrencyFormatText(totalAmount));
                }

                if (printOutCashier.getExpenses() != null && !printOutCashier.getExpenses().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.printLn(">>>>>>>>>>> Despesas <<<<<<<<<<<");
                    blueTooth.addNewLine();
                    int totalTransactionCount = 0;
                    double totalAmount = 0;
                    for (CashierPrintObject expense : printOutCashier.getExpenses()) {
                        double transactionValue = Double.parseDouble(expense.getAmount());
                        String amount = MoneyTextWatcher.toCurrencyFormatText(transactionValue);
                        blueTooth.printLn(expense.getDescription() + " - qtd: " + expense.getTransactionCount()
                                + "/" + amount);
                        totalTransactionCount += Integer.parseInt(expense.getTransactionCount());
                        totalAmount += transactionValue;
                    }
                    blueTooth.printLn("Total: " + totalTransactionCount +
                            "/" + MoneyTextWatcher.toCurrencyFormatText(totalAmount));
                }
                // The getVehicles list of a non-null canceled-vehicles object must itself be
                // non-null. Plates are printed raw here, with no "Sem Placa" fallback.
                if (printOutCashier.getCanceledVehicles() != null && !printOutCashier.getCanceledVehicles().getVehicles().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.printLn(">>>>> Rotativos cancelados <<<<<");
                    blueTooth.addNewLine();
                    List<PrintOutVehicle> vehicles = printOutCashier.getCanceledVehicles().getVehicles();
                    if (!vehicles.isEmpty()) {
                        for (PrintOutVehicle vehicle : vehicles) {
                            if (TextUtils.isEmpty(vehicle.getBrandColor())) {
                                blueTooth.printLn("- " + vehicle.getPlate() + " " + vehicle.getTotalPrice());
                            } else {
                                blueTooth.printLn("- " + vehicle.getPlate() + vehicle.getBrandColor() + " " + vehicle.getTotalPrice());
                            }
                        }
                    }
                }
                // This section prints whenever the detail object exists. An empty list still shows
                // "Qtd" from getCount and a total of zero.
                if (printOutCashier.getPaidVehiclesDetail() != null) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>>> Rotativos pagos <<<<<<<<");
                    blueTooth.addNewLine();
                    blueTooth.setAlign(102); //left = 102
                    double amount = 0;
                    List<PrintOutVehicle> vehicles = printOutCashier.getPaidVehiclesDetail().getVehicles();
                    if (!vehicles.isEmpty()) {
                        for (PrintOutVehicle item : vehicles) {
                            // Prices are parsed back from their display text with unText to build
                            // the section total.
                            double value = MoneyTextWatcher.unText(item.getTotalPrice());
                            if (TextUtils.isEmpty(item.getBrandColor())) {
                                blueTooth.printLn("- " + item.getPlate() + " " + item.getTotalPrice());
                            } else {
                                blueTooth.printLn("- " + item.getPlate() + item.getBrandColor() + " " + item.getTotalPrice());
                            }
                            amount += value;
                        }
                        blueTooth.addNewLine();
                    }
                    blueTooth.setAlign(100);
                    blueTooth.printLn("Qtd: " + printOutCashier.getPaidVehiclesDetail().getCount());
                    blueTooth.printLn("Total: " + MoneyTextWatcher.toCurrencyFormatText(amount));
                    blueTooth.setAlign(102);
                }

                if (printOutCashier.getVehiclesOnEstablishment() != null) {
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    blueTooth.printLn(">>>>>> Veiculos no patio <<<<<<");
                    blueTooth.addNewLine();
                    blueTooth.setAlign(102); //left = 102
                    List<PrintOutVehicle> vehicles = printOutCashier.getVehiclesOnEstablishment().getVehicles();
                    for (PrintOutVehicle vehicle : vehicles) {
                        if (TextUtils.isEmpty(vehicle.getBrandColor())) {
                            blueTooth.printLn("- " +
                                    (TextUtils.isEmpty(vehicle.getPlate()) ? "Sem Placa" : vehicle.getPlate()) +
                                    "\n Entrada:" + DateTimeUtil.toBrazilDateTime(vehicle.getEntryDateTime()));
                        } else {
                            blueTooth.printLn("- " +
                                    (TextUtils.isEmpty(vehicle.getPlate()) ? "Sem Placa" : vehicle.getPlate()) +
                                    vehicle.getBrandColor() +
                                    "\n Entrada:" + DateTimeUtil.toBrazilDateTime(vehicle.getEntryDateTime()));
                        }

                    }
                    blueTooth.addNewLine();
                    blueTooth.setAlign(100);
                    // This count is the size of the printed list, unlike
                    // printVehicleOnEstablishment, which prints getCount.
                    blueTooth.printLn("Qtd: " + vehicles.size());
                    blueTooth.setAlign(102);
                }
                blueTooth.addNewLine();
                blueTooth.printLn(">>>>>>>> Resumo em caixa <<<<<<<");

                blueTooth.addNewLine();
                // The summary figures are taken from the object as given. They are not recomputed
                // from the sections printed above.
                double openingAmount = printOutCashier.getOpeningAmount();
                double recipe = printOutCashier.getRecipe();
                double expense = printOutCashier.getExpense();
                double cashDrain = printOutCashier.getCashDrain();
                double total = printOutCashier.getTotal();
                blueTooth.printLn("Abertura de caixa: " + MoneyTextWatcher.toCurrencyFormatText(openingAmount));
                blueTooth.printLn("Receita (dinheiro): " + MoneyTextWatcher.toCurrencyFormatText(recipe));
                blueTooth.printLn("Despesa: " + MoneyTextWatcher.toCurrencyFormatText(expense));
                blueTooth.printLn("Sangria: " + MoneyTextWatcher.toCurrencyFormatText(cashDrain));
                blueTooth.printLn("Saldo final em caixa: " + MoneyTextWatcher.toCurrencyFormatText(total));

                blueTooth.addNewLines(5);
            }
        }).start();
    }

    /**
     * Prints a single financial transaction. Type, account and description are skipped when empty.
     * Date, category, payment method and value are always printed, so a null value prints as
     * "null".
     */
    public static void printTransaction(PrintOutTransaction printOutTransaction) {
        new Thread(() -> {
            PrinterBlueTooth blueTooth = new PrinterBlueTooth(sBluetoothSocket);
            if (blueTooth.isConnected()) {

                header(blueTooth);

                if (!TextUtils.isEmpty(printOutTransaction.getType())) {
                    blueTooth.printLn(printOutTransaction.getType());
                }

                blueTooth.printLn(printOutTransaction.getDate());
                if (!TextUtils.isEmpty(printOutTransaction.getAccount())) {
                    blueTooth.printLn(printOutTransaction.getAccount());
                }

                blueTooth.printLn(printOutTransaction.getCategory());
                if (!TextUtils.isEmpty(printOutTransaction.getDescription())) {
                    blueTooth.printLn(printOutTransaction.getDescription());
                }
                blueTooth.printLn(printOutTransaction.getPaymentMethod());
                blueTooth.printLn(printOutTransaction.getValue());

                blueTooth.addNewLines(5);
            }
        }).start();
    }

    /**
     * Prints a paid invoice slip. The parameter holds a PrintOutInvoice despite its name. Client
     * name, due date and payment date are printed without emptiness checks.
     */
    public static void printInvoice(PrintOutInvoice printOutTransaction) {
        new Thread(() -> {
            PrinterBlueTooth blueTooth = new PrinterBlueTooth(sBluetoothSocket);
            if (blueTooth.isConnected()) {

                header(blueTooth);

                blueTooth.setAlign(100);
                blueTooth.printLn(">>>>>>>>>>> Fatura <<<<<<<<<<<");
                blueTooth.addNewLine();
                blueTooth.setAlign(102);
                if (!TextUtils.isEmpty(printOutTransaction.getRpsNumber())) {
                    blueTooth.printLn("RPS: " + printOutTransaction.getRpsNumber() + "\nSérie: " + printOutTransaction.getRpsSeries());
                }
                blueTooth.printLn(printOutTransaction.getClientName());
                if (!TextUtils.isEmpty(printOutTransaction.getClientDocument())) {
                    blueTooth.printLn(printOutTransaction.getClientDocument());
                }
                if (!TextUtils.isEmpty(printOutTransaction.getPlates())) {
                    blueTooth.printLn(printOutTransaction.getPlates());
                }
                if (!TextUtils.isEmpty(printOutTransaction.getCards())) {
                    blueTooth.printLn(printOutTransaction.getCards());
                }
                // The "Contrato" line shows the invoice amount.
                blueTooth.printLn("Contrato: " + printOutTransaction.getInvoiceAmount());
                blueTooth.printLn(printOutTransaction.getDueDate());
                blueTooth.printLn(printOutTransaction.getPaymentDate());
                if (!TextUtils.isEmpty(printOutTransaction.getPaymentType())) {
                    blueTooth.printLn(printOutTransaction.getPaymentType());
                }
                if (!TextUtils.isEmpty(printOutTransaction.getObservation())) {
                    blueTooth.printLn(printOutTransaction.getObservation());
                }
                blueTooth.addNewLines(2);
                // The total shows the transaction amount when present. Otherwise it falls back to
                // the invoice amount, with the same bold centred style in both branches.
                if (!TextUtils.isEmpty(printOutTransaction.getTransactionAmount())) {
                    blueTooth.setAlign(100);
                    blueTooth.setFontSize(EnumPrinterFontType.boldmedium);
                    blueTooth.setBold(true);
                    blueTooth.printLn("Total");
                    blueTooth.printLn(printOutTransaction.getTransactionAmount());
                } else {
                    blueTooth.setAlign(100);
                    blueTooth.setFontSize(EnumPrinterFontType.boldmedium);
                    blueTooth.setBold(true);
                    blueTooth.printLn("Total");
                    blueTooth.printLn(printOutTransaction.getInvoiceAmount());
                }

                blueTooth.setBold(false);
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                blueTooth.setAlign(102);

                blueTooth.addNewLines(5);
            }
        }).start();
    }

    /**
     * Prints a damage dossier in a Completable like the entry ticket. The outcome is only logged,
     * and the shared callback is never called.
     */
    public static void printVehicleDamage(PrintOutServiceOrder printOutServiceOrder) {
        PrinterBlueTooth blueTooth = new PrinterBlueTooth(sBluetoothSocket);
        CompositeDisposable mCompositeDisposable = new CompositeDisposable();

        mCompositeDisposable.add(Completable.create(emitter -> {
            if (blueTooth.isConnected()) {

                header(blueTooth);
                blueTooth.setAlign(100);

                if (!TextUtils.isEmpty(printOutServiceOrder.getPlate())) {
                    blueTooth.setBold(true);
                    blueTooth.setFontSize(EnumPrinterFontType.medium);
                    blueTooth.printLn(Formatting.getFormattedPlate(printOutServiceOrder.getPlate()));
                }

                blueTooth.setBold(false);
                blueTooth.setFontSize(EnumPrinterFontType.normal);
                if (!TextUtils.isEmpty(printOutServiceOrder.getBrandColor())) {
                    blueTooth.printLn(printOutServiceOrder.getBrandColor());
                }

                if (printOutServiceOrder.getVehicleDamageList() != null
                        && !printOutServiceOrder.getVehicleDamageList().isEmpty()) {
                    blueTooth.addNewLine();
                    blueTooth.printLn(">>>>>> Dossiê de Avarias <<<<<<");
                    blueTooth.addNewLine();
                    blueTooth.setAlign(102);
                    blueTooth.addNewLine();
                    for (VehicleDamageCollection item : printOutServiceOrder.getVehicleDamageList()) {
                        boolean hasDamageType = !TextUtils.isEmpty(item.getDamageType().getDescription());
                        boolean hasDamageCategory = !TextUtils.isEmpty(item.getDamageCategory().getDescription());
                        boolean hasDamageSide = !TextUtils.isEmpty(item.getVehiclePart().getDescription());
                        // getVehicleDamage() must be non-null here. Its register time is appended
                        // to every line through getRegisterDateTime.
                        String registerDate = item.getVehicleDamage().getRegisterDateTime();

                        String line = "";
                        // Lines here have no leading "- ". A missing part description still leaves
                        // the category or type preceded by a space.
                        if (hasDamageSide)
                            line = "01 " + PrinterBlueTooth.encodeNonAscii(item.getVehiclePart().getDescription());
                        if (hasDamageCategory)
                            line = line + " " + PrinterBlueTooth.encodeNonAscii(item.getDamageCategory().getDescription());
                        if (hasDamageType)
                            line = line + " " + PrinterBlueTooth.encodeNonAscii(item.getDamageType().getDescription());

                        if (!line.isEmpty()) {
                            blueTooth.printLn(line + getRegisterDateTime(registerDate));
                        } else {
                            // Unlike the ticket sections, each damage with no descriptions gets
                            // its own "01 Apenas foto" line plus its creation date, instead of
                            // being summed.
                            blueTooth.printLn(line + "01 Apenas foto" + getRegisterDateTime(registerDate));
                        }
                    }
                    blueTooth.addNewLines(4);
                }
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(mCompositeDisposable::dispose)
                .subscribe(() -> Log.d("TAG", "SUCCESSFUL VEHICLE DAMAGE PRINTING!"),
                        throwable -> Log.d("TAG", "printVehicleDamage: " + throwable)
                ));
    }

    /**
     * Turns a stored register time into "\nCriado: <short Brazilian date-time>\n", so the date
     * sits on its own line followed by a blank line. Null or empty input returns "". Joda's
     * DateTime.parse throws on text that does not match getDateTimeFormatter, and in
     * printVehicleDamage that ends in the logged error.
     */
    private static String getRegisterDateTime(String registerDateTime) {
        if (!TextUtils.isEmpty(registerDateTime)) {
            return "\nCriado: " +
                    DateTime.parse(registerDateTime, DateTimeUtil.getDateTimeFormatter())
                            .toString(DateTimeUtil.getBrazilShortDateTimeFormatter()) + "\n";
        }
        return "";
    }


    ////////////////////// GLOBAL VARIABLES TO PRINTING ///////////////////

    public static BluetoothSocket getBluetoothSocket() {
        return sBluetoothSocket;
    }

    /**
     * Closes the previous socket before storing the new one, and a close failure is only printed.
     * Passing the socket that is already held closes it and then stores it again. Passing null
     * closes the current socket and leaves prints with no socket.
     */
    public static void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
        if (sBluetoothSocket != null) {
            try {
                sBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sBluetoothSocket = bluetoothSocket;
    }

    /**
     * Boxes the primitive flag, so it is false, never null, before onCreate runs.
     */
    public static Boolean isActive() {
        return sIsActive;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        sIsActive = true;
    }

    @Override
    public void onDestroy() {
        sIsActive = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * Writes the establishment block that opens every ticket and report. It applies line spacing,
     * prints the name centred and bold in tipo1, then address, CNPJ, phone, email and note
     * left-aligned in normal font. It leaves the printer at left alignment and normal font, which
     * later sections rely on.
     */
    private static void header(PrinterBlueTooth printerBlueTooth) {
        Establishment establishment = sEstablishment;

        printerBlueTooth.addLineSpacing(sPrinterType);

        printerBlueTooth.printLn("");
        printerBlueTooth.setAlign(100); //center = 100
        printerBlueTooth.setFontSize(EnumPrinterFontType.tipo1);
        printerBlueTooth.setBold(true);
        printerBlueTooth.printLn(establishment.getEstablishmentName());
        printerBlueTooth.setBold(false);
        printerBlueTooth.setAlign(102); //left = 102
        printerBlueTooth.setFontSize(EnumPrinterFontType.normal);
        printerBlueTooth.addNewLine();
        // The address is built from whichever parts exist. For example, street "Main St", number
        // "10", district "Centre" and city "Town" give "Main St, 10 - Centre, Town". Without the
        // street it starts at "10". An address with no parts prints nothing and adds no blank
        // line.
        String address = "";
        if (!TextUtils.isEmpty(establishment.getStreet())) address = establishment.getStreet() + ", ";
        if (!TextUtils.isEmpty(establishment.getNumber())) address += establishment.getNumber();
        if (!TextUtils.isEmpty(establishment.getDistrict()))
            address += " - " + establishment.getDistrict();
        if (!TextUtils.isEmpty(establishment.getCity()))
            address += ", " + establishment.getCity();
        if (!TextUtils.isEmpty(address)) {
            printerBlueTooth.printLn(address);
            printerBlueTooth.addNewLine();
        }
        if (!TextUtils.isEmpty(establishment.getDocumentId())) {
            // Any mask on the stored document is removed before formatCnpj applies its own format.
            String documentId = Formatting.formatCnpj(Mask.unmask(establishment.getDocumentId()));
            printerBlueTooth.printLn("Cnpj: " + documentId);
        }
        if (!TextUtils.isEmpty(establishment.getPhone())) {
            printerBlueTooth.printLn("Telefone: " + establishment.getPhone());
        }

        if (!TextUtils.isEmpty(establishment.getEmail())) {
            printerBlueTooth.printLn("Email: " + establishment.getEmail());
        }
        String note = sPrintNote;
        if (!TextUtils.isEmpty(note)) {
            printerBlueTooth.addNewLine();
            printerBlueTooth.printLn(note);
        }
        // The closing blank line appears only if at least one of document, phone, email or note
        // was printed.
        if (!TextUtils.isEmpty(establishment.getDocumentId()) ||
                !TextUtils.isEmpty(establishment.getPhone()) ||
                !TextUtils.isEmpty(establishment.getEmail()) ||
                !TextUtils.isEmpty(note)) {
            printerBlueTooth.addNewLine();
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap, wider by the padding and the same height, filled white, with
     * src drawn at x = padding. For example, a 300x255 source with padding 35 becomes 335x255.
     * Source pixels that are transparent show the white fill.
     */
    public static Bitmap addPaddingLeftForBitmap(Bitmap src, int addLeftPadding) {
        Bitmap result = Bitmap.createBitmap(src.getWidth() + addLeftPadding, src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, addLeftPadding, 0, null);
        return result;
    }

    /**
     * Overrides the QR preference for the following prints until the next setupPrinting call
     * reloads it.
     */
    public static void setPrintWithQRCode(boolean print) {
        PrinterService.sShouldPrintWithQRCode = print;
    }

    public static void setIsDuplicateTicket(boolean isDuplicateTicket) {
        PrinterService.sIsDuplicateTicket = isDuplicateTicket;
    }

    public static PrinterService.PrintCallback getCallback() {
        return sCallback;
    }

    /**
     * Only one callback is kept. Setting a new one replaces the old, and every later print that
     * reports uses whichever callback is set when it finishes.
     */
    public static void setPrintCallback(PrinterService.PrintCallback printCallback) {
        sCallback = printCallback;
    }
}
