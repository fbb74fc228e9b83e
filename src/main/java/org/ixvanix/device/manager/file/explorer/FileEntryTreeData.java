package org.ixvanix.device.manager.file.explorer;

import org.ixvanix.device.manager.data.DeviceDescriptor;
import org.ixvanix.sdblib.service.FileEntry;
import org.ixvanix.sdblib.service.FileEntryType;

/**
 * Tree item value wrapping a {@link FileEntry} together with its listing state.
 * 
 */
public class FileEntryTreeData {

    /**
     * Starts as CHILD_NOT_CHECKED. FileEntryTreeItemWorker sets CHILD_CHECKING when an item is
     * expanded, and CHILD_CHECKED once the children have been added.
     */
    public enum TreeItemState {
        /**
         * Children file/folders are not listed yet
         */
        CHILD_NOT_CHECKED, 
        /**
         * Children file/folders are being listed
         */
        CHILD_CHECKING, 
        /**
         * Children file/folders are already listed
         */

        CHILD_CHECKED,
    }

    /**
     * Extended form of FileEntryType. Any type not mapped in getFileType() becomes TYPE_OTHER.
     */
    public enum FileEntryTypeState {

        /**
         * Type definition for File
         */
        TYPE_FILE,
        /**
         * Type definition for File link
         */
        TYPE_FILE_LINK,
        /**
         * Type definition for Directory
         */
        TYPE_DIRECTORY,
        /**
         * Type definition for Directory link
         */
        TYPE_DIRECTORY_LINK,
        /**
         * Type definition for RootEmulator
         */
        TYPE_ROOT_EMULATOR,
        /**
         * Type definition for RootDevice
         */
        TYPE_ROOT_DEVICE,
        /**
         * Type definition for OTHER
         */
        TYPE_OTHER,
    }

    private TreeItemState treeItemState = TreeItemState.CHILD_NOT_CHECKED;

    /**
     * Wrapped file entry; null when no device root is available
     */
    private final FileEntry entry;

    /**
     * Entry stays null when the descriptor or its device is missing. Only isDirectory() tolerates
     * that; getFileName(), getFileType() and getFullPath() dereference entry directly.
     */
    public FileEntryTreeData(DeviceDescriptor deviceDesc) {
        if (deviceDesc == null || deviceDesc.getIDevice() == null) {
            this.entry = null;
        } else {
            this.entry = deviceDesc.getIDevice().getRoot();
        }
    }

    public FileEntryTreeData(FileEntry entry) {
        this.entry = entry;
    }

    /**
     * Check if this node is a folder/directory.
     * 
     * @return true if the wrapped entry exists and is a directory
     */
    public boolean isDirectory() {
        // With no entry the node counts as a plain leaf, so the worker adds no placeholder child
        // under it.
        if (entry == null) {
            return false;
        }
        return entry.isDirectory();
    }

    /**
     * Get original file name
     * 
     * @return the file/folder name
     */
    public String getFileName() {
        // Requires a non-null entry.
        return entry.getName();
    }

    /**
     * Get Extended type for this FileEntryTreeData.
     * If you need to get Original typed definition, call getFileEntry().getType() method.
     * 
     * @return extended type of the wrapped entry
     */
    public FileEntryTypeState getFileType() {
        // Default for any FileEntryType not matched below.
        FileEntryTypeState entryType = FileEntryTypeState.TYPE_OTHER;
        if (entry.getType() == FileEntryType.File) {
            entryType = FileEntryTypeState.TYPE_FILE;
        } else if (entry.getType() == FileEntryType.Link) {
            entryType = FileEntryTypeState.TYPE_FILE_LINK;
        } else if (entry.getType() == FileEntryType.Directory) {
            entryType = FileEntryTypeState.TYPE_DIRECTORY;
        } else if (entry.getType() == FileEntryType.DirectoryLink) {
            entryType = FileEntryTypeState.TYPE_DIRECTORY_LINK;
        } else if (entry.getType() == FileEntryType.RootEmulator) {
            entryType = FileEntryTypeState.TYPE_ROOT_EMULATOR;
        } else if (entry.getType() == FileEntryType.RootDevice) {
            entryType = FileEntryTypeState.TYPE_ROOT_DEVICE;
        }

        return entryType;
    }

    /**
     * Get the original {@link FileEntry}
     * 
     * @return {@link FileEntry}
     */
    public FileEntry getFileEntry() {
        return this.entry;
    }

    /**
     * Get the file's full path
     * 
     * @return Absolute full file path
     */
    public String getFullPath() {
        return this.entry.getFullPath();
    }

    /**
     * Set the Tree Item state
     * 
     * @param state Target state
     */
    public void setTreeItemState(TreeItemState state) {
        this.treeItemState = state;
    }

    /**
     * Check tree item state that is checking children
     * 
     * @return true if checking and listing children are in progress
     */
    public boolean isChildChecking() {
        return (this.treeItemState == TreeItemState.CHILD_CHECKING);
    }

    /**
     * Check tree item state that children already listed and checked
     * 
     * @return true if children list is checked
     */
    public boolean isChildChecked() {
        return (this.treeItemState == TreeItemState.CHILD_CHECKED);
    }
}
