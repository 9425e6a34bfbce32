package com.zenvenix.mob.news.data;

/**
 * Base of every list entry. The type tells the adapters which row to show: 1 for news, -1
 * (AdsItem.TYPE_ADS) for an ad slot.
 */
public class Item {

    private int type;

    public Item() {
    }

    public Item(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
