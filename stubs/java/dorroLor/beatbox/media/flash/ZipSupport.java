// Stand-in for the renamed zip library's archive class (zip4j's ZipFile under another name): hands on
// to net.lingala.zip4j:zip4j's ZipFile, with the members the app calls only.
package dorroLor.beatbox.media.flash;

import java.io.File;

import net.lingala.zip4j.ZipFile;

public class ZipSupport {

    public static class ZipArchive {
        private final ZipFile zipFile;

        public ZipArchive(File file) {
            zipFile = new ZipFile(file);
        }

        public boolean isEncrypted() throws ZipErrors.ZipException {
            try {
                return zipFile.isEncrypted();
            } catch (net.lingala.zip4j.exception.ZipException e) {
                throw new ZipErrors.ZipException(e);
            }
        }

        public void setPassword(String password) {
            zipFile.setPassword(password.toCharArray());
        }

        public void extractAll(String destinationPath) throws ZipErrors.ZipException {
            try {
                zipFile.extractAll(destinationPath);
            } catch (net.lingala.zip4j.exception.ZipException e) {
                throw new ZipErrors.ZipException(e);
            }
        }
    }
}
