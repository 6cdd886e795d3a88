package com.bralarix.aioclean.model;

import java.util.ArrayList;

/**
 * One group of the junk list with its items and their total size.
 */
public class JunkGroup {
    public String name;
    public long size;
    public ArrayList<JunkItem> children;
}
