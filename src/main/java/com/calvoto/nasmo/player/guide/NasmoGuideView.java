/*
 * Overlays guide shapes on an image and keeps an undo history of them: lines with a degree label,
 * circles and rectangles. Committed guides sit in guideList and are drawn plainly in their
 * lineColor. The guide under edit, currentGuide, is drawn in its color with handle bitmaps while
 * isDraw is true. A press while a current guide exists commits it and snapshots guideList into
 * undoList. The press then either grabs a handle of the edited guide or, when nothing is being
 * edited, picks the nearest committed guide for editing. Resizing the view rescales every guide
 * about the old and new centers.
 */
package com.calvoto.nasmo.player.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calvoto.nasmo.player.view.NasmoSurfaceView;

import res.R2;

import java.util.ArrayList;
import java.util.Stack;

public class NasmoGuideView extends ImageView {



    /**
     * True while currentGuide is being edited. onDraw then draws it with handles, and onTouchEvent
     * sends presses to its handles instead of to the committed guides.
     */
    private boolean isDraw = false;
    private boolean isUndo = false;

    private Paint paint = null;
    /**
     * Decoded in a field initializer, which runs after the ImageView constructor, so getResources
     * is usable here and init can read the thumb's width.
     */
    private Bitmap mMoveThumb = BitmapFactory.decodeResource(getResources(), R2.DrawableRes.moveThumb);
    private Bitmap mScaleThumb = BitmapFactory.decodeResource(getResources(), R2.DrawableRes.scaleThumb);
    /**
     * Color-inverted copy of mScaleThumb made in init. It has the same size, so the offsets
     * computed from mScaleThumb also center it.
     */
    private Bitmap mScaleColorReverseThumb;
    protected int mThumbRadius;
    /**
     * Stack of deep-copied snapshots of guideList. Its bottom is an empty list pushed by init or
     * clear, and undo restores the top one.
     */
    protected Stack<ArrayList<Guide>> undoList = new Stack<>();
    /**
     * Committed guides in draw order. While a guide is edited it may also sit in this list as the
     * very same object as currentGuide.
     */
    protected ArrayList<Guide> guideList = new ArrayList<>();
    NasmoSurfaceView nasmoSurfaceView;
    protected Guide currentGuide = null;

    /**
     * Alias of currentGuide.startPoint or currentGuide.endPoint while a handle is grabbed, so
     * setting it moves the guide directly. It is the same Point object, not a copy, and is null
     * when the last press missed both handles.
     */
    protected Point editPoint = null;
    /**
     * Scratch rectangle filled by setSquareRect and read straight after by drawRect. It is shared
     * by every rectangle drawn in a pass.
     */
    protected Rect mDrawRect = new Rect();
    protected Paint mThumbBgPaint = new Paint();
    /**
     * Stroke width in pixels for guide outlines; it is also subtracted before halving the width
     * when new guides are placed.
     */
    private int STROKE_SIZE = 4;

    public NasmoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NasmoGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Pushes a snapshot built from clones, so later drags of the live guides leave the snapshot
     * unchanged.
     */
    private void addUndoList() {
        ArrayList<Guide> temp = new ArrayList<>();
        for (int i = 0, size = guideList.size(); i < size; i++)
            temp.add(guideList.get(i).clone());
        isUndo = true;
        undoList.push(temp);
    }

    /**
     * Needs a non-null currentGuide. When its fill color equals the scaleColor resource the
     * inverted thumb is returned, otherwise the plain one; onDraw draws it over a disc filled in
     * that same color.
     */
    private Bitmap chooseScaleBitmap() {
        return currentGuide.color == getResources().getColor(R2.ColorRes.scaleColor) ? mScaleColorReverseThumb
                : mScaleThumb;
    }

    /**
     * Returns the line's angle from the horizontal in whole degrees, 0 to 90. acos of dx over the
     * length gives 0 to 180, and values from 90 up are folded by subtracting 180 and taking the
     * absolute value. Example: record (0,0) and now (10,10) give dx -10 and acos(-0.707) = 135, so
     * the result is |135 - 180| = 45. A vertical line gives 90, and the int cast drops any
     * fraction.
     */
    private int getDegree(Point record, Point now) {
        // Reused to hold the squared components, so the sum of its x and y is the squared length.
        Point vpoint = new Point(record.x - now.x, record.y - now.y);
        vpoint.set(vpoint.x * vpoint.x, vpoint.y * vpoint.y);
        int degreeSegment = (int) (Math.acos((record.x - now.x)
                / Math.sqrt(vpoint.x + vpoint.y))
                * 180 / Math.PI);
        degreeSegment = Math.abs(degreeSegment >= 90 ? degreeSegment - 180
                : degreeSegment);
        return degreeSegment;
    }

