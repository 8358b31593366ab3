/*
 * Lazily created shared registry: listeners register, and notifyAllObservers calls cameraUrlUpdate
 * on each one in the order they were added, passing no data.
 */
package com.renvevel.aiproforremote.publish;

import com.renvevel.aiproforremote.appinterface.CameraUrlObservers;

import java.util.ArrayList;

public class CameraUrlPublish {
	
	private static CameraUrlPublish instance = null;
	
	private ArrayList<CameraUrlObservers> list;
	
	public CameraUrlPublish()
	{
		list = new ArrayList<CameraUrlObservers>();
	}
	
	public static CameraUrlPublish getInstance()
	{
		if(instance == null)
		{
			instance = new CameraUrlPublish();
		}
		return instance;
	}
	
	public void addObservers(CameraUrlObservers o)
	{
		list.add(o);
	}
	
	public void removeObservers(CameraUrlObservers o)
	{
		list.remove(o);
	}
	
	public void notifyAllObservers()
	{
		// Callbacks must not add or remove observers here, because the for-each iterator would
		// throw ConcurrentModificationException.
		for(CameraUrlObservers o : list)
		{
			o.cameraUrlUpdate();
		}
	}
  
}
