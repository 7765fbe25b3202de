// Stand-in for the contrarywind WheelView in this project's Robolectric host.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
