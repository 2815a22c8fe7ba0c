// Stand-in for the human-translation service: the chat SDK's REST server (paths under "iol8/") with
// its chat server (ChatServer, Prosody) and a translator on duty, who accepts the user's calls and
// answers each chat message through the chat server; translators and languages come from
// data/humantrans.json. Real translation is out of reach: the translator answers plainly from the
// message it got.
package server;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class HumanTransAnswers {

    /** The translator on duty. */
    public static final String TRANSLATOR_ID = "tr1001";
    private static final String RESOURCE = "iol8";

    private static final AtomicInteger flows = new AtomicInteger(5000);
    private static final Map<String, String> flowUsers = new ConcurrentHashMap<>();
    /** When each flow was called and hung up (ms). */
    private static final Map<String, Long> flowStarts = new ConcurrentHashMap<>();
    private static final Map<String, Long> flowEnds = new ConcurrentHashMap<>();
    private static final List<Message> inbox = Collections.synchronizedList(new ArrayList<>());
    private static AbstractXMPPConnection translator;

    private HumanTransAnswers() {
    }

    public static void register(StandInServer server) {
        registerProduct(server);
        server.handle("iol8/user/loginIol", null, r -> json(() -> loginIol(server, r)));
        server.handle("iol8/userResources/langList", null, r -> json(() -> languages(server)));
        server.handle("iol8/user/checkTranslatorNum", null, r -> StandInServer.Answer.json(
                "{\"result\":\"1\",\"code\":200,\"data\":{\"num\":1}}"));
        server.handle("iol8/conversation/translatorRecommendation", null, r -> json(() -> starTranslators(server)));
        server.handle("iol8/conversation/searchTransnOnlineStatus", null, r -> json(() -> onlineStates(r)));
        server.handle("iol8/conversation/call", null, r -> json(() -> call(server, r)));
        server.handle("iol8/conversation/hangCall", null, r -> {
            flowEnds.putIfAbsent(r.param("flowId"), System.currentTimeMillis());
            return StandInServer.Answer.json(
                    "{\"result\":\"1\",\"code\":200,\"data\":{\"translatorId\":\"" + TRANSLATOR_ID + "\"}}");
        });
        server.handle("iol8/conversation/getTranslatorByFlowId", null, r -> json(() -> translatorOf(server)));
        server.handle("iol8/sensitivewords/checkSensitiveWords", null, r -> StandInServer.Answer.json(
                "{\"result\":\"1\",\"code\":200,\"data\":{\"words\":\"\"}}"));
        server.handle("iol8/files/upload", null, r -> upload(server, r));
        server.handle("iol8/file/upload", null, r -> json(() -> fileId(r)));
        for (String path : new String[]{"conversation/keepAliveByMsg", "conversation/userReceive",
                "conversation/start", "conversation/switchCallMode", "conversation/setScoreStar",
                "conversation/cancelOrder", "conversation/rejectCall", "conversation/checkUserCallBack",
                "conversation/sendAuthResult2Server", "conversation/sendTranslatorState", "exception/upload",
                "morder/createMessage", "ping"}) {
            server.handle("iol8/" + path, null, r -> StandInServer.Answer.json("{\"result\":\"1\",\"code\":200}"));
        }
    }

    /**
     * The product's human-translation API under "pro/": prices of the language pair, the account
     * (balance in fen, nothing bought: a recharge goes through the payment stand-in, which answers
     * unpaid), its records, the user centre and the favourite translators.
     */
    static void registerProduct(StandInServer server) {
        server.handle("pro/app/getlangprice", null, r -> json(() -> prices(server)));
        server.handle("pro/app/account", null, r -> json(() -> ok(new JSONObject()
                .put("amount", balance).put("coupon", coupons(server)))));
        server.handle("pro/app/accountinfo", null, r -> json(() -> ok(new JSONArray(records))));
        server.handle("pro/app/usercenter", null, r -> json(() -> ok(new JSONObject().put("amount", balance)
                .put("tCnt", favorites.size()).put("couponCnt", coupons(server).length())
                .put("appList", orderPage("1", "3")).put("webList", new JSONArray()))));
        server.handle("pro/app/translator", "list", r -> json(() -> ok(new JSONObject()
                .put("info", new JSONArray(favorites.values())))));
        server.handle("pro/app/translator", "add", r -> json(() -> {
            favorites.put(r.param("tid"), new JSONObject().put("translatorId", r.param("tid"))
                    .put("nick", r.param("nick")).put("headUrl", r.param("headUrl"))
                    .put("srcLang", r.param("srcLang")).put("tgtLang", r.param("tgtLang"))
                    .put("memo", r.param("memo")));
            return ok(1);
        }));
        server.handle("pro/app/translator", "del", r -> json(() -> ok(favorites.remove(r.param("tid")) != null ? 1 : 0)));
        server.handle("pro/app/translator", "col", r -> json(() -> ok(favorites.containsKey(r.param("tid")) ? 1 : 0)));
        server.handle("pro/app/apporderlist", null, r -> json(() -> ok("humantrans".equals(r.param("req"))
                ? openOrders() : orderPage(r.param("page"), r.param("cnt")))));
        server.handle("pro/app/weborderlist", null, r -> json(() -> ok(new JSONArray())));
        server.handle("pro/transn/createorder", null, r -> json(() -> createOrder(server, r)));
        server.handle("pro/transn/orderinfo", null, r -> json(() -> {
            JSONObject order = orders.get(r.param("orderid"));
            return order == null ? new JSONObject().put("errno", 1).toString()
                    : ok(new JSONObject().put("order", order).put("msg", messages.getOrDefault(r.param("orderid"), new JSONArray()))
                    .put("translate", new JSONArray()));
        }));
        server.handle("pro/transn/appmsg", null, r -> json(() -> {
            if (!orders.containsKey(r.param("orderid"))) {
                return new JSONObject().put("errno", 1).toString();
            }
            JSONArray kept = messages.computeIfAbsent(r.param("orderid"), id -> new JSONArray());
            return ok(kept.put(new JSONObject().put("type", 0).put("content", r.param("content"))
                    .put("createtime", System.currentTimeMillis() / 1000)));
        }));
        server.handle("pro/transn/aftersaleinfo", null, r -> json(() -> afterSale(r.param("orderid"))));
        server.handle("pro/transn/applyaffersale", null, r -> json(() -> {
            JSONObject order = orders.get(r.param("orderid"));
            if (order == null || !"4".equals(order.optString("status"))) {
                return new JSONObject().put("errno", 83008).toString();
            }
            order.put("status", "9").put("service", new JSONObject().put("status", 0).put("name", r.param("name"))
                    .put("mobile", r.param("mobile")).put("detail", r.param("detail"))
                    .put("create_time", System.currentTimeMillis() / 1000));
            return ok(0);
        }));
        server.handle("pro/transn/cancelorder", null, r -> json(() -> {
            JSONObject order = orders.get(r.param("orderid"));
            if (order != null && "2".equals(order.optString("status"))) {
                order.put("status", "98");
            }
            return ok(0);
        }));
        server.handle("pro/app/apporderinfo", null, r -> json(() -> chatCost(server, r.param("flowId"))));
        server.handle("pro/app/apprating", null, r -> json(() -> rate(r)));
        server.handle("pro/app/genrechargeid", null, r -> json(() -> rechargeOrder(r.param("rechargeInfo"))));
        server.handle("pro/app/appratinginfo", null, r -> json(() -> {
            JSONObject order = orders.get(r.param("orderid"));
            JSONObject rating = order == null ? null : order.optJSONObject("rating");
            return rating == null ? new JSONObject().put("errno", 1).toString() : ok(rating);
        }));
        server.handle("pro/app/localrecharge", null, r -> json(() -> {
            billings.add(r.param("data"));
            String flowId = new JSONObject(r.param("data")).optString("flowId");
            if (billed.add(flowId)) {
                long cost = new JSONObject(chatCost(server, flowId)).getJSONObject("data").optLong("total");
                records.add(new JSONObject().put("order_id", flowId).put("create_time", System.currentTimeMillis() / 1000)
                        .put("type", 4).put("showType", -1).put("amount", -cost)
                        .put("balance", balance - cost).put("oriBalance", balance));
                balance -= cost;
            }
            return ok(0);
        }));
        server.handle("transapp/flowdata", "human_banner", r -> json(() -> ok(new JSONArray())));
    }

    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** The messages the user left on each order (type 0), oldest first. */
    private static final Map<String, JSONArray> messages = new ConcurrentHashMap<>();

    /**
     * A written order: 20 fen per text ("101"), 50 per photo ("102"), less the value of an unused
     * money coupon (class 14, "cond" fen) of the account that the user chose, which is used up then.
     * Paid from the balance when the user chose it and the balance covers the price (the order goes
     * to translation, status 3); otherwise it waits for payment (status 2) through the payment
     * stand-in, which leaves it unpaid.
     */
    static synchronized String createOrder(StandInServer server, StandInServer.Request r) throws Exception {
        JSONObject prices = new JSONObject(server.readData("humantrans.json")).getJSONObject("prices");
        boolean photo = "image".equals(r.param("translateType"));
        String[] files = r.param("files").isEmpty() ? new String[0] : r.param("files").split(",");
        long full = photo ? prices.getLong("102") * files.length : prices.getLong("101");
        long price = full;
        JSONArray couponList = new JSONArray();
        JSONArray unused = coupons(server);
        for (int i = 0; i < unused.length(); i++) {
            JSONObject coupon = unused.getJSONObject(i);
            if (coupon.getString("id").equals(r.param("coupon")) && coupon.optInt("class") == 14) {
                long off = Math.min(coupon.getLong("cond"), price);
                usedCoupons.add(coupon.getString("id"));
                couponList.put(new JSONObject().put("name", coupon.optString("name"))
                        .put("price", "-\u00a5" + off / 100.0));
                price -= off;
            }
        }
        boolean paid = "0".equals(r.param("balance")) && balance >= price;
        String id = "T" + (orders.size() + 100001);
        JSONObject order = new JSONObject().put("order_id", id).put("flow_id", "")
                .put("trans_type", photo ? 5 : 4).put("status", paid ? "3" : "2").put("detail", "")
                .put("src_lang", r.param("srcLang")).put("tgt_lang", r.param("tarLang"))
                .put("create_time", System.currentTimeMillis() / 1000).put("count", words(files))
                .put("price", full).put("amount", paid ? price : 0).put("payprice", paid ? 0 : price)
                .put("memo", r.param("remark")).put("is_rated", 0).put("hasbanner", 0).put("couponlist", couponList);
        orders.put(id, order);
        if (paid) {
            records.add(new JSONObject().put("order_id", id).put("create_time", System.currentTimeMillis() / 1000)
                    .put("type", 2).put("showType", -1).put("amount", -price)
                    .put("balance", balance - price).put("oriBalance", balance));
            balance -= price;
            return ok(new JSONObject().put("status", "PAY_SUCCESS").put("orderid", id));
        }
        return ok(new JSONObject().put("status", "PAY_PAYING").put("orderid", id)
                .put("container", "orderid=" + id + "&amount=" + price));
    }

    /** Orders that are neither finished (4, 10, 6) nor cancelled (98), newest first. */
    private static JSONArray openOrders() {
        List<JSONObject> list = new ArrayList<>(orders.values());
        list.sort((a, b) -> b.optString("order_id").compareTo(a.optString("order_id")));
        JSONArray open = new JSONArray();
        for (JSONObject order : list) {
            if (!java.util.Arrays.asList("4", "10", "6", "98").contains(order.optString("status"))) {
                open.put(order);
            }
        }
        return open;
    }

    /** The order history: every order, newest first, a page (from 1) of the given size. */
    private static JSONArray orderPage(String page, String size) {
        List<JSONObject> list = new ArrayList<>(orders.values());
        list.sort((a, b) -> b.optString("order_id").compareTo(a.optString("order_id")));
        int n = size.matches("[1-9][0-9]{0,3}") ? Integer.parseInt(size) : 0;
        int from = page.matches("[1-9][0-9]{0,5}") ? (Integer.parseInt(page) - 1) * n : list.size();
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + n); i++) {
            out.put(list.get(i));
        }
        return out;
    }

    /** After-sales of an order: open to a request once it is finished (83007), its request once sent (0). */
    static String afterSale(String orderId) throws Exception {
        JSONObject order = orderId == null ? null : orders.get(orderId);
        JSONObject service = order == null ? null : order.optJSONObject("service");
        if (service != null) {
            JSONArray steps = new JSONArray().put(new JSONObject().put("status", service.optInt("status"))
                    .put("reason", service.optString("detail")).put("create_time", service.optLong("create_time")));
            return ok(new JSONObject().put("errtype", 0).put("name", service.optString("name"))
                    .put("mobile", service.optString("mobile")).put("detail", service.optString("detail"))
                    .put("customertel", "4000000000").put("list", steps));
        }
        boolean open = order != null && "4".equals(order.optString("status"));
        return ok(new JSONObject().put("errtype", open ? 83007 : 83008));
    }

    /** The translator on duty delivers a written order: it is finished, with its translation, in a flow of its own. */
    public static void deliverOrder(String orderId, String translation) throws Exception {
        orders.get(orderId).put("status", "4").put("hasbanner", 1).put("detail", translation)
                .put("fishtime", System.currentTimeMillis() / 1000)
                .put("flow_id", String.valueOf(flows.incrementAndGet())).put("translator_id", TRANSLATOR_ID);
    }

    private static final AtomicInteger recharges = new AtomicInteger(700000);

    /**
     * A recharge order of the amount (fen) the recharge page chose, handed to the cashier as its
     * parameters; the payment stand-in never pays it, so the balance stays as it is.
     */
    static String rechargeOrder(String info) throws Exception {
        JSONObject recharge;
        try {
            recharge = new JSONObject(info);
        } catch (org.json.JSONException e) {
            return new JSONObject().put("errno", 1).toString();
        }
        String amount = recharge.optString("oriPrice");
        if (!amount.matches("[1-9][0-9]{0,6}")) {
            return new JSONObject().put("errno", 1).toString();
        }
        String id = "R" + recharges.incrementAndGet();
        return ok(new JSONObject().put("rechargeId", id).put("param", "orderNo=" + id + "&totalAmount=" + amount
                + "&goodsName=" + java.net.URLEncoder.encode("Human translation balance", "UTF-8")));
    }

    /** The rating of a finished order's flow (both marks 1 to 5), kept once: the order is rated then. */
    static String rate(StandInServer.Request r) throws Exception {
        String flowId = r.param("flowId");
        for (JSONObject order : orders.values()) {
            if (!flowId.isEmpty() && flowId.equals(order.optString("flow_id")) && "4".equals(order.optString("status"))
                    && order.optInt("is_rated") == 0) {
                if (!r.param("transQual").matches("[1-5]") || !r.param("customServer").matches("[1-5]")) {
                    break;
                }
                order.put("is_rated", 1).put("rating", new JSONObject().put("transQual", r.param("transQual"))
                        .put("customServer", r.param("customServer")).put("comment", r.param("comment")));
                return ok(0);
            }
        }
        return new JSONObject().put("errno", 1).toString();
    }

    /**
     * The cost of a chat flow in fen: its time (whole seconds begun, as "timeCost" and "lens") runs from
     * the call to the hang-up, or to now while it is open. A voice call (type 1) is billed each minute
     * begun at the voice price ("1"), as charge type 1; in a text chat each text the user sent is billed
     * at the text price ("2"), as charge type 2.
     */
    static String chatCost(StandInServer server, String flowId) throws Exception {
        if (flowId == null || !flowUsers.containsKey(flowId)) {
            return ok(new JSONObject());
        }
        JSONObject prices = new JSONObject(server.readData("humantrans.json")).getJSONObject("prices");
        int type = orders.containsKey("C" + flowId) ? orders.get("C" + flowId).optInt("trans_type", 2) : 2;
        long seconds = (flowEnds.getOrDefault(flowId, System.currentTimeMillis()) - flowStarts.get(flowId) + 999) / 1000;
        long total = type == 1 ? prices.getLong("1") * ((seconds + 59) / 60) : 0;
        synchronized (inbox) {
            for (Message message : inbox) {
                total += type == 2 && flowId.equals(message.getThread()) && "Text".equals(message.getSubject()) ? prices.getLong("2") : 0;
            }
        }
        return ok(new JSONObject().put("total", total).put("oriTotal", total).put("chargeInfo", new JSONArray()
                .put(new JSONObject().put("chargeType", type).put("price", total).put("oriPrice", total)
                        .put("timeCost", seconds).put("lens", seconds))));
    }

    /** The ids of the orders kept, oldest first. */
    public static List<String> orderIds() {
        List<String> ids = new ArrayList<>(orders.keySet());
        Collections.sort(ids);
        return ids;
    }

    /** The account's balance in fen now. */
    public static long balance() {
        return balance;
    }

    private static final java.util.Set<String> usedCoupons = ConcurrentHashMap.newKeySet();

    /** The account's coupons (data/humantrans.json) that no order has used yet. */
    static JSONArray coupons(StandInServer server) throws Exception {
        JSONArray all = new JSONObject(server.readData("humantrans.json")).getJSONArray("coupons");
        JSONArray unused = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (!usedCoupons.contains(all.getJSONObject(i).getString("id"))) {
                unused.put(all.getJSONObject(i));
            }
        }
        return unused;
    }

    private static final Map<String, JSONObject> favorites = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private static final List<JSONObject> records = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> billings = Collections.synchronizedList(new ArrayList<>());
    /** The flows whose chat cost came off the balance when the app uploaded their billing. */
    private static final java.util.Set<String> billed = ConcurrentHashMap.newKeySet();
    private static volatile long balance;

    /** A test's own top-up: the account then holds this many fen, with one record of it. */
    public static void setBalance(long fen) throws Exception {
        records.add(new JSONObject().put("order_id", "r" + (records.size() + 1))
                .put("create_time", System.currentTimeMillis() / 1000).put("type", 1).put("showType", 1)
                .put("amount", fen - balance).put("balance", fen).put("oriBalance", balance));
        balance = fen;
    }

    /** The billing details the app reported after its calls (the JSON it sent). */
    public static List<String> billings() {
        synchronized (billings) {
            return new ArrayList<>(billings);
        }
    }

    /** The ids of the favourite translators kept now. */
    public static List<String> favouriteIds() {
        synchronized (favorites) {
            return new ArrayList<>(favorites.keySet());
        }
    }

    /** Empties the account, its records and the favourites; its coupons are unused again. */
    public static void reset() {
        balance = 0;
        usedCoupons.clear();
        records.clear();
        favorites.clear();
        orders.clear();
        messages.clear();
        billings.clear();
    }

    private static String ok(Object data) throws Exception {
        return new JSONObject().put("errno", 0).put("data", data).toString();
    }

    /** Fen per minute of voice ("1"), per chat text ("2"), per written text ("101") and photo ("102"). */
    static String prices(StandInServer server) throws Exception {
        return ok(new JSONObject(server.readData("humantrans.json")).getJSONObject("prices"));
    }

    /** Messages the translator received, oldest first. */
    public static List<Message> translatorInbox() {
        synchronized (inbox) {
            return new ArrayList<>(inbox);
        }
    }

    /** The translator sends a chat message of the flow to the user who opened it. */
    public static void translatorSays(String flowId, String text) throws Exception {
        Message message = new Message(flowUsers.get(flowId) + "@" + ChatServer.DOMAIN, Message.Type.chat);
        message.setThread(flowId);
        message.setSubject("Text");
        message.setBody(text);
        translator.sendStanza(message);
    }

    private static StandInServer.Answer json(Callable<String> body) throws IOException {
        try {
            return StandInServer.Answer.json(body.call());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Signs the client in: its chat account (id = password) and where to upload and chat. */
    static String loginIol(StandInServer server, StandInServer.Request r) throws Exception {
        String clientId = r.param("clientId").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        String userId = "u" + (clientId.isEmpty() ? "guest" : clientId);
        ChatServer chat = ChatServer.get();
        chat.createAccount(userId, userId);
        startTranslator(chat);
        JSONObject data = new JSONObject()
                .put("ip", "localhost")
                .put("utcTimestamp", String.valueOf(System.currentTimeMillis()))
                .put("userId", userId)
                .put("token", "token-" + userId)
                .put("qiNiuToken", "upload-" + userId)
                .put("qiNiuUploadImageUrl", server.baseUrl() + "iol8/files/upload")
                .put("qiNiuBaseUrl", server.baseUrl() + "iol8/files/")
                .put("openfireHost", ChatServer.HOST)
                .put("openfirePort", String.valueOf(chat.port()))
                .put("xmppDomain", ChatServer.DOMAIN);
        return new JSONObject().put("result", "1").put("code", 200).put("data", data).toString();
    }

    private static synchronized void startTranslator(ChatServer chat) throws Exception {
        if (translator != null && translator.isConnected()) {
            return;
        }
        chat.createAccount(TRANSLATOR_ID, TRANSLATOR_ID);
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(ChatServer.HOST).setPort(chat.port()).setServiceName(ChatServer.DOMAIN)
                .setUsernameAndPassword(TRANSLATOR_ID, TRANSLATOR_ID).setResource(RESOURCE)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        connection.addAsyncStanzaListener(stanza -> onMessage((Message) stanza), StanzaTypeFilter.MESSAGE);
        connection.connect().login();
        translator = connection;
    }

    /** The translator answers each chat text of an open flow with what it understood. */
    private static void onMessage(Message message) {
        inbox.add(message);
        String flowId = message.getThread();
        if (flowId == null || !flowUsers.containsKey(flowId)) {
            return;
        }
        try {
            if ("IolHeartBeat".equals(message.getBody())) {
                // The user's heartbeat is answered, so the call stays open.
                Message beat = new Message(flowUsers.get(flowId) + "@" + ChatServer.DOMAIN, Message.Type.chat);
                beat.setThread(flowId);
                beat.setSubject("Tips");
                beat.setBody("IolHeartBeat");
                translator.sendStanza(beat);
            } else if ("Text".equals(message.getSubject())) {
                translatorSays(flowId, "Received: " + message.getBody());
            }
        } catch (Exception e) {
            // the user left; nothing to answer
        }
    }

    /** Opens a flow (call) and lets the translator on duty accept it through the chat server. */
    static String call(StandInServer server, StandInServer.Request r) throws Exception {
        String flowId = String.valueOf(flows.incrementAndGet());
        String userId = r.param("userId");
        flowUsers.put(flowId, userId);
        flowStarts.put(flowId, System.currentTimeMillis());
        JSONObject me = translatorJson(server);
        // The call is kept in the order history as a finished voice (type 1) or text and picture (type 2) conversation.
        orders.put("C" + flowId, new JSONObject().put("order_id", "C" + flowId).put("flow_id", flowId)
                .put("trans_type", "1".equals(r.param("conversationMode")) ? 1 : 2).put("status", "4").put("translator_id", TRANSLATOR_ID)
                .put("translator_name", me.optString("translatorName")).put("create_time", System.currentTimeMillis() / 1000));
        new Thread(() -> {
            try {
                Thread.sleep(300);
                Message accept = new Message(userId + "@" + ChatServer.DOMAIN, Message.Type.chat);
                accept.setThread(flowId);
                accept.setSubject("Tips");
                accept.setBody("TransaltorAcceptedOrder:" + new JSONObject()
                        .put("userid", TRANSLATOR_ID)
                        .put("userName", me.optString("translatorName"))
                        .put("image", me.optString("translatorIcon"))
                        .put("translatorRemark", me.optString("translatorRemark")));
                translator.sendStanza(accept);
            } catch (Exception e) {
                // the call ended before the translator took it
            }
        }).start();
        JSONObject data = new JSONObject().put("flowId", flowId).put("linkType", "ChatWithAgora")
                .put("agoraAPPKey", "").put("agoraJoinChannelByKey", "");
        return new JSONObject().put("result", "1").put("code", 200).put("data", data).toString();
    }

    private static JSONObject translatorJson(StandInServer server) throws Exception {
        JSONArray list = new JSONObject(server.readData("humantrans.json")).getJSONArray("translators");
        for (int i = 0; i < list.length(); i++) {
            if (TRANSLATOR_ID.equals(list.getJSONObject(i).getString("translatorId"))) {
                return list.getJSONObject(i);
            }
        }
        return new JSONObject().put("translatorId", TRANSLATOR_ID);
    }

    static String translatorOf(StandInServer server) throws Exception {
        JSONObject me = translatorJson(server);
        JSONObject data = new JSONObject().put("translatorId", TRANSLATOR_ID)
                .put("translatorName", me.optString("translatorName"))
                .put("translatorIcon", me.optString("translatorIcon"))
                .put("version", "2.0");
        return new JSONObject().put("result", "1").put("data", data).toString();
    }

    static String starTranslators(StandInServer server) throws Exception {
        JSONArray list = new JSONObject(server.readData("humantrans.json")).getJSONArray("translators");
        return new JSONObject().put("result", "1").put("code", 200)
                .put("data", new JSONObject().put("list", list)).toString();
    }

    static String languages(StandInServer server) throws Exception {
        JSONArray list = new JSONObject(server.readData("humantrans.json")).getJSONArray("languages");
        return new JSONObject().put("result", "1").put("code", 200)
                .put("data", new JSONObject().put("list", list)).toString();
    }

    /** "1" (online) for the translator on duty while connected, "0" for everyone else. */
    static String onlineStates(StandInServer.Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : r.param("translatorIdStr").split(",")) {
            if (!id.isEmpty()) {
                boolean on = TRANSLATOR_ID.equals(id) && translator != null && translator.isAuthenticated();
                list.put(new JSONObject().put("translatorId", id).put("status", on ? "1" : "0"));
            }
        }
        return new JSONObject().put("result", "1").put("data", new JSONObject().put("list", list)).toString();
    }

    /** Keeps an uploaded file; it is then served at iol8/files/KEY. */
    static StandInServer.Answer upload(StandInServer server, StandInServer.Request r) {
        byte[] file = r.files.get("file");
        String key = r.param("key");
        if (file == null || key.isEmpty() || !key.matches("[A-Za-z0-9._-]+")) {
            return StandInServer.Answer.status(400);
        }
        server.handle("iol8/files/" + key, null, get -> new StandInServer.Answer(200, "application/octet-stream", file));
        uploads.put(key, file);
        return StandInServer.Answer.json("{\"key\":\"" + key + "\"}");
    }

    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static final Map<String, Integer> fileWords = new ConcurrentHashMap<>();

    /**
     * Registers an uploaded file of a written order; the words are counted from text files (each
     * Chinese character a word, otherwise what spaces part); a picture's words are out of reach (0).
     */
    static String fileId(StandInServer.Request r) throws Exception {
        String name = r.param("fileName");
        String fileId = "f" + Math.abs((name + r.param("fileUrl")).hashCode());
        byte[] file = uploads.get(r.param("fileUrl").substring(r.param("fileUrl").lastIndexOf('/') + 1));
        int words = 0;
        if (name.endsWith(".txt") && file != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\p{IsHan}|[^\\s\\p{IsHan}]+")
                    .matcher(new String(file, java.nio.charset.StandardCharsets.UTF_8));
            while (m.find()) {
                words++;
            }
        }
        fileWords.put(fileId, words);
        JSONObject data = new JSONObject().put("fileId", fileId)
                .put("langId", r.param("srcLanguageId")).put("isStat", "1").put("wordCount", String.valueOf(words));
        return new JSONObject().put("result", "1").put("data", data).toString();
    }

    /** The words of an order's files, as their registration counted them. */
    private static int words(String[] fileIds) {
        int words = 0;
        for (String id : fileIds) {
            words += fileWords.getOrDefault(id, 0);
        }
        return words;
    }
}
