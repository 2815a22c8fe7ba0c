/*
 * Tests for the About page, shown as AgreementFragment in IOCFragmentActivity, with a local HTTP
 * server started before each test. The tests cover the version text and the update check's toast,
 * the privacy policy's web-page intent, and the toast after a share returns a result. The three
 * static host URLs in ApiRequestHelper are copied when the test object is built and written back
 * in tearDown, so later tests see the same values.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The About page, opened in the page host as the router opens "/function/about" for the settings page. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Captured at construction, before setUp starts the server, so tearDown can restore these
     * three static fields whatever they held during the test.
     */
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // The host fields are static, so they outlive this test class unless they are reset here.
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    private IOCFragmentActivity open() {
        // The page needs no arguments, so the bundle is null.
        IOCFragmentActivity.startPage(app, AgreementFragment.class, null);
        return Robolectric.buildActivity(IOCFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void thePageShowsTheVersionAndACheckWithoutANewerOneSaysSo() throws Exception {
        IOCFragmentActivity page = open();
        assertEquals("Version 1.0", ((TextView) page.findViewById(R.id.tv_about_version)).getText().toString());

        page.findViewById(R.id.app_update_layout).performClick();
        // Waits until any toast has been shown, then checks its text.
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        // After the check finishes, the update row stays enabled so it can be pressed again.
        assertTrue(page.findViewById(R.id.app_update_layout).isEnabled());
    }

    @Test
    public void thePrivacyPolicyOpensInTheWebPage() {
        IOCFragmentActivity page = open();
        page.findViewById(R.id.linear_privacy_policy).performClick();

        Intent policy = shadowOf(app).getNextStartedActivity();
        // The policy opens as another host page, named by the fragment_name extra, with its title
        // taken from a string resource.
        assertEquals(CommonWebFragment.class.getName(), policy.getStringExtra("fragment_name"));
        assertEquals(app.getString(R.string.privacy_policy), policy.getStringExtra("title"));
    }

    @Test
    public void theQqResultOfSharingTheAppShowsOnThePage() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the package with the shadow package manager before the page opens.
        shadowOf(app.getPackageManager()).installPackage(qq);
        IOCFragmentActivity page = open();
        page.findViewById(R.id.linear_share_app).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(com.baidu.baidutranslate.common.R.id.share_grid_view);
        // Builds each grid entry with no convertView and clicks any entry whose texts include the
        // label being searched for.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Support.texts(grid.getAdapter().getView(i, null, grid)).contains("QQ")) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }

        // The share was started for a result; feeding RESULT_OK back runs the page's result
        // handling, which shows the toast.
        ShadowActivity.IntentForResult sent = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
    }
}
