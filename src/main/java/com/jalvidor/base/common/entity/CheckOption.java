/*
 * Holds an option title together with a mutable checked flag, both set at construction.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class CheckOption extends EmptyPlaceholder {
    public String title;
    public boolean check;

    public CheckOption(String title, boolean check){
        this.title = title;
        this.check = check;
    }
}
