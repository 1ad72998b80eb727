// Stand-in for the it.sephiroth tooltip library (not served by the registry): shows the builder's
// text in a PopupWindow above the anchor and closes it after the close-policy timeout or on a
// tap, as the policy says. No arrow, overlay or animation.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Gathers builder settings into a popup placed above the anchor after the show delay, if the
 * anchor is still attached. A positive duration schedules a hide, and an inside close policy lets
 * a tap dismiss it.
 */
public final class Tooltip {

    /**
     * anchor() ignores this and always places the popup above; the library offers other sides too.
     */
    public enum Gravity { TOP }

    public interface TooltipView {
        void show();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    public static final class ClosePolicy {
        boolean insideClose, outsideClose;

        /**
         * consume is ignored, unlike the library, where it decides whether the closing touch is
         * swallowed.
         */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            return this;
        }
    }

    public static final class Builder {
        View anchor;
        ClosePolicy closePolicy = new ClosePolicy();
        long showDuration, showDelay;
        CharSequence text = "";
        int styleId, maxWidth;

        /**
         * The id is discarded; the library keeps it to identify the tooltip.
         */
        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.showDuration = milliseconds;
            return this;
        }

        /**
         * This is a no-op here; the library waits this long before touches can close the tooltip.
         */
        public Builder activateDelay(long milliseconds) {
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    static final class PopupTooltip implements TooltipView {
        private final Builder builder;
        private final PopupWindow popup;

        PopupTooltip(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(builder.text);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            popup = new PopupWindow(textView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(builder.closePolicy.outsideClose);
            if (builder.closePolicy.insideClose) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                });
            }
        }

        @Override
        public void show() {
            final View anchor = builder.anchor;
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (anchor.getWindowToken() == null) {
                        return;
                    }
                    View content = popup.getContentView();
                    content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
                    if (builder.showDuration > 0) {
                        anchor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        }, builder.showDuration);
                    }
                }
            }, builder.showDelay);
        }

        private void hide() {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
