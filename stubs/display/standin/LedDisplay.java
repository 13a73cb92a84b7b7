package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

import csh.tiro.cc.aes;

/**
 * Stand-in for the LED display, for runs and tests under Robolectric: the hardware can't be had.
 * It advertises the product's scan record, accepts a GATT connection through Robolectric's
 * Bluetooth shadows, serves the display's characteristics, decrypts every frame the app writes,
 * answers as the display does, takes a firmware file over OTA, and records what it received and
 * what it shows. A run sets its address, name, type ("5X36", "12X48", "16X64", ...) and version.
 * <p>
 * Answers: "STYPE" + type once notifications are on; SBHD (set flag, hour, minute of the last
 * SCHD) to STSC; DATSOK to DATS + length, then DATCPOK to DATCP when the packets held that
 * length; LEDON / LEDOFF when its own button is pressed; OTASOK, OTAEOK (the version becomes the
 * text the firmware file starts with, and the display restarts, dropping the link) or OTANO when
 * it refuses. Everything else is recorded.
 */
public class LedDisplay {
    private static final UUID SERVICE = uuid(0xfff0);
    private static final UUID COMMAND = uuid(0xfff1);
    private static final UUID NOTIFY = uuid(0xfff2);
    private static final UUID DATA = uuid(0xfff3);
    private static final UUID RHYTHM = uuid(0xfff4);
    private static final UUID VERSION = uuid(0xfff5);
    private static final UUID OTA = uuid(0xfff6);
    private static final UUID CLIENT_CONFIG = uuid(0x2902);

    private final String address;
    private final String type;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String version;
    private boolean refuseOta;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattService service;

    /** Every command frame received, decrypted, in order. */
    public final List<byte[]> commands = new ArrayList<>();
    /** Every rhythm or live-drawing packet received, decrypted, in order. */
    public final List<byte[]> rhythm = new ArrayList<>();
    /** The payload of the last complete data transfer (DATS ... DATCP): what the display shows. */
    public byte[] shown;
    /** The last firmware file taken over OTA. */
    public byte[] firmware;
    public boolean lightOn;
    public int timerSet, timerHour, timerMinute;

    private ByteBuffer transfer;
    private ByteBuffer otaFile;

