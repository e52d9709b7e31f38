/*
 * Stores and reads a per-owner list of recent chat contacts in the ChatContact table, using a DAO
 * from the shared database helper. Saving first removes any row for the same owner and user pair,
 * and reading returns the newest ten by contact time. SQL errors are printed, not thrown.
 */
package com.jalvidor.base.common.db;

import android.content.Context;

import com.jalvidor.base.ui.moment.entity.ChatContact;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecentContactDao {
    /**
     * Stays null when the constructor's getDao call throws.
     */
    Dao<ChatContact, Integer> dao;

    public RecentContactDao(Context context){
        try {
            dao = BaseDataHelper.getInstance(context).getDao(ChatContact.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveContact(ChatContact contact){
        try {
            // Deleting by ownerId and userId first clears any earlier row for the same pair.
            // Repeated saves of one contact therefore don't pile up, even when the incoming object
            // carries a different id.
            DeleteBuilder<ChatContact, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("ownerId", contact.getOwnerId()).and().eq("userId", contact.getUserId());
            deleteBuilder.delete();

            dao.createOrUpdate(contact);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns at most 10 contacts of the owner, latest lastContactTime first; on a query error
     * returns an empty list.
     */
    public List<ChatContact> getRecentContacts(String ownerId){
        ArrayList<ChatContact> chatContacts = new ArrayList<>();
        try {
            QueryBuilder<ChatContact, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("ownerId", ownerId);
            // false sorts descending, so the newest lastContactTime comes first; limit then keeps
            // the top ten.
            queryBuilder.orderBy("lastContactTime", false).limit((long)10);
            chatContacts = (ArrayList<ChatContact>) dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  chatContacts;
    }
}
