package com.sydato.android.app.activity.messaging.client;

import android.content.Context;

import com.sydato.android.controller.Build;
import com.sydato.android.persistence.GuideOptionPersistence;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers whether the chat option is on, for one guide or across all guides. Every answer is false
 * unless Build.isNormal(context) holds.
 */
public class MessagingModule {

    private final Context context;

    public MessagingModule(Context context) {
        this.context = context;
    }

    /**
     * Validate if Messaging is enabled globally
     *
     * @return true if messaging is enabled (in any guide)
     */
    public boolean isMessagingEnabled() {
        if (Build.isNormal(context)) {
            final GuideSet guides = GuideSet.get();
            for (final Guide guide : guides) {
                // A null guide maps to id 0, so the positive-id check below skips it.
                final long guideId = guide != null ? guide.getGuideId() : 0l;
                if (guideId > 0) {
                    GuideOptionPersistence options = null;
                    // A NullPointerException from the options lookup is swallowed, so one guide
                    // cannot stop the scan. That guide counts as chat off.
                    try {
                        options = Persistence.GUIDE_OPTION_PERSISTENCE.get(guideId);
                    } catch (NullPointerException ignore) {
                        // treated as a guide without options
                    }
                    if (options != null && options.chat()) {
                        // Returns at the first guide with chat on; later guides are not read.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Validate if Messaging is allowed in given GuideId
     *
     * @param guideId given id
     * @return true if messaging is enabled in the given guide
     */
    public boolean isMessagingEnabled(long guideId) {
        // Ids of zero or below never have messaging. Here an exception from the lookup reaches the
        // caller.
        if (Build.isNormal(context) && guideId > 0) {
            GuideOptionPersistence options = Persistence.GUIDE_OPTION_PERSISTENCE.get(guideId);
            return options != null && options.chat();
        }
        return false;
    }

    /**
     * Returns a list of Guides where messaging is enabled
     *
     * @return list of guides that support messaging feature
     */
    public List<Guide> getGuidesSupportingMessaging() {
        // This list does not check Build.isNormal, so it can be non-empty while
        // isMessagingEnabled() returns false.
        final List<Guide> guideList = new ArrayList<>();
        final GuideSet guides = GuideSet.get();
        for (final Guide guide : guides) {
            final long guideId = guide != null ? guide.getGuideId() : 0l;
            if (guideId > 0) {
                GuideOptionPersistence options = null;
                try {
                    options = Persistence.GUIDE_OPTION_PERSISTENCE.get(guideId);
                } catch (NullPointerException ignore) {
                    // treated as a guide without options
                }
                if (options != null && options.chat()) {
                    guideList.add(guide);
                }
            }
        }
        return guideList;
    }

}