    /**
     * 計算Point A與B的距離(pixels)
     */
    private double getPointDistance(Point a, Point b) {
        return Math.sqrt((b.x - a.x) * (b.x - a.x) + (b.y - a.y)
                * (b.y - a.y));
    }

    /**
     * 計算Point to Line 的最短距離(在view領域內）
     */
    private double getPointDistanceLine(Point a, Point b, Point c) {
        double s = getPointDistance(a, b);
        double d = 0.0;
        if (s == 0) {
            // A = B: distance from C to A
            d = Math.sqrt((c.x - a.x) * (c.x - a.x) + (c.y - a.y)
                    * (c.y - a.y));
        } else {
            // r is the length of AC projected onto AB (dot product over |AB|). Below 0 the nearest
            // point of the segment is A, above s it is B, and in between it is the foot of the
            // perpendicular.
            double r = ((c.x - a.x) * (b.x - a.x) + (c.y - a.y) * (b.y - a.y))
                    / s;
            if (r < 0) {
                // 计算点C到点A的距离
                d = Math.sqrt((c.x - a.x) * (c.x - a.x) + (c.y - a.y)
                        * (c.y - a.y));
            } else if (r > s) {
                // 计算点C到点B的距离
                d = Math.sqrt((c.x - b.x) * (c.x - b.x) + (c.y - b.y)
                        * (c.y - b.y));
            } else {
                // Perpendicular case, |cross(AB, AC)| / |AB|. Example: A (0,0), B (10,0) and C
                // (5,3) give r = 50/10 = 5, inside 0..10, and d = |0 + 3*10| / 10 = 3.
                double newX = (c.x - a.x) * -1;
                d = Math
                        .abs(newX * (b.y - a.y) + (c.y - a.y) * (b.x - a.x))
                        / s; // y = mx+b -> mx-y+b=0
            }
        }
        return d;
    }

    /**
     * 計算Point 到Rect 的最短距離(在view領域內），其中p0,p3之距離等於p1,p2的距離
     */
    private double getPointDistanceSquare(Point p0, Point p3, Point c) {
        // The rectangle is centered on p0 with p3 as one corner, so its opposite corner is p0 -
        // (p3 - p0). Each of the four edges is measured with getPointDistanceLine and the smallest
        // distance is kept. Example: p0 (100,100) and p3 (140,70) give v (40,-30) and corner
        // (60,130). The edges then lie at x 60 and 140 and at y 130 and 70, the same box
        // setSquareRect draws for these points.
        Point vPoint = new Point(p3.x - p0.x, p3.y - p0.y);
        Point p1 = new Point();
        Point p2 = new Point();
        double dMin = Double.MAX_VALUE;
        double d = 0.0;
        //校正
        p1.set(p0.x - vPoint.x, p0.y - vPoint.y);
        p2.set(p3.x, p0.y - vPoint.y);
        d = getPointDistanceLine(p1, p2, c);
        if (d < dMin)
            dMin = d;
        // Edge along p3's x.
        p1.set(p3.x, p0.y - vPoint.y);
        p2.set(p3.x, p3.y);
        d = getPointDistanceLine(p1, p2, c);
        if (d < dMin)
            dMin = d;
        // Edge along p3's y.
        p1.set(p0.x - vPoint.x, p3.y);
        p2.set(p3.x, p3.y);
        d = getPointDistanceLine(p1, p2, c);
        if (d < dMin)
            dMin = d;
        // Edge along the mirrored corner's x.
        p1.set(p0.x - vPoint.x, p0.y - vPoint.y);
        p2.set(p0.x - vPoint.x, p3.y);
        d = getPointDistanceLine(p1, p2, c);
        if (d < dMin)
            dMin = d;
        return dMin;
    }

