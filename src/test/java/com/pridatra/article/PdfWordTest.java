/*
 * Exercises the PDF-to-Word feature end to end under Robolectric. PDFSearchActivity scans external
 * storage for PDFs and uploads the chosen one, PdfWordActivity lists conversion tasks from the
 * backend, and tapping a finished task downloads the .doc and offers to open it. Test PDFs are
 * written with PDFBox, and task states are polled with taskList("cl.do", uid), where these tests
 * treat state 2 as converted and 3 as failed. The tests pause and resume PdfWordActivity after
 * changing backend state so it reloads its list. The last test calls FileDownloader.download
 * directly against a file that appears late.
 */
package com.pridatra.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.article.activity.PDFSearchActivity;
import com.pridatra.article.activity.PdfWordActivity;
import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.Consts;
import com.pridatra.article.utils.FileDownloader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PdfWordTest extends AppTestSupport {

    /**
     * Writes a one-page PDF holding one line of 14-point Helvetica text at 72,700 points, creating
     * parent folders first. Try-with-resources closes the content stream before the document is
     * saved, and closes the document after that.
     */
    private static File writePdf(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                content.newLineAtOffset(72, 700);
                content.showText(text);
                content.endText();
            }
            doc.save(file);
        }
        return file;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idles the main looper first so pending adapter changes are laid out; the result is null
        // while no holder is bound at that position.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void picksUploadsListsDownloadsAndPreviewsDocument() throws Exception {
        login("pdf-job");
        writePdf(new File(Environment.getExternalStorageDirectory(), "Download/report.pdf"), "Quarterly report text");

        ActivityController<PdfWordActivity> words = Robolectric.buildActivity(PdfWordActivity.class).setup();
        words.get().findViewById(R.id.tv_select_pdf).performClick();
        Intent select = shadowOf(words.get()).getNextStartedActivity();
        assertEquals(PDFSearchActivity.class.getName(), select.getComponent().getClassName());
        // PdfWordActivity is paused while the picker is in front and resumed after the upload, as
        // when a user returns from it; the resume is what reloads the task list.
        words.pause();

        final PDFSearchActivity search = Robolectric.buildActivity(PDFSearchActivity.class, select).setup().get();
        final RecyclerView pdfs = search.findViewById(R.id.rv_pdf);
        waitFor("the scan", () -> pdfs.getAdapter() != null);
        assertEquals("report.pdf", rowText(pdfs, 0, R.id.tv_name));
        // Tapping a file opens a choice dialog; item 0 is picked and the positive button starts
        // the upload, after which the search screen finishes.
        row(pdfs, 0).itemView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the upload", search::isFinishing);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        words.resume();
        final RecyclerView tasks = words.get().findViewById(R.id.rv_doc_list);
        // Checking tv_name as well as the count waits until the row is actually bound.
        waitFor("the task", () -> tasks.getAdapter().getItemCount() == 1 && row(tasks, 0).itemView.findViewById(R.id.tv_name) != null);
        // Task names drop the .pdf extension, and the size column shows a converting message until
        // a size ending in B replaces it.
        assertEquals("report", rowText(tasks, 0, R.id.tv_name));
        assertEquals("PDF转换中...", rowText(tasks, 0, R.id.tv_size));
        waitFor("the conversion", () -> rowText(tasks, 0, R.id.tv_size).endsWith("B"));

        row(tasks, 0).itemView.performClick();
        // Tapping a finished task downloads it and then shows a dialog; the file lands in
        // Consts.PDF_WORD_DIR as report.doc and holds RTF containing the PDF's text.
        waitFor("the download", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        File doc = new File(Consts.PDF_WORD_DIR, "report.doc");
        String rtf = new String(Files.readAllBytes(doc.toPath()), StandardCharsets.US_ASCII);
        assertTrue(rtf.startsWith("{\\rtf1") && rtf.contains("Quarterly report text"));

        // Item 0 of that dialog opens the file with ACTION_VIEW through a content URI under the
        // app's provider authority.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.pridatra.article.provider/external/PandaArticle/word/report.doc", view.getData().toString());
    }

    @Test
    public void failedTaskShowsItsMessage() throws Exception {
        final String uid = login("pdf-failed").getString("uid");
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.pdf");
        // Plain text saved under a .pdf name makes the conversion fail with state 3; uploadPdf is
        // called directly, so no picker is involved.
        Files.write(broken.toPath(), "not a pdf".getBytes(StandardCharsets.US_ASCII));
        App.getInst().getNcDefault().uploadPdf(broken, new NetClient.Callback() {
            @Override
            public void res(boolean b, JSONObject jo) {
            }
        });
        waitFor("the failed conversion", () -> {
            JSONObject task = taskList("cl.do", uid).optJSONObject(0);
            return task != null && task.getInt("state") == 3;
        });

        ActivityController<PdfWordActivity> words = Robolectric.buildActivity(PdfWordActivity.class).setup();
        final RecyclerView tasks = words.get().findViewById(R.id.rv_doc_list);
        waitFor("the task", () -> row(tasks, 0) != null && row(tasks, 0).itemView.findViewById(R.id.tv_name) != null);
        // A failed task shows its failure message in the size column.
        assertEquals("文件解析失败，请上传正确的PDF文件", rowText(tasks, 0, R.id.tv_size));

        // The finished row bound on the failed one's recycled row is grey again, not red.
        App.getInst().getNcDefault().uploadPdf(writePdf(new File(broken.getParentFile(), "fine.pdf"), "fine"), (ok, jo) -> { });
        waitFor("the conversion", () -> taskList("cl.do", uid).getJSONObject(0).getInt("state") == 2);
        // Pause and resume make the list reload, so the finished task is bound onto the holder
        // that showed the failed one.
        words.pause().resume();
        waitFor("the finished row", () -> rowText(tasks, 0, R.id.tv_size).endsWith("B"));
        // 0xff888888 is opaque grey, the colour the size text must return to after a failed row.
        assertEquals(0xff888888, ((TextView) row(tasks, 0).itemView.findViewById(R.id.tv_size)).getCurrentTextColor());
    }

    @Test
    public void scanListsEachNameOnceAndMatchesPdfInAnyCase() throws Exception {
        login("pdf-scan");
        File sdcard = Environment.getExternalStorageDirectory();
        // Two files share a name in different folders and have an upper-case extension, and a .txt
        // file sits beside them: one row per name, .PDF matched regardless of case, text file
        // skipped.
        writePdf(new File(sdcard, "Download/a/Thesis.PDF"), "one");
        writePdf(new File(sdcard, "tencent/MicroMsg/Download/Thesis.PDF"), "two");
        Files.write(new File(sdcard, "Download/notes.txt").toPath(), new byte[]{1});

        PDFSearchActivity search = Robolectric.buildActivity(PDFSearchActivity.class).setup().get();
        final RecyclerView pdfs = search.findViewById(R.id.rv_pdf);
        waitFor("the scan", () -> pdfs.getAdapter() != null);
        assertEquals(1, pdfs.getAdapter().getItemCount());
        assertEquals("Thesis.PDF", rowText(pdfs, 0, R.id.tv_name));
    }

    @Test
    public void tapDuringAListRefreshOpensTheTappedDocument() throws Exception {
        final String uid = login("pdf-refresh").getString("uid");
        File sdcard = Environment.getExternalStorageDirectory();
        App.getInst().getNcDefault().uploadPdf(writePdf(new File(sdcard, "first.pdf"), "first"), (ok, jo) -> { });
        waitFor("the conversion", () -> {
            JSONObject task = taskList("cl.do", uid).optJSONObject(0);
            return task != null && task.getInt("state") == 2;
        });
        ActivityController<PdfWordActivity> words = Robolectric.buildActivity(PdfWordActivity.class).setup();
        final RecyclerView tasks = words.get().findViewById(R.id.rv_doc_list);
        waitFor("the list", () -> row(tasks, 0) != null && rowText(tasks, 0, R.id.tv_size).endsWith("B"));

        // A newer task comes first in the refreshed list; the tap lands on the row still shown.
        App.getInst().getNcDefault().uploadPdf(writePdf(new File(sdcard, "second.pdf"), "second"), (ok, jo) -> { });
        // The second upload becomes the newest task, so it sorts first once the list is refreshed.
        waitFor("the second task", () -> taskList("cl.do", uid).length() == 2);
        words.pause().resume();
        // The one-second sleep gives the refresh time to fetch the new list while the tap still
        // lands on the row on screen; the opened file must be first.doc, the document that row
        // showed.
        Thread.sleep(1000);
        tasks.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the download", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("/first.doc"));
    }

    @Test
    public void returningDuringAScanKeepsOneDialogAndARescanAddsNewFiles() throws Exception {
        login("pdf-rescan");
        File sdcard = Environment.getExternalStorageDirectory();
        writePdf(new File(sdcard, "Download/first.pdf"), "one");
        ActivityController<PDFSearchActivity> search = Robolectric.buildActivity(PDFSearchActivity.class)
                .create().start().resume().pause().resume().visible();
        final RecyclerView pdfs = search.get().findViewById(R.id.rv_pdf);
        waitFor("the scan", () -> pdfs.getAdapter() != null);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        writePdf(new File(sdcard, "Download/second.pdf"), "two");
        search.pause().resume();
        // After the second pause and resume, the one-second wait lets the rescan finish in the
        // background, yet the adapter still reports one item until the UI thread applies the
        // result.
        Thread.sleep(1000);
        // The rescan has run; the list on screen changes only on the UI thread.
        assertEquals(1, pdfs.getAdapter().getItemCount());
        waitFor("the rescan", () -> pdfs.getAdapter().getItemCount() == 2);
    }

    @Test
    public void downloadSucceedsOnFirstOrLastTryAndFailsWhenAllFail() throws Exception {
        // The backend's host pattern formatted with files/ gives the base URL for files served
        // from its directory.
        String files = String.format(backend.hostPattern(), "files/");
        final File late = new File(backend.getDir(), "late.bin");
        File dest = new File(Environment.getExternalStorageDirectory(), "dl/late.bin");

        // With one try and no file yet, download returns false.
        assertFalse(FileDownloader.download(files + "late.bin", dest, 1, null));

        // The file is written about a second later, so the two-try download relies on its retry,
        // and the next one-try call finds the file on its first try.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                Files.write(late.toPath(), new byte[]{42});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        assertTrue(FileDownloader.download(files + "late.bin", dest, 2, null));
        assertTrue(FileDownloader.download(files + "late.bin", dest, 1, null));
        // The destination holds exactly the one byte written.
        assertEquals(1, dest.length());
    }
}
