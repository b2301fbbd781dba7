/*
 * Declares a chainable setup for a rising-number text view: set the target number and duration,
 * then start, with an end callback.
 */
package com.miterel.define.widget;

public interface RiseNumberBase {
    public RiseNumberTextView withNumber(int number);
    public RiseNumberTextView withNumber(float number);
    public RiseNumberTextView setDuration(long duration);
    public void start();
    public void setOnEnd(RiseNumberTextView.EndListener callback);

}
