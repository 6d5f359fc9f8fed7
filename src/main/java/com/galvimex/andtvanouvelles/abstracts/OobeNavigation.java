package com.galvimex.andtvanouvelles.abstracts;

/**
 * Asks the host to move on from the given position.
 */
public interface OobeNavigation {

    void next(int position);
}
