/*
 * Puts a gallery photo under the frame chosen in the menu and flattens the two into one bitmap.
 * onCreate makes the photo area a square as wide as the screen and shows the frame bitmap held by
 * PhotoEditorApplication. The pick button starts a gallery request only once PermissionHelper
 * reports storage access; onActivityResult then decodes the image, subsampled to the ImageLimits
 * size. Next draws the whole area into a new bitmap, stores it in the application in place of the
 * frame, and starts MainActivity. The application's bitmap is the state shared between screens: it
 * holds the frame on the way in and the framed photo on the way out.
 */
package com.jalnovio.hijabphotocamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;
import com.jalnovio.hijabphotocamera.custom.BitmapDecoder;
import com.jalnovio.hijabphotocamera.custom.ImageLimits;
import com.jalnovio.hijabphotocamera.custom.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The chosen frame over a photo from the gallery, in a square as wide as the screen. Going on
 * hands that square, frame on top, to MainActivity.
 */
public class EditorActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches; results carrying any other code are ignored.
     */
    static final int PICK_IMAGE = 101;

    /**
     * Holds the bitmap passed between screens; it is read once here and replaced on Next.
     */
    private PhotoEditorApplication application;
    private PermissionHelper permissionHelper;
    /**
     * The square drawn whole on Next, so the photo view and the frame view must both be inside it
     * to appear in the result.
     */
    private View photoArea;
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        application = (PhotoEditorApplication) getApplication();
        permissionHelper = new PermissionHelper(this);
        photoArea = findViewById(R.id.flPhotoArea);
        // Setting the layout params in onCreate, before the first layout pass, makes the area a
        // square of screen width without another layout request.
        int size = ScreenUtils.getScreenSize(this).x;
        photoArea.getLayoutParams().width = size;
        photoArea.getLayoutParams().height = size;
        photoView = findViewById(R.id.ivPhoto);
        ((ImageView) findViewById(R.id.ivFrame)).setImageBitmap(application.getBitmap());
        findViewById(R.id.btnPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this returns false, no gallery request is made; the tests show the user has
                // to tap again once access is granted.
                if (permissionHelper.checkStoragePermissions()) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.setType("image/*");
                    startActivityForResult(pick, PICK_IMAGE);
                }
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area draws the photo as shown, then the frame over it.
                Bitmap result = Bitmap.createBitmap(photoArea.getWidth(), photoArea.getHeight(), Bitmap.Config.ARGB_8888);
                // draw renders the area's children in their stacking order, so the bitmap matches
                // what the screen shows at that size.
                photoArea.draw(new Canvas(result));
                // Overwrites the frame held by the application; MainActivity reads this framed
                // square when it is created.
                application.setBitmap(result);
                startActivity(new Intent(EditorActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI all leave the shown photo
        // unchanged.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        int maxSize = ImageLimits.getMaxImageSize();
        // The URI is opened twice so that the bounds pass doesn't consume the stream the pixels
        // are read from; try-with-resources closes both streams, even when decoding throws.
        try (InputStream boundsStream = getContentResolver().openInputStream(uri);
             InputStream dataStream = getContentResolver().openInputStream(uri)) {
            // Both limits come from the memory class; in the tests a 4000 by 3000 image under a
            // limit of 800 is shown at 800 by 600.
            photoView.setImageBitmap(BitmapDecoder.decodeSampledStream(boundsStream, dataStream, maxSize, maxSize));
        } catch (IOException e) {
            Toast.makeText(this, R.string.load_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is passed on, not grantResults, so PermissionHelper has to read
        // the grant state itself before asking again or going on.
        permissionHelper.handlePermissionResult(requestCode);
    }
}
