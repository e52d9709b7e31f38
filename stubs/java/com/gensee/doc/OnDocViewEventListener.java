// Stand-in for the Gensee SDK's OnDocViewEventListener (com.gensee.doc): taps and edge swipes on a
// document view; returning true marks the event handled.
package com.gensee.doc;

import com.gensee.pdu.IGSDocView;

public interface OnDocViewEventListener {
    boolean onEndHDirection(IGSDocView docView, int direction, int page);

    boolean onDoubleClicked(IGSDocView docView);

    boolean onSingleClicked(IGSDocView docView);
}
