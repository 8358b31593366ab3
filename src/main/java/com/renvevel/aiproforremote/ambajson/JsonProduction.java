/*
 * Builds the request and reply JSON strings sent to the device by joining quoted keys, colons,
 * commas and braces, not by using a JSON library. All builders share the static token
 * mTokenNumber, which the constructors and setJsonToken overwrite. Every builder that carries a
 * session token returns null while the token equals VALID_TOKENNUMBER, which the no-argument
 * constructor sets. The session request always sends token 0 instead. The nested MD5 class
 * produces lowercase hex digests.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.Application;

import java.security.MessageDigest;

public class JsonProduction {

	private final static String TAG = "Aipro-AmbaJsonObject";

	/**
	 * Also reused as the value 0 for "fetch_size" and "offset" in file requests.
	 */
	public final static int DEFAULT_TOKENNUMBER = 0;
	/**
	 * Marks "no session": the token-carrying builders log an error and return null while
	 * mTokenNumber equals this value.
	 */
	public final static int VALID_TOKENNUMBER= -1;
	public final static int SUCCESS_RETURNVALUE= 0;

	public final static String JSONSHELLBEFOR="{";
	public final static String JSONSHELLAFTER="}";
	public final static String JSONINTERVAL=",";
	public final static String JSONSTRINGSYMBOL="\"";
	public final static String JSONLINK=":";

	/**
	 * Static, so one token is shared by every instance and every caller. It is 0 until a
	 * constructor or setJsonToken sets it.
	 */
	public static int mTokenNumber;

	/**
	 * Constructing any instance resets the shared token for all callers, here back to the
	 * no-session marker.
	 */
	public JsonProduction(){
		mTokenNumber = VALID_TOKENNUMBER;
	}

	public JsonProduction(int iToken){
		mTokenNumber = iToken;
	}

	/**
	 * Produces a reply such as {"rval":0,"msg_id":1793,"token":5} when the token is 5. It has no
	 * no-session check, so it can send -1.
	 */
	public static String getReplySessionHolder(){     
		StringBuilder sResponseJsonContent = new StringBuilder();
		sResponseJsonContent.append(getKeyValue("rval",SUCCESS_RETURNVALUE));
		sResponseJsonContent.append(JSONINTERVAL);
		sResponseJsonContent.append(getKeyValue("msg_id", 1793));         // msg_id object
		sResponseJsonContent.append(JSONINTERVAL);
		sResponseJsonContent.append(getKeyValue("token", mTokenNumber));
		
		return addJsonShell(sResponseJsonContent.toString());
	}  

	public static void setJsonToken(int iToken){
		mTokenNumber = iToken;
	}

	/**
	 * Always sends token 0 with msg_id 257, whatever mTokenNumber holds, so it can be called
	 * before any session token is set.
	 */
	public static String getSessionJsonContent(){     
		StringBuilder sJsonContent = new StringBuilder();
		sJsonContent.append(getKeyValue("token", DEFAULT_TOKENNUMBER));
		sJsonContent.append(JSONINTERVAL);
		sJsonContent.append(getKeyValue("msg_id", 257));         // msg_id object

		return addJsonShell(sJsonContent.toString());
	}  

	/**
	 * bTypeFirst decides which argument becomes "type" and which becomes "param", and their order.
	 * For example (2,"a","b",true) with token 5 gives
	 * {"token":5,"msg_id":2,"type":"a","param":"b"}.
	 */
	public static String getJsonContent(int iMsgId, String strFirst, String strSecond, boolean bTypeFirst){
		StringBuilder sJsonContent = new StringBuilder();

		if(mTokenNumber == VALID_TOKENNUMBER)
		{
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}	else {
			sJsonContent.append(getKeyValue("token", mTokenNumber));
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("msg_id", iMsgId));         // msg_id object
			sJsonContent.append(JSONINTERVAL);
			if(bTypeFirst){
				sJsonContent.append(getKeyValue("type", strFirst));
				sJsonContent.append(JSONINTERVAL);
				sJsonContent.append(getKeyValue("param", strSecond));       // param object
			}	else {
				sJsonContent.append(getKeyValue("param", strFirst));
				sJsonContent.append(JSONINTERVAL);
				sJsonContent.append(getKeyValue("type", strSecond));
			}
		}

		return addJsonShell(sJsonContent.toString());
	}
	/**
	 * bType chooses whether the single string is sent under "type" or under "param"; the other key
	 * is left out.
	 */
	public static String getJsonContent(int iMsgId, String strParam, boolean bType){
		StringBuilder sJsonContent = new StringBuilder();

		if(mTokenNumber == VALID_TOKENNUMBER)
		{
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}	else {
			sJsonContent.append(getKeyValue("token", mTokenNumber));
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("msg_id", iMsgId));         // msg_id object
			sJsonContent.append(JSONINTERVAL);
			if(bType){
				sJsonContent.append(getKeyValue("type", strParam));
			}	else {
				sJsonContent.append(getKeyValue("param", strParam));
			}
		}

		return addJsonShell(sJsonContent.toString());
	}
	public static String getJsonContent(int iMsgId){
		StringBuilder sJsonContent = new StringBuilder();

		if(mTokenNumber == VALID_TOKENNUMBER)
		{
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}	else {
			sJsonContent.append(getKeyValue("token", mTokenNumber));
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("msg_id", iMsgId));         // msg_id object
		}	

		return addJsonShell(sJsonContent.toString());
	}

	/**
	 * File fetch request with msg_id 1285 and fetch_size and offset both 0. The parser stores the
	 * "size" of a 1285 reply in mSize.
	 */
	public static String getJsonContentGetFile(String strFileName){
		StringBuilder sJsonContent = new StringBuilder();

		if(mTokenNumber == VALID_TOKENNUMBER)
		{
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}	else{          
			sJsonContent.append(getKeyValue("fetch_size", DEFAULT_TOKENNUMBER));
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("msg_id", 1285));        
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("offset", DEFAULT_TOKENNUMBER));        
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("param", strFileName));     
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("token", mTokenNumber));

		}

		return addJsonShell(sJsonContent.toString());

	}

	/**
	 * Upload request with msg_id 1286. The long overload of getKeyValue keeps size unquoted, so
	 * sizes beyond the int range stay intact.
	 */
	public static String getJsonContentPutFile(String md5,String strFileName,long size){
		StringBuilder sJsonContent = new StringBuilder();

		if(mTokenNumber == VALID_TOKENNUMBER)
		{
			Loge("Your not create session to AmbaDevice, please set correct!");
			return null;
		}	else{          
			sJsonContent.append(getKeyValue("size", size));
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("msg_id", 1286));        
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("offset", DEFAULT_TOKENNUMBER));        
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("param", strFileName));     
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("token", mTokenNumber));
			sJsonContent.append(JSONINTERVAL);
			sJsonContent.append(getKeyValue("md5sum", md5));
		}

		return addJsonShell(sJsonContent.toString());

	}
	
	 /**
	  * Wraps the comma-joined pairs in braces; the callers build pairs without the outer braces.
	  */
	 static String addJsonShell(String strJsonContent){
		StringBuilder sJsonContent = new StringBuilder();

		sJsonContent.append(JSONSHELLBEFOR);
		sJsonContent.append(strJsonContent);
		sJsonContent.append(JSONSHELLAFTER);

		return sJsonContent.toString();
	}

	/**
	 * Number values are appended unquoted, for example ("msg_id",257) gives "msg_id":257.
	 */
	public static String getKeyValue(String strKey, int iValue) {
		StringBuilder sJsonContent = new StringBuilder();

		sJsonContent.append(addStringSymbol(strKey));     
		sJsonContent.append(JSONLINK);
		sJsonContent.append(iValue);

		return sJsonContent.toString();
	}
	public static String getKeyValue(String strKey, long iValue) {
		StringBuilder sJsonContent = new StringBuilder();

		sJsonContent.append(addStringSymbol(strKey));     
		sJsonContent.append(JSONLINK);
		sJsonContent.append(iValue);

		return sJsonContent.toString();
	}

	/**
	 * String values are wrapped in quote marks and placed as given. A null value becomes the
	 * quoted text "null", because StringBuilder appends the word null.
	 */
	static String getKeyValue(String strKey, String strValue){
		StringBuilder AmbaJsonObjectContent = new StringBuilder();

		AmbaJsonObjectContent.append(addStringSymbol(strKey));
		AmbaJsonObjectContent.append(JSONLINK);
		AmbaJsonObjectContent.append(addStringSymbol(strValue));

		return AmbaJsonObjectContent.toString();
	}

	static String addStringSymbol(String strKeyName) {
		StringBuilder sStringBuilder = new StringBuilder();
		sStringBuilder.append(JSONSTRINGSYMBOL);
		sStringBuilder.append(strKeyName);
		sStringBuilder.append(JSONSTRINGSYMBOL);

		return sStringBuilder.toString();
	}

	private static void Loge(String msg) {
		Application.Loge(TAG, msg);
	}
	
	public static class MD5{  

		/**
		 * Hashes the UTF-8 bytes with MessageDigest MD5 and writes each of the 16 digest bytes as
		 * two lowercase hex characters, giving 32 characters. Leading zeros are kept, so byte 0x0F
		 * gives "0f". It returns null for null input or when any exception is caught.
		 */
		public static String ecodeByMD5(String originstr){  

			String result=null;  
			char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
					'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};  
			if(originstr!=null){  
				try {  
					MessageDigest md=MessageDigest.getInstance("MD5");  
					byte[] source=originstr.getBytes("utf-8");  
					md.update(source);  
					byte[] tmp=md.digest();  
					char[] str=new char[32];  
					int k=0;  
					for (int i=0;i<16;i++){  
						byte byte0=tmp[i];  
						// The byte is sign-extended to int before the shift, so & 0xf is needed to
						// keep only the high nibble. For example, byte 0xA7 (-89) gives 'a' here
						// and '7' on the next line.
						str[k++]=hexDigits[byte0>>>4 & 0xf];   
						str[k++]=hexDigits[byte0 & 0xf];  
					}  
					result=new String(str);  
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
			}  
			return result;  
		}  
	} 
}
