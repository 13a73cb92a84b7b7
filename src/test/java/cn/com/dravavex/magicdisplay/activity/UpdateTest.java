/*
 * Checks the install report and the app-update check made when MainActivity starts, against an
 * UpdateServer that phone.useServer points the app to. The first_install flag in the magicdisplay
 * shared preferences shows whether a report went through: the tests expect it to turn false only
 * after a successful call. Each test starts a Run, waits, then inspects server.installs,
 * server.downloads, the flag and any alert dialog. tearDown closes the Run and stops the server.
 */
package cn.com.dravavex.magicdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.dravavex.magicdisplay.Run;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Phone;
import standin.UpdateServer;

/** The install count and the update check, against the app server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String PACKAGE = "cn.com.dravavex.magicdisplay";
    private UpdateServer server;
    private Phone phone;
    private Run run;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        server = new UpdateServer(0);
        phone = new Phone();
        phone.useServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        if (run != null) run.close();
        server.stop();
    }

    private boolean firstInstall() {
        // Defaults to true when the key is missing, so a fresh install reads as a first install.
        return phone.app.getSharedPreferences("magicdisplay", Context.MODE_PRIVATE).getBoolean("first_install", true);
    }

    @Test
    public void theFirstStartCountsTheInstallOnce() {
        run = new Run(phone);
        Run.until(() -> !firstInstall(), 3000);
        assertEquals(1, server.installs.size());
        assertEquals(PACKAGE, server.installs.get(0).get("app_package"));
        assertEquals("official", server.installs.get(0).get("app_channel"));
        assertFalse(firstInstall());
        run.close();
        // A second start on the same Phone keeps the preference, so no second install is reported.
        run = new Run(phone);
        Phone.run(500);
        assertEquals(1, server.installs.size());
    }

    @Test
    public void aFailedCallKeepsTheInstallForTheNextStart() {
        // With the server stopped the report fails, and the flag stays true so the next start
        // retries.
        server.stop();
        run = new Run(phone);
        Phone.run(1000);
        assertTrue(firstInstall());
    }

    @Test
    public void anAnswerThatIsNotTheServersChangesNothing() throws Exception {
        // An HTML page with status 200 on a loopback port, at the /api/ path useServer gets,
        // answers every request; neither the install flag nor a dialog may change.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html>Service unavailable</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        phone.useServer("http://127.0.0.1:" + page.getAddress().getPort() + "/api/");
        run = new Run(phone);
        Phone.run(1500);
        page.stop(0);
        assertTrue(firstInstall());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        // 3 * 1024 * 1024 bytes is shown in the notice as 3MB; version code 2 is newer than the
        // code 1 treated as current below, so an update is offered.
        server.release(PACKAGE, "2.0", 2, "Faster text", "magicdisplay-2.0.apk", new byte[3 * 1024 * 1024]);
        run = new Run(phone);
        Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(notice).getMessage().toString();
        assertTrue(message, message.contains("2.0") && message.contains("3MB") && message.contains("Faster text"));
        // Accepting downloads the file once, then starts an ACTION_VIEW intent with the APK MIME
        // type to install it.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Run.until(() -> shadowOf(run.main.get()).peekNextStartedActivity() != null, 5000);
        assertEquals(1, server.downloads.size());
        Intent install = shadowOf(run.main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theSameVersionIsNotOffered() {
        // Version 1.0 with code 1 matches the running app, so no dialog appears.
        server.release(PACKAGE, "1.0", 1, "", "magicdisplay-1.0.apk", new byte[1024]);
        run = new Run(phone);
        Phone.run(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
