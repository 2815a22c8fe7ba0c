/*
 * Drives ShareManager from a bare FragmentActivity and inspects the ShareDialog it shows, matching
 * grid items by their displayed text. Helpers read the platform names from the grid adapter, tap
 * an item by name, and mark a package as installed through the package manager shadow. Result
 * codes passed to the manager's callback collect in one list, so each test can check how many
 * results were reported and in what order. The last test builds WeChat requests directly to check
 * the message fields without any dialog.
 */
package com.baidu.baidutranslate.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.setting.Support;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The share sheet as a page opens it through ShareManager, and what each platform does with the content. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private FragmentActivity activity;
    /**
     * Collects every result code reported by any ShareManager created through share, across all
     * shares in one test.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Each call creates a fresh manager and dialog, which is why a test shares again before
     * tapping a second platform.
     */
    private ShareManager share(ShareContent content, String from) {
        ShareManager manager = new ShareManager(activity);
        manager.setCallback((code, data) -> results.add(code));
        manager.share(content, from);
        return manager;
    }

    private static GridView grid() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the most recent dialog is a ShareDialog that is still showing, so a tap
        // after the sheet closed is caught.
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        return dialog.findViewById(R.id.share_grid_view);
    }

    private static List<String> platformNames() {
        GridView grid = grid();
        List<String> names = new ArrayList<>();
        // Item views are created straight from the adapter, so names are read even for items the
        // grid has not laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.addAll(Support.texts(grid.getAdapter().getView(i, null, grid)));
        }
        return names;
    }

    private static void tap(String platformName) {
        GridView grid = grid();
        // An item's position is its index in the text list, which assumes each item yields exactly
        // one text.
        int position = platformNames().indexOf(platformName);
        assertTrue(platformName, position >= 0);
        // performItemClick passes position as both position and id, which is what the grid's item
        // listener receives.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so checks for the QQ app report
        // it as installed.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void anArticleIsOfferedToTheSocialPlatformsAndCopyLink() {
        share(ShareContent.create("Spring", "Read daily", "http://web.example/a", null), "article");

        // An article offers six platforms in this order, with Copy link last.
        assertEquals(Arrays.asList("Moments", "WeChat", "Weibo", "QQ", "Qzone", "Copy link"), platformNames());
        tap("Copy link");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link gets the referer parameter appended; with no existing query it starts
        // with "?".
        assertEquals("http://web.example/a?app_passage_referer=social_plat",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTranslationGoesToOtherAppsThroughTheSystemChooser() {
        share(ShareContent.create("hello", "你好", "http://fanyi.example/#en/zh/hello", null), "trans");

        // For a translation the sixth item is More in place of Copy link.
        assertEquals("More", platformNames().get(5));
        tap("More");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The parameter goes before the "#en/zh/hello" fragment, and the text joins title,
        // description and "Link: " on separate lines.
        assertEquals("hello\n你好\nLink: http://fanyi.example/?app_passage_referer=social_plat#en/zh/hello",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutTheirAppsWeChatAndWeiboOnlyTellTheUser() {
        share(ShareContent.create("Spring", "Read daily", "http://web.example/a", null), "article");
        tap("WeChat");
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

        share(ShareContent.create("Spring", "Read daily", "http://web.example/a", null), "article");
        tap("Weibo");
        assertEquals("Weibo is not installed", ShadowToast.getTextOfLatestToast());
        // Missing WeChat or Weibo only shows a toast; neither reports anything to the callback.
        assertTrue(results.isEmpty());
    }

    @Test
    public void qqWithoutTheAppFailsAndWithItTheResultComesBackThroughTheActivity() {
        share(ShareContent.create("Spring", "Read daily", "http://web.example/a", null), "article");
        tap("QQ");
        // Without QQ installed the callback gets code 1 at once, along with a failure toast.
        assertEquals(Arrays.asList(1), results);
        assertEquals("Could not share", ShadowToast.getTextOfLatestToast());

        install(activity, "com.tencent.mobileqq");
        ShareManager manager = share(ShareContent.create("Spring", "Read daily", "http://web.example/a", null), "article");
        tap("QQ");
        // With QQ installed the share goes out as an activity started for result, addressed to the
        // QQ package.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        assertEquals("Spring", sent.intent.getStringExtra("title"));
        assertEquals("Read daily", sent.intent.getStringExtra("summary"));
        assertEquals("http://web.example/a?app_passage_referer=social_plat", sent.intent.getStringExtra("targetUrl"));

        // The result only reaches the callback when the host forwards it, adding code 0 after the
        // earlier 1.
        manager.forwardActivityResult(sent.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(1, 0), results);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatLinkMessageCarriesTheTextTheLinkAndItsSource() {
        ShareContent content = ShareContent.create("Spring", "Read daily", "http://web.example/a", null);
        WeChatShare chat = new WeChatShare(activity);
        chat.source = "article";
        SendMessageToWX.Req req = chat.buildRequest(content);
        // Unlike Copy link and QQ, the WeChat page URL carries no referer parameter.
        assertEquals("http://web.example/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Read daily", req.message.title);
        // The second argument of ShareContent.create ends up as both the title and the description
        // of the message.
        assertEquals("Read daily", req.message.description);
        assertNotNull(req.message.thumbData);
        // The transaction starts with the source, then the platform name, so "article" gives
        // "article_wechat_".
        assertTrue(req.transaction, req.transaction.startsWith("article_wechat_"));

        // Changing the description after building the first request shows that Moments reads the
        // field again when it builds its own.
        content.description = "A week of reading";
        WechatShare moments = new WechatShare(activity);
        moments.source = "article";
        SendMessageToWX.Req timeline = moments.buildRequest(content);
        assertEquals("A week of reading", timeline.message.description);
        assertTrue(timeline.transaction, timeline.transaction.startsWith("article_wechatmoments_"));
    }
}
