/*
 * Uses the DaoSession that MainApplication exposes under Robolectric and round-trips a row through
 * each of the device, history and drawing tables. session.clear() empties the session's cache of
 * loaded entities, so the loads after it read what was written to the tables rather than objects
 * already held in memory.
 */
package cn.com.dravavex.magicdisplay.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.dravavex.magicdisplay.MainApplication;
import cn.com.dravavex.magicdisplay.bean.DiyData;
import cn.com.dravavex.magicdisplay.bean.HistoryData;
import cn.com.dravavex.magicdisplay.dao.bean.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database MainApplication opens at start, with its three tables. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void theStartOpensAllThreeTables() {
        DaoSession session = MainApplication.getDaoSession();

        DeviceDao devices = session.getDeviceDao();
        Device device = new Device();
        device.setMac("C8:FD:19:00:00:01");
        device.setDeviceName("LED");
        device.setIsReConnect(true);
        devices.save(device);
        // unique() gives the single matching row, or null when no row matches, as the query for an
        // unknown address below shows.
        Device stored = devices.queryBuilder().where(DeviceDao.Properties.Mac.eq("C8:FD:19:00:00:01")).unique();
        assertTrue(stored.getIsReConnect());
        stored.setIsReConnect(false);
        devices.update(stored);
        session.clear();
        assertFalse(devices.loadAll().get(0).getIsReConnect());
        assertNull(devices.queryBuilder().where(DeviceDao.Properties.Mac.eq("00:00:00:00:00:00")).unique());

        HistoryData text = new HistoryData();
        text.setTextData("HELLO");
        session.getHistoryDataDao().insert(text);
        // The load by getHistoryId() succeeds because insert assigns the row's key to the entity.
        assertEquals("HELLO", session.getHistoryDataDao().load(text.getHistoryId()).getTextData());

        // The fourth argument comes back from getImageType and the byte array from getData; 1248
        // is the value parseType gives a 12X48 screen.
        DiyData drawing = new DiyData("drawing.png", new byte[]{1, 0, 1}, false, 1248);
        session.getDiyDataDao().insert(drawing);
        session.clear();
        DiyData loaded = session.getDiyDataDao().load(drawing.getDiyId());
        assertEquals(1248, loaded.getImageType());
        assertEquals(3, loaded.getData().length);
    }
}
