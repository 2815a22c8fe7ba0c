/*
 * Drives the chat SDK through the IolManager singleton under Robolectric with the main looper
 * paused, so its callbacks run only while waitFor idles the looper. Each test first signs in with
 * its own cuid through signIn, which points the SDK's HTTP host at the StandInServer and waits for
 * the login listener. The test then acts and polls the shared lists that the listener and tips
 * callbacks fill. The tests call a translator and send text, restart the ChatServer, skew the
 * server clock, and make the translator-count endpoint answer 500.
 */
package com.baidu.baidutranslate.humantrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.te.iol8.telibrary.config.ApiConfig;
import com.te.iol8.telibrary.constant.ImConstants;
import com.te.iol8.telibrary.core.IolConfig;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.data.bean.CallEntity;
import com.te.iol8.telibrary.data.bean.MicroOrderMsg;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;
import com.te.iol8.telibrary.data.greendao.GreenDaoManager;
import com.te.iol8.telibrary.data.greendao.IMMessage;
import com.te.iol8.telibrary.listener.ApiClientListener;
import com.te.iol8.telibrary.listener.CallListener;
import com.te.iol8.telibrary.listener.ReConnectListener;
import com.te.iol8.telibrary.listener.TipsMessageInterface;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ChatServer;
import server.HumanTransAnswers;
import server.StandInServer;

