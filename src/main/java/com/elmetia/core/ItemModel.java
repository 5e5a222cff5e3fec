/*
 * ListItemAdapter's filter compares this id with equals to pick the rows it shows.
 */
package com.elmetia.core;

/**
 * An entity shown as a list row; its id tells rows apart.
 */
public interface ItemModel {
	String getId();
}
