/*
 * Adapts CsrDevice to the DeviceHandle interface used for firmware updates, forwarding each call
 * to the matching inherited method. isSupported doubles as the connect step. getFirmwareInfoList
 * first fetches the supported ids and then queries each one in turn.
 */
package device.transport.csr;

import csr.firmware.info.CsrFirmwareId;
import csr.firmware.info.CsrFirmwareInfo;
import app.device.core.Device;
import firmware.update.listener.DeviceHandle;
import device.transport.CsrDevice;

import java.util.ArrayList;

public class CsrFirmwareDevice extends CsrDevice implements DeviceHandle {


    public CsrFirmwareDevice(final String deviceId, final Device device) {
        super(deviceId, device);
    }

    /**
     * Returns this, typed as CsrDevice, so calls go to the inherited protocol methods.
     */
    private CsrDevice toDevice() {
        return this;
    }

    @Override
    public boolean applyFirmware() {

        return toDevice().applyFirmwareUpdate();
    }


    /**
     * Connects with a timeout of 11000 ms; a true result leaves the connection open.
     */
    @Override
    public Boolean isSupported() {
        return super.connect(11000);

    }

    @Override
    public ArrayList<CsrFirmwareInfo> getFirmwareInfoList() {
        // Stays empty when the id list can't be read.
        ArrayList<CsrFirmwareInfo> acquisitionList = new ArrayList<>();


        CsrDevice device = toDevice();
        ArrayList<CsrFirmwareId> supportedList = device.getSupportedFirmwareIds();
        if (supportedList != null) {
            for (CsrFirmwareId fwType : supportedList) {
                device = toDevice();
                CsrFirmwareInfo info = device.getFirmwareInfo(fwType);
                // A failed query adds null, so the list has one entry per supported id, including
                // failures.
                acquisitionList.add(info);
            }
        }

        return acquisitionList;
    }

    @Override
    public int getPayloadSize() {

        return toDevice().getMaxPayloadSize();
    }

    @Override
    public boolean startUpload(int fileSize) {
        // File type code 1 is passed for every upload, and the int size is widened to long.
        return toDevice().initFirmwareUpload(1, fileSize);
    }

    @Override
    public boolean uploadBlock(int sector, byte[] buffer) {
        // The int sector is widened to the long start sector; the call fails until startUpload has
        // succeeded.
        return toDevice().uploadFirmwareBlock(sector, buffer);
    }
}
