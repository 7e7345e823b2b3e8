/*
 * Sorts ads by score, highest first: scores 3 and 7 compare as 7 - 3 = 4, so 7 leads.
 */
package com.transsion.innerloopsdk;

import java.util.Comparator;

public class AdSortComparator implements Comparator<AdInfoEntity> {

    public AdSortComparator(AsyncAdLoader loader) {
    }

    @Override
    public int compare(AdInfoEntity bean1, AdInfoEntity bean2) {
        return bean2.score - bean1.score;
    }
}
