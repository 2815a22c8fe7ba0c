// Stand-in for the wallet's web pages (the wallet server can't be had), under the "wallet" part of the stand-in server
// that the wallet's hosts follow: the bank card detail page that BankCardDetailFragment opens, a plain page with the
// bank, the last four digits and the phone of each bound card the wallet holds; the one at the position its address
// points at ("#!/card_detail/<index>", the section of that id) shows.
package server;

import android.text.TextUtils;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.storage.PayDataCache;

import java.nio.charset.StandardCharsets;

final class WalletAnswers {

    private static final String CARD_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>Bank card</title>"
            + "<style>.card{display:none}.card:target{display:block}.card:target~#none{display:none}</style></head>"
            + "<body><h1>Bank card</h1>%s<p id=\"none\">No card chosen</p></body></html>";

    private WalletAnswers() {
    }

    static void register(StandInServer server) {
        server.handle("wallet/wap/0/wallet/0/cardlist/0", null, r -> new StandInServer.Answer(200,
                "text/html; charset=utf-8", cardPage().getBytes(StandardCharsets.UTF_8)));
    }

    private static String cardPage() {
        DirectPayContentResponse wallet = PayDataCache.getInstance().getPayResponse();
        CardData.BondCard[] cards = wallet == null ? new CardData.BondCard[0] : wallet.getBondCards();
        StringBuilder sections = new StringBuilder();
        for (int i = 0; i < cards.length; i++) {
            String no = cards[i].account_no == null ? "" : cards[i].account_no;
            sections.append("<p class=\"card\" id=\"!/card_detail/").append(i).append("\">").append(TextUtils.htmlEncode(
                    cards[i].bank_name + ", card ending " + no.substring(Math.max(0, no.length() - 4))
                    + ", phone " + cards[i].mobile)).append("</p>");
        }
        return String.format(CARD_PAGE, sections);
    }
}
