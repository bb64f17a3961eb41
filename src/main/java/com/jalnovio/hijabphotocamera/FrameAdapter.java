/*
 * Shows a list of frame bitmaps as thumbnails in a RecyclerView, one item per FrameItem in the
 * list it was given. A tap on a thumbnail puts that frame's bitmap into the application object's
 * shared bitmap field and then starts EditorActivity from the stored context. The bitmap is handed
 * over through application state, not through the Intent.
 */
package com.jalnovio.hijabphotocamera;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;
import com.jalnovio.hijabphotocamera.model.FrameItem;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    private Context context;
    private PhotoEditorApplication application;
    private List<FrameItem> frames;

    public FrameAdapter(List<FrameItem> frames, Context context) {
        this.frames = frames;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        // Looked up again on every bind; the click listener below reads this field when it fires.
        application = (PhotoEditorApplication) context.getApplicationContext();
        final FrameItem frame = frames.get(position);
        holder.thumbnail.setImageBitmap(frame.getBitmap());
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity, so the bitmap is already stored when EditorActivity is
                // launched.
                application.setBitmap(frame.getBitmap());
                context.startActivity(new Intent(context, EditorActivity.class));

            }
        });

    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
        return new FrameViewHolder(root);
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        public FrameViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnails);
        }
    }

}
