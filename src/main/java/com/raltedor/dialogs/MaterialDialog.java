/*
 * Builds a platform AlertDialog in code. The Builder only collects settings, and Builder.show
 * passes itself to the constructor. The constructor creates the title view and a vertical body
 * holding the content, an optional progress bar and label, an optional text field and an optional
 * inflated layout, then registers the buttons. Buttons exist only after onCreate, so their colours
 * and the positive button's enabled state are set there, and a text watcher keeps that state
 * current. One listener serves both buttons: a positive press first passes the input text to the
 * input callback, then every press goes to onAny.
 */
package com.raltedor.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltedor.dialogs.internal.DialogTheme;

import java.util.Locale;

/**
 * A platform AlertDialog laid out from a Builder: title, content, progress bar, text input or a
 * custom layout, and up to two buttons. Any button press is reported to the onAny callback.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private final Builder builder;
    private final TextView titleView;
    private final TextView contentView;
    private ProgressBar progressBar;
    private TextView progressLabel;
    private EditText inputView;
    private View customView;

    /**
     * All sizes are given in dp and converted to pixels for this context, so the layout keeps its
     * proportions at any screen density.
     */
    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        int padding = dp(24);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(0xDE000000);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setGravity(builder.titleGravity.getGravityInt());
        // setTitle is overridden below to write into titleView, so the text lands in titleView
        // before it becomes the custom title; a null title hides the view.
        setTitle(builder.title);
        setCustomTitle(titleView);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, dp(16), padding, dp(8));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setGravity(builder.contentGravity.getGravityInt());
        if (builder.contentColorRes != 0) {
            contentView.setTextColor(ContextCompat.getColor(context, builder.contentColorRes));
        }
        body.addView(contentView, matchWidth());
        // Runs after contentView is added, so a null content hides it through setContent.
        setContent(builder.content);

        if (builder.progress) {
            // A spinner is used only for indeterminate progress when the horizontal style was not
            // chosen. Every other case gets a horizontal bar, which is determinate unless
            // indeterminate was set.
            if (builder.indeterminate && !builder.horizontalIndeterminate) {
                progressBar = new ProgressBar(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = dp(8);
                body.addView(progressBar, params);
            } else {
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setIndeterminate(builder.indeterminate);
                progressBar.setMax(builder.maxProgress);
                body.addView(progressBar, matchWidth());
                // A progress/max label only fits a determinate bar, so it is created only then;
                // updateProgressLabel writes its first text.
                if (!builder.indeterminate && builder.showMinMax) {
                    progressLabel = new TextView(context);
                    progressLabel.setGravity(Gravity.END);
                    body.addView(progressLabel, matchWidth());
                    updateProgressLabel();
                }
            }
        }

        // The text field exists exactly when an input callback is set, and the button listener
        // relies on that when it reads inputView.
        if (builder.inputCallback != null) {
            inputView = new EditText(context);
            inputView.setHint(builder.inputHint);
            // The prefill is set before the watcher is added, so it triggers no update here;
            // onCreate checks its length once the positive button exists.
            inputView.setText(builder.inputPrefill);
            if (builder.inputType != -1) {
                inputView.setInputType(builder.inputType);
            }
            // The filter stops typing past the max but does not cut the prefill already set;
            // updateInputState still disables the positive button for a prefill that is too long.
            // A max of 0 or less, the default -1 included, adds no filter.
            if (builder.inputMaxLength > 0) {
                inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.inputMaxLength)});
            }
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateInputState();
                }
            });
            body.addView(inputView, matchWidth());
        }

        if (builder.customViewRes != 0) {
            customView = LayoutInflater.from(context).inflate(builder.customViewRes, body, false);
            // Wrapping in a ScrollView lets a tall layout scroll within the dialog.
            if (builder.wrapCustomViewInScroll) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(customView);
                body.addView(scrollView, matchWidth());
            } else {
                body.addView(customView);
            }
        }
        setView(body);

        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than positive is reported as NEGATIVE; only these two are
                // registered below.
                DialogAction action = which == BUTTON_POSITIVE ? DialogAction.POSITIVE : DialogAction.NEGATIVE;
                // The input callback runs before onAny, so onAny sees the input already handled.
                if (action == DialogAction.POSITIVE && builder.inputCallback != null) {
                    builder.inputCallback.onInput(MaterialDialog.this, inputView.getText());
                }
                if (builder.onAnyCallback != null) {
                    builder.onAnyCallback.onClick(MaterialDialog.this, action);
                }
            }
        };
        // A button is added only when its text is set. show() supplies OK as the positive text
        // when a text field is used, so an input dialog always has a button that submits.
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, buttonListener);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, buttonListener);
        }
        // One flag governs both the back key and a touch outside the dialog.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons exist only once the dialog is created.
        colorButton(getButton(BUTTON_POSITIVE), builder.positiveColorRes);
        colorButton(getButton(BUTTON_NEGATIVE), builder.negativeColorRes);
        // Sets the positive button's first enabled state from the prefilled text, since the
        // watcher only reacts to later edits.
        updateInputState();
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView is null only until the constructor assigns it, and a call before then goes to
        // the platform title.
        if (titleView == null) {
            super.setTitle(title);
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
        contentView.setVisibility(content == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Both progress setters do nothing when no progress bar was configured, and they refresh the
     * label so it shows the new numbers.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            updateProgressLabel();
        }
    }

    public void setMaxProgress(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            updateProgressLabel();
        }
    }

    public View getCustomView() {
        return customView;
    }

    private void updateProgressLabel() {
        if (progressLabel != null) {
            // progressLabel exists only alongside a horizontal progressBar, so progressBar is
            // non-null here. The format receives the progress and then the max, e.g. 3 and 10.
            progressLabel.setText(String.format(Locale.getDefault(), builder.progressNumberFormat,
                    progressBar.getProgress(), progressBar.getMax()));
        }
    }

    /**
     * The positive button is enabled only while the input length is within the input range.
     */
    private void updateInputState() {
        Button positive = getButton(BUTTON_POSITIVE);
        if (inputView == null || positive == null) {
            return;
        }
        // Example with inputRange(2, 5): length 1 disables the button, 3 enables it and 6 disables
        // it. With a max of 0 or less, only the minimum counts.
        int length = inputView.getText().length();
        positive.setEnabled(length >= builder.inputMinLength
                && (builder.inputMaxLength <= 0 || length <= builder.inputMaxLength));
    }

    private void colorButton(Button button, int colorRes) {
        if (button == null) {
            return;
        }
        // A colour set on the Builder wins. Otherwise the app-wide primary colour applies when it
        // is non-zero, and failing that the platform colour is kept.
        if (colorRes != 0) {
            button.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        } else if (DialogTheme.getInstance().primaryColor != 0) {
            button.setTextColor(DialogTheme.getInstance().primaryColor);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 1.5, dp(24) gives 36 + 0.5, truncated to 36, and
        // dp(5) gives 7.5 + 0.5 = 8.
        return (int) (value * builder.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Nothing is built until show(), and each setter returns the Builder for chaining.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private GravityEnum titleGravity = GravityEnum.START;
        private CharSequence content;
        private GravityEnum contentGravity = GravityEnum.START;
        /**
         * 0 keeps the TextView's default colour. The button colours and customViewRes follow the
         * same rule that 0 means unset.
         */
        private int contentColorRes;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColorRes;
        private int negativeColorRes;
        private SingleButtonCallback onAnyCallback;
        private int customViewRes;
        private boolean wrapCustomViewInScroll;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean progress;
        private boolean indeterminate;
        private int maxProgress;
        private boolean showMinMax;
        /**
         * Used only when showMinMax adds a label, and it receives the progress and then the max as
         * ints.
         */
        private String progressNumberFormat = "%1d/%2d";
        private boolean horizontalIndeterminate;
        private boolean cancelable = true;
        private int inputMinLength;
        /**
         * -1 means no upper limit, as does any value of 0 or less.
         */
        private int inputMaxLength = -1;
        /**
         * -1 keeps the EditText's default input type.
         */
        private int inputType = -1;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleGravity(GravityEnum gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            this.contentColorRes = colorRes;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        /**
         * The resource overloads resolve the text immediately through the Builder's context.
         */
        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeColorRes(int colorRes) {
            this.negativeColorRes = colorRes;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.onAnyCallback = callback;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            // Shows no progress/max label.
            return progress(indeterminate, max, false);
        }

        /**
         * A progress bar; showMinMax adds a "progress/max" label to a determinate bar.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.maxProgress = max;
            this.showMinMax = showMinMax;
            return this;
        }

        /**
         * Format of the progress label, given the progress and then the max, e.g. "%1d/%2d".
         */
        public Builder progressNumberFormat(String format) {
            this.progressNumberFormat = format;
            return this;
        }

        /**
         * true shows an indeterminate progress as a horizontal bar, false as a spinner.
         */
        public Builder progressIndeterminateStyle(boolean horizontal) {
            this.horizontalIndeterminate = horizontal;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Input length range; a max of 0 or less means no upper limit.
         */
        public Builder inputRange(int minLength, int maxLength) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        /**
         * A text field; the callback gets its text when the positive button (OK unless set) is
         * pressed.
         */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public MaterialDialog show() {
            // A text field with no positive button would leave no way to submit, so OK is
            // supplied.
            if (inputCallback != null && positiveText == null) {
                positiveText = context.getText(android.R.string.ok);
            }
            MaterialDialog dialog = new MaterialDialog(this);
            // The dialog is both created and shown here; the returned instance can update progress
            // or content later.
            dialog.show();
            return dialog;
        }
    }
}
