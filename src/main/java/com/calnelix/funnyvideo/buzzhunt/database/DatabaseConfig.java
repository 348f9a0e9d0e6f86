package com.calnelix.funnyvideo.buzzhunt.database;

/**
 * Simple holder for the on-device path to the app's databases directory.
 * DatabaseHelper sets this in its constructor.
 */
public class DatabaseConfig {

    /**
     * Empty until a DatabaseHelper is constructed; paths built before that point are just the file
     * name.
     */
    public static String databasePath = "";
}
