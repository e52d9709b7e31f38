/*
 * Keeps a list of observers and delivers results to them on the UI thread. addObserver and
 * removeObserver change the list under one shared lock, and notifyObserver posts a task that
 * copies the list under that lock and calls each observer. The list is created on the first
 * addObserver, so notifyObserver does nothing until then.
 */
package com.jalvidor.lib.core;

import com.jalvidor.lib.common.NULL;
import com.jalvidor.lib.thread.ThreadPool;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BusinessManager {

    public static final NULL NULL = com.jalvidor.lib.common.NULL.NULL;
    public static final NULL NULL_2 = NULL.NULL;
    // 锁
    public static final ReentrantLock lock = new ReentrantLock();

    private LinkedList<BusinessObserver> listObserver;

    public void onDestroy() {

    }

    public void notifyObserver(final boolean isSuccess, final String action, final Object obj) {
        if ((listObserver != null) && (listObserver.size() != 0)) {
            final LinkedList listClone = new LinkedList();
            ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {

                @Override
                public void run() {
                    lock.lock();
                    try {
                        listClone.clear();
                        // The loop runs over this copy, and the lock is reentrant, so an observer
                        // may add or remove itself inside onResponse.
                        listClone.addAll(listObserver);

                        int count = listClone.size();
                        BusinessObserver observer = null;
                        // Goes newest first: if observers A and then B were added, B is called
                        // before A.
                        for (int i = (count - 1); i >= 0; --i) {
                            observer = (BusinessObserver) listClone.get(i);
                            if (observer != null) {
                                observer.onResponse(isSuccess, action, obj);
                            }
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            });

        }
    }

    /**
     * 添加Observer
     */
    public void addObserver(final BusinessObserver observer) {
        if (listObserver == null)
            listObserver = new LinkedList<BusinessObserver>();

        // A cheap check outside the lock; it is repeated under the lock so one observer is never
        // stored twice.
        if (listObserver.contains(observer)) {
            return;
        }

        lock.lock();
        try {
            if (!listObserver.contains(observer))
                listObserver.add(observer);
        } finally {
            lock.unlock();
        }

    }

    /**
     * 删除Observer
     */
    public void removeObserver(final BusinessObserver observer) {
        if ((listObserver != null) && (listObserver.contains(observer))) {
            lock.lock();
            try {
                if (listObserver.contains(observer))
                    listObserver.remove(observer);
            } finally {
                lock.unlock();
            }

        }
    }


}
