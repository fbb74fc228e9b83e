/*
 * Stand-in for the device bridge library's file entry types.
 */
package org.ixvanix.sdblib.service;

public enum FileEntryType {
    File, Link, Directory, DirectoryLink, RootEmulator, RootDevice
}
