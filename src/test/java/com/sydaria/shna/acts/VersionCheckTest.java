/*
 * Tests the version check that LoginActivity runs on launch. StubServer.setVersion sets the
 * server's two versions, the resulting dialog is read through dialogText and answered through
 * pressDialogButton, and the test then checks the toasts, started intents and files that follow.
 * waitForDialog, dialogText and pressDialogButton are package-visible so that SettingsTest reuses
 * them. onlyAHigherServerVersionIsNewer shows that the app's own version is 1.2.2. With only the
 * second version above it the update is optional; with the first above it too, the update is
 * forced.
 */
package com.sydaria.shna.acts;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedor.utils.Constants;
import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.MainActivity;
import com.sydaria.shna.util.VersionChecker;
import com.sydaria.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check at login: the update dialog, the APK download and install, and the gate. */
public class VersionCheckTest extends AppTestCase {

    @Test
    public void laterClosesLoginAndLoginIsRefusedWhileAnUpdateIsPending() throws Exception {
        StubServer.setVersion("1.2.2", "1.2.3");
        LoginActivity login = launch(LoginActivity.class);
        // Login is refused while the update dialog is open and unanswered.
        assertTrue(dialogText(waitForDialog()).contains("发现新版本，是否更新？"));

        type(login, R.id.login_phone, ACCOUNT);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals("请更新完最新版本再进入，谢谢！", waitForToast());

        // Choosing later closes the login screen rather than letting the user in.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void updateDownloadsAndInstallsTheApkThenLoginGoesThrough() throws Exception {
        StubServer.setVersion("1.2.3", "1.2.3");
        File apk = new File(Constants.APK_DIR, "shna-release-1.2.2.apk");
        // Deleting the file first means the later length check proves that the download wrote it.
        apk.delete();
        // Constants keeps the storage root of the first test in this JVM; FileProvider reads the current one.
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().getParentFile().toPath());
        final LoginActivity login = launch(LoginActivity.class);
        assertTrue(dialogText(waitForDialog()).contains("当前应用版本小于最低要求版本，请立即更新。"));

        // Accepting downloads the APK and starts the installer with a content URI from the app's
        // FileProvider for the saved file.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent install = waitForStarted(login);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.sydaria.shna.fileprovider/external/shna/apk/shna-release-1.2.2.apk",
                install.getData().toString());
        assertTrue(apk.length() > 0);

        // Once the update has been started, login goes through to MainActivity.
        type(login, R.id.login_phone, ACCOUNT);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void storageRefusedForGoodOffersTheSettingsAndChecksOnReturn() throws Exception {
        // With storage write denied, launching the login screen asks for it. The test answers with
        // a denial by calling onRequestPermissionsResult with the permissions that were requested.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StubServer.setVersion("1.2.2", "1.2.3");
        LoginActivity login = launch(LoginActivity.class);
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        login.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        final AlertDialog settingsDialog = waitForDialog();
        assertTrue(dialogText(settingsDialog).contains("需要权限"));

        // The dialog's positive button opens the app details settings page for a result.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Granting the permission before returning a cancelled result makes the screen check
        // again, which shows the update dialog in place of the settings one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(login).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared by identity, since the settings dialog stays the latest until a new one
                // appears.
                return ShadowAlertDialog.getLatestAlertDialog() != settingsDialog;
            }
        });
        assertTrue(dialogText(ShadowAlertDialog.getLatestAlertDialog()).contains("发现新版本，是否更新？"));
    }

    @Test
    public void onlyAHigherServerVersionIsNewer() {
        assertTrue(VersionChecker.isNewerVersionAvailable(RuntimeEnvironment.getApplication(), "1.2.3"));
        assertFalse(VersionChecker.isNewerVersionAvailable(RuntimeEnvironment.getApplication(), "1.2.2"));
        assertFalse(VersionChecker.isNewerVersionAvailable(RuntimeEnvironment.getApplication(), "1.2.1"));
    }

    /**
     * Returns at once if a dialog already exists in this test, so it only waits for the first
     * dialog; later ones need their own condition, as in the permission test.
     */
    static AlertDialog waitForDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Every text the dialog shows (title, message, buttons), a line each. */
    static String dialogText(AlertDialog dialog) {
        return textsOf(dialog.getWindow().getDecorView());
    }

    private static String textsOf(View view) {
        // Depth-first walk: each TextView, buttons included, adds its text and a newline, and each
        // ViewGroup adds its children's texts in order.
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        // The instanceof test in the loop condition stops non-groups before the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(textsOf(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    static void pressDialogButton(int which) {
        // Resetting toasts before the click means a following waitForToast only sees a toast
        // raised by this press.
        ShadowToast.reset();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick());
        // Idling the main looper runs anything the click posted.
        ShadowLooper.idleMainLooper();
    }
}
