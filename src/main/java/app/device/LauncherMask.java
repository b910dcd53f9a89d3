/*
 * Shows a full-size image overlay over a launching screen and later fades it out. A single shared
 * instance keeps the one current mask view: attach builds it and adds it to a parent, and dismiss
 * fades it out over 500 ms and then removes it. dismiss does nothing unless attach has placed the
 * view in a parent first.
 */
package app.device;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class LauncherMask {
    /**
     * The static instance keeps the mask view, and through it the Activity, alive until dismiss
     * removes the view.
     */
    @SuppressLint("StaticFieldLeak")
    private static LauncherMask sInstance = new LauncherMask();
    private View maskView;

    public static LauncherMask getInstance() {
        return sInstance;
    }

    /**
     * Each call makes a new mask and overwrites the field, so dismiss only reaches the view from
     * the latest call.
     */
    public void attach(Activity activity, ViewGroup parent) {
        maskView = createMaskView(activity);
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            parent.addView(maskView, flp);
        } else if (parent instanceof RelativeLayout) {
            // Under a RelativeLayout the mask fills the width, wraps its content height and sits
            // at the bottom, rather than filling the whole parent.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(maskView, rlp);
        } else {
            parent.addView(maskView);
        }
    }

    private View createMaskView(Activity activity) {
        RelativeLayout layout = new RelativeLayout(activity);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        layout.setBackgroundResource(R.drawable.launcher_mask);
        return layout;
    }

    public void dismiss() {
        if (maskView != null && maskView.getParent() != null) {
            maskView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked again at the end because the view may already have been detached
                    // while the fade ran.
                    if (maskView != null && maskView.getParent() != null) {
                        ((ViewGroup) maskView.getParent()).removeView(maskView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }
}
