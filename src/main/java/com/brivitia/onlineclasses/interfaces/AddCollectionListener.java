/*
 * One-method callback with no arguments and no result; each implementer defines what happens.
 */
package com.brivitia.onlineclasses.interfaces;

public interface AddCollectionListener {
    void AddCollection();
}
