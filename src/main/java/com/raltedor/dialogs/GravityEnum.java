package com.raltedor.dialogs;

import android.view.Gravity;

/**
 * Horizontal alignment of a dialog's title or content.
 */
public enum GravityEnum {
    START(Gravity.START),
    CENTER(Gravity.CENTER_HORIZONTAL);

    private final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }

    int getGravityInt() {
        return gravity;
    }
}
