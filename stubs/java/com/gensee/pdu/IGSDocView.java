// Stand-in for the Gensee SDK's IGSDocView (com.gensee.pdu): a view that shows a room's shared
// document and can be reset to fit its width, top aligned.
package com.gensee.pdu;

public interface IGSDocView {
    void showAdaptViewWidthAlignTop();
}
