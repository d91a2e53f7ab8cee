// Stands in for the imagechoose library's FileNameGenerator (com.attosoft.imagechoose), which is not served:
// turns an image url into the name of its cache file.
package com.attosoft.imagechoose.compat;

public interface FileNameGenerator {

    String generate(String imageUri);
}
