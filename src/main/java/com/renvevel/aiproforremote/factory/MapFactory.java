/*
 * Returns the map manager for an index. All three branches currently return the same Baidu
 * singleton.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.manager.MapManager;
import com.renvevel.aiproforremote.manager.MapManagerForBaidu;

public class MapFactory {
	/**
	 * Equal to MAP_BAIDU, so the no-argument call selects the Baidu branch.
	 */
	public static final int MAP_DEFAULT = 0;

	public static final int MAP_BAIDU = 0;
	public static final int MAP_GOOGLE = 1;
	public static MapManager getMapManager(){
		return getMapManager(MAP_DEFAULT);
	}
	public static MapManager getMapManager(int mapindex){
		switch(mapindex){
		case MAP_BAIDU:
			return MapManagerForBaidu.getInstance();
		case MAP_GOOGLE:
			return MapManagerForBaidu.getInstance();
		default:
			return MapManagerForBaidu.getInstance();
		}
	}
}
