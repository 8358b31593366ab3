/*
 * Listens for UDP datagrams with Netty 3 and passes their text to the rest of the app as
 * broadcasts. init builds a connectionless bootstrap on an OIO datagram channel factory backed by
 * a cached thread pool, gives it a pipeline holding one UDPServerHandler, and binds the port. Each
 * datagram becomes a string. Text containing Recording=YES or Recording=NO also sends a recording
 * or stop_recording broadcast. Every message, including those, is then sent as an intent with
 * action udpRcvMsg and the text as an extra.
 */
package com.renvevel.aiproforremote.manager;

import android.content.Intent;
import android.util.Log;

import com.renvevel.aiproforremote.function.UtilAssist;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.DatagramChannelFactory;
import org.jboss.netty.channel.socket.oio.OioDatagramChannelFactory;

public class CommandSocket {
	
	private static CommandSocket instance=null; 
	public ConnectionlessBootstrap bootstrap;
	/**
	 * InetSocketAddress built from this port alone binds the wildcard address, so datagrams to any
	 * local interface are accepted.
	 */
	private int port = 49142;
	
	public static final String MSG_UDP_RECIVE = "udpRcvMsg";
	public static final String MSG_REARCAM = "status.rearCam";
	public static final String MSG_RECORDING = "Recording";
	public static final String MSG_IS_PARKING = "IsParking";

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static  CommandSocket getInstance(){
		if(instance==null)
			instance=new CommandSocket();
		return instance;
	}
	
	public void init() {
		
		Log.d("LHP", "CommandSocket  init!");
		
		DatagramChannelFactory channelFactory = new OioDatagramChannelFactory(
				Executors.newCachedThreadPool());
		bootstrap = new ConnectionlessBootstrap(channelFactory);

		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {

			@Override
			public ChannelPipeline getPipeline() throws Exception {

				ChannelPipeline pipeline = Channels.pipeline();
				// Each pipeline the factory builds gets its own new handler instance under the
				// name "handler".
				pipeline.addLast("handler", new UDPServerHandler());
				return pipeline;
			}

		});
		
		InetSocketAddress inetSocketAddress;
		inetSocketAddress = new InetSocketAddress(port);
		// 绑定端口
		try
		{
			// If the bind throws, the exception is caught and logged, so init returns normally
			// with the bootstrap set but nothing listening.
			bootstrap.bind(inetSocketAddress);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.d("LHP", "Bind Exception : " + ex.getMessage());
		}
	}
	
	public class UDPServerHandler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			super.messageReceived(ctx, e);
			ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
			byte[] recByte = buffer.copy().toByteBuffer().array();
			// new String(byte[]) decodes the bytes with the platform default charset.
			String msg = new String(recByte);

			Log.d("MYZ???", "---messageReceived--- : " + msg);
			
			// The two recording checks are independent, so a message containing both texts sends
			// both broadcasts.
			if(msg.contains(MSG_RECORDING + "=YES")) {
				
				Log.d("MYZ", "正在录像！");				
				UtilAssist.Util_SendBroadCast("recording");
				
			}

			if(msg.contains(MSG_RECORDING + "=NO")) {
				
				Log.d("MYZ", "停止录像！");				
				UtilAssist.Util_SendBroadCast("stop_recording");
				
			}
			
			// This broadcast is sent for every datagram, whether or not it matched a recording
			// check.
			Intent RcvIntent = new Intent();
			RcvIntent.setAction(MSG_UDP_RECIVE);
			RcvIntent.putExtra(MSG_UDP_RECIVE, msg);
			UtilAssist.Util_SendBroadCast(RcvIntent);			
		}
		
		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
			// The cause is only logged; the channel is not closed here.
			super.exceptionCaught(ctx, e);
			
			Log.d("LHP","e" + e.getCause());
		}
		
		@Override
		public void channelDisconnected(ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {
			super.channelDisconnected(ctx, e);
		}
	}


	
}
