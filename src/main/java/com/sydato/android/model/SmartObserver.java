/*
 * The callback SmartObservable calls with the current value on registration and on each setData.
 */
package com.sydato.android.model;

public interface SmartObserver<T> {

    void update(T data);
}
