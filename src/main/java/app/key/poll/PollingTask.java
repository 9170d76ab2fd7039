/*
 * Callable that loops in 100 ms ticks until stop() is called, closing the channel every 100 ticks
 * (about 10 s) and attaching the listener again when the channel reports ready.
 */
package app.key.poll;

import app.ble.exception.BleOperationException;
import app.net.channel.Channel;
import app.net.channel.ChannelListener;

import java.util.concurrent.Callable;

public class PollingTask implements Callable<Void> {
	private Channel channel;
	private ChannelListener listener;
	
	// set to TRUE by stop() to end the polling loop
	private volatile Boolean stopped = Boolean.FALSE;
	
	
	public PollingTask(final Channel channel, final ChannelListener listener) {
		this.channel = channel;
		this.listener = listener;
	}


	@Override 
	public Void call() throws BleOperationException, InterruptedException {
		// Starting at 100 makes the first pass close the channel and attach the listener at once.
		// The do-while runs one tick even if stop() came first.
		int ctr = 100;
		
		do {
			if (ctr>=100) {
				ctr=0;
				
				channel.close();
				
				if (channel.isReady()) {
					channel.setListener(listener);
				}			
			}
			Thread.sleep(100);
			ctr++;
		} while(!stopped);
		
		return null;
	}
	
	public void stop() {
		stopped = Boolean.TRUE;
		
		channel.close();
	}
}
