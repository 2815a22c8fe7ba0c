/*
 * Drives the translator chat page end to end under Robolectric. Each test opens the page from a
 * bare activity through HumanTransFragment.start, works its views, and then reads what reached the
 * HumanTransAnswers side: the translator's inbox, the balance and the flow id. setUp signs a user
 * in and resets those answers with a balance of 1000 before every test, so no test sees another's
 * messages or charges. With the main looper paused, results that arrive later are awaited with
 * waitFor rather than asserted at once.
 */
package com.baidu.baidutranslate.humantrans;

import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.texts;
import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.humantrans.data.BalanceInfo;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransFragment;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransRemainDetailFragment;
import com.baidu.baidutranslate.humantrans.fragment.SavePictureFragment;

import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.listener.ApiClientListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.HumanTransAnswers;

/** The live chat with a translator, opened as the human-translation home opens it after the balance check. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HumanTransChatTest {

    /**
     * Application context from Robolectric; startApp, the permission grants and the cache-dir
     * files all go through it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void tearDown() {
        // Pairs with startApp in setUp and runs after every test, pass or fail.
        HumanTransTestSupport.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        HumanTransTestSupport.startApp(context);
        HumanTransTestSupport.signIn("3001");
        HumanTransAnswers.reset();
        // Balances count hundredths of a yuan: the ending test sees 1000 drop to 990 after a 0.1
        // yuan chat, and the history shows that as Balance 9.9 yuan.
        HumanTransAnswers.setBalance(1000);
    }

    @Test
    public void aTextSentToTheTranslatorArrivesThroughTheChatServerAndTheAnswerShows() throws Exception {
        // A bare FragmentActivity plays the caller; its shadow records the chat intent instead of
        // starting it.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HumanTransFragment.start((Context) home, (HumanTranslator) null, 1000L);
        // getNextStartedActivity pops the recorded intent, and open turns it into a running page
        // whose fragment view pageView returns.
        IOCFragmentActivity page = HumanTransTestSupport.open(shadowOf(home).getNextStartedActivity());

        View chat = HumanTransTestSupport.pageView(page);
        TextView title = chat.findViewById(R.id.title_text);
        // Waiting for the translator's name in the title makes sure the chat has a translator
        // before anything is sent.
        waitFor(() -> "Lin Xia".contentEquals(title.getText()));

        EditText input = chat.findViewById(R.id.trans_input_edit);
        input.setText("Where is the station?");
        chat.findViewById(R.id.send_btn).performClick();

        ListView list = chat.findViewById(R.id.conversation_listview);
        // The answer row, prefixed Received:, comes back from the translator side; by then the
        // sent text's own row must be in the list too.
        waitFor(() -> rows(list).contains("Received: Where is the station?"));
        assertTrue(rows(list).contains("Where is the station?"));
        // The inbox is scanned rather than indexed because it may hold other messages; |= keeps
        // arrived true once any body matches.
        boolean arrived = false;
        for (Message m : HumanTransAnswers.translatorInbox()) {
            arrived |= "Where is the station?".equals(m.getBody());
        }
        assertTrue("the translator got the text through the chat server", arrived);
    }

    @Test
    public void aTextTypedWhileWaitingForTheChosenTranslatorIsAnsweredOnceTheFlowOpens() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Choosing the known translator by id lets the text go out at once, without waiting for
        // the title, while the page may still be opening its flow.
        HumanTranslator chosen = new HumanTranslator();
        chosen.setId(HumanTransAnswers.TRANSLATOR_ID);
        chosen.setName("Lin Xia");
        HumanTransFragment.start((Context) home, chosen, 1000L);
        View chat = HumanTransTestSupport.pageView(HumanTransTestSupport.open(shadowOf(home).getNextStartedActivity()));

        ((EditText) chat.findViewById(R.id.trans_input_edit)).setText("Is it far?");
        chat.findViewById(R.id.send_btn).performClick();

        ListView list = chat.findViewById(R.id.conversation_listview);
        waitFor(() -> rows(list).contains("Received: Is it far?"));
        // Every inbox copy of the text must carry the chat's flow id as its thread, so a text
        // queued early still goes out on the opened flow.
        for (Message m : HumanTransAnswers.translatorInbox()) {
            if ("Is it far?".equals(m.getBody())) {
                assertEquals(IolManager.getFlowId(), m.getThread());
            }
        }
    }

    @Test
    public void endingAChatOpensItsRatingWithTheCostAndItsCostDetail() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HumanTransFragment.start((Context) home, (HumanTranslator) null, 1000L);
        IOCFragmentActivity page = HumanTransTestSupport.open(shadowOf(home).getNextStartedActivity());
        View chat = HumanTransTestSupport.pageView(page);
        waitFor(() -> "Lin Xia".contentEquals(((TextView) chat.findViewById(R.id.title_text)).getText()));
        ((EditText) chat.findViewById(R.id.trans_input_edit)).setText("Thank you.");
        chat.findViewById(R.id.send_btn).performClick();
        ListView list = chat.findViewById(R.id.conversation_listview);
        waitFor(() -> rows(list).contains("Received: Thank you."));
        // Read while the chat is still open, so the balance history row Call plus this id can be
        // matched later.
        String flowId = IolManager.getFlowId();

        // Leaving the chat asks first; ending it opens the rating page with the cost of the chat.
        page.onBackPressed();
        // The back press does not leave at once; it shows a confirm dialog first.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TextButtonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // Confirming starts the rating page from the chat page, so that intent is popped from the
        // chat page's shadow.
        IOCFragmentActivity rating = HumanTransTestSupport.open(shadowOf(page).getNextStartedActivity());
        TextView cost = HumanTransTestSupport.pageView(rating).findViewById(R.id.tv_evaluate_service_cost);
        // 0.1 yuan is the 10 hundredths that later come off the 1000 balance.
        waitFor(() -> "0.1 yuan service cost".contentEquals(cost.getText()));

        HumanTransTestSupport.pageView(rating).findViewById(R.id.tv_evaluate_see_detail).performClick();
        View detail = HumanTransTestSupport.pageView(HumanTransTestSupport.open(shadowOf(rating).getNextStartedActivity()));
        TextView amount = detail.findViewById(R.id.tv_cost_amount);
        waitFor(() -> "\u00a50.1".contentEquals(amount.getText()));
        ListView rows = detail.findViewById(R.id.list_cost_info);
        // Each row view is drawn fresh from the adapter with a null convertView and is read for
        // one field.
        TextView rowCost = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_order_info_cost);
        assertEquals("0.1 yuan", rowCost.getText().toString());
        TextView rowType = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_order_info_type);
        assertEquals("Text and photo chat", rowType.getText().toString());
        TextView rowTime = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_order_info_time);
        // The duration must be a whole number of seconds, at least 1 and with no leading zero,
        // such as 12 s; 0 s fails.
        assertTrue(rowTime.getText().toString(), rowTime.getText().toString().matches("[1-9][0-9]* s"));
        // The chat's cost came off the balance once.
        waitFor(() -> HumanTransAnswers.balance() == 990);

        // The balance history, as the user centre opens it, lists the call and heads the month with the balance held.
        HumanTransRemainDetailFragment.launch(rating);
        View history = HumanTransTestSupport.pageView(HumanTransTestSupport.open(shadowOf(rating).getNextStartedActivity()));
        ListView remain = history.findViewById(R.id.listview_remain);
        // 1000 - 10 = 990 hundredths, shown as 9.9 yuan at the head of the month.
        waitFor(() -> rows(remain).contains("Balance 9.9 yuan"));
        assertTrue(rows(remain).contains("Call " + flowId));
        assertTrue(rows(remain).contains("-0.1 yuan"));
    }

    @Test
    public void aPhotoSentInTheChatOpensLargeWhenTapped() throws Exception {
        // Granted up front, because the test expects the photo button to start the camera page for
        // a result straight away.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HumanTransFragment.start((Context) home, (HumanTranslator) null, 1000L);
        IOCFragmentActivity page = HumanTransTestSupport.open(shadowOf(home).getNextStartedActivity());
        View chat = HumanTransTestSupport.pageView(page);
        waitFor(() -> "Lin Xia".contentEquals(((TextView) chat.findViewById(R.id.title_text)).getText()));

        // The camera page hands back the photo it took.
        chat.findViewById(R.id.trans_type_show_btn).performClick();
        // The type toggle reveals the photo button, which is hidden until then.
        assertTrue(chat.findViewById(R.id.photo_trans_btn).isShown());
        chat.findViewById(R.id.photo_trans_btn).performClick();
        // The camera page never runs; its request is answered with receiveResult, which must get
        // the same intent it was started with.
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        // A small file in the cache dir gives the result a real path for the chat to show.
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("pic_trans_image_url", photo.getPath()));

        ListView list = chat.findViewById(R.id.conversation_listview);
        // The photo just sent is the newest row, so the last adapter position is drawn.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        row.findViewById(R.id.right_conversation_image_layout).performClick();
        Intent large = shadowOf(page).getNextStartedActivity();
        // The large view is the save-picture page, given the same path the camera result handed
        // back.
        assertEquals(SavePictureFragment.class.getName(), large.getStringExtra("fragment_name"));
        assertEquals(photo.getPath(), large.getStringExtra("image_url"));
        IOCFragmentActivity viewer = HumanTransTestSupport.open(large);
        HumanTransTestSupport.pageView(viewer).findViewById(R.id.image_view).performClick();
        // Tapping the large picture closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aVoiceCallReachesTheTranslatorAndShowsTheCallScreen() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric's media player shadow needs media info for each data source; the provider
        // answers every source with a 1000 ms duration and no preparation delay, and the create
        // listener collects each player so the wait tone can be found later.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BalanceInfo balance = new BalanceInfo();
        balance.setAmount(1000);
        // This overload of start takes the balance as a BalanceInfo instead of a long.
        HumanTransFragment.start(home, (HumanTranslator) null, balance);
        IOCFragmentActivity page = HumanTransTestSupport.open(shadowOf(home).getNextStartedActivity());

        View call = HumanTransTestSupport.pageView(page).findViewById(R.id.container);
        // The call screen's container shows as soon as the page opens, before any translator is
        // connected.
        assertEquals(View.VISIBLE, call.getVisibility());
        waitFor(() -> texts(call).contains("Lin Xia"));
        // Once the name is shown, the static manager's singleton must be in voice mode.
        assertEquals(IolManager.ConversationMode.VoiceChat, IolManager.getInstance().mConversationMode);
        // The tone counts as played only if some player looped and ended STOPPED.
        boolean toneLoops = false;
        for (MediaPlayer player : players) {
            // stopped on connecting, which stops it only while it plays
            toneLoops |= player.isLooping() && shadowOf(player).getState() == ShadowMediaPlayer.State.STOPPED;
        }
        assertTrue("the wait tone played from its asset", toneLoops);
    }

    @Test
    public void aReceivedCallReachesTheCallerOnceAndMarksTheUserInTheCall() {
        // isCalling is static and outlives a test, so it is cleared first; the last wait then
        // proves that userReceive set it.
        IolManager.isCalling = false;
        // A one-element array lets the anonymous listener count replies, since captured locals
        // must be effectively final.
        int[] replies = {0};
        IolManager.getInstance().userReceive("flow-1", new ApiClientListener() {
            @Override
            public void successDo(String result, int requestCode) {
                // Only the two-argument success callback counts; the stanza variant and errorDo
                // are ignored.
                replies[0]++;
            }

            @Override
            public void successDo(String result, int requestCode, Stanza stanza) {
            }

            @Override
            public void errorDo() {
            }
        });
        waitFor(() -> replies[0] > 0);
        // Checked once the first reply is in: one received call gets exactly one reply.
        assertEquals(1, replies[0]);
        waitFor(() -> IolManager.isCalling);
    }

    /** The texts of the conversation rows, drawn as the list draws them. */
    private static List<String> rows(ListView list) {
        // A null adapter gives an empty list, so a wait on rows keeps polling until the list is
        // set up.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows are drawn with a null convertView, so each is a freshly built view holding the
            // current data.
            out.addAll(texts(adapter.getView(i, null, list)));
        }
        return out;
    }
}