    public LedDisplay(String address, String name, String type, String version) {
        this.address = address;
        this.type = type;
        this.version = version;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private static UUID uuid(int shortId) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortId));
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getVersion() {
        return version;
    }

    /** Makes the display refuse firmware updates. */
    public void refuseOta() {
        refuseOta = true;
    }

    /** The advertisement: flags, then the manufacturer-specific product structure FF 54 52 00 27. */
    public static byte[] scanRecord() {
        return new byte[]{2, 0x01, 0x06, 6, (byte) 0xFF, 0x54, 0x52, 0x00, 0x27, 0x01, 0, 0, 0};
    }

    /** Sends one advertisement to every LE scan running now. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, scanRecord());
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The display drops the link, as when it is switched off. */
    public void powerOff() {
        if (isConnected()) shadowOf(gatt).notifyDisconnection(address);
    }

    /** Its own button: the light toggles and the display reports LEDON or LEDOFF. */
    public void pressLightButton() {
        lightOn = !lightOn;
        answer(NOTIFY, encrypt(lightOn ? "LEDON" : "LEDOFF"));
    }

    /** The names of the commands received, in order ("" for a frame it does not know). */
    public List<String> commandNames() {
        List<String> names = new ArrayList<>();
        for (byte[] frame : commands) names.add(name(frame));
        return names;
    }

    /** The last command received whose name is given, or null. */
    public byte[] last(String name) {
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (name(commands.get(i)).equals(name)) return commands.get(i);
        }
        return null;
    }

    /** The display's command names, longest first: a parameter byte may be a capital letter too. */
    private static final String[] NAMES = {"LEDSECOND", "LEDFIRST", "LIGHTOFF", "LIGHTON", "LEDOFF", "LEDON",
            "LIGHT", "SPEED", "EVERT", "STOPR", "SMVEW", "DATCP", "STYPE", "MODE", "ANIM", "TIME", "CALL",
            "SCHD", "STSC", "DATS"};

    static String name(byte[] frame) {
        String text = new String(frame, 1, frame.length - 1, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String name : NAMES) {
            if (text.startsWith(name)) return name;
        }
        return "";
    }

    private void accept(BluetoothGatt connecting) {
        gatt = connecting;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        for (UUID uuid : new UUID[]{COMMAND, DATA, RHYTHM}) service.addCharacteristic(characteristic(uuid, write));
        service.addCharacteristic(characteristic(NOTIFY, notify));
        service.addCharacteristic(characteristic(OTA, write | notify));
        BluetoothGattCharacteristic versionCh = characteristic(VERSION, BluetoothGattCharacteristic.PROPERTY_READ);
        versionCh.setValue(version.getBytes());
        service.addCharacteristic(versionCh);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(service.getCharacteristic(NOTIFY));
        shadow.allowCharacteristicNotification(service.getCharacteristic(OTA));
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        // connectGatt has not returned yet: the link comes up on the main looper, as on a phone.
        main.post(() -> shadowOf(gatt).notifyConnection(address));
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            ch.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return ch;
    }

    /** Sees each write as it happens, then hands every callback on to the app's. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
            if (NOTIFY.equals(descriptor.getCharacteristic().getUuid())) {
                answer(NOTIFY, encrypt("STYPE" + type));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue().clone();
            app.onCharacteristicWrite(g, ch, status);
            receive(ch.getUuid(), value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicRead(g, ch, status);
        }
    }

    private void receive(UUID uuid, byte[] value) {
        if (OTA.equals(uuid)) {
            receiveOta(value);
            return;
        }
        byte[] frame = value.clone();
        aes.invCipher(frame, frame);
        if (RHYTHM.equals(uuid)) {
            rhythm.add(frame);
        } else if (DATA.equals(uuid)) {
            if (transfer != null) transfer.put(frame, 1, Math.min(frame[0] & 0xff, Math.min(15, transfer.remaining())));
        } else {
            commands.add(frame);
            command(name(frame), frame);
        }
    }

    private void command(String name, byte[] frame) {
        switch (name) {
            case "SCHD":
                timerSet = frame[5];
                timerHour = frame[6];
                timerMinute = frame[7];
                break;
            case "STSC":
                answer(NOTIFY, encrypt(new byte[]{7, 'S', 'B', 'H', 'D', (byte) timerSet, (byte) timerHour, (byte) timerMinute}));
                break;
            case "LEDON":
                lightOn = true;
                break;
            case "LEDOFF":
                lightOn = false;
                break;
            case "DATS":
                transfer = ByteBuffer.allocate(((frame[5] & 0xff) << 8) | (frame[6] & 0xff));
                answer(NOTIFY, encrypt("DATSOK"));
                break;
            case "DATCP":
                if (transfer != null && !transfer.hasRemaining()) {
                    shown = transfer.array();
                    answer(NOTIFY, encrypt("DATCPOK"));
                }
                transfer = null;
                break;
            default:
                break;
        }
    }

    private void receiveOta(byte[] value) {
        String name = new String(value, 0, Math.min(4, value.length));
        if (otaFile == null && name.equals("OTAS")) {
            if (refuseOta) {
                answer(OTA, "OTANO".getBytes());
            } else {
                otaFile = ByteBuffer.allocate(ByteBuffer.wrap(value, 4, 4).getInt());
                answer(OTA, "OTASOK".getBytes());
            }
        } else if (otaFile != null && otaFile.hasRemaining()) {
            otaFile.put(value, 0, Math.min(value.length, otaFile.remaining()));
        } else if (otaFile != null && name.equals("OTAE")) {
            CRC32 crc = new CRC32();
            crc.update(otaFile.array());
            boolean ok = (int) crc.getValue() == ByteBuffer.wrap(value, 4, 4).getInt();
            if (ok) {
                firmware = otaFile.array();
                version = new String(firmware).split("[\\s\\x00]", 2)[0];
                service.getCharacteristic(VERSION).setValue(version.getBytes());
            }
            otaFile = null;
            answer(OTA, (ok ? "OTAEOK" : "OTANO").getBytes());
            // The display restarts on its new firmware, dropping the link.
            if (ok) main.post(this::powerOff);
        }
    }

    private static byte[] encrypt(String text) {
        byte[] frame = new byte[16];
        frame[0] = (byte) text.length();
        System.arraycopy(text.getBytes(), 0, frame, 1, text.length());
        return encrypt(frame);
    }

    private static byte[] encrypt(byte[] content) {
        byte[] frame = Arrays.copyOf(content, 16);
        aes.cipher(frame, frame);
        return frame;
    }

    /** A notification as the SDK 35 framework delivers it, on the main looper. */
    private void answer(UUID uuid, byte[] value) {
        main.post(() -> {
            if (!isConnected()) return;
            BluetoothGattCharacteristic ch = service.getCharacteristic(uuid);
            ch.setValue(value);
            app.onCharacteristicChanged(gatt, ch, value);
        });
    }
}
