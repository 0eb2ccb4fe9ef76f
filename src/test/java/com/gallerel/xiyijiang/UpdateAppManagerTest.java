/*
 * Robolectric tests of the update flow. Each test starts a local UpdateServer on a folder and
 * triggers UpdateAppManager directly or through MainActivity. It then waits with await and checks
 * the dialogs shown and any installer intent that was started. installedSignedBy sets the
 * installed package's signatures.
 */
package com.gallerel.xiyijiang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.pm.*;
import android.widget.TextView;
import com.gallerel.xiyijiang.bean.*;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.manager.UpdateAppManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import java.io.FileDescriptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateAppManagerTest.ShadowIncrementalManager.class)
public class UpdateAppManagerTest {
    Application app = RuntimeEnvironment.getApplication();

    // Lets the framework read an APK's v2 signature.
    @Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
    public static class ShadowIncrementalManager {
        @Implementation
        protected static boolean isIncrementalFileFd(FileDescriptor fd) {
            return true;
        }
    }

    /**
     * This works because AbsCallback posts results to the main looper inside onResponse, before
     * OkHttp counts the call as finished.
     */
    void await() throws Exception {
        while (OkGo.client.dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        idleMainLooper();
    }

    /**
     * The latest dialog may be one left from an earlier start in the same test, or null if none
     * was shown.
     */
    Dialog start(String folder) throws Exception {
        UpdateServer.start(folder);
        Robolectric.buildActivity(MainActivity.class).setup();
        await();
        return getLatestDialog();
    }

    void installedSignedBy(Signature... signatures) {
        // Lets a test make the installed signatures match or differ from the downloaded APK's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.usgj.app").signatures = signatures;
    }

    @Test
    public void startShowsNoticeOfNewerVersionAndLaterClosesIt() throws Exception {
        Dialog notice = start("stubs/server");
        String text = ((TextView) notice.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText()
                + "\n" + ((TextView) notice.findViewById(android.R.id.message)).getText();
        System.out.println(text);
        assertEquals("检测到新版本！\n修复了已知问题", text);
        // button2 is the negative button; the notice must be gone once the looper drains.
        notice.findViewById(android.R.id.button2).performClick();
        await();
        assertFalse(notice.isShowing());
    }

    @Test
    public void noNoticeForTabletWithoutReleaseOrEqualVersionAndForcedOneStays() throws Exception {
        // The equal folder's release shows no dialog at all.
        assertNull(start("src/test/resources/equal"));
        Dialog notice = start("src/test/resources/forced");
        // A forced notice hides its negative button and ignores the back key.
        assertFalse(notice.findViewById(android.R.id.button2).isShown());
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        // The large qualifier makes AppUtils report pad. Counting dialogs is needed because the
        // forced notice would still be the latest.
        RuntimeEnvironment.setQualifiers("large");
        start("stubs/server");
        assertEquals(1, getShownDialogs().size());
    }

    @Test
    public void callerGetsParsedRelease() throws Exception {
        AppUpdateBean[] release = new AppUpdateBean[1];
        UpdateServer.start("stubs/server");
        // The anonymous subclass supplies the type argument that convertResponse reads by
        // reflection.
        new UpdateAppManager(app).getUpdateMsg(new JsonCallback<LzyResponse<AppUpdateBean>>() {
            public void onSuccess(Response<LzyResponse<AppUpdateBean>> response) {
                release[0] = response.body().getData();
            }
        });
        await();
        assertEquals("xiyijiang-9.apk", release[0].getApkFile());
    }

    @Test
    public void downloadFromNoticeHandsReleaseToInstaller() throws Exception {
        // Takes the signatures of the very APK the server sends, so the installed and downloaded
        // signatures match.
        installedSignedBy(app.getPackageManager().getPackageArchiveInfo("stubs/server/xiyijiang-9.apk", PackageManager.GET_SIGNATURES).signatures);
        start("stubs/server").findViewById(android.R.id.button1).performClick();
        idleMainLooper();
        ProgressDialog progress = (ProgressDialog) getLatestDialog();
        await();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // The APK is saved as download/xiyijiang.apk and offered through a content URI; 0x1 is
        // FLAG_GRANT_READ_URI_PERMISSION.
        assertEquals("content://com.usgj.app.fileProvider/download/xiyijiang.apk#Intent;type=application/vnd.android.package-archive;"
                + "launchFlags=0x1;end", shadowOf(app).getNextStartedActivity().toUri(0));
    }

    @Test
    public void noInstallerForOtherSignaturesOrMissingFileAndNoSecondDownload() throws Exception {
        installedSignedBy(new Signature("0102"));
        UpdateAppManager manager = new UpdateAppManager(app);
        UpdateServer.start("stubs/server");
        manager.showDownloadDialog("xiyijiang-9.apk");
        // A second call while the first download runs adds no dialog.
        manager.showDownloadDialog("xiyijiang-9.apk");
        assertEquals(1, getShownDialogs().size());
        await();
        // A missing file gets a 404, so the download fails, its dialog closes and no installer
        // starts.
        manager.showDownloadDialog("missing.apk");
        await();
        assertFalse(getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
