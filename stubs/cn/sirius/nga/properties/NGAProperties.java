// Stand-in for the NGA ads SDK: an ad request and the listener that hears about it.
package cn.sirius.nga.properties;

public abstract class NGAProperties<L extends NGAdListener> {
    private L listener;

    public void setListener(L listener) {
        this.listener = listener;
    }

    public L getListener() {
        return listener;
    }
}
