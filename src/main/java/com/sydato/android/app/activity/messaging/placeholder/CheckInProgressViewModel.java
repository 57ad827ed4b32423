/*
 * Presentation while a check-in request runs: the check-in texts show at half opacity, the button
 * says it is checking in with a bordered white style, and tapping it does nothing.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;

import com.sydato.android.R;

public class CheckInProgressViewModel extends CheckInViewModel {

    public CheckInProgressViewModel(Context context, long guideId) {
        super(context, guideId);
    }

    @Override
    public float getAlphaText() {
        return 0.5f;
    }

    @Override
    public int getActionTextColor() {
        return context.getResources()
                .getColor(R.color.base);
    }

    @Override
    public String getActionText() {
        return context.getResources().getString(R.string.CHECKING_IN);
    }

    @Override
    public int getActionBackgroundResource() {
        return R.drawable.white_button_pbc_border_bgd_xml;
    }

    @Override
    public Action getAction() {
        // A no-op, so tapping the button while checking in cannot queue a second request.
        return new Action() {
            @Override
            public void run() {
            }
        };
    }

}
