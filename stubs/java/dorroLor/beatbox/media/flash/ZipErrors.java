// Stand-in for the renamed zip library's exception (zip4j's ZipException under another name): carries
// the net.lingala.zip4j exception that ZipSupport met.
package dorroLor.beatbox.media.flash;

public class ZipErrors {

    public static class ZipException extends Exception {
        public ZipException(Throwable cause) {
            super(cause);
        }
    }
}
