/*
 * Holds a card's index and resting top padding, index times spacing.
 */
package com.sydalix.park.siji.module.test;

public class CardTag {
	public int offsetY = 0;
	public int index = 0;

	public CardTag(int index, int cardSpacing) {
		this.index = index;
		this.offsetY = index * cardSpacing;
	}
}
