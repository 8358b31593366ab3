/*
 * Keeps map coordinates in an ordered list that grows as coordinates are added, either built from
 * a latitude and longitude or passed in as objects.
 */
package com.renvevel.aiproforcloud.gps;

import java.util.ArrayList;
import java.util.List;

public class MapCoordinateList {
	
	private List<MapCoordinate> coordianteList = new ArrayList<MapCoordinate>();
	
	public void addCoordinate(double latitude, double longitude)
	{

		MapCoordinate coordinate = new MapCoordinate(latitude, longitude);
		
		coordianteList.add(coordinate);
	}
	
	public void addCoordinate(MapCoordinate coordinate)
	{
		// Null coordinates are dropped without error.
		if (coordinate == null)
		{
			return;
		}


		coordianteList.add(coordinate);
	}
	
	public List<MapCoordinate> getCoordinateList()
	{
		// Returns the live list, so caller changes affect it.
		return coordianteList;
	}

}
