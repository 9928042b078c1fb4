/*
 * Maps each pager page, in declaration order, to its layout; AdapterPager indexes values() by
 * position, so PERMISSION is page 0 and ACCESS page 1.
 */
package com.drasanex.navibar.custom.funny.cool.adapter;

import com.drasanex.navibar.custom.funny.cool.R;

public enum AdapterPagerEnum {
    PERMISSION(R.layout.pager_permission),
    ACCESS(R.layout.pager_access);

    private int mLayoutResId;

    AdapterPagerEnum(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
