// Stand-in for the translator device maker's update server and the native crash SDK's upload server (neither can be
// had), under "firmware/" and "crash/" of the stand-in server, which the app reaches through its debug-server setting.
// The firmware check is answered from data/firmware.json in the request protocol's own encoding (Base64 of the JSON,
// XorDecoder as the module gives it), and each listed file from data/firmware/. A crash upload's zip is kept while the
// server runs and can be read back at "crash/files/<n>.zip", n counting from 1.
package server;

import com.cynefen.translate.util.XorDecoder;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

final class FirmwareAnswers {

    private FirmwareAnswers() {
    }

    static void register(StandInServer server) throws IOException {
        JSONObject lists;
        try {
            lists = new JSONObject(server.readData("firmware.json"));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        server.handle("firmware/client/sync/jsonDetail.php", null, r -> {
            String asked = new String(XorDecoder.xorBytes(Base64.getMimeDecoder().decode(r.param("parm"))),
                    StandardCharsets.UTF_8);
            String file;
            try {
                file = new JSONObject(asked).optString("file");
            } catch (org.json.JSONException e) {
                return StandInServer.Answer.status(400);
            }
            String list = "{\"content\":" + (lists.has(file) ? lists.optJSONArray(file) : "[]") + "}";
            byte[] encoded = XorDecoder.xorBytes(list.getBytes(StandardCharsets.UTF_8));
            return new StandInServer.Answer(200, "text/plain; charset=utf-8",
                    Base64.getEncoder().encode(encoded));
        });
        for (File file : server.dataFile("firmware").listFiles()) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            server.handle("firmware/firmware/" + file.getName(), null,
                    r -> new StandInServer.Answer(200, "application/octet-stream", bytes));
        }
        AtomicInteger uploads = new AtomicInteger();
        server.handle("crash/upload_crash.php", null, r -> {
            byte[] zip = r.files.get("zipFile");
            if (zip == null) {
                return new StandInServer.Answer(200, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            }
            server.handle("crash/files/" + uploads.incrementAndGet() + ".zip", null,
                    f -> new StandInServer.Answer(200, "application/zip", zip));
            return new StandInServer.Answer(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
    }
}
