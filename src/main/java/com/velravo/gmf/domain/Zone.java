/*
 * Holds a stretch of the level and the characters that may spawn in it. Its end lies below its
 * start: start 100 with distance 30 gives end 70. nextCharacter first advances every character's
 * timer by the tick, then asks each one in list order whether it is due.
 */
package com.velravo.gmf.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zone{

	public float start;
	public float end;
	public float length;
	public ArrayList<Character> characters;
	
	public Zone(JSONObject zone) throws JSONException {
		//characters 
		characters = new ArrayList<Character>();
		
		JSONArray charactersJSONArray = zone.getJSONArray("characters");
		for (int i = 0, size = charactersJSONArray.length(); i < size; i++) {
			characters.add(new Character(charactersJSONArray.getJSONObject(i)));
		}
		
		start = (float) zone.getDouble("start");
		length = (float) zone.getDouble("distance");
		end = start - length;
	}
	
	public Character nextCharacter(float tick) {
		if (characters != null) {			
			int size = characters.size();
			
			for (int i = 0; i < size; i++) {
				characters.get(i).currentTime += tick;
			}
			
			for (int i = 0; i < size; i++) {
				// Only the first due character is returned. A later one that is also due keeps its
				// elapsed time and is returned on a following call.
				if (characters.get(i).isTimeToAppear(tick)) {
					return characters.get(i);
				}
			}
			
		} 
		
		return null; 
	}
	
	//TODO da li da broji one koji su mrtvi?
	public int charactersCount() {
		return characters == null ? 0 : characters.size();
	}
	
	public Character randomCharacter() {
		Character result = null;
		
		if (characters.size() > 1)
			result = characters.get((int) Math.round(Math.random() * (characters.size()-1)));
		else if(characters.size() == 0)
			result = null;
		else
			result = characters.get(0);
		
		return result;
	}
	
}
