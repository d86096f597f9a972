/*
 * Raw Comparator for StatusItem lists; both arguments are cast, so any other element type throws
 * ClassCastException.
 */
package app.fragment;

import app.status.StatusItem;

import java.util.Comparator;

/**
 * Sorts by lastModified in descending order, newest first. Equal times return 0.
 */
final class StatusNewestFirstComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        // For times 200 and 100 this returns -1, which puts 200 first.
        if (((StatusItem) obj).getLastModified() > ((StatusItem) obj2).getLastModified()) {
            return -1;
        }
        return ((StatusItem) obj).getLastModified() < ((StatusItem) obj2).getLastModified() ? 1 : 0;
    }
}
