/*
 * Stand-in for ChipsLayoutManager's gravity resolver (com.beloo.widget.chipslayoutmanager), which no registry serves.
 */
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
