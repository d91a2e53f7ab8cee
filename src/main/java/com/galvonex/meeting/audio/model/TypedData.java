/*
 * Pairs an int type with an arbitrary payload, which the receiver must cast based on the type. The
 * nested classes are simple value holders for file details.
 */
package com.galvonex.meeting.audio.model;

public class TypedData {
    private int mType;
    private Object data;

    public TypedData(int type, Object data) {
        mType = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return mType;
    }


    /**
     * File name plus a read-only flag.
     */
    public static class FileShareInfo {
        public String fileName;
        public boolean readOnly;

        public FileShareInfo(String fileName, boolean readOnly) {
            this.fileName = fileName;
            this.readOnly = readOnly;
        }
    }

    /**
     * File name plus its size, held as an int.
     */
    public static class FileMeta{
        public String fileName;
        public int fileSize;

        public FileMeta(String fileName, int fileSize){
            this.fileName = fileName;
            this.fileSize = fileSize;
        }
    }
}
