package org.ixvanix.device.manager.file.explorer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeItem;

import org.ixvanix.device.manager.logging.DeviceLogger;
import org.ixvanix.sdblib.service.FileEntry;

/**
 * Routines for handling item state and add item's children into target tree node item<br>
 * depending on target device's Root folder<br>
 * 
 */
public class FileEntryTreeItemWorker {

    /**
     * List the children of the root item one level deep in a background thread and add them
     * to the tree. Expanding a child folder lists its own children the same way.
     * 
     * @param treeRoot Target device's root folder/file
     */
    public void create(TreeItem<FileEntryTreeData> treeRoot) {
        // The root item must hold a non-null value.
        FileEntry fileRoot = treeRoot.getValue().getFileEntry();

        // Returns at once. The children appear later, when the FX Application thread runs
        // treeAddWorker.
        new ItemAddWorker(fileRoot, treeRoot).start();
    }

    /**
     * List the children of the given entry and put them under the given tree item
     * 
     * @param entry entry whose children are listed
     * @param parent tree item receiving the children
     */
    public void create2(FileEntryTreeData entry, TreeItem<FileEntryTreeData> parent) {
        new ItemAddWorker(entry.getFileEntry(), parent).start();
    }

    /**
     * Listed Files and Folders' list adding worker
     * 
     */
    class ItemAddWorker extends Thread {
        TreeItem<FileEntryTreeData> parent;
        FileEntry fileEntry;
        // listed on lower worker, return as like this for FX Application thread can use this
        List<FileEntry> entries = new ArrayList<>(); // used in worker thread

        public ItemAddWorker(FileEntry fileEntry, TreeItem<FileEntryTreeData> parent) {
            this.fileEntry = fileEntry;
            this.parent = parent;
        }

        @Override
        public void run() {
            // Listing runs on a second thread. This thread only waits for it and then hands the
            // result over to the FX thread.
            fileListingWorker.start();

            try {
                // The join guarantees that entries is fully filled and visible before
                // treeAddWorker reads it.
                fileListingWorker.join();
            } catch (InterruptedException e) {
                DeviceLogger.getLogger().log(Level.SEVERE, "File Entry Worker Failed " + e);
                // Restores the interrupt flag. The tree update below is still scheduled.
                Thread.currentThread().interrupt();
            }

            // TreeItem children may only be changed on the FX Application thread.
            Platform.runLater(treeAddWorker);
        }

        private void addRefreshListener(final TreeItem<FileEntryTreeData> treeItem) {
            treeItem.valueProperty().addListener(new ChangeListener<FileEntryTreeData>() {

                @Override
                public void changed(ObservableValue<? extends FileEntryTreeData> observable,
                        FileEntryTreeData oldValue, FileEntryTreeData newValue) {
                    // A null value carries no entry to list.
                    if (newValue == null) {
                        return;
                    }

                    // Reload the children of this item
                    new ItemAddWorker(treeItem.getValue().getFileEntry(), treeItem).start();
                }
            });
        }

        private void addExpandListener(final TreeItem<FileEntryTreeData> treeItem) {
            treeItem.expandedProperty().addListener(new ChangeListener<Boolean>() {

                /**
                 * Lists the children when the item is expanded
                 */
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                        Boolean newValue) {
                    // Only expansion triggers a listing, and each expansion lists again.
                    // Collapsing does nothing.
                    if (newValue == true) {
                        treeItem.getValue().setTreeItemState(FileEntryTreeData.TreeItemState.CHILD_CHECKING);

                        // children are added under the expanded item itself
                        new ItemAddWorker(treeItem.getValue().getFileEntry(), treeItem).start();
                    }
                }
            });
        }

        /**
         * fileListingWorker and treeAddWorker are created per ItemAddWorker, because a Thread
         * cannot be started twice. Every listing therefore needs a new ItemAddWorker.
         */
        Thread fileListingWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                FileEntry[] entryArr = fileEntry.getChildren(0);

                for (FileEntry en : entryArr) {
                    entries.add(en);
                }
            }
        });

        /**
         * Working for adding directory/files under target file/folder node item
         */
        Runnable treeAddWorker = new Runnable() {

            @Override
            public void run() {
                // Clearing first drops the placeholder and any earlier listing, so repeated
                // expansions do not duplicate children.
                parent.getChildren().clear();

                for (FileEntry en : entries) {
                    TreeItem<FileEntryTreeData> newItem =
                            new TreeItem<FileEntryTreeData>(new FileEntryTreeData(en));
                    parent.getChildren().add(newItem);

                    // placeholder child so the folder shows as expandable
                    if (newItem.getValue().isDirectory()) {
                        // The placeholder has a null value. It is removed by the clear above when
                        // this folder is expanded.
                        newItem.getChildren().add(new TreeItem<FileEntryTreeData>());
                    }

                    // list children when the item is expanded
                    addExpandListener(newItem);

                    // reload children when the item's value changes
                    addRefreshListener(newItem);
                }

                // Listing Complete !!!
                parent.getValue().setTreeItemState(FileEntryTreeData.TreeItemState.CHILD_CHECKED);
            }
        };
    }

}
