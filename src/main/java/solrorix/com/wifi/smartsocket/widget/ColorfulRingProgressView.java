/*
 * Draws two arcs on the same square: a full grey ring, then a green arc from twelve o'clock
 * sweeping clockwise in proportion to the percent. setPercent stores the value and asks for a
 * redraw.
 */
package solrorix.com.wifi.smartsocket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn in grey whose coloured part grows clockwise from the top with the percent
 * (0..100).
 */
public class ColorfulRingProgressView extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mStrokeWidth;
    private float mPercent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp turned into pixels, so at density 2 the ring is 16 px thick.
        mStrokeWidth = 8 * getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(mStrokeWidth);
        mBackPaint.setColor(0xFFE6E6E6);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF5FA325);
    }

    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the padded area. A 300 x 200 view with no padding gives size 200,
        // left 50, top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The stroke is drawn centred on the oval's edge, so insetting by half its width keeps it
        // inside the square.
        float half = mStrokeWidth / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0, 360, false, mBackPaint);
        // -90 degrees is the top. Percent 25 gives a 90 degree sweep, and anything above 100 is
        // drawn as a full ring.
        canvas.drawArc(mOval, -90, 360 * Math.min(mPercent, 100) / 100, false, mProgressPaint);
    }
}
