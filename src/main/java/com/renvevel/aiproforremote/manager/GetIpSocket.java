package com.renvevel.aiproforremote.manager;

import android.util.Log;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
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
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;

public class GetIpSocket {

		private static GetIpSocket instance = null;
		/**
		 * The fixed local address the server binds to.
		 */
		private static String ip = "192.168.43.1"; 
		private int port = 8887;//默认端口
		public ChannelFuture future = null;
		public ServerBootstrap bootstrap;
		String TAG="CommandSocket";
		String hotSpot_SSID="Renvevel_HotSpot";
		
		Channel channel=null;
		
		public static GetIpSocket getInstance()
		{
			if(instance==null)
			{
				instance = new GetIpSocket();
			}
			
			return instance;
					
		}
		
		public GetIpSocket() {  
			bootstrap = new ServerBootstrap(  
	                new NioServerSocketChannelFactory(  
	                        Executors.newCachedThreadPool(),  
	                        Executors.newCachedThreadPool()));  
			bootstrap.setPipelineFactory(new ChannelPipelineFactory()
			{
				@Override
				public ChannelPipeline getPipeline() {
					 ChannelPipeline pipeline = Channels.pipeline();
					 pipeline.addLast("decoder", new StringDecoder()); //解码
					 pipeline.addLast("encoder", new StringEncoder()); //编码
					 pipeline.addLast("handler", new CommandChannelHandler());
					return pipeline;
				}
				
			});
			     // channel is always null here in the constructor, so every new instance binds a
			     // fresh listening socket.
			     if(channel==null){
				   System.out.println("bind service");
				   channel=bootstrap.bind(new InetSocketAddress(ip, port));  
			 }            	  
				 Log.d("yzy", "-----------ip socket is listening-----");   	  
		}
		class CommandChannelHandler extends SimpleChannelHandler {

			@Override
			public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		          BaseApplication.Logd(getClass().getCanonicalName(),"-----------Ip channelClosed-----------");
		          super.channelClosed(ctx, e);
		        }
			@Override
		     public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		         BaseApplication.Logd(getClass().getCanonicalName(),"---------IpchannelConnected--------");
		         // The accepted child channel is wrapped in a succeeded future so postCommand and
		         // disConnect can reach it; a later connection overwrites it.
		         future = Channels.succeededFuture(e.getChannel());
		          super.channelConnected(ctx, e);
		        }

			@Override
			public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e){
				
				String resultIP= (String)e.getMessage();
				
				    Application.DVR_IP = resultIP.replace("\0", ""); 
					BaseApplication.Logd(getClass().getCanonicalName(),"-----messageReceived  IP----"+resultIP);
				
			}
			@Override
		     public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) {
			 	
		          BaseApplication.Logd(getClass().getCanonicalName(),"client3 Unexpected exception from downstream." + e.getCause());
		          e.getChannel().close();
		        }
		}


		
		public void postCommand(String StrCommand)
		{
			BaseApplication.Logd(TAG, StrCommand);
			// With no client connected, the command is dropped; the singleton is rebuilt, which
			// binds again, only when the listening channel is missing or no longer bound.
			if(future == null || future.getChannel()== null){
				  if(channel == null || !channel.isBound()){
	    		      instance = new GetIpSocket();
				  }
	    		  return;
	    	}
			// StringEncoder in the pipeline turns the string into bytes on the way out.
			future.getChannel().write(StrCommand);
		}

		public void disConnect() { 

			if(future != null && future.getChannel()!= null && future.getChannel().isOpen() 
					&& future.getChannel().isConnected())
			{
				BaseApplication.Logd(getClass().getCanonicalName(),"ip channel is already open");
				future.getChannel().unbind();
					future.getChannel().close();
			}
			if(channel != null && channel.isBound())
			{
				// Waits until the listening socket has closed, then releases the thread pools;
				// after this the bootstrap cannot bind again, so postCommand creates a new
				// instance once it sees the unbound channel.
				channel.close().awaitUninterruptibly();
				bootstrap.releaseExternalResources();
				future = null;
			}
    	
    }
		
		
}
