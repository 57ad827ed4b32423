package com.sydato.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity whose lifecycle callbacks reach every ActivityDelegate registered with
 * activityObservable.
 */
public class ObservableActivity extends AppCompatActivity {

    public final ActivityObservable activityObservable = new ActivityObservable();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (ActivityDelegate delegate : activityObservable.delegates()) {
            delegate.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityDelegate delegate : activityObservable.delegates()) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (ActivityDelegate delegate : activityObservable.delegates()) {
            delegate.onPause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        for (ActivityDelegate delegate : activityObservable.delegates()) {
            handled |= delegate.onBackPressed();
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityDelegate delegate : activityObservable.delegates()) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class ActivityObservable {

        private final List<ActivityDelegate> delegates = new ArrayList<>();

        public void register(ActivityDelegate delegate) {
            if (!delegates.contains(delegate)) {
                delegates.add(delegate);
            }
        }

        public void unregister(ActivityDelegate delegate) {
            delegates.remove(delegate);
        }

        /**
         * A copy, so a delegate may unregister itself while being called.
         */
        private List<ActivityDelegate> delegates() {
            return new ArrayList<>(delegates);
        }
    }
}
