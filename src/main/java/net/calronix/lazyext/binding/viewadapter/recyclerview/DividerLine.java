/*
 * Draws divider lines for a RecyclerView, painting them over the children after they are drawn.
 * The constructor takes the theme's listDivider drawable, and onDrawOver then draws, by the chosen
 * mode, a strip below each visible child, one to its right, or both. Strip thickness is
 * dividerSize, or 1dp converted by dpToPx when that is 0. No item offsets are added, so the strips
 * overlay neighbouring content rather than taking space of their own.
 */
package net.calronix.lazyext.binding.viewadapter.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分隔线
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    private int dividerSize;//分隔线宽度（高度）
    private Drawable divider;
    private LineDrawMode drawMode;
    private Context context;

    public DividerLine(Context context, LineDrawMode drawMode) {
        this.context = context;
        this.drawMode = drawMode;
        // The TypedArray is recycled as soon as the drawable has been read, as the platform
        // requires; only the drawable is kept.
        TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        array.recycle();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 1dp at density 2.75 gives
     * 3.25, which truncates to 3px.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    public LineDrawMode getDrawMode() {
        return drawMode;
    }

    /**
     * Leaves outRect as the base class sets it, so no space is reserved around items for the
     * lines.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

    }

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // A null mode fails here, on the first draw, rather than at construction.
        if (getDrawMode() == null) {
            throw new IllegalStateException("assign LineDrawMode,please!");
        }
        switch (getDrawMode()) {
            case HORIZONTAL://横向

                drawHorizontal(c, parent, state);
                break;
            case VERTICAL://纵向

                drawVertical(c, parent, state);
                break;
            // Horizontal strips are drawn first, so where the two kinds cross the vertical strips
            // paint over them.
            case BOTH://双向
                drawHorizontal(c, parent, state);
                drawVertical(c, parent, state);
                break;
        }
    }

    /**
     * Draws a strip along each attached child's right edge, starting past its right margin and
     * spanning its height including the top and bottom margins.
     */
    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left
                    + (getDividerSize() == 0 ? dpToPx(context, 1) : getDividerSize());
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public int getDividerSize() {
        return dividerSize;
    }

    /**
     * Draws a strip under each attached child, starting below its bottom margin; only children
     * currently laid out are visited, so offscreen items get none.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int right = child.getRight() - params.rightMargin;
            final int bottom = top
                    + (getDividerSize() == 0 ? dpToPx(context, 1) : getDividerSize());
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public enum LineDrawMode {
        HORIZONTAL,//横向
        VERTICAL,//纵向
        BOTH//双向
    }

}
