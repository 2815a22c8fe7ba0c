// Stand-in for the product's picture endpoints (photo, smear and menu OCR, word pick, object recognition).
// Reading text in a photo is out of reach, so the text a picture carries is read from the QR codes in it:
// each code is one line of text where it stands, translated the way text translation is (ApiAnswers).
package server;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers the picture endpoints registered in register. Each handler decodes the uploaded image,
 * collects its QR codes as text lines with boxes through read, and builds a JSON reply by joining
 * strings. ocr can keep only the lines whose box touches a smeared pixel of the run-length mask,
 * fills in from and to when they are empty or auto, and translates each line through ApiAnswers.
 * word picks the line whose box centre lies nearest the image centre, object translates every line
 * into whichever of zh and en it is not in, and multi translates the non-blank lines of the query
 * without any picture. All five handlers share the one glossary map made in register, and a
 * missing image or an image with no code found gives NOTHING_FOUND.
 */
public final class PictureAnswers {

    /** The code the app shows as "nothing could be recognised". */
    static final int NOTHING_FOUND = 4005;

    private PictureAnswers() {
    }

    public static void register(StandInServer server) {
        String agent = "transapp/agent.php";
        Map<String, Map<String, String>> glossary = new LinkedHashMap<>();
        server.handle(agent, "ocr", r -> StandInServer.Answer.json(ocr(server, glossary, r)));
        server.handle(agent, "v2ocr", r -> StandInServer.Answer.json(ocr(server, glossary, r)));
        server.handle(agent, "wordtrans", r -> StandInServer.Answer.json(word(server, glossary, r)));
        server.handle(agent, "multi", r -> StandInServer.Answer.json(multi(server, glossary, r)));
        server.handle("transapp/image2trans", null, r -> StandInServer.Answer.json(object(server, glossary, r)));
    }

    /** One line of text found in the picture and its box there. */
    static final class Line {
        final String text;
        final int left;
        final int top;
        final int right;
        final int bottom;

        Line(String text, int left, int top, int right, int bottom) {
            this.text = text;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /** Photo, smear and menu OCR: the lines found (in the smeared part, if a mask came) and their translations. */
    static String ocr(StandInServer server, Map<String, Map<String, String>> glossary, StandInServer.Request r)
            throws IOException {
        BufferedImage image = image(r);
        if (image == null) {
            return "{\"error\":" + NOTHING_FOUND + "}";
        }
        List<Line> lines = read(image);
        byte[] mask = r.files.get("mask");
        if (mask != null) {
            boolean[] smeared = decodeMask(mask, image.getWidth() * image.getHeight());
            List<Line> kept = new ArrayList<>();
            for (Line line : lines) {
                if (covers(smeared, image.getWidth(), line)) {
                    kept.add(line);
                }
            }
            lines = kept;
        }
        if (lines.isEmpty()) {
            return "{\"error\":" + NOTHING_FOUND + "}";
        }
        String from = r.param("from");
        if (from.isEmpty() || "auto".equals(from)) {
            from = ApiAnswers.detect(lines.get(0).text);
        }
        String to = r.param("to");
        if (to.isEmpty() || "auto".equals(to)) {
            to = "zh".equals(from) ? "en" : "zh";
        }
        StringBuilder content = new StringBuilder();
        StringBuilder sumSrc = new StringBuilder();
        StringBuilder sumDst = new StringBuilder();
        for (Line line : lines) {
            String dst = ApiAnswers.translate(server, glossary, line.text, from, to);
            if (content.length() > 0) {
                content.append(',');
                sumSrc.append('\n');
                sumDst.append('\n');
            }
            sumSrc.append(line.text);
            sumDst.append(dst);
            content.append("{\"src\":").append(ApiAnswers.Json.quote(line.text))
                    .append(",\"dst\":").append(ApiAnswers.Json.quote(dst))
                    .append(",\"rect\":\"").append(line.left).append(' ').append(line.top).append(' ')
                    .append(line.right - line.left).append(' ').append(line.bottom - line.top).append('"')
                    .append(",\"lineCount\":1,\"point4\":[")
                    .append(point(line.left, line.top)).append(',').append(point(line.right, line.top)).append(',')
                    .append(point(line.right, line.bottom)).append(',').append(point(line.left, line.bottom))
                    .append("]}");
        }
        return "{\"error\":0,\"from\":" + ApiAnswers.Json.quote(from) + ",\"to\":" + ApiAnswers.Json.quote(to)
                + ",\"direction\":0,\"sumSrc\":" + ApiAnswers.Json.quote(sumSrc.toString())
                + ",\"sumDst\":" + ApiAnswers.Json.quote(sumDst.toString())
                + ",\"content\":[" + content + "]}";
    }

    /** Edited OCR text translated again: one src/dst pair per line. */
    static String multi(StandInServer server, Map<String, Map<String, String>> glossary, StandInServer.Request r)
            throws IOException {
        String from = r.param("from");
        if (from.isEmpty() || "auto".equals(from)) {
            from = ApiAnswers.detect(r.param("query"));
        }
        String to = r.param("to");
        StringBuilder data = new StringBuilder();
        for (String line : r.param("query").split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            if (data.length() > 0) {
                data.append(',');
            }
            data.append("{\"src\":").append(ApiAnswers.Json.quote(line.trim()))
                    .append(",\"dst\":").append(ApiAnswers.Json.quote(
                            ApiAnswers.translate(server, glossary, line.trim(), from, to))).append('}');
        }
        return "{\"error\":0,\"data\":[" + data + "]}";
    }

    /** Word pick: the word nearest the picture's centre, with its dictionary meaning. */
    static String word(StandInServer server, Map<String, Map<String, String>> glossary, StandInServer.Request r)
            throws IOException {
        BufferedImage image = image(r);
        List<Line> lines = image == null ? Collections.<Line>emptyList() : read(image);
        if (lines.isEmpty()) {
            return "{\"errno\":" + NOTHING_FOUND + "}";
        }
        Line nearest = lines.get(0);
        double best = Double.MAX_VALUE;
        for (Line line : lines) {
            double dx = (line.left + line.right) / 2.0 - image.getWidth() / 2.0;
            double dy = (line.top + line.bottom) / 2.0 - image.getHeight() / 2.0;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = line;
            }
        }
        String language = ApiAnswers.detect(nearest.text);
        String meaning = ApiAnswers.translate(server, glossary, nearest.text, language, "zh");
        String dict = "{\"word_name\":" + ApiAnswers.Json.quote(nearest.text)
                + ",\"symbols\":[{\"ph_en\":\"\",\"ph_am\":\"\",\"parts\":[{\"part\":\"\",\"means\":["
                + ApiAnswers.Json.quote(meaning) + "]}]}]}";
        return "{\"errno\":0,\"data\":{\"src\":" + ApiAnswers.Json.quote(nearest.text)
                + ",\"lanuage\":" + ApiAnswers.Json.quote(language)
                + ",\"dict\":" + ApiAnswers.Json.quote(dict) + "}}";
    }

