/*
 * Saves twelve contacts for a fresh owner at times 1000 to 12000, one for another owner, and then
 * p1 again at 50000. It checks the order, the size limit and the one-row-per-person rule of
 * getRecentContacts.
 */
package com.jalvidor.base.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvidor.base.ui.moment.entity.ChatContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The people a user recently invited, kept on the device: one row per person, the latest ten. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactDaoTest {

    private static ChatContact contact(String owner, String user, long time) {
        ChatContact c = new ChatContact();
        c.setOwnerId(owner);
        c.setUserId(user);
        c.setUserName("Name " + user);
        c.setLastContactTime(time);
        return c;
    }

    private static List<String> users(List<ChatContact> contacts) {
        List<String> out = new ArrayList<>();
        for (ChatContact c : contacts) {
            out.add(c.getUserId());
        }
        return out;
    }

    @Test
    public void keepsOneRowPerPersonAndReturnsTheLatestTenOfTheOwner() {
        // nanoTime makes the owner unique, so rows other tests left in the shared database don't
        // count.
        String owner = "owner-" + System.nanoTime();
        RecentContactDao dao = new RecentContactDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.getRecentContacts(owner).isEmpty());
        for (int i = 1; i <= 12; i++) {
            dao.saveContact(contact(owner, "p" + i, 1000L * i));
        }
        dao.saveContact(contact("someone-else", "p99", 999999L));
        // Re-saving p1 at 50000 must replace its row rather than add one. Newest first, the list
        // is p1 (50000), p12, p11 down to p4 (4000) as the tenth; p2 and p3 fall past ten, and p99
        // belongs to another owner.
        dao.saveContact(contact(owner, "p1", 50000L));

        List<String> recent = users(dao.getRecentContacts(owner));
        assertEquals(10, recent.size());
        assertEquals("p1", recent.get(0));
        assertEquals("p12", recent.get(1));
        assertEquals("p4", recent.get(9));
        assertFalse(recent.contains("p2") || recent.contains("p3") || recent.contains("p99"));
        assertEquals(1, recent.stream().filter("p1"::equals).count());
    }
}
