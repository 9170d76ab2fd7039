package app.key.poll;

import app.ble.exception.BleOperationException;
import app.net.channel.Channel;
import app.net.channel.ChannelListener;

import java.util.concurrent.Callable;

public class PollingTask implements Callable<Void> {
	private Channel monitor;
	private ChannelListener keyState;
	
	// set to TRUE by stop() to end the polling loop
	private volatile Boolean isPolling = Boolean.FALSE;
	
	
	public PollingTask(final Channel monitor, final ChannelListener keyState) {
		this.monitor = monitor;
		this.keyState = keyState;
	}


	@Override 
	public Void call() throws BleOperationException, InterruptedException {
		// Starting at 100 makes the first pass check the channel at once; after that it runs every
		// 100 passes of 100 ms, about every 10 seconds.
		int ctr = 100;
		
		do {
			if (ctr>=100) {
				ctr=0;
				
				monitor.close();
				
				if (monitor.isReady()) {
					monitor.setListener(keyState);
				}			
			}
			Thread.sleep(100);
			ctr++;
		} while(!isPolling);
		
		return null;
	}
	
	public void stop() {
		isPolling = Boolean.TRUE;
		
		monitor.close();
	}
}
