/*
 * Click callback for list rows, generic in the row's user type.
 */
package com.sydato.android.controller;

/**
 * Acts on a user a list shows.
 */
public interface UserListener<T> {

    void onUserClick(T user);
}
