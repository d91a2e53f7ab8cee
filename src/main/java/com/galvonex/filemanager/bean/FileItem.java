/*
 * Wraps a FileEntry with an item type and a checked flag for a selectable list. Items sort by type
 * first and then by file name, ignoring case, and are written to and read from a Parcel in the
 * same field order.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class FileItem implements Parcelable, Comparable{

    private FileEntry file;

    private int itemType;

    private boolean isCheck;

    public FileItem() {
    }

    /**
     * The order file, check byte, itemType matches writeToParcel. The nested entry is rebuilt with
     * FileEntry's class loader.
     */
    private FileItem(Parcel in) {
        file = in.readParcelable(FileEntry.class.getClassLoader());
        isCheck = in.readByte() != 0;
        itemType = in.readInt();
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    /**
     * Compares item types as numbers first, so type 0 sorts before type 1 whatever the names are.
     * Only when the types are equal and both file names are present does it compare the
     * lower-cased names, so "A.doc" comes before "b.txt". A null item gives 0.
     */
    public int compareItems(FileItem item) {
        int result = 0;
        if (item != null) {
            result = Integer.valueOf(getItemType()).compareTo(Integer.valueOf(item.getItemType()));

            if (result == 0 && item.getFile() != null && getFile() != null
                && !TextUtils.isEmpty(item.getFile().getFileName()) && !TextUtils.isEmpty(getFile().getFileName())) {
                result = getFile().getFileName().toLowerCase().compareTo(item.getFile().getFileName().toLowerCase());
            }
        }
        return result;
    }

    public FileEntry getFile() {
        return file;
    }

    public void setFile(FileEntry file) {
        this.file = file;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        FileItem item = (FileItem) o ;
        return compareItems(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested FileEntry first, passing the flags on, so it occupies the first
        // position in the Parcel.
        dest.writeParcelable(file, flags);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeInt(itemType);
    }
}
