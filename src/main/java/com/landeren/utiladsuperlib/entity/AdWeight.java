/*
 * An immutable pair of an ad name and an int weight, set once in the constructor.
 */
package com.landeren.utiladsuperlib.entity;

/**
 * One entry of the weights config: an ad name and its weight.
 */
public class AdWeight {
	private final String adName;
	private final int weight;

	public AdWeight(String adName, int weight) {
		this.adName = adName;
		this.weight = weight;
	}

	public String getAdName() {
		return adName;
	}

	public int getWeight() {
		return weight;
	}
}
