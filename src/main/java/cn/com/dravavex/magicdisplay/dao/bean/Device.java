/*
 * Holds one stored device row: the autoincrement id, MAC, device name and a reconnect flag. The
 * four-argument constructor takes the fields in column order, as DeviceDao.readEntity calls it.
 */
package cn.com.dravavex.magicdisplay.dao.bean;

/**
 * 已连接过的设备，于greendao数据库一一对应 (a display connected before, looked up by MAC).
 */
public class Device {
    /**
     * Null until the row is inserted; DeviceDao then sets it from the row id.
     */
    private Long id;
    private String mac;
    private String deviceName;
    private boolean isReConnect;

    public Device() {
    }

    public Device(Long id, String mac, String deviceName, boolean isReConnect) {
        this.id = id;
        this.mac = mac;
        this.deviceName = deviceName;
        this.isReConnect = isReConnect;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean getIsReConnect() {
        return isReConnect;
    }

    public void setIsReConnect(boolean isReConnect) {
        this.isReConnect = isReConnect;
    }
}
