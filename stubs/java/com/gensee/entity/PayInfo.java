// Stand-in for the Gensee SDK's PayInfo (com.gensee.entity), the paid-room details of
// OnPlayListener.onGotoPay; the app ignores them and the stand-in rooms are never paid.
package com.gensee.entity;

public class PayInfo {
}