    /**
     * Must run after onDraw has created paint; it is only called from onDraw.
     */
    private int getTextWidth(String text) {
        // The int += float below truncates the running sum at every step.
        float[] width = new float[text.length()];
        paint.getTextWidths(text, width);
        int textWidth = 0;
        for (int i = 0; i < width.length; i++) {
            textWidth += width[i];
        }
        return textWidth;
    }

    private void init() {
        // Base snapshot, so undo has an empty list to fall back to.
        undoList.push(new ArrayList<Guide>());
        mThumbBgPaint.setStyle(Paint.Style.FILL);
        mThumbBgPaint.setAntiAlias(true);
        // Half the diagonal of a square as wide as the move thumb, with integer halving first. A
        // 48 px thumb gives sqrt(24*24 + 24*24) = 33.9, stored as 33. It is the radius of the
        // colored disc behind each handle.
        mThumbRadius = (int) Math.sqrt(mMoveThumb.getWidth() / 2
                * (mMoveThumb.getWidth() / 2) + mMoveThumb.getWidth() / 2
                * (mMoveThumb.getWidth() / 2));
        // Inverting reads mScaleThumb, so this runs after the field initializers.
        mScaleColorReverseThumb = invert(mScaleThumb);
    }

    /**
     * Builds a bitmap of the same size and config pixel by pixel. Alpha is kept and each of red,
     * green and blue is replaced by 255 minus its value, so 0xFF102030 becomes 0xFFEFDFCF.
     */
    public static Bitmap invert(Bitmap original) {
        Bitmap inverted = Bitmap.createBitmap(original.getWidth(),
                original.getHeight(), original.getConfig());
        int A, R, G, B;
        final int bH = original.getHeight();
        final int bW = original.getWidth();
        for (int y = 0; y < bH; y++) {
            for (int x = 0; x < bW; x++) {
                int color = original.getPixel(x, y);
                A = Color.alpha(color);
                R = 255 - Color.red(color);
                G = 255 - Color.green(color);
                B = 255 - Color.blue(color);
                inverted.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }
        return inverted;
    }

    /**
     * Fills mDrawRect with the rectangle centered on p1 that has p2 as a corner, one branch per
     * quadrant of p2 around p1. Example: p1 (100,100) and p2 (140,70) take the first branch with
     * width 40 and height 30, giving left 60, top 70, right 140 and bottom 130. When p2 shares
     * p1's x or y no branch runs, and mDrawRect keeps the values of the previous call.
     */
    private void setSquareRect(Point p1, Point p2) {
        int width = Math.abs(p2.x - p1.x);
        int height = Math.abs(p1.y - p2.y);
        if (p2.x > p1.x && p2.y < p1.y) {
            mDrawRect.left = p1.x - width;
            mDrawRect.top = p2.y;
            mDrawRect.right = p2.x;
            mDrawRect.bottom = p1.y + height;
        } else if (p2.x < p1.x && p2.y < p1.y) {
            mDrawRect.left = p2.x;
            mDrawRect.top = p2.y;
            mDrawRect.right = p1.x + width;
            mDrawRect.bottom = p1.y + height;
        } else if (p2.x < p1.x && p2.y > p1.y) {
            mDrawRect.left = p2.x;
            mDrawRect.top = p1.y - height;
            mDrawRect.right = p1.x + width;
            mDrawRect.bottom = p2.y;
        } else if (p2.x > p1.x && p2.y > p1.y) {
            mDrawRect.left = p1.x - width;
            mDrawRect.top = p1.y - height;
            mDrawRect.right = p2.x;
            mDrawRect.bottom = p2.y;
        }
    }

    public void addGuide(int type, Point point) {
        // A grabbed handle means the previous guide is still being edited, so it is committed and
        // snapshotted before being replaced.
        if(editPoint != null) {
            if (!guideList.contains(currentGuide))
                guideList.add(currentGuide);
            addUndoList();
        }
        // Halves the caller's Point in place, so the change is visible to the caller.
        point.x/=2;
        point.y/=2;

        // The new guide is vertical when the view is taller than wide. It becomes currentGuide
        // without entering guideList until a later press, removeDrawFocusGuide or addGuide commits
        // it.
        currentGuide = new Guide(getWidth() < getHeight());
        currentGuide.type = type;
        // Every shape starts at x = (width - STROKE_SIZE) / 2, e.g. 538 on a 1080 px view. A line
        // runs vertically lineOffset above and below the middle. A circle is centered 20% of the
        // height above the middle, with its rim point circleOffset right and down, giving a radius
        // of circleOffset times sqrt 2. Any other type gets a rectangle centered at the middle
        // with its corner rectOffsetX right and rectOffsetY up.
        if (type == GuideType.TYPE_LINE) {
            currentGuide.startPoint.set((getWidth() - STROKE_SIZE) / 2, getHeight() / 2 - getContext().getResources().getDimensionPixelSize(R2.Dimens.lineOffset));
            currentGuide.endPoint.set(currentGuide.startPoint.x, getHeight() / 2 + getContext().getResources().getDimensionPixelSize(R2.Dimens.lineOffset));
        } else if (type == GuideType.TYPE_CIRCLE) {
            currentGuide.startPoint.set((getWidth() - STROKE_SIZE) / 2, (int) (getHeight() / 2 - (float) getHeight() * 0.2f));
            currentGuide.endPoint.set(currentGuide.startPoint.x + getContext().getResources().getDimensionPixelSize(R2.Dimens.circleOffset),
                    currentGuide.startPoint.y + getContext().getResources().getDimensionPixelSize(R2.Dimens.circleOffset));
        } else {
            currentGuide.startPoint.set((getWidth() - STROKE_SIZE) / 2, getHeight() / 2);
            currentGuide.endPoint.set(currentGuide.startPoint.x+getContext().getResources().getDimensionPixelSize(R2.Dimens.rectOffsetX),currentGuide.startPoint.y-getContext().getResources().getDimensionPixelSize(R2.Dimens.rectOffsetY));

        }
        // Only state is set; the new guide appears when the view next redraws.
        isDraw = true;
    }

    /**
     * Returns to the state init leaves: nothing edited, no committed guides, and an undo stack
     * holding only an empty base list.
     */
    public void clear() {
        editPoint = null;
        currentGuide = null;
        isDraw = false;
        guideList.clear();
        undoList.clear();
        undoList.push(new ArrayList<Guide>());
        isUndo = false;
        invalidate();
    }


    /**
     * True while a guide is edited or any guide is committed; hasGuide counts only committed ones.
     */
    public boolean existDrawInstance() {
        return isDraw || guideList.size() != 0;
    }
    public boolean hasGuide(){
        return guideList.size() != 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paint is made on the first draw, with a text size of a fifteenth of the width at that
        // time, e.g. 72 px at 1080 px. Later size changes keep that text size.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(getWidth() /15);
        }

        // Committed guides are drawn in lineColor without handles.
        for (int i = 0, size = guideList.size(); i < size; i++) {
            paint.setColor(guideList.get(i).lineColor);

            switch (guideList.get(i).type) {
                case GuideType.TYPE_LINE:
                    paint.setStrokeWidth(STROKE_SIZE);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(guideList.get(i).startPoint.x,
                            guideList.get(i).startPoint.y,
                            guideList.get(i).endPoint.x,
                            guideList.get(i).endPoint.y, paint);

                    // 畫文字
                    paint.setStrokeWidth(1);
                    paint.setStyle(Paint.Style.FILL);
                    // The label is the line's angle from the horizontal followed by the degree
                    // string resource.
                    String text = getDegree(guideList.get(i).startPoint,
                            guideList.get(i).endPoint)
                            + getContext().getString(R2.StringIds.degree);

                    int textWidth = getTextWidth(text);

                    // The label goes beside the lower endpoint, the one with the larger y, with
                    // its baseline moved down by half the text size. It starts at that point when
                    // the point lies right of the other end and ends at it otherwise, so the text
                    // sits outside the line.
                    if (guideList.get(i).startPoint.y < guideList.get(i).endPoint.y) {
                        if (guideList.get(i).startPoint.x < guideList.get(i).endPoint.x)
                            canvas.drawText(
                                    text,
                                    guideList.get(i).endPoint.x,
                                    guideList.get(i).endPoint.y + paint.getTextSize()
                                            / 2, paint);
                        else
                            canvas.drawText(
                                    text,
                                    guideList.get(i).endPoint.x - textWidth,
                                    guideList.get(i).endPoint.y + paint.getTextSize()
                                            / 2, paint);
                    } else {
                        if (guideList.get(i).startPoint.x < guideList.get(i).endPoint.x)
                            canvas.drawText(
                                    text,
                                    guideList.get(i).startPoint.x - textWidth,
                                    guideList.get(i).startPoint.y + paint.getTextSize()
                                            / 2, paint);
                        else
                            canvas.drawText(
                                    text,
                                    guideList.get(i).startPoint.x,
                                    guideList.get(i).startPoint.y + paint.getTextSize()
                                            / 2, paint);
                    }
                    break;
                case GuideType.TYPE_CIRCLE:
                    paint.setStrokeWidth(STROKE_SIZE);
                    paint.setStyle(Paint.Style.STROKE);
                    // Radius is the distance from the center (startPoint) to the rim point
                    // (endPoint), truncated to int.
                    int radius = (int) getPointDistance(guideList.get(i).startPoint,
                            guideList.get(i).endPoint);
                    canvas.drawCircle(guideList.get(i).startPoint.x,
                            guideList.get(i).startPoint.y, radius, paint);
                    break;
                case GuideType.TYPE_RECT:
                    paint.setStrokeWidth(STROKE_SIZE);
                    paint.setStyle(Paint.Style.STROKE);
                    setSquareRect(guideList.get(i).startPoint,
                            guideList.get(i).endPoint);
                    canvas.drawRect(mDrawRect, paint);
                    break;
            }
        }

        // The edited guide is drawn in its color on top of the committed guides, with a colored
        // disc of mThumbRadius behind each handle bitmap.
        if (isDraw) {
            paint.setStrokeWidth(STROKE_SIZE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(currentGuide.color);
            switch (currentGuide.type) {
                // Both ends of a line are resize handles, so both get the scale thumb.
                case GuideType.TYPE_LINE:

                    mThumbBgPaint.setColor(currentGuide.color);
                    canvas.drawCircle(currentGuide.startPoint.x,
                            currentGuide.startPoint.y, mThumbRadius,
                            mThumbBgPaint);

                    canvas.drawCircle(currentGuide.endPoint.x,
                            currentGuide.endPoint.y, mThumbRadius, mThumbBgPaint);

                    // 畫線
                    canvas.drawLine(currentGuide.startPoint.x,
                            currentGuide.startPoint.y, currentGuide.endPoint.x,
                            currentGuide.endPoint.y, paint);

                    canvas.drawBitmap(chooseScaleBitmap(),
                            currentGuide.startPoint.x - mScaleThumb.getWidth()
                                    / 2, currentGuide.startPoint.y
                                    - mScaleThumb.getHeight() / 2, null);
                    canvas.drawBitmap(chooseScaleBitmap(),
                            currentGuide.endPoint.x - mScaleThumb.getWidth() / 2,
                            currentGuide.endPoint.y - mScaleThumb.getHeight() / 2,
                            null);

                    break;
                // Circles and rectangles use the end point as the resize handle and the start
                // point as the move handle. The move handle's disc uses a fixed color instead of
                // the guide's.
                case GuideType.TYPE_CIRCLE:
                    mThumbBgPaint.setColor(currentGuide.color);
                    canvas.drawCircle(currentGuide.endPoint.x, currentGuide.endPoint.y, mThumbRadius, mThumbBgPaint);
                    mThumbBgPaint.setColor(0x77121212);
                    canvas.drawCircle(currentGuide.startPoint.x, currentGuide.startPoint.y, mThumbRadius, mThumbBgPaint);

                    int radius = (int) getPointDistance(currentGuide.startPoint, currentGuide.endPoint);
                    canvas.drawCircle(currentGuide.startPoint.x, currentGuide.startPoint.y, radius, paint);

                    canvas.drawBitmap(mMoveThumb, currentGuide.startPoint.x
                                    - mMoveThumb.getWidth() / 2,
                            currentGuide.startPoint.y - mMoveThumb.getHeight() / 2, null);
                    canvas.drawBitmap(chooseScaleBitmap(), currentGuide.endPoint.x
                                    - mScaleThumb.getWidth() / 2,
                            currentGuide.endPoint.y - mScaleThumb.getHeight() / 2, null);
                    break;
                case GuideType.TYPE_RECT:
                    mThumbBgPaint.setColor(currentGuide.color);
                    canvas.drawCircle(currentGuide.endPoint.x,
                            currentGuide.endPoint.y, mThumbRadius,
                            mThumbBgPaint);
                    mThumbBgPaint.setColor(0x77121212);
                    canvas.drawCircle(currentGuide.startPoint.x,
                            currentGuide.startPoint.y, mThumbRadius,
                            mThumbBgPaint);

                    setSquareRect(currentGuide.startPoint,
                            currentGuide.endPoint);
                    canvas.drawRect(mDrawRect, paint);

                    canvas.drawBitmap(mMoveThumb, currentGuide.startPoint.x
                                    - mMoveThumb.getWidth() / 2,
                            currentGuide.startPoint.y - mMoveThumb.getHeight() / 2,
                            null);
                    canvas.drawBitmap(chooseScaleBitmap(),
                            currentGuide.endPoint.x - mScaleThumb.getWidth() / 2,
                            currentGuide.endPoint.y - mScaleThumb.getHeight() / 2,
                            null);
                    break;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Guides are scaled by the smaller size ratio so they keep their proportions, and are
        // moved from the old center to the new one. Example: going from 1080x1920 to 1920x1080
        // gives min(1.78, 0.5625) = 0.5625. A point 200 px below the old center then ends 112 px
        // below the new one.
        float scale = Math.min((float)w/(float)oldw,(float)h/(float)oldh);
        setScaleGuide(oldw/2,oldh/2,scale);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Event coordinates are truncated to whole pixels.
        Point point = new Point();
        point.set((int) event.getX(), (int) event.getY());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press while a current guide exists lists that same object once and snapshots, so
            // any later drag also moves the listed entry.
            if (currentGuide != null) {
                if (!guideList.contains(currentGuide))
                    guideList.add(currentGuide);
                invalidate();
                addUndoList();
            }
        }

        // While editing, a press picks a handle and a move drags it. Otherwise only a press is
        // handled, to pick a committed guide.
        if (isDraw) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                editPoint = null;
                Point vector1 = new Point();
                vector1.x = currentGuide.startPoint.x - point.x;
                vector1.y = currentGuide.startPoint.y - point.y;
                Point vector2 = new Point();
                vector2.x = currentGuide.endPoint.x - point.x;
                vector2.y = currentGuide.endPoint.y - point.y;

                // The hit test uses Manhattan distance (|dx| + |dy|) to each end. The nearer end
                // is grabbed only if under 100 px, and on a tie the end point wins. Example: a
                // start 30 px right and 40 px below the press scores 70 and is grabbed when the
                // end scores more.
                int sum1 = Math.abs(vector1.x) + Math.abs(vector1.y);
                int sum2 = Math.abs(vector2.x) + Math.abs(vector2.y);

                if (sum1 < sum2) {
                    if (sum1 < 100)
                        editPoint = currentGuide.startPoint;
                } else {
                    if (sum2 < 100)
                        editPoint = currentGuide.endPoint;
                }

                // Consuming the press makes the view receive the following move events.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (editPoint != null) {
                    switch (currentGuide.type) {
                        case GuideType.TYPE_LINE:
                            // editPoint is one of currentGuide's own points, so setting it moves
                            // that end of the line.
                            editPoint.set((int) event.getX(), (int) event.getY());
                            break;
                        case GuideType.TYPE_CIRCLE:
                        case GuideType.TYPE_RECT:
                            // Reference comparison: true only when the grabbed handle is the end
                            // point object, which resizes the shape.
                            if (currentGuide.endPoint == editPoint) {
                                editPoint.set((int) event.getX(), (int) event.getY());
                            } else // the start point
                            {
                                // 依據移動的position修正
                                Point previous = new Point(editPoint);
                                currentGuide.startPoint.x = point.x;
                                currentGuide.startPoint.y = point.y;
                                currentGuide.endPoint.x = currentGuide.endPoint.x
                                        + (point.x - previous.x);
                                currentGuide.endPoint.y = currentGuide.endPoint.y
                                        + (point.y - previous.y);
                            }
                            break;
                    }
                    invalidate();
                }
            }
        } else {
            // Not editing: a press selects the committed guide whose outline is closest. Distance
            // is measured to a line segment, to a circle's rim as |distance to center - radius|,
            // or to a rectangle's nearest edge.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 判斷是否需要edit
                // compute the distance between point and each guide
                double distance = 0;
                double distanceMin = Double.MAX_VALUE;
                int distanceId = 0;
                for (int i = 0, size = guideList.size(); i < size; i++) {
                    switch (guideList.get(i).type) {
                        case GuideType.TYPE_LINE:
                            distance = getPointDistanceLine(
                                    guideList.get(i).startPoint,
                                    guideList.get(i).endPoint, point);
                            break;
                        case GuideType.TYPE_CIRCLE:
                            int radius = (int) getPointDistance(
                                    guideList.get(i).startPoint,
                                    guideList.get(i).endPoint);
                            distance = Math.abs(getPointDistance(
                                    guideList.get(i).startPoint, point) - radius);
                            break;
                        case GuideType.TYPE_RECT: {
                            distance = getPointDistanceSquare(
                                    guideList.get(i).startPoint,
                                    guideList.get(i).endPoint, point);
                            break;
                        }
                    }
                    // The strict comparison keeps the earliest guide on a tie. With no guides,
                    // distanceMin stays at Double.MAX_VALUE and nothing is selected.
                    if (distance < distanceMin) {
                        distanceMin = distance;
                        distanceId = i;
                    }
                }

                // Within 50 px the guide is taken out of guideList and becomes the edited guide,
                // drawn with handles from the next redraw.
                if (distanceMin < 50) {
                    currentGuide = guideList.get(distanceId);
                    guideList.remove(distanceId);
                    isDraw = true;
                    invalidate();
                    return true;
                }
            }
        }

        // Moves, releases and presses far from every guide fall through to false.
        return false;
    }

    /**
     * 從當前取消焦點，其實是在於顯示不加外框
     */
    public void removeDrawFocusGuide() {
        // Ends editing: the current guide is committed once and snapshotted. currentGuide still
        // refers to it, so the next press snapshots again.
        isDraw = false;
        if (currentGuide != null) {
            if (!guideList.contains(currentGuide))
                guideList.add(currentGuide);
            addUndoList();
        }
        invalidate();
    }

    protected void scaleGuide(Guide guide,int oldCenterX,int oldCenterY, float scale) {
        // Maps each point's offset from the old center by scale and adds it to the center of the
        // view's current size.
        guide.startPoint.x = (int) ((getWidth() / 2) + ((guide.startPoint.x - oldCenterX) * scale));
        guide.startPoint.y = (int) ((getHeight() / 2) + ((guide.startPoint.y - oldCenterY) * scale));

        guide.endPoint.x = (int) ((getWidth() / 2) + ((guide.endPoint.x - oldCenterX) * scale));
        guide.endPoint.y = (int) ((getHeight() / 2) + ((guide.endPoint.y - oldCenterY) * scale));
    }



    public void setColor(int color, int paintColor) {

        // Ignored unless a guide is being edited. onDraw uses lineColor once the guide is
        // committed, and uses paintColor while it is edited and for its handle discs.
        if(!isDraw) return;

        currentGuide.lineColor = color;
        currentGuide.color = paintColor;
        invalidate();
    }

    /**
     * Scales each committed guide and then currentGuide in place.
     */
    protected void setScaleGuide(int oldCenterX,int oldCenterY,float scale){
        for (Guide guide : guideList) {
            scaleGuide(guide,oldCenterX,oldCenterY,scale);
        }
        if(currentGuide!=null){
            scaleGuide(currentGuide,oldCenterX,oldCenterY,scale);
        }
    }

    /**
     * Pops the latest snapshot. A non-empty one replaces guideList, and its last entry becomes
     * currentGuide as the same object, so edits to it move the listed guide. An empty one leaves
     * guideList cleared and currentGuide unchanged.
     */
    public void undo() {
        guideList.clear();
        ArrayList<Guide> temp = undoList.pop();
        if (temp.size() > 0) {
            guideList = temp;
            currentGuide = guideList.get(guideList.size() - 1);
        }
        invalidate();
        // Keeps at least one list on the stack. init, clear and this step each leave the base
        // list, so the pop above never meets an empty stack.
        if (undoList.empty())
            undoList.push(new ArrayList<Guide>());
    }

}
