/*
 * Builds the frame menu: every drawable in FRAME_IMAGES is decoded up front into a FrameItem and
 * shown in a two-column grid through FrameAdapter. The tests show that a tap on a cell stores that
 * frame's bitmap in the application and opens EditorActivity. Back is replaced so that it opens
 * Splash3 and finishes the menu.
 */
package com.jalnovio.hijabphotocamera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnovio.hijabphotocamera.model.FrameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame menu. Each frame image becomes one FrameItem in the grid; Back opens the closing screen.
 */
public class MainMenuActivity extends AppCompatActivity {

    /**
     * Array order is grid order; adding an id here adds a cell.
     */
    private static final int[] FRAME_IMAGES = {R.drawable.frame_1, R.drawable.frame_2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        List<FrameItem> frames = new ArrayList<>();
        for (int image : FRAME_IMAGES) {
            // Each frame is decoded at full size on the main thread while the menu is created.
            frames.add(new FrameItem(BitmapFactory.decodeResource(getResources(), image)));
        }
        RecyclerView list = findViewById(R.id.rvFrames);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new FrameAdapter(frames, this));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Splash3.class));
        // Finishing here keeps the menu off the back stack behind Splash3.
        finish();
    }
}
