/*
 * Translates a BleScanFilter into an Android ScanFilter by copying only the properties the filter
 * reports as present. Any runtime failure from the model or from the platform builder surfaces as
 * a single checked BufferException.
 */
package app.bluetooth.scan.filter;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import app.buffer.Decoder;
import app.buffer.error.BufferException;
import app.ble.model.CompanyId;
import app.ble.model.GattUuid;
import app.ble.model.BleScanFilter;
import codec.util.Preconditions;
import codec.bytes.ByteString;
import app.util.pair.KeyValue;

public class ScanFilterConverter implements Decoder<BleScanFilter, ScanFilter> {

   public ScanFilterConverter() {
      super();
   }

   @Override
   public ScanFilter decode(final BleScanFilter filter) throws BufferException {
      Preconditions.checkNotNull(filter);

      try {
         final ScanFilter.Builder builder = new ScanFilter.Builder();

         // Each has* guard leaves absent criteria unset, so the built ScanFilter does not
         // constrain on them.
         if (filter.hasName()) {
            builder.setDeviceName(filter.getName());
         }
         if (filter.hasAddress()) {
            // The device address goes to the builder in its string form; the platform builder
            // rejects a malformed address with a runtime exception, caught below.
            builder.setDeviceAddress(filter.getAddress().toString());
         }
         if (filter.hasUuid()) {
            final ParcelUuid serviceUuid = new ParcelUuid(filter.getUuid().getUuid());
            builder.setServiceUuid(serviceUuid);
         }
         if (filter.hasServiceData()) {
            final KeyValue<GattUuid, ByteString> pair = filter.getServiceData();
            final ByteString data = pair.getValue();
            final ParcelUuid serviceId = new ParcelUuid(pair.getKey().getUuid());
            // A pair with a null value passes null data to the builder instead of an empty array.
            builder.setServiceData(serviceId, data != null ? data.toArray() : null);
         }
         if (filter.hasManufacturerData()) {
            final KeyValue<CompanyId, ByteString> pair = filter.getManufacturerData();
            final ByteString data = pair.getValue();
            // The manufacturer key is the numeric company id taken from the CompanyId.
            builder.setManufacturerData(pair.getKey().getValue(), data != null ? data.toArray() : null);
         }

         return builder.build();
      } catch (final RuntimeException e) {
         throw new BufferException("internal error", e);
      }
   }

}
