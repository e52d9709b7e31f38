// Stand-in for the Gensee fast SDK's QaImpl (com.gensee.fastsdk.ui.holder.qa.impl): the local
// record of real-time Q&A messages, kept in the order they were added.
package com.gensee.fastsdk.ui.holder.qa.impl;

import com.gensee.entity.qa.RtQaMsg;

import java.util.ArrayList;
import java.util.List;

public class QaImpl {
    private final List<RtQaMsg> msgs = new ArrayList<>();

    public synchronized void addMsg(RtQaMsg msg) {
        msgs.add(msg);
    }
}