/**
 * The chat SDK as the human-translation pages drive it, against the stand-in service and the chat
 * server: signing in, calling a translator, a text that goes to the translator through the chat
 * server and the answer that comes back, and the connection coming back after the server restarts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TranslatorChatRulesTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Log of callback outcomes as short strings such as "login ok" or "call <flowId>"; waitFor
     * polls it and prints it when it times out.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Messages handed to the incoming-message listener that signIn registers; the first one is
     * taken as the translator's answer.
     */
    private final List<IMMessage> received = new ArrayList<>();
    /**
     * Translators reported through transaltorAcceptedOrder; a non-empty list is the sign that a
     * call was taken.
     */
    private final List<TranslatorInfoBean> accepted = new ArrayList<>();

    /** Signs in as the app does at start-up (MainPresenter) and on the chat page (ImCallFacade.login). */
    private void signIn(String cuid) throws Exception {
        StandInServer server = HumanTransTestSupport.server();
        // Logging out before init means init and login run on a singleton with no session left
        // from an earlier test.
        IolManager.getInstance().logout();
        // The SDK is expected to read this preference as its HTTP host, which sends its requests
        // to the server's base URL; commit writes it synchronously, so the value is in place
        // before init runs.
        context.getSharedPreferences("translate", 0).edit()
                .putString("persist_debug_http_domain_host", server.baseUrl()).commit();
        IolManager iol = IolManager.getInstance();
        iol.init(context, "YOUR_APP_KEY", "YOUR_APP_SECRET", context.getCacheDir() + "/", context.getCacheDir() + "/");
        iol.changeUrl(ApiConfig.EnvType.Product);
        // Only the kicked-out callback is given inline; the login outcome arrives through
        // listener("login") as "login ok" or "login failed".
        iol.iolLogin(cuid, tips(), null, () -> events.add("kicked out"), listener("login"));
        // A failed login never makes this true, so waitFor times out after 60 s and reports the
        // event log.
        waitFor(() -> events.contains("login ok"));
        // The chat page then listens for messages and service tips (ImCallFacade.setIncomingCallListener).
        iol.setIncomingCallListner(message -> received.add(message), tips());
    }

    @Test
    public void textSentToTheTranslatorArrivesThroughTheChatServerAndTheAnswerComesBack() throws Exception {
        signIn("1001");
        assertTrue(IolManager.getInstance().isLogin());

        // Asks for an IM-mode call; the listener logs "call" plus the flow id from the call
        // answer, while acceptance by a translator arrives separately through the tips callback.
        IolManager.getInstance().callTranslator("1", "2", IolManager.ConversationMode.IM, "", "4", "0",
                new HashMap<>(), new CallListener() {
                    @Override
                    public void successDo(CallEntity callEntity, int code) {
                        events.add("call " + callEntity.getData().getFlowId());
                    }

                    @Override
                    public void errorOffline() {
                        events.add("offline");
                    }

                    @Override
                    public void errorDo() {
                        events.add("call failed");
                    }
                }, null, "0", "0", "");
        // Waits for the acceptance tip; the call event is checked afterwards against the flow id
        // the SDK then holds.
        waitFor(() -> !accepted.isEmpty());
        // The SDK keeps the current flow id statically, and it must equal the id the call answer
        // carried for the "call " event to match.
        String flowId = IolManager.getFlowId();
        assertTrue(events.contains("call " + flowId));
        assertEquals(HumanTransAnswers.TRANSLATOR_ID, accepted.get(0).getUserid());

        // The text goes to the translator's id with message id m1; its listener logs "send ok"
        // once it is sent.
        IolManager.getInstance().sendTextMessage(HumanTransAnswers.TRANSLATOR_ID, "Where is the station?", "m1", listener("send"));
        waitFor(() -> !received.isEmpty());

        Message atTranslator = null;
        // The whole inbox is scanned and the last matching text is kept, so earlier texts in the
        // inbox do not matter.
        for (Message m : HumanTransAnswers.translatorInbox()) {
            if ("Where is the station?".equals(m.getBody())) {
                atTranslator = m;
            }
        }
        assertTrue("the translator got the text", atTranslator != null);
        // The delivered stanza's thread holds the flow id, which ties the text to the call.
        assertEquals(flowId, atTranslator.getThread());
        assertTrue(events.contains("send ok"));

        IMMessage answer = received.get(0);
        // The reply echoes the sent text behind a "Received: " prefix, and its chat id is the flow
        // id.
        assertEquals("Received: Where is the station?", answer.getTextContent());
        assertEquals(2, answer.getMsgDirict());
        assertEquals(flowId, answer.getChatId());
        // Both sides of the chat are kept for the history: the sent text (10) and the answer (1).
        List<IMMessage> stored = GreenDaoManager.getInstance(context).getUserMessage(flowId, 10, System.currentTimeMillis() + 1);
        // The query takes up to 10 messages of the flow with times before now plus 1 ms, so a
        // message stored in the current millisecond still counts; the sent text comes first.
        assertEquals(2, stored.size());
        assertEquals(10, stored.get(0).getMessageType());
        assertEquals(1, stored.get(1).getMessageType());
    }

    @Test
    public void theConnectionComesBackAfterTheChatServerRestarts() throws Exception {
        signIn("1002");
        // Set after sign-in and before the restart, so both the loss and the recovery are
        // recorded.
        IolManager.getInstance().setmApiReConnectListener(new ReConnectListener() {
            @Override
            public void reConnectSuccess() {
                events.add("reconnected");
            }

            @Override
            public void reConnect30sFail() {
                events.add("reconnect failed");
            }

            @Override
            public void reConnecting() {
                events.add("reconnecting");
            }

            @Override
            public void connectingLost() {
                events.add("lost");
            }
        });

        // Restarting drops the open connection; the SDK must report "lost" and reconnect by
        // itself.
        ChatServer.get().restart();

        waitFor(() -> events.contains("reconnected"));
        assertTrue(events.contains("lost"));
        assertTrue(IolManager.getInstance().isLogin());
        // Success must come without the 30-second failure callback having fired.
        assertTrue(!events.contains("reconnect failed"));
    }

    @Test
    public void requestsCarryTheServerTimeTheSignInGave() throws Exception {
        signIn("1003");
        // As if the sign-in had answered with a server clock an hour ahead of the device's.
        IolConfig.utcTimestamp = String.valueOf(Long.parseLong(IolConfig.currentTimestamp) + 3600000);
        // before is read after the skew is set, so the sent timeStamp must lie between before plus
        // 1 h and now plus 1 h; with before at 1,000,000 ms the lower bound is 4,600,000.
        long before = System.currentTimeMillis();
        IolManager.getInstance().getTranslatorNum("1", "2", listener("count"));
        waitFor(() -> events.contains("count ok"));

        // Reads the timeStamp parameter of the last checkTranslatorNum request the server saw.
        long sent = Long.parseLong(HumanTransTestSupport.server().lastRequest("iol8/user/checkTranslatorNum", null).param("timeStamp"));
        assertTrue("sent " + (sent - before) + " ms from the device clock", sent >= before + 3600000 && sent <= System.currentTimeMillis() + 3600000);
    }

    @Test
    public void aServerErrorReachesTheListenerAsAFailure() throws Exception {
        signIn("1004");
        StandInServer server = HumanTransTestSupport.server();
        // Replaces this path's handler with a bare HTTP 500, so the request must end in the
        // listener's errorDo.
        server.handle("iol8/user/checkTranslatorNum", null, r -> StandInServer.Answer.status(500));
        try {
            IolManager.getInstance().getTranslatorNum("1", "2", listener("count"));
            waitFor(() -> events.contains("count failed"));
        } finally {
            // Puts back the normal answers in finally, so later tests on the shared server get
            // normal replies even if the wait times out.
            HumanTransAnswers.register(server);
        }
    }

    /**
     * Each round idles the paused main looper by 50 ms of simulated time, so posted callbacks run,
     * then sleeps 50 ms of real time so the network threads can progress; after 60 s of wall time
     * it fails with the event log.
     */
    private void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; events: " + events);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Both successDo overloads log the same "<name> ok", so a test need not know whether the
     * answer came over HTTP or as a stanza; errorDo logs "<name> failed".
     */
    private ApiClientListener listener(String name) {
        return new ApiClientListener() {
            @Override
            public void successDo(String result, int requestCode) {
                events.add(name + " ok");
            }

            @Override
            public void successDo(String result, int requestCode, Stanza stanza) {
                events.add(name + " ok");
            }

            @Override
            public void errorDo() {
                events.add(name + " failed");
            }
        };
    }

    /**
     * Records only hang-ups, abnormal finishes and translator acceptance; the other tips are left
     * empty.
     */
    private TipsMessageInterface tips() {
        return new TipsMessageInterface() {
            @Override
            public void iHungUpTheCall() {
                events.add("translator hung up");
            }

            @Override
            public void Iam30sTimeOut() {
            }

            @Override
            public void IkillTheApp() {
            }

            @Override
            public void transerIsCallingTheUser(Message message) {
            }

            @Override
            public void builldCallLineError() {
            }

            @Override
            public void hangupCallByEX() {
                events.add("hung up");
            }

            @Override
            public void transnerInfoJsonStr(Message message) {
            }

            @Override
            public void transaltorAcceptedOrder(TranslatorInfoBean translatorInfoBean) {
                accepted.add(translatorInfoBean);
            }

            @Override
            public void timeoutStartCancel() {
            }

            @Override
            public void collectTransOnLine(Message message) {
            }

            @Override
            public void microOrderMsg(MicroOrderMsg microOrderMsg) {
            }

            @Override
            public void baiduPreCharge(String messageId, String content) {
            }

            @Override
            public void finishabNormalCall(ImConstants.FinishReason reason) {
                events.add("finished " + reason);
            }
        };
    }
}
