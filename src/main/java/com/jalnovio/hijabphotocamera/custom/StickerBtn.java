/*
 * Custom view holding a stack of sticker bitmaps, each placed by its own Matrix, which the user
 * can select, drag, rotate, scale and delete by touch. List order is drawing order:
 * setFocusSticker moves the chosen sticker to the end, so it is drawn last and hit-tested first,
 * and focusIndex points at it. onDraw maps each sticker's original corners through its matrix into
 * mappedCorners. Every touch test reads those arrays, so hit tests use the positions from the last
 * draw. applyStickers flattens the stack onto a bitmap.
 */
package com.jalnovio.hijabphotocamera.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalnovio.hijabphotocamera.MainActivity;
import com.jalnovio.hijabphotocamera.R;

import java.util.ArrayList;
import java.util.List;

public class StickerBtn
        extends View
{
    /**
     * Previous touch point; move deltas and rotation angles are measured from it, and it is zeroed
     * when a gesture ends.
     */
    private float lastX;
    private float lastY;
    private float refreshWidth;
    private  float refreshHeight;
    /**
     * Set when the rotate handle is pressed: how far the finger is from the centre beyond the
     * top-left corner's distance. It is subtracted later so scaling starts near 1 instead of
     * jumping.
     */
    private float rotationOffset=0;
    private float cancelWidth;
    private float cancelHeight;
    private boolean rotating;
    private boolean dragging;
    private boolean deleting = false;
    /**
     * Created once, on the first touch, from the measured size at that moment.
     */
    private RectF bounds;
    private Bitmap refreshBitmap;
    private Bitmap cancelBitmap;
    private List<StickerItem> stickers = new ArrayList<>();
    /**
     * Index of the focused sticker, normally the last one. It is -1 while the list is empty, and
     * touch handling is skipped while it is negative.
     */
    private int focusIndex = -1;

    /**
     * Distance from a point to the focused sticker's mapped centre, which is mappedCorners 8 and
     * 9.
     */
    private float distanceToCenter(float x, float y)
    {
        return (float)ScreenUtils.distance(x, y, this.stickers
                .get(this.focusIndex).getMappedCorners()[8], this.stickers.get(this.focusIndex).getMappedCorners()[9]);
    }

    /**
     * Angle in degrees from the focused sticker's centre to the point, between -180 and 180.
     * Screen y grows downward, so a point straight below the centre gives 90.
     */
    private float angleToCenter(float x, float y)
    {
        double dx = x - this.stickers.get(this.focusIndex).getMappedCorners()[8];
        return (float)Math.toDegrees(Math.atan2(y - this.stickers.get(this.focusIndex).getMappedCorners()[9], dx));
    }

    /**
     * Takes a drag delta, not a point, and tests whether the focused centre moved by it stays
     * inside bounds. Example: centre (100, 100) with delta (-150, 0) gives x = -50, which is
     * outside, so that drag step is refused.
     */
    private boolean isInsideBounds(float x, float y)
    {
        x += this.stickers.get(this.focusIndex).getMappedCorners()[8];
        y += this.stickers.get(this.focusIndex).getMappedCorners()[9];
        if(this.bounds.contains(x, y)) {
            return true;
        }

        return false;
    }

    private void loadControlBitmaps()
    {
        this.refreshBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_refreshing);
        this.refreshWidth = this.refreshBitmap.getWidth();
        this.refreshHeight = this.refreshBitmap.getHeight();
        this.cancelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cancel_button);
        this.cancelWidth = this.cancelBitmap.getWidth();
        this.cancelHeight = this.cancelBitmap.getHeight();
    }

    /**
     * Tests from the top of the stack down, so the topmost sticker under the point wins. A miss
     * calls setFocusSticker(-1), which clears every focused flag.
     */
    private boolean selectStickerAt(double x, double y)
    {
        for (int i = this.stickers.size() - 1; i >= 0; i--) {
            if (isPointInSticker(x, y, this.stickers.get(i)))
            {
                setFocusSticker(i);
                return true;
            }

        }
        setFocusSticker(-1);
        return false;
    }

    /**
     * A point within the shorter half-side of the center counts as inside. Otherwise its distance
     * from the axis through the top edge's midpoint must not exceed half the width, and from the
     * axis through the right edge's midpoint half the height.
     */
    private boolean isPointInSticker(double x, double y, StickerItem sticker) {
        float[] corners = sticker.getMappedCorners();
        // Corner layout from StickerItem: 0-1 top-left, 2-3 top-right, 4-5 bottom-right, 6-7
        // bottom-left, 8-9 centre.
        DoublePoint topMidpoint = ScreenUtils.midpoint(corners[0], corners[1], corners[2], corners[3]);
        DoublePoint rightMidpoint = ScreenUtils.midpoint(corners[2], corners[3], corners[4], corners[5]);
        double halfHeight = ScreenUtils.distance(corners[8], corners[9], topMidpoint.getX(), topMidpoint.getY());
        double halfWidth = ScreenUtils.distance(corners[8], corners[9], rightMidpoint.getX(), rightMidpoint.getY());
        double pointDistance = ScreenUtils.distance(corners[8], corners[9], x, y);
        if (pointDistance <= Math.min(halfHeight, halfWidth)) {
            return true;
        }
        // Heron's formula gives the triangle height, i.e. the point's distance from the axis through the center and an edge midpoint
        double topDistance = ScreenUtils.distance(topMidpoint.getX(), topMidpoint.getY(), x, y);
        double topSemiPerimeter = (halfHeight + pointDistance + topDistance) / 2.0D;
        // Twice the triangle's area divided by its base gives its height. Example: an unrotated
        // 200x100 sticker centred at (0, 0) and the point (90, 40) give 90 here, within halfWidth
        // 100, and 40 below, within halfHeight 50, so the point is inside.
        double firstHeight = Math.sqrt((topSemiPerimeter - halfHeight) * topSemiPerimeter * (topSemiPerimeter - pointDistance) * (topSemiPerimeter - topDistance)) * 2.0D / halfHeight;
        if (firstHeight > halfWidth) {
            return false;
        }
        double rightDistance = ScreenUtils.distance(rightMidpoint.getX(), rightMidpoint.getY(), x, y);
        double rightSemiPerimeter = (halfWidth + pointDistance + rightDistance) / 2.0D;
        double secondHeight = Math.sqrt((rightSemiPerimeter - halfWidth) * rightSemiPerimeter * (rightSemiPerimeter - pointDistance) * (rightSemiPerimeter - rightDistance)) * 2.0D / halfWidth;
        if (secondHeight > halfHeight) {
            return false;
        }
        if ((firstHeight <= halfWidth) && (secondHeight <= halfHeight)) {
            return true;
        }
        return false;
    }

    /**
     * The hit area is the rotate icon's size, centred on the bottom-right corner, where onDraw
     * places that icon.
     */
    private boolean isOnRotateHandle(float x, float y)
    {
        float X = this.stickers.get(this.focusIndex).getMappedCorners()[4];
        float Y = this.stickers.get(this.focusIndex).getMappedCorners()[5];
        RectF rect = new RectF(X - this.refreshWidth / 2.0F, Y - this.refreshHeight / 2.0F, X + this.refreshWidth / 2.0F, Y + this.refreshHeight / 2.0F);
        if(rect.contains(x, y)) {
            return true;
        }

        return false;
    }

    private boolean isOnDeleteHandle(float x, float y)
    {
        float X = this.stickers.get(this.focusIndex).getMappedCorners()[0];
        float Y = this.stickers.get(this.focusIndex).getMappedCorners()[1];
        RectF delete = new RectF(X - this.cancelWidth / 2.0F, Y - this.cancelHeight / 2.0F, X + this.cancelWidth / 2.0F, Y + this.cancelHeight / 2.0F);
        if(delete.contains(x, y)) {
            return true;
        }

        return false;
    }

    /**
     * focusIndex moves to the new top sticker, or -1 when empty, without setting any focused flag.
     * An empty list also hides MainActivity.stickerHint.
     */
    private void removeFocusSticker()
    {
        this.stickers.remove(this.focusIndex);
        this.focusIndex = (this.stickers.size() - 1);
        if (this.stickers.size() == 0) {
            // Dereferences the static MainActivity.stickerHint, so it must be set before the last
            // sticker is deleted.
            MainActivity.stickerHint.setVisibility(View.GONE);
        }
        invalidate();
    }

    /**
     * Angle change around the centre between the last and the current touch point. Crossing from
     * 170 to -170 gives -340, which rotates the same as 20.
     */
    private float computeRotationDelta(MotionEvent event)
    {
        float startAngle = this.angleToCenter(this.lastX, this.lastY);
        return this.angleToCenter(event.getX(), event.getY()) - startAngle;
    }

    /**
     * Sets focused on the sticker at index and clears the rest, then moves that sticker to the
     * end; any other index only clears the flags. The list must not be empty. Example: with three
     * stickers, index 0 gives the order 1, 2, 0 and focusIndex 2.
     */
    private void setFocusSticker(int index)
    {
        int focused = this.stickers.size() - 1;
        for(int i = 0; i < this.stickers.size(); ++i) {
            if (i == index) {
                this.stickers.get(i).setFocused(true);
                focused = i;
            }
            else {
                this.stickers.get(i).setFocused(false);
            }
        }

        StickerItem sticker = this.stickers.remove(focused);
        this.stickers.add(sticker);
        this.focusIndex = (this.stickers.size() - 1);
    }

    /**
     * The superclass method is not called, so no touch listener or onTouchEvent sees the event.
     * Nothing happens while there is no sticker or no focus.
     */
    public boolean dispatchTouchEvent (MotionEvent event) {

        if (this.bounds == null) {
            this.bounds = new RectF(0.0F, 0.0F, this.getMeasuredWidth(), this.getMeasuredHeight());
        }

        if (this.stickers.size() > 0 && this.focusIndex >= 0) {
            float x = event.getX();
            float y = event.getY();
            // Second-finger actions carry other values and fall through to default.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The focused sticker's handles take priority over selecting another sticker
                    // under them. An unfocused sticker draws no handles, so they do not act.
                    boolean focused = this.stickers.get(this.focusIndex).isFocused();
                    if (focused && this.isOnRotateHandle(x, y)) {
                        this.rotating = true;
                        this.lastY = y;
                        this.lastX = x;
                        // Distance from the centre to the top-left corner, about half the
                        // diagonal. A finger on the bottom-right handle is at about the same
                        // distance, so the offset starts small.
                        float startDistance = this.distanceToCenter(this.stickers.get(this.focusIndex).getMappedCorners()[0], this.stickers.get(this.focusIndex).getMappedCorners()[1]);
                        this.rotationOffset = this.distanceToCenter(x, y) - startDistance;
                    }
                    else if (focused && this.isOnDeleteHandle(x, y)) {
                        this.deleting = true;
                    }
                    else if (this.selectStickerAt(x, y)) {
                        this.lastY = y;
                        this.lastX = x;
                        this.dragging = true;
                        invalidate();
                    }
                    else {
                        // A press on empty space: the focus flags were cleared, and the redraw
                        // hides the border and handles.
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Deletes only if the press started on the delete icon and the finger lifts
                    // while still over it.
                    if (this.isOnDeleteHandle(x, y) && this.deleting) {
                        this.removeFocusSticker();
                    }
                    // falls through to reset the gesture state
                case MotionEvent.ACTION_CANCEL:
                    this.lastX = 0.0F;
                    this.lastY = 0.0F;
                    this.rotating = false;
                    this.dragging = false;
                    this.deleting = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.rotating) {
                        this.stickers.get(this.focusIndex).getMatrix().postRotate(this.computeRotationDelta(event),
                                this.stickers.get(this.focusIndex).getMappedCorners()[8],
                                this.stickers.get(this.focusIndex).getMappedCorners()[9]);
                        // Scaling compares the finger's offset-corrected distance with the current
                        // corner distance, so each step resizes the sticker to follow the finger.
                        float startDistance = this.distanceToCenter(this.stickers.get(this.focusIndex).getMappedCorners()[0], this.stickers.get(this.focusIndex).getMappedCorners()[1]);
                        float currentDistance = this.distanceToCenter(x, y) - this.rotationOffset;
                        float difference = startDistance - currentDistance;
                        if (Math.sqrt(difference * difference) > 0.0D) {
                            // Example: a corner distance of 100 and a finger at 130 with
                            // rotationOffset 10 give 120, so the factor is 1.2 and a scale of 1.0
                            // becomes 1.2.
                            float scaleFactor = currentDistance / startDistance;
                            float newScale = this.stickers.get(this.focusIndex).getScale() * scaleFactor;
                            // A step that would leave the 0.5 to 5 range is skipped whole, not
                            // clamped; the rotation above still applies.
                            if (newScale >= 0.5F && newScale <= 5.0F) {
                                this.stickers.get(this.focusIndex).getMatrix().postScale(scaleFactor, scaleFactor,
                                        this.stickers.get(this.focusIndex).getMappedCorners()[8],
                                        this.stickers.get(this.focusIndex).getMappedCorners()[9]);
                                this.stickers.get(this.focusIndex).setScale(newScale);
                            }
                        }

                        this.invalidate();
                        this.lastX = x;
                        this.lastY = y;
                    }
                    else if (this.dragging) {
                        float dx = x - this.lastX;
                        float dy = y - this.lastY;
                        this.rotating = false;
                        // Moves of 2 pixels or less, or moves that would take the centre out of
                        // bounds, are not applied. lastX and lastY stay put, so small moves add up
                        // until they pass the threshold.
                        if (Math.sqrt(dx * dx + dy * dy) > 2.0D && this.isInsideBounds(dx, dy))
                        {
                            this.stickers.get(
                                    this.focusIndex).getMatrix().postTranslate(dx, dy);
                            this.postInvalidate();
                            this.lastX = x;
                            this.lastY = y;

                        }
                    }
                default:
            }
        }

        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    public int getTotalSize() {
        return this.stickers.size();
    }

    /**
     * Draws every sticker, bottom to top, onto a copy of bitmap, using each one's matrix. On any
     * exception the input bitmap is returned.
     */
    public Bitmap applyStickers(Bitmap bitmap)
    {
        try
        {
            // The output has the input's size and the sticker matrices are used unchanged, so
            // their view coordinates are taken as pixels of the input bitmap.
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            for (StickerItem sticker : this.stickers) {
                canvas.drawBitmap(sticker.getBitmap(), sticker.getMatrix(), null);
            }
            bitmap = result;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public void addSticker(Bitmap bitmap, Bitmap dest)
    {
        Point point = ScreenUtils.getScreenSize(this.getContext());
        // Screen width is passed as both area sides, so the new sticker starts centred
        // horizontally with its centre half a screen width from the top.
        StickerItem sticker = new StickerItem(bitmap, point.x, point.x);
        this.stickers.add(sticker);
        this.focusIndex = (this.stickers.size() - 1);
        // Focuses the new sticker and clears every other flag; it is already last, so the order
        // does not change.
        this.setFocusSticker(this.focusIndex);
        // Until this redraw runs, the new sticker's mappedCorners are all zero, so touch tests see
        // it at the origin.
        this.postInvalidate();
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (this.stickers.size() <= 0) {
            return;
        }
        for(int i = 0; i < this.stickers.size(); ++i) {
            // The only place mappedCorners is refreshed; every hit test and handle position relies
            // on this mapping.
            this.stickers.get(i).getMatrix().mapPoints(this.stickers.get(i).getMappedCorners(), this.stickers.get(i).getOriginalCorners());
            canvas.drawBitmap(this.stickers.get(i).getBitmap(),
                    this.stickers
                            .get(i).getMatrix(), null);
            if (this.stickers.get(i).isFocused())
            {
                canvas.drawLine(this.stickers.get(i).getMappedCorners()[0],
                        this.stickers.get(i).getMappedCorners()[1],
                        this.stickers.get(i).getMappedCorners()[2],
                        this.stickers.get(i).getMappedCorners()[3],
                        this.stickers.get(i).getBorderPaint());

                canvas.drawLine(this.stickers.get(i).getMappedCorners()[2],
                        this.stickers.get(i).getMappedCorners()[3],
                        this.stickers.get(i).getMappedCorners()[4],
                        this.stickers.get(i).getMappedCorners()[5],
                        this.stickers.get(i).getBorderPaint());

                canvas.drawLine(this.stickers.get(i).getMappedCorners()[4],
                        this.stickers.get(i).getMappedCorners()[5],
                        this.stickers.get(i).getMappedCorners()[6],
                        this.stickers.get(i).getMappedCorners()[7],
                        this.stickers.get(i).getBorderPaint());

                canvas.drawLine(this.stickers.get(i).getMappedCorners()[6],
                        this.stickers.get(i).getMappedCorners()[7],
                        this.stickers.get(i).getMappedCorners()[0],
                        this.stickers.get(i).getMappedCorners()[1],
                        this.stickers.get(i).getBorderPaint());

                // The icons are centred on the same corners the hit tests use: rotate at the
                // bottom-right, delete at the top-left.
                canvas.drawBitmap(this.refreshBitmap,
                        this.stickers.get(i).getMappedCorners()[4] - this.refreshWidth / 2.0F,
                        this.stickers.get(i).getMappedCorners()[5] - this.refreshHeight / 2.0F, null);

                canvas.drawBitmap(this.cancelBitmap,
                        this.stickers.get(i).getMappedCorners()[0] - this.cancelWidth / 2.0F,
                        this.stickers.get(i).getMappedCorners()[1] - this.cancelHeight / 2.0F, null);
            }
        }

    }

    public StickerBtn(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public StickerBtn(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        // Handle bitmaps load here so their sizes are known before the first draw or touch.
        this.loadControlBitmaps();
    }
}
