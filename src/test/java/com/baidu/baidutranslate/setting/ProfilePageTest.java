/*
 * Exercises the signed-in user's profile page. Each test signs an account in, starts the page as
 * the app does, and waits until the page has sent its userinfo search request before reading the
 * screen. Rows open dialogs, and the tests make a choice there and commit. They then wait for the
 * toast that shows the server's answer was handled, and check the request value, the toast and the
 * row text. tearDown logs out and then stops the server, so neither the account nor the server
 * carries into the next test.
 */
package com.baidu.baidutranslate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.PassportFragment;
import com.baidu.baidutranslate.profile.ItemSelectDialog;
import com.baidu.baidutranslate.profile.ProfilePhotoDialog;
import com.baidu.baidutranslate.profile.ProfileSexDialog;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The signed-in user's profile page and the choices it edits on the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {

    /**
     * Robolectric's application; PassportFragment.start is called on it and its recorded starts
     * are read.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        // Every test needs an account; the page shows this display name in its name row.
        Support.signIn("1001", "lily_baidu");
    }

    @After
    public void tearDown() {
        // Logging out here keeps this account from making the next test start signed in.
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /**
     * PassportFragment.start only records an activity start on the application, so the recorded
     * intent is built into a real host. The wait for the search request, plus the settle that
     * follows it, lets the profile answer reach the views before a test reads them.
     */
    private IOCFragmentActivity open() throws InterruptedException {
        PassportFragment.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
        assertTrue(page.getCurrentPage() instanceof PassportFragment);
        Support.settleUntil(() -> server.lastRequest("transapp/user/userinfo", "search") != null);
        return page;
    }

    /**
     * Reads the text of a row in the host's current page; the id must name a TextView, or the cast
     * fails.
     */
    private static String text(IOCFragmentActivity page, int id) {
        return ((TextView) page.getCurrentPage().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheAccountAndAsksForWhatIsNotSetYet() throws Exception {
        IOCFragmentActivity page = open();

        assertEquals("lily_baidu", text(page, R.id.passport_name));
        // Choose is what the sex and age rows show while the profile holds no value for them.
        assertEquals("Choose", text(page, R.id.passport_sex));
        assertEquals("Choose", text(page, R.id.passport_age));
    }

    @Test
    public void aGenderChosenInTheDialogIsSavedAndShown() throws Exception {
        IOCFragmentActivity page = open();
        page.getCurrentPage().getView().findViewById(R.id.passport_sex_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProfileSexDialog);

        // Picking the female option and committing sends value 2 to the userinfo edit action. The
        // row then reads Female, and the dialog closes.
        dialog.findViewById(R.id.profile_select_sex_female_layout).performClick();
        dialog.findViewById(R.id.commit_btn).performClick();
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("2", server.lastRequest("transapp/user/userinfo", "edit").param("value"));
        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Female", text(page, R.id.passport_sex));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void choosingStudentAsTheStatusShowsTheSchoolRow() throws Exception {
        IOCFragmentActivity page = open();
        View root = page.getCurrentPage().getView();
        root.findViewById(R.id.passport_state_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The status row opens the generic item selector rather than a dialog of its own.
        assertTrue(dialog instanceof ItemSelectDialog);

        // with no status yet the wheel starts at the first option, "Student"
        dialog.findViewById(R.id.commit_btn).performClick();
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // Choosing Student must reveal the study row and hide the industry row.
        assertEquals("Student", text(page, R.id.passport_state));
        assertEquals(View.VISIBLE, root.findViewById(R.id.passport_study_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.passport_industry_layout).getVisibility());
    }

    @Test
    public void aCameraRefusedForGoodOffersTheSettings() throws Exception {
        IOCFragmentActivity page = open();
        page.getCurrentPage().getView().findViewById(R.id.portrait_imageview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProfilePhotoDialog);
        // The camera button makes the page ask for the permission. Robolectric gives no answer, so
        // the test delivers a denial itself through the page's result callback.
        dialog.findViewById(R.id.profile_select_photo_mode_camera_btn).performClick();
        // refused with "don't ask again": the system shows no rationale any more
        page.getCurrentPage().onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        // The newest dialog is now the settings prompt, and its description must be the never-ask
        // camera message.
        TextView settings = ShadowDialog.getLatestDialog().findViewById(R.id.desc_text);
        assertEquals(app.getString(R.string.permission_never_ask_camera_message), settings.getText().toString());
    }
}
