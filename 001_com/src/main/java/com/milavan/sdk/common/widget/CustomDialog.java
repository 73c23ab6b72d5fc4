package com.milavan.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.sdk.user.R;

/**
 * The app's confirm dialog: an optional icon and title, a message and up to two buttons, laid out
 * by a layout with the ids cn_dialog_icon, cn_dialog_title, cn_dialog_message, cn_dialog_positive
 * and cn_dialog_negative. A button closes the dialog after its listener ran.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private int titleIcon;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setTitleIcon(int titleIcon) {
            this.titleIcon = titleIcon;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public CustomDialog create() {
            return create(R.layout.cn_custom_dialog);
        }

        public CustomDialog create(int layoutRes) {
            final CustomDialog dialog = new CustomDialog(context);
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            dialog.setContentView(view);
            ImageView icon = (ImageView) view.findViewById(R.id.cn_dialog_icon);
            if (icon != null) {
                icon.setVisibility(titleIcon == 0 ? View.GONE : View.VISIBLE);
                if (titleIcon != 0) {
                    icon.setImageResource(titleIcon);
                }
            }
            show((TextView) view.findViewById(R.id.cn_dialog_title), title);
            show((TextView) view.findViewById(R.id.cn_dialog_message), message);
            button(dialog, (TextView) view.findViewById(R.id.cn_dialog_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            button(dialog, (TextView) view.findViewById(R.id.cn_dialog_negative), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private static void show(TextView view, String text) {
            if (view != null) {
                view.setVisibility(text == null ? View.GONE : View.VISIBLE);
                view.setText(text);
            }
        }

        private static void button(final Dialog dialog, TextView view, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            show(view, text);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
