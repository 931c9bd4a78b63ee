/*
 * Orders SortModel items by their full pinyin string, using String.compareTo.
 */
package jeez.pms.mobilesys;

import java.util.Comparator;

import jeez.pms.bean.SortModel;

public class PinyinComparator1 implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return o1.getPinyin().compareTo(o2.getPinyin());
    }
}
