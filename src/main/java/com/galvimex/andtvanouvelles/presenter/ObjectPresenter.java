/*
 * ResourceViewModel typed to Object that adds no members of its own.
 */
package com.galvimex.andtvanouvelles.presenter;

public final class ObjectPresenter extends app.resource.ResourceViewModel<Object> {
}
