package com.milavan.wireless.bundle.delivery.component.com.viewpagerindicator;

/**
 * Supplies a drawable resource ID for each page so an indicator can show icons.
 */
public interface IconPagerAdapter {

    /**
     * Get number of pages the adapter represents.
     */
    int getCount();

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

}
