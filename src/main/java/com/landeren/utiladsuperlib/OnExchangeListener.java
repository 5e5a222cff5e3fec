package com.landeren.utiladsuperlib;

/**
 * Handed to an integral wall at construction, for the wall to report exchanges to the game.
 */
public interface OnExchangeListener {
}
