package com.elmetia.core;

/**
 * An entity shown by a list row.
 */
public interface ItemModel {
    String getId();
}
