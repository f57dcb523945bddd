/*
 * Draws a round colour swatch: a border-coloured disc with a smaller fill-coloured disc on top,
 * which leaves a ring, plus a centred check mark while the view is activated. The fill colour
 * comes in through the overridden setBackgroundColor and the ring colour through setBorderColor.
 * Each setter stores the colour in a Paint and redraws. onMeasure keeps the view square when only
 * its width is fixed.
 */
package us.syvitro.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.tools.apps.filemanager.R;

public class BorderCircleView extends FrameLayout {

    private final Drawable checkIcon;
    private final Paint fillPaint;
    private final Paint borderPaint;
    private final int borderWidth;
    /**
     * Created on the first activated draw and reused after that.
     */
    private PorterDuffColorFilter darkIconFilter;
    private PorterDuffColorFilter lightIconFilter;

    public BorderCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Tinted in onDraw, so it gets its own state and leaves the other ic_check images untinted.
        checkIcon = ContextCompat.getDrawable(context, R.drawable.ic_check).mutate();
        borderWidth = (int) getResources().getDimension(R.dimen.ate_circleview_border);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);

        // FrameLayout skips onDraw by default, and without this call the circles would not be
        // drawn.
        setWillNotDraw(false);
    }

    public void setBorderColor(int color) {
        this.borderPaint.setColor(color);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int desiredSize;
        if (canvas.getWidth() < canvas.getHeight()) {
            desiredSize = canvas.getWidth();
        } else {
            desiredSize = canvas.getHeight();
        }
        // The circles fit the shorter side. With a 48-pixel side and borderWidth 2, radius is 22
        // and both circles centre at 24. The border disc gets radius 20 and the fill disc 18,
        // which leaves a 2-pixel ring.
        int radius = (desiredSize - borderWidth * 2) / 2;

        canvas.drawCircle(
                radius + borderWidth,
                radius + borderWidth,
                radius + borderWidth - 4,
                borderPaint
        );

        canvas.drawCircle(
                radius + borderWidth,
                radius + borderWidth,
                radius - 4,
                fillPaint
        );

        if (isActivated()) {
            int halfW = desiredSize / 2;
            int left = halfW - checkIcon.getIntrinsicWidth() / 2;
            // Reusing left as top places the icon at the centre only when both the icon and the
            // view are square.
            int top = left;
            if (lightIconFilter == null || darkIconFilter == null) {
                darkIconFilter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                lightIconFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
            // Only an exactly white fill gets a black check; any other fill gets a white one.
            if (fillPaint.getColor() == Color.WHITE) {
                checkIcon.setColorFilter(darkIconFilter);
            } else {
                checkIcon.setColorFilter(lightIconFilter);
            }
            checkIcon.setBounds(left, top, left + checkIcon.getIntrinsicWidth(), top + checkIcon.getIntrinsicHeight());
            checkIcon.draw(canvas);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        // With a fixed width and a free height, the height follows the width, capped by an AT_MOST
        // limit: width 40 with AT_MOST 30 measures 40 by 30.
        if (widthMeasureMode == MeasureSpec.EXACTLY && heightMeasureMode != MeasureSpec.EXACTLY) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = w;
            if (heightMeasureMode == MeasureSpec.AT_MOST) {
                h = Math.min(w, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        this.fillPaint.setColor(color);
        requestLayout();
        invalidate();
    }
}
