package firmware.update.listener;

public interface DeviceHandle {
}
