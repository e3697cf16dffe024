/*
 * Thin subclass of the mobeta DragSortListView that adds nothing except the app's package name for
 * the view and its listener interfaces.
 */
package com.welnera.herbalife.widget.dslv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List whose rows can be dragged into a new order or removed, handed on to the drag-sort-listview
 * library. The layout sets the drag handle, the remove button and the modes through the library's
 * attributes. Positions given to the listeners leave out the header rows.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty subinterfaces, so a listener written against these types also works with the library.
     */
    public interface DropListener extends com.mobeta.android.dslv.DragSortListView.DropListener {
    }

    public interface RemoveListener extends com.mobeta.android.dslv.DragSortListView.RemoveListener {
    }
}
