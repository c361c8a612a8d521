package com.velravo.gmf.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Character{
	
	public static final int CHARACTER_SIZE_S = 1;
	public static final int CHARACTER_SIZE_M = 2;
	public static final int CHARACTER_SIZE_L = 3;
	
	public String key;
	public int size;
	public int coinCount;
	public float speed;
	public float life;
	public float power;
	private int playerKill;
	public float currentTime;
	private float start;
	private float end;
	private int limit;
	private float currentInterval;
	
	public Character(JSONObject charecrter) throws JSONException{		
		key = charecrter.getString("id");
		start = (float) charecrter.getDouble("start");
		end = (float) charecrter.getDouble("end");
		limit = charecrter.getInt("limit");
		coinCount = charecrter.getInt("coinsCount");
		
		//Cen mora da ima barem jedan
		if (coinCount < 1) coinCount = 1;
		
		speed = (float) charecrter.getDouble("speed");
		life = (float) charecrter.getDouble("life");
		power = (float) charecrter.getDouble("power");
		playerKill = 0;
		currentTime = 0;
		
		//Postavi slucajan interval kada ce se pojaviti
		currentInterval = (float) (Math.random() * (end - start) + start);
		
		size = charecrter.getInt("size");
	}
	
	//TODO negativne i 0?
	public Character (Character old) {
		key = "Carrot";
		start = old.start;
		end = old.end;
		limit = old.limit;
		currentInterval = old.currentInterval;
		
		coinCount = old.coinCount;
		speed = old.speed;
		life = old.life;
		power = old.power;
		playerKill = 0;
		currentTime = 0;
		size = old.size;
	}
	
	/**
	 * Only -1 marks the limit as used up. A limit of 0 or another negative value never counts
	 * down, so the character keeps appearing.
	 */
	private boolean isLimitComeUp () {
		return this.limit == -1;
	}
	
	public boolean isTimeToAppear(float tick) {
		boolean result = false;
		
		if (isLimitComeUp() == false) {
			// The caller advances currentTime. Resetting it to 0 drops any time past the interval.
			if (currentTime >= currentInterval) {
				currentTime = 0;
				result = true;
				if (limit > 0)
					//Smanji limit i ako je nulti.. stavi da je limit dostignut
					if (--limit == 0) limit = -1;
					
				//TODO Izlacuj lik iz niza ako je izgubio zivote i ako nije slucajno garantovano
								
				
				//Postavi novi interval
				currentInterval = (float) (Math.random() * (end - start) + start);
			}
		}
				
		return result;
	}
	
}
