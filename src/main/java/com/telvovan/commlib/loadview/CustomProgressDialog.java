/*
 * Builds the loading dialog entirely in code. A padded, centred vertical column holds an
 * indeterminate spinner above one line of message text.
 */
package com.telvovan.commlib.loadview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels, so at density 2.0 the padding on each side is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }
}
