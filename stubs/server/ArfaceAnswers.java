// Stand-in for the product's web API: the AR face recorder's endpoints. The sticker list
// (transapp/flowdata?req=android_ar_decal) has no stickers published; nobody is on the publishing
// blacklist (transapp/api/blacklist); a published video (transapp/funscreen/addvideo) is accepted when
// it names its topic and the three uploaded files, else errno 1 (bad request).
package server;

public final class ArfaceAnswers {

    private ArfaceAnswers() {
    }

    /** Adds the endpoints to the server. */
    public static void register(StandInServer server) {
        server.handle("transapp/flowdata", "android_ar_decal",
                r -> StandInServer.Answer.json("{\"error\":0,\"msg\":\"\",\"data\":[]}"));
        server.handle("transapp/api/blacklist", null,
                r -> StandInServer.Answer.json("{\"errno\":0,\"data\":{\"isblack\":0}}"));
        server.handle("transapp/funscreen/addvideo", null, ArfaceAnswers::addVideo);
    }

    private static StandInServer.Answer addVideo(StandInServer.Request r) {
        boolean complete = notEmpty(r.param("tid")) && notEmpty(r.param("videoUrl"))
                && notEmpty(r.param("coverUrl")) && notEmpty(r.param("thumbUrl"));
        return StandInServer.Answer.json(complete ? "{\"errno\":0}" : "{\"errno\":1,\"errmsg\":\"bad request\"}");
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
