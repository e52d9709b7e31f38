// Stand-in for the Gensee SDK's LiveInfo (com.gensee.entity), the room details a player may report
// through OnPlayListener.onLiveInfo; the app ignores them and the stand-in room has none to give.
package com.gensee.entity;

public class LiveInfo {
}
