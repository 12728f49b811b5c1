/*
 * Declares an empty package-private class with no members.
 */
package cn.veldatia.gcw.database;

class UnusedHolder {
}
