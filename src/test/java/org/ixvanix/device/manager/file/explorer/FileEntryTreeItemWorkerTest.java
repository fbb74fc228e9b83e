/*
 * Exercises FileEntryTreeItemWorker against a temporary folder tree on a running JavaFX toolkit.
 * The worker fills TreeItems asynchronously, so each test starts it and then polls on the FX
 * Application thread until the data's isChildChecked flag, or an expected child count, holds. The
 * tests pin down four behaviours: folders, including directory links, get one null-valued
 * placeholder child; expanding an item lists its children again; replacing an item's value lists
 * them again; and create2 fills a given parent item.
 */
package org.ixvanix.device.manager.file.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;

import org.ixvanix.device.manager.data.DeviceDescriptor;
import org.ixvanix.sdblib.IDevice;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEntryTreeItemWorkerTest {

    /**
     * With JUnit's default lifecycle each test method gets its own temporary folder, so files
     * added in one test do not show up in another.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startToolkit() {
        // Platform.startup may run only once per JVM; @BeforeAll runs it once for the class so
        // that runLater calls and TreeItem expansion have an FX thread.
        Platform.startup(() -> {
        });
    }

    /** Waits, up to five seconds, until the condition holds on the FX Application thread. */
    private static void waitOnFxThread(BooleanSupplier condition) throws Exception {
        // Polls every 20 ms after a failed check until the deadline, then fails the test with an
        // AssertionError.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (System.nanoTime() < end) {
            CompletableFuture<Boolean> result = new CompletableFuture<>();
            // Evaluating the condition through runLater reads the tree on the FX thread instead of
            // the test thread. get blocks the test thread until that check has run.
            Platform.runLater(() -> result.complete(condition.getAsBoolean()));
            if (result.get(5, TimeUnit.SECONDS)) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the worker did not finish in time");
    }

    private static List<String> names(TreeItem<FileEntryTreeData> item) {
        // Placeholder children have a null value, so this must only be called on items whose
        // children have been listed, or getFileName throws a NullPointerException.
        return item.getChildren().stream().map(child -> child.getValue().getFileName()).collect(Collectors.toList());
    }

    private TreeItem<FileEntryTreeData> createTree() throws Exception {
        Files.writeString(dir.resolve("b.txt"), "b");
        // createDirectories makes a_dir and a_dir/inner in one call, giving a folder that holds
        // both a file and a subfolder.
        Files.createDirectories(dir.resolve("a_dir/inner"));
        Files.writeString(dir.resolve("a_dir/file.txt"), "f");
        Files.createSymbolicLink(dir.resolve("c_link"), dir.resolve("b.txt"));
        // d_dirlink points at a_dir, so expanding it lists a_dir's contents.
        Files.createSymbolicLink(dir.resolve("d_dirlink"), dir.resolve("a_dir"));

        TreeItem<FileEntryTreeData> root =
                new TreeItem<>(new FileEntryTreeData(new DeviceDescriptor(new IDevice(dir))));
        new FileEntryTreeItemWorker().create(root);
        // The root counts as checked only after the worker has listed it, so every test starts
        // from a filled first level.
        waitOnFxThread(() -> root.getValue().isChildChecked());
        return root;
    }

    @Test
    void createListsRootAndFoldersGetPlaceholder() throws Exception {
        TreeItem<FileEntryTreeData> root = createTree();

        assertEquals(List.of("a_dir", "b.txt", "c_link", "d_dirlink"), names(root));
        // Indexes 0 and 3 are a_dir and d_dirlink, the two directory entries. Each must carry
        // exactly one placeholder with a null value, while the file and the file link at 1 and 2
        // stay childless.
        for (int i : new int[] { 0, 3 }) {
            assertEquals(1, root.getChildren().get(i).getChildren().size());
            assertNull(root.getChildren().get(i).getChildren().get(0).getValue());
        }
        assertTrue(root.getChildren().get(1).getChildren().isEmpty());
        assertTrue(root.getChildren().get(2).getChildren().isEmpty());
    }

    @Test
    void expandingFolderListsItsChildrenEachTime() throws Exception {
        TreeItem<FileEntryTreeData> folder = createTree().getChildren().get(3);

        // Expansion is done on the FX thread; it is what triggers the listing that replaces the
        // placeholder.
        Platform.runLater(() -> folder.setExpanded(true));
        waitOnFxThread(() -> folder.getValue().isChildChecked());
        assertEquals(List.of("file.txt", "inner"), names(folder));

        // A file added after the first listing appears only if collapsing and expanding again
        // re-lists the folder instead of keeping the earlier children.
        Files.writeString(dir.resolve("a_dir/new.txt"), "n");
        Platform.runLater(() -> {
            folder.setExpanded(false);
            folder.setExpanded(true);
        });
        // Waits on the child count rather than isChildChecked, because that flag is already set
        // from the first listing and would pass at once.
        waitOnFxThread(() -> folder.getChildren().size() == 3);
        assertEquals(List.of("file.txt", "inner", "new.txt"), names(folder));
    }

    @Test
    void newValueListsChildrenAgain() throws Exception {
        TreeItem<FileEntryTreeData> folder = createTree().getChildren().get(0);

        // A new FileEntryTreeData for the same entry is expected to start unchecked, so the wait
        // below passes only once the worker has listed children for the new value.
        Platform.runLater(() -> folder.setValue(new FileEntryTreeData(folder.getValue().getFileEntry())));
        waitOnFxThread(() -> folder.getValue().isChildChecked());
        assertEquals(List.of("file.txt", "inner"), names(folder));
        // inner, at index 1, is itself a folder and so gets its own placeholder.
        assertEquals(1, folder.getChildren().get(1).getChildren().size());
    }

    @Test
    void create2ListsEntryUnderGivenItem() throws Exception {
        TreeItem<FileEntryTreeData> root = createTree();
        FileEntryTreeData folder = root.getChildren().get(0).getValue();
        // This parent item is built outside the tree, so only the create2 call below can fill it.
        TreeItem<FileEntryTreeData> parent = new TreeItem<>(folder);

        new FileEntryTreeItemWorker().create2(folder, parent);
        waitOnFxThread(() -> parent.getValue().isChildChecked());
        assertEquals(List.of("file.txt", "inner"), names(parent));
    }
}
