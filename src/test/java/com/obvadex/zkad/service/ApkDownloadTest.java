package com.obvadex.zkad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import adserver.AdServerStub;

import com.obvadex.TestSupport;
import com.obvadex.zkad.bean.FileBean;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.core.download.DownloadTask;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.internal.util.DensityUtils;
import com.obvadex.zkad.nomixutils.DnResUtils;
import com.obvadex.zkad.receiver.DownloadReceiver;
import com.obvadex.zkad.receiver.ObvaDexReceiver;
import com.obvadex.zkad.support.prefs.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
    private static final String PKG = "com.example.adapp";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.initEngine();
        NewAdDownLoadService.packNameList.clear();
        NewAdDownLoadService.downloadingApkList.clear();
        NewAdDownLoadService.downLoadFileBeanMap.clear();
        // FileProvider caches its roots statically; each test has a new files dir
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        server.apkChunkDelayMs = 20;
    }

    /** An action-2 ad as the stand-in answers it for this position. */
    private ZKAdBean ad(String position) {
        ZKAdBean ad = new ZKAdBean();
        ad.positionId = position;
        ad.id = position + "-0";
        ad.action = 2;
        ad.download_tip = position.contains("apktip") ? 1 : 0;
        ad.package_name = PKG;
        ad.download_url = server.url(position.contains("apk200") ? "/apk200/adapp.apk" : "/apk/adapp.apk");
        ad.download_end_trackers.add(server.url("/track/dlend/" + position + "/0"));
        return ad;
    }

    /** Clicks the ad and runs the service the click started. */
    private NewAdDownLoadService click(String position) {
        DensityUtils.getInstance().handleClick(TestSupport.activity(), ad(position), null);
        return Robolectric.buildService(NewAdDownLoadService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    private File apk() {
        return new File(ZkGlobal.getInstance().downLoadPath, PKG + ".apk");
    }

    private int shown() {
        return shadowOf(manager).size();
    }

    private void broadcast(String action, String state) {
        app.sendBroadcast(new Intent(action).putExtra("state", state)
                .putExtra("FileBean", NewAdDownLoadService.downLoadFileBeanMap.get(PKG)));
    }

    @Test
    public void clickDownloadsThenOpensInstallerAndReports() throws Exception {
        click("apk_success");
        assertEquals(PKG, PrefsHelper.getInstance().getString("DnPackName"));
        assertTrue(PrefsHelper.getInstance().getString("installed").contains("apk_success"));

        TestSupport.await(() -> shown() == 1);
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content://com.obvadex.fileprovider", install.getData().toString().replaceAll("(//[^/]*)/.*", "$1"));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(262144, apk().length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(apk().getAbsolutePath()));
        assertEquals(0, shown());
        TestSupport.await(() -> server.hits("/track/dlend/apk_success/0") == 1);
    }

    @Test
    public void pauseThenContinueResumesWithRange() throws Exception {
        server.apkChunkDelayMs = 200;
        int requests = server.hits("/apk/adapp.apk");
        NewAdDownLoadService service = click("apk_pause");
        TestSupport.await(() -> apk().length() > 0);
        broadcast(DownloadReceiver.DOWNLOADPAUSE, "paused");
        TestSupport.await(() -> service.mDownloadTask == null);
        long paused = apk().length();
        assertTrue(paused > 0 && paused < 262144);
        assertEquals(1, shown());

        server.apkChunkDelayMs = 20;
        broadcast(DownloadReceiver.DOWNLOADPAUSE, "continue");
        TestSupport.await(() -> shadowOf(app).getNextStartedActivity() != null);
        assertEquals(requests + 2, server.hits("/apk/adapp.apk"));
        byte[] bytes = Files.readAllBytes(apk().toPath());
        assertEquals(262144, bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            assertEquals((byte) (i % 251), bytes[i]);
        }
    }

    @Test
    public void cancelRemovesFileAndNotification() throws Exception {
        server.apkChunkDelayMs = 200;
        DownloadTask task = click("apk_cancel").mDownloadTask;
        TestSupport.await(() -> shown() == 1 && apk().exists());
        broadcast(DownloadReceiver.DOWNLOADCANCEL, null);
        TestSupport.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(apk().exists());
        assertEquals(0, shown());
        assertTrue(NewAdDownLoadService.packNameList.isEmpty());
    }

    @Test
    public void answerOtherThan206Fails() throws Exception {
        NewAdDownLoadService service = click("apk200_fail");
        TestSupport.await(() -> service.mDownloadTask == null);
        assertFalse(apk().exists());
        assertEquals(0, shown());
        assertTrue(NewAdDownLoadService.packNameList.isEmpty() && NewAdDownLoadService.downloadingApkList.isEmpty()
                && NewAdDownLoadService.downLoadFileBeanMap.isEmpty());
    }

    @Test
    public void failedDownloadStartsTheNextQueuedOne() throws Exception {
        NewAdDownLoadService service = click("apk200_queue");
        ZKAdBean next = ad("apk_queue");
        next.package_name = "com.example.next";
        DensityUtils.getInstance().startDownload(app, next);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        TestSupport.await(() -> service.mDownloadTask == null);
        FileBean started = (FileBean) shadowOf(app).getNextStartedService().getSerializableExtra("DownLoadFileBean");
        assertEquals("com.example.next", started.getPackageName());
    }

    @Test
    public void confirmDialogStartsDownloadOnlyOnSure() {
        List<Boolean> dismissed = new ArrayList<>();
        Activity activity = TestSupport.activity();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        for (String button : new String[]{"tv_ad_no", "tv_ad_sure"}) {
            DensityUtils.getInstance().handleClick(activity, ad("apktip_dialog"), dismissed::add);
            assertNull(shadowOf(app).getNextStartedService());
            assertEquals(ZkGlobal.getInstance().netTypeWifi,
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(DnResUtils.getId("title", app))).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(DnResUtils.getId(button, app)).performClick();
        }
        assertEquals(Arrays.asList(false, true), dismissed);
        assertEquals(NewAdDownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void receiverReportsInstallOfSavedPackageOnly() throws Exception {
        DensityUtils.getInstance().startDownload(app, ad("apk_receiver"));
        String installed = PrefsHelper.getInstance().getString("installed");
        int before = server.bodies("/ad-behavior").size();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.proxyPort()));
        try {
            ObvaDexReceiver receiver = new ObvaDexReceiver();
            receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
            receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
            TestSupport.await(() -> server.bodies("/ad-behavior").size() > before);
            Thread.sleep(200);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        List<String> bodies = server.bodies("/ad-behavior");
        assertEquals(before + 1, bodies.size());
        assertEquals(installed, new String(Base64.getDecoder().decode(bodies.get(before)), "UTF-8"));
    }
}
