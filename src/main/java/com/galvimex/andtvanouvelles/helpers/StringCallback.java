/*
 * Single-method callback that hands a string result to its receiver.
 */
package com.galvimex.andtvanouvelles.helpers;

public interface StringCallback {

    void onResult(String str);
}
