/*
 * Orders files by last-modified time with the newest first: a later file returns -1 and sorts
 * ahead, and equal times return 0. lastModified gives 0 for a file that cannot be read, so such
 * files sort last.
 */
package app.fragment;

import java.io.File;
import java.util.Comparator;

class NewestFirstComparator implements Comparator<File> {
    final DownloadedVideosFragment.LoadVideosTask task;

    NewestFirstComparator(DownloadedVideosFragment.LoadVideosTask task) {
        this.task = task;
    }

    @Override
    public int compare(File object1, File object2) {

        if (object1.lastModified() > object2.lastModified()) {
            return -1;
        } else if (object1.lastModified() < object2.lastModified()) {
            return +1;
        } else {
            return 0;
        }
    }
}
