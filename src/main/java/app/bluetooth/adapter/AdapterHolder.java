/*
 * Holds one AdapterProvider, rejected if null at construction, and returns that same instance from
 * getChannel to callers that need a ScannerProvider.
 */
package app.bluetooth.adapter;

import ble.client.core.AdapterProvider;
import ble.client.core.ScannerProvider;
import codec.util.Preconditions;

public class AdapterHolder implements ScannerProvider {

   protected final AdapterProvider adapter;

   public AdapterHolder(final AdapterProvider adapter) {
      super();
      Preconditions.checkNotNull(adapter);

      this.adapter = adapter;
   }

   @Override
   public AdapterProvider getChannel() {
      return this.adapter;
   }
}