    /** Object recognition: each thing named in the picture, with its name in the other language. */
    static String object(StandInServer server, Map<String, Map<String, String>> glossary, StandInServer.Request r)
            throws IOException {
        BufferedImage image = image(r);
        List<Line> lines = image == null ? Collections.<Line>emptyList() : read(image);
        if (lines.isEmpty()) {
            return "{\"error\":" + NOTHING_FOUND + ",\"message\":\"nothing recognised\",\"data\":null}";
        }
        StringBuilder data = new StringBuilder();
        for (Line line : lines) {
            String from = ApiAnswers.detect(line.text);
            String dst = ApiAnswers.translate(server, glossary, line.text, from, "zh".equals(from) ? "en" : "zh");
            if (data.length() > 0) {
                data.append(',');
            }
            data.append("{\"src\":").append(ApiAnswers.Json.quote(line.text))
                    .append(",\"dst\":").append(ApiAnswers.Json.quote(dst)).append(",\"baikeUrl\":null}");
        }
        return "{\"error\":0,\"message\":null,\"data\":[" + data + "]}";
    }

    private static BufferedImage image(StandInServer.Request r) throws IOException {
        byte[] bytes = r.files.get("image");
        return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /** The QR codes in the picture, top to bottom. */
    static List<Line> read(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Result[] results;
        try {
            results = new QRCodeMultiReader().decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        List<Line> lines = new ArrayList<>();
        for (Result result : results) {
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxX = 0;
            float maxY = 0;
            for (ResultPoint p : result.getResultPoints()) {
                minX = Math.min(minX, p.getX());
                minY = Math.min(minY, p.getY());
                maxX = Math.max(maxX, p.getX());
                maxY = Math.max(maxY, p.getY());
            }
            // the points are the centres of the finder squares, a quarter of their span inside the code
            float marginX = (maxX - minX) / 4;
            float marginY = (maxY - minY) / 4;
            lines.add(new Line(result.getText(),
                    Math.max(0, Math.round(minX - marginX)), Math.max(0, Math.round(minY - marginY)),
                    Math.min(width, Math.round(maxX + marginX)), Math.min(height, Math.round(maxY + marginY))));
        }
        lines.sort((a, b) -> a.top != b.top ? Integer.compare(a.top, b.top) : Integer.compare(a.left, b.left));
        return lines;
    }

    /** The smear mask as the app sends it: runs of (length, value), value 0xFF where the user smeared. */
    static boolean[] decodeMask(byte[] rle, int pixelCount) {
        boolean[] smeared = new boolean[pixelCount];
        int index = 0;
        for (int i = 0; i + 1 < rle.length && index < pixelCount; i += 2) {
            int length = rle[i] & 0xFF;
            boolean on = rle[i + 1] != 0;
            for (int k = 0; k < length && index < pixelCount; k++) {
                smeared[index++] = on;
            }
        }
        return smeared;
    }

    private static boolean covers(boolean[] smeared, int width, Line line) {
        for (int y = line.top; y < line.bottom; y++) {
            for (int x = line.left; x < line.right; x++) {
                int i = y * width + x;
                if (i < smeared.length && smeared[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String point(int x, int y) {
        return "{\"x\":" + x + ",\"y\":" + y + "}";
    }
}
