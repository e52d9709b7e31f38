/*
 * Groups the device's external images into albums, keyed by the name of each file's parent folder.
 * loadPhotos queries the media store with the highest ID first and passes each file path to
 * addPhoto. addPhoto adds the path to the matching group in the shared photos list or starts a new
 * group, and it puts a new Camera group at the front. A group can be created empty when its first
 * file is missing or has zero length, so read the result through getNonEmptyGroups after loading.
 */
package com.jalvidor.base.thirdpart.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class PhotoClassify {

    private ArrayList<PhotoEn> photos = new ArrayList<PhotoEn>();
    private ContentResolver resolver;

    public PhotoClassify(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Returns false if the query gives no cursor or anything throws; paths added before a failure
     * stay in photos. The list is never cleared, so each call adds to what earlier calls built.
     */
    public boolean loadPhotos() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media._ID + " desc");
            if (cursor == null) {
                return false;
            }
            while (cursor.moveToNext()) {
                // The image's file-system path comes from the DATA column.
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(index);
                addPhoto(path);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void addPhoto(String photoPath) {
        String folderName = getFolderName(photoPath);

        // 如果目前为空，直接添加到集合
        if (photos.size() == 0) {
            PhotoEn photoEn = createGroup(folderName, photoPath);
            photos.add(photoEn);
            return;
        } else {
            boolean exist = false;
            for (PhotoEn photoEn : photos) {
                // Groups match on the exact folder name, so folders with the same name in
                // different parents share one group.
                if (photoEn.getName().equals(folderName)) {
                    exist = true;
                    File file = new File(photoPath);
                    if (file.exists() && file.length() > 0) {
                        photoEn.getPhotoList().add(photoPath);
                    }
                    break;
                }
            }

            // 不存在该图片目录名，创建一个新图片集合。
            if (!exist) {
                PhotoEn newPhotoEn = createGroup(folderName, photoPath);
                // The very first group always goes in at index 0 through the empty-list branch,
                // whatever its name.
                if (folderName.equals("Camera")) {
                    photos.add(0, newPhotoEn);
                } else {
                    photos.add(newPhotoEn);
                }
            }
        }

    }

    /**
     * 创建相册
     */
    private PhotoEn createGroup(String folderName, String photoPath) {
        ArrayList<String> list = new ArrayList<>();
        File file = new File(photoPath);
        if (file.exists() && file.length() > 0) {
            list.add(photoPath);
        }
        PhotoEn photoEn = new PhotoEn(folderName, list);
        return photoEn;
    }

    /**
     * Takes the second-to-last "/" segment. For "/storage/emulated/0/DCIM/Camera/a.jpg" the split
     * has 7 parts, idx is 6, and the result is "Camera". For "a/" the split gives one part, index
     * -1 throws, and the catch returns "".
     */
    private String getFolderName(String photoPath) {
        String folderName = "";
        try {
            if (photoPath.contains("/")) {
                int idx = photoPath.split("/").length - 1;
                folderName = photoPath.split("/")[idx - 1];
            }
        } catch (Exception e) {
        }
        return folderName;
    }

    /***
     * 剔除空的photos
     * 
     */
    public ArrayList<PhotoEn> getNonEmptyGroups() {
        // Walks backwards so that removing an index never shifts an element that has not been
        // checked yet. The internal list is changed in place and returned.
        for (int i = photos.size() - 1; i >= 0; --i) {
            if (photos.get(i).getPhotoList().isEmpty()) {
                photos.remove(i);
            }
        }
        return photos;
    }

}
