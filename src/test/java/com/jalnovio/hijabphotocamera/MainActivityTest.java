/*
 * Robolectric tests for the sticker screen. Before each test a blue square as wide as the display
 * goes into the application, so photo and overlay share pixel coordinates, and the overlay's
 * private sticker list is read by reflection; its last entry is the top sticker. touch sends one
 * motion event and redraws, and addStickers taps buttons then draws once. The tests cover focus
 * and ordering, dragging past a small threshold, the rotate-and-scale handle with its limits, the
 * delete handle, and the pixels of the saved PNG.
 */
package com.jalnovio.hijabphotocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;
import com.jalnovio.hijabphotocamera.custom.StickerBtn;
import com.jalnovio.hijabphotocamera.custom.StickerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stickers are 100 px squares that StickerItem centres in the photo square, so on this screen's
 * width the first one stands from (c - 50, c - 50) to (c + 50, c + 50), with c half the width.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final PhotoEditorApplication application = (PhotoEditorApplication) RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private StickerBtn stickerView;
    private List<StickerItem> stickers;
    private float c;

    @Before
    public void openWithPhoto() {
        int width = application.getResources().getDisplayMetrics().widthPixels;
        // c is the centre in both view and bitmap pixels.
        c = width / 2f;
        Bitmap photo = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        application.setBitmap(photo);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        stickerView = activity.findViewById(R.id.stickerView);
        // The live list, so later assertions see reordering and removal.
        stickers = ReflectionHelpers.getField(stickerView, "stickers");
    }

    /** Draws the overlay, which refreshes the corner positions that touches are tested against. */
    private void draw() {
        stickerView.draw(new Canvas(Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only action and position matter to the
        // overlay.
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        draw();
    }

    private void addStickers(int... buttons) {
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        draw();
    }

    private void assertCentre(StickerItem sticker, float x, float y) {
        // Entries 8 and 9 of the mapped corners are the centre's x and y, checked within 0.01 px.
        assertEquals(x, sticker.getMappedCorners()[8], 0.01f);
        assertEquals(y, sticker.getMappedCorners()[9], 0.01f);
    }

    @Test
    public void theNewestStickerGoesOnTopWithFocusAndTheHintShows() {
        // The hint starts hidden, before any sticker is added.
        assertEquals(View.GONE, MainActivity.stickerHint.getVisibility());
        addStickers(R.id.btnSticker1, R.id.btnSticker2);
        assertEquals(2, stickerView.getTotalSize());
        // Adding a sticker gives it focus and takes focus from the one before.
        assertTrue(stickers.get(1).isFocused());
        assertFalse(stickers.get(0).isFocused());
        // sticker_2 is a square and sticker_1 a circle: only the square fills its corner.
        assertEquals(Color.rgb(0x7B, 0x1F, 0xA2), stickers.get(1).getBitmap().getPixel(0, 0));
        assertCentre(stickers.get(1), c, c);
        assertEquals(View.VISIBLE, MainActivity.stickerHint.getVisibility());
    }

    @Test
    public void aTouchFocusesAStickerAndADragMovesItOnceItPassesTwoPixels() {
        addStickers(R.id.btnSticker1, R.id.btnSticker2);
        StickerItem first = stickers.get(0);
        StickerItem second = stickers.get(1);
        // The centre lies inside both stickers, and the top one, the second, is the one taken.
        touch(MotionEvent.ACTION_DOWN, c, c);
        // Moves of 1 and 2 px leave the sticker in place; at 3 px it moves the whole 3, so the
        // offset is measured from the down point, not from the threshold.
        touch(MotionEvent.ACTION_MOVE, c, c + 1);
        touch(MotionEvent.ACTION_MOVE, c, c + 2);
        assertCentre(second, c, c);
        touch(MotionEvent.ACTION_MOVE, c, c + 3);
        assertCentre(second, c, c + 3);
        // Past the threshold the centre follows the finger exactly, here 100 px to the right.
        touch(MotionEvent.ACTION_MOVE, c + 100, c + 3);
        touch(MotionEvent.ACTION_UP, c + 100, c + 3);
        assertCentre(second, c + 100, c + 3);

        // The second sticker now spans c + 50 to c + 150, so c - 40 hits only the first, which
        // moves to the end of the list and takes focus.
        touch(MotionEvent.ACTION_DOWN, c - 40, c);
        assertSame(first, stickers.get(1));
        assertTrue(first.isFocused());
        assertFalse(second.isFocused());
    }

    @Test
    public void aTouchFindsAStickerWithinItsOwnWidthAndHeight() {
        // Centred at c, the wide one spans x from c - 100 to c + 100 and y from c - 50 to c + 50,
        // and the tall one x from c - 50 to c + 50 and y from c - 100 to c + 100; a null photo is
        // accepted.
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        stickerView.addSticker(wide, null);
        stickerView.addSticker(tall, null);
        draw();
        // Beside the tall sticker, which is on top, but inside the wide one under it.
        touch(MotionEvent.ACTION_DOWN, c + 80, c + 10);
        assertSame(wide, stickers.get(1).getBitmap());
        assertTrue(stickers.get(1).isFocused());
    }

    @Test
    public void theRotateHandleTurnsAndScalesTheStickerWithinHalfToFiveTimes() {
        addStickers(R.id.btnSticker1);
        StickerItem sticker = stickers.get(0);
        // Corner 4/5, bottom right, 45 degrees from the centre at 50 * sqrt(2); to 90 degrees at twice that.
        touch(MotionEvent.ACTION_DOWN, c + 50, c + 50);
        // 100 * sqrt(2), about 141.4 px straight below the centre, is 90 degrees and twice the
        // grab distance, so the scale becomes 2 and that corner lands on the finger.
        float doubled = (float) (100 * Math.sqrt(2));
        touch(MotionEvent.ACTION_MOVE, c, c + doubled);
        assertEquals(2f, sticker.getScale(), 0.01f);
        assertEquals(c, sticker.getMappedCorners()[4], 0.5f);
        assertEquals(c + doubled, sticker.getMappedCorners()[5], 0.5f);

        // Three times the distance would mean a scale of 6, beyond the limit of five; the move is
        // refused and the scale stays at 2 instead of being clamped to 5.
        touch(MotionEvent.ACTION_MOVE, c, c + 3 * doubled);
        assertEquals(2f, sticker.getScale(), 0.01f);
    }

    @Test
    public void theDeleteHandleRemovesTheFocusedStickerAndTheHintGoesWithTheLast() {
        addStickers(R.id.btnSticker1, R.id.btnSticker2);
        // Down on the top-left delete handle but up at the centre removes nothing, so a delete
        // needs both down and up on the handle.
        touch(MotionEvent.ACTION_DOWN, c - 50, c - 50);
        touch(MotionEvent.ACTION_UP, c, c);
        assertEquals(2, stickerView.getTotalSize());

        StickerItem first = stickers.get(0);
        // Both on the handle: the focused top sticker goes and the first one remains.
        touch(MotionEvent.ACTION_DOWN, c - 50, c - 50);
        touch(MotionEvent.ACTION_UP, c - 50, c - 50);
        assertEquals(1, stickerView.getTotalSize());
        assertSame(first, stickers.get(0));
        // The hint stays while any sticker is left.
        assertEquals(View.VISIBLE, MainActivity.stickerHint.getVisibility());

        // The sticker left has no focus, so no handles: its hidden cancel icon does nothing.
        touch(MotionEvent.ACTION_DOWN, c - 60, c - 60);
        touch(MotionEvent.ACTION_UP, c - 60, c - 60);
        assertEquals(1, stickerView.getTotalSize());
        // A tap at the centre focuses the remaining sticker again, so its delete handle works for
        // the next tap.
        touch(MotionEvent.ACTION_DOWN, c, c);
        touch(MotionEvent.ACTION_UP, c, c);
        touch(MotionEvent.ACTION_DOWN, c - 50, c - 50);
        touch(MotionEvent.ACTION_UP, c - 50, c - 50);
        assertEquals(0, stickerView.getTotalSize());
        assertEquals(View.GONE, MainActivity.stickerHint.getVisibility());
    }

    @Test
    public void savingWritesThePhotoWithEveryStickerWhereItStood() throws IOException {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        addStickers(R.id.btnSticker1, R.id.btnSticker2);
        // Drags the top sticker, the square, 60 px right, so it spans c + 10 to c + 110.
        touch(MotionEvent.ACTION_DOWN, c, c);
        touch(MotionEvent.ACTION_MOVE, c + 60, c);
        touch(MotionEvent.ACTION_UP, c + 60, c);
        activity.findViewById(R.id.btnSave).performClick();

        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getAbsolutePath()));
        Bitmap image;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            image = BitmapFactory.decodeStream(in);
        }
        // The moved square's centre holds the square's colour, the value the first test reads at
        // its corner.
        assertEquals(Color.rgb(0x7B, 0x1F, 0xA2), image.getPixel((int) c + 60, (int) c));
        // c - 20 is inside the circle and left of the moved square, so the circle's own centre
        // colour shows there.
        assertEquals(stickers.get(0).getBitmap().getPixel(50, 50), image.getPixel((int) c - 20, (int) c));
        // A pixel near the corner, far from both stickers, keeps the photo's blue.
        assertEquals(Color.BLUE, image.getPixel(5, 5));
    }
}
