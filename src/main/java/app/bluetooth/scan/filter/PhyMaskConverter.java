/*
 * Converts a set of Phy values into an Android BluetoothDevice PHY bit mask. Only LE_1M and LE_2M
 * contribute; for example {LE_1M, LE_2M} gives PHY_LE_1M_MASK | PHY_LE_2M_MASK, and an empty set
 * gives 0.
 */
package app.bluetooth.scan.filter;

import android.bluetooth.BluetoothDevice;

import app.buffer.Decoder;
import app.ble.model.Phy;
import codec.util.Preconditions;

import java.util.Set;

public class PhyMaskConverter implements Decoder<Set<Phy>, Integer> {

   public PhyMaskConverter() {
      super();
   }

   @Override
   public Integer decode(final Set<Phy> phys) {
      Preconditions.checkNotNull(phys);

      int flags = 0;
      if (phys.contains(Phy.LE_1M)) {
         // Plain assignment works because flags is still 0 at this point.
         flags = BluetoothDevice.PHY_LE_1M_MASK;
      }
      if (phys.contains(Phy.LE_2M)) {
         flags |= BluetoothDevice.PHY_LE_2M_MASK;
      }

      return flags;
   }

}
