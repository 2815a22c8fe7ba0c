/*
 * Shows Bluetooth devices in a RecyclerView, one row per device, and reports the device of a
 * tapped row to a listener. The adapter keeps its own list. setDevices replaces that list and
 * clearDevices empties it, and each then tells the view to rebind every row. A row click reads
 * from that same list at the moment of the click.
 */
package com.cynefen.translate.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.translate.R;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnDeviceClickListener listener;
    /**
     * setDevices copies entries into this list. Later changes to the caller's list don't reach the
     * adapter until setDevices is called again.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();

    public interface OnDeviceClickListener {
        void onDeviceClick(BluetoothDevice bluetoothDevice);
    }

    final class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView deviceName;
        LinearLayout deviceContainer;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.bluetooth_name);
            deviceContainer = itemView.findViewById(R.id.lv_bluetooth);
            deviceContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // The size check covers a click that arrives after clearDevices has emptied
                    // the list but before the rows have been rebound.
                    if (listener != null && position != RecyclerView.NO_POSITION && position < devices.size()) {
                        // The device is looked up when the click happens. A row tapped before the
                        // list is laid out again has no position and is ignored.
                        listener.onDeviceClick(devices.get(position));
                    }
                }
            });
        }
    }

    public BluetoothDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    public void setDevices(List<BluetoothDevice> devices) {
        // Passing an empty list has the same effect as clearDevices.
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent and attachToRoot set to false. It gets layout params
        // from the RecyclerView, which adds it itself.
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.eyouping_item_bluetooth_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (devices != null && devices.size()>0) {
            BluetoothDevice device = devices.get(position);
            // Falls back to the device's hardware address when its name is null or empty, so an
            // unnamed device shows its address as its label.
            if (!TextUtils.isEmpty(device.getName())) {
                ((DeviceViewHolder)holder).deviceName.setText(device.getName());
            } else {
                ((DeviceViewHolder)holder).deviceName.setText(device.getAddress());
            }
        }
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }
}
