// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar, not served by any registry): only the members this app calls.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll bar laid out beside a RecyclerView (in the same parent). Its handle follows the list;
 * dragging it scrolls the list to the matching position and shows the indicator, with the text the
 * indicator takes from the adapter, beside the handle (in the parent's overlay).
 */
public class DragScrollBar extends View {

    private RecyclerView recyclerView;
    private Indicator indicator;
    private int handleColor = Color.GRAY;
    private int handleOffColor = Color.GRAY;
    private boolean dragging;
    private float dragFraction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF handle = new RectF();

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            invalidate();
        }
    };

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragScrollBar setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        invalidate();
        return this;
    }

    /**
     * The bubble is drawn over the list, so no room is kept for it whatever addSpace says.
     */
    public DragScrollBar setIndicator(Indicator indicator, boolean addSpace) {
        this.indicator = indicator;
        indicator.setIndicatorColor(handleColor);
        return this;
    }

    /** The handle's colour while it is dragged, also the indicator's. */
    public DragScrollBar setHandleColor(int color) {
        handleColor = color;
        if (indicator != null) {
            indicator.setIndicatorColor(color);
        }
        invalidate();
        return this;
    }

    /** The handle's colour while it is not touched. */
    public DragScrollBar setHandleOffColor(int color) {
        handleOffColor = color;
        invalidate();
        return this;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The handle is 48 dp long, or the whole bar when that is shorter. */
    private int handleHeight() {
        return Math.min(dp(48), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(dp(24), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** Where the list stands, 0 (top) to 1 (bottom), or -1 when it cannot scroll. */
    private float scrollFraction() {
        if (recyclerView == null) {
            return -1;
        }
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) {
            return -1;
        }
        return Math.max(0f, Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fraction = dragging ? dragFraction : scrollFraction();
        if (fraction < 0) {
            return;
        }
        int handleHeight = handleHeight();
        float top = fraction * (getHeight() - handleHeight);
        handle.set(getWidth() - dp(8), top, getWidth() - dp(2), top + handleHeight);
        paint.setColor(dragging ? handleColor : handleOffColor);
        canvas.drawRoundRect(handle, dp(3), dp(3), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (recyclerView == null || recyclerView.getAdapter() == null
                        || recyclerView.getAdapter().getItemCount() == 0 || scrollFraction() < 0) {
                    return false;
                }
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    hideIndicator();
                    invalidate();
                    return true;
                }
                return false;
        }
        return super.onTouchEvent(event);
    }

    private void scrollTo(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        int handleHeight = handleHeight();
        float range = getHeight() - handleHeight;
        dragFraction = range <= 0 ? 0f : Math.max(0f, Math.min(1f, (y - handleHeight / 2f) / range));
        int position = Math.min(count - 1, (int) (dragFraction * count));
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        showIndicator(adapter, position, dragFraction * range + handleHeight / 2f);
        invalidate();
    }

    private void showIndicator(RecyclerView.Adapter adapter, int position, float centerY) {
        if (indicator == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        String text = indicator.getTextElement(position, adapter);
        if (text == null) {
            hideIndicator();
            return;
        }
        indicator.setText(text);
        if (indicator.getParent() == null) {
            parent.getOverlay().add(indicator);
        }
        indicator.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = indicator.getMeasuredWidth();
        int height = indicator.getMeasuredHeight();
        int right = getLeft() + getWidth() - dp(16);
        int top = Math.round(getTop() + centerY - height / 2f);
        top = Math.max(getTop(), Math.min(top, getBottom() - height));
        indicator.layout(right - width, top, right, top + height);
        parent.invalidate();
    }

    private void hideIndicator() {
        if (indicator != null && indicator.getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).getOverlay().remove(indicator);
            ((ViewGroup) getParent()).invalidate();
        }
    }
}
