package com.sydato.android.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the lifecycle callbacks of an ObservableActivity it is registered with.
 */
public interface ActivityDelegate {

    void onPostCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    /**
     * @return true if the back press was handled and the activity must not handle it
     */
    boolean onBackPressed();

    /**
     * @return true if the result was handled
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Does nothing and handles nothing; subclasses override what they need.
     */
    class Observer implements ActivityDelegate {

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
