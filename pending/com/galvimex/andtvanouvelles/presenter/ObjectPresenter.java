package com.galvimex.andtvanouvelles.presenter;

/**
 * Declares no members of its own; Object is the type argument.
 */
public final class ObjectPresenter extends c.c.b.a_2<Object> {
}
