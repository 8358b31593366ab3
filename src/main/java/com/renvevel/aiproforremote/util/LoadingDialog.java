/*
 * Builder collects a message and a cancelable flag, then create builds the whole view in code: a
 * centred vertical layout on a rounded, translucent dark background, holding a progress circle and
 * an optional text. Cancelable defaults to true and governs both the back key and touches outside
 * the dialog.
 */
package com.renvevel.aiproforremote.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small centred dialog with a spinning progress circle and a message, for waiting on the
 * camera or a server. Built with LoadingDialog.Builder.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // Must come before setContentView, as requestWindowFeature requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp in pixels: at density 2.0 this gives 32 px padding, a 16 px corner radius and
            // a 16 px gap above the text.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // An alpha of 0xCC is 204 of 255, about 80% opaque dark grey.
            background.setColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
            background.setCornerRadius(padding / 2f);
            layout.setBackground(background);

            layout.addView(new ProgressBar(context));
            // A null or empty message leaves the circle alone.
            if (message != null && !message.isEmpty()) {
                TextView textView = new TextView(context);
                textView.setText(message);
                textView.setTextColor(Color.WHITE);
                textView.setPadding(0, padding / 2, 0, 0);
                layout.addView(textView);
            }

            dialog.setContentView(layout);
            // Clears the window's own background so only the rounded shape shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
