/*
 * Reports a chosen function bar item together with a list of positions.
 */
package com.renvevel.aiproforremote.appinterface;

import java.util.List;

public interface FileListInterface {
	
	public void clickFunctionBarItem(int position,List<Integer> delePostion);
	
}
