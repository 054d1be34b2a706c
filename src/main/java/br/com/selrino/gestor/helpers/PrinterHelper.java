/*
 * Keeps a Bluetooth link to a receipt printer and hands print jobs to PrinterService. A device is
 * picked in the paired-device dialog or found again from the last saved address, then connected on
 * a background thread in run(). The result comes back through printerHandler on the main looper,
 * which gives the socket to PrinterService and updates the printer menu icon. Each print method
 * first probes the link with checkBlueToothSocket(). mDialog decides whether progress and result
 * toasts appear: startConnectionWithPrinter creates it, and restartConnectionWithPrinter clears it
 * for a silent reconnect.
 */
package br.com.selrino.gestor.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import br.com.selrino.gestor.PrinterService;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.enums.EnumPrinter;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.myprinter.DeviceAdapter;
import br.com.selrino.gestor.myprinter.PrintOutCashier;
import br.com.selrino.gestor.myprinter.PrintOutInvoice;
import br.com.selrino.gestor.myprinter.PrintOutServiceOrder;
import br.com.selrino.gestor.myprinter.PrintOutTransaction;
import br.com.selrino.gestor.myprinter.PrintOutVehiclesDetail;
import br.com.selrino.gestor.myprinter.PrinterBlueTooth;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;
import br.com.selrino.gestor.utils.GeneralMessages;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Implements Runnable so that connect() can start this same object as the body of its connection
 * thread.
 */
public class PrinterHelper implements Runnable {

    /**
     * Service record UUID used in run() to open the RFCOMM socket.
     */
    private final UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final Context mContext;
    private final PrinterSharedPreferences mPrinterSharedPreferences;
    private final SettingsHelper mSettingsHelper;
    private final BluetoothAdapter mBluetoothAdapter;
    private final Establishment mEstablishment;
    /**
     * Progress dialog for the current connection attempt; when null, connect() shows no dialog and
     * printerHandler shows no toast.
     */
    private ProgressDialog mDialog;
    /**
     * Device that the next run() connects to; connect() writes it before it starts the thread.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Socket from the last successful connection, set only in printerHandler; printing and probing
     * use the copy held by PrinterService.
     */
    private BluetoothSocket mBluetoothSocket;
    private MenuItem mPrinterMenuItem;

