/*
 * Holds a tab's count and whether the tab is enabled. The constructor enables it only when the
 * count is positive, so a count of 0 or -1 leaves it disabled.
 */
package com.Solvivio.activity;

public class TabState {
    public Boolean enabled;
    public int count = 0;
    final MainActivity activity;

    public TabState(MainActivity activity, int countNum) {
        this.activity = activity;
        this.enabled = false;
        this.count = countNum;
        if (countNum > 0) {
            this.enabled = true;
        }
    }
}
