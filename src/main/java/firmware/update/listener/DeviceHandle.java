/*
 * Operations the update task drives on a connected device: firmware info, payload size, starting
 * an upload, sending blocks and applying the image.
 */
package firmware.update.listener;

import csr.firmware.info.CsrFirmwareInfo;

import java.util.ArrayList;

public interface DeviceHandle {

    boolean applyFirmware();

    Boolean isSupported();

    ArrayList<CsrFirmwareInfo> getFirmwareInfoList();

    int getPayloadSize();

    boolean startUpload(int fileSize);

    /**
     * UpdateFirmwareTask passes the byte offset of each block as the first argument.
     */
    boolean uploadBlock(int sector, byte[] buffer);
}
