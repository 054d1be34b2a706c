/*
 * Lists Bluetooth devices, one row per device showing its name and address, and asks the shared
 * PrinterHelper to connect to a device when its row is tapped. Rows are recycled: each newly
 * inflated row stores a ViewHolder in its tag, and later binds read that holder back instead of
 * looking the views up again.
 */
package br.com.selrino.gestor.myprinter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.selrino.gestor.databinding.RowDeviceBinding;
import br.com.selrino.gestor.helpers.PrinterHelper;

public class DeviceAdapter extends ArrayAdapter<BluetoothDevice> {

    /**
     * The same array is handed to the superclass, so the positions getView receives line up with
     * the count ArrayAdapter reports.
     */
    private final BluetoothDevice[] mItems;
    private final Context mContext;
    private final PrinterHelper mPrinterHelper;

    static class ViewHolder {

        private final TextView mName;
        private final TextView mAddress;

        public ViewHolder(final RowDeviceBinding binding) {
            mName = binding.deviceName;
            mAddress = binding.deviceAddress;
        }

    }

    public DeviceAdapter(@NonNull final Context context, @NonNull final BluetoothDevice[] items, @NonNull final PrinterHelper printerHelper) {
        // Resource id 0 is never inflated by ArrayAdapter here because getView overrides row
        // creation with RowDeviceBinding.
        super(context, 0, items);
        mItems = items;
        mContext = context;
        mPrinterHelper = printerHelper;
    }

    @NonNull
    @Override
    public View getView(int i, @Nullable View convertView, @NonNull ViewGroup parent) {
        View currentView;
        ViewHolder holder;

        if (convertView == null) {
            RowDeviceBinding binding = RowDeviceBinding.inflate(LayoutInflater.from(mContext), parent, false);
            currentView = binding.getRoot();
            holder = new ViewHolder(binding);
            currentView.setTag(holder);
        } else {
            currentView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        BluetoothDevice device = mItems[i];
        holder.mName.setText(device.getName());
        holder.mAddress.setText(device.getAddress());

        // Set again on every bind, so a recycled row connects to the device it shows now, not the
        // one it showed before.
        currentView.setOnClickListener(view -> mPrinterHelper.startConnectionWithPrinter(device));

        return currentView;

    }

}
