/*
 * Data holder carrying a single song name as a public field.
 */
package cn.veldatia.gcw.models;

public class AllPeopleDanceSong {
    public String song;
}
