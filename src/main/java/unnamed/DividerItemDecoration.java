/*
 * Paints the theme's list divider drawable after each visible RecyclerView child and reserves room
 * for it. getItemOffsets adds the divider's intrinsic height below each item (vertical) or its
 * intrinsic width to the right (horizontal), and onDraw paints the divider into that gap on every
 * draw pass. The same orientation field picks the branch in both, and setOrientation validates it,
 * so the reserved space and the drawn divider follow one direction.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] DIVIDER_ATTRS = new int[] {
            android.R.attr.listDivider
    };

    private Drawable divider;

    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Reads android:listDivider from the context's theme; the TypedArray is recycled straight
        // after, as the framework requires.
        final TypedArray styledAttributes = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants pass; anything else throws before the field
        // is written, so a later bad call leaves the old orientation in place.
        if(orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The divider spans the parent's width minus its side padding; for example a 1080px list
        // with 16px padding on each side gets a divider from x=16 to x=1064.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts right below the child's bottom margin and adds its vertical translation, so
            // the divider follows an item while it animates.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical: the divider begins after the right margin and follows the
            // child's horizontal translation.
            final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }else{
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
