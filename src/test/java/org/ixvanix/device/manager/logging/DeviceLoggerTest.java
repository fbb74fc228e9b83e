/*
 * Tests the DeviceLogger singleton and its LoggerFormatter through the shared java.util.logging
 * logger. Because getInstance gives one shared instance, tests call initialize and setLevel again
 * before relying on it. Handlers and system properties a test changes are put back in finally
 * blocks. Files go to a per-test temporary folder, and user.home is pointed there to check the
 * default log location.
 */
package org.ixvanix.device.manager.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.ixvanix.device.manager.StringResources;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeviceLoggerTest {

    @TempDir
    Path dir;

    /**
     * Re-initializes the shared logger and sets INFO, the common starting point of the file-logger
     * tests.
     */
    private static DeviceLogger startInfoLogger() {
        DeviceLogger deviceLogger = DeviceLogger.getInstance();
        deviceLogger.initialize();
        deviceLogger.setLevel(Level.INFO);
        return deviceLogger;
    }

    @Test
    void fileLoggerWritesInitialInformationThenMessages() throws Exception {
        // Text passed to the static log before a file logger exists is expected in the file under
        // an Initial Information header, in call order, ahead of later records.
        DeviceLogger.log("device serial 0001");
        DeviceLogger.log("platform 4.0");
        // The logs subfolder does not exist yet, so setFileLogger must create missing parent
        // folders for the test to pass.
        File file = dir.resolve("logs/run.log").toFile();
        startInfoLogger().setFileLogger(file);
        DeviceLogger.getLogger().info("later message");

        String text = Files.readString(file.toPath());
        assertTrue(text.contains("=== Initial Information ===========" + StringResources.NEW_LINE));
        assertTrue(text.contains("device serial 0001" + StringResources.NEW_LINE + "platform 4.0"));
        // A record line reads [time][level][SimpleClass.method] message. The test matches from the
        // "]" that closes the time field, because the time differs on each run.
        assertTrue(text.contains("][INFO][DeviceLoggerTest.fileLoggerWritesInitialInformationThenMessages] later message"
                + StringResources.NEW_LINE));
    }

    @Test
    void fileLoggerWithoutFileWritesIntoSdkDataFolder() throws Exception {
        String home = System.getProperty("user.home");
        // InstallDeviceInfo reads user.home on each call, so redirecting it makes the default file
        // sdk-data/device-manager.log land inside the temporary folder. The finally block restores
        // the property for other tests.
        System.setProperty("user.home", dir.toString());
        try {
            startInfoLogger().setFileLogger(null);
            DeviceLogger.getLogger().info("default file");
        } finally {
            System.setProperty("user.home", home);
        }
        assertTrue(Files.readString(dir.resolve("sdk-data/device-manager.log")).contains("] default file"));
    }

    @Test
    void fileThatCannotBeOpenedTurnsLoggingOff() throws Exception {
        // A plain file stands where a folder is needed, so the log file cannot be opened; the
        // logger is then expected at Level.OFF rather than throwing.
        Path notAFolder = Files.createFile(dir.resolve("plain"));
        startInfoLogger().setFileLogger(notAFolder.resolve("run.log").toFile());
        assertEquals(Level.OFF, DeviceLogger.getLogger().getLevel());
    }

    @Test
    void formatterWritesTimeLevelSourceMessageAndTrace() {
        LogRecord record = new LogRecord(Level.SEVERE, "disk {0} full");
        // Date and time fields print without zero padding: 6_000_000 nanoseconds is 6 ms and
        // prints as .6, and hour 3 prints as 3. The record and the formatter both use the system
        // zone, so the result does not depend on where the test runs.
        record.setMillis(LocalDateTime.of(2026, 1, 2, 3, 4, 5, 6_000_000)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // Only the part after the last dot is printed, so org.example.Worker appears as Worker.
        record.setSourceClassName("org.example.Worker");
        record.setSourceMethodName("run");
        String nl = StringResources.NEW_LINE;
        // No parameters are set, so {0} is expected to appear as written.
        assertEquals("[2026.1.2 3:4:5.6][SEVERE][Worker.run] disk {0} full" + nl,
                new LoggerFormatter().format(record));

        Exception thrown = new IllegalStateException("broken");
        record.setThrown(thrown);
        StackTraceElement[] frames = thrown.getStackTrace();
        String text = new LoggerFormatter().format(record);
        // With a thrown exception, the record continues with the exception's toString and then
        // each stack frame on its own line; the last frame ends the record.
        assertTrue(text.contains("disk {0} full" + nl + thrown + nl + frames[0] + nl));
        assertTrue(text.endsWith(nl + frames[frames.length - 1] + nl));
    }

    @Test
    void printStackTraceLogsTraceAsWarning() {
        DeviceLogger.getInstance().initialize();
        List<LogRecord> records = new ArrayList<>();
        // A collecting handler captures what the shared logger publishes. It is removed in finally
        // so later tests do not feed it.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = DeviceLogger.getLogger();
        logger.addHandler(handler);
        try {
            DeviceLogger.printStackTrace(new IllegalArgumentException("bad value"));
        } finally {
            logger.removeHandler(handler);
        }
        assertEquals(1, records.size());
        assertEquals(Level.WARNING, records.get(0).getLevel());
        // The single WARNING message holds the whole trace: the exception's toString first, then
        // tab-prefixed "at" lines that include this test class.
        assertTrue(records.get(0).getMessage().startsWith("java.lang.IllegalArgumentException: bad value"));
        assertTrue(records.get(0).getMessage().contains("\tat " + getClass().getName()));
    }

    @Test
    void backupLogReplacesOlderBackup() throws Exception {
        Path log = Files.writeString(dir.resolve("device-manager.log"), "new");
        Files.writeString(dir.resolve("device-manager.log.bak"), "old");
        // makeBackupLog moves the log to the same name plus .bak, replacing an older backup. The
        // second call, with no log present, leaves that backup as it is.
        DeviceLogger.makeBackupLog(log);
        assertFalse(Files.exists(log));
        assertEquals("new", Files.readString(dir.resolve("device-manager.log.bak")));

        DeviceLogger.makeBackupLog(log);
        assertEquals("new", Files.readString(dir.resolve("device-manager.log.bak")));
        assertFalse(Files.exists(log));
    }
}
