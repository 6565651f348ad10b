/*
 * Stand-in for ChipsLayoutManager's row breaker (com.beloo.widget.chipslayoutmanager), which no registry serves.
 */
package com.beloo.widget.chipslayoutmanager.layouter.breaker;

public interface IRowBreaker {
    boolean isItemBreakRow(int position);
}
