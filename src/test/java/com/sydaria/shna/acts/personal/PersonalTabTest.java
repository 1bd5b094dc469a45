/*
 * Exercises the Personal tab itself after sign-in through personalTab(). It covers the stored
 * user's name and avatar, the unread-notice badge and the screen each entry opens. It also covers
 * the pull-to-refresh path that hides the badge, the camera-permission path behind the header, the
 * avatar upload and the personal info screen. Server state is changed through server() before the
 * tab reacts. Results are read from Robolectric shadows: started intents, permission requests,
 * dialogs and toasts.
 */
package com.sydaria.shna.acts.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedor.dialogs.MaterialDialog;
import com.raltedor.utils.prefs.SharedPrefs;
import com.sydaria.shna.R;
import com.sydaria.shna.acts.personal.collections.MyCollectionsActivity;
import com.sydaria.shna.acts.personal.coupon.MyCouponActivity;
import com.sydaria.shna.acts.personal.courses.MyCoursesActivity;
import com.sydaria.shna.acts.personal.credits.CreditsRecordActivity;
import com.sydaria.shna.acts.personal.exams.MyExamsActivity;
import com.sydaria.shna.acts.personal.experts.MyExpertsActivity;
import com.sydaria.shna.acts.personal.notices.NoticesActivity;
import com.sydaria.shna.acts.personal.orders.MyOrdersActivity;
import com.sydaria.shna.acts.personal.settings.FeedbackListActivity;
import com.sydaria.shna.acts.personal.settings.SetingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalTabTest extends PersonalTestCase {

    @Test
    public void tabShowsStoredUserAndBadgeAndOpensEachEntry() throws Exception {
        View tab = personalTab();
        // The badge is waited for before any other check, since it only turns visible once the
        // tab's unread-notice data arrives.
        waitFor(() -> tab.findViewById(R.id.newMsg).getVisibility() == View.VISIBLE);
        assertEquals("张晓燕", ((TextView) tab.findViewById(R.id.userNameTv)).getText().toString());
        // The stored user's avatar must load at 160 pixels wide. The upload test later expects 90,
        // the width of the picture it sends.
        waitForPicture((ImageView) tab.findViewById(R.id.userImage), 160);
        // The two arrays are parallel: entries[i] must open screens[i], so both need the same
        // length and order.
        int[] entries = {R.id.setting, R.id.notices, R.id.personal, R.id.credits, R.id.course, R.id.exam, R.id.feedback,
                R.id.collection, R.id.experts, R.id.coupon, R.id.orders};
        Class<?>[] screens = {SetingActivity.class, NoticesActivity.class, PersonalInfoActivity.class, CreditsRecordActivity.class,
                MyCoursesActivity.class, MyExamsActivity.class, FeedbackListActivity.class, MyCollectionsActivity.class,
                MyExpertsActivity.class, MyCouponActivity.class, MyOrdersActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertTrue(tab.findViewById(entries[i]).performClick());
            // Each click's started intent is taken from the main activity before the next click,
            // so each check sees only the screen its own entry opened.
            assertEquals(screens[i].getName(), waitForStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void badgeHidesOnPullToRefreshOnceEveryNoticeIsRead() throws Exception {
        View tab = personalTab();
        // Marks notices 1 to 3 as read on the server, so that every notice is read before the
        // refresh.
        for (String id : new String[]{"1", "2", "3"}) server("GET", "mobile/pushUser/front/updateIsRead/" + id);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(tab, "mListener")).onRefresh();
        waitFor(() -> tab.findViewById(R.id.newMsg).getVisibility() == View.GONE);
    }

    @Test
    public void withoutCameraPermissionTheHeaderAsksAndOpensThePickerOnceGranted() throws Exception {
        View tab = personalTab();
        // With the camera denied, tapping the header must request exactly that permission and show
        // no chooser dialog yet.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tab.findViewById(R.id.header).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting the permission and passing the result to onRequestPermissionsResult, then
        // running the main looper, must bring up the chooser dialog.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        View tab = personalTab();
        tab.findViewById(R.id.header).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 90 by 90 PNG is written to a temp file, and its file URI is returned as the pick
        // result.
        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("修改成功", waitForToast());
        // By the time the success toast has shown, the latest dialog must be the upload's
        // MaterialDialog and it must already be closed.
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload instanceof MaterialDialog && !upload.isShowing());
        // The saved path must start with the upload folder and must also be the member's headImage
        // on the server. The tab must then show the 90-pixel picture.
        String stored = SharedPrefs.getString(main, "client_header");
        assertTrue(stored.startsWith("upload/header/"));
        assertTrue(server("GET", "mobile/personalCenter/member").contains("\"headImage\":\"" + stored + "\""));
        waitForPicture((ImageView) tab.findViewById(R.id.userImage), 90);
    }

    @Test
    public void personalInfoShowsTheMember() throws Exception {
        // open() signs in and shows the tab itself when personalTab() was not called first.
        Activity info = open(R.id.personal);
        waitFor(() -> text(info, R.id.trueNameTv).equals("张晓燕"));
        assertEquals("市第一人民医院", text(info, R.id.hsptMark));
        assertEquals("13800000001", text(info, R.id.phoneTv));
        assertEquals("心血管内科", text(info, R.id.categoryTv));
    }
}
