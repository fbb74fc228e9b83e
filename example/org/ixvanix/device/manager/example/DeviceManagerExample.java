/*
 * Command-line entry point with two modes. With three arguments starting with "parse", it picks a
 * dlog parser by format name, reads the file's lines, prints each record and then prints the
 * dlogutil command for level V. With two arguments starting with "explore", it opens the JavaFX
 * Explorer window on a local folder. Any other input, including an unknown format name, prints the
 * usage text. Parsing sets up the shared DeviceLogger first, so the closing record count goes to
 * the console.
 */
package org.ixvanix.device.manager.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;

import org.ixvanix.device.manager.data.DeviceDescriptor;
import org.ixvanix.device.manager.file.explorer.FileEntryTreeData;
import org.ixvanix.device.manager.file.explorer.FileEntryTreeItemWorker;
import org.ixvanix.device.manager.logging.DeviceLogger;
import org.ixvanix.device.manager.logview.data.Log;
import org.ixvanix.device.manager.logview.parser.DlogParser;
import org.ixvanix.device.manager.logview.parser.DlogParserNew;
import org.ixvanix.device.manager.logview.parser.DlogTVParser;
import org.ixvanix.device.manager.logview.parser.DlogTVParserNew;
import org.ixvanix.device.manager.logview.parser.IDlogParser;
import org.ixvanix.sdblib.IDevice;

/**
 * Example: "parse FORMAT FILE" prints the records of a dlog dump, "explore FOLDER" shows the
 * stand-in device on FOLDER in a file-explorer tree.
 */
public class DeviceManagerExample {

    private static final String USAGE = "usage: parse long|long-new|tv|threadtime FILE | explore FOLDER"; //$NON-NLS-1$

    public static void main(String[] args) throws IOException {
        // An unknown format makes parserFor return null, so the input falls through to the explore
        // check and then to the usage text. For example, "parse xml f.txt" has three arguments,
        // fails the two-argument explore check and prints USAGE.
        IDlogParser parser = args.length == 3 && "parse".equals(args[0]) ? parserFor(args[1]) : null;
        if (parser != null) {
            parse(parser, args[2]);
        } else if (args.length == 2 && "explore".equals(args[0])) {
            // launch does not return until the window closes. The folder reaches Explorer.start
            // only as its first raw parameter.
            Application.launch(Explorer.class, args[1]);
        } else {
            System.out.println(USAGE);
        }
    }

    /**
     * Maps the format name given on the command line to a parser. The long-new parser is built
     * with true, which per DlogParserTest adds "--color never" to its dlogutil command.
     */
    private static IDlogParser parserFor(String format) {
        switch (format) {
        case "long":
            return new DlogParser();
        case "long-new":
            return new DlogParserNew(true);
        case "tv":
            return new DlogTVParser();
        case "threadtime":
            return new DlogTVParserNew();
        default:
            return null;
        }
    }

    /**
     * The logger is initialized, sent to the console and set to INFO before parsing, so the
     * closing count record can reach the console.
     */
    private static void parse(IDlogParser parser, String file) throws IOException {
        DeviceLogger deviceLogger = DeviceLogger.getInstance();
        deviceLogger.initialize();
        deviceLogger.setConsoleLogger();
        deviceLogger.setLevel(Level.INFO);

        // The whole file is read into memory and every line is passed at once, because formats
        // such as long spread one record over several lines that end at a blank line.
        List<Log> logs = parser.parse(Files.readAllLines(Paths.get(file)).toArray(new String[0]));
        for (Log log : logs) {
            System.out.println(log.getLogLevel() + " " + log.getTime() + " " + log.getPid() + " " + log.getTid() + " "
                    + log.getTag() + ": " + log.getMessage());
        }
        // The command format has one %s slot for the level letter. With V and the long parser it
        // prints "/usr/bin/dlogutil -v long *:V".
        System.out.println(String.format(parser.getDlogUtilCommandFormat(), "V"));
        DeviceLogger.getLogger().info("Parsed " + logs.size() + " records"); //$NON-NLS-1$
    }

    /**
     * Window with the file-explorer tree of the stand-in device on the folder given
     */
    public static class Explorer extends Application {

        @Override
        public void start(Stage stage) {
            // The folder passed by main arrives as the first raw parameter; the device serves its
            // contents as the root "/" of its file system.
            IDevice device = new IDevice(Paths.get(getParameters().getRaw().get(0)));
            TreeItem<FileEntryTreeData> root = new TreeItem<>(new FileEntryTreeData(new DeviceDescriptor(device)));
            // Per the worker tests, create fills root's children asynchronously, and folders get
            // one placeholder child with a null value so they can be expanded.
            new FileEntryTreeItemWorker().create(root);

            TreeView<FileEntryTreeData> tree = new TreeView<>(root);
            // A custom cell shows the name plus the type instead of the value's toString.
            tree.setCellFactory(view -> new TreeCell<FileEntryTreeData>() {
                @Override
                protected void updateItem(FileEntryTreeData item, boolean empty) {
                    super.updateItem(item, empty);
                    // the placeholder child has no value and shows nothing
                    setText(empty || item == null ? null : item.getFileName() + " [" + item.getFileType() + "]");
                }
            });
            root.setExpanded(true);
            stage.setTitle("Device file explorer"); //$NON-NLS-1$
            stage.setScene(new Scene(tree, 400, 500));
            stage.show();
        }
    }
}
