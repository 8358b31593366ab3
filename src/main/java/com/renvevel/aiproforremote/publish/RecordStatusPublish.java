/*
 * Lazily created shared registry that forwards each recording status it is given to every
 * registered observer, in the order they were added.
 */
package com.renvevel.aiproforremote.publish;

import com.renvevel.aiproforremote.appinterface.RecordStatusObservers;
import com.renvevel.aiproforremote.enumObject.ERecordStatus;

import java.util.ArrayList;

public class RecordStatusPublish {
	
	private static RecordStatusPublish instance = null;
	private ArrayList<RecordStatusObservers> list = null;
	
	public RecordStatusPublish()
	{
		list = new ArrayList<RecordStatusObservers>();
	}
	
	public static RecordStatusPublish getInstance()
	{
		if(instance == null)
		{
			instance = new RecordStatusPublish();
		}
		return instance;
	}
	
	public void addObservers(RecordStatusObservers o)
	{
		// Duplicates are kept, so an observer added twice is notified twice; each remove call
		// drops one entry.
		list.add(o);
	}
	
	public void removeObservers(RecordStatusObservers o)
	{
		list.remove(o);
	}
	
	public void notifyAllObservers(ERecordStatus status)
	{
		for(RecordStatusObservers o : list)
		{
			o.update(status);
		}
	}
}
