/*
 * Checks that DrawableUtil.tint gives ic_action_add a colour filter while a fresh load of the same
 * resource has none, so tinting does not reach other uses of the drawable.
 */
package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DrawableUtilTest {

    @Test
    public void tintLeavesOtherUsesOfTheResourceUntinted() {
        final Context context = RuntimeEnvironment.getApplication();
        assertNotNull(DrawableUtil.tint(context, R.drawable.ic_action_add, R.color.base).getColorFilter());
        assertNull(context.getResources().getDrawable(R.drawable.ic_action_add).getColorFilter());
    }
}
