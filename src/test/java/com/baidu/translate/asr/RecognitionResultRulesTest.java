/*
 * Feeds server answers as JSON text to RecognitionResult.parse and checks the fields it fills,
 * converts results to RecognitionInfo records and back through ResultConverter, and stores records
 * through the RecognitionDao that RecognitionDatabase hands out. Conversion and storage both hinge
 * on the record id that toRecord gives a result.
 */
package com.baidu.translate.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.translate.asr.result.RecognitionInfo;
import com.baidu.translate.asr.result.RecognitionResult;
import com.baidu.translate.asr.result.ResultConverter;
import com.baidu.translate.asr.result.db.RecognitionDao;
import com.baidu.translate.asr.result.db.RecognitionDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the speech server's answer becomes a result, and how results are kept. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionResultRulesTest {

    @Test
    public void sentencesAreJoinedByLineAndEmptyOnesSkipped() {
        // The middle entry has empty src and dst and adds no line, so three entries yield two
        // lines on each side.
        RecognitionResult r = RecognitionResult.parse("{\"from\":\"en\",\"to\":\"zh\",\"trans_result\":["
                + "{\"src\":\"hello\",\"dst\":\"你好\"},{\"src\":\"\",\"dst\":\"\"},{\"src\":\"world\",\"dst\":\"世界\"}]}");
        assertEquals("hello\nworld", r.srcText);
        assertEquals("你好\n世界", r.dstText);
        assertEquals("en", r.from);
        assertEquals(0, r.errorCode);
    }

    @Test
    public void errorsWinOverTextAndTakeTheirMessage() {
        // error_code is present, so the trans_result text is ignored and srcText stays null.
        RecognitionResult withMsg = RecognitionResult.parse("{\"error_code\":52001,\"error_msg\":\"timeout\","
                + "\"trans_result\":[{\"src\":\"a\",\"dst\":\"b\"}]}");
        assertEquals(52001, withMsg.errorCode);
        assertEquals("timeout", withMsg.errorMsg);
        assertNull(withMsg.srcText);

        // With errno and errmsg, the message comes from errmsg.
        RecognitionResult errmsg = RecognitionResult.parse("{\"errno\":7,\"errmsg\":\"bad sign\"}");
        assertEquals("bad sign", errmsg.errorMsg);

        // An asr_error value becomes the error code too; text that is not JSON, or empty text,
        // yields null rather than an empty result.
        assertEquals(3301, RecognitionResult.parse("{\"asr_error\":3301}").errorCode);
        assertNull(RecognitionResult.parse("not json"));
        assertNull(RecognitionResult.parse(""));
    }

    @Test
    public void conversionRenamesFieldsAndDropsAudio() {
        RecognitionResult r = new RecognitionResult();
        r.from = "zh";
        r.to = "en";
        r.srcText = "谢谢";
        r.dstText = "thank you";
        r.audioData = new byte[] {1, 2};
        r.finished = true;
        RecognitionInfo info = r.toRecord();
        // Calling toRecord twice gives the same recordId, so the id is stable between calls.
        assertEquals(info.recordId, r.toRecord().recordId);

        // The round trip through the stored form drops the audio and resets finished to false,
        // while recordId returns as requestId and the texts and languages survive.
        RecognitionInfo back = ResultConverter.fromRecord(ResultConverter.toRecord(info));
        assertNull(back.audioData);
        assertEquals(false, back.finished);
        RecognitionResult result = ResultConverter.toResult(back);
        assertEquals(info.recordId, result.requestId);
        assertEquals("谢谢", result.srcText);
        assertEquals("thank you", result.dstText);
        assertEquals("en", result.to);
    }

    @Test
    public void storeKeepsTheFirstRowForAnIdAndFindsNothingElse() {
        RecognitionDao dao = RecognitionDatabase.getDao(ApplicationProvider.getApplicationContext());
        RecognitionResult first = new RecognitionResult();
        first.requestId = "rules-1";
        first.srcText = "first";
        first.errorCode = 0;
        // The record id follows requestId, so both inserts use "rules-1".
        dao.insert(first.toRecord());
        RecognitionResult second = new RecognitionResult();
        second.requestId = "rules-1";
        second.srcText = "second";
        dao.insert(second.toRecord());
        // A null insert is accepted without an exception.
        dao.insert(null);

        // The second insert with the same id does not replace the first, and a null id finds
        // nothing.
        assertEquals("first", dao.findById("rules-1").asrResult);
        assertNull(dao.findById("rules-2"));
        assertNull(dao.findById(null));
    }
}
