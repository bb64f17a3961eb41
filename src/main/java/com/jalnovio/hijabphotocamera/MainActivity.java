/*
 * Final screen: shows the framed square from PhotoEditorApplication, lets the user place stickers
 * on a StickerBtn overlay, and saves the result as a PNG in the public pictures folder. Each
 * sticker button decodes a drawable and hands it to the overlay along with the photo. Save checks
 * storage permissions first, then asks the overlay to draw its stickers onto the photo and writes
 * that bitmap out. stickerHint is static so the overlay can reach it, and it always points at the
 * view of the most recently created MainActivity.
 */
package com.jalnovio.hijabphotocamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;
import com.jalnovio.hijabphotocamera.custom.ScreenUtils;
import com.jalnovio.hijabphotocamera.custom.StickerBtn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stickers over the framed photo from EditorActivity, and saving the result to the pictures
 * folder.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The sticker hint: shown once a sticker is on the photo, hidden by StickerBtn when the last
     * one is deleted.
     */
    public static View stickerHint;

    private PermissionHelper permissionHelper;
    private StickerBtn stickerView;
    /**
     * The framed bitmap made by EditorActivity; it is passed to the overlay both when a sticker is
     * added and when saving.
     */
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        permissionHelper = new PermissionHelper(this);
        stickerHint = findViewById(R.id.tvStickerHint);
        photo = ((PhotoEditorApplication) getApplication()).getBitmap();
        View photoArea = findViewById(R.id.flPhotoArea);
        // Uses the same screen-width square as the editor, so when the photo comes from there,
        // view pixels and bitmap pixels match one to one and stickers are saved where they were
        // shown.
        int size = ScreenUtils.getScreenSize(this).x;
        photoArea.getLayoutParams().width = size;
        photoArea.getLayoutParams().height = size;
        ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(photo);
        stickerView = findViewById(R.id.stickerView);
        findViewById(R.id.btnSticker1).setOnClickListener(new StickerClick(R.drawable.sticker_1));
        findViewById(R.id.btnSticker2).setOnClickListener(new StickerClick(R.drawable.sticker_2));
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionHelper.checkStoragePermissions()) {
                    save();
                }
            }
        });
    }

    private class StickerClick implements View.OnClickListener {

        /**
         * A drawable resource id that is decoded on every tap, so each tap adds a new bitmap.
         */
        private final int image;

        StickerClick(int image) {
            this.image = image;
        }

        @Override
        public void onClick(View v) {
            stickerView.addSticker(BitmapFactory.decodeResource(getResources(), image), photo);
            stickerHint.setVisibility(View.VISIBLE);
        }
    }

    private void save() {
        // The bitmap that gets saved; the tests show it has every sticker at its last dragged
        // position and the photo's own pixels elsewhere.
        Bitmap result = stickerView.applyStickers(photo);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // The current time in milliseconds names the file, so separate saves produce separate
        // files.
        File file = new File(folder, "photo_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The toast carries the full path, which the tests look for.
            Toast.makeText(this, getString(R.string.saved, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // A file that can't be created or written raises an IOException here, and the toast
            // then gives no path.
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.handlePermissionResult(requestCode);
    }
}
