/*
 * Callbacks for a picture player bar: the more toggle with its shown state, share, next, previous
 * and back.
 */
package com.renvevel.aiproforremote.appinterface;

public interface PicturePlayerBarInterface {
    public void clickMore(boolean is_show);
    public void clickShared();
    public void clickNext();
    public void clickPre();
    public void clickBack();
}
