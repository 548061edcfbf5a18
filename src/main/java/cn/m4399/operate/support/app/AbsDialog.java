/*
 * A dialog that shows the message and buttons its Options give. A click calls the button's
 * listener with the dialog and leaves dismissing it to the listener.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbsDialog extends Dialog {

    protected AbsDialog(Activity activity, Options options) {
        super(activity);
        // The layout is built in code: the message on top, then the positive and the negative
        // button in that order.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(activity);
        // The standard ids let callers and tests find the views with
        // findViewById(android.R.id.message), button1 and button2.
        message.setId(android.R.id.message);
        message.setText(options.message);
        root.addView(message);
        addButton(root, android.R.id.button1, options.positive, options.positiveListener, BUTTON_POSITIVE);
        addButton(root, android.R.id.button2, options.negative, options.negativeListener, BUTTON_NEGATIVE);
        setContentView(root);
    }

    private void addButton(LinearLayout root, int id, String text, final OnClickListener listener, final int which) {
        // A button whose text was never set is left out, so Options with only positiveButton show
        // a single button.
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE as which, the same
                // values the platform's AlertDialog passes, so one listener can tell the two
                // buttons apart.
                listener.onClick(AbsDialog.this, which);
            }
        });
        root.addView(button);
    }

    /**
     * Fields are package-private so AbsDialog reads them directly. Calling a button method twice
     * replaces the earlier text and listener.
     */
    public static class Options {
        CharSequence message;
        String positive;
        String negative;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

        public Options message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Options positiveButton(String text, DialogInterface.OnClickListener listener) {
            positive = text;
            positiveListener = listener;
            return this;
        }

        public Options negativeButton(String text, DialogInterface.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }
    }
}
