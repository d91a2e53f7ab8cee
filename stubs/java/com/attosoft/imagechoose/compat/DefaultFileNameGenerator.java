// Stands in for the imagechoose library's default FileNameGenerator (com.attosoft.imagechoose), which is not
// served: the cache file name is the url's hash code, the same name for the same url.
package com.attosoft.imagechoose.compat;

public class DefaultFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
