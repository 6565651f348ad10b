/*
 * Bundles one order header with its item and add-on lists. The lists start empty while both count
 * fields start at 1, so counts and list sizes are not tied together.
 */
package com.dranetia.kotdisplay.model;

import java.util.ArrayList;
import java.util.List;

public class KOTData {
    public Order order = new Order();

    public int itemListCount = 1;
    public List<Item> itemList = new ArrayList<>();

    public int addonListCount = 1;
    public List<Addon> addonList = new ArrayList<>();
}
