/*
 * Keeps one shared queue of commands, each a map holding an int message code and a string, plus a
 * flag that marks a command as being sent. addCommand queues a command once, putting one code at
 * the front, and calls sendCommand when the flag is clear. dealCommand takes the code of a reply,
 * drops the head when it matches, clears the flag and calls sendCommand again.
 */
package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforremote.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/*
 * 自定义命令队列管理器
 */
public class CommandControl{
	private static final int NUM_ZERO = 0 ;
	private static final String KEY_MSG = "key_msg" ;
	private static final String KEY_STRING = "key_string" ;
	boolean msgSending = false;//消息发送标志
	/**
	 * Entries are compared with HashMap equality, so two maps with the same code and the same
	 * string count as the same command.
	 */
	public ArrayList<HashMap<String, Object>> commandList = new ArrayList<HashMap<String, Object>>();
	public List<HashMap<String, Object>> getCommandList(){
		return commandList;
	}
	public void resetMsgSending() {
		msgSending = false;
	}
	public boolean getMsgSending (){
		return msgSending;
	}
	/**
	 * The holder class is initialized on first access, so the single instance is built the first
	 * time getInstance runs.
	 */
	static class CommandControlProduce{
		public static CommandControl instance  = new CommandControl();
	}
	public static CommandControl getInstance(){
		return CommandControlProduce.instance;
	}
	public void Logd(String str){
		Application.Logd(getClass().getCanonicalName(), str);
	}
	private CommandControl(){
	}
	//添加命令至队列
	public void addCommand(int msg,String command) {
		Logd("15022816 - addCommand - msg = "+msg+",command:"+ command+","+"commandList.size()"+commandList.size());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_MSG, msg);
		map.put(KEY_STRING, command);
		
		if (msg == 134217753) {
			//插队命令
			if (!commandList.contains(map)) {
				commandList.add(0,map);
			}
		} else {
			//其它命令
			if (!commandList.contains(map)) {
				commandList.add(map);
			}
		}
		
		if (!msgSending) {
			sendCommand();
		}
	}

	//处理命令
	public void dealCommand(int msg) {
		Logd("150328 -- dealCommand -- msg = "+msg+",commandList.size():"+commandList.size());
		if (commandList.size() == NUM_ZERO){
			return;
		}
		Logd("150329 --"+(Integer)commandList.get(0).get(KEY_MSG));
		// The head is dropped only when its code equals msg and the flag is clear: with head code
		// 5, dealCommand(5) removes it, while dealCommand(7) keeps it.
		if (((Integer)commandList.get(0).get(KEY_MSG) == msg) && (!msgSending)) {
			Logd(commandList.get(0).get(KEY_STRING).toString());
			commandList.remove(0);
		}
		msgSending = false;
		sendCommand();
	}
	//发送命令
	public void sendCommand(){
		synchronized (FileSocket.lock) {
			Logd("150328 -- sendCommand -- msgSending = "+ msgSending + " commandList.isEmpty() = "+ commandList.isEmpty());
			// The flag is set only while the queue has entries, under the lock shared with
			// FileSocket.
			if ((!msgSending) && (!commandList.isEmpty())){
				msgSending = true;
			}
		}
	}
	private Timer timerToLinkTimer;
	public void sendCommandLinkTimer() {
	}
	public void deleteCommandLinkTimer() {
		if (timerToLinkTimer != null){
			timerToLinkTimer.cancel();
			timerToLinkTimer = null;
		}
	}

}
