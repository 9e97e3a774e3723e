package com.solsatra.android.GAND.GloftG4HP.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.ZipFile;
import com.solsatra.android.GAND.GloftG4HP.GloftG4HP;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.JoinFiles;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.ResourceEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubs.data.DataServer;

@RunWith(RobolectricTestRunner.class)
public class GameInstallerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File made; // the files a run made, packed by the data server
    private File data; // the installer's data folder
    private String appDir;
    private DataServer server;
    private GameInstaller installer;
    private ConnectivityManager cm;

    @Before
    public void setUp() throws Exception {
        GameInstaller.sbStarted = false;
        GameInstaller.m_pDownloader = null;
        made = tmp.newFolder("made", "data");
        Random random = new Random(1);
        for (String name : new String[] {"a.bin", "b.bin", "c.bin", "d.bin"}) {
            byte[] bytes = new byte[name.equals("d.bin") ? 60000 : 1000];
            random.nextBytes(bytes);
            Files.write(new File(made, name).toPath(), bytes);
        }
        server = new DataServer(made.getParentFile());
        data = tmp.newFolder("sd");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("GloftG4HPPrefs", 0).edit().putString("SDFolder", data.getPath()).commit();
        appDir = app.getApplicationInfo().dataDir;
        Files.write(new File(appDir, "qaTestingConfigs.txt").toPath(), // the QA settings, in the app's own folder
                ("DATA_LINK=" + server.url() + "\nWIFI_MODE=WIFI_3G\n").getBytes());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(data, 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.hold = false;
        server.stop();
    }

    private void open(Intent intent, boolean wifi) {
        ActivityController<GameInstaller> controller = Robolectric.buildActivity(GameInstaller.class, intent).create();
        installer = controller.get();
        cm = (ConnectivityManager) installer.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (wifi)
            connectWifi();
        else
            shadowOf(cm).setActiveNetworkInfo(null);
        controller.start().resume().visible();
    }

    private void connectWifi() {
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the installer; the licence check refuses, the test puts it in the state a passed check hands on to. */
    private void openBehindLicenceCheck(boolean wifi) throws Exception {
        open(null, wifi);
        waitFor(() -> installer.state == 1);
        installer.setState(3);
    }

    /** The data a finished install leaves: cached pack.info, the files, and gl_ver when given. */
    private void installData(String glVer) throws Exception {
        Files.write(new File(appDir, "pack.info").toPath(), server.packInfo());
        new File(data, "data").mkdirs();
        for (File f : made.listFiles())
            Files.copy(f.toPath(), new File(data, "data/" + f.getName()).toPath());
        if (glVer != null) {
            new File(appDir, "prefs").mkdirs();
            Files.write(new File(appDir, "prefs/gl_ver").toPath(), glVer.getBytes());
        }
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private void waitForScreen(int type, int text) throws Exception {
        waitFor(() -> installer.dialogType == type && text().equals(installer.getString(text).replace("{SIZE}", "1")));
    }

    private String text() {
        TextView view = installer.findViewById(R.id.data_downloader_main_text);
        return view == null ? "" : view.getText().toString();
    }

    private void click(int id) {
        installer.findViewById(id).performClick();
    }

    private boolean gameStarted() {
        Intent next = shadowOf(installer).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(GloftG4HP.class.getName());
    }

    private List<String> rangeRequests() {
        List<String> list = new ArrayList<String>();
        for (String range : new ArrayList<String>(server.ranges))
            if (range.startsWith("bytes="))
                list.add(range);
        return list;
    }

    private void assertDataInstalled() throws Exception {
        for (File f : made.listFiles())
            assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(data, "data/" + f.getName()).toPath()));
    }

    /** From the download question to the game: Yes, wait for the success screen, OK. */
    private void downloadAndStartGame() throws Exception {
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION, R.string.DOWNLOAD_FILES_QUESTION);
        assertEquals("Yes", ((TextView) installer.findViewById(R.id.data_downloader_yes)).getText().toString());
        assertEquals("No", ((TextView) installer.findViewById(R.id.data_downloader_no)).getText().toString());
        click(R.id.data_downloader_yes);
        waitFor(() -> installer.dialogType == GameInstaller.LAYOUT_SUCCESS_DOWNLOADED && !installer.downloadStarted);
        click(R.id.data_downloader_yes);
        waitFor(this::gameStarted);
    }

    @Test
    public void launcherOpensTheInstallerWhichStopsAtTheLicenceScreen() throws Exception {
        GloftG4HP game = Robolectric.buildActivity(GloftG4HP.class).create().get();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GameInstaller.class.getName(), intent.getComponent().getClassName());
        assertTrue(game.isFinishing());

        open(intent, true);
        waitFor(() -> installer.dialogType == GameInstaller.LAYOUT_LICENSE_INFO
                && text().equals("The licence of GloftG4HP could not be verified."));
        click(R.id.data_downloader_yes);
        waitFor(installer::isFinishing);
        assertNull(shadowOf(installer).peekNextStartedActivity());
        assertTrue(server.ranges.isEmpty());
    }

    @Test
    public void downloadsVerifiesAndUnpacksMissingDataThenStartsTheGame() throws Exception {
        openBehindLicenceCheck(true);
        downloadAndStartGame();
        assertDataInstalled();
        assertEquals("100", new String(Files.readAllBytes(new File(appDir, "prefs/gl_ver").toPath())));
    }

    @Test
    public void showsProgressAndCancelsTheDownload() throws Exception {
        server.cutAfter = 2500; // a.bin and b.bin arrive, then the server stalls
        server.hold = true;
        openBehindLicenceCheck(true);
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION, R.string.DOWNLOAD_FILES_QUESTION);
        click(R.id.data_downloader_yes);
        waitFor(() -> ((ProgressBar) installer.findViewById(R.id.data_downloader_linear_progress_bar)).getProgress() >= 2);
        TextView progress = installer.findViewById(R.id.data_downloader_progress_text);
        assertTrue(progress.getText().toString().matches("0.0\\d MB of 0.06 MB"));

        click(R.id.data_downloader_cancel);
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION, R.string.DOWNLOAD_FILE_CANCEL_QUESTION);
        click(R.id.data_downloader_yes);
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_ANYTIME, R.string.DOWNLOAD_ANYTIME_MESSAGE);
        click(R.id.data_downloader_yes);
        waitFor(installer::isFinishing);
        assertFalse(gameStarted());
        assertFalse(new File(data, "data/d.bin").exists());
    }

    @Test
    public void resumesAnInterruptedDownloadAfterTheFilesAlreadyWritten() throws Exception {
        server.cutAfter = 2500;
        openBehindLicenceCheck(true);
        downloadAndStartGame();
        assertDataInstalled();
        List<String> ranges = rangeRequests();
        assertEquals(2, ranges.size());
        int first = Integer.parseInt(ranges.get(0).replaceAll("bytes=(\\d+)-.*", "$1"));
        int second = Integer.parseInt(ranges.get(1).replaceAll("bytes=(\\d+)-.*", "$1"));
        assertTrue(second > first + 2000 && second < first + 2500);
    }

    @Test
    public void refetchesAFileWhoseChecksumIsWrong() throws Exception {
        installData(null); // no gl_ver: the full check runs
        byte[] bytes = Files.readAllBytes(new File(data, "data/c.bin").toPath());
        bytes[10] ^= 1;
        Files.write(new File(data, "data/c.bin").toPath(), bytes);
        openBehindLicenceCheck(true);
        downloadAndStartGame();
        assertDataInstalled();
        assertEquals(1, rangeRequests().size());
    }

    @Test
    public void choosesADataFolderWhenTheStoredOneIsEmpty() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("GloftG4HPPrefs", 0).edit().putString("SDFolder", new String("")).commit(); // as read back on a later launch
        ShadowStatFs.registerStats(app.getExternalFilesDir(null).getParentFile(), 100000, 100000, 100000);
        openBehindLicenceCheck(true);
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION, R.string.DOWNLOAD_FILES_QUESTION);
        assertEquals(app.getExternalFilesDir(null).getPath(), GameInstaller.sd_folder);
    }

    @Test
    public void joinReportsASectionItCannotRead() throws Exception {
        File dir = tmp.newFolder("sections");
        Files.write(new File(dir, "section.0").toPath(), new byte[] {1, 2});
        Files.write(new File(dir, "section.1").toPath(), new byte[] {3});
        assertTrue(JoinFiles.join(dir.getPath(), 3, 2));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dir, "joinedFile.zip").toPath()));
        assertFalse(JoinFiles.join(dir.getPath(), 3, 2)); // the sections were used up
    }

    @Test
    public void startsTheGameWithoutDownloadingWhenAllDataIsInPlace() throws Exception {
        installData("100");
        open(null, true);
        waitFor(this::gameStarted);
        assertTrue(server.ranges.isEmpty());
    }

    @Test
    public void showsTheNoConnectionScreenWithoutWifiOrMobileData() throws Exception {
        openBehindLicenceCheck(false);
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION, R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION);
        click(R.id.data_downloader_no); // use the mobile network
        waitForScreen(GameInstaller.LAYOUT_NO_DATA_CONNECTION_FOUND, R.string.ERROR_NO_CARRIER_DATA_DETECTED);
        click(R.id.data_downloader_no);
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_ANYTIME, R.string.DOWNLOAD_ANYTIME_MESSAGE);
        click(R.id.data_downloader_yes);
        waitFor(installer::isFinishing);
        assertTrue(server.ranges.isEmpty());
    }

    @Test
    public void waitsForWifiAndGoesOnOnceItConnects() throws Exception {
        openBehindLicenceCheck(false);
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION, R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION);
        click(R.id.data_downloader_yes); // use Wi-Fi
        waitForScreen(GameInstaller.LAYOUT_SEARCHING_FOR_WIFI, R.string.WAIT_WHILE_ACTIVATING_WIFI);
        connectWifi();
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION, R.string.DOWNLOAD_FILES_QUESTION);
        assertEquals(1, installer.networkMode);
        click(R.id.data_downloader_no);
        waitForScreen(GameInstaller.LAYOUT_DOWNLOAD_ANYTIME, R.string.DOWNLOAD_ANYTIME_MESSAGE);
        click(R.id.data_downloader_yes);
        waitFor(installer::isFinishing);
    }

    @Test
    public void showsTheSpaceScreenWhenTheStorageIsTooSmall() throws Exception {
        ShadowStatFs.registerStats(data, 100000, 100000, 0);
        installData("100");
        new File(data, "data/d.bin").delete();
        openBehindLicenceCheck(true);
        waitForScreen(GameInstaller.LAYOUT_SD_SPACE_INFO, R.string.NO_ENOUGH_SPACE_AVAILABLE);
        click(R.id.data_downloader_yes);
        waitFor(installer::isFinishing);
        assertFalse(gameStarted());
    }

    @Test
    public void asksToUpdateWhenTheDataServerHasANewerVersion() throws Exception {
        installData("100");
        Files.write(new File(data, "InsTime").toPath(), (System.currentTimeMillis() / 1000 - 8 * 86400 + "/").getBytes());
        java.lang.reflect.Field apkCheck = GameInstaller.class.getDeclaredField("sUpdateAPK");
        apkCheck.setAccessible(true);
        apkCheck.set(null, false); // the weekly APK check has run: the data-version probe follows
        server.version = "2";
        open(null, true);
        waitForScreen(GameInstaller.LAYOUT_CONFIRM_UPDATE, R.string.STATE_CONFIRM_UPDATE);
        click(R.id.data_downloader_no);
        waitFor(this::gameStarted);
    }

    /** A zip at file holding the named entries; a name ending in '/' is a folder, any other holds the byte 1. */
    private static File zip(File file, String... names) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/"))
                    out.write(1);
            }
        }
        return file;
    }

    @Test
    public void unpacksFoldersInsideTheTargetAndReportsWhatItCannotWrite() throws Exception {
        File pack = tmp.newFolder("pack"), to = tmp.newFolder("to");
        ResourceEntry entry = new ResourceEntry();
        entry.setFolder("pack");
        entry.setZipName("blob");
        assertTrue(ZipFile.extract(zip(new File(pack, "blob"), "sub/", "sub/deep/a.bin").getPath(), to.getPath()));
        assertTrue(ZipFile.unZip(entry, tmp.getRoot().getPath()));
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(new File(to, "sub/deep/a.bin").toPath()));
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(new File(pack, "sub/deep/a.bin").toPath()));
        // a file that cannot be written is reported as not saved
        assertFalse(SUtils.WriteFile(to.getPath(), "1"));
        assertFalse(SUtils.WriteFile(to.getPath(), new byte[] {1}));
        assertTrue(SUtils.WriteFile(new File(to, "new/b.txt").getPath(), "1"));
    }
}
