/*
 * Presents a queue of FramePayload envelopes as a Queue of ByteString. offer wraps each payload
 * with the current device and adapter addresses and a clock-based envelope; peek, poll and
 * iteration unwrap back to the raw payload. The address references are shared with the caller, who
 * can change them between offers.
 */
package ble.platform.client.core.scan.queue;

import app.framing.Payload;
import app.framing.channel.EnvelopeFactory;
import app.framing.channel.FramePayload;
import app.framing.channel.impl.FrameEnvelopeFactory;
import app.ble.model.GattAddress;
import app.util.timer.Clock;
import codec.util.Preconditions;
import codec.bytes.ByteString;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public class ScanQueue extends AbstractQueue<ByteString> {

   /**
    * Backing queue supplied by the caller; this class adds no locking of its own.
    */
   protected final Queue<FramePayload> queue;

   protected final AtomicReference<GattAddress> adapterAddressRef;

   protected final AtomicReference<GattAddress> deviceAddressRef;

   protected final EnvelopeFactory envelopeFactory;

   public ScanQueue(final Queue<FramePayload> queue, final Clock clock, final AtomicReference<GattAddress> adapterAddressRef, final AtomicReference<GattAddress> deviceAddressRef) {
      super();
      Preconditions.checkNotNull(clock);
      Preconditions.checkNotNull(queue);
      Preconditions.checkNotNull(adapterAddressRef);
      Preconditions.checkNotNull(deviceAddressRef);

      this.queue = queue;
      this.adapterAddressRef = adapterAddressRef;
      this.deviceAddressRef = deviceAddressRef;
      // The envelope factory uses the injected clock when creating each envelope.
      this.envelopeFactory = new FrameEnvelopeFactory(clock);
   }

   @Override
   public boolean offer(final ByteString payload) {
      // A null payload is rejected here, which also covers add, since AbstractQueue.add calls
      // offer.
      Preconditions.checkNotNull(payload);
      // Both refs are read on every offer, so a later change only tags payloads offered after it.
      // The device address goes first as the inbound tag, then the adapter address.
      final FramePayload framePayload = envelopeFactory.create(this.deviceAddressRef.get(), this.adapterAddressRef.get(), payload);
      // The result is the backing queue's own offer result, so a bounded queue can refuse the
      // payload.
      return this.queue.offer(framePayload);
   }

   @Override
   public ByteString peek() {
      final FramePayload framePayload = this.queue.peek();
      // Returns only the payload; the envelope's addresses are not visible through this queue.
      return framePayload == null ? null : framePayload.getPayload();
   }

   @Override
   public Iterator<ByteString> iterator() {
      return new Iterator<ByteString>() {

         // Iteration follows the backing queue's order; remove is not overridden, so Iterator's
         // default throws UnsupportedOperationException.
         private final Iterator<FramePayload> delegate = ScanQueue.this.queue.iterator();

         @Override
         public ByteString next() {
            final Payload<ByteString> framePayload = this.delegate.next();
            return framePayload == null ? null : framePayload.getPayload();
         }

         @Override
         public boolean hasNext() {
            return this.delegate.hasNext();
         }
      };
   }

   @Override
   public ByteString poll() {
      // Removes the head envelope and returns its payload, or null when the queue is empty.
      final FramePayload framePayload = this.queue.poll();
      return framePayload == null ? null : framePayload.getPayload();
   }

   @Override
   public int size() {
      return this.queue.size();
   }
}
