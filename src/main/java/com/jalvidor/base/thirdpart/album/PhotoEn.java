package com.jalvidor.base.thirdpart.album;

import java.util.ArrayList;

/**
 * One local photo album: the name of the folder the pictures lie in and their file paths.
 */
public class PhotoEn {

    private String name;
    private ArrayList<String> paths;

    public PhotoEn(String name, ArrayList<String> paths) {
        this.name = name;
        // The list is kept, not copied, so the caller's changes show up here and the other way
        // round.
        this.paths = paths;
    }

    /**
     * The folder name.
     */
    public String getName() {
        return name;
    }

    /**
     * The folder name, as the album grid shows it; same value as {@link #getName()}.
     */
    public String getPathName() {
        return name;
    }

    /**
     * The live list of photo paths; adding to it adds to the album.
     */
    public ArrayList<String> getPhotoList() {
        return paths;
    }

    /**
     * The same live list as {@link #getPhotoList()}.
     */
    public ArrayList<String> getPaths() {
        return paths;
    }
}
