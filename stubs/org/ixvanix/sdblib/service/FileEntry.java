/*
 * Stand-in for the device bridge library's file entry: an entry of the local folder that plays
 * the device's file system.
 */
package org.ixvanix.sdblib.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class FileEntry {

    private final Path path;

    /** Device-side path: "/" for the root, "/dir/file" below it */
    private final String fullPath;

    public FileEntry(Path path, String fullPath) {
        this.path = path;
        this.fullPath = fullPath;
    }

    /**
     * @param timeout not used by the stand-in
     * @return the entries of this folder sorted by name; none when it cannot be listed
     */
    public FileEntry[] getChildren(int timeout) {
        String prefix = fullPath.endsWith("/") ? fullPath : fullPath + "/";
        try (Stream<Path> list = Files.list(path)) {
            return list.map(p -> new FileEntry(p, prefix + p.getFileName()))
                    .sorted((a, b) -> a.getName().compareTo(b.getName()))
                    .toArray(FileEntry[]::new);
        } catch (IOException e) {
            return new FileEntry[0];
        }
    }

    public String getName() {
        return fullPath.substring(fullPath.lastIndexOf('/') + 1);
    }

    public String getFullPath() {
        return fullPath;
    }

    public boolean isDirectory() {
        return Files.isDirectory(path);
    }

    public FileEntryType getType() {
        if ("/".equals(fullPath)) {
            return FileEntryType.RootDevice;
        }
        if (Files.isSymbolicLink(path)) {
            return isDirectory() ? FileEntryType.DirectoryLink : FileEntryType.Link;
        }
        return isDirectory() ? FileEntryType.Directory : FileEntryType.File;
    }
}