    public PrinterHelper(Context context, Establishment establishment) {
        mContext = context;
        mPrinterSharedPreferences = new PrinterSharedPreferences(context);
        mSettingsHelper = new SettingsHelper(context);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mEstablishment = establishment;
        // Sets up PrinterService with the establishment and the saved print note; if reading
        // settings fails, the error is logged and the helper is still built.
        try {
            PrinterService.setupPrinting(context, establishment, mSettingsHelper.getState().call().getPrintNote());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrinterMenuItem(MenuItem mPrinterMenuItem) {
        this.mPrinterMenuItem = mPrinterMenuItem;
    }

    public void startConnectionWithPrinter(BluetoothDevice thisDevice) {
        // Does nothing while the current socket still answers; otherwise a new dialog makes the
        // attempt and its result visible to the user.
        if (!(checkBlueToothSocket())) {
            mDialog = new ProgressDialog(mContext);
            if (thisDevice != null) {
                connect(thisDevice);
            } else {
                GeneralMessages.displayToast(mContext.getString(R.string.printer_searching_error), mContext);
            }
        }
    }

    public void restartConnectionWithPrinter() {
        if (mBluetoothAdapter != null) {
            try {
                // Automatic reconnect happens only when Bluetooth is on and the print setting is
                // MANDATORY or ONLY_ENTRY; the settings state is read twice through
                // getState().call().
                if (mBluetoothAdapter.isEnabled() && (mSettingsHelper.getState().call().getPrintEnum() == EnumPrinter.MANDATORY ||
                        mSettingsHelper.getState().call().getPrintEnum() == EnumPrinter.ONLY_ENTRY)) {
                    if (!(checkBlueToothSocket())) {
                        // Clearing the dialog makes this reconnect silent, because both connect()
                        // and printerHandler skip UI when mDialog is null.
                        mDialog = null;
                        // With no saved printer address nothing is tried and no message is shown.
                        if (!mPrinterSharedPreferences.getLastPrinter().isEmpty()) {
                            mBluetoothDevice = searchPairedDevicesWithAddress(mPrinterSharedPreferences.getLastPrinter());
                            if (mBluetoothDevice != null) {
                                connect(mBluetoothDevice);
                            } else {
                                GeneralMessages.displayToast(mContext.getString(R.string.printer_searching_error), mContext);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void connect(BluetoothDevice thisDevice) {
        this.mBluetoothDevice = thisDevice;
        // Cancels any running discovery before connecting, because an active discovery slows down
        // a connection attempt.
        stopConnectionWithPrinter();
        String address = thisDevice.getAddress();
        String name = thisDevice.getName();
        if (mDialog != null) {
            mDialog.setTitle(name);
            mDialog.setMessage(mContext.getString(R.string.printer_connecting_warning) + address);
            mDialog.setIndeterminate(true);
            mDialog.show();
        }
        // socket.connect() blocks, so the connection runs on a new thread and reports back through
        // printerHandler.
        new Thread(this).start();
    }

    public void printText(String text) {
        if (checkBlueToothSocket()) {
            StringBuilder formattedTextBuilder = new StringBuilder();
            String fEstablishmentName = mEstablishment.getEstablishmentName();
            int fEstablishmentNameLength = fEstablishmentName.length();

            // Centers the name on a 32-column line, e.g. a 10-character name gets (32 - 10) / 2 =
            // 11 leading spaces; names of 32 or more characters stay as they are.
            if (fEstablishmentNameLength < 32) {
                int indentedSpaces = (32 - fEstablishmentNameLength) / 2;
                for (int i = 0; i < indentedSpaces; i++) {
                    fEstablishmentName = " " + fEstablishmentName;
                }
            }
            formattedTextBuilder.append(fEstablishmentName.toUpperCase()).append("\n\n");

            // Builds the address line from whichever parts are present, e.g. "Street, 10 -
            // District, City"; when there is no street the line starts with a separator.
            if (!TextUtils.isEmpty(mEstablishment.getStreet())) {
                formattedTextBuilder.append(mEstablishment.getStreet());
            }

            if (!TextUtils.isEmpty(mEstablishment.getNumber())) {
                formattedTextBuilder.append(", ").append(mEstablishment.getNumber());
            }

            if (!TextUtils.isEmpty(mEstablishment.getDistrict())) {
                formattedTextBuilder.append(" - ").append(mEstablishment.getDistrict());
            }

            if (!TextUtils.isEmpty(mEstablishment.getCity())) {
                formattedTextBuilder.append(", ").append(mEstablishment.getCity());
            }
            formattedTextBuilder.append("\n\n");

            if (!TextUtils.isEmpty(mEstablishment.getDocumentId())) {
                formattedTextBuilder.append("Cnpj: ").append(mEstablishment.getDocumentId()).append("\n");
            }

            if (!TextUtils.isEmpty(mEstablishment.getPhone())) {
                formattedTextBuilder.append("Telefone: ").append(mEstablishment.getPhone()).append("\n");
            }

            if (!TextUtils.isEmpty(mEstablishment.getEmail())) {
                formattedTextBuilder.append("Email: ").append(mEstablishment.getEmail()).append("\n");
            }

            // A failure while reading the print note only drops the note; the rest of the receipt
            // is still printed.
            try {
                if (!TextUtils.isEmpty(mSettingsHelper.getState().call().getPrintNote())) {
                    formattedTextBuilder.append(mSettingsHelper.getState().call().getPrintNote()).append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            formattedTextBuilder.append("\n\n").append(text);
            // The header and the caller's text are passed through PrinterBlueTooth.encodeNonAscii
            // as one string before sending.
            PrinterService.printText(PrinterBlueTooth.encodeNonAscii(formattedTextBuilder.toString()));
        } else {
            // When offline, reports the failed print to the PrinterService callback if one is
            // registered.
            if (PrinterService.getCallback() != null) {
                PrinterService.getCallback().onPrint(false);
            }
        }
    }

    public void printServiceOrder(PrintOutServiceOrder printServiceOrder) {
        if (checkBlueToothSocket()) {
            // Paid takes precedence over canceled; an order that is neither is printed as a
            // vehicle entry.
            if (printServiceOrder.isPaid()) {
                PrinterService.printPaidServiceOrder(printServiceOrder);
            } else if (printServiceOrder.isCanceled()) {
                PrinterService.printCanceledServiceOrder(printServiceOrder);
            } else {
                PrinterService.printVehicleEntryServiceOrder(printServiceOrder);
            }
        } else {
            if (PrinterService.getCallback() != null) {
                PrinterService.getCallback().onPrint(false);
            }
        }
    }

    /**
     * When the printer is offline, this and the other print methods without an else branch print
     * nothing and do not notify the callback.
     */
    public void printTransaction(PrintOutTransaction printTransaction) {
        if (checkBlueToothSocket()) {
            PrinterService.printTransaction(printTransaction);
        }
    }

    public void printInvoice(PrintOutInvoice printServiceOrder) {
        if (checkBlueToothSocket()) {
            PrinterService.printInvoice(printServiceOrder);
        }
    }

    /**
     * Chooses the layout by runtime type: cashier data prints a cashier report, a service order
     * prints vehicle damage, and any other object is ignored.
     */
    public void printData(Object data) {
        if (checkBlueToothSocket()) {
            if (data instanceof PrintOutCashier) {
                PrinterService.printCashier((PrintOutCashier) data);
            } else if (data instanceof PrintOutServiceOrder) {
                PrinterService.printVehicleDamage((PrintOutServiceOrder) data);
            }
        }
    }

    /**
     * Only service orders are printed, and always in the paid layout.
     */
    public void printHistoryData(Object data) {
        if (checkBlueToothSocket()) {
            if (data instanceof PrintOutServiceOrder) {
                PrinterService.printPaidServiceOrder((PrintOutServiceOrder) data);
            }
        }
    }

    public void printVehicleOffEstablishment(PrintOutVehiclesDetail printServiceOrder) {
        if (checkBlueToothSocket()) {
            PrinterService.printVehicleOffEstablishment(printServiceOrder);
        }
    }

    public void printVehicleOnEstablishment(PrintOutVehiclesDetail printServiceOrder) {
        if (checkBlueToothSocket()) {
            PrinterService.printVehicleOnEstablishment(printServiceOrder);
        }
    }

    public ProgressDialog getDialog() {
        return mDialog;
    }

    /**
     * Returns the bonded devices, turning Bluetooth on first if it is off; on Android 12 or later
     * without BLUETOOTH_CONNECT it returns an empty set.
     */
    private Set<BluetoothDevice> enableAndSearchPairedDevices() {
        Set<BluetoothDevice> pairedDevices = new HashSet<>();
        if (mBluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return pairedDevices;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                if (mBluetoothAdapter.enable()) {
                    GeneralMessages.displayToast(mContext.getString(R.string.bluetooth_on_success), mContext);
                    synchronized (this) {
                        try {
                            // Right after enabling, the bonded list may still be empty, so it
                            // waits up to one second on this object's monitor before reading it.
                            if (mBluetoothAdapter.getBondedDevices().size() == 0) {
                                this.wait(1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    GeneralMessages.displayToast(mContext.getString(R.string.bluetooth_off_error), mContext);
                }
            }
            // Also reached when enabling failed; the set is then read from the adapter as it is.
            pairedDevices = mBluetoothAdapter.getBondedDevices();
        }
        return pairedDevices;
    }

    /**
     * Shows the connected icon only when the socket probe succeeds; nothing happens until
     * setPrinterMenuItem has been called.
     */
    public void setPrinterPreferenceState() {
        if (mPrinterMenuItem != null) {
            if (checkBlueToothSocket()) {
                mPrinterMenuItem.setIcon(R.drawable.ic_printer_connected);
            } else {
                mPrinterMenuItem.setIcon(R.drawable.ic_printer_off);
            }
        }
    }

    public void choosePrinter() {
        // Not cancelable, so the dialog closes only through the exit button or code that holds a
        // reference to it.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(R.string.printer_not_connected_warning)
                .customView(R.layout.dialog_device_list, true)
                .cancelable(false)
                .negativeText(R.string.confirmation_exit)
                .onNegative((dialog1, which) -> dialog1.dismiss())
                .show();
        View view = dialog.getCustomView();
        if (view != null) {
            ListView mDeviceList = view.findViewById(R.id.paired_devices);
            Set<BluetoothDevice> pairedDevices = enableAndSearchPairedDevices();
            if (pairedDevices != null && !pairedDevices.isEmpty()) {
                BluetoothDevice[] devices = new BluetoothDevice[pairedDevices.size()];
                pairedDevices.toArray(devices);
                // The adapter receives this helper along with the paired devices; when no devices
                // are found the list stays empty.
                mDeviceList.setAdapter(new DeviceAdapter(mContext, devices, this));
                setListViewHeightBasedOnChildren(mDeviceList);
            }
        }
    }

    /**
     * Runs off the main thread because connect() blocks. On IOException the socket is closed and
     * the failure is posted, so the handler closes the progress dialog.
     */
    @Override
    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        BluetoothSocket socket = null;
        try {
            socket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            socket.connect();
            // The address is saved only after a successful connect, so
            // restartConnectionWithPrinter later picks the last printer that worked.
            mPrinterSharedPreferences.saveLastPrinter(mBluetoothDevice.getAddress());
            bundle.putString(HANDLER_MSG, mContext.getString(R.string.printer_connected_success));
            message.setData(bundle);
            // The open socket travels in msg.obj; printerHandler keeps it only when the message
            // text equals the success string.
            message.obj = socket;
            printerHandler.sendMessage(message);
        } catch (IOException e) {
            // If socket creation itself threw, socket is still null and closeSocket only logs that
            // it could not close.
            closeSocket(socket);
            bundle.putString(HANDLER_MSG, mContext.getString(R.string.printer_not_connected_warning));
            message.setData(bundle);
            printerHandler.sendMessage(message);
        }
    }

    private BluetoothDevice searchPairedDevicesWithAddress(String address) {
        BluetoothDevice bluetoothDevice = null;
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // Checks every bonded device without stopping early, so when several match, the last
            // one wins; null when none matches, Bluetooth is off or the permission is missing.
            for (BluetoothDevice device : pairedDevices) {
                if (device.getAddress().equals(address)) {
                    bluetoothDevice = device;
                }
            }
        }
        return bluetoothDevice;
    }

    private void stopConnectionWithPrinter() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Writes a single zero byte to the socket held by PrinterService as a liveness probe; any
     * exception, or a missing adapter or socket, counts as offline.
     */
    public boolean checkBlueToothSocket() {
        boolean online = false;
        if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isEnabled()) && (PrinterService.getBluetoothSocket() != null) &&
                (PrinterService.getBluetoothSocket().getRemoteDevice() != null)) {
            try {
                PrinterService.getBluetoothSocket().getOutputStream().write(0);
                online = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return online;
    }

    /**
     * Any failure here, including a null socket, is caught and only logged.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            nOpenSocket.close();
            Log.d(TAG, ("SocketClosed"));
        } catch (Exception e) {
            Log.d(TAG, ("CouldNotCloseSocket"));
        }
    }

    /**
     * Sets the ListView height to fit all rows so it shows in full inside the dialog's custom
     * view.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int MeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        ViewGroup.LayoutParams params;
        int totalHeight = 0;
        if (listAdapter.getCount() > 0) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                listItem = listAdapter.getView(i, listItem, listView);
                if (i == 0) {
                    // Width comes from the list's current width with no constraint; only the first
                    // item gets explicit layout params.
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(MeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                listItem.measure(MeasureSpec, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            params = listView.getLayoutParams();
            // Worked example: three rows of 50 px and a 2 px divider give 150 + 50 + (2 * 3 - 1) =
            // 205 px.
            params.height = totalHeight + Objects.requireNonNull(listItem).getMeasuredHeight() +
                    (listView.getDividerHeight() * listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    private final String HANDLER_MSG = "handler_msg";
    /**
     * Log tag is the runtime class name.
     */
    private final String TAG = getClass().getName();

    @SuppressLint("HandlerLeak")
    private final Handler printerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String message = msg.getData().getString(HANDLER_MSG);
            // The result toast is shown only when a dialog exists, so silent reconnects give no
            // message.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                GeneralMessages.displayToast(message, mContext);
            }
            if (message != null) {
                // Success is detected by comparing the message text with the localized success
                // string.
                if (message.equals(mContext.getString(R.string.printer_connected_success))) {
                    mBluetoothSocket = (BluetoothSocket) msg.obj;
                    PrinterService.setBluetoothSocket(mBluetoothSocket);
                }
            }
            // The icon is refreshed after every attempt, whether it succeeded or failed.
            setPrinterPreferenceState();
        }
    };
}
