// Stand-in for the Gensee SDK's PingEntity (com.gensee.entity), one media-server choice of
// OnPlayListener.onIdcList; the app ignores the list and the stand-in has no media servers.
package com.gensee.entity;

public class PingEntity {
}
