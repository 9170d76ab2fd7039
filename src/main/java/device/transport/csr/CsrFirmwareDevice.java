package device.transport.csr;

import csr.firmware.info.CsrFirmwareId;
import csr.firmware.info.CsrFirmwareInfo;
import app.device.core.Device;
import firmware.update.listener.DeviceHandle;
import device.transport.CsrDevice;

import java.util.ArrayList;

/**
 * Firmware-update handle exposing CsrDevice operations through DeviceHandle.
 */
public class CsrFirmwareDevice extends CsrDevice implements DeviceHandle {


    public CsrFirmwareDevice(final String bt, final Device device) {
        super(bt, device);
    }

    private CsrDevice toDevice() {
        return this;
    }

    @Override
    public boolean applyFirmware() {

        return toDevice().applyFirmwareUpdate();
    }


    /**
     * Uses connection id 11000; a true result leaves the connection open.
     */
    @Override
    public Boolean isSupported() {
        Boolean rv = super.supports(11000);

        return rv;

    }

    @Override
    public ArrayList<CsrFirmwareInfo> getFirmwareInfoList() {
        ArrayList<CsrFirmwareInfo> acquisitionList = new ArrayList<>();


        CsrDevice device = toDevice();
        ArrayList<CsrFirmwareId> supportedList = device.getSupportedFirmwareIds();
        // A failed supported-types query yields an empty list, not null.
        if (supportedList != null) {
            for (CsrFirmwareId fwType : supportedList) {
                device = toDevice();
                CsrFirmwareInfo info = device.getFirmwareInfo(fwType);
                acquisitionList.add(info);
            }
        }

        return acquisitionList;
    }

    @Override
    public int getPayloadSize() {

        CsrDevice device = toDevice();
        int rv = device.getMaxPayloadSize();

        return rv;
    }

    @Override
    public boolean startUpload(int fileSize) {
        CsrDevice device = toDevice();
        boolean rv = device.initFirmwareUpload(1, fileSize);
        return rv;
    }

    @Override
    public boolean uploadBlock(int sector, byte[] buffer) {
        CsrDevice device = toDevice();
        boolean rv = device.uploadFirmwareBlock(sector, buffer);
        return rv;
    }
}
