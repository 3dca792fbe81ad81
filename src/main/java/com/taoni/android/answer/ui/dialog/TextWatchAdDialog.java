/*
 * Shows a three-button dialog in place of an ad. Each button first dismisses the dialog and then
 * calls the matching listener method. setLayoutChange sets the title text for the ad kind. The
 * listener field stays null until setOnListener runs, so it must be set before any button can be
 * pressed.
 */
package com.taoni.android.answer.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.taoni.android.answer.R;

/**
 * Stands in for an ad while AppConstant.isDebug is set: the tester skips it, completes it, or
 * makes it fail to load.
 */
public class TextWatchAdDialog extends Dialog {

    public interface OnListener {
        void OnClickJumpVideo();

        void OnClickComplete();

        void OnClickAdLoadFaile();
    }

    private OnListener onListener;

    public TextWatchAdDialog(Activity activity) {
        super(activity);
        // Records the activity as owner, so getOwnerActivity returns it later.
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_text_watch_ad);
        findViewById(R.id.btn_jump).setOnClickListener(v -> {
            // Dismissing before the callback means the dialog is already closed when the listener
            // runs; the tests check that isShowing is false right after a click.
            dismiss();
            onListener.OnClickJumpVideo();
        });
        findViewById(R.id.btn_complete).setOnClickListener(v -> {
            dismiss();
            onListener.OnClickComplete();
        });
        findViewById(R.id.btn_load_fail).setOnClickListener(v -> {
            dismiss();
            onListener.OnClickAdLoadFaile();
        });
    }

    /**
     * 1 full-screen video, 2 reward video, 3 interstitial.
     */
    public void setLayoutChange(int type) {
        // Only 1 and 2 are checked; any other value, such as 3 or 0, falls through to the
        // interstitial title.
        int title = type == 1 ? R.string.ad_full_video
                : type == 2 ? R.string.ad_reward_video : R.string.ad_interstitial;
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }
}
