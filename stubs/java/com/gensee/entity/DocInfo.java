// Stand-in for the Gensee SDK's DocInfo (com.gensee.entity): one document shared in a room. The
// stand-in rooms share none, so the lists a recording reports are empty.
package com.gensee.entity;

public class DocInfo {
}
