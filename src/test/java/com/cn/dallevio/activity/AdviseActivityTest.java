/*
 * Tests the picture slots and the submission of the feedback screen. A test ContentProvider under
 * the GALLERY authority answers album picks. The test writes small PNG files into the cache,
 * clicks a slot and answers the ACTION_PICK intent with a content URI naming a file. The screen
 * resolves that URI through the provider's DATA column. The page counter and the picture count
 * recorded by the server show how many slots hold a picture. The second test checks that
 * re-picking a slot replaces its picture, and that a URI whose query has no row changes nothing.
 */
package com.cn.dallevio.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdviseActivityTest extends AppTestSupport {
    private static final String GALLERY = "com.cn.dallevio.test.gallery";

    @Test
    public void feedbackWithFourPicturesIsPosted() throws Exception {
        int userId = logIn("13800001501");
        // Registered before any pick result arrives, so the screen's query on the picked URI has a
        // provider to reach.
        Robolectric.setupContentProvider(Gallery.class, GALLERY);
        // as the Mine tab opens it
        final AdviseActivity advise = start(AdviseActivity.class, new Intent(app, AdviseActivity.class));
        // Submitting with no text is refused at once, with a toast.
        click(advise, R.id.submitTextView);
        assertEquals("请输入您的宝贵意见。", ShadowToast.getTextOfLatestToast());

        int[] slots = {R.id.advise_pic1, R.id.advise_pic2, R.id.advise_pic3, R.id.advise_pic4};
        for (int i = 0; i < slots.length; i++) {
            click(advise, slots[i]);
            Intent pick = shadowOf(advise).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Each answer names a fresh file, pic0.png to pic3.png, so the four slots hold four
            // distinct pictures.
            shadowOf(advise).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://" + GALLERY + "/" + picture(app.getCacheDir(), i))));
        }
        // The counter reads filled slots over four.
        assertEquals("4/4", text(advise, R.id.advise_page_num));

        ((EditText) advise.findViewById(R.id.advise_et)).setText("希望多上新品");
        ((EditText) advise.findViewById(R.id.advise_phone)).setText("13800001501");
        click(advise, R.id.submitTextView);
        // The screen finishes as soon as it submits. The success toast comes later, when the
        // upload answers, which is why the test waits for it.
        assertTrue(advise.isFinishing());
        waitForToast("上传成功，感谢您的反馈!");
        // The server records the user, the text, the contact and the number of pictures sent.
        Map<String, Object> got = server.lastFeedback();
        assertEquals(userId, got.get("user_id"));
        assertEquals("希望多上新品", got.get("content"));
        assertEquals("13800001501", got.get("contact"));
        assertEquals(4, got.get("pictures"));
    }

    @Test
    public void repickedSlotReplacesItsPictureAndAnEmptyPickChangesNothing() throws Exception {
        logIn("13800001502");
        Robolectric.setupContentProvider(Gallery.class, GALLERY);
        AdviseActivity advise = start(AdviseActivity.class, new Intent(app, AdviseActivity.class));
        // Slots 1 and 2 are each picked twice: pic0 then pic2 into slot 1, and pic1 then "empty"
        // into slot 2.
        int[] slots = {R.id.advise_pic1, R.id.advise_pic2, R.id.advise_pic1, R.id.advise_pic2};
        String[] names = {picture(app.getCacheDir(), 0), picture(app.getCacheDir(), 1), picture(app.getCacheDir(), 2), "empty"};
        for (int i = 0; i < slots.length; i++) {
            click(advise, slots[i]);
            shadowOf(advise).receiveResult(shadowOf(advise).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://" + GALLERY + "/" + names[i])));
        }
        // Trace: slot 1 ends with pic2, and slot 2 keeps pic1 because the empty pick yields no
        // row. That makes two pictures, not four.
        assertEquals("2/4", text(advise, R.id.advise_page_num));
        ((EditText) advise.findViewById(R.id.advise_et)).setText("换一张图");
        click(advise, R.id.submitTextView);
        waitForToast("上传成功，感谢您的反馈!");
        assertEquals(2, server.lastFeedback().get("pictures"));
    }

    /** A small picture file in the gallery; its name. */
    private static String picture(File dir, int n) throws Exception {
        // Writes a 40x30 ARGB PNG at quality 100 into dir as picN.png, overwriting any file of
        // that name. Returns just the name, which the provider maps back to a cache file.
        File file = new File(dir, "pic" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getName();
    }

    /** The album's provider: content://gallery/NAME has the DATA column of the cache file NAME; "empty" has no row. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A cursor with a single DATA column. The path is built in the cache directory of the
            // provider's own context.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // For "empty" the cursor has zero rows, so the caller sees a pick with no file.
            if (!"empty".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing: no URI and zero rows.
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
}
