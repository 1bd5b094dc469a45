package com.raltedor.dialogs.internal;

/**
 * App-wide dialog colours; primaryColor (a colour value, 0 for none) colours the buttons of
 * dialogs that set no colour of their own.
 */
public class DialogTheme {
    private static final DialogTheme INSTANCE = new DialogTheme();

    public int primaryColor;

    public static DialogTheme getInstance() {
        return INSTANCE;
    }
}
