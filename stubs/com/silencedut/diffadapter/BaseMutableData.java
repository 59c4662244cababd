// Stand-in for the silencedut diffadapter library's item data: it names the item layout its holder is registered under.
package com.silencedut.diffadapter;

public abstract class BaseMutableData<T extends BaseMutableData<T>> {
    public abstract int getItemViewId();
}
