package com.jalvidor.base.ui.contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The contacts picked on the current picker screen, shared by the screen and its adapters.
 * Contacts are matched by user_id, since the same person is built anew by each list.
 * Registered observers are told of every change of the selection.
 */
public class ContactSelector extends Observable {

    private static ContactSelector instance;

    private final ArrayList<ContactEn> selected = new ArrayList<>();
    private boolean inited;

    private ContactSelector() {
    }

    /**
     * There is one selection per process. Only creating it is synchronized.
     */
    public static synchronized ContactSelector getInstance() {
        if (instance == null) {
            instance = new ContactSelector();
        }
        return instance;
    }

    /**
     * Empties the selection; isInited is false until a selection is set again.
     */
    public void reset() {
        selected.clear();
        inited = false;
        // Observers are notified on reset as well, even when the selection was already empty.
        changed();
    }

    public boolean isInited() {
        return inited;
    }

    public void registerObserver(Observer observer) {
        addObserver(observer);
    }

    public void unregisterObserver(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * Replaces the selection with a copy of the given contacts; a null list empties it.
     */
    public void setSelected(List<ContactEn> contacts) {
        selected.clear();
        if (contacts != null) {
            for (ContactEn contact : contacts) {
                // Duplicates by user_id are dropped and the first one is kept.
                if (indexOf(contact) < 0) {
                    selected.add(contact);
                }
            }
        }
        // This is true even for a null or empty list. It tells "set to nothing" apart from "never
        // set".
        inited = true;
        changed();
    }

    public void setSelectedList(List<ContactEn> contacts) {
        setSelected(contacts);
    }

    /**
     * A copy of the selection, in the order the contacts were picked.
     */
    public ArrayList<ContactEn> getSelected() {
        // Callers get a copy, so they cannot change the selection without observers being told.
        return new ArrayList<>(selected);
    }

    public ArrayList<ContactEn> getSelectedList() {
        return getSelected();
    }

    public void select(ContactEn contact) {
        // A null contact, or one already picked, changes nothing and notifies no one.
        if (contact != null && indexOf(contact) < 0) {
            selected.add(contact);
            changed();
        }
    }

    public void unselect(ContactEn contact) {
        int index = indexOf(contact);
        if (index >= 0) {
            selected.remove(index);
            changed();
        }
    }

    public void addContact(ContactEn contact) {
        select(contact);
    }

    public void removeContact(ContactEn contact) {
        unselect(contact);
    }

    public boolean isSelected(ContactEn contact) {
        return indexOf(contact) >= 0;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isEmpty() {
        return selected.isEmpty();
    }

    private int indexOf(ContactEn contact) {
        if (contact == null) {
            return -1;
        }
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).user_id == contact.user_id) {
                return i;
            }
        }
        return -1;
    }

    private void changed() {
        // Without setChanged, Observable.notifyObservers does not call the observers.
        setChanged();
        notifyObservers();
    }
}
