/*
 * On every 46th call to watch, scans the given coin list and removes and pools each coin whose x
 * lies outside -100 to 580.
 */
package com.velravo.gmf.ui.game.elements.coin;

import java.util.Iterator;
import java.util.LinkedList;

public class CoinWatcher {
	public static final int WATCH_PERIOD = 45;
	private LinkedList<Coin> coins;
	private int counter = 0;
	
	public CoinWatcher(LinkedList<Coin> coins) {
		this.coins = coins;
	}

	public void watch(){
		counter ++;
		// The counter reaches 46 before it resets, so trimming happens on the 46th call, not the
		// 45th.
		if (counter > WATCH_PERIOD) {
			counter = 0;
			trimCoins();
		}
	}
	
	private void trimCoins(){
		Iterator<Coin> iterator = coins.iterator();
		while (iterator.hasNext()) {
			Coin coin = iterator.next();
			if (coin.getPositionRef().x < -100 || coin.getPositionRef().x > 580) {
				coin.remove();
				
				// Removing through the iterator keeps the loop valid; Coin.remove does not touch
				// this list.
				iterator.remove();
			
			}			
		}
	}

}
