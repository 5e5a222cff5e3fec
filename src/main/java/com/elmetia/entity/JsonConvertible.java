/*
 * Implementers return their own state as a JSON string.
 */
package com.elmetia.entity;

/**
 * An entity that writes itself as JSON text.
 */
public interface JsonConvertible {
	String toJsonString();
}
