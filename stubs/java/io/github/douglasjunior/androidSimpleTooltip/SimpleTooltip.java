// Stand-in for the unserved library io.github.douglasjunior.androidSimpleTooltip: a small working
// replacement with only the members this app calls.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A tooltip shown in a PopupWindow above or below an anchor view. */
public class SimpleTooltip {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Builder mB;
    private final View mContentView;
    private final PopupWindow mPopup;
    private boolean mDismissed;

    private SimpleTooltip(Builder b) {
        mB = b;
        Context context = b.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        // Content: the given layout, or a plain TextView.
        TextView textView;
        if (b.layoutRes != 0) {
            mContentView = LayoutInflater.from(context).inflate(b.layoutRes, null, false);
            View t = mContentView.findViewById(b.textViewId);
            textView = t instanceof TextView ? (TextView) t : null;
        } else {
            textView = new TextView(context);
            mContentView = textView;
        }
        if (textView != null) {
            if (b.text != null) textView.setText(b.text);
            if (b.textColor != null) textView.setTextColor(b.textColor);
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(b.backgroundColor);
        bg.setCornerRadius(4 * density);
        mContentView.setBackground(bg);
        mContentView.setPadding(pad, pad, pad, pad);
        // Touches that reach the content itself (not a clickable child) close it if asked to.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mB.dismissOnInsideTouch) return false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) dismiss();
                return true;
            }
        });

        // Container with an optional arrow pointing at the anchor.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // Only above versus below is told apart here, whereas the library also places the tooltip
        // at the start or end side of the anchor for Gravity.START and Gravity.END.
        boolean above = b.gravity == Gravity.TOP;
        View arrow = null;
        if (b.showArrow) {
            int w = (int) (16 * density), h = (int) (8 * density);
            Path path = new Path();
            if (above) { path.moveTo(0, 0); path.lineTo(w, 0); path.lineTo(w / 2f, h); }
            else { path.moveTo(0, h); path.lineTo(w, h); path.lineTo(w / 2f, 0); }
            path.close();
            ShapeDrawable shape = new ShapeDrawable(new PathShape(path, w, h));
            shape.getPaint().setColor(b.arrowColor != null ? b.arrowColor : b.backgroundColor);
            arrow = new View(context);
            arrow.setBackground(shape);
            arrow.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        }
        if (arrow != null && !above) container.addView(arrow);
        container.addView(mContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (arrow != null && above) container.addView(arrow);

        mPopup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, b.focusable);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(b.dismissOnOutsideTouch);
        // Here the animated flag only picks the platform toast window animation; in the library,
        // an animated tooltip keeps moving back and forth toward its anchor while it is shown.
        mPopup.setAnimationStyle(b.animated ? android.R.style.Animation_Toast : 0);
        // Keeps outside touches from closing the popup unless allowed.
        mPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                boolean outside = e.getActionMasked() == MotionEvent.ACTION_OUTSIDE
                        || (e.getActionMasked() == MotionEvent.ACTION_DOWN && (e.getX() < 0 || e.getY() < 0
                        || e.getX() >= v.getWidth() || e.getY() >= v.getHeight()));
                return outside && !mB.dismissOnOutsideTouch;
            }
        });
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissed) return;
                mDismissed = true;
                if (mB.onDismissListener != null) mB.onDismissListener.onDismiss(SimpleTooltip.this);
            }
        });
    }

    /** Shows the tooltip; if the anchor is not attached to a window yet, shows it once it is. */
    public void show() {
        final View anchor = mB.anchorView;
        if (anchor == null || mPopup.isShowing()) return;
        mDismissed = false;
        if (anchor.getWindowToken() == null) {
            anchor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mDismissed) show();
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            return;
        }
        View root = mPopup.getContentView();
        root.measure(View.MeasureSpec.makeMeasureSpec(mB.context.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int xoff = (anchor.getWidth() - root.getMeasuredWidth()) / 2;
        int yoff = 0;
        if (mB.gravity == Gravity.TOP) {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            // Above the anchor, but not above the top of the screen.
            yoff = -Math.min(anchor.getHeight() + root.getMeasuredHeight(), loc[1] + anchor.getHeight());
        }
        mPopup.showAsDropDown(anchor, xoff, yoff);
        if (!mB.transparentOverlay) dimBehind();
    }

    /**
     * Here the whole window behind the popup is dimmed, anchor included, whereas the library draws
     * its own overlay view with the anchor left highlighted.
     */
    private void dimBehind() {
        View decor = mPopup.getContentView().getRootView();
        if (!(decor.getLayoutParams() instanceof WindowManager.LayoutParams)) return;
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) decor.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.4f;
        WindowManager wm = (WindowManager) mB.context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) wm.updateViewLayout(decor, p);
    }

    public void dismiss() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        } else if (!mDismissed) {
            // Not shown yet (waiting for the anchor): cancel the pending show.
            mDismissed = true;
        }
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    /** Finds a view inside the tooltip's content view. */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int layoutRes;
        private int textViewId;
        private int gravity = Gravity.BOTTOM;
        private boolean showArrow = true;
        private Integer arrowColor;
        private int backgroundColor = Color.BLACK;
        private Integer textColor;
        private boolean animated;
        private boolean transparentOverlay = true;
        private boolean overlayMatchParent = true;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean focusable;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) { this.anchorView = anchorView; return this; }

        public Builder text(int textRes) { this.text = context.getString(textRes); return this; }

        /** Uses the given layout as content; the text goes into the TextView with id textViewId. */
        public Builder contentView(int layoutRes, int textViewId) {
            this.layoutRes = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        /** Gravity.TOP shows the tooltip above the anchor; anything else below it. */
        public Builder gravity(int gravity) { this.gravity = gravity; return this; }

        public Builder showArrow(boolean showArrow) { this.showArrow = showArrow; return this; }

        public Builder arrowColor(int arrowColor) { this.arrowColor = arrowColor; return this; }

        public Builder backgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; return this; }

        public Builder textColor(int textColor) { this.textColor = textColor; return this; }

        public Builder animated(boolean animated) { this.animated = animated; return this; }

        /** false dims the screen behind the tooltip. */
        public Builder transparentOverlay(boolean transparentOverlay) { this.transparentOverlay = transparentOverlay; return this; }

        /** Accepted for compatibility; the dimmed overlay always covers the whole screen. */
        public Builder overlayMatchParent(boolean overlayMatchParent) { this.overlayMatchParent = overlayMatchParent; return this; }

        public Builder dismissOnInsideTouch(boolean dismiss) { this.dismissOnInsideTouch = dismiss; return this; }

        public Builder dismissOnOutsideTouch(boolean dismiss) { this.dismissOnOutsideTouch = dismiss; return this; }

        public Builder focusable(boolean focusable) { this.focusable = focusable; return this; }

        public Builder onDismissListener(OnDismissListener listener) { this.onDismissListener = listener; return this; }

        public SimpleTooltip build() {
            if (anchorView == null) throw new IllegalArgumentException("anchorView is required");
            return new SimpleTooltip(this);
        }
    }
}
