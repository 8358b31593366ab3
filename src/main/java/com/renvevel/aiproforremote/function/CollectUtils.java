/*
 * Filters a caller's list of file-entry maps down to the entries that match a stored Collect
 * record. It opens the "db" database through a greenDAO dev helper, loads every Collect row into
 * the static collectList, then, for each row, scans the whole input list and keeps the maps whose
 * file name matches that row's name, ignoring case. The input list is then emptied and refilled
 * with the matches in place, and that same list object is returned.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectUtils {
	private static CollectDao collectDao;
	private static SQLiteDatabase db;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static List<Collect> collectList;
	public static List<Map<String, Object>> getCollectData(Context context,List<Map<String, Object>>List){
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "db", null);  
		db = helper.getWritableDatabase();
	    daoMaster = new DaoMaster(db);  
	    daoSession = daoMaster.newSession();
	    collectDao = daoSession.getCollectDao();
	    collectList=collectDao.loadAll();
	    helper.close();
	    List<Map<String, Object>>arrayList=new ArrayList<Map<String,Object>>();
	    // The result follows Collect row order, not input order. A map matching two rows with the
	    // same name is kept twice.
	    for(Collect c : collectList){
	    	Iterator<Map<String, Object>>it=List.iterator();
	    	while(it.hasNext()){
	    		Map<String, Object> map = it.next();
	    		// Takes the part after the last "/": "/sd/DCIM/a.JPG" gives "a.JPG". A name with
	    		// no "/" gives -1 + 1 = 0, which keeps the whole string.
	    		String realFileName = map.get("fileName").toString().substring(map.get("fileName").toString().lastIndexOf("/")+1,map.get("fileName").toString().length());
	    	    if(c.getName().toUpperCase().equals(realFileName.toUpperCase())){
	    	    	arrayList.add(map);
	    	    }			
	    	}
	    }
	    List.clear();
	    List.addAll(arrayList);
		return List;
	}
}
