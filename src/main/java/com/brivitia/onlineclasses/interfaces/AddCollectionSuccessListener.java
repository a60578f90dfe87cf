/*
 * Marker interface with no methods, so implementing it adds no behaviour.
 */
package com.brivitia.onlineclasses.interfaces;

public interface AddCollectionSuccessListener {
}
