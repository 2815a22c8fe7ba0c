// Stand-in for the wallet's web pages (the wallet server can't be had), under the "wallet" part of the stand-in server
// that the wallet's hosts follow: the bank card detail page that BankCardDetailFragment opens, a plain page naming the
// card its address points at ("#!/card_detail/<index>"); the card's bank data stays with the wallet on the device.
package server;

import java.nio.charset.StandardCharsets;

final class WalletAnswers {

    private static final String CARD_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>Bank card</title></head>"
            + "<body><h1>Bank card</h1><p id=\"card\"></p><script>"
            + "var m = /card_detail\\/(\\d+)/.exec(location.hash);"
            + "document.getElementById('card').textContent = m ? 'Bound card ' + (Number(m[1]) + 1) : 'No card chosen';"
            + "</script></body></html>";

    private WalletAnswers() {
    }

    static void register(StandInServer server) {
        server.handle("wallet/wap/0/wallet/0/cardlist/0", null, r -> new StandInServer.Answer(200,
                "text/html; charset=utf-8", CARD_PAGE.getBytes(StandardCharsets.UTF_8)));
    }
}
