package com.milavan.wireless.bundle.delivery.sign.dragflowlayout;

/**
 * An item of a {@link DragFlowLayout} that may or may not be picked up by a long press.
 */
public interface IDraggable {
    boolean isDraggable();
}
