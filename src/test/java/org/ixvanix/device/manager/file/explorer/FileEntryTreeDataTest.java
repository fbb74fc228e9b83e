/*
 * Checks how FileEntryTreeData derives its type and directory flag from the entry or descriptor it
 * wraps. A temporary folder serves as the device's file system, and a null device or descriptor
 * must give a leaf.
 */
package org.ixvanix.device.manager.file.explorer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.ixvanix.device.manager.data.DeviceDescriptor;
import org.ixvanix.device.manager.file.explorer.FileEntryTreeData.FileEntryTypeState;
import org.ixvanix.sdblib.IDevice;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEntryTreeDataTest {

    @Test
    void fileTypeOfEachKindOfEntry(@TempDir Path dir) throws Exception {
        Files.createDirectory(dir.resolve("a_dir"));
        Files.writeString(dir.resolve("b.txt"), "b");
        // Both links are symbolic links to sibling entries, so FileEntry.getType reports Link for
        // the file target and DirectoryLink for the folder target.
        Files.createSymbolicLink(dir.resolve("c_link"), dir.resolve("b.txt"));
        Files.createSymbolicLink(dir.resolve("d_dirlink"), dir.resolve("a_dir"));
        FileEntryTreeData root = new FileEntryTreeData(new DeviceDescriptor(new IDevice(dir)));

        assertEquals(FileEntryTypeState.TYPE_ROOT_DEVICE, root.getFileType());
        // getChildren sorts by name, so the expected order a_dir, b.txt, c_link, d_dirlink follows
        // the letter prefixes. Each child's FileEntryType must map to the matching
        // FileEntryTypeState.
        assertArrayEquals(new FileEntryTypeState[] { FileEntryTypeState.TYPE_DIRECTORY, FileEntryTypeState.TYPE_FILE,
            FileEntryTypeState.TYPE_FILE_LINK, FileEntryTypeState.TYPE_DIRECTORY_LINK },
                Arrays.stream(root.getFileEntry().getChildren(0)).map(entry -> new FileEntryTreeData(entry).getFileType())
                        .toArray());
    }

    @Test
    void descriptorWithoutDeviceMakesLeaf() {
        // A descriptor holding no device, and a null descriptor, must both give a non-directory
        // with no file entry instead of throwing.
        FileEntryTreeData data = new FileEntryTreeData(new DeviceDescriptor(null));
        assertNull(data.getFileEntry());
        assertFalse(data.isDirectory());
        assertFalse(new FileEntryTreeData((DeviceDescriptor) null).isDirectory());
    }
}
