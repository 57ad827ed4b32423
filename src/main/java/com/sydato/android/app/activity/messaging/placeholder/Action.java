/*
 * One parameterless operation a placeholder view model supplies for its button.
 */
package com.sydato.android.app.activity.messaging.placeholder;

public interface Action {

    void run();

}
