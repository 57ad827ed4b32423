package com.sydato.android.app.activity.registration;

import com.sydato.android.activity.ObservableActivity;

/**
 * Finishes creating an account that began elsewhere. Its result counts as a sign-up.
 */
public class CompleteCreateUserActivity extends ObservableActivity {
}
