/*
 * Robolectric tests for the editor: frame display, the order of storage permission requests before
 * the gallery opens, subsample sizes, the limits set by the memory class, and the flattened
 * result. openEditor puts frame_1 into the application before building the activity, because
 * onCreate reads it then. imageFile writes solid-colour PNGs to a temporary folder, and pick runs
 * the gallery round trip through the shadow activity. Tests that reach the gallery grant both
 * storage permissions first; otherwise the pick button only asks for them.
 */
package com.jalnovio.hijabphotocamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;
import com.jalnovio.hijabphotocamera.custom.BitmapDecoder;
import com.jalnovio.hijabphotocamera.custom.ImageLimits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same application instance the activities read and write their bitmap through.
     */
    private final PhotoEditorApplication application = (PhotoEditorApplication) RuntimeEnvironment.getApplication();

    private EditorActivity openEditor() {
        // Has to run before setup, since onCreate reads the frame only once.
        application.setBitmap(BitmapFactory.decodeResource(application.getResources(), R.drawable.frame_1));
        return Robolectric.buildActivity(EditorActivity.class).setup().get();
    }

    private Uri imageFile(int width, int height, int color) throws IOException {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single colour, so any pixel of the decoded result can be checked, whatever the
        // scaling.
        image.eraseColor(color);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the pick button, answers the gallery request with uri, and returns the photo shown. */
    private Bitmap pick(EditorActivity editor, int resultCode, Uri uri) {
        editor.findViewById(R.id.btnPickPhoto).performClick();
        // This is null unless storage was granted first, because without it the pick button starts
        // no request.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // receiveResult delivers through onActivityResult; the data always carries the URI, so a
        // cancel test shows that the result code alone stops loading.
        shadowOf(editor).receiveResult(request.intent, resultCode, new Intent().setData(uri));
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivPhoto)).getDrawable();
        // null means nothing has been set on the photo view.
        return shown == null ? null : shown.getBitmap();
    }

    @Test
    public void aPickedPhotoIsSubsampledAndShownUnderTheFrame() throws IOException {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditorActivity editor = openEditor();
        // The frame view shows the very bitmap object held by the application.
        assertSame(application.getBitmap(), ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivFrame)).getDrawable()).getBitmap());

        Uri large = imageFile(4000, 3000, Color.GREEN);
        // A cancel, even with a readable URI, leaves the photo view empty.
        assertNull(pick(editor, Activity.RESULT_CANCELED, large));
        // Robolectric's memory class is low, so the limit is 800: the width ratio 5 beats the height's 4.
        Bitmap photo = pick(editor, Activity.RESULT_OK, large);
        assertEquals(800, photo.getWidth());
        assertEquals(600, photo.getHeight());
    }

    @Test
    public void storageIsAskedWriteFirstThenReadAndTheGalleryWaits() {
        // No permissions are granted in this test, so every tap goes to PermissionHelper rather
        // than to the gallery.
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.btnPickPhoto).performClick();
        ShadowActivity.PermissionsRequest write = assertRequested(editor, 202, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answering without a grant makes the helper ask for write again, as a new request object
        // under the same code.
        answerPermissionRequest(editor, 202);
        assertNotSame(write, assertRequested(editor, 202, Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Once write is granted, the next tap asks for read under 201; a denial of read is asked
        // again the same way.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissionRequest(editor, 202);
        editor.findViewById(R.id.btnPickPhoto).performClick();
        ShadowActivity.PermissionsRequest read = assertRequested(editor, 201, Manifest.permission.READ_EXTERNAL_STORAGE);
        answerPermissionRequest(editor, 201);
        assertNotSame(read, assertRequested(editor, 201, Manifest.permission.READ_EXTERNAL_STORAGE));
        // Drains every started activity and checks that none is a gallery request, so the gallery
        // waits for both grants.
        for (Intent started; (started = shadowOf(editor).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        }
    }

    /** The system's answer to a permission request, through the activity's own dispatch. */
    private static void answerPermissionRequest(Activity activity, int requestCode) {
        // Runs Activity's own dispatch by reflection, as the system would; the null intent carries
        // no permission data, which is enough because EditorActivity forwards only the request
        // code.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
    }

    private static ShadowActivity.PermissionsRequest assertRequested(Activity activity, int requestCode, String permission) {
        // Checks that the latest request asked for exactly one permission under the expected code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        return request;
    }

    @Test
    public void theMemoryClassSetsTheImageLimit() {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // Pairs of memory class and expected limit: below 33 gives 800, 33 to 63 gives 960, and 64
        // or more gives 1280; the pairs test each side of both thresholds.
        int[][] limits = {{32, 800}, {33, 960}, {63, 960}, {64, 1280}};
        for (int[] limit : limits) {
            shadowOf(activityManager).setMemoryClass(limit[0]);
            // The limit is computed when the application is created, so onCreate is run again for
            // each memory class.
            application.onCreate();
            assertEquals("memory class " + limit[0], limit[1], ImageLimits.getMaxImageSize());
        }
    }

    @Test
    public void goingOnHandsMainActivityThePhotoWithTheFrameOnTop() throws IOException {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditorActivity editor = openEditor();
        // 200 by 100 fits under any limit, so the photo is decoded without subsampling.
        pick(editor, Activity.RESULT_OK, imageFile(200, 100, Color.GREEN));
        editor.findViewById(R.id.btnNext).performClick();

        Bitmap result = application.getBitmap();
        // The display width is the side of the square set in onCreate, so the result must be that
        // size on both axes.
        int width = editor.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width, result.getWidth());
        assertEquals(width, result.getHeight());
        // A pixel 5 px from the left edge at mid height takes the frame's colour, so the frame was
        // drawn over the photo, while the centre shows the photo's green through the frame.
        assertEquals(Color.rgb(0xC2, 0x18, 0x5B), result.getPixel(5, width / 2));
        assertEquals(Color.GREEN, result.getPixel(width / 2, width / 2));
        // Next also starts MainActivity straight away.
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyImagesThatDoNotFitAreSubsampled() {
        // Taken together, the cases show an image is subsampled only when it exceeds the box on
        // both axes: 1400 by 800 stays at 1 though too wide, and 1400 by 4000 gets 4, the height
        // ratio 4000 / 1000.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1000;
        options.outHeight = 800;
        assertEquals(1, BitmapDecoder.calculateInSampleSize(options, 1000, 1000));
        options.outWidth = 1400;
        assertEquals(1, BitmapDecoder.calculateInSampleSize(options, 1000, 1000));
        options.outHeight = 4000;
        assertEquals(4, BitmapDecoder.calculateInSampleSize(options, 1000, 1000));
    }
}
