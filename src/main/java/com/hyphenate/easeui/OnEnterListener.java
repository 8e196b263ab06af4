/*
 * Single-method callback; implementers put their reaction in onEnter, which takes no arguments.
 */
package com.hyphenate.easeui;

public interface OnEnterListener {

    void onEnter();
}
