/*
 * Walks the written-translation order flow from the home. The flow covers picking a type, giving
 * the text or pictures, getting a quote in the page's WebView and paying through the page's JS
 * bridge, then the order detail with its messages, after-sales and rating pages. orderPage and
 * quote are the shared entry: orderPage reaches the order page for a type chosen in the type
 * dialog, and quote fills in the text and an email and waits for the quote URL to load. Payment
 * calls HumanTransJsBridgeHandler.interceptRequest with the arguments the quote page would send,
 * and results are checked both on screen and in what the server recorded. Balances count
 * hundredths of a yuan, so a 0.2 yuan order paid from 100 leaves 80.
 */
package com.baidu.baidutranslate.humantrans;

import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.pageView;
import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;
import com.baidu.baidutranslate.humantrans.fragment.AlbumSelectFragment;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransLauncher;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransOrderDetailFragment;
import com.baidu.baidutranslate.humantrans.fragment.OrderDetailFragment;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransJsBridgeHandler;
import com.baidu.baidutranslate.humantrans.widget.ContactServiceDialog;
import com.baidu.baidutranslate.humantrans.widget.EmailSuggestPopup;
import com.baidu.baidutranslate.humantrans.widget.LoadingDialog;
import com.baidu.baidutranslate.humantrans.widget.SelectPhotoModeDialog;
import com.baidu.baidutranslate.humantrans.widget.TransTypeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.HumanTransAnswers;
import server.StandInServer;

