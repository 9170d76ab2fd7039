package app.bluetooth.adapter;

import ble.client.core.AdapterProvider;
import ble.platform.client.core.Scanner;
import codec.util.Preconditions;

/**
 * Holds a single AdapterProvider and hands it out unchanged.
 */
public class AdapterHolder implements Scanner {

   protected final AdapterProvider adapter;

   public AdapterHolder(final AdapterProvider adapter) {
      super();
      Preconditions.checkNotNull(adapter);

      this.adapter = adapter;
   }

   @Override
   public AdapterProvider getAdapter() {
      return this.adapter;
   }
}
