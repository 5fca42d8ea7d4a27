/*
 * Holds the name and description found for a matched file hash; either can be null when the table
 * cell is NULL.
 */
package com.calronix.cleaner.repository.bean;

public class VirusInfo {
    public String name;
    public String desc;
}