/** Ordering a written translation from the home: the text is uploaded and the quote page opens for it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HumanTransOrderTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Returned by startApp; it records each request the app makes, and tests look those up by
     * path.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        HumanTransTestSupport.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        server = HumanTransTestSupport.startApp(context);
        HumanTransTestSupport.signIn("6001");
        HumanTransAnswers.reset();
    }

    /** The order page the home's translation entry opens for the type chosen in the type dialog. */
    private IOCFragmentActivity orderPage(int typeButton) {
        // A new caller each time, so the intents read from its shadow belong to this launch only.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HumanTransLauncher.launchWithPageFrom(caller, "page_function");
        Dialog privacy = ShadowDialog.getLatestDialog();
        // A dialog left from an earlier step may still be the latest, so it is tapped only while
        // showing.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_agree).performClick();
        }
        IOCFragmentActivity home = HumanTransTestSupport.open(shadowOf(caller).getNextStartedActivity());
        pageView(home).findViewById(R.id.literal_translation_layout).performClick();
        // The translation entry asks for the type first; the button passed in decides which order
        // page opens.
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(types instanceof TransTypeDialog);
        types.findViewById(typeButton).performClick();
        return HumanTransTestSupport.open(shadowOf(home).getNextStartedActivity());
    }

    /** From the home's text translation entry to the quote page of the uploaded text. */
    private IOCFragmentActivity quote(String text) {
        IOCFragmentActivity order = orderPage(R.id.literal_trans_btn);
        View page = pageView(order);
        ((EditText) page.findViewById(R.id.input_edit)).setText(text);
        ((EditText) page.findViewById(R.id.et_email)).setText("user@example.com");
        // The page signs in to the chat service first; until then a quote request is refused.
        waitFor(() -> {
            // The click repeats on every check, and a LoadingDialog as the latest dialog shows the
            // request was accepted.
            page.findViewById(R.id.get_quotes_btn).performClick();
            return ShadowDialog.getLatestDialog() instanceof LoadingDialog;
        });
        WebView web = page.findViewById(R.id.webview);
        // The last loaded URL stays null until the upload answers and the quote page is loaded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The activity is returned rather than its view, so callers can also read the intents it
        // starts.
        return order;
    }

    @Test
    public void aTextOrderIsUploadedAndItsQuotePageOpens() {
        IOCFragmentActivity order = quote("Please translate this contract.");

        WebView web = pageView(order).findViewById(R.id.webview);
        // The quote is the appPay.html page, given the order type and language codes as query
        // parameters.
        Uri quote = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(quote.getPath().endsWith("appPay.html"));
        assertEquals("1", quote.getQueryParameter("orderType"));
        assertEquals("1", quote.getQueryParameter("srcLang"));
        assertEquals("2", quote.getQueryParameter("tarLang"));

        StandInServer.Request upload = server.lastRequest("iol8/files/upload", null);
        // The uploaded file part carries the typed text, read back as UTF-8.
        assertEquals("Please translate this contract.", new String(upload.files.get("file"), StandardCharsets.UTF_8));
        // The quote URL names the uploaded file by its id, which starts with f.
        assertTrue(quote.getQueryParameter("files").startsWith("f"));
    }

    @Test
    public void aTextChangedAfterItsQuoteIsQuotedAnew() throws Exception {
        IOCFragmentActivity order = quote("First text.");
        View page = pageView(order);
        WebView web = page.findViewById(R.id.webview);
        // Kept to show that the next quote names a different file.
        String first = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("files");

        ((EditText) page.findViewById(R.id.input_edit)).setText("Second text.");
        // Loading about:blank resets the last loaded URL, so the wait below can tell the new quote
        // from the old one.
        web.loadUrl("about:blank");
        // The text file of an order is named by the second, so the next one waits for a new name.
        Thread.sleep(1000);
        page.findViewById(R.id.get_quotes_btn).performClick();
        waitFor(() -> !"about:blank".equals(shadowOf(web).getLastLoadedUrl()));
        // The new upload must carry the changed text, and its quote must name a different file
        // than the first.
        assertEquals("Second text.", new String(server.lastRequest("iol8/files/upload", null).files.get("file"), StandardCharsets.UTF_8));
        assertFalse(first.equals(Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("files")));
    }

    @Test
    public void payingFromTheBalanceOpensTheOrderBeingTranslated() throws Exception {
        HumanTransAnswers.setBalance(100);
        IOCFragmentActivity order = quote("Good morning.");

        // The quote page's pay button, through the page's JS bridge.
        new HumanTransJsBridgeHandler().interceptRequest(null, "confirmPay", new JSONObject().put("useBalance", true));
        Intent[] started = new Intent[1];
        // Once payment succeeds, the order detail page is started from the order page.
        waitFor(() -> (started[0] = shadowOf(order).getNextStartedActivity()) != null);
        View detail = pageView(HumanTransTestSupport.open(started[0]));
        TextView state = detail.findViewById(R.id.order_state_text);
        waitFor(() -> "Being translated".contentEquals(state.getText()));
        // 100 - 80 = 20 hundredths: the order cost 0.2 yuan.
        assertEquals(80, HumanTransAnswers.balance());
        // A paid order in translation offers neither cancel and payment nor after sale and rating.
        assertFalse(detail.findViewById(R.id.cancel_order_btn).isShown());
        assertFalse(detail.findViewById(R.id.after_sale_btn).isShown());
    }

    @Test
    public void aMessageSentFromAnOrderInTranslationIsKeptOnTheOrder() throws Exception {
        HumanTransAnswers.setBalance(100);
        IOCFragmentActivity order = quote("Good afternoon.");
        new HumanTransJsBridgeHandler().interceptRequest(null, "confirmPay", new JSONObject().put("useBalance", true));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(order).getNextStartedActivity()) != null);
        View detail = pageView(HumanTransTestSupport.open(started[0]));
        // The message box shows only once the detail has loaded, hence the wait.
        waitFor(() -> detail.findViewById(R.id.message_input_edit).isShown());
        // Send shows once something is typed.
        assertFalse(detail.findViewById(R.id.send_message_btn).isShown());
        ((EditText) detail.findViewById(R.id.message_input_edit)).setText("Keep the names in English.");
        detail.findViewById(R.id.send_message_btn).performClick();
        ViewGroup sent = detail.findViewById(R.id.message_container);
        // Each sent message adds one child to message_container.
        waitFor(() -> sent.getChildCount() == 1);
        assertEquals("Keep the names in English.", ((TextView) sent.getChildAt(0).findViewById(R.id.right_content_text)).getText().toString());
        ((EditText) detail.findViewById(R.id.message_input_edit)).setText("And the dates as written.");
        detail.findViewById(R.id.send_message_btn).performClick();
        waitFor(() -> sent.getChildCount() == 2);
        // The messages stand one under the other, and the order's own rows still show on the first screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.getChildAt(1).getTop() >= sent.getChildAt(0).getBottom());
        assertEquals(sent.getWidth(), sent.getChildAt(1).getWidth());
        // getGlobalVisibleRect returns true when any part of the order id row lies on screen.
        assertTrue(detail.findViewById(R.id.order_id_text).getGlobalVisibleRect(new Rect()));

        for (String text : new String[]{"Third.", "Fourth."}) {
            ((EditText) detail.findViewById(R.id.message_input_edit)).setText(text);
            detail.findViewById(R.id.send_message_btn).performClick();
            // Each wait reads the last child's text, so it holds only once that message is the
            // newest shown.
            waitFor(() -> text.contentEquals(((TextView) sent.getChildAt(sent.getChildCount() - 1)
                    .findViewById(R.id.right_content_text)).getText()));
        }

        // The order opened again shows the first three messages it keeps and a control that shows the fourth.
        OrderDetailFragment.start(order, HumanTransAnswers.orderIds().get(0));
        View again = pageView(HumanTransTestSupport.open(shadowOf(order).getNextStartedActivity()));
        ViewGroup kept = again.findViewById(R.id.message_container);
        waitFor(() -> kept.getChildCount() == 3);
        // Idling lays out the control, so its height can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        View control = again.findViewById(R.id.message_control_btn);
        assertTrue(control.isShown() && control.getHeight() > 0);
        control.performClick();
        // The click adds the fourth message as the fourth child, index 3.
        assertEquals("Fourth.", ((TextView) kept.getChildAt(3).findViewById(R.id.right_content_text)).getText().toString());
    }

    @Test
    public void aCouponChosenOnTheQuotePageLowersTheOrdersPrice() throws Exception {
        HumanTransAnswers.setBalance(100);
        IOCFragmentActivity order = quote("Good evening.");
        new HumanTransJsBridgeHandler().interceptRequest(null, "confirmPay",
                new JSONObject().put("useBalance", true).put("couponId", "c1"));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(order).getNextStartedActivity()) != null);
        View detail = pageView(HumanTransTestSupport.open(started[0]));
        TextView coupon = detail.findViewById(R.id.order_coupon_text);
        // The coupon takes 0.1 yuan off the order.
        waitFor(() -> "-\u00a50.1".contentEquals(coupon.getText()));
        assertEquals("Welcome coupon", ((TextView) detail.findViewById(R.id.coupon_title)).getText().toString());
        // 0.2 yuan less the 0.1 yuan coupon is 0.1 yuan, so 100 - 10 = 90.
        assertEquals(90, HumanTransAnswers.balance());
    }

    @Test
    public void aDeliveredOrderTakesAnAfterSalesRequest() throws Exception {
        HumanTransAnswers.setBalance(100);
        IOCFragmentActivity order = quote("See you tomorrow.");
        new HumanTransJsBridgeHandler().interceptRequest(null, "confirmPay", new JSONObject().put("useBalance", true));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(order).getNextStartedActivity()) != null);
        IOCFragmentActivity detailPage = HumanTransTestSupport.open(started[0]);
        View detail = pageView(detailPage);
        TextView state = detail.findViewById(R.id.order_state_text);
        waitFor(() -> "Being translated".contentEquals(state.getText()));

        // The translator delivers; the open detail page refreshes every 30 seconds.
        HumanTransAnswers.deliverOrder(HumanTransAnswers.orderIds().get(0), "Bis morgen.");
        // Idling the paused main looper for 31 seconds runs the 30-second refresh once; without it
        // the state would keep its old text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> "Finished, not yet rated".contentEquals(state.getText()));
        assertTrue(detail.findViewById(R.id.after_sale_btn).isShown());
        // A finished order offers after-sales, and payment no longer shows.
        assertFalse(detail.findViewById(R.id.payment_btn).isShown());
        detail.findViewById(R.id.after_sale_btn).performClick();

        // The service page is started from the detail page, so its intent is popped there.
        IOCFragmentActivity servicePage = HumanTransTestSupport.open(shadowOf(detailPage).getNextStartedActivity());
        View service = pageView(servicePage);
        // The input form shows only after the page has loaded.
        waitFor(() -> service.findViewById(R.id.service_input_layout).getVisibility() == View.VISIBLE);
        ((EditText) service.findViewById(R.id.your_name_edit)).setText("Li Lei");
        ((EditText) service.findViewById(R.id.phone_edit)).setText("13800000000");
        ((EditText) service.findViewById(R.id.problem_edit)).setText("Two sentences are missing.");
        service.findViewById(R.id.commit_btn).performClick();

        waitFor(() -> service.findViewById(R.id.service_detail_layout).getVisibility() == View.VISIBLE);
        // After the commit, the input layout gives way to the detail layout and the commit button
        // is hidden.
        assertFalse(service.findViewById(R.id.commit_btn).isShown());
        assertEquals("Li Lei", ((TextView) service.findViewById(R.id.your_name_text)).getText().toString());
        assertEquals("Two sentences are missing.", ((TextView) service.findViewById(R.id.problem_desc_text)).getText().toString());
        // The request just sent stands as received.
        ListView steps = service.findViewById(R.id.service_detail_listview);
        // The first progress step is drawn from the adapter with a null convertView.
        View step = steps.getAdapter().getView(0, null, steps);
        assertEquals("Request received", ((TextView) step.findViewById(R.id.progress_title_text)).getText().toString());

        // The customer service line of the request is offered for a call.
        service.findViewById(R.id.contact_customer_service_btn).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact instanceof ContactServiceDialog);
        assertEquals("Customer service phone: 4000000000", ((TextView) contact.findViewById(R.id.title_text)).getText().toString());
        contact.findViewById(R.id.call_btn).performClick();
        Intent dial = shadowOf(servicePage).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather than
        // placing the call.
        assertEquals("tel:4000000000", dial.getDataString());
        // The dialog closes once the dial is started.
        assertFalse(contact.isShowing());
    }

    @Test
    public void anEmailUsedBeforeIsSuggestedWhenTheFieldIsCleared() {
        IOCFragmentActivity order = quote("Hello.");
        View page = pageView(order);
        page.findViewById(R.id.iv_email_clear).performClick();

        // Robolectric keeps the most recently shown ListPopupWindow on the application shadow.
        ListPopupWindow suggestions = shadowOf((Application) context).getLatestListPopupWindow();
        assertTrue(suggestions instanceof EmailSuggestPopup);
        assertTrue(suggestions.isShowing());
        ListAdapter list = suggestions.getListView().getAdapter();
        // The email that quote submitted is offered as the first suggestion.
        assertEquals("user@example.com", ((TextView) list.getView(0, null, suggestions.getListView())
                .findViewById(R.id.tv_item_sug_email_text)).getText().toString());
        suggestions.performItemClick(0);
        assertEquals("user@example.com", ((EditText) page.findViewById(R.id.et_email)).getText().toString());
        // Picking a suggestion fills the field and closes the popup.
        assertFalse(suggestions.isShowing());
    }

    @Test
    public void aRemarkWrittenOnTheMessagePageShowsOnTheOrder() {
        IOCFragmentActivity order = orderPage(R.id.literal_trans_btn);
        pageView(order).findViewById(R.id.linear_remark).performClick();
        // The remark page is started for a result, so its request is taken from the for-result
        // list.
        ShadowActivity.IntentForResult asked = shadowOf(order).getNextStartedActivityForResult();
        IOCFragmentActivity messagePage = HumanTransTestSupport.open(asked.intent);
        // The quick-picks show their first group; "Unfold" shows them all, and a pick joins the text.
        ViewGroup picks = pageView(messagePage).findViewById(R.id.message_view);
        // 5 quick-picks show at first and 9 after unfolding; picking index 6 into the empty box
        // leaves just its label.
        assertEquals(5, picks.getChildCount());
        pageView(messagePage).findViewById(R.id.frame_unfold).performClick();
        assertEquals(9, picks.getChildCount());
        picks.getChildAt(6).performClick();
        EditText message = pageView(messagePage).findViewById(R.id.et_message);
        assertEquals("Formal", message.getText().toString());
        message.setText("Formal style, please.");
        // This commit button sits in the activity's title layout, not in the page view.
        messagePage.findViewById(R.id.title_layout).findViewById(R.id.commit_btn).performClick();

        assertTrue(messagePage.isFinishing());
        // The finished page's result code and intent are handed to the order page with
        // receiveResult, as the system would on return.
        shadowOf(order).receiveResult(asked.intent, shadowOf(messagePage).getResultCode(),
                shadowOf(messagePage).getResultIntent());
        assertEquals("Formal style, please.", ((TextView) pageView(order).findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void addingAPictureFromTheAlbumOpensThePickerForFivePictures() {
        // Granted up front, because the test expects the album choice to start the picker at once.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        IOCFragmentActivity order = orderPage(R.id.photo_trans_btn);
        GridView grid = pageView(order).findViewById(R.id.upload_pic_gridview);
        // a photo order offers the picture grid, not the text box and its paste bar
        assertTrue(grid.isShown());
        assertFalse(pageView(order).findViewById(R.id.input_edit).isShown());
        assertFalse(pageView(order).findViewById(R.id.paste_btn).isShown());
        // The add button sits in the first cell of the empty grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_btn).performClick();

        Dialog mode = ShadowDialog.getLatestDialog();
        assertTrue(mode instanceof SelectPhotoModeDialog);
        mode.findViewById(R.id.profile_select_photo_mode_album_btn).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(order).getNextStartedActivity()) != null);
        assertEquals(AlbumSelectFragment.class.getName(), started[0].getStringExtra("fragment_name"));
        // 0 as the default makes a missing extra fail; a photo order allows at most five pictures.
        assertEquals(5, started[0].getIntExtra("max_pic_num", 0));
        View album = pageView(HumanTransTestSupport.open(started[0]));
        assertEquals(View.VISIBLE, album.findViewById(R.id.human_trans_choose_layout).getVisibility());
    }

    @Test
    public void aCameraRefusedForGoodOffersTheSettings() {
        // CAMERA is not granted in this test.
        IOCFragmentActivity order = orderPage(R.id.photo_trans_btn);
        GridView grid = pageView(order).findViewById(R.id.upload_pic_gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.profile_select_photo_mode_camera_btn).performClick();
        // refused with "don't ask again": the system shows no rationale any more
        order.getCurrentPage().onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        // The dialog now showing carries the never-ask camera message, which points the user to
        // the settings.
        TextView settings = ShadowDialog.getLatestDialog().findViewById(R.id.desc_text);
        assertEquals(context.getString(R.string.permission_never_ask_camera_message), settings.getText().toString());
    }

    @Test
    public void aPictureChosenFromTheCameraPagesAlbumIsHandedBack() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        IOCFragmentActivity order = orderPage(R.id.photo_trans_btn);
        GridView grid = pageView(order).findViewById(R.id.upload_pic_gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.profile_select_photo_mode_camera_btn).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(order).getNextStartedActivity()) != null);
        IOCFragmentActivity camera = HumanTransTestSupport.open(started[0]);

        pageView(camera).findViewById(R.id.album_btn).performClick();
        // The camera page's album button starts the picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(AlbumSelectFragment.class.getName(), picker.intent.getStringExtra("fragment_name"));
        File picture = new File(context.getCacheDir(), "album.jpg");
        // A real 480x800 JPEG is written; try-with-resources closes the stream before the file's
        // length is read below.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<HumanTransImageData> chosen = new ArrayList<>();
        // HumanTransImageData takes the path, the size in bytes and the file name.
        chosen.add(new HumanTransImageData(picture.getPath(), picture.length(), picture.getName()));
        // The picker's answer is a parcelable list under the same key the chat's camera result
        // uses for a path.
        shadowOf(camera).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("pic_trans_image_url", chosen));
        // Idling lets the camera page apply the returned picture before translate is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        pageView(camera).findViewById(R.id.translate_btn).performClick();
        assertTrue(camera.isFinishing());
        // The result intent holds a path to an existing file under pic_trans_image_url.
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("pic_trans_image_url")).isFile());
    }

    @Test
    public void anOrderNotPaidFromTheBalanceWaitsForPayment() throws Exception {
        HumanTransAnswers.setBalance(10);
        IOCFragmentActivity order = quote("Good night.");

        // 0.1 yuan does not cover 0.2: the cashier (the payment stand-in) takes over and leaves it unpaid.
        new HumanTransJsBridgeHandler().interceptRequest(null, "confirmPay", new JSONObject().put("useBalance", true));
        // The order is still created on the server, which the createorder request shows.
        waitFor(() -> server.lastRequest("pro/transn/createorder", null) != null);
        HumanTransTestSupport.waitFor(() -> true);
        assertNull(shadowOf(order).getNextStartedActivity());
        // No page was started, and the balance is still the 10 hundredths it started with.
        assertEquals(10, HumanTransAnswers.balance());

        // Its detail page offers cancel and payment only.
        waitFor(() -> !HumanTransAnswers.orderIds().isEmpty());
        OrderDetailFragment.start(order, HumanTransAnswers.orderIds().get(0));
        View detail = pageView(HumanTransTestSupport.open(shadowOf(order).getNextStartedActivity()));
        waitFor(() -> detail.findViewById(R.id.payment_btn).isShown());
        assertTrue(detail.findViewById(R.id.cancel_order_btn).isShown());
        // An unpaid order has no rating to offer.
        assertFalse(detail.findViewById(R.id.view_evaluation_btn).isShown());
    }

    @Test
    public void aDeliveredOrderIsRatedAndItsRatingCanBeViewed() throws Exception {
        HumanTransAnswers.setBalance(100);
        IOCFragmentActivity order = quote("Thank you.");
        new HumanTransJsBridgeHandler().interceptRequest(null, "confirmPay", new JSONObject().put("useBalance", true));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(order).getNextStartedActivity()) != null);
        IOCFragmentActivity detailPage = HumanTransTestSupport.open(started[0]);
        // The same button reads Evaluate before a rating and View rating after one.
        TextView evaluate = pageView(detailPage).findViewById(R.id.view_evaluation_btn);
        HumanTransAnswers.deliverOrder(HumanTransAnswers.orderIds().get(0), "Danke.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TextView state = pageView(detailPage).findViewById(R.id.order_state_text);
        waitFor(() -> "Finished, not yet rated".contentEquals(state.getText()));
        assertEquals("Evaluate", evaluate.getText().toString());
        evaluate.performClick();

        ShadowActivity.IntentForResult recording = shadowOf(detailPage).getNextStartedActivityForResult();
        // The for-result start is recorded in both Robolectric lists: the first read keeps its
        // request code, the second gives the intent to open.
        IOCFragmentActivity recorder = HumanTransTestSupport.open(shadowOf(detailPage).getNextStartedActivity());
        View form = pageView(recorder);
        View submit = form.findViewById(R.id.tv_evaluate_submit);
        // Submit stays disabled until both ratings are set.
        assertFalse(submit.isEnabled());
        ((RatingBar) form.findViewById(R.id.rb_evaluate_widget_quality)).setRating(5);
        ((RatingBar) form.findViewById(R.id.rb_evaluate_widget_attitude)).setRating(4);
        assertTrue(submit.isEnabled());
        ((ViewGroup) form.findViewById(R.id.tag_container)).getChildAt(0).performClick();
        ((EditText) form.findViewById(R.id.et_evaluate_widget_comment)).setText("Quick and exact.");
        submit.performClick();

        Intent[] done = new Intent[1];
        // Submitting starts the page that shows the rating just sent.
        waitFor(() -> (done[0] = shadowOf(recorder).getNextStartedActivity()) != null);
        View sent = pageView(HumanTransTestSupport.open(done[0]));
        assertEquals("Quick and exact.", ((TextView) sent.findViewById(R.id.tv_evaluate_widget_comment)).getText().toString());
        // The first tag, tapped on the form, is labelled Fast.
        assertEquals("Fast", ((TextView) ((ViewGroup) sent.findViewById(R.id.tag_container)).getChildAt(0)).getText().toString());

        // The rating page's result reaches the detail page, which reloads: the rating, read back from the server, is shown.
        assertTrue(recorder.isFinishing());
        // Runs the detail page's onActivityResult with the saved request code, the recorder's
        // result code and no data.
        shadowOf(detailPage).callOnActivityResult(recording.requestCode, shadowOf(recorder).getResultCode(), null);
        waitFor(() -> "View rating".contentEquals(evaluate.getText()));
        evaluate.performClick();
        View shown = pageView(HumanTransTestSupport.open(shadowOf(detailPage).getNextStartedActivity()));
        RatingBar quality = shown.findViewById(R.id.rb_evaluate_widget_quality);
        // The shown rating is read back from the server, so quality is awaited; the delta of 0
        // below demands exactly 4.
        waitFor(() -> quality.getRating() == 5);
        assertEquals(4, ((RatingBar) shown.findViewById(R.id.rb_evaluate_widget_attitude)).getRating(), 0);
        assertEquals("Quick and exact.", ((TextView) shown.findViewById(R.id.tv_evaluate_widget_comment)).getText().toString());
    }

    @Test
    public void anOrderClosedBeforeItsDetailArrivesTakesTheAnswerQuietly() throws Exception {
        HumanTransAnswers.setBalance(100);
        IOCFragmentActivity order = quote("Good night.");
        new HumanTransJsBridgeHandler().interceptRequest(null, "confirmPay", new JSONObject().put("useBalance", true));
        // Pops the paid order's detail start, so the next intent read is the one openOrderDetail
        // records.
        waitFor(() -> shadowOf(order).getNextStartedActivity() != null);
        // The request count so far marks where to start looking for the detail request.
        int asked = server.requests().size();
        HumanTransOrderDetailFragment.openOrderDetail(order, HumanTransAnswers.orderIds().get(0));
        // The page asks for the detail as it opens, and the user leaves before its answer is taken.
        ActivityController<IOCFragmentActivity> detail = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(order).getNextStartedActivity()).create().start().postCreate(null).resume();
        detail.pause().stop().destroy();
        // Only requests made after opening count.
        waitFor(() -> server.requests().subList(asked, server.requests().size()).stream()
                .anyMatch(r -> r.path.equals("pro/transn/orderinfo")));
        // One more second lets the late answer reach the destroyed page; no check follows, so the
        // test only needs that handling to go through.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }
}
