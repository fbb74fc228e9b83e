package org.ixvanix.device.manager.logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ixvanix.device.manager.InstallDeviceInfo;
import org.ixvanix.device.manager.StringResources;

/**
 * Singleton logger that can be used for debugging in this module.
 */
public class DeviceLogger {
    private static final String DEFAULT_LOG_FILENAME = "device-manager.log"; //$NON-NLS-1$
    private static DeviceLogger instance;
    private static Logger logger = null;

    /**
     * Lines collected by log() before a log file exists. They are written once, as the "Initial
     * Information" block, by setFileLogger().
     */
    private static String initialInformation = "";

    private static File logFile = null;
    private static Handler logFileHandler = null;

    private DeviceLogger() {
    }

    static {
        // The instance is created when the class loads, so getInstance() never returns null.
        synchronized (DeviceLogger.class) {
            instance = new DeviceLogger();
        }
    }

    public static void log(String log) {
        initialInformation = initialInformation + log + StringResources.NEW_LINE;
    }

    /**
     * Get logger instance.
     * If this is called first time, initialize logger with logging turned off.
     * 
     * @return the Logger instance
     */
    public static Logger getLogger() {
        // The first call leaves logging OFF. initialize() reuses the same named logger and raises
        // it to WARNING.
        if (logger == null) {
            instance.internalInitialize();
        }
        return logger;
    }

    /**
     * Set the log level of the logger, its parent handlers when used and the file handler.
     * 
     * @param level target log level
     */
    public void setLevel(Level level) {
        // Before any initialization only the file handler level can change.
        if (logger != null) {
            logger.setLevel(level);
            // Apply the same level to the parent handlers
            if (logger.getUseParentHandlers()) {
                // Parent (root) handlers filter by their own level too. Without this, records the
                // logger passes could still be dropped there.
                Handler[] logHandlers = logger.getParent().getHandlers();
                for (Handler handler : logHandlers) {
                    handler.setLevel(logger.getLevel());
                }
            }
        }

        if (logFileHandler != null) {
            logFileHandler.setLevel(level);
        }
    }

    /**
     * Setting console with formatters
     */
    public void setConsoleLogger() {
        if (logger == null) {
            return;
        }

        // Force own Logging Style for all handler output
        Handler[] logHandlers = logger.getParent().getHandlers();
        for (Handler handler : logHandlers) {
            handler.setFormatter(new LoggerFormatter());
        }

        logger.setUseParentHandlers(true);
    }

    /**
     * Set log file to generate result log of this module.
     * Make log file and handler when logging start.
     * 
     * @param file log file, or null for the default file in the SDK data folder
     */
    public void setFileLogger(File file) {
        if (logger == null) {
            return;
        }

        // File output replaces console output. A later setConsoleLogger() turns parent handlers
        // back on.
        logger.setUseParentHandlers(false);
        try {
            File logFolder = null;
            if (file == null) {
                logFolder = new File(InstallDeviceInfo.getTizenSDKDataPath());
                logFile = new File(logFolder.getAbsolutePath() + File.separator + DEFAULT_LOG_FILENAME);
            } else {
                logFolder = file.getParentFile();
                logFile = file;
            }

            // logFolder is null for a bare file name with no parent, and then no folder is
            // created.
            if (logFolder != null && !logFolder.exists()) {
                logFolder.mkdirs();
            }

            // The path is used as a FileHandler pattern, so '%' sequences in it are expanded. The
            // handler opens without append, which overwrites an existing file.
            logFileHandler = new FileHandler(logFile.getAbsolutePath());
            logFileHandler.setFormatter(new LoggerFormatter());
            logFileHandler.setEncoding("UTF-8"); //$NON-NLS-1$
            logger.addHandler(logFileHandler);
        } catch (SecurityException e) {
            // On failure logging is turned off entirely. There is no console fallback, since
            // parent handlers were already disabled above.
            logger.setLevel(Level.OFF);
        } catch (IOException e) {
            logger.setLevel(Level.OFF);
        }

        // Dropped unless the level allows INFO. For example, WARNING from initialize() or OFF
        // after a failure hides it.
        logger.info(new StringBuilder(StringResources.NEW_LINE)
                .append("=== Initial Information ===========").append(StringResources.NEW_LINE) //$NON-NLS-1$
                .append(initialInformation).toString());
    }

    /**
     * Initialize the logger with WARNING level
     */
    public void initialize() {
        if (logger == null) {
            logger = Logger.getLogger("Device Manager Library"); //$NON-NLS-1$
        }

        logger.setLevel(Level.WARNING);
    }

    /**
     * Initialize the logger with logging turned off
     */
    private void internalInitialize() {
        if (logger == null) {
            logger = Logger.getLogger("Device Manager Library"); //$NON-NLS-1$
        }

        logger.setLevel(Level.OFF);
    }

    public static void printStackTrace(Throwable e) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(os);
        // The trace is rendered to text so it goes through the formatter as an ordinary message.
        e.printStackTrace(pw);
        pw.flush();

        Logger loggerObj = DeviceLogger.getLogger();
        if (loggerObj != null) {
            // stack trace is logged as warning
            loggerObj.warning(os.toString());
        }

        try {
            pw.close();
            os.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public static DeviceLogger getInstance() {
        return instance;
    }

    /**
     * Move existing log file to backup file.
     * Ex) <folder>/<file> => <folder>/<file>.bak
     * 
     * @param source : log file
     */
    public static void makeBackupLog(Path source) {
        if (!Files.exists(source)) {
            return;
        }

        Path target = makeBackupFilePath(source);
        try {
            // An older .bak is overwritten, so only one backup is kept.
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Logger loggerObj = DeviceLogger.getLogger();
            if (loggerObj != null) {
                loggerObj.warning("Failed to make back log." + " " + e.getClass().getName() + ", " //$NON-NLS-1$ //$NON-NLS-2$
                        + e.getMessage());
            }
        }
    }

    /**
     * Make backup log file path
     * Ex) <folder>/<file> => <folder>/<file>.bak
     * 
     * @param source : log file
     * @return backup file path
     */
    private static Path makeBackupFilePath(Path source) {
        String sourcePath = source.toString();
        // Both branches append ".bak" to the whole path string. For example
        // "/a/b/device-manager.log" becomes "/a/b/device-manager.log.bak", and "x.log" becomes
        // "x.log.bak".
        int index = sourcePath.lastIndexOf(File.separator);
        if (index < 0) {
            return Paths.get(sourcePath + ".bak"); //$NON-NLS-1$
        }
        String filePath = sourcePath.substring(0, index);
        String fileName = sourcePath.substring(index + 1, sourcePath.length());
        String backupFilePath = filePath + File.separator + fileName + ".bak"; //$NON-NLS-1$

        return Paths.get(backupFilePath);
    }
}
