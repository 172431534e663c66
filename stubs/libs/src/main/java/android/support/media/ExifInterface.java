// Stand-in for the support library's android.support.media.ExifInterface, which Picasso 2.71828 reads
// file: images with (new ExifInterface(path).getAttributeInt(...)); handed on to androidx.exifinterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
