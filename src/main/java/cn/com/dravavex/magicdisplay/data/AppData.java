/*
 * Holds a mutable device list. getDeviceList returns the list itself, so callers edit it directly.
 */
package cn.com.dravavex.magicdisplay.data;

import cn.com.dravavex.magicdisplay.bean.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用数据
 */

public class AppData {


    private List<Device> deviceList = new ArrayList<>();


    public List<Device> getDeviceList() {
        return deviceList;
    }
}
