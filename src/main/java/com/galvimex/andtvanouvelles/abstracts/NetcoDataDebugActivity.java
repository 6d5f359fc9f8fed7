/*
 * Generic base over the datadroid activity that makes the success and error request callbacks
 * abstract, so every subclass must implement both for its worker enum.
 */
package com.galvimex.andtvanouvelles.abstracts;

import android.os.Bundle;

import com.foxykeep.datadroid.activity.generic.GenericDataActivityCompat;

public abstract class NetcoDataDebugActivity<T extends Enum<T>> extends GenericDataActivityCompat<T> {

    @Override
    public abstract void onRequestFinishedSuccess(T workerType, Bundle resultData);

    @Override
    public abstract void onRequestFinishedError(T workerType, Bundle resultData);
}
