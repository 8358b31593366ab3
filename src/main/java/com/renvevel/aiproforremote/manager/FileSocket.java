/*
 * Connects over TCP, using Netty 3, to port 8787 at the address in Application.DVR_IP, and uses
 * that one connection both to push a local file out in 1 MiB chunks and to receive a download.
 * Each incoming chunk goes to FileClientHandler.Business. Business checks TransferFileManager's
 * current transfer object and either collects the bytes in memory (empty down path) or streams
 * them to a file. When the byte count equals the object's size, it builds a thumbnail, resets the
 * counters and calls transferCompletely. Connect must run before writeFile or writeAndroidFile,
 * because they write through futureFile.
 */
package com.renvevel.aiproforremote.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class FileSocket {
	/**
	 * The shared instance returned by getInstance; writeFile and writeAndroidFile replace it with
	 * a new, unconnected one when no connect future exists.
	 */
	private static FileSocket instance = null;
	/**
	 * Static so getInstance can refresh it from Application.DVR_IP on every call, before Connect
	 * uses it.
	 */
	private static String ip = ""; 
	private int port = 8787; //默认端口
	Channel channel=null;
	public static Object lock = new Object();
	/**
	 * While true, writeComplete broadcasts "push_loading" with each write's byte count; writeFile
	 * sets it.
	 */
	public boolean startPush;
	public boolean updateOld397;
	private FileOutputStream fos;
	/**
	 * Assigned by the thread started in Connect; stays null until that thread has run, which both
	 * write methods check.
	 */
	public ChannelFuture futureFile = null;
	ClientBootstrap bootstrap;
	byte[] outByte = new byte[1024*1000];
	/**
	 * Holds the bytes of a type 1 download until CreateThumbCache copies and resets it.
	 */
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	Bitmap bitmap;
	/**
	 * Business picks this again on each chunk while the transfer list is non-empty; resetStatus
	 * returns it to 0.
	 */
	int type = 0;//0表示没下载，1表示拉二进制，2表示拉视频
	/**
	 * readSize counts bytes stored for the current transfer object and is compared with its size
	 * to detect completion.
	 */
	int readSize,fileSize,sendBroadcastNum;//发广播指令的次数计数
	
	
	public static FileSocket getInstance()
	{
		// The address is refreshed even when the instance already exists, so a later Connect uses
		// the newest DVR_IP.
		ip = Application.DVR_IP;
		
			 if(instance==null)
			 {
				 instance = new FileSocket();
			 }
		return instance; 
				
	}
	
	public FileSocket() {  
        
        // Boss and worker thread pools for the NIO client; the pipeline holds only
        // FileClientHandler, with no decoder, so messages arrive as raw ChannelBuffers.
        bootstrap = new ClientBootstrap(
        	       new NioClientSocketChannelFactory(
        	       Executors.newCachedThreadPool(),
        	       Executors.newCachedThreadPool()));

        	    // Set up the event pipeline factory.
        	    bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
        	        @Override
        	        public ChannelPipeline getPipeline() {

        	            // Create a default pipeline implementation.
        	            ChannelPipeline pipeline = Channels.pipeline();
        	            pipeline.addLast("handler", new FileClientHandler());
        	            return pipeline;
        	        }
        	    });
	}
	
	   /**
	    * Reads the whole file into one array sized from channel.size(), so a 3000-byte file gives
	    * a 3000-byte array; a missing file throws FileNotFoundException before anything is opened.
	    */
	   public byte[] toByteArray2(String filename) throws IOException {

	        File f = new File(filename);
	        if (!f.exists()) {
	            throw new FileNotFoundException(filename);
	        }

	        FileChannel channel = null;
	        FileInputStream fs = null;
	        try {
	            fs = new FileInputStream(f);
	            channel = fs.getChannel();
	            ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
	            // read returns 0 once the buffer has no space left and -1 at end of file; either
	            // one ends the loop.
	            while ((channel.read(byteBuffer)) > 0) {
	                
	            }
	            return byteBuffer.array();
	        } catch (IOException e) {
	            e.printStackTrace();
	            // Rethrown after logging so the caller sees the failure; the finally block still
	            // closes the channel and the stream.
	            throw e;
	        } finally {
	            try {
	                channel.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            try {
	                fs.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }

	   /**
	    * Same sending path as writeFile, but it leaves startPush alone, so no push progress is
	    * broadcast; a missing file is only logged, and the FileInputStream constructor then throws
	    * into the catch below.
	    */
	   public void writeAndroidFile(String fileName){  
				   
	          Log.d("yzy", "-----------writeFile-------"+fileName);   
	          
	    	  // With no connect future there is no channel: the bootstrap's thread pools are
	    	  // released, the singleton is replaced by a fresh unconnected instance, and nothing
	    	  // is sent.
	    	  if(futureFile == null || futureFile.getChannel()== null){
	    		  bootstrap.releaseExternalResources();
	    		  instance = new FileSocket();
	    		  return;
	    	  }
	    	  
	          try { 
	        		  File file = new File(fileName);
	      	          byte[] buffer = new byte[1024*1024];
	      	          if(!file.exists()){
	      	               try {
	      	                 throw new FileNotFoundException(fileName);
	      	               } catch (FileNotFoundException e) {
	      	                  e.printStackTrace();
	      	               }
	      	          }
	      	         try {
	      	              FileInputStream is = new FileInputStream(file);
	      	              
	      	              try {
	      	                 int len;
	      	                 while((len=is.read(buffer))!=-1){
	      	                   // A new buffer per chunk because the write is asynchronous and the
	      	                   // 1 MiB array is refilled by the next read; writeBytes copies only
	      	                   // len bytes, so a 2.5 MiB file read fully each time goes out as 1
	      	                   // MiB, 1 MiB and 0.5 MiB.
	      	                   ChannelBuffer chanenlbuffer = ChannelBuffers.buffer(buffer.length);
	      	                   chanenlbuffer.writeBytes(buffer, 0, len);
	      	                   Log.d("yzy", "-------tui song  zhong -----"+len);
	      	                   futureFile.getChannel().write(chanenlbuffer); 
	      	                 }
	      	       
	      	                 is.close(); 
	      	              } catch (IOException e) {
	      	                 e.printStackTrace();
	      	              }
	      	         } catch (FileNotFoundException e) {
	      	               e.printStackTrace();
	      	         }
	          }catch(Exception e){
	        	  e.printStackTrace();
	          }
	       }  
	 
	   
	   public void writeFile(String fileName){  
		   
	          Log.d("yzy", "-----------writeFile-------"+fileName);   
	          // Set before the connection check so writeComplete reports progress for every chunk
	          // of this push.
	          startPush = true;
	          
	    	  if(futureFile == null || futureFile.getChannel()== null){
	    		  bootstrap.releaseExternalResources();
	    		  instance = new FileSocket();
	    		  return;
	    	  }
	    	  
	          try { 
	        		  File file = new File(fileName);
	      	          byte[] buffer = new byte[1024*1024];
	      	          if(!file.exists()){
	      	               try {
	      	                 throw new FileNotFoundException(fileName);
	      	               } catch (FileNotFoundException e) {
	      	                  e.printStackTrace();
	      	               }
	      	               // For a missing file, progress reporting is switched off again and
	      	               // nothing is sent.
	      	               startPush = false;
	      	               return;
	      	          }
	      	         try {
	      	              FileInputStream is = new FileInputStream(file);
	      	              
	      	              try {
	      	                 int len;
	      	                 while((len=is.read(buffer))!=-1){
	      	                   ChannelBuffer chanenlbuffer = ChannelBuffers.buffer(buffer.length);
	      	                   chanenlbuffer.writeBytes(buffer, 0, len);
	      	                   Log.d("yzy", "-------tui song  zhong -----"+len);
	      	                   futureFile.getChannel().write(chanenlbuffer); 
	      	                 }
	      	       
	      	                 is.close(); 
	      	              } catch (IOException e) {
	      	                 e.printStackTrace();
	      	              }
	      	         } catch (FileNotFoundException e) {
	      	               e.printStackTrace();
	      	         }
	          }catch(Exception e){
	        	  e.printStackTrace();
	          }
	          
	       }  
	 

	   
	   /**
	    * Maps the whole file read-only, hashes it with MD5 and formats the digest as 32
	    * zero-padded hex digits; a digest starting with byte 0x00 still yields 32 characters. It
	    * returns null if hashing fails, and a missing file throws from the FileInputStream
	    * constructor.
	    */
	   public String getMd5ByFile(File file) throws FileNotFoundException {
	        String value = null;
	        FileInputStream in = new FileInputStream(file);
	        try {
	            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
	            MessageDigest md5 = MessageDigest.getInstance("MD5");
	            md5.update(byteBuffer);
	            BigInteger bi = new BigInteger(1, md5.digest());
	            value = String.format("%032x", bi);
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (null != in) {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return value;
	    }
	   
	   /**
	    * Copies the file through a 1 KiB buffer into memory; a missing file is only logged, and
	    * the method then returns an empty array.
	    */
	   public byte[] fileToBinary(String strPath) {
		      ByteArrayOutputStream bout = new ByteArrayOutputStream();  
		      File file=new File(strPath);
		      byte[] buffer = new byte[1024];
		      if(!file.exists()){
		           try {
		             throw new FileNotFoundException(strPath);
		           } catch (FileNotFoundException e) {
		              e.printStackTrace();
		           }
		      }
		     try {
		          FileInputStream is = new FileInputStream(file);
		          try {
		             int len;
		             while((len=is.read(buffer))!=-1){
		               bout.write(buffer, 0, len);
		             }
		           
		             bout.close(); 
		             is.close(); 
		          } catch (IOException e) {
		             e.printStackTrace();
		          }
		     } catch (FileNotFoundException e) {
		           e.printStackTrace();
		     }
		     return bout.toByteArray();
		  }
	   public static String binary(byte[] bytes, int radix){
		      // Reads the bytes as an unsigned big-endian number, so {0x01, 0x00} with radix 16
		      // gives "100"; leading zero bytes are dropped.
		      return new BigInteger(1, bytes).toString(radix);
		  }
	   

	public void disConnect() { 

			// Acts only on a connected channel; the bootstrap is kept, so Connect can be called
			// again on this instance.
			if(futureFile != null && futureFile.getChannel()!= null && futureFile.getChannel().isOpen() 
					&& futureFile.getChannel().isConnected())
			{
				BaseApplication.Logd(getClass().getCanonicalName(),"future2 channel is already open");
				futureFile.getChannel().unbind();
				futureFile.getChannel().close();
			}
    	
    }
	/**
	 * An inner class, so it reads and updates the outer instance's counters, streams and type from
	 * Netty worker threads.
	 */
	class FileClientHandler extends SimpleChannelHandler {	
		@Override
		public void writeComplete(ChannelHandlerContext ctx, WriteCompletionEvent e)   
		        throws Exception {   
			 BaseApplication.Logd(getClass().getCanonicalName(),"---------channel 2 writeComplete-------"+e.toString());
			 try {
				 if(startPush)
				 {
					 // The amount reported for this single write completion, not the running total
					 // of the push.
					 int writtenAmount =(int) e.getWrittenAmount();
					 UtilAssist.Util_SendBroadCast("push_loading", writtenAmount);
				 }
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		     super.writeComplete(ctx, e);   
		    } 
		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
	          BaseApplication.Logd(getClass().getCanonicalName(),"---------channel 2 channelClosed--------"+e.toString());
	          super.channelClosed(ctx, e);
	        }
		@Override
	     public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
	         BaseApplication.Logd(getClass().getCanonicalName(),"---------channel 2 Connected--------");
	          super.channelConnected(ctx, e);
	        }
		@Override
		public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e){
			
			 	Business(e);
			 	
		    }
		

		private void Business(final MessageEvent e) {

		    	BaseApplication.Logd("yzy","------------messageReceived-----type:"+type);
					
		 		try {
	
		 				// With no current object, the counters are reset and the chunk is
		 				// discarded.
		 				if(TransferFileManager.getInstance().currentTransferObject == null)
		 				{
		 					resetStatus();
		 					BaseApplication.Logd("yzy","------------messageReceived-----currentTransferObject null---");
		 					return;
		 				}
		 				// type is chosen again only while the list is non-empty; otherwise it
		 				// keeps its previous value, and with type 0 the chunk is not stored.
		 				if(TransferFileManager.getInstance().mTransferObjectList.size()>0)
		 				{
		 					BaseApplication.Logd("yzy","-----------getdownPath:"+
		 					TransferFileManager.getInstance().currentTransferObject.getDownPath());
		 					if(TransferFileManager.getInstance().currentTransferObject.getDownPath().equals(""))
		 					{
		 						type =1;
		 					}
		 					else {
		 						type = 2;
		 						// The output file is opened only on the first chunk (readSize 0),
		 						// after closing any earlier stream, so later chunks go to the same
		 						// stream.
		 						if(readSize ==0)
		 						{
		 							if(fos != null) fos.close();
		 							fos = new FileOutputStream(
											new File(TransferFileManager.getInstance().currentTransferObject.getDownPath()));
		 						}
								
							}
		 				}
		 			
		 				if(type == 1)
		 				{
		 					 ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
		 					int len = buffer.readableBytes();
		 					buffer.readBytes(baos, len);
		 					buffer.clear();
		 					readSize += len;
		 				}
		 				else if(type == 2)
		 				{
		 					 ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
		 					 // Progress broadcasts are skipped for names containing "txt".
		 					 if(!TransferFileManager.getInstance().currentTransferObject.getName().contains("txt"))
		 					 {
		 						sendBroadcastNum++;
								Log.d("yzy", "sendBroadcastNum:"+sendBroadcastNum);
		 						// "start_download" is sent once, on the first chunk, and only for
		 						// names containing ".jpg" in any letter case.
		 						if(readSize ==0 && TransferFileManager.getInstance().currentTransferObject.getName().toLowerCase().contains(".jpg"))
		 						{
		 							UtilAssist.Util_SendBroadCast("start_download",
		 									TransferFileManager.getInstance().currentTransferObject.getName());//开始下载广播
		 						}
		 				
		 						// Fires on chunk counts 1, 11, 21 and so on, each time reporting
		 						// readSize before this chunk is added.
		 						if(sendBroadcastNum % 10 == 1)
		 						{
		 							UtilAssist.Util_SendBroadCast("file_downloading", readSize);//下载进度广播
		 						}
		 					 }
		 					
		 					int len = buffer.readableBytes();
		 					try {
		 						buffer.readBytes(fos,len);// 输出
					 					fos.flush();
					 					buffer.clear();
					 					readSize += len;
								} catch (Exception e2) {
									// A full disk is recognised by "ENOSPC" in the exception text:
									// pending commands and queued transfers are dropped, leaving
									// only the current one, and the counters are reset. For other
									// errors readSize is simply not advanced.
									if(e2.toString().contains("ENOSPC"))
									{
										 Application.showToast("手机空间不足！");
										 CommandControl.getInstance().commandList.clear();
										 synchronized (TransferFileManager.getInstance()) {
											TransferFileManager.getInstance().mTransferObjectList.clear();//清空等待队列，只下载当前
										 }
										 resetStatus();
									}
								}
		 				}
		 				
						BaseApplication.Logd("yzy", "------------readSize:"+readSize+
								"currentTransferObject.size:"+TransferFileManager.getInstance().currentTransferObject.getSize());
						
						// Completion needs exact equality; for example, a 5000-byte object
						// arriving as 4096 and then 904 bytes completes on the second chunk.
						if(readSize == TransferFileManager.getInstance().currentTransferObject.getSize())
						{
							
							// Runs before resetStatus because CreateThumbCache branches on type,
							// which resetStatus sets back to 0.
							CreateThumbCache();//创建缩略图
							synchronized (lock) {//接收完成
								// The readSize > 0 check means an object whose size is 0 is never
								// reported complete here.
								if(readSize>0)
								{
									resetStatus();
									TransferFileManager.getInstance().transferCompletely();
								}
							}
						}
		 		
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		@Override
	     public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) {
	          BaseApplication.Logd(getClass().getCanonicalName(),"client2 Unexpected exception from downstream." + e.getCause());
	          // Any pipeline exception closes the channel, and channelClosed then logs it.
	          e.getChannel().close();
	        }

	}
	
    /**
     * For type 1, takes a copy of the collected bytes and empties baos for the next download, then
     * decodes the copy on a new thread; if decoding yields a bitmap, it is cached under the file
     * name and an image-success broadcast is sent.
     */
    public void CreateThumbCache()
    {
    	  if(type == 1)//二进制
    	  {
    		  final String fileName = TransferFileManager.getInstance().currentTransferObject.getName().toString();
    		  final byte[] data = baos.toByteArray();
    		  baos.reset();
    		  
    		  Thread t1 = new Thread()
    		  {
				@Override
				public void run() {
					 
		              // bitmap is a shared field, written here on the background thread.
		              bitmap = null; 
		    		  bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		    		  try {
		    			  baos.flush();
		                } catch (IOException e) {
		                   e.printStackTrace();
		                }
		    		  if(bitmap != null)
		    		  {
		    			  ThumbnailCache.getInstance().addThumbToCache(fileName, bitmap);
		    			  UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremote.image.success", fileName);
		    		  }
				}
    		  };
    		  t1.start();
    	  }
    	  else if(type ==2)
    	  {
    		  // For type 2, only down paths containing ".IDR" are handled.
    		  if(TransferFileManager.getInstance().currentTransferObject.getDownPath().contains(".IDR"))
	    	  {
    			  final String videoPath = TransferFileManager.getInstance().currentTransferObject.getDownPath();
	    		  Thread t1=new Thread(){
	    				@Override
	    				public void run() {
	    					
	    					Bitmap vbitmap = null;
	    					 try {
	    						Log.d("yzy","---type==2,create thumb:"+videoPath);
	    						 FileUtils.getInstance();
	    						
	    						if(videoPath.contains(".IDR2"))
	    						 {
	    							 vbitmap = null;
	    							 if(vbitmap != null)
							    		  {
							    			  ThumbnailCache.getInstance().addThumbToCache("conver_emervideo", vbitmap);
							    			
							    			  UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremote.image.success", 
							    					  videoPath.substring(videoPath.lastIndexOf("/"), videoPath.length()));
							    		  }
	    						 }
	    						 else
	    						 {
	    							 vbitmap = null;
	    							 if(vbitmap != null)
							    		  {
							    			  ThumbnailCache.getInstance().addThumbToCache("conver_minivideo", vbitmap);
							    			  UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremote.image.success", 
							    					  videoPath.substring(videoPath.lastIndexOf("/"), videoPath.length()));
							    		  }
	    						 }
							} catch (Exception e) {
								e.printStackTrace();
							}
	    				}
	    			};
	    			t1.start();
	    	  }
    	  } 
    }

	public void IsComplete()
	{
		BaseApplication.Logd("yzy","--------FileSocket-----IsComplete---------");
	}
	
	public void resetStatus()
	{
		BaseApplication.Logd("yzy","-------------resetStatus---------");
		// fos is left open here; Business closes it when the next type 2 download gets its first
		// chunk.
		readSize = 0;
		sendBroadcastNum =0;
		type=0;
	}

	/**
	 * 创建长度空的文件
	 * */
	public void generateEmptyFile(String Path) throws FileNotFoundException {  
        
        // Opening a FileOutputStream creates or truncates the file to zero length; the stream
        // stays in fos for Business to write to or to close later.
        File file = new File(Path);  
        fos = new FileOutputStream(file);  
    }

	public void Connect()
	{           new Thread(){
		@Override
		public void run() {
			
			BaseApplication.Logd("yzy","------------8787 connect!!!");
            // Assigned when connect returns its future, before the connection has finished; a
            // write method called before this line runs sees null.
            futureFile = bootstrap.connect(new InetSocketAddress(ip, port)); 
          
		};
		}.start();
	}
	
}
