/*
 * Binds a list of Device entries to rows that show an editable device name and a connect-state
 * icon, and turns a press on that icon into a BLE connect or disconnect. Each bind reads the
 * device's state and BleDevice, then picks the name: a name saved through DeviceNameUtil under the
 * BLE address, or else the device's own BLE name. It also picks the icon and installs fresh
 * listeners on the reused row. The listeners capture the state seen at bind time, so a row acts on
 * that state until the list is drawn again. Connect and disconnect go through the shared manager
 * from MainPresenter and the owning ConnectActivity's dialogs and animator.
 */
package cn.com.dravavex.magicdisplay.adatper;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravavex.magicdisplay.R;
import cn.com.dravavex.magicdisplay.activity.ConnectActivity;
import cn.com.dravavex.magicdisplay.activitypresenter.MainPresenter;
import cn.com.dravavex.magicdisplay.bean.Device;
import cn.com.dravavex.magicdisplay.util.ClickFilter;
import cn.com.dravavex.magicdisplay.util.DeviceNameUtil;
import cn.com.dravavex.magicdisplay.util.LogUtil;

import com.cdbwsoft.library.ble.BleDevice;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    /**
     * Owning screen: the Context for inflating rows and for name storage, and the target of the
     * dialog and animator calls made from the touch handler.
     */
    private ConnectActivity activity;
    private List<Device> devices;

    public DeviceAdapter(ConnectActivity activity, List<Device> devices) {
        this.activity = activity;
        this.devices = devices;
    }

    /**
     * Replaces the backing list by reference; rows change only once the list redraws, since no
     * change notification is sent here.
     */
    public void setList(List<Device> list) {
        devices = list;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are reused: a new row is inflated only when none is offered, and its views are
        // cached in a ViewHolder kept as the tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_device_connect, parent, false);
            holder = new ViewHolder();
            holder.edtv_device_name = convertView.findViewById(R.id.edtv_device_name);
            holder.imgv_connect_state = convertView.findViewById(R.id.imgv_connect_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device device = devices.get(position);
        if (device != null) {
            final ViewHolder finalHolder = holder;
            // 1: not connected, 2: connecting, 3: connected
            int state = device.getState();
            final BleDevice bd = device.getBleDevice();
            if (state == 1) {
                // The saved name wins over the BLE name; with no BleDevice the name text is left
                // as it was.
                if (bd != null) {
                    String name = DeviceNameUtil.getSaveName(activity, bd.getBleAddress());
                    if (name != null)
                        finalHolder.edtv_device_name.setText(name);
                    else
                        finalHolder.edtv_device_name.setText(bd.getBleName());
                }
                finalHolder.imgv_connect_state.setImageResource(R.mipmap.item_device_unselected);
            } else if (state == 2) {
                LogUtil.d("连接中");
                finalHolder.imgv_connect_state.setImageResource(R.mipmap.item_device_unselected);
            } else if (state == 3) {
                if (bd != null) {
                    String name = DeviceNameUtil.getSaveName(activity, bd.getBleAddress());
                    if (name != null)
                        finalHolder.edtv_device_name.setText(name);
                    else
                        finalHolder.edtv_device_name.setText(bd.getBleName());
                }
                finalHolder.imgv_connect_state.setImageResource(R.mipmap.item_device_selected);
            }
            // Listeners are set on every bind, replacing those left from the row's previous
            // position. The keyboard action stores the trimmed text as the saved name for this
            // device's address; returning false lets the editor's default handling go on.
            finalHolder.edtv_device_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    BleDevice bleDevice = device.getBleDevice();
                    if (bleDevice == null) {
                        return false;
                    }
                    DeviceNameUtil.saveName(activity, bleDevice.getBleAddress(), v.getText().toString().trim());
                    return false;
                }
            });
            // Returning true consumes the gesture, which is what lets the matching ACTION_UP reach
            // this listener. When the filter rejects a press, false is returned on ACTION_DOWN and
            // the rest of that gesture is not delivered here.
            finalHolder.imgv_connect_state.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        if (ClickFilter.filter()) {
                            return false;
                        }
                        // Scanning and the refresh animation stop before any connect or disconnect
                        // starts, for both the not-connected and connected cases.
                        MainPresenter.getBleManager().stopScan();
                        activity.stopRefreshAnimator();

                        if (state == 1) {
                            activity.showDialog();
                            // The device is registered with the manager first, and the connect
                            // itself runs 1000 ms later on a Handler tied to the current thread's
                            // Looper. After connect, the device is flagged as manually
                            // disconnected and the icon switches to selected.
                            MainPresenter.getBleManager().addDevice(bd);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainPresenter.getBleManager().connect(bd);
                                    bd.setManuallyDisconnect(true);
                                    finalHolder.imgv_connect_state.setImageResource(R.mipmap.item_device_selected);
                                }
                            }, 1000);
                        } else if (state == 3) {
                            activity.showDisDialog();
                            // The device is flagged as manually disconnected before disconnect is
                            // called, and the BleDevice itself is then posted on the default
                            // EventBus for subscribers.
                            bd.setManuallyDisconnect(true);
                            bd.disconnect();
                            EventBus.getDefault().post(bd);
                            finalHolder.imgv_connect_state.setImageResource(R.mipmap.item_device_unselected);
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        // On release the icon goes back to the one that matches the bound state.
                        // For a not-connected row that is the unselected icon, which the delayed
                        // connect later replaces with the selected one.
                        if (state == 3) {
                            finalHolder.imgv_connect_state.setImageResource(R.mipmap.item_device_selected);
                        } else {
                            finalHolder.imgv_connect_state.setImageResource(R.mipmap.item_device_unselected);
                        }
                    }
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the two row views so a reused row is rebound without lookups.
     */
    class ViewHolder {
        EditText edtv_device_name;
        ImageView imgv_connect_state;
    }

}
