/*
 * Tests the photo compressor and Picasso's video thumbnails under Robolectric. Gallery plays the
 * media provider's part: registered under the media authority, it answers every query with one row
 * whose DATA column is its static path, which turns the picked content URI into a file. The first
 * test picks a large noisy JPEG, chooses a size, waits for the compressed file and its grid cell,
 * opens it in PhotoViewActivity, and then checks that a result produced without the screen shows
 * up when the screen is built again. The second feeds ShadowMediaMetadataRetriever a frame and
 * loads a video: URI through Picasso.
 */
package com.pridatra.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.article.activity.CompressPhotoActivity;
import com.pridatra.article.activity.PhotoViewActivity;
import com.pridatra.article.utils.Consts;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

public class PhotoTest extends AppTestSupport {

    /**
     * The gallery's side of the picker: a content URI answered with the photo's file path.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns it, whatever the
         * URI, projection or selection.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A single DATA column, the column through which the picked image's path is read.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not handled: insert returns null, and delete and update report no rows
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Gives the first cell's size label after idling the looper, or an empty string while no cell
     * is bound, so it can be polled before the grid has content.
     */
    private static String sizeText(RecyclerView grid) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        return cell == null ? "" : ((TextView) cell.itemView.findViewById(R.id.tv_size)).getText().toString();
    }

    @Test
    public void compressesPickedPhotoToChosenSizeAndOpensIt() throws Exception {
        final String uid = login("photo-job").getString("uid");
        // Random pixels from the fixed seed 7 compress poorly, so the JPEG comes out above 100 KB
        // and the same size on every run.
        BufferedImage noise = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 900; x++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/big.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(noise, "jpg", photo);
        assertTrue(photo.length() > 100 * 1024);
        Gallery.path = photo.getAbsolutePath();
        // Registers Gallery under the media authority so the content URI in the pick result
        // resolves to the photo file.
        Robolectric.setupContentProvider(Gallery.class, "media");

        final CompressPhotoActivity activity = Robolectric.buildActivity(CompressPhotoActivity.class).setup().get();
        activity.findViewById(R.id.tv_select_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        final RecyclerView grid = activity.findViewById(R.id.rv_photo);
        // The cell first shows the compressing label, then a size ending in KB, then the picture.
        waitFor("the compressing cell", () -> "压缩中".equals(sizeText(grid)));
        waitFor("the compressed photo", () -> sizeText(grid).endsWith("KB"));
        waitFor("the picture", () -> ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon)).getDrawable() != null);
        File[] compressed = new File(Consts.COMPRESS_PHOTO_DIR).listFiles();
        assertEquals(1, compressed.length);
        assertTrue(compressed[0].length() <= 100 * 1024);
        // Waits until il.do lists no task for this user once the result has been handled.
        waitFor("the report", () -> taskList("il.do", uid).length() == 0);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), view.getComponent().getClassName());
        // The url extra carries the local path of the compressed file.
        assertEquals(compressed[0].getAbsolutePath(), view.getStringExtra("url"));
        Robolectric.buildActivity(PhotoViewActivity.class, view).setup();

        // A photo finished while the screen was closed arrives when it opens again.
        App.getInst().getNcDefault().compressPhoto(200, photo, (ok, jo) -> { });
        waitFor("the closed-screen result", () -> taskList("il.do", uid).length() == 1);
        final RecyclerView reopened = Robolectric.buildActivity(CompressPhotoActivity.class).setup().get().findViewById(R.id.rv_photo);
        waitFor("the photo on reopening", () -> new File(Consts.COMPRESS_PHOTO_DIR).listFiles().length == 2 && reopened.getAdapter().getItemCount() == 2);
    }

    @Test
    public void picassoLoadsVideoUriThroughVideoRequestHandler() throws Exception {
        final String path = new File(Environment.getExternalStorageDirectory(), "clip.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The thumbnail is the frame at half the duration, in microseconds.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        ExecutorService worker = Executors.newSingleThreadExecutor();
        // RequestCreator.get blocks and refuses to run on the main thread, so it runs on a single
        // worker while the test polls isDone.
        final Future<Bitmap> thumbnail = worker.submit(() -> Picasso.get().load(Uri.parse("video:" + path)).get());
        waitFor("the thumbnail", thumbnail::isDone);
        worker.shutdown();
        // A width of 64 matches the frame registered above, so the bitmap came through the video
        // handler.
        assertEquals(64, thumbnail.get().getWidth());
    }
}
