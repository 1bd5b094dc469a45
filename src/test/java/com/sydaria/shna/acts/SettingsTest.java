/*
 * Exercises the settings screen after a real login through the stub server: changing the password,
 * unbinding and rebinding the phone with SMS codes, clearing cached history and files, the version
 * check, the about screen and logging out. Each flow reaches its screen by clicking a button and
 * launching the intent that click started, through openSettings or open. Toasts are awaited
 * through waitToast, which resets them so the next wait sees only a new one. Dialogs use the
 * helpers of VersionCheckTest.
 */
package com.sydaria.shna.acts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.raltedor.orm.OrmDatabase;
import com.raltedor.utils.Constants;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.AppTestCase;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.home.MainActivity;
import com.sydaria.shna.acts.personal.settings.AboutActivity;
import com.sydaria.shna.acts.personal.settings.SetingActivity;
import com.sydaria.shna.base.BaseApplication;
import com.sydaria.shna.biz.db.SearchHistoryDao;
import com.sydaria.shna.models.db.SearchHistoryEntity;
import com.sydaria.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.sydaria.shna.acts.VersionCheckTest.dialogText;
import static com.sydaria.shna.acts.VersionCheckTest.pressDialogButton;
import static com.sydaria.shna.acts.VersionCheckTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the password and phone screens it opens. */
public class SettingsTest extends AppTestCase {

    /**
     * Holds the screen signIn returned, so tests can open further screens from it.
     */
    private Activity main;

    /** Logs in and opens Settings from the Personal tab. */
    private SetingActivity openSettings() throws Exception {
        main = signIn();
        click(main, R.id.setting);
        return launch(waitForStarted(main));
    }

    /**
     * The generic return lets callers assign the launched screen to its own type; a mismatched
     * type fails with a ClassCastException at the assignment.
     */
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        return launch(waitForStarted(from));
    }

    private static void waitToast(String expected) throws Exception {
        assertEquals(expected, waitForToast());
        ShadowToast.reset();
    }

    @Test
    public void changePasswordTakesTheNewPassword() throws Exception {
        Activity reset = open(openSettings(), R.id.updatePassword);
        // The reset screen arrives already filled with the signed-in account.
        assertEquals(ACCOUNT, text(reset, R.id.getPhone));
        type(reset, R.id.oldPWD, PASSWORD);
        type(reset, R.id.newPWD, "Fresh2025");
        type(reset, R.id.againPWD, "Fresh2025");
        click(reset, R.id.submit_comm);
        waitToast("密码修改成功");
        // The screen finishes on a delay after success, and idling 1.5 seconds runs it; a fresh
        // sign-in with the new password then proves the stub stored it.
        shadowOf(reset.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(reset.isFinishing());
        assertTrue(signIn(ACCOUNT, "Fresh2025") instanceof MainActivity);
    }

    @Test
    public void phoneIsUnboundAndBoundWithSmsCodes() throws Exception {
        SetingActivity settings = openSettings();
        // While a phone is bound, the screen shows the bound state and locks the number field, so
        // the code goes to the bound number without typing one.
        Activity unbind = open(settings, R.id.phoneBind);
        assertEquals(unbind.getString(R.string.bind_bind), text(unbind, R.id.bindState));
        assertFalse(unbind.findViewById(R.id.bindNumber).isEnabled());
        click(unbind, R.id.sendCode);
        waitToast("验证码已发送");
        type(unbind, R.id.bindVerify, StubServer.getLastSmsCode());
        click(unbind, R.id.bindBtn);
        waitToast("手机解绑成功");
        assertFalse(SharedPrefs.isSaved(unbind, "bindPhone"));
        shadowOf(unbind.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(unbind.isFinishing());

        // Reopening from the same settings screen now shows the unbound state, with the number
        // field editable.
        Activity bind = open(settings, R.id.phoneBind);
        assertTrue(bind.findViewById(R.id.bindNumber).isEnabled());
        type(bind, R.id.bindNumber, "13900000009");
        click(bind, R.id.sendCode);
        waitToast("验证码已发送");
        type(bind, R.id.bindVerify, StubServer.getLastSmsCode());
        click(bind, R.id.bindBtn);
        waitToast("手机绑定成功");
        assertTrue(SharedPrefs.isSaved(bind, "bindPhone"));
    }

    @Test
    public void clearCacheEmptiesHistoryAndFolders() throws Exception {
        main = signIn();
        SearchHistoryEntity history = new SearchHistoryEntity();
        history.setSearchContent("护理");
        SearchHistoryDao.insert(main, history);
        // A search-history row and a 2048-byte file in the cache folder give the screen something
        // to size and to clear.
        new File(Constants.CACHE_DIR).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(Constants.CACHE_DIR, "page.bin"))) {
            out.write(new byte[2048]);
        }
        SetingActivity settings = open(main, R.id.setting);
        // With the file in place, the size reads in kilobytes.
        assertTrue(text(settings, R.id.fileSize).endsWith("KB"));

        click(settings, R.id.clearCache);
        assertTrue(dialogText(waitForDialog()).contains("确定清理所有缓存？"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitToast("清理缓存成功！");
        // After clearing, the size label is empty and the history table holds no rows.
        assertEquals("", text(settings, R.id.fileSize));
        OrmDatabase database = OrmDatabase.getInstance(settings, BaseApplication.getInstance().getDatabase());
        assertTrue(database.query(SearchHistoryEntity.class, null).isEmpty());
    }

    @Test
    public void versionAboutAndLogOut() throws Exception {
        SetingActivity settings = openSettings();
        click(settings, R.id.newVersion);
        // The stub's default version is not newer, so the check only toasts the current version.
        waitToast("当前版本：v122，为最新版本！");
        assertTrue(open(settings, R.id.about) instanceof AboutActivity);

        // Logging out asks for confirmation. Its positive button starts the login screen, finishes
        // settings and empties the saved token and name.
        click(settings, R.id.user_loginout);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent login = waitForStarted(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", SharedPrefs.getString(settings, Constants.TOKEN));
        assertEquals("", SharedPrefs.getString(settings, "client_name"));
    }
}
