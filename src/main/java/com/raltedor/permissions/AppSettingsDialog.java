/*
 * Shows a non-cancelable AlertDialog whose host is either an activity or a support fragment,
 * depending on which Builder constructor was used. The positive button opens this app's details
 * page in system settings through startActivityForResult on that same host, so the result with the
 * configured request code comes back to the host. The negative button runs only the caller's
 * listener.
 */
package com.raltedor.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Explains that a permission was denied for good and offers to open the app's system settings
 * page; the host gets onActivityResult with the request code on return.
 */
public class AppSettingsDialog {
    /**
     * Read each time show() runs, so builder changes made after build() still take effect.
     */
    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        // Without an activity, the context comes from the fragment's activity, so the fragment
        // must be attached when show() is called.
        final Context context = builder.activity != null ? builder.activity : builder.fragment.getActivity();
        // Not cancelable, so the dialog closes only through one of its buttons.
        new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setCancelable(false)
                .setPositiveButton(builder.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package: URI with this app's own package name selects this app's
                        // details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // Starting through the fragment sends the result to the fragment's
                        // onActivityResult.
                        if (builder.activity != null) {
                            builder.activity.startActivityForResult(intent, builder.requestCode);
                        } else {
                            builder.fragment.startActivityForResult(intent, builder.requestCode);
                        }
                    }
                })
                .setNegativeButton(builder.negativeButton, builder.negativeListener)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Stays 0 unless setRequestCode is called.
         */
        private int requestCode;

        /**
         * Exactly one of activity and fragment is set, and show() picks the host by checking which
         * one.
         */
        public Builder(Activity activity, String rationale) {
            this.activity = activity;
            this.fragment = null;
            this.rationale = rationale;
        }

        public Builder(Fragment fragment, String rationale) {
            this.activity = null;
            this.fragment = fragment;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
