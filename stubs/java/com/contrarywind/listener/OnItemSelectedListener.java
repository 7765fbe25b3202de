// Stand-in for the contrarywind WheelView in this project's Robolectric host.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
