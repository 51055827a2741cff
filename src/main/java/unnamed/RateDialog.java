/*
 * Builder collects the dialog's texts, colours, icon and flags, then show builds an AlertDialog
 * from them and displays it at once. Each button click goes to its own RateListener, and an unset
 * listener leaves the button only closing the dialog. The negative button colour and the icon
 * background are set after the dialog is shown, on views the dialog has then built.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * The exit dialog that asks for a rating: a title, a message, an optional icon and two buttons.
 */
public class RateDialog {

    public static class Builder {
        private Activity activity;
        private CharSequence title, message, positiveText, negativeText;
        /**
         * Colours are ARGB ints, so a colour left unset stays 0, which is fully transparent.
         */
        private int titleColor, negativeColor, backgroundColor, icon;
        /**
         * All three flags start false: the dialog is not cancelable, has no pop animation and
         * shows no icon unless they are set.
         */
        private boolean cancelable, pop, showIcon;
        private RateListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setNegativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setAnimation(AnimationType type) {
            // Any type other than POP clears the flag.
            pop = type == AnimationType.POP;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIcon(int icon, IconVisibility visibility) {
            this.icon = icon;
            // With Gone the icon id is kept but left off the dialog.
            showIcon = visibility == IconVisibility.Visible;
            return this;
        }

        public Builder setPositiveListener(RateListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(RateListener listener) {
            negativeListener = listener;
            return this;
        }

        public AlertDialog show() {
            // show requires setTitle to have been called first, because the span wraps the title
            // text.
            SpannableString coloredTitle = new SpannableString(title);
            // The span runs from 0 to the title's length, so the whole title takes titleColor.
            coloredTitle.setSpan(new ForegroundColorSpan(titleColor), 0, coloredTitle.length(), 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(coloredTitle)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText, click(positiveListener))
                    .setNegativeButton(negativeText, click(negativeListener));
            if (showIcon) {
                builder.setIcon(icon);
            }
            AlertDialog dialog = builder.create();
            if (pop) {
                // Animation_Dialog is the platform's standard dialog enter and exit animation, and
                // it is set on this dialog's window only.
                dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            }
            dialog.show();
            // getButton returns the button only after show has built the dialog's views, so this
            // line must follow dialog.show().
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeColor);
            // The background colour stands behind the icon only, so that no text lies on it.
            View iconView = dialog.findViewById(android.R.id.icon);
            // findViewById may return null, and in that case the background colour is not applied.
            if (iconView != null) {
                iconView.setBackgroundColor(backgroundColor);
            }
            return dialog;
        }

        /**
         * One wrapper serves both buttons, so the null check lives in one place; the dialog still
         * closes on click when the listener is null.
         */
        private DialogInterface.OnClickListener click(final RateListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            };
        }
    }
}
