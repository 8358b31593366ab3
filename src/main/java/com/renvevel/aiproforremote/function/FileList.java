/*
 * Lazily created singleton holding four in-memory lists of file-entry maps (images, videos,
 * emergency files and GPS files). The getters return the live lists, which callers read and change
 * directly. Video and GPS entries are inserted at the front, so the newest come first, while image
 * and emergency entries are appended. Adding a GPS entry, or asking for an image thumbnail, passes
 * the map's "fileName" value to DeviceAllInfo.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.data.DeviceAllInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileList {
    private List<Map<String, Object>> imageList = new ArrayList<Map<String,Object>>();;
    private List<Map<String, Object>> videoList = new ArrayList<Map<String,Object>>();;
    private List<Map<String, Object>> emergList = new ArrayList<Map<String,Object>>();
    private List<Map<String, Object>> gpsList = new ArrayList<Map<String,Object>>();
	private static FileList instance = null;
	private FileList(){		
        
	}
	public static FileList getInstance(){
		if(instance == null){
			instance = new FileList();
		}
		return instance;
	}
    public List<Map<String, Object>> getImageList() {
		return imageList;
	}
	public List<Map<String, Object>> getVideoList() {
		return videoList;
	}
	public List<Map<String, Object>> getEmergList() {
		return emergList;
	}
	public List<Map<String, Object>> getGpsList() {
		return gpsList;
	}
	
	public void addImageListItem(Map<String, Object> map){
		imageList.add(map);
	}
	public void addImageThumb(Map<String, Object> map){
		// A thumbnail is requested only when the cache has none for that name. The map must
		// contain "fileName", or toString fails on null.
		if(ThumbnailCache.getInstance().getThumbFromCache(map.get("fileName").toString())==null){
			DeviceAllInfo.getInstance().addThumb(map.get("fileName").toString());
		}
	}
	
	public void addVideoListItem(Map<String, Object> map){
		videoList.add(0,map);
	}
	public void addGpsListItem(Map<String, Object> map){
		gpsList.add(0,map);
		DeviceAllInfo.getInstance().addGps(map.get("fileName").toString());
	}
	public void addEmergListItem(Map<String, Object> map){
		emergList.add(map);
	}
    public void clearImageList(){
        imageList.clear();
	}
    
    public void clearVideoList(){
    	videoList.clear();
	}
    
    public void clearEmergList(){
    	emergList.clear();
	}
}
