/*
 * Orders SortModel items by their sort letters, using String.compareTo.
 */
package jeez.pms.mobilesys;

import java.util.Comparator;

import jeez.pms.bean.SortModel;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
