/*
 * Fills a fixed set of course cards from a list and hides the unused ones. Holders are created
 * only when count is 4, from four fixed view ids. bindCourses binds the first validSize cards; the
 * remaining cards become INVISIBLE or GONE, depending on their index.
 */
package com.jalvidor.base.ui.home;

import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.CourseItem;

import java.util.Collections;
import java.util.List;

public class CourseCardGroup {

    private CourseCardHolder[] items;
    private int count;

    public CourseCardGroup(View containerView, int count) {
        this.count = count;
        items = new CourseCardHolder[count];
        if (count == 4) {
            items[0] = new CourseCardHolder(containerView.findViewById(R.id.home_recommend_course_1));
            items[1] = new CourseCardHolder(containerView.findViewById(R.id.home_recommend_course_2));
            items[2] = new CourseCardHolder(containerView.findViewById(R.id.home_recommend_course_3));
            items[3] = new CourseCardHolder(containerView.findViewById(R.id.home_recommend_course_4));
        }
    }

    public void bindCourses(List<CourseItem> items) {
        // A null list gives 0, and a list longer than count is cut, so 6 items with count 4 give
        // 4.
        int validSize = items == null ? 0 : Math.min(items.size(), count);
        if (this.count == 2 && validSize > 0) {
            // With count 2 the caller's list is shuffled in place, so a random pair is shown.
            Collections.shuffle(items);
        }
        if (validSize > 0) {
            for (int i = 0; i < validSize; i ++) {
                this.items[i].bind(items.get(i));
            }
        }
        // 不足部分隐藏
        boolean greaterThanCurrent = false;
        // Unfilled cards start INVISIBLE, and once an even index is reached that card and all
        // later ones are GONE. Example: with count 4 and 1 item, card 1 is INVISIBLE and cards 2
        // and 3 are GONE; with 2 items, cards 2 and 3 are GONE.
        for (int i = validSize; i < count; i ++) {
            if (!greaterThanCurrent && i % 2 == 0) {
                greaterThanCurrent = true;
            }
            this.items[i].setItemVisibility(greaterThanCurrent ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * Applies the same visibility to every holder.
     */
    public void setItemsVisibility(int visibility) {
        if (items != null) {
            for (CourseCardHolder holder : items) {
                holder.setItemVisibility(visibility);
            }
        }
    }

}
