package org.ixvanix.device.manager.data;

import org.ixvanix.sdblib.IDevice;

/**
 * Describes a connected device.
 */
public class DeviceDescriptor {

    private final IDevice device;

    public DeviceDescriptor(IDevice device) {
        this.device = device;
    }

    /**
     * Get the device
     * 
     * @return the device, or null when there is none
     */
    public IDevice getIDevice() {
        return this.device;
    }
}
