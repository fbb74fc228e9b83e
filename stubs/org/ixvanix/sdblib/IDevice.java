/*
 * Stand-in for the device bridge library's device: a folder of this machine plays the device's
 * file system.
 */
package org.ixvanix.sdblib;

import java.nio.file.Path;

import org.ixvanix.sdblib.service.FileEntry;

public class IDevice {

    private final Path folder;

    /**
     * @param folder local folder that plays the device's root
     */
    public IDevice(Path folder) {
        this.folder = folder;
    }

    public FileEntry getRoot() {
        return new FileEntry(folder, "/");
    }
}
