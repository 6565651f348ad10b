/*
 * Stand-in for the ChipsLayoutManager library (com.beloo.widget.chipslayoutmanager), which no registry serves:
 * only the builder members that KOT Display calls. The flow layout is handed on to Google's
 * FlexboxLayoutManager: VERTICAL fills columns top to bottom and wraps into the next column, HORIZONTAL
 * fills rows. A row (or column) breaks after maxViewsInRow views and where the row breaker says so; the
 * gravity resolver places each view across its row. Row strategies other than the default are not stood in for.
 */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.beloo.widget.chipslayoutmanager.layouter.breaker.IRowBreaker;
import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

public class ChipsLayoutManager extends FlexboxLayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private int maxViewsInRow = Integer.MAX_VALUE;
    private boolean scrollingEnabled = true;
    private IChildGravityResolver gravityResolver;
    private IRowBreaker rowBreaker;

    private ChipsLayoutManager(Context context) {
        super(context, FlexDirection.ROW, FlexWrap.WRAP);
    }

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager(context).new Builder();
    }

    @Override
    public View getFlexItemAt(int index) {
        View view = super.getFlexItemAt(index);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.setWrapBefore(index > 0 && (index % maxViewsInRow == 0 || (rowBreaker != null && rowBreaker.isItemBreakRow(index))));
        if (gravityResolver != null) {
            params.setAlignSelf(align(gravityResolver.getItemGravity(index)));
        }
        return view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    private static int align(int gravity) {
        switch (gravity & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK)) {
            case Gravity.TOP:
            case Gravity.LEFT:
                return AlignSelf.FLEX_START;
            case Gravity.BOTTOM:
            case Gravity.RIGHT:
                return AlignSelf.FLEX_END;
            default:
                return AlignSelf.CENTER;
        }
    }

    public class Builder {

        public Builder setChildGravity(int gravity) {
            setAlignItems(align(gravity));
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int count) {
            maxViewsInRow = count;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            gravityResolver = resolver;
            return this;
        }

        public Builder setRowBreaker(IRowBreaker breaker) {
            rowBreaker = breaker;
            return this;
        }

        public Builder setOrientation(int orientation) {
            setFlexDirection(orientation == VERTICAL ? FlexDirection.COLUMN : FlexDirection.ROW);
            return this;
        }

        public Builder setRowStrategy(int strategy) {
            return this;
        }

        public Builder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }
}
