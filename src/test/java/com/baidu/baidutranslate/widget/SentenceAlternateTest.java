/*
 * Checks the phrasebook's swappable-word feature on one sentence written directly into the
 * sentence database. setUp creates the greenDAO tables in the file DaoFactory names and inserts a
 * Chinese–English pair. Its ORIGINAL_REPLACE and RESULT_REPLACE JSON mark the swappable word,
 * where it starts and its alternates. tapTheSwappableWord opens the section holding that sentence,
 * taps the word's clickable span and returns the alternates dialog. The tests then pick a listed
 * alternate, cancel a pick, or type a new word, and read the dialogs that follow.
 */
package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.data.SentenceDaoMaster;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;
import com.baidu.baidutranslate.fragment.SentenceCategoryFragment;
import com.baidu.baidutranslate.setting.Support;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import server.StandInServer;

/** A phrasebook sentence with a word that can be swapped: the word's list of alternates and the sentence with the one picked or typed. */
@RunWith(RobolectricTestRunner.class)
public class SentenceAlternateTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = new File(DaoFactory.getLocalDbPath(app));
        dir.mkdirs();
        // The file uses the name DaoFactory defines, so the app opens this same database.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, DaoFactory.DB_SENTENCE_NAME), null);
        // With true, tables that already exist are kept, so the delete below is what clears rows
        // left from an earlier test.
        SentenceDaoMaster.createAllTables(new StandardDatabase(db), true);
        db.delete("SENTENCE", null, null);
        db.execSQL("INSERT INTO SENTENCE (_id, ORIGINAL, RESULT, ORIGINAL_REPLACE, RESULT_REPLACE, LANGUAGE, SUB_TITLE_ID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{1L, "我爱猫", "I love cats",
                "[{\"w\":\"猫\",\"s\":2,\"r\":[\"狗\"]}]", "[{\"w\":\"cats\",\"s\":7,\"r\":[\"dogs\"]}]", "zh_en", 30L});
        // The handle is closed before the app opens the file itself.
        db.close();
    }

    @After
    public void tearDown() {
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    /** The sentence's section opened as the phrasebook's list opens it, and its swappable word tapped. */
    private Dialog tapTheSwappableWord() {
        // Id 30 matches the inserted row's SUB_TITLE_ID, which is what puts the sentence in this
        // section.
        SentenceSubTitle section = new SentenceSubTitle();
        section.setId(30L);
        section.setName("Pets");
        ArrayList<Object> sections = new ArrayList<>();
        sections.add(section);
        Bundle args = new Bundle();
        // The raw ArrayList cast is needed because putParcelableArrayList expects a list of
        // Parcelable while this list is declared with Object elements.
        args.putParcelableArrayList("list", (ArrayList) sections);
        args.putString("title", "Daily life");
        IOCFragmentActivity.startPage(app, SentenceCategoryFragment.class, args);
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Kept in a field so the cancel test can read the adapter's sentence afterwards.
        list = page.findViewById(R.id.sentence_second_list);
        // The row is built by calling the adapter's getView directly, with no layout pass.
        TextView original = list.getAdapter().getView(0, null, list).findViewById(R.id.sentence_original_text);
        Spanned text = (Spanned) original.getText();
        // The first clickable span must cover exactly 猫, the word the JSON marks at index 2.
        ClickableSpan[] swappable = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("猫", text.subSequence(text.getSpanStart(swappable[0]), text.getSpanEnd(swappable[0])).toString());
        // Calling the span's onClick does what a tap would do, and the alternates dialog becomes
        // the latest dialog.
        swappable[0].onClick(original);
        return ShadowDialog.getLatestDialog();
    }

    private static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Closing the swapped sentence puts the phrasebook's own sentence back. */
    private static void close(Dialog swapped) {
        // The quit button closes the dialog that shows the swapped sentence.
        swapped.findViewById(R.id.quit_btn).performClick();
    }

    @Test
    public void aPickedAlternateShowsTheSentenceWithItInBothLanguages() {
        Dialog alternates = tapTheSwappableWord();
        ListView choices = alternates.findViewById(R.id.alternate_list);
        View first = choices.getAdapter().getView(0, null, choices);
        assertEquals("狗", ((TextView) first.findViewById(R.id.alternate_translation_item)).getText().toString());
        assertNull(first.findViewById(R.id.quit_btn)); // a row holds no dialog buttons

        // Position 0 picks the first alternate, 狗. The swapped dialog then replaces 猫 with 狗 and
        // "cats" with "dogs".
        choices.performItemClick(first, 0, 0);
        Dialog swapped = ShadowDialog.getLatestDialog();
        assertEquals("我爱狗", shown(swapped, R.id.alternate_original_text));
        assertEquals("I love dogs", shown(swapped, R.id.alternate_result_text));
        close(swapped);
    }

    @Test
    public void cancellingAPickedAlternatePutsThePhrasebooksSentenceBack() {
        Dialog alternates = tapTheSwappableWord();
        ListView choices = alternates.findViewById(R.id.alternate_list);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        ShadowDialog.getLatestDialog().cancel(); // as a touch outside the dialog does
        // The adapter's first sentence must still read 我爱猫 after the cancel.
        assertEquals("我爱猫", ((Sentence) list.getAdapter().getItem(0)).getOriginal());
    }

    @Test
    public void aTypedWordIsTranslatedInTheSentence() throws Exception {
        Dialog alternates = tapTheSwappableWord();
        // The other option opens an input dialog instead of choosing from the list.
        alternates.findViewById(R.id.alternate_translation_other).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_edit)).setText("朋友");
        input.findViewById(R.id.confirm_btn).performClick();
        // The typed word goes through the server before the swapped sentence appears, so the test
        // waits until a different dialog has replaced the input one.
        Support.settleUntil(() -> ShadowDialog.getLatestDialog() != input);

        Dialog swapped = ShadowDialog.getLatestDialog();
        assertEquals("我爱朋友", shown(swapped, R.id.alternate_original_text));
        // The English side comes back as "i love friend" and is compared exactly, including case.
        assertEquals("i love friend", shown(swapped, R.id.alternate_result_text));
        close(swapped);
    }
}
